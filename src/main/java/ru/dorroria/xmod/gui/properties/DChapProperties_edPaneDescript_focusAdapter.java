/*
 * Calls the dialog's edPaneDescriptionFocusLost handler on focus loss, the same handler the mouse
 * adapter calls when the pointer leaves.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DChapProperties_edPaneDescript_focusAdapter extends FocusAdapter {

    private final DChapProperties adapter;

    DChapProperties_edPaneDescript_focusAdapter(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void focusLost(FocusEvent e) {
        adapter.edPaneDescriptionFocusLost();
    }
}
