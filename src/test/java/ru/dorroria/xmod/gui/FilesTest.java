package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.click;
import static ru.dorroria.xmod.gui.ProgramStart.menuItem;
import static ru.dorroria.xmod.gui.ProgramStart.moduleViews;
import static ru.dorroria.xmod.gui.ProgramStart.prompt;
import static ru.dorroria.xmod.gui.ProgramStart.select;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtOption;
import ru.sovfransgeo.tango.modspec.ModuleSpecification;
import ru.sovfransgeo.utils.Translator;

/**
 * The file jobs of the File menu and the toolbar, run in the program: open, reopen, save, save as,
 * export and import of modules, libraries and dictionaries.
 */
public class FilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/** A saved module with one option, dated in the year 2000. */
	private static File module(File dir, String id, String category) throws Exception {
		DtModule module = new DtModule();
		module.setId(id);
		module.setName(null, id);
		module.setCategory(category);
		module.setDate(new GregorianCalendar(2000, 0, 1));
		DtOption option = new DtOption();
		module.addOption(0, option);
		option.generateId();
		File file = new File(dir, id + ".xml");
		module.save(file.getPath());
		return file;
	}

	/** A saved dictionary folder with the chapter Filters (FILTA, FILTB) and the library LIBAA. */
	private File dictionary() throws Exception {
		File dir = tmp.newFolder();
		DtBaseDictionary dict = new DtBaseDictionary("1", new GregorianCalendar(), "D");
		DtChapter filters = new DtChapter("filters", "Filters");
		DtChapter libs = new DtChapter("chaplib", "Libraries");
		libs.setLibrary(true);
		dict.addChapter(filters);
		dict.addChapter(libs);
		for (String id : new String[] { "FILTA", "FILTB", "LIBAA" })
			dict.addModule(DtModule.load(module(dir, id, "Filters").getPath(), null), id.startsWith("LIB") ? libs : filters);
		dict.save(dir.getPath(), false);
		return new File(dir, DtBaseDictionary.DICT_FILE);
	}

	/** The item of the File menu reached through the keys' items. */
	private static AbstractButton fileItem(FMain fmain, String... keys) {
		return menuItem(fmain.getJMenuBar().getMenu(0), keys);
	}

	private static JMenu reopenMenu(FMain fmain) {
		return (JMenu) fileItem(fmain, "REOPEN");
	}

	private static DictExplorer explorer(FMain fmain) {
		return fmain.getSelectedDictionaryPanel();
	}

	/** F4: the toolbar Open opens several module files at once, each in a module panel. */
	@Test
	public void openModulesFromTheToolbar() throws Exception {
		File a = module(tmp.getRoot(), "OPENA", "Filters"), b = module(tmp.getRoot(), "OPENB", "Filters");
		FMain fmain = ProgramStart.start();
		click(button(fmain.getContentPane(), fmain.getActOpen()), (Object) new File[] { a, b });

		List<String> views = moduleViews(fmain);
		assertEquals(Arrays.asList("OPENA", "OPENB"), views.subList(views.size() - 2, views.size()));
		assertEquals(b.getAbsolutePath(), fmain.getSelectedModulePanel().getModulePath());
	}

	/** F5: File › Open dictionary opens the dict.xml of a folder in a dictionary view. */
	@Test
	public void openDictionaryFromTheMenu() throws Exception {
		File dictFile = dictionary();
		FMain fmain = ProgramStart.start();
		click(fileItem(fmain, "OPEN_DICTIONARY"), dictFile);

		DtBaseDictionary dict = fmain.getDictionary();
		assertEquals(dictFile.getParent(), dict.getPath());
		assertNotNull(dict.getModuleGist("FILTA"));
		assertEquals(dictFile.getParent(), MESettings.getInstance().getPath());
	}

	/** A1/F5: a dict.xml named on the command line, or kept as the last path, opens its folder. */
	@Test
	public void commandLineAndLastPathOpenTheDictionary() throws Exception {
		File dictFile = dictionary();
		FMain fmain = ProgramStart.start(dictFile.getPath());
		assertNotNull("not loaded from the command line", fmain.getDictionary());
		assertEquals(dictFile.getParent(), fmain.getDictionary().getPath());

		MESettings.getInstance().setPath(dictFile.getPath());
		MESettings.getInstance().save();
		fmain = ProgramStart.start();
		assertNotNull("not loaded from the last path", fmain.getDictionary());
		assertEquals(dictFile.getParent(), fmain.getDictionary().getPath());
	}

	/**
	 * F6: Reopen lists the opened files newest first, shows the full path on hovering, and reopens
	 * a module, and a dictionary from its dict.xml.
	 */
	@Test
	public void reopenRecentFiles() throws Exception {
		File a = module(tmp.getRoot(), "REOPA", "Filters"), b = module(tmp.getRoot(), "REOPB", "Filters");
		File dictFile = dictionary();
		FMain fmain = ProgramStart.start();
		click(fileItem(fmain, "OPEN_MODULE_DESCRIPTION"), (Object) new File[] { a, b });
		MESettings.getInstance().addPrevPath(dictFile.getPath());
		ProgramStart.onEdt(fmain::updateReopenMenuItems);

		final JMenu reopen = reopenMenu(fmain);
		assertEquals(dictFile.getName(), reopen.getItem(0).getText());
		assertEquals(b.getName(), reopen.getItem(1).getText());
		assertEquals(a.getName(), reopen.getItem(2).getText());
		JMenuItem itemA = reopen.getItem(2);
		ProgramStart.onEdt(() -> itemA.dispatchEvent(new MouseEvent(itemA, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals(a.getAbsolutePath(), prompt(fmain));

		click(itemA);
		assertEquals("REOPA", fmain.getCurrentModule().getId());
		assertEquals(2, Collections.frequency(moduleViews(fmain), "REOPA"));
		click(reopen.getItem(0));
		assertNotNull("the dictionary was not reopened", fmain.getDictionary());
		assertEquals(dictFile.getParent(), fmain.getDictionary().getPath());
	}

	/**
	 * F7: Save stamps and writes the module; Save all writes every module and runs Save As for a
	 * module never saved; the toolbar Save writes the dictionary, Save dictionary with modules its
	 * modules too.
	 */
	@Test
	public void saveModulesAndDictionary() throws Exception {
		File file = module(tmp.getRoot(), "SAVEA", "Filters");
		File dictFile = dictionary();
		long old = DtModule.load(file.getPath(), null).getDate().getTimeInMillis();
		FMain fmain = ProgramStart.start(file.getPath());
		ProgramStart.onEdt(() -> fmain.setModifiedStatus(true));
		click(fileItem(fmain, "SAVE"));
		assertTrue(DtModule.load(file.getPath(), null).getDate().getTimeInMillis() > old);
		assertFalse(fmain.getSelectedModulePanel().isModified());

		ModulePanel saved = fmain.getSelectedModulePanel();
		ProgramStart.onEdt(() -> saved.setModifiedStatus(true));
		click(fileItem(fmain, "NEW", "MODULE"));
		ModulePanel unsaved = fmain.getSelectedModulePanel();
		ProgramStart.onEdt(() -> unsaved.setModifiedStatus(true));
		File newFile = new File(tmp.getRoot(), unsaved.getModule().getId() + ".xml");
		// Save As is for the never-saved module, though another one is selected
		ProgramStart.onEdt(fmain::showNextView);
		File proposed = (File) click(fileItem(fmain, "SAVE_ALL_MODULES"), newFile).get(0);
		assertEquals(newFile.getName(), proposed.getName());
		assertFalse(saved.isModified());
		assertFalse(unsaved.isModified());
		assertEquals(newFile.getPath(), unsaved.getModulePath());
		assertTrue(newFile.isFile());

		ProgramStart.onEdt(() -> fmain.loadFile(dictFile.getPath()));
		DtBaseDictionary dict = fmain.getDictionary();
		assertTrue(dictFile.delete());
		click(button(fmain.getContentPane(), fmain.getActSave()));
		assertTrue(dictFile.isFile());
		assertNotNull(DtBaseDictionary.load(dictFile.getParent(), false, false).getModuleGist("FILTB"));

		dict.getModule("FILTA").setAuthor("with modules");
		click(fileItem(fmain, "SAVE_DICTIONARY_WITH_MODULES"));
		assertEquals("with modules", DtModule.load(new File(dictFile.getParent(), "FILTA.xml").getPath(), null).getAuthor());
	}

	/** F7: a module or a dictionary whose file cannot be written is not reported as saved. */
	@Test
	public void failedSavesAreNotReportedAsSaved() throws Exception {
		File file = module(tmp.getRoot(), "SAVEF", "Filters");
		FMain fmain = ProgramStart.start(file.getPath());
		// a folder stands where the module file was
		assertTrue(file.delete() && file.mkdir());
		ProgramStart.onEdt(() -> fmain.setModifiedStatus(true));
		for (String[] item : new String[][] { { "SAVE" }, { "SAVE_ALL_MODULES" } }) {
			click(fileItem(fmain, item));
			ProgramStart.onEdt(() -> {
			});
			assertTrue(fmain.getSelectedModulePanel().isModified());
			assertNotEquals("Module was successfully saved", prompt(fmain));
		}

		File dictFile = dictionary();
		ProgramStart.onEdt(() -> fmain.loadFile(dictFile.getPath()));
		assertTrue(dictFile.delete() && dictFile.mkdir());
		ProgramStart.onEdt(() -> explorer(fmain).setModifiedStatus(true));
		click(button(fmain.getContentPane(), fmain.getActSave()));
		assertTrue(explorer(fmain).isModified());
		assertNotEquals("Dictionary was successfully saved", prompt(fmain));
	}

	/**
	 * F8: Save As writes a module under the chosen name with ".xml" added, and copies a dictionary
	 * folder to the chosen folder, writing the dictionary under the chosen name.
	 */
	@Test
	public void saveAsModuleAndDictionary() throws Exception {
		File file = module(tmp.getRoot(), "SAVAS", "Filters");
		File dictFile = dictionary();
		File target = tmp.newFolder();
		FMain fmain = ProgramStart.start(file.getPath());
		File proposed = (File) click(fileItem(fmain, "SAVE_AS"), new File(target, "copy")).get(0);
		assertEquals("SAVAS.xml", proposed.getName());
		File copy = new File(target, "copy.xml");
		assertEquals("SAVAS", DtModule.load(copy.getPath(), null).getId());
		assertEquals(copy.getPath(), fmain.getSelectedModulePanel().getModulePath());
		assertEquals(copy.getName(), reopenMenu(fmain).getItem(0).getText());

		ProgramStart.onEdt(() -> fmain.loadFile(dictFile.getPath()));
		File newDir = new File(target, "dict2");
		proposed = (File) click(fileItem(fmain, "SAVE_AS"), new File(newDir, "other")).get(0);
		assertEquals(DtBaseDictionary.DICT_FILE, proposed.getName());
		for (String name : new File(dictFile.getParent()).list())
			assertTrue(name + " not copied", new File(newDir, name).exists());
		assertNotNull(DtBaseDictionary.load(newDir.getPath(), "other.xml", false, false).getModuleGist("FILTA"));
		assertEquals(newDir.getPath(), fmain.getDictionary().getPath());
	}

	/** F9: Export dictionary writes an Excel sheet with a row for each module of the dictionary. */
	@Test
	public void exportDictionaryToExcel() throws Exception {
		File dictFile = dictionary();
		FMain fmain = ProgramStart.start(dictFile.getPath());
		click(fileItem(fmain, "EXPORT_DICTIONARY"), new File(tmp.getRoot(), "modules"));

		List<String> expected = new ArrayList<String>(), ids = new ArrayList<String>();
		for (DtChapter chapter : fmain.getDictionary().getChapters())
			for (DtModuleGist gist : chapter.getModules())
				expected.add(gist.getModuleID());
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(tmp.getRoot(), "modules.xls")))) {
			for (Row row : book.getSheetAt(0))
				if (row.getRowNum() > 0)
					ids.add(row.getCell(1).getStringCellValue());
		}
		assertEquals(expected, ids);
	}

	/**
	 * F10: a module from outside the folder is copied in when the user agrees and joins the
	 * selected chapter, as does a converted module specification; a library with a taken id joins
	 * the libraries renamed.
	 */
	@Test
	public void importModuleAndLibrary() throws Exception {
		File dictFile = dictionary();
		File outside = module(tmp.newFolder(), "OTHER", "Filters");
		File library = module(tmp.newFolder(), "LIBAA", null);
		FMain fmain = ProgramStart.start(dictFile.getPath());
		DtBaseDictionary dict = fmain.getDictionary();
		select(explorer(fmain).getTrDict(), "Filters");
		click(fmain.getMiFileImport(), outside, JOptionPane.YES_OPTION);
		assertEquals(new File(dictFile.getParent(), outside.getName()).getPath(), dict.getModule("OTHER").getModulePath());
		assertEquals("Filters", dict.getChapterOfModule("OTHER").getName());
		File spec = new File(tmp.newFolder(), "SPECM.id");
		new ModuleSpecification("SPECM", "spec", "Filters", new ArrayList<String[]>()).saveSpecification(spec.getPath());
		click(fmain.getMiFileImport(), spec, JOptionPane.NO_OPTION);
		assertEquals("Filters", dict.getChapterOfModule("SPECM").getName());

		ProgramStart.onEdt(() -> explorer(fmain).getDictTabs().setSelectedTab(Translator.translateJobEditor("LIBRARIES")));
		select(explorer(fmain).getTrDict(), null);
		click(fmain.getMiFileImport(), library, JOptionPane.NO_OPTION);
		assertNotNull(dict.getLibrary("LIBAB"));
		assertTrue(dict.getChapterOfModule("LIBAB").isLibrary());
		assertTrue(explorer(fmain).isModified());
	}

	/** F11: Export module writes the selected module as "<ID>.xml" into the chosen folder. */
	@Test
	public void exportModule() throws Exception {
		File dictFile = dictionary();
		File target = tmp.newFolder();
		FMain fmain = ProgramStart.start(dictFile.getPath());
		select(explorer(fmain).getTrDict(), "FILTB");
		File proposed = (File) click(fmain.getMiFileExport(), new File(target, "any.xml")).get(0);
		assertEquals("FILTB.xml", proposed.getName());
		assertArrayEquals(new String[] { "FILTB.xml" }, target.list());
		assertEquals("FILTB", DtModule.load(new File(target, "FILTB.xml").getPath(), null).getId());
	}

	/**
	 * Open stops at a file that is not a module and loads an upper-case ".XML" as an old
	 * dictionary; import renames a clashing module id and refuses a library in the chapters;
	 * export asks before overwriting a file.
	 */
	@Test
	public void errorPaths() throws Exception {
		// named to come first in the chooser's list, which gives the order of a selection
		File notModule = tmp.newFile("BROKE.xml");
		Files.write(notModule.toPath(), "<notes/>".getBytes(StandardCharsets.UTF_8));
		File good = module(tmp.getRoot(), "GOODM", "Filters");
		File upper = new File(tmp.getRoot(), "UPPER.XML");
		assertTrue(module(tmp.getRoot(), "UPPER", "Filters").renameTo(upper));
		FMain fmain = ProgramStart.start();
		click(fileItem(fmain, "OPEN_MODULE_DESCRIPTION"), (Object) new File[] { notModule, good });
		assertEquals(Open_Action.MODULE_LOADING_ERROR, prompt(fmain));
		assertFalse(moduleViews(fmain).contains("GOODM"));
		assertFalse(MESettings.getInstance().getPrevPaths().contains(good.getAbsolutePath()));
		click(fileItem(fmain, "OPEN_MODULE_DESCRIPTION"), (Object) new File[] { upper });
		assertEquals(Open_Action.OLD_DICT_TRANSFORM_ERROR, prompt(fmain));

		File dictFile = dictionary();
		ProgramStart.onEdt(() -> fmain.loadFile(dictFile.getPath()));
		DtBaseDictionary dict = fmain.getDictionary();
		select(explorer(fmain).getTrDict(), "Filters");
		click(fmain.getMiFileImport(), module(tmp.newFolder(), "FILTA", "Filters"), JOptionPane.NO_OPTION);
		assertNotNull(dict.getModule("FIL01"));
		assertEquals("FILTA", dict.getModule("FILTA").getId());
		click(fmain.getMiFileImport(), module(tmp.newFolder(), "LIBZZ", null), JOptionPane.NO_OPTION);
		assertNull(dict.getModuleGist("LIBZZ"));
		assertTrue(prompt(fmain).startsWith("Error in importing"));

		File target = tmp.newFolder();
		File existing = new File(target, "FILTA.xml");
		Files.write(existing.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		Object okText = UIManager.get("OptionPane.okButtonText");
		try {
			select(explorer(fmain).getTrDict(), "FILTA");
			click(fmain.getMiFileExport(), existing, JOptionPane.CANCEL_OPTION);
			assertEquals("old", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));
			click(fmain.getMiFileExport(), existing, JOptionPane.OK_OPTION);
			assertEquals("FILTA", DtModule.load(existing.getPath(), null).getId());
		} finally {
			UIManager.put("OptionPane.okButtonText", okText);
		}
	}
}
