/*
 * Stand-in for the XML editor SDK's prefix entry (a third-party library no registry serves).
 */
package com.xmlmind.xml.name;

/**
 * The prefix to write for a namespace.
 */
public final class PrefixEntry {
	public final String prefix;
	public final Namespace namespace;

	public PrefixEntry(String prefix, Namespace namespace) {
		this.prefix = prefix;
		this.namespace = namespace;
	}
}
