/*
 * Stores texts in two maps keyed by language. It answers both the per-language calls of
 * DtDescription and the program-language calls the editor uses. The single helpXHTML flag governs
 * the help of every language, and getHelp() wraps the program-language text in an Xhelp only while
 * the flag is set.
 */
package ru.dorroria.dict;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The description that the editor keeps: names and help texts by language, one flag telling
 * whether the help texts are XHTML, and a short help.
 */
public class DtNativeDescription extends DtDescription {
	/**
	 * LinkedHashMap keeps the languages in the order they were first set; a language set again
	 * keeps its place.
	 */
	private Map<String, String> names = new LinkedHashMap<String, String>();
	private Map<String, String> helps = new LinkedHashMap<String, String>();
	private boolean helpXHTML = false;
	private String shorthelp;

	public DtNativeDescription() {
	}

	/**
	 * An empty XHTML document, the starting text of a new XHTML help.
	 */
	public static String initXhelpStr() {
		return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title></head><body><p></p></body></html>";
	}

	/**
	 * The names by language (live map).
	 */
	public Map<String, String> getName() {
		return names;
	}

	/**
	 * Replaces the names by a copy of the given map.
	 */
	public void setName(Map<String, String> name) {
		// Copies the map, so later changes to the caller's map are not seen; null gives an empty
		// map.
		names = (name == null) ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(name);
	}

	@Override
	public String getName(String lang) {
		return names.get(lang);
	}

	@Override
	public void setName(String lang, String name) {
		names.put(lang, name);
	}

	/**
	 * The help texts by language (live map).
	 */
	Map<String, String> getHelps() {
		return helps;
	}

	/**
	 * The help in the program's language: an {@link Xhelp} when the help is XHTML, else a String
	 * (null when there is none).
	 */
	public Object getHelp() {
		String help = helps.get(DtObject.LANGUAGE);
		// A missing text stays null even when the flag is set. With the flag clear, the stored
		// String is returned as it is.
		if (helpXHTML && help != null)
			return new Xhelp(help);
		return help;
	}

	/**
	 * The XHTML help in the program's language.
	 */
	public String getXhelpStr() {
		// Returns the stored text whether or not the flag is set.
		return helps.get(DtObject.LANGUAGE);
	}

	/**
	 * Sets the help in the program's language and whether it is XHTML.
	 */
	public void setHelp(String help, boolean xhtml) {
		helps.put(DtObject.LANGUAGE, help);
		// The flag covers the helps of all languages, so this call also changes how the other
		// languages' helps are read.
		helpXHTML = xhtml;
	}

	@Override
	public String getHelp(String lang) {
		return helps.get(lang);
	}

	@Override
	public void setHelp(String lang, String help) {
		helps.put(lang, help);
	}

	@Override
	public boolean isHelpXHTML() {
		return helpXHTML;
	}

	void setHelpXHTML(boolean helpXHTML) {
		this.helpXHTML = helpXHTML;
	}

	@Override
	public String getShorthelp() {
		return shorthelp;
	}

	public void setShorthelp(String shorthelp) {
		this.shorthelp = shorthelp;
	}
}
