/*
 * Forwards a click to the dictionary explorer's bDeleteDictItem_actionPerformed; the event itself
 * is not passed on.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteDictItem_actionAdapter implements ActionListener
{
    DictExplorer adapter;

    DeleteDictItem_actionAdapter(DictExplorer adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        adapter.bDeleteDictItem_actionPerformed();
    }
}
