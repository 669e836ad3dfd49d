/*
 * An HTML editor kit that gives each new editor document its own stylesheet layered over the
 * kit's, renders image tags through RelativeImageView with the FMain reference, and swaps in a
 * paste action that tidies newlines after a paste. The paste action records the caret before
 * pasting, lets the standard paste run, then hands both positions to doPaste, which removes stray
 * newlines on a later event-queue pass.
 */
package ru.dorroria.xmod.gui.htmlEditor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import ru.dorroria.xmod.gui.FMain;

public class ExtendedHTMLEditorKit extends HTMLEditorKit {
    private final FMain fmain;

    public ExtendedHTMLEditorKit(FMain fmain) {
        this.fmain = fmain;
    }

    @Override
    public Document createDefaultDocument() {
        return createDefaultDocument(getStyleSheet());
    }

    @Override
    public ViewFactory getViewFactory() {
        return new HTMLFactoryExtended(fmain);
    }

    public Document createDefaultDocument(StyleSheet styles) {
        // A fresh stylesheet wraps the given one, so rules added through the document's own
        // stylesheet do not change the stylesheet passed in.
        StyleSheet ss = new StyleSheet();
        ss.addStyleSheet(styles);

        ExtendedHTMLDocument doc = new ExtendedHTMLDocument(ss);
        doc.setParser(getParser());
        // A non-negative priority makes the document load asynchronously on a thread of that
        // priority, and the parsed content is flushed into the document every 100 tokens.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);

        return doc;
    }

    // Replaces default PasteAction with PasteActionExtended
    @Override
    public Action[] getActions() {
        Action[] actions = super.getActions();
        // Matching is on the exact class, so a subclass of PasteAction is left in place.
        for(int i = 0; i < actions.length; i++)
            if(actions[i].getClass().equals(DefaultEditorKit.PasteAction.class))
                actions[i] = new PasteActionExtended();
        return actions;
    }

    public static class HTMLFactoryExtended extends HTMLEditorKit.HTMLFactory implements ViewFactory {
        private final FMain fmain;

        public HTMLFactoryExtended(FMain fmain) {
            this.fmain = fmain;
        }

        @Override
        public View create(Element elem) {
            // The element's name attribute carries its HTML tag; other element types fall through
            // to the standard factory.
            Object obj = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if(obj instanceof HTML.Tag) {
                HTML.Tag tagType = (HTML.Tag)obj;
                if(tagType == HTML.Tag.IMG) return new RelativeImageView(elem, fmain);
            }
            return super.create(elem);
        }
    }

    public static class PasteActionExtended extends DefaultEditorKit.PasteAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            JTextPane target = (JTextPane)getTextComponent(e);
            if(target != null) {
                // The caret before the paste marks where the inserted content begins.
                int initPos = target.getCaretPosition();
                super.actionPerformed(e);
                ExtendedHTMLEditorKit.doPaste(target, initPos);
            }
        }
    }

    public static void doPaste(JTextPane textPane, final int initPos) {
        // The end position is taken from the caret after the paste, two characters back; with
        // initPos 10 and five pasted characters the caret sits at 15 and endPos is 13.
        final int endPos = textPane.getCaretPosition() - 2;
        final ExtendedHTMLDocument doc = (ExtendedHTMLDocument)textPane.getDocument();
        // The removals run on a later event-queue pass, after the paste action has returned; any
        // exception, such as a position outside the text, is swallowed and the removal is skipped.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the HTML insertion begins with paragraph element, remove the "\n" automatically inserted at its previous position
                    if(doc.getText(initPos, 1).equals("\n")) doc.remove(initPos, 1);
                    // If the HTML insertion ends with paragraph element, remove the "\n" automatically inserted just before the position of the first paragraph element after the insertion
                    if(doc.getText(endPos, 1).equals("\n")) doc.remove(endPos, 1);
                } catch(Exception e) {}
            }
        });
    }
}
