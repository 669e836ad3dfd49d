/*
 * Forwards every ChangeEvent to DModulProperties.esModDate_changeEvent without inspecting it, so
 * the handler has to read the current value from the component itself.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DModulProperties_esModDate_changeAdapter implements ChangeListener {

    private final DModulProperties adapter;

    DModulProperties_esModDate_changeAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adapter.esModDate_changeEvent();
    }
}
