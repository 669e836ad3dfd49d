/*
 * Lets the user pick a programming language and a parameter decoding method, then opens a
 * TemplateDialog for the module with a formatter matched to the language. The Create button maps
 * language index 0 to Fortran77Formatter, 1 to Fortran90Formatter and 2 to CFormatter, and shows a
 * not-supported message for C++. The language combo is a static field replaced each time a dialog
 * is built, and CompilationDialog reads it to pick file extensions, so the choice in the most
 * recently built dialog is the one used.
 */
package ru.dorroria.xmod.jam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.utils.Translator;

public class CreateCodeDialog extends CommonDialog {

    /**
     * A new, empty module, passed as is to every TemplateDialog opened from here.
     */
    public DtModule mod = new DtModule();
    private FMain fmain;
    /**
     * Static and set only by jbInit; it stays null until a dialog has been built through a
     * constructor that calls jbInit.
     */
    public static JComboBox<String> cbLanguage;

    /**
     * Sets only the title and modality: no components are built, fmain stays null and cbLanguage
     * is not set.
     */
    public CreateCodeDialog(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Constructs an instance.
     * @param owner owner
     */
    public CreateCodeDialog(FMain fmain, JDialog owner, boolean modal) {
        super(owner, Translator.translateJobEditor("MODULES_TEMPLATE"), modal);
        this.fmain = fmain;
        jbInit();
    }

    /**
     * Constructs an instance.
     */
    public CreateCodeDialog(FMain fmain, boolean modal) {
        super(fmain, Translator.translateJobEditor("MODULES_TEMPLATE"), modal);
        this.fmain = fmain;
        jbInit();
        // pack resizes the dialog to its preferred size, replacing the 450 by 470 set in jbInit;
        // the other constructor keeps that size.
        pack();
    }

    /**
     * Initializes GUI.
     */
    private void jbInit() {
        final JPanel pMain = (JPanel) getContentPane();
        pMain.setLayout(new BorderLayout());
        pMain.setBorder(bor12Around);
        setSize(new Dimension(450, 470));

        bCancel.setText(Translator.translateJobEditor("CLOSE"));
        // OK is relabelled as Create; its work is done in Submit_ActionListener, since
        // bOK_actionPerformed does nothing.
        bOK.setText(Translator.translateJobEditor("CREATE"));

        bOK.addActionListener(new Submit_ActionListener());

        final JPanel optionsPanel = new JPanel(new GridBagLayout());
        final JLabel lbLanguage = new JLabel(Translator.translateJobEditor("PROGRAMMING_LANGUAGE"));
        cbLanguage = new JComboBox<String>(new String[]{"Fortran 77", "Fortran 90", "C", "C++"});
        final JLabel lbParamDecode = new JLabel(Translator.translateJobEditor("PARAMETERS_DECODE_METHOD"));
        final JComboBox<String> cbParamDecode = new JComboBox<String>(new String[]{"AXCARD/CARPET", "Tango IDs"});
        optionsPanel.setBorder(BorderFactory.createEtchedBorder());
        optionsPanel.add(lbLanguage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 8, 8, 8), 0, 0));
        optionsPanel.add(cbLanguage, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 8, 8, 8), 0, 0));
        optionsPanel.add(lbParamDecode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 8, 8, 8), 0, 0));
        optionsPanel.add(cbParamDecode, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 8, 8, 8), 0, 0));

        // An empty padded panel fills the center between the options and the buttons.
        final JPanel aaa = new JPanel();
        aaa.setBorder(new EmptyBorder(8, 8, 8, 8));

        pMain.add(optionsPanel, BorderLayout.NORTH);
        pMain.add(aaa, BorderLayout.CENTER);
        pMain.add(pButtons, BorderLayout.SOUTH);
    }

    /**
     * {@inheritDoc}
     * Does nothing.
     */
    @Override
    public void bOK_actionPerformed() {
    }

    /**
     * {@inheritDoc}
     * Just setVisible(false)
     */
    @Override
    public void bCancel_actionPerformed(final ActionEvent e) {
        setVisible(false);
    }

    class Submit_ActionListener implements ActionListener {

        public void actionPerformed(final ActionEvent e) {
            Formatter formatter = null;

            if (cbLanguage.getSelectedIndex() == 0) {
                formatter = new Fortran77Formatter();
            } else if (cbLanguage.getSelectedIndex() == 1) {
                formatter = new Fortran90Formatter();
            } else if (cbLanguage.getSelectedIndex() == 2) {
                formatter = new CFormatter();
            }
            // formatter stays null for C++ or when nothing is selected, at index -1.
            if (formatter == null) {
                JOptionPane.showMessageDialog(null, Translator.translateJobEditor("THIS_PROGRAMMING_LANGUAGE_IS_NOT_SUPPORTED"));
            } else {
                final TemplateDialog sd = new TemplateDialog(fmain, CreateCodeDialog.this, true, mod, formatter);
                sd.showOnCenterOfScreen();
                // This dialog is hidden after the template dialog is shown, not disposed.
                CreateCodeDialog.this.setVisible(false);
            }
        }
    }
}
