/*
 * Stand-in for the job editor (another program of the suite): its model, the jobs it holds and
 * the plugins (kinds of view) it offers.
 */
package ru.dorroria.xjob.main;

import java.util.ArrayList;
import java.util.List;

import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.paramVisual.ParameterizationJobViewFactory;
import ru.dorroria.xjob.visualizers.text.TextViewFactory;
import ru.sovfransgeo.cluster.xjob.jsTextVisual.JSTextJobViewFactory;

/**
 * The jobs and the plugins: the parameters form, the GSL text and the job as text.
 */
public class XjobModel {
	private final List<XjobPlugin> plugins = new ArrayList<XjobPlugin>();
	private final List<Job> jobs = new ArrayList<Job>();

	private XjobModel() {
		plugins.add(new XjobPlugin(new ParameterizationJobViewFactory()));
		plugins.add(new XjobPlugin(new TextViewFactory()));
		plugins.add(new XjobPlugin(new JSTextJobViewFactory()));
	}

	/**
	 * A model with the built-in plugins. The stand-in has no window of its own, so it needs
	 * neither an owner nor whether to show one.
	 */
	public static XjobModel create(Object owner, boolean visible) {
		return new XjobModel();
	}

	public void addJob(Job job) {
		jobs.add(job);
	}

	public List<Job> getJobs() {
		return jobs;
	}

	/**
	 * The plugin whose factory is of that class, or null.
	 */
	public XjobPlugin findPlugin(Class<?> factoryClass) {
		for (XjobPlugin plugin : plugins)
			if (factoryClass.isInstance(plugin.getFactory()))
				return plugin;
		return null;
	}
}
