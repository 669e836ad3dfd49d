/*
 * Holds the module gists of one chapter in insertion order and looks one up by id. The list is
 * handed out live, so callers add or remove gists directly or through addModule.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter (category) of a dictionary: the gists of its modules, an icon, and whether it is the
 * chapter of libraries.
 */
public class DtChapter extends DtObject {
	private final List<DtModuleGist> modules = new ArrayList<DtModuleGist>();
	/**
	 * Starts with an icon whose file name is "", which loadIcon treats as no icon.
	 */
	private DtChapterIconInfo icon = new DtChapterIconInfo("");
	private boolean library = false;

	/**
	 * @param id the chapter's id
	 * @param name its name in the program's language
	 */
	public DtChapter(String id, String name) {
		setId(id);
		setName(null, name);
	}

	/**
	 * The gists of the chapter's modules (live list).
	 */
	public List<DtModuleGist> getModules() {
		return modules;
	}

	public void addModule(DtModuleGist gist) {
		// There is no duplicate check: adding two gists with one id keeps both, and getModuleGist
		// returns the first one added.
		modules.add(gist);
	}

	/**
	 * The gist of the module with the id, or null.
	 */
	public DtModuleGist getModuleGist(String id) {
		for (DtModuleGist gist : modules) {
			// Gists without an id are skipped. A null id argument matches nothing and gives null.
			if (gist.getModuleID() != null && gist.getModuleID().equals(id))
				return gist;
		}
		return null;
	}

	public DtChapterIconInfo getIcon() {
		return icon;
	}

	public void setIcon(DtChapterIconInfo icon) {
		this.icon = icon;
	}

	public boolean isLibrary() {
		return library;
	}

	public void setLibrary(boolean library) {
		this.library = library;
	}
}
