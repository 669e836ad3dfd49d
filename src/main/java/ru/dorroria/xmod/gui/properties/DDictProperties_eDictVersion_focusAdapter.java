/*
 * Calls DDictProperties.eDictVersion_focusLost when the version field loses focus, so the typed
 * version is written back to the dictionary.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DDictProperties_eDictVersion_focusAdapter extends FocusAdapter {
	private final DDictProperties adaptee;

	DDictProperties_eDictVersion_focusAdapter(DDictProperties adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adaptee.eDictVersion_focusLost();
	}
}
