/*
 * A properties dialog edits one menu parameter: its GSL codes, its name and help, and either a
 * list of menu items or a script name that supplies the items. openFile loads the menu into the
 * GSL panel, the help part and the table rows held by MenuItemsTableModel. The user then edits,
 * adds, deletes and drags rows. bOK_actionPerformed validates the input and writes the result back
 * through the module panel's state manager, between startMacroAction and finishMacroAction. The
 * above_ flag is shared by two key listeners and addAnItem, while listItemsSelectedFromProgram and
 * isScriptLoaded pass state between the radio listeners, script loading and OK.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.DtObjectCopy;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ModulePanel;
import ru.dorroria.xmod.state.ParametersEditState;

public class DMenuProperties extends PropertiesDialog {

    /**
     * Null until openFile sets it; getDtObject returns it, and addAnItem reads its isHelpXHTML
     * through getDtObject.
     */
    private DtParMenu parMenu;
    private DtModule module;
    private ModulePanel modulePanel;
    private FMain fmain;
    /**
     * Set by openFile in script mode and by eScriptName_Apply when the script yields usable rows;
     * OK refuses script mode while it is false.
     */
    private boolean isScriptLoaded = false;
    /**
     * When true, the next call to rbListItems_itemStateChanged only resets it and keeps each row's
     * item link; otherwise that call unlinks every row, so OK rebuilds all items.
     */
    private boolean listItemsSelectedFromProgram = false;
    private DescriptionPart dpHelp;
    private final GSLPanel pGSLPanel = new GSLPanel();
    private final JTextField eScriptName = new JTextField();
    private final JButton eScriptApply = new JButton("Apply");
    /**
     * getListMenuItems and other methods cast this table's model to MenuItemsTableModel, so the
     * model must not be replaced.
     */
    private final JTable tMenuItems = new JTable(new MenuItemsTableModel());
    private final JRadioButton rbListItems = new JRadioButton();
    private final JRadioButton rbCallScript = new JRadioButton();
    private final ButtonGroup bgRadio = new ButtonGroup();
    private final JButton bAddItem = new JButton();
    private final JButton bDeleteItem = new JButton();
    /**
     * True only between a Shift press and its release while the table or the Add button has focus;
     * addAnItem uses it to insert above the selection instead of below.
     */
    private boolean above_ = false;

    /**
     * Construct the dialog
     */
    public DMenuProperties(FMain fmain) {
        super(fmain, "Menu properties", false);
        // Any exception while building is printed, not thrown, so the constructor always returns a
        // dialog.
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.fmain = fmain;
            // The panel and its module are taken once here; OK writes to this panel whatever is
            // selected in the main window later.
            this.modulePanel = fmain.getSelectedModulePanel();
            this.module = modulePanel.getModule();
            this.dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() {

        JPanel pMain = (JPanel) this.getContentPane();

        pMain.setBorder(bor12Around);
        pMain.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        this.setSize(new Dimension(470, 700));

        JPanel pGSL = new JPanel();
        pGSL.setPreferredSize(new Dimension(300, 83));
        BorderLayout bLayGSL = new BorderLayout();
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        rbListItems.setText("List items:");
        rbCallScript.setText("Call script:");
        bgRadio.add(rbListItems);
        bgRadio.add(rbCallScript);
        rbListItems.addItemListener(new DMenuProperties_rbListItems_itemListener(this));

        rbCallScript.addItemListener(new DMenuProperties_rbCallScript_itemListener(this));

        // Set before the selection below so rbListItems_itemStateChanged, if reached from it,
        // treats it as a program choice and leaves the rows linked.
        listItemsSelectedFromProgram = true;
        rbListItems.setSelected(true);

        GridLayout gLayChoice = new GridLayout();
        gLayChoice.setColumns(1);
        gLayChoice.setRows(2);
        gLayChoice.setVgap(5);

        JPanel pChoice = new JPanel();
        pChoice.setLayout(gLayChoice);
        pChoice.add(rbCallScript);
        pChoice.add(rbListItems);

        FMain.setCommonHeight(eScriptName);
        eScriptApply.addActionListener(new DMenuProperties_eScriptName_ActionListener(this));


        JPanel pScriptName = new JPanel();

        pScriptName.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 25, 0);

        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 0.85;
        pScriptName.add(eScriptName, c);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.15;
        pScriptName.add(eScriptApply, c);

        JPanel pChoiceName = new JPanel();
        // Caps the height so the vertical BoxLayout gives extra space to the table and help parts,
        // not to this row.
        pChoiceName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 51));
        pChoiceName.setLayout(new BorderLayout());

        pChoiceName.add(pChoice, BorderLayout.WEST);
        pChoiceName.add(pScriptName, BorderLayout.CENTER);

        // The same Shift tracking is attached to the table further down, so Shift pressed with
        // focus on either component sets above_.
        KeyListener additemkeylistener = new AddItemKeyListener();
        bAddItem.setIcon(JobEditorResourceManager.ADD_ICON);
        bAddItem.addKeyListener(additemkeylistener);
        bAddItem.addActionListener(new DMenuProperties_bAddItem_actionAdapter(this));
        String addItemTooltip = "<html>Click to add an item below selection." +
                "<br> Press SHIFT + click to add an item above.</Html> ";
        bAddItem.setToolTipText(addItemTooltip);

        bDeleteItem.setIcon(JobEditorResourceManager.DELETE_ICON);
        bDeleteItem.setEnabled(false);
        bDeleteItem.addActionListener(new DMenuProperties_bDeleteItem_actionAdapter(this));


        GridLayout gLayItemsButtons = new GridLayout();
        gLayItemsButtons.setColumns(1);
        gLayItemsButtons.setRows(2);
        gLayItemsButtons.setVgap(5);

        JPanel pItemsButtons = new JPanel();
        pItemsButtons.setLayout(gLayItemsButtons);
        pItemsButtons.setPreferredSize(new Dimension(44, 66));
        pItemsButtons.add(bAddItem);
        pItemsButtons.add(bDeleteItem);

        KeyListener tablekeylistener = new TableKeyListener();
        TransferHandler tableTransfer = new TableTransferHandler();

        // Rows are moved by drag: TableTransferHandler exports the selected row's index and
        // INSERT_ROWS drops it between rows.
        tMenuItems.setDragEnabled(true);
        tMenuItems.setDropMode(DropMode.INSERT_ROWS);
        tMenuItems.setTransferHandler(tableTransfer);

        // Single selection is needed because drag, add and delete all work from getSelectedRow.
        tMenuItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tMenuItems.getTableHeader().setReorderingAllowed(false);

        tMenuItems.addKeyListener(tablekeylistener);
        tMenuItems.addMouseListener(new DMenuProperties_tMenuItems_MouseAdapter(this));


        tMenuItems.getSelectionModel().addListSelectionListener(new DMenuProperties_tableSelectionListener(this));

        tMenuItems.setDefaultRenderer(RoundBoolean.class, new RoundBooleanTableCellRenderer());
        // Commits a half-done cell edit when focus leaves the table, so clicks on other controls
        // see the edited value.
        tMenuItems.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        JScrollPane scPaneItems = new JScrollPane();
        scPaneItems.setMinimumSize(new Dimension(18, 100));
        scPaneItems.getViewport().add(tMenuItems);

        BorderLayout bLayItems = new BorderLayout();
        bLayItems.setHgap(5);

        JPanel pItems = new JPanel();
        pItems.setLayout(bLayItems);
        pItems.setPreferredSize(new Dimension(300, 250));

        pItems.add(pItemsButtons, BorderLayout.EAST);
        pItems.add(scPaneItems, BorderLayout.CENTER);


        dpHelp.setPreferredSize(new Dimension(100, 300));

        pInsight = new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        pInsight.add(pGSL);
        pInsight.add((Box.createVerticalStrut(12)));
        pInsight.add(pChoiceName);
        pInsight.add((Box.createVerticalStrut(5)));
        pInsight.add(pItems);
        pInsight.add((Box.createVerticalStrut(12)));
        pInsight.add(dpHelp);
        pInsight.add((Box.createVerticalStrut(12)));
        pInsight.add(pTips);

        pMain.add(pInsight);
        pMain.add((Box.createVerticalStrut(17)));
        pMain.add(pButtons);


    }

    /**
     * Returns the model's live list, so any add or remove through it changes the table's data
     * directly; callers fire the matching table events themselves.
     */
    List<MenuItemRow> getListMenuItems() {
        if ((tMenuItems != null)
                && tMenuItems.getModel() != null) {
            return ((MenuItemsTableModel) tMenuItems.getModel()).getListItems();
        }
        return null;
    }

    JTable getTMenuItems() {
        return tMenuItems;
    }

    public void openFile(DtObject param) {

        parMenu = (DtParMenu) param;
        // Call order matters: the radio selection first, then rows, column widths, the default
        // marker, the selection, and last the help and GSL parts.
        eScriptName.setText(parMenu.getScriptName());


        // The script button is set first; if the menu has no script and the list button is not yet
        // selected, the flag is raised so selecting it keeps the row links.
        rbCallScript.setSelected(parMenu.isSetScriptName());
        if (!parMenu.isSetScriptName() && !rbListItems.isSelected()) {
            listItemsSelectedFromProgram = true;
        }
        rbListItems.setSelected(!parMenu.isSetScriptName());


        // Each row holds the result of DtObjectCopy.copy for the menu's item, not the item object
        // itself; if a copy fails the error is printed and that item gets no row.
        int size = parMenu.getItems().size();
        for (int i = 0; i < size; ++i) {
            try {
                DtParMenuItem mi = (DtParMenuItem) DtObjectCopy.copy(parMenu.getItems().get(i));
                getListMenuItems().add(new MenuItemRow(mi, false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        setItemsTableSettings();

        // Script mode makes the first row's item the default, so it needs at least one row; with
        // none, get(0) throws.
        if (rbCallScript.isSelected()) {
            parMenu.setDefaultValue(getListMenuItems().get(0).item.getId());
            isScriptLoaded = true;
        }

        boolean isDefaultWasSet = false;
        // The first row whose item id equals the menu's default value is marked; the model's
        // setValueAt clears the marker on any other row.
        for (int j = 0; j < getListMenuItems().size(); ++j) {
            if (parMenu.getDefaultValue() != null
                    && parMenu.getDefaultValue().equals(getListMenuItems().get(j).item.getId())) {
                tMenuItems.setValueAt(new RoundBoolean(true), j, 0);
                isDefaultWasSet = true;
                break;
            }
        }

        // A menu without items gets one new row, as Add gives, so the table is not empty.
        if (getListMenuItems().isEmpty()) {
            getListMenuItems().add(new MenuItemRow(parMenu.isHelpXHTML()));
        }
        // With no matching id, row 0 becomes the default.
        if (!isDefaultWasSet) {
            tMenuItems.setValueAt(new RoundBoolean(true), 0, 0);
        }
        // Selecting row 0 also lets the selection listener set the Delete button's state.
        tMenuItems.setRowSelectionInterval(0, 0);


        dpHelp.getEHelpName().setText(parMenu.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parMenu.getHelp(MESettings.getLanguage()), parMenu.isHelpXHTML());

        dpHelp.openNameAndHelp();
        pGSLPanel.openFile(parMenu.getCodes());
        // Discarded after loading, so the name and help text set while opening are not offered as
        // edits to undo.
        dpHelp.getUndoManager().discardAllEdits();


    }


    public void bOK_actionPerformed() {
        // Pending cell edits are stopped first so the checks and writes below read the edited
        // values.
        if (pGSLPanel.getTGSLCode().isEditing()) {
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }
        if (tMenuItems.isEditing()) {
            tMenuItems.getCellEditor().stopCellEditing();
        }

        // Each check shows a tip and returns, leaving the dialog open; only the first failing
        // check is reported.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for Menu cannot contain empty lines");
            return;
        }

        if (!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for Menu must have symbol '#' in every line");
            return;
        }

        if (!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for Menu must have only one symbol '#' in every line");
            return;
        }

        // The script name is applied again here, so rows and isScriptLoaded match the current text
        // even when Apply was never pressed.
        if (rbCallScript.isSelected()) {
            if (eScriptName.getText().trim().length() == 0) {
                viewTipsText("Script name cannot be empty");
                return;
            }
            eScriptName_Apply();
            if (!isScriptLoaded) {
                viewTipsText("The script was not loaded");
                return;
            }
        }


        // Column 2 shows each row's code as text; for example a row showing A#B stops OK with the
        // tip below.
        for (int i = 0; i < tMenuItems.getRowCount(); ++i) {
            if (tMenuItems.getValueAt(i, 2).toString().contains("#")) {
                viewTipsText("GSL-coding for Menu Item mustn't have symbol '#'");
                return;
            }
        }

        // The dialog is disposed before the writes below; the fields stay usable, so the writes
        // still run.
        dispose();
        fmain.repaint();

        // The GSL codes are replaced wholesale by what the panel returns.
        parMenu.getCodes().clear();
        parMenu.getCodes().addAll(pGSLPanel.saveFile());

        dpHelp.saveNameAndHelp();
        parMenu.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parMenu.setHelp(MESettings.getLanguage(), dpHelp.getText(parMenu.isHelpXHTML()));

        ModulePanel mp = this.modulePanel;

        List<DtParMenu> selectedDrawObjects = new ArrayList<DtParMenu>();
        selectedDrawObjects.add(parMenu);
        List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(selectedDrawObjects);
        // Both states are built from the same module, canvas option and single-menu list and are
        // passed to every state-manager call and to finishMacroAction.
        ParametersEditState parametersEditState1 = new ParametersEditState(this.module, mp.getCanvas().getOption(), drawObjects);
        ParametersEditState parametersEditState2 = new ParametersEditState(this.module, mp.getCanvas().getOption(), drawObjects);

        // Every change below is grouped between startMacroAction and finishMacroAction.
        mp.getStateManager().startMacroAction();
        // List mode: a script name is dropped, items no row links to are deleted, new rows become
        // items, then order, names, codes, help and the default are synced.
        if (!rbCallScript.isSelected()) {
            if (parMenu.isSetScriptName()) {
                mp.getStateManager().setScriptName(null, parMenu, parametersEditState1, parametersEditState2);
            }
            int size = parMenu.getItems().size();
            DtParMenuItem mi;
            // The loop runs from the end, so if deleteMenuItem removes items from this list the
            // lower indexes still to be visited do not shift.
            for (int j = size - 1; j >= 0; --j) {
                mi = parMenu.getItems().get(j);
                // An item stays only if some row's item has its id; after the user switches to
                // list mode every row is unlinked, so every old item is deleted here.
                if (indexOfMiInList(mi) == -1) {
                    mp.getStateManager().deleteMenuItem(mi, parMenu, parametersEditState1, parametersEditState2);
                }
            }
            for (int j = 0; j < getListMenuItems().size(); ++j) {
                MenuItemRow mir = getListMenuItems().get(j);
                // A row with no item is new, or was unlinked. Its item is created here, put at the
                // row's index and linked back so getDefault and the loop below can use it.
                if (mir.item == null) {
                    mi = new DtParMenuItem();
                    mi.setParent(parMenu);
                    // The id comes from DictionaryUtils.getDefaultMIId, given the current items
                    // and the prefix of the menu id plus ".MI.", e.g. prefix M1.MI. for a menu
                    // with id M1.
                    mi.setId(DictionaryUtils.getDefaultMIId(parMenu.getItems(), parMenu.getId() + ".MI."));
                    mi.getCodes().addAll(mir.codes);
                    mi.setName(MESettings.getLanguage(), mir.name);
                    mi.setHelp(MESettings.getLanguage(), mir.help);
                    mp.getStateManager().addMenuItem(mi, j, parMenu, parametersEditState1, parametersEditState2);
                    mir.item = mi;
                }
            }

            // The items take the order of the rows, which a drag in the table may have changed.
            parMenu.getItems().sort(Comparator.comparingInt(this::indexOfMiInList));

            // Each item left in parMenu is paired with the row that holds its id (a row's item is
            // a copy, or the new item itself).
            for (DtParMenuItem item : parMenu.getItems()) {
                MenuItemRow mir = getListMenuItems().get(indexOfMiInList(item));
                // Codes are replaced only when they differ; name and help are always set for the
                // current language.
                if (!item.getCodes().equals(mir.codes)) {
                    item.getCodes().clear();
                    item.getCodes().addAll(mir.codes);
                }
                item.setName(MESettings.getLanguage(), mir.name);
                item.setHelp(MESettings.getLanguage(), mir.help);

            }

            // Every row is linked by now, so getDefault returns the id of the marked row; the
            // state manager is called only when that id differs from the menu's current default.
            String newDefault = ((MenuItemsTableModel) tMenuItems.getModel()).getDefault();
            if (parMenu.getDefaultValue() == null || !parMenu.getDefaultValue().equals(newDefault)) {
                mp.getStateManager().setDefaultMenuItem(parMenu, newDefault, parametersEditState1, parametersEditState2);
            }
        } else {
            // When the menu had no script its items are deleted before the name is set; when it
            // had one, its items are not deleted here.
            if (!parMenu.isSetScriptName()) {
                int size = parMenu.getItems().size();
                for (int j = size - 1; j >= 0; --j) {
                    mp.getStateManager().deleteMenuItem(parMenu.getItems().get(j), parMenu, parametersEditState1, parametersEditState2);
                }
            }
            String scriptName = eScriptName.getText();
            mp.getStateManager().setScriptName(scriptName, parMenu, parametersEditState1, parametersEditState2);
        }
        mp.getStateManager().finishMacroAction(parametersEditState1, parametersEditState2);
    }

    /**
     * Linear scan comparing ids, skipping rows with no item; returns -1 when no row holds the
     * item. The sort in OK calls this once per comparison.
     */
    int indexOfMiInList(DtParMenuItem mi) {
        List<MenuItemRow> list = getListMenuItems();
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).item != null
                    && list.get(i).item.getId().equals(mi.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void setItemsTableSettings() {
        // Column 0 holds the default marker, so it is kept narrow and capped at 25 pixels.
        tMenuItems.getColumnModel().getColumn(0).setPreferredWidth(20);
        tMenuItems.getColumnModel().getColumn(1).setPreferredWidth(82);
        tMenuItems.getColumnModel().getColumn(2).setPreferredWidth(70);

        tMenuItems.getColumnModel().getColumn(0).setMaxWidth(25);

    }

    private void addAnItem(boolean above) {
        if (tMenuItems.isEditing()) {
            tMenuItems.getCellEditor().stopCellEditing();
        }

        try {
            // With row 2 selected, Add puts the new row at 3 and Shift+Add at 2, pushing the old
            // row down. With no selection, Add inserts at 0, while Shift+Add tries index -1; that
            // throws, the error is printed and no row is added.
            int selRow = tMenuItems.getSelectedRow();
            if (!above) {
                ++selRow;
            }
            // The new row has no item, so OK creates its item; fireTableRowsInserted is needed
            // because the list is changed directly.
            getListMenuItems().add(selRow, new MenuItemRow(this.getDtObject().isHelpXHTML()));
            ((MenuItemsTableModel) tMenuItems.getModel()).fireTableRowsInserted(selRow, selRow);
            tMenuItems.setRowSelectionInterval(selRow, selRow);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void bAddItem_actionPerformed() {
        addAnItem(above_);
    }

    public void bDeleteItem_actionPerformed() {
        if (tMenuItems.isEditing()) {
            tMenuItems.getCellEditor().stopCellEditing();
        }

        // Delete is enabled only through setEnablePropertyForDeleteButton, which disables it on
        // the default row, so the default row always remains to select.
        int selRow = tMenuItems.getSelectedRow();
        if (selRow != -1) {
            getListMenuItems().remove(selRow);
            ((MenuItemsTableModel) tMenuItems.getModel()).fireTableRowsDeleted(selRow, selRow);
            // After deleting row 3 the selection moves to row 2; after deleting row 0 it moves to
            // the new row 0.
            if (selRow > 0) {
                tMenuItems.setRowSelectionInterval(selRow - 1, selRow - 1);
            } else {
                tMenuItems.setRowSelectionInterval(0, 0);
            }
            tMenuItems.requestFocus();

        }

    }

    /**
     * Used only for moving rows inside the table: the exported text is the selected row's index,
     * and the drop moves that row in the model list.
     */
    private class TableTransferHandler extends TransferHandler {

        @Override
        public boolean canImport(TransferSupport support) {
            // Only drag-and-drop is accepted, not clipboard paste, and only string data.
            if (!support.isDrop()) {
                return false;
            }
            return support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();
            int row = dropLocation.getRow();


            if (tMenuItems.isEditing()) {
                tMenuItems.getCellEditor().stopCellEditing();
            }

            String data;
            try {
                data = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }


            // rowToMove is -1 when no row was selected at drag start, and the drop is then
            // rejected.
            int rowToMove = Integer.parseInt(data);

            if (rowToMove != -1) {
                MenuItemRow itemRow = getListMenuItems().get(rowToMove);
                getListMenuItems().remove(rowToMove);
                // The drop row counts rows before the removal. Example: dragging row 1 to drop row
                // 4 removes row 1 first, so row 4 becomes 3 and the item lands between the old
                // rows 3 and 4.
                if (rowToMove < row) {
                    --row;
                }
                getListMenuItems().add(row, itemRow);
                ((MenuItemsTableModel) tMenuItems.getModel()).fireTableDataChanged();
                tMenuItems.setRowSelectionInterval(row, row);
            } else {
                return false;
            }

            return true;
        }

        @Override
        public int getSourceActions(JComponent c) {
            // Only MOVE is offered; exportDone is not overridden, so importData does the whole
            // move itself.
            return MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            int selRow = tMenuItems.getSelectedRow();
            return new StringSelection(String.valueOf(selRow));
        }
    }

    /**
     * Tracks Shift while the table has focus, so Shift held there before clicking Add inserts
     * above.
     */
    private class TableKeyListener extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                above_ = true;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                above_ = false;
            }

        }

    }

    /**
     * Same Shift tracking as TableKeyListener, for when the Add button has focus.
     */
    private class AddItemKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                above_ = true;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                above_ = false;
            }

        }

    }

    /**
     * Columns are 0 for the default marker, 1 for the name and 2 for the read-only code. Rows are
     * MenuItemRow objects kept in a list that getListItems exposes directly.
     */
    class MenuItemsTableModel extends AbstractTableModel {
        private final List<MenuItemRow> items;

        MenuItemsTableModel() {
            items = new ArrayList<MenuItemRow>();
        }


        /**
         * Raw list; callers cast it to List<MenuItemRow> without a check.
         */
        List getListItems() {
            return items;
        }


        /**
         * Returns the item id of the first marked row that has an item; a marked row with no item
         * is skipped, and null comes back when none qualifies.
         */
        String getDefault() {
            for (MenuItemRow mir : items) {
                if (mir.isDefault && mir.item != null) {
                    return mir.item.getId();
                }
            }
            return null;
        }

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return items.size();
        }


        public Class getColumnClass(int col) {
            switch (col) {
                case 0:
                    return RoundBoolean.class;
                case 1:
                case 2:
                    return String.class;
                default:
                    return String.class;
            }
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    // A new RoundBoolean is built on each call from the row's flag, so the
                    // renderer never changes the row.
                    return new RoundBoolean(items.get(row).isDefault);
                case 1:
                    return items.get(row).name;
                case 2:
                    // Shows the first code flagged default; otherwise an empty string when there
                    // are no codes, else the first code object itself.
                    for (DtGSLCode cd : items.get(row).codes) {
                        if (cd.isDefault()) {
                            return cd.toString();
                        }
                    }
                    if (items.get(row).codes.size() == 0) {
                        return "";
                    }
                    return items.get(row).codes.get(0);
            }
            return "ERROR";
        }


        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // For Default column
            if (columnIndex == 0 && ((RoundBoolean) aValue).value) {
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).isDefault && i != rowIndex) {
                        items.get(i).isDefault = false;
                    }
                }
                items.get(rowIndex).isDefault = true;
            }

            // For Name column
            if (columnIndex == 1) {
                items.get(rowIndex).name = aValue.toString();

            }
            // The whole table is refreshed and the edited row reselected, which also runs the
            // selection listener.
            fireTableDataChanged();
            tMenuItems.setRowSelectionInterval(rowIndex, rowIndex);
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return "";
                case 1:
                    return "Name";
                case 2:
                    return "Code";
            }
            return "";
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Codes are shown but not edited in the table.
            if (columnIndex == 2) return false;
            return true;
        }
    }

    public void setEnablePropertyForDeleteButton() {
        int selRow = tMenuItems.getSelectedRow();
        if (selRow == -1) {
            bDeleteItem.setEnabled(false);
            return;
        }
        // The default row cannot be deleted; any other selected row can.
        bDeleteItem.setEnabled(!getListMenuItems().get(selRow).isDefault);
    }

    public void rbListItems_itemStateChanged() {
        eScriptName.setEnabled(false);
        eScriptApply.setEnabled(false);
        tMenuItems.setEnabled(true);
        bAddItem.setEnabled(true);
        setEnablePropertyForDeleteButton();
        viewTipsText("");
        // A program selection only clears the flag. A user selection unlinks every row, so OK
        // deletes the menu's old items and rebuilds them from the rows.
        if (listItemsSelectedFromProgram) {
            listItemsSelectedFromProgram = false;
            return;
        }
        for (MenuItemRow mir : getListMenuItems()) {
            mir.item = null;
        }
    }

    public void rbCallScript_itemStateChanged() {
        eScriptName.setEnabled(true);
        eScriptApply.setEnabled(true);
        tMenuItems.setEnabled(false);
        bAddItem.setEnabled(false);
        bDeleteItem.setEnabled(false);
    }

    public void eScriptName_mouseClicked() {
        // Clicking the script name field switches to script mode, which fires the script button's
        // listener.
        if (!rbCallScript.isSelected()) {
            rbCallScript.setSelected(true);
        }
    }

    public void selectionModel_valueChanged() {
        // Delete stays off in script mode whatever row is selected.
        if (rbCallScript.isSelected()) {
            bDeleteItem.setEnabled(false);
            return;
        }
        setEnablePropertyForDeleteButton();
        int selR = tMenuItems.getSelectedRow();
        if (selR != -1) {
            // Scrolls the selected row into view, for example after a drop or an add near the
            // bottom.
            tMenuItems.scrollRectToVisible(tMenuItems.getCellRect(selR, 0, true));
        }
    }

    public void eScriptName_Apply() {
        if (rbCallScript.isSelected()) {
            if (eScriptName.getText().trim().length() != 0) {
                // A temporary menu is given the script name and its items replace all rows, taking
                // each item's name for the current language, its codes and its help; the rows keep
                // no link to these items.
                DtParMenu tempMenu = new DtParMenu();
                tempMenu.setScriptName(eScriptName.getText());
                getListMenuItems().clear();
                for (DtParMenuItem mi : tempMenu.getItems()) {
                    getListMenuItems().add(new MenuItemRow(mi.getName(MESettings.getLanguage()),
                            mi.getCodes(), mi.getHelp(), false));
                }
                // Row 0 is marked default, so the script must yield at least one item or get(0)
                // throws.
                getListMenuItems().get(0).isDefault = true;
                if (getListMenuItems().size() == 1) {
                    DtGSLCode gsl = getListMenuItems().get(0).codes.get(0);
                    // A single row whose first code has no col910, no col1213 and an empty value
                    // counts as a script that was not loaded.
                    if (gsl.getCol910() == null
                            && gsl.getCol1213() == null
                            && gsl.getValue().equals("")) {
                        isScriptLoaded = false;
                        viewTipsText("The script was not loaded");
                    } else {
                        viewTipsText("");
                        isScriptLoaded = true;
                    }
                } else {
                    viewTipsText("");
                    isScriptLoaded = true;
                }


                // Marks row 0 through the table, which refreshes the data and reselects row 0.
                tMenuItems.setValueAt(new RoundBoolean(true), 0, 0);
                tMenuItems.setRowSelectionInterval(0, 0);
                tMenuItems.repaint();

            } else {
                viewTipsText("Script name cannot be empty");
            }
        } else {
            viewTipsText("");
        }

    }


    /**
     * Returns the menu set by openFile, or null before it runs.
     */
    public DtObject getDtObject() {
        return parMenu;
    }

}
