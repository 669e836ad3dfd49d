/*
 * Stand-in for the job editor (another program of the suite): a job, the list of module
 * instructions built on a dictionary, with its GSL text buffer.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * A job: instructions (modules and loops of modules) whose values make a GSL text. Views listen
 * to it and are told whenever a value or the text changes.
 */
public class Job {
	private final DtDictionary dictionary;
	private final JobBuffer buffer;
	private final List<JobInstruction> instructions = new ArrayList<JobInstruction>();
	private final List<JobModule> selectedModules = new ArrayList<JobModule>();
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private boolean parsing = false;

	/**
	 * An empty job with no dictionary and no text buffer.
	 */
	public Job() {
		this(null, false);
	}

	/**
	 * @param dictionary the dictionary modules are looked up in when the text names them
	 * @param withBuffer whether the job keeps a GSL text buffer
	 */
	public Job(DtDictionary dictionary, boolean withBuffer) {
		this.dictionary = dictionary;
		this.buffer = withBuffer ? new JobBuffer(this) : null;
	}

	/**
	 * A job with a text buffer on the dictionary.
	 */
	public static Job createJob(DtDictionary dictionary) throws JobException {
		if (dictionary == null)
			throw new JobException("A job needs a dictionary");
		return new Job(dictionary, true);
	}

	public DtDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * The GSL text of the job, or null for a job without buffer.
	 */
	public JobBuffer getBuffer() {
		return buffer;
	}

	public List<JobInstruction> getInstructions() {
		return instructions;
	}

	public void addInstruction(JobInstruction instruction) {
		instruction.setJob(this);
		for (JobModule module : instruction.getModules())
			module.setJob(this);
		instructions.add(instruction);
		valueChanged();
	}

	/**
	 * One more than the highest loop number in the job.
	 */
	public int getNewLoopNumber() {
		int number = 0;
		for (JobInstruction instruction : instructions)
			if (instruction instanceof JobLoop)
				number = Math.max(number, ((JobLoop) instruction).getNumber());
		return number + 1;
	}

	/**
	 * Selects the modules the views show: the given modules, and the modules of the given loops.
	 */
	public void setSelectedModules(List<? extends JobInstruction> selection) {
		selectedModules.clear();
		for (JobInstruction instruction : selection)
			selectedModules.addAll(instruction.getModules());
		fireChanged();
	}

	public List<JobModule> getSelectedModules() {
		return selectedModules;
	}

	/**
	 * Every module of the job, in order, loops included.
	 */
	public List<JobModule> getModules() {
		List<JobModule> modules = new ArrayList<JobModule>();
		for (JobInstruction instruction : instructions)
			modules.addAll(instruction.getModules());
		return modules;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Called when a value or an instruction changes: the text is made again from the values,
	 * unless the values are being read from the text.
	 */
	void valueChanged() {
		if (parsing)
			return;
		if (buffer != null)
			buffer.regenerate();
		fireChanged();
	}

	void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners))
			listener.stateChanged(event);
	}

	/**
	 * The GSL text of all modules, one line per card.
	 */
	String makeText() {
		StringBuilder text = new StringBuilder();
		for (JobModule module : getModules())
			for (String line : module.makeLines())
				text.append(line).append('\n');
		return text.toString();
	}

	/**
	 * Reads the values of the modules from a GSL text. Each line goes to the module its columns
	 * 1-8 name; a module of the dictionary that the job lacks is added. A line naming no known
	 * module goes to the module before it, where it is unrecognized.
	 */
	void parse(String text) {
		parsing = true;
		try {
			Map<JobModule, List<String>> lines = new LinkedHashMap<JobModule, List<String>>();
			for (JobModule module : getModules())
				lines.put(module, new ArrayList<String>());
			JobModule last = null;
			for (String line : text.split("\n")) {
				line = JobModule.rtrim(line);
				if (line.trim().length() == 0)
					continue;
				String id = (line.length() > JobModule.ID_WIDTH ? line.substring(0, JobModule.ID_WIDTH) : line).trim();
				JobModule module = findModule(id);
				if (module == null) {
					module = addModuleOfDictionary(id, line);
					if (module != null)
						lines.put(module, new ArrayList<String>());
				}
				if (module == null)
					module = last;
				if (module != null) {
					lines.get(module).add(line);
					last = module;
				}
			}
			for (Map.Entry<JobModule, List<String>> entry : lines.entrySet())
				entry.getKey().parse(entry.getValue());
		} finally {
			parsing = false;
		}
		fireChanged();
	}

	private JobModule findModule(String id) {
		for (JobModule module : getModules())
			if (id.equals(module.getDtModule().getId()))
				return module;
		return null;
	}

	/**
	 * Adds the dictionary's module of that id, with the option whose codings the line shows.
	 */
	private JobModule addModuleOfDictionary(String id, String line) {
		if (!(dictionary instanceof DtBaseDictionary) || id.length() == 0)
			return null;
		DtModule dtModule = ((DtBaseDictionary) dictionary).getModule(id);
		if (dtModule == null)
			return null;
		DtOption option = null;
		for (DtOption opt : dtModule.getOptions())
			if (JobModule.column(line, 8, 10).equals(JobModule.trim(opt.getCoding()))
					&& JobModule.column(line, 11, 13).equals(JobModule.trim(opt.getSecondCoding())))
				option = opt;
		JobModule module = JobModule.create(dtModule, option, false);
		addInstruction(module);
		return module;
	}
}
