/*
 * Swing action that closes FMain's selected view through closeSelectedView, without using the
 * event.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseTabbedPaneAction extends AbstractAction
{
    private final FMain adapter;

    CloseTabbedPaneAction(FMain adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.closeSelectedView();
    }
}
