/*
 * Lays out the About box in a BorderLayout with an 8-pixel vertical gap inside an 8-pixel empty
 * margin: the given image fills the centre and a centred caption sits below it.
 */
package ru.dorroria.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ru.dorroria.xjob.job.JobViewFactory;

/**
 * Content of the About box: the program's picture above its name and what it does.
 */
public class AboutPanel extends JPanel {

	/**
	 * The job view factories are those the program carries; they offer nothing to show here.
	 */
	public AboutPanel(Image image, List<JobViewFactory> factories) {
		super(new BorderLayout(0, 8));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		// The html prefix makes JLabel render markup, giving two centred lines with the name in
		// bold.
		add(new JLabel("<html><center><b>PVR ModuleEditor</b><br>"
				+ "Editor of module descriptions and dictionaries</center></html>",
				SwingConstants.CENTER), BorderLayout.SOUTH);
	}
}
