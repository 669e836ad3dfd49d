/*
 * Calls DModulProperties.edPaneDescriptionFocusLost when the mouse pointer leaves the attached
 * component, so pointer exit acts like focus loss; entering and other mouse events do nothing.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DModulProperties_edPaneDescript_mouseAdapter extends MouseAdapter {

    private final DModulProperties adapter;

    DModulProperties_edPaneDescript_mouseAdapter(DModulProperties adaptee) {
        this.adapter = adaptee;
    }
    public void mouseExited(MouseEvent e) {
        adapter.edPaneDescriptionFocusLost();
    }
    public void mouseEntered(MouseEvent e) {
    }
}
