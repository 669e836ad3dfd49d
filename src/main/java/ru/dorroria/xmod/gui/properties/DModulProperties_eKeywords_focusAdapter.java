/*
 * Relays loss of focus on the attached component to DModulProperties.eKeywords_focusLost; gaining
 * focus falls through to FocusAdapter's empty default.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DModulProperties_eKeywords_focusAdapter extends FocusAdapter {

    private final DModulProperties adapter;

    DModulProperties_eKeywords_focusAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adapter.eKeywords_focusLost();
    }
}
