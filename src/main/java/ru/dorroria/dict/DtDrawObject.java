package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * An object placed on the canvas of an option: a group, a parameter or a menu item. Its parent is
 * the group that holds it, the module for a top group, or the menu for a menu item. The rectangle
 * is relative to the parent group.
 */
public abstract class DtDrawObject extends DtObject {
	private DtObject parent;
	private Rectangle rectangle = new Rectangle();
	private final List<DtGSLCode> codes = new ArrayList<DtGSLCode>();

	public DtObject getParent() {
		return parent;
	}

	public void setParent(DtObject parent) {
		this.parent = parent;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	/**
	 * The GSL coding lines (live list).
	 */
	public List<DtGSLCode> getCodes() {
		return codes;
	}
}
