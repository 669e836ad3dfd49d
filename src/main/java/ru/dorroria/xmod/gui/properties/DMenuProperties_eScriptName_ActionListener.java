/*
 * Passes action events from the script-name field to DMenuProperties.eScriptName_Apply, for the
 * dialog given at construction, without using the event itself.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DMenuProperties_eScriptName_ActionListener implements ActionListener
{
    private final DMenuProperties adapter;
    DMenuProperties_eScriptName_ActionListener(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.eScriptName_Apply();
    }
}
