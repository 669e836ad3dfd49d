package ru.dorroria.xmod.jam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ProgramStart;
import ru.sovfransgeo.utils.Translator;

/**
 * The code generation jobs run from the toolbar of a module panel: create the template, save it,
 * compile it and look at the errors.
 */
public class TemplateJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Window> before = new ArrayList<Window>();
	private String settingsPath;
	private List<String> settingsPrevPaths;
	/** The files the jobs write outside the temporary folder. */
	private final List<File> written = new ArrayList<File>();
	private DtModule module;

	@Before
	public void remember() {
		before.addAll(Arrays.asList(Window.getWindows()));
		settingsPath = MESettings.getInstance().getPath();
		settingsPrevPaths = new ArrayList<String>(MESettings.getInstance().getPrevPaths());
	}

	@After
	public void disposeAndRestore() throws Exception {
		ProgramStart.onEdt(() -> {
			List<Window> windows = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
			for (int i = windows.size() - 1; i >= 0; i--)
				if (!before.contains(windows.get(i)))
					windows.get(i).dispose();
		});
		MESettings.getInstance().setPath(settingsPath);
		MESettings.getInstance().getPrevPaths().clear();
		MESettings.getInstance().getPrevPaths().addAll(settingsPrevPaths);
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
		AbstractButton create = find(fmain, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
		click(create);
		CreateCodeDialog dialog = showing(CreateCodeDialog.class);
		ProgramStart.onEdt(() -> CreateCodeDialog.cbLanguage.setSelectedIndex(language));
		click(button(dialog, "CREATE"));
		return showing(TemplateDialog.class);
	}

	/** Presses Save and returns the three files it names: AM, PM and .h. */
	private File[] save(TemplateDialog dialog, String extension) throws Exception {
		String name = module.getName().toLowerCase();
		File[] files = { new File(name + extension), new File(name + "pm1" + extension), new File(name + ".h") };
		written.add(new File(name));
		written.addAll(Arrays.asList(files));
		click(button(dialog, "SAVE"));
		ProgramStart.onEdt(() -> {
		});
		return files;
	}

	@Test
	public void createTemplateShowsTheAmPmAndHeaderTexts() throws Exception {
		TemplateDialog dialog = openTemplate(0);
		JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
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

	@Test
	public void saveWritesTheThreeTextsAndEnablesCompile() throws Exception {
		TemplateDialog dialog = openTemplate(1);
		File[] files = save(dialog, ".F90");
		JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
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
		click(button(template, "COMPILE"));
		CompilationDialog dialog = showing(CompilationDialog.class);
		String command = find(dialog, JTextArea.class, t -> t.getText().startsWith("dvlcpl ")).getText();
		File script = new File(new File("").getAbsoluteFile(), "compModule.csh");
		written.add(script);
		click(find(dialog, JButton.class, b -> "Compile".equals(b.getText())));
		ProgramStart.onEdt(() -> {
		});

		assertEquals(command, new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).split("\n")[2]);
		String console = find(dialog, JTextPane.class, t -> true).getText();
		assertTrue("dvlcpl must be on the PATH (stubs/cluster/bin)", console.contains(files[0].getName()));
		assertTrue(console.contains(files[2].getName()));
		String refer = "Refer to the output temporary file <";
		int at = console.indexOf(refer) + refer.length();
		assertTrue(at > refer.length());
		File errors = new File(console.substring(at, console.indexOf('>', at)));
		written.add(errors);
		JButton look = find(dialog, JButton.class, b -> "Look Errors".equals(b.getText()));
		assertTrue(look.isVisible());

		click(look);
		LookErrorDialog errorList = showing(LookErrorDialog.class);
		JTabbedPane tabs = find(errorList, JTabbedPane.class, t -> true);
		assertEquals(errors.getPath(), tabs.getTitleAt(0));
		assertEquals("\n" + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim(),
				find(errorList, JTextArea.class, t -> true).getText());
	}

	// ---------------------------------------------------------------- helpers

	private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component)))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static JButton button(Container container, String key) {
		String label = Translator.translateJobEditor(key);
		return find(container, JButton.class, b -> label.equals(b.getText()));
	}

	/** The text of the tab's pane. */
	private static String text(JTabbedPane tabs, int index) {
		return find((Container) tabs.getComponentAt(index), JTextPane.class, t -> true).getText();
	}

	/** Clicks later, since the click may open a modal dialog. */
	private static void click(AbstractButton button) {
		assertNotNull(button);
		javax.swing.SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a window of the type to show. */
	private <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			List<T> found = new ArrayList<T>();
			ProgramStart.onEdt(() -> {
				for (Window window : Window.getWindows())
					if (type.isInstance(window) && window.isShowing() && !before.contains(window))
						found.add(type.cast(window));
			});
			if (!found.isEmpty())
				return found.get(found.size() - 1);
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " did not show");
	}
}
