/*
 * Handles press, drag and release on a group component in the canvas. A press stores the press
 * point and the group's location; for a top group it also stores the group's list index and starts
 * a macro action. Dragging a corner resizes the group. Dragging inside moves the selection, or for
 * a top group moves only that group and swaps it with a neighbour once it passes the neighbour's
 * middle. topGroupMouseReleased checks and records the new size, snaps the group to its slot and
 * finishes the macro action, relying on the fields set by the press and drags.
 */
package ru.dorroria.xmod.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;
import ru.dorroria.xmod.state.ParametersEditState;

public class GroupMouseListener extends DrawObjectMouseListener {

    /**
     * Slot of the group: set on press, moved on each swap to where the group will end up, and
     * applied on release.
     */
    private Point groupLocation;   //Положение группы

    /**
     * Set only for top groups; compared with the new index after a swap.
     */
    private int oldIndex; //Позиция группы в списке до ее перемещения
    /**
     * Set by any swap during a drag; reset on release after the explorer refresh.
     */
    private boolean isGroupOrderChanged = false; //Если порядок групп изменился после перемещения одной из них

    private static GroupMouseListener instance = null;

    private GroupMouseListener() {
        pmAdd.setEnabled(true);
    }
    
    public static GroupMouseListener getInstance() {
        if (instance == null) {
            instance = new GroupMouseListener();
        }
        return instance;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (checkStopEvent()) {
            return;
        }

        // The macro action started here is finished in topGroupMouseReleased.
        if (isTopGroup()) {
            oldIndex = getCanvas().getGroups().indexOf(getDrawObject());
            getStateManager().startMacroAction();
        }

        int x = e.getX();
        int y = e.getY();
        groupLocation = getCanvas().getLocation(getDrawObject());
        setDraggedX(x);
        setDraggedY(y);
               
        // Corner zones are 10 by 10 squares, 2 pixels in from each side and starting 8 pixels from
        // the top. The first matching check wins; anything else is the inner area.
        if (x >= 2 && x <= 12 && y >= 8 && y <= 18) {
            setPressedPlace(MousePosition.LEFT_UPPER_CORNER);
            return;
        }

        if (x >= 2 && x <= 12 && y <= getHeight() - 2 && y >= getHeight() - 12) {
            setPressedPlace(MousePosition.LEFT_LOWER_CORNER);
            return;
        }

        if (x >= getWidth() - 12 && x <= getWidth() - 2 && y >= 8 && y <= 18) {
            setPressedPlace(MousePosition.RIGHT_UPPER_CORNER);
            return;
        }

        if (x >= getWidth() - 12 && x <= getWidth() - 2 && y <= getHeight() - 2 && y >= getHeight() - 12) {
            setPressedPlace(MousePosition.RIGHT_LOWER_CORNER);
            return;
        }

        setPressedPlace(MousePosition.INNER_AREA);
        Cursor c = new Cursor(Cursor.HAND_CURSOR);
        getCanvas().setCursor(c);
    }

    @Override
    public void topGroupMouseReleased() { 
        DtGroup grp = (DtGroup) getDrawObject();
        Rectangle oldRectangle = grp.getRectangle();
        // Keeps the stored x and y and takes the component's current size; the position comes from
        // groupLocation instead.
        Rectangle newRectangle = new Rectangle(oldRectangle.x, oldRectangle.y, getWidth(), getHeight());
 
        //Списки выделенных объектов для сохранения в состоянии
        List<DtGroup> drawObjects = new ArrayList<>();
        drawObjects.add(grp);
        List<DtDrawObject> dtDrawObjects = new ArrayList<>(drawObjects);

        ParametersEditState parametersEditState1 = new ParametersEditState(getModule(), getOption(), dtDrawObjects);
        ParametersEditState parametersEditState2 = new ParametersEditState(getModule(), getOption(), dtDrawObjects);

        //Если содержимое группы не помещается в уменьшенный размер,
        //то возвращаем прежний размер группы
        if (!getCanvas().checkGroupLayout(grp, newRectangle.getSize()) && getCanvas().isSizeDecreased(oldRectangle, newRectangle)) {
            setBounds(groupLocation.x, groupLocation.y, oldRectangle.width, oldRectangle.height);
            getStateManager().finishMacroAction(parametersEditState1, parametersEditState2);
            if (isGroupOrderChanged) {
                getModulePanel().updateObjectsExplorer(getOption());
                isGroupOrderChanged = false;
            }
            return;
        }

        // A change is recorded, and the form marked modified, only when the size differs from the
        // stored rectangle.
        if (!newRectangle.equals(grp.getRectangle())) {
            getStateManager().changeRectangleForGroup(grp, newRectangle, parametersEditState1, parametersEditState2);
            getMainForm().setModifiedStatus(true);
        }

        // Snaps the component to its slot, discarding any free position reached while dragging.
        setBounds(groupLocation.x, groupLocation.y, getWidth(), getHeight());

        getStateManager().finishMacroAction(parametersEditState1, parametersEditState2);            

        if (isGroupOrderChanged) {
            DtOption opt = getOption();
            getModulePanel().updateObjectsExplorer(opt);
            isGroupOrderChanged = false;
        }

        // The dragged rectangle is read from the group after saveRectangleWithMinShift, so it
        // carries what that call stored.
        getCanvas().saveRectangleWithMinShift(grp);
        getCanvas().setDraggedRectangle(grp, grp.getRectangle());        
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        if (checkStopEvent()) {
            return;
        }

        int x = e.getX();
        int y = e.getY();
        // These fields now hold the movement since the last reference point.
        setDraggedX(x - getDraggedX());    //dx
        setDraggedY(y - getDraggedY());    //dy

        switch (getPressedPlace()) {
            case LEFT_UPPER_CORNER: {
                Cursor c = new Cursor(Cursor.NW_RESIZE_CURSOR);
                getCanvas().setCursor(c);

                // A top group keeps its top edge, so this corner only moves its left edge; a
                // nested group also moves its top edge.
                if (isTopGroup()) {
                    setBounds(getX() + getDraggedX(), getY(), getWidth() - getDraggedX(), getHeight());
                } else {
                    setBounds(getX() + getDraggedX(), getY() + getDraggedY(), getWidth() - getDraggedX(), getHeight() - getDraggedY());
                }
                // Where the origin moved by the delta, the mouse sits at position minus delta in
                // the new local coordinates, and that becomes the reference.
                setDraggedX(x - getDraggedX());
                setDraggedY(y - getDraggedY());
                break;
            }
            case LEFT_LOWER_CORNER: {
                Cursor c = new Cursor(Cursor.SW_RESIZE_CURSOR);
                getCanvas().setCursor(c);

                // The left edge follows x while the bottom edge grows by dy; the top stays.
                setBounds(getX() + getDraggedX(), getY(), getWidth() - getDraggedX(), getHeight() + getDraggedY());
                setDraggedX(x - getDraggedX());
                setDraggedY(y);
                break;
            }
            case RIGHT_UPPER_CORNER: {
                Cursor c = new Cursor(Cursor.NE_RESIZE_CURSOR);
                getCanvas().setCursor(c);

                if (isTopGroup()) {
                    setBounds(getX(), getY(), getWidth() + getDraggedX(), getHeight());
                } else {
                    setBounds(getX(), getY() + getDraggedY(), getWidth() + getDraggedX(), getHeight() - getDraggedY());
                }
                setDraggedX(x);
                setDraggedY(y - getDraggedY());
                break;
            }
            case RIGHT_LOWER_CORNER: {
                Cursor c = new Cursor(Cursor.SE_RESIZE_CURSOR);
                getCanvas().setCursor(c);

                setBounds(getX(), getY(), getWidth() + getDraggedX(), getHeight() + getDraggedY());
                setDraggedX(x);
                setDraggedY(y);
                break;
            }
            case INNER_AREA:               
                // A nested group drags the whole selection; a top group moves only itself.
                if (!isTopGroup()) {
                    getCanvas().dragAllSelectedComponents(getDraggedX(), getDraggedY());
                } else {
                    setBounds(getX() + getDraggedX(), getY() + getDraggedY(), getWidth(), getHeight());
                }

                //При перемещении верхней группы проверка, не выходит ли границы группы
                //за границы следующей или предыдущей групп
                if (isTopGroup()) {
                    DtGroup group = (DtGroup) getDrawObject();
                    List<DtGroup> groups = getCanvas().getGroups();
                    // Neighbours come from the canvas group list around this group's current
                    // index; at either end one of them is null.
                    int index = groups.indexOf(group);
                    DtGroup nextGroup = null;
                    if (index + 1 < groups.size()) {
                        nextGroup = groups.get(index + 1);
                    }
                    DtGroup prevGroup = null;
                    if (index > 0) {
                        prevGroup = groups.get(index - 1);
                    }

                    int nextGroupY = getCanvas().getLocation(nextGroup).y;
                    int nextGroupWidth = getCanvas().getSize(nextGroup).width;
                    int nextGroupHeight = getCanvas().getSize(nextGroup).height;
                    int prevGroupX = getCanvas().getLocation(prevGroup).x;
                    int prevGroupY = getCanvas().getLocation(prevGroup).y;
                    int prevGroupWidth = getCanvas().getSize(prevGroup).width;
                    int prevGroupHeight = getCanvas().getSize(prevGroup).height;

                    //Если вышли за границу следующей группы
                    if (nextGroup != null) {
                        // Swaps with the next group once this group's bottom passes the next
                        // group's middle: with the next group at y = 300 and height 100, that is
                        // when the bottom exceeds 350. The next group takes this slot, and the
                        // slot moves down by the next group's height plus a 10 pixel gap.
                        if (getY() + getHeight() - nextGroupY > nextGroupHeight / 2) {
                            getCanvas().setDraggedRectangle(nextGroup, new Rectangle(groupLocation.x, groupLocation.y, nextGroupWidth, nextGroupHeight));
                            getCanvas();
                            groupLocation.setLocation(groupLocation.getX(), groupLocation.getY() + nextGroupHeight + 10.0);

                            getStateManager().changeGroupOrder(group, getOption(), index + 1, null, null);
                            isGroupOrderChanged = true;
                            getMainForm().setModifiedStatus(true);
                            // A new macro action starts when the swap brings the group back to the
                            // index it had on press.
                            if (index + 1 == oldIndex) {
                                getStateManager().startMacroAction();
                            }
                        }
                    }

                    //Если вышли за границу предыдущей группы 
                    if (prevGroup != null) {
                        // Swaps with the previous group once this group's top rises above that
                        // group's middle: with it at y = 100 and height 80, that is when the top
                        // is below 140. This group takes the previous slot, and the previous group
                        // moves below it by this height plus 10.
                        if (getY() - prevGroupY < prevGroupHeight / 2) {
                            groupLocation.setLocation(prevGroupX, prevGroupY);
                            getCanvas();
                            getCanvas().setDraggedRectangle(prevGroup, 
                                    new Rectangle(prevGroupX, prevGroupY + getHeight() + 10, 
                                        prevGroupWidth, prevGroupHeight));

                            getStateManager().changeGroupOrder(group, getOption(), index - 1, null, null);
                            isGroupOrderChanged = true;
                            getMainForm().setModifiedStatus(true);
                            if (index - 1 == oldIndex) {
                                getStateManager().startMacroAction();
                            }
                        }
                    }
                }

                // The group or the selection moved by the delta, so the reference is reset to
                // position minus delta.
                setDraggedX(x - getDraggedX());    //dx
                setDraggedY(y - getDraggedY());    //dy
                break;
        }
    }
}
