/*
 * Stand-in for the job editor (another program of the suite): the occurrences of a group of a
 * module in a job.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;

/**
 * A group: as many occurrences as its minimum (at least one), each with the values of its
 * children.
 */
public class JobGroup extends JobValue {
	private final List<JobOccurence> occurences = new ArrayList<JobOccurence>();

	JobGroup(JobModule module, DtGroup group, boolean withDefaults) {
		super(module, null, group, false);
		for (int i = 0; i < Math.max(1, group.getMinOccurs()); i++)
			occurences.add(new JobOccurence(module, group, withDefaults));
	}

	public List<JobOccurence> getOccurences() {
		return occurences;
	}

	/**
	 * Each occurrence writes the group's code line, its '#' replaced by the occurrence's number,
	 * then the cards of its values.
	 */
	@Override
	void makeLines(List<String> lines) {
		DtGSLCode code = defaultCode(codes());
		for (int i = 0; i < occurences.size(); i++) {
			if (code != null)
				lines.add(module.line(code, String.valueOf(i + 1)));
			for (JobValue value : occurences.get(i).getChildren())
				value.makeLines(lines);
		}
	}

	@Override
	void collect(List<JobValue> values) {
		values.add(this);
		for (JobOccurence occurence : occurences)
			for (JobValue value : occurence.getChildren())
				value.collect(values);
	}

	@Override
	public JobValueState getState() {
		return JobValueState.ENABLED;
	}

	@Override
	public String check() {
		return null;
	}
}
