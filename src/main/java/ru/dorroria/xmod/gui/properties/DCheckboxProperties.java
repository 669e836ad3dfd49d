/*
 * Dialog for editing a checkbox parameter: its GSL codes, a default checked state, and a name and
 * help text in the current language. openFile must run before OK, because it sets parCheckBox, the
 * object that bOK_actionPerformed writes back into. openFile fills the widgets from that object
 * and clears the description part's undo history. OK validates the GSL table, copies widget state
 * back into the same object, closes the dialog and repaints the main window. If validation fails
 * nothing is written and the dialog stays open, showing a tip.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DCheckboxProperties extends PropertiesDialog {

    /**
     * Set by openFile and changed in place on OK, so the caller sees the edits through its own
     * reference.
     */
    private DtParCheckBox parCheckBox;
    private DescriptionPart dpHelp;
    private final GSLPanel pGSLPanel = new GSLPanel();
    private final JCheckBox chBoxDefault = new JCheckBox();
    /**
     * Kept only to repaint the main window after saving.
     */
    private FMain fmain;

    public DCheckboxProperties(FMain fmain) {
        super(fmain, "Checkbox properties", false);
        try {
            this.fmain = fmain;
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // Created before jbInit because the layout sizes dpHelp and adds it to the panel.
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception exception) {
            // Errors are only printed, so a failure before or inside jbInit leaves the dialog
            // partly built.
            exception.printStackTrace();
        }
    }

    private void jbInit()
    {
        JPanel pMain = (JPanel)getContentPane();
        pMain.setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
        pMain.setBorder(CommonDialog.bor12Around);

        setSize(new Dimension(470,500));

        JPanel pGSL = new JPanel();
        pGSL.setPreferredSize(new Dimension(300,83));
        BorderLayout bLayGSL = new BorderLayout();
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        chBoxDefault.setHorizontalAlignment(SwingConstants.LEFT);
        chBoxDefault.setHorizontalTextPosition(SwingConstants.LEADING);
        chBoxDefault.setText("Default");
        chBoxDefault.setVerticalAlignment(SwingConstants.CENTER);

        JPanel pDefault = new JPanel();
        pDefault.setLayout(new BorderLayout());
        pDefault.add(chBoxDefault,BorderLayout.WEST);

        dpHelp.setPreferredSize(new Dimension(100,300));

        pInsight = new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));

        pInsight.add(pGSL);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pDefault);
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
        parCheckBox = (DtParCheckBox) param;
        // Checked when the stored default is null or non-empty: null and "1" give checked, ""
        // gives unchecked.
        chBoxDefault.setSelected(parCheckBox.getDefaultValue() == null || parCheckBox.getDefaultValue().length()!=0);
        dpHelp.getEHelpName().setText(parCheckBox.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parCheckBox.getHelp(MESettings.getLanguage()), parCheckBox.isHelpXHTML());
        dpHelp.openNameAndHelp();
        pGSLPanel.openFile(parCheckBox.getCodes());
        //discard all undo
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
    public void bOK_actionPerformed()
    {
        // Commits a table cell still being edited, so its typed text reaches saveFile and isn't
        // lost.
        if (pGSLPanel.getTGSLCode().isEditing())
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        // On failure the method returns before touching parCheckBox.
        if(!pGSLPanel.latticeNotMustBePresent())
        {
            viewTipsText("GSL-coding for CheckBox mustn't have symbol '#'");
            return;
        }
        // Stored as "1" or "", which openFile reads back as checked or unchecked.
        if (chBoxDefault.isSelected())
            parCheckBox.setDefaultValue("1");
        else
            parCheckBox.setDefaultValue("");
        // Clears and refills the existing code list instead of replacing it, so the object keeps
        // the same list instance.
        parCheckBox.getCodes().clear();
        parCheckBox.getCodes().addAll(pGSLPanel.saveFile());
        dpHelp.saveNameAndHelp();
        parCheckBox.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parCheckBox.setHelp(MESettings.getLanguage(), dpHelp.getText(parCheckBox.isHelpXHTML()));
        dispose();
        fmain.repaint();
    }

    @Override
    public DtObject getDtObject() {
        return parCheckBox;
    }

}
