/*
 * Stand-in for the XML editor SDK's document class (a third-party library no registry serves).
 */
package com.xmlmind.xml.doc;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document.
 */
public final class Document {
	private final org.w3c.dom.Document dom;

	private Document(org.w3c.dom.Document dom) {
		this.dom = dom;
	}

	/**
	 * Parses a well-formed XML text (external DTDs are not loaded).
	 */
	public static Document parse(String text) throws IOException, SAXException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return new Document(builder.parse(new InputSource(new StringReader(text))));
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	public Element getRootElement() {
		return new Element(dom.getDocumentElement());
	}
}
