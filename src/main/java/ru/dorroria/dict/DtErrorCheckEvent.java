/*
 * Carries one check notice to a DtErrorCheckListener. The same class serves start, finish and
 * error notices.
 */
package ru.dorroria.dict;

import java.util.EventObject;

/**
 * Event of a check: its source is the object being checked (or in which an error was found), with
 * the kind of error and the GSL code concerned, when there are such.
 */
public class DtErrorCheckEvent extends EventObject {
	/**
	 * EventObject is Serializable, hence the fixed version id.
	 */
	private static final long serialVersionUID = 1L;
	private final DtErrorType errorType;
	private final DtGSLCode code;

	/**
	 * Used for start and finish notices, so getErrorType and getGSLCode return null for them.
	 */
	public DtErrorCheckEvent(Object source) {
		this(source, null, null);
	}

	public DtErrorCheckEvent(Object source, DtErrorType errorType, DtGSLCode code) {
		super(source);
		this.errorType = errorType;
		this.code = code;
	}

	public DtErrorType getErrorType() {
		return errorType;
	}

	public DtGSLCode getGSLCode() {
		return code;
	}
}
