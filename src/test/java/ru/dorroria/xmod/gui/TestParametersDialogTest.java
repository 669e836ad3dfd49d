package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobGroup;
import ru.dorroria.xjob.job.JobModule;

/**
 * The job that Test parameters builds from a module's option: its GSL text shows the parameters'
 * code lines with their default values, and renameCallLoops numbers the call loops and aux
 * buffers that are set.
 */
public class TestParametersDialogTest {

	private static <T extends DtParameter> T parameter(DtGroup group, T parameter, String defaultValue, String code) {
		parameter.setDefaultValue(defaultValue);
		DtGSLCode gsl = new DtGSLCode(null, null, code);
		gsl.setDefault(true);
		parameter.getCodes().add(gsl);
		parameter.setParent(group);
		group.getChildren().add(parameter);
		return parameter;
	}

	@Test
	public void gslTextShowsDefaultsAndNumberedLoops() throws Exception {
		DtModule module = new DtModule();
		module.setId("MODUL");
		DtOption option = new DtOption();
		module.addOption(0, option);
		DtGroup group = new DtGroup();
		group.setParent(module);
		option.add(group);
		parameter(group, new DtParValue(), "5", "VAL=#");
		parameter(group, new DtParCallLoop(), "3", "LOOP=#");
		parameter(group, new DtParAuxBuffer(), "1", "BUF=#");
		parameter(group, new DtParAuxBuffer(), "", "NOBUF=#");

		JobModule jobModule = JobModule.create(module, option, true);
		Job job = Job.createJob(new DtBaseDictionary("1", Calendar.getInstance(), "ModuleTester"));
		job.addInstruction(jobModule);
		for (JobGroup jobGroup : jobModule.getGroups())
			TestParametersDialog.renameCallLoops(jobGroup, 1);

		// Columns 1-8 hold the module id; the option has no codings, so the text starts in
		// column 15.
		assertEquals("MODUL\n"
				+ "MODUL         VAL=5\n"
				+ "MODUL         LOOP=1\n"
				+ "MODUL         BUF=01\n", job.getBuffer().getText());
	}
}
