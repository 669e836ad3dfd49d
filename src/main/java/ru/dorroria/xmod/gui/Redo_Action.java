/*
 * Redo action for the selected module panel. It replays the next undone step through the panel's
 * state manager and then marks the panel modified.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class Redo_Action extends AbstractAction {
  private final FMain adapter;

  Redo_Action(FMain adapter) {
    this.adapter = adapter;
  }
//Вернуть отмененные действия
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    ModulePanel modulePanel = adapter.getSelectedModulePanel();
    modulePanel.getStateManager().redo();
    modulePanel.setModifiedStatus(true);
  }

  @Override
  public boolean isEnabled() {
  	// The null check runs first so that the undo-manager call cannot fail. Redo is enabled only
  	// when the panel can redo and no dialogs are open.
  	if (adapter.getSelectedModulePanel() == null) {
  		return false;
  	}
    return  
    		adapter.getSelectedModulePanel().getUndoManager().canRedo() &&
    		PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
