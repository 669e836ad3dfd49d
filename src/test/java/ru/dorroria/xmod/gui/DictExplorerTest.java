/*
 * Opens the program on a dictionary saved to a temporary folder and drives the dictionary explorer
 * as a user would. openDictionary saves the dictionary, starts the program on its file and keeps
 * the main window, the explorer and the loaded dictionary for all tests. Helpers select and
 * double-click tree rows, press keys and switch tabs on the event thread, and answering or click
 * supply replies to the dialogs an action opens. The jobs tests check the model, the trees and the
 * module views after each step; the rules tests call the name checks directly.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.answering;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.click;
import static ru.dorroria.xmod.gui.ProgramStart.field;
import static ru.dorroria.xmod.gui.ProgramStart.loseFocus;
import static ru.dorroria.xmod.gui.ProgramStart.menuItem;
import static ru.dorroria.xmod.gui.ProgramStart.moduleViews;
import static ru.dorroria.xmod.gui.ProgramStart.prompt;
import static ru.dorroria.xmod.gui.ProgramStart.row;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtChapterIconInfo;
import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.ProgramStart.Answer;
import ru.dorroria.xmod.gui.ProgramStart.Job;
import ru.dorroria.xmod.gui.properties.DDictProperties;
import ru.sovfransgeo.utils.Translator;

/**
 * The dictionary explorer as the program opens it: browsing, the properties of the dictionary,
 * its chapters and module entries, the chapter icon pictures, adding, deleting and updating
 * entries, opening modules; and the name checks these jobs rest on.
 */
public class DictExplorerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/**
	 * The folder the dictionary is saved in; tests read module files and the resources folder from
	 * it.
	 */
	private File dir;
	private FMain fmain;
	private DictExplorer explorer;
	/**
	 * The dictionary as loaded by the program, not the one that was saved, so assertSame checks
	 * run against the explorer's own objects.
	 */
	private DtBaseDictionary dict;

	/**
	 * Opens a saved dictionary: Filtering (FILTA with its file, FILTB without one), Statistics
	 * (STATA) and the library LIBAB.
	 */
	@Before
	public void openDictionary() throws Exception {
		dir = tmp.newFolder();
		DtBaseDictionary saved = new DtBaseDictionary("2", new GregorianCalendar(), null);
		DtChapter libraries = new DtChapter("chaplib", "Libraries");
		// Marks the chapter as the libraries chapter, so LIBAB shows in the Libraries tab and
		// dict.getLibrary finds it.
		libraries.setLibrary(true);
		saved.addChapter(libraries);
		DtChapter filtering = new DtChapter("ch1", "Filtering");
		saved.addChapter(filtering);
		DtChapter statistics = new DtChapter("ch2", "Statistics");
		saved.addChapter(statistics);
		saved.addModule(module("FILTA"), filtering);
		// FILTB gets only a gist and no module, so it has no module file, which the update, delete
		// and check tests rely on.
		saved.addModule(new DtModuleGist("FILTB", "median", false, ""), filtering);
		saved.addModule(module("STATA"), statistics);
		saved.addModule(module("LIBAB"), libraries);
		// The dictionary is saved to disk and then opened by file path, so the tests run against
		// what the program loads.
		saved.save(dir.getPath(), true);
		fmain = ProgramStart.start(new File(dir, DtBaseDictionary.DICT_FILE).getPath());
		explorer = fmain.getSelectedDictionaryPanel();
		dict = explorer.getDictionary();
	}

	/**
	 * A module with the id also used as its name and a date set.
	 */
	private static DtModule module(String id) {
		DtModule module = new DtModule();
		module.setId(id);
		module.setName(null, id);
		module.setDate(new GregorianCalendar());
		return module;
	}

	// ---------------------------------------------------------------- helpers

	private JTree tree() {
		return explorer.getTrDict();
	}

	private void tab(String key) throws Exception {
		// Tabs are chosen by their translated title, so the keys are the same as those used in the
		// program's resources.
		ProgramStart.onEdt(() -> explorer.getDictTabs().setSelectedTab(Translator.translateJobEditor(key)));
	}

	/** Selects the row of the current tree as a click on it does. */
	private void select(String text) throws Exception {
		ProgramStart.select(tree(), text);
	}

	/** Double-clicks the row of the current tree. */
	private void doubleClick(String text) throws Exception {
		// The path is found before the event job, and the row's bounds are read on the event
		// thread.
		TreePath path = row(tree(), text);
		ProgramStart.onEdt(() -> {
			Rectangle r = tree().getPathBounds(path);
			// Two MOUSE_CLICKED events with counts 1 then 2, two pixels inside the row's bounds,
			// as a real double-click delivers them.
			for (int count = 1; count <= 2; count++)
				tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
		});
	}

	private void press(Component c, int key) throws Exception {
		// The second, empty event job runs only after any work queued by the key press has
		// finished, so the assertions after press see its effects.
		ProgramStart.onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
		ProgramStart.onEdt(() -> {
		});
	}

	/** Brings the dictionary view to the front, as View › Next does. */
	private void showDictionary() throws Exception {
		ProgramStart.onEdt(() -> {
			// Cycles the views until the explorer is in front, whatever number of module views is
			// open.
			while (fmain.getSelectedComponent() != explorer)
				fmain.showNextView();
		});
	}

	// ---------------------------------------------------------------- the jobs

	/**
	 * D1: the depth of the selected node decides the panel; a letter opens its first module; a
	 * library keeps its id when selected; the root stays expanded on Left; the tab names the
	 * imports.
	 */
	@Test
	public void browseTheTrees() throws Exception {
		select("Dictionary");
		assertEquals(ShowMode.DICTIONARY_PANEL_SHOWED, explorer.whatPanelShowed());
		select("Filtering");
		assertEquals(ShowMode.CHAPTER_PANEL_SHOWED, explorer.whatPanelShowed());
		assertSame(dict.getChapter(null, "Filtering"), explorer.getPanelChapterProperties().getCurrChap());
		select("FILTA");
		assertEquals(ShowMode.MODULE_PANEL_SHOWED, explorer.whatPanelShowed());
		assertSame(dict.getModule("FILTA"), explorer.getPanelModuleProperties().getDtObject());
		// going over to another entry changes nothing
		select("STATA");
		assertFalse(explorer.isModified());
		select("Dictionary");
		// Left on the root would normally collapse it; the explorer keeps the root expanded.
		press(tree(), KeyEvent.VK_LEFT);
		assertTrue(tree().isExpanded(0));

		tab("ALPHABETICAL");
		// Selecting a letter row moves the selection to the first module under it, and its
		// properties panel shows that module.
		select("S");
		assertEquals("STATA", tree().getSelectionPath().getLastPathComponent().toString());
		assertSame(dict.getModule("STATA"), explorer.getPanelModuleProperties().getDtObject());

		tab("LIBRARIES");
		assertEquals("Import Library...", fmain.getMiFileImport().getText());
		select("Libraries");
		assertSame(dict.getLibrariesChapter(), explorer.getPanelChapterProperties().getCurrChap());
		assertFalse(explorer.getPanelChapterProperties().getDpHelp().getEHelpName().isEnabled());
		// A library row shows its name without the "LIB" prefix, while the name field shows the
		// full id LIBAB and the name still counts as correct.
		select("AB");
		assertSame(dict.getLibrary("LIBAB"), explorer.getPanelModuleProperties().getDtObject());
		assertNotNull(dict.getModuleGist("LIBAB"));
		assertEquals("LIBAB", explorer.getPanelModuleProperties().getDpHelp().getEHelpName().getText());
		assertTrue(fmain.isNameCorrect());
		tab("CATEGORIES");
		assertEquals("Import Module...", fmain.getMiFileImport().getText());
	}

	/** D2: in a new dictionary, the level retitles the tab; version and author are written. */
	@Test
	public void dictionaryProperties() throws Exception {
		// File › New › Dictionary opens a second explorer, which then becomes the selected
		// dictionary panel and the target of the rest of this test.
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "DICTIONARY"));
		explorer = fmain.getSelectedDictionaryPanel();
		DtBaseDictionary created = explorer.getDictionary();
		assertFalse(dict == created);
		assertEquals(ShowMode.DICTIONARY_PANEL_SHOWED, explorer.whatPanelShowed());
		// One above the current level, so that setting it is a change.
		int level = Integer.parseInt(created.getLevel()) + 1;
		ProgramStart.onEdt(() -> {
			Container panel = explorer.getPanelDictProperties();
			field(panel, "Level:", JSpinner.class).setValue(level);
			field(panel, "Version:", JTextField.class).setText("1.2");
			// Losing focus commits a text field's value to the dictionary; without it the
			// assertions below would see the old values.
			loseFocus(field(panel, "Version:", JTextField.class));
			field(panel, "Author:", JTextField.class).setText("Anna");
			loseFocus(field(panel, "Author:", JTextField.class));
		});
		assertEquals(String.valueOf(level), created.getLevel());
		assertEquals("1.2", created.getVersion());
		assertEquals("Anna", created.getAuthor());
		assertTrue(explorer.isModified());
		// The new dictionary's view is the last root view, and its title follows the level just
		// set.
		FMain.ModuleEditorView view = fmain.getRootViews().get(fmain.getRootViews().size() - 1);
		assertSame(explorer, view.getComponent());
		assertEquals(DDictProperties.getDictTabTitle(created), view.getTitle());
	}

	/**
	 * D3: the chapter name is checked as it is typed: while it is wrong the trees are locked and
	 * the selection stays; a right name renames the chapter. The shape buttons set the icon shape.
	 */
	@Test
	public void chapterProperties() throws Exception {
		DtChapter chapter = dict.getChapter(null, "Filtering");
		select("Filtering");
		JTextField name = explorer.getPanelChapterProperties().getDpHelp().getEHelpName();
		// "Statistics" is the name of another chapter, so the name is wrong and the trees lock.
		ProgramStart.onEdt(() -> name.setText("Statistics"));
		assertFalse(fmain.isNameCorrect());
		assertFalse(tree().isEnabled());
		// While the tree is locked, a selection attempt changes nothing: the selection stays on
		// the chapter being renamed.
		select("STATA");
		assertEquals("Filtering", tree().getSelectionPath().getLastPathComponent().toString());
		assertEquals("Filtering", chapter.getName());

		// A free name is applied as it is typed: the chapter is renamed and the tree unlocks.
		ProgramStart.onEdt(() -> name.setText("Filters"));
		assertTrue(fmain.isNameCorrect());
		assertTrue(tree().isEnabled());
		assertSame(chapter, dict.getChapter(null, "Filters"));
		assertEquals("Filters", tree().getSelectionPath().getLastPathComponent().toString());

		// a click on the oval's picture selects its button
		ProgramStart.onEdt(() -> {
			// The oval's picture is found by its icon and clicked; the click must select its shape
			// button and set the chapter's shape.
			for (JLabel l : all(explorer.getPanelChapterProperties(), JLabel.class))
				if (l.getIcon() == JobEditorResourceManager.OVAL_ICON)
					l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(DtChapterIconInfo.ShapeType.OVAL, chapter.getIcon().getShapeKind());
	}

	/**
	 * D4: double-clicking the icon combo opens the pictures of the dictionary's resources: Choose
	 * sets the chapter's icon, Add copies a picture in under a free name, Delete removes the file.
	 * An unsaved dictionary has no pictures to manage.
	 */
	@Test
	public void chapterIconPictures() throws Exception {
		File resources = new File(dir, "resources");
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// ImageIO.write cannot create missing folders, so this relies on the saved dictionary's
		// resources folder existing.
		ImageIO.write(image, "png", new File(resources, "sun.png"));
		// A second picture with the same file name, outside the dictionary, for Add to copy in.
		File outside = new File(tmp.newFolder(), "sun.png");
		ImageIO.write(image, "png", outside);
		DtChapter chapter = dict.getChapter(null, "Filtering");
		select("Filtering");
		JComboBox<?> combo = explorer.getPanelChapterProperties().getComboBoxChapIcon();
		// The combo reacts to a double-click, so one MOUSE_CLICKED event with count 2 is
		// dispatched; the job is reused for each opening of the dialog.
		Job open = () -> ProgramStart.onEdt(() -> combo.dispatchEvent(new MouseEvent(combo, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1)));

		// The answer runs against the opened dialog: it selects the sun.png picture and presses
		// Choose, which sets the chapter's icon file and marks the dictionary modified.
		answering(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			for (JToggleButton b : all(dlg.getContentPane(), JToggleButton.class))
				if ("sun.png".equals(((ImageToggleButton) b).getPath()))
					b.setSelected(true);
			button(dlg.getContentPane(), "Choose").doClick();
		}));
		assertEquals("sun.png", chapter.getIcon().getIconFile());
		assertNotNull(chapter.getIcon().getIcon());
		assertTrue(explorer.isModified());

		answering(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			button(dlg.getContentPane(), "Add").doClick();
			// Choose is queued with invokeLater so that it runs only after the event work started
			// by Add.
			EventQueue.invokeLater(() -> button(dlg.getContentPane(), "Choose").doClick());
		}), outside);
		// The copy cannot take sun.png, which is already there, so it is stored as sun1.png and
		// chosen.
		assertTrue(new File(resources, "sun1.png").isFile());
		assertEquals("sun1.png", chapter.getIcon().getIconFile());
		assertEquals(3, combo.getItemCount());

		answering(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			for (JToggleButton b : all(dlg.getContentPane(), JToggleButton.class))
				if ("sun.png".equals(((ImageToggleButton) b).getPath()))
					b.setSelected(true);
			button(dlg.getContentPane(), "Delete").doClick();
			button(dlg.getContentPane(), "Choose").doClick();
		}));
		assertFalse(new File(resources, "sun.png").exists());
		// Deleting sun.png removes the file from disk and one item from the combo, from 3 down to
		// 2.
		assertEquals(2, combo.getItemCount());

		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "DICTIONARY"));
		explorer = fmain.getSelectedDictionaryPanel();
		tab("LIBRARIES");
		select("Libraries");
		JComboBox<?> unsaved = explorer.getPanelChapterProperties().getComboBoxChapIcon();
		// A new dictionary has never been saved, so opening the pictures shows a prompt instead of
		// the dialog.
		ProgramStart.onEdt(() -> unsaved.dispatchEvent(new MouseEvent(unsaved, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1)));
		assertTrue(prompt(fmain).contains("dictionary is not saved"));
	}

	/**
	 * D5: an entry shows its category and keywords; a right name renames it, the category moves
	 * it with its module to that chapter, keywords and short help go into its gist.
	 */
	@Test
	public void moduleEntryProperties() throws Exception {
		select("FILTA");
		DtModule module = dict.getModule("FILTA");
		Container panel = explorer.getPanelModuleProperties();
		// Fields are found by their translated labels followed by a colon, as the panel shows
		// them.
		JComboBox<?> category = field(panel, Translator.translateJobEditor("CATEGORY") + ":", JComboBox.class);
		JTextArea keywords = field(panel, Translator.translateJobEditor("KEYWORDS") + ":", JTextArea.class);
		assertTrue(category.isShowing());
		assertTrue(keywords.isShowing());
		assertEquals("Filtering", category.getSelectedItem());

		// Typing a correct, free name renames the entry at once, in the chapter's module list and
		// in the tree.
		ProgramStart.onEdt(() -> explorer.getPanelModuleProperties().getDpHelp().getEHelpName().setText("FILTD"));
		assertTrue(fmain.isNameCorrect());
		assertEquals("FILTD", dict.getChapter(null, "Filtering").getModules().get(0).getModuleID());
		assertEquals("FILTD", tree().getSelectionPath().getLastPathComponent().toString());

		ProgramStart.onEdt(() -> {
			keywords.setText("smooth, grid");
			loseFocus(keywords);
			JTextField shortHelp = explorer.getPanelModuleProperties().getDpHelp().getEShortHelp();
			shortHelp.setText("Smooths a grid");
			loseFocus(shortHelp);
		});
		assertEquals("smooth, grid", dict.getModuleGist("FILTD").getKeywords());
		assertEquals("Smooths a grid", dict.getModuleGist("FILTD").getShortDesc());

		// Changing the category moves the gist and its module to the other chapter; the keywords
		// stay, and the module keeps its link to the dictionary.
		ProgramStart.onEdt(() -> category.setSelectedItem("Statistics"));
		assertSame(dict.getChapter(null, "Statistics"), dict.getChapterOfModule("FILTD"));
		assertEquals("smooth, grid", dict.getModuleGist("FILTD").getKeywords());
		assertSame(module, dict.getModule("FILTD"));
		assertSame(dict, module.getDict());
		// Looks up the FILTD row in the tree; the result is unused.
		row(tree(), "FILTD");

		// an edit still in its field is kept when another entry is selected
		select("FILTD");
		// The text is changed without a focus loss; selecting another entry must still store it.
		ProgramStart.onEdt(() -> keywords.setText("smooth"));
		select("STATA");
		assertEquals("smooth", dict.getModuleGist("FILTD").getKeywords());
	}

	/**
	 * D6: Add puts a named entry into the selected chapter; Delete removes an entry, or a chapter
	 * with its entries and their open module views.
	 */
	@Test
	public void addAndDeleteEntries() throws Exception {
		AbstractButton add = button(explorer, "Add");
		AbstractButton delete = button(explorer, "Delete");
		select("Filtering");
		// Add asks for the module name in an input dialog; the answer gives NEWMA, which goes into
		// the selected chapter.
		click(add, input("NEWMA"));
		assertSame(dict.getChapter(null, "Filtering"), dict.getChapterOfModule("NEWMA"));
		row(tree(), "NEWMA");
		assertTrue(explorer.isModified());

		select("FILTB");
		// After the entry is deleted, the selection falls on the remaining entry, FILTA.
		ProgramStart.onEdt(delete::doClick);
		assertNull(dict.getModuleGist("FILTB"));
		assertEquals("FILTA", tree().getSelectionPath().getLastPathComponent().toString());

		// The double-click opens a module view for STATA, so the chapter delete below must close
		// it.
		doubleClick("STATA");
		assertTrue(moduleViews(fmain).contains("STATA"));
		select("Statistics");
		ProgramStart.onEdt(delete::doClick);
		assertFalse(dict.getChapters().contains(dict.getChapter(null, "Statistics")));
		assertNull(dict.getModuleGist("STATA"));
		assertFalse(moduleViews(fmain).contains("STATA"));
		tab("ALPHABETICAL");
		// After the chapter goes, no row in the alphabetical tree may start with "S", so neither
		// the entry nor its letter remains.
		for (int i = 0; i < tree().getRowCount(); i++)
			assertFalse(tree().getPathForRow(i).getLastPathComponent().toString().startsWith("S"));
	}

	/** The answer to an input dialog that gives the text. */
	private static Answer<JOptionPane> input(String text) {
		// Sets the typed text, then the OK value, so the pane returns as if OK had been pressed
		// with that text.
		return new Answer<JOptionPane>(JOptionPane.class, pane -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/**
	 * D6: Update at the root of the Categories tree adds a chapter with the name asked for and an
	 * id of its own, which a save keeps; Cancel, or a name that is taken or empty, adds none.
	 */
	@Test
	public void addChapter() throws Exception {
		AbstractButton update = button(explorer, "Update");
		int chapters = dict.getChapters().size();
		// A null text selects the tree's root, where Update adds a chapter.
		select(null);
		// Cancel, a name already taken ("Statistics") and an empty name must each leave the
		// chapter count and the modified flag unchanged.
		click(update, JOptionPane.CANCEL_OPTION);
		click(update, input("Statistics"));
		click(update, input(""));
		assertEquals(chapters, dict.getChapters().size());
		assertFalse(explorer.isModified());

		click(update, input("Gridding"));
		assertEquals("Gridding", tree().getSelectionPath().getLastPathComponent().toString());
		assertTrue(explorer.isModified());
		// The new chapter took the selection, so the root is selected again before the second add.
		select(null);
		click(update, input("Mapping"));
		assertEquals(chapters + 2, dict.getChapters().size());
		String id = dict.getChapter(null, "Gridding").getId();
		// Each new chapter gets its own id; after a save through the Save action, the reloaded
		// dictionary must have the same id under the same name.
		assertNotEquals(id, dict.getChapter(null, "Mapping").getId());
		click(button(fmain.getContentPane(), fmain.getActSave()));
		assertEquals(id, DtBaseDictionary.load(dir.getPath(), false, false).getChapter(null, "Gridding").getId());
	}

	/**
	 * D6: an entry without a module file is deleted also when the click that selected it came
	 * right after a chapter rename (whose reselection leaves the next selection unhandled).
	 */
	@Test
	public void deleteEntryWithoutFileAfterChapterRename() throws Exception {
		select("Filtering");
		// Renaming the chapter reselects it, which is the situation in which the next selection
		// had to be handled for the delete to work.
		ProgramStart.onEdt(() -> explorer.getPanelChapterProperties().getDpHelp().getEHelpName().setText("Filters"));
		select("FILTB");
		ProgramStart.onEdt(button(explorer, "Delete")::doClick);
		assertNull(dict.getModuleGist("FILTB"));
		for (int i = 0; i < tree().getRowCount(); i++)
			assertFalse(tree().getPathForRow(i).getLastPathComponent().toString().equals("FILTB"));
	}

	/**
	 * D7: Update writes the chapter, the keywords and the short help of the entry into its module
	 * file; an entry without a file only gets a message.
	 */
	@Test
	public void updateModuleFile() throws Exception {
		// The gist is changed directly in the model, so only Update can carry these values into
		// the module file.
		DtModuleGist gist = dict.getModuleGist("FILTA");
		gist.setKeywords("smooth,grid");
		gist.setShortDesc("Smooths a grid");
		AbstractButton update = button(explorer, "Update");
		select("FILTA");
		// the question closed without an answer leaves the file as it was
		click(update, JOptionPane.CLOSED_OPTION);
		assertNull(DtModule.load(new File(dir, "FILTA.xml").getPath(), null).getKeywordset());
		// click returns the messages of the dialogs it answered; the question names the module's
		// file path.
		List<Object> question = click(update, JOptionPane.YES_OPTION);
		assertTrue(question.get(0).toString().startsWith("the file " + dict.getModule("FILTA").getModulePath() + " will"));
		DtModule saved = DtModule.load(new File(dir, "FILTA.xml").getPath(), null);
		assertEquals("Filtering", saved.getCategory());
		assertEquals(Arrays.asList("smooth", "grid"), saved.getKeywordset().getKeyword());
		// The update writes the chapter name as the category, splits the keywords at commas into a
		// list, and puts the short help into the native description.
		assertEquals("Smooths a grid", ((DtNativeDescription) saved.getDescription()).getShorthelp());

		select("FILTB");
		// For an entry without a file, Update shows a single message and creates no file.
		List<Object> messages = click(update, JOptionPane.OK_OPTION);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).toString().startsWith("No xml file found for module FILTB"));
		assertFalse(new File(dir, "FILTB.xml").exists());
	}

	/**
	 * D8: a double-click opens the module in a module view, once; Enter opens a library; a
	 * double-click on a chapter folds it.
	 */
	@Test
	public void openModules() throws Exception {
		doubleClick("FILTA");
		assertSame(dict.getModule("FILTA"), fmain.getSelectedModulePanel().getModule());
		showDictionary();
		// A second double-click on the same entry brings back its view instead of opening another,
		// so the view list holds FILTA once.
		doubleClick("FILTA");
		assertEquals(Collections.singletonList("FILTA"), moduleViews(fmain));

		showDictionary();
		tab("LIBRARIES");
		select("AB");
		// Enter on a library row opens it as a module view.
		press(tree(), KeyEvent.VK_ENTER);
		assertSame(dict.getLibrary("LIBAB"), fmain.getSelectedModulePanel().getModule());

		showDictionary();
		tab("CATEGORIES");
		// The path is taken while the chapter is expanded, so the check below is made on the same
		// row after the double-click.
		TreePath chapter = row(tree(), "Statistics");
		doubleClick("Statistics");
		assertFalse(tree().isExpanded(chapter));
	}

	/**
	 * K1: Tasks › Check dictionary lists the entry without a module file; Refresh after the entry
	 * is gone lists no row of it.
	 */
	@Test
	public void checkDictionary() throws Exception {
		click(menuItem(fmain.getJMenuBar(), "TASKS", "CHECK_DICTIONARY"));
		CheckDictDialog check = ProgramStart.await(CheckDictDialog.class);
		JXTable table = ProgramStart.find(check, JXTable.class);
		// Close is enabled only when the check ends; the empty event job that follows lets the
		// rows queued by the check reach the table before it is read.
		ProgramStart.waitFor("the check to end", () -> button(check, Translator.translateJobEditor("CLOSE")).isEnabled());
		ProgramStart.onEdt(() -> {
		});
		int rows = table.getRowCount();
		assertTrue(IntStream.range(0, rows).anyMatch(i -> table.getValueAt(i, 0) == DtErrorType.MODULE_FILE_NOT_FOUND));
		// The FILTB gist is taken out of its chapter directly in the model, so only Refresh can
		// update the table.
		dict.getChapter(null, "Filtering").getModules().remove(dict.getModuleGist("FILTB"));
		click(button(check, Translator.translateJobEditor("REFRESH")));
		// Refresh reruns the check: exactly one row fewer, and no missing-file row left.
		assertEquals(rows - 1, table.getRowCount());
		assertTrue(IntStream.range(0, rows - 1).noneMatch(i -> table.getValueAt(i, 0) == DtErrorType.MODULE_FILE_NOT_FOUND));
	}

	// ---------------------------------------------------------------- the rules

	/** A chapter name must not be empty (2) nor taken in the language (4). */
	@Test
	public void chapterNameCheck() {
		// The codes are 2 for an empty name, 4 for a name another chapter has, and 1 for a free
		// name.
		assertEquals(2, explorer.checkChapterNameForAccuracy(""));
		assertEquals(4, explorer.checkChapterNameForAccuracy("Statistics"));
		assertEquals(1, explorer.checkChapterNameForAccuracy("Gridding"));
	}

	/**
	 * A module name is five characters, a capital then capitals or digits, or "ELSE"; with a
	 * dictionary open no entry may have it, without one any right name is free.
	 */
	@Test
	public void moduleNameCheck() throws Exception {
		// Four characters is too short and six too long; a digit first, or a hyphen anywhere, is
		// rejected; "ELSE" passes although it has four characters.
		assertEquals(NameState.NAME_IS_TOO_SHORT, fmain.checkModuleNameForAccuracy("FILT"));
		assertEquals(NameState.NAME_IS_TOO_LONG, fmain.checkModuleNameForAccuracy("FILTER"));
		assertEquals(NameState.NAME_HAS_WRONG_FIRST_CHARACTER, fmain.checkModuleNameForAccuracy("1FILT"));
		assertEquals(NameState.NAME_HAS_WRONG_CHARACTER, fmain.checkModuleNameForAccuracy("FIL-A"));
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("ELSE"));
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("GRID1"));
		// STATA is a correct name but already an entry of the open dictionary.
		assertEquals(NameState.NAME_IS_NOT_UNIQUE, fmain.checkModuleNameForAccuracy("STATA"));

		// File › New › Module leaves the main window without a dictionary, so uniqueness is not
		// checked and STATA is correct.
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "MODULE"));
		assertNull(fmain.getDictionary());
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("STATA"));
	}
}
