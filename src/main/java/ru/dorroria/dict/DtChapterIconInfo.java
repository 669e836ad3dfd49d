/*
 * Names a chapter's icon file and its shape, and loads the image on request. getIcon stays null
 * until loadIcon is called with the dictionary folder, and each call loads the image anew.
 */
package ru.dorroria.dict;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * The icon of a chapter: an image file of the dictionary's "resources" folder (its name; "" for
 * none) and the shape drawn around it.
 */
public class DtChapterIconInfo {

	/**
	 * Shape drawn around a chapter's icon.
	 */
	public enum ShapeType {
		RECTANGLE("RECTANGLE"),
		OVAL("OVAL"),
		RHOMB("RHOMB");

		private final String value;

		ShapeType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/** The folder of a dictionary that holds the chapter icons. */
	static final String RESOURCES = "resources";

	private String iconFile;
	/**
	 * Every new icon is drawn in a rectangle until setShapeKind changes it.
	 */
	private ShapeType shapeKind = ShapeType.RECTANGLE;
	private ImageIcon icon;

	public DtChapterIconInfo(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public ShapeType getShapeKind() {
		return shapeKind;
	}

	public void setShapeKind(ShapeType shapeKind) {
		this.shapeKind = shapeKind;
	}

	/**
	 * The image loaded by {@link #loadIcon}, or null.
	 */
	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Loads the icon file from the "resources" folder of the dictionary folder; the icon is null
	 * when there is no file name or no such file.
	 */
	public void loadIcon(String dictPath) {
		// Cleared first, so a failed or skipped load never leaves the previous image in place.
		icon = null;
		if (dictPath == null || iconFile == null || iconFile.length() == 0)
			return;
		// With dictPath "dict" and iconFile "a.png", this is dict/resources/a.png.
		File file = new File(new File(dictPath, RESOURCES), iconFile);
		// isFile is false for a folder or a missing path, so the icon then stays null.
		if (file.isFile())
			icon = new ImageIcon(file.getPath());
	}
}
