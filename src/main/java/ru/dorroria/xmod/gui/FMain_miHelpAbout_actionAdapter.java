/*
 * Routes every action event it receives to the main window's miHelpAbout_actionPerformed handler;
 * the event itself is not passed on.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FMain_miHelpAbout_actionAdapter implements ActionListener {
    private final FMain adapter;

    FMain_miHelpAbout_actionAdapter(FMain adapter) {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        adapter.miHelpAbout_actionPerformed();
    }
}
