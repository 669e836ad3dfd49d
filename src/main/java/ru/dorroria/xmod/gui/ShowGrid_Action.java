/*
 * Toggles the grid-visibility setting in MESettings to match the toggle button that fired, then
 * repaints the selected module panel.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JToggleButton;

/**
 * Action for changing grid visibility on module panel.
 *
 */
class   ShowGrid_Action extends AbstractAction
    {
    private final FMain adapter;

    ShowGrid_Action(FMain adapter)
        {
        this.adapter = adapter;
        }

    @Override
    public void         actionPerformed( ActionEvent e )
        {
        // The event source must be a JToggleButton, or the cast throws ClassCastException.
        MESettings.getInstance().
            setGridShowed(((JToggleButton)e.getSource()).isSelected());
        if(adapter.getSelectedComponent() instanceof ModulePanel)
            adapter.getSelectedModulePanel().repaint();
        }
    }
