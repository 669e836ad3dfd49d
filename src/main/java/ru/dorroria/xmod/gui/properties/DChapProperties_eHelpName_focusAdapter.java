/*
 * Calls the dialog's eHelpName_focusLost handler when the component it is registered on loses
 * focus; focus gains are ignored.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DChapProperties_eHelpName_focusAdapter extends FocusAdapter {

    private final DChapProperties adapter;

    DChapProperties_eHelpName_focusAdapter(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void focusLost(FocusEvent e) {
        adapter.eHelpName_focusLost();
    }
}
