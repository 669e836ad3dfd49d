/*
 * Types strings one after another at each document's end and compares the whole text.
 */
package ru.dorroria.xmod.gui.properties;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

/**
 * The documents of the property dialogs reshape or refuse what is typed or pasted.
 */
public class DocumentsTest {

	/**
	 * Each insert goes at the current end, as typing would.
	 */
	private static String type(Document doc, String... inserts) throws Exception {
		for (String s : inserts)
			doc.insertString(doc.getLength(), s, null);
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void upperTextDocumentStoresUpperCase() throws Exception {
		assertEquals("ABC12-XY", type(new UpperTextDocument(), "abc", "12-", "xY"));
	}

	@Test
	public void digitalsOnlyDocumentRefusesWholeInsertsWithOtherCharacters() throws Exception {
		// "3a" and "-1" are dropped whole, so only "12" and "07" remain.
		assertEquals("1207", type(new DigitalsOnlyDocument(), "12", "3a", "-1", "07"));
	}
}
