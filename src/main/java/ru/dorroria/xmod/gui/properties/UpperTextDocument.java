/*
 * A PlainDocument that upper-cases every inserted string before storing it and leaves a null
 * string as it is.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that stores typed or pasted text in upper case, for ids, abbreviations and codes.
 */
public class UpperTextDocument extends PlainDocument
{
	@Override
	public void insertString(int offs, String s, AttributeSet a) throws BadLocationException
	{
		// toUpperCase follows the default locale.
		super.insertString(offs, s == null ? null : s.toUpperCase(), a);
	}
}
