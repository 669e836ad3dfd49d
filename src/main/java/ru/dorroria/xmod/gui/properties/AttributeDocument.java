/*
 * A PlainDocument that checks every inserted string and lets it in only when all of its characters
 * are digits, points or minus signs.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of an attribute's default value: a number, so it accepts digits, '.' and '-' like the
 * series bounds. An insert containing any other character is rejected whole with a beep.
 */
public class AttributeDocument extends PlainDocument
{
	@Override
	public void insertString(int offs, String s, AttributeSet a) throws BadLocationException
	{
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, not only 0 to 9.
			if (!Character.isDigit(s.charAt(i)) && s.charAt(i) != '.' && s.charAt(i) != '-') {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offs, s, a);
	}
}
