/*
 * An HTMLDocument on the given style sheet that adds no behaviour of its own to the base class.
 */
package ru.dorroria.xmod.gui.htmlEditor;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML document that ExtendedHTMLEditorKit creates for the help editor.
 */
public class ExtendedHTMLDocument extends HTMLDocument {

    public ExtendedHTMLDocument(StyleSheet styles) {
        super(styles);
    }
}
