/*
 * Stand-in for the job editor (another program of the suite): a plugin, one kind of view of a
 * job, made by its view factory.
 */
package ru.dorroria.xjob.main;

import java.awt.Component;

import javax.swing.Icon;

import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobViewFactory;

/**
 * A kind of view of a job: its name, its icon, and new views from its factory.
 */
public class XjobPlugin {
	private final JobViewFactory factory;

	public XjobPlugin(JobViewFactory factory) {
		this.factory = factory;
	}

	public JobViewFactory getFactory() {
		return factory;
	}

	public String getName() {
		return factory.getName();
	}

	public Icon getIcon() {
		return factory.getIcon();
	}

	public Component createJobView(Job job) {
		return factory.createJobView(job);
	}
}
