/*
 * Parses an XML file with JDOM's SAXBuilder and collects one attribute from every element whose
 * name was fixed at construction; the same instance can be asked for different attributes.
 */
package ru.dorroria.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Reads attribute values of the elements of one name from an XML file, for example the names of
 * the category elements in categories.xml.
 */
public class JDOMIO {
	private final File file;
	private final String elementName;

	public JDOMIO(File file, String elementName) {
		this.file = file;
		this.elementName = elementName;
	}

	/**
	 * The values of the attribute on every element of the given name, in document order; elements
	 * without it are skipped. A missing or unreadable file gives an empty list and a message on
	 * stderr.
	 */
	public List<String> getAttributes(String attributeName) {
		List<String> values = new ArrayList<String>();
		try {
			// The whole file is parsed again on every call; nothing is kept between calls.
			Document doc = new SAXBuilder().build(file);
			// getDescendants walks the entire tree, so matching elements count at any depth, not
			// only directly under the root.
			for (Iterator<?> it = doc.getDescendants(new ElementFilter(elementName)); it.hasNext();) {
				String value = ((Element) it.next()).getAttributeValue(attributeName);
				if (value != null)
					values.add(value);
			}
		} catch (Exception e) {
			System.err.println("Can't read \"" + file + "\": " + e.getMessage());
		}
		return values;
	}
}
