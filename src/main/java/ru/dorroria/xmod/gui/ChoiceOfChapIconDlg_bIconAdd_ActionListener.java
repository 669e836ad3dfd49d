/*
 * Forwards the Add button's click to the dialog's bIconAdd_actionPerformed and ignores the event;
 * the dialog's constructor attaches one instance.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceOfChapIconDlg_bIconAdd_ActionListener implements ActionListener
{
    private final ChoiceOfChapIconDlg adapter;

    ChoiceOfChapIconDlg_bIconAdd_ActionListener(ChoiceOfChapIconDlg adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.bIconAdd_actionPerformed();
    }
}
