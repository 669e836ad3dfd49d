/*
 * Edits the properties of a text parameter in a non-modal dialog. The constructor builds the
 * layout once. openFile then copies the parameter's max length, default value, GSL codes, and name
 * and help in the current language into the controls. bOK_actionPerformed validates the input,
 * writes it back and closes the dialog. Both methods work on the same parText field, so openFile
 * must be called before OK is pressed.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParText;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DTextProperties extends PropertiesDialog {
    /**
     * Parameter being edited; assigned only by openFile, then written by bOK_actionPerformed and
     * returned by getDtObject.
     */
    private DtParText parText;
    private DescriptionPart dpHelp;

    private final GSLPanel pGSLPanel = new GSLPanel();

    private final TextEditablePanel pDefault = new TextEditablePanel();

    private final JSpinner esMaxLength = new JSpinner();

    private FMain fmain;

    public DTextProperties(FMain fmain) {
        super(fmain, "Text properties", false);
        // Exceptions from setup are printed rather than propagated. dpHelp is created before
        // jbInit because jbInit sizes and places it.
        try {
            this.fmain = fmain;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() {
        JPanel pMain = (JPanel) this.getContentPane();
        pMain.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        pMain.setBorder(CommonDialog.bor12Around);

        this.setSize(new Dimension(470, 500));

        JPanel pGSL = new JPanel();
        pGSL.setPreferredSize(new Dimension(300, 83));
        BorderLayout bLayGSL = new BorderLayout();
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        // Value 1, minimum 1, no upper bound, step 1, so the spinner never holds a max length
        // below 1.
        esMaxLength.setModel(new SpinnerNumberModel(1, 1, null, 1));
        FMain.setCommonHeight(esMaxLength);

        BorderLayout bLayMaxLength = new BorderLayout();
        bLayMaxLength.setHgap(5);

        JPanel pMaxLength = new JPanel();
        pMaxLength.setLayout(bLayMaxLength);
        pMaxLength.add(new JLabel("Max length:"), BorderLayout.WEST);
        pMaxLength.add(esMaxLength, BorderLayout.CENTER);

        // A default GridLayout has one row, so the two components sit side by side in that single
        // row.
        GridLayout gLayMaxDef = new GridLayout();
        gLayMaxDef.setColumns(2);
        gLayMaxDef.setHgap(12);
        JPanel pMaxDef = new JPanel();
        pMaxDef.setLayout(gLayMaxDef);

        pMaxDef.add(pMaxLength);
        pMaxDef.add(pDefault);

        pMaxLength.setPreferredSize(new Dimension(232, 25));

        dpHelp.setPreferredSize(new Dimension(100, 300));

        this.pInsight = new JPanel();
        this.pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        this.pInsight.add(pGSL);
        this.pInsight.add(Box.createVerticalStrut(12));
        this.pInsight.add(pMaxDef);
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
        parText = (DtParText) param;
        esMaxLength.setValue(parText.getMaxLength());
        pDefault.setText(parText.getDefaultValue());
        dpHelp.getEHelpName().setText(parText.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parText.getHelp(MESettings.getLanguage()), parText.isHelpXHTML());
        dpHelp.openNameAndHelp();
        // Open GSL
        pGSLPanel.openFile(parText.getCodes());
        // Clears the undo history so undo cannot step back past the text just loaded.
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
    public void bOK_actionPerformed() {
        // Commits a cell still being edited in the GSL table so the checks below see its value.
        if (pGSLPanel.getTGSLCode().isEditing()) {
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }

        // Checks run in this order, and the first one that fails shows a tip and returns, leaving
        // parText unchanged and the dialog open.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for Text cannot contain empty lines");
            return;
        }

        if (!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for Text must have symbol '#' in every line");
            return;
        }

        if (!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for Text must have only one symbol '#' in every line");
            return;
        }

        if (!pGSLPanel.isContainEndOfLine()) {
            viewTipsText("At least one line contains the \\R special character. Usage : \"#\\R\"");
            return;
        }

        // For a max of 5, a default of "abcdef" (6 characters) is rejected, while a null default
        // skips the length check.
        int maxL = Integer.parseInt(esMaxLength.getValue().toString());
        if (pDefault.getText() != null && pDefault.getText().length() > maxL) {
            viewTipsText("Too long default value");
            return;
        }

        parText.setMaxLength(maxL);
        parText.setDefaultValue(pDefault.getText());

        // Saves GSL
        parText.getCodes().clear();
        // The existing code list is cleared and refilled in place, so it ends up holding exactly
        // what saveFile returns.
        parText.getCodes().addAll(pGSLPanel.saveFile());

        dpHelp.saveNameAndHelp();
        // Name and help are written under the same MESettings language that openFile read them
        // with.
        parText.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parText.setHelp(MESettings.getLanguage(), dpHelp.getText(parText.isHelpXHTML()));

        // Closes the dialog before repainting the main window so the window redraws after the
        // edit.
        dispose();
        fmain.repaint();
    }

    @Override
    public DtObject getDtObject() {
        return parText;
    }
}
