package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtChapterIconInfo;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.gui.resources.JobEditorResourceManager;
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

	private final List<Window> before = new ArrayList<Window>();
	private File dir;
	private FMain fmain;
	private DictExplorer explorer;
	private DtBaseDictionary dict;

	/**
	 * Opens a saved dictionary: Filtering (FILTA with its file, FILTB without one), Statistics
	 * (STATA) and the library LIBAB.
	 */
	@Before
	public void openDictionary() throws Exception {
		before.addAll(Arrays.asList(Window.getWindows()));
		dir = tmp.newFolder();
		DtBaseDictionary saved = new DtBaseDictionary("2", new GregorianCalendar(), null);
		DtChapter libraries = new DtChapter("chaplib", "Libraries");
		libraries.setLibrary(true);
		saved.addChapter(libraries);
		DtChapter filtering = new DtChapter("ch1", "Filtering");
		saved.addChapter(filtering);
		DtChapter statistics = new DtChapter("ch2", "Statistics");
		saved.addChapter(statistics);
		saved.addModule(module("FILTA"), filtering);
		saved.addModule(new DtModuleGist("FILTB", "median", false, ""), filtering);
		saved.addModule(module("STATA"), statistics);
		saved.addModule(module("LIBAB"), libraries);
		saved.save(dir.getPath(), true);
		fmain = ProgramStart.start(new File(dir, DtBaseDictionary.DICT_FILE).getPath());
		explorer = fmain.getSelectedDictionaryPanel();
		dict = explorer.getDictionary();
	}

	@After
	public void dispose() throws Exception {
		ProgramStart.onEdt(() -> {
			for (Window window : Window.getWindows())
				if (!before.contains(window))
					window.dispose();
		});
	}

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
		ProgramStart.onEdt(() -> explorer.getDictTabs().setSelectedTab(Translator.translateJobEditor(key)));
	}

	/** The path of the row showing the text (as the tree draws it), all rows expanded. */
	private static TreePath row(JTree tree, String text) {
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		for (int i = 0; i < tree.getRowCount(); i++) {
			Object node = tree.getPathForRow(i).getLastPathComponent();
			if (tree.convertValueToText(node, false, false, false, i, false).equals(text))
				return tree.getPathForRow(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** Selects the row of the current tree as a click on it does. */
	private void select(String text) throws Exception {
		ProgramStart.onEdt(() -> tree().setSelectionPath(row(tree(), text)));
	}

	/** Double-clicks the row of the current tree. */
	private void doubleClick(String text) throws Exception {
		ProgramStart.onEdt(() -> {
			Rectangle r = tree().getPathBounds(row(tree(), text));
			for (int count = 1; count <= 2; count++)
				tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
		});
	}

	private void press(Component c, int key) throws Exception {
		ProgramStart.onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
		ProgramStart.onEdt(() -> {
		});
	}

	/** Tells the field's focus listeners that it lost the focus (the window may have none to move). */
	private static void loseFocus(Component c) {
		for (FocusListener l : c.getFocusListeners())
			l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	/** Brings the dictionary view to the front, as View › Next does. */
	private void showDictionary() throws Exception {
		ProgramStart.onEdt(() -> {
			while (fmain.getSelectedComponent() != explorer)
				fmain.showNextView();
		});
	}

	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The field that follows the label with the text. */
	private static Component field(Container container, String label) {
		for (JLabel l : all(container, JLabel.class))
			if (label.equals(l.getText())) {
				Container parent = l.getParent();
				Component c = parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(l) + 1);
				return c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : c;
			}
		throw new AssertionError("no field " + label);
	}

	private static JButton button(Container container, String text) {
		for (JButton b : all(container, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	private static JMenuItem menuItem(MenuElement menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem found = menuItem(e, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The ids of the modules shown in module views. */
	private List<String> moduleViews() {
		List<String> ids = new ArrayList<String>();
		for (FMain.ModuleEditorView view : fmain.getRootViews())
			if (view.getComponent() instanceof ModulePanel)
				ids.add(((ModulePanel) view.getComponent()).getModule().getId());
		return ids;
	}

	/**
	 * Runs the code on the event thread; each dialog it opens gets the next answer, in turn, given
	 * the first component of the answer's kind in it (or the dialog itself).
	 */
	@SafeVarargs
	private static void run(Runnable code, Answer<?>... answers) throws Exception {
		answered.clear();
		Thread thread = new Thread(() -> {
			for (Answer<?> answer : answers)
				answer.await();
		});
		thread.start();
		ProgramStart.onEdt(code);
		thread.join(10000);
		ProgramStart.onEdt(() -> {
		});
		assertFalse("a dialog was not answered", thread.isAlive());
	}

	private static final Set<Component> answered = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());

	private static final class Answer<T extends Component> {
		private final Class<T> kind;
		private final Consumer<T> action;

		Answer(Class<T> kind, Consumer<T> action) {
			this.kind = kind;
			this.action = action;
		}

		void await() {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof Dialog) || !w.isShowing())
						continue;
					List<T> found = kind.isInstance(w) ? Arrays.asList(kind.cast(w)) : all(w, kind);
					if (!found.isEmpty() && answered.add(found.get(0))) {
						EventQueue.invokeLater(() -> action.accept(found.get(0)));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Answers an option pane with the value, keeping its message. */
	private static Answer<JOptionPane> option(Object value, List<Object> messages) {
		return new Answer<JOptionPane>(JOptionPane.class, pane -> {
			messages.add(pane.getMessage());
			pane.setValue(value);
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
		select("Dictionary");
		press(tree(), KeyEvent.VK_LEFT);
		assertTrue(tree().isExpanded(0));

		tab("ALPHABETICAL");
		select("S");
		assertEquals("STATA", tree().getSelectionPath().getLastPathComponent().toString());
		assertSame(dict.getModule("STATA"), explorer.getPanelModuleProperties().getDtObject());

		tab("LIBRARIES");
		assertEquals("Import Library...", fmain.getMiFileImport().getText());
		select("Libraries");
		assertSame(dict.getLibrariesChapter(), explorer.getPanelChapterProperties().getCurrChap());
		assertFalse(explorer.getPanelChapterProperties().getDpHelp().getEHelpName().isEnabled());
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
		ProgramStart.onEdt(() -> menuItem(fmain.getJMenuBar(), Translator.translateJobEditor("DICTIONARY") + "...").doClick());
		explorer = fmain.getSelectedDictionaryPanel();
		DtBaseDictionary created = explorer.getDictionary();
		assertFalse(dict == created);
		assertEquals(ShowMode.DICTIONARY_PANEL_SHOWED, explorer.whatPanelShowed());
		int level = Integer.parseInt(created.getLevel()) + 1;
		ProgramStart.onEdt(() -> {
			Container panel = explorer.getPanelDictProperties();
			((JSpinner) field(panel, "Level:")).setValue(level);
			((JTextField) field(panel, "Version:")).setText("1.2");
			loseFocus(field(panel, "Version:"));
			((JTextField) field(panel, "Author:")).setText("Anna");
			loseFocus(field(panel, "Author:"));
		});
		assertEquals(String.valueOf(level), created.getLevel());
		assertEquals("1.2", created.getVersion());
		assertEquals("Anna", created.getAuthor());
		assertTrue(explorer.isModified());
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
		ProgramStart.onEdt(() -> name.setText("Statistics"));
		assertFalse(fmain.isNameCorrect());
		assertFalse(tree().isEnabled());
		select("STATA");
		assertEquals("Filtering", tree().getSelectionPath().getLastPathComponent().toString());
		assertEquals("Filtering", chapter.getName());

		ProgramStart.onEdt(() -> name.setText("Filters"));
		assertTrue(fmain.isNameCorrect());
		assertTrue(tree().isEnabled());
		assertSame(chapter, dict.getChapter(null, "Filters"));
		assertEquals("Filters", tree().getSelectionPath().getLastPathComponent().toString());

		// a click on the oval's picture selects its button
		ProgramStart.onEdt(() -> {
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
		ImageIO.write(image, "png", new File(resources, "sun.png"));
		File outside = new File(tmp.newFolder(), "sun.png");
		ImageIO.write(image, "png", outside);
		DtChapter chapter = dict.getChapter(null, "Filtering");
		select("Filtering");
		JComboBox<?> combo = explorer.getPanelChapterProperties().getComboBoxChapIcon();
		Runnable open = () -> combo.dispatchEvent(new MouseEvent(combo, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1));

		run(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			for (JToggleButton b : all(dlg.getContentPane(), JToggleButton.class))
				if ("sun.png".equals(((ImageToggleButton) b).getPath()))
					b.setSelected(true);
			button(dlg.getContentPane(), "Choose").doClick();
		}));
		assertEquals("sun.png", chapter.getIcon().getIconFile());
		assertNotNull(chapter.getIcon().getIcon());
		assertTrue(explorer.isModified());

		run(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			button(dlg.getContentPane(), "Add").doClick();
			EventQueue.invokeLater(() -> button(dlg.getContentPane(), "Choose").doClick());
		}), new Answer<JFileChooser>(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(outside);
			chooser.approveSelection();
		}));
		assertTrue(new File(resources, "sun1.png").isFile());
		assertEquals("sun1.png", chapter.getIcon().getIconFile());
		assertEquals(3, combo.getItemCount());

		run(open, new Answer<ChoiceOfChapIconDlg>(ChoiceOfChapIconDlg.class, dlg -> {
			for (JToggleButton b : all(dlg.getContentPane(), JToggleButton.class))
				if ("sun.png".equals(((ImageToggleButton) b).getPath()))
					b.setSelected(true);
			button(dlg.getContentPane(), "Delete").doClick();
			button(dlg.getContentPane(), "Choose").doClick();
		}));
		assertFalse(new File(resources, "sun.png").exists());
		assertEquals(2, combo.getItemCount());

		ProgramStart.onEdt(() -> menuItem(fmain.getJMenuBar(), Translator.translateJobEditor("DICTIONARY") + "...").doClick());
		explorer = fmain.getSelectedDictionaryPanel();
		tab("LIBRARIES");
		select("Libraries");
		JComboBox<?> unsaved = explorer.getPanelChapterProperties().getComboBoxChapIcon();
		ProgramStart.onEdt(() -> unsaved.dispatchEvent(new MouseEvent(unsaved, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1)));
		BorderLayout layout = (BorderLayout) fmain.getContentPane().getLayout();
		assertTrue(((JLabel) layout.getLayoutComponent(BorderLayout.SOUTH)).getText().contains("dictionary is not saved"));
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
		JComboBox<?> category = (JComboBox<?>) field(panel, Translator.translateJobEditor("CATEGORY") + ":");
		JTextArea keywords = (JTextArea) field(panel, Translator.translateJobEditor("KEYWORDS") + ":");
		assertTrue(category.isShowing());
		assertTrue(keywords.isShowing());
		assertEquals("Filtering", category.getSelectedItem());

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

		ProgramStart.onEdt(() -> category.setSelectedItem("Statistics"));
		assertSame(dict.getChapter(null, "Statistics"), dict.getChapterOfModule("FILTD"));
		assertEquals("smooth, grid", dict.getModuleGist("FILTD").getKeywords());
		assertSame(module, dict.getModule("FILTD"));
		assertSame(dict, module.getDict());
		row(tree(), "FILTD");
	}

	/**
	 * D6: Add puts a named entry into the selected chapter; Delete removes an entry, or a chapter
	 * with its entries and their open module views.
	 */
	@Test
	public void addAndDeleteEntries() throws Exception {
		JButton add = button(explorer, "Add");
		JButton delete = button(explorer, "Delete");
		select("Filtering");
		run(add::doClick, new Answer<JOptionPane>(JOptionPane.class, pane -> {
			pane.setInputValue("NEWMA");
			pane.setValue(JOptionPane.OK_OPTION);
		}));
		assertSame(dict.getChapter(null, "Filtering"), dict.getChapterOfModule("NEWMA"));
		row(tree(), "NEWMA");
		assertTrue(explorer.isModified());

		select("FILTB");
		ProgramStart.onEdt(delete::doClick);
		assertNull(dict.getModuleGist("FILTB"));
		assertEquals("FILTA", tree().getSelectionPath().getLastPathComponent().toString());

		doubleClick("STATA");
		assertTrue(moduleViews().contains("STATA"));
		select("Statistics");
		ProgramStart.onEdt(delete::doClick);
		assertFalse(dict.getChapters().contains(dict.getChapter(null, "Statistics")));
		assertNull(dict.getModuleGist("STATA"));
		assertFalse(moduleViews().contains("STATA"));
		tab("ALPHABETICAL");
		for (int i = 0; i < tree().getRowCount(); i++)
			assertFalse(tree().getPathForRow(i).getLastPathComponent().toString().startsWith("S"));
	}

	/**
	 * D6: an entry without a module file is deleted also when the click that selected it came
	 * right after a chapter rename (whose reselection leaves the next selection unhandled).
	 */
	@Test
	public void deleteEntryWithoutFileAfterChapterRename() throws Exception {
		select("Filtering");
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
		DtModuleGist gist = dict.getModuleGist("FILTA");
		gist.setKeywords("smooth,grid");
		gist.setShortDesc("Smooths a grid");
		JButton update = button(explorer, "Update");
		List<Object> messages = new ArrayList<Object>();
		select("FILTA");
		run(update::doClick, option(JOptionPane.YES_OPTION, messages));
		DtModule saved = DtModule.load(new File(dir, "FILTA.xml").getPath(), null);
		assertEquals("Filtering", saved.getCategory());
		assertEquals(Arrays.asList("smooth", "grid"), saved.getKeywordset().getKeyword());
		assertEquals("Smooths a grid", ((DtNativeDescription) saved.getDescription()).getShorthelp());

		messages.clear();
		select("FILTB");
		run(update::doClick, option(JOptionPane.OK_OPTION, messages));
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
		doubleClick("FILTA");
		assertEquals(Collections.singletonList("FILTA"), moduleViews());

		showDictionary();
		tab("LIBRARIES");
		select("AB");
		press(tree(), KeyEvent.VK_ENTER);
		assertSame(dict.getLibrary("LIBAB"), fmain.getSelectedModulePanel().getModule());

		showDictionary();
		tab("CATEGORIES");
		TreePath chapter = row(tree(), "Statistics");
		doubleClick("Statistics");
		assertFalse(tree().isExpanded(chapter));
	}

	// ---------------------------------------------------------------- the rules

	/** A chapter name must not be empty (2) nor taken in the language (4). */
	@Test
	public void chapterNameCheck() {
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
		assertEquals(NameState.NAME_IS_TOO_SHORT, fmain.checkModuleNameForAccuracy("FILT"));
		assertEquals(NameState.NAME_IS_TOO_LONG, fmain.checkModuleNameForAccuracy("FILTER"));
		assertEquals(NameState.NAME_HAS_WRONG_FIRST_CHARACTER, fmain.checkModuleNameForAccuracy("1FILT"));
		assertEquals(NameState.NAME_HAS_WRONG_CHARACTER, fmain.checkModuleNameForAccuracy("FIL-A"));
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("ELSE"));
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("GRID1"));
		assertEquals(NameState.NAME_IS_NOT_UNIQUE, fmain.checkModuleNameForAccuracy("STATA"));

		ProgramStart.onEdt(() -> menuItem(fmain.getJMenuBar(), Translator.translateJobEditor("MODULE") + "...").doClick());
		assertNull(fmain.getDictionary());
		assertEquals(NameState.NAME_CORRECT, fmain.checkModuleNameForAccuracy("STATA"));
	}
}
