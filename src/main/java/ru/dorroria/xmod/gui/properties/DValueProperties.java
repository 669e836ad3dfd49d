/*
 * Edits the properties of a numeric value parameter: GSL codes, min and max bounds, default, value
 * type, unit, and name and help in the current language. The constructor lays out the controls.
 * openFile copies the parameter into them and shows infinite bounds as empty fields.
 * bOK_actionPerformed validates the fields in a fixed order and writes them back, storing empty
 * bounds as infinity and a blank unit as null. Both methods share the parValue field, so openFile
 * must run before OK, and any failed check shows a tip and returns without changing the parameter.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.util.SymbolicValue;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DValueProperties extends PropertiesDialog {
    /**
     * Parameter being edited; set by openFile, read and written by bOK_actionPerformed, and
     * returned by getDtObject.
     */
    DtParValue parValue;
    private DescriptionPart dpHelp;

    private final JPanel pGSL = new JPanel();

    private final JPanel pMinMaxDefType = new JPanel();

    private final JPanel pMinValue = new JPanel();

    /**
     * Returns the same panel instance that jbInit places in the dialog, so changes made through it
     * show in the dialog.
     */
    public JPanel getPanelMinValuePanel() {
        return pMinValue;
    }

    public JPanel getPanelMaxValuePanel() {
        return pMaxValue;
    }

    public JPanel getPanelTypePanel() {
        return pType;
    }

    /**
     * Returns the 2x2 grid that holds the min, max, default and type panels.
     */
    public JPanel getPanelMinMaxDefTypePanel() {
        return pMinMaxDefType;
    }

    private final JPanel pMaxValue = new JPanel();

    private final JPanel pType = new JPanel();

    private final JPanel pUnit = new JPanel();

    private final TextEditablePanel pDefault = new TextEditablePanel();

    private final GSLPanel pGSLPanel = new GSLPanel();

    private final JTextField eValMax = new JTextField();

    private final JTextField eValMin = new JTextField();

    private final JComboBox<String> cBoxValType = new JComboBox<>();

    /**
     * Uses cBoxModelOfUnits as its model, so items added through this combo box go into that
     * model, as openFile does for an unknown unit.
     */
    private final JComboBox<String> cBoxUnit = new JComboBox<>(cBoxModelOfUnits);

    private FMain fmain;

    public DValueProperties(FMain fmain) {
        super(fmain, "Value properties", false);
        // Exceptions from setup are printed rather than propagated. dpHelp must exist before
        // jbInit, which sizes and places it.
        try {
            this.fmain = fmain;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected void jbInit() throws Exception {
        JPanel pMain = (JPanel) this.getContentPane();
        pMain.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        pMain.setBorder(CommonDialog.bor12Around);

        this.setSize(new Dimension(470, 570));

        /* Simple elements */
        this.pGSL.setPreferredSize(new Dimension(300, 83));

        BorderLayout bLayGSL = new BorderLayout();
        BorderLayout bLayMinValue = new BorderLayout();
        BorderLayout bLayMaxValue = new BorderLayout();
        BorderLayout bLayType = new BorderLayout();

        this.pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        this.pGSL.add(pGSLPanel, BorderLayout.CENTER);

        FMain.setCommonHeight(eValMin);
        bLayMinValue.setHgap(5);
        this.pMinValue.setLayout(bLayMinValue);
        this.pMinValue.add(new JLabel("Min value:"), BorderLayout.WEST);
        this.pMinValue.add(eValMin, BorderLayout.CENTER);

        bLayMaxValue.setHgap(5);
        FMain.setCommonHeight(eValMax);
        this.pMaxValue.setLayout(bLayMaxValue);
        this.pMaxValue.add(new JLabel("Max value:"), BorderLayout.WEST);
        this.pMaxValue.add(eValMax, BorderLayout.CENTER);

        // The type list holds every ValueType in enum order, with value() as the item text.
        // bOK_actionPerformed maps the chosen text back to the enum the same way.
        List<String> data = new ArrayList<>();
        for (DtParValue.ValueType c : DtParValue.ValueType.values())
            data.add(c.value());
        for (String datum : data) {
            this.cBoxValType.addItem(datum);
        }

        bLayType.setHgap(37);
        FMain.setCommonHeight(cBoxValType);
        this.pType.setLayout(bLayType);
        this.pType.add(new JLabel("Type:"), BorderLayout.WEST);
        this.pType.add(cBoxValType, BorderLayout.CENTER);

        // Two rows by two columns, filled row by row: min and max on top, default and type below.
        GridLayout gLayMinMaxDefType = new GridLayout();
        gLayMinMaxDefType.setColumns(2);
        gLayMinMaxDefType.setRows(2);
        gLayMinMaxDefType.setVgap(12);
        gLayMinMaxDefType.setHgap(12);
        this.pMinMaxDefType.setPreferredSize(new Dimension(148, 62));
        this.pMinMaxDefType.setLayout(gLayMinMaxDefType);
        this.pMinMaxDefType.add(pMinValue);
        this.pMinMaxDefType.add(pMaxValue);
        this.pMinMaxDefType.add(pDefault);
        this.pMinMaxDefType.add(pType);

        // Unit element

        this.cBoxUnit.setEditable(true);
        this.pUnit.setPreferredSize(new Dimension(60, 25));
        FMain.setCommonHeight(cBoxUnit);
        this.pUnit.setLayout(new BoxLayout(this.pUnit, BoxLayout.X_AXIS));
        this.pUnit.add(new JLabel("Unit:"));
        this.pUnit.add(Box.createHorizontalStrut(39));
        this.pUnit.add(cBoxUnit);

        // Description part
        dpHelp.setPreferredSize(new Dimension(100, 300));

        this.pInsight = new JPanel();
        this.pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        this.pInsight.add(pGSL);
        this.pInsight.add(Box.createVerticalStrut(12));
        this.pInsight.add(pMinMaxDefType);
        this.pInsight.add(Box.createVerticalStrut(12));
        this.pInsight.add(pUnit);
        this.pInsight.add(Box.createVerticalStrut(12));
        this.pInsight.add(dpHelp);
        this.pInsight.add(Box.createVerticalStrut(12));
        this.pInsight.add(pTips);

        pMain.add(pInsight);

        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);

    }

    @Override
    public void openFile(DtObject param) {
        parValue = (DtParValue) param;

        // Both Float's "Infinity" text and the DtParValue constant mean no upper bound, and both
        // show as an empty field. On save, an empty field is stored as the Float form.
        if (parValue.getMaxValue().equals(Float.toString(Float.POSITIVE_INFINITY)) || parValue.getMaxValue().equals(DtParValue.POSITIVE_INFINITY))
            eValMax.setText("");
        else eValMax.setText(parValue.getMaxValue());

        // The lower bound uses the same mapping: either negative-infinity marker shows as an empty
        // field.
        if (parValue.getMinValue().equals(Float.toString(Float.NEGATIVE_INFINITY)) ||
                parValue.getMinValue().equals(DtParValue.NEGATIVE_INFINITY)) eValMin.setText("");
        else eValMin.setText(parValue.getMinValue());

        // Selects by the type's toString text. If that text is not among the value() items, the
        // non-editable box keeps its current selection.
        cBoxValType.setSelectedItem(parValue.getType().toString());
        pDefault.setText(parValue.getDefaultValue());
        // A unit not yet in the model is added, then selected; a null unit selects the blank entry.
        int ind = cBoxModelOfUnits.getIndexOf(parValue.getUnit() == null ? "" : parValue.getUnit());
        if (ind != -1) cBoxUnit.setSelectedIndex(ind);
        else {
            cBoxUnit.addItem(parValue.getUnit());
            cBoxUnit.setSelectedItem(parValue.getUnit());
        }
        dpHelp.getEHelpName().setText(parValue.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parValue.getHelp(MESettings.getLanguage()), parValue.isHelpXHTML());
        dpHelp.openNameAndHelp();
        // Open GSL
        pGSLPanel.openFile(parValue.getCodes());
        // Clears the undo history so undo cannot step back past the text just loaded.
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
    public void bOK_actionPerformed() {
        // Commits a cell still being edited in the GSL table so the checks below see its value.
        if (pGSLPanel.getTGSLCode().isEditing()) {
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }

        // Checks run in this order, and the first failure shows a tip and returns with parValue
        // untouched.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for Value cannot contain empty lines");
            return;
        }

        if (!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for Value must have symbol '#' in every line");
            return;
        }

        if (!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for Value must have only one symbol '#' in every line");
            return;
        }

        // Bounds start unbounded. They stay infinite when a field is empty, when it holds the
        // DtParValue infinity constant, or when either field is symbolic, since symbolic bounds
        // are not compared at all.
        float min = Float.NEGATIVE_INFINITY, max = Float.POSITIVE_INFINITY;
        if (!SymbolicValue.isSymbolic(eValMin.getText()) && !SymbolicValue.isSymbolic(eValMax.getText())) {
            // For example, min "0" parses to 0.0 and passes, while min "abc" fails to parse and
            // stops with a tip.
            if (eValMin.getText().trim().length() != 0 && !eValMin.getText().equals(DtParValue.NEGATIVE_INFINITY)) {
                try {
                    min = Float.parseFloat(eValMin.getText());
                } catch (Exception ex) {
                    viewTipsText("Error in min value");
                    return;
                }
            }
            if (eValMax.getText().trim().length() != 0 && !eValMax.getText().equals(DtParValue.POSITIVE_INFINITY)) {
                try {
                    max = Float.parseFloat(eValMax.getText());
                } catch (Exception ex) {
                    viewTipsText("Error in max value");
                    return;
                }
            }
            // Equal bounds pass; only a max strictly below the min is rejected, for example min 5
            // and max 3.
            if (max < min) {
                viewTipsText("Min value must be less than Max value");
                return;
            }
        }

        // A null, blank or symbolic default skips the numeric check. With min 0 and max 10, "12"
        // is rejected and "10" accepted. When a bound is symbolic, the bounds here stay infinite,
        // so any number passes.
        if (pDefault.getText() != null && pDefault.getText().trim().length() != 0 && !SymbolicValue.isSymbolic(pDefault.getText())) {
            float def;
            try {
                def = Float.parseFloat(pDefault.getText());
            } catch (Exception ex) {
                viewTipsText("Error in default value");
                return;
            }
            if (def > max || def < min) {
                viewTipsText("Default must be between Min value and Max value");
                return;
            }
        }

        // An empty bound is stored as Float's infinity text, which openFile hides again. Non-empty
        // text is stored as typed, without trimming.
        parValue.setMinValue(eValMin.getText().trim().length() == 0 ? Float.toString(Float.NEGATIVE_INFINITY) : eValMin.getText());
        parValue.setMaxValue(eValMax.getText().trim().length() == 0 ? Float.toString(Float.POSITIVE_INFINITY) : eValMax.getText());
        parValue.setDefaultValue(pDefault.getText());
        // Compares the selected text with each ValueType's value(). If none matches, the stored
        // type is left unchanged.
        for (DtParValue.ValueType c : DtParValue.ValueType.values())
            if (cBoxValType.getSelectedItem().toString().equals(c.value())) {
                parValue.setType(c);
            }
        // The unit box is editable, so this can be typed text. Blank or whitespace-only text is
        // stored as null, which openFile maps back to the blank entry.
        if (cBoxUnit.getSelectedItem().toString().trim().length() != 0)
            parValue.setUnit(cBoxUnit.getSelectedItem().toString());
        else parValue.setUnit(null);

        // Saves GSL
        parValue.getCodes().clear();
        // The existing code list is cleared and refilled in place, so it ends up holding exactly
        // what saveFile returns.
        parValue.getCodes().addAll(pGSLPanel.saveFile());

        dpHelp.saveNameAndHelp();
        parValue.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parValue.setHelp(MESettings.getLanguage(), dpHelp.getText(parValue.isHelpXHTML()));

        // Closes the dialog before repainting the main window so the window redraws after the
        // edit.
        dispose();
        fmain.repaint();
    }

    @Override
    public DtObject getDtObject() {
        return parValue;
    }
}
