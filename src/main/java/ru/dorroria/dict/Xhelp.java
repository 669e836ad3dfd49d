/*
 * Wraps XHTML help text so code can tell it from plain String help by type alone; toString returns
 * the same source.
 */
package ru.dorroria.dict;

/**
 * Help text in XHTML form. {@link DtNativeDescription#getHelp()} returns one when the help of its
 * object is XHTML, and a plain String otherwise.
 */
public class Xhelp {
	private final String text;

	public Xhelp(String text) {
		this.text = text;
	}

	/**
	 * The XHTML source of the help.
	 */
	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
