/*
 * Holds a numeric value parameter whose bounds and default are text. Each may be a number, a
 * symbolic value recognised by SymbolicValue, blank, or one of the infinity strings. Validation
 * parses them as floats and reports at most one of three bound/default errors, in addition to the
 * common coding check.
 */
package ru.dorroria.dict;

import ru.dorroria.util.SymbolicValue;

/**
 * A numeric value parameter. Its bounds are kept as text: a number, a symbolic value, or
 * {@link #NEGATIVE_INFINITY} / {@link #POSITIVE_INFINITY} for no bound.
 */
public class DtParValue extends DtParameter {
	/** The lower bound of a value without one ("-Infinity", as Float.toString gives). */
	public static final String NEGATIVE_INFINITY = Float.toString(Float.NEGATIVE_INFINITY);
	/** The upper bound of a value without one ("Infinity", as Float.toString gives). */
	public static final String POSITIVE_INFINITY = Float.toString(Float.POSITIVE_INFINITY);

	/**
	 * Type of the value.
	 */
	public enum ValueType {
		INTEGER("INTEGER"),
		FLOAT("FLOAT");

		private final String value;

		ValueType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private String minValue = NEGATIVE_INFINITY;
	private String maxValue = POSITIVE_INFINITY;
	private ValueType type = ValueType.INTEGER;

	public DtParValue() {
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	/**
	 * Besides the GSL coding, as the value's dialog checks them: a bound that is not blank,
	 * infinite or symbolic is a number; the min is not above the max (not compared when either is
	 * symbolic); a default that is not blank or symbolic is a number within the bounds. The first
	 * error found ends the check of the bounds and default.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		super.checkContent(listener);
		// Both bounds start open, so a blank or infinite bound leaves its side unbounded when the
		// default is compared.
		float min = Float.NEGATIVE_INFINITY, max = Float.POSITIVE_INFINITY;
		DtErrorType error = null;
		try {
			// If either bound is symbolic, neither is parsed and both stay infinite. The default
			// is then checked only for being a number.
			if (!SymbolicValue.isSymbolic(minValue) && !SymbolicValue.isSymbolic(maxValue)) {
				if (!isBlank(minValue) && !minValue.equals(NEGATIVE_INFINITY))
					min = Float.parseFloat(minValue);
				if (!isBlank(maxValue) && !maxValue.equals(POSITIVE_INFINITY))
					max = Float.parseFloat(maxValue);
				// Example: min "10" and max "2" give MIN_VALUE_ABOVE_MAX_VALUE, and the default is
				// then not checked.
				if (max < min)
					error = DtErrorType.MIN_VALUE_ABOVE_MAX_VALUE;
			}
			String def = getDefaultValue();
			// Example: default "15" with bounds "0" and "10" gives DEFAULT_VALUE_OUT_OF_LIMITS. A
			// default of "abc" throws below and gives VALUE_IS_NOT_A_NUMBER.
			if (error == null && !isBlank(def) && !SymbolicValue.isSymbolic(def)) {
				float value = Float.parseFloat(def);
				if (value > max || value < min)
					error = DtErrorType.DEFAULT_VALUE_OUT_OF_LIMITS;
			}
		} catch (NumberFormatException e) {
			// A bound that fails to parse ends the try before the comparison, so only this error
			// is reported.
			error = DtErrorType.VALUE_IS_NOT_A_NUMBER;
		}
		if (error != null)
			listener.errorFinded(new DtErrorCheckEvent(this, error, null));
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
