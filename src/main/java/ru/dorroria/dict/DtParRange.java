/*
 * Adds slider settings to a numeric value: whether the minimum and maximum may be left free (both
 * false by default) and the scale (1 by default). Validation is that of DtParValue.
 */
package ru.dorroria.dict;

/**
 * A value chosen on a range (a slider): whether its minimum and maximum may be left free, and the
 * scale of the slider.
 */
public class DtParRange extends DtParValue {
	private boolean freeMin = false;
	private boolean freeMax = false;
	private int scale = 1;

	public DtParRange() {
	}

	public boolean isFreeMin() {
		return freeMin;
	}

	public void setFreeMin(boolean freeMin) {
		this.freeMin = freeMin;
	}

	public boolean isFreeMax() {
		return freeMax;
	}

	public void setFreeMax(boolean freeMax) {
		this.freeMax = freeMax;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
