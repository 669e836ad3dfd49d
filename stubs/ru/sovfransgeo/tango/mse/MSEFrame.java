/*
 * Stand-in for the module specification editor (another program of the suite): its window, which
 * shows and edits one specification ("id file") and previews it.
 */
package ru.sovfransgeo.tango.mse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import ru.sovfransgeo.tango.modspec.ModuleSpecification;

/**
 * A window with the module id, name and category of a specification and a table of its
 * parameters. It adds and removes parameters, saves the specification, and previews it through
 * the preview dialog it is given.
 */
public class MSEFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** What the specification is for; shown in the title. */
	public enum Mode {
		Geovation
	}

	private final JMSEPreviewDialog previewDialog;
	private final Mode mode;
	private String fileName;
	private boolean modified = false;
	private final JTextField eId = new JTextField(8);
	private final JTextField eName = new JTextField(20);
	private final JTextField eCategory = new JTextField(12);
	private final DefaultTableModel parameters = new DefaultTableModel(
			new String[] { "Id", "Name", "Type", "Default", "GSL" }, 0);
	private final JTable tParameters = new JTable(parameters);

	/**
	 * Opens the window on the specification file, or on a new specification when fileName is
	 * null.
	 */
	public MSEFrame(String fileName, JMSEPreviewDialog previewDialog, Mode mode) {
		this.fileName = fileName;
		this.previewDialog = previewDialog;
		this.mode = mode;
		if (fileName != null) {
			try {
				ModuleSpecification spec = ModuleSpecification.loadSpecification(fileName);
				eId.setText(spec.getSpecificationId());
				eName.setText(spec.getSpecificationName());
				eCategory.setText(spec.getSpecificationCategory());
				for (String[] parameter : spec.getParameters())
					parameters.addRow(parameter);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Module specification", JOptionPane.ERROR_MESSAGE);
			}
		}
		jbInit();
		setVisible(true);
	}

	private void jbInit() {
		JPanel pModule = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pModule.add(new JLabel("Id:"));
		pModule.add(eId);
		pModule.add(new JLabel("Name:"));
		pModule.add(eName);
		pModule.add(new JLabel("Category:"));
		pModule.add(eCategory);

		tParameters.getColumnModel().getColumn(2)
				.setCellEditor(new DefaultCellEditor(new JComboBox<String>(ModuleSpecification.TYPES)));
		tParameters.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		JButton bAdd = new JButton("Add parameter");
		bAdd.addActionListener(e -> parameters.addRow(new String[] { "", "", ModuleSpecification.TYPES[0], "", "#" }));
		JButton bRemove = new JButton("Remove parameter");
		bRemove.addActionListener(e -> {
			stopEditing();
			if (tParameters.getSelectedRow() >= 0)
				parameters.removeRow(tParameters.getSelectedRow());
		});
		JButton bSave = new JButton("Save");
		bSave.addActionListener(e -> save());
		JButton bPreview = new JButton("Preview");
		bPreview.addActionListener(e -> previewDialog.setModule(specification()));
		JButton bClose = new JButton("Close");
		bClose.addActionListener(e -> exit(true));
		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pButtons.add(bAdd);
		pButtons.add(bRemove);
		pButtons.add(bSave);
		pButtons.add(bPreview);
		pButtons.add(bClose);

		getContentPane().add(pModule, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tParameters), BorderLayout.CENTER);
		getContentPane().add(pButtons, BorderLayout.SOUTH);

		DocumentListener edited = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				setModified(true);
			}

			public void removeUpdate(DocumentEvent e) {
				setModified(true);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
		eId.getDocument().addDocumentListener(edited);
		eName.getDocument().addDocumentListener(edited);
		eCategory.getDocument().addDocumentListener(edited);
		parameters.addTableModelListener(e -> setModified(true));

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit(true);
			}
		});
		updateTitle();
		setSize(800, 400);
		setLocationRelativeTo(null);
	}

	/**
	 * Closes the window. With ask, unsaved changes are first offered for saving; false means the
	 * user cancelled (or the save failed) and the window stays open.
	 */
	public boolean exit(boolean ask) {
		if (!isDisplayable())
			return true;
		if (ask && modified) {
			int answer = JOptionPane.showConfirmDialog(this, "Save the module specification?", getTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
				return false;
			if (answer == JOptionPane.YES_OPTION && !save())
				return false;
		}
		dispose();
		return true;
	}

	private ModuleSpecification specification() {
		stopEditing();
		List<String[]> rows = new ArrayList<String[]>();
		for (int row = 0; row < parameters.getRowCount(); row++) {
			String[] parameter = new String[parameters.getColumnCount()];
			for (int col = 0; col < parameter.length; col++) {
				Object value = parameters.getValueAt(row, col);
				parameter[col] = value == null ? "" : value.toString();
			}
			rows.add(parameter);
		}
		return new ModuleSpecification(eId.getText().trim(), eName.getText().trim(), eCategory.getText().trim(), rows);
	}

	/**
	 * Saves into the file, asking for one (".id" is appended) when there is none.
	 */
	private boolean save() {
		ModuleSpecification spec = specification();
		if (fileName == null) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
				return false;
			fileName = chooser.getSelectedFile().getAbsolutePath();
			if (!chooser.getSelectedFile().getName().contains("."))
				fileName += ".id";
		}
		try {
			spec.saveSpecification(fileName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		setModified(false);
		return true;
	}

	private void stopEditing() {
		if (tParameters.isEditing())
			tParameters.getCellEditor().stopCellEditing();
	}

	private void setModified(boolean modified) {
		this.modified = modified;
		updateTitle();
	}

	private void updateTitle() {
		setTitle("Module specification (" + mode + "): " + (fileName != null ? fileName : "new") + (modified ? " [modified]" : ""));
	}
}
