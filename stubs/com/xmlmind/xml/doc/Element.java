/*
 * Stand-in for the XML editor SDK's element class (a third-party library no registry serves): the
 * type Document.getRootElement() returns.
 */
package com.xmlmind.xml.doc;

/**
 * An element of a Document.
 */
public final class Element {
	private final org.w3c.dom.Element node;

	Element(org.w3c.dom.Element node) {
		this.node = node;
	}

	/** The DOM element this one is. */
	public org.w3c.dom.Element getNode() {
		return node;
	}
}
