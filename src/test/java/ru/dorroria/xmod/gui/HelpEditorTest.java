/*
 * Tests one properties dialog opened on a comment parameter of a module saved to a file, checking
 * that its name and XHTML help reach the object and the saved file and that its help pad's popup
 * inserts text at the caret. The module and panel are built once for the class; each test opens
 * the dialog again and resets the pad to the initial XHTML help with the caret inside its empty
 * paragraph. The pad's popup items are taken by index (0 symbol, 1 link, 2 image, 3 table), and
 * the modal dialogs they open are answered through answering, either with an Answer or with a
 * File.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.answering;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.call;
import static ru.dorroria.xmod.gui.ProgramStart.field;
import static ru.dorroria.xmod.gui.ProgramStart.find;
import static ru.dorroria.xmod.gui.ProgramStart.onEdt;
import static ru.dorroria.xmod.gui.properties.DialogDriver.cancel;
import static ru.dorroria.xmod.gui.properties.DialogDriver.ok;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.xmod.gui.ProgramStart.Answer;
import ru.dorroria.xmod.gui.descrDialogs.LinkChooserDialog;
import ru.dorroria.xmod.gui.descrDialogs.TableSettingsDialog;
import ru.dorroria.xmod.gui.properties.DialogDriver;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;

/**
 * The help editor of a properties dialog: the name and the XHTML help it edits reach the object
 * on OK and come back from the saved module; the popup of its help pad inserts a symbol, a link,
 * an image or a table at the caret.
 */
public class HelpEditorTest {
	/**
	 * As a class rule the folder lasts for the whole class, so HELPS.xml from openModule and the
	 * files the tests make share one folder.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because openModule fills them once: what one test commits through OK stays on this
	 * comment for the tests that run after it.
	 */
	private static ModulePanel panel;
	private static DtParComment comment;

	private PropertiesDialog dialog;
	/** The source editor of the dialog's help pad, its caret inside the empty paragraph. */
	private JTextArea pad;

	/**
	 * Loads a module whose comment has an XHTML help.
	 */
	@BeforeClass
	public static void openModule() throws Exception {
		// The comment goes into the first group of the first option before the program starts, so
		// it is part of the module the panel loads.
		DtModule module = DialogDriver.module("HELPS");
		DtParComment par = new DtParComment();
		DialogDriver.add(module, module.getOptions().get(0).getGroups().get(0), par);
		((DtNativeDescription) par.getDescription()).setHelp(DtNativeDescription.initXhelpStr(), true);
		panel = DialogDriver.start(module, tmp.newFile("HELPS.xml"));
		// The comment is looked up again through panel.getModule(), so the tests check the object
		// the panel holds.
		DtGroup group = panel.getModule().getOptions().get(0).getGroups().get(0);
		comment = (DtParComment) group.getChildren().get(0);
	}

	@ClassRule
	public static final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	@Before
	public void openProperties() throws Exception {
		dialog = DialogDriver.open(panel, comment);
		// Runs on the event thread. The pad is the text area inside the XHTML pane of the dialog's
		// DescriptionPart; the caret goes to the first "</p>" so inserted items land inside the
		// empty paragraph, and with no "</p>" setCaretPosition(-1) would throw.
		pad = call(() -> {
			JTextArea editor = find(find(dialog, DescriptionPart.class).getXHTMLTextPane(), JTextArea.class);
			editor.setText(DtNativeDescription.initXhelpStr());
			editor.setCaretPosition(editor.getText().indexOf("</p>"));
			return editor;
		});
	}

	@After
	public void closeProperties() throws Exception {
		// A test that pressed OK has already closed the dialog; only a dialog still displayable is
		// cancelled.
		if (dialog.isDisplayable())
			cancel(dialog);
	}

	@Test
	public void nameAndXhtmlHelpAreSavedAndReadBack() throws Exception {
		// The name is set, the help is typed at the caret and OK is pressed in one turn of the
		// event thread, so the dialog commits both edits together.
		call(() -> {
			field(dialog, "Name:", JTextField.class).setText("Depth");
			pad.replaceSelection("Depth &amp; time");
			return ok(dialog);
		});
		String help = comment.getHelp(MESettings.getLanguage());
		assertEquals("Depth", comment.getName());
		assertTrue(help, help.contains("Depth &amp; time"));

		// Saves the panel's module to a second file and loads it back with DtModule.load, checking
		// that the name, the XHTML flag and the exact help text survive the file.
		File file = tmp.newFile("SAVED.xml");
		panel.getModule().save(file.getPath());
		DtDrawObject loaded = DtModule.load(file.getPath(), null).getOptions().get(0).getGroups().get(0).getChildren().get(0);
		assertEquals("Depth", loaded.getName());
		assertTrue(loaded.isHelpXHTML());
		assertEquals(help, loaded.getHelp(MESettings.getLanguage()));

		// A fresh DescriptionPart given the loaded help has to return the same text, so reading
		// the help into the editor and back out does not change it.
		DescriptionPart reread = DescriptionPart.createDescriptionPart(null, null, null);
		reread.setHelpText(loaded.getHelp(MESettings.getLanguage()), true);
		assertEquals(help, reread.getText(true));
	}

	@Test
	public void symbolGoesIntoTheHelpAtTheCaret() throws Exception {
		// Text and caret are taken before the popup, so the expected text is the old text split at
		// the caret with the symbol put in between.
		String before = pad.getText();
		int caret = pad.getCaretPosition();
		Object symbol = call(() -> {
			popupItem(0).doClick();
			// The symbol chooser is not answered as a modal dialog; it is found as a showing
			// window owned by the properties dialog.
			Window chooser = showingOwnedBy(dialog);
			JTable symbols = find(chooser, JTable.class);
			// Selects row 0, column 1 of the symbol table, and the value of that cell is what the
			// help must then contain.
			symbols.changeSelection(0, 1, false, false);
			button(chooser, "Insert").doClick();
			return symbols.getValueAt(0, 1);
		});
		assertEquals(before.substring(0, caret) + symbol + before.substring(caret), pad.getText());
		call(() -> ok(dialog));
		assertTrue(comment.getHelp(MESettings.getLanguage()).contains(String.valueOf(symbol)));
	}

	@Test
	public void linkToAParameterGoesIntoTheHelp() throws Exception {
		// In the link chooser the combo box showing the first option's name is clicked; its popup
		// holds the option as a menu whose first submenu is the group and whose first item is the
		// comment. The help must then hold a paragraph with a link to the comment's id.
		answering(() -> onEdt(() -> popupItem(1).doClick()), new Answer<LinkChooserDialog>(LinkChooserDialog.class, link -> {
			JComboBox<?> target = null;
			for (JComboBox<?> c : all(link, JComboBox.class))
				if (panel.getModule().getOptions().get(0).getName().equals(c.getSelectedItem()))
					target = c;
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			JMenu option = (JMenu) showingPopup().getComponent(0);
			JMenu groupMenu = (JMenu) option.getMenuComponent(0);
			((JMenuItem) groupMenu.getMenuComponent(0)).doClick();
			button(link, "OK").doClick();
		}));
		assertTrue(pad.getText(), pad.getText().contains("<p><a href=\"#" + comment.getId() + "\">" + comment.getName() + "</a></p>"));
	}

	@Test
	public void imageGoesIntoTheHelpByItsFile() throws Exception {
		File image = tmp.newFile("map.png");
		// A real 4x4 PNG is written because the image item is given this file as the answer to the
		// dialog it opens, and the help must then refer to the file's URI.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
		answering(() -> onEdt(() -> popupItem(2).doClick()), image);
		assertTrue(pad.getText(), pad.getText().contains("<p><img src=\"" + image.toURI() + "\""));
	}

	@Test
	public void tableSettingsAreCheckedThenTheTableGoesIn() throws Exception {
		// A one-element array lets the answer lambda hand the refusal message out to the test.
		String[] refused = new String[1];
		answering(() -> onEdt(() -> popupItem(3).doClick()), new Answer<TableSettingsDialog>(TableSettingsDialog.class, settings -> {
			// With 0 rows OK is refused and gives the message checked below; the dialog stays
			// open, so the fields are filled again with 3 rows and 1 column.
			field(settings, TableSettingsDialog.ROWS, JTextField.class).setText("0");
			refused[0] = ok(settings);
			field(settings, TableSettingsDialog.ROWS, JTextField.class).setText("3");
			field(settings, TableSettingsDialog.COLS, JTextField.class).setText("1");
			ok(settings);
		}));
		assertEquals(TableSettingsDialog.ROWS + " value must be positive", refused[0]);
		String text = pad.getText();
		assertTrue(text, text.contains("<p><table "));
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
		// matches: three empty one-cell rows split the text into 4 pieces, giving 3.
		assertEquals(3, text.split("<tr><td></td></tr>", -1).length - 1);
	}

	// ---- helpers ----

	/** Right-clicks the help pad and gives the item of its popup. */
	private JMenuItem popupItem(int index) {
		// A right press with popupTrigger set, at (5,5) of the pad. The popup is hidden before the
		// item is returned, so the later doClick runs the item's action with no popup showing.
		pad.dispatchEvent(new MouseEvent(pad, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		JPopupMenu popup = showingPopup();
		popup.setVisible(false);
		return (JMenuItem) popup.getComponent(index);
	}

	/**
	 * Returns the first showing popup in any window, looking through Window.getWindows(), and
	 * fails the test if none shows.
	 */
	private static JPopupMenu showingPopup() {
		for (Window w : Window.getWindows())
			for (JPopupMenu p : all(w, JPopupMenu.class))
				if (p.isShowing())
					return p;
		throw new AssertionError("no popup shows");
	}

	/**
	 * Returns the first owned window that shows, in the order getOwnedWindows gives, and fails the
	 * test if none does.
	 */
	private static Window showingOwnedBy(Window owner) {
		for (Window w : owner.getOwnedWindows())
			if (w.isShowing())
				return w;
		throw new AssertionError("no window shows over " + owner);
	}
}
