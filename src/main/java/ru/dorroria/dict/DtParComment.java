/*
 * Models a canvas label with no value. Its empty checkContent means validation never reports an
 * error for it.
 */
package ru.dorroria.dict;

/**
 * A comment: a label on the canvas with no value.
 */
public class DtParComment extends DtParameter {

	public DtParComment() {
	}

	/**
	 * A comment has no rule to break.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
	}
}
