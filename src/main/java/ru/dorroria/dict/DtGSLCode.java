/*
 * Holds one GSL coding line as three texts and a default flag. DtDrawObject.checkCodes counts the
 * '#' marks across all three texts to decide whether the line codes a value.
 */
package ru.dorroria.dict;

/**
 * One GSL coding line of a draw object: the code text (with '#' where the value goes), the codes
 * of columns 9-10 and 12-13, and whether it is the default line.
 */
public class DtGSLCode {
	/**
	 * All texts start as "", but the three-argument constructor and the setters accept null, which
	 * checkCodes treats as empty.
	 */
	private String value = "";
	private String col910 = "";
	private String col1213 = "";
	private boolean isDefault = false;

	/**
	 * Gives a line with all three texts "" that is not the default.
	 */
	public DtGSLCode() {
	}

	public DtGSLCode(String col910, String col1213, String value) {
		this.col910 = col910;
		this.col1213 = col1213;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCol910() {
		return col910;
	}

	public void setCol910(String col910) {
		this.col910 = col910;
	}

	public String getCol1213() {
		return col1213;
	}

	public void setCol1213(String col1213) {
		this.col1213 = col1213;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * The code text; "" when there is none.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
