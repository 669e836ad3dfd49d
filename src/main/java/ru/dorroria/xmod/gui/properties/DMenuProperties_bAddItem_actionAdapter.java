/*
 * Passes action events from the add-item control to DMenuProperties.bAddItem_actionPerformed, for
 * the dialog given at construction, without using the event object.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DMenuProperties_bAddItem_actionAdapter implements ActionListener
{
    private final DMenuProperties adapter;

    DMenuProperties_bAddItem_actionAdapter(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.bAddItem_actionPerformed();
    }
}
