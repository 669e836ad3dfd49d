/*
 * Base of the dictionaries that modules consult. DtModule asks it for a gist by id when its id
 * changes, and subclasses supply that lookup.
 */
package ru.dorroria.dict;

/**
 * A dictionary of modules, as the jobs see it: the gists of its modules by id, and a test mode.
 */
public abstract class DtDictionary extends DtObject {
	/**
	 * Off until setTestMode turns it on.
	 */
	private boolean testMode = false;

	/**
	 * The gist of the module with the id, or null.
	 */
	public abstract DtModuleGist getModuleGist(String id);

	/**
	 * True when the dictionary serves a test of parameters rather than real work.
	 */
	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
