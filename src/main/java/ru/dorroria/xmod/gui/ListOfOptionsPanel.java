/*
 * Lays out ListOfGroupsPanel children in a horizontal row that scrolls sideways. It also records
 * which of them is selected. Module and module panel are looked up from the frame's currently
 * selected module panel on each call, so they follow tab changes. Options are found by display
 * name or by identity among the children, option property dialogs are opened or reused, and new
 * options go through the module panel's state manager.
 */
package ru.dorroria.xmod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.Scrollable;

import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.xmod.gui.properties.DOptProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.state.ParametersEditState;

public class ListOfOptionsPanel extends JPanel implements Scrollable {
	private ListOfGroupsPanel selectedListOfGroups;
	private final FMain fmain;

	ListOfOptionsPanel(FMain fmain) {
		this.fmain = fmain;
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 0));
	}


	public ListOfGroupsPanel getSelectedListOfGroups() {
		return selectedListOfGroups;
	}

	public void setSelectedListOfGroups(ListOfGroupsPanel slg) {
		selectedListOfGroups = slg;
	}


	FMain getMainFrame() {
		return fmain;
	}

	ModulePanel getModulePanel() {
		return getMainFrame().getSelectedModulePanel();
	}


	DtModule getModule() {
		return getModulePanel().getModule();
	}

	DtOption getOption(String optName) {
		// "All groups" maps to null, the option of the module-wide panel. Otherwise the first
		// child panel whose option name in the current language matches is used, and null is
		// returned when none matches.
		if (optName.equals("All groups")) {
			return null;
		} else {
			for (Component c : this.getComponents()) {
				if (c instanceof ListOfGroupsPanel &&
						((ListOfGroupsPanel) c).getOption().getName(MESettings.getLanguage()).equals(optName)) {
					return ((ListOfGroupsPanel) c).getOption();
				}
			}
		}
		return null;
	}

	ListOfGroupsPanel getListOfGroupsPanel(DtOption opt) {
		for (Component c : this.getComponents()) {
			// Returns the first child panel whose option equals opt, or null.
			if (c instanceof ListOfGroupsPanel && ((ListOfGroupsPanel) c).getOption().equals(opt)) {
				return (ListOfGroupsPanel) c;
			}
		}
		return null;
	}


	public void bOptProp_actionPerformed(DtOption option) {
		// An open dialog for this option, held by PropDialogsManager, is brought to the front
		// instead of opening a second one.
		DOptProperties cd = (DOptProperties) PropDialogsManager.getInstance().getDialog(option);
		if (cd == null) {
			cd = new DOptProperties(fmain, false);
			cd.openFile(option);
			cd.showOnCenterOfScreen();
		} else {
			cd.toFront();
		}
	}

	public void bAddOpt_actionPerformed(DtOption opt) {
		DtOption option = new DtOption();
		final DOptProperties op = new DOptProperties(fmain, true);
		op.openFile(option);
		// The option is added only when the dialog returns 1. It goes right after opt, or first
		// when opt is null; for example, opt at position 2 gives index 3. The id is generated
		// after addOption, and the two states record empty selections for the current option and
		// the new one.
		if (op.showOnCenterOfScreenWithRes() == 1) {
			ParametersEditState parametersEditState1 = new ParametersEditState(getModule(), getModulePanel().getOption(), new ArrayList<>());
			ParametersEditState parametersEditState2 = new ParametersEditState(getModule(), option, new ArrayList<>());
			int index = 0;
			if (opt != null) {
				index = getModulePanel().getModule().getOptions().indexOf(opt) + 1;
			}
			getModulePanel().getStateManager().addOption(option, index, getModule(), parametersEditState1, parametersEditState2);
			option.generateId();
			this.repaint();
		}
	}


	public List<ListOfGroupsPanel> getListOfGroupsPanels() {
		// Builds a new list of the child panels in component order and skips any other children.
		List<ListOfGroupsPanel> listOfGroupsPanels = new ArrayList<ListOfGroupsPanel>();
		for (Component c : this.getComponents()) {
			if (c instanceof ListOfGroupsPanel) {
				listOfGroupsPanels.add((ListOfGroupsPanel) c);
			}
		}
		return listOfGroupsPanels;
	}


	/**
	 * Height follows the viewport and width does not, so the row scrolls horizontally once its
	 * preferred width is larger than the viewport.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
										   int orientation,
                                           int direction) {
			// Both increments are fixed values and ignore the visible rectangle, orientation and
			// direction.
			return 90;
		}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
										  int orientation,
                                          int direction) {
		return 140;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}
}
