/*
 * Stand-in for the XML editor SDK's styled view of a document (a third-party library no registry
 * serves).
 */
package com.xmlmind.xmledit.styledview;

import com.xmlmind.xml.doc.Document;

/**
 * A view that shows a document.
 */
public class StyledDocumentView {
	private Document document;

	/**
	 * The document shown, or null when there is none.
	 */
	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}
}
