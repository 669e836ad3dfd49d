/*
 * Copies the draw objects selected on the current module panel's canvas to FMain's clipboard;
 * enabled only when something is selected outside relation editing.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

class Copy_Action extends AbstractAction
{
    private final FMain adapter;

    Copy_Action(FMain adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // A new list is built from the selection, so later changes to the selection do not change
        // the list placed on the clipboard.
        List<Object> drawObjects = new ArrayList<>(adapter.getSelectedModulePanel().
            getCanvas().getSelectedDrawObjects());
        FMain.getClipboard().setContents(drawObjects);
        adapter.updateCopyActions();
    }

    /**
     * Recomputed on every call: no module panel, an empty selection or relation editing each
     * disable it.
     */
    public boolean isEnabled()
    {
        if(adapter.getSelectedModulePanel() == null)
            return false;
        ShowParametersComponent moduleCanvas =
            adapter.getSelectedModulePanel().getCanvas();
        if (moduleCanvas.getSelectedDrawObjects().size() == 0)
            return false;
        return !moduleCanvas.isRelationsEdit();
    }
}
