/*
 * Swing action that asks the main frame to show its previous view. It reports itself enabled only
 * while the property-dialogs manager says no dialogs are open.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class PrevTabbedPane extends AbstractAction {

  private final FMain adapter;

  PrevTabbedPane(FMain adapter) {
    this.adapter = adapter;
  }
   //Переход на предыдущую вкладку в левом вертикальном (редакторы, словари) 
  @Override
  public void actionPerformed(ActionEvent e) {
    adapter.showPrevView();
  }

  /**
   * The enabled state is recomputed on every query, so it follows dialogs opening and closing
   * without being set.
   */
  @Override
  public boolean isEnabled() {
  	return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
