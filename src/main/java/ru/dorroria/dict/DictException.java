/*
 * Carries failures of the dictionary layer as a checked exception, with a message and, when there
 * is one, the underlying cause.
 */
package ru.dorroria.dict;

/**
 * Checked exception of the dictionary layer: a module or dictionary file that is missing or
 * malformed, a file that cannot be written, or a module that cannot join a dictionary.
 */
public class DictException extends Exception {
	private static final long serialVersionUID = 1L;

	public DictException(String message) {
		super(message);
	}

	public DictException(String message, Throwable cause) {
		super(message, cause);
	}
}
