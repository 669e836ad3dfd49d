package ru.dorroria.xmod.jam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.await;
import static ru.dorroria.xmod.gui.ProgramStart.clickLater;
import static ru.dorroria.xmod.gui.ProgramStart.find;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.ProgramStart;
import ru.sovfransgeo.utils.Translator;

/**
 * The code generation jobs run from the toolbar of a module panel: create the template, save it,
 * compile it and look at the errors.
 */
public class TemplateJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/** The files the jobs write outside the temporary folder. */
	private final List<File> written = new ArrayList<File>();
	private DtModule module;

	@After
	public void deleteWritten() {
		for (File file : written)
			file.delete();
	}

	/**
	 * Opens the sample module in the program, presses the toolbar's "Create module's template",
	 * chooses the language and presses Create.
	 */
	private TemplateDialog openTemplate(int language) throws Exception {
		module = DecodingFTest.module();
		File file = new File(tmp.getRoot(), module.getId() + ".xml");
		module.save(file.getPath());
		FMain fmain = ProgramStart.start(file.getPath());
		String tip = Translator.translateJobEditor("CREATE_MODULES_TEMPLATE");
		clickLater(ProgramStart.button(fmain, tip));
		CreateCodeDialog dialog = await(CreateCodeDialog.class);
		ProgramStart.onEdt(() -> CreateCodeDialog.cbLanguage.setSelectedIndex(language));
		clickLater(button(dialog, "CREATE"));
		return await(TemplateDialog.class);
	}

	/** Presses Save and returns the three files it names: AM, PM and .h. */
	private File[] save(TemplateDialog dialog, String extension) throws Exception {
		String name = module.getName().toLowerCase();
		File[] files = { new File(name + extension), new File(name + "pm1" + extension), new File(name + ".h") };
		written.add(new File(name));
		written.addAll(Arrays.asList(files));
		clickLater(button(dialog, "SAVE"));
		ProgramStart.onEdt(() -> {
		});
		return files;
	}

	@Test
	public void createTemplateShowsTheAmPmAndHeaderTexts() throws Exception {
		TemplateDialog dialog = openTemplate(0);
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		String[] kinds = { ".AM", ".PM", ".h" };
		assertEquals(kinds.length, tabs.getTabCount());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(module.getName() + kinds[i], tabs.getTitleAt(i));
			assertTrue(tabs.isEnabledAt(i));
		}
		// the AM reads every coded parameter of the module, the PM is its PM1 routine, the
		// header sizes the tables
		String am = text(tabs, 0);
		for (DtDrawObject child : module.getOptions().get(0).getGroups().get(0).getChildren()) {
			JamGSLCode code = new JamGSLCode(child.getCodes().get(0), ",");
			assertTrue(am.contains("(SYMB(KODE).EQ. " + code.getTableCode(code.getAXCARDCode(child)) + ") THEN"));
		}
		assertTrue(text(tabs, 1).contains("SUBROUTINE " + module.getName() + "PM1 ("));
		assertTrue(text(tabs, 2).contains("PARAMETER (NIPAR"));
		assertFalse(button(dialog, "COMPILE").isEnabled());
	}

	/** C: the AM tab shows the header and init lines DecodingC writes for the module. */
	@Test
	public void createTemplateInC() throws Exception {
		TemplateDialog dialog = openTemplate(2);
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		DecodingC decoder = new DecodingC(new TableSymbol(module));
		List<String> am = decoder.CreateModule(module);
		am.addAll(decoder.DecodeInit());
		assertEquals(String.join("\n", am) + "\n", text(tabs, 0));
		for (int i = 0; i < tabs.getTabCount(); i++)
			assertTrue(tabs.isEnabledAt(i));
		// the PM is the PM1 routine's head in C comments, the header sizes the tables
		String pm = text(tabs, 1), h = text(tabs, 2);
		assertTrue(pm, pm.contains("       SUBROUTINE " + module.getName() + "PM1 ("));
		assertFalse(pm, pm.contains("\nC"));
		TableSymbol symbols = new TableSymbol(module);
		assertTrue(h, h.contains("\n//        JLIST   =1: Output list logical unit number\n"));
		assertTrue(h, h.contains("ncpar,nipar,nkernel,"));
		assertTrue(h, h.contains("PARAMETER (nkernel  = 5 )"));
		assertTrue(h, h.contains("PARAMETER (nipar    = " + symbols.N_IPAR + " )"));
		assertTrue(h, h.contains("PARAMETER (nrpar    = " + symbols.N_RPAR + " )"));
		assertTrue(h, h.contains("PARAMETER (ncpar    = " + symbols.N_CPAR + " )"));
		File[] files = save(dialog, ".c");
		for (int i = 0; i < files.length; i++)
			assertEquals(text(tabs, i), new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void saveWritesTheThreeTextsAndEnablesCompile() throws Exception {
		TemplateDialog dialog = openTemplate(1);
		File[] files = save(dialog, ".F90");
		JTabbedPane tabs = find(dialog, JTabbedPane.class);
		for (int i = 0; i < files.length; i++)
			assertEquals(text(tabs, i), new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
		assertTrue(button(dialog, "COMPILE").isEnabled());
	}

	@Test
	public void compileRunsTheCompilerAndLookErrorsOpensItsErrors() throws Exception {
		TemplateDialog template = openTemplate(0);
		File[] files = save(template, ".F");
		// the compiler cannot read the header any more
		files[2].delete();
		clickLater(button(template, "COMPILE"));
		CompilationDialog dialog = await(CompilationDialog.class);
		// a character typed into the host field is in the command line
		JTextArea host = all(dialog, JTextArea.class).get(0);
		ProgramStart.onEdt(() -> {
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED })
				host.dispatchEvent(new KeyEvent(host, id, 0, 0, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.VK_X, 'x'));
		});
		JTextArea commandLine = all(dialog, JTextArea.class).stream().filter(t -> t.getText().startsWith("dvlcpl ")).findFirst().get();
		String command = commandLine.getText();
		assertTrue(command, command.contains(" @" + host.getText() + " "));
		File script = new File(new File("").getAbsoluteFile(), "compModule.csh");
		written.add(script);
		clickLater(ProgramStart.button(dialog, "Compile"));
		ProgramStart.onEdt(() -> {
		});

		assertEquals(command, new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).split("\n")[2]);
		String console = find(dialog, JTextPane.class).getText();
		assertTrue("dvlcpl must be on the PATH (stubs/cluster/bin)", console.contains(files[0].getName()));
		assertTrue(console.contains(files[2].getName()));
		String refer = "Refer to the output temporary file <";
		int at = console.indexOf(refer) + refer.length();
		assertTrue(at > refer.length());
		File errors = new File(console.substring(at, console.indexOf('>', at)));
		written.add(errors);
		AbstractButton look = ProgramStart.button(dialog, "Look Errors");
		assertTrue(look.isVisible());

		clickLater(look);
		LookErrorDialog errorList = await(LookErrorDialog.class);
		JTabbedPane tabs = find(errorList, JTabbedPane.class);
		assertEquals(errors.getPath(), tabs.getTitleAt(0));
		assertEquals("\n" + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim(),
				find(errorList, JTextArea.class).getText());
		ProgramStart.onEdt(errorList::dispose);

		// much output on the error stream does not stop the command
		ProgramStart.onEdt(() -> commandLine.setText("sh -c 'head -c 100000 /dev/zero | tr \"\\0\" e >&2; echo done'"));
		clickLater(ProgramStart.button(dialog, "Compile"));
		ProgramStart.onEdt(() -> {
		});
		assertTrue(find(dialog, JTextPane.class).getText().endsWith("done"));
		// a script that cannot be written is reported
		assertTrue(script.delete() && script.mkdir());
		ProgramStart.click(ProgramStart.button(dialog, "Compile"), JOptionPane.OK_OPTION);
	}

	// ---------------------------------------------------------------- helpers

	private static AbstractButton button(Container container, String key) {
		return ProgramStart.button(container, Translator.translateJobEditor(key));
	}

	/** The text of the tab's pane. */
	private static String text(JTabbedPane tabs, int index) {
		return find((Container) tabs.getComponentAt(index), JTextPane.class).getText();
	}
}
