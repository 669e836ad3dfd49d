/*
 * Stand-in for the job editor (another program of the suite): the value of a buffer, a main
 * buffer of the module or an aux buffer of a group (its name or number).
 */
package ru.dorroria.xjob.job;

import java.util.Collections;
import java.util.List;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtParAuxBuffer;

/**
 * The value of a buffer.
 */
public class JobAuxBuffer extends JobValue {
	private final DtGSLCode mainCode;

	JobAuxBuffer(JobModule module, DtParAuxBuffer buffer, boolean withDefault) {
		super(module, null, buffer, withDefault);
		mainCode = null;
	}

	/**
	 * A main buffer of the module, written with the given code line.
	 */
	JobAuxBuffer(JobModule module, DtParAuxBuffer buffer, DtGSLCode mainCode) {
		super(module, null, buffer, false);
		this.mainCode = mainCode;
	}

	@Override
	protected List<DtGSLCode> codes() {
		return mainCode != null ? Collections.singletonList(mainCode) : super.codes();
	}
}
