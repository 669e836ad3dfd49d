/*
 * Builds the test module in memory, saves it to a temporary file and starts the program on that
 * file, then takes the panel, tree, canvas and model objects from the module the panel loaded, so
 * the tests work on the objects the panel holds. All Swing work goes through onEdt, which waits
 * for two turns of the event thread so that work the first turn queues, such as showing a popup,
 * is done before the test goes on. Tree nodes are found by the identity of their user object,
 * canvas and tree input is sent as synthetic mouse events or through key bindings, and tree drag
 * and drop uses a Robot with the real mouse. Private components are read through the reflective
 * field lookup.
 */
package ru.dorroria.xmod.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.sovfransgeo.utils.Translator;

/**
 * A module panel opened the way the user opens a module file: the program starts on a module with
 * one option, whose top group holds two values side by side, and the option is selected in the
 * objects tree. The helpers work the panel as the user does: tree selections and popups, mouse
 * events on the canvas, palette double-clicks, keys through the input maps.
 */
final class PanelFixture {
	/**
	 * Filled from the loaded module in the constructor; first and second are cast from the group's
	 * first two children and would throw ClassCastException if those were not values.
	 */
	final FMain fmain;
	final ModulePanel panel;
	final ObjectsExplorerTree tree;
	final ShowParametersComponent canvas;
	final DtModule module;
	final DtOption option;
	final DtGroup group;
	final DtParValue first;
	final DtParValue second;

	/**
	 * The module the panel opens: option "Opt" with a 600x100 top group holding two values at (30,20)
	 * and (300,20).
	 */
	static DtModule module() {
		// The option is added at index 0 before it gets its id; the 600x100 group leaves room for
		// the values at x 30 and x 300.
		DtModule module = new DtModule();
		module.setId("PANEL");
		module.setName(null, "PANEL");
		module.setCategory("Unknown");
		module.setDate(new GregorianCalendar());
		DtOption option = new DtOption();
		option.setName(null, "Opt");
		option.setAbbreviation("OP");
		module.addOption(0, option);
		option.generateId();
		DtGroup group = topGroup(module, option);
		group.getRectangle().setSize(600, 100);
		child(module, group, new DtParValue(), 30, 20);
		child(module, group, new DtParValue(), 300, 20);
		return module;
	}

	/**
	 * Adds a new top group with the defaults of a group at the end of the option.
	 */
	static DtGroup topGroup(DtModule module, DtOption option) {
		// The group gets the module as parent, and option.add puts it after the option's other
		// groups.
		DtGroup group = new DtGroup();
		DictionaryUtils.setDefaultDrawObject(group, module, option, null);
		group.setParent(module);
		option.add(group);
		return group;
	}

	/**
	 * Puts a new object with the defaults of its kind into the group at (x,y).
	 */
	static <T extends DtDrawObject> T child(DtModule module, DtGroup group, T object, int x, int y) {
		// The defaults are applied first so the given location overrides the default position; the
		// object goes to the end of the group's children, so children keep the order of the calls.
		DictionaryUtils.setDefaultDrawObject(object, module, null, group);
		object.getRectangle().setLocation(x, y);
		object.setParent(group);
		group.getChildren().add(object);
		return object;
	}

	/**
	 * The module with a dependency between its two values.
	 */
	static DtModule related() {
		DtModule module = module();
		DtOption option = module.getOptions().get(0);
		// A two-member dependency whose members are the top group's children in order, first then
		// second.
		DtRelation relation = new DtRelForTwoMembers();
		relation.setDepend(DtEnumTypeOfRelation.DEPENDENCY);
		relation.getMembers().addAll(option.getGroups().get(0).getChildren());
		option.getRelations().add(relation);
		return module;
	}

	static PanelFixture open() throws Exception {
		return open(module());
	}

	/**
	 * Saves the module into a file, starts the program on it and selects the module's first option.
	 */
	static PanelFixture open(DtModule module) throws Exception {
		// A new temporary directory per call, with the file named after the module id; the program
		// is started on that file path.
		File file = new File(Files.createTempDirectory("panel").toFile(), module.getId() + ".xml");
		module.save(file.getPath());
		return new PanelFixture(ProgramStart.start(file.getPath()));
	}

	private PanelFixture(final FMain fmain) throws Exception {
		this.fmain = fmain;
		final ModulePanel[] found = new ModulePanel[1];
		// The selected panel is read on the event thread; the other getters are called from the
		// test thread afterwards.
		ProgramStart.onEdt(new Runnable() {
			public void run() {
				found[0] = fmain.getSelectedModulePanel();
			}
		});
		panel = found[0];
		tree = panel.getObjectsExplorerTree();
		canvas = panel.getCanvas();
		module = panel.getModule();
		option = module.getOptions().get(0);
		group = option.getGroups().get(0);
		first = (DtParValue) group.getChildren().get(0);
		second = (DtParValue) group.getChildren().get(1);
		// Ends with the option selected, so every test starts with the canvas showing option
		// "Opt".
		select(option);
	}

	/**
	 * A no-op posted only to wait until the event queue has run everything posted before it.
	 */
	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	static void onEdt(Runnable code) throws Exception {
		ProgramStart.onEdt(code);
		// a second turn runs what the first one put on the queue (popups are shown that way)
		ProgramStart.onEdt(NOTHING);
	}

	/**
	 * The tree path of the first node holding the object.
	 */
	TreePath path(Object userObject) {
		return path(userObject, tree.getModel().getRoot());
	}

	/**
	 * The tree path of the first node holding the object below the node holding the ancestor.
	 */
	TreePath path(Object userObject, Object ancestor) {
		// Preorder walk comparing user objects by identity. The ancestor check accepts a node on
		// the path or its user object, so passing the root node matches every node; for an object
		// under several nodes, such as a shared group, the first one in preorder with the ancestor
		// on its path wins.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == userObject) {
				for (Object above : node.getPath())
					if (above == ancestor || ((DefaultMutableTreeNode) above).getUserObject() == ancestor)
						return new TreePath(node.getPath());
			}
		}
		throw new AssertionError("no tree node for " + userObject);
	}

	/**
	 * Clicks the object's row in the tree (the selection the click makes).
	 */
	void select(final Object userObject) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				TreePath path = path(userObject);
				// Expanding the parent makes the row viewable, so the selection is made as a click
				// on a visible row would make it.
				tree.expandPath(path.getParentPath());
				tree.setSelectionPath(path);
			}
		});
	}

	/**
	 * Right-clicks the object's row in the tree and returns the popup it shows.
	 */
	JPopupMenu treePopup(Object userObject) throws Exception {
		return treePopup(userObject, tree.getModel().getRoot());
	}

	/**
	 * Right-clicks the object's row below the ancestor's row and returns the popup it shows.
	 */
	JPopupMenu treePopup(final Object userObject, final Object ancestor) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				TreePath path = path(userObject, ancestor);
				tree.expandPath(path.getParentPath());
				tree.scrollPathToVisible(path);
				java.awt.Rectangle row = tree.getPathBounds(path);
				// A right click with popupTrigger set, 5 px inside the row; the popup is read from
				// MenuSelectionManager once onEdt has run its second turn.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		return popup();
	}

	/**
	 * The popup menu on show, or null.
	 */
	static JPopupMenu popup() {
		// The first element of the selected menu path when it is a popup; null when no menu is
		// open or the open menu is not a popup.
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
	}

	/**
	 * Clicks the item with the key's text in the popup (or in one of its submenus) and closes the
	 * popup.
	 */
	static void choose(JPopupMenu popup, String... keys) throws Exception {
		// The keys are turned into the texts shown in the menus with
		// Translator.translateJobEditor; the last text names the item and any before it name
		// submenus.
		String[] texts = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			texts[i] = Translator.translateJobEditor(keys[i]);
		chooseText(popup, texts);
	}

	/**
	 * Clicks the item with the text in the popup (or in one of its submenus) and closes the popup.
	 */
	static void chooseText(final JPopupMenu popup, final String... texts) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				AbstractButton item = ProgramStart.textItem(popup, texts);
				// The selected path is cleared first, so the popup is closed when the item's
				// action runs.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				item.doClick(0);
			}
		});
	}

	/**
	 * Sends a mouse event to the canvas at (x,y) in canvas coordinates.
	 */
	void mouse(final int id, final int x, final int y, final int button, final int modifiers, final int clicks)
			throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The button's down mask goes only on pressed and dragged events, since the button
				// is up on release and click; popupTrigger is set only on a right press. A left
				// drag step therefore carries BUTTON1_DOWN_MASK plus the modifiers.
				int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
						modifiers | (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : mask), x, y,
						clicks, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
			}
		});
	}

	/**
	 * A left click (press, release, click) on the canvas, with the given modifier keys.
	 */
	void click(int x, int y, int modifiers) throws Exception {
		// The full press, release and click sequence, so listeners on any of the three events see
		// the click.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, modifiers, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, modifiers, 1);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON1, modifiers, 1);
	}

	/**
	 * A left drag from one canvas point to another in steps of 10 pixels, then the release.
	 */
	void drag(int x0, int y0, int x1, int y1) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1, 0, 1);
		// One drag event per 10 px of the larger distance: 40 px right gives 4 steps, at x0+10,
		// +20, +30 and +40. Under 10 px there are no drag events, only the press and then the
		// release at the end point.
		int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10;
		for (int i = 1; i <= steps; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, MouseEvent.BUTTON1, 0, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1, 0, 1);
	}

	/**
	 * Drags with the real mouse from the middle of the source to the point of the target (in the
	 * target's coordinates) and drops there.
	 */
	static void robotDrag(Component source, Component target, Point point) throws Exception {
		// Starts from the middle of the source component.
		robotDrag(source, new Point(source.getWidth() / 2, source.getHeight() / 2), target, point);
	}

	/**
	 * Drags with the real mouse from a point of the source to a point of the target (each in its
	 * component's coordinates) and drops there.
	 */
	static void robotDrag(final Component source, final Point from, final Component target, final Point point)
			throws Exception {
		final Point[] screen = new Point[2];
		// Both points are turned into screen coordinates on the event thread, since the Robot
		// works in screen coordinates.
		onEdt(new Runnable() {
			public void run() {
				screen[0] = new Point(from);
				SwingUtilities.convertPointToScreen(screen[0], source);
				screen[1] = new Point(point);
				SwingUtilities.convertPointToScreen(screen[1], target);
			}
		});
		// Needs a real display; the Robot moves in 20 even steps with 20 ms between events, then
		// waits before and after the release and runs one more event turn so the drop is handled
		// before the test reads the model.
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(screen[0].x, screen[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(screen[0].x + (screen[1].x - screen[0].x) * i / 20,
					screen[0].y + (screen[1].y - screen[0].y) * i / 20);
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(300);
		robot.waitForIdle();
		onEdt(NOTHING);
	}

	/**
	 * Right-presses the canvas at (x,y) and returns the popup it shows.
	 */
	JPopupMenu canvasPopup(int x, int y) throws Exception {
		// A right press then release; popup() then gives the popup the canvas shows, or null.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3, 0, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON3, 0, 1);
		return popup();
	}

	/**
	 * Double-clicks the palette button kept in the ParButtonsPanel field of that name (e.g. "bValue").
	 */
	void doubleClickPalette(String name) throws Exception {
		final AbstractButton button = paletteButton(name);
		onEdt(new Runnable() {
			public void run() {
				// Only a MOUSE_CLICKED event with a click count of 2 is sent, with no press or
				// release before it.
				button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
						5, 2, false, MouseEvent.BUTTON1));
			}
		});
	}

	AbstractButton paletteButton(String name) throws Exception {
		// The palette button is read by field name from the main window's ParButtonsPanel.
		return (AbstractButton) field(fmain.getParButtonsPanel(), name);
	}

	/**
	 * Presses the key where the component's key bindings (or its ancestors') bind it.
	 */
	static void key(final JComponent component, final KeyStroke key) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Walks up from the component through its parents, trying each JComponent's three
				// input maps in this order; a WHEN_FOCUSED binding counts only on the component
				// itself. The first bound action runs with the binding component as the event
				// source, and with none found the test fails.
				for (Component c = component; c != null; c = c.getParent()) {
					if (!(c instanceof JComponent))
						continue;
					JComponent jc = (JComponent) c;
					for (int condition : new int[] { JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
							JComponent.WHEN_IN_FOCUSED_WINDOW }) {
						Object name = jc.getInputMap(condition).get(key);
						Action action = name == null ? null : jc.getActionMap().get(name);
						if (action != null && (condition != JComponent.WHEN_FOCUSED || c == component)) {
							action.actionPerformed(new ActionEvent(jc, ActionEvent.ACTION_PERFORMED, null));
							return;
						}
					}
				}
				throw new AssertionError("no binding for " + key);
			}
		});
	}

	/**
	 * The text of the status bar ("hot prompt").
	 */
	String prompt() throws Exception {
		return ProgramStart.prompt(fmain);
	}

	/**
	 * Clicks the item of the Edit menu that bears the key's text.
	 */
	void edit(String key) throws Exception {
		menu("EDIT", key);
	}

	/**
	 * Clicks the item of the main window's menus found by the keys' texts, e.g. File, New, Module.
	 */
	void menu(final String... keys) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				ProgramStart.menuItem(fmain.getJMenuBar(), keys).doClick(0);
			}
		});
	}

	static Object field(Object owner, String name) throws Exception {
		// Searches the declared fields of the class, then of each superclass, so a field of a
		// subclass hides a superclass field of the same name; setAccessible lets private fields be
		// read, and NoSuchFieldException is thrown when no class declares the name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * How many windows of the type show.
	 */
	static int count(Class<? extends Window> type) {
		// Counts the windows that are of the type and show at the time of the call.
		int n = 0;
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				n++;
		return n;
	}
}
