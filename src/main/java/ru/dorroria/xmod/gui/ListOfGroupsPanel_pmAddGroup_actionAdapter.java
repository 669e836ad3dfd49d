/*
 * Forwards the "Add group" popup item's action to ListOfGroupsPanel.pmAddGroup_actionPerformed and
 * ignores the event itself.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListOfGroupsPanel_pmAddGroup_actionAdapter implements ActionListener {
	private final ListOfGroupsPanel adaptee;

	ListOfGroupsPanel_pmAddGroup_actionAdapter(ListOfGroupsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.pmAddGroup_actionPerformed();
	}
}
