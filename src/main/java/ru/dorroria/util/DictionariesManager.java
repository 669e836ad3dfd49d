/*
 * Reads the dictionary level from the cluster.level system property, keeps one copy in a lazily
 * created shared instance, and lists the submission levels that follow from it.
 */
package ru.dorroria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the dictionary level the program works at. The level comes from the system property
 * cluster.level (an integer, as the compilation dialog reads it); without it the level is "none",
 * and the option dialog asks the user for one before it shows the buffer attributes.
 */
public class DictionariesManager {
	private static DictionariesManager instance;

	/**
	 * Read once, when the shared instance is built, so a later change of the property shows in
	 * detectLevel and getAvailableLevels but not in getCurrentLevel.
	 */
	private final String currentLevel = detectLevel();

	public static DictionariesManager getInstance() {
		if (instance == null)
			instance = new DictionariesManager();
		return instance;
	}

	public String getCurrentLevel() {
		return currentLevel;
	}

	public static String detectLevel() {
		return System.getProperty("cluster.level", "none");
	}

	/**
	 * The levels a template can be submitted to: "dev", then 1 up to the detected level when that
	 * is a number. With cluster.level=3 this is dev, 1, 2, 3.
	 */
	public static List<String> getAvailableLevels() {
		List<String> levels = new ArrayList<String>();
		levels.add("dev");
		try {
			// A non-numeric value, the default "none" included, throws here and leaves only "dev";
			// a level of 0 or below adds no numbers.
			int top = Integer.parseInt(detectLevel());
			for (int i = 1; i <= top; i++)
				levels.add(String.valueOf(i));
		} catch (NumberFormatException e) {
			// no numeric level: only "dev"
		}
		return levels;
	}
}
