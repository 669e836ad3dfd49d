/*
 * Dialog that edits a call-loop parameter. openFile fills the GSL code table, a multi-selection
 * buffer list, a Default checkbox and the name/help part from the parameter, and
 * bOK_actionPerformed validates the input and writes it back. The buffer list and auxBuffers share
 * one order, so a selected list index is used directly as an index into auxBuffers. Links are kept
 * on both sides: the parameter holds its buffers, and each buffer points back to the parameter
 * through its post-processing loop. openFile must run before the OK handler, which dereferences
 * parCallLoop.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

/**
 * Диалоговое окно для редактирования свойств обратной связи.
 */
public class DCallLoopProperties extends PropertiesDialog {
    private DtParCallLoop parCallLoop; //параметр, свойства которого показаны
    /**
     * Buffers offered in the list, in the same order as the listModel entries; built in openFile.
     */
    private List<DtParAuxBuffer> auxBuffers;
    private DescriptionPart dpHelp;

    private final GSLPanel pGSLPanel = new GSLPanel(); //панель для ввода кода обратной связи
    private final JLabel lAuxBuf = new JLabel();
	private final JCheckBox chBoxDefault = new JCheckBox();
    private final JList<String> listAuxBuf = new JList<>();
    private final DefaultListModel<String> listModel = new DefaultListModel<>();

    private FMain fmain;

    public DCallLoopProperties(FMain frmParent)
    {
        super(frmParent, "Call loop properties", false);

        // Setup errors are only printed, so a failure leaves a partly built dialog rather than
        // stopping construction.
        try {
			this.fmain = frmParent;
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // The description part must exist before jbInit, which sizes it and places it in the
            // layout.
            dpHelp = DescriptionPart.createDescriptionPart(frmParent, this, this);
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks the GSL panel, the buffer list with the Default checkbox, the help part and the
     * inherited tips panel vertically, with the inherited button panel below.
     */
    private void jbInit() {
        JPanel pMain = (JPanel)getContentPane();
        pMain.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        pMain.setBorder(CommonDialog.bor12Around);
		this.setSize(new Dimension(470, 600));

        //панель для GSL-кодирования
        JPanel pGSL = new JPanel();
			pGSL.setPreferredSize(new Dimension(300,83));
				BorderLayout bLayGSL = new BorderLayout();
				pGSL.setLayout(bLayGSL);
					bLayGSL.setHgap(5);
        pGSL.add(pGSLPanel, BorderLayout.CENTER);

        lAuxBuf.setPreferredSize(new Dimension(75,15));
        lAuxBuf.setText("Buffers:");
            BorderLayout bLayAuxBuf = new BorderLayout();
                bLayAuxBuf.setHgap(12);
            JPanel pAuxBuf = new JPanel();
                pAuxBuf.setLayout(bLayAuxBuf);

        pAuxBuf.add(lAuxBuf, BorderLayout.WEST);
        JScrollPane scroller = new JScrollPane(listAuxBuf);
        scroller.setMinimumSize(new Dimension(80,80));
        pAuxBuf.add(scroller, BorderLayout.CENTER);

            chBoxDefault.setText("Default");
            chBoxDefault.setPreferredSize(new Dimension(75,15));
        JPanel pDefault = new JPanel();
            pDefault.setLayout(new BorderLayout());


        pDefault.add(chBoxDefault, BorderLayout.EAST);

        JPanel pAuxDef = new JPanel();
            BorderLayout bLayAuxDef = new BorderLayout();
            pAuxDef.setLayout(bLayAuxDef);
            bLayAuxDef.setHgap(12);
        pAuxDef.add(pDefault, BorderLayout.EAST);
        pAuxDef.add(pAuxBuf, BorderLayout.CENTER);
        //панель с помощью
        dpHelp.setPreferredSize(new Dimension(100, 300));
        //панель редактирования
        pInsight = new JPanel();
            pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
            pInsight.add(pGSL);
            pInsight.add(Box.createVerticalStrut(12));
            pInsight.add(pAuxDef);
            pInsight.add(Box.createVerticalStrut(12));
            pInsight.add(dpHelp);
            pInsight.add(Box.createVerticalStrut(12));
            pInsight.add(pTips);
        //добавим pInsight в окно
        pMain.add(pInsight);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
        listAuxBuf.setModel(listModel);
        listAuxBuf.setFixedCellWidth(30);
    }


    @Override
    public void openFile(DtObject param) {
        // The cast throws ClassCastException for any other DtObject type.
        parCallLoop = (DtParCallLoop)param;

        // Resulting order: index 0 is the main input, index 1 the main output, then the top
        // group's auxiliary buffers, then its main buffers.
        DtGroup topGroup = DictionaryUtils.getTopGroupOf(parCallLoop);
        auxBuffers = topGroup.getAllDrawObjects(DtParAuxBuffer.class);
        auxBuffers.add(0, DtParAuxBuffer.MAIN_INPUT);
        auxBuffers.add(1, DtParAuxBuffer.MAIN_OUTPUT);
        auxBuffers.addAll(topGroup.getAllDrawObjects(DtParMainBuffer.class));

        // One slot per buffer already linked to the parameter, filled with the list positions of
        // those buffers as they are met.
        int[] selections = new int[parCallLoop.getBuffers().size()];
        int i = 0;
        for (DtParAuxBuffer auxBuffer : auxBuffers) {
            if (auxBuffer == null) {
                listModel.addElement("Main buffer");
            } else {
                listModel.addElement(auxBuffer.getName(MESettings.getLanguage())+"(Id="+ auxBuffer.getId()+")");
            }

            // The position is taken right after the entry is added, so getSize() - 1 is that
            // entry's index; e.g. the third entry added gives 2.
            if (parCallLoop.getBuffers().contains(auxBuffer)) {
                selections[i++] = listModel.getSize() - 1;
            }
        }

        listAuxBuf.setSelectedIndices(selections);

        // Unchecked only for an empty-string default; null or any non-empty value counts as on,
        // matching bOK, which writes either "1" or "".
        chBoxDefault.setSelected(parCallLoop.getDefaultValue() == null ||
                                 parCallLoop.getDefaultValue().length() != 0);

        //начальное заполнение названия параметра и поля "Help"
        dpHelp.getEHelpName().setText(parCallLoop.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(parCallLoop.getHelp(MESettings.getLanguage()), parCallLoop.isHelpXHTML());
        dpHelp.openNameAndHelp();
        pGSLPanel.openFile(parCallLoop.getCodes()); //кодирование на языке GSL
        // Clearing the undo history keeps the programmatic filling of name and help from being
        // undoable.
        dpHelp.getUndoManager().discardAllEdits();
    }

    @Override
	public void bOK_actionPerformed() {
        //еcли ввод закодирован неправильно:
        if (pGSLPanel.getTGSLCode().isEditing())
            pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
        // Each failed check shows a tip and returns, leaving the dialog open and the parameter
        // unchanged.
        if (pGSLPanel.isGSLContainEmptyLines()) {
            viewTipsText("GSL-coding for CallLoop cannot contain empty lines");
            return;
        }
        if (!pGSLPanel.isContainLattice()) {
            viewTipsText("GSL-coding for CallLoop must have symbol '#' in every line");
            return;
        }
        if (!pGSLPanel.isNotMoreOne()) {
            viewTipsText("GSL-coding for CallLoop must have only one symbol '#' in every line");
            return;
        }

        if (!validBufferTypes()) {
            viewTipsText("Cannot link to both input and output buffers");
            return;
        }

        //назначаем введённые значения параметру parCallLoop
		if(chBoxDefault.isSelected())
		{
			parCallLoop.setDefaultValue("1");
		}
		else
		{
            parCallLoop.setDefaultValue("");
        }
        parCallLoop.getCodes().clear();
        parCallLoop.getCodes().addAll(pGSLPanel.saveFile()); //обратная связь
        dpHelp.saveNameAndHelp();
        parCallLoop.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
        parCallLoop.setHelp(MESettings.getLanguage(), dpHelp.getText(parCallLoop.isHelpXHTML()));

        //обновить список связанных параметров:
        for (DtParAuxBuffer buf : parCallLoop.getBuffers())
            buf.setPostProcessingLoop(null); //отсоединяем от старых параметров
        parCallLoop.clearBuffers();
        for (int idx : listAuxBuf.getSelectedIndices()) {
            int result = JOptionPane.YES_OPTION;
            DtParAuxBuffer aux = auxBuffers.get(idx);
            // A buffer held by another CallLoop is moved here only after the user answers Yes; on
            // No it stays with its current loop and is not added.
            if (aux.getPostProcessingLoop() != null) {
                result = JOptionPane.showConfirmDialog(fmain,
                        "Buffer "+aux+" is linked to another CallLoop ("+aux.getPostProcessingLoop().toString()+")\n"+
                                "Do you want to link all the same?", "Warning",
                        JOptionPane.YES_NO_OPTION);
            }
            if (result == JOptionPane.YES_OPTION) {
                parCallLoop.addBuffer(aux);
                aux.setPostProcessingLoop(parCallLoop);
            }
        }

        dispose();
        fmain.repaint();
	}

    /**
     * True when at most one buffer is selected or every selected buffer has the type of the first;
     * e.g. indices {2, 5} with different types gives false and blocks OK.
     */
    private boolean validBufferTypes() {

        int[] selections = listAuxBuf.getSelectedIndices();
        if (selections.length > 1) {
            DtParAuxBuffer.BufferType type = auxBuffers.get(selections[0]).getType();
            for (int i=1; i < selections.length; i++) {
                int idx = selections[i];
                if (auxBuffers.get(idx).getType() != type) {
                    return false;
                }
            }
        }
        return true;
    }

	@Override
    public DtObject getDtObject()
	{
		return parCallLoop;
	}

}
