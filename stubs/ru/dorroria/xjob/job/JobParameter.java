/*
 * Stand-in for the job editor (another program of the suite): the value of a parameter.
 */
package ru.dorroria.xjob.job;

import ru.dorroria.dict.DtParameter;

/**
 * The value of a parameter, in a module or on its own.
 */
public class JobParameter extends JobValue {

	/**
	 * A value of no parameter.
	 */
	public JobParameter() {
		super(null, null, null, false);
	}

	/**
	 * A value on its own of the parameter in the job, starting from its default value.
	 */
	public JobParameter(Job job, DtParameter parameter) {
		super(null, job, parameter, true);
	}

	JobParameter(JobModule module, DtParameter parameter, boolean withDefault) {
		super(module, null, parameter, withDefault);
	}
}
