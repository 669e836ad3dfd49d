/*
 * Swing properties dialog that edits one auxiliary buffer parameter: its number, buffer type,
 * default flag, post-processing call loop, GSL code lines, localized name and help, and buffer
 * attribute definitions. openFile must run first, because it stores the edited DtParAuxBuffer,
 * fills the widgets from it and builds the call-loop list that the combo box indexes into.
 * bOK_actionPerformed validates the GSL lines, writes every widget value back into that same
 * buffer, moves the buffer between call loops, disposes the dialog and refreshes the selected
 * module's explorer. The type combo and number spinner listeners cap the number and regenerate the
 * first GSL row whenever either value changes. The attribute list lives in listBufAttrs; the
 * nested modal dialog replaces it on OK, and it reaches the buffer only when the main dialog's OK
 * succeeds.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DAuxBufProperties extends PropertiesDialog
{

    private static final long        serialVersionUID = 7896147605487763943L;
    
    /**
     * Buffer being edited; null until openFile assigns it, and bOK_actionPerformed writes straight
     * into this object rather than into a copy.
     */
    private DtParAuxBuffer           parAuxBuffer;
    
    /**
     * Parallel to the entries of cBoxCallLoop: index 0 is a null placeholder for the empty entry,
     * and index i holds the loop shown at combo index i, so a selected index maps directly to a
     * loop.
     */
    private List<DtParCallLoop>      callLoops;

    private DescriptionPart          dpHelp;

    private final JPanel             pGSL             = new JPanel();

    /**
     * GSL code table; generateGSLCoding overwrites row 0, column 3 of its table whenever the type
     * or number changes.
     */
    private final GSLPanel           pGSLPanel        = new GSLPanel();

    private final JPanel             pTop             = new JPanel();
    private final JPanel             pTopLeft         = new JPanel();
    private final JPanel             pTopRight        = new JPanel();
    private final JPanel             pTopLeftNumber   = new JPanel();
    private final JPanel             pTopLeftType     = new JPanel();
    private final JPanel             pTopLeftCallLoop = new JPanel();

    /**
     * Built at field initialization with getContentPane(), which is valid here because the
     * superclass constructor has already created the root pane.
     */
    private final BoxLayout          boxLayMain       = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    private final BoxLayout          boxLayTopLeft    = new BoxLayout(pTopLeft, BoxLayout.Y_AXIS);
    private final BoxLayout          boxLayTopRight   = new BoxLayout(pTopRight, BoxLayout.Y_AXIS);
    private final BoxLayout          boxLayTopLeftNumber   = new BoxLayout(pTopLeftNumber, BoxLayout.X_AXIS);
    private final BoxLayout          boxLayTopLeftType   = new BoxLayout(pTopLeftType, BoxLayout.X_AXIS);
    private final BoxLayout          boxLayTopLeftCallLoop   = new BoxLayout(pTopLeftCallLoop, BoxLayout.X_AXIS);

                                                                                                       
    private final BorderLayout       bLayGSL          = new BorderLayout();
    private final BorderLayout       bLayTop          = new BorderLayout();

    private final JCheckBox          chBoxDefault     = new JCheckBox();

    private final JLabel             lNumber          = new JLabel();
    private final JLabel             lType            = new JLabel();
    private final JLabel             lCallLoop        = new JLabel();

    private final JSpinner           esNumber         = new JSpinner();
    private final JComboBox<String>           cBoxType         = new JComboBox<String>();
    private final JComboBox<String>           cBoxCallLoop     = new JComboBox<String>();
    
    
    private final JButton bAttDefinition = new JButton();
    /**
     * Attribute definitions shown in the attributes dialog; replaced by openFile with the buffer's
     * list and by that dialog's OK, and stored back into the buffer in bOK_actionPerformed.
     */
    List<DtBufAttributeDef> listBufAttrs = new ArrayList<DtBufAttributeDef>();
    
    private FMain fmain;
    
    public DAuxBufProperties(FMain fmain)
    {
        super(fmain, "Auxiliary buffer properties", false);
        try
        {
            this.fmain = fmain;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // The description part has to exist before jbInit, which sizes it and adds it to the
            // layout.
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            jbInit();
        }
        catch(Exception e)
        {
            // A failure during construction is only printed, so the dialog can still be returned
            // in a partly built state.
            e.printStackTrace();
        }
    }

    private void jbInit()
    {
        // The default content pane of a Swing dialog is a JPanel, which is what makes this cast
        // succeed.
        JPanel pMain = (JPanel) getContentPane();
        pMain.setLayout(boxLayMain);
        pMain.setBorder(CommonDialog.bor12Around);

        setSize(new Dimension(470, 560));

        pGSL.setPreferredSize(new Dimension(300, 83));
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        lType.setText("Type:");
        lNumber.setText("Number:");
        lCallLoop.setText("Call loop:");
        // Minimum 1, step 1, no maximum here; only the type combo listener sets a maximum (100 or
        // 200).
        esNumber.setModel(new SpinnerNumberModel(1, 1, null, 1));
        esNumber.addChangeListener(new EsNumber_ChangeListener());
        
        bAttDefinition.setText("Attributes ...");
        bAttDefinition.addActionListener(new BAuxAttDefinition_ActionListener());

        // Combo items are the BufferType.value() strings in enum order; fromValue turns the
        // selected string back into the enum in the listeners and on OK.
        ArrayList<String> data = new ArrayList<String>();
        for(DtParAuxBuffer.BufferType type : DtParAuxBuffer.BufferType.values())
        {
            data.add(type.value());
        }
        for(String datum : data) {
            cBoxType.addItem(datum);
        }
        // Attached after the items are added, so filling the combo does not trigger GSL
        // regeneration.
        cBoxType.addActionListener(new ChBoxType_ActionListener());
        FMain.setCommonHeight(esNumber);
        FMain.setCommonHeight(cBoxType);
        FMain.setCommonHeight(cBoxCallLoop);

        pTopLeftNumber.setLayout(boxLayTopLeftNumber);
        pTopLeftType.setLayout(boxLayTopLeftType);
        pTopLeftCallLoop.setLayout(boxLayTopLeftCallLoop);
        
        pTopLeftNumber.add(lNumber);
        pTopLeftNumber.add(Box.createHorizontalStrut(19));
        pTopLeftNumber.add(esNumber);
        
        pTopLeftType.add(lType);
        pTopLeftType.add(Box.createHorizontalStrut(38));
        pTopLeftType.add(cBoxType);
        
        pTopLeftCallLoop.add(lCallLoop);
        pTopLeftCallLoop.add(Box.createHorizontalStrut(12));
        pTopLeftCallLoop.add(cBoxCallLoop);
        
        pTopLeft.setPreferredSize(new Dimension(150, 0));
        pTopLeft.setLayout(boxLayTopLeft);

        pTopRight.setLayout(boxLayTopRight);

        pTopLeft.add(pTopLeftNumber);
        pTopLeft.add(Box.createVerticalStrut(12));
        pTopLeft.add(pTopLeftType);
        pTopLeft.add(Box.createVerticalStrut(12));
        pTopLeft.add(pTopLeftCallLoop);
        
        pTopLeft.add(Box.createVerticalGlue());

        chBoxDefault.setHorizontalAlignment(SwingConstants.LEFT);
        chBoxDefault.setHorizontalTextPosition(SwingConstants.LEADING);
        chBoxDefault.setText("Default");
        chBoxDefault.setVerticalAlignment(SwingConstants.CENTER);
        pTopRight.add(chBoxDefault);
        pTopRight.add(Box.createVerticalStrut(12));
        pTopRight.add(bAttDefinition);
        
        
        bLayTop.setHgap(12);
        pTop.setLayout(bLayTop);
        // The fixed 100-pixel maximum height keeps this row from growing in the vertical box, so
        // extra height on resize goes to the other panels.
        pTop.setPreferredSize(new Dimension(326, 100));
        pTop.setMinimumSize(new Dimension(200, 100));
        pTop.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
        pTop.add(pTopRight, BorderLayout.EAST);
        pTop.add(pTopLeft, BorderLayout.CENTER);
        
        dpHelp.setPreferredSize(new Dimension(100, 300));

        pInsight = new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
        pInsight.add(pGSL);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pTop);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(dpHelp);
        pInsight.add(Box.createVerticalStrut(12));
        pInsight.add(pTips);

        pMain.add(pInsight);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
    }

    /**
     * param must be a DtParAuxBuffer, otherwise the cast throws ClassCastException.
     */
    public void openFile(DtObject param)
    {
        parAuxBuffer = (DtParAuxBuffer) param;

        esNumber.setValue(parAuxBuffer.getNumber());
        cBoxType.getModel().setSelectedItem(parAuxBuffer.getType().toString());
        // The checkbox is ticked only for a non-null, non-empty default value; on OK it is written
        // back as "1" or "".
        chBoxDefault.setSelected(parAuxBuffer.getDefaultValue() != null && parAuxBuffer.getDefaultValue().length() != 0);
        dpHelp.getEHelpName().setText(parAuxBuffer.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parAuxBuffer.getHelp(MESettings.getLanguage()), parAuxBuffer.isHelpXHTML());
        dpHelp.openNameAndHelp();
        
        DtGroup topGroup = DictionaryUtils.getTopGroupOf(parAuxBuffer);
        callLoops = (topGroup.getAllDrawObjects(DtParCallLoop.class));
        // The null placeholder at index 0 becomes the empty combo entry, meaning "no
        // post-processing loop".
        callLoops.add(0, null);
        for(DtParCallLoop calLoop : callLoops) {
            if (calLoop == null) {
                cBoxCallLoop.addItem("");
                continue;
            }
            // Label is the loop's name in the current language followed by its id, e.g. a loop
            // named Sum with id 7 shows as "Sum(Id=7)".
            cBoxCallLoop.addItem(calLoop.getName(MESettings.getLanguage())+"(Id="+calLoop.getId()+")");
        }
        if (parAuxBuffer.getPostProcessingLoop() != null) {
            // Starts at 1 to skip the null placeholder; matches by id, and if no id matches, the
            // selection stays on the first added entry, the empty one at index 0.
            for (int i=1; i < callLoops.size(); i++) {
                if(parAuxBuffer.getPostProcessingLoop().getId().equals(callLoops.get(i).getId())) {
                    cBoxCallLoop.setSelectedIndex(i);
                    break;
                }
            }
        } else cBoxCallLoop.setSelectedIndex(0);
        
        pGSLPanel.openFile(parAuxBuffer.getCodes());

        setListBufAttributes(parAuxBuffer.getListBufAttributes());
        
        // Clears the undo history so that undo cannot revert the text that was just loaded.
        dpHelp.getUndoManager().discardAllEdits();
    }

    public void bOK_actionPerformed()
    {
        // Committing an open cell edit first makes the validations below see the text currently
        // being typed.
        if(pGSLPanel.getTGSLCode().isEditing())
        {
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        }
        // The three GSL checks run in order; the first one that fails shows its tip and returns
        // before any field of the buffer is changed.
        if(pGSLPanel.isGSLContainEmptyLines())
        {
            viewTipsText("GSL-coding for AuxBuffer cannot contain empty lines");
            return;
        }
        
        if(!pGSLPanel.isContainLattice())
        {
            viewTipsText("GSL-coding for AuxBuffer must have symbol '#' in every line");
            return;
        }
        
        if(!pGSLPanel.isNotMoreOne())
        {
            viewTipsText("GSL-coding for AuxBuffer must have only one symbol '#' in every line");
            return;
        }
        
        // Spinner values are read through toString so any Number type in the model parses to an
        // int.
        int number = Integer.parseInt(esNumber.getValue().toString());
        DtParAuxBuffer.BufferType buffType = DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString());

        {
            parAuxBuffer.setNumber(number);
            parAuxBuffer.setType(buffType);

            if(chBoxDefault.isSelected())
            {
                parAuxBuffer.setDefaultValue("1");
            }
            else
            {
                parAuxBuffer.setDefaultValue("");
            }

            dpHelp.saveNameAndHelp();

            parAuxBuffer.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
            parAuxBuffer.setHelp(MESettings.getLanguage(), dpHelp.getText(parAuxBuffer.isHelpXHTML()));
            
            // The buffer is detached from its old loop before the new one is set and attached to
            // it; choosing index 0 leaves it attached to none, and reselecting the same loop
            // removes and then re-adds it.
            if(parAuxBuffer.getPostProcessingLoop() != null) {
                parAuxBuffer.getPostProcessingLoop().removeBuffer(parAuxBuffer);
            }
            parAuxBuffer.setPostProcessingLoop(callLoops.get(cBoxCallLoop.getSelectedIndex()));
            if(parAuxBuffer.getPostProcessingLoop() != null) {
                parAuxBuffer.getPostProcessingLoop().addBuffer(parAuxBuffer);
            }


            // Cleared and refilled in place, so the buffer keeps the same code list instance.
            parAuxBuffer.getCodes().clear();
            parAuxBuffer.getCodes().addAll(pGSLPanel.saveFile());

            parAuxBuffer.setListBufAttributes(getListBufAttributes());
            
            // The option is captured before dispose and then used to refresh the explorer for that
            // option.
            DtOption opt = fmain.getSelectedModulePanel().getOption();

            this.dispose();

            fmain.getSelectedModulePanel().updateObjectsExplorer(opt);
            fmain.repaint();
        }
    }

    public DtObject getDtObject()
    {
        return parAuxBuffer;
    }

    /**
     * Scans every top group of every option returned for auxBuf and returns false at the first
     * other aux buffer (by equals) with the same type and number; returns true when none is found,
     * including when there are no options.
     */
    boolean isParAuxBufUnique(DtParAuxBuffer auxBuf, DtParAuxBuffer.BufferType bufType, int number)
    {
        List<DtOption> opts = DictionaryUtils.getOptionsWithDefiniteDrawObject(auxBuf);

        DtParAuxBuffer parAuxB;

        for(DtOption option : opts)
        {
            for(DtGroup topGroup : option.getGroups())
            {
                for(DtObject obj : topGroup.getAllDrawObjects(DtParAuxBuffer.class))
                {
                    parAuxB = (DtParAuxBuffer) obj;
                    if(!parAuxB.equals(auxBuf))
                    {
                        if(parAuxB.getType().equals(bufType) && parAuxB.getNumber() == number)
                        {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds the GSL line for the current type and number and puts it into row 0, column 3 of the
     * code table.
     */
    private void generateGSLCoding()
    {
        
        try
        {
            int number = Integer.parseInt(esNumber.getValue().toString());
            DtParAuxBuffer.BufferType buffType = DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString());
            DtGSLCode gsl = DtParAuxBuffer.generateAuxBufGSL(buffType, number);
    
            pGSLPanel.getTGSLCode().setValueAt(gsl.getValue(), 0, 3);
    
        }
        catch(Exception e)
        {
            //nothing
        }
    }

    class ChBoxType_ActionListener implements ActionListener
    {
        /**
         * Sets the spinner maximum to 100 for INPUT and 200 for other types; setMaximum does not
         * adjust the current value, so a value of 150 stays 150 after switching to INPUT until the
         * spinner changes again.
         */
        public void actionPerformed(ActionEvent e)
        {
            ((SpinnerNumberModel) esNumber.getModel()).setMaximum(cBoxType.getSelectedItem().toString().equals(
                    DtParAuxBuffer.BufferType.INPUT.value()) ? 100 : 200);
             generateGSLCoding();
        }
    }

    class EsNumber_ChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            // Runs on every spinner change, including the ones caused by openFile and by the clamp
            // below.
            int number = Integer.parseInt(esNumber.getValue().toString());
            
            // For INPUT, 100 or more becomes 100; setting 100 when the value is already 100 fires
            // no new change event, so the clamp does not recurse.
            if(number >= 100 && cBoxType.getSelectedItem().toString().equals(DtParAuxBuffer.BufferType.INPUT.value()))
            {
                esNumber.setValue(100);
            }
            generateGSLCoding();
            
        }
    }
    
    /**
     * @return listBufAttrs
     */
    public List<DtBufAttributeDef> getListBufAttributes()
    {
        return listBufAttrs;
    }

    /**
     * @param listBufAttrs the listBufAttrs to set
     */
    public void setListBufAttributes(List<DtBufAttributeDef> listBufAttrs)
    {
        this.listBufAttrs = listBufAttrs;
    }
    
    /**
     * Each click builds a new modal attributes dialog over this one and blocks in setVisible until
     * it is disposed.
     */
    class BAuxAttDefinition_ActionListener implements ActionListener
    {
        DAuxBufProperties dAuxBufProperties;
        DBufferAttributesDefinition attributesPanel;
        JDialog dialog;
        public void actionPerformed(ActionEvent e)
        {
            dAuxBufProperties = DAuxBufProperties.this;
            final AbstractAction actOK = new AttDefinitionOKAction();
            final AbstractAction actCancel =new AttDefinitionCancelAction();
            
            DtParAuxBuffer.BufferType buffType = (DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString()));
            // These two flags tell the attributes panel whether the selected type is INPUT or
            // OUTPUT.
            boolean isMainInputBuffer = buffType.equals(DtParAuxBuffer.BufferType.INPUT);
            boolean isMainOutputBuffer = buffType.equals(DtParAuxBuffer.BufferType.OUTPUT);


            attributesPanel = new DBufferAttributesDefinition();
            String level = fmain.getLevel();
            // With level "none" the user is asked for one; if the prompt is cancelled (null), the
            // level is left as "none" and the panel opens with it.
            if (level.equals("none"))
            {
                String enteredLevel = JOptionPane.showInputDialog("Level is unknown. To retrieve available attributes, please enter a level");
                if (enteredLevel != null)
                {
                    fmain.setLevel(enteredLevel);
                }
            }                
            // The panel receives the current listBufAttrs rather than the buffer's own list, so
            // edits made in earlier attribute dialogs are carried over.
            attributesPanel.openFile(parAuxBuffer, fmain.getLevel(), isMainInputBuffer, isMainOutputBuffer, dAuxBufProperties.getListBufAttributes());
            
            
            dialog = new JDialog(dAuxBufProperties, "Buffer attributes definition", true);
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dialog.setPreferredSize(new Dimension(800, 600));
            dialog.add(attributesPanel, BorderLayout.CENTER);
            JPanel pButtons = new JPanel();
            final JButton bOK = new JButton("OK");
            bOK.setPreferredSize(new Dimension(100, 25));
            final JButton bCancel = new JButton("Cancel");
            bCancel.setPreferredSize(new Dimension(100, 25));
            pButtons.add(bOK, BorderLayout.EAST);
            pButtons.add(bCancel, BorderLayout.WEST);

            dialog.add(pButtons, BorderLayout.SOUTH);

            {
                // Enter and Escape are bound on the root pane for any focused descendant, each to
                // a new action instance with the same behavior as the buttons.
                InputMap im = dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                ActionMap am = dialog.getRootPane().getActionMap();

                im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
                im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");

                am.put("OK", new AttDefinitionOKAction());
                am.put("Cancel", new AttDefinitionCancelAction());
            }

            bOK.addActionListener(actOK);
            bCancel.addActionListener(actCancel);
            
            dialog.pack();
            
            Dimension dlgSize = dialog.getPreferredSize();
            Dimension frmSize = dAuxBufProperties.getSize();
            Point loc = dAuxBufProperties.getLocation();
            // Centers the dialog over this one, e.g. a 470x560 dialog at (100,50) with an 800x600
            // child gives x=(470-800)/2+100=-65 and y=(560-600)/2+50=30.
            dialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
            dialog.setVisible(true);
        }
        
        class AttDefinitionOKAction extends AbstractAction
        {
            private static final long serialVersionUID = -4899546810383664813L;

            /**
             * A null result from saveFile leaves the dialog open and the list unchanged; otherwise
             * the result replaces listBufAttrs, and it reaches the buffer only through the main
             * dialog's OK.
             */
            public void actionPerformed(ActionEvent e)
            {
                List<DtBufAttributeDef> result = attributesPanel.saveFile();
                if(result == null)
                {
                    return;
                }
                dAuxBufProperties.setListBufAttributes(result);
                dialog.dispose();
            }
        }

        class AttDefinitionCancelAction extends AbstractAction
        {
            private static final long serialVersionUID = -2326639163689694523L;

            /**
             * Closes without touching listBufAttrs, so the previous attribute list stays in
             * effect.
             */
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        }
    }
    
}
