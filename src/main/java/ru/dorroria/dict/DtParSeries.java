/*
 * Holds a series parameter: float bounds that default to negative and positive infinity, an order
 * rule, several flags on how values may be given, and a delimiter that is a comma by default.
 * Unlike DtParValue, the bounds are floats rather than text. DtXml writes them with Float.toString
 * and reads them with Float.parseFloat, so a missing bound attribute makes the module file
 * malformed. Validation adds a comparison of the two bounds to the common coding check.
 */
package ru.dorroria.dict;

/**
 * A series of values: bounds (infinite when there are none), the direction of the values, the
 * delimiter between them and flags on how they may be given.
 */
public class DtParSeries extends DtParameter {

	/**
	 * Order of the values of a series.
	 */
	public enum Direction {
		ANY("ANY"),
		INCREASING("INCREASING"),
		DECREASING("DECREASING");

		private final String value;

		Direction(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * With both infinite defaults the series is unbounded, and the bound check passes because
	 * negative infinity is below positive infinity.
	 */
	private float minValue = Float.NEGATIVE_INFINITY;
	private float maxValue = Float.POSITIVE_INFINITY;
	private Direction direction = Direction.ANY;
	private boolean directionForAllOccurs = false;
	private boolean random = false;
	private boolean unique = false;
	private boolean seriesInc = false;
	private boolean seriesGrp = false;
	private boolean seriesSimple = false;
	/**
	 * Written as the seriesDelimiter attribute. Reading a file without that attribute sets it to
	 * null.
	 */
	private String seriesDelimiter = ",";

	public DtParSeries() {
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public boolean isDirectionForAllOccurs() {
		return directionForAllOccurs;
	}

	public void setDirectionForAllOccurs(boolean directionForAllOccurs) {
		this.directionForAllOccurs = directionForAllOccurs;
	}

	public boolean isRandom() {
		return random;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isSeriesInc() {
		return seriesInc;
	}

	public void setSeriesInc(boolean seriesInc) {
		this.seriesInc = seriesInc;
	}

	public boolean isSeriesGrp() {
		return seriesGrp;
	}

	public void setSeriesGrp(boolean seriesGrp) {
		this.seriesGrp = seriesGrp;
	}

	public boolean isSeriesSimple() {
		return seriesSimple;
	}

	public void setSeriesSimple(boolean seriesSimple) {
		this.seriesSimple = seriesSimple;
	}

	public String getSeriesDelimiter() {
		return seriesDelimiter;
	}

	public void setSeriesDelimiter(String seriesDelimiter) {
		this.seriesDelimiter = seriesDelimiter;
	}

	/**
	 * Besides the GSL coding, the min value is not above the max value.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		super.checkContent(listener);
		// Equal bounds pass, for example min 5 and max 5. Only a max strictly below the min, such
		// as min 5 and max 2, reports MIN_VALUE_ABOVE_MAX_VALUE.
		if (maxValue < minValue)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MIN_VALUE_ABOVE_MAX_VALUE, null));
	}
}
