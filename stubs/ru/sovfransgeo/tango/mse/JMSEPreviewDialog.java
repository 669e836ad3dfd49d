/*
 * Stand-in for the module specification editor (another program of the suite): the base of the
 * dialog that previews a specification.
 */
package ru.sovfransgeo.tango.mse;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog that previews a specification; the program that uses the editor says how.
 */
public abstract class JMSEPreviewDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public JMSEPreviewDialog(JFrame owner, String title) {
		super(owner, title);
	}

	/**
	 * Shows the preview of the specification.
	 */
	public abstract void setModule(Previewable spec);
}
