/*
 * Treats the mouse leaving the component like a focus loss, calling the same
 * edPaneDescriptionFocusLost handler that the focus adapter uses.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DChapProperties_edPaneDescript_mouseAdapter extends MouseAdapter {

    private final DChapProperties adapter;

    DChapProperties_edPaneDescript_mouseAdapter(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        adapter.edPaneDescriptionFocusLost();
    }
}
