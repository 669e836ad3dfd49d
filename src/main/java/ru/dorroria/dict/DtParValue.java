package ru.dorroria.dict;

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
}
