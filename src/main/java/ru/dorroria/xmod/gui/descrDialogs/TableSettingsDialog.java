/*
 * Builds a form dialog from parallel arrays of field labels, widget types and initial values, used
 * for table settings such as rows, cols, border, cellspacing and cellpadding. open() picks the
 * constructor by the type of parent window and attaches the DescriptionPart afterwards, which is
 * used only when OK is pressed. Labels and their widgets are kept in order in panelContents and
 * linked through a table keyed by label, so getFieldValue can return a value by label text. OK
 * checks the numeric text fields by label, shows a tip and stays open on bad input, and otherwise
 * marks the main window modified and closes.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.dorroria.xmod.gui.CommonDialogWithTips;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;

/**
 * Class for creating a dialog window with table settings.
 *
 */
public class TableSettingsDialog
extends CommonDialogWithTips {

    public static final String ROWS = "rows";
    public static final String COLS = "cols";
    public static final String BORDER = "border";
    public static final String CELL_SPACING = "cellspacing";
    public static final String CELL_PADDING = "cellpadding";

    /**
     * Alternating label and widget pairs in field order; bOK_actionPerformed relies on each widget
     * directly following its label.
     */
    private Component[] panelContents;
    /**
     * Maps each JLabel instance to its widget; it is a raw type, so values are read back with
     * instanceof checks.
     */
    private Hashtable htInputFields;
    private final JPanel pFields = new JPanel();
    private final BoxLayout boxLayMain = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    private DescriptionPart adaptee;


    public static TableSettingsDialog open(
            Window parent, String[] fields,
            String[] types, String[] values,
            String title,
            boolean bModal, DescriptionPart adaptee) {

        TableSettingsDialog tsd;

        // Any other parent, including null, is rejected with an exception.
        if (parent instanceof Frame)
            tsd = new TableSettingsDialog((Frame) parent, fields, types, values, title, bModal);
        else if (parent instanceof Dialog)
            tsd = new TableSettingsDialog((Dialog) parent, fields, types, values, title, bModal);
        else
            throw new IllegalArgumentException("parent must be a Frame or a Dialog");

        // Set after the constructor returns, so adaptee is still null during init and pack.
        tsd.adaptee = adaptee;
        return tsd;
    }

    private TableSettingsDialog(Dialog parentDialog,
                        String[] fields,
                        String[] types,
                        String[] values,
                        String title,
                        boolean bModal) {
        super(parentDialog, title, bModal);
        init(fields, types, values);
        pack();
    }


    private TableSettingsDialog(Frame parent,
                                String[] fields,
                                String[] types,
                                String[] values,
                                String title,
                                boolean bModal) {
        super(parent, title, bModal);
        init(fields, types, values);
        pack();
    }

    /**
     * types and values must be at least as long as fields, because the loop reads all three with
     * the same index.
     */
    private void init(String[] fields, String[] types, String[] values) {
        htInputFields = new Hashtable();
        //==create data input fields==
        panelContents = new Component[fields.length*2];
        int objectCount = 0;
        for(int iter = 0; iter < fields.length; iter++) {
            JLabel fieldName = new JLabel(fields[iter]);
            Component fieldComponent;
            String fieldType = types[iter];
            switch (fieldType) {
                case "text":
                    fieldComponent = new JTextField(3);
                    if ((values[iter] != null) && (values[iter].length() > 0)) {
                        ((JTextField)fieldComponent).setText(values[iter]);
                    }
                    break;
                case "bool":
                    fieldComponent = new JCheckBox();
                    // Only the exact string true checks the box; null leaves it unchecked.
                    if (values[iter] != null) {
                        ((JCheckBox) fieldComponent).setSelected(values[iter].equals("true"));
                    }
                    break;
                case "combo":
                    fieldComponent = new JComboBox();
                    if (values[iter] != null) {
                        // Comma-separated items, where a token starting with = names the selection
                        // and is not added; e.g. "solid,dashed,=dashed" gives the items solid and
                        // dashed with dashed selected.
                        StringTokenizer stParse = new StringTokenizer(values[iter], ",", false);
                        // Without an = token the empty string is passed to setSelectedItem, which
                        // on a non-editable combo box keeps the current selection, the first item
                        // added.
                        String currentValue = "";
                        while (stParse.hasMoreTokens()) {
                            String temp = stParse.nextToken();
                            if (temp.startsWith("=")) {
                                currentValue = temp.substring(1);
                            } else {
                                ((JComboBox) fieldComponent).addItem(temp);
                            }
                        }
                        ((JComboBox) fieldComponent).setSelectedItem(currentValue);
                    }
                    break;
                // Unknown types fall back to an empty text field.
                default:
                    fieldComponent = new JTextField(3);
                    break;
            }
            htInputFields.put(fieldName, fieldComponent);
            panelContents[objectCount] = fieldName;
            panelContents[objectCount+1] = fieldComponent;
            objectCount += 2;
        }

        // One grid row per field, with the label on the left and its widget on the right.
        pFields.setLayout(new GridLayout(panelContents.length/2, 2));
        for(Component panelContent : panelContents) {
            pFields.add(panelContent);
        }
        //==add content to the dialog==
        JPanel pMain = (JPanel)getContentPane();
        pMain.setLayout(boxLayMain);
        pMain.setBorder(bor12Around);
        pMain.add(pFields);
        pMain.add(Box.createVerticalStrut(12));
        pMain.add(pTips);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
    }

    /**
     * Returns the value of the first field whose label text equals fieldName, or null when no
     * label matches.
     */
    public String getFieldValue(String fieldName) {
        for (Component panelContent : panelContents) {
            if (panelContent instanceof JLabel) {
                JLabel lb = (JLabel) panelContent;
                if (lb.getText().equals(fieldName)) {
                    return getFieldValue(lb);
                }
            }
        }
        return null;
    }

    /**
     * Text fields give their raw text, check boxes true or false, combo boxes their selected item,
     * which is null when nothing is selected, and any other widget null.
     */
    private String getFieldValue(JLabel lb) {
        String value;
        Object dataField = htInputFields.get(lb);
        if (dataField instanceof JTextField) {
            value = ((JTextField)dataField).getText();
            return value;
        } else if (dataField instanceof JCheckBox) {
            if (((JCheckBox) dataField).isSelected()) {
                return "true";
            } else {
                return "false";
            }
        } else if (dataField instanceof JComboBox) {
            return (String) ((JComboBox) dataField).getSelectedItem();
        } else {
            return null;
        }
    }

    @Override
    public void bOK_actionPerformed() {
        // Check input values before exiting the dialog.//
        for (int i = 0; i < panelContents.length; i++) {
            // Only text fields that follow their label are checked, so check boxes and combo boxes
            // pass without checks; the label texts tested below equal the ROWS, COLS, BORDER,
            // CELL_SPACING and CELL_PADDING constants.
            if ((panelContents[i] instanceof JTextField) && (i != 0)
                        && (panelContents[i-1] instanceof JLabel)) {
                String text = ((JLabel) panelContents[i - 1]).getText();
                String value = ((JTextField) panelContents[i]).getText();
                // rows and cols must parse as integers of at least 1: 0 gives the "must be
                // positive" tip and an empty or non-numeric value the "incorrect" tip, and each
                // failure returns with the dialog still open.
                if (text.equals("rows") || (text.equals("cols"))) {
                    try {
                        int v = Integer.parseInt(value);
                        if (v < 1) {
                            viewTipsText(text + " value must be positive");
                            return;
                        }
                    } catch (Exception ex) {
                        viewTipsText(text + " value is incorrect");
                        return;
                    }
                }
                // Zero is allowed here, but an empty field is not, since parsing an empty string
                // throws.
                if (text.equals("border") || (text.equals("cellspacing"))
                        || (text.equals("cellpadding"))) {
                    try {
                        int v = Integer.parseInt(value);
                        if (v < 0) {
                            viewTipsText(text + " value cannot be negative");
                            return;
                        }
                    } catch (Exception ex) {
                        viewTipsText(text + " value is incorrect");
                        return;
                    }
                }
                // height may be left empty; only a value that was typed in is checked.
                if (text.equals("height") && (value.length() != 0)) {
                    try {
                        int v = Integer.parseInt(value);
                        if (v < 0) {
                            viewTipsText(text + " value cannot be negative");
                            return;
                        }
                    } catch (Exception ex) {
                        viewTipsText(text + " value is incorrect");
                        return;
                    }
                }
            }
        }
        // Marks the document modified only when the description's window is the main frame.
        if (adaptee.getParentWindow() instanceof FMain) {
            adaptee.getFmain().setModifiedStatus(true);
        }
        dispose();
    }
}
