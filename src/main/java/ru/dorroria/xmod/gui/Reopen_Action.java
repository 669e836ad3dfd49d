package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class Reopen_Action extends AbstractAction {

  private final FMain adapter;
  private final String fullPath;

  Reopen_Action(FMain adapter, String fullPath) {
    this.adapter = adapter;
    this.fullPath = fullPath;
  }

  /**
   * A dictionary's "dict.xml" is loaded as a dictionary; any other file is opened as a normal open
   * does. The cast requires getActOpen to return an Open_Action.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    //Переоткрытие последних файлов модулей и словарей
    if (fullPath.endsWith("dict.xml"))
      adapter.loadFile(fullPath);
    else
      ((Open_Action) adapter.getActOpen()).openFile(fullPath);
  }

  @Override
  public boolean isEnabled() {
    return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
