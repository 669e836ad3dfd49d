/*
 * Handles mouse presses and drags on a parameter's component in the canvas. A press stores its
 * point and picks a mode by where it landed: a left or right corner, a left corner of the small
 * rectangle, or the inner area. Each drag turns the stored point into a delta and applies it. It
 * resizes the component, moves the small rectangle's left edge or drags the selection, then stores
 * a new reference point. setSmallBounds keeps the small rectangle within its margins after every
 * change.
 */
package ru.dorroria.xmod.gui;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import ru.dorroria.dict.DtParameter;

public class GeneralMouseListener extends DrawObjectMouseListener {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GeneralMouseListener instance = null;

    public static GeneralMouseListener getInstance() {
        if (instance == null) {
            instance = new GeneralMouseListener();
        }
        return instance;
    }

    /**
     * Each of the four getters reads the canvas afresh, so a value read after setSmallBounds
     * reflects the stored change; a draw object that is not a DtParameter fails the cast.
     */
    public int getSmallX() {
        return getCanvas().getSmallRectangle((DtParameter) getDrawObject()).x;
    }

    public int getSmallY() {
        return getCanvas().getSmallRectangle((DtParameter) getDrawObject()).y;
    }

    public int getSmallWidth() {
        return getCanvas().getSmallRectangle((DtParameter) getDrawObject()).width;
    }

    public int getSmallHeight() {
        return getCanvas().getSmallRectangle((DtParameter) getDrawObject()).height;
    }

    //Изменение расположения и размера малого прямоугольника
    public void setSmallBounds(int x, int y, int width, int height) {
        getCanvas().setDraggedSmallRectangle((DtParameter) getDrawObject(), new Rectangle(x, y, width, height));

        //Если отступ малого прямоугольника от границы компонента параметра меньше минимального,
        //то смещаем его вправо до совпадения с минимально допустимым
        int dx = 10 - getSmallX();
        if (dx > 0) {
            setSmallBounds(getSmallX() + dx, getSmallY(), getSmallWidth() - dx, getSmallHeight());
        }

        //Если отступ малого прямоугольника от границы компонента параметра меньше минимального,
        //то смещаем его влево до совпадения с минимально допустимым
        dx = getWidth() - 30 - getSmallX();
        if (dx < 0) {
            if (getSmallX() + dx >= 10) {
                setSmallBounds(getSmallX() + dx, getSmallY(), getSmallWidth() - dx, getSmallHeight());
            }
        }

        getCanvas().update();
    }

    //При изменении размера компонента параметра также будет изменяться
    //положение малого прямоугольника
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Sizes rejected by the canvas are ignored. The small rectangle moves by the width change,
        // so it keeps its distance from the right edge. The old width is saved before
        // super.setBounds, so the margins are checked against the new width (200 to 220 moves it +20).
        if (getCanvas().isSizeInRange(width, height)) {
            int oldWidth = getWidth();
            super.setBounds(x, y, width, height);
            setSmallBounds(getSmallX() + width - oldWidth, getSmallY(), getSmallWidth(), getSmallHeight());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (checkStopEvent()) {
            return;
        }

        int x = e.getX();
        int y = e.getY();
        setDraggedX(x);
        setDraggedY(y);

        // Zones run from 0 to 8 inclusive. Checks run in order and the first match wins, so the
        // left corners beat the small rectangle, which beats the right corners.
        if (x >= 0 && x <= 8 && y >= 0 && y <= 8) {
            setPressedPlace(MousePosition.LEFT_UPPER_CORNER);
            return;
        }

        if (x >= 0 && x <= 8 && y <= getHeight() && y >= getHeight() - 8) {
            setPressedPlace(MousePosition.LEFT_LOWER_CORNER);
            return;
        }

        // The top-left and bottom-left corners of the small rectangle give the same mode, since a
        // drag only moves its left edge.
        if (x >= getSmallX() && x <= getSmallX() + 8 && y >= getSmallY() && y <= getSmallY() + 8 || x >= getSmallX() && x <= getSmallX() + 8 && y <= getSmallY() + getSmallHeight() && y >= getSmallY() + getSmallHeight() - 8) {
            setPressedPlace(MousePosition.CORNER_OF_SMALL_RECTANGLE);
            return;
        }

        if (x >= getWidth() - 8 && x <= getWidth() && y >= 0 && y <= 8) {
            setPressedPlace(MousePosition.RIGHT_UPPER_CORNER);
            return;
        }

        if (x >= getWidth() - 8 && x <= getWidth() && y <= getHeight() && y >= getHeight() - 8) {
            setPressedPlace(MousePosition.RIGHT_LOWER_CORNER);
            return;
        }

        setPressedPlace(MousePosition.INNER_AREA);
        Cursor c = new Cursor(Cursor.HAND_CURSOR);
        getCanvas().setCursor(c);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        if (checkStopEvent()) {
            return;
        }

        int x = e.getX();
        int y = e.getY();
        // These fields now hold the movement since the last reference point, not a position.
        setDraggedX(x - getDraggedX());    //dx
        setDraggedY(y - getDraggedY());    //dy

        switch (getPressedPlace()) {
            case LEFT_UPPER_CORNER:
            case LEFT_LOWER_CORNER: {
                Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
                // Only horizontal movement sets the cursor: east for rightward, west for leftward,
                // default when dx is 0.
                if (getDraggedX() > 0) {
                    c = new Cursor(Cursor.E_RESIZE_CURSOR);
                }
                if (getDraggedX() < 0) {
                    c = new Cursor(Cursor.W_RESIZE_CURSOR);
                }
                getCanvas().setCursor(c);

                // x grows and width shrinks by dx, so the right edge stays put; the height never
                // changes here.
                setBounds(getX() + getDraggedX(), getY(), getWidth() - getDraggedX(), getHeight());
                // The origin moved by dx, so in local coordinates the mouse is now at x - dx,
                // which is the previous reference; that becomes the new reference.
                setDraggedX(x - getDraggedX());
                setDraggedY(y - getDraggedY());
                break;
            }
            case CORNER_OF_SMALL_RECTANGLE: {
                Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
                if (getDraggedX() > 0) {
                    c = new Cursor(Cursor.E_RESIZE_CURSOR);
                }
                if (getDraggedX() < 0) {
                    c = new Cursor(Cursor.W_RESIZE_CURSOR);
                }
                getCanvas().setCursor(c);

                setSmallBounds(getSmallX() + getDraggedX(), getSmallY(), getSmallWidth() - getDraggedX(), getSmallHeight());
                // The component itself did not move, so the current mouse point is the new
                // reference.
                setDraggedX(x);
                setDraggedY(y);
                break;
            }
            case RIGHT_UPPER_CORNER:
            case RIGHT_LOWER_CORNER: {

                Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
                if (getDraggedX() > 0) {
                    c = new Cursor(Cursor.E_RESIZE_CURSOR);
                }
                if (getDraggedX() < 0) {
                    c = new Cursor(Cursor.W_RESIZE_CURSOR);
                }
                getCanvas().setCursor(c);

                setBounds(getX(), getY(), getWidth() + getDraggedX(), getHeight());
                setDraggedX(x);
                setDraggedY(y);
                break;
            }
            case INNER_AREA:
                // Moving the selection shifts this component too, so the reference is reset as in
                // the left-corner case.
                getCanvas().dragAllSelectedComponents(getDraggedX(), getDraggedY());
                setDraggedX(x - getDraggedX());    //dx
                setDraggedY(y - getDraggedY());    //dy
                break;
        }
    }
}
