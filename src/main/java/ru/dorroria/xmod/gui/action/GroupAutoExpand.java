/*
 * Swing action on Ctrl+E that toggles the main window's group auto-expand mode through the owner's
 * switchGroupAutoExpand.
 */
package ru.dorroria.xmod.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.utils.Translator;

public class GroupAutoExpand extends AbstractAction{
	private final FMain owner;
	
	public GroupAutoExpand(final FMain owner){
		this.owner = owner;
		
		putValue(SMALL_ICON, JobEditorResourceManager.LINK_ICON_2222);
		putValue(SHORT_DESCRIPTION, Translator.translateJobEditor("LINK_SELECTIONS_BETWEEN_THE_TWO_PANEL"));
       
		putValue(ACTION_COMMAND_KEY, "GROUP_AUTO_EXPAND");
		// Menu items built from this action show and trigger Ctrl+E. Unlike the RelationAutoScroll
		// tooltip, this tooltip does not name the shortcut.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.switchGroupAutoExpand();
	}
}
