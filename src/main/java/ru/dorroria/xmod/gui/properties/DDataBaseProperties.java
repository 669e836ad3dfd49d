/*
 * Dialog for editing a database parameter: its GSL codes, a data store type, a business type, an
 * optional link to another database parameter in the same top group, and a name and help text in
 * the current language. openFile fills the widgets and builds the identifiers list, whose indices
 * line up one to one with the entries of cBoxIdentifiers. bOK_actionPerformed relies on that
 * alignment to map the selected index back to an object. OK first runs three GSL checks, then
 * writes every field into the same object, closes the dialog and repaints the owner.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.sovfransgeo.core.business.common.BusinessTypes;

public class DDataBaseProperties extends PropertiesDialog
{
  private DescriptionPart dpHelp;
  private final GSLPanel pGSLPanel = new GSLPanel();
  /**
   * Entries match the identifiers list by index, with "None" at index 0 standing for null.
   */
  private final JComboBox<String> cBoxIdentifiers = new JComboBox<>();
  /**
   * Filled from BusinessTypes.getTypeLabels in array order, so a selected index maps back to its
   * label through the same array.
   */
  private final JComboBox<String> cBoxBusinessTypes = new JComboBox<>();
  private final JLabel lGctProjectRes = new JLabel();
  /**
   * Lists the value() strings of the DataBaseIdentifiers constants; on OK the selection is matched
   * back to a constant by string.
   */
  private final JComboBox<String> eGctProjectRes = new JComboBox<>();

  /**
   * Link candidates: the DtParDataBase objects under the same top group except the edited one,
   * with null in front.
   */
  private List<DtParDataBase> identifiers;
  private DtParDataBase parFile;

  public DDataBaseProperties(Frame owner)
  {
    super(owner, "DataBase object properties", false);
    try {
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The owner is cast to FMain; any other Frame throws ClassCastException, which the catch
      // only prints, leaving the dialog without its layout.
      dpHelp = DescriptionPart.createDescriptionPart((FMain)owner, this, this);
      jbInit();
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  private void jbInit()
  {
    JPanel pMain = (JPanel)getContentPane();
    pMain.setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    pMain.setBorder(CommonDialog.bor12Around);

    setSize(new Dimension(470,620));

    JPanel pGSL = new JPanel();
    pGSL.setPreferredSize(new Dimension(300,83));
    BorderLayout bLayGSL = new BorderLayout();
    pGSL.setLayout(bLayGSL);
    bLayGSL.setHgap(5);
    pGSL.add(pGSLPanel, BorderLayout.CENTER);

    lGctProjectRes.setText("Gct_project_resource:");
    List<String> data = new ArrayList<>();
    // Collects each constant's value() string in declaration order, and these become the combo box
    // items.
    for (DtParDataBase.DataBaseIdentifiers c : DtParDataBase.DataBaseIdentifiers.values()) {
        data.add(c.value());
    }
    for (String datum : data) {
        eGctProjectRes.addItem(datum);
    }

    for (String businessLabel : BusinessTypes.getTypeLabels()) {
        cBoxBusinessTypes.addItem(businessLabel);
    }

    FMain.setCommonHeight(eGctProjectRes);

    JPanel pProjRes = new JPanel();
    BoxLayout boxLayProjRes = new BoxLayout(pProjRes,BoxLayout.X_AXIS);
    // Caps the row at 25 pixels high so the vertical BoxLayout doesn't stretch it.
    pProjRes.setMaximumSize(new Dimension(Integer.MAX_VALUE,25));
    pProjRes.setLayout(boxLayProjRes);
    pProjRes.add(lGctProjectRes,BorderLayout.WEST);
    pProjRes.add(Box.createHorizontalStrut(5));
    pProjRes.add(eGctProjectRes,BorderLayout.CENTER);

    // Linked identifier

    JLabel lLinkedDtParDataBase = new JLabel();
    lLinkedDtParDataBase.setText("Linked identifier:");
    FMain.setCommonHeight(cBoxIdentifiers);
    BorderLayout bLayIdentifiers = new BorderLayout();
    bLayIdentifiers.setHgap(12);
    JPanel pIdentifiers = new JPanel();
    pIdentifiers.setLayout(bLayIdentifiers);
    pIdentifiers.add(lLinkedDtParDataBase, BorderLayout.WEST);
    pIdentifiers.add(cBoxIdentifiers, BorderLayout.CENTER);

    // Business type

    JLabel lBusinessTypes = new JLabel();
    lBusinessTypes.setText("Business types:");
    FMain.setCommonHeight(cBoxBusinessTypes);
    BorderLayout bLayBusinessTypes = new BorderLayout();
    bLayBusinessTypes.setHgap(12);
    JPanel pBusinessTypes = new JPanel();
    pBusinessTypes.setLayout(bLayBusinessTypes);
    pBusinessTypes.add(lBusinessTypes, BorderLayout.WEST);
    pBusinessTypes.add(cBoxBusinessTypes, BorderLayout.CENTER);

    dpHelp.setPreferredSize(new Dimension(100,300));

    pInsight = new JPanel();
    pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));

    pInsight.add(pGSL);
    pInsight.add(Box.createVerticalStrut(12));
    pInsight.add(pIdentifiers);
    pInsight.add(Box.createVerticalStrut(12));
    pInsight.add(pBusinessTypes);
    pInsight.add(Box.createVerticalStrut(12));
    pInsight.add(pProjRes);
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
        parFile = (DtParDataBase) param;
        // Selects the item equal to the stored type's toString(); on a non-editable combo box a
        // string not in the list leaves the selection unchanged.
        eGctProjectRes.setSelectedItem(parFile.getDataStoreType().toString());
        // The stored business type is selected by equality with one of the labels added in jbInit.
        cBoxBusinessTypes.setSelectedItem(parFile.getBusinessType());
        dpHelp.getEHelpName().setText(parFile.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parFile.getHelp(MESettings.getLanguage()), parFile.isHelpXHTML());
        dpHelp.openNameAndHelp();
        pGSLPanel.openFile(parFile.getCodes());
        //discard all undo
        dpHelp.getUndoManager().discardAllEdits();

        // identifiers

        DtGroup topGroup = DictionaryUtils.getTopGroupOf(parFile);
        // The list is changed below so that entry i of the combo box matches identifiers.get(i).
        identifiers = topGroup.getAllDrawObjects(DtParDataBase.class);
        // Removed so the parameter can't be linked to itself.
        identifiers.remove(parFile);
        // Null at index 0 stands for no link and becomes the "None" entry.
        identifiers.add(0, null);
        String name;
        for (DtParDataBase identifier : identifiers) {
            if (identifier == null) {
                cBoxIdentifiers.addItem("None");
            } else {
                // For example, a parameter named Wells with id 7 shows as "Wells(Id=7)".
                name = identifier.getName(MESettings.getLanguage()) + "(Id=" + identifier.getId() + ")";
                cBoxIdentifiers.addItem(name);
            }
            // Compares by identity; if no link is set, the null entry matches and "None" is
            // selected.
            if (parFile.getLinkedDtParDataBase() == identifier) {
                cBoxIdentifiers.setSelectedIndex(cBoxIdentifiers.getItemCount()-1);
            }
        }
    }

    @Override
    public void bOK_actionPerformed() {
        // Commits an unfinished cell edit before the checks read the table.
        if (pGSLPanel.getTGSLCode().isEditing()) {
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }
        // Three checks run in order: empty lines, a '#' in each line, and a single '#' per line.
        // The first one that fails shows its tip and returns before anything is written.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText ("GSL-coding for File cannot contain empty lines");
            return;
        }
        if(!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for File must have symbol '#' in every line");
            return;
        }
        if(!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for File must have only one symbol '#' in every line");
            return;
        }
        // Finds the constant whose value() equals the selected string; if none matches, the stored
        // type stays as it was.
        for (DtParDataBase.DataBaseIdentifiers c : DtParDataBase.DataBaseIdentifiers.values()) {
            if (eGctProjectRes.getSelectedItem().toString().equals(c.value())) {
                parFile.setDataStoreType(c);
            }
        }
        if (cBoxIdentifiers.getSelectedItem() != "none") {
            // The index is used directly on identifiers, relying on the order built in openFile;
            // index 0 passes null.
            parFile.setLinkedDtParDataBase(identifiers.get(cBoxIdentifiers.getSelectedIndex()));
        }
        // Relies on getTypeLabels returning the same order that filled the combo box in jbInit.
        parFile.setBusinessType(BusinessTypes.getTypeLabels()[cBoxBusinessTypes.getSelectedIndex()]);
        // Refills the existing code list rather than replacing it.
        parFile.getCodes().clear();
        parFile.getCodes().addAll(pGSLPanel.saveFile());
        dpHelp.saveNameAndHelp();
        parFile.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parFile.setHelp(MESettings.getLanguage(), dpHelp.getText(parFile.isHelpXHTML()));
        dispose();
        // Repaints the owner passed to the constructor so it shows the saved values.
        getOwner().repaint();
    }

    @Override
    public DtObject getDtObject() {
        return parFile;
    }

}
