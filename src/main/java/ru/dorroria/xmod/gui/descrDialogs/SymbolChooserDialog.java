/*
 * Shows a dialog with a grid of special symbols read through SymbolsFromXMLFile and writes the
 * chosen one into the description's XHTMLPad. The symbol list is laid out row by row over a
 * SymbolsTableModel whose column count follows the table width, so a cell at (row, col) always
 * maps to list index row * columns + col. Selection changes refresh a name label and enable or
 * disable the Insert button. Enter, double click or the Insert button insert the symbol, and
 * Escape or Close dispose the dialog. A resize recomputes the columns and reselects the symbol
 * that was selected, and showing the dialog selects the first cell.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FormatCenter_TableCellRenderer;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;
import ru.sovfransgeo.utils.Translator;
import ru.sovfransgeo.xhtmlpad.XHTMLPad;

/**
 * Класс создания диалогового окна - выбора спецсимвола для вставки в описание
 * ЭО.
 *
 */
public class SymbolChooserDialog extends JDialog {

    /**
     * Side in pixels of each square cell; used for the row height, the fixed column width and the
     * count of columns that fit on a resize.
     */
    private static final int CELL_DIMENSION = 30;

    private final XHTMLPad textPane;
    private final JPanel pMain = new JPanel();
    private final JPanel pLabel = new JPanel();
    private final JPanel pButtons = new JPanel();
    private final BoxLayout boxLayLabel = new BoxLayout(pLabel, BoxLayout.X_AXIS);
    private final BoxLayout boxLayButtons = new BoxLayout(pButtons, BoxLayout.X_AXIS);
    private final JLabel lbName = new JLabel(" ");
    /**
     * Stays null when the symbols could not be loaded; the table then keeps its default empty
     * model, and the readers below check for null or catch the failure.
     */
    private List<Symbol> symbols;
    private final JTable tbSymbols = new JTable();
    private final JScrollPane scPaneSymbols = new JScrollPane();
    private final JButton bInsert = new JButton(new InsertAction());
    private final JButton bCancel = new JButton(new CloseAction());
    private final DescriptionPart descriptionPart;


    public SymbolChooserDialog(JFrame owner, boolean model, DescriptionPart descriptionPart) {
        super(owner, model);
        this.descriptionPart = descriptionPart;
        textPane = descriptionPart.getXHTMLTextPane();
        jbInit();
    }


    public SymbolChooserDialog(JDialog owner, boolean model, DescriptionPart descriptionPart) {
        super(owner, model);
        this.descriptionPart = descriptionPart;
        textPane = descriptionPart.getXHTMLTextPane();
        jbInit();
    }

    /**
     * Loads the symbols, installs the key bindings, builds the label, table and button panels and
     * sizes the dialog; each constructor calls it after the text pane and description part are
     * set.
     */
    private void jbInit() {
        try {
            // Read before load() because the loaded list is cached statically, so the "Symbols
            // were loaded" prompt appears only for the first dialog that reads the file.
            boolean wasLoaded = SymbolsFromXMLFile.isLoaded();
            SymbolsFromXMLFile smb = SymbolsFromXMLFile.load();
            symbols = smb.getArray();
            tbSymbols.setModel(new SymbolsTableModel());
            if (!wasLoaded)
                descriptionPart.getFmain().setHotPrompt("Symbols were loaded from " + smb.getFilePath() + ".", true);
        } catch (Exception ex) {
            // Also reached when load() returns null, since getArray() is then called on null;
            // symbols stays null and no model is installed.
            descriptionPart.getFmain().setHotPrompt("The file with symbols was not correctly read.", true);
        }
        // Add the content of the dialog.//
        // Add actions to the table.//
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getRootPane().getActionMap();
        // Root pane bindings in the focused window make Enter and Escape work wherever focus is
        // inside the dialog.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Insert");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Close");
        am.put("Insert", new InsertAction());
        am.put("Close", new CloseAction());
        // The table keeps its own action map and binds Enter and Escape to the same actions, so
        // "Insert" and "Close" work while the table has focus.
        tbSymbols.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Insert");
        tbSymbols.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Close");
        tbSymbols.getActionMap().put("Insert", am.get("Insert"));
        tbSymbols.getActionMap().put("Close", am.get("Close"));
        // Add the button panel.//
        bInsert.setPreferredSize(new Dimension(75, 25));
        bCancel.setPreferredSize(new Dimension(75, 25));
        pButtons.setPreferredSize(new Dimension(155, 37));
        pButtons.setLayout(boxLayButtons);
        pButtons.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        pButtons.add(Box.createHorizontalGlue());
        pButtons.add(bInsert);
        pButtons.add(Box.createHorizontalStrut(5));
        pButtons.add(bCancel);
        bInsert.setText("Insert");
        bCancel.setText(Translator.translateJobEditor("CLOSE"));
        // Add the label panel.//
        pLabel.setLayout(boxLayLabel);
        pLabel.add(Box.createHorizontalGlue());
        pLabel.add(lbName);
        // Set up the main panel.//
        tbSymbols.setTableHeader(null);
        tbSymbols.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With row selection off and column selection at its default, JTable reports no cell as
        // selected, so Symbol_TableCellRenderer draws the highlight itself from the selected row
        // and column.
        tbSymbols.setRowSelectionAllowed(false);
        Font font = new java.awt.Font(tbSymbols.getFont().getName(), java.awt.Font.BOLD, 22);
        tbSymbols.setFont(font);
        tbSymbols.setRowHeight(CELL_DIMENSION);
        // Pins the width, minimum and maximum of the columns that exist at this moment to one cell
        // side.
        for (int i = 0; i < tbSymbols.getColumnModel().getColumnCount(); i++) {
            TableColumn tc = tbSymbols.getColumnModel().getColumn(i);
            tc.setWidth(CELL_DIMENSION);
            tc.setMinWidth(CELL_DIMENSION);
            tc.setMaxWidth(CELL_DIMENSION);
        }
        // Registered for String.class because SymbolsTableModel reports that class for every
        // column.
        tbSymbols.setDefaultRenderer(String.class, new Symbol_TableCellRenderer());
        // Add listeners.//
        tbSymbols.getSelectionModel().addListSelectionListener(new RowSelectionChanged());
        tbSymbols.getColumnModel().addColumnModelListener(new ColumnSelectionChanged());
        tbSymbols.addMouseListener(new DblClickOnCell());
        tbSymbols.addComponentListener(new SizeChangeListener());
        addComponentListener(new DialogShownListener());
        // Attach the table to the scroll bar.//
        scPaneSymbols.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // No horizontal scrolling: SizeChangeListener reduces the column count to fit the width
        // instead.
        scPaneSymbols.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scPaneSymbols.getViewport().add(tbSymbols);
        pMain.setLayout(new BorderLayout(0, 5));
        pMain.setBorder(PropertiesDialog.bor12Around);
        pMain.add(pLabel, BorderLayout.NORTH);
        pMain.add(pButtons, BorderLayout.SOUTH);
        pMain.add(scPaneSymbols, BorderLayout.CENTER);
        // Set up the dialog.//
        setTitle("Insert a symbol to the description");
        setPreferredSize(new Dimension(360, 185));
        add(pMain);
    }

    /**
     * Puts the symbol of the selected cell into the help text at the caret. False when no cell with
     * a symbol is selected.
     */
    boolean insertSymbolFromTable() {
        int row = tbSymbols.getSelectedRow();
        int col = tbSymbols.getSelectedColumn();
        // Row-major index, e.g. 10 columns with row 2 and column 3 give 23; an empty cell after
        // the last symbol gives an index at or past the list size and returns false.
        int index = row * tbSymbols.getColumnCount() + col;
        if (symbols == null || row < 0 || col < 0 || index >= symbols.size()) {
            return false;
        }
        textPane.replaceSelection(String.valueOf(symbols.get(index).getCode()));
        return true;
    }

    /**
     * Shows the name of the symbol in the selected cell and enables Insert; with no selection the
     * index is negative, past the list end it is too large, and with no symbols loaded the list is
     * null, so the lookup throws and the label is blanked and Insert disabled.
     */
    void showSymbolName() {
        int col = tbSymbols.getSelectedColumn();
        int row = tbSymbols.getSelectedRow();
        try {
            lbName.setText(symbols.get(row * tbSymbols.getColumnCount() + col).getName());
            bInsert.setEnabled(true);
        } catch (Exception ex) {
            lbName.setText(" ");
            bInsert.setEnabled(false);
        }
    }

    /**
     * Maps a list index back to a cell with the current column count, e.g. index 23 with 10
     * columns is row 2, column 3; the loop does not stop at a match, so with duplicate codes the
     * last one ends up selected.
     */
    void selectCell(char c) {
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i).getCode() == c) {
                int row = i / tbSymbols.getColumnCount();
                int col = i % tbSymbols.getColumnCount();
                tbSymbols.setRowSelectionInterval(row, row);
                tbSymbols.setColumnSelectionInterval(col, col);
            }
        }
    }

    /**
     * Closes the dialog only when a symbol was inserted, so Enter with no symbol cell selected
     * leaves it open.
     */
    class InsertAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (insertSymbolFromTable()) {
                dispose();
            }
        }
    }

    class CloseAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    /**
     * Presents the symbol list as a grid; SizeChangeListener sets the column count and the row
     * count follows from it.
     */
    class SymbolsTableModel extends AbstractTableModel {

        /**
         * Column count used until the first resize.
         */
        int columnCount = 10;

        public void setColumnCount(int count) {
            // The structure event makes the table rebuild its columns and read the row count
            // again.
            columnCount = count;
            fireTableStructureChanged();
        }

        @Override
        public int getColumnCount() {
            // Never more columns than symbols, e.g. 4 symbols with 10 columns give 4 columns.
            return Math.min(symbols.size(), columnCount);
        }

        @Override
        public int getRowCount() {
            int colCount = getColumnCount();
            if (colCount == 0) {
                return 0;
            }
            int size = symbols.size();
            // Ceiling division: 25 symbols in 10 columns give 2 full rows plus one partial row, 3
            // rows in total.
            int rest = size % colCount;
            int entier = size / colCount;
            if (rest != 0) {
                entier += 1;
            }
            return entier;
        }

        @Override
        public Class getColumnClass(int col) {
            return String.class;
        }

        @Override
        public Object getValueAt(int row, int col) {
            int n = row * getColumnCount() + col;
            if (n < symbols.size()) {
                return symbols.get(n).getCode();
            } else {
                // Cells after the last symbol on the final row show an empty string, which
                // SizeChangeListener skips when it reselects.
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Centers each symbol and marks only the cell at the selected row and column, because the
     * table itself reports no selected cells in this setup.
     */
    static class Symbol_TableCellRenderer extends FormatCenter_TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            JLabel lb = (JLabel) super.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    hasFocus,
                    row, column);
            // Both indexes must match; a matching row or column alone does not highlight the cell.
            if ((table.getSelectedRow() == row) && (table.getSelectedColumn() == column)) {
                lb.setOpaque(true);
                lb.setBackground(table.getSelectionBackground());
                lb.setForeground(table.getSelectionForeground());
            } else {
                lb.setOpaque(false);
                lb.setBackground(Color.white);
                lb.setForeground(Color.black);
            }
            return lb;
        }
    }

    /**
     * Only a column selection change matters here; the other column model events are ignored.
     */
    class ColumnSelectionChanged implements TableColumnModelListener {

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
            showSymbolName();
        }

        @Override
        public void columnAdded(TableColumnModelEvent e) {
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
        }
    }

    class RowSelectionChanged implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            showSymbolName();
        }
    }

    class DblClickOnCell extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Inserts on a left double click but, unlike InsertAction, does not close the dialog.
            if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
                insertSymbolFromTable();
            }
        }
    }

    class SizeChangeListener extends ComponentAdapter {

        /**
         * Recomputes the column count from the table size and keeps the same symbol selected.
         */
        @Override
        public void componentResized(ComponentEvent e) {
            if (symbols == null) {
                return;
            }
            int row = tbSymbols.getSelectedRow();
            int col = tbSymbols.getSelectedColumn();
            String s = null;
            if ((row >= 0) && (col >= 0)) {
                // The selected symbol is kept as text because its row and column change with the
                // new column count.
                s = tbSymbols.getValueAt(row, col).toString();
            }
            int width = tbSymbols.getWidth();
            int height = tbSymbols.getHeight();
            // E.g. a 300 by 90 table gives 10 columns and 3 rows, 30 cells.
            int colCount = width / CELL_DIMENSION;
            int rowCount = height / CELL_DIMENSION;
            // If the cells cannot hold every symbol, the vertical scroll bar takes space, so its
            // width is removed first; with 45 symbols and a 15-pixel bar, 300 becomes 285 and the
            // count drops to 9 columns.
            if (rowCount * colCount < symbols.size()) {
                width -= scPaneSymbols.getVerticalScrollBar().getWidth();
                colCount = width / CELL_DIMENSION;
            }
            // At least one column, so a table narrower than one cell still lays out the symbols in
            // a single column.
            if (colCount == 0) {
                colCount += 1;
            }
            ((SymbolsTableModel) tbSymbols.getModel()).setColumnCount(colCount);
            // An empty string means the selected cell was past the last symbol, so nothing is
            // reselected.
            if ((s != null) && (s.length() > 0)) {
                selectCell(s.charAt(0));
            }
        }
    }

    /**
     * Selects the first cell when the dialog is shown, which fills the name label and enables
     * Insert; nothing is selected when no symbols are loaded or the list is empty.
     */
    class DialogShownListener extends ComponentAdapter {

        @Override
        public void componentShown(ComponentEvent e) {
            if (symbols != null) {
                if (symbols.size() != 0) {
                    tbSymbols.setColumnSelectionInterval(0, 0);
                    tbSymbols.setRowSelectionInterval(0, 0);
                }
            }
        }
    }
}
