/*
 * Opens a single reused dialog for testing the parameters of the selected panel's module, after
 * that module's relations pass a check. The action is enabled only while a module panel is
 * selected and no property dialog is open.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class TestParam_Action extends AbstractAction
{
	private final FMain adapter;
	private TestParametersDialog testParametersDialog;

	TestParam_Action(FMain adapter)
	{
		super();
		this.adapter = adapter;
		testParametersDialog = null;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		ModulePanel modulePanel = adapter.getSelectedModulePanel();
		DtModule mod = modulePanel.getModule();
		DtOption opt = modulePanel.getCanvas().getOption();
		// Created on first use and kept, so later calls reuse the same dialog.
		if (testParametersDialog == null)
		{
			testParametersDialog = new TestParametersDialog(adapter, "Test parameters", false);
		}
		if (adapter.checkRelations(mod, new CheckDictDialog(adapter, "Check relations", false)))
		{
			if ( testParametersDialog.setModule(mod, opt) )
			{
				testParametersDialog.setVisible(true);
			}
		}
	}

	public boolean isEnabled()
	{
		if ( adapter.getSelectedModulePanel() == null)
			return false;
		
		return PropDialogsManager.getInstance().isNoOpenedDialogs();
	}
}
