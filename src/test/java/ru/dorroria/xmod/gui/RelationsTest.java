/*
 * Tests the relation editing of one option through the program's own interface: each test opens a
 * module with PanelFixture, then adds relations from the palette or the tree popups, or sets their
 * members by Ctrl+clicks on the canvas. It checks the option's relation list, the selected
 * relation, the canvas mode and the status prompt. The translated menu texts come from Translator,
 * so the checks hold in any language.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;

/**
 * Relations between the objects of an option: adding each kind from the palette and the tree,
 * replacing, deleting, and editing members by Ctrl+click in relation mode.
 */
public class RelationsTest {
	/**
	 * Each test sets this with PanelFixture.open, and the helper methods read it, so they can be
	 * called only after opening.
	 */
	private PanelFixture f;

	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/** The fixture's module with a text below the first value. */
	private static DtModule withText() {
		// The text becomes the group's third child, which ctrlClickEditsMembersByTheKindRule reads
		// back at index 2.
		DtModule module = PanelFixture.module();
		PanelFixture.child(module, module.getOptions().get(0).getGroups().get(0), new DtParText(), 30, 60);
		return module;
	}

	@SuppressWarnings("unchecked")
	private List<RelationAction> kinds() throws Exception {
		// The palette's actions are read from FMain's field "relations" by its name, in their
		// palette order.
		return (List<RelationAction>) PanelFixture.field(f.fmain, "relations");
	}

	/** Clicks the palette button of the relation kind. */
	private void palette(RelationAction kind) throws Exception {
		// The button is matched by action identity, not by a menu item, and clicked on the event
		// thread.
		final AbstractButton button = ProgramStart.button(f.fmain.getParButtonsPanel(), kind);
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	private static Class<?> classOf(RelationAction kind) {
		// The member count decides the class: 1 gives DtRelForOccurence, 2 gives
		// DtRelForTwoMembers, and any other count gives DtRelForManyMembers.
		return kind.getMemberCount() == 1 ? DtRelForOccurence.class
				: kind.getMemberCount() == 2 ? DtRelForTwoMembers.class : DtRelForManyMembers.class;
	}

	private void ctrlClick(DtDrawObject object) throws Exception {
		// The point (60, 15) inside the object is converted to canvas coordinates, so the click
		// lands on the object.
		Point p = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), object);
		f.click(p.x, p.y, InputEvent.CTRL_DOWN_MASK);
	}

	@Test
	public void paletteAddsEachKindAndEntersRelationMode() throws Exception {
		f = PanelFixture.open();
		List<RelationAction> kinds = kinds();
		assertEquals(16, kinds.size());
		for (RelationAction kind : kinds) {
			// Each new relation is selected and the next one goes after the selected one, so each
			// still lands at the end, at index count.
			int count = f.option.getRelations().size();
			palette(kind);
			assertEquals(count + 1, f.option.getRelations().size());
			DtRelation added = f.option.getRelations().get(count);
			assertSame(classOf(kind), added.getClass());
			assertEquals(kind.getTypeOfRelation(), added.getDepend());
			// selected in the tree, which puts the canvas into relation mode
			assertSame(added, f.canvas.getSelectedRelation());
			assertTrue(f.canvas.isRelationsEdit());
		}
		// with a relation selected a new one goes right after it
		f.select(f.option.getRelations().get(0));
		// After the 16 additions, a new relation with the first relation selected lands at index
		// 1, making 17.
		palette(kinds.get(0));
		assertEquals(kinds.get(0).getTypeOfRelation(), f.option.getRelations().get(1).getDepend());
		assertEquals(17, f.option.getRelations().size());
	}

	@Test
	public void treePopupsAddReplaceAndDelete() throws Exception {
		// This expects the related fixture to start with exactly one relation, the dependency,
		// which has members.
		f = PanelFixture.open(PanelFixture.related());
		DtRelation dependency = f.option.getRelations().get(0);
		// getRelationAction picks a kind by its type and member count.
		RelationAction occurrence = f.fmain.getRelationAction(DtEnumTypeOfRelation.LOWER, 1);
		RelationAction mandatory = f.fmain.getRelationAction(DtEnumTypeOfRelation.ALL, 3);
		PanelFixture.chooseText(f.treePopup(f.option.getRelations()), text("ADD_RELATION"),
				(String) occurrence.getValue(RelationAction.NAME));
		assertEquals(2, f.option.getRelations().size());
		assertEquals(DtEnumTypeOfRelation.LOWER, f.option.getRelations().get(1).getDepend());
		// Add after the dependency puts it in between
		PanelFixture.chooseText(f.treePopup(dependency), text("ADD_AFTER"),
				(String) mandatory.getValue(RelationAction.NAME));
		assertSame(dependency, f.option.getRelations().get(0));
		assertEquals(DtEnumTypeOfRelation.ALL, f.option.getRelations().get(1).getDepend());
		assertEquals(3, f.option.getRelations().size());
		// Replace with a kind that takes the members: the new one takes the old one's place and members
		List<DtDrawObject> members = new ArrayList<DtDrawObject>(dependency.getMembers());
		PanelFixture.chooseText(f.treePopup(dependency), text("REPLACE_WITH"),
				(String) mandatory.getValue(RelationAction.NAME));
		DtRelation replaced = f.option.getRelations().get(0);
		assertNotSame(dependency, replaced);
		assertFalse(f.option.getRelations().contains(dependency));
		assertEquals(DtEnumTypeOfRelation.ALL, replaced.getDepend());
		assertEquals(members, replaced.getMembers());
		// with too many members for the new kind it asks; Yes adds the new one after instead
		ProgramStart.answering(() -> PanelFixture.chooseText(f.treePopup(replaced), text("REPLACE_WITH"),
				(String) occurrence.getValue(RelationAction.NAME)), JOptionPane.YES_OPTION);
		assertSame(replaced, f.option.getRelations().get(0));
		assertEquals(DtEnumTypeOfRelation.LOWER, f.option.getRelations().get(1).getDepend());
		assertEquals(4, f.option.getRelations().size());
		// Delete
		PanelFixture.choose(f.treePopup(replaced), "DELETE");
		// Deleting also clears the canvas's selected relation.
		assertEquals(3, f.option.getRelations().size());
		assertFalse(f.option.getRelations().contains(replaced));
		assertEquals(null, f.canvas.getSelectedRelation());
	}

	private static String text(String key) {
		// The text in the current language is what the tree popups show.
		return ru.sovfransgeo.utils.Translator.translateJobEditor(key);
	}

	@Test
	public void ctrlClickEditsMembersByTheKindRule() throws Exception {
		f = PanelFixture.open(withText());
		DtDrawObject text = f.group.getChildren().get(2);
		// the kinds whose members must be values, from the job's rule
		Set<DtEnumTypeOfRelation> valuesOnly = EnumSet.of(DtEnumTypeOfRelation.GREATER,
				DtEnumTypeOfRelation.GREATER___OR___EQUAL, DtEnumTypeOfRelation.MULTIPLE,
				DtEnumTypeOfRelation.ALL___DIFFERENT);
		for (RelationAction kind : kinds()) {
			String name = (String) kind.getValue(RelationAction.NAME);
			palette(kind);
			DtRelation relation = f.canvas.getSelectedRelation();
			// Kinds with one member and the kinds in valuesOnly refuse the text, so the click adds
			// nothing and the prompt shows the error.
			boolean values = kind.getMemberCount() == 1 || valuesOnly.contains(kind.getTypeOfRelation());
			ctrlClick(text);
			// The kind's name is the assertion message, so a failure names the kind.
			assertEquals(name, values ? 0 : 1, relation.getMembers().size());
			if (values)
				assertEquals(name, DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE.getMessage(), f.prompt());
			// Clearing the members makes the three clicks below start from an empty relation.
			relation.getMembers().clear();
			// a click on a member takes it out of a many-member relation; the others take one or two
			// members, the oldest one going out
			ctrlClick(f.first);
			ctrlClick(f.second);
			ctrlClick(f.first);
			// Clicking first, second, first gives: with 3 members, [first], then [first, second],
			// then first is removed, leaving [second]; with 2 members, [first], [first, second],
			// then first goes out as the oldest and comes back, leaving [second, first]; with 1
			// member, [first], [second], [first].
			List<DtDrawObject> expected = kind.getMemberCount() == 3 ? Arrays.<DtDrawObject>asList(f.second)
					: kind.getMemberCount() == 2 ? Arrays.<DtDrawObject>asList(f.second, f.first)
							: Arrays.<DtDrawObject>asList(f.first);
			assertEquals(name, expected, relation.getMembers());
			assertTrue(name, f.canvas.isRelationsEdit());
		}
		// a plain click goes back to parameter mode
		Point p = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.second);
		// A click with no modifiers selects the object in parameter mode.
		f.click(p.x, p.y, 0);
		assertTrue(f.canvas.isParametersEdit());
		assertEquals(Arrays.asList(f.second), f.canvas.getSelectedDrawObjects());
	}

	@Test
	public void ctrlClickOnAMenuOffersItsItemsAndHoverNamesTheRelation() throws Exception {
		DtModule module = PanelFixture.module();
		DtParMenu menu = PanelFixture.child(module, module.getOptions().get(0).getGroups().get(0), new DtParMenu(), 30,
				60);
		for (String name : new String[] { "Yes", "No" }) {
			DtParMenuItem item = new DtParMenuItem();
			item.setName(null, name);
			// Item ids are built from the menu's id, giving for example menu.getId() + ".MI.Yes".
			item.setId(menu.getId() + ".MI." + name);
			item.setParent(menu);
			menu.getItems().add(item);
		}
		f = PanelFixture.open(module);
		// The menu is read back from the option as opened, rather than using menu directly.
		final DtParMenu opened = (DtParMenu) f.group.getChildren().get(2);
		palette(f.fmain.getRelationAction(DtEnumTypeOfRelation.ALL, 3));
		DtRelation relation = f.canvas.getSelectedRelation();
		final Point p = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), opened);
		// the chooser opens where the mouse is
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				// convertPointToScreen changes p in place; the Robot then moves the real pointer
				// there, which needs a display.
				SwingUtilities.convertPointToScreen(p, f.canvas);
			}
		});
		new Robot().mouseMove(p.x, p.y);
		ctrlClick(opened);
		// The popup's item text must match exactly, including the two spaces after the colon.
		PanelFixture.chooseText(PanelFixture.popup(),
				"Item 2:  " + opened.getItems().get(1).getName(MESettings.getLanguage()));
		// Choosing an entry makes the item, not the menu, the member.
		assertEquals(Arrays.asList(opened.getItems().get(1)), relation.getMembers());
		ctrlClick(f.first);
		Point q = f.canvas.convertPointFromDrObjToCanvas(new Point(60, 15), f.first);
		// Moving the mouse over a member makes the prompt name the relation through its string
		// form.
		f.mouse(MouseEvent.MOUSE_MOVED, q.x, q.y, MouseEvent.BUTTON1, 0, 0);
		assertEquals("Relation " + relation, f.prompt());
	}
}
