/*
 * Action that shows a single GSL conversion dialog built in the constructor with the main form or
 * a dialog as owner. It is enabled only while a module panel is selected and no property dialog is
 * open.
 */
package ru.dorroria.xmod.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class GslConv_Action extends AbstractAction {

	private final FMain fmain;
	private final GSLConversionDialog gslDlg;

	public void setGSLText(String gslText) {
		this.gslDlg.setText(gslText);
	}
	
	GslConv_Action(FMain fmain, Window owner) {
		this.fmain = fmain;
		if (owner instanceof FMain) {
			this.gslDlg = new GSLConversionDialog(fmain, true);
		} else {
			// An owner that is not FMain is cast to JDialog, so any other Window type throws
			// ClassCastException.
			this.gslDlg = new GSLConversionDialog(fmain, (JDialog) owner, true);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if ( this.gslDlg.isEmpty()) {
			this.gslDlg.setText("\n");
		}
        this.gslDlg.showOnCenterOfScreen();
	}

	/**
	 * The rule of Test parameters: the dialog builds its dictionary from the current module.
	 */
	@Override
	public boolean isEnabled() {
		return fmain.getSelectedModulePanel() != null && PropDialogsManager.getInstance().isNoOpenedDialogs();
	}
}
