/*
 * Models a flag parameter whose coding lines must carry no '#' placeholder. Subclasses that code a
 * value override checkContent.
 */
package ru.dorroria.dict;

/**
 * A check box (flag) parameter; a non-empty default value means checked.
 */
public class DtParCheckBox extends DtParameter {

	public DtParCheckBox() {
	}

	/**
	 * The GSL coding of a check box has no '#'.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkCodes(listener, false);
	}
}
