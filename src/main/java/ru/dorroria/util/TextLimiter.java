/*
 * A Swing DocumentFilter that caps a document's length by trimming inserted or replacing text to
 * the room that is left.
 */
package ru.dorroria.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document at most a given number of characters long. Typed or pasted text that does not
 * fit is cut to the room left, so with a limit of 250 and 248 characters present, pasting "abcd"
 * adds "ab".
 */
public class TextLimiter extends DocumentFilter {
	private final int limit;

	public TextLimiter(int limit) {
		this.limit = limit;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		// An insert is a replace of nothing, so typing and pasting go through the same cut.
		replace(fb, offset, 0, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		if (text != null) {
			// Room counts what remains once the replaced span is gone: with a limit of 10, 9
			// characters present and 3 selected, the room is 4.
			int room = limit - (fb.getDocument().getLength() - length);
			if (text.length() > room)
				text = text.substring(0, Math.max(room, 0));
		}
		super.replace(fb, offset, length, text, attrs);
	}
}
