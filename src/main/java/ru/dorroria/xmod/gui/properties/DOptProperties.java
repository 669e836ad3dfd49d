/*
 * Edits one DtOption in a dialog. openFile copies the option's codings, abbreviation, buffer type,
 * flags, buffer attributes and localized name and help into the widgets. bOK_actionPerformed
 * validates them, writes them back, updates the module gist's out-of-loop flag and refreshes the
 * selected module panel. The buffer-attribute list lives in listBufAttrs: openFile replaces it,
 * the nested attributes dialog replaces it again on OK, and it reaches the option only when this
 * dialog's OK succeeds. The attributes button stays enabled only while a main input or main output
 * buffer is ticked. openFile must run before OK, because option is null until then.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.sovfransgeo.utils.Translator;

public class DOptProperties extends PropertiesDialog {

    private static final long serialVersionUID = 5294576939155705319L;

    /**
     * Assigned only by openFile. It is read by bOK_actionPerformed and handed to the attributes
     * panel, so both depend on openFile having been called first.
     */
    private DtOption option;

    private FMain fmain;

    private DescriptionPart dpHelp;

    private final JTextField eOptCode9_10 = new JTextField();
    private final JTextField eOptCode12_13 = new JTextField();
    private final JTextField eAbbrev = new JTextField();
    private final JCheckBox chMainInputBuffer = new JCheckBox();
    private final JCheckBox chMainOutputBuffer = new JCheckBox();
    private final JComboBox<String> cBoxBufType = new JComboBox<>();
    private final JCheckBox chBoxOptCode9_10Blank = new JCheckBox();

    private final JCheckBox chBoxOptCode12_13Blank = new JCheckBox();

    private final JCheckBox cbMultiChannel = new JCheckBox();
    private final JCheckBox cbOutOfLoop = new JCheckBox();

    private final JButton bAttDefinition = new JButton();

    /**
     * Holds whatever list reference was last passed to setListBufAttributes; this class makes no
     * copy, so until the attributes dialog returns a new list it is the same object the option
     * returned.
     */
    List<DtBufAttributeDef> listBufAttrs = new ArrayList<>();

    /**
     * fmain is stored only after the description part is created, but it is read only later, by OK
     * and by the attributes button.
     */
    public DOptProperties(FMain fmain, boolean modal) {
        super(fmain, Translator.translateJobEditor("OPTION_PROPERTIES"), modal);

        // Any exception during setup is printed and swallowed, so the caller still receives the
        // dialog object even if jbInit stopped partway through.
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
            this.fmain = fmain;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {

        // Builds a vertical stack: a two-column top block, then the multi-channel and attributes
        // row, then the description part, the tips panel and the buttons, with struts between
        // them.
        final JPanel pMain = (JPanel) getContentPane();
        BoxLayout boxLayMain = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

        BorderLayout bLayTopLeftCode9_10 = new BorderLayout();
        BorderLayout bLayTopLeftCode12_13 = new BorderLayout();
        BorderLayout bLayTopRightAbbrev = new BorderLayout();        
        BorderLayout bLayTopRightBufType = new BorderLayout();

        GridLayout gLayTopLeft = new GridLayout(3, 1);
        GridLayout gLayTopRight = new GridLayout(3, 1);
        // With the no-argument GridLayout everything goes in one row, so pTopLeft and pTopRight
        // sit side by side, 10 px apart; each of them is a three-row grid.
        GridLayout gLayTop = new GridLayout();

        pMain.setLayout(boxLayMain);
        pMain.setBorder(CommonDialog.bor12Around);

        this.setSize(new Dimension(470,550));

        cbMultiChannel.setText(Translator.translateJobEditor("MULTI_CHANNEL"));
        cbOutOfLoop.setText(Translator.translateJobEditor("OUT_OF_LOOP"));
        bAttDefinition.setText(Translator.translateJobEditor("ATTRIBUTES") + " ...");
        bAttDefinition.addActionListener(
                new BAttDefinition_ActionListener());

        JPanel pMultiChannel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pMultiChannel.add(cbMultiChannel);
        pMultiChannel.add(cbOutOfLoop);

        JPanel pAddParams = new JPanel(new BorderLayout());
        pAddParams.add(bAttDefinition, BorderLayout.EAST);
        pAddParams.add(pMultiChannel, BorderLayout.WEST);
        

        gLayTop.setHgap(10);
        gLayTopLeft.setVgap(10);
        gLayTopRight.setVgap(10);      

        JLabel lOptCode9_10 = new JLabel();
        lOptCode9_10.setPreferredSize(new Dimension(85, 15));
        
        JLabel lOptCode12_13 = new JLabel();
        lOptCode12_13.setPreferredSize(new Dimension(85, 15));
        
        JLabel lAbbrev = new JLabel();
        lAbbrev.setPreferredSize(new Dimension(90, 15));
        
        JLabel lBufType = new JLabel();  
        lBufType.setPreferredSize(new Dimension(90, 15));

        chBoxOptCode9_10Blank.setText(Translator.translateJobEditor("BLANK"));
        chBoxOptCode12_13Blank.setText(Translator.translateJobEditor("BLANK"));
        
        JPanel pTop = new JPanel();
        pTop.setLayout(gLayTop);
        JPanel pTopLeft = new JPanel();
        pTopLeft.setLayout(gLayTopLeft);
        JPanel pTopLeftCode9_10 = new JPanel();
        pTopLeftCode9_10.setLayout(bLayTopLeftCode9_10);
        JPanel pTopLeftCode12_13 = new JPanel();
        pTopLeftCode12_13.setLayout(bLayTopLeftCode12_13);
        JPanel pTopRight = new JPanel();
        pTopRight.setLayout(gLayTopRight);
        JPanel pTopRightAbbrev = new JPanel();
        pTopRightAbbrev.setLayout(bLayTopRightAbbrev);
        JPanel pTopRightBufType = new JPanel();
        pTopRightBufType.setLayout(bLayTopRightBufType);
  
        pTop.add(pTopLeft, null);
        pTop.add(pTopRight, null);
        
        pTopRight.add(pTopRightAbbrev, null);
        pTopRight.add(pTopRightBufType, null);
        
        // This empty box fills the third row of the right column so that abbreviation and buffer
        // type line up with code 9-10 and code 12-13 on the left.
        Box pTopRightOutputs = new Box(BoxLayout.X_AXIS);
        pTopRight.add(pTopRightOutputs, null);
        
        
        pTopLeft.add(pTopLeftCode9_10, null);
        pTopLeft.add(pTopLeftCode12_13, null);
        
        Box pTopLeftInputs = new Box(BoxLayout.X_AXIS);
        pTopLeft.add(pTopLeftInputs, null);
        
        
        
        lOptCode9_10.setHorizontalAlignment(SwingConstants.LEFT);
        lOptCode9_10.setText("Code 9-10");
        FMain.setCommonHeight(eOptCode9_10);
        

        lOptCode12_13.setHorizontalAlignment(SwingConstants.LEFT);
        lOptCode12_13.setText("Code 12-13");
        FMain.setCommonHeight(eOptCode12_13);

        lAbbrev.setHorizontalAlignment(SwingConstants.LEFT);
        lAbbrev.setText(Translator.translateJobEditor("ABBREVIATION") + ':');
        FMain.setCommonHeight(eAbbrev);

        lBufType.setHorizontalAlignment(SwingConstants.LEFT);
        lBufType.setText(Translator.translateJobEditor("BUFFER_TYPE") + ':');

        chMainInputBuffer.setText(Translator.translateJobEditor("MAIN_INPUT"));
        chMainOutputBuffer.setText(Translator.translateJobEditor("MAIN_OUTPUT"));

        // Each checkbox gets its own listener; both recompute from the two boxes together, so the
        // button stays enabled while either box is ticked.
        chMainInputBuffer.addChangeListener(new BufNumber_ChangeListener());
        chMainOutputBuffer.addChangeListener(new BufNumber_ChangeListener());

        // Each field needs its own document instance; a shared Document would make the fields show
        // the same text.
        eAbbrev.setDocument(new UpperTextDocument());
        eOptCode9_10.setDocument(new UpperTextDocument());
        eOptCode12_13.setDocument(new UpperTextDocument());
        
        // The combo holds the display strings from value(), in enum order, not the enum constants;
        // bOK_actionPerformed maps the chosen string back by comparing it with value().
        ArrayList<String> data = new ArrayList<String>();
        for (DtOption.BuffersType c: DtOption.BuffersType.values()) {
            data.add(c.value());
        }
        for (String datum : data) {
        	cBoxBufType.addItem(datum);
        }
        FMain.setCommonHeight(cBoxBufType);        

        pTopLeftCode9_10.add(eOptCode9_10, BorderLayout.CENTER);
        pTopLeftCode9_10.add(lOptCode9_10, BorderLayout.WEST);
        pTopLeftCode9_10.add(chBoxOptCode9_10Blank, BorderLayout.EAST);

        pTopLeftCode12_13.add(eOptCode12_13, BorderLayout.CENTER);
        pTopLeftCode12_13.add(lOptCode12_13, BorderLayout.WEST);
        pTopLeftCode12_13.add(chBoxOptCode12_13Blank, BorderLayout.EAST);

        pTopRightAbbrev.add(eAbbrev, BorderLayout.CENTER);
        pTopRightAbbrev.add(lAbbrev, BorderLayout.WEST);

        pTopRightBufType.add(cBoxBufType, BorderLayout.CENTER);
        pTopRightBufType.add(lBufType, BorderLayout.WEST);
        
        pTopLeftInputs.add(chMainInputBuffer);
        pTopLeftInputs.add(Box.createHorizontalStrut(10));
        pTopLeftInputs.add(chMainOutputBuffer);
        

        
        dpHelp.setPreferredSize(new Dimension(100,300));

        pMain.add(pTop);
        pMain.add(Box.createVerticalStrut(12));
        pMain.add(pAddParams);
        pMain.add(Box.createVerticalStrut(12));
        pMain.add(dpHelp);
        pMain.add(Box.createVerticalStrut(12));
        pMain.add(pTips);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);

        
    }

    public DescriptionPart getDpHelp() {
        return dpHelp;
    }


    /**
     * The argument must be a DtOption, or the cast throws ClassCastException before any widget
     * changes.
     */
    public void openFile(DtObject opt) {
        option = (DtOption) opt;

        eOptCode9_10.setText(option.getCoding());
        chBoxOptCode9_10Blank.setSelected(option.isBlank());

        eOptCode12_13.setText(option.getSecondCoding());
        chBoxOptCode12_13Blank.setSelected(option.isSecondBlank());

        eAbbrev.setText(option.getAbbreviation());
        // Selection is made through the model, using the buffer type's toString() as the string.
        cBoxBufType.getModel().setSelectedItem(option.getBufferType().toString());

        chMainInputBuffer.setSelected(option.hasMainInputBuffer());
        chMainOutputBuffer.setSelected(option.hasMainOutputBuffer());
        cbMultiChannel.setSelected(option.isMultiChannel());
        cbOutOfLoop.setSelected(option.isOutOfLoop());

        // The button is enabled explicitly because setSelected fires no change event when a
        // checkbox already has the state it is given, for example false on a fresh dialog.
        setListBufAttributes(option.getListBufAttributes());
        bAttDefinition.setEnabled(option.hasMainInputBuffer()
                || option.hasMainOutputBuffer());

        dpHelp.getEHelpName().setText(option.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(option.getHelp(MESettings.getLanguage()), option.isHelpXHTML());
        dpHelp.openNameAndHelp();

        // Loading the name and help text counts as edits; discarding them stops undo from
        // reverting the editor to its empty, pre-load state.
        dpHelp.getUndoManager().discardAllEdits();
    }

    /**
     * Checks run in order (non-blank abbreviation, non-empty name, unique name), and each failure
     * shows a tip and returns before anything is written to the option.
     */
    public void bOK_actionPerformed() {
        if (eAbbrev.getText().trim().length() == 0) {
            viewTipsText(Translator
                    .translateJobEditor("OPTION_ABBREVIATION_CANNOT_BE_EMPTY"));
            return;
        }
        if (dpHelp.getEHelpName().getText().length() == 0) {
            viewTipsText(Translator
                    .translateJobEditor("OPTION_NAME_CANNOT_BE_EMPTY"));
            return;
        }


        boolean isMainInputBuffer = chMainInputBuffer.isSelected();
        boolean isMainOutputBuffer = chMainOutputBuffer.isSelected();

        // Names are compared in the current language among the options of the module in the
        // selected panel. Example: if the module holds A and B, renaming B to A is rejected, while
        // keeping B passes because the only match is the edited option itself.
        DtModule modForOption = fmain.getSelectedModulePanel().getModule();
        Iterator<DtOption> optsIter = modForOption.getOptions().iterator();
        while (optsIter.hasNext()) {
            DtOption opt = optsIter.next();
            if (opt.getName(MESettings.getLanguage()).equals(dpHelp.getEHelpName().getText()) && !opt.equals(option)) {
                viewTipsText(Translator.translateJobEditor("OPTION_NAME_MUST_BE_UNIQUE_FOR_ITS_MODULE"));
                return;
            }
        }
        option.setCoding(eOptCode9_10.getText());
        option.setBlank(chBoxOptCode9_10Blank.isSelected());
        
        option.setSecondCoding(eOptCode12_13.getText());
        option.setSecondBlank(chBoxOptCode12_13Blank.isSelected());

        option.setAbbreviation(eAbbrev.getText().trim());

        option.setMainInputBuffer(isMainInputBuffer);
        option.setMainOutputBuffer(isMainOutputBuffer);
        option.setMultiChannel(cbMultiChannel.isSelected());
        option.setOutOfLoop(cbOutOfLoop.isSelected());
        option.setListBufAttributes(getListBufAttributes());

        // If no constant's value() equals the selected string, the buffer type is left as it was.
        for (DtOption.BuffersType c: DtOption.BuffersType.values()) {
        	if (cBoxBufType.getSelectedItem().toString().equals(c.value())) {
                option.setBufferType(c);
        	}
        }

        // Called before the name and help are read back, so that the description part's current
        // state is what gets stored.
        dpHelp.saveNameAndHelp();

        option.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        option.setHelp(MESettings.getLanguage(), dpHelp.getText(option.isHelpXHTML()));
        // Captured before dispose so that the explorer refresh afterwards can restore the same
        // selection.
        DtOption selectedOption = fmain.getSelectedModulePanel().getOption();
        
        DtDictionary dictionary = modForOption.getDict();
        // The gist's out-of-loop flag follows the module's canOutOfLoop(). If there is no
        // dictionary, no gist under the module name, or no module on the option, the step is
        // skipped and the save still completes.
        if(dictionary != null){
        	DtModuleGist gist = dictionary.getModuleGist(modForOption.getName());
            if(gist != null && option != null){
            	if(option.getModule() != null){
            		gist.setOutOfLoop(option.getModule().canOutOfLoop());
            	}        		
            }        	
        }
        
        dispose();

        fmain.getSelectedModulePanel().updateObjectsExplorer(selectedOption);

    }


    public DtObject getDtObject() {
        return option;
    }
    
    /**
     * Returns the held reference itself; the OK handler stores exactly this object in the option.
     */
    public List<DtBufAttributeDef> getListBufAttributes() {
        return listBufAttrs;
    }

    public void setListBufAttributes(List<DtBufAttributeDef> listBufAttrs) {
        this.listBufAttrs = listBufAttrs;
    }

    /**
     * A checkbox's ChangeListener also fires on rollover, arm and press changes, not only on
     * selection. Recomputing from both boxes each time makes these extra calls harmless.
     */
    class BufNumber_ChangeListener implements ChangeListener {
        
		public void stateChanged(ChangeEvent e) {
            boolean isMainInputBuffer = chMainInputBuffer.isSelected();
            boolean isMainOutputBuffer = chMainOutputBuffer.isSelected();

            bAttDefinition.setEnabled(isMainInputBuffer || isMainOutputBuffer);
        }
    }

    /**
     * Each click rebuilds the panel and dialog and reassigns these fields. The nested OK and
     * Cancel actions read the fields through the enclosing instance, so they always act on the
     * dialog opened most recently.
     */
    class BAttDefinition_ActionListener implements ActionListener {

        DOptProperties adapter;
        DBufferAttributesDefinition attributesPanel;
        JDialog dialog;

        public void actionPerformed(ActionEvent e) {
            adapter = DOptProperties.this;

            AbstractAction actOK = new AttDefinitionOKAction();
            AbstractAction actCancel = new AttDefinitionCancelAction();

            boolean isMainInputBuffer = chMainInputBuffer.isSelected();
            boolean isMainOutputBuffer = chMainOutputBuffer.isSelected();

            attributesPanel = new DBufferAttributesDefinition();
            // The level is read again after the prompt, so a value entered there is the one passed
            // to the panel.
            String level = fmain.getLevel();
            // The answer becomes the level as entered; a cancelled input dialog leaves it "none".
            if (level.equals("none")) {
                String enteredLevel = JOptionPane.showInputDialog(
                        Translator.translateJobEditor("LEVEL_IS_UNKNOWN"));
                if (enteredLevel != null)
                    fmain.setLevel(enteredLevel);
            }
            

            attributesPanel.openFile(option, fmain.getLevel(),
                    isMainInputBuffer, isMainOutputBuffer,
                    adapter.getListBufAttributes());

            // Because the dialog is modal, setVisible(true) blocks until OK or Cancel disposes it.
            dialog = new JDialog(adapter,
                    Translator.translateJobEditor("BUFFER_ATTRIBUTES_DEFINITION"),
                    true);
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dialog.setPreferredSize(new Dimension(800, 600));

            dialog.add(attributesPanel, BorderLayout.CENTER);

            JPanel pButtons = new JPanel();

            JButton bOK = new JButton(Translator.translateJobEditor("OK"));
            bOK.setPreferredSize(new Dimension(100, 25));
            JButton bCancel = new JButton(Translator.translateJobEditor("CANCEL"));
            bCancel.setPreferredSize(new Dimension(100, 25));

            // pButtons keeps JPanel's default FlowLayout, which ignores these BorderLayout
            // constraints, so the buttons appear in the order they were added: OK, then Cancel.
            pButtons.add(bOK, BorderLayout.EAST);
            pButtons.add(bCancel, BorderLayout.WEST);

            dialog.add(pButtons, BorderLayout.SOUTH);

            // Bindings on the root pane take effect anywhere inside the dialog, but a focused
            // component with its own Enter or Escape binding handles the key first.
            InputMap im = dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap am = dialog.getRootPane().getActionMap();

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");

            am.put("OK", new AttDefinitionOKAction());
            am.put("Cancel", new AttDefinitionCancelAction());

            bOK.addActionListener(actOK);

            bCancel.addActionListener(actCancel);

            dialog.pack();


            // pack leaves the preferred size at 800x600. Centering over a 470x550 parent at
            // (100,50): x = (470-800)/2+100 = -65 and y = (550-600)/2+50 = 25, so the dialog can
            // extend past the parent's edges.
            Dimension dlgSize = dialog.getPreferredSize();
            Dimension frmSize = adapter.getSize();
            Point loc = adapter.getLocation();
            dialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);

            dialog.setVisible(true);
        }

        class AttDefinitionOKAction extends AbstractAction {

            private static final long serialVersionUID = -6710609936814169466L;

            public void actionPerformed(ActionEvent e) {
                List<DtBufAttributeDef> result = attributesPanel.saveFile();
                // A null result from saveFile leaves the dialog open and the previous list in
                // place.
                if(result==null)return;
                adapter.setListBufAttributes(result);
                dialog.dispose();
            }
        }

        class AttDefinitionCancelAction extends AbstractAction {

            private static final long serialVersionUID = -3588617915404245536L;

            /**
             * Closing discards any edits made in the panel, because only the OK action copies a
             * result into listBufAttrs.
             */
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }
    }

}
