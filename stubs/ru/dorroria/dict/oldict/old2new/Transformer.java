/*
 * Stand-in for the converter of dictionaries in the old format. No file of this project
 * describes that format, so this stand-in converts nothing: it reports failure the way its
 * caller expects, with null.
 */
package ru.dorroria.dict.oldict.old2new;

import ru.dorroria.dict.DtBaseDictionary;

public class Transformer {

	/**
	 * Returns the dictionary converted from an old-format file, or null when it cannot.
	 */
	public static DtBaseDictionary openDictionary(String fileName) {
		System.err.println("Can't read \"" + fileName + "\": the old dictionary format is not supported.");
		return null;
	}
}
