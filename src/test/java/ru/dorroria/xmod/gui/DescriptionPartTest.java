/*
 * Round-trips an XHTML help text through the help editor: the text goes in with setHelpText(text,
 * true) and comes back from getText(true) as the same document, with every element moved from the
 * default namespace to the prefix xhtml and the escaped ampersand still escaped. An empty help
 * text gives null instead of an empty document.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * An XHTML help text goes into the help editor and comes back from getText(true) as the same
 * document, its XHTML names under the prefix xhtml.
 */
public class DescriptionPartTest {

	@Test
	public void xhtmlHelpComesBackAsTheSameDocument() {
		DescriptionPart part = DescriptionPart.createDescriptionPart(null, null, null, true);
		part.setHelpText("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Help &amp; <b>more</b></p></body></html>",
				true);
		assertEquals("<xhtml:html xmlns:xhtml=\"http://www.w3.org/1999/xhtml\"><xhtml:body>"
				+ "<xhtml:p>Help &amp; <xhtml:b>more</xhtml:b></xhtml:p></xhtml:body></xhtml:html>", part.getText(true));
	}

	@Test
	public void emptyXhtmlHelpIsNoDocument() {
		DescriptionPart part = DescriptionPart.createDescriptionPart(null, null, null, true);
		part.setHelpText("", true);
		assertNull(part.getText(true));
	}
}
