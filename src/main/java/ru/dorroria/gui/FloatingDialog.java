/*
 * JDialog subclass whose constructors pass the owner and modality on to Swing, with a helper that
 * centres and shows it.
 */
package ru.dorroria.gui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base of the program's dialogs: a JDialog that can show itself in the middle of the screen.
 */
public class FloatingDialog extends JDialog {

	public FloatingDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public FloatingDialog(Window owner, String title, boolean modal) {
		// True maps to the default modality type, which is application-modal; false gives a
		// modeless dialog.
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	/**
	 * Centres the dialog, at the size it has, on the screen and shows it. A modal dialog returns
	 * from here only when it is closed.
	 */
	public void showOnCenterOfScreen() {
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
