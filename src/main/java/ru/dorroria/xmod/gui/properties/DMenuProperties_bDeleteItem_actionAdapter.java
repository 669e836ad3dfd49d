/*
 * Passes action events from the delete-item control to
 * DMenuProperties.bDeleteItem_actionPerformed, for the dialog given at construction, without using
 * the event object.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DMenuProperties_bDeleteItem_actionAdapter implements ActionListener
{
    private final DMenuProperties adapter;

    DMenuProperties_bDeleteItem_actionAdapter(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.bDeleteItem_actionPerformed();
    }
}
