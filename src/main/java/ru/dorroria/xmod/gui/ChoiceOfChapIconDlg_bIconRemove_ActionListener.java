/*
 * Forwards the Delete button's click to the dialog's bIconRemove_actionPerformed and ignores the
 * event; the dialog's constructor attaches one instance.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceOfChapIconDlg_bIconRemove_ActionListener implements ActionListener
{
    private final ChoiceOfChapIconDlg adapter;

    ChoiceOfChapIconDlg_bIconRemove_ActionListener(ChoiceOfChapIconDlg adapter)
    {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent e)
    {
        adapter.bIconRemove_actionPerformed();
    }
}
