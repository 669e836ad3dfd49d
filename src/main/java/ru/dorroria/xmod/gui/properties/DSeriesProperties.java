/*
 * Provides a dialog for editing a series parameter (DtParSeries), with a table of GSL codes,
 * optional min and max bounds, direction, delimiter, unit, series-kind flags, and a localized name
 * and help. The constructor builds the layout and fills the direction list from the Direction
 * enum. openFile must then be called to bind a parameter and create the default-value button.
 * bOK_actionPerformed checks the GSL table and the bounds, copies every widget back into that
 * parameter, and disposes the dialog. The inner DefaultSeriesButton builds a separate DtParSeries
 * from the current widget values and opens a SeriesDialog on it, so the edited parameter is
 * untouched until OK. ValueDocument limits the min and max fields to digits, '.' and '-'.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobParameter;
import ru.dorroria.xjob.job.JobValue;
import ru.dorroria.xjob.job.JobValueState;
import ru.dorroria.xjob.paramVisual.SeriesDialog;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;

/**Класс Диалог редактирования параметров интервального типа
 * */
public class DSeriesProperties extends PropertiesDialog {

	private static final long serialVersionUID = 939247372095594636L;
	/**
	 * Bound by openFile; read by OK and getDtObject, so it stays null until openFile runs.
	 */
	private DtParSeries parSeries;

	/**
	 * Gives the dictionary for the preview Job and is repainted after saving.
	 */
	private final FMain fmain;
	/**Помощь пользователю*/
	private DescriptionPart dpHelp;

        /**
         * Table of GSL codes; OK validates it and copies its rows into the parameter.
         */
        private final GSLPanel pGSLPanel = new GSLPanel();

	/**
	 * Holds the "Default:" label; the default-value button is added to its centre in openFile.
	 */
	private final JPanel pDefault = new JPanel();

	private final JComboBox<String> cBoxUnit = new JComboBox<String>(cBoxModelOfUnits);

	private final JTextField eSerMax = new JTextField();
	private final JTextField eSerMin = new JTextField();

	/**
	 * Created anew in each openFile call; OK reads its text as the default value.
	 */
	private DefaultSeriesButton bDefault;

	private final JCheckBox chBoxSingle = new JCheckBox();
	private final JCheckBox chBoxRandom = new JCheckBox();

	private final JCheckBox chBoxDirForAllOcc=new JCheckBox();

	private final JCheckBox chBoxSimple=new JCheckBox();
	private final JCheckBox chBoxInc=new JCheckBox();
	private final JCheckBox chBoxGroup=new JCheckBox();

	private final JComboBox<String> cBoxDirection = new JComboBox<String>();

	private final JComboBox<String> cBoxDelimiter = new JComboBox<String>();

	public DSeriesProperties(FMain fmain) {
		super(fmain, "Series properties", false);

		this.fmain=fmain;

		// Any failure here is only printed, so the dialog can end up partly built.
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			// Created before jbInit, which sizes dpHelp and adds it to the layout.
			dpHelp = DescriptionPart.createDescriptionPart(fmain,this, this);

			jbInit();

			List<String> data = new ArrayList<String>();

			// Items are the enum's value() strings; OK maps the chosen string back to a constant
			// by comparing against value().
			for (DtParSeries.Direction c : DtParSeries.Direction.values()) {
				data.add(c.value());
			}

			for(String datum : data){
				cBoxDirection.addItem(datum);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**Инициализация компонентов
	 * */
	private void jbInit()
	{
		JPanel pMain=(JPanel)this.getContentPane();

		BoxLayout boxLayMain= new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS);

		JPanel pType=new JPanel();
		BoxLayout boxLayType=new BoxLayout(pType,BoxLayout.X_AXIS);

		JPanel pSeries=new JPanel();
		BoxLayout boxLaySeries=new BoxLayout(pSeries,BoxLayout.X_AXIS);

		BorderLayout		bLayGSL = new BorderLayout();

		BorderLayout		bLayMinValue = new BorderLayout();
		BorderLayout		bLayMaxValue = new BorderLayout();
		BorderLayout		bLayDefault = new BorderLayout();
		BorderLayout		bLayDirection = new BorderLayout();
		BorderLayout		bLayUnit = new BorderLayout();
		BorderLayout		bLayDelimiter = new BorderLayout();

		GridLayout		gLaySeriesVariants=new GridLayout();
		GridLayout		gLayMinMaxDefDir=new GridLayout();
		GridLayout		gLayTypeSeries=new GridLayout();
		GridLayout		gLayUnitOccurDir=new GridLayout();

		pMain.setLayout(boxLayMain);
		pMain.setBorder(CommonDialog.bor12Around);

		// Fixed overall size: 500 wide, 660 high.
		this.setSize(new java.awt.Dimension(500, 660));

		// -------------------------------------------------------------

		//GSL
		JPanel	pGSL=new JPanel();
		pGSL.setPreferredSize(new java.awt.Dimension(300, 83));
		pGSL.setLayout(bLayGSL);
		bLayGSL.setHgap(5);
		pGSL.add(pGSLPanel, BorderLayout.CENTER);

		// -------------------------------------------------------------

		//Min value
		FMain.setCommonHeight(eSerMin);
		// Rejects unwanted characters as they are typed; parseFloat on OK still has to catch
		// strings such as "1-2".
		eSerMin.setDocument(new ValueDocument());

		bLayMinValue.setHgap(7);
		JPanel pMinValue=new JPanel();
		pMinValue.setLayout(bLayMinValue);
		pMinValue.add(new JLabel("Min value:"),BorderLayout.WEST);
		pMinValue.add(eSerMin,BorderLayout.CENTER);

		//Max value
		FMain.setCommonHeight(eSerMax);
		eSerMax.setDocument(new ValueDocument());

		bLayMaxValue.setHgap(5);
		JPanel pMaxValue=new JPanel();
		pMaxValue.setLayout(bLayMaxValue);
		pMaxValue.add(new JLabel("Max value:"),BorderLayout.WEST);
		pMaxValue.add(eSerMax,BorderLayout.CENTER);

		//Default value
		bLayDefault.setHgap(21);
		pDefault.setLayout(bLayDefault);
		pDefault.add(new JLabel("Default:"),BorderLayout.WEST);

		//Direction
		FMain.setCommonHeight(cBoxDirection);
		bLayDirection.setHgap(10);
		JPanel pDirection=new JPanel();
		pDirection.setLayout(bLayDirection);
		pDirection.add(new JLabel("Direction:"),BorderLayout.WEST);
		pDirection.add(cBoxDirection,BorderLayout.CENTER);

		//Delimiter
		FMain.setCommonHeight(cBoxDelimiter);
		cBoxDelimiter.addItem("-");
		cBoxDelimiter.addItem("TO");

		bLayDelimiter.setHgap(10);
		JPanel pDelimiter=new JPanel();
		pDelimiter.setLayout(bLayDelimiter);
		pDelimiter.add(new JLabel("Delimiter:"),BorderLayout.WEST);
		pDelimiter.add(cBoxDelimiter,BorderLayout.CENTER);

                
		//Min value, Max value, Default и direction
		gLayMinMaxDefDir.setColumns(2);
		gLayMinMaxDefDir.setRows(3);
		gLayMinMaxDefDir.setVgap(12);
		gLayMinMaxDefDir.setHgap(12);
		JPanel pMinMaxDefDir = new JPanel();
		pMinMaxDefDir.setLayout(gLayMinMaxDefDir);
		pMinMaxDefDir.add(pMinValue);
		pMinMaxDefDir.add(pMaxValue);
		pMinMaxDefDir.add(pDefault);
		pMinMaxDefDir.add(pDirection);
		pMinMaxDefDir.add(pDelimiter);

		// -------------------------------------------------------------

		//Единичное значение
		chBoxSingle.setText("Single value");
		//Случайное значение
		chBoxRandom.setText("Random values");

		pType.setLayout(boxLayType);
		pType.add(Box.createHorizontalGlue());
		pType.add(chBoxSingle);
		pType.add(Box.createHorizontalStrut(12));
		pType.add(chBoxRandom);

		// ------------------------------------------------------------

		//Простой
		chBoxSimple.setText("simple");
		//Инкрементный
		chBoxInc.setText("with step");
		//Групповой
		chBoxGroup.setText("with group");

		gLaySeriesVariants.setColumns(1);
		gLaySeriesVariants.setRows(3);
		gLaySeriesVariants.setVgap(5);

		JPanel pSeriesVariants=new JPanel();
		pSeriesVariants.setLayout(gLaySeriesVariants);
		pSeriesVariants.add(chBoxSimple);
		pSeriesVariants.add(chBoxInc);
		pSeriesVariants.add(chBoxGroup);

		JLabel lSeries=new JLabel("Series:");
		lSeries.setVerticalAlignment(SwingConstants.CENTER);

		pSeries.setLayout(boxLaySeries);
		pSeries.add(lSeries);
		pSeries.add(Box.createHorizontalStrut(5));
		pSeries.add(pSeriesVariants);

		//Тип и серии
		gLayTypeSeries.setColumns(2);
		gLayTypeSeries.setHgap(12);
		JPanel pTypeSeries=new JPanel();
		pTypeSeries.setLayout(gLayTypeSeries);
		pTypeSeries.add(pType);
		pTypeSeries.add(pSeries);

		// ------------------------------------------------------------

		//Unit
		FMain.setCommonHeight(cBoxUnit);
		// Editable, so a unit not in the list can be typed; OK stores blank text as a null unit.
		cBoxUnit.setEditable(true);

		bLayUnit.setHgap(41);
		JPanel pUnit=new JPanel();
		pUnit.setLayout(bLayUnit);
		pUnit.add(new JLabel("Unit:"),BorderLayout.WEST);
		pUnit.add(cBoxUnit,BorderLayout.CENTER);

		//Направление для всех появлений
		chBoxDirForAllOcc.setHorizontalTextPosition(SwingConstants.LEADING);
		chBoxDirForAllOcc.setText("Direction for all occurrences");
		JPanel pDirForAllOcc=new JPanel(new BorderLayout());
		pDirForAllOcc.add(chBoxDirForAllOcc,BorderLayout.EAST);

		//Unit и Direction for all occurs
		gLayUnitOccurDir.setColumns(2);
		gLayUnitOccurDir.setHgap(12);
		JPanel pUnitOccurDir=new JPanel();
		pUnitOccurDir.setLayout(gLayUnitOccurDir);
		pUnitOccurDir.add(pUnit);
		pUnitOccurDir.add(pDirForAllOcc);

		// ------------------------------------------------------------

		//Name and help
		dpHelp.setPreferredSize(new java.awt.Dimension(100, 300));

		// ------------------------------------------------------------

		pInsight=new JPanel();
		pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));

		pInsight.add(pGSL);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pMinMaxDefDir);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pTypeSeries);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pUnitOccurDir);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(dpHelp);
		pInsight.add(Box.createVerticalStrut(12));
		pInsight.add(pTips);

		pMain.add(pInsight);
		pMain.add(Box.createVerticalStrut(17));
		pMain.add(pButtons);
	}


	/**Открыть файл с параметром
	 * @param param - параметр
	 */
	public void openFile(DtObject param)
	{
		parSeries = (DtParSeries) param;

		// The button starts with empty text because its constructor calls setJobValue(null); the
		// next line sets the stored default in its place.
		bDefault=new DefaultSeriesButton();
		bDefault.setText(parSeries.getDefaultValue());
		bDefault.setMinimumSize(new Dimension(30, 25));

		pDefault.add(bDefault,BorderLayout.CENTER);

		// An infinite bound is shown as an empty field, and OK turns an empty field back into the
		// same infinity, so an unbounded side stays unbounded.
		if(parSeries.getMaxValue()==Float.POSITIVE_INFINITY)
		{
			eSerMax.setText("");
		}
			else
		{
			eSerMax.setText(String.valueOf(parSeries.getMaxValue()));
		}

		if(parSeries.getMinValue()==Float.NEGATIVE_INFINITY)
		{
			eSerMin.setText("");
		}
			else
		{
			eSerMin.setText(String.valueOf(parSeries.getMinValue()));
		}

		// Selects the entry equal to the direction's toString().
		cBoxDirection.setSelectedItem(parSeries.getDirection().toString());
		cBoxDelimiter.setSelectedItem(parSeries.getSeriesDelimiter());

		chBoxSingle.setSelected(parSeries.isUnique());
		chBoxRandom.setSelected(parSeries.isRandom());

		chBoxSimple.setSelected(parSeries.isSeriesSimple());
		chBoxInc.setSelected(parSeries.isSeriesInc());
		chBoxGroup.setSelected(parSeries.isSeriesGrp());

		// cBoxUnit wraps cBoxModelOfUnits directly, so an unknown unit added here goes into that
		// model itself. A null unit selects the blank entry.
		int ind = cBoxModelOfUnits.getIndexOf(parSeries.getUnit() == null ? "" : parSeries.getUnit());

		if (ind != -1)
			cBoxUnit.setSelectedIndex(ind);
		else
		{
			cBoxUnit.addItem(parSeries.getUnit());
			cBoxUnit.setSelectedItem(parSeries.getUnit());
		}

		chBoxDirForAllOcc.setSelected(parSeries.isDirectionForAllOccurs());

		//Установка имени
		dpHelp.getEHelpName().setText((parSeries.getName(MESettings.getLanguage())));

		dpHelp.setHelpText(parSeries.getHelp(MESettings.getLanguage()),
				parSeries.isHelpXHTML());

		dpHelp.openNameAndHelp();

		pGSLPanel.openFile(parSeries.getCodes());
		
		// Clears the undo history so that loading the name and help text cannot be undone.
		dpHelp.getUndoManager().discardAllEdits();
	}

	@Override
	public void bOK_actionPerformed() {
		//Если в Таблице были изменения
		//То они автоматически не сохраняются, надо их принудительно сохранить
		if(pGSLPanel.getTGSLCode().isEditing())
			pGSLPanel.getTGSLCode().getCellEditor().stopCellEditing();

		// GSL checks come first and each one stops at its first failure: no empty lines, a '#' in
		// every line, and no more than one '#' per line.
		if(pGSLPanel.isGSLContainEmptyLines()){
			viewTipsText("GSL-coding for Series cannot contain empty lines");
			return;
		}
		if(!pGSLPanel.isContainLattice()){
			viewTipsText("GSL-coding for Series must have symbol '#' in every line");
			return;
		}
		if(!pGSLPanel.isNotMoreOne())
		{
			viewTipsText("GSL-coding for Series must have only one symbol '#' in every line");
			return;
		}

		float min,max;

		// Defaults used when a field is blank, so an empty field means that side is unbounded.
		min=Float.NEGATIVE_INFINITY;
		max=Float.POSITIVE_INFINITY;

		if(eSerMin.getText().trim().length()!=0)
		{
			try{
				min=Float.parseFloat(eSerMin.getText());
			}
			catch(Exception ex){
				viewTipsText("Error in min value");
				return;
			}
		}

		if(eSerMax.getText().trim().length()!=0)
		{
			try{
				max=Float.parseFloat(eSerMax.getText());
			}
			catch(Exception ex){
				viewTipsText("Error in max value");
				return;
			}
		}

		// Equal bounds pass; for example min "5" with max "3" is rejected, and both fields blank
		// give -inf and +inf, which pass.
		if(max<min){
			viewTipsText("Min value must be less than Max value");
			return;
		}

		//Сохранение данных
		parSeries.setMinValue(min);
		parSeries.setMaxValue(max);
		// If no constant matches the selected text, the direction keeps its old value.
		for (DtParSeries.Direction c : DtParSeries.Direction.values()) {
			if(cBoxDirection.getSelectedItem().toString().equals(c.value()))
				parSeries.setDirection(c);
		}
		parSeries.setDefaultValue(bDefault.getText());

		parSeries.setUnique(chBoxSingle.isSelected());
		parSeries.setRandom(chBoxRandom.isSelected());

		parSeries.setSeriesSimple(chBoxSimple.isSelected());
		parSeries.setSeriesInc(chBoxInc.isSelected());
		parSeries.setSeriesGrp(chBoxGroup.isSelected());

		parSeries.setSeriesDelimiter(cBoxDelimiter.getSelectedItem().toString());

		// Blank or whitespace-only unit text is stored as null, mirroring openFile, which maps a
		// null unit to the blank entry.
		if(cBoxUnit.getSelectedItem().toString().trim().length()!=0)
			parSeries.setUnit(cBoxUnit.getSelectedItem().toString());
		else
			parSeries.setUnit(null);

		parSeries.setDirectionForAllOccurs(chBoxDirForAllOcc.isSelected());

		// Replaces the codes outright, so rows deleted in the table are removed from the
		// parameter.
		parSeries.getCodes().clear();
		parSeries.getCodes().addAll(pGSLPanel.saveFile());

		// Runs before the name is read below.
		dpHelp.saveNameAndHelp();
		parSeries.setName(MESettings.getLanguage(), dpHelp.getEHelpName().getText());
		parSeries.setHelp(MESettings.getLanguage(),
				dpHelp.getText(parSeries.isHelpXHTML()));

		this.dispose();
		fmain.repaint();
	}

	@Override
	public DtObject getDtObject() {
		return parSeries;
	}

	/**
	 * Shows the default value and opens a SeriesDialog to edit it; its text is what OK saves as
	 * the default.
	 */
	class DefaultSeriesButton extends JButton
	{
		/**
		 * Created on first click and reused by later clicks.
		 */
		private SeriesDialog seriesDialog = null;
		/**
		 * Holds the value shown on the button; set by setJobValue, and null until the first click.
		 */
		private JobParameter jobParam;
		public final Color MANDATORY_COLOR = new ColorUIResource(new Color(255,
				204, 153));
		/**
		 * Background of a normal button, restored when a value is no longer mandatory.
		 */
		private final Color USUAL_COLOR =
				UIManager.getColor("Button.background");

		DtParSeries parSer;

		DefaultSeriesButton(){
			super();
			setJobValue(null);

				addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						defaultButtonActionPerformed();
					}
				});
		}

		@Override
		public void paint(Graphics g){
			super.paint(g);
		}

		/**
		 * The argument must be a JobParameter or null, since it is cast directly.
		 */
		public void setJobValue(JobValue jobValue){
			jobParam = (JobParameter) jobValue;
			updateJobValue();
		}

		/**
		 * A null parameter only clears the text and leaves the colour and enabled state as they
		 * are; a DISABLED state clears the text and disables the button; MANDATORY sets the orange
		 * background.
		 */
		private void updateJobValue(){
			if (jobParam == null){
				setText("");
			}else{
				JobValueState jobState = jobParam.getState();
				if (jobState == JobValueState.DISABLED){
					setText("");
				}else{
					setText(jobParam.getValue());
				}
				if (jobState == JobValueState.MANDATORY){
					setBackground(MANDATORY_COLOR);
				}else{
					setBackground(USUAL_COLOR);
				}
				setEnabled(jobState != JobValueState.DISABLED);
			}
		}

		/**
		 * Builds a fresh DtParSeries from the widgets rather than changing parSeries, so nothing
		 * is saved until OK.
		 */
		private void defaultButtonActionPerformed() {
			//Устанавливаем параметры
			parSer=new DtParSeries();

			float min,max;

			min=Float.NEGATIVE_INFINITY;
			max=Float.POSITIVE_INFINITY;

			// Repeats OK's bound parsing and checks, so a click with bad bounds shows the same tip
			// and opens no dialog.
			if(eSerMin.getText().trim().length()!=0)
			{
				try{
					min=Float.parseFloat(eSerMin.getText());
				}
				catch(Exception ex){
					viewTipsText("Error in min value");
					return;
				}
			}

			if(eSerMax.getText().trim().length()!=0)
			{
				try{
					max=Float.parseFloat(eSerMax.getText());
				}
				catch(Exception ex){
					viewTipsText("Error in max value");
					return;
				}
			}

			if(max<min){
				viewTipsText("Min value must be less than Max value");
				return;
			}

			parSer.setMinValue(min);
			parSer.setMaxValue(max);

			// Uses the button's current text as the starting value, so a value picked earlier in
			// the dialog is carried into the next one.
			parSer.setDefaultValue(bDefault.getText());

			for (DtParSeries.Direction c : DtParSeries.Direction.values()) {
					if(cBoxDirection.getSelectedItem().toString().equals(c.value()))
							parSer.setDirection(c);
			}

			parSer.setUnique(chBoxSingle.isSelected());
			parSer.setRandom(chBoxRandom.isSelected());

			parSer.setSeriesSimple(chBoxSimple.isSelected());
			parSer.setSeriesInc(chBoxInc.isSelected());
			parSer.setSeriesGrp(chBoxGroup.isSelected());
			
			parSer.getCodes().addAll(pGSLPanel.saveFile());

			parSer.setDirectionForAllOccurs(chBoxDirForAllOcc.isSelected());

			//Показываем диалог

			Job job;
			// If the dictionary-backed Job cannot be built, the no-argument Job is used so the
			// dialog can still open.
			try {
				job = new Job(fmain.getDictionary(), true);
			} catch (Exception e) {
				e.printStackTrace();
				job = new Job();
			}

			JobParameter jobParameter;
			try {
				jobParameter = new JobParameter(job, parSer);
			} catch (Exception e) {
				e.printStackTrace();
				jobParameter = new JobParameter();
			}

			jobParameter.setValue(parSer.getDefaultValue());

			// Also refreshes the button text, colour and enabled state from the new parameter.
			setJobValue(jobParameter);

			if(jobParam == null)
				return;

			if (seriesDialog == null){
				// Walks up the component tree to the nearest Frame to use as the dialog owner; if
				// there is none, the owner is null.
				Component parent = getParent();
				while (parent != null && !(parent instanceof Frame)){
					parent = parent.getParent();
				}

				seriesDialog = new SeriesDialog((Frame)parent);
				// Binds Escape anywhere in the dialog to dispose it; this is registered only once,
				// when the dialog is first created.
				InputMap im = seriesDialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
				ActionMap am = seriesDialog.getRootPane().getActionMap();
				am.put("Cancel", new AbstractAction(){
					public void actionPerformed(ActionEvent e) {
						seriesDialog.dispose();
					}
				});
			}

			seriesDialog.setSeries(jobParam);
			seriesDialog.setVisible(true);

			// Reads jobParam again so the button shows its current value and state once setVisible
			// returns.
			updateJobValue();
		}
	}

	/**
	 * Document for the min and max fields that refuses any inserted text containing other
	 * characters than digits, '.' or '-'.
	 */
	static class ValueDocument extends PlainDocument
	{
		public void insertString(int offs,String s,AttributeSet a) throws BadLocationException
		{
			// The whole insert is refused with a beep if any character fails; for example pasting
			// "1e5" inserts nothing, because 'e' fails.
			for (int i = 0; i < s.length(); i++){
				if (!Character.isDigit(s.charAt(i)) && s.charAt(i) != '.' && s.charAt(i) != '-'){
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			// Empty strings are skipped.
			if (s.length() > 0){
				super.insertString(offs, s, a);
			}
		}
	}


}
