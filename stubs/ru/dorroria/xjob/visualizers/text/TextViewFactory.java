/*
 * Stand-in for the job editor (another program of the suite): the factory of the GSL text view of
 * a job.
 */
package ru.dorroria.xjob.visualizers.text;

import java.awt.Component;

import javax.swing.Icon;

import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobViewFactory;

/**
 * Makes an Editor of the job's GSL text.
 */
public class TextViewFactory implements JobViewFactory {

	@Override
	public String getName() {
		return "GSL text";
	}

	@Override
	public Icon getIcon() {
		return JobEditorResourceManager.TEXT_ICON;
	}

	@Override
	public Component createJobView(Job job) {
		Editor editor = new Editor();
		editor.assignJob(job);
		return editor;
	}
}
