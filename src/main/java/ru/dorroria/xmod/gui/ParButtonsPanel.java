/*
 * Supplies the editor toolbar: fourteen buttons each carry a prototype dictionary object, a group
 * or one parameter kind, which a left double click inserts into the module shown by the attached
 * ModulePanel, or which a drag hands over as a local object reference; relation buttons bound to
 * actions from the main frame follow them. A double click runs as one state-manager macro: the
 * mouse adapter picks a target group from the canvas selection and probes that group for a free
 * spot. If none is found, it widens and heightens the group and its ancestors, pushing siblings
 * right or down. Double clicks do nothing until setAdapter has supplied a ModulePanel.
 */
package ru.dorroria.xmod.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.state.ParametersEditState;
import ru.sovfransgeo.utils.Translator;

/**
 * Buttons and separators appear in the toolbar in the order the constructor adds them, not in the
 * order of these fields.
 */
public class ParButtonsPanel extends JToolBar{

    /**
     * Each of these fourteen buttons is created once in the constructor with its own prototype
     * object; setEnabled toggles exactly this set and no relation button.
     */
    private final ParameterButton bMainBuf;

    private final ParameterButton bAuxBuf;

    private final ParameterButton bCallLoop;

    private final ParameterButton bCheckbox;

    private final ParameterButton bComment;

    private final ParameterButton bGroup;

    private final ParameterButton bFile;

    private final ParameterButton bLibrary;

    private final ParameterButton bMenu;

    private final ParameterButton bSeries;

    private final ParameterButton bText;

    private final ParameterButton bValue;

    private final ParameterButton bAttribute;

    private final ParameterButton bDataBase;

    /**
     * Source of the module, option, canvas and main frame used by every insertion; while it is
     * null, double clicks on the buttons are ignored.
     */
    private ModulePanel adapter = null;

    /**
     * The MIME type marks a reference to an object in the same JVM, so a drop target receives the
     * button's own draw object rather than a serialized copy; ParameterButton compares flavors by
     * identity, so only this exact instance is accepted.
     */
    public static final DataFlavor PAR_BUTTON_FLAVOR =
            new DataFlavor("application/x-java-jvm-local-objectref", "ParButton");

    /**
     * Shown while a button drag is over a drop site; when the drag leaves it, the cursor switches
     * to the no-drop move cursor.
     */
    private final Cursor hand_cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * Turns a left double click on a button into the insertion of its prototype object; the helper
     * methods below share the drawObject field and expect adapter to be non-null, which
     * mouseClicked checks before calling any of them.
     */
    class ParameterButtonMouseAdapter extends MouseAdapter {

        /**
         * Prototype to insert next; after each successful insertion it is replaced by a fresh
         * instance of the same class, so an inserted object is not inserted a second time.
         */
        private DtDrawObject drawObject ;

        ParameterButtonMouseAdapter(DtDrawObject drawObject) {
            this.drawObject = drawObject;
        }

        /**
         * Wraps the whole insertion in one macro action whose before state is the selection at the
         * click and whose after state is the selection once the object is placed, so the group
         * resizes, sibling moves and the insertion recorded in between sit inside that macro.
         */
        public void mouseClicked(MouseEvent e) {
            DtGroup dtGroup = null;
            // Single clicks and right clicks fall through untouched; with the click-count check
            // the first click of a double click does nothing here.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && adapter != null) {
                ModulePanel mp =  adapter.getCanvas().getModulePanel();
                mp.getStateManager().startMacroAction();
                ParametersEditState parametersEditState1 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects())
                );

                // The number of selected canvas objects decides the target: none means only a
                // group can be placed, at top level; one selected object gives its group; several
                // use the parent of the first one.
                switch (adapter.getCanvas().getSelectedDrawObjects().size()) {
                    case 0 : {
                        // A group with nothing selected becomes a new top group of the current
                        // option or module; any other kind is refused with a hot prompt.
                        if (drawObject instanceof DtGroup) {
                            addTopGroup();
                            adapter.getFMain().setHotPrompt("", false);
                            break;
                        } else {
                            adapter.getFMain().setHotPrompt(new String("For adding this parameter a group must be selected"), true);
                            // The macro was already started, so it is closed with the same state
                            // as before and after before returning, keeping start and finish
                            // paired.
                            mp.getStateManager().finishMacroAction(parametersEditState1, parametersEditState1);
                            return;
                        }
                    }
                    case 1 : {
                        // A selected parameter redirects the insertion to its parent group, so
                        // clicking with a parameter selected adds the new object next to it.
                        DtDrawObject parent = adapter.getCanvas().getSelectedDrawObjects().get(0);
                        if (!(parent instanceof DtGroup)) {
                            dtGroup = (DtGroup)parent.getParent();
                        } else {
                            dtGroup = (DtGroup) parent;
                        }


                        // First look for free room inside the group at its current size; only when
                        // addDrObj finds none is the group enlarged.
                        if (!addDrObj(dtGroup))
                            addDrawObjectWithParentIncreasing(dtGroup);
                        break;
                    }
                    default : {
                        // With several objects selected, only the first one's parent is consulted;
                        // if that parent is not a group, the same rules as for an empty selection
                        // apply.
                        DtObject parentObj= adapter.getCanvas().getSelectedDrawObjects().get(0).getParent();
                        if (!(parentObj instanceof DtGroup)) {
                            if (drawObject instanceof DtGroup) {
                                addTopGroup();
                                adapter.getFMain().setHotPrompt("", false);
                                break;
                            } else {
                                adapter.getFMain().setHotPrompt(new String("For adding this parameter a group must be selected"), true);
                                mp.getStateManager().finishMacroAction(parametersEditState1, parametersEditState1);
                                return;
                            }
                        }


                        if (!addDrObj((DtGroup)parentObj))
                            addDrawObjectWithParentIncreasing((DtGroup) parentObj);
                        break;
                    }
                }

                // Captured after the insertion, when the new object is the only selected one, so
                // the macro's after state holds it as the selection.
                ParametersEditState parametersEditState2 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects())
                );
                mp.getStateManager().finishMacroAction(parametersEditState1, parametersEditState2);
                // The tree's refresh reselects its rows, so the new object is selected again after it.
                List<DtDrawObject> added = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
                mp.updateObjectsExplorer(adapter.getCanvas().getOption());
                adapter.getCanvas().clearSelection();
                for (DtDrawObject object : added)
                    adapter.getCanvas().setSelected(object, true);

            }
        }

        /**
         * Tries to place the prototype in parent without resizing it, scanning canvas coordinates
         * from the group's initial point row by row: each candidate rectangle is probed for an
         * overlapping child, and on a hit the scan jumps to 10 pixels right of it; when a row runs
         * out, the scan drops to a lower row. A top group may instead be grown in height to take
         * an object overflowing its lower edge. Returns true once the object is added, false when
         * no row leaves room.
         */
        private boolean addDrObj(DtGroup parent) {
            // The prototype's defaults are set for this module, option and parent first, because
            // its rectangle size feeds every fit test below.
            DictionaryUtils.setDefaultDrawObject(drawObject, adapter.getModule(), adapter.getOption(), parent);
            Point origin = adapter.getCanvas().convertPointFromDrObjToCanvas(ShowParametersComponent.INITIAL_POINT, parent);
            // The group's width and height, taken as a point inside it, give its lower right
            // corner in canvas coordinates, the limit for every candidate.
            Point pParentBorder = adapter.getCanvas().convertPointFromDrObjToCanvas(new Point(parent.getRectangle().width,
                    parent.getRectangle().height), parent);
            Point pInit = new Point(origin);
            int x = origin.x;
            int y = origin.y;
            // Example: from an origin y of 40, an object 30 high in a non-top group whose lower
            // edge is at canvas y 60 fails here at once, since 70 exceeds 60; an object wider than
            // the group fails here in any group.
            if ((pInit.y + drawObject.getRectangle().height > pParentBorder.y && !DictionaryUtils.isTopGroup(parent)) ||
                    pInit.x + drawObject.getRectangle().width > pParentBorder.x)
                return false;
            while (y <= pParentBorder.y) {
                if (pInit.y + drawObject.getRectangle().height <= pParentBorder.y || DictionaryUtils.isTopGroup(parent)) {
                    List<DtDrawObject> interferingObjects = new ArrayList<>();
                    while (x <= pParentBorder.x) {
                        if (pInit.x + drawObject.getRectangle().width <= pParentBorder.x) {
                            // The whole candidate rectangle is probed; the first child of a group
                            // found under it blocks this spot.
                            DtDrawObject interferingObj = searchInRectangle(parent, new Rectangle(pInit.x, pInit.y,
                                    drawObject.getRectangle().width, drawObject.getRectangle().height));
                            if (interferingObj == null) {
                                if (pInit.x + drawObject.getRectangle().width <= pParentBorder.x) {
                                    if (pInit.y + drawObject.getRectangle().height <= pParentBorder.y) {
                                        addDrawObjectToPoint(parent, pInit);
                                        return true;
                                    } else if (DictionaryUtils.isTopGroup(parent)) {
                                        // Example: candidate y 300, object height 40 and lower
                                        // edge at 320 give a shift of 300 + 40 + 10 - 320 = 30,
                                        // which, passed through getCoordinateWithMinShift, is
                                        // added to the top group's height before the object is
                                        // placed.
                                        int shift = pInit.y + drawObject.getRectangle().height + 10 - pParentBorder.y;
                                        Rectangle newRect = parent.getRectangle().getBounds();
                                        newRect.height = newRect.height + ShowParametersComponent.getCoordinateWithMinShift(shift);
                                        ModulePanel mp =  adapter.getCanvas().getModulePanel();
                                        List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
                                        ParametersEditState parametersEditState1 = new ParametersEditState(
                                                mp.getModule(),
                                                adapter.getCanvas().getOption(),
                                                selList
                                        );
                                        ParametersEditState parametersEditState2 = new ParametersEditState(
                                                mp.getModule(),
                                                adapter.getCanvas().getOption(),
                                                selList
                                        );
                                        mp.getStateManager().changeRectangleForGroup(parent, newRect, parametersEditState1, parametersEditState2);
                                        addDrawObjectToPoint(parent, pInit);
                                        return true;
                                    }
                                    break;
                                } else {
                                    break;
                                }
                            } else if (!interferingObjects.contains(interferingObj)) {
                                interferingObjects.add(interferingObj);
                            }
                            Point interferingP = adapter.getCanvas().convertPointFromDrObjToCanvas(
                                    interferingObj.getRectangle().getLocation(),
                                    (DtDrawObject) interferingObj.getParent());
                            // Example: a blocker at canvas x 120 with width 80 moves the next
                            // candidate to x 210 on the same row.
                            x = interferingP.x + interferingObj.getRectangle().width + 10;
                            y = pInit.y;
                            pInit = new Point(ShowParametersComponent.getCoordinateWithMinShift(x),
                                    ShowParametersComponent.getCoordinateWithMinShift(y));
                        } else {
                            break;
                        }
                    }
                    // Once the row is done, the next row starts back at the origin's x, below by a
                    // height taken from the row's blockers plus a 10-pixel gap.
                    if (interferingObjects.size() != 0) {
                        int maxHeight = y + interferingObjects.get(0).getRectangle().height;
                        for(DtDrawObject ddo : interferingObjects)
                            if (maxHeight > y + ddo.getRectangle().height)
                                maxHeight = y + ddo.getRectangle().height;
                        x = origin.x;
                        y = maxHeight + 10;
                        pInit = new Point(ShowParametersComponent.getCoordinateWithMinShift(x),
                                ShowParametersComponent.getCoordinateWithMinShift(y));
                    } else {
                        // Without blockers the scan simply steps 10 pixels down from the current
                        // row.
                        y = y + 10;
                        x = origin.x;
                        pInit = new Point(ShowParametersComponent.getCoordinateWithMinShift(x),
                                ShowParametersComponent.getCoordinateWithMinShift(y));
                    }
                } else {
                    break;
                }
            }
            return false;
        }

        /**
         * Fallback when addDrObj finds no room: widen, then heighten, parent and, as needed, its
         * ancestors so the prototype fits at its current rectangle, then search again. If there is
         * still no room, the object goes below the lowest existing child at the group's initial x.
         */
        private void addDrawObjectWithParentIncreasing(DtGroup parent) {
            recursiveParentWidthIncreasing(drawObject, parent);
            recursiveParentHeightIncreasing(drawObject, parent);
            if (!addDrObj(parent)) {
                // The lowest child bottom, starting from the initial y so an empty group places
                // the object at its initial point. Example: children ending at y 60 and 95 give
                // 95, then 105 after the gap.
                int maxY = ShowParametersComponent.INITIAL_POINT.y;
                for (DtDrawObject drObj: parent.getChildren()) {
                    if (drObj.getRectangle().y + drObj.getRectangle().height > maxY)
                        maxY = drObj.getRectangle().y + drObj.getRectangle().height;
                }
                if (parent.getChildren().size() != 0) {
                    maxY = maxY + 10;
                }
                // getBounds returns a copy, so the prototype's y changes only through
                // setRectangle; it is moved first so the second height pass measures the group
                // against the object's final row.
                Rectangle r = drawObject.getRectangle().getBounds();
                r.y = ShowParametersComponent.getCoordinateWithMinShift(maxY);
                drawObject.setRectangle(r);
                recursiveParentHeightIncreasing(drawObject, parent);
                // The target is given in the group's coordinates and converted to canvas
                // coordinates, the same kind of point addDrObj passes to addDrawObjectToPoint.
                addDrawObjectToPoint(parent, adapter.getCanvas().convertPointFromDrObjToCanvas
                        (new Point(ShowParametersComponent.INITIAL_POINT.x, maxY), parent));
                adapter.getCanvas().repaint();
            }
        }

        /**
         * Grows parent by as much as drObj, plus a 10-pixel margin, overflows its right edge, and
         * carries the growth upward: the strip the group would newly cover in its own parent is
         * cleared by shifting siblings right, and if that strip passes the grandparent's width,
         * the grandparent is handled the same way recursively.
         */
        private void recursiveParentWidthIncreasing(DtDrawObject drObj, DtGroup parent) {
            int coordX = ShowParametersComponent.getCoordinateWithMinShift(drObj.getRectangle().x);
            // A zero x counts as the initial point, so an object not yet positioned is measured
            // from where addDrObj would first place it.
            if (coordX == 0){
                coordX = ShowParametersComponent.INITIAL_POINT.x;
            }
            // Example: x 40, width 200 and parent width 230 give 200 + 40 + 10 - 230 = 20 pixels
            // to add; zero or less means the object already fits.
            int oddsInWidth = (drObj.getRectangle().width + coordX + 10) - parent.getRectangle().width;
            if (oddsInWidth > 0) {
                // overInc is how far the widened group's right edge, in canvas coordinates, would
                // pass 920. Example: a group at canvas x 100, width 700, needing 150 more gives
                // 100 + 700 + 150 - 920 = 30. Then a top group is widened by 910 minus its width,
                // any other group keeps its width, and nothing is pushed or propagated.
                int overInc = adapter.getCanvas().convertPointFromDrObjToCanvas(new Point(0,0),parent).x +
                        parent.getRectangle().width + oddsInWidth - 920;
                if (overInc > 0) {
                    if (DictionaryUtils.isTopGroup(parent)) {
                        increaseGroupWidth(parent, 910 - parent.getRectangle().width);
                    }
                    return;
                } else {
                    // The strip just right of the group, one pixel past its edge, as wide as the
                    // growth and as tall as the group, in the coordinates of the group's parent.
                    Rectangle dRect = new Rectangle(new Point(parent.getRectangle().width + parent.getRectangle().x + 1,
                            parent.getRectangle().y), new Dimension(oddsInWidth, parent.getRectangle().height));
                    if (parent.getParent() instanceof DtGroup) {
                        DtGroup parPar = (DtGroup) parent.getParent();
                        Point parParBound = new Point(parPar.getRectangle().width, parPar.getRectangle().height);
                        // Siblings under the strip, together with every sibling further right, are
                        // moved right first so the widened group does not cover them.
                        List<DtDrawObject> objectsUnderRect = getObjectsUnderRectangle(dRect, parPar);
                        if (objectsUnderRect.size() != 0)
                            moveRight(objectsUnderRect, dRect);
                        // The group's own growth is recorded either way; the recursion up runs
                        // only when the strip's right edge passes the grandparent's width.
                        if (parParBound.x < dRect.x + dRect.width) {
                            increaseGroupWidth(parent, oddsInWidth);
                            recursiveParentWidthIncreasing(parent, parPar);
                        } else {
                            increaseGroupWidth(parent, oddsInWidth);
                        }
                    } else
                        increaseGroupWidth(parent, oddsInWidth);
                }
            }
        }

        /**
         * Direct children of parPar whose rectangles intersect dRect; grandchildren are not
         * examined, and the list is empty when nothing overlaps.
         */
        private List<DtDrawObject> getObjectsUnderRectangle(Rectangle dRect, DtGroup parPar) {
            List<DtDrawObject> drObjects = new ArrayList<>();
            for (DtDrawObject drObj : parPar.getChildren()) {
                if (drObj.getRectangle().intersects(dRect)) {
                    drObjects.add(drObj);
                }
            }
            return drObjects;
        }


        /**
         * Shifts the given objects, plus every sibling whose x is at or beyond the strip's x,
         * right by the strip's width, recording each move through the state manager. drObjects
         * must not be empty, since their shared parent is taken from the first entry. If the
         * shifted objects now pass the parent's width, the parent is widened recursively.
         */
        private void moveRight(List<DtDrawObject> drObjects, Rectangle dRect) {
            int right = dRect.width;
            List<DtDrawObject> newList = new ArrayList<>(drObjects);
            for (DtDrawObject drObj: ((DtGroup)drObjects.get(0).getParent()).getChildren()) {
                if (!newList.contains(drObj) && drObj.getRectangle().x >= dRect.getBounds().x) {
                    newList.add(drObj);
                }
            }
            for (DtDrawObject drObj: newList) {
                Rectangle r = new Rectangle(drObj.getRectangle());
                r.setLocation(ShowParametersComponent.getCoordinateWithMinShift(r.getLocation().x + right),
                        r.getLocation().y);
                ModulePanel mp =  adapter.getCanvas().getModulePanel();
                List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
                // Each move is recorded with the current selection as both its before and its
                // after state.
                ParametersEditState parametersEditState1 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        selList
                );
                ParametersEditState parametersEditState2 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        selList
                );
                // Parameters keep their small rectangle unchanged; any other child is handled as a
                // group.
                if (drObj instanceof DtParameter) {
                    mp.getStateManager().changeRectangleForParameter(
                            (DtParameter) drObj,
                            r,
                            ((DtParameter) drObj).getSmallRectangle(),
                            parametersEditState1,
                            parametersEditState2
                    );
                } else {
                    mp.getStateManager().changeRectangleForGroup(
                            (DtGroup) drObj,
                            r,
                            parametersEditState1,
                            parametersEditState2
                    );
                }
            }
            // The rightmost edge after the shift decides whether the parent must grow.
            int maxX = 0;
            DtDrawObject maxDrObj = null;
            for (DtDrawObject drObj : newList) {
                if (maxX < drObj.getRectangle().x + drObj.getRectangle().width) {
                    maxX = drObj.getRectangle().x + drObj.getRectangle().width;
                    maxDrObj = drObj;
                }
            }
            if (maxDrObj != null) {
                if (((DtGroup)maxDrObj.getParent()).getRectangle().width < maxX)
                    recursiveParentWidthIncreasing(maxDrObj, (DtGroup)maxDrObj.getParent());
            }
        }

        /**
         * getBounds gives a copy, so the group's rectangle changes only through
         * changeRectangleForGroup; incr passes through getCoordinateWithMinShift before it is
         * added.
         */
        private void increaseGroupWidth(DtGroup group, int incr) {
            Rectangle rectParent = group.getRectangle().getBounds();
            rectParent.width = rectParent.width + ShowParametersComponent.getCoordinateWithMinShift(incr);
            ModulePanel mp =  adapter.getCanvas().getModulePanel();
            List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
            ParametersEditState parametersEditState1 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            ParametersEditState parametersEditState2 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            mp.getStateManager().changeRectangleForGroup(group, rectParent, parametersEditState1, parametersEditState2);
        }

        /**
         * Height counterpart of recursiveParentWidthIncreasing: the strip checked is the one below
         * the group, siblings under it are pushed down, and growth propagates while the strip
         * passes the grandparent's height. Unlike the width case, there is no cap on the canvas
         * position here.
         */
        private void recursiveParentHeightIncreasing(DtDrawObject drObj, DtGroup parent) {
            int coordY = ShowParametersComponent.getCoordinateWithMinShift(drObj.getRectangle().y);
            if (coordY == 0){
                coordY = ShowParametersComponent.INITIAL_POINT.y;
            }
            // Example: y 100, height 50 and parent height 140 give 50 + 100 + 10 - 140 = 20 pixels
            // of growth.
            int oddsInHeight = (drObj.getRectangle().height + coordY + 10) - (parent).getRectangle().height;
            if (oddsInHeight > 0){
                Rectangle dRect = new Rectangle(new Point(parent.getRectangle().x, parent.getRectangle().height +
                        parent.getRectangle().y + 1), new Dimension(parent.getRectangle().width, oddsInHeight));
                if (parent.getParent() instanceof DtGroup) {
                    DtGroup parPar = (DtGroup) parent.getParent();
                    Point parParBound = new Point(parPar.getRectangle().width, parPar.getRectangle().height);
                    List<DtDrawObject> objectsUnderRect = getObjectsUnderRectangle(dRect, parPar);
                    if (objectsUnderRect.size() != 0)
                        moveDown(objectsUnderRect, dRect);
                    if (parParBound.y < dRect.y + dRect.height) {
                        increaseGroupHeight(parent, oddsInHeight);
                        recursiveParentHeightIncreasing(parent, parPar);
                    } else {
                        increaseGroupHeight(parent, oddsInHeight);
                    }
                } else
                    increaseGroupHeight(parent, oddsInHeight);
            }
        }

        /**
         * Vertical twin of moveRight: shifts the given objects and every sibling whose y is at or
         * below the strip's top by the strip's height, then lets the lowest shifted edge grow the
         * parent. drObjects must not be empty.
         */
        private void moveDown(List<DtDrawObject> drObjects, Rectangle dRect) {
            int down = dRect.height;
            List<DtDrawObject> newList = new ArrayList<>(drObjects);
            for (DtDrawObject drObj: ((DtGroup)drObjects.get(0).getParent()).getChildren()) {
                if (!newList.contains(drObj) && drObj.getRectangle().y >= dRect.getBounds().y) {
                    newList.add(drObj);
                }
            }
            for (DtDrawObject drObj: newList) {
                Rectangle r = new Rectangle(drObj.getRectangle());
                r.setLocation(r.getLocation().x,
                        ShowParametersComponent.getCoordinateWithMinShift(r.getLocation().y + down));
                ModulePanel mp =  adapter.getCanvas().getModulePanel();
                List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
                ParametersEditState parametersEditState1 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        selList
                );
                ParametersEditState parametersEditState2 = new ParametersEditState(
                        mp.getModule(),
                        adapter.getCanvas().getOption(),
                        selList
                );
                if (drObj instanceof DtParameter) {
                    mp.getStateManager().changeRectangleForParameter(
                            (DtParameter) drObj,
                            r,
                            ((DtParameter) drObj).getSmallRectangle(),
                            parametersEditState1,
                            parametersEditState2
                    );
                } else {
                    mp.getStateManager().changeRectangleForGroup(
                            (DtGroup) drObj,
                            r,
                            parametersEditState1,
                            parametersEditState2
                    );
                }
            }
            int maxY = 0;
            DtDrawObject maxDrObj = null;
            for (DtDrawObject drObj : newList) {
                if (maxY < drObj.getRectangle().y + drObj.getRectangle().height) {
                    maxY = drObj.getRectangle().y + drObj.getRectangle().height;
                    maxDrObj = drObj;
                }
            }
            if (maxDrObj != null) {
                if (((DtGroup)maxDrObj.getParent()).getRectangle().height < maxY)
                    recursiveParentHeightIncreasing(maxDrObj, (DtGroup)maxDrObj.getParent());
            }
        }

        /**
         * Same as increaseGroupWidth for height: a copied rectangle with the adjusted increment is
         * handed to changeRectangleForGroup.
         */
        private void increaseGroupHeight(DtGroup group, int incr) {
            Rectangle rectParent = group.getRectangle().getBounds();
            rectParent.height += ShowParametersComponent.getCoordinateWithMinShift(incr);
            ModulePanel mp =  adapter.getCanvas().getModulePanel();
            List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
            ParametersEditState parametersEditState1 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            ParametersEditState parametersEditState2 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            mp.getStateManager().changeRectangleForGroup(group, rectParent, parametersEditState1, parametersEditState2);
        }

        /**
         * Adds the prototype as the last child of parent and sets its position from pInit through
         * the state manager, then makes it the only selection, swaps in a fresh prototype and
         * scrolls the canvas to the new object.
         */
        private void addDrawObjectToPoint(DtGroup parent, Point pInit) {
            adapter.addDrawObject(drawObject, parent, parent.getChildren().size());
            adapter.getCanvas();
            adapter.getCanvas();
            // pInit is converted into the parent's coordinates and the size is adjusted by
            // getDimensionWithMinShift, giving the rectangle stored for the object.
            Rectangle bigRect = new Rectangle(adapter.getCanvas().convertPoint(pInit, parent),
                    new Dimension(ShowParametersComponent.getDimensionWithMinShift(drawObject.getRectangle().width),
                            ShowParametersComponent.getDimensionWithMinShift(drawObject.getRectangle().height)));
            ModulePanel mp =  adapter.getCanvas().getModulePanel();
            List<DtDrawObject> selList = new ArrayList<>(adapter.getCanvas().getSelectedDrawObjects());
            ParametersEditState parametersEditState1 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            ParametersEditState parametersEditState2 = new ParametersEditState(
                    mp.getModule(),
                    adapter.getCanvas().getOption(),
                    selList
            );
            // A parameter also gets its small rectangle re-fitted with the canvas's own shift
            // helpers before both rectangles are recorded together.
            if (drawObject instanceof DtParameter) {
                DtParameter parameter = (DtParameter) drawObject;
                int x = parameter.getSmallRectangle().x;
                int y = parameter.getSmallRectangle().y;
                x = adapter.getCanvas().getCoordinateWithMinShift(x);
                y = adapter.getCanvas().getCoordinateWithMinShift(y);
                int width = parameter.getSmallRectangle().width;
                int height = parameter.getSmallRectangle().height;
                width = adapter.getCanvas().getDimensionWithMinShift(width);
                height = adapter.getCanvas().getDimensionWithMinShift(height);

                Rectangle smallRect = new Rectangle(
                        x, y, width, height
                );
                mp.getStateManager().changeRectangleForParameter(
                        (DtParameter) parameter,
                        bigRect,
                        smallRect,
                        parametersEditState1,
                        parametersEditState2
                );
            } else {
                mp.getStateManager().changeRectangleForGroup(
                        (DtGroup) drawObject,
                        bigRect,
                        parametersEditState1,
                        parametersEditState2
                );
            }
            adapter.getFMain().setHotPrompt(new String(""), false);
            adapter.getCanvas().clearSelection();
            adapter.getCanvas().setSelected(drawObject, true);
            try {
                // The inserted instance is now in the module, so a new one of the same class is
                // made for the next click; this needs an accessible no-argument constructor, and
                // on failure the field becomes null.
                drawObject = drawObject.getClass().newInstance();
            } catch(Exception ex) {
                drawObject = null;
            }
            adapter.repaint();
            adapter.getCanvas().update();
            adapter.getCanvas().scrollToSelectedDDOComp();
        }

        /**
         * Probes rect on a 10-pixel grid, limited to the group's lower right corner, asking the
         * canvas which object lies at each point. Example: a 50 by 20 rectangle at (100, 200)
         * probes x 100 to 150 and y 200 to 220, 18 points. Returns the first hit whose parent is a
         * group, or null.
         */
        private DtDrawObject searchInRectangle(DtGroup parent, Rectangle rect) {
            Point pParentBorder = adapter.getCanvas().convertPointFromDrObjToCanvas(
                    new Point(parent.getRectangle().width, parent.getRectangle().height), parent);
            int x = rect.x;
            int y = rect.y;
            while (y <= rect.y + rect.height && y <= pParentBorder.y) {
                while (x <= rect.x + rect.width && x <= pParentBorder.x) {
                    DtDrawObject interferingObject = adapter.getCanvas().getDrawObjectAt(x,y);
                    // Points inside the target group report the group itself, which must not count
                    // as a blocker.
                    if (interferingObject != null && interferingObject.equals(parent))
                        interferingObject = null;
                    // Hits whose parent is not a group are skipped and the probing goes on.
                    if (interferingObject != null && interferingObject.getParent() instanceof DtGroup)
                        return interferingObject;
                    x = x + 10;
                }
                y = y + 10;
                x = rect.x;
            }
            return null;
        }

        /**
         * Places the prototype as a new top group at the end of the current option's groups, or of
         * the module's option groups when no option is chosen, then selects it and renews the
         * prototype as addDrawObjectToPoint does. No free-spot search or resizing takes place.
         */
        private void addTopGroup() {
            DtModule dtModule = null;
            int index;
            DictionaryUtils.setDefaultDrawObject(drawObject, adapter.getModule(), adapter.getOption(), null);
            DtOption dtOption= adapter.getOption();
            if (dtOption == null) {
                dtModule = adapter.getModule();
                index = adapter.getModule().getOptionGroups().size();
            } else
                index = adapter.getOption().getGroups().size();
            adapter.addDrawObject(drawObject, dtOption != null ? dtOption : dtModule, index);
            adapter.getCanvas().clearSelection();
            adapter.getCanvas().setSelected(drawObject, true);
            try {
                drawObject = drawObject.getClass().newInstance();
            } catch(Exception ex) {
                drawObject = null;
            }
            adapter.repaint();
            adapter.getCanvas().update();
            adapter.getCanvas().scrollToSelectedDDOComp();
        }
    }

    /**
     * A toolbar button that is itself the Transferable for drags, so the drop side receives its
     * draw object directly.
     */
    class ParameterButton extends JButton implements Transferable {

        private final DataFlavor[] flavors = { PAR_BUTTON_FLAVOR };

        /**
         * Same instance as the one given to this button's mouse adapter at construction; the
         * adapter later replaces its own reference, not this one.
         */
        private DtDrawObject drawObject;

        /**
         * Identity comparison: an equal flavor built elsewhere is rejected; only PAR_BUTTON_FLAVOR
         * itself passes.
         */
        public boolean isDataFlavorSupported (DataFlavor df) {
            return df == PAR_BUTTON_FLAVOR;
        }

        public DataFlavor[] getTransferDataFlavors () {
            return flavors;
        }

        /**
         * Returns null for any other flavor instead of throwing UnsupportedFlavorException.
         */
        public Object getTransferData (DataFlavor df) {
            if (df != PAR_BUTTON_FLAVOR) {
                return null;
            }
            return drawObject;
        }

        public DtDrawObject getDrawObject() {
            return drawObject;
        }

        /**
         * Sets up the icon, a bold HTML tooltip, the double-click adapter and a move-only drag
         * source; the button never takes focus.
         */
        ParameterButton(String text, ImageIcon image, DtDrawObject drObj) {
            super(image);
            drawObject = drObj;
            String tooltip= new String("<html><b>" + text + "</b></html>");
            setToolTipText(tooltip);
            setFocusable(false);
            drawObject = drObj;
            addMouseListener(new ParameterButtonMouseAdapter(drObj));
            DragSource dragSource = new DragSource();
            // A recognised drag gesture starts a drag with no explicit cursor, offering the button
            // itself as the transferred data.
            DragGestureListener    dragListener = e -> e.startDrag(null, this);
            dragSource.createDefaultDragGestureRecognizer(this,
                    DnDConstants.ACTION_MOVE,
                    dragListener);

            dragSource.addDragSourceListener(new DragSourceAdapter() {

                public void dragEnter(DragSourceDragEvent e) {
                    e.getDragSourceContext().setCursor(hand_cursor);
                }

                public void dragExit(DragSourceEvent e) {
                    e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
                }

                // Clears the model's pressed, armed and rollover flags when the drag ends, dropped
                // or not, so the button is not left drawn as pressed after the gesture that
                // started on it.
                public void dragDropEnd(DragSourceDropEvent e) {
                    ButtonModel model = getModel();

                    model.setPressed(false);
                    model.setArmed(false);
                    model.setRollover(false);
                }
            });

        }
    }

    /**
     * Builds the parameter buttons with translated names, icons and prototypes, then adds relation
     * buttons from mainframe's actions; mainframe is used only during construction.
     */
    public ParButtonsPanel(FMain mainframe) {
        bMainBuf = new ParameterButton(
                Translator.translateJobEditor("MAIN_BUFFER"),
                JobEditorResourceManager.MAINBUF_ICON, new DtParMainBuffer());

        bAuxBuf = new ParameterButton(
                Translator.translateJobEditor("AUXILIARY_BUFFER"),
                JobEditorResourceManager.AUXBUF_ICON, new DtParAuxBuffer());

        bCallLoop = new ParameterButton(
                Translator.translateJobEditor("CALL_LOOP"),
                JobEditorResourceManager.CALLLOOP_ICON, new DtParCallLoop());

        bCheckbox = new ParameterButton(
                Translator.translateJobEditor("CHECKBOX"),
                JobEditorResourceManager.CHECKBOX_ICON, new DtParCheckBox());

        bComment = new ParameterButton(
                Translator.translateJobEditor("COMMENT"),
                JobEditorResourceManager.COMMENT_ICON, new DtParComment());

        bGroup = new ParameterButton(
                Translator.translateJobEditor("GROUP"),
                JobEditorResourceManager.GROUP_ICON, new DtGroup());

        bFile = new ParameterButton(
                Translator.translateJobEditor("DATA_SELECTOR"),
                JobEditorResourceManager.FILE_ICON, new DtParFile());

        bLibrary = new ParameterButton(
                Translator.translateJobEditor("LIBRARY"),
                JobEditorResourceManager.LIBRARY_ICON, new DtParLibrary());

        bMenu = new ParameterButton(
                Translator.translateJobEditor("MENU"),
                JobEditorResourceManager.MENU_ICON, new DtParMenu());

        bSeries = new ParameterButton(
                Translator.translateJobEditor("SERIES"),
                JobEditorResourceManager.SERIES_ICON, new DtParSeries());

        bText = new ParameterButton(
                Translator.translateJobEditor("TEXT"),
                JobEditorResourceManager.TEXT_ICON, new DtParText());

        bValue = new ParameterButton(
                Translator.translateJobEditor("VALUE"),
                JobEditorResourceManager.VALUE_ICON, new DtParValue());

        bAttribute = new ParameterButton(
                Translator.translateJobEditor("ATTRIBUTE"),
                JobEditorResourceManager.ATTRIBUTE_ICON, new DtParAttribute());

        bDataBase = new ParameterButton(
                Translator.translateJobEditor("DATABASE"),
                JobEditorResourceManager.DATABASE_ICON, new DtParDataBase());

        add(bGroup);
        add(bValue);
        add(bAttribute);
        add(bDataBase);
        add(bSeries);
        add(bText);
        add(bFile);
        add(bLibrary);
        add(bMenu);
        add(bCheckbox);
        add(bAuxBuf);
        add(bCallLoop);
        add(bMainBuf);
        add(bComment);
        addSeparator(new Dimension(10, 10));

        // Relation buttons come in clusters by the members count passed to getRelationAction: 3,
        // then 1, then 2 twice, with separators between clusters.
        createRelationButton(mainframe, DtEnumTypeOfRelation.ALL, 3);
        createRelationButton(mainframe, DtEnumTypeOfRelation.ALL___OR___NONE, 3);
        createRelationButton(mainframe, DtEnumTypeOfRelation.SINGLE, 3);
        createRelationButton(mainframe, DtEnumTypeOfRelation.SINGLE___OR___NONE, 3);
        createRelationButton(mainframe, DtEnumTypeOfRelation.SINGLE___OR___GREATER, 3);
        createRelationButton(mainframe, DtEnumTypeOfRelation.ALL___DIFFERENT, 3);
        addSeparator(new Dimension(5, 5));

        createRelationButton(mainframe, DtEnumTypeOfRelation.GREATER, 1);
        createRelationButton(mainframe, DtEnumTypeOfRelation.GREATER___OR___EQUAL, 1);
        createRelationButton(mainframe, DtEnumTypeOfRelation.LOWER, 1);
        createRelationButton(mainframe, DtEnumTypeOfRelation.LOWER___OR___EQUAL, 1);
        addSeparator(new Dimension(5, 5));

        createRelationButton(mainframe, DtEnumTypeOfRelation.GREATER, 2);
        createRelationButton(mainframe, DtEnumTypeOfRelation.GREATER___OR___EQUAL, 2);
        createRelationButton(mainframe, DtEnumTypeOfRelation.MULTIPLE, 2);
        addSeparator(new Dimension(5, 5));

        createRelationButton(mainframe, DtEnumTypeOfRelation.INVERSION___DEPENDENCY, 2);
        createRelationButton(mainframe, DtEnumTypeOfRelation.DEPENDENCY, 2);
        createRelationButton(mainframe, DtEnumTypeOfRelation.LINK___DEPENDENCY, 2);
    }

    /**
     * The button takes its properties and handler from the action; the action's NAME and
     * SHORT_DESCRIPTION values, cast to String, form the HTML tooltip.
     */
    private void createRelationButton( FMain mainframe, DtEnumTypeOfRelation typeOfRelation, int membersCount) {
        JButton jButton = new JButton();
        RelationAction relationAction = mainframe.getRelationAction(typeOfRelation, membersCount);
        jButton.setAction(relationAction);
        String relName = (String)relationAction.getValue(RelationAction.NAME);
        String relToolTip = (String)relationAction.getValue(RelationAction.SHORT_DESCRIPTION);
        String tooltip= new String("<html><b>" + relName + "</b><br>" + relToolTip + "</html>");
        jButton.setToolTipText(tooltip);
        // setAction copied the action's name into the button text; clearing it afterwards leaves
        // an icon-only button, so this must come after setAction.
        jButton.setText("");
        add(jButton);
    }

    /**
     * Only the fourteen parameter buttons change; the toolbar's own enabled flag and the relation
     * buttons, which follow their actions, are left as they are.
     */
    public void setEnabled(boolean flag) {
        bComment.setEnabled(flag);
        bGroup.setEnabled(flag);
        bCallLoop.setEnabled(flag);
        bAuxBuf.setEnabled(flag);
        bMainBuf.setEnabled(flag);
        bCheckbox.setEnabled(flag);
        bMenu.setEnabled(flag);
        bLibrary.setEnabled(flag);
        bFile.setEnabled(flag);
        bText.setEnabled(flag);
        bSeries.setEnabled(flag);
        bValue.setEnabled(flag);
        bAttribute.setEnabled(flag);
        bDataBase.setEnabled(flag);
    }

    /**
     * Must be called before double clicks can insert anything; a later call simply switches the
     * panel used by the next insertion.
     */
    public void setAdapter(ModulePanel mp) {
        adapter = mp;
    }

    public ModulePanel getAdapter() {
        return adapter;
    }
}
