/*
 * Drives the program through its Swing interface from the test thread. Every look at or change to
 * a component goes through call or onEdt, which run code on the event dispatch thread and cap the
 * wait. The waiting helpers poll a condition there every 50 ms until WAIT runs out. answering
 * starts a second thread that gives each newly shown dialog the next answer in order while the job
 * runs on the test thread; the two share synchronized lists and a flag. Cleanup has to wrap each
 * test so that settings start from nothing and leftover windows are disposed.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicDirectoryModel;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.tree.TreePath;

import net.infonode.docking.RootWindow;
import net.infonode.docking.View;

import org.junit.rules.ExternalResource;

import ru.sovfransgeo.utils.Translator;

/**
 * Starts the program as its main does and works it as the user does, for the tests that run a
 * job from the main window: finds components by their kind, label or text, clicks while another
 * thread answers the dialogs the click shows, and waits for what the program does in its own
 * time. Every wait ends in a failure after a while, so no test hangs the run. The rule
 * {@link Cleanup} gives each test fresh settings and closes the windows it opened.
 */
public final class ProgramStart {
	/** How long a wait for a window, a dialog or a condition lasts. */
	private static final long WAIT = 15000;
	/** How long a piece of code may keep the event thread. */
	private static final long EDT_WAIT = 60000;

	/**
	 * The class holds only static helpers and nested types, so it is never instantiated.
	 */
	private ProgramStart() {
	}

	/**
	 * Runs FMain.main with the given files and returns the main window it opened, once the window
	 * has the focus and the docking windows know the view that holds it: that view becomes the
	 * selected view, so a focus noticed late would undo a selection the test makes. (Where no
	 * focus comes, it goes on after a while.)
	 */
	public static FMain start(String... args) throws Exception {
		// Frames that already exist, for example from an earlier test, are remembered here so that
		// the new FMain can be told apart from them.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		FMain.main(args);
		// An empty task queued now runs only after the events already on the queue, so whatever
		// main queued before returning has been handled when this returns.
		onEdt(new Runnable() {
			public void run() {
			}
		});
		for (Frame frame : Frame.getFrames())
			if (frame instanceof FMain && !before.contains(frame)) {
				// The check is polled every 20 ms for up to WAIT; when time runs out the loop just
				// ends and the window is returned anyway, without a failure.
				for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(20))
					if (call(() -> {
						// The check passes when the frame is focused and the View that contains
						// the focus owner is the one RootWindow reports as focused; it is read on
						// the event thread so both values come from the same moment.
						Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
						return frame.isFocused() && owner != null
								&& find(frame, RootWindow.class).getFocusedView() == SwingUtilities.getAncestorOfClass(View.class, owner);
					}))
						break;
				// One more empty pass lets focus events that are still queued reach the docking
				// windows before the test acts.
				onEdt(() -> {
				});
				return (FMain) frame;
			}
		throw new IllegalStateException("FMain.main opened no main window");
	}

	// ---------------------------------------------------------------- the event thread

	/**
	 * Runs the code on the event dispatch thread and waits for it.
	 */
	public static void onEdt(Runnable code) throws Exception {
		// Executors.callable wraps the Runnable in a Callable that returns null, so it gets the
		// same timeout and failure handling.
		call(Executors.callable(code));
	}

	/**
	 * Runs the code on the event dispatch thread and gives its result or throws its failure; a
	 * code still running after a minute fails the test.
	 */
	public static <T> T call(Callable<T> code) throws Exception {
		// On the event thread the code runs inline; queueing it and waiting would deadlock,
		// because the thread would wait for itself.
		if (EventQueue.isDispatchThread())
			return code.call();
		FutureTask<T> task = new FutureTask<T>(code);
		// invokeLater plus a timed get is used instead of invokeAndWait so that the wait can be
		// capped at EDT_WAIT.
		EventQueue.invokeLater(task);
		try {
			return task.get(EDT_WAIT, TimeUnit.MILLISECONDS);
		} catch (ExecutionException e) {
			// The cause is rethrown unwrapped, so an AssertionError raised inside the code fails
			// the test with its own message; anything else a Callable throws is an Exception.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		} catch (TimeoutException e) {
			// With EDT_WAIT at 60000 the message reads "60 s"; the task stays queued and may still
			// run later.
			throw new AssertionError("the event thread is still busy after " + EDT_WAIT / 1000 + " s");
		}
	}

	// ---------------------------------------------------------------- finding components

	/** The components of the type inside the container, depth first. */
	public static <T> List<T> all(Container container, Class<T> type) {
		// Every component is a Container in Swing, so the search also descends into matches; a
		// matching container is listed before its own descendants, and siblings come in
		// getComponents order.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The first component of the type inside the container, depth first, or null. */
	public static <T> T find(Container container, Class<T> type) {
		// A missing component gives null here, not an exception.
		List<T> found = all(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first button whose text is the text, else the first whose tool tip is it. */
	public static AbstractButton button(Container container, String text) {
		// A match on text anywhere in the container wins over any match on tool tip, which is how
		// buttons that show only an icon are found.
		List<AbstractButton> buttons = all(container, AbstractButton.class);
		for (AbstractButton b : buttons)
			if (text.equals(b.getText()))
				return b;
		for (AbstractButton b : buttons)
			if (text.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The button that runs the action, not a menu item: the toolbar's or the palette's. */
	public static AbstractButton button(Container container, Action action) {
		// The Action is compared by identity; menu items are skipped because JMenuItem and its
		// subclasses are AbstractButtons that can share the same action.
		for (AbstractButton b : all(container, AbstractButton.class))
			if (b.getAction() == action && !(b instanceof JMenuItem))
				return b;
		throw new AssertionError("no button for " + action.getValue(Action.NAME));
	}

	/**
	 * The component of the type that the label with the text names: in the label's panel, the
	 * first one after the label, else the first one.
	 */
	public static <T extends Component> T field(Container root, String label, Class<T> type) {
		// Every label with that text is tried in turn; if a label's panel holds no component of
		// the type, the next label is tried.
		for (JLabel l : all(root, JLabel.class))
			if (label.equals(l.getText())) {
				// The list holds the label itself and everything nested in its panel, depth first.
				List<Component> near = all(l.getParent(), Component.class);
				// The sublist starts at the label itself, so for the panel [JLabel "Name",
				// JTextField] with type JTextField the field is returned; if the field came before
				// the label, the second loop finds it.
				for (Component c : near.subList(near.indexOf(l), near.size()))
					if (type.isInstance(c))
						return type.cast(c);
				for (Component c : near)
					if (type.isInstance(c))
						return type.cast(c);
			}
		throw new AssertionError("no " + type.getSimpleName() + " by " + label);
	}

	/**
	 * The menu item reached from the menu (a menu bar, a menu or a popup) through the items that
	 * bear the keys' texts, e.g. FILE, NEW, MODULE; the case does not count, and an item that opens
	 * a dialog may end in "...".
	 */
	public static AbstractButton menuItem(Container menu, String... keys) {
		// Keys are translated to the text of the current language, because the menus show the
		// translated text.
		String[] texts = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			texts[i] = Translator.translateJobEditor(keys[i]);
		return textItem(menu, texts);
	}

	/** The menu item reached from the menu through the items that bear the texts. */
	public static AbstractButton textItem(Container menu, String... texts) {
		AbstractButton item = null;
		for (String text : texts) {
			// item is reset at each step so that a step with no match fails instead of keeping the
			// item from the previous step.
			item = null;
			// A JMenu keeps its items in its popup, so getMenuComponents is needed; a menu bar or
			// a popup holds its items directly.
			for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents())
				if (c instanceof AbstractButton && (((AbstractButton) c).getText().equalsIgnoreCase(text)
						|| ((AbstractButton) c).getText().equalsIgnoreCase(text + "..."))) {
					item = (AbstractButton) c;
					break;
				}
			if (item == null)
				throw new AssertionError("no menu item " + text);
			// The item just found becomes the container searched for the next text; only a JMenu
			// has items to offer there.
			menu = item;
		}
		// With no texts given, null is returned.
		return item;
	}

	/** The text of the main window's status bar (its "hot prompt"). */
	public static String prompt(FMain fmain) {
		// This needs the content pane to use a BorderLayout with a JLabel at SOUTH; otherwise the
		// casts fail. trim drops any padding around the text.
		BorderLayout layout = (BorderLayout) fmain.getContentPane().getLayout();
		return ((JLabel) layout.getLayoutComponent(BorderLayout.SOUTH)).getText().trim();
	}

	/** The ids of the modules shown in module views, in the order the views opened. */
	public static List<String> moduleViews(FMain fmain) {
		List<String> ids = new ArrayList<String>();
		// Views whose component is not a ModulePanel are skipped.
		for (FMain.ModuleEditorView view : fmain.getRootViews())
			if (view.getComponent() instanceof ModulePanel)
				ids.add(((ModulePanel) view.getComponent()).getModule().getId());
		return ids;
	}

	/** The path of the tree's row showing the text (as the tree draws it), all rows expanded. */
	public static TreePath row(JTree tree, String text) throws Exception {
		return call(() -> {
			// getRowCount grows as rows expand, so the loop also reaches the new rows under each
			// expanded one and opens the whole tree.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object node = tree.getPathForRow(i).getLastPathComponent();
				// With all flags false, this gives the node's text as the tree converts it for
				// display, and the comparison is exact.
				if (tree.convertValueToText(node, false, false, false, i, false).equals(text))
					return tree.getPathForRow(i);
			}
			throw new AssertionError("no row " + text);
		});
	}

	/** Selects the tree's row showing the text (the root for null), as a click on it does. */
	public static void select(JTree tree, String text) throws Exception {
		// Row 0 is the root only when the root is visible; with a hidden root it is the first
		// child.
		TreePath path = text == null ? call(() -> tree.getPathForRow(0)) : row(tree, text);
		// setSelectionPath notifies the tree's selection listeners but bypasses its mouse
		// handlers.
		onEdt(() -> tree.setSelectionPath(path));
	}

	/** Tells the field's focus listeners that it lost the focus (the window may have none to move). */
	public static void loseFocus(Component c) {
		// The listeners are called directly on the calling thread; the actual focus owner does not
		// change.
		for (FocusListener l : c.getFocusListeners())
			l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	// ---------------------------------------------------------------- waiting

	/** Waits until the condition, checked on the event thread, holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The time is checked only after a false result, so a condition that already holds returns
		// at once; once 15 s have passed, the next false result fails with "timed out: " and the
		// description.
		for (long end = System.currentTimeMillis() + WAIT; !call(condition); Thread.sleep(50))
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
	}

	/** Waits for a showing window of the type and returns it, the newest if there are several. */
	public static <T extends Window> T await(Class<T> type) throws Exception {
		// The AtomicReference carries the match out of the lambda, which runs on the event thread.
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(type.getSimpleName() + " showing", () -> {
			// Each later match overwrites the earlier one, so the last window in the list is
			// returned.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.set(type.cast(w));
			return found.get() != null;
		});
		return found.get();
	}

	/** Waits for a showing dialog holding a component of the type and returns that component. */
	public static <T extends Component> T awaitIn(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor("a dialog with " + type.getSimpleName(), () -> {
			// Only Dialogs count, so a file chooser or option pane shown inside its own dialog is
			// found; a later match overwrites an earlier one.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && find(w, type) != null)
					found.set(find(w, type));
			return found.get() != null;
		});
		return found.get();
	}

	/** Clicks the button later on the event thread, for a button that opens a modal dialog. */
	public static void clickLater(AbstractButton button) {
		// doClick on a button that opens a modal dialog stays inside the click until the dialog
		// closes; queueing it returns at once so that the test can then answer the dialog.
		EventQueue.invokeLater(button::doClick);
	}

	/** Answers the file chooser that shows next with the files: see {@link #choose(JFileChooser, File...)}. */
	public static void choose(File... files) throws Exception {
		// awaitIn waits up to WAIT for a showing dialog that holds a JFileChooser.
		choose(awaitIn(JFileChooser.class), files);
	}

	/**
	 * Answers the file chooser as the user does: goes to the folder of the files, takes a filter
	 * that shows them, waits until the folder is listed, selects them and approves. (A file set
	 * while the chooser still lists another folder may be lost when the listing comes, and a
	 * listing that comes late may take the chooser back to the folder of the file it proposed.)
	 * Not on the event thread.
	 */
	private static void choose(JFileChooser chooser, File... files) throws Exception {
		// All the files are taken to be in the folder of the first one.
		File target = files[0].getParentFile();
		onEdt(() -> {
			chooser.setCurrentDirectory(target);
			// Every filter that accepts all the files is set in turn, so the last one of them in
			// the chooser's list stays selected.
			for (FileFilter filter : chooser.getChoosableFileFilters())
				if (Arrays.stream(files).allMatch(filter::accept))
					chooser.setFileFilter(filter);
		});
		// The cast requires a Basic-derived chooser UI; its model fills getFiles and
		// getDirectories in the background after a folder change.
		BasicDirectoryModel listing = ((BasicFileChooserUI) chooser.getUI()).getModel();
		waitFor("the folder listed in the chooser", () -> {
			File folder = chooser.getCurrentDirectory();
			// If the chooser has moved elsewhere, for example because a late listing sent it back,
			// it is pointed at target again and the check restarts at the next poll.
			if (target.isDirectory() && !target.equals(folder)) {
				chooser.setCurrentDirectory(target);
				return false;
			}
			List<File> shown = new ArrayList<File>(listing.getFiles());
			shown.addAll(listing.getDirectories());
			// A listing that holds any entry from another folder is stale.
			for (File f : shown)
				if (!folder.equals(f.getParentFile()))
					return false;
			// Files that do not exist yet, such as a name to save under, are not required to
			// appear in the listing.
			for (File f : files)
				if (f.exists() && !shown.contains(f))
					return false;
			// An empty listing passes only if the folder holds nothing the chooser would show: no
			// file that is not hidden and that the filter accepts, counting only directories in
			// DIRECTORIES_ONLY mode. An empty folder passes at once, while a folder with one
			// accepted file passes only once the listing shows it.
			return !shown.isEmpty() || folder.listFiles(f -> !f.isHidden() && chooser.accept(f)
					&& (f.isDirectory() || chooser.getFileSelectionMode() != JFileChooser.DIRECTORIES_ONLY)).length == 0;
		});
		onEdt(() -> {
			if (chooser.isMultiSelectionEnabled())
				chooser.setSelectedFiles(files);
			// setSelectedFile then sets the file that getSelectedFile returns, which is the first
			// one.
			chooser.setSelectedFile(files[0]);
			// approveSelection closes the chooser's dialog with the approve option.
			chooser.approveSelection();
		});
	}

	// ---------------------------------------------------------------- answering dialogs

	/** A piece of a test that may throw. */
	public interface Job {
		/**
		 * Unlike Runnable, run may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/**
	 * An answer to a dialog holding a component of the kind (or being one): the action gets that
	 * component on the event thread.
	 */
	public static final class Answer<T> {
		/**
		 * kind is matched by target against the dialog itself or the components inside it.
		 */
		private final Class<T> kind;
		private final Consumer<T> action;

		public Answer(Class<T> kind, Consumer<T> action) {
			this.kind = kind;
			this.action = action;
		}
	}

	/** Clicks the button on the event thread while the dialogs it shows get the answers: see {@link #answering}. */
	public static List<Object> click(AbstractButton button, Object... answers) throws Exception {
		// Through onEdt the click returns only after its handlers finish, which for a modal dialog
		// means after the answering thread has closed it.
		return answering(() -> onEdt(button::doClick), answers);
	}

	/**
	 * Does the job while another thread answers the dialogs that show, in turn: a File or File[]
	 * is chosen in a file chooser (as {@link #choose(JFileChooser, File...)} does), an
	 * {@link Answer} does its action, any other value is set on an option pane (e.g.
	 * JOptionPane.YES_OPTION). Gives, for each answered dialog, the file its chooser proposed, the
	 * message of its option pane, or the component its Answer got. A file chooser or an option
	 * pane that the next answer does not fit, or a modal dialog still showing after 20 s, is
	 * closed and fails the test, as do answers left unused.
	 */
	public static List<Object> answering(Job job, Object... answers) throws Exception {
		// The answering thread takes answers from the front of pending and the test thread checks
		// what is left at the end, so both lists are synchronized.
		List<Object> pending = Collections.synchronizedList(new ArrayList<Object>(Arrays.asList(answers)));
		List<Object> given = Collections.synchronizedList(new ArrayList<Object>());
		List<String> stray = Collections.synchronizedList(new ArrayList<String>());
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// seen is an identity set holding the dialogs already answered or already showing, so that
		// each dialog gets at most one answer.
		Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		// The 20 s deadline covers the whole job, not each dialog separately.
		long end = System.currentTimeMillis() + 20000;
		// The one-element array lets the lambda see a flag that is set later; it is read and
		// written only while synchronized on the array.
		boolean[] done = new boolean[1];
		// Windows that were already showing are never answered, and the cleanup after a failure
		// spares them.
		List<Window> showing = call(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).collect(Collectors.toList()));
		seen.addAll(showing);
		Thread answering = new Thread(() -> {
			try {
				while (true) {
					synchronized (done) {
						// The thread stops only once the job has ended and either every answer is
						// used or the deadline has passed; while the job runs it keeps watching
						// even with no answers left, so that unexpected questions get closed.
						if (done[0] && (pending.isEmpty() || System.currentTimeMillis() > end))
							return;
					}
					Object[] next = call(() -> {
						// Dialogs that have closed leave seen, so a dialog object that is shown
						// again counts as new.
						seen.removeIf(w -> !w.isShowing());
						boolean late = System.currentTimeMillis() > end;
						for (Window w : Window.getWindows()) {
							if (!(w instanceof Dialog) || !w.isShowing() || seen.contains(w))
								continue;
							// Only the first pending answer is tried, so answers are used strictly
							// in order; after the deadline no answer is given.
							Object answer = pending.isEmpty() || late ? null : pending.get(0);
							Component target = answer == null ? null : target(w, answer);
							// The dialog is marked and the answer used up inside this pass, but
							// the answer is given outside it, because choose waits and must not
							// run on the event thread.
							if (target != null) {
								seen.add(w);
								pending.remove(0);
								return new Object[] { w, answer, target };
							}
							// a question with no answer, or a modal dialog that stays too long
							if (find(w, JFileChooser.class) != null || find(w, JOptionPane.class) != null
									|| late && ((Dialog) w).isModal()) {
								// The title is kept for the final assertion, and dispose ends the
								// modal wait so that the job can go on. A dialog with neither a
								// chooser nor a pane that is not late is left alone and checked
								// again on the next pass.
								stray.add(((Dialog) w).getTitle());
								w.dispose();
							}
						}
						return null;
					});
					if (next != null)
						answer((Window) next[0], next[1], (Component) next[2], given, failure);
					else
						Thread.sleep(50);
				}
			} catch (Throwable e) {
				// compareAndSet keeps only the first failure.
				failure.compareAndSet(null, e);
				// the dialogs the job shows are closed, so that it ends
				try {
					onEdt(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof Dialog && w.isShowing() && !showing.contains(w))
								w.dispose();
					});
				} catch (Exception ignored) {
				}
			}
		});
		answering.start();
		try {
			job.run();
		} catch (Throwable e) {
			// If answering failed first, the job's exception, often caused by a dialog being
			// closed, is attached to that failure as suppressed.
			if (failure.get() == null)
				throw e;
			failure.get().addSuppressed(e);
		} finally {
			synchronized (done) {
				done[0] = true;
			}
			answering.join(EDT_WAIT);
		}
		// This empty pass lets Answer actions queued with invokeLater run first, so that their
		// failures are recorded before failure is checked.
		onEdt(() -> {
		});
		// An Error such as an AssertionError is rethrown as is; any other failure is wrapped.
		if (failure.get() instanceof Error)
			throw (Error) failure.get();
		if (failure.get() != null)
			throw new AssertionError("answering a dialog failed", failure.get());
		assertEquals("dialogs not answered", Collections.emptyList(), stray);
		assertEquals("answers not used", Collections.emptyList(), pending);
		return new ArrayList<Object>(given);
	}

	/** The component of the dialog that the answer is for, or null if it does not fit. */
	private static Component target(Window dialog, Object answer) {
		// A File answer fits only a dialog with a chooser, an Answer fits a dialog that is or
		// contains its kind, and any other value, for example JOptionPane.YES_OPTION, needs an
		// option pane.
		if (answer instanceof File || answer instanceof File[])
			return find(dialog, JFileChooser.class);
		if (answer instanceof Answer) {
			Class<?> kind = ((Answer<?>) answer).kind;
			return kind.isInstance(dialog) ? dialog : (Component) find(dialog, kind);
		}
		return find(dialog, JOptionPane.class);
	}

	@SuppressWarnings("unchecked")
	private static void answer(Window dialog, Object answer, Component target, List<Object> given,
			AtomicReference<Throwable> failure) throws Exception {
		if (answer instanceof File || answer instanceof File[]) {
			JFileChooser chooser = (JFileChooser) target;
			// The proposed file is read before choose changes the selection.
			given.add(call(chooser::getSelectedFile));
			choose(chooser, answer instanceof File ? new File[] { (File) answer } : (File[]) answer);
		} else if (answer instanceof Answer) {
			given.add(target);
			// later, so that a dialog the action opens in turn does not stop the answering
			EventQueue.invokeLater(() -> {
				try {
					((Answer<Object>) answer).action.accept(target);
				} catch (Throwable e) {
					// A failing action closes its dialog so that the job is not left blocked.
					failure.compareAndSet(null, e);
					dialog.dispose();
				}
			});
		} else {
			JOptionPane pane = (JOptionPane) target;
			given.add(call(pane::getMessage));
			// Setting the value of a JOptionPane closes the dialog it was created in, and the
			// pane's show method returns that value.
			onEdt(() -> pane.setValue(answer));
		}
	}

	// ---------------------------------------------------------------- fresh state

	/** The settings file of the program. */
	public static File settingsFile() {
		// The file is in the home folder of the user who runs the tests.
		return new File(System.getProperty("user.home"), ".modeditor.xml");
	}

	/** Drops the settings the JVM holds, so the next start reads them as a fresh program does. */
	public static void forgetSettings() throws Exception {
		// The static field is reached by reflection through its name, so renaming it makes this
		// throw NoSuchFieldException.
		Field instance = MESettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * For a test (or, as a class rule, a test class) that starts the program: it starts with no
	 * settings file and fresh settings, and after it the menus close, the windows it opened are
	 * disposed and its settings are dropped.
	 */
	public static final class Cleanup extends ExternalResource {
		/**
		 * Windows that existed before the test are kept and not disposed.
		 */
		private final List<Window> before = new ArrayList<Window>();

		@Override
		protected void before() throws Throwable {
			before.addAll(Arrays.asList(Window.getWindows()));
			// delete simply returns false when there is no file; mkdirs makes sure the home folder
			// exists.
			settingsFile().getParentFile().mkdirs();
			settingsFile().delete();
			forgetSettings();
		}

		@Override
		protected void after() {
			try {
				onEdt(() -> {
					// This closes any open menu or popup so that it does not carry over into the
					// next test.
					MenuSelectionManager.defaultManager().clearSelectedPath();
					List<Window> windows = Arrays.asList(Window.getWindows());
					// Windows are disposed from the last one listed back to the first, and only
					// those opened during the test.
					for (int i = windows.size() - 1; i >= 0; i--)
						if (!before.contains(windows.get(i)))
							windows.get(i).dispose();
				});
				settingsFile().delete();
				forgetSettings();
			} catch (Exception e) {
				// after cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
		}
	}
}
