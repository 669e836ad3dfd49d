/*
 * Cuts the selection by running FMain's copy action and then the module panel's delete action with
 * the same event.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class Cut_Action extends AbstractAction
{
    private final FMain adapter;

    Cut_Action(FMain adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Copy must run first, while the selection still exists; delete then removes it.
        adapter.getActCopy().actionPerformed(actionEvent);
        ModulePanel modulePanel = adapter.getSelectedModulePanel();
        modulePanel.getActDelete().actionPerformed(actionEvent);
    }

    public boolean isEnabled()
    {
        // Uses the copy action's conditions and also requires that no property dialog is open.
        return adapter.getActCopy().isEnabled() &&
            PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
}
