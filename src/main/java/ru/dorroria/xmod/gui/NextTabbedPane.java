package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Show the next view of component with two views.
 */
class NextTabbedPane extends AbstractAction
{
	private final FMain adapter;

	NextTabbedPane(final FMain adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Activate next view that is offered by a pair of views.
	 * @param e Not used action parameter.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		adapter.showNextView();
	}

	/**
	 * Switching views is blocked while any property dialog is open.
	 */
	@Override
	public boolean isEnabled()
	{
		return PropDialogsManager.getInstance().isNoOpenedDialogs();
	}
}
