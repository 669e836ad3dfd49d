/*
 * Stand-in for the job editor (another program of the suite): the instruction that runs one
 * module of a dictionary with one of its options.
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParMainBuffer;

/**
 * A module of a job: its main buffers and the values of its option's groups.
 * <p>
 * Its GSL text is one card (line) per value, laid out in columns: 1-8 the module id, 9-10 and
 * 12-13 the codings (the code line's own, else the option's), from 15 on the code line's text,
 * the '#' of the code line replaced by the value. The first card, with no text, names the module
 * and its option.
 */
public class JobModule extends JobInstruction {
	static final int ID_WIDTH = 8;
	/** Stands for the '#' of a code line while its card is laid out. */
	private static final char MARK = '\u0000';

	private final DtModule dtModule;
	private final DtOption option;
	private final JobAuxBuffer input;
	private final JobAuxBuffer output;
	private final List<JobGroup> groups = new ArrayList<JobGroup>();
	private final List<JobVisualizer> visualizers = new ArrayList<JobVisualizer>();
	private final List<String> unrecognized = new ArrayList<String>();

	private JobModule(DtModule dtModule, DtOption option, boolean withDefaults) {
		this.dtModule = dtModule;
		this.option = option;
		input = new JobAuxBuffer(this, DtParAuxBuffer.MAIN_INPUT,
				DtParMainBuffer.generateMainBufGSL(DtParAuxBuffer.BufferType.INPUT));
		output = new JobAuxBuffer(this, DtParAuxBuffer.MAIN_OUTPUT,
				DtParMainBuffer.generateMainBufGSL(DtParAuxBuffer.BufferType.OUTPUT));
		for (DtGroup group : option != null ? option.getGroups() : dtModule.getOptionGroups())
			groups.add(new JobGroup(this, group, withDefaults));
	}

	/**
	 * @param option the option to run; null takes the module's first option
	 * @param withDefaults whether the values start from the parameters' default values, or empty
	 */
	public static JobModule create(DtModule module, DtOption option, boolean withDefaults) {
		if (option == null && !module.getOptions().isEmpty())
			option = module.getOptions().get(0);
		return new JobModule(module, option, withDefaults);
	}

	public DtModule getDtModule() {
		return dtModule;
	}

	public DtOption getOption() {
		return option;
	}

	public List<JobGroup> getGroups() {
		return groups;
	}

	/** Main input buffer; it is part of the job only when hasBuffers(0). */
	public JobAuxBuffer getInput() {
		return input;
	}

	/** Main output buffer; it is part of the job only when hasBuffers(1). */
	public JobAuxBuffer getOutput() {
		return output;
	}

	/**
	 * Whether the option has main buffer 0 (input) or 1 (output).
	 */
	public boolean hasBuffers(int buffer) {
		return option != null && option.hasBuffers(buffer);
	}

	public List<JobVisualizer> getVisualizers() {
		return visualizers;
	}

	/**
	 * The lines of the last parsed text that match no value of the module, one a line.
	 */
	public String getUnrecognizedParameters() {
		StringBuilder text = new StringBuilder();
		for (String line : unrecognized)
			text.append(line).append('\n');
		return text.toString();
	}

	@Override
	public List<JobModule> getModules() {
		return Collections.singletonList(this);
	}

	/**
	 * Every value of the module: main buffers it has, then groups, each before its values.
	 */
	public List<JobValue> getValues() {
		List<JobValue> values = new ArrayList<JobValue>();
		if (hasBuffers(0))
			values.add(input);
		if (hasBuffers(1))
			values.add(output);
		for (JobGroup group : groups)
			group.collect(values);
		return values;
	}

	List<String> makeLines() {
		List<String> lines = new ArrayList<String>();
		lines.add(headerLine());
		if (hasBuffers(0))
			input.makeLines(lines);
		if (hasBuffers(1))
			output.makeLines(lines);
		for (JobGroup group : groups)
			group.makeLines(lines);
		return lines;
	}

	/**
	 * Sets every value from the lines; a value no line gives is emptied.
	 */
	void parse(List<String> lines) {
		List<JobValue> values = getValues();
		for (JobValue value : values)
			value.assign("");
		unrecognized.clear();
		for (String line : lines) {
			if (line.equals(headerLine()))
				continue;
			JobValue best = null;
			String bestValue = null;
			int bestScore = -1;
			for (JobValue value : values) {
				for (JobValue.Choice choice : value.choices()) {
					String card = template(choice.code);
					int mark = card.indexOf(MARK);
					String found;
					int score;
					if (mark < 0) {
						if (!line.equals(card))
							continue;
						found = choice.value != null ? choice.value : "1";
						score = card.length() + 1;
					} else {
						String prefix = card.substring(0, mark);
						String suffix = card.substring(mark + 1);
						if (line.length() < prefix.length() + suffix.length() || !line.startsWith(prefix)
								|| !line.endsWith(suffix))
							continue;
						found = choice.value != null ? choice.value
								: line.substring(prefix.length(), line.length() - suffix.length()).trim();
						score = card.length() - 1;
					}
					// A value not yet given wins a tie, so repeated groups fill in turn.
					if (score > bestScore || (score == bestScore && best.getValue().length() != 0
							&& value.getValue().length() == 0)) {
						best = value;
						bestValue = found;
						bestScore = score;
					}
				}
			}
			if (best != null)
				best.assign(bestValue);
			else
				unrecognized.add(line);
		}
	}

	/**
	 * The card of a code line with the value in place of its '#'.
	 */
	String line(DtGSLCode code, String value) {
		return rtrim(template(code).replace(String.valueOf(MARK), value));
	}

	private String headerLine() {
		return rtrim(pad(dtModule.getId(), ID_WIDTH) + pad(optionCoding(false), 2) + " " + pad(optionCoding(true), 2));
	}

	private String template(DtGSLCode code) {
		String col910 = trim(code.getCol910()).length() != 0 ? code.getCol910() : optionCoding(false);
		String col1213 = trim(code.getCol1213()).length() != 0 ? code.getCol1213() : optionCoding(true);
		String card = pad(dtModule.getId(), ID_WIDTH) + pad(col910, 2) + " " + pad(col1213, 2) + " "
				+ (code.getValue() == null ? "" : code.getValue());
		int hash = card.indexOf('#');
		if (hash >= 0)
			card = card.substring(0, hash) + MARK + card.substring(hash + 1);
		return rtrim(card);
	}

	private String optionCoding(boolean second) {
		if (option == null)
			return "";
		return trim(second ? option.getSecondCoding() : option.getCoding());
	}

	void changed() {
		if (job != null)
			job.valueChanged();
	}

	/** Columns from (0-based) to (exclusive) of a line, trimmed. */
	static String column(String line, int from, int to) {
		if (line.length() <= from)
			return "";
		return line.substring(from, Math.min(to, line.length())).trim();
	}

	static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	static String rtrim(String text) {
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
			end--;
		return text.substring(0, end);
	}

	private static String pad(String text, int width) {
		StringBuilder padded = new StringBuilder(text == null ? "" : text);
		while (padded.length() < width)
			padded.append(' ');
		return padded.toString();
	}
}
