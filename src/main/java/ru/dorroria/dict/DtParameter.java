/*
 * Base of all parameters. It adds to a draw object a default value and a unit, both empty strings
 * by default, and the small rectangle of the value box. Its checkContent applies the value-coding
 * rule. Subclasses either extend it by calling super first or replace it.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

/**
 * A parameter drawn on the canvas: its name and a value box (the small rectangle), with a default
 * value and a unit.
 */
public abstract class DtParameter extends DtDrawObject {
	private String defaultValue = "";
	private Rectangle smallRectangle = new Rectangle();
	private String unit = "";

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Rectangle getSmallRectangle() {
		return smallRectangle;
	}

	public void setSmallRectangle(Rectangle smallRectangle) {
		this.smallRectangle = smallRectangle;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * A parameter codes its value: exactly one '#' in every GSL coding line, and no empty line.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkCodes(listener, true);
	}
}
