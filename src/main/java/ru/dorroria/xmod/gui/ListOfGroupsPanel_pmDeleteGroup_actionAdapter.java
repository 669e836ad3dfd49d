/*
 * Forwards the "Delete group(s)" popup item's action to
 * ListOfGroupsPanel.pmDeleteGroup_actionPerformed and ignores the event.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListOfGroupsPanel_pmDeleteGroup_actionAdapter implements ActionListener {
	private final ListOfGroupsPanel adapter;

	ListOfGroupsPanel_pmDeleteGroup_actionAdapter(final ListOfGroupsPanel adapter) {
		this.adapter = adapter;
	}

	public void actionPerformed(final ActionEvent e) {
		adapter.pmDeleteGroup_actionPerformed();
	}
}
