/*
 * Watches key releases and calls cBoxChapIcon_ManagePictures on the owning DChapProperties when
 * Ctrl+Enter is released while the combo box popup is hidden.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DChapProperties_cBoxChapIcon_KeyEnter extends KeyAdapter {

    private final DChapProperties adapter;

    DChapProperties_cBoxChapIcon_KeyEnter(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Ctrl+Enter while the popup is closed
        if (!adapter.getComboBoxChapIcon().isPopupVisible() && (e.getModifiers() == InputEvent.CTRL_MASK) && e.getKeyCode() == KeyEvent.VK_ENTER) {
            // The modifier mask must equal Ctrl exactly, so Ctrl+Shift+Enter does nothing.
            adapter.cBoxChapIcon_ManagePictures();
        }
    }
}
