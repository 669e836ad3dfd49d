/*
 * Drives the main window through ProgramStart and checks what the shell does with a settings file,
 * its menus, its key bindings and File › New. Each test starts the program with
 * ProgramStart.start, sometimes after writeSettings has filled the settings file or moduleFile has
 * saved modules into the temporary folder, and the Cleanup rule wraps every test. Dialogs the
 * window raises are answered through answering or click with an Answer, which also hand back what
 * the dialogs showed. The lookups mainToolbar and gridButton walk the live component tree, so they
 * see the window as it is after each click.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.answering;
import static ru.dorroria.xmod.gui.ProgramStart.click;
import static ru.dorroria.xmod.gui.ProgramStart.find;
import static ru.dorroria.xmod.gui.ProgramStart.forgetSettings;
import static ru.dorroria.xmod.gui.ProgramStart.menuItem;
import static ru.dorroria.xmod.gui.ProgramStart.onEdt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.infonode.docking.TabWindow;
import net.infonode.docking.SplitWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModule;
import ru.dorroria.gui.AboutPanel;
import ru.dorroria.util.JXRootWindow;
import ru.dorroria.xmod.gui.ProgramStart.Answer;
import ru.sovfransgeo.utils.Translator;

/**
 * The shell of the main window as the program's start opens it: the settings it reads and
 * writes, the About box, the View menu, the keys between views, and File › New.
 */
public class ShellTest {

	/**
	 * Holds the module files the tests save; JUnit creates a new folder for each test and deletes
	 * it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The file the program reads its settings from at start. Tests write it before start and read
	 * it back after exit.
	 */
	private final File settings = ProgramStart.settingsFile();

	/**
	 * Window of the running test, set from ProgramStart.start; press, mainToolbar and gridButton
	 * read it, so they work only after start.
	 */
	private FMain fmain;

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/**
	 * Writes a whole settings document: the MESettings root element with the attributes spliced in
	 * as given (they must already be quoted XML), then one previousPath element per path, in
	 * argument order.
	 */
	private void writeSettings(String attributes, String... previousPaths) throws Exception {
		// UTF-8 here matches the encoding named in the XML declaration written on the next line.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(settings), "UTF-8")) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MESettings " + attributes + ">\n");
			// In the first test the order older, last comes back in the Reopen menu as last,
			// older.
			for (String path : previousPaths)
				out.write("<previousPath>" + path + "</previousPath>\n");
			out.write("</MESettings>\n");
		}
	}

	/**
	 * Saves a fresh module with the given id and the current date as id.xml in the temporary
	 * folder and returns its path; for example "LASTM" gives <folder>/LASTM.xml, which a test can
	 * start the program on or name in the settings.
	 */
	private String moduleFile(String id) throws Exception {
		DtModule module = new DtModule();
		module.setId(id);
		module.setDate(new GregorianCalendar());
		String path = new File(folder.getRoot(), id + ".xml").getPath();
		module.save(path);
		return path;
	}

	/** Presses the key on the main window the way Swing hands it to the window's key bindings. */
	private void press(int keyCode, int modifiers) throws Exception {
		// Runs on the event thread and hands the event straight to the key bindings of the root
		// pane and its window, so no component needs keyboard focus; the character is undefined,
		// as for a key press.
		onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(fmain.getRootPane(), KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * Returns the BorderLayout constraint the component was added with, such as "North"; a parent
	 * with any other layout fails the cast with a ClassCastException.
	 */
	private static String placeOf(Component component) {
		return (String) ((BorderLayout) component.getParent().getLayout()).getConstraints(component);
	}

	private JToolBar mainToolbar() {
		return mainToolbar(fmain.getContentPane());
	}

	/**
	 * Depth-first search for the first JToolBar that is not the ParButtonsPanel palette, which is
	 * a toolbar too. Returns null when the tree holds none.
	 */
	private static JToolBar mainToolbar(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JToolBar && !(child instanceof ParButtonsPanel))
				return (JToolBar) child;
			// A child whose subtree holds a toolbar is searched a second time to return it, so the
			// first match in tree order always wins.
			if (child instanceof Container && mainToolbar((Container) child) != null)
				return mainToolbar((Container) child);
		}
		return null;
	}

	/**
	 * The toolbar toggle whose action is ShowGrid_Action; the tests read the grid setting from its
	 * selection.
	 */
	private JToggleButton gridButton() {
		for (Component button : mainToolbar().getComponents())
			if (button instanceof JToggleButton && ((JToggleButton) button).getAction() instanceof ShowGrid_Action)
				return (JToggleButton) button;
		// Fails the test, since every window start should put this button on the toolbar.
		throw new AssertionError("no grid button");
	}

	@Test
	public void startShowsTheWindowWithTheSavedSettings() throws Exception {
		// LASTM is a real saved module; OLDER.xml is only a path in the recent list and is never
		// created.
		String last = moduleFile("LASTM");
		String older = new File(folder.getRoot(), "OLDER.xml").getPath();
		// Bounds 20,10,500,400 come back as the frame's Rectangle. Orientation 0 is
		// JToolBar.HORIZONTAL and the position is the BorderLayout constraint "North".
		writeSettings("path=\"" + last + "\" grid=\"false\" main_x=\"20\" main_y=\"10\" main_width=\"500\""
				+ " main_height=\"400\" toolbar-position=\"North\" toolbar-orientation=\"0\"", older, last);
		fmain = ProgramStart.start();

		List<String> menus = new ArrayList<String>();
		for (Component menu : fmain.getJMenuBar().getComponents())
			if (menu instanceof JMenu)
				menus.add(((JMenu) menu).getText());
		// Menu titles pass through Translator, so the expected order holds for whatever language
		// table is loaded.
		assertEquals(Arrays.asList(Translator.translateJobEditor("FILE"), Translator.translateJobEditor("EDIT"),
				Translator.translateJobEditor("VIEW"), Translator.translateJobEditor("TASKS"),
				Translator.translateJobEditor("HELP")), menus);
		assertTrue(mainToolbar().isShowing());
		assertTrue(find(fmain.getContentPane(), JXRootWindow.class).isShowing());
		// The status bar is whatever component fills the SOUTH slot of the content pane's
		// BorderLayout.
		JLabel status = (JLabel) ((BorderLayout) fmain.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		assertTrue(status.isShowing());

		// the saved settings: bounds, grid, palette place, recent files (newest first) and the last path reopened
		assertEquals(new Rectangle(20, 10, 500, 400), fmain.getBounds());
		assertFalse(gridButton().isSelected());
		ParButtonsPanel palette = fmain.getParButtonsPanel();
		assertTrue(palette.isShowing());
		assertEquals(BorderLayout.NORTH, placeOf(palette));
		assertEquals(JToolBar.HORIZONTAL, palette.getOrientation());
		// Recent paths end up newest first: the last path in the file is entry 0.
		JMenu reopen = (JMenu) menuItem(fmain.getJMenuBar(), "FILE", "REOPEN");
		assertEquals(2, reopen.getMenuComponentCount());
		assertEquals(new File(last).getName(), ((AbstractButton) reopen.getMenuComponent(0)).getText());
		assertEquals(new File(older).getName(), ((AbstractButton) reopen.getMenuComponent(1)).getText());
		// The settings' path attribute is reopened at start, which makes LASTM the current module.
		assertEquals("LASTM", fmain.getCurrentModule().getId());
		assertEquals(last, fmain.getLoadedFilePath());
	}

	@Test
	public void startWithoutSettingsKeepsTheDefaults() throws Exception {
		// Each value is compared with a fresh MESettings rather than with literals, so changing a
		// default does not break the test.
		fmain = ProgramStart.start();
		MESettings defaults = new MESettings();
		assertEquals(defaults.isGridShowed(), gridButton().isSelected());
		assertEquals(defaults.getToolbarPosition(), placeOf(fmain.getParButtonsPanel()));
		assertEquals(defaults.getToolbarOrientation(), fmain.getParButtonsPanel().getOrientation());
		JMenu reopen = (JMenu) menuItem(fmain.getJMenuBar(), "FILE", "REOPEN");
		// With no recent paths, the Reopen menu holds a single disabled entry.
		assertEquals(1, reopen.getMenuComponentCount());
		assertFalse(reopen.getMenuComponent(0).isEnabled());
		assertNull(fmain.getSelectedComponent());
		JLabel status = (JLabel) ((BorderLayout) fmain.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		assertEquals(" Welcome to " + FMain.PROGRAM_TITLE + "!", status.getText());
	}

	/** Refuses System.exit and keeps its status, so the test JVM outlives File › Exit. */
	private static final class NoExit extends SecurityManager {
		/**
		 * Null until System.exit is called; it then holds the status that was asked for.
		 */
		Integer status;

		/**
		 * Every other permission is allowed, so installing this manager changes nothing but exit.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// The exception unwinds out of System.exit back into the caller, which catches it
			// around the Exit click.
			throw new SecurityException("exit refused by the test");
		}
	}

	@Test
	public void exitAsksAboutUnsavedViewsThenSavesTheSettings() throws Exception {
		// Both modules are opened at start. EXITB is the one selected, and it is the path the
		// settings must hold afterwards.
		String module = moduleFile("EXITM"), selected = moduleFile("EXITB");
		String older = new File(folder.getRoot(), "OLDER.xml").getPath();
		// Orientation 1 is JToolBar.VERTICAL. West and vertical must survive the round trip, and
		// older must remain the only recent path.
		writeSettings("path=\"\" grid=\"true\" toolbar-position=\"West\" toolbar-orientation=\"1\"", older);
		fmain = ProgramStart.start(module, selected);
		// With the file gone, the test can prove that Cancel writes nothing and that Exit writes a
		// new file.
		settings.delete();
		onEdt(() -> {
			// Every view is marked modified with a changed author, so each one is asked about and
			// the saved file shows "edited".
			for (FMain.ModuleEditorView view : fmain.getRootViews()) {
				((ModulePanel) view.getComponent()).getModule().setAuthor("edited");
				((ModulePanel) view.getComponent()).setModifiedStatus(true);
			}
			fmain.setBounds(30, 20, 600, 450);
		});
		click(gridButton());
		// Kept so it can be compared with the saved setting after one toggle of the grid.
		final boolean grid = gridButton().isSelected();

		// closing the window asks about the modified module; Cancel keeps the program and saves nothing
		String message = String.format(Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_MODULE"), "EXITM");
		// answering runs the action and answers each dialog in turn with the given options,
		// returning the messages shown. Cancel answers the first one.
		List<Object> question = answering(() -> onEdt(() -> fmain.dispatchEvent(new WindowEvent(fmain, WindowEvent.WINDOW_CLOSING))),
				JOptionPane.CANCEL_OPTION);
		assertEquals(message, question.get(0));
		assertFalse(settings.exists());
		assertTrue(fmain.isDisplayable());

		// File › Exit, Yes saves the module asked about, No leaves the next one: the settings are
		// saved, then the program exits with 0
		NoExit noExit = new NoExit();
		// The manager is installed only around File › Exit, so the test JVM survives the exit
		// call.
		System.setSecurityManager(noExit);
		try {
			final AbstractButton exit = menuItem(fmain.getJMenuBar(), "FILE", "EXIT");
			question = answering(() -> onEdt(() -> {
				try {
					// System.exit throws from inside the action. Catching it lets the event-thread
					// task finish normally.
					exit.doClick();
				} catch (SecurityException refused) {
				}
			}), JOptionPane.YES_OPTION, JOptionPane.NO_OPTION);
		} finally {
			// Removed in finally so the manager never outlives this test, even when the click
			// fails.
			System.setSecurityManager(null);
		}
		// Questions come in view order, EXITM then EXITB. Yes saved EXITM with its new author; No
		// left EXITB on disk without one.
		assertEquals(Arrays.asList(message, String.format(Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_MODULE"), "EXITB")), question);
		assertEquals("edited", DtModule.load(module, null).getAuthor());
		assertNull(DtModule.load(selected, null).getAuthor());
		assertEquals(Integer.valueOf(0), noExit.status);
		// forgetSettings makes the next getInstance and load read the new file instead of the
		// values still in memory.
		forgetSettings();
		MESettings saved = MESettings.getInstance();
		saved.load();
		// Fetched again after load, so the assertions see the instance that load leaves.
		saved = MESettings.getInstance();
		assertEquals(new Rectangle(30, 20, 600, 450), saved.getFrameBounds());
		assertFalse(saved.isFrameMaximized());
		assertEquals(grid, saved.isGridShowed());
		assertEquals(BorderLayout.WEST, saved.getToolbarPosition());
		assertEquals(JToolBar.VERTICAL, saved.getToolbarOrientation());
		// The saved path is the selected view's file. The recent list keeps only older.
		assertEquals(selected, saved.getPath());
		assertEquals(Arrays.asList(older), saved.getPrevPaths());
	}

	@Test
	public void aboutBoxShowsTheAboutPanel() throws Exception {
		fmain = ProgramStart.start();
		// The Answer disposes the first Window that appears; click returns the windows it
		// answered, the About box first.
		List<Object> about = click(menuItem(fmain.getJMenuBar(), "HELP", "ABOUT"), new Answer<Window>(Window.class, Window::dispose));
		assertTrue(about.get(0) instanceof FMain_AboutBox);
		FMain_AboutBox box = (FMain_AboutBox) about.get(0);
		assertSame(fmain, box.getOwner());
		assertNotNull(find(box.getContentPane(), AboutPanel.class));
	}

	@Test
	public void viewMenuLaysOutFreezesAndHidesTheToolbars() throws Exception {
		// The palette starts North and horizontal, so moving it to East and vertical under Layout
		// › Default is visible.
		writeSettings("path=\"\" grid=\"true\" toolbar-position=\"North\" toolbar-orientation=\"0\"");
		fmain = ProgramStart.start();
		final JMenu view = (JMenu) menuItem(fmain.getJMenuBar(), "VIEW");
		final JMenu layout = (JMenu) menuItem(view, "LAYOUT");
		final JXRootWindow root = find(fmain.getContentPane(), JXRootWindow.class);
		AbstractButton freeze = menuItem(layout, "FREEZE");
		AbstractButton unfreeze = menuItem(layout, "UNFREEZE");

		// Freeze and Unfreeze are always enabled opposite to each other.
		assertTrue(freeze.isEnabled() && !unfreeze.isEnabled());
		click(freeze);
		assertTrue(!freeze.isEnabled() && unfreeze.isEnabled());
		// Freezing turns off closing and dragging in the docking root window's properties;
		// Unfreeze turns closing back on.
		assertFalse(root.getRootWindowProperties().getDockingWindowProperties().getCloseEnabled());
		assertFalse(root.getRootWindowProperties().getDockingWindowProperties().getDragEnabled());
		click(unfreeze);
		assertTrue(freeze.isEnabled() && !unfreeze.isEnabled());
		assertTrue(root.getRootWindowProperties().getDockingWindowProperties().getCloseEnabled());

		// View › Toolbar and View › Parameters hide and show the toolbar and the palette
		AbstractButton toolbar = menuItem(view, "TOOLBAR");
		AbstractButton parameters = menuItem(view, "PARAMETERS");
		click(toolbar);
		assertFalse(mainToolbar().isVisible());
		click(toolbar);
		assertTrue(mainToolbar().isVisible());
		// The palette stays hidden until Layout › Default shows it again.
		click(parameters);
		assertFalse(fmain.getParButtonsPanel().isVisible());

		// Layout › Default: the views in one tab window, the toolbar at the top, the palette East and vertical
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "DICTIONARY"));
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "DICTIONARY"));
		// The views are split by hand and the toolbar is hidden, so Default has a split, a hidden
		// toolbar and a hidden palette to restore.
		onEdt(() -> root.setWindow(new SplitWindow(true, fmain.getRootViews().get(0), fmain.getRootViews().get(1))));
		click(toolbar);
		click(menuItem(layout, "DEFAULT"));
		assertTrue(root.getWindow() instanceof TabWindow);
		assertEquals(2, root.getWindow().getChildWindowCount());
		assertTrue(mainToolbar().isVisible() && toolbar.isSelected());
		assertEquals(BorderLayout.NORTH, placeOf(mainToolbar()));
		assertEquals(JToolBar.HORIZONTAL, mainToolbar().getOrientation());
		ParButtonsPanel palette = fmain.getParButtonsPanel();
		assertTrue(palette.isVisible() && parameters.isSelected());
		assertEquals(BorderLayout.EAST, placeOf(palette));
		assertEquals(JToolBar.VERTICAL, palette.getOrientation());
	}

	@Test
	public void altArrowsSwitchViewsAndCtrlQClosesOne() throws Exception {
		// The views open as module, first, second, and the newest one is selected.
		fmain = ProgramStart.start();
		final JMenu fileNew = (JMenu) menuItem(fmain.getJMenuBar(), "FILE", "NEW");
		click(menuItem(fileNew, "MODULE"));
		click(menuItem(fileNew, "DICTIONARY"));
		click(menuItem(fileNew, "DICTIONARY"));
		Component module = fmain.getRootViews().get(0).getComponent();
		Component first = fmain.getRootViews().get(1).getComponent();
		Component second = fmain.getRootViews().get(2).getComponent();
		assertSame(second, fmain.getSelectedComponent());

		// Alt+Right steps forward and wraps: from second it goes to module. Then Right gives
		// first, Left gives module, and Left again wraps back to second.
		press(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK);
		assertSame(module, fmain.getSelectedComponent());
		// Only the selected tab's component is showing.
		assertTrue(module.isShowing() && !second.isShowing());
		press(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK);
		assertSame(first, fmain.getSelectedComponent());
		press(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
		assertSame(module, fmain.getSelectedComponent());
		press(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
		assertSame(second, fmain.getSelectedComponent());

		// Ctrl+Q closes the selected view; the selection moves to the view shown next, or to none
		press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, fmain.getRootViews().size());
		assertSame(module, fmain.getRootViews().get(0).getComponent());
		assertSame(first, fmain.getRootViews().get(1).getComponent());
		assertSame(first, fmain.getSelectedComponent());
		assertTrue(first.isShowing());

		// a modified module is asked about first: Cancel keeps it, No closes it
		press(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
		onEdt(() -> fmain.setModifiedStatus(true));
		// Cancel leaves both views. The question names the default new module id MODUL.
		List<Object> question = answering(() -> press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), JOptionPane.CANCEL_OPTION);
		assertEquals(String.format(Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_MODULE"), "MODUL"), question.get(0));
		assertEquals(2, fmain.getRootViews().size());
		// No closes the module without saving. The remaining dictionary's unsaved title becomes
		// the window title.
		answering(() -> press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), JOptionPane.NO_OPTION);
		assertSame(first, fmain.getSelectedComponent());
		assertEquals(FMain.PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_DICTIONARY_NOT_SAVED"), fmain.getTitle());
		// so is a modified dictionary: Cancel keeps it
		onEdt(() -> fmain.setModifiedStatus(true));
		answering(() -> press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), JOptionPane.CANCEL_OPTION);
		assertSame(first, fmain.getSelectedComponent());
		onEdt(() -> fmain.setModifiedStatus(false));
		// With the last view closed, nothing is selected and the title is the bare program title.
		press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
		assertNull(fmain.getSelectedComponent());
		assertEquals(FMain.PROGRAM_TITLE, fmain.getTitle());
	}

	@Test
	public void newDictionaryOpensADictionaryView() throws Exception {
		fmain = ProgramStart.start();
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "DICTIONARY"));
		assertEquals(1, fmain.getRootViews().size());
		assertTrue(fmain.getRootViews().get(0) instanceof FMain.ModuleEditorDictView);
		DictExplorer explorer = (DictExplorer) fmain.getSelectedComponent();
		DtBaseDictionary dictionary = explorer.getDictionary();
		// A new dictionary starts with exactly one chapter, the libraries chapter, which the
		// dictionary also returns as its libraries chapter.
		assertEquals(1, dictionary.getChapters().size());
		DtChapter libraries = dictionary.getChapters().get(0);
		assertTrue(libraries.isLibrary());
		assertSame(libraries, dictionary.getLibrariesChapter());
		assertEquals(FMain.PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_DICTIONARY_NOT_SAVED"), fmain.getTitle());
	}

	@Test
	public void newModuleOpensAModulePanel() throws Exception {
		fmain = ProgramStart.start();
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "MODULE"));
		assertEquals(1, fmain.getRootViews().size());
		assertTrue(fmain.getRootViews().get(0) instanceof FMain.PVRModuleView);
		ModulePanel panel = (ModulePanel) fmain.getSelectedComponent();
		// A new module gets the id MODUL, no dictionary explorer, an objects tree inside the
		// panel, and starts unmodified.
		assertEquals("MODUL", panel.getModule().getId());
		assertNull(panel.getDictExplorer());
		assertNotNull(panel.getObjectsExplorerTree());
		assertTrue(SwingUtilities.isDescendingFrom(panel.getObjectsExplorerTree(), panel));
		assertFalse(panel.isModified());
		// The check menu item is relabelled for a module.
		assertEquals(Translator.translateJobEditor("CHECK_MODULE") + "...", fmain.getMiCheckDict().getText());
		assertEquals(FMain.PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_MODULE_NOT_SAVED"), fmain.getTitle());
	}
}
