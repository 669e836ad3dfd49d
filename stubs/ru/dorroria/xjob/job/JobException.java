/*
 * Stand-in for the job editor (another program of the suite): the checked exception of its job
 * layer.
 */
package ru.dorroria.xjob.job;

/**
 * Thrown when a job cannot be built.
 */
public class JobException extends Exception {
	private static final long serialVersionUID = 1L;

	public JobException(String message) {
		super(message);
	}
}
