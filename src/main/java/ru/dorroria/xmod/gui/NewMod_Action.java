package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Start the module creation.
 */
class NewMod_Action extends AbstractAction
{
  private final FMain adapter;

  /**
   * Create the action for starting the module creation.
   * @param adapter The main frame of the program.
   */
  NewMod_Action(final FMain adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    adapter.newModule();
  }

  /**
   * Module creation stays disabled while a property dialog is open.
   */
  @Override
  public boolean isEnabled()
  {
    return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
