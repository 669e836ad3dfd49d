/*
 * A fixed-width gap inside a ListOfOptionsPanel that the user drags to resize the component on its
 * left. mousePressed records the starting x in panel coordinates and finds the neighbours from
 * this filler's position among the panel's children. Each mouseDragged changes the left neighbour
 * and the panel by the same delta, then moves the start point to the current x, so deltas add up
 * one step at a time. mouseReleased raises the left neighbour back to at least 50 pixels and
 * widens the panel by the same amount.
 */
package ru.dorroria.xmod.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Box;
import javax.swing.SwingUtilities;

/**
 * Specialized filler which relocated border between components in options panel accordingly to mouse position.
 * It is strongly dependent from Options panel location, as long as all options must be located on the 
 * single horizontal line.
 *
 */
    class           SpecialFiller
    extends         Box.Filler
    implements      MouseMotionListener, MouseListener
        {
        /**
         * Neighbours of this filler, found again on each press and drag; null at either end of the
         * panel.
         */
        Component       leftComp;
        Component       rightComp;
        ListOfOptionsPanel pAllOptions;
        /**
         * Last pointer x, in pAllOptions coordinates.
         */
        int             initialX;

        public static int FILLER_WIDTH = 12;

        SpecialFiller()
            {
            // Minimum and preferred width are FILLER_WIDTH and the maximum height is
            // Short.MAX_VALUE, so the filler can stretch vertically but not horizontally.
            super(new Dimension(FILLER_WIDTH,0), new Dimension(FILLER_WIDTH,0), new Dimension(FILLER_WIDTH,Short.MAX_VALUE));
            }


        /**
         * Only this constructor attaches the mouse listeners and sets the panel, so the
         * no-argument form gives a filler that ignores the mouse.
         */
        SpecialFiller(ListOfOptionsPanel pAllOptions)
            {
            this();
            this.pAllOptions = pAllOptions;
            addMouseListener(this);
            addMouseMotionListener(this);
            }

        /**
         * Linear search by equals. If this filler is not found it returns the last index
         * (count-1), or -1 for an empty panel.
         */
        private int     getIndexOfThis()
            {
            int     i = -1;

            for (Component comp : pAllOptions.getComponents())
                {
                i++;
                if(comp.equals(this))
                    {
                    return i;
                    }
                }
            return i;
            }

        /**
         * Wraps a cursor type constant in a Cursor and applies it.
         */
        private void    setCursor(int cursor)
            {
            Cursor  cur = new Cursor(cursor);
            setCursor(cur);
            }

        @Override
        public void    mouseMoved(MouseEvent e)
            {
            }

        @Override
        public void    mouseDragged(MouseEvent e)
            {
            if(!SwingUtilities.isLeftMouseButton(e))
                return;

            Dimension   prefSize;
            Dimension   size;
            int         delta;
            int         index = getIndexOfThis();

            leftComp = null;
            rightComp = null;
            // Index 0 means no left neighbour, and the last index means no right one.
            if(index!=0)
                leftComp = pAllOptions.getComponent(index-1);
            if(index!= pAllOptions.getComponentCount()-1)
                rightComp = pAllOptions.getComponent(index+1);

            // Panel coordinates stay stable while the filler itself moves; e.g. initialX 120 and
            // pointer 130 give delta 10, widening the left component and the panel by 10.
            int endX = SwingUtilities.convertPoint((Component)e.getSource(),e.getPoint(),pAllOptions).x;
            delta = endX-initialX;
            if(leftComp!=null)
                {
                // do not shrink the left component below the minimal width
                if(delta<0 && leftComp.getPreferredSize().width<=50 && leftComp.getSize().width<=50)
                  return;
                Dimension allOptSize=pAllOptions.getSize();
                allOptSize.width+=delta;
                pAllOptions.setSize(allOptSize);
                Dimension prefAllOptSize=pAllOptions.getPreferredSize();
                prefAllOptSize.width+=delta;
                pAllOptions.setPreferredSize(prefAllOptSize);
                prefSize = leftComp.getPreferredSize();
                prefSize.width += delta;
                leftComp.setPreferredSize(prefSize);
                size = leftComp.getSize();
                size.width += delta;
                leftComp.setSize(size);
                }
            // Resetting the start point makes the next drag event measure only its own movement.
            initialX = SwingUtilities.convertPoint(this, e.getPoint(), pAllOptions).x;
            }

        @Override
        public void    mouseEntered(MouseEvent e)
            {
                // Skipped while the left button is held, so an active drag keeps its current
                // cursor.
                if (!SwingUtilities.isLeftMouseButton(e))
                    {
                    setCursor(Cursor.E_RESIZE_CURSOR);
                }
            }

        @Override
        public void    mouseExited(MouseEvent e)
            {
                if (!SwingUtilities.isLeftMouseButton(e))
                    {
                    setCursor(Cursor.DEFAULT_CURSOR);
                }
            }

        @Override
        public void    mouseClicked(MouseEvent e)
            {
            }

        @Override
        public void    mousePressed(MouseEvent e)
            {
            if(SwingUtilities.isLeftMouseButton(e))
                {
                initialX = SwingUtilities.convertPoint(this, e.getPoint(), pAllOptions).x;

                int index = getIndexOfThis();

                leftComp = null;
                rightComp = null;
                if(index!=0)
                    leftComp = pAllOptions.getComponent(index-1);
                if(index!= pAllOptions.getComponentCount()-1)
                    rightComp = pAllOptions.getComponent(index+1);
                }
            }

        @Override
        public void    mouseReleased(MouseEvent e)
            {
            if(!SwingUtilities.isLeftMouseButton(e))
                return;

            Point   p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), pAllOptions);
            Component   comp = null;

            // Negative coordinates, or a point that is not over a SpecialFiller, restore the
            // default cursor; getComponentAt's null result also fails the instanceof check.
            if(p.x<0 || p.y<0)
                setCursor(Cursor.DEFAULT_CURSOR);
            else
                {
                comp = pAllOptions.getComponentAt(p);

                if(!(comp instanceof SpecialFiller))
                    setCursor(Cursor.DEFAULT_CURSOR);
                }
            // leftComp was set by the last press or drag; it is null when this filler is first in
            // the panel.
            if(leftComp==null)
                return;
            // E.g. a preferred width of 42 gives 8, so the panel's preferred width grows by 8 and
            // the left component's becomes 50.
            if(leftComp.getPreferredSize().width<50)
                {
                Dimension prSize = leftComp.getPreferredSize();
                int prDeltaW = 50-prSize.width;
                Dimension prAllSize = pAllOptions.getPreferredSize();
                prAllSize.width+=prDeltaW;
                pAllOptions.setPreferredSize(prAllSize);
                prSize.width=50;
                leftComp.setPreferredSize(prSize);
                }
            // The same 50-pixel floor applied to the actual size, with the panel's size widened by
            // the same amount.
            if(leftComp.getSize().width<50)
                {
                Dimension size = leftComp.getSize();
                int prDeltaW = 50-size.width;
                Dimension allSize = pAllOptions.getSize();
                allSize.width+=prDeltaW;
                pAllOptions.setSize(allSize);
                size.width=50;
                leftComp.setSize(size);
                }
            }
        }
