package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Action starts the creation of new id file.
 */
class NewId_Action extends AbstractAction
{
  private final FMain adapter;

  /**
   * Create the action for the id file creation.
   * @param adapter The main window of the program.
   */
  NewId_Action(final FMain adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    adapter.newIdFile();
  }

  /**
   * Enabled only when no property dialog is open.
   */
  @Override
  public boolean isEnabled()
  {
    return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
