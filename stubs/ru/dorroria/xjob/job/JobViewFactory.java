/*
 * Stand-in for the job editor (another program of the suite): a factory of views of a job.
 */
package ru.dorroria.xjob.job;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Makes one kind of view of a job.
 */
public interface JobViewFactory {
	/** Name of the view, shown as its title. */
	String getName();

	/** Icon of the view. */
	Icon getIcon();

	/** Makes a new view of the job. */
	Component createJobView(Job job);
}
