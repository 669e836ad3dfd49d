/*
 * Undo action for the selected module panel: it undoes one step through the panel's state manager
 * and marks the panel as modified.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class Undo_Action extends AbstractAction {
    private final FMain adapter;

    Undo_Action(FMain adapter) {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final ModulePanel modulePanel = adapter.getSelectedModulePanel();
        modulePanel.getStateManager().undo();
        modulePanel.setModifiedStatus(true);
    }
    /**
     * Enabled only when a panel is selected, its undo manager can undo and no property dialog is
     * open.
     */
    public boolean isEnabled() {
        if(adapter.getSelectedModulePanel()==null) 
            return false;
        else
            return adapter.getSelectedModulePanel().getUndoManager().canUndo() && PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
}
