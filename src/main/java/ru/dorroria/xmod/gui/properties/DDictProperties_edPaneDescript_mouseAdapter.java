/*
 * Calls DDictProperties.edPaneDescriptionFocusLost when the mouse leaves a description pane, so
 * the description is written back on mouse exit.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DDictProperties_edPaneDescript_mouseAdapter extends MouseAdapter {
	private final DDictProperties adaptee;

	DDictProperties_edPaneDescript_mouseAdapter(DDictProperties adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		adaptee.edPaneDescriptionFocusLost();
	}
}
