/*
 * Formats a Calendar as day, month, year text and parses that text back, with both methods sharing
 * the field order and the separator.
 */
package ru.dorroria.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converts dates to and from the day, month, year text that the property panels and the
 * generated code headers show, for example "05.03.2024" with the separator '.'.
 */
public class CalendarUtility {

	/**
	 * Two-digit day, two-digit month and four-digit year joined by the separator.
	 */
	public static String calendarToString(Calendar calendar, char separator) {
		// Calendar.MONTH counts from 0, hence the +1: March is 2 and is written as "03".
		return String.format("%02d%c%02d%c%04d", calendar.get(Calendar.DAY_OF_MONTH), separator,
				calendar.get(Calendar.MONTH) + 1, separator, calendar.get(Calendar.YEAR));
	}

	/**
	 * Reads the text that calendarToString writes; the time of day is midnight.
	 */
	public static Calendar stringToCalendar(String text, char separator) {
		// The separator is quoted because '.' would otherwise match any character; "05.03.2024"
		// splits into 05, 03 and 2024.
		String[] parts = text.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
		// The month is made zero-based again. Fewer than three parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		return new GregorianCalendar(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()) - 1,
				Integer.parseInt(parts[0].trim()));
	}
}
