/*
 * Forwards every ItemEvent, whether a selection or a deselection, to
 * DModulProperties.esModCategory_selectedEvent, so one change reported as deselect plus select
 * runs the handler twice.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DModulProperties_esModCategory_changeAdapter implements ItemListener {

    private final DModulProperties adapter;

    DModulProperties_esModCategory_changeAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adapter.esModCategory_selectedEvent();
    }
}
