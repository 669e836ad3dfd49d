/*
 * Works on the help text pane of a DescriptionPart: it finds the list item around the caret and
 * removes an element's tag, keeping or dropping the content.
 */
package ru.dorroria.xmod.gui.htmlEditor;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import ru.dorroria.xmod.gui.DescriptionPart;

/**
 * Editing helpers for the help text pane of a DescriptionPart.
 */
public class HTMLUtilities {
    private final DescriptionPart parent;

    public HTMLUtilities(DescriptionPart parent) {
        this.parent = parent;
    }

    /**
     * The list item (LI) that holds the caret of the help text pane, or null when the caret is
     * in no list item.
     */
    public Element getListItemParent() {
        JTextPane pane = parent.getTextPane();
        // Starts from the leaf element at the caret and climbs the parents up to the root, whose
        // parent is null.
        Element e = pane.getStyledDocument().getCharacterElement(pane.getCaretPosition());
        for (; e != null; e = e.getParentElement()) {
            if (HTML.Tag.LI.toString().equals(e.getName())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Removes the element's tag. A tag with a closing tag wraps content, which stays in place as
     * plain text; a tag without one (such as IMG or BR) goes with the place it takes.
     */
    public void removeTag(Element element, boolean closingTag) {
        Document doc = element.getDocument();
        int start = element.getStartOffset();
        // End offsets are exclusive, so this is the element's full span.
        int length = element.getEndOffset() - start;
        try {
            if (closingTag && doc instanceof HTMLDocument) {
                // Escaping keeps '&', '<' and '>' in the content as text when setOuterHTML parses
                // the replacement: "a<b" goes back as "a&lt;b".
                String text = doc.getText(start, length).replace("&", "&amp;").replace("<", "&lt;")
                        .replace(">", "&gt;");
                ((HTMLDocument) doc).setOuterHTML(element, text);
            } else {
                // Used for tags without a closing tag and for documents that are not
                // HTMLDocuments.
                doc.remove(start, length);
            }
        } catch (BadLocationException | java.io.IOException e) {
            // Errors are printed and not passed on; the caller is not told.
            e.printStackTrace();
        }
    }
}
