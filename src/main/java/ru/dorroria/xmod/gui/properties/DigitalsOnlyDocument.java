/*
 * A PlainDocument that checks each inserted string character by character and passes it on only
 * when every character is a digit.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts digits only. An insert containing any other character is rejected whole
 * with a beep, so pasting "12a" inserts nothing.
 */
public class DigitalsOnlyDocument extends PlainDocument
{
	@Override
	public void insertString(int offs, String s, AttributeSet a) throws BadLocationException
	{
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also counts digits of other scripts, so they pass too.
			if (!Character.isDigit(s.charAt(i))) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offs, s, a);
	}
}
