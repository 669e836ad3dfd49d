/*
 * Models a text parameter with a maximum length, 80 by default. Validation checks the default
 * value's length and where the end-of-line mark may appear in the coding lines.
 */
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

	/**
	 * Besides the GSL coding, a text (not a file, whose dialog checks neither) has the end of line
	 * mark \R in a GSL coding line only right after the '#', as "#\R", and its default is not
	 * longer than its max length.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		super.checkContent(listener);
		// DtParFile inherits this method. Returning here leaves a file with only the common coding
		// check from super.
		if (this instanceof DtParFile)
			return;
		for (DtGSLCode code : getCodes()) {
			for (String text : new String[] { code.getCol910(), code.getCol1213(), code.getValue() }) {
				// In the source "\\R" is the two characters backslash and R. "#\R" passes, while
				// "A\R#" is reported. break leaves only the inner loop, so each code line is
				// reported at most once.
				if (text != null && text.contains("\\R") && !text.endsWith("#\\R")) {
					listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.GSL_END_OF_LINE_NOT_AFTER_VALUE, code));
					break;
				}
			}
		}
		// length counts UTF-16 chars. With max 80, an 81-char default is reported; a null default
		// is never checked.
		if (getDefaultValue() != null && getDefaultValue().length() > maxLength)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.DEFAULT_TEXT_TOO_LONG, null));
	}
}
