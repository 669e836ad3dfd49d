/*
 * Shows one option's groups, or every option group of the module when the option is null (the "All
 * groups" panel), as a toggle button above a list, and links that list to the module canvas.
 * Clicking the button or list makes this panel the canvas's active option and retitles the module
 * tab. Each paint copies the list selection into the canvas selection. The popup menu adds or
 * deletes groups. A left-button drag records selectedGroup on press, updates the cursor while
 * dragging, and on release over another option panel's list moves that group to the other option
 * through the module panel's state manager.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.state.ParametersEditState;

public class ListOfGroupsPanel extends JPanel {
	private final JList listOfGroups;
	private final JToggleButton button;
	private final ModulePanel modulePanel;
	private final DtOption option;
	private final DtModule module;
	/**
	 * Group being dragged, captured on a left press from the list's current selection and reset to
	 * null on any other press; the drag and release handlers read it.
	 */
	private DtGroup selectedGroup;
	private final JPopupMenu ppMenuListOfGroups = new JPopupMenu();
	private final JMenuItem pmDeleteGroup;
	/**
	 * Set by the five-argument constructor, or to this panel itself when option is null.
	 */
	private ListOfGroupsPanel allGroupsOfModule;


	public ListOfGroupsPanel(String text, DtModule module, DtOption option,
				 ListOfGroupsPanel allGroupsOfModule, ModulePanel modulePanel) {
		// The delegate runs the full setup first, so the field assigned next replaces the
		// self-reference stored there for a null option.
		this(text, module, option, modulePanel);
		this.allGroupsOfModule = allGroupsOfModule;
	}

	public ListOfGroupsPanel(String text, DtModule module, DtOption option, ModulePanel modulePanel) {
		this.button = new JToggleButton();
		final JMenuItem pmAddGroup = new JMenuItem();

		this.pmDeleteGroup = new JMenuItem();

		final BorderLayout bLayMain = new BorderLayout(0,12);

		this.modulePanel = modulePanel;
		this.option = option;
		this.module = module;

		this.button.setText(text);
		this.button.setAlignmentX(.5f);
		this.button.setPreferredSize(new Dimension(10, 20));
		this.button.setMaximumSize(new Dimension(200, 20));
		this.button.setRolloverEnabled(true);
		this.button.setHorizontalAlignment(SwingConstants.LEFT);
		this.button.setMargin(new Insets(0,2,0,2));

		this.setBorder(BorderFactory.createEmptyBorder(12,0,0,0));
		this.setLayout(bLayMain);
		// A null option marks the module-wide panel, which gets an extra 12-pixel left inset.
		if (option == null) {
			this.setBorder(BorderFactory.createEmptyBorder(12,12,0,0));
		}

		this.add(button, BorderLayout.NORTH);

		OptionScrollPane optionScrollPane = new OptionScrollPane();
		this.add(optionScrollPane, BorderLayout.CENTER);
		this.listOfGroups = optionScrollPane.getListOfGroups();
		this.listOfGroups.setFixedCellWidth(40);


		List<DtGroup> data;
		if (option != null) {
			data = option.getGroups();
		}else {
			data = module.getOptionGroups();
		}
		((DtObjectListModel) this.listOfGroups.getModel()).setData((List) data);

		// The module-wide panel starts as the active (selected) one.
		if (option == null) {
			this.button.setSelected(true);
			allGroupsOfModule = this;
		}

		this.button.addActionListener(new GroupPanel_button_actionListener(this));
		if (option != null) {
			this.button.addMouseListener(new GroupPanel_button_mouseAdapter(modulePanel));
		}

		this.listOfGroups.addMouseListener(new GroupPanel_listOfGroups_mouseAdapter(this));
		this.listOfGroups.addMouseMotionListener(new GroupPanel_listOfGroups_mouseMotionAdapter());
		this.listOfGroups.addListSelectionListener(new ListOfGroupsSelectionListener());


		pmAddGroup.setText("Add group");
		pmAddGroup.setIcon(JobEditorResourceManager.ADD_DO_ICON);
		pmAddGroup.addActionListener(new ListOfGroupsPanel_pmAddGroup_actionAdapter(this));

		this.pmDeleteGroup.setText("Delete group(s)");
		this.pmDeleteGroup.setIcon(JobEditorResourceManager.DELETE_DO_ICON);
		this.pmDeleteGroup.addActionListener(new ListOfGroupsPanel_pmDeleteGroup_actionAdapter(this));


		this.ppMenuListOfGroups.add(pmAddGroup);
		this.ppMenuListOfGroups.add(this.pmDeleteGroup);
	}

	public JToggleButton getButton() {
		return button;
	}

	public DtOption getOption() {
		return option;
	}

	public ListOfGroupsPanel getAllGroupsOfModule() {
		return allGroupsOfModule;
	}

	public JList getLBoxListOfGroups() {
		return listOfGroups;
	}


	public void updateSelection() {
		// Runs only for the active panel while the canvas is in parameters-edit mode. Row i of the
		// list stands for getGroups().get(i), so the loop keeps a parallel index: if rows 0 and 2
		// are selected but the canvas selects only group 0, group 2 is selected on the canvas and
		// isChanged becomes true.
		if (button.isSelected() && modulePanel.getCanvas().isParametersEdit()) {
			DtGroup grp;
			boolean isChanged = false;
			int index = 0;
			for (Iterator<DtGroup> iterator = getGroups().iterator(); iterator.hasNext();) {
				grp = iterator.next();
				if (modulePanel.getCanvas().isSelected(grp) != listOfGroups.isSelectedIndex(index)) {
					modulePanel.getCanvas().setSelected(grp, listOfGroups.isSelectedIndex(index));
					isChanged = true;
				}
				index++;
			}
			// Only after a real change is the canvas scrolled, and every selected draw object that
			// is not a top group is deselected, leaving top groups as the only selection.
			if (isChanged) {
				modulePanel.getCanvas().scrollToSelectedDDOComp();

				for (DtDrawObject ddo : modulePanel.getCanvas().getSelectedDrawObjects()) {
					if (!DictionaryUtils.isTopGroup(ddo)) {
						modulePanel.getCanvas().setSelected(ddo, false);
					}
				}
			}
		}
	}

	/**
	 * Every repaint refreshes the button text from the option name in the current language, pushes
	 * the list selection to the canvas, and refreshes the model before the children are drawn.
	 * Because of this, update() only needs to repaint.
	 */
	public void paint(Graphics g) {
		if (option != null) {
			button.setText(option.getName(MESettings.getLanguage()));
		} else {
			button.setText("All groups");
		}

		updateSelection();

		((DtObjectListModel) listOfGroups.getModel()).update();
		super.paint(g);
	}

	public void update() {
		this.repaint();
	}

	public List<DtGroup> getGroups() {
		return this.option != null ?  option.getGroups() : module.getOptionGroups();
	}

	public void button_actionPerformed() {
		// Makes this panel the active one. The module panel's parent must be a JTabbedPane,
		// because its selected tab is retitled as "<module id>. <button text>"; for example,
		// module 7 on the module-wide panel gives "7. All groups". A null option tells the canvas
		// to show all groups. The top-level window is repainted so the other panels redraw too.
		button.setSelected(true);
		((JTabbedPane) modulePanel.getParent()).setTitleAt(((JTabbedPane) modulePanel.getParent()).getSelectedIndex(),
				module.getId() + ". " + button.getText());
		modulePanel.setName(module.getId() + ". " + button.getText());
		modulePanel.getCanvas().setOption(option);
		getTopLevelAncestor().repaint();

		if (button.getText().equals("All groups")) {
		}

		if (modulePanel.getCanvas().isRelationsEdit()) {
		}
	}

	public void listOfGroups_mouseClicked(MouseEvent e) {
		// Any click, whichever button, first activates this panel.
		button_actionPerformed();

		if (SwingUtilities.isRightMouseButton(e)) {
			// Delete is enabled only when there are groups. The row under the pointer is then
			// selected, and both menu actions read that selected row.
			this.pmDeleteGroup.setEnabled(getGroups().size() != 0);
			this.ppMenuListOfGroups.show(listOfGroups, e.getX(), e.getY());
			this.listOfGroups.setSelectedIndex(listOfGroups.locationToIndex(e.getPoint()));

			modulePanel.getCanvas().update();
		}

		if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
			// The non-empty check matters because locationToIndex returns -1 only when the list is
			// empty; otherwise it returns the nearest row, so groups.get(index) stays in range.
			if (getGroups().size() != 0) {
				List<DtGroup> groups = module.getOptionGroups();
				if (option != null) {
					groups = option.getGroups();
				}
				int index = this.listOfGroups.locationToIndex(e.getPoint());

				DtGroup group = groups.get(index);

				ShowParametersComponent parsComp = modulePanel.getCanvas();
				// In parameters-edit mode the double-clicked group becomes the only canvas
				// selection before its properties open.
				if (parsComp.isParametersEdit()) {
					parsComp.clearSelection();
					parsComp.setSelected(group, true);
				}

				parsComp.showProperties(group, new Point(0, 0));
			}
		}
	}

	/**
	 * The module panel's component under the mouse, or null when the mouse is outside the panel.
	 */
	private Component componentAtMouse() {
		Point mousePos = modulePanel.getMousePosition();
		return mousePos != null ? modulePanel.findComponentAt(mousePos) : null;
	}

	/**
	 * True only when the pointer is over the list of an option panel (not the module-wide one)
	 * whose option does not already contain the dragged group.
	 */
	private boolean canDrop() {
		Component comp = componentAtMouse();

		if (comp instanceof JList) {
			// Walks three parents up from the list to reach the ListOfGroupsPanel that owns it.
			ListOfGroupsPanel listOfGroupsPanel = ((ListOfGroupsPanel) comp.getParent().getParent().getParent());
			return listOfGroupsPanel.option != null && !listOfGroupsPanel.option.getGroups().contains(selectedGroup);
		}

		return false;
	}

	public void listOfGroups_mouseReleased(MouseEvent e) {
		// Moves the group only under the canDrop conditions and with a non-null selectedGroup. The
		// two ParametersEditState objects record the source option and the target option, each
		// holding the moved group. A group from an option panel changes option; a group from the
		// module-wide panel is added to the target option.
		if (SwingUtilities.isLeftMouseButton(e)) {
			Component comp = componentAtMouse();

			if (comp instanceof JList) {
				ListOfGroupsPanel listOfGroupsPanel =
						(ListOfGroupsPanel) comp.getParent().getParent().getParent();

				if (listOfGroupsPanel.option != null && selectedGroup != null &&
						!listOfGroupsPanel.option.getGroups().contains(selectedGroup)) {

					List<DtDrawObject> selList = new ArrayList<>();
					selList.add(selectedGroup);
					ParametersEditState parametersEditState1 = new ParametersEditState(module, option, selList);
					ParametersEditState parametersEditState2 = new ParametersEditState(module, listOfGroupsPanel.option, selList);

					if (option != null) {
						modulePanel.getStateManager().changeOptionForTopGroup(selectedGroup, option, listOfGroupsPanel
								.option, parametersEditState1, parametersEditState2);
					} else {
						modulePanel.getStateManager().addGroupFromModuleToOption(selectedGroup, listOfGroupsPanel
								.option, parametersEditState1, parametersEditState2);
					}
					modulePanel.setModifiedStatus(true);
					listOfGroupsPanel.update();
					this.update();
					modulePanel.getCanvas().update();
				}
			}
			// The cursor is reset on every left release, dropped or not, which undoes the cursor
			// set by mouseDragged.
			getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void pmDeleteGroup_actionPerformed() {
		// Deletes the row chosen by the right-click in listOfGroups_mouseClicked, then clears the
		// canvas selection.
		modulePanel.getCanvas().delete(getGroups().get(listOfGroups.getSelectedIndex()));
		modulePanel.getCanvas().clearSelection();
		this.update();
		modulePanel.getCanvas().update();
	}

	public void pmAddGroup_actionPerformed() {
		// addDrawObject receives this.module only for the module-wide panel and null for an option
		// panel; the option itself is applied through setDefaultDrawObject.
		DtModule module = null;
		DtGroup group = new DtGroup();

		DictionaryUtils.setDefaultDrawObject(group, this.module, option, null);

		if (option == null) {
			module = this.module;
		}

		// The new group is inserted at the canvas's top-group index at the location of the
		// selected group. If the list is empty, it is inserted at 0.
		int index = 0;
		if (getGroups().size() != 0) {
			DtGroup grp = getGroups().get(listOfGroups.getSelectedIndex());
			Point p = modulePanel.getCanvas().getLocation(grp);
			index = modulePanel.getCanvas().getIndexOfTopGroup(p.x, p.y);
		}

		modulePanel.addDrawObject(group, module, index);

		modulePanel.getCanvas().update();

		// In parameters-edit mode the new group becomes the only selection.
		if (modulePanel.getCanvas().isParametersEdit()) {
			modulePanel.getCanvas().clearSelection();
			modulePanel.getCanvas().setSelected(group, true);
		}
	}

	class GroupPanel_button_actionListener implements ActionListener {
		private final ListOfGroupsPanel adapter;

		GroupPanel_button_actionListener(ListOfGroupsPanel adapter) {
			this.adapter = adapter;
		}

		public void actionPerformed(ActionEvent e) {
			adapter.button_actionPerformed();
		}
	}


	class GroupPanel_listOfGroups_mouseAdapter extends MouseAdapter {
		private final ListOfGroupsPanel adapter;

		GroupPanel_listOfGroups_mouseAdapter(ListOfGroupsPanel adapter) {
			this.adapter = adapter;
		}

		public void mouseClicked(MouseEvent e) {
			adapter.listOfGroups_mouseClicked(e);
		}

		public void mouseReleased(MouseEvent e) {
			adapter.listOfGroups_mouseReleased(e);
		}

		public void mousePressed(MouseEvent e) {
			// The range check rejects the -1 that getSelectedIndex returns when no row is
			// selected, so selectedGroup keeps its previous value in that case.
			if (SwingUtilities.isLeftMouseButton(e) && (getGroups().size() != 0)) {
				int index = listOfGroups.getSelectedIndex();
				if (index >= 0 && index < getGroups().size())
					selectedGroup = getGroups().get(index);
			}
			else {
				selectedGroup = null;
			}
		}
	}


	class GroupPanel_listOfGroups_mouseMotionAdapter extends MouseMotionAdapter {
		/**
		 * While a left drag runs, the list row stays on the dragged group. The window cursor shows
		 * move-drop or no-drop, depending on canDrop for the current pointer position.
		 */
		public void mouseDragged(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && (getGroups().size() != 0)) {
				if (option != null) {
					listOfGroups.setSelectedIndex(option.getGroups().indexOf(selectedGroup));
				}
				else {
					listOfGroups.setSelectedIndex(module.getOptionGroups().indexOf(selectedGroup));
				}
				if (canDrop()) {
					getTopLevelAncestor().setCursor(DragSource.DefaultMoveDrop);
				}
				else {
					getTopLevelAncestor().setCursor(DragSource.DefaultMoveNoDrop);
				}
			}
		}

		/* Реализация ToolTip */
		public void mouseMoved(MouseEvent e) {
			Point p = e.getPoint();
			int ind = listOfGroups.locationToIndex(p);

			if (ind == -1) {
				listOfGroups.setToolTipText(null);
				return;
			}
			// The tooltip is set only when the row's text is wider than the list. For example,
			// text 150 pixels wide in a 120-pixel list gets a tooltip; otherwise the tooltip is
			// cleared.
			String line = (String)listOfGroups.getModel().getElementAt(ind);
			int lineW = listOfGroups.getFontMetrics(listOfGroups.getFont()).stringWidth(line);
			int listW = listOfGroups.getWidth();
			if (lineW > listW) {
				listOfGroups.setToolTipText(line);
			}
			else {
				listOfGroups.setToolTipText(null);
			}
		}
	}


	class ListOfGroupsSelectionListener implements ListSelectionListener {
		/**
		 * Repainting the module panel repaints this panel inside it, and that paint runs
		 * updateSelection, so a list selection change reaches the canvas.
		 */
		public void valueChanged(ListSelectionEvent e) {
			modulePanel.repaint();
		}
	}
}
