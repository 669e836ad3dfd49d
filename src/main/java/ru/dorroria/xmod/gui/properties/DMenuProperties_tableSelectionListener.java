/*
 * Forwards every list-selection change of the table it is registered on, adjusting ones included,
 * to DMenuProperties.selectionModel_valueChanged, without passing the event on.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DMenuProperties_tableSelectionListener implements
		ListSelectionListener {
	private final DMenuProperties adapter;

	DMenuProperties_tableSelectionListener(DMenuProperties adapter) {
		this.adapter = adapter;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		adapter.selectionModel_valueChanged();
	}
}
