/*
 * Lists every error kind the checks report, each tied to the text a user sees. A check puts the
 * constant in a DtErrorCheckEvent, and views print it through toString, which returns the same
 * text as getMessage. The order of the constants is the order that values() and ordinal() give.
 */
package ru.dorroria.dict;

/**
 * Kinds of the errors and corrections that the checks report, each with its message.
 * ALL_ERRORS stands for every kind in the filter of the check dialog. The filter finds a kind by
 * its message taken as a regular expression, so no message holds another one or any character
 * that has a meaning in a regular expression.
 */
public enum DtErrorType {
	ALL_ERRORS("All errors"),
	MEMBER_OF_RELATION_MUST_BE_VALUE("A member of this relation must be a value parameter"),
	MEMBER_OF_RELATION_NOT_IN_OPTION("A member of this relation is not in the option"),
	RELATION_HAS_WRONG_NUMBER_OF_MEMBERS("The relation has a wrong number of members"),
	MODULE_HAS_NO_OPTIONS("The module has no options"),
	MODULE_FILE_NOT_FOUND("No module file was found for this module"),
	/**
	 * DtModule's check reports this for an id that does not match a capital letter followed by
	 * four capitals or digits, such as "ab123" or "ABCD"; a null id fails too.
	 */
	MODULE_ID_IS_WRONG("The module id must be 5 characters: a capital letter, then capital letters or digits"),
	MODULE_ID_IS_NOT_UNIQUE("Another module of the dictionary has the same id"),
	OPTION_ABBREVIATION_IS_EMPTY("The option has no abbreviation"),
	OPTION_NAME_IS_EMPTY("The option has no name"),
	OPTION_NAME_IS_NOT_UNIQUE("Another option of the module has the same name"),
	BUFFER_ATTRIBUTE_HAS_NO_NAME("A buffer attribute has no name"),
	GROUP_MIN_OCCURS_ABOVE_MAX("The min occurrences of the group are above its max occurrences"),
	GSL_LINE_IS_EMPTY("A GSL coding line is empty"),
	GSL_LINE_HAS_NO_VALUE("A GSL coding line has no '#' symbol"),
	GSL_LINE_HAS_MANY_VALUES("A GSL coding line has more than one '#' symbol"),
	GSL_MUST_NOT_HAVE_VALUE("The GSL coding of a checkbox or a menu item must not have the '#' symbol"),
	GSL_END_OF_LINE_NOT_AFTER_VALUE("The end of line mark of a GSL coding line does not follow the '#' symbol"),
	VALUE_IS_NOT_A_NUMBER("A limit or the default of the value is not a number"),
	MIN_VALUE_ABOVE_MAX_VALUE("The min value is above the max value"),
	DEFAULT_VALUE_OUT_OF_LIMITS("The default value is outside the min and max values"),
	DEFAULT_TEXT_TOO_LONG("The default text is longer than the max length"),
	LIBRARY_TYPE_NOT_CHOSEN("The library parameter has no library type"),
	CALL_LOOP_LINKS_INPUT_AND_OUTPUT("The call loop is linked to both input and output buffers");

	private final String message;

	DtErrorType(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returning the message lets lists and combo boxes show the text directly, while name() still
	 * gives the constant's name.
	 */
	@Override
	public String toString() {
		return message;
	}
}
