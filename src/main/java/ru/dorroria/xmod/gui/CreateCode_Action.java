/*
 * Opens the code-creation dialog for the module of the selected module panel; enabled only with a
 * module panel selected and no property dialog open.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.jam.CreateCodeDialog;

class CreateCode_Action extends AbstractAction
{
    private final FMain adapter;
    /**
     * Created on first use and then reused; each run replaces its mod field before showing.
     */
    private CreateCodeDialog Code;

    CreateCode_Action(FMain adapter)
    {
        this.adapter = adapter;
    }

    public boolean isEnabled()
    {
        if (adapter.getSelectedModulePanel() == null)
            return false;
        return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }

    public void actionPerformed(ActionEvent e)
    {
        if(Code == null)
            Code = new CreateCodeDialog(adapter, true);
        // instanceof is false for null, so only a real ModulePanel gets through; a panel without a
        // module shows nothing.
        if (adapter.getSelectedComponent() instanceof ModulePanel)
        {
            ModulePanel panel =
                (ModulePanel)adapter.getSelectedComponent();
            if (panel != null)
            {
                DtModule dtModule = panel.getModule();
                if (dtModule != null)
                {
                    Code.mod = dtModule;
                    Code.showOnCenterOfScreen();
                }
            }
        }
    }
}
