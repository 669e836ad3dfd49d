/*
 * Stand-in for the job editor (another program of the suite): helpers over job instructions.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Static helpers over job instructions.
 */
public class JobUtilities {
	private JobUtilities() {
	}

	/**
	 * The module of the instructions (loops included): the only one, or the one the user picks
	 * when there are several; null when there is none or the user cancels.
	 */
	public static JobModule chooseModule(List<JobInstruction> instructions) {
		List<JobModule> modules = new ArrayList<JobModule>();
		for (JobInstruction instruction : instructions)
			modules.addAll(instruction.getModules());
		if (modules.size() <= 1)
			return modules.isEmpty() ? null : modules.get(0);
		String[] ids = new String[modules.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = modules.get(i).getDtModule().getId();
		Object chosen = JOptionPane.showInputDialog(null, "Module:", "Choose a module",
				JOptionPane.QUESTION_MESSAGE, null, ids, ids[0]);
		for (int i = 0; i < ids.length; i++)
			if (ids[i].equals(chosen))
				return modules.get(i);
		return null;
	}
}
