/*
 * Edits one main buffer definition in a non-modal properties window. openFile copies the buffer's
 * type, default flag, name and help, post-processing call loop, GSL code rows and attribute list
 * into the controls. bOK_actionPerformed checks the GSL rows, writes everything back and then
 * refreshes the module explorer. openFile must run before OK, because the callLoops list it builds
 * is what turns a call-loop combo index back into a loop. Choosing a type rewrites the first GSL
 * row, and the Attributes button opens a modal editor whose OK replaces listBufAttrs.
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParAuxBuffer.BufferType;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DMainBufProperties extends PropertiesDialog
{
    private static final long serialVersionUID = 5897989990715216599L;
    /**
     * Buffer being edited. openFile sets it and getDtObject returns it; it is null until openFile
     * runs.
     */
    private DtParMainBuffer parMainBuffer;
    /**
     * Runs parallel to the cBoxCallLoop items: entry i is the loop for combo index i, and index 0
     * holds null for the blank entry.
     */
    private List<DtParCallLoop> callLoops;
    
    private DescriptionPart dpHelp;

    private final GSLPanel pGSLPanel = new GSLPanel();
    private final JCheckBox chBoxDefault = new JCheckBox();
    private final JComboBox<String> cBoxType = new JComboBox<>();
    private final JComboBox<String> cBoxCallLoop = new JComboBox<>();
    /**
     * Attribute definitions passed to the attribute editor and taken back from it. openFile sets
     * this to whatever the buffer's getListBufAttributes returns, and OK stores it on the buffer.
     */
    List<DtBufAttributeDef> listBufAttrs = new ArrayList<>();

    private FMain fmain;
    
    public DMainBufProperties(FMain fmain)
    {
        // The third argument, false, makes the window non-modal. If building the layout throws,
        // the stack trace is printed and construction still completes.
        super(fmain, "Main buffer properties", false);
        try {
            this.fmain=fmain;
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        	// The description part has to exist before jbInit, because jbInit sizes it and adds it
        	// to the layout.
        	dpHelp=DescriptionPart.createDescriptionPart(fmain,this,(PropertiesDialog)this);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit()
    {
    	final JPanel pMain = (JPanel)getContentPane();
    	// Stacks the content vertically: the pInsight column, a 17-pixel gap, then the button row.
    	pMain.setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    	pMain.setBorder(CommonDialog.bor12Around);
    	
        setSize(new Dimension(470, 560));
        
        //pGSL
        JPanel pGSL = new JPanel();
        pGSL.setPreferredSize(new Dimension(300, 83));
        BorderLayout bLayGSL = new BorderLayout();
        pGSL.setLayout(bLayGSL);
        bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, "Center");
        
        //pTopRight
        JButton bAttDefinition = new JButton();
        bAttDefinition.setText("Attributes ...");
        bAttDefinition.addActionListener(new BMainAttDefinition_ActionListener());

        //pTopLeft
        ArrayList<String> data = new ArrayList<>();
        // Type choices come from BufferType in enum order and are shown by their value() strings.
        // fromValue turns the selected string back into a type in OK, in generateGSLCoding and in
        // the attribute editor.
        for (BufferType type : DtParAuxBuffer.BufferType.values())
            data.add(type.value());
        for(String datum:data)
            cBoxType.addItem(datum);
        // The listener is added only after the items are filled, so filling the combo never
        // reaches generateGSLCoding.
        cBoxType.addActionListener(new ChBoxType_ActionListener());
        FMain.setCommonHeight(cBoxType);
        FMain.setCommonHeight(cBoxCallLoop);

        JPanel pTopLeftType = new JPanel();
        pTopLeftType.setLayout(new BoxLayout(pTopLeftType, BoxLayout.X_AXIS));
        JPanel pTopLeftCallLoop = new JPanel();
        pTopLeftCallLoop.setLayout(new BoxLayout(pTopLeftCallLoop, BoxLayout.X_AXIS));
        
        pTopLeftType.add(new JLabel("Type:"));
        pTopLeftType.add(Box.createHorizontalStrut(33));
        pTopLeftType.add(cBoxType);
        
        pTopLeftCallLoop.add(new JLabel("Call loop:"));
        pTopLeftCallLoop.add(Box.createHorizontalStrut(12));
        pTopLeftCallLoop.add(cBoxCallLoop);
        
        JPanel pTopLeft = new JPanel();
        pTopLeft.setPreferredSize(new Dimension(150, 0));
        BoxLayout boxLayTopLeft = new BoxLayout(pTopLeft, BoxLayout.Y_AXIS);
        pTopLeft.setLayout(boxLayTopLeft);
        //pTop
        JPanel pTopRight = new JPanel();
        pTopRight.setLayout(new BoxLayout(pTopRight, BoxLayout.Y_AXIS));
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
        
        BorderLayout bLayTop = new BorderLayout();
        bLayTop.setHgap(12);
        JPanel pTop = new JPanel();
        pTop.setLayout(bLayTop);
        // Preferred, minimum and maximum heights are all 68, so the vertical BoxLayout never
        // stretches this row. The unbounded maximum width lets it widen with the window.
        pTop.setPreferredSize(new Dimension(326, 68));
        pTop.setMinimumSize(new Dimension(200, 68));
        pTop.setMaximumSize(new Dimension(Integer.MAX_VALUE, 68));
        pTop.add(pTopRight, BorderLayout.EAST);
        pTop.add(pTopLeft, BorderLayout.CENTER);

        
        dpHelp.setPreferredSize(new Dimension(100, 300));

        // Builds the column from top to bottom: GSL table, the type, call-loop, default and
        // attributes row, name and help, then tips, with 12-pixel gaps between them.
        pInsight=new JPanel();
        pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));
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

    @Override
    public void openFile(DtObject param)
    {
        parMainBuffer = (DtParMainBuffer)param;
        //type
        cBoxType.setSelectedItem(parMainBuffer.getType().toString());
        //default
        chBoxDefault.setSelected(parMainBuffer.getDefaultValue() != null && parMainBuffer.getDefaultValue().length()!=0);
        //name - help
        dpHelp.getEHelpName().setText(parMainBuffer.getName(MESettings.getLanguage()));
        // The XHTML flag tells the description part how to read the stored help. OK passes the
        // same flag back to getText.
        dpHelp.setHelpText(parMainBuffer.getHelp(MESettings.getLanguage()),parMainBuffer.isHelpXHTML());
        dpHelp.openNameAndHelp();
        //call loop, with an empty first entry for "no loop"
        DtGroup topGroup = DictionaryUtils.getTopGroupOf(parMainBuffer);
        // Index 0 is kept for null so the list lines up with the blank combo entry added below.
        // For example, loops A and B give [null, A, B] against the items "", "A(Id=..)" and
        // "B(Id=..)".
        callLoops = topGroup.getAllDrawObjects(DtParCallLoop.class);
        callLoops.add(0, null);
        for(DtParCallLoop callLoop:callLoops)
        {
            if (callLoop==null)
                cBoxCallLoop.addItem("");
            else
                cBoxCallLoop.addItem(callLoop.getName(MESettings.getLanguage())+"(Id="+callLoop.getId()+")");
            // The reference comparison selects the entry just added when it is the buffer's
            // current loop. A buffer with no loop matches the null at index 0, so the blank entry
            // is selected.
            if (parMainBuffer.getPostProcessingLoop()==callLoop)
                cBoxCallLoop.setSelectedIndex(cBoxCallLoop.getItemCount()-1);
        }
        //coding
        pGSLPanel.openFile(parMainBuffer.getCodes());                                                                  
        //buffer attributes
        setListBufAttributes(parMainBuffer.getListBufAttributes());
        // Dropping the edits recorded while the stored name and help were loaded means undo covers
        // only the user's own changes.
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
    public void bOK_actionPerformed()
    {
        // Commits an open cell edit into the table model. Without this, the checks below and
        // saveFile would miss text still held in the editor.
        if (pGSLPanel.getTGSLCode().isEditing())
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        // The checks run in this order. The first one that fails shows its tip and returns, which
        // leaves the window open and the buffer unchanged.
        if (pGSLPanel.isGSLContainEmptyLines()){
            viewTipsText("GSL-coding for MainBuffer cannot contain empty lines");
            return;
        }
        if (!pGSLPanel.isContainLattice()){
            viewTipsText("GSL-coding for MainBuffer must have symbol '#' in every line");
            return;
        }
        if (!pGSLPanel.isNotMoreOne()){
            viewTipsText("GSL-coding for MainBuffer must have only one symbol '#' in every line");
            return;
        }
        BufferType buffType = DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString());
        //type
        parMainBuffer.setType(buffType);
        //default
        if (chBoxDefault.isSelected())
            parMainBuffer.setDefaultValue("1");
        else
            parMainBuffer.setDefaultValue("");
        dpHelp.saveNameAndHelp();
        parMainBuffer.setName(MESettings.getLanguage(),dpHelp.getEHelpName().getText());
        parMainBuffer.setHelp(MESettings.getLanguage(),dpHelp.getText(parMainBuffer.isHelpXHTML()));
        //call loop
        if (parMainBuffer.getPostProcessingLoop()!=null)
            parMainBuffer.getPostProcessingLoop().removeBuffer(parMainBuffer);
        // The combo index maps straight into callLoops. Index 0 gives null and leaves the buffer
        // with no loop.
        parMainBuffer.setPostProcessingLoop(callLoops.get(cBoxCallLoop.getSelectedIndex()));
        if (parMainBuffer.getPostProcessingLoop()!=null)
            parMainBuffer.getPostProcessingLoop().addBuffer(parMainBuffer);
        //coding
        parMainBuffer.getCodes().clear();
        parMainBuffer.getCodes().addAll(pGSLPanel.saveFile());
        //buffer attributes
        parMainBuffer.setListBufAttributes(getListBufAttributes());
        //update
        DtOption opt = (DtOption)fmain.getSelectedModulePanel().getOption();
        dispose();
        fmain.getSelectedModulePanel().updateObjectsExplorer(opt);
        fmain.repaint();
    }

    @Override
    public DtObject getDtObject()
    {
        return parMainBuffer;
    }

    /**
     * Puts the code that DtParMainBuffer generates for the selected type into row 0, column 3 of
     * the GSL table. Any exception thrown along the way is caught and discarded.
     */
    private void generateGSLCoding()
    {
        try{
            BufferType buffType = DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString());
            DtGSLCode gsl = DtParMainBuffer.generateMainBufGSL(buffType);
            pGSLPanel.getTGSLCode().setValueAt(gsl.getValue(),0,3);
        }catch(Exception e){
        }
    }
    
    /**
     * Runs on each action event from the type combo, so every type choice replaces the first GSL
     * row.
     */
    class ChBoxType_ActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            generateGSLCoding();
        }
    }
    
    /**
     * Returns the field's list itself. The attribute editor gets it as its starting data.
     */
    public List<DtBufAttributeDef> getListBufAttributes()
    {
        return listBufAttrs;
    }


    /**
     * Stores the reference as given. OK in this window then puts it on the buffer.
     */
    public void setListBufAttributes(List<DtBufAttributeDef> listBufAttrs)
    {
        this.listBufAttrs = listBufAttrs;
    }


    /**
     * Opens a modal attribute editor for the buffer, seeded with listBufAttrs. Its OK replaces
     * listBufAttrs only when the editor's saveFile returns non-null. Cancel, Escape and closing
     * the window keep the current list.
     */
    class BMainAttDefinition_ActionListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            adapter = DMainBufProperties.this;
            AbstractAction actOK = new AttDefinitionOKAction();
            AbstractAction actCancel = new AttDefinitionCancelAction();
            
            BufferType buffType = DtParAuxBuffer.BufferType.fromValue(cBoxType.getSelectedItem().toString());
            
            // At most one of these flags is true, since a type can equal only one of INPUT and
            // OUTPUT.
            boolean isMainInputBuffer = buffType.equals(BufferType.INPUT);
            boolean isMainOutputBuffer = buffType.equals(BufferType.OUTPUT);
            attributesPanel = new DBufferAttributesDefinition();
            String level = fmain.getLevel();
            // "none" means the level is unknown. An answer to the prompt is stored with setLevel
            // and then read back for openFile; a cancelled prompt leaves "none".
            if (level.equals("none"))
            {
            	// prompt for level
            	String enteredLevel = JOptionPane.showInputDialog("Level is unknown. To retrieve available attributes, please enter a level");
            	if (enteredLevel != null)
            	{
            		fmain.setLevel(enteredLevel);
            	}
            }
	        // The level is read again after the prompt, so an entered level is used now and also
	        // stays on fmain for later opens.
	        attributesPanel.openFile(parMainBuffer, fmain.getLevel(), isMainInputBuffer, isMainOutputBuffer, adapter.getListBufAttributes());
	        
	        // The dialog is modal and owned by this window, so setVisible below blocks until one
	        // of the actions or the close button disposes it.
	        dialog = new JDialog(adapter, "Buffer attributes definition", true);
	        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	        
	        dialog.setPreferredSize(new Dimension(800, 600));
	        dialog.add(attributesPanel, BorderLayout.CENTER);
	        JPanel pButtons = new JPanel();
	        JButton bOK = new JButton("OK");
	        bOK.setPreferredSize(new Dimension(100, 25));
	        JButton bCancel = new JButton("Cancel");
	        bCancel.setPreferredSize(new Dimension(100, 25));
	        // JPanel's default FlowLayout ignores the BorderLayout constraints, so the buttons
	        // appear in the order they were added: OK, then Cancel.
	        pButtons.add(bOK, BorderLayout.EAST);
	        pButtons.add(bCancel, BorderLayout.WEST);
	        dialog.add(pButtons, BorderLayout.SOUTH);

	        // Enter and Escape are bound on the root pane for any focused descendant. They run the
	        // same kinds of actions as the two buttons.
	        InputMap im = dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	        ActionMap am = dialog.getRootPane().getActionMap();

	        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
	        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");

	        am.put("OK", new AttDefinitionOKAction());
	        am.put("Cancel", new AttDefinitionCancelAction());

	        bOK.addActionListener(actOK);
	        bCancel.addActionListener(actCancel);

	        dialog.pack();

	        Dimension dlgSize = dialog.getPreferredSize();
	        Dimension frmSize = adapter.getSize();
	        Point loc = adapter.getLocation();
	        // Centers the dialog over this window. For example, a 470x560 window at (100,50) and
	        // an 800x600 dialog give (-65,30), so x can be negative.
	        dialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
	        dialog.setVisible(true);
        }

        
        /**
         * These are set on each click and read by the two actions when they run, so the actions
         * always work on the latest editor and dialog.
         */
        DMainBufProperties adapter;
        DBufferAttributesDefinition attributesPanel;
        JDialog dialog;


        class AttDefinitionOKAction extends AbstractAction
        {
            private static final long serialVersionUID = -5423482672294055354L;

            public void actionPerformed(ActionEvent e)
            {
                // A null result keeps the dialog open and leaves the list unchanged.
                List<DtBufAttributeDef> result = attributesPanel.saveFile();
                if (result==null) return ;

            	adapter.setListBufAttributes(result);
                dialog.dispose();
            }
        }

        class AttDefinitionCancelAction extends AbstractAction
        {
            private static final long serialVersionUID = -4351825801824524512L;

            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        }
        
    }
}
