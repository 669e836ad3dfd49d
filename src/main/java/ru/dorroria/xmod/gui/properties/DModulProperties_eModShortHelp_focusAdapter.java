/*
 * Relays loss of focus on the attached component to DModulProperties.eModShortHelp_focusLost;
 * gaining focus falls through to FocusAdapter's empty default handler.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DModulProperties_eModShortHelp_focusAdapter extends FocusAdapter {

    private final DModulProperties adapter;

    DModulProperties_eModShortHelp_focusAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adapter.eModShortHelp_focusLost();
    }
}
