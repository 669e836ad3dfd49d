/*
 * Encodes bytes as Base64 text in a StringBuffer and decodes such text back into a stream of the
 * same bytes.
 */
package ru.dorroria.util;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/**
 * Turns bytes (the test dialog's docking layout) into text that the settings file can hold, and
 * back. The text is Base64.
 */
public class ByteUtils {

	public static StringBuffer encodeBytes(byte[] bytes) {
		return new StringBuffer(Base64.getEncoder().encodeToString(bytes));
	}

	/**
	 * Null when nothing was saved.
	 */
	public static ByteArrayInputStream decodeBytes(StringBuffer text) {
		if (text == null)
			return null;
		// Text that is not valid Base64 makes the decoder throw IllegalArgumentException to the
		// caller.
		return new ByteArrayInputStream(Base64.getDecoder().decode(text.toString()));
	}
}
