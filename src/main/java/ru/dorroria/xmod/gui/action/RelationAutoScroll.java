/*
 * Swing action on Ctrl+R that toggles automatic scrolling for relations in the main window; each
 * trigger calls the owner's switchRelationAutoScroll.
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

public class RelationAutoScroll extends AbstractAction{
	private static final long serialVersionUID = 3143792996625773609L;
	private final FMain owner;
	
	public RelationAutoScroll(final FMain owner){
		this.owner = owner;
		
		putValue(SMALL_ICON, JobEditorResourceManager.SCROLL_ICON_22);
		// The shortcut text is appended to the translated tooltip by hand, so changing the
		// accelerator below means editing this text too.
		putValue(SHORT_DESCRIPTION, Translator.translateJobEditor("AUTOMATE_SCROLLING_FOR_RELATIONS") + " (Ctrl+R)");
		putValue(ACTION_COMMAND_KEY, "RELATION_AUTO_SCROLL");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.switchRelationAutoScroll();
	}
}
