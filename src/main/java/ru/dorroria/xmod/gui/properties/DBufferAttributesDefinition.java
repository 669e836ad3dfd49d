/*
 * Swing panel that lets a user edit buffer attribute definitions in a table, one buffer at a time,
 * with the buffer chosen from a combo box. An openFile overload fills a sorted map from buffer
 * descriptor to attribute list and adds each descriptor to the combo. The table model reads and
 * writes whichever list the combo currently selects, so every add, delete and cell edit goes to
 * that list. saveFile gathers all lists back in descriptor order after checking that each
 * attribute has a name. The table model and the column editors are installed only by openFile.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.util.TextLimiter;
import ru.dorroria.xjob.attributes.NamesFactory;
import ru.dorroria.xmod.gui.FormatCenter_TableCellRenderer;
import ru.sovfransgeo.utils.Translator;

/** 
 * Панель для редактирования атрибутов входного и выходного буферов.
 */
public class DBufferAttributesDefinition extends JPanel {

	private final JPanel pTable = new JPanel();
	private final JPanel pButtons = new JPanel();

	private final BorderLayout bLayMain = new BorderLayout(10, 10);
	private final BorderLayout bLayTable = new BorderLayout();
	private final GridLayout gLayButtons = new GridLayout();

	/**
	 * Attribute lists per buffer, ordered by BufferDescriptor.compareTo (type, then buffer
	 * number); null until openFile runs, and each openFile call creates a new map.
	 */
	private Map<BufferDescriptor, List<DtBufAttributeDef>> listBufAttributes;

	/**
	 * Reads through to the list the buffer combo currently selects rather than holding rows of its
	 * own.
	 */
	private final BufAttTableModel tableModel = new BufAttTableModel();

	private final JTable tGSLCode = new JTable();
	private final JButton bAddParCoding = new JButton();
	private final JButton bDeleteParCoding = new JButton();

	private final JLabel lBufferSelector = new JLabel();
	/**
	 * Holds the descriptors added by openFile; its selected item is the key every table model
	 * method uses to find the rows.
	 */
	private final JComboBox<BufferDescriptor> cBufferSelector = new JComboBox<BufferDescriptor>();
	private final JScrollPane scPaneTable = new JScrollPane();

	/**
	 * Errors from building the components are printed rather than thrown, so the panel is still
	 * returned if jbInit fails part way.
	 */
	public DBufferAttributesDefinition() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() {

		this.setLayout(bLayMain);
		this.setBorder(new EmptyBorder(10, 10, 10, 10));

		lBufferSelector.setText(Translator.translateJobEditor("SELECT_BUFFER"));
		// Selecting a buffer ends any open edit and redraws the table from that buffer's list.
		cBufferSelector.addActionListener(new SelectBuffer_actionAdapter());
		JPanel pBufferSelectorCont = new JPanel(new BorderLayout(10, 10));

		this.add(pBufferSelectorCont, BorderLayout.NORTH);
		pBufferSelectorCont.add(lBufferSelector, BorderLayout.WEST);
		pBufferSelectorCont.add(cBufferSelector, BorderLayout.CENTER);

		this.add(pTable, BorderLayout.CENTER);

		// The button panel sits in the NORTH of its own container so the two buttons keep their
		// preferred height at the top of the east side instead of stretching down the panel.
		JPanel pButtonsCont = new JPanel(new BorderLayout(10, 10));

		pButtonsCont.add(pButtons, BorderLayout.NORTH);
		this.add(pButtonsCont, BorderLayout.EAST);

		pTable.setLayout(bLayTable);
		pTable.add(scPaneTable, BorderLayout.CENTER);
		scPaneTable.getViewport().add(tGSLCode);

		scPaneTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		tGSLCode.getTableHeader().setReorderingAllowed(false);

		bAddParCoding.setIcon(JobEditorResourceManager.ADD_ICON);
		bDeleteParCoding.setIcon(JobEditorResourceManager.DELETE_ICON);
		bAddParCoding.addActionListener(new AddParCoding_actionAdapter());
		bDeleteParCoding.addActionListener(new DeleteParCoding_actionAdapter());
		gLayButtons.setColumns(1);
		gLayButtons.setRows(2);
		gLayButtons.setVgap(5);
		pButtons.setLayout(gLayButtons);
		// Two rows in one column with a 5 pixel gap share 66 pixels of height, about 30 each.
		pButtons.setPreferredSize(new Dimension(44, 66));
		pButtons.add(bAddParCoding);
		pButtons.add(bDeleteParCoding);

		tGSLCode.addMouseListener(new GSLCodingTable_tGSLCode_MouseAdapter());
		tGSLCode.getSelectionModel().addListSelectionListener(new GSLCodingTable_tableSelectionListener());
		tGSLCode.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With this client property an open cell edit is ended when focus leaves the table, so a
		// pending value is not left in the editor when the user clicks elsewhere.
		tGSLCode.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	}

	public JTable getTGSLCode() {
		return tGSLCode;
	}

	/**
	 * Loads the main input and/or main output buffer of an option. For each flag set, the
	 * attributes with buffer 0 and the matching type (0 input, 1 output) are copied into new
	 * DtBufAttributeDef objects, so edits change the copies and reach the caller only through
	 * saveFile. Example: with both flags set and defs of (buffer, type) (0,0), (0,1), (1,0), the
	 * input list gets the first, the output list the second, and the third is left out. It then
	 * installs the model, widths, renderers and editors for all four columns.
	 */
	public void openFile(
			DtOption object, String level,
			boolean isMainInputBuffer, boolean isMainOutputBuffer,
			List<DtBufAttributeDef> bufAttributes) {

		listBufAttributes = new TreeMap<BufferDescriptor, List<DtBufAttributeDef>>();
		if (isMainInputBuffer) {
			BufferDescriptor buffer = new BufferDescriptor(0, 0);
			List<DtBufAttributeDef> listAtt = new ArrayList<DtBufAttributeDef>();

			for (DtBufAttributeDef bufAttrib : bufAttributes) {
				if (bufAttrib.getBuffer() == 0 && bufAttrib.getType() == 0) {
					DtBufAttributeDef def = new DtBufAttributeDef(
							bufAttrib.getAttributeName(),
							bufAttrib.getParameter(),
							bufAttrib.getDescription(),
							bufAttrib.getBuffer(),
							bufAttrib.getType(),
							bufAttrib.getPresenceType());
					listAtt.add(def);
				}
			}
			listBufAttributes.put(buffer, listAtt);
			// The first item added to the empty combo becomes its selected item, which is the
			// buffer the table shows first.
			cBufferSelector.addItem(buffer);
		}
		if (isMainOutputBuffer) {
			BufferDescriptor buffer = new BufferDescriptor(0, 1);
			List<DtBufAttributeDef> listAtt = new ArrayList<DtBufAttributeDef>();
			for (DtBufAttributeDef bufAttrib : bufAttributes) {
				if (bufAttrib.getBuffer() == 0 && bufAttrib.getType() == 1) {
					DtBufAttributeDef def = new DtBufAttributeDef(
							bufAttrib.getAttributeName(),
							bufAttrib.getParameter(),
							bufAttrib.getDescription(),
							bufAttrib.getBuffer(),
							bufAttrib.getType(),
							bufAttrib.getPresenceType());
					listAtt.add(def);
				}
			}
			listBufAttributes.put(buffer, listAtt);
			cBufferSelector.addItem(buffer);

		}

		tGSLCode.setModel(tableModel);
		tGSLCode.setRowHeight(23);
		// Columns 0 and 2 get the same minimum and maximum of 170, so their width is fixed;
		// columns 1 and 3 only get a 170 minimum and take the remaining width.
		tGSLCode.getColumnModel().getColumn(0).setMaxWidth(170);
		tGSLCode.getColumnModel().getColumn(2).setMaxWidth(170);
		tGSLCode.getColumnModel().getColumn(2).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(0).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(1).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(3).setMinWidth(170);

		tGSLCode.getColumnModel().getColumn(0).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(1).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(2).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(3).setCellRenderer(new FormatCenter_TableCellRenderer());

		// Attribute-name editor: an autocompleting combo of the names and aliases for the given
		// level; if no names come back, column 0 keeps the table's default editor.
		Collection<Object> names = NamesFactory.getNamesEntity(level).getNamesAndAliases();
		if (names != null) {
			TableCellEditor editor = createComboBoxCellEditor(
					names.toArray(new String[0]));
			tGSLCode.getColumnModel().getColumn(0).setCellEditor(editor);
		}

		// The presence column edits with a plain combo of every PresenceType value.
		JComboBox<DtBufAttributeDef.PresenceType> editor = new JComboBox<DtBufAttributeDef.PresenceType>(
				DtBufAttributeDef.PresenceType.values());
		tGSLCode.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editor));

		// Parameter choices: a leading null entry, shown as "EMPTY", lets the user clear the
		// parameter; it is followed by the draw objects found under each top group of the option,
		// in the order getAvailableDtDrawObject yields them.
		List<DtGroup> groups = object.getGroups();
		List<DtDrawObject> params = new ArrayList<DtDrawObject>();
		params.add(null);
		for (DtGroup topGroup : groups) {
			params.addAll(getAvailableDtDrawObject(topGroup));
		}
		TableCellEditor cellEditor = createComboBoxCellEditor(
				params.toArray(new DtDrawObject[0]),
				new DefaultListCellRenderer() {

					@Override
					public Component getListCellRendererComponent(
							JList list, Object value, int index,
							boolean isSelected, boolean cellHasFocus) {

						// Shows an object as its name and id; for example, name "Depth" with id 7
						// shows as "Depth(Id=7)". The null entry shows "EMPTY".
						return value != null ? new JLabel(
								((DtDrawObject) value).getName() + "(Id="
										+ ((DtDrawObject) value).getId() + ")")
								: new JLabel("EMPTY");
					}
				});
		tGSLCode.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		// Comment column editor: a text field whose document gets TextLimiter(80) as its document
		// filter.
		JTextField commentTf = new JTextField();
		AbstractDocument doc = (AbstractDocument) commentTf.getDocument();
		doc.setDocumentFilter(new TextLimiter(80));
		commentTf.setDocument(doc);
		tGSLCode.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(commentTf));
	}

	/**
	 * Walks a group depth first, adding each child before its own contents. Subgroups are walked
	 * recursively, while a DtParMenu adds its items one level down only. Example: a group with
	 * children A (a DtParMenu with items x, y) and B gives [A, x, y, B].
	 */
	private List<DtDrawObject> getAvailableDtDrawObject(DtGroup topGroup) {
		List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>();

		for (DtDrawObject obj : topGroup.getChildren()) {
			drawObjects.add(obj);
			if (obj instanceof DtGroup) {
				drawObjects.addAll(getAvailableDtDrawObject((DtGroup) obj));
			}
			if (obj instanceof DtParMenu) {
				drawObjects.addAll(getAvailableDtDrawObject((DtParMenu) obj));
			}
		}
		return drawObjects;
	}

	/**
	 * Returns the menu's items as a new list; the items themselves are not searched further.
	 */
	private List<DtDrawObject> getAvailableDtDrawObject(DtParMenu menu) {
		return new ArrayList(menu.getItems());
	}

	/**
	 * Loads a single buffer for one draw object: a DtParMainBuffer maps to buffer 0 and anything
	 * else to buffer 1, while the flags choose type 0 (input) or 1 (output). The output check runs
	 * second, so with both flags set only the output descriptor is made; with neither set no
	 * descriptor is added. Unlike the other overload, the caller's list is stored as is, so
	 * additions, removals and edits act on it directly. Parameter choices come from the top group
	 * that DictionaryUtils finds for the object.
	 */
	public void openFile(DtDrawObject object, String level, boolean isMainInputBuffer, boolean isMainOutputBuffer, List<DtBufAttributeDef> bufAttributes) {
		listBufAttributes = new TreeMap<BufferDescriptor, List<DtBufAttributeDef>>();
		BufferDescriptor buffer = null;
		if (isMainInputBuffer) {
			if (object instanceof DtParMainBuffer) {
				buffer = new BufferDescriptor(0, 0);
			} else {
				buffer = new BufferDescriptor(1, 0);
			}
		}
		if (isMainOutputBuffer) {
			if (object instanceof DtParMainBuffer) {
				buffer = new BufferDescriptor(0, 1);
			} else {
				buffer = new BufferDescriptor(1, 1);
			}
		}
		if (buffer != null) {
			listBufAttributes.put(buffer, bufAttributes);
			cBufferSelector.addItem(buffer);
		}

		// Same column setup as the other openFile overload, but with a single top group as the
		// source of parameters.
		tGSLCode.setModel(tableModel);
		
		tGSLCode.getColumnModel().getColumn(0).setMaxWidth(170);
		tGSLCode.getColumnModel().getColumn(2).setMaxWidth(170);
		tGSLCode.getColumnModel().getColumn(2).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(0).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(1).setMinWidth(170);
		tGSLCode.getColumnModel().getColumn(3).setMinWidth(170);
		
		
		
		tGSLCode.setRowHeight(23);
		tGSLCode.getColumnModel().getColumn(0).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(1).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(2).setCellRenderer(new FormatCenter_TableCellRenderer());
		tGSLCode.getColumnModel().getColumn(3).setCellRenderer(new FormatCenter_TableCellRenderer());
		Collection<Object> names = NamesFactory.getNamesEntity(level).getNamesAndAliases();
		if (names != null) {
			TableCellEditor editor = createComboBoxCellEditor(
					names.toArray(new String[0]));
			tGSLCode.getColumnModel().getColumn(0).setCellEditor(editor);
		}

		JComboBox<DtBufAttributeDef.PresenceType> editor = new JComboBox<DtBufAttributeDef.PresenceType>(
				DtBufAttributeDef.PresenceType.values());
		tGSLCode.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editor));

		DtGroup topGroup = DictionaryUtils.getTopGroupOf(object);
		List<DtDrawObject> params = new ArrayList<DtDrawObject>();

		params.add(null);
		params.addAll(getAvailableDtDrawObject(topGroup));

		TableCellEditor cellEditor = createComboBoxCellEditor(params.toArray(new DtDrawObject[0]), new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return value != null ? new JLabel(((DtDrawObject) value).getName() + "(Id=" + ((DtDrawObject) value).getId() + ")") : new JLabel("EMPTY");
			}
		});

		tGSLCode.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		JTextField commentTf = new JTextField();
		AbstractDocument doc = (AbstractDocument) commentTf.getDocument();
		doc.setDocumentFilter(new TextLimiter(80));
		commentTf.setDocument(doc);
		tGSLCode.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(commentTf));

	}

	/**
	 * Returns every buffer's attributes in one list, input buffers before output buffers by the
	 * map order. If any attribute has a null or empty name, the method selects that buffer in the
	 * combo and that row in the table, then returns null, so none of the lists are returned.
	 * Example: a blank name at index 2 of the main output buffer selects that buffer, selects row
	 * 2 and returns null.
	 */
	public List<DtBufAttributeDef> saveFile() {
		List<DtBufAttributeDef> result = new ArrayList<DtBufAttributeDef>();
		for (BufferDescriptor buffer : listBufAttributes.keySet()) {
			for (DtBufAttributeDef att : listBufAttributes.get(buffer)) {
				if (att.getAttributeName() == null
						|| att.getAttributeName().equals("")) {
					// If this changes the selection, the combo's action listener refreshes the
					// table to that buffer's rows before the row index is set.
					cBufferSelector.setSelectedItem(buffer);
					tGSLCode.setRowSelectionInterval(listBufAttributes.get(
							cBufferSelector.getSelectedItem()).indexOf(att),
							listBufAttributes.get(cBufferSelector.getSelectedItem())
							.indexOf(att));
					return null;
				}
			}
			result.addAll(listBufAttributes.get(buffer));
		}
		return result;
	}

	/**
	 * Ends any open edit first, so the value being typed is stored before the list grows. It then
	 * appends a blank attribute (empty name, no parameter or description, OPTIONAL presence) that
	 * carries the selected buffer's number and type, tells the table about the new last row and
	 * selects it. The selection listener then scrolls that row into view. Example: with 3 rows,
	 * the new row is index 3. Its blank name must be filled in before saveFile will accept the
	 * lists.
	 */
	public void bAddParCoding_actionPerformed() {
		if (tGSLCode.isEditing()) {
			tGSLCode.getCellEditor().stopCellEditing();
		}

		BufferDescriptor buffer = (BufferDescriptor) cBufferSelector.getSelectedItem();
		DtBufAttributeDef def = new DtBufAttributeDef("", null, null, buffer.buffer, buffer.type, DtBufAttributeDef.PresenceType.OPTIONAL);
		listBufAttributes.get(cBufferSelector.getSelectedItem()).add(def);
		tableModel.fireTableRowsInserted(listBufAttributes.get(cBufferSelector.getSelectedItem()).size() - 1, listBufAttributes.get(cBufferSelector.getSelectedItem()).size() - 1);
		tGSLCode.setRowSelectionInterval(listBufAttributes.get(cBufferSelector.getSelectedItem()).size() - 1, listBufAttributes.get(cBufferSelector.getSelectedItem()).size() - 1);
	}

	/**
	 * Removes the selected row from the shown buffer's list after ending any edit, so the editor
	 * is closed before the rows shift. Example: deleting row 4 selects row 3; deleting row 0
	 * selects nothing here.
	 */
	public void bDeleteParCoding_actionPerformed() {
		if (tGSLCode.isEditing()) {
			tGSLCode.getCellEditor().stopCellEditing();
		}

		final int selRow = tGSLCode.getSelectedRow();
		if (tGSLCode.getSelectedRow() != -1) {
			listBufAttributes.get(cBufferSelector.getSelectedItem()).remove(selRow);
			tableModel.fireTableRowsDeleted(selRow, selRow);
			if (selRow > 0) {
				tGSLCode.setRowSelectionInterval(selRow - 1, selRow - 1);
			}
		}
	}

	class AddParCoding_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			bAddParCoding_actionPerformed();
		}
	}

	class SelectBuffer_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cSelectBuffer_actionPerformed();
		}
	}

	/**
	 * Ends any open edit, then tells the table that every row may have changed, since the model
	 * now reads from the newly selected buffer's list.
	 */
	public void cSelectBuffer_actionPerformed() {
		if (tGSLCode.isEditing()) {
			tGSLCode.getCellEditor().stopCellEditing();
		}
		tableModel.fireTableDataChanged();
	}

	class DeleteParCoding_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			bDeleteParCoding_actionPerformed();
		}
	}

	class GSLCodingTable_tableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			selectionModel_valueChanged();
		}
	}

	/**
	 * Keeps the selected row visible by scrolling to its first cell; runs on every selection
	 * change, including those made by add, delete and setValueAt.
	 */
	public void selectionModel_valueChanged() {
		if (tGSLCode.getSelectedRow() == -1) {
			return;
		}
		tGSLCode.scrollRectToVisible(tGSLCode.getCellRect(tGSLCode.getSelectedRow(), 0, true));
	}

	static class GSLCodingTable_tGSLCode_MouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			if (!((JTable) e.getSource()).isEnabled()) {
			}
		}
	}

	/**
	 * Key of the attribute map: buffer number 0 is the main buffer, and type 0 is input while any
	 * other type is output, as toString and the openFile overloads use them.
	 */
	static class BufferDescriptor implements Comparable<BufferDescriptor> {

		int buffer;
		int type;

		public BufferDescriptor(int buffer, int type) {
			this.buffer = buffer;
			this.type = type;
		}

		/**
		 * Example: (0, 0) gives the translated INPUT followed by the translated MAIN in brackets,
		 * and (2, 1) gives the translated OUTPUT followed by "#2".
		 */
		public String toString() {
			String bufName = "";
			if (type == 0) {
				bufName += Translator.translateJobEditor("INPUT") + " ";
			} else {
				bufName += Translator.translateJobEditor("OUTPUT") + " ";
			}

			if (buffer == 0) {
				bufName += "(" + Translator.translateJobEditor("MAIN") + ")";
			} else {
				bufName += "#" + buffer;
			}
			return bufName;
		}

		/**
		 * Orders by type first, then by buffer number, so every input buffer sorts before every
		 * output buffer. Example: (1, 0) against (0, 1) returns -1, since type 0 is less than 1.
		 * Equal pairs compare as 0, so the TreeMap treats two descriptors with the same values as
		 * one key.
		 */
		public int compareTo(BufferDescriptor arg0) {
			if (type > arg0.type) {
				return 1;
			} else if (type < arg0.type) {
				return -1;
			} else {
				return Integer.compare(buffer, arg0.buffer);
			}
		}
	}

	/**
	 * Every method looks up the list of the buffer selected in the combo, so the same model shows
	 * a different buffer once the combo changes and fireTableDataChanged is sent.
	 */
	class BufAttTableModel extends AbstractTableModel {

		public int getRowCount() {
			return listBufAttributes.get(cBufferSelector.getSelectedItem()).size();
		}

		public int getColumnCount() {
			return 4;
		}

		public Object getValueAt(int row, int col) {
			switch (col) {
				case 0:
					return listBufAttributes.get(cBufferSelector.getSelectedItem()).get(row).getAttributeName();
				case 1:
					DtDrawObject obj = listBufAttributes.get(cBufferSelector.getSelectedItem()).get(row).getParameter();
					return obj;
				case 2:
					return listBufAttributes.get(cBufferSelector.getSelectedItem()).get(row).getPresenceType();
				case 3:
					return listBufAttributes.get(cBufferSelector.getSelectedItem()).get(row).getDescription();
				default:
					return null;
			}
		}

		/**
		 * Column classes match the values getValueAt returns: name and comment as String,
		 * parameter as DtDrawObject, presence as PresenceType.
		 */
		public Class getColumnClass(int col) {
			switch (col) {
				case 0:
				case 3:
					return String.class;
				case 1:
					return DtDrawObject.class;
				case 2:
					return DtBufAttributeDef.PresenceType.class;
				default:
					return String.class;
			}
		}

		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return Translator.translateJobEditor("ATTRIBUTE_NAME");
				case 1:
					return Translator.translateJobEditor("PARAMETER");
				case 2:
					return Translator.translateJobEditor("PRESENCE");
				case 3:
					return Translator.translateJobEditor("COMMENT");
				default:
					return "";
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return true;
				case 1:
					return true;
				case 2:
					return true;
				case 3:
					return true;
				default:
					return false;
			}
		}

		/**
		 * Writes the edited value into the shown buffer's attribute at that row. For the parameter
		 * column, a String value rather than a DtDrawObject is stored as null, clearing the
		 * parameter.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					listBufAttributes.get(cBufferSelector.getSelectedItem()).get(rowIndex).setAttributeName((String) aValue);
					break;
				case 1:
					listBufAttributes.get(cBufferSelector.getSelectedItem()).get(rowIndex).setParameter(aValue instanceof String ? null : (DtDrawObject) aValue);
					break;
				case 2:
					listBufAttributes.get(cBufferSelector.getSelectedItem()).get(rowIndex).setPresenceType((DtBufAttributeDef.PresenceType) aValue);
					break;
				case 3:
					listBufAttributes.get(cBufferSelector.getSelectedItem()).get(rowIndex).setDescription((String) aValue);
					break;

				default:
					break;
			}

			// A full data change makes JTable clear its selection, so the edited row is selected
			// again afterwards.
			this.fireTableDataChanged();
			tGSLCode.setRowSelectionInterval(rowIndex, rowIndex);
		}
	}

	/**
	 * Combo UI whose popup is the ScrollComboPopup below.
	 */
	private static class ScrollComboUI extends BasicComboBoxUI {

		protected ComboPopup createPopup() {
			return new ScrollComboPopup(comboBox);
		}
	}

	private static class ScrollComboPopup extends BasicComboPopup {

		public ScrollComboPopup(JComboBox combo) {
			super(combo);
		}

		/**
		 * The popup list gets both scroll bars as needed, so entries wider than the combo can be
		 * scrolled sideways.
		 */
		protected JScrollPane createScroller() {
			return new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
	}

	/**
	 * Builds an autocompleting SwingX ComboBoxCellEditor over fixed strings, showing up to 50 rows
	 * before the list scrolls.
	 */
	private TableCellEditor createComboBoxCellEditor(String[] objects) {
		JComboBox<String> combo = new JComboBox<String>(objects) {
			// When no key binding handles a keystroke and that keystroke is starting a table edit,
			// the typed character is put into the combo's editor, so the key that opens the editor
			// becomes its first character.
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
				boolean retValue = super.processKeyBinding(ks, e, condition, pressed);
				if (!retValue && isStartingCellEdit() && editor != null) {
					editor.setItem(String.valueOf(ks.getKeyChar()));
				}
				return retValue;
			}

			// True only inside a JTable that holds focus and has not set JTable.autoStartsEdit to
			// FALSE.
			private boolean isStartingCellEdit() {
				JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
				return table != null
						&& table.isFocusOwner()
						&& !Boolean.FALSE.equals(table.getClientProperty("JTable.autoStartsEdit"));
			}

		};
		combo.setMaximumRowCount(50);
		combo.setUI(new ScrollComboUI());
		AutoCompleteDecorator.decorate(combo);
		return new ComboBoxCellEditor(combo);
	}

	/**
	 * Same kind of editor for draw objects, drawn by the given renderer.
	 */
	private TableCellEditor createComboBoxCellEditor(
			final DtDrawObject[] drawObjects,
			DefaultListCellRenderer defaultListCellRenderer) {
		JComboBox<DtDrawObject> combo = new JComboBox<DtDrawObject>(drawObjects) {
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
				boolean retValue = super.processKeyBinding(ks, e, condition, pressed);
				// The typed character selects the first non-null object whose name starts with it,
				// or clears the editor item when none matches; the null entry is skipped. Example:
				// typing "D" picks the first name beginning with "D".
				if (!retValue && isStartingCellEdit() && editor != null) {
					String value = String.valueOf(ks.getKeyChar());
					DtDrawObject found = null;
					for (DtDrawObject obj : drawObjects) {
						if (obj != null && obj.getName().startsWith(value)) {
							found = obj;
							break;
						}
					}
					editor.setItem(found);
					return retValue;
				}
				return retValue;
			}

			private boolean isStartingCellEdit() {
				JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
				return table != null
						&& table.isFocusOwner()
						&& !Boolean.FALSE.equals(table.getClientProperty("JTable.autoStartsEdit"));
			}
		};
		combo.setRenderer(defaultListCellRenderer);
		combo.setMaximumRowCount(50);
		combo.setUI(new ScrollComboUI());
		AutoCompleteDecorator.decorate(combo);
		return new ComboBoxCellEditor(combo);
	}
}
