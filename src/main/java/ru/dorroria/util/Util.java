/*
 * One null-tolerant string comparison; null never equals a non-null string, in either order.
 */
package ru.dorroria.util;

/**
 * Small helpers.
 */
public class Util {

	/**
	 * Equality of two strings where either may be null; two nulls are equal.
	 */
	public static boolean compare(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
