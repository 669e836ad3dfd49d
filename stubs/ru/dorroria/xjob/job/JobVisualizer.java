/*
 * Stand-in for the job editor (another program of the suite): a view attached to a job module.
 */
package ru.dorroria.xjob.job;

/**
 * A view of a job module; it registers itself in JobModule.getVisualizers().
 */
public interface JobVisualizer {
	/** The module this view shows. */
	JobModule getJobModule();
}
