/*
 * Shows a reopen menu item's full path in the main window's hot prompt while the pointer is over
 * it, and clears the prompt when the pointer leaves.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FMain_ReopenMenuItem_MouseListener extends MouseAdapter 
{
    private final FMain adapter;
    private final String fullPath;

    FMain_ReopenMenuItem_MouseListener(FMain adapter, String fullPath) 
    {
        this.adapter = adapter;
        this.fullPath = fullPath;
    }

    public void mouseEntered(MouseEvent e) 
    {
        adapter.setHotPrompt(fullPath, false);
    }
    
    public void mouseExited(MouseEvent e) 
    {
        adapter.setHotPrompt("", false);
    }
}
