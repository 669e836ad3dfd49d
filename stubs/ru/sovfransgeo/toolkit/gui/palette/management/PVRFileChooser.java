/*
 * Stand-in for ru.sovfransgeo.toolkit.gui.palette.management.PVRFileChooser, the sibling
 * toolkit's factory of file choosers. The module editor sets filters, titles and directories on
 * what it gets.
 */
package ru.sovfransgeo.toolkit.gui.palette.management;

import javax.swing.JFileChooser;

public class PVRFileChooser {

	/**
	 * A new file chooser that opens in the current working directory.
	 */
	public static JFileChooser createPVRFileChooser() {
		return new JFileChooser(System.getProperty("user.dir"));
	}
}
