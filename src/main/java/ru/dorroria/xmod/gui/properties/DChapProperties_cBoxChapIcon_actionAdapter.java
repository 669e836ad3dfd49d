/*
 * Forwards each action event it receives to DChapProperties.cBoxChapIcon_actionPerformed, without
 * passing the event object along.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DChapProperties_cBoxChapIcon_actionAdapter implements ActionListener {

    private final DChapProperties adapter;

    DChapProperties_cBoxChapIcon_actionAdapter(DChapProperties adapter) {
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adapter.cBoxChapIcon_actionPerformed();
    }
}
