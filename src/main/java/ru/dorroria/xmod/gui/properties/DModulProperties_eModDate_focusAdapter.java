/*
 * Relays loss of focus on the attached component to DModulProperties.eModDate_focusLost; gaining
 * focus falls through to FocusAdapter's empty default.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DModulProperties_eModDate_focusAdapter extends FocusAdapter {

    private final DModulProperties adapter;

    DModulProperties_eModDate_focusAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adapter.eModDate_focusLost();
    }
}
