/*
 * Checks SymbolicValue.isSymbolic against two fixed lists: names, padded or starting with an
 * underscore or a dollar sign, are symbolic; plain and signed numbers, exponents, the infinities,
 * blanks and digit-led text are not.
 */
package ru.dorroria.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Names are symbolic bounds; numbers, blanks and malformed numbers are not.
 */
public class SymbolicValueTest {

	@Test
	public void namesAreSymbolic() {
		for (String s : new String[] { "NSAMP", " dt ", "_max", "$PI", "x1" })
			assertTrue(s, SymbolicValue.isSymbolic(s));
	}

	@Test
	public void numbersAndBlanksAreNot() {
		for (String s : new String[] { "12", "-3.5", "1e5", "Infinity", "-Infinity", "", "  ", "12abc" })
			assertFalse(s, SymbolicValue.isSymbolic(s));
	}
}
