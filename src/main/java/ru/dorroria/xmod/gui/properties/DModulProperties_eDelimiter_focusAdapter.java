/*
 * Calls DModulProperties.eDelimiter_focusLost whenever the field it is attached to loses focus, so
 * the typed delimiter is stored in the module.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DModulProperties_eDelimiter_focusAdapter extends FocusAdapter {
	private final DModulProperties adapter;

	DModulProperties_eDelimiter_focusAdapter(DModulProperties adapter) {
		this.adapter = adapter;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adapter.eDelimiter_focusLost();
	}
}
