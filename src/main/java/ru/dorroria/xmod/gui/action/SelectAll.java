/*
 * Swing action on Ctrl+A that replaces the canvas selection with the direct children of the one
 * group selected in the active module panel. Because isEnabled is recomputed on every call, the
 * action is enabled only while exactly one DtGroup is selected.
 */
package ru.dorroria.xmod.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.utils.Translator;

public class SelectAll extends AbstractAction{
	private static final long serialVersionUID = 3217848401200270615L;
	
	private final FMain owner;
	
	public SelectAll(final FMain owner){
		this.owner = owner;
		
		putValue(NAME, Translator.translateJobEditor("SELECT_ALL"));
		putValue(SHORT_DESCRIPTION, Translator.translateJobEditor("SELECT_ALL") + " (Ctrl+A)");
		putValue(ACTION_COMMAND_KEY, "SELECT_ALL");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final DtGroup dtgrp = getDtGroup();
		if(dtgrp == null){
			return;
		}
		
		// Deselects from a copy of the selection, so the loop is unaffected if setSelected changes
		// the list that getSelectedDrawObjects returns. The group itself is deselected as well.
		final List<DtDrawObject> selected = new ArrayList<DtDrawObject>(owner.getSelectedModulePanel().getCanvas().getSelectedDrawObjects());
		for(DtDrawObject dobj : selected){
			owner.getSelectedModulePanel().getCanvas().setSelected(dobj, false);
		}
		
		// Only direct children are selected; a nested group is selected as one object, not
		// expanded.
		for(DtDrawObject dobj : dtgrp.getChildren()){
			owner.getSelectedModulePanel().getCanvas().setSelected(dobj, true);
		}
	}
	
	@Override
	public boolean isEnabled() {
		return getDtGroup() != null;
	}
	
	/**
	 * Non-group objects in the selection are ignored. Selecting group G and a shape gives G, while
	 * two groups, no group, no panel or an empty selection gives null.
	 */
	private DtGroup getDtGroup(){
		if(owner.getSelectedModulePanel() == null){
			return null;
		}
		
		final List<DtDrawObject> objs = owner.getSelectedModulePanel().getCanvas().getSelectedDrawObjects();
		if(objs.isEmpty()){
			return null;
		}

		DtGroup dtgrp = null;
		for(final DtDrawObject dobj : objs){
			if(dobj instanceof DtGroup){
				if(dtgrp != null){
					return null;
				}
				
				dtgrp = (DtGroup)dobj;
			}
		}

		return dtgrp;
	}
}
