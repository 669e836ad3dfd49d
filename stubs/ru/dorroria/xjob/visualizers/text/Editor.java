/*
 * Stand-in for the job editor (another program of the suite): the editor of the GSL text of a
 * job.
 */
package ru.dorroria.xjob.visualizers.text;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobBuffer;

/**
 * Shows the GSL text of a job and follows its changes. Typed text goes to the job's buffer; with
 * "Auto parse" on, the job's values are read from it as it is typed, and "Parse" reads them and
 * writes the text again from them.
 */
public class Editor extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea area = new JTextArea();
	private final JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JCheckBox chAutoParse = new JCheckBox("Auto parse", true);
	private final JButton bParse = new JButton("Parse");
	private final ChangeListener jobListener = e -> showBufferText();
	private Job job;
	private boolean updating = false;

	public Editor() {
		super(new BorderLayout());
		area.setFont(new Font("Monospaced", Font.PLAIN, 12));
		area.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textEdited();
			}

			public void removeUpdate(DocumentEvent e) {
				textEdited();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		bParse.addActionListener(e -> {
			if (getBuffer() != null)
				getBuffer().fullReparse();
		});
		controls.add(chAutoParse);
		controls.add(bParse);
		add(controls, BorderLayout.NORTH);
		add(new JScrollPane(area), BorderLayout.CENTER);
	}

	public void assignJob(Job job) {
		if (this.job != null)
			this.job.removeChangeListener(jobListener);
		this.job = job;
		job.addChangeListener(jobListener);
		showBufferText();
	}

	public Job getJob() {
		return job;
	}

	/**
	 * The buffer of the job, or null when there is no job or it has no buffer.
	 */
	public JobBuffer getBuffer() {
		return job == null ? null : job.getBuffer();
	}

	public String getText() {
		return area.getText();
	}

	public void setText(String text) {
		area.setText(text);
	}

	public void showAutoParseControls(boolean show) {
		controls.setVisible(show);
	}

	private void textEdited() {
		if (!updating && getBuffer() != null)
			getBuffer().setText(area.getText(), chAutoParse.isSelected());
	}

	private void showBufferText() {
		if (getBuffer() == null || getBuffer().getText().equals(area.getText()))
			return;
		updating = true;
		try {
			area.setText(getBuffer().getText());
			area.setCaretPosition(0);
		} finally {
			updating = false;
		}
	}
}
