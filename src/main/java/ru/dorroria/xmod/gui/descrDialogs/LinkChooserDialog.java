/*
 * Builds a dialog for choosing what a new link in the help text points to, and on OK writes an
 * anchor into that text. Three columns, each a radio button over a combo box, offer a module, an
 * option, group or parameter of a module, or a part of help. The main window's current panel type
 * decides which columns are filled and enabled. The middle combo box never shows its own list: its
 * default listeners are stripped, and a click opens a cascading popup menu built from the module's
 * options, groups and parameters. Picking an entry there stores it in selectedMI and shows its
 * name in the combo box, and bOK_actionPerformed later reads that field.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuListener;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;
import ru.sovfransgeo.xhtmlpad.XHTMLPad;

/**
 * Dialog to chose a link to description.<p>
 * 
 * There are three choices: on module, on option, group or parameter of this module, and on part of help. 
 * 
 */
public class LinkChooserDialog extends CommonDialog {
	/**
	 * Supplies the current panel type, the current module and the dictionary that fill the lists.
	 */
	private final FMain fmain;
	/** The help text pad the link goes into. */
	private final XHTMLPad textPane;

	private final JPanel pMain=new JPanel();
	private final JPanel pLabel=new JPanel();
	private final JPanel pContent=new JPanel();
	private final JPanel pModule=new JPanel();
	private final JPanel pOptGroupPar=new JPanel();
	private final JPanel pPart=new JPanel();
	private final BoxLayout boxLayMain=new BoxLayout(pMain, BoxLayout.Y_AXIS);
	private final BoxLayout boxLayLabel=new BoxLayout(pLabel, BoxLayout.X_AXIS);
	private final BoxLayout boxLayModule=new BoxLayout(pModule, BoxLayout.Y_AXIS);
	private final BoxLayout boxLayOptGroupPar=new BoxLayout(pOptGroupPar, BoxLayout.Y_AXIS);
	private final BoxLayout boxLayPart=new BoxLayout(pPart, BoxLayout.Y_AXIS);
	private final JLabel label=new JLabel("Choose a source for the link:");
	private final JRadioButton rbModule=new JRadioButton("Module");
	private final JRadioButton rbOptGroupPar=new JRadioButton("Option, Group or Parameter");
	private final JRadioButton rbPart=new JRadioButton("Part of Help");
	private final DefaultComboBoxModel<String> cbmModule=new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> cbmOptGroupPar=new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> cbmPart=new DefaultComboBoxModel<>();
	private final JComboBox<String> cbModule=new JComboBox<>(cbmModule);
	private final JComboBox<String> cbOptGroupPar=new JComboBox<>(cbmOptGroupPar);
	private final JComboBox<String> cbPart=new JComboBox<>(cbmPart);
	/**
	 * Stands in for the list of cbOptGroupPar: one submenu per option, groups nested as submenus,
	 * and parameters as plain items at the leaves.
	 */
	private final JPopupMenu pmOptsGrsPars=new JPopupMenu();
	/** Used to indicate selected menu item in {@link #pmOptsGrsPars}. */
	private JMenuItem selectedMI;


	/**
	 * Creates a dialog where user has to choose one of a few description for the link
	 */
	public LinkChooserDialog(JFrame owner, FMain fmain, boolean modal, DescriptionPart descriptionPart) {
		super(owner, modal);
		this.fmain=fmain;
		this.textPane=descriptionPart.getXHTMLTextPane();
		this.jbInit();
	}

	/**
	 * See {@link #LinkChooserDialog(JFrame, FMain, boolean, DescriptionPart)}
	 */
	public LinkChooserDialog(JDialog owner, FMain fmain, boolean modal, DescriptionPart descriptionPart) {
		super(owner, "", modal);
		this.fmain=fmain;
		this.textPane=descriptionPart.getXHTMLTextPane();
		this.jbInit();
	}

	private void jbInit() {
		// Makes the three radio buttons mutually exclusive, so bOK_actionPerformed sees only one
		// link kind selected.
		ButtonGroup bgLink=new ButtonGroup();
		bgLink.add(rbModule);
		bgLink.add(rbOptGroupPar);
		bgLink.add(rbPart);

		pModule.setLayout(boxLayModule);
		pModule.add(Box.createVerticalGlue());
		pModule.add(rbModule);
		pModule.add(Box.createVerticalStrut(12));
		pModule.add(cbModule);
		pModule.add(Box.createVerticalGlue());
		rbModule.setAlignmentX(Component.LEFT_ALIGNMENT);
		cbModule.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Choosing a value in a combo box selects its radio button, so the user never has to click
		// both.
		cbModule.addActionListener(new ComboBoxRadioButtonRelation(rbModule));

		pOptGroupPar.setLayout(boxLayOptGroupPar);
		pOptGroupPar.add(Box.createVerticalGlue());
		pOptGroupPar.add(rbOptGroupPar);
		pOptGroupPar.add(Box.createVerticalStrut(12));
		pOptGroupPar.add(cbOptGroupPar);
		pOptGroupPar.add(Box.createVerticalGlue());
		rbOptGroupPar.setAlignmentX(Component.LEFT_ALIGNMENT);
		cbOptGroupPar.setAlignmentX(Component.LEFT_ALIGNMENT);
		// =====================================
		// remove the default listeners of the combo box and its arrow button,
		// so that clicks open the popup menu instead of the list
		for(PopupMenuListener pml: cbOptGroupPar.getPopupMenuListeners())
			cbOptGroupPar.removePopupMenuListener(pml);
		for(MouseListener ml: cbOptGroupPar.getMouseListeners())
			cbOptGroupPar.removeMouseListener(ml);
		for(KeyListener kl: cbOptGroupPar.getKeyListeners())
			cbOptGroupPar.removeKeyListener(kl);
		// The arrow button's listeners are removed only when the first child component is a
		// JButton; otherwise only the combo box's own listeners go.
		if(cbOptGroupPar.getComponents()[0] instanceof JButton) {
			for(ChangeListener chl: ((JButton)(cbOptGroupPar.getComponents()[0])).getChangeListeners())
				((JButton)(cbOptGroupPar.getComponents()[0])).removeChangeListener(chl);
			for(MouseListener ml: cbOptGroupPar.getComponents()[0].getMouseListeners())
				cbOptGroupPar.getComponents()[0].removeMouseListener(ml);
			for(PropertyChangeListener pcl: cbOptGroupPar.getComponents()[0].getPropertyChangeListeners())
				cbOptGroupPar.getComponents()[0].removePropertyChangeListener(pcl);
		}
		// =====================================

		pPart.setLayout(boxLayPart);
		pPart.add(Box.createVerticalGlue());
		pPart.add(rbPart);
		pPart.add(Box.createVerticalStrut(12));
		pPart.add(cbPart);
		pPart.add(Box.createVerticalGlue());
		rbPart.setAlignmentX(Component.LEFT_ALIGNMENT);
		cbPart.setAlignmentX(Component.LEFT_ALIGNMENT);
		cbPart.addActionListener(new ComboBoxRadioButtonRelation(rbPart));

		// The module column sits on the left, part of help on the right and the option column in
		// the middle, with 12-pixel gaps.
		pContent.setLayout(new BorderLayout(12,12));
		pContent.add(pModule, BorderLayout.WEST);
		pContent.add(pPart, BorderLayout.EAST);
		pContent.add(pOptGroupPar, BorderLayout.CENTER);

		pLabel.setLayout(boxLayLabel);
		pLabel.add(label);
		pLabel.add(Box.createHorizontalGlue());

		pMain.setLayout(boxLayMain);
		pMain.setBorder(PropertiesDialog.bor12Around);
		pMain.add(pLabel);
		pMain.add(Box.createVerticalStrut(12));
		pMain.add(pContent);
		pMain.add(Box.createVerticalStrut(17));
		pMain.add(pButtons);

		this.setTitle("Insert a link to the description");
		this.setSize(new Dimension(500,185));
		this.add(pMain);

		// Any other panel type matches no case, so the lists stay empty and no radio button starts
		// selected.
		switch (fmain.getCurrentPanelType()) {
			case DICTIONARY_PANEL:
				DtModule mod=fmain.getCurrentModule();
				// Without a current module only the module choice can be used, so the other two
				// columns are disabled.
				if(mod==null) {
					rbOptGroupPar.setEnabled(false);
					cbOptGroupPar.setEnabled(false);
					rbPart.setEnabled(false);
					cbPart.setEnabled(false);
				} else {
					this.organizeOptsGroupsAndPars(mod);
				}
				// The module list is filled whether or not a current module exists.
				this.organizeModules(fmain.getDictionary());
				rbModule.setSelected(true);
				break;
			case MODULE_PANEL:
				// In the module panel only the current module's contents are offered, and the
				// module list stays empty.
				rbModule.setEnabled(false);
				cbModule.setEnabled(false);
				this.organizeOptsGroupsAndPars(fmain.getCurrentModule());
				rbOptGroupPar.setSelected(true);
				break;
		}

	} // end jbInit()




	private void organizeModules(DtBaseDictionary dict) {
		if(dict==null) return;
		ArrayList<String> array=new ArrayList<>();
		for(DtChapter chap: dict.getChapters()) {
			for(DtModuleGist mod: chap.getModules()) {
				String name;
				// A library module is shown as "LIBRI " plus the last two characters of its id,
				// e.g. "LIB07" becomes "LIBRI 07"; bOK_actionPerformed reverses this.
				if(DictionaryUtils.isLibrary(mod)) name="LIBRI ".concat(mod.getModuleID().substring(mod.getModuleID().length()-2));
				else name=mod.getModuleID();
				array.add(name);
			}
		}
		// Sorting uses natural String order, so library entries fall among the others by their
		// display text.
		Collections.sort(array);
		for(String str:array) {cbmModule.addElement(str);}
	}

	private void organizeOptsGroupsAndPars(DtModule mod) {
		mod.init();
		for(DtOption opt: mod.getOptions()) {
			// Names come in the language set in MESettings; each option becomes a submenu holding
			// its groups.
			OptGrPar_Menu mnOpt=new OptGrPar_Menu(opt.getName(MESettings.getLanguage()), opt);
			pmOptsGrsPars.add(mnOpt);
			// Options and groups are menus, so a click on them is caught by a mouse listener;
			// parameters are plain items and use an action listener.
			mnOpt.addMouseListener(new SelectMenu_MouseAdapter());
			for(DtGroup gr: opt.getGroups()) {
				OptGrPar_Menu mnGr=new OptGrPar_Menu(gr.getName(MESettings.getLanguage()), gr);
				mnOpt.add(mnGr);
				mnGr.addMouseListener(new SelectMenu_MouseAdapter());
				addAllPars(mnGr, gr);
			}
		}

		// -------------------------------
		cbOptGroupPar.setFocusable(false);
		// =================
		// clicks on the combo box, its arrow button and its editor open the popup menu
		cbOptGroupPar.getComponents()[0].addMouseListener(new MouseListenerForComboBox());
	    cbOptGroupPar.addMouseListener(new MouseListenerForComboBox());
	    cbOptGroupPar.getEditor().getEditorComponent().addMouseListener(new MouseListenerForComboBox());
		// -------------------------------

		if(pmOptsGrsPars.getComponentCount()>0)
			settingsForSelectedMenuItem((JMenuItem)pmOptsGrsPars.getComponents()[0]);
	}

	/** 
	 * Adds the children of the group to its menu, recursively.
	 */
	void addAllPars(OptGrPar_Menu mnGr, DtGroup gr) {
		// Child groups become nested submenus and are walked in turn, so menu depth follows group
		// nesting; every other child becomes a leaf item.
		for(DtDrawObject child: gr.getChildren()) {
			if(child instanceof DtGroup) {
				OptGrPar_Menu mnNewGr=new OptGrPar_Menu(child.getName(MESettings.getLanguage()), child);
				mnGr.add(mnNewGr);
				mnNewGr.addMouseListener(new SelectMenu_MouseAdapter());
				addAllPars(mnNewGr, (DtGroup)child);
			}
			else {
				OptGrPar_MenuItem miPar=new OptGrPar_MenuItem(child.getName(MESettings.getLanguage()), child);
				mnGr.add(miPar);
				miPar.addActionListener(new SelectMenu_ActionListener());
			}
		}
	}

	/*
	 * Marks the given menu item as selected and shows its text in the combo box.
	 */
	void settingsForSelectedMenuItem(JMenuItem newSelectedMI) {
		// The blue icon marks the one current choice, so the previous choice loses its icon first.
		if(selectedMI!=null) selectedMI.setIcon(null);
		selectedMI=newSelectedMI;
		selectedMI.setIcon(JobEditorResourceManager.DEFAULT_BLUE_ICON_12);
		// The chosen name is added to the model and then selected so the closed combo box displays
		// it; earlier names stay in the model.
		cbmOptGroupPar.addElement(selectedMI.getText());
		cbmOptGroupPar.setSelectedItem(selectedMI.getText());
	}




	/**
	 * Puts a link to the chosen target into the help text at the caret: a module links to its id,
	 * an option, group or parameter to "#" and its id, with the name shown in the combo box as its
	 * text. A part of help gives no link.
	 */
	@Override
	public void bOK_actionPerformed() {
		String href=null;
		String text=null;
		if(rbModule.isSelected()) {
			String temp=(String)cbModule.getSelectedItem();
			String modId;
			// Undoes the display naming from organizeModules: "LIBRI 07" gives "LIB07", and any
			// other entry is used as the id unchanged.
			if(temp.startsWith("LIBRI")) modId="LIB".concat(temp.substring(temp.length()-2)); //$NON-NLS-1$
			else modId=temp;
			fmain.getDictionary().getModule(modId);
			href=modId;
			text=temp;
		}
		else if(rbOptGroupPar.isSelected() && selectedMI!=null) {
			DtObject obj;
			// Options and groups are held in OptGrPar_Menu and parameters in OptGrPar_MenuItem, so
			// the cast follows the type.
			if(selectedMI instanceof OptGrPar_Menu) obj=((OptGrPar_Menu)selectedMI).getObject();
			else obj=((OptGrPar_MenuItem)selectedMI).getObject();
			href="#"+obj.getId();
			text=selectedMI.getText();
		}
		else if(rbPart.isSelected()) {}
		if(href!=null)
			textPane.replaceSelection("<a href=\""+href+"\">"+text.replace("&", "&amp;").replace("<", "&lt;")+"</a>");
		// The dialog closes whether or not a link was inserted.
		this.dispose();
	}








	/**
	 * A submenu for an option or group that keeps its dictionary object, so the chosen entry can
	 * give its id to the link.
	 */
	static class OptGrPar_Menu extends JMenu {
		private final DtObject obj;

		OptGrPar_Menu(DtObject obj) {
			super();
			this.obj=obj;
		}

		OptGrPar_Menu(String text, DtObject obj) {
			super(text);
			this.obj=obj;
		}

		DtObject getObject() {return obj;}
	}



	/**
	 * A leaf entry for a parameter, keeping its dictionary object like OptGrPar_Menu.
	 */
	static class OptGrPar_MenuItem extends JMenuItem {
		private final DtObject obj;

		OptGrPar_MenuItem(DtObject obj) {
			super();
			this.obj=obj;
		}

		OptGrPar_MenuItem(String text, DtObject obj) {
			super(text);
			this.obj=obj;
		}

		DtObject getObject() {return obj;}
	}




	/**
	 * Ties a combo box to its radio button: any action on the combo box selects the button.
	 */
	static class ComboBoxRadioButtonRelation implements ActionListener {
		private final JRadioButton rb;

		ComboBoxRadioButtonRelation(JRadioButton rb) {
			this.rb=rb;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			rb.setSelected(true);
		}
	}


	/** {@link #pmOptsGrsPars} */
	class SelectMenu_MouseAdapter extends MouseAdapter {
		/**
		 * Hides the popup, then makes the clicked option or group menu the current choice.
		 */
		@Override public void mouseClicked(MouseEvent e) {
			pmOptsGrsPars.setVisible(false);
			settingsForSelectedMenuItem((JMenuItem)e.getSource());
		}
	}

	/** {@link #pmOptsGrsPars} */
	class SelectMenu_ActionListener implements ActionListener {
		/**
		 * Hides the popup, then makes the clicked parameter item the current choice.
		 */
		@Override public void actionPerformed(ActionEvent e) {
			pmOptsGrsPars.setVisible(false);
			settingsForSelectedMenuItem((JMenuItem)e.getSource());
		}
	}



	/**
	 * A click toggles the popup: if the popup is open it is closed, otherwise it opens under the
	 * combo box.
	 */
	class MouseListenerForComboBox extends MouseAdapter {
		@Override public void mouseClicked(MouseEvent e) {
			if(pmOptsGrsPars.isVisible()) {pmOptsGrsPars.setVisible(false);}
			else{
				Point p=cbOptGroupPar.getLocationOnScreen();
				// Adding the combo box's height puts the popup's top edge at its bottom edge.
				p.y+=cbOptGroupPar.getHeight();
				pmOptsGrsPars.setLocation(p);
				// Makes the combo box the popup's invoker before the popup is shown.
				pmOptsGrsPars.setInvoker(cbOptGroupPar);
				pmOptsGrsPars.setVisible(true);
				// Opening the menu also switches the link kind to option, group or parameter.
				rbOptGroupPar.setSelected(true);
			}
		}
	}



}
