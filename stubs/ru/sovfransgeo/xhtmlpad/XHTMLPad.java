/*
 * Stand-in for the XHTML pad (another program of the suite): the editor of XHTML help texts.
 */
package ru.sovfransgeo.xhtmlpad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.xmlmind.xml.doc.Document;
import com.xmlmind.xmledit.styledview.StyledDocumentView;

/**
 * Edits the XHTML source of a help text. Its document view holds the document of the text as
 * last parsed well-formed; while the text is not well-formed, the line below the editor says why
 * and the view keeps the last well-formed document since setText. An empty text is no document.
 * <p>
 * Key and mouse listeners added to the pad also hear its text editor, where typing and clicks
 * happen.
 */
public class XHTMLPad extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea editor = new JTextArea();
	private final JLabel lStatus = new JLabel(" ");
	private final StyledDocumentView documentView = new StyledDocumentView();

	public XHTMLPad() {
		super(new BorderLayout());
		editor.setFont(new Font("Monospaced", Font.PLAIN, 12));
		editor.setLineWrap(true);
		editor.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				parse();
			}

			public void removeUpdate(DocumentEvent e) {
				parse();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		lStatus.setForeground(Color.RED);
		add(new JScrollPane(editor), BorderLayout.CENTER);
		add(lStatus, BorderLayout.SOUTH);
	}

	public StyledDocumentView getDocumentView() {
		return documentView;
	}

	public void setText(String text) {
		documentView.setDocument(null);
		editor.setText(text == null ? "" : text);
		editor.setCaretPosition(0);
		parse();
	}

	/**
	 * Puts the XHTML source text in place of the selected text, or at the caret when nothing is
	 * selected.
	 */
	public void replaceSelection(String text) {
		editor.replaceSelection(text);
	}

	@Override
	public synchronized void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);
		editor.addKeyListener(listener);
	}

	@Override
	public synchronized void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		editor.addMouseListener(listener);
	}

	private void parse() {
		String text = editor.getText();
		if (text.trim().length() == 0) {
			documentView.setDocument(null);
			lStatus.setText(" ");
			return;
		}
		try {
			documentView.setDocument(Document.parse(text));
			lStatus.setText(" ");
		} catch (Exception e) {
			lStatus.setText("Not well-formed XHTML: " + e.getMessage());
		}
	}
}
