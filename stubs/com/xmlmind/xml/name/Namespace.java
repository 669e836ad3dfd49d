/*
 * Stand-in for the XML editor SDK's namespace class (a third-party library no registry serves).
 */
package com.xmlmind.xml.name;

/**
 * An XML namespace, by its URI.
 */
public final class Namespace {
	/** The XHTML namespace. */
	public static final Namespace XHTML = new Namespace("http://www.w3.org/1999/xhtml");

	private final String uri;

	public Namespace(String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}
}
