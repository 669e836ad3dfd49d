/*
 * Stand-in for the job editor (another program of the suite): the value a job gives to one
 * object of a module (a parameter, a buffer, a call loop or a group).
 */
package ru.dorroria.xjob.job;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;

/**
 * A value of a job, as a string; an empty string is no value. A menu's value is the id of its
 * chosen item; a check box's is "1" when checked.
 */
public abstract class JobValue {
	protected final JobModule module;
	private final Job job;
	protected final DtDrawObject object;
	private String value = "";

	/**
	 * @param module the module the value belongs to, or null for a value on its own
	 * @param job the job of a value on its own
	 * @param withDefault whether the value starts from the parameter's default value
	 */
	protected JobValue(JobModule module, Job job, DtDrawObject object, boolean withDefault) {
		this.module = module;
		this.job = job;
		this.object = object;
		if (withDefault && object instanceof DtParameter && !(object instanceof DtParComment))
			value = defaultValue((DtParameter) object);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		if (value == null)
			value = "";
		if (value.equals(this.value))
			return;
		this.value = value;
		if (module != null)
			module.changed();
		else if (job != null)
			job.valueChanged();
	}

	/** Sets the value without telling the job (while it reads its text). */
	void assign(String value) {
		this.value = value;
	}

	public DtDrawObject getDtObject() {
		return object;
	}

	public JobModule getJobModule() {
		return module;
	}

	/**
	 * The name of the object, else its id.
	 */
	public String getTitle() {
		if (object == null)
			return "";
		String name = object.getName();
		if (name != null && name.length() != 0)
			return name;
		return object.getId() != null ? object.getId() : "";
	}

	public JobValueState getState() {
		if (object instanceof DtParComment)
			return JobValueState.DISABLED;
		if (value.length() == 0 && object instanceof DtParameter && !(object instanceof DtParCheckBox)
				&& !(object instanceof DtParCallLoop) && defaultValue((DtParameter) object).length() == 0)
			return JobValueState.MANDATORY;
		return JobValueState.ENABLED;
	}

	/**
	 * What is wrong with the value against its parameter's limits, or null.
	 */
	public String check() {
		String prefix = getTitle().length() != 0 ? getTitle() + ": " : "";
		if (value.length() == 0)
			return getState() == JobValueState.MANDATORY ? prefix + "a value is required" : null;
		if (object instanceof DtParValue) {
			DtParValue par = (DtParValue) object;
			return checkNumber(prefix, value, par.getMinValue(), par.getMaxValue());
		}
		if (object instanceof DtParSeries) {
			DtParSeries par = (DtParSeries) object;
			String delimiter = par.getSeriesDelimiter() != null && par.getSeriesDelimiter().length() != 0
					? par.getSeriesDelimiter() : ",";
			for (String item : value.split(Pattern.quote(delimiter))) {
				String problem = checkNumber(prefix, item.trim(), String.valueOf(par.getMinValue()),
						String.valueOf(par.getMaxValue()));
				if (problem != null)
					return problem;
			}
		}
		if (object instanceof DtParText) {
			int maxLength = ((DtParText) object).getMaxLength();
			if (maxLength > 0 && value.length() > maxLength)
				return prefix + "\"" + value + "\" is longer than " + maxLength + " characters";
		}
		return null;
	}

	/** A number outside [min, max]; a value or a bound that is no number (a symbol) is not checked. */
	private static String checkNumber(String prefix, String text, String minText, String maxText) {
		Float number = number(text);
		Float min = number(minText);
		Float max = number(maxText);
		if (number == null)
			return null;
		if (min != null && number < min)
			return prefix + text + " is less than the minimum " + minText;
		if (max != null && number > max)
			return prefix + text + " is greater than the maximum " + maxText;
		return null;
	}

	private static Float number(String text) {
		try {
			return Float.valueOf(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The default value of a parameter; for a menu, the id of its default item if it has no
	 * default value.
	 */
	private static String defaultValue(DtParameter par) {
		String value = par.getDefaultValue();
		if ((value == null || value.length() == 0) && par instanceof DtParMenu
				&& ((DtParMenu) par).getDefaultItem() != null)
			value = ((DtParMenu) par).getDefaultItem().getId();
		return value == null ? "" : value;
	}

	/**
	 * The code lines of the object.
	 */
	protected List<DtGSLCode> codes() {
		return object.getCodes();
	}

	/**
	 * The code lines a card of this value may come from, each with the value it gives (null: the
	 * text in place of the '#').
	 */
	List<Choice> choices() {
		List<Choice> choices = new ArrayList<Choice>();
		if (object instanceof DtParComment)
			return choices;
		if (object instanceof DtParMenu) {
			for (DtParMenuItem item : ((DtParMenu) object).getItems())
				for (DtGSLCode code : item.getCodes())
					choices.add(new Choice(code, item.getId()));
		}
		for (DtGSLCode code : codes())
			choices.add(new Choice(code, null));
		return choices;
	}

	/**
	 * Adds the card of the value: its default code line, with the value in place of the '#'. No
	 * value writes no card.
	 */
	void makeLines(List<String> lines) {
		if (value.length() == 0 || object instanceof DtParComment)
			return;
		DtGSLCode code = null;
		if (object instanceof DtParMenu)
			for (DtParMenuItem item : ((DtParMenu) object).getItems())
				if (value.equals(item.getId()))
					code = defaultCode(item.getCodes());
		if (code == null)
			code = defaultCode(codes());
		if (code != null)
			lines.add(module.line(code, value));
	}

	/**
	 * The code line marked default, else the first.
	 */
	static DtGSLCode defaultCode(List<DtGSLCode> codes) {
		for (DtGSLCode code : codes)
			if (code.isDefault())
				return code;
		return codes.isEmpty() ? null : codes.get(0);
	}

	void collect(List<JobValue> values) {
		values.add(this);
	}

	static class Choice {
		final DtGSLCode code;
		final String value;

		Choice(DtGSLCode code, String value) {
			this.code = code;
			this.value = value;
		}
	}
}
