/*
 * Abstract store of an object's texts per language. DtObject reads and writes through it and turns
 * a null result into "". DtNativeDescription is the implementation created by default.
 */
package ru.dorroria.dict;

/**
 * Description of a {@link DtObject}: its names and help texts per language and its short help.
 * The language arguments are never null here: {@link DtObject} puts the current language in.
 */
public abstract class DtDescription {

	/**
	 * Takes no language argument, so there is a single short help per description.
	 */
	public abstract String getShorthelp();

	/**
	 * The name in the language, or null when there is none.
	 */
	public abstract String getName(String lang);

	public abstract void setName(String lang, String name);

	/**
	 * The help text in the language, or null when there is none.
	 */
	public abstract String getHelp(String lang);

	public abstract void setHelp(String lang, String help);

	/**
	 * True when the help texts are XHTML rather than plain text.
	 */
	public abstract boolean isHelpXHTML();
}
