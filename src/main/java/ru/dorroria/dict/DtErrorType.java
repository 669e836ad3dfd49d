package ru.dorroria.dict;

/**
 * Kinds of the errors and corrections that the checks report, each with its message.
 * ALL_ERRORS stands for every kind in the filter of the check dialog.
 */
public enum DtErrorType {
	ALL_ERRORS("All errors"),
	MEMBER_OF_RELATION_MUST_BE_VALUE("A member of this relation must be a value parameter"),
	MODULE_HAS_NO_OPTIONS("The module has no options"),
	MODULE_FILE_NOT_FOUND("No module file was found for this module");

	private final String message;

	DtErrorType(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
