/*
 * A mouse listener that opens a popup of four insert actions over the help pad. The menu is built
 * once in the constructor and shown at the mouse position. Each action asks the user through a
 * dialog or a file chooser. The image and table actions then write XHTML into the
 * DescriptionPart's text pane at the caret, replacing any selection. The symbol and link dialogs
 * receive the DescriptionPart itself.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import ru.dorroria.xmod.gui.DescriptionPart;
import ru.sovfransgeo.utils.Translator;

/**
 * The popup of the XHTML help pad of a DescriptionPart. It offers the dialogs that insert a
 * symbol, a link, an image or a table into the help text at the caret.
 */
public class DescriptionPopupMenu extends MouseAdapter {
	private final DescriptionPart descriptionPart;
	private final JPopupMenu menu = new JPopupMenu();

	public DescriptionPopupMenu(DescriptionPart descriptionPart) {
		this.descriptionPart = descriptionPart;
		menu.add(Translator.translateJobEditor("INSERT_SYMBOL") + "...").addActionListener(e -> insertSymbol());
		menu.add(Translator.translateJobEditor("INSERT_LINK") + "...").addActionListener(e -> insertLink());
		menu.add(Translator.translateJobEditor("INSERT_IMAGE") + "...").addActionListener(e -> insertImage());
		menu.add(Translator.translateJobEditor("INSERT_TABLE") + "...").addActionListener(e -> insertTable());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ in which of the two is the
		// popup trigger.
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * The dialogs report to the main window, so a help editor without one offers none.
	 */
	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger() && descriptionPart.getFmain() != null) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private void insertSymbol() {
		Window owner = descriptionPart.getParentWindow();
		// Any owner that is not a JDialog is cast to JFrame, so the owner must be one of the two.
		SymbolChooserDialog dialog = owner instanceof JDialog
				? new SymbolChooserDialog((JDialog) owner, false, descriptionPart)
				: new SymbolChooserDialog((JFrame) owner, false, descriptionPart);
		// pack sizes the dialog to its content before it is placed over its owner.
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	private void insertLink() {
		Window owner = descriptionPart.getParentWindow();
		LinkChooserDialog dialog = owner instanceof JDialog
				? new LinkChooserDialog((JDialog) owner, descriptionPart.getFmain(), true, descriptionPart)
				: new LinkChooserDialog((JFrame) owner, descriptionPart.getFmain(), true, descriptionPart);
		// The owner is chosen as for symbols; this dialog also gets the main window.
		dialog.showOnCenterOfScreen();
	}

	/**
	 * The image goes in by the URI of its file.
	 */
	private void insertImage() {
		ImageChooserDialog chooser = new ImageChooserDialog();
		// A null button text keeps the chooser's own approve label; only approval inserts
		// anything.
		if (chooser.showDialog(descriptionPart, null) == JFileChooser.APPROVE_OPTION) {
			// replaceSelection puts the tag at the caret, or over the selected text; the alt text
			// is left empty.
			descriptionPart.getXHTMLTextPane().replaceSelection(
					"<img src=\"" + chooser.getSelectedFile().toURI() + "\" alt=\"\"/>");
		}
	}

	/**
	 * The table has the rows and columns of empty cells the settings ask for.
	 */
	private void insertTable() {
		// The defaults give a 2 by 2 table with border 1 and no spacing or padding; all five
		// fields are plain text fields.
		String[] fields = { TableSettingsDialog.ROWS, TableSettingsDialog.COLS, TableSettingsDialog.BORDER,
				TableSettingsDialog.CELL_SPACING, TableSettingsDialog.CELL_PADDING };
		String[] types = { "text", "text", "text", "text", "text" };
		String[] values = { "2", "2", "1", "0", "0" };
		TableSettingsDialog dialog = TableSettingsDialog.open(descriptionPart.getParentWindow(), fields, types, values,
				Translator.translateJobEditor("TABLE_SETTINGS"), true, descriptionPart);
		// Any result other than 1 leaves the help text untouched.
		if (dialog.showOnCenterOfScreenWithRes() != 1) {
			return;
		}
		StringBuilder table = new StringBuilder("<table border=\"" + dialog.getFieldValue(TableSettingsDialog.BORDER)
				+ "\" cellspacing=\"" + dialog.getFieldValue(TableSettingsDialog.CELL_SPACING)
				+ "\" cellpadding=\"" + dialog.getFieldValue(TableSettingsDialog.CELL_PADDING) + "\">");
		// Non-numeric rows or columns throw NumberFormatException before anything is inserted; 0
		// rows or fewer gives an empty table element.
		int rows = Integer.parseInt(dialog.getFieldValue(TableSettingsDialog.ROWS));
		int cols = Integer.parseInt(dialog.getFieldValue(TableSettingsDialog.COLS));
		// With 2 rows and 2 columns this appends <tr><td></td><td></td></tr> twice before the
		// closing tag.
		for (int r = 0; r < rows; r++) {
			table.append("<tr>");
			for (int c = 0; c < cols; c++) {
				table.append("<td></td>");
			}
			table.append("</tr>");
		}
		descriptionPart.getXHTMLTextPane().replaceSelection(table.append("</table>").toString());
	}
}
