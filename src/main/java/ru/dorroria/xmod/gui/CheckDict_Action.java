/*
 * Opens the check dialog for the panel the editor is showing: a dictionary is checked on a
 * background thread, and a single module on the current thread.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.sovfransgeo.utils.Translator;

class CheckDict_Action extends AbstractAction
{
    private final FMain adapter;
    private CheckDictDialog dialog;

    CheckDict_Action(FMain adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) 
    {
        switch (adapter.getCurrentPanelType())
        {
            case DICTIONARY_PANEL:
                dialog = new CheckDictDialog(adapter, Translator.translateJobEditor("CHECK_DICTIONARY"), false);
                dialog.startCheck(true);
                dialog.showOnCenterOfScreen();
                break;
            case MODULE_PANEL:
                dialog = new CheckDictDialog(adapter, Translator.translateJobEditor("CHECK_MODULE"), false);
                // The module check reports to the dialog's shared listener, so getErrorCount
                // already holds this run's total once startCheck(false) returns.
                dialog.setDictCheck(new CheckSingleModuleThread());
                dialog.startCheck(false);
                dialog.getLabel().setText(String.format(Translator.translateJobEditor("CHECK_FINISHED_WITH"),  
                dialog.getErrorCount()));
                break;
            default:
                break;

        }
        dialog.showOnCenterOfScreen();
    }
    
    class CheckSingleModuleThread implements Runnable
    {
        @Override
        public void run()
        {
            // Reads dialog only when run, so dialog must be assigned first.
            adapter.getCurrentModule().check(dialog.getErrorListener());
        }
    }
}
