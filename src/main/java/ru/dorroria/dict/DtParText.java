package ru.dorroria.dict;

/**
 * A text parameter with a maximum length.
 */
public class DtParText extends DtParameter {
	private int maxLength = 80;

	public DtParText() {
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
}
