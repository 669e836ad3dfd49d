/*
 * Stand-in for the job editor (another program of the suite): the source of the buffer attribute
 * names of each dictionary level.
 */
package ru.dorroria.xjob.attributes;

import java.io.File;

/**
 * Attribute names per level, from the file {@code attributes/<level>.xml} of the directory the
 * system property cluster.dir names.
 */
public class NamesFactory {
	private NamesFactory() {
	}

	public static NamesEntity getNamesEntity(String level) {
		return new NamesEntity(new File(System.getProperty("cluster.dir") + File.separator + "attributes"
				+ File.separator + level + ".xml"));
	}
}
