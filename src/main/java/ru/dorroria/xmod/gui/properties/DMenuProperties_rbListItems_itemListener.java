/*
 * Calls DMenuProperties.rbListItems_itemStateChanged only when the list-items button becomes
 * selected. Deselection events are ignored, so one switch gives one call.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DMenuProperties_rbListItems_itemListener implements ItemListener
{
    private final DMenuProperties adapter;

    DMenuProperties_rbListItems_itemListener(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
            adapter.rbListItems_itemStateChanged();
    }
}
