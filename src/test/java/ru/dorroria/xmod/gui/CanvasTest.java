/*
 * Drives the option form on a module panel's canvas with synthetic mouse and key events, then
 * checks both the model and the canvas state. Each test builds or takes a module from
 * PanelFixture, opens it, and keeps the fixture in f, whose first top group holds two values,
 * first and second. Positions are computed in group coordinates and converted to canvas points by
 * at(), so the tests do not depend on where the canvas places a group. Many steps end with an Edit
 * › Undo to check that a whole gesture reverts in one step.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.gui.properties.DValueProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;

/**
 * The option form on the canvas of a module panel: painting, selecting, moving, adding from the
 * palette and the popup, deleting, properties and the toolbar toggles.
 */
public class CanvasTest {
	/**
	 * Assigned by each test through PanelFixture.open; at() and every click read it, so it must be
	 * set before any point is computed.
	 */
	private PanelFixture f;

	/**
	 * JUnit applies a rule only through a public field.
	 */
	@Rule
	public final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	/**
	 * Lets expected selections be written inline; Arrays.asList compares element by element with
	 * the selection list.
	 */
	private static List<DtDrawObject> list(DtDrawObject... objects) {
		return Arrays.asList(objects);
	}

	/** The canvas point inside a child of the top group, given in group coordinates. */
	private Point at(DtDrawObject object, int dx, int dy) {
		// Converts the object's local origin (0, 0) to canvas pixels, so an offset such as (60,
		// 15) lands at that distance from the object's top left corner wherever the canvas has
		// laid it out.
		Point origin = f.canvas.convertPointFromDrObjToCanvas(new Point(0, 0), object);
		return new Point(origin.x + dx, origin.y + dy);
	}

	@Test
	public void paintsTheOptionFormSnappedToTheGrid() throws Exception {
		DtModule module = PanelFixture.module();
		DtParValue value = (DtParValue) module.getOptions().get(0).getGroups().get(0).getChildren().get(0);
		value.getRectangle().setLocation(33, 27);
		f = PanelFixture.open(module);
		// The canvas is sized and painted into an off-screen image on the event thread, so single
		// pixels can be read back without a visible window.
		final BufferedImage image = new BufferedImage(700, 300, BufferedImage.TYPE_INT_RGB);
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				Graphics g = image.getGraphics();
				f.canvas.setSize(700, 300);
				f.canvas.paint(g);
				g.dispose();
			}
		});
		// painting writes the rectangle snapped up to the 10-pixel grid back into the model
		assertEquals(new Point(ShowParametersComponent.getCoordinateWithMinShift(33),
				ShowParametersComponent.getCoordinateWithMinShift(27)), f.first.getRectangle().getLocation());
		// Frame colour of an unselected object, checked both on the top group's frame and on the
		// value's top edge.
		Color unselected = new Color(180, 180, 180);
		// the top group's frame starts OFFSET - 2 below the group's top, the group at (OFFSET, OFFSET)
		int frameY = 2 * ShowParametersComponent.OFFSET - 2;
		// With OFFSET as the group's position, 2 * OFFSET - 2 is OFFSET - 2 below the group's top,
		// where the existing comment says the frame starts.
		assertEquals(unselected.getRGB(), image.getRGB(305, frameY));
		// the value's frame
		Point value0 = at(f.first, 0, 0);
		assertEquals(unselected.getRGB(), image.getRGB(value0.x + 105, value0.y));
		// a grid dot every MIN_SHIFT pixels over the free area, none between
		assertEquals(Color.black.getRGB(), image.getRGB(200, 250));
		assertEquals(Color.white.getRGB(), image.getRGB(205, 255));
	}

	/**
	 * Plain click selects one object, Ctrl adds to the selection, Shift on a selected object
	 * removes it, and a click on free canvas clears all.
	 */
	@Test
	public void selectsByClickModifiersAndSelectAll() throws Exception {
		f = PanelFixture.open();
		Point first = at(f.first, 60, 15);
		Point second = at(f.second, 60, 15);
		f.click(first.x, first.y, 0);
		assertEquals(list(f.first), f.canvas.getSelectedDrawObjects());
		f.click(second.x, second.y, InputEvent.CTRL_DOWN_MASK);
		assertEquals(list(f.first, f.second), f.canvas.getSelectedDrawObjects());
		f.click(first.x, first.y, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(list(f.second), f.canvas.getSelectedDrawObjects());
		f.click(400, 250, 0);
		assertEquals(list(), f.canvas.getSelectedDrawObjects());
		// Edit > Select all on the one selected group selects its children instead
		Point inGroup = at(f.group, 100, 80);
		f.click(inGroup.x, inGroup.y, 0);
		assertEquals(list(f.group), f.canvas.getSelectedDrawObjects());
		f.edit("SELECT_ALL");
		assertEquals(f.group.getChildren(), f.canvas.getSelectedDrawObjects());
	}

	/**
	 * Moves a value inside its group, then into a nested group, and checks that each drag reverts
	 * with a single undo.
	 */
	@Test
	public void dragMovesAndReparentsInOneUndoStep() throws Exception {
		DtModule module = PanelFixture.module();
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// The top group is enlarged first so the inner group added at (300, 80) fits inside it;
		// the inner group is the third child, after first and second.
		top.getRectangle().setSize(600, 200);
		PanelFixture.child(module, top, new DtGroup(), 300, 80);
		f = PanelFixture.open(module);
		DtGroup inner = (DtGroup) f.group.getChildren().get(2);
		Rectangle before = new Rectangle(f.first.getRectangle());
		// a move inside the group lands on the grid
		Point p = at(f.first, 60, 15);
		// Dragging by (23, 41) moves the origin by the same amount, then snaps it; the expected
		// point applies getCoordinateWithMinShift to each shifted coordinate.
		f.drag(p.x, p.y, p.x + 23, p.y + 41);
		assertSame(f.group, f.first.getParent());
		assertEquals(new Point(ShowParametersComponent.getCoordinateWithMinShift(before.x + 23),
				ShowParametersComponent.getCoordinateWithMinShift(before.y + 41)), f.first.getRectangle().getLocation());
		f.edit("UNDO");
		assertEquals(before, f.first.getRectangle());
		// dropped on the inner group, the value moves into it, to where it was dropped
		Point target = at(inner, 20, 30);
		// The value is grabbed at offset (60, 15) and released at the inner group's point (20, 30)
		// plus the same offset, so its origin lands at (20, 30) in the inner group's coordinates.
		f.drag(p.x, p.y, target.x + 60, target.y + 15);
		assertSame(inner, f.first.getParent());
		assertTrue(inner.getChildren().contains(f.first));
		assertFalse(f.group.getChildren().contains(f.first));
		assertEquals(new Point(20, 30), f.first.getRectangle().getLocation());
		// one undo puts it back in its group and place
		f.edit("UNDO");
		assertSame(f.group, f.first.getParent());
		assertTrue(f.group.getChildren().contains(f.first));
		assertFalse(inner.getChildren().contains(f.first));
		// Undo restores not only the parent but also the index 0 in the child list, so order in
		// the group is part of what a move records.
		assertEquals(0, f.group.getChildren().indexOf(f.first));
		assertEquals(before, f.first.getRectangle());
	}

	@Test
	public void paletteAddsEachKindIntoTheSelectedGroup() throws Exception {
		f = PanelFixture.open();
		// Fourteen palette buttons; each adds one object of the class held by that button, and
		// each add must also appear as a node in the objects tree.
		String[] buttons = { "bGroup", "bValue", "bAttribute", "bDataBase", "bSeries", "bText", "bFile", "bLibrary",
				"bMenu", "bCheckbox", "bAuxBuf", "bCallLoop", "bMainBuf", "bComment" };
		// Widened so that all fourteen new children find room in the group.
		f.group.getRectangle().setSize(900, 100);
		for (String button : buttons) {
			f.select(f.group);
			int count = f.group.getChildren().size();
			f.doubleClickPalette(button);
			assertEquals(button, count + 1, f.group.getChildren().size());
			DtDrawObject added = f.group.getChildren().get(count);
			assertSame(button, ((ParButtonsPanel.ParameterButton) f.paletteButton(button)).getDrawObject().getClass(),
					added.getClass());
			assertEquals(list(added), f.canvas.getSelectedDrawObjects());
			// the objects tree shows it (no node: an AssertionError)
			f.path(added);
		}
		// with nothing selected only a group goes in, as a new top group
		f.click(400, f.canvas.getRectangle(f.group).height + 20, 0);
		// With nothing selected, the value is refused with a prompt: the count stays at 2 + 14 =
		// 16. A group is then accepted as a second top group.
		f.doubleClickPalette("bValue");
		assertEquals(buttons.length + 2, f.group.getChildren().size());
		assertEquals("For adding this parameter a group must be selected", f.prompt());
		f.doubleClickPalette("bGroup");
		assertEquals(2, f.option.getGroups().size());
		assertEquals(list(f.option.getGroups().get(1)), f.canvas.getSelectedDrawObjects());
		// all of it is undone step by step
		for (int i = 0; i < buttons.length + 1; i++)
			f.edit("UNDO");
		assertEquals(list(f.group), f.option.getGroups());
		assertEquals(list(f.first, f.second), f.group.getChildren());
	}

	/**
	 * Checks where a palette add places the new object: in the first free slot of the selected
	 * group, or else by enlarging the target group and each enclosing group.
	 */
	@Test
	public void newObjectTakesTheFirstFreeSlotElseTheParentsGrow() throws Exception {
		DtModule module = PanelFixture.module();
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// The inner group at (30, 60), size 300 by 40, fills the lower row of a top group 600 by
		// 110 together with the two values above it.
		PanelFixture.child(module, top, new DtGroup(), 30, 60).getRectangle().setSize(300, 40);
		top.getRectangle().setSize(600, 110);
		f = PanelFixture.open(module);
		DtGroup inner = (DtGroup) f.group.getChildren().get(2);
		f.select(f.group);
		// the first row of the group is full: the new value goes into the next row, 10 pixels below
		// it, right of the inner group there
		f.doubleClickPalette("bValue");
		Rectangle free = f.group.getChildren().get(3).getRectangle();
		Rectangle innerR = inner.getRectangle();
		// Expected slot: x = inner's x + width + MIN_SHIFT, that is 30 + 300 + MIN_SHIFT; y =
		// first value's bottom + MIN_SHIFT. The slot must overlap no sibling and stay inside the
		// group.
		assertEquals(new Point(innerR.x + innerR.width + ShowParametersComponent.MIN_SHIFT, f.first.getRectangle().y
				+ f.first.getRectangle().height + ShowParametersComponent.MIN_SHIFT), free.getLocation());
		for (DtDrawObject sibling : list(f.first, f.second, inner))
			assertFalse(sibling.getRectangle().intersects(free));
		assertTrue(new Rectangle(f.group.getRectangle().getSize()).contains(free));
		// the inner group has no room: it grows, and the top group grows around it
		int innerHeight = inner.getRectangle().height;
		int topHeight = f.group.getRectangle().height;
		// The point 100 by 25 into the inner group hits no child, so the click selects the inner
		// group, which is then the target of the next add.
		Point p = at(inner, 100, 25);
		f.click(p.x, p.y, 0);
		f.doubleClickPalette("bValue");
		DtDrawObject nested = inner.getChildren().get(0);
		assertTrue(inner.getRectangle().height > innerHeight);
		assertTrue(new Rectangle(inner.getRectangle().getSize()).contains(nested.getRectangle()));
		// Growing a nested group also grows every enclosing group, so each rectangle still
		// contains its children.
		assertTrue(f.group.getRectangle().height > topHeight);
		assertTrue(new Rectangle(f.group.getRectangle().getSize()).contains(inner.getRectangle()));
	}

	@Test
	public void paletteButtonDraggedOntoTheCanvasDropsThere() throws Exception {
		f = PanelFixture.open();
		Point in = at(f.group, 200, 80);
		// Drags the palette button onto the canvas, releasing it at a point inside the top group,
		// so the dropped object becomes that group's third child and the only selection.
		f.robotDrag(f.paletteButton("bText"), f.canvas, in);
		assertEquals(3, f.group.getChildren().size());
		DtDrawObject dropped = f.group.getChildren().get(2);
		assertTrue(dropped instanceof ru.dorroria.dict.DtParText);
		assertEquals(list(dropped), f.canvas.getSelectedDrawObjects());
		// dropped on the empty canvas a group becomes a top group; another object is refused there
		Point below = new Point(300, f.canvas.getRectangle(f.group).height + 60);
		f.robotDrag(f.paletteButton("bValue"), f.canvas, below);
		assertEquals(1, f.option.getGroups().size());
		f.robotDrag(f.paletteButton("bGroup"), f.canvas, below);
		assertEquals(2, f.option.getGroups().size());
	}

	@Test
	public void popupAddsAtThePointAndDeletes() throws Exception {
		f = PanelFixture.open();
		Point p = at(f.group, 100, 70);
		// The popup is opened at a point 100 by 70 into the group, and the added value takes that
		// point as its location in the group's coordinates.
		PanelFixture.choose(f.canvasPopup(p.x, p.y), "ADD", "VALUE");
		assertEquals(3, f.group.getChildren().size());
		DtDrawObject added = f.group.getChildren().get(2);
		assertEquals(new Point(100, 70), added.getRectangle().getLocation());
		// the group grew to hold it
		assertTrue(f.group.getRectangle().height >= 70 + added.getRectangle().height);
		assertEquals(list(added), f.canvas.getSelectedDrawObjects());
		Point a = at(added, 60, 15);
		// Delete from the popup opened on the added object removes it, leaving first and second in
		// their order.
		PanelFixture.choose(f.canvasPopup(a.x, a.y), "DELETE");
		assertEquals(list(f.first, f.second), f.group.getChildren());
		// on the empty canvas the popup adds a top group
		PanelFixture.choose(f.canvasPopup(300, f.canvas.getRectangle(f.group).height + 40), "ADD", "GROUP");
		assertEquals(2, f.option.getGroups().size());
	}

	/**
	 * Group around selected objects replaces the selected values with copies inside a new group,
	 * and the option's relation is moved onto the copies.
	 */
	@Test
	public void groupAroundSelectedTakesCopiesAndTheirRelations() throws Exception {
		// PanelFixture.related() gives a module whose option holds one relation, used here to
		// check that its members follow the copies.
		f = PanelFixture.open(PanelFixture.related());
		DtRelation relation = f.option.getRelations().get(0);
		Rectangle one = new Rectangle(f.first.getRectangle());
		Rectangle two = new Rectangle(f.second.getRectangle());
		Point first = at(f.first, 60, 15);
		Point second = at(f.second, 60, 15);
		f.click(first.x, first.y, 0);
		f.click(second.x, second.y, InputEvent.CTRL_DOWN_MASK);
		PanelFixture.choose(f.canvasPopup(first.x, first.y), "GROUP_AROUND_SELECTED_OBJECTS");
		assertEquals(1, f.group.getChildren().size());
		DtGroup around = (DtGroup) f.group.getChildren().get(0);
		Rectangle bounds = one.union(two);
		// 20 pixels of margin on every side
		assertEquals(new Rectangle(bounds.x, bounds.y, bounds.width + 40, bounds.height + 40), around.getRectangle());
		assertEquals(2, around.getChildren().size());
		for (DtDrawObject copy : around.getChildren()) {
			assertTrue(copy instanceof DtParValue);
			assertSame(around, copy.getParent());
		}
		assertEquals(new Point(20, 20), around.getChildren().get(0).getRectangle().getLocation());
		assertEquals(around.getChildren(), relation.getMembers());
	}

	/** A value between the two selected would be hidden: closing the warning keeps all as it was. */
	@Test
	public void groupAroundSelectedWarnsOfAHiddenValue() throws Exception {
		DtModule module = PanelFixture.module();
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// A third value is placed at (150, 20) in the top group, so a third child exists when the
		// selection is grouped.
		PanelFixture.child(module, top, new DtParValue(), 150, 20);
		f = PanelFixture.open(module);
		List<DtDrawObject> values = new ArrayList<DtDrawObject>(f.group.getChildren());
		Point first = at(f.first, 60, 15);
		Point second = at(f.second, 200, 15);
		f.click(first.x, first.y, 0);
		f.click(second.x, second.y, InputEvent.CTRL_DOWN_MASK);
		JPopupMenu popup = f.canvasPopup(first.x, first.y);
		// Answering the warning with CLOSED_OPTION must cancel the grouping: the child list,
		// compared as a copy taken beforehand, stays the same objects in the same order.
		ProgramStart.answering(() -> PanelFixture.choose(popup, "GROUP_AROUND_SELECTED_OBJECTS"), JOptionPane.CLOSED_OPTION);
		assertEquals(values, f.group.getChildren());
	}

	@Test
	public void deleteKeyRemovesTheSelectionAndUndoBringsItBack() throws Exception {
		f = PanelFixture.open(PanelFixture.related());
		DtRelation relation = f.option.getRelations().get(0);
		Point first = at(f.first, 60, 15);
		f.click(first.x, first.y, 0);
		// Deleting the value moves the selection to its parent group, and the relation left with
		// one member is removed from the option.
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		assertEquals(list(f.second), f.group.getChildren());
		assertEquals(list(f.group), f.canvas.getSelectedDrawObjects());
		// the dependency, left with one member, goes too
		assertEquals(list(), f.option.getRelations());
		f.edit("UNDO");
		assertEquals(list(f.first, f.second), f.group.getChildren());
		assertEquals(Arrays.asList(relation), f.option.getRelations());
		// Undo restores both the children and the relation's member list in their former order.
		assertEquals(list(f.first, f.second), relation.getMembers());
		// a top group goes out of the option with the relations of its children
		Point inGroup = at(f.group, 100, 80);
		f.click(inGroup.x, inGroup.y, 0);
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		assertEquals(list(), f.option.getGroups());
		assertEquals(list(), f.option.getRelations());
		f.edit("UNDO");
		assertEquals(list(f.group), f.option.getGroups());
		assertEquals(Arrays.asList(relation), f.option.getRelations());
	}

	@Test
	public void propertiesOpenOncePerObjectAndCtrlRightPressShowsTheInsight() throws Exception {
		f = PanelFixture.open();
		Point first = at(f.first, 60, 15);
		// A press, a release, then a click with count 2 form the double-click that opens the
		// properties dialog of the value.
		f.mouse(MouseEvent.MOUSE_PRESSED, first.x, first.y, MouseEvent.BUTTON1, 0, 1);
		f.mouse(MouseEvent.MOUSE_RELEASED, first.x, first.y, MouseEvent.BUTTON1, 0, 1);
		f.mouse(MouseEvent.MOUSE_CLICKED, first.x, first.y, MouseEvent.BUTTON1, 0, 2);
		PropertiesDialog dialog = PropDialogsManager.getInstance().getDialog(f.first);
		assertTrue(dialog instanceof DValueProperties);
		assertTrue(dialog.isShowing());
		// Enter on the panel opens the active object's dialog: the same one
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		// Enter opens the dialog of the active object, and the manager returns the open one rather
		// than a second, so exactly one DValueProperties exists.
		assertEquals(1, PanelFixture.count(DValueProperties.class));
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				PropDialogsManager.getInstance().getDialog(f.first).dispose();
			}
		});
		Point second = at(f.second, 60, 15);
		// A right-button press with Ctrl shows the insight window; a later left press on free
		// canvas must hide it.
		f.mouse(MouseEvent.MOUSE_PRESSED, second.x, second.y, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK, 1);
		JWindow insight = ProgramStart.await(ShowParametersComponent.ParamPropInsightDialog.class);
		assertNotNull(insight);
		f.mouse(MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON1, 0, 1);
		assertFalse(insight.isShowing());
	}

	@Test
	public void toolbarTogglesGridAndTheAutoFlags() throws Exception {
		f = PanelFixture.open();
		// MESettings is a shared instance, so each toggle is applied twice to leave the flags as
		// the test found them.
		MESettings settings = MESettings.getInstance();
		boolean grid = settings.isGridShowed();
		final AbstractButton bGrid = (AbstractButton) PanelFixture.field(f.fmain, "bGrid");
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				bGrid.doClick(0);
			}
		});
		assertEquals(!grid, settings.isGridShowed());
		PanelFixture.onEdt(new Runnable() {
			public void run() {
				bGrid.doClick(0);
			}
		});
		assertEquals(grid, settings.isGridShowed());
		boolean scroll = settings.isRelationAutoScroll();
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		assertEquals(!scroll, settings.isRelationAutoScroll());
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		// with link selections on, a canvas selection is mirrored in the tree; Ctrl+E turns it off
		assertTrue(settings.isGroupAutoExpand());
		Point first = at(f.first, 60, 15);
		f.click(first.x, first.y, 0);
		assertSame(f.first, ((DefaultMutableTreeNode) f.tree.getSelectionPath().getLastPathComponent()).getUserObject());
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		assertFalse(settings.isGroupAutoExpand());
		assertFalse(((AbstractButton) PanelFixture.field(f.fmain, "bGroupAutoExpand")).isSelected());
		Point second = at(f.second, 60, 15);
		f.click(second.x, second.y, 0);
		// With linked selection off, a canvas click leaves the tree selection alone; Ctrl+E then
		// switches it back on.
		assertFalse(f.tree.isPathSelected(f.path(f.second)));
		PanelFixture.key(f.canvas, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		assertTrue(settings.isGroupAutoExpand());
	}

	@Test
	public void cornersResizeAndATopGroupDraggedDownChangesPlaces() throws Exception {
		DtModule module = PanelFixture.module();
		// Adds a second top group to the option, so two top groups can trade places.
		PanelFixture.topGroup(module, module.getOptions().get(0));
		f = PanelFixture.open(module);
		DtGroup below = f.option.getGroups().get(1);
		// the right lower corner of a value widens it
		Rectangle value = new Rectangle(f.first.getRectangle());
		// Three pixels inside the lower right corner hits the resize handle; the drag moves it 40
		// pixels left, so the width must drop by exactly 40 while the height stays.
		Point corner = at(f.first, value.width - 3, value.height - 3);
		f.drag(corner.x, corner.y, corner.x - 40, corner.y);
		assertEquals(value.width - 40, f.first.getRectangle().width);
		assertEquals(value.height, f.first.getRectangle().height);
		// the first top group dragged below the middle of the next one takes its place
		Point inGroup = at(f.group, 300, 80);
		Rectangle next = f.canvas.getRectangle(below);
		// Releasing 30 pixels past the middle of the next top group swaps the two in the option's
		// group list; one undo restores the order.
		f.drag(inGroup.x, inGroup.y, inGroup.x, next.y + next.height / 2 + 30);
		assertEquals(list(below, f.group), new ArrayList<DtDrawObject>(f.option.getGroups()));
		f.edit("UNDO");
		assertEquals(list(f.group, below), new ArrayList<DtDrawObject>(f.option.getGroups()));
	}
}
