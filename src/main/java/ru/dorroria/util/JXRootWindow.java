/*
 * Extends the InfoNode RootWindow with a switch that locks the layout and with tests for whether a
 * component belongs to one of its views and whether a view floats.
 */
package ru.dorroria.util;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.ViewSerializer;
import net.infonode.docking.properties.DockingWindowProperties;

/**
 * Docking root of the main window and of the test dialog, with a layout that can be frozen.
 */
public class JXRootWindow extends RootWindow {

	public JXRootWindow(ViewSerializer serializer) {
		super(serializer);
	}

	/**
	 * A frozen layout cannot be changed by the user: windows cannot be dragged, docked, undocked,
	 * closed, minimized, maximized or restored, and tabs cannot be reordered.
	 */
	public void freezeLayout(boolean freeze) {
		// The flags go on the root window properties rather than on single windows, so one call
		// sets them for the windows of this root that inherit them.
		DockingWindowProperties props = getRootWindowProperties().getDockingWindowProperties();
		props.setDragEnabled(!freeze);
		props.setDockEnabled(!freeze);
		props.setUndockEnabled(!freeze);
		props.setCloseEnabled(!freeze);
		props.setMinimizeEnabled(!freeze);
		props.setMaximizeEnabled(!freeze);
		props.setRestoreEnabled(!freeze);
		// Tab reordering is a tabbed panel property, kept apart from the docking window
		// properties, so it is switched here on its own.
		getRootWindowProperties().getTabWindowProperties().getTabbedPanelProperties().setTabReorderEnabled(!freeze);
	}

	/**
	 * True when the component is a view of this root, or lies inside one, floating views
	 * included. A closed view, or null, is no child.
	 */
	public boolean isChild(JComponent component) {
		// Anything that is not itself a View is matched to its nearest enclosing View;
		// getAncestorOfClass gives null for a null component or when no View encloses it.
		View view = component instanceof View ? (View) component
				: (View) SwingUtilities.getAncestorOfClass(View.class, component);
		return view != null && view.getRootWindow() == this;
	}

	/**
	 * True when the view sits in a floating window rather than in the root's own area.
	 */
	public static boolean isAtFloatingWindow(View view) {
		// Climbs the window parents until a FloatingWindow is met; a view docked in the root runs
		// out of parents and gives false.
		for (DockingWindow w = view.getWindowParent(); w != null; w = w.getWindowParent())
			if (w instanceof FloatingWindow)
				return true;
		return false;
	}
}
