/*
 * Forwards all three DocumentListener callbacks (insert, remove and attribute change) to
 * DModulProperties.eHelpName_documentChanged without looking at the event, so any kind of edit to
 * the watched document triggers the same handler.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DModulProperties_eHelpName_documentListener implements DocumentListener {

    private final DModulProperties adapter;

    DModulProperties_eHelpName_documentListener(DModulProperties adaptee) {
        this.adapter = adaptee;
    }

    public void changedUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }

    public void insertUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }
}
