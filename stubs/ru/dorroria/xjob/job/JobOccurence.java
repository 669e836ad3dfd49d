/*
 * Stand-in for the job editor (another program of the suite): one occurrence of a group in a job.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParameter;

/**
 * One occurrence of a group: a value for each of the group's children, in order.
 */
public class JobOccurence {
	private final List<JobValue> children = new ArrayList<JobValue>();

	JobOccurence(JobModule module, DtGroup group, boolean withDefaults) {
		for (DtDrawObject child : group.getChildren()) {
			if (child instanceof DtGroup)
				children.add(new JobGroup(module, (DtGroup) child, withDefaults));
			else if (child instanceof DtParCallLoop)
				children.add(new JobParCallLoop(module, (DtParCallLoop) child, withDefaults));
			else if (child instanceof DtParAuxBuffer)
				children.add(new JobAuxBuffer(module, (DtParAuxBuffer) child, withDefaults));
			else if (child instanceof DtParameter)
				children.add(new JobParameter(module, (DtParameter) child, withDefaults));
		}
	}

	public List<JobValue> getChildren() {
		return children;
	}
}
