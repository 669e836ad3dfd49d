/*
 * Mouse listener on the chapter icon combo box that forwards a double click to
 * DChapProperties.cBoxChapIcon_ManagePictures.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the picture manager for the chapter icon combo box on a double click.
 */
class DChapProperties_cBoxChapIcon_DblClick extends MouseAdapter {

    private final DChapProperties adapter;

    DChapProperties_cBoxChapIcon_DblClick(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a count of exactly 2 fires, so a third quick click does not open the manager again.
        if (e.getClickCount() == 2) {
            adapter.cBoxChapIcon_ManagePictures();
        }
    }
}
