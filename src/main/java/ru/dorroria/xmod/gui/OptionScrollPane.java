package ru.dorroria.xmod.gui;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Scrollable Pane for Option Combo Box.
 */
class OptionScrollPane extends JScrollPane
{
	private final JList listOfGroups =
			new JList<>(new DtObjectListModel());

	/**
	 * Create the scrollable pane with `listOfGroups` list inside of it.
	 */
	public OptionScrollPane()
	{
		// The list becomes the viewport's view.
		getViewport().add(listOfGroups);
		// Fixed 200x70 viewport. The vertical bar is always shown and the horizontal bar never, so
		// the width does not scroll.
		getViewport().setPreferredSize(new Dimension(200, 70));
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

	/**
	 * Get the list inside the pane.
	 * @return The list inside the pane.
	 */
	public JList getListOfGroups()
	{
		return listOfGroups;
	}
}
