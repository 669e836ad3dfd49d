/*
 * Passes every change event from the level spinner to DDictProperties.esDictLevel_changeEvent,
 * which stores the new level and refreshes the tab title.
 */
package ru.dorroria.xmod.gui.properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DDictProperties_esDictLevel_changeAdapter implements ChangeListener {
	private final DDictProperties adaptee;

	DDictProperties_esDictLevel_changeAdapter(DDictProperties adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		adaptee.esDictLevel_changeEvent();
	}
}
