/*
 * Dialog for editing a comment parameter's GSL codes and its name and help text in the current
 * language. It has no default value and no GSL checks, so OK always saves. openFile must be called
 * first to set parComment. OK writes the widget contents back into that same object, closes the
 * dialog and repaints the main window.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DCommentProperties extends PropertiesDialog
{

  /**
   * Set by openFile and changed in place by bOK_actionPerformed.
   */
  private DtParComment parComment;
  private DescriptionPart dpHelp;
  private final GSLPanel pGSLPanel = new GSLPanel();
  private FMain fmain;

  public DCommentProperties(FMain fmain)
  {
    super(fmain, "Comment properties", false);
      try {
        this.fmain = fmain;
          setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Built before jbInit, which sizes it and places it in the layout.
        dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
        jbInit();
      }
      catch(Exception exception) {
          // Only printed, so a failed construction leaves the dialog without its layout.
          exception.printStackTrace();
      }
  }

  private void jbInit()
  {
    JPanel pMain = (JPanel)getContentPane();
    pMain.setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    // bor12Around is used unqualified here, so it is inherited through the superclass chain.
    pMain.setBorder(bor12Around);

    setSize(new Dimension(470,470));

    JPanel pGSL = new JPanel();
    pGSL.setPreferredSize(new Dimension(300,83));
    BorderLayout bLayGSL = new BorderLayout();
    pGSL.setLayout(bLayGSL);
    bLayGSL.setHgap(5);
    pGSL.add(pGSLPanel, BorderLayout.CENTER);

    dpHelp.setPreferredSize(new Dimension(100,300));

    pInsight = new JPanel();
    pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));

    pInsight.add(pGSL);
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
    parComment = (DtParComment) param;
    dpHelp.getEHelpName().setText(parComment.getName(MESettings.getLanguage()));
    dpHelp.setHelpText(parComment.getHelp(MESettings.getLanguage()), parComment.isHelpXHTML());
    dpHelp.openNameAndHelp();
    pGSLPanel.openFile(parComment.getCodes());
    //discard all undo
    dpHelp.getUndoManager().discardAllEdits();
  }

  @Override
  public void bOK_actionPerformed()
  {
      // Finishes any cell edit in progress so the typed value is included in saveFile.
      if (pGSLPanel.getTGSLCode().isEditing())
        pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
    // Refills the existing code list rather than setting a new one.
    parComment.getCodes().clear();
    parComment.getCodes().addAll(pGSLPanel.saveFile());
    dpHelp.saveNameAndHelp();
    parComment.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
    parComment.setHelp(MESettings.getLanguage(), dpHelp.getText(parComment.isHelpXHTML()));
    dispose();
    fmain.repaint();
  }

    @Override
    public DtObject getDtObject() {
        return parComment;
    }
}
