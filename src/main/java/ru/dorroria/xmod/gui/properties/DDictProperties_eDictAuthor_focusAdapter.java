/*
 * Calls DDictProperties.eDictAuthor_focusLost when the author field loses focus, so the typed
 * author is written back to the dictionary.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DDictProperties_eDictAuthor_focusAdapter extends FocusAdapter {
	private final DDictProperties adaptee;

	DDictProperties_eDictAuthor_focusAdapter(DDictProperties adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adaptee.eDictAuthor_focusLost();
	}
}
