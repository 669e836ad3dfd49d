/*
 * Stand-in for the job editor (another program of the suite): a numbered loop of modules in a
 * job.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.List;

/**
 * A loop instruction: it joins the job when made, and runs its modules in order.
 */
public class JobLoop extends JobInstruction {
	private final int number;
	private final List<JobModule> modules = new ArrayList<JobModule>();

	public JobLoop(Job job, int number) {
		this.number = number;
		job.addInstruction(this);
	}

	public int getNumber() {
		return number;
	}

	public void addModule(int index, JobModule module) {
		modules.add(index, module);
		module.setJob(job);
		job.valueChanged();
	}

	@Override
	public List<JobModule> getModules() {
		return modules;
	}
}
