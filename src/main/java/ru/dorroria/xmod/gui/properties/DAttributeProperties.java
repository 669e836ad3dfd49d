/*
 * A dialog for editing one DtParAttribute: its type, default value, unit, GSL codes and localized
 * name and help text. The constructor builds the layout once, openFile copies the attribute's
 * values into the widgets, and bOK_actionPerformed validates the GSL table, writes the values
 * back, then closes the dialog. openFile must run before OK is pressed, since it sets the
 * attribute that is written to.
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

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DAttributeProperties extends PropertiesDialog {
    private DtParAttribute parAttribute;
    private DescriptionPart dpHelp;

    private final JPanel pGSL = new JPanel();
    private final JPanel pMinMaxDefType = new JPanel();
    private final JPanel pType = new JPanel();
    private final JPanel pUnit = new JPanel();
    private final TextEditablePanel pDefault = new TextEditablePanel();
    private final GSLPanel pGSLPanel = new GSLPanel();

    private final BoxLayout boxLayMain = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    private final BoxLayout boxLayUnit = new BoxLayout(pUnit, BoxLayout.X_AXIS);
    private final BorderLayout bLayGSL = new BorderLayout();
    private final BorderLayout bLayType = new BorderLayout();
    private final GridLayout gLayMinMaxDefType = new GridLayout();

    private final JLabel lValUnit = new JLabel();
    private final JLabel lValType = new JLabel();

    private final JComboBox<String> cBoxValType = new JComboBox<>();
    /**
     * Backed by cBoxModelOfUnits, so an item added in openFile is appended to that model as well.
     */
    private final JComboBox<String> cBoxUnit = new JComboBox<>(cBoxModelOfUnits);
    private FMain fmain;

    public DAttributeProperties(FMain fmain) {
        super(fmain, "Attribute properties", false);
        // Any exception while building the dialog is only printed, leaving a dialog that may be
        // only partly laid out.
        try {
            this.fmain = fmain;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // The description part must exist before jbInit, which sizes it and adds it to the
            // layout.
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() {
        JPanel pMain = (JPanel)getContentPane();
        pMain.setLayout(boxLayMain);
        pMain.setBorder(CommonDialog.bor12Around);

        setSize(new Dimension(470, 570));

        pGSL.setPreferredSize(new Dimension(300,83));
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        pDefault.setDocument(new AttributeDocument());
        lValType.setText("Type:");

        // Combo entries follow the enum's declaration order and show each type's value() string,
        // which bOK_actionPerformed maps back to the enum.
        List<String> data = new ArrayList<String>();
        for(DtParAttribute.AttributeType c : DtParAttribute.AttributeType.values())
            data.add(c.value());

        for(String datum : data)
            cBoxValType.addItem(datum);

        bLayType.setHgap(37);
        FMain.setCommonHeight(cBoxValType);
        pType.setLayout(bLayType);
        pType.add(lValType, BorderLayout.WEST);
        pType.add(cBoxValType, BorderLayout.CENTER);

        gLayMinMaxDefType.setColumns(2);
        gLayMinMaxDefType.setRows(2);
        gLayMinMaxDefType.setVgap(12);
        gLayMinMaxDefType.setHgap(12);
        pMinMaxDefType.setPreferredSize(new Dimension(148,62));
        pMinMaxDefType.setLayout(gLayMinMaxDefType);
        pMinMaxDefType.add(pDefault);
        pMinMaxDefType.add(pType);

        lValUnit.setText("Unit:");
        cBoxUnit.setEditable(true);
        pUnit.setPreferredSize(new Dimension(60,25));
        FMain.setCommonHeight(cBoxUnit);
        pUnit.setLayout(boxLayUnit);
        pUnit.add(lValUnit);
        pUnit.add(Box.createHorizontalStrut(39));
        pUnit.add(cBoxUnit);

        dpHelp.setPreferredSize(new Dimension(100, 300));

        pInsight = new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        pInsight.add(pGSL);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pMinMaxDefType);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pUnit);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(dpHelp);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pTips);

        pMain.add(pInsight);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
    }

    @Override
    public void openFile(DtObject param) {
        parAttribute = (DtParAttribute)param;

        cBoxValType.setSelectedItem(parAttribute.getType().toString());
        pDefault.setText(parAttribute.getDefaultValue());

        // An index of -1 means the unit is not yet in the shared model, so it is added and then
        // selected.
        int ind = cBoxModelOfUnits.getIndexOf(parAttribute.getUnit());
        if(ind != -1) cBoxUnit.setSelectedIndex(ind);
        else {
            cBoxUnit.addItem(parAttribute.getUnit());
            cBoxUnit.setSelectedItem(parAttribute.getUnit());
        }

        dpHelp.getEHelpName().setText(parAttribute.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parAttribute.getHelp(MESettings.getLanguage()), parAttribute.isHelpXHTML());
        dpHelp.openNameAndHelp();
        pGSLPanel.openFile(parAttribute.getCodes());
        // Undo history is cleared so that loading the help text cannot be undone by the user.
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
    public void bOK_actionPerformed() {
        // Stopping the active cell editor commits the text still being typed into the GSL table
        // before it is checked and saved.
        if(pGSLPanel.getTGSLCode().isEditing())
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();

        // The checks run in order and stop at the first failure, which shows a tip and leaves the
        // dialog open with the attribute unchanged.
        if(pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for Value cannot contain empty lines");
            return;
        }
        if(!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for Value must have symbol '#' in every line");
            return;
        }
        if(!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for Value must have only one symbol '#' in every line");
            return;
        }
        
        parAttribute.setDefaultValue(pDefault.getText());

        // Each enum value is compared with the selected string; if none matches, the attribute
        // keeps its previous type.
        for(DtParAttribute.AttributeType c : DtParAttribute.AttributeType.values())
            if(cBoxValType.getSelectedItem().toString().equals(c.value())) parAttribute.setType(c);

        Object unit = cBoxUnit.getSelectedItem();
        // A blank or whitespace-only unit is stored as null; for example "  " becomes null, while
        // " kg " is stored untrimmed.
        if(unit != null && unit.toString().trim().length() != 0)
            parAttribute.setUnit(unit.toString());
        else parAttribute.setUnit(null);

        // Clearing and refilling updates the attribute's existing code list in place rather than
        // replacing the list.
        parAttribute.getCodes().clear();
        parAttribute.getCodes().addAll(pGSLPanel.saveFile());

        // The description part saves its name and help state first, so the name and help read next
        // reflect the latest edits.
        dpHelp.saveNameAndHelp();
        parAttribute.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parAttribute.setHelp(MESettings.getLanguage(), dpHelp.getText(parAttribute.isHelpXHTML()));

        // After closing, the main window is repainted so it shows the updated attribute.
        dispose();
        fmain.repaint();
    }

    @Override
    public DtObject getDtObject() {
        return parAttribute;
    }
}
