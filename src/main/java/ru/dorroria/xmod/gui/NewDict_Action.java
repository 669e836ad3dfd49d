package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Action starts the creation of a new dictionary.
 */
class NewDict_Action extends AbstractAction
{
    private final FMain adapter;

    /**
     * Create the action for the dictionary creation.
     * @param adapter The main window of the program.
     */
    NewDict_Action(final FMain adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        adapter.newDictionary();
    }

    /**
     * Disabled while any property dialog is open, so no dictionary creation starts over it.
     */
    @Override
    public boolean isEnabled()
    {
        return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
}
