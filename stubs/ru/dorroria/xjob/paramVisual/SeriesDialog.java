/*
 * Stand-in for the job editor (another program of the suite): the dialog that edits the value of
 * a series parameter.
 */
package ru.dorroria.xjob.paramVisual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.dorroria.dict.DtParSeries;
import ru.dorroria.xjob.job.JobParameter;

/**
 * A modal dialog with the series value (items joined by the series delimiter) and the series'
 * limits. OK takes the value (an empty one too) only when it is within the limits, else it tells
 * why.
 */
public class SeriesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField eValue = new JTextField(30);
	private final JLabel lLimits = new JLabel();
	private final JLabel lProblem = new JLabel(" ");
	private JobParameter series;

	public SeriesDialog(Frame owner) {
		super(owner, "Series", true);
		JButton bOK = new JButton("OK");
		JButton bCancel = new JButton("Cancel");
		bOK.addActionListener(e -> ok());
		bCancel.addActionListener(e -> dispose());
		lProblem.setForeground(Color.RED);
		JPanel pValue = new JPanel(new BorderLayout(5, 5));
		pValue.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
		pValue.add(lLimits, BorderLayout.NORTH);
		pValue.add(eValue, BorderLayout.CENTER);
		pValue.add(lProblem, BorderLayout.SOUTH);
		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pButtons.add(bOK);
		pButtons.add(bCancel);
		getContentPane().add(pValue, BorderLayout.CENTER);
		getContentPane().add(pButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(bOK);
		setLocationRelativeTo(owner);
	}

	public void setSeries(JobParameter series) {
		this.series = series;
		eValue.setText(series.getValue());
		lProblem.setText(" ");
		String limits = "";
		if (series.getDtObject() instanceof DtParSeries) {
			DtParSeries par = (DtParSeries) series.getDtObject();
			limits = "From " + par.getMinValue() + " to " + par.getMaxValue()
					+ (par.getSeriesDelimiter() != null ? ", delimiter \"" + par.getSeriesDelimiter() + "\"" : "");
		}
		lLimits.setText(series.getTitle() + " " + limits);
		pack();
	}

	private void ok() {
		String old = series.getValue();
		series.setValue(eValue.getText().trim());
		String problem = series.getValue().length() == 0 ? null : series.check();
		if (problem != null) {
			series.setValue(old);
			lProblem.setText(problem);
			return;
		}
		dispose();
	}
}
