/*
 * Action bound to the main form whose handler tests isDictSelected and takes no further step in
 * either case.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HidePanelAddNewRelation extends AbstractAction {
    
    private final FMain adapter;

    HidePanelAddNewRelation(FMain adapter) {
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!this.adapter.isDictSelected()) {
        
        }
    }
}
