/*
 * Gives every dictionary object an id and reads and writes its texts through a DtDescription,
 * mapping a null language to LANGUAGE and a missing text to "". check is a template method: it
 * sends start and finish events around checkContent. Subclasses override checkContent and call
 * check on the objects they hold, so listeners receive nested start and finish pairs.
 */
package ru.dorroria.dict;

/**
 * Root of every dictionary object: an id, and a description with names and help texts per
 * language. A null language stands for the program's language, {@link #LANGUAGE}.
 */
public abstract class DtObject {
	/**
	 * The program's language, the one MESettings.getLanguage() gives.
	 */
	static final String LANGUAGE = "english";

	private String id;
	/**
	 * Created with each object; setDescription may replace it or set it to null.
	 */
	private DtDescription description = new DtNativeDescription();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DtDescription getDescription() {
		return description;
	}

	public void setDescription(DtDescription description) {
		this.description = description;
	}

	/**
	 * The description, created when there is none, to write into.
	 */
	DtDescription description() {
		// Created lazily, so a setter works after setDescription(null); the getters never create
		// one.
		if (description == null)
			description = new DtNativeDescription();
		return description;
	}

	private static String lang(String lang) {
		// For example, getName(null) reads the "english" entry.
		return lang == null ? LANGUAGE : lang;
	}

	/**
	 * The name in the program's language.
	 */
	public String getName() {
		return getName(null);
	}

	/**
	 * The name in the language, or "" when the object has none in it.
	 */
	public String getName(String lang) {
		String name = (description == null) ? null : description.getName(lang(lang));
		// Never null, so callers can call length() at once, as toString does.
		return name == null ? "" : name;
	}

	public void setName(String lang, String name) {
		description().setName(lang(lang), name);
	}

	/**
	 * The help text in the program's language.
	 */
	public String getHelp() {
		return getHelp(null);
	}

	/**
	 * The help text in the language, or "" when the object has none in it.
	 */
	public String getHelp(String lang) {
		String help = (description == null) ? null : description.getHelp(lang(lang));
		return help == null ? "" : help;
	}

	public void setHelp(String lang, String help) {
		description().setHelp(lang(lang), help);
	}

	public boolean isHelpXHTML() {
		// False when there is no description.
		return description != null && description.isHelpXHTML();
	}

	/**
	 * Checks the object: tells the listener that the check starts, checks the content, and tells
	 * it that the check is finished. Subclasses check their content in {@link #checkContent}.
	 */
	public void check(DtErrorCheckListener listener) {
		// The same event object goes to both start and finish, so a listener can match the pair by
		// identity.
		DtErrorCheckEvent event = new DtErrorCheckEvent(this);
		listener.checkStarted(event);
		checkContent(listener);
		listener.checkFinished(event);
	}

	/**
	 * Reports the errors found in this object (and checks the objects it holds) to the listener.
	 * This one finds nothing.
	 */
	protected void checkContent(DtErrorCheckListener listener) {
	}

	/**
	 * The name in the program's language, or the id when there is no name.
	 */
	@Override
	public String toString() {
		String name = getName();
		// String.valueOf gives "null" when both the name and the id are missing.
		return name.length() != 0 ? name : String.valueOf(id);
	}
}
