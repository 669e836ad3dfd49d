/*
 * Stand-in for the job editor (another program of the suite): one instruction of a job (a module
 * or a loop of modules).
 */
package ru.dorroria.xjob.job;

import java.util.List;

/**
 * One instruction of a job.
 */
public abstract class JobInstruction {
	protected Job job;

	public Job getJob() {
		return job;
	}

	void setJob(Job job) {
		this.job = job;
	}

	/** The modules this instruction runs, in order. */
	public abstract List<JobModule> getModules();
}
