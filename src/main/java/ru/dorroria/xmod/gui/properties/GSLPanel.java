/*
 * A Swing panel for editing a list of DtGSLCode rows in a four-column table, with add and delete
 * buttons beside it. The columns are a default radio mark, two short code columns headed "9-10"
 * and "12-13", and a parameter. openFile copies the given codes into a private list that the inner
 * table model reads and writes directly, so saveFile returns the edited copies rather than the
 * caller's objects. The Boolean check methods scan columns 1 to 3 of each row for '#' markers and
 * "\R" endings, and never look at column 0. Selection changes disable the delete button while the
 * default row is selected.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.FormatCenter_TableCellRenderer;

public class GSLPanel extends JPanel {
    public JTable getTGSLCode() {
        return tGSLCode;
    }

    private final JPanel pTable = new JPanel();
    /**
     * Null until openFile runs, so adding rows, deleting rows and the model all require openFile
     * first. The table row index equals the list index because no sorter is installed.
     */
    private List<DtGSLCode> listGSLCodes;
    private final GSLTableModel tableModel = new GSLTableModel();

    private final JTable tGSLCode = new JTable();
    private final JButton bAddParCoding = new JButton();
    private final JButton bDeleteParCoding = new JButton();

    public GSLPanel() {
        try {
            jbInit();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() {
        setLayout(new BorderLayout());
        add(pTable, BorderLayout.CENTER);
        JPanel pButtons = new JPanel();
        add(pButtons, BorderLayout.EAST);

        //Таблица с параметрами кодировок
        pTable.setLayout(new BorderLayout());
        JScrollPane scPaneTable = new JScrollPane();
        pTable.add(scPaneTable, BorderLayout.CENTER);
        scPaneTable.getViewport().add(tGSLCode);
        scPaneTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tGSLCode.getTableHeader().setReorderingAllowed(false);

        //Кнопки
        bAddParCoding.setIcon(JobEditorResourceManager.ADD_ICON);
        bDeleteParCoding.setIcon(JobEditorResourceManager.DELETE_ICON);
        bAddParCoding.addActionListener(new AddParCoding_actionAdapter());
        bDeleteParCoding.addActionListener(new DeleteParCoding_actionAdapter());
        GridLayout gLayButtons = new GridLayout();
        gLayButtons.setColumns(1);
        gLayButtons.setRows(2);
        gLayButtons.setVgap(5);
        pButtons.setLayout(gLayButtons);
        pButtons.setPreferredSize(new Dimension(44, 66));
        pButtons.add(bAddParCoding);
        pButtons.add(bDeleteParCoding);

        tGSLCode.addMouseListener(new GSLCodingTable_tGSLCode_MouseAdapter());
        tGSLCode.getSelectionModel().addListSelectionListener(new GSLCodingTable_tableSelectionListener());
        tGSLCode.setDefaultRenderer(RoundBoolean.class, new RoundBooleanTableCellRenderer());
        tGSLCode.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Makes JTable end an active cell edit when focus leaves the table, for example on a click
        // on a button, so typed text reaches setValueAt before saveFile is read.
        tGSLCode.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

   }

    public void openFile(List<DtGSLCode> code) {
        // Each entry is rebuilt as a new DtGSLCode with its default flag, so table edits change
        // only these copies until saveFile hands them back.
        listGSLCodes = new ArrayList<>();
        for(int i = 0; i < code.size(); i++) {
            DtGSLCode gsl = new DtGSLCode(code.get(i).getCol910(),code.get(i).getCol1213(),code.get(i).getValue());
            gsl.setDefault(code.get(i).isDefault());
            listGSLCodes.add(i, gsl);
        }
        // Setting the model recreates the table's columns, so the widths and centred renderers
        // below must be applied after this call.
        tGSLCode.setModel(tableModel);
        tGSLCode.getColumnModel().getColumn(0).setPreferredWidth(20);
        tGSLCode.getColumnModel().getColumn(1).setPreferredWidth(47);
        tGSLCode.getColumnModel().getColumn(2).setPreferredWidth(47);
        tGSLCode.getColumnModel().getColumn(3).setPreferredWidth(70);
        tGSLCode.getColumnModel().getColumn(0).setMaxWidth(25);
        tGSLCode.getColumnModel().getColumn(1).setMaxWidth(50);
        tGSLCode.getColumnModel().getColumn(2).setMaxWidth(50);
        // Requires at least one code, because JTable rejects a selection interval on row 0 of an
        // empty table.
        tGSLCode.setRowSelectionInterval(0,0);
        tGSLCode.getColumnModel().getColumn(1).setCellRenderer(new FormatCenter_TableCellRenderer());
        tGSLCode.getColumnModel().getColumn(2).setCellRenderer(new FormatCenter_TableCellRenderer());
    }

    public List<DtGSLCode> saveFile() {
        return listGSLCodes;
    }

    public void bAddParCoding_actionPerformed() {
        // Commits any cell still being edited into the list before the row count changes.
        if(tGSLCode.isEditing()) tGSLCode.getCellEditor().stopCellEditing();
        DtGSLCode code = new DtGSLCode();
        code.setDefault(Boolean.FALSE);
        listGSLCodes.add(code);
        // With 3 rows the new entry sits at index 3, so rows 3..3 are reported as inserted and
        // then selected.
        tableModel.fireTableRowsInserted(listGSLCodes.size()-1,listGSLCodes.size()-1);
        tGSLCode.setRowSelectionInterval(listGSLCodes.size() - 1, listGSLCodes.size() - 1);
    }

    public void bDeleteParCoding_actionPerformed() {
        if(tGSLCode.isEditing()) tGSLCode.getCellEditor().stopCellEditing();
        int selRow = tGSLCode.getSelectedRow();
        if (tGSLCode.getSelectedRow() == -1) return;
        else {
            listGSLCodes.remove(selRow);
            tableModel.fireTableRowsDeleted(selRow, selRow);
            // After deleting row 2, row 1 is selected. After deleting row 0, the new first row is
            // selected if any rows remain.
            if (selRow > 0) tGSLCode.setRowSelectionInterval(selRow - 1, selRow - 1);
            else if (!listGSLCodes.isEmpty()) tGSLCode.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Counts '#' per row across columns 1-3. A cell with one '#' adds 1 and a cell with two or
     * more adds 2. Returns FALSE as soon as a row totals more than 1. For example, "A#" in one
     * column and "#B" in another give 2, so the result is FALSE, and "A##" alone also gives 2. An
     * empty table gives TRUE.
     */
    public Boolean isNotMoreOne() {
        for(int i = 0; i<tGSLCode.getRowCount(); i ++) {
            int k = 0;
            for(int j = 1; j < tGSLCode.getColumnCount(); j ++) {
                if(tGSLCode.getValueAt(i,j)!=null){
                    String value = tGSLCode.getValueAt(i,j).toString();
                    if (value.indexOf('#')!=-1) {
                        k++;
                        if (value.indexOf('#') != value.lastIndexOf('#'))
                            k++;
                    }
                }
            }
            if (k > 1) return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * TRUE only if every row has a '#' in at least one of columns 1-3. A single row without one
     * gives FALSE, and an empty table gives TRUE.
     */
    public Boolean isContainLattice () {
        for(int i = 0; i<tGSLCode.getRowCount(); i ++) {
            int k = 0;
            for(int j = 1; j < tGSLCode.getColumnCount(); j ++) {
                if(tGSLCode.getValueAt(i,j)!=null && tGSLCode.getValueAt(i,j).toString().contains("#")) k++;
            }
            if (k == 0) return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The literal "\\R" is the two characters backslash and R. A cell fails only if it contains
     * them without ending in "#\R". For example, "x#\R" passes, "x\R" fails, and "\Rx#\R" passes
     * because only the ending is checked.
     */
    public Boolean isContainEndOfLine () {
        for(int i = 0; i<tGSLCode.getRowCount(); i ++) {
            for(int j = 1; j < tGSLCode.getColumnCount(); j ++) {
                if(tGSLCode.getValueAt(i,j) != null &&
                        tGSLCode.getValueAt(i,j).toString().contains("\\R") &&
                        !tGSLCode.getValueAt(i,j).toString().endsWith("#\\R")) return Boolean.FALSE;
            }

        }
        return Boolean.TRUE;
    }

    /**
     * TRUE only when no cell in columns 1-3 of any row contains '#'.
     */
    public Boolean latticeNotMustBePresent() {
        for(int i = 0; i<tGSLCode.getRowCount(); i ++) {
            int k = 0;
            for(int j = 1; j < tGSLCode.getColumnCount(); j ++) {
                if(tGSLCode.getValueAt(i,j) != null && tGSLCode.getValueAt(i,j).toString().contains("#")) k++;
            }
            if (k > 0) return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * k counts the null or empty cells among columns 1-3. With 4 columns, k = 3 means the whole
     * row is blank; the +1 accounts for column 0, which is skipped.
     */
    public Boolean isGSLContainEmptyLines() {
        for(int i = 0; i<tGSLCode.getRowCount(); i ++) {
            int k = 0;
            for(int j = 1; j < tGSLCode.getColumnCount(); j ++)
                if(tGSLCode.getValueAt(i,j) == null) k++;
                else if (tGSLCode.getValueAt(i,j).toString().length() == 0) k++;
            if (tGSLCode.getColumnCount()==k+1) return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public void selectionModel_valueChanged() {
        if(tGSLCode.getSelectedRow() == -1) return;
        // The default row cannot be deleted, so the delete button is enabled only for rows whose
        // entry is not the default.
        bDeleteParCoding.setEnabled(!listGSLCodes.get(tGSLCode.getSelectedRow()).isDefault());
        tGSLCode.scrollRectToVisible(tGSLCode.getCellRect(tGSLCode.getSelectedRow(),0,true));
    }

    /**
     * Works directly on listGSLCodes, so every edit made through the table changes the list that
     * saveFile returns.
     */
    class GSLTableModel extends AbstractTableModel {
        public int getRowCount() {
            return listGSLCodes.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int row, int col) {
            switch(col) {
                // A fresh RoundBoolean is built on each read, and getColumnClass reports that
                // class for column 0, so the radio renderer registered in jbInit draws this
                // column.
                case 0: return new RoundBoolean(listGSLCodes.get(row).isDefault());
                case 1: return listGSLCodes.get(row).getCol910();
                case 2: return listGSLCodes.get(row).getCol1213();
                case 3: return listGSLCodes.get(row).getValue();
                default: return "ERROR";
            }
        }

        public Class getColumnClass(int col) {
            if (0 == col) {
                return RoundBoolean.class;
            }
            return String.class;
        }

        public String getColumnName(int col) {
            switch(col) {
                case 0: return "";
                case 1: return "9-10";
                case 2: return "12-13";
                case 3: return "Parameter";
                default: return "";
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(columnIndex == 0) {
                // Setting true first clears every other default, so at most one row is the
                // default. A false value is ignored, so the default can be moved to another row
                // but not removed through column 0.
                if(((RoundBoolean)aValue).value) {
                    for (DtGSLCode listGSLCode : listGSLCodes)
                        if (listGSLCode.isDefault()) listGSLCode.setDefault(Boolean.FALSE);
                    listGSLCodes.get(rowIndex).setDefault(((RoundBoolean)aValue).value);
                }
            }
            switch (columnIndex) {
                case 1:
                    // Empty text is stored as null, so the check methods see a cleared cell the
                    // same way as one that was never filled.
                    if (String.valueOf(aValue).length() == 0) listGSLCodes.get(rowIndex).setCol910(null);
                    else listGSLCodes.get(rowIndex).setCol910((String) aValue);
                    break;
                case 2:
                    if (String.valueOf(aValue).length() == 0) listGSLCodes.get(rowIndex).setCol1213(null);
                    else listGSLCodes.get(rowIndex).setCol1213((String) aValue);
                    break;
                case 3:
                    if (String.valueOf(aValue).length() == 0) listGSLCodes.get(rowIndex).setValue(null);
                    else listGSLCodes.get(rowIndex).setValue((String) aValue);
                    break;
            }
            fireTableDataChanged();
            // A full data-changed event clears JTable's selection, so the edited row is selected
            // again here.
            tGSLCode.setRowSelectionInterval(rowIndex,rowIndex);
        }
    }

    class DeleteParCoding_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            bDeleteParCoding_actionPerformed();
        }
    }

    class AddParCoding_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            bAddParCoding_actionPerformed();
        }
    }

    class GSLCodingTable_tableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            selectionModel_valueChanged();
        }
    }

    class GSLCodingTable_tGSLCode_MouseAdapter extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            if (!((JTable)e.getSource()).isEnabled()) return;
            if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e)) {
                // A single left press on column 0 makes the selected row the default through the
                // model, which clears the flag on all other rows.
                if (tGSLCode.getSelectedColumn() == 0) {
                    tableModel.setValueAt(new RoundBoolean(true),tGSLCode.getSelectedRow(),0);
                }
            }
        }
    }
}
