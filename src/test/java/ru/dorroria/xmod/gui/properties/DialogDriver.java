/*
 * Builds a two-option module in memory, saves it, starts the program on that file, then drives the
 * properties dialogs with the gestures a user makes: Enter on a selected canvas object, or a
 * triple click on an option row of the objects tree. Both openers find the resulting dialog by
 * scanning all windows for a showing PropertiesDialog whose object is the very instance passed, so
 * callers must pass the objects held by the panel's module. ok reports the tips text left after
 * OK, with the empty string meaning the dialog closed.
 */
package ru.dorroria.xmod.gui.properties;

import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.call;
import static ru.dorroria.xmod.gui.ProgramStart.field;
import static ru.dorroria.xmod.gui.ProgramStart.find;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.xmod.gui.CommonDialogWithTips;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.ModulePanel;
import ru.dorroria.xmod.gui.ObjectsExplorerTree;
import ru.dorroria.xmod.gui.ProgramStart;

/**
 * Drives the properties dialogs as a user does, for the tests of the dialogs and of their help
 * editor: a module loaded from a file named on the command line, its objects opened from the
 * module panel, OK clicked and the tips it leaves read.
 */
public final class DialogDriver {

	private DialogDriver() {
	}

	/**
	 * A new module with two options, "first" and "second", and a top group in the first.
	 */
	public static DtModule module(String id) {
		DtModule module = new DtModule();
		module.setId(id);
		module.setName(null, id);
		module.setDate(new GregorianCalendar(2024, 0, 1));
		module.setCategory("Utilities");
		for (String name : new String[] { "first", "second" }) {
			DtOption option = new DtOption();
			module.addOption(module.getOptions().size(), option);
			option.generateId();
			option.setName(null, name);
			// Three leading letters, upper-cased: "first" gives "FIR" and "second" gives "SEC"; a
			// name shorter than three characters would throw StringIndexOutOfBoundsException.
			option.setAbbreviation(name.substring(0, 3).toUpperCase());
		}
		DtGroup group = new DtGroup();
		// The top group gets its defaults with a null parent group, then is linked three ways: its
		// parent, the module's group list and the first option's children.
		DictionaryUtils.setDefaultDrawObject(group, module, module.getOptions().get(0), null);
		group.setParent(module);
		module.getOptionGroups().add(group);
		module.getOptions().get(0).add(group);
		return module;
	}

	/**
	 * Puts new objects, made as the palette makes them, into the group.
	 */
	public static void add(DtModule module, DtGroup group, DtDrawObject... objects) {
		for (DtDrawObject d : objects) {
			// Every object gets its defaults against the first option, whatever group it goes
			// into; objects are appended, so argument order becomes child order.
			DictionaryUtils.setDefaultDrawObject(d, module, module.getOptions().get(0), group);
			d.setParent(group);
			group.getChildren().add(d);
		}
	}

	/**
	 * Saves the module into the file, starts the program with it and shows its first option's
	 * form; gives the module panel.
	 */
	public static ModulePanel start(DtModule module, File file) throws Exception {
		module.save(file.getPath());
		FMain fmain = ProgramStart.start(file.getPath());
		return call(() -> {
			ModulePanel panel = fmain.getSelectedModulePanel();
			ObjectsExplorerTree tree = panel.getObjectsExplorerTree();
			tree.setSelectionPath(pathOf(tree, panel.getModule().getOptions().get(0)));
			return panel;
		});
	}

	/** Selects the object on the canvas and presses Enter there (the panel's Properties action). */
	public static PropertiesDialog open(ModulePanel panel, DtDrawObject object) throws Exception {
		return call(() -> {
			// Clearing first leaves exactly this object selected when the Properties action runs.
			panel.getCanvas().clearSelection();
			panel.getCanvas().setSelected(object, true);
			panel.getActionMap().get("Properties").actionPerformed(new ActionEvent(panel, 0, "Properties"));
			// The lookup runs right after the action returns, so the dialog must already be
			// showing then or an AssertionError follows.
			return showing(object);
		});
	}

	/** Triple-clicks the option in the objects tree. */
	public static PropertiesDialog openOption(ModulePanel panel, DtOption option) throws Exception {
		return call(() -> {
			ObjectsExplorerTree tree = panel.getObjectsExplorerTree();
			Rectangle row = tree.getPathBounds(pathOf(tree, option));
			// Only a MOUSE_CLICKED event with click count 3 is dispatched, five pixels inside the
			// row's top-left corner, with no press or release before it.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 3, false,
					MouseEvent.BUTTON1));
			return showing(option);
		});
	}

	/**
	 * Matches by identity, not equals, and returns the first showing match in Window.getWindows
	 * order.
	 */
	private static PropertiesDialog showing(Object object) {
		for (Window w : Window.getWindows())
			if (w instanceof PropertiesDialog && w.isShowing() && ((PropertiesDialog) w).getDtObject() == object)
				return (PropertiesDialog) w;
		throw new AssertionError("no properties dialog shows " + object);
	}

	private static TreePath pathOf(ObjectsExplorerTree tree, Object userObject) {
		// Breadth-first, so the shallowest node holding the object wins; the cast assumes the
		// tree's model is built of DefaultMutableTreeNode.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == userObject)
				return new TreePath(node.getPath());
		}
		throw new AssertionError("no tree node for " + userObject);
	}

	/** Clicks OK and gives the text of the tips area, "" when OK closed the dialog. */
	public static String ok(Window dialog) {
		button(dialog, "OK").doClick();
		// A dialog that OK disposed is no longer displayable, which is how acceptance is told
		// apart from refusal.
		if (!dialog.isDisplayable())
			return "";
		for (JLabel l : all(dialog, JLabel.class))
			if (l.getParent().getBackground() == CommonDialogWithTips.MANDATORY_COLOR)
				return l.getText() == null ? "" : l.getText().replaceAll("<[^>]*>", "");
		return "";
	}

	public static void cancel(Window dialog) throws Exception {
		call(() -> {
			button(dialog, "Cancel").doClick();
			return null;
		});
	}

	/** Types the text into the first line of the GSL coding table (its parameter column). */
	public static void gsl(Container dialog, String text) {
		find(dialog, GSLPanel.class).getTGSLCode().setValueAt(text, 0, 3);
	}

	/** The "Default:" field, unlocked as by a double click. */
	public static JTextField defaultField(Container dialog) {
		JTextField field = field(dialog, "Default:", JTextField.class);
		field.setEditable(true);
		return field;
	}
}
