/*
 * Wraps a module's keyword list; callers edit the returned list directly.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords of a module.
 */
public class DtKeywordSet {
	private final List<String> keyword = new ArrayList<String>();

	public DtKeywordSet() {
	}

	/**
	 * The keywords (live list).
	 */
	public List<String> getKeyword() {
		return keyword;
	}
}
