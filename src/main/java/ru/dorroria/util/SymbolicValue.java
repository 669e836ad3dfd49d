/*
 * Tells a symbolic name from a number by the first character and by whether Float can parse the
 * text.
 */
package ru.dorroria.util;

/**
 * Tells a symbolic bound or default (a name such as "NSAMP" that stands for a value) from a
 * number. The value properties dialog checks ranges only between numbers.
 */
public class SymbolicValue {

	/**
	 * True for text that starts with a letter, '_' or '$' and is not a number. Blank text and
	 * numbers, "Infinity" included, are not symbolic; "12abc" is not symbolic either, so it fails
	 * as a number.
	 */
	public static boolean isSymbolic(String text) {
		if (text == null || text.trim().length() == 0)
			return false;
		String s = text.trim();
		char first = s.charAt(0);
		// Numbers start with a digit, a sign or a point, so they are turned away here; only
		// letter-first text such as "Infinity" or "NaN" reaches the parse.
		if (!Character.isLetter(first) && first != '_' && first != '$')
			return false;
		try {
			Float.parseFloat(s);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
