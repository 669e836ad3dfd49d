/*
 * A dialog for editing a file or directory selector parameter: its GSL codes, maximum length,
 * default value, selection kind, coding mode, project resource, and its name and help in the
 * current language. The constructor creates the description part before jbInit stacks all sections
 * vertically into the inherited pInsight panel. openFile keeps the DtParFile and copies its values
 * into the widgets. bOK_actionPerformed checks the GSL table, writes every widget back to that
 * same object, then disposes the dialog and repaints the main window. Nothing is written to the
 * parameter unless all checks pass on OK.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

public class DFileProperties extends PropertiesDialog {
	private DtParFile parFile;
	private DescriptionPart dpHelp;

	private final GSLPanel pGSLPanel = new GSLPanel();

	private final TextEditablePanel pDefault = new TextEditablePanel();
	private final JPanel pProjRes = new JPanel();
	private final JComboBox<String> eGctProjectRes = new JComboBox<String>();

	private final JSpinner esMaxLength = new JSpinner();

	private final JRadioButton rbCodeFullPath = new JRadioButton();
	private final JRadioButton rbCodeOnlyName = new JRadioButton();

	private final JRadioButton rbSelectionFile = new JRadioButton();
	private final JRadioButton rbSelectionDirectory = new JRadioButton();

	private final FMain fmain;

	public DFileProperties(FMain fmain) {
		super(fmain, "DataSelector properties", false);
		this.fmain = fmain;
		try {
			// Closing the dialog disposes it without writing anything, because only
			// bOK_actionPerformed changes the parameter.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// This must run before jbInit, which sizes dpHelp and adds it to the layout.
			dpHelp = DescriptionPart.createDescriptionPart(fmain, this, this);
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		JPanel pMain = (JPanel) getContentPane();
		pMain.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		pMain.setBorder(CommonDialog.bor12Around);

		setSize(new Dimension(470, 620));

		JPanel pGSL = new JPanel();
		pGSL.setPreferredSize(new Dimension(300, 83));

		BorderLayout bLayGSL = new BorderLayout();
		pGSL.setLayout(bLayGSL);
		bLayGSL.setHgap(5);

		pGSL.add(pGSLPanel, BorderLayout.CENTER);

		JLabel lMaxLength = new JLabel();
		lMaxLength.setText("Max length:");

		// Same range as the dictionary level: starts at 1, minimum 1, no upper bound, step 1.
		esMaxLength.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		FMain.setCommonHeight(esMaxLength);

		BorderLayout bLayMaxLength = new BorderLayout();
		bLayMaxLength.setHgap(5);

		JPanel pMaxLength = new JPanel();
		pMaxLength.setLayout(bLayMaxLength);
		pMaxLength.add(lMaxLength, BorderLayout.WEST);
		pMaxLength.add(esMaxLength, BorderLayout.CENTER);

		GridLayout gLayMaxDef = new GridLayout();
		gLayMaxDef.setColumns(2);
		gLayMaxDef.setHgap(12);

		JPanel pMaxDef = new JPanel();
		pMaxDef.setLayout(gLayMaxDef);
		pMaxDef.add(pMaxLength);
		pMaxDef.add(pDefault);

		ButtonGroup bgSelection = new ButtonGroup();
		bgSelection.add(rbSelectionFile);
		bgSelection.add(rbSelectionDirectory);
		// These selections are only defaults; openFile replaces them from the parameter.
		rbSelectionFile.setSelected(true);
		rbSelectionFile.setText("File");
		rbSelectionDirectory.setText("Directory");
		Border borSelection = BorderFactory.createTitledBorder("Selection:");

		JPanel pSelection = new JPanel();
		pSelection.setBorder(borSelection);

		GridLayout gLaySelection = new GridLayout();
		gLaySelection.setRows(2);
		gLaySelection.setVgap(5);
		pSelection.setLayout(gLaySelection);
		pSelection.add(rbSelectionFile);
		pSelection.add(rbSelectionDirectory);

		ButtonGroup bgCode = new ButtonGroup();
		bgCode.add(rbCodeFullPath);
		bgCode.add(rbCodeOnlyName);
		rbCodeFullPath.setSelected(true);
		rbCodeFullPath.setText("Full path");
		rbCodeOnlyName.setText("Only name");
		Border borCode = BorderFactory.createTitledBorder("Code in GSL:");

		JPanel pCode = new JPanel();
		pCode.setBorder(borCode);

		GridLayout gLayCode = new GridLayout();
		gLayCode.setRows(2);
		gLayCode.setVgap(5);
		pCode.setLayout(gLayCode);
		// "Only name" appears above "Full path" in the grid, although "Full path" is the default
		// choice.
		pCode.add(rbCodeOnlyName);
		pCode.add(rbCodeFullPath);

		GridLayout gLaySelCode = new GridLayout();
		gLaySelCode.setColumns(2);
		gLaySelCode.setHgap(12);

		JPanel pSelCode = new JPanel();
		pSelCode.setLayout(gLaySelCode);
		pSelCode.add(pSelection);
		pSelCode.add(pCode);

		JLabel lGctProjectRes = new JLabel();
		lGctProjectRes.setText("Gct_project_resource:");

		List<String> data = new ArrayList<String>();
		// The combo lists each DataStoreType's value string in enum order; bOK_actionPerformed
		// maps the chosen string back to a constant by the same value().
		for (DtParFile.DataStoreType c : DtParFile.DataStoreType.values())
			data.add(c.value());
		for (String datum : data)
			eGctProjectRes.addItem(datum);

		FMain.setCommonHeight(eGctProjectRes);
		// The height cap stops the vertical BoxLayout from stretching this row when the dialog
		// grows.
		pProjRes.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));

		pProjRes.setLayout(new BoxLayout(pProjRes, BoxLayout.X_AXIS));
		// BoxLayout ignores the BorderLayout constraints, so the order of the add calls sets the
		// row: label, a 5-pixel strut, then the combo.
		pProjRes.add(lGctProjectRes, BorderLayout.WEST);
		pProjRes.add(Box.createHorizontalStrut(5));
		pProjRes.add(eGctProjectRes, BorderLayout.CENTER);

		dpHelp.setPreferredSize(new Dimension(100, 300));

		// pInsight, pTips and pButtons come from PropertiesDialog; sections are separated by
		// 12-pixel vertical struts.
		pInsight = new JPanel();
		pInsight.setLayout(new BoxLayout(pInsight, BoxLayout.Y_AXIS));
		pInsight.add(pGSL);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pMaxDef);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pSelCode);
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
		// The parameter is kept so that OK writes back to this same object.
		parFile = (DtParFile) param;
		esMaxLength.setValue(parFile.getMaxLength());
		pDefault.setText(parFile.getDefaultValue());
		// Both buttons of each ButtonGroup are set explicitly, one to the flag and the other to
		// its negation.
		rbSelectionFile.setSelected(!parFile.isSelectionDir());
		rbSelectionDirectory.setSelected(parFile.isSelectionDir());
		rbCodeOnlyName.setSelected(parFile.isCodedOnlyName());
		rbCodeFullPath.setSelected(!parFile.isCodedOnlyName());
		eGctProjectRes.setSelectedItem(parFile.getGctProjectResource().toString());
		dpHelp.getEHelpName().setText(parFile.getName(MESettings.getLanguage()));
		dpHelp.setHelpText(parFile.getHelp(MESettings.getLanguage()), parFile.isHelpXHTML());
		dpHelp.openNameAndHelp();
		pGSLPanel.openFile(parFile.getCodes());
		// Loading text into the help pane must not count as an undoable user edit.
		dpHelp.getUndoManager().discardAllEdits();
	}

	@Override
	public void bOK_actionPerformed() {
		// Ends any cell edit in progress so the typed value reaches the table before it is checked
		// and saved.
		if (pGSLPanel.getTGSLCode().isEditing())
			pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();
		// The checks run in order and stop at the first failure, which shows a tip and leaves the
		// dialog open with nothing written. For example, "a#b#c" passes the '#' check but fails
		// the single '#' check.
		if (pGSLPanel.isGSLContainEmptyLines()) {
			viewTipsText("GSL-coding for File cannot contain empty lines");
			return;
		}
		if (!pGSLPanel.isContainLattice()) {
			viewTipsText("GSL-coding for File must have symbol '#' in every line");
			return;
		}
		if (!pGSLPanel.isNotMoreOne()) {
			viewTipsText("GSL-coding for File must have only one symbol '#' in every line");
			return;
		}
		// The spinner value is an Integer and is turned into an int through its string form.
		parFile.setMaxLength(Integer.parseInt(esMaxLength.getValue().toString()));
		parFile.setDefaultValue(pDefault.getText());
		parFile.setSelectionDir(rbSelectionDirectory.isSelected());
		parFile.setCodedOnlyName(rbCodeOnlyName.isSelected());
		// A linear search by value(); if no constant matches, the stored resource is left as it
		// was.
		for (DtParFile.DataStoreType c : DtParFile.DataStoreType.values())
			if (eGctProjectRes.getSelectedItem().toString().equals(c.value()))
				parFile.setGctProjectResource(c);
		// The list returned by getCodes is cleared and then refilled with the table rows.
		parFile.getCodes().clear();
		parFile.getCodes().addAll(pGSLPanel.saveFile());
		dpHelp.saveNameAndHelp();
		parFile.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
		parFile.setHelp(MESettings.getLanguage(), dpHelp.getText(parFile.isHelpXHTML()));
		// The dialog is disposed before the main window repaints so that the main window shows the
		// updated parameter.
		dispose();
		fmain.repaint();
	}

	@Override
	public DtObject getDtObject() {
		return parFile;
	}
}
