/*
 * Stand-in for ru.sovfransgeo.utils.Translator, the translation service of the sibling toolkit
 * that gives the text of each user interface key. This one knows English only.
 */
package ru.sovfransgeo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * English text of the job editor's user interface keys. The text is read off the key itself:
 * OPEN_DICTIONARY_MODULE gives "Open dictionary module". The keys whose text cannot be read off
 * that way (format strings, words in the middle of a sentence, abbreviations, misspelt keys) are
 * listed in TEXTS.
 */
public class Translator {
	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static {
		// Format strings: String.format fills in the module or dictionary id, the error count, the
		// directory.
		TEXTS.put("CHECKING_MODULE", "Checking module %s...");
		TEXTS.put("CHECK_FINISHED_WITH", "Check finished with %s error(s)");
		TEXTS.put("DO_YOU_WANT_TO_SAVE_THE_MODULE", "Do you want to save the module %s?");
		TEXTS.put("DO_YOU_WANT_TO_SAVE_THE_DICTIONARY", "Do you want to save the dictionary %s?");
		TEXTS.put("THE_FILE_SELECTED_IS_NOT_LOCATED", "The file selected is not located in the dictionary directory %s.");
		// Continued sentences: "File X can not be copied into Y".
		TEXTS.put("CAN_NOT_BE_COPIED_INTO", "can not be copied into");
		TEXTS.put("CAN_NOT_BE_IMPORTED_INTO_THE_SELECTED_CHAPTER", "can not be imported into the selected chapter");
		TEXTS.put("EXISTS_IN_DESTINATION_PATH", "exists in the destination path.");
		TEXTS.put("WARNING_THE_FOLLOWING_PARAMETERS", "Warning: the following parameters will be hidden: ");
		// Questions and prompts.
		TEXTS.put("DO_YOU_WANT_TO_CONTINUE", "Do you want to continue?");
		TEXTS.put("DO_YOU_WANT_TO_COPY_THE_FILE_INTO_THE_DIRECTORY", "Do you want to copy the file into the directory?");
		TEXTS.put("LEVEL_IS_UNKNOWN", "The level is unknown. Please enter the level:");
		TEXTS.put("THE_CATEGORY_OF_THE_MODULE_IS_DIFFERENT", "The category of the module is different from the selected chapter. Choose one:");
		TEXTS.put("SOME_ERRORS_HAVE_FOUND", "Some errors have been found");
		TEXTS.put("NEW_DICTIONARY_NOT_SAVED", "New dictionary (not saved)");
		TEXTS.put("NEW_MODULE_NOT_SAVED", "New module (not saved)");
		// Abbreviations, letters, apostrophes and spelling.
		TEXTS.put("OK", "OK");
		TEXTS.put("GSL_CODE", "GSL code");
		TEXTS.put("CALLLOOP", "Call loop");
		TEXTS.put("DELIMETER", "Delimiter");
		TEXTS.put("MULTI_CHANNEL", "Multi-channel");
		TEXTS.put("CREATE_MODULES_TEMPLATE", "Create module's template");
		TEXTS.put("MODULES_TEMPLATE", "Module's template");
		TEXTS.put("A_GREATER_THAN_B", "A greater than B");
		TEXTS.put("A_GREATER_THAN_OR_EQUAL_TO_B", "A greater than or equal to B");
		TEXTS.put("LINK_SELECTIONS_BETWEEN_THE_TWO_PANEL", "Link selections between the two panels");
		TEXTS.put("IF_THE_FIRST_MEMBER_IS_DEFINED_THE_SECOND_MEMBER_IS_MANDATORY", "If the first member is defined, the second member is mandatory");
		TEXTS.put("IF_THE_FIRST_MEMBER_IS_DEFINED_THE_SECOND_MEMBER_IS_MANDATORY_ELSE", "If the first member is defined, the second member is mandatory, else it must not be defined");
		TEXTS.put("IF_THE_FIRST_MEMBER_IS_NOT_DEFINED_NEQITHER_IS_THE_SECOND_MEMBER", "If the first member is not defined, neither is the second member");
		TEXTS.put("MEMBER_OF_THE_CURRENT_OCCURENCE_MUST_BE_SMALLER_THAN_THE_PREVIOUS_ONE", "Member of the current occurrence must be smaller than the previous one");
	}

	/**
	 * The English text of the key: its listed text, or else the key's words in sentence case.
	 */
	public static String translateJobEditor(String key) {
		String text = TEXTS.get(key);
		if (text != null)
			return text;
		String words = key.replace('_', ' ').toLowerCase();
		return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}
}
