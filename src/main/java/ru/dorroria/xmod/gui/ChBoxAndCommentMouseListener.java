/*
 * Singleton mouse listener that lets check boxes and comments be resized horizontally from any
 * corner, or moved by dragging their inner area. mousePressed records the press point and which
 * zone was hit. Each mouseDragged then turns the pointer position into a delta against that stored
 * point, applies it, and rewrites the stored point for the next event.
 */
package ru.dorroria.xmod.gui;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * A mouse listener activated on custom check boxes and comments.
 * Dragging a corner resizes the object horizontally, dragging its inner area
 * moves all selected components.
 */

public class ChBoxAndCommentMouseListener extends DrawObjectMouseListener {
    private static ChBoxAndCommentMouseListener instance = null;

    public static ChBoxAndCommentMouseListener getInstance() {
        if (instance == null)
            instance = new ChBoxAndCommentMouseListener();
        return instance;
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if(checkStopEvent())
            return;

        int x = e.getX();
        int y = e.getY();

        setDraggedX(x);
        setDraggedY(y);

        // Each corner zone is an inclusive 8 by 8 pixel square, tested in this order so that on a
        // very small object the upper-left zone wins; any other point counts as inner area and
        // shows a hand cursor.
        if (x >= 0 && x <= 8 && y >= 0 && y <= 8)
            setPressedPlace(MousePosition.LEFT_UPPER_CORNER);
        else if (x >= 0 && x <= 8 && y <= getHeight() && y >= getHeight() - 8)
            setPressedPlace(MousePosition.LEFT_LOWER_CORNER);
        else if (x >= getWidth() - 8 && x <= getWidth() && y >= 0 && y <= 8)
            setPressedPlace(MousePosition.RIGHT_UPPER_CORNER);
        else if (x >= getWidth() - 8 && x <= getWidth() && y <= getHeight() && y >= getHeight() - 8)
            setPressedPlace(MousePosition.RIGHT_LOWER_CORNER);
        else {
            setPressedPlace(MousePosition.INNER_AREA);
            Cursor c = new Cursor(Cursor.HAND_CURSOR);
            this.getCanvas().setCursor(c);
        }
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        if(checkStopEvent())
            return;

        int x = e.getX();
        int y = e.getY();

        // draggedX and draggedY now hold the movement since the stored point rather than a
        // position; the sign of the x part picks the resize cursor below, east for positive, west
        // for negative and default for zero.
        setDraggedX(x - getDraggedX());
        setDraggedY(y - getDraggedY());

        switch (getPressedPlace()) {
            case LEFT_UPPER_CORNER :
            case LEFT_LOWER_CORNER : {
                Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
                if (getDraggedX() > 0)
                    c = new Cursor(Cursor.E_RESIZE_CURSOR);
                if (getDraggedX() < 0)
                    c = new Cursor(Cursor.W_RESIZE_CURSOR);
                this.getCanvas().setCursor(c);
                // The left edge follows the pointer, so x grows and width shrinks by the same
                // delta; storing x minus the delta keeps the old reference point: pressed at 4 and
                // dragged to 10 gives delta 6, the object shifts right 6 and narrows by 6, and
                // 10-6 = 4 is kept.
                setBounds(getX() + getDraggedX(), getY(), //resizes object and moves it
                        getWidth() - getDraggedX(), getHeight());

                setDraggedX(x - getDraggedX());
                setDraggedY(y - getDraggedY());
                return;
            }
            case RIGHT_UPPER_CORNER :
            case RIGHT_LOWER_CORNER : {
                Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
                if (getDraggedX() > 0)
                    c = new Cursor(Cursor.E_RESIZE_CURSOR);
                if (getDraggedX() < 0)
                    c = new Cursor(Cursor.W_RESIZE_CURSOR);
                this.getCanvas().setCursor(c);
                setBounds(getX(), getY(), //resizes object
                        getWidth() + getDraggedX(), getHeight());
                // The object does not move in this case, so the raw pointer position becomes the
                // new reference point.
                setDraggedX(x);
                setDraggedY(y);
                return;
            }
            case INNER_AREA :
                // Moves every selected component by the delta, then, as in the left-corner case,
                // keeps the previous reference point as x minus the delta.
                getCanvas().dragAllSelectedComponents(getDraggedX(), getDraggedY());
                setDraggedX(x - getDraggedX());
                setDraggedY(y - getDraggedY());
                return;
            default :
                break;
        }
    }
}
