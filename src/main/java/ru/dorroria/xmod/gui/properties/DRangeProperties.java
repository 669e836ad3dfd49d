/*
 * Provides the dialog for editing a slider (interval) parameter, built on the base value dialog.
 * jbInit extends the base layout with "free" checkboxes on the min and max rows, and swaps the
 * type selector for a Scale text field. openFile loads a DtParRange into the base fields and then
 * into these extra widgets. On OK the scale is parsed first, then the base class validates and
 * saves, and the range-only flags and the scale are written back only once the dialog has closed.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParRange;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.xmod.gui.FMain;

/** Класс Диалог редактирования слайдера
 */
public class DRangeProperties extends DValueProperties{

	/**
	 * Shown beside the min value row; mirrors DtParRange.isFreeMin/setFreeMin.
	 */
	private JCheckBox cbFreeMin;
	/**
	 * Shown beside the max value row; mirrors DtParRange.isFreeMax/setFreeMax.
	 */
	private JCheckBox cbFreeMax;
        /**
         * Integer scale of the slider, shown in place of the type selector.
         */
        private JTextField txScale;

	public DRangeProperties(FMain fmain) {
		super(fmain);
	}

	/**Инициализация компонентов
	 * */
	protected void jbInit() throws Exception{
		// Must run first, because the min, max and type panels used below are created by the base
		// class.
		super.jbInit();

		// Минимум
		cbFreeMin = new JCheckBox();
		// Максимум
		cbFreeMax = new JCheckBox();

                //Шкала
                JPanel scalePane = new JPanel();
                scalePane.setLayout(new BorderLayout());
                JLabel lbScale = new JLabel("Scale");
                txScale = new JTextField();
                scalePane.add(lbScale, BorderLayout.WEST);
                scalePane.add(txScale, BorderLayout.CENTER);
                FMain.setCommonHeight(txScale);

                // Добавим
		getPanelMinValuePanel().add(cbFreeMin,BorderLayout.EAST);
		getPanelMaxValuePanel().add(cbFreeMax,BorderLayout.EAST);

                //Удалим выбор типа
                getPanelMinMaxDefTypePanel().remove(getPanelTypePanel());
                //Добавим масштаб
                getPanelMinMaxDefTypePanel().add(scalePane);
	}

	/**Открыть файл*/
	public void openFile(DtObject param)
	{
                //Параметр интервального типа
		DtParRange slider = (DtParRange)param;
                //Открыть файл окнового типа
		super.openFile(param);
		// Минимум
		cbFreeMin.setSelected(slider.isFreeMin());
		// Максимум
		cbFreeMax.setSelected(slider.isFreeMax());
                // Шкала
		txScale.setText(String.valueOf(slider.getScale()));
	}


	/**Нажатие OK
	 * */
	public void bOK_actionPerformed(){
                // Parsed before the base OK logic so that a bad scale stops everything, with
                // nothing saved; for example "1.5" or an empty field makes parseInt throw.
                int scale;
                try {
                        scale = Integer.parseInt(txScale.getText());
                } catch (NumberFormatException e) {
                        viewTipsText("Error in scale value");
                        return;
                }
		super.bOK_actionPerformed();
		// The checks passed when the dialog has closed
		if (!isDisplayable()) {
			((DtParRange)getDtObject()).setFreeMax(cbFreeMax.isSelected());
			((DtParRange)getDtObject()).setFreeMin(cbFreeMin.isSelected());
			((DtParRange)getDtObject()).setScale(scale);
		}
                // Перехват неправильного типа
                ((DtParRange)getDtObject()).setType(DtParValue.ValueType.FLOAT);
	}

}
