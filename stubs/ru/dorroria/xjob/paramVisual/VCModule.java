/*
 * Stand-in for the job editor (another program of the suite): the form of one module of a job,
 * a label and a field for each value, grouped as the module's groups.
 */
package ru.dorroria.xjob.paramVisual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.xjob.job.JobGroup;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.job.JobOccurence;
import ru.dorroria.xjob.job.JobParameter;
import ru.dorroria.xjob.job.JobValue;
import ru.dorroria.xjob.job.JobValueState;
import ru.dorroria.xjob.job.JobVisualizer;

/**
 * The form of a module: a row for each value (a text field, a check box for a check box
 * parameter, a list for a menu), a titled box for each occurrence of a group, and below them the
 * problems the last check found. Mandatory values are shown orange and wrong ones pink.
 */
public class VCModule extends JPanel implements JobVisualizer {
	private static final long serialVersionUID = 1L;
	private static final Color MANDATORY_COLOR = new Color(255, 204, 153);
	private static final Color WRONG_COLOR = new Color(255, 170, 170);

	private final JobModule module;
	private final Map<JobValue, JComponent> fields = new LinkedHashMap<JobValue, JComponent>();
	private final Set<JobValue> wrong = new HashSet<JobValue>();
	private final JTextArea messages = new JTextArea();
	private boolean refreshing = false;

	public VCModule(JobModule module) {
		super(new BorderLayout());
		this.module = module;
		module.getVisualizers().add(this);
		setBorder(new TitledBorder(module.getDtModule().getName() + " (" + module.getDtModule().getId() + ")"
				+ (module.getOption() != null ? " - " + module.getOption().getName() : "")));
		JPanel form = new JPanel(new GridBagLayout());
		if (module.hasBuffers(0))
			addRow(form, "Input buffer", module.getInput());
		if (module.hasBuffers(1))
			addRow(form, "Output buffer", module.getOutput());
		for (JobGroup group : module.getGroups())
			addGroup(form, group);
		messages.setEditable(false);
		messages.setForeground(Color.RED);
		messages.setOpaque(false);
		add(form, BorderLayout.NORTH);
		add(messages, BorderLayout.CENTER);
		if (module.getJob() != null)
			module.getJob().addChangeListener(e -> refresh());
		refresh();
	}

	@Override
	public JobModule getJobModule() {
		return module;
	}

	/**
	 * Checks every value against its parameter's limits and marks the wrong ones; with
	 * showResult, the form also lists what is wrong (or that nothing is).
	 */
	public void checkParamsValidation(boolean showResult) {
		List<String> problems = new ArrayList<String>();
		wrong.clear();
		for (JobValue value : module.getValues()) {
			String problem = value.check();
			if (problem != null) {
				problems.add(problem);
				wrong.add(value);
			}
		}
		refresh();
		if (showResult)
			messages.setText(problems.isEmpty() ? "All values are valid." : String.join("\n", problems));
	}

	private void addGroup(JPanel parent, JobGroup group) {
		List<JobOccurence> occurences = group.getOccurences();
		for (int i = 0; i < occurences.size(); i++) {
			JPanel box = new JPanel(new GridBagLayout());
			box.setBorder(new TitledBorder(group.getTitle() + (occurences.size() > 1 ? " " + (i + 1) : "")));
			for (JobValue value : occurences.get(i).getChildren()) {
				if (value instanceof JobGroup)
					addGroup(box, (JobGroup) value);
				else
					addRow(box, value.getTitle(), value);
			}
			GridBagConstraints c = constraints(0, parent.getComponentCount());
			c.gridwidth = 3;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			parent.add(box, c);
		}
	}

	private void addRow(JPanel panel, String title, JobValue value) {
		int row = panel.getComponentCount();
		panel.add(new JLabel(title), constraints(0, row));
		if (value.getDtObject() instanceof DtParComment)
			return;
		JComponent field = createField(value);
		fields.put(value, field);
		GridBagConstraints c = constraints(1, row);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(field, c);
		if (value.getDtObject() instanceof DtParameter && ((DtParameter) value.getDtObject()).getUnit() != null)
			panel.add(new JLabel(((DtParameter) value.getDtObject()).getUnit()), constraints(2, row));
	}

	private JComponent createField(JobValue value) {
		if (value.getDtObject() instanceof DtParMenu) {
			List<DtParMenuItem> items = ((DtParMenu) value.getDtObject()).getItems();
			JComboBox<DtParMenuItem> combo = new JComboBox<DtParMenuItem>(items.toArray(new DtParMenuItem[0]));
			combo.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object item, int index,
						boolean selected, boolean focus) {
					String text = item == null ? "" : ((DtParMenuItem) item).getName();
					if (text.length() == 0 && item != null)
						text = ((DtParMenuItem) item).getId();
					return super.getListCellRendererComponent(list, text, index, selected, focus);
				}
			});
			combo.addActionListener(e -> {
				if (!refreshing && combo.getSelectedItem() != null)
					value.setValue(((DtParMenuItem) combo.getSelectedItem()).getId());
			});
			return combo;
		}
		if (value instanceof JobParameter && value.getDtObject() instanceof DtParCheckBox) {
			JCheckBox check = new JCheckBox();
			check.addActionListener(e -> value.setValue(check.isSelected() ? "1" : ""));
			return check;
		}
		JTextField text = new JTextField(15);
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			public void changedUpdate(DocumentEvent e) {
			}

			private void edited() {
				if (!refreshing)
					value.setValue(text.getText());
			}
		});
		return text;
	}

	/**
	 * Shows the values and their states in the fields.
	 */
	private void refresh() {
		refreshing = true;
		try {
			for (Map.Entry<JobValue, JComponent> entry : fields.entrySet()) {
				JobValue value = entry.getKey();
				JComponent field = entry.getValue();
				if (field instanceof JTextField) {
					if (!((JTextField) field).getText().equals(value.getValue()))
						((JTextField) field).setText(value.getValue());
				} else if (field instanceof JCheckBox) {
					((JCheckBox) field).setSelected(value.getValue().length() != 0);
				} else if (field instanceof JComboBox) {
					JComboBox<?> combo = (JComboBox<?>) field;
					combo.setSelectedIndex(-1);
					for (int i = 0; i < combo.getItemCount(); i++)
						if (value.getValue().equals(((DtParMenuItem) combo.getItemAt(i)).getId()))
							combo.setSelectedIndex(i);
				}
				field.setEnabled(value.getState() != JobValueState.DISABLED);
				field.setBackground(wrong.contains(value) ? WRONG_COLOR
						: value.getState() == JobValueState.MANDATORY ? MANDATORY_COLOR
						: UIManager.getColor(field instanceof JTextField ? "TextField.background" : "Panel.background"));
			}
		} finally {
			refreshing = false;
		}
	}

	private static GridBagConstraints constraints(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}
}
