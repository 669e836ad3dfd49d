/*
 * Routes every action event it receives to the main window's miFileImport_actionPerformed handler;
 * the event itself is not passed on.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FMain_miFileImport_actionAdapter implements ActionListener {
    private final FMain adapter;

    FMain_miFileImport_actionAdapter(FMain adapter) {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e) {
        adapter.miFileImport_actionPerformed();
    }
}
