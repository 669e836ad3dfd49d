/*
 * Routes all three document notifications (attribute changes, inserts and removals) to the one
 * handler eHelpName_documentChanged on the owning dialog, so any edit of the watched text gets the
 * same reaction; event details are dropped.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DChapProperties_eHelpName_documentListener implements DocumentListener {

    private final DChapProperties adapter;

    DChapProperties_eHelpName_documentListener(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        adapter.eHelpName_documentChanged();
    }
}
