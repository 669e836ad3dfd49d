/*
 * GUI tests that drive a module panel the way a user would and then check the module model behind
 * it. Each test builds a PanelFixture in the field f and acts through the main menu, tree popups,
 * the palette, mouse and keyboard on the event thread. It then asserts on options, groups,
 * children, relations, ids, undo history and the canvas selection. The static helpers build a
 * two-option module and answer the modal option dialog. The instance helpers collect ids, set text
 * on the event thread and drag tree nodes with the real mouse.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.gui.ProgramStart.Answer;
import ru.dorroria.xmod.gui.properties.DModulProperties;
import ru.dorroria.xmod.gui.properties.DOptProperties;

/**
 * The module panel's objects tree and the module-wide jobs: module properties, options, the tree's
 * popups and drag and drop, undo and the clipboard.
 */
public class ModulePanelTest {
	/**
	 * Assigned at the start of every test; the anonymous Runnables and the treeDrag helper read
	 * it, so it must be set before any of them run.
	 */
	private PanelFixture f;

	/**
	 * JUnit 4 applies this rule around each test method, which is why the field must be public;
	 * what it tidies up is left to ProgramStart.
	 */
	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/** The fixture's module with a second option "Two" whose top group holds one value. */
	private static DtModule twoOptions() {
		// Tests rely on this layout: option Two sits at index 1 and its top group starts with
		// exactly one child, so two pasted objects give three.
		DtModule module = PanelFixture.module();
		DtOption two = new DtOption();
		two.setName(null, "Two");
		two.setAbbreviation("TW");
		// Index 1 puts Two after the fixture's existing option.
		module.addOption(1, two);
		two.generateId();
		// A DtParValue placed at (30,20) inside Two's top group.
		PanelFixture.child(module, PanelFixture.topGroup(module, two), new DtParValue(), 30, 20);
		return module;
	}

	/** The answer to the modal option properties dialog: the abbreviation and name, then OK. */
	private static Answer<DOptProperties> answerOption(final String abbreviation, final String name) {
		// The reflective field lookups throw checked exceptions, which the dialog callback cannot
		// pass on, so they are rethrown unchecked. doClick(0) presses OK with no press delay.
		return new Answer<DOptProperties>(DOptProperties.class, dialog -> {
			try {
				((JTextField) PanelFixture.field(dialog, "eAbbrev")).setText(abbreviation);
				((DescriptionPart) PanelFixture.field(dialog, "dpHelp")).getEHelpName().setText(name);
				dialog.bOK.doClick(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Depth-first walk adding the id of the object and of every descendant of a group into the
	 * given set. It returns that same set, so a caller can compare two subtrees with one call
	 * each.
	 */
	private Set<String> ids(DtDrawObject object, Set<String> ids) {
		ids.add(object.getId());
		if (object instanceof DtGroup)
			for (DtDrawObject child : ((DtGroup) object).getChildren())
				ids(child, ids);
		return ids;
	}

	@Test
	public void newModulePropertiesCheckTheNameAndKeepCategoryKeywordsShortHelp() throws Exception {
		f = PanelFixture.open();
		f.menu("FILE", "NEW", "MODULE");
		ModulePanel panel = f.fmain.getSelectedModulePanel();
		// The new module opens in a panel of its own, and creating it leaves the already open
		// panel unmodified.
		assertNotSame(f.panel, panel);
		assertFalse(f.panel.isModified());
		final DtModule module = panel.getModule();
		final DModulProperties properties = panel.getModulePropertiesDialog();
		assertTrue(properties.isShowing());
		final DescriptionPart help = (DescriptionPart) PanelFixture.field(properties, "dpHelp");
		String id = module.getId();
		// Each rejected name leaves the module id unchanged, clears isNameCorrect on the main
		// frame and sets an error message on the description part.
		for (String wrong : new String[] { "ABCD", "ABCDEF", "1ABCD", "AB-CD" }) {
			setText(help.getEHelpName(), wrong);
			assertEquals(wrong, id, module.getId());
			assertFalse(wrong, (Boolean) PanelFixture.field(f.fmain, "isNameCorrect"));
			assertNotNull(wrong, PanelFixture.field(help, "errorMessage"));
		}
		// An accepted name becomes both the module id and its name in the current language, and
		// the id keeps following later accepted edits.
		setText(help.getEHelpName(), "NEW01");
		assertEquals("NEW01", module.getId());
		assertEquals("NEW01", module.getName(MESettings.getLanguage()));
		assertTrue((Boolean) PanelFixture.field(f.fmain, "isNameCorrect"));
		setText(help.getEHelpName(), "ELSE");
		assertEquals("ELSE", module.getId());
		// category, keywords split at commas and short help go into the module
		final JComboBox<?> category = (JComboBox<?>) PanelFixture.field(properties, "eModCategory");
		final JTextArea keywords = (JTextArea) PanelFixture.field(properties, "eKeywords");
		// The values reach the module only when their fields lose focus, hence loseFocus after
		// each edit. The last category is picked so the assertion compares against a real item.
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				category.setSelectedIndex(category.getItemCount() - 1);
				keywords.setText("one,two");
				ProgramStart.loseFocus(keywords);
				help.getEShortHelp().setText("Short");
				ProgramStart.loseFocus(help.getEShortHelp());
			}
		});
		assertEquals(category.getSelectedItem(), module.getCategory());
		assertEquals(Arrays.asList("one", "two"), module.getKeywordset().getKeyword());
		assertEquals("Short", module.getDescription().getShorthelp());
		// shown again they stand apart by spaces, and the next focus loss keeps them apart
		PanelFixture.onEdt(() -> {
			properties.open(module, false);
			ProgramStart.loseFocus(keywords);
		});
		assertEquals(Arrays.asList("one", "two"), module.getKeywordset().getKeyword());
	}

	/**
	 * Runs the edit on the event dispatch thread. The name check reacts to the text change itself,
	 * since the assertions follow with no focus loss.
	 */
	private static void setText(final JTextField field, final String text) throws Exception {
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	@Test
	public void treeSelectionSwitchesOptionGroupAndRelationMode() throws Exception {
		// The related fixture gives the option one relation, taken here as index 0.
		f = PanelFixture.open(PanelFixture.related());
		DtRelation relation = f.option.getRelations().get(0);
		f.select(f.module);
		assertTrue(f.panel.getModulePropertiesDialog().isShowing());
		assertFalse(f.canvas.isShowing());
		f.select(f.option);
		assertTrue(f.canvas.isShowing());
		assertSame(f.option, f.canvas.getOption());
		f.select(f.first);
		// Selecting a child on the tree selects its group and the child, in that order.
		assertEquals(Arrays.asList(f.group, f.first), f.canvas.getSelectedDrawObjects());
		// a relation: relation mode, its members selected, the palette's objects off
		f.select(relation);
		assertTrue(f.canvas.isRelationsEdit());
		assertEquals(relation.getMembers(), f.canvas.getSelectedDrawObjects());
		// In relation mode the palette's value button is disabled; it comes back once a group is
		// selected.
		assertFalse(f.paletteButton("bValue").isEnabled());
		// Space on the relations list closes it and clears the relation
		f.select(f.option.getRelations());
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				f.tree.expandPath(f.path(f.option.getRelations()));
				// A bare KEY_RELEASED for Space with no modifiers, dispatched straight to the tree
				// after its relations node is expanded.
				f.tree.dispatchEvent(new KeyEvent(f.tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_SPACE, ' '));
			}
		});
		assertFalse(f.tree.isExpanded(f.path(f.option.getRelations())));
		assertEquals(null, f.canvas.getSelectedRelation());
		// a group leaves relation mode
		f.select(f.group);
		assertTrue(f.canvas.isParametersEdit());
		assertTrue(f.paletteButton("bValue").isEnabled());
	}

	@Test
	public void optionsAreAddedAndDeletedFromTheTreePopups() throws Exception {
		f = PanelFixture.open();
		// answering triggers the popup action and answers the modal DOptProperties dialog it opens
		// with "AB" and "Second".
		ProgramStart.answering(() -> PanelFixture.choose(f.treePopup(f.module), "ADD_OPTION"), answerOption("AB", "Second"));
		assertEquals(2, f.module.getOptions().size());
		DtOption added = f.module.getOptions().get(1);
		assertEquals("Second", added.getName(MESettings.getLanguage()));
		assertEquals("AB", added.getAbbreviation());
		// The added option gets an id of its own, not the existing option's id.
		assertFalse(f.option.getId().equals(added.getId()));
		// OK refused for an empty abbreviation, then the window closed: nothing is added
		ProgramStart.answering(() -> PanelFixture.choose(f.treePopup(f.module), "ADD_OPTION"),
				new Answer<DOptProperties>(DOptProperties.class, dialog -> {
					// OK is refused for the empty abbreviation, so the dialog stays up until
					// WINDOW_CLOSING closes it; the option count stays at 2.
					dialog.bOK.doClick(0);
					dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				}));
		assertEquals(2, f.module.getOptions().size());
		// a refused palette add leaves the undo history as it was
		f.select(f.option);
		// With an option rather than a group selected, the palette add is refused with a prompt.
		// The single undo below then restores the deleted option, which shows the refused add left
		// no entry.
		f.doubleClickPalette("bValue");
		assertEquals("For adding this parameter a group must be selected", f.prompt());
		// Delete, and undo brings it back
		PanelFixture.choose(f.treePopup(added), "DELETE");
		assertEquals(Arrays.asList(f.option), f.module.getOptions());
		f.edit("UNDO");
		assertEquals(Arrays.asList(f.option, added), f.module.getOptions());
	}

	@Test
	public void optionsAreCopiedPastedCutAndDuplicated() throws Exception {
		f = PanelFixture.open();
		// Copy and paste on the same option append a copy at index 1.
		PanelFixture.choose(f.treePopup(f.option), "COPY");
		PanelFixture.choose(f.treePopup(f.option), "PASTE");
		assertEquals(2, f.module.getOptions().size());
		DtOption pasted = f.module.getOptions().get(1);
		assertNotSame(f.option, pasted);
		assertFalse(f.option.getId().equals(pasted.getId()));
		// The copy is deep: the pasted group is a new object, and its first child's parent is the
		// copy, not the original.
		DtGroup copy = pasted.getGroups().get(0);
		assertNotSame(f.group, copy);
		assertSame(copy, copy.getChildren().get(0).getParent());
		// No id in the copied subtree appears in the original subtree.
		Set<String> ids = ids(f.group, new HashSet<String>());
		for (String id : ids(copy, new HashSet<String>()))
			assertFalse(id, ids.contains(id));
		// each paste puts in a copy of its own
		PanelFixture.choose(f.treePopup(pasted), "PASTE");
		// Pasting again adds a third option distinct from the first two.
		assertEquals(3, new HashSet<DtOption>(f.module.getOptions()).size());
		// Cut takes the option out
		PanelFixture.choose(f.treePopup(pasted), "CUT");
		assertEquals(2, f.module.getOptions().size());
		assertFalse(f.module.getOptions().contains(pasted));
		// Duplicate asks for the copy's properties; OK puts it after the option
		ProgramStart.answering(() -> PanelFixture.choose(f.treePopup(f.option), "DUPLICATE"), answerOption("DU", "Duplicate"));
		assertEquals(3, f.module.getOptions().size());
		assertEquals("Duplicate", f.module.getOptions().get(1).getName(MESettings.getLanguage()));
		assertEquals(1, f.module.getOptions().get(1).getGroups().size());
	}

	@Test
	public void bufferAttributeDefinitionsAreCopiedAndAppended() throws Exception {
		DtModule module = twoOptions();
		DtOption one = module.getOptions().get(0);
		// PresenceType.values()[0] is simply the first constant of that enum.
		one.getListBufAttributes().add(new DtBufAttributeDef("ATT", null, "attribute", 0, 0,
				DtBufAttributeDef.PresenceType.values()[0]));
		f = PanelFixture.open(module);
		DtOption two = f.module.getOptions().get(1);
		two.getListBufAttributes().add(new DtBufAttributeDef("OWN", null, "own", 0, 0,
				DtBufAttributeDef.PresenceType.values()[0]));
		// f.option is the module's first option, the one that holds "ATT".
		PanelFixture.choose(f.treePopup(f.option), "COPY_BUFFER_ATTRIBUTES_DEFINITION");
		PanelFixture.choose(f.treePopup(two), "PASTE_BUFFER_ATTRIBUTES_DEFINITION");
		// Pasting appends: Two's own "OWN" stays first, and the copied "ATT" follows it.
		assertEquals(2, two.getListBufAttributes().size());
		assertEquals("OWN", two.getListBufAttributes().get(0).getAttributeName());
		assertEquals("ATT", two.getListBufAttributes().get(1).getAttributeName());
	}

	@Test
	public void groupsNodeAddsATopGroupAndTheGroupPopupAddsAfter() throws Exception {
		f = PanelFixture.open();
		// ADD_GROUP on the groups node appends a top group and selects it on the canvas.
		PanelFixture.choose(f.treePopup(f.option.getGroups()), "ADD_GROUP");
		assertEquals(2, f.option.getGroups().size());
		DtGroup added = f.option.getGroups().get(1);
		assertEquals(Arrays.asList(added), f.canvas.getSelectedDrawObjects());
		// the tree's own group popup: Add group after the first group
		PanelFixture.choose(f.treePopup(f.group), "ADD_GROUP_AFTER");
		assertEquals(3, f.option.getGroups().size());
		assertSame(f.group, f.option.getGroups().get(0));
		assertSame(added, f.option.getGroups().get(2));
	}

	@Test
	public void treeDragReordersOptionsAndMovesGroups() throws Exception {
		f = PanelFixture.open(twoOptions());
		DtOption two = f.module.getOptions().get(1);
		DtGroup twoGroup = two.getGroups().get(0);
		// option Two dropped on the upper half of option Opt goes before it
		treeDrag(two, f.option, true);
		assertEquals(Arrays.asList(two, f.option), f.module.getOptions());
		// one undo puts it back
		f.edit("UNDO");
		assertEquals(Arrays.asList(f.option, two), f.module.getOptions());
		// the group of Opt dropped below the group of Two moves there
		f.select(twoGroup);
		f.select(f.group);
		// upper false aims 2 px above the bottom edge of Two's group, so f.group lands after it
		// and leaves its own option.
		treeDrag(f.group, twoGroup, false);
		assertEquals(Arrays.asList(twoGroup, f.group), two.getGroups());
		assertFalse(f.option.getGroups().contains(f.group));
	}

	/** Drags the node of one object onto the node of another with the real mouse, in its upper or lower half. */
	private void treeDrag(final Object from, final Object to, final boolean upper) throws Exception {
		// The array carries the computed points out of the event-thread Runnable, whose captured
		// locals must be effectively final.
		final Point[] points = new Point[2];
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				// The target's parent is expanded first so that both nodes have bounds. Points sit
				// 10 px right of each node's left edge, vertically at the source's middle.
				f.tree.expandPath(f.path(to).getParentPath());
				java.awt.Rectangle a = f.tree.getPathBounds(f.path(from));
				java.awt.Rectangle b = f.tree.getPathBounds(f.path(to));
				points[0] = new Point(a.x + 10, a.y + a.height / 2);
				points[1] = new Point(b.x + 10, b.y + (upper ? 2 : b.height - 2));
			}
		});
		// robotDrag moves the real mouse between the two points on the tree.
		PanelFixture.robotDrag(f.tree, points[0], f.tree, points[1]);
	}

	@Test
	public void undoAndRedoReplayEditsAndRestoreTheSelection() throws Exception {
		f = PanelFixture.open();
		f.select(f.group);
		// With a group selected, the palette double-click appends a value as the group's third
		// child, index 2.
		f.doubleClickPalette("bValue");
		DtDrawObject added = f.group.getChildren().get(2);
		// New Rectangle copies snapshot the positions, so the comparisons do not hinge on whether
		// getRectangle returns a live object.
		java.awt.Rectangle placed = new java.awt.Rectangle(added.getRectangle());
		Point p = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), added);
		// The drag starts at (60,15) inside the added object and moves 40 px right.
		f.drag(p.x, p.y, p.x + 40, p.y);
		java.awt.Rectangle moved = new java.awt.Rectangle(added.getRectangle());
		assertFalse(placed.equals(moved));
		f.edit("UNDO");
		assertEquals(placed, added.getRectangle());
		// The second undo removes the add and reselects the group. Undo is then disabled, so the
		// history held exactly these two edits.
		f.edit("UNDO");
		assertEquals(Arrays.asList(f.first, f.second), f.group.getChildren());
		assertEquals(Arrays.asList(f.group), f.canvas.getSelectedDrawObjects());
		assertFalse(((javax.swing.JMenuItem) PanelFixture.field(f.fmain, "miEditUndo")).isEnabled());
		// Redo replays in order: the add comes back selected, then the move.
		f.edit("REDO");
		assertEquals(Arrays.asList(f.first, f.second, added), f.group.getChildren());
		assertEquals(Arrays.asList(added), f.canvas.getSelectedDrawObjects());
		f.edit("REDO");
		assertEquals(moved, added.getRectangle());
		assertTrue(f.panel.isModified());
	}

	@Test
	public void pasteCopiesTheObjectsWithTheirRelationsInOneUndoStep() throws Exception {
		f = PanelFixture.open(PanelFixture.related());
		DtRelation relation = f.option.getRelations().get(0);
		// (60,15) in each object's own coordinates is converted to canvas coordinates. A plain
		// click followed by a Ctrl-click selects both objects.
		Point first = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.first);
		Point second = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.second);
		f.click(first.x, first.y, 0);
		f.click(second.x, second.y, InputEvent.CTRL_DOWN_MASK);
		f.edit("COPY");
		Point inGroup = f.canvas.convertPointFromDrObjToCanvas(new Point(100, 80), f.group);
		f.click(inGroup.x, inGroup.y, 0);
		f.edit("PASTE");
		assertEquals(4, f.group.getChildren().size());
		List<DtDrawObject> copies = f.group.getChildren().subList(2, 4);
		Set<String> ids = new HashSet<String>();
		for (DtDrawObject child : f.group.getChildren())
			ids.add(child.getId());
		assertEquals(4, ids.size());
		// the block's top-left lands at the paste position (20,20), the offsets kept
		assertEquals(new Point(20, 20), copies.get(0).getRectangle().getLocation());
		// Example: if first sits at x 10 and second at x 130, the second copy lands at 20 + 120 =
		// 140.
		assertEquals(f.second.getRectangle().x - f.first.getRectangle().x, copies.get(1).getRectangle().x - 20);
		// the relation between the copied objects comes along between the copies
		assertEquals(2, f.option.getRelations().size());
		DtRelation pasted = f.option.getRelations().get(1);
		assertNotSame(relation, pasted);
		assertEquals(relation.getDepend(), pasted.getDepend());
		assertEquals(copies, pasted.getMembers());
		// one undo takes the whole paste away
		f.edit("UNDO");
		assertEquals(Arrays.asList(f.first, f.second), f.group.getChildren());
		assertEquals(Arrays.asList(relation), f.option.getRelations());
	}

	@Test
	public void pasteIntoASmallerGroupOfAnotherOptionGrowsItInTheSameUndoStep() throws Exception {
		f = PanelFixture.open(twoOptions());
		DtOption two = f.module.getOptions().get(1);
		DtGroup twoGroup = two.getGroups().get(0);
		// Two's group size before the paste, compared again after undo.
		java.awt.Dimension size = twoGroup.getRectangle().getSize();
		Point first = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.first);
		Point second = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.second);
		f.click(first.x, first.y, 0);
		f.click(second.x, second.y, InputEvent.CTRL_DOWN_MASK);
		f.edit("COPY");
		// once the canvas shows option Two, nothing of option Opt stays selected
		f.select(two);
		assertEquals(Arrays.asList(), f.canvas.getSelectedDrawObjects());
		Point inGroup = f.canvas.convertPointFromDrObjToCanvas(new Point(100, 80), twoGroup);
		f.click(inGroup.x, inGroup.y, 0);
		f.edit("PASTE");
		assertEquals(3, twoGroup.getChildren().size());
		for (DtDrawObject child : twoGroup.getChildren())
			assertTrue(new java.awt.Rectangle(twoGroup.getRectangle().getSize()).contains(child.getRectangle()));
		// one undo takes the paste and the growth away
		f.edit("UNDO");
		assertEquals(1, twoGroup.getChildren().size());
		// One undo restores both the child count and the group's original size.
		assertEquals(size, twoGroup.getRectangle().getSize());
	}

	@Test
	public void cutAndDuplicateFromTheEditMenu() throws Exception {
		f = PanelFixture.open();
		Point second = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.second);
		f.click(second.x, second.y, 0);
		// The duplicate is appended and offset by (+20, +20) from the original.
		f.edit("DUPLICATE");
		assertEquals(3, f.group.getChildren().size());
		DtDrawObject duplicate = f.group.getChildren().get(2);
		assertEquals(new Point(f.second.getRectangle().x + 20, f.second.getRectangle().y + 20),
				duplicate.getRectangle().getLocation());
		Point first = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.first);
		f.click(first.x, first.y, 0);
		f.edit("CUT");
		// Cut removes first from the group and leaves exactly that object on the shared clipboard.
		assertEquals(Arrays.asList(f.second, duplicate), f.group.getChildren());
		assertEquals(Arrays.asList(f.first), FMain.getClipboard().getSourceDrawObjects());
	}

	@Test
	public void groupPastedAsShortcutIsSharedUntilUnlinked() throws Exception {
		f = PanelFixture.open(twoOptions());
		DtOption two = f.module.getOptions().get(1);
		DtGroup twoGroup = two.getGroups().get(0);
		// A shortcut paste into the option the group came from is refused with a prompt, and the
		// group count stays 1.
		PanelFixture.choose(f.treePopup(f.group), "COPY");
		// not into the option it comes from
		PanelFixture.choose(f.treePopup(f.group), "PASTE_AS_SHORTCUT");
		assertEquals(1, f.option.getGroups().size());
		assertEquals("Can not create a link in the same option", f.prompt());
		// Pasting on Two's group inserts the very same group instance before it, so both options
		// now hold f.group.
		PanelFixture.choose(f.treePopup(twoGroup), "PASTE_AS_SHORTCUT");
		assertEquals(Arrays.asList(f.group, twoGroup), two.getGroups());
		assertSame(f.group, f.option.getGroups().get(0));
		// Unlink gives option Two a copy of its own in the same place
		PanelFixture.choose(f.treePopup(f.group, two), "UNLINK_SHORTCUT");
		assertEquals(2, two.getGroups().size());
		DtGroup own = two.getGroups().get(0);
		assertNotSame(f.group, own);
		assertEquals(f.group.getChildren().size(), own.getChildren().size());
		assertSame(f.group, f.option.getGroups().get(0));
	}
}
