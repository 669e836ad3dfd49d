/*
 * Stand-in for the job editor (another program of the suite): the state of a job value, as
 * JobValue.getState() works it out from the value and its parameter.
 */
package ru.dorroria.xjob.job;

/**
 * State of a job value.
 */
public enum JobValueState {
	/** The parameter takes no value (a comment). */
	DISABLED,
	/** The value is empty and the parameter has no default, so the user must give one. */
	MANDATORY,
	/** Any other value. */
	ENABLED
}
