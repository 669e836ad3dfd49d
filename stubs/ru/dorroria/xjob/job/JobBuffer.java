/*
 * Stand-in for the job editor (another program of the suite): the GSL text buffer of a job
 * (returned by Job.getBuffer() and Editor.getBuffer()).
 */
package ru.dorroria.xjob.job;

/**
 * The GSL text of a job. It is made again from the job's values whenever one changes; text typed
 * into it is read back into the values by a parse.
 */
public class JobBuffer {
	private final Job job;
	private String text = "";

	JobBuffer(Job job) {
		this.job = job;
	}

	public String getText() {
		return text;
	}

	/**
	 * Takes text typed by the user. With parse, the job's values are read from it at once; the
	 * text itself is kept as typed.
	 */
	public void setText(String text, boolean parse) {
		this.text = text;
		if (parse)
			job.parse(text);
	}

	/**
	 * Reads all values of the job from the text, then writes the text again from the values.
	 */
	public void fullReparse() {
		job.parse(text);
		regenerate();
		job.fireChanged();
	}

	void regenerate() {
		text = job.makeText();
	}
}
