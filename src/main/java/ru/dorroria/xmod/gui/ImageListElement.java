/*
 * Holds an icon with its path string; both are final, set in the constructor and returned by the
 * getters.
 */
package ru.dorroria.xmod.gui;

import javax.swing.ImageIcon;

public class ImageListElement {

	private final ImageIcon icon;
	private final String path;

	public ImageListElement(ImageIcon icon, String path) {
		this.icon = icon;
		this.path = path;
	}

	public ImageIcon getIcon() {
		return this.icon;
	}

	public String getPath() {
		return this.path;
	}
}
