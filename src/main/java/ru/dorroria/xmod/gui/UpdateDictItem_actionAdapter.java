/*
 * Forwards each action event to bUpdateDictItem_actionPerformed on the given DictExplorer; the
 * event itself is not passed on.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateDictItem_actionAdapter implements ActionListener
{
    DictExplorer adapter;

    UpdateDictItem_actionAdapter(DictExplorer adapter)
      {
        this.adapter = adapter;
      }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
      {
        adapter.bUpdateDictItem_actionPerformed();
      }
}
