/*
 * Holds the shared array of unit names, led by the empty string, that the unit combo boxes list.
 */
package ru.dorroria.util;

/**
 * Units offered by the unit combo boxes of the parameter dialogs. The first choice is blank: no
 * unit. The combo boxes are editable, so other units can be typed.
 */
public class Units {
	public static String[] choices = { "", "ms", "s", "Hz", "m", "km", "ft", "m/s", "deg", "%", "dB" };
}
