/*
 * Stand-in for the job editor (another program of the suite): the value of a call loop (its loop
 * number).
 */
package ru.dorroria.xjob.job;

import ru.dorroria.dict.DtParCallLoop;

/**
 * The value of a call loop.
 */
public class JobParCallLoop extends JobValue {

	JobParCallLoop(JobModule module, DtParCallLoop loop, boolean withDefault) {
		super(module, null, loop, withDefault);
	}
}
