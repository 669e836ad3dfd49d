/*
 * Keeps a module's summary as a chapter lists it. DtChapter finds gists by id, and DtModule.setId
 * renames them.
 */
package ru.dorroria.dict;

/**
 * What a dictionary's chapter keeps about one of its modules without reading the module's file:
 * the id, keywords (comma separated), whether it can run out of the loop, and a short description.
 */
public class DtModuleGist {
	private String moduleID;
	private String keywords;
	private boolean outOfLoop;
	private String shortDesc;

	public DtModuleGist(String moduleID, String keywords, boolean outOfLoop, String shortDesc) {
		this.moduleID = moduleID;
		this.keywords = keywords;
		this.outOfLoop = outOfLoop;
		this.shortDesc = shortDesc;
	}

	public String getModuleID() {
		return moduleID;
	}

	/**
	 * Package-private, so the id changes only from within this package, as DtModule.setId does to
	 * keep gist and module ids alike.
	 */
	void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public boolean canOutOfLoop() {
		return outOfLoop;
	}

	public void setOutOfLoop(boolean outOfLoop) {
		this.outOfLoop = outOfLoop;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	@Override
	public String toString() {
		// Returns the id itself, so a gist without an id gives "null" when concatenated into a
		// string.
		return moduleID;
	}
}
