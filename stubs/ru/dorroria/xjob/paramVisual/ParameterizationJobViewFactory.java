/*
 * Stand-in for the job editor (another program of the suite): the factory of the parameters form
 * of a job.
 */
package ru.dorroria.xjob.paramVisual;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.job.JobViewFactory;

/**
 * Makes a form (a VCModule) for each selected module of the job, or each module when none is
 * selected.
 */
public class ParameterizationJobViewFactory implements JobViewFactory {

	@Override
	public String getName() {
		return "Parameters";
	}

	@Override
	public Icon getIcon() {
		return JobEditorResourceManager.PARAMETER_ICON_16;
	}

	@Override
	public Component createJobView(Job job) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		List<JobModule> modules = job.getSelectedModules().isEmpty() ? job.getModules() : job.getSelectedModules();
		for (JobModule module : modules)
			panel.add(new VCModule(module));
		panel.add(Box.createVerticalGlue());
		return new JScrollPane(panel);
	}
}
