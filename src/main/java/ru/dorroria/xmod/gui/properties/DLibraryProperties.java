/*
 * Properties dialog for a library parameter: openFile loads a DtParLibrary's default value,
 * library type, GSL code lines, name and help into the widgets. Picking a type in the combo box
 * rewrites the first GSL line to "L", the library code, then "#,". bOK_actionPerformed checks the
 * GSL lines and the type, and shows a tip and keeps the dialog open when a check fails. Only after
 * every check passes does it write the values back to the parameter and close.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.Library;
import ru.dorroria.xmod.gui.LibriSettings;
import ru.dorroria.xmod.gui.MESettings;

/**
 * Класс <code>DLibraryProperties</code> представляет собой диалоговое окно
 * для ввода свойств библиотечного параметра.
 */

public class DLibraryProperties extends PropertiesDialog {

    private FMain fmain;
    private DtParLibrary parLibrary;
    private DescriptionPart dpHelp;
    private final GSLPanel pGSLPanel = new GSLPanel();
    private final TextEditablePanel pDefault = new TextEditablePanel();
    /**
     * Two columns with a 12-pixel gap, putting the default value field beside the type selector.
     */
    private final GridLayout gLayDefType = new GridLayout();
    private final JComboBox<Library> cBoxType = new JComboBox<>();

    /**
     * dpHelp is created before jbInit because jbInit lays it out; any exception during setup is
     * printed and the constructor still returns normally.
     */
    public DLibraryProperties(FMain fmain) {
        super(fmain, "Library properties", false);
        try {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.fmain = fmain;
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() {
        // Главное окно
        JPanel pMain = (JPanel) this.getContentPane();
        pMain.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        pMain.setBorder(CommonDialog.bor12Around);
        setSize(new Dimension(470, 510));

        // Панель с GSL - кодингом
        JPanel pGSL = new JPanel();
        pGSL.setPreferredSize(new Dimension(300, 83));
        BorderLayout bLayGSL = new BorderLayout();
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        // Значение по умолчанию.
        pDefault.setDocument(new DigitalsOnlyDocument());

        // Тип библиотеки.
        FMain.setCommonHeight(cBoxType);
        // The combo box is filled from the LibriSettings array of libraries.
        cBoxType.setModel(new DefaultComboBoxModel<Library>(LibriSettings.getInstance().getArray()));
        cBoxType.addActionListener(arg0-> {
            // The selected Library is turned back into its code through LibriSettings, the same
            // lookup bOK_actionPerformed uses when saving.
            final String libCode = LibriSettings.getInstance().getLibraryCode(cBoxType.getSelectedItem());
            final List<DtGSLCode> codes = pGSLPanel.saveFile();
            // A null result from saveFile ends the handler with the GSL lines unchanged.
            if (codes == null) {
                return;
            }
            // Only the first GSL line is replaced: a library code of "12" makes it "L12#,", and
            // the other lines stay as they were.
            codes.get(0).setValue("L" + libCode + "#,");
            // The changed lines are reloaded into the panel so the new first line shows at once.
            pGSLPanel.openFile(codes);
            pGSLPanel.repaint();
        });
        // Панель - содержит подпись и выбор типа библиотеки.
        final BorderLayout bLayType = new BorderLayout();
        bLayType.setHgap(5);
        JPanel pType = new JPanel();
        pType.setLayout(bLayType);
        pType.add(new JLabel("Type:"), BorderLayout.WEST);
        pType.add(cBoxType, BorderLayout.CENTER);
        // Лэйаут
        gLayDefType.setColumns(2);
        gLayDefType.setHgap(12);
        // Панелька с Default и Type
        JPanel pDefType = new JPanel();
        pDefType.setLayout(gLayDefType);
        pDefType.add(pDefault);
        pDefType.add(pType);

        // Set preferred sizes
        dpHelp.setPreferredSize(new Dimension(100, 300));
        // Собираем содержимое с помощью BoxLayout
        pInsight = new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        pInsight.add(pGSL);
        pInsight.add(Box.createVerticalStrut(12));

        pInsight.add(pDefType);
        pInsight.add(Box.createVerticalStrut(12));

        pInsight.add(dpHelp);
        pInsight.add(Box.createVerticalStrut(12));

        pInsight.add(pTips);

        // Вся панель
        pMain.add(pInsight);
        pMain.add(Box.createVerticalStrut(17));

        pMain.add(pButtons);
    }

    public void openFile(DtObject obj) {
        parLibrary = (DtParLibrary) obj;

        pDefault.setText(parLibrary.getDefaultValue());
        // A parameter with no library code clears the selection, so OK will refuse it until a type
        // is chosen.
        if (parLibrary.getLIBRI() == null)
            cBoxType.setSelectedItem(null);
        else
            cBoxType.setSelectedItem(LibriSettings.getInstance().getLibrary(parLibrary.getLIBRI()));
        dpHelp.getEHelpName().setText(parLibrary.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parLibrary.getHelp(MESettings.getLanguage()), parLibrary.isHelpXHTML());
        dpHelp.openNameAndHelp();
        // The GSL lines are loaded after the combo selection because selecting a type can rewrite
        // the first line of whatever the panel already holds; loading afterwards leaves the
        // parameter's own lines showing.
        pGSLPanel.openFile(parLibrary.getCodes());
        dpHelp.getUndoManager().discardAllEdits();
    }

    /**
     * All checks run before anything is written, so a rejected OK leaves the parameter unchanged
     * and the dialog open with the tip shown.
     */
    public void bOK_actionPerformed() {
        // Завершаем операцию редактирования.
        if (pGSLPanel.getTGSLCode().isEditing()) {
            // Committing the cell being edited first makes the checks and saveFile see its text.
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }

        // The GSL checks run in this order (no empty lines, a '#' on every line, no more than one
        // '#' per line), and only the first failure is reported.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for Library cannot contain empty lines");
            return;
        }
        if (!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for Library must have symbol \'#\' in every line");
            return;
        }
        if (!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for Library must have only one symbol \'#\' in every line");
            return;
        }
        if (cBoxType.getSelectedItem() == null) {
            viewTipsText("Please, choose the library type");
            return;
        }

        // The default value and the library code are written first, then the GSL lines, name and
        // help.
        parLibrary.setDefaultValue(pDefault.getText());
        parLibrary.setLIBRI(LibriSettings.getInstance().getLibraryCode(cBoxType.getSelectedItem()));

        // The code list is cleared and refilled in place, so the parameter keeps the same list
        // object.
        parLibrary.getCodes().clear();
        parLibrary.getCodes().addAll(pGSLPanel.saveFile());
        dpHelp.saveNameAndHelp();
        parLibrary.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parLibrary.setHelp(MESettings.getLanguage(), dpHelp.getText(parLibrary.isHelpXHTML()));
        dispose();
        fmain.repaint();
    }

    /**
     * Returns the parameter last loaded by openFile, or null if none has been loaded.
     */
    public DtObject getDtObject() {
        return parLibrary;
    }
}
