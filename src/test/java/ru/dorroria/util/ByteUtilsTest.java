/*
 * Encodes all 256 byte values to text and decodes them back unchanged. The text may hold only
 * letters, digits, '+', '/' and '='. Decoding null gives null rather than a stream.
 */
package ru.dorroria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Layout bytes go into the settings file as text and come back unchanged.
 */
public class ByteUtilsTest {

	@Test
	public void bytesSurviveTheTextRoundTrip() {
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		StringBuffer text = ByteUtils.encodeBytes(bytes);
		assertTrue(text.toString(), text.toString().matches("[A-Za-z0-9+/=]+"));

		ByteArrayInputStream in = ByteUtils.decodeBytes(new StringBuffer(text.toString()));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		// read returns -1 at the end of the stream, which ends the copy.
		for (int b; (b = in.read()) != -1;)
			back.write(b);
		assertArrayEquals(bytes, back.toByteArray());
	}

	@Test
	public void nothingSavedDecodesToNull() {
		assertNull(ByteUtils.decodeBytes(null));
	}
}
