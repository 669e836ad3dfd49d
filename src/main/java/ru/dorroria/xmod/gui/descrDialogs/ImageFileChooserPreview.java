/*
 * A file chooser accessory that listens to the chooser's property changes, keeps a thumbnail of
 * the selected picture and paints it centred.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of the image chooser that shows the selected picture, scaled down to fit.
 */
public class ImageFileChooserPreview extends JComponent implements PropertyChangeListener {
	private static final int SIZE = 150;
	private ImageIcon thumbnail;

	public ImageFileChooserPreview(ImageChooserDialog chooser) {
		setPreferredSize(new Dimension(SIZE, SIZE));
		chooser.addPropertyChangeListener(this);
	}

	/**
	 * A new selected file is shown; a change of directory clears the preview.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			File file = (File) e.getNewValue();
			// Cleared first, so a directory or an empty selection leaves the preview blank.
			thumbnail = null;
			if (file != null && file.isFile()) {
				// ImageIcon waits until the whole picture is loaded before returning, and this
				// runs on the event thread.
				ImageIcon icon = new ImageIcon(file.getPath());
				// Pictures wider or taller than the preview are scaled, keeping their proportions.
				if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE) {
					// The smaller ratio is used so both sides fit: 600 by 300 gives min(0.25, 0.5)
					// = 0.25 and a 150 by 75 thumbnail.
					double scale = Math.min((double) SIZE / icon.getIconWidth(), (double) SIZE / icon.getIconHeight());
					icon = new ImageIcon(icon.getImage().getScaledInstance((int) (icon.getIconWidth() * scale),
							(int) (icon.getIconHeight() * scale), Image.SCALE_SMOOTH));
				}
				thumbnail = icon;
			}
			repaint();
		} else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			thumbnail = null;
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (thumbnail != null) {
			// Centring halves the difference between the component's size and the thumbnail's: 150
			// by 75 in 150 by 150 is drawn at (0, 37).
			thumbnail.paintIcon(this, g, (getWidth() - thumbnail.getIconWidth()) / 2,
					(getHeight() - thumbnail.getIconHeight()) / 2);
		}
	}
}
