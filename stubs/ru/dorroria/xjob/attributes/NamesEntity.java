/*
 * Stand-in for the job editor (another program of the suite): the attribute names of one
 * dictionary level (the type NamesFactory.getNamesEntity returns).
 */
package ru.dorroria.xjob.attributes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The attribute names of a level, read from an XML file:
 * {@code <attributes><attribute name="..." alias="..."/>...</attributes>}.
 */
public class NamesEntity {
	private final File file;

	NamesEntity(File file) {
		this.file = file;
	}

	/**
	 * The names and then the aliases of the file, each once; null when the file cannot be read.
	 */
	public Collection<Object> getNamesAndAliases() {
		try {
			Document doc = new SAXBuilder().build(file);
			Collection<Object> names = new LinkedHashSet<Object>();
			List<String> aliases = new ArrayList<String>();
			for (Object child : doc.getRootElement().getChildren("attribute")) {
				Element attribute = (Element) child;
				if (attribute.getAttributeValue("name") != null)
					names.add(attribute.getAttributeValue("name"));
				if (attribute.getAttributeValue("alias") != null)
					aliases.add(attribute.getAttributeValue("alias"));
			}
			names.addAll(aliases);
			return names;
		} catch (Exception e) {
			return null;
		}
	}
}
