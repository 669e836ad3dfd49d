/*
 * Runs the Tasks menu jobs and the Tango specification jobs through the live program, started by
 * ProgramStart.start, with the Cleanup rule wrapping each test. Tests build a module in memory
 * with newModuleWithOption, or write specification files into the temporary folder, then click
 * menus and buttons and wait for the dialogs and frames that appear with await and waitFor. File
 * choosers are answered with choose. Swing state is read through call or onEdt so the reads happen
 * on the event thread, and views, frames and assertCheckStops look at the windows as they are
 * after each step. Analysis also reads the template under the directory named by the cluster.dir
 * property.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.await;
import static ru.dorroria.xmod.gui.ProgramStart.awaitIn;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.call;
import static ru.dorroria.xmod.gui.ProgramStart.choose;
import static ru.dorroria.xmod.gui.ProgramStart.click;
import static ru.dorroria.xmod.gui.ProgramStart.clickLater;
import static ru.dorroria.xmod.gui.ProgramStart.field;
import static ru.dorroria.xmod.gui.ProgramStart.find;
import static ru.dorroria.xmod.gui.ProgramStart.menuItem;
import static ru.dorroria.xmod.gui.ProgramStart.prompt;
import static ru.dorroria.xmod.gui.ProgramStart.select;
import static ru.dorroria.xmod.gui.ProgramStart.waitFor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;

import net.infonode.docking.View;

import org.jdesktop.swingx.JXTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.util.DictionariesManager;
import ru.dorroria.xjob.paramVisual.ParameterizationJobViewFactory;
import ru.dorroria.xjob.paramVisual.VCModule;
import ru.dorroria.xjob.visualizers.text.Editor;
import ru.dorroria.xjob.visualizers.text.TextViewFactory;
import ru.sovfransgeo.cluster.xjob.jsTextVisual.JSTextJobViewFactory;
import ru.sovfransgeo.tango.modspec.ModuleSpecification;
import ru.sovfransgeo.tango.mse.MSEFrame;
import ru.sovfransgeo.utils.Translator;

/**
 * The jobs of the Tasks menu run in the program (Test parameters with its relation check, the
 * Analysis dialog and its submit, GSL conversion) and the jobs of the Tango specifications (a new
 * id file, opening one, its preview, its import into a dictionary). Needs a display.
 */
public class TasksTest {
	/**
	 * Holds the specifications, templates and dictionaries the tests write; JUnit deletes it after
	 * each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	// ---------------------------------------------------------------- helpers

	private static List<String> sorted(String... titles) {
		// Arrays.asList gives a fixed-size list backed by the array, which sorting reorders in
		// place. Sorting lets the result be compared with views regardless of order.
		List<String> list = Arrays.asList(titles);
		Collections.sort(list);
		return list;
	}

	/** Titles of the views shown in the window, sorted. */
	private static List<String> views(Container window) {
		// Only views attached to a root window are counted, so a view taken out through the Layout
		// menu but still in the component tree is left out.
		List<String> titles = new ArrayList<String>();
		for (View view : all(window, View.class))
			if (view.getRootWindow() != null)
				titles.add(view.getTitle());
		Collections.sort(titles);
		return titles;
	}

	/**
	 * Gives the parameter one default GSL code in which '#' stands for the value; "GAIN=#" with
	 * default 5 is expected as GAIN=5 in the job text. The parent link is set both ways. The
	 * parameter comes back with its own type, so setMaxValue can be chained.
	 */
	private static <T extends DtParameter> T parameter(DtGroup group, T parameter, String name, String def, String code) {
		parameter.setId(name);
		parameter.setName(null, name);
		parameter.setDefaultValue(def);
		DtGSLCode gsl = new DtGSLCode(null, null, code);
		gsl.setDefault(true);
		parameter.getCodes().add(gsl);
		parameter.setParent(group);
		group.getChildren().add(parameter);
		return parameter;
	}

	/**
	 * File › New › Module, then an option with a main input buffer, a value (default 5, max 10),
	 * a call loop, an aux buffer and one with no default, shown in the module panel.
	 */
	private DtOption newModuleWithOption(FMain fmain) throws Exception {
		// The module panel must exist before the option is added to its module.
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "MODULE"));
		ModulePanel panel = fmain.getSelectedModulePanel();
		DtOption option = new DtOption();
		option.setName(null, "First");
		option.setAbbreviation("FST");
		option.setMainInputBuffer(true);
		panel.getModule().addOption(0, option);
		DtGroup group = new DtGroup();
		group.setName(null, "Main");
		group.setParent(panel.getModule());
		option.add(group);
		// A max of 10 is what makes the value 20 typed later show up in Check.
		parameter(group, new DtParValue(), "Gain", "5", "GAIN=#").setMaxValue("10");
		parameter(group, new DtParCallLoop(), "Loop", "3", "LOOP=#");
		parameter(group, new DtParAuxBuffer(), "Buffer", "1", "BUF=#");
		// An empty default; the test expects no UNSET line in the job text.
		parameter(group, new DtParAuxBuffer(), "Unset", "", "UNSET=#");
		// Shows the option in the panel on the event thread, after the whole tree is built.
		ProgramStart.onEdt(() -> panel.setOption(option));
		return option;
	}

	/** A specification file of the module named as the file, with a value and a text. */
	private static File specification(File dir, String fileName, String category) throws Exception {
		// The id is the file name up to its first dot, so the name must contain one; TANGO.id
		// gives id TANGO and title "TANGO spec". The two rows are a value G defaulting to 5 and a
		// text T defaulting to "abc".
		File file = new File(dir, fileName);
		String id = fileName.substring(0, fileName.indexOf('.'));
		new ModuleSpecification(id, id + " spec", category, Arrays.asList(new String[][] {
				{ "G", "Gain", "value", "5", "GAIN=#" }, { "T", "Title", "text", "abc", "TITLE=#" } }))
						.saveSpecification(file.getPath());
		return file;
	}

	// ---------------------------------------------------------------- K2-K4

	/**
	 * K2: Tasks › Test parameters shows the option's job in three views, its GSL text with the
	 * defaults and the set loops and buffers numbered; Check lists a value above its max; Convert GSL
	 * reads typed text; Close keeps the bounds and the layout, which the toolbar's Test parameters
	 * restores.
	 */
	@Test
	public void testParameters() throws Exception {
		FMain fmain = ProgramStart.start();
		newModuleWithOption(fmain);
		AbstractButton item = menuItem(fmain.getJMenuBar(), "TASKS", "TEST_PARAMETERS");
		click(item);
		// The item is clicked synchronously, then the dialog is awaited among the open windows.
		TestParametersDialog dialog = await(TestParametersDialog.class);
		// View titles come from the factories themselves, so the test follows whatever names they
		// give.
		String form = new ParameterizationJobViewFactory().getName(), gsl = new TextViewFactory().getName(),
				text = new JSTextJobViewFactory().getName();
		assertEquals(sorted(form, gsl, text), views(dialog));

		VCModule module = find(dialog, VCModule.class);
		JTextArea editor = find(find(dialog, Editor.class), JTextArea.class);
		List<String> lines = Arrays.asList(call(editor::getText).split("\n"));
		// The option marked as main input buffer shows AA in the Input buffer field.
		assertEquals("AA", field(module, "Input buffer", JTextField.class).getText());
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(" GAIN=5")));
		// The call loop and the aux buffer appear numbered, as 1 and 01, not with their defaults 3
		// and 1.
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(" LOOP=1")));
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(" BUF=01")));
		assertFalse(lines.toString(), lines.stream().anyMatch(l -> l.contains("UNSET")));

		// 20 is above the max of 10, so Check writes a message naming Gain and 20 into the
		// module's first text area.
		ProgramStart.onEdt(() -> field(module, "Gain", JTextField.class).setText("20"));
		click(button(dialog, "Check"));
		JTextArea messages = all(module, JTextArea.class).get(0);
		assertTrue(messages.getText(), messages.getText().contains("Gain") && messages.getText().contains("20"));

		click(button(dialog, "Auto parse"));
		// After Auto parse is clicked, editing the text alone leaves the field at 20; only Convert
		// GSL reads 7 back.
		ProgramStart.onEdt(() -> editor.setText(editor.getText().replace("GAIN=20", "GAIN=7")));
		assertEquals("20", field(module, "Gain", JTextField.class).getText());
		click(button(dialog, "Convert GSL"));
		assertEquals("7", field(module, "Gain", JTextField.class).getText());

		click(button(dialog, "Layout"));
		// The Layout button opens a popup, found as the first element of the current menu
		// selection path. Clicking the text view's entry hides that view.
		JPopupMenu layout = call(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		click(button(layout, text));
		assertEquals(sorted(form, gsl), views(dialog));

		Rectangle bounds = new Rectangle(30, 40, 900, 600);
		// Close stores these bounds in the settings as the test frame bounds.
		ProgramStart.onEdt(() -> dialog.setBounds(bounds));
		click(button(dialog, Translator.translateJobEditor("CLOSE")));
		assertFalse(dialog.isVisible());
		assertEquals(bounds, MESettings.getInstance().getTestFrameBounds());
		// The toolbar button with the same action shows the dialog again, with its two-view layout
		// kept until Default restores all three.
		click(button(fmain.getContentPane(), item.getAction()));
		assertTrue(dialog.isVisible());
		assertEquals(sorted(form, gsl), views(dialog));
		click(button(dialog, "Layout"));
		click(button(call(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]), "Default"));
		assertEquals(sorted(form, gsl, text), views(dialog));
		click(button(dialog, Translator.translateJobEditor("CLOSE")));
	}

	/**
	 * K3: Analysis merges the job's GSL into the template (its '#' lines dropped, the $MODUL line
	 * replaced), opens and saves templates, and submits the merged text through the cluster's
	 * submit command, whose output the console shows.
	 */
	@Test
	public void analysisMergesAndSubmits() throws Exception {
		FMain fmain = ProgramStart.start();
		newModuleWithOption(fmain);
		click(menuItem(fmain.getJMenuBar(), "TASKS", "TEST_PARAMETERS"));
		TestParametersDialog test = await(TestParametersDialog.class);
		// The job text is read before Analysis so the merged results can be built from it.
		String gsl = call(find(test, Editor.class)::getText);
		clickLater(button(test, "Analysis"));
		SubmitDialog dialog = await(SubmitDialog.class);
		List<JTextArea> areas = all(dialog, JTextArea.class);
		// The first area shows the merged result, the second the template.
		JTextArea result = areas.get(0), template = areas.get(1);

		File mine = tmp.newFile("mine");
		// "# dropped" starts with '#' and is removed; " #kept" starts with a space and stays; the
		// " $MODUL " line is replaced by the job text, which gives " #kept\n*JOB\n" + gsl +
		// "*END\n".
		Files.write(mine.toPath(), "# dropped\n #kept\n*JOB\n $MODUL \n*END\n".getBytes(StandardCharsets.UTF_8));
		clickLater(button(dialog, "Open template"));
		choose(mine);
		waitFor("the merge", () -> template.getText().startsWith("# dropped"));
		assertEquals(" #kept\n*JOB\n" + gsl + "*END\n", result.getText());

		File saved = new File(tmp.getRoot(), "saved");
		ProgramStart.onEdt(() -> template.setText("*OTHER\n$MODUL\n"));
		clickLater(button(dialog, "Save as template"));
		choose(saved);
		// After Save as, the result is merged again from the new template, giving "*OTHER\n" +
		// gsl.
		waitFor("the saved template", () -> result.getText().startsWith("*OTHER"));
		assertEquals("*OTHER\n$MODUL\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertEquals("*OTHER\n" + gsl, result.getText());
		// a cancelled Save as writes nothing
		ProgramStart.onEdt(() -> template.setText("*CHANGED\n"));
		clickLater(button(dialog, "Save as template"));
		ProgramStart.onEdt(awaitIn(JFileChooser.class)::cancelSelection);
		// An empty task on the event thread waits for anything the cancel queued, so the file is
		// checked only afterwards.
		ProgramStart.onEdt(() -> {
		});
		assertEquals("*OTHER\n$MODUL\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		// Submit writes script_to_submit into user.home, which must exist.
		new File(System.getProperty("user.home")).mkdirs();
		List<String> levels = DictionariesManager.getAvailableLevels();
		String level = levels.get(levels.size() - 1);
		AbstractButton submit = button(dialog, "Submit");
		clickLater(submit);
		JOptionPane pane = awaitIn(JOptionPane.class);
		// Setting the pane's value answers the level question with the last level available.
		ProgramStart.onEdt(() -> pane.setValue(level));
		JTextPane console = find(dialog, JTextPane.class);
		// The console shows the submitted script followed by "Submitted".
		waitFor("the submit's output", () -> console.getDocument().getText(0, console.getDocument().getLength())
				.contains(result.getText() + "Submitted"));
		String output = console.getDocument().getText(0, console.getDocument().getLength());
		assertTrue(output, output.contains(" " + level + ":"));
		assertEquals(result.getText(), new String(Files.readAllBytes(new File(System.getProperty("user.home"),
				"script_to_submit").toPath()), StandardCharsets.UTF_8));
		// The tooltip going back to "Submit" marks the end of the submit process.
		waitFor("the end of the process", () -> "Submit".equals(submit.getToolTipText()));

		click(button(dialog, "Revert to default template"));
		// The default template is sceletons/submit_content under the cluster.dir directory.
		File standard = new File(System.getProperty("cluster.dir"), "sceletons/submit_content");
		assertEquals(new String(Files.readAllBytes(standard.toPath()), StandardCharsets.UTF_8), template.getText());
		click(button(dialog, Translator.translateJobEditor("CLOSE")));
		assertFalse(dialog.isVisible());
	}

	/**
	 * K4: Tasks › GSL conversion, enabled only with a module panel, converts typed GSL of the
	 * current module, lists its unrecognized lines in red, checks the module's relations (a check
	 * dialog stays only for an error), hands the text to Analysis, and is empty again after Close.
	 */
	@Test
	public void gslConversion() throws Exception {
		FMain fmain = ProgramStart.start();
		AbstractButton item = menuItem(fmain.getJMenuBar(), "TASKS", "GSL_CONVERSION");
		// Disabled while no module panel is open.
		assertFalse(item.isEnabled());
		DtOption option = newModuleWithOption(fmain);
		clickLater(item);
		GSLConversionDialog dialog = await(GSLConversionDialog.class);
		JTextArea editor = find(find(dialog, Editor.class), JTextArea.class);
		JTextArea unrecognized = all(dialog, JTextArea.class).get(1);
		// The module id, padded, with a parameter the module doesn't have, so the whole line is
		// unrecognized.
		String line = fmain.getCurrentModule().getId() + "         WHAT=1";
		ProgramStart.onEdt(() -> editor.setText(line));
		click(button(dialog, "Convert"));
		assertEquals(line, unrecognized.getText().trim());
		assertEquals(Color.red, unrecognized.getForeground());
		// The module's relations are still correct here, so the first Convert opens no check
		// dialog.
		assertFalse(call(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof CheckDictDialog && w.isShowing())));
		// After a relation member is put outside the option, Convert opens Check relations with
		// the error.
		memberOutside(option);
		click(button(dialog, "Convert"));
		assertEquals("Check relations", await(CheckDictDialog.class).getTitle());
		assertCheckStops(DtErrorType.MEMBER_OF_RELATION_NOT_IN_OPTION);

		clickLater(button(dialog, "Analysis"));
		SubmitDialog submit = await(SubmitDialog.class);
		// Analysis receives the typed text, including the unrecognized line.
		assertTrue(all(submit, JTextArea.class).get(0).getText().contains(line));
		click(button(submit, Translator.translateJobEditor("CLOSE")));
		click(button(dialog, Translator.translateJobEditor("CLOSE")));
		assertFalse(dialog.isVisible());
		clickLater(item);
		await(GSLConversionDialog.class);
		// Reopened after Close, the editor holds only a newline and the unrecognized list is
		// empty.
		assertEquals("\n", call(editor::getText));
		assertEquals("", unrecognized.getText());
	}

	/**
	 * K2's relation check: a module with no option, or an option whose relation has a member
	 * outside it, keeps the check dialog open with the error and its red message, and no test.
	 */
	@Test
	public void relationErrorsStopTheTest() throws Exception {
		FMain fmain = ProgramStart.start();
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "MODULE"));
		click(menuItem(fmain.getJMenuBar(), "TASKS", "TEST_PARAMETERS"));
		// A new module has no option, so the check stops before any test.
		assertCheckStops(DtErrorType.MODULE_HAS_NO_OPTIONS);

		memberOutside(newModuleWithOption(fmain));
		click(menuItem(fmain.getJMenuBar(), "TASKS", "TEST_PARAMETERS"));
		assertCheckStops(DtErrorType.MEMBER_OF_RELATION_NOT_IN_OPTION);
	}

	/** Gives the option a relation between its first value and a value outside it. */
	private static void memberOutside(DtOption option) {
		// Relates Gain, the first child of the first group, to a new value that belongs to no
		// group of the option.
		DtRelForTwoMembers relation = new DtRelForTwoMembers();
		relation.setDepend(DtEnumTypeOfRelation.GREATER);
		relation.getMembers().add(option.getGroups().get(0).getChildren().get(0));
		relation.getMembers().add(new DtParValue());
		option.getRelations().add(relation);
	}

	/**
	 * Waits until exactly one row has arrived, checks its error type in the first column and a
	 * label with "red" and the translated message, checks that no test dialog is showing, then
	 * disposes the check dialog so the next await finds a new one.
	 */
	private void assertCheckStops(DtErrorType error) throws Exception {
		CheckDictDialog check = await(CheckDictDialog.class);
		JXTable table = find(check, JXTable.class);
		waitFor("the error row", () -> table.getRowCount() == 1);
		assertEquals(error, table.getValueAt(0, 0));
		assertTrue(all(check, JLabel.class).stream()
				.anyMatch(l -> l.getText().contains("red") && l.getText().contains(Translator.translateJobEditor("SOME_ERRORS_HAVE_FOUND"))));
		assertTrue(call(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof TestParametersDialog && w.isShowing())));
		ProgramStart.onEdt(check::dispose);
	}

	// ---------------------------------------------------------------- F3, F4, K5, F10

	/**
	 * F3: File › New › Id file opens the specification editor on a new specification, which the
	 * program keeps: File › Exit asks it about its changes, and its Cancel stops the exit.
	 */
	@Test
	public void newIdFile() throws Exception {
		FMain fmain = ProgramStart.start();
		click(menuItem(fmain.getJMenuBar(), "FILE", "NEW", "ID_FILE"));
		MSEFrame frame = await(MSEFrame.class);
		JTextField id = find(frame, JTextField.class);
		assertEquals("", id.getText());
		assertEquals(0, find(frame, JTable.class).getRowCount());

		// Typing an id must mark the editor modified; otherwise File › Exit would end the program.
		ProgramStart.onEdt(() -> id.setText("NEWID"));
		assertTrue("not modified, the exit would end the program", frame.getTitle().contains("modified"));
		clickLater(menuItem(fmain.getJMenuBar(), "FILE", "EXIT"));
		JOptionPane pane = awaitIn(JOptionPane.class);
		// Cancel must stop the exit, so the pane closes and the editor frame stays open.
		ProgramStart.onEdt(() -> pane.setValue(JOptionPane.CANCEL_OPTION));
		waitFor("the exit to stop", () -> !pane.isShowing());
		assertTrue(frame.isDisplayable());
	}

	/**
	 * F4: opening a ".id" file, or a ".xml" file that is a specification, opens the specification
	 * editor on it; a ".id" file that is no specification gives the conversion error.
	 */
	@Test
	public void openIdFiles() throws Exception {
		File spec = specification(tmp.getRoot(), "TANGO.id", "Filters");
		File xml = specification(tmp.getRoot(), "TANGX.xml", "Filters");
		FMain fmain = ProgramStart.start();
		clickLater(menuItem(fmain.getJMenuBar(), "FILE", "OPEN_MODULE_DESCRIPTION"));
		// Both files are picked at once: one ".id" and one ".xml" that holds a specification.
		choose(spec, xml);
		waitFor("two editors", () -> frames().size() == 2);
		List<String> ids = new ArrayList<String>();
		for (MSEFrame frame : frames())
			ids.add(find(frame, JTextField.class).getText());
		Collections.sort(ids);
		assertEquals(Arrays.asList("TANGO", "TANGX"), ids);
		// Neither file opens a module panel, and the ".id" path joins the recent list.
		assertEquals(0, fmain.getRootViews().stream().filter(v -> v.getComponent() instanceof ModulePanel).count());
		assertTrue(MESettings.getInstance().getPrevPaths().contains(spec.getAbsolutePath()));

		File broken = tmp.newFile("BROKE.id");
		// Valid XML that is no specification.
		Files.write(broken.toPath(), "<notes/>".getBytes(StandardCharsets.UTF_8));
		clickLater(menuItem(fmain.getJMenuBar(), "FILE", "OPEN_MODULE_DESCRIPTION"));
		choose(broken);
		// The error appears in the program's prompt, and no third editor opens.
		waitFor("the error", () -> Open_Action.MODULE_CONVERSION_ERROR.equals(prompt(fmain)));
		assertEquals(2, frames().size());
	}

	/**
	 * Only editor frames that are showing count, so disposed ones are left out.
	 */
	private List<MSEFrame> frames() {
		List<MSEFrame> frames = new ArrayList<MSEFrame>();
		for (Window w : Window.getWindows())
			if (w instanceof MSEFrame && w.isShowing())
				frames.add((MSEFrame) w);
		return frames;
	}

	/**
	 * K5: the editor's Preview shows the specified module's job: its name in the title and its
	 * GSL with the defaults.
	 */
	@Test
	public void previewSpecification() throws Exception {
		File spec = specification(tmp.getRoot(), "TANGO.id", "Filters");
		FMain fmain = ProgramStart.start();
		// Loading the specification opens its editor, whose Preview is then clicked.
		ProgramStart.onEdt(() -> fmain.loadTangoModule(spec.getPath()));
		click(button(await(MSEFrame.class), "Preview"));
		PreviewDialog preview = await(PreviewDialog.class);
		assertEquals("TANGO spec - Preview", preview.getTitle());
		String gsl = call(find(find(preview, Editor.class), JTextArea.class)::getText);
		// Each job line starts with the module id and ends with its code filled with the default.
		assertTrue(gsl, Arrays.stream(gsl.split("\n")).anyMatch(l -> l.startsWith("TANGO") && l.endsWith(" GAIN=5")));
		assertTrue(gsl, Arrays.stream(gsl.split("\n")).anyMatch(l -> l.startsWith("TANGO") && l.endsWith(" TITLE=abc")));
	}

	/**
	 * F10: File › Import module takes a ".id" specification into the selected chapter as a module
	 * with its parameters; taken again, it is added renamed and the first stays.
	 */
	@Test
	public void importTangoModule() throws Exception {
		File dir = tmp.newFolder();
		// The dictionary has a Filters chapter and a libraries chapter, saved so the program can
		// start on its dict file.
		DtBaseDictionary dict = new DtBaseDictionary("1", new GregorianCalendar(), "D");
		DtChapter libraries = new DtChapter("chaplib", "Libraries");
		libraries.setLibrary(true);
		dict.addChapter(new DtChapter("filters", "Filters"));
		dict.addChapter(libraries);
		dict.save(dir.getPath(), false);
		File spec = specification(dir, "TANGO.id", "Filters");
		FMain fmain = ProgramStart.start(new File(dir, DtBaseDictionary.DICT_FILE).getPath());
		// The import goes into the chapter selected in the tree.
		select(fmain.getSelectedDictionaryPanel().getTrDict(), "Filters");
		clickLater(fmain.getMiFileImport());
		choose(spec);
		// Polled until the module gist appears, since the import completes after the chooser
		// closes.
		waitFor("the import", () -> fmain.getDictionary().getModuleGist("TANGO") != null);

		DtModule module = fmain.getDictionary().getModule("TANGO");
		DtChapter filters = fmain.getDictionary().getChapterOfModule("TANGO");
		assertEquals("Filters", filters.getName());
		List<String> ids = new ArrayList<String>();
		for (Object par : module.getOptions().get(0).getGroups().get(0).getChildren())
			ids.add(((DtParameter) par).getId());
		// The parameter ids come from the specification rows G and T.
		assertEquals(Arrays.asList("G", "T"), ids);

		// A second import of the same file is added as TAN01, after TANGO, and TANGO stays in the
		// chapter.
		click(fmain.getMiFileImport(), spec);
		assertEquals(Arrays.asList("TANGO", "TAN01"), filters.getModules().stream().map(DtModuleGist::getModuleID)
				.collect(Collectors.toList()));
	}
}
