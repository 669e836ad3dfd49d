/*
 * Stand-in for the XML editor SDK's document writer (a third-party library no registry serves).
 */
package com.xmlmind.xml.save;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.xmlmind.xml.doc.Element;
import com.xmlmind.xml.name.PrefixEntry;

/**
 * Writes an element and its content as XML text. Names in a namespace that has a preferred
 * prefix are written with that prefix, declared on the element written; other names keep the
 * prefix they have.
 */
public class DocumentWriter {
	private final Writer out;
	private PrefixEntry[] prefixPreferences = new PrefixEntry[0];
	private boolean preserveInclusions = true;

	public DocumentWriter(Writer out) {
		this.out = out;
	}

	public void setPrefixPreferences(PrefixEntry[] prefixPreferences) {
		this.prefixPreferences = prefixPreferences;
	}

	/**
	 * Whether included content is written as references. The documents of this stand-in hold no
	 * expanded inclusions, so both ways write the same text.
	 */
	public void setPreserveInclusions(boolean preserveInclusions) {
		this.preserveInclusions = preserveInclusions;
	}

	public void write(Element element) throws IOException {
		Map<String, String> declarations = new LinkedHashMap<String, String>();
		for (PrefixEntry entry : prefixPreferences)
			declarations.put("xmlns:" + entry.prefix, entry.namespace.getURI());
		write(element.getNode(), declarations);
		out.flush();
	}

	private void write(Node node, Map<String, String> declarations) throws IOException {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			String name = name(node);
			out.write("<" + name);
			Map<String, String> attributes = new LinkedHashMap<String, String>(declarations);
			NamedNodeMap map = node.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Attr attr = (Attr) map.item(i);
				String attrName = attr.getName();
				boolean declaration = attrName.equals("xmlns") || attrName.startsWith("xmlns:");
				// A declaration of a namespace written with a preferred prefix is dropped.
				if (declaration && preferred(attr.getValue()) != null)
					continue;
				attributes.put(declaration ? attrName : name(attr), attr.getValue());
			}
			for (Map.Entry<String, String> attr : attributes.entrySet())
				out.write(" " + attr.getKey() + "=\"" + escape(attr.getValue(), true) + "\"");
			if (!node.hasChildNodes()) {
				out.write("/>");
				return;
			}
			out.write(">");
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				write(child, new LinkedHashMap<String, String>());
			out.write("</" + name + ">");
			break;
		case Node.TEXT_NODE:
			out.write(escape(node.getNodeValue(), false));
			break;
		case Node.CDATA_SECTION_NODE:
			out.write("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.COMMENT_NODE:
			out.write("<!--" + node.getNodeValue() + "-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.write("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>");
			break;
		default:
			break;
		}
	}

	private String name(Node node) {
		String prefix = node.getNamespaceURI() == null ? null : preferred(node.getNamespaceURI());
		if (prefix == null)
			return node.getNodeName();
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return prefix + ":" + local;
	}

	private String preferred(String uri) {
		for (PrefixEntry entry : prefixPreferences)
			if (entry.namespace.getURI().equals(uri))
				return entry.prefix;
		return null;
	}

	private static String escape(String text, boolean attribute) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '<')
				escaped.append("&lt;");
			else if (c == '>')
				escaped.append("&gt;");
			else if (c == '&')
				escaped.append("&amp;");
			else if (c == '"' && attribute)
				escaped.append("&quot;");
			else
				escaped.append(c);
		}
		return escaped.toString();
	}
}
