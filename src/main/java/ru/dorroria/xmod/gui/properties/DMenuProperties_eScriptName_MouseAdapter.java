/*
 * Passes every mouse click on the script-name field to DMenuProperties.eScriptName_mouseClicked.
 * Other mouse events keep MouseAdapter's empty handlers.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DMenuProperties_eScriptName_MouseAdapter extends MouseAdapter
{
    private final DMenuProperties adapter;
    DMenuProperties_eScriptName_MouseAdapter(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        adapter.eScriptName_mouseClicked();
    }
}
