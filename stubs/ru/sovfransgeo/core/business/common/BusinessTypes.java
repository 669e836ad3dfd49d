/*
 * Stand-in for ru.sovfransgeo.core.business.common.BusinessTypes, the sibling toolkit's kinds of
 * stored data ("business types") that a database parameter can hold.
 */
package ru.sovfransgeo.core.business.common;

public class BusinessTypes {
	private static final String[] LABELS = { "Seismic", "Velocity", "Horizon", "Fault", "Well", "Grid" };

	/**
	 * The labels of the kinds of stored data this stand-in knows, as a new array.
	 */
	public static String[] getTypeLabels() {
		return LABELS.clone();
	}
}
