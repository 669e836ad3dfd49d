package ru.dorroria.xmod.gui.properties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;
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
 * module panel, fields found by their labels, OK clicked, modal dialogs answered.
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
			option.setAbbreviation(name.substring(0, 3).toUpperCase());
		}
		DtGroup group = new DtGroup();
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

	public static void closeAll() throws Exception {
		ProgramStart.onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Selects the object on the canvas and presses Enter there (the panel's Properties action). */
	public static PropertiesDialog open(ModulePanel panel, DtDrawObject object) throws Exception {
		return call(() -> {
			panel.getCanvas().clearSelection();
			panel.getCanvas().setSelected(object, true);
			panel.getActionMap().get("Properties").actionPerformed(new ActionEvent(panel, 0, "Properties"));
			return showing(object);
		});
	}

	/** Triple-clicks the option in the objects tree. */
	public static PropertiesDialog openOption(ModulePanel panel, DtOption option) throws Exception {
		return call(() -> {
			ObjectsExplorerTree tree = panel.getObjectsExplorerTree();
			Rectangle row = tree.getPathBounds(pathOf(tree, option));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 3, false,
					MouseEvent.BUTTON1));
			return showing(option);
		});
	}

	private static PropertiesDialog showing(Object object) {
		for (Window w : Window.getWindows())
			if (w instanceof PropertiesDialog && w.isShowing() && ((PropertiesDialog) w).getDtObject() == object)
				return (PropertiesDialog) w;
		throw new AssertionError("no properties dialog shows " + object);
	}

	private static TreePath pathOf(ObjectsExplorerTree tree, Object userObject) {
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
		button(dialog, "OK", 0).doClick();
		if (!dialog.isDisplayable())
			return "";
		for (JLabel l : all(dialog, JLabel.class))
			if (l.getParent().getBackground() == CommonDialogWithTips.MANDATORY_COLOR)
				return l.getText() == null ? "" : l.getText().replaceAll("<[^>]*>", "");
		return "";
	}

	public static void cancel(Window dialog) throws Exception {
		call(() -> {
			button(dialog, "Cancel", 0).doClick();
			return null;
		});
	}

	/** Types the text into the first line of the GSL coding table (its parameter column). */
	public static void gsl(Container dialog, String text) {
		first(dialog, GSLPanel.class, 0).getTGSLCode().setValueAt(text, 0, 3);
	}

	/** The "Default:" field, unlocked as by a double click. */
	public static JTextField defaultField(Container dialog) {
		JTextField field = field(dialog, "Default:", JTextField.class);
		field.setEditable(true);
		return field;
	}

	/**
	 * The component of the type that the label with the text names: in the label's panel, the
	 * first one after the label, else the first one.
	 */
	public static <T extends Component> T field(Container root, String label, Class<T> type) {
		for (JLabel l : all(root, JLabel.class))
			if (label.equals(l.getText())) {
				List<Component> near = all(l.getParent(), Component.class);
				for (Component c : near.subList(near.indexOf(l), near.size()))
					if (type.isInstance(c))
						return type.cast(c);
				for (Component c : near)
					if (type.isInstance(c))
						return type.cast(c);
			}
		throw new AssertionError("no " + type.getSimpleName() + " by " + label);
	}

	public static <T extends Component> T first(Container root, Class<T> type, int index) {
		return all(root, type).get(index);
	}

	/** The index-th button with the text. */
	public static AbstractButton button(Container root, String text, int index) {
		List<AbstractButton> found = new ArrayList<>();
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				found.add(b);
		return found.get(index);
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** Answers the next showing window of the class, once it shows (a modal one included). */
	public static <T extends Window> void answer(Class<T> cls, Consumer<T> answer) {
		answer(cls::isInstance, w -> answer.accept(cls.cast(w)));
	}

	public static void answer(Predicate<Window> which, Consumer<Window> answer) {
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && which.test(w) && timer.isRunning()) {
					timer.stop();
					answer.accept(w);
				}
		});
		timer.start();
	}

	/** Runs the code on the event dispatch thread and gives its result or throws its failure. */
	public static <T> T call(Callable<T> code) throws Exception {
		Object[] result = new Object[1];
		Throwable[] failure = new Throwable[1];
		ProgramStart.onEdt(() -> {
			try {
				result[0] = code.call();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw (Exception) failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}
}
