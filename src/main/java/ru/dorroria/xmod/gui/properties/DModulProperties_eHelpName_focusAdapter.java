/*
 * Relays loss of focus on the attached component to DModulProperties.eHelpName_focusLost; gaining
 * focus falls through to FocusAdapter's empty default.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DModulProperties_eHelpName_focusAdapter extends FocusAdapter {

    private final DModulProperties adapter;

    DModulProperties_eHelpName_focusAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adapter.eHelpName_focusLost();
    }
}
