/*
 * Runs the check dialog over a small module built in memory, the way a module panel's check does.
 * The module holds one option, one group and one value whose only GSL code has no value, so the
 * check reports exactly one GSL_LINE_HAS_NO_VALUE error. The dialog is created and started on the
 * event thread, and the table is read there once the rows queued by the check have been added. The
 * type filter combo is then switched between types to check that it hides and shows the row.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static ru.dorroria.xmod.gui.ProgramStart.find;

import java.awt.EventQueue;

import javax.swing.JComboBox;

import org.jdesktop.swingx.JXTable;
import org.junit.Rule;
import org.junit.Test;

import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParValue;
import ru.sovfransgeo.utils.Translator;

/**
 * Check module through the check dialog, as CheckDict_Action runs it for a module panel: the
 * table lists the error with its type, its path and its GSL code, and the filter by type hides it.
 * Needs a display.
 */
public class CheckDictDialogTest {
	private CheckDictDialog dialog;

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	@Test
	public void checkModuleListsTheErrorWithTypePathAndCode() throws Exception {
		DtModule module = new DtModule();
		module.setId("MODUL");
		DtOption option = new DtOption();
		option.setId("O1");
		option.setName(null, "First");
		option.setAbbreviation("FST");
		module.addOption(0, option);
		DtGroup group = new DtGroup();
		group.setId("1");
		group.setName(null, "Main");
		group.setParent(module);
		option.add(group);
		DtParValue value = new DtParValue();
		value.setId("2");
		value.setName(null, "Gain");
		value.setParent(group);
		// A GSL code line ending at "=" with nothing after it is what produces the no-value error
		// checked below.
		value.getCodes().add(new DtGSLCode("", "", "GAIN="));
		group.getChildren().add(value);

		// Swing components are built and started on the event thread; startCheck(false) runs the
		// check supplied through setDictCheck.
		EventQueue.invokeAndWait(() -> {
			dialog = new CheckDictDialog(null, Translator.translateJobEditor("CHECK_MODULE"), false);
			// The check reports each error to the dialog's error listener, which turns it into a
			// table row.
			dialog.setDictCheck(() -> module.check(dialog.getErrorListener()));
			dialog.startCheck(false);
		});
		// The rows are added by tasks queued during the check.
		EventQueue.invokeAndWait(() -> {
		});
		// The table is read on the event thread because it is a Swing component.
		EventQueue.invokeAndWait(() -> {
			assertEquals(1, dialog.getErrorCount());
			JXTable table = find(dialog.getContentPane(), JXTable.class);
			assertEquals(1, table.getRowCount());
			assertEquals(DtErrorType.GSL_LINE_HAS_NO_VALUE, table.getValueAt(0, 0));
			// The path column joins the option, group and value, each as its kind, its name in
			// quotes and its id in brackets, separated by " / ".
			assertEquals("Option \"First\"(O1) / Group \"Main\"(1) / Value \"Gain\"(2)", table.getValueAt(0, 1));
			assertEquals("GAIN=", table.getValueAt(0, 2));

			@SuppressWarnings("unchecked")
			JComboBox<DtErrorType> filter = find(dialog.getContentPane(), JComboBox.class);
			filter.setSelectedItem(DtErrorType.GSL_LINE_HAS_MANY_VALUES);
			assertEquals(0, table.getRowCount());
			filter.setSelectedItem(DtErrorType.GSL_LINE_HAS_NO_VALUE);
			assertEquals(1, table.getRowCount());
			// ALL_ERRORS shows every row again whatever its type.
			filter.setSelectedItem(DtErrorType.ALL_ERRORS);
			assertEquals(1, table.getRowCount());
		});
	}
}
