/*
 * Forwards each action event it receives to the bAddDictItem_actionPerformed method of the
 * DictExplorer given at construction, discarding the event object.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddDictItem_actionAdapter implements ActionListener {
  DictExplorer adapter;

  AddDictItem_actionAdapter(DictExplorer adapter) {
    this.adapter = adapter;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    adapter.bAddDictItem_actionPerformed();
  }
}
