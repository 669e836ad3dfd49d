/*
 * Stand-in for the job editor's text view of a job (another program of the suite): the job shown
 * as readable text, module by module.
 */
package ru.sovfransgeo.cluster.xjob.jsTextVisual;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ru.dorroria.dict.DtParameter;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobGroup;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.job.JobOccurence;
import ru.dorroria.xjob.job.JobValue;
import ru.dorroria.xjob.job.JobViewFactory;

/**
 * Makes a read-only text of the job's selected modules (or all of them): each module's name and
 * option, then a "name: value unit" line for each value, indented by group, kept up to date.
 */
public class JSTextJobViewFactory implements JobViewFactory {

	@Override
	public String getName() {
		return "Job as text";
	}

	@Override
	public Icon getIcon() {
		return JobEditorResourceManager.SCROLL_ICON_22;
	}

	@Override
	public Component createJobView(Job job) {
		JTextArea area = new JTextArea();
		area.setEditable(false);
		area.setFont(new Font("Monospaced", Font.PLAIN, 12));
		area.setText(text(job));
		job.addChangeListener(e -> area.setText(text(job)));
		return new JScrollPane(area);
	}

	private static String text(Job job) {
		StringBuilder text = new StringBuilder();
		List<JobModule> modules = job.getSelectedModules().isEmpty() ? job.getModules() : job.getSelectedModules();
		for (JobModule module : modules) {
			text.append(module.getDtModule().getName()).append(" (").append(module.getDtModule().getId()).append(')');
			if (module.getOption() != null)
				text.append(" - ").append(module.getOption().getName());
			text.append('\n');
			if (module.hasBuffers(0))
				text.append("  Input buffer: ").append(module.getInput().getValue()).append('\n');
			if (module.hasBuffers(1))
				text.append("  Output buffer: ").append(module.getOutput().getValue()).append('\n');
			for (JobGroup group : module.getGroups())
				append(text, group, "  ");
			text.append('\n');
		}
		return text.toString();
	}

	private static void append(StringBuilder text, JobGroup group, String indent) {
		List<JobOccurence> occurences = group.getOccurences();
		for (int i = 0; i < occurences.size(); i++) {
			text.append(indent).append(group.getTitle());
			if (occurences.size() > 1)
				text.append(' ').append(i + 1);
			text.append('\n');
			for (JobValue value : occurences.get(i).getChildren()) {
				if (value instanceof JobGroup) {
					append(text, (JobGroup) value, indent + "  ");
					continue;
				}
				text.append(indent).append("  ").append(value.getTitle()).append(": ").append(value.getValue());
				if (value.getDtObject() instanceof DtParameter && ((DtParameter) value.getDtObject()).getUnit() != null)
					text.append(' ').append(((DtParameter) value.getDtObject()).getUnit());
				text.append('\n');
			}
		}
	}
}
