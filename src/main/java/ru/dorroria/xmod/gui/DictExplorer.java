/*
 * Shows a loaded dictionary as three trees (chapters, alphabetical, libraries) held in a
 * DictViewTabbedPane, with search fields and Update, Delete and Add buttons on the left and a
 * swappable properties panel on the right. trDictTabs_stateChanged points trDict at the tree of
 * the selected tab, and the button handlers then act on that tree's selected path, reading its
 * depth (root, chapter or group, module) to decide what to add, delete or write back. Selection
 * events from all three trees go to TrDict_SelectNodeChanged, which uses the same depth to choose
 * the dictionary, chapter, module or placeholder panel for pProp and to enable buttons and FMain
 * menu items. showedPanel records which panel sits in pProp, and every show method first pulls
 * edited fields out of a module panel it replaces. setSettingsForDict must run before the trees or
 * buttons are used, since the dictionary and trDict start out null.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ru.dorroria.dict.DictViewTabbedPane;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtKeywordSet;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.dict.ModulesTreeNode;
import ru.dorroria.xmod.gui.properties.DChapProperties;
import ru.dorroria.xmod.gui.properties.DDictProperties;
import ru.dorroria.xmod.gui.properties.DModulProperties;
import ru.dorroria.xmod.gui.properties.PropertiesPanel;
import ru.sovfransgeo.utils.Translator;

public class DictExplorer extends JPanel {

	private FMain				fmain;
	/**
	 * Tells the show methods which component to remove from pProp; setting it through
	 * setPanelShowed or setShowedPanel does not change pProp, so the next switch would then remove
	 * a component that is not there.
	 */
	private ShowMode			showedPanel							= ShowMode.NO_PANEL_SHOWED;
	/**
	 * Null until trDictTabs_stateChanged first matches a tab title; all three button handlers and
	 * setNameCorrect work on whatever tree this holds.
	 */
	private JTree				trDict;
	private final DictViewTabbedPane		trDictTabs							= new DictViewTabbedPane();
	private DDictProperties		panelDictProperties;
	private DChapProperties		panelChapterProperties;
	private DModulProperties	panelModuleProperties;
	private final JPanel		panelNoProperties					= new JPanel();
	private final JLabel		lNoPropText							= new JLabel();
	private final JSplitPane	spPaneTreeVsProp					= new JSplitPane();
	private final JPanel		pProp								= new JPanel();
	private JTextField			searchField;
	private final JButton		bUpdateDictItem						= new JButton();
	private final JButton		bDeleteDictItem						= new JButton();
	private final JButton		bAddDictItem						= new JButton();
	private DtBaseDictionary		dictionary;
	private boolean				isModified							= false;
	/**
	 * When true, the next valueChanged from any of the three trees is ignored and the flag is
	 * reset, so code can select rows without opening panels.
	 */
	private boolean				treeNodeChangedFromProgram			= false;

	/**
	 * Builds a horizontal split: pMain on the left holds the search box above, the tabbed trees in
	 * the centre and the button row below, and pProp on the right receives one properties panel at
	 * a time. Any exception is printed and the panel can be left partly built.
	 */
	public DictExplorer(FMain owner) {
		try {
			fmain = owner;
			BorderLayout bLayDictExplorer = new BorderLayout();
			setLayout(bLayDictExplorer);
			JPanel pMain = new JPanel();
			Border borRight5 = BorderFactory.createEmptyBorder(0, 0, 0, 5);
			pMain.setBorder(borRight5);
			BorderLayout bLayMainDictExplorer = new BorderLayout();
			bLayMainDictExplorer.setVgap(5);
			pMain.setLayout(bLayMainDictExplorer);
			pMain.setMinimumSize(new Dimension(175, 28));
			spPaneTreeVsProp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			spPaneTreeVsProp.setOneTouchExpandable(false);
			spPaneTreeVsProp.setDividerSize(10);
			// The three properties panels are made once here and later only swapped in and out of
			// pProp, so they keep their state between selections.
			panelDictProperties = new DDictProperties(owner);
			panelChapterProperties = new DChapProperties(owner, this);
			panelModuleProperties = new DModulProperties(owner, null, this);
			panelDictProperties.setVisible(true);
			panelChapterProperties.setVisible(true);
			panelModuleProperties.setVisible(true);
			panelNoProperties.add(lNoPropText, BorderLayout.CENTER);
			BorderLayout bLayProp = new BorderLayout();
			pProp.setLayout(bLayProp);
			spPaneTreeVsProp.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			spPaneTreeVsProp.setLeftComponent(pMain);
			spPaneTreeVsProp.setRightComponent(pProp);
			add(spPaneTreeVsProp, BorderLayout.CENTER);
			bUpdateDictItem.setText("Update");
			bDeleteDictItem.setText("Delete");
			bAddDictItem.setText("Add");
			bUpdateDictItem.addActionListener(new UpdateDictItem_actionAdapter(this));
			bDeleteDictItem.addActionListener(new DeleteDictItem_actionAdapter(this));
			bAddDictItem.addActionListener(new AddDictItem_actionAdapter(this));
			JPanel pEditDict = new JPanel();
			pEditDict.setBorder(null);
			pEditDict.setMinimumSize(new Dimension(10, 30));
			pEditDict.setPreferredSize(new Dimension(10, 30));
			GridLayout gLayEditDict = new GridLayout();
			gLayEditDict.setHgap(5);
			pEditDict.setLayout(gLayEditDict);
			pEditDict.add(bUpdateDictItem);
			pEditDict.add(bDeleteDictItem);
			pEditDict.add(bAddDictItem);
			pMain.add(trDictTabs, BorderLayout.CENTER);
			// The name filter field comes from the tabbed pane; trDictTabs_stateChanged checks its
			// text before moving focus to a tree.
			searchField = trDictTabs.createNameFilterField();
			BorderLayout bLayKeyWordSearch = new BorderLayout();
			bLayKeyWordSearch.setHgap(5);
			JPanel pKeyWordSearch = new JPanel();
			pKeyWordSearch.setLayout(bLayKeyWordSearch);
			pKeyWordSearch.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 0));
			JLabel lSearchKeyword = new JLabel("Keyword:");
			pKeyWordSearch.add(lSearchKeyword, BorderLayout.WEST);
			pKeyWordSearch.add(trDictTabs.createKeywordsSearchField(), BorderLayout.CENTER);
			FMain.setCommonHeight(searchField);
			JPanel pSearchField = new JPanel();
			pSearchField.setLayout(new BorderLayout(5, 0));
			JLabel autoCompleteLabel = trDictTabs.createNameFilterLabel();
			pSearchField.add(autoCompleteLabel, BorderLayout.WEST);
			pSearchField.add(pKeyWordSearch, BorderLayout.NORTH);
			pSearchField.add(searchField, BorderLayout.CENTER);
			pSearchField.setBorder(BorderFactory.createTitledBorder("Search modules"));
			pMain.add(pSearchField, BorderLayout.NORTH);
			pMain.add(pEditDict, BorderLayout.SOUTH);
			// Unfocusable buttons leave keyboard focus in the tree when clicked;
			// setButtonsFocusable reverses this while an edited name is invalid.
			bUpdateDictItem.setFocusable(false);
			bDeleteDictItem.setFocusable(false);
			bAddDictItem.setFocusable(false);

			bUpdateDictItem.setToolTipText("Update selected module according to dictionary");
			// Each tree gets its own selection, mouse and key listener instances, but all of them
			// read and change this explorer's fields.
			trDictTabs.getChaptersTree().addTreeSelectionListener(
			new TrDict_SelectNodeChanged());

			trDictTabs.getChaptersTree().addMouseListener(new TrDict_ClicksOnDictionary());
			trDictTabs.getChaptersTree().addKeyListener(new TrDict_keyAdapter());
			trDictTabs.getAlphabeticalTree().addTreeSelectionListener(new TrDict_SelectNodeChanged());
			trDictTabs.getAlphabeticalTree().addMouseListener(new TrDict_ClicksOnDictionary());
			trDictTabs.getAlphabeticalTree().addKeyListener(new TrDict_keyAdapter());
			trDictTabs.getLibrariesTree().addTreeSelectionListener(new TrDict_SelectNodeChanged());
			trDictTabs.getLibrariesTree().addMouseListener(new TrDict_ClicksOnDictionary());
			trDictTabs.getLibrariesTree().addKeyListener(new TrDict_keyAdapter());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public DChapProperties getPanelChapterProperties() {
		return panelChapterProperties;
	}

	public DDictProperties getPanelDictProperties() {
		return panelDictProperties;
	}

	public DModulProperties getPanelModuleProperties() {
		return panelModuleProperties;
	}

	public DtBaseDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * FMain finds the open module panel whose title contains the given text; callers treat a null
	 * result as no open panel.
	 */
	private ModulePanel getModulePanel(String partOfTitle)
	{
		return fmain.getModulePanel(partOfTitle, this);
	}
	
	/**
	 * Maps showedPanel to the panel now in pProp, or null for the placeholder; the final return is
	 * only reached if the switch matches no case.
	 */
	PropertiesPanel getShowedPanel() {

		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED: {
				return getPanelDictProperties();
			}
			case CHAPTER_PANEL_SHOWED: {
				return getPanelChapterProperties();
			}
			case MODULE_PANEL_SHOWED: {
				return getPanelModuleProperties();
			}
			case NO_PANEL_SHOWED: {
				return null;
			}
		}
		return null;
	}

	/**
	 * When the dictionary panel is already shown, this only collects its fields and returns
	 * without reopening it; otherwise the current component is removed and the panel is opened on
	 * getDictionary().
	 */
	public void showDictionaryPropPanel() {

		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED:
				panelDictProperties.getAllDictPropBeforeSaving();
				return;
			case CHAPTER_PANEL_SHOWED:
				pProp.remove(panelChapterProperties);
				break;
			case MODULE_PANEL_SHOWED:
				pProp.remove(panelModuleProperties);
				break;
			case NO_PANEL_SHOWED:
				pProp.remove(panelNoProperties);
				break;
		}
		showedPanel = ShowMode.DICTIONARY_PANEL_SHOWED;
		panelDictProperties.open(getDictionary());
		pProp.add(panelDictProperties);

		repaint();
		pProp.repaint();
	}

	/**
	 * Unlike showDictionaryPropPanel, an already shown chapter panel has its fields collected, is
	 * removed and added again, and is then opened on the new chapter.
	 */
	public void showChapterPropPanel(DtChapter chap) {

		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED:
				pProp.remove(panelDictProperties);
				break;
			case CHAPTER_PANEL_SHOWED:
				panelChapterProperties.getAllChapPropBeforeSaving();
				pProp.remove(panelChapterProperties);
				break;
			case MODULE_PANEL_SHOWED:
				pProp.remove(panelModuleProperties);
				break;
			case NO_PANEL_SHOWED:
				pProp.remove(panelNoProperties);
				break;
		}
		showedPanel = ShowMode.CHAPTER_PANEL_SHOWED;
		pProp.add(panelChapterProperties);

		panelChapterProperties.setVisible(true);
		panelChapterProperties.open(chap);

		repaint();
		pProp.repaint();
	}

	public void showModulePropPanel(DtModule mod) {
		showModulePropPanel(mod, false);
	}
	
	/**
	 * fromModuleGist is handed on to the module panel's open; tree selection passes true, the
	 * one-argument overload passes false.
	 */
	public void showModulePropPanel(DtModule mod, boolean fromModuleGist) {
		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED:
				pProp.remove(panelDictProperties);
				break;
			case CHAPTER_PANEL_SHOWED:
				pProp.remove(panelChapterProperties);
				break;
			case MODULE_PANEL_SHOWED:

				// Fields of the module being left are collected into the model before the panel
				// is reused for another module.
				panelModuleProperties.getAllModPropBeforeSaving();
				pProp.remove(panelModuleProperties);
				break;
			case NO_PANEL_SHOWED:
				pProp.remove(panelNoProperties);
				break;
		}
		showedPanel = ShowMode.MODULE_PANEL_SHOWED;

		panelModuleProperties.setVisible(true);
		pProp.add(panelModuleProperties);
		panelModuleProperties.open(mod, fromModuleGist);
		// Invalidates and repaints every level from the module panel up to the main window so the
		// swapped-in panel is drawn.
		spPaneTreeVsProp.repaint();
		panelModuleProperties.invalidate();
		panelModuleProperties.repaint();
		pProp.invalidate();
		pProp.repaint();
		invalidate();
		repaint();
		fmain.repaint();
	}

	/**
	 * If the placeholder is already in pProp, only its text changes and nothing is removed or
	 * added.
	 */
	public void showNoPropPanel(String text) {

		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED:
				pProp.remove(panelDictProperties);
				break;
			case CHAPTER_PANEL_SHOWED:
				pProp.remove(panelChapterProperties);
				break;
			case MODULE_PANEL_SHOWED:
				panelModuleProperties.getAllModPropBeforeSaving();
				pProp.remove(panelModuleProperties);
				break;
			case NO_PANEL_SHOWED:
				lNoPropText.setText(text);
				return;
		}
		pProp.add(panelNoProperties);
		lNoPropText.setText(text);
		showedPanel = ShowMode.NO_PANEL_SHOWED;

		repaint();
		pProp.repaint();
	}

	ShowMode whatPanelShowed() {
		return showedPanel;
	}

	/**
	 * Any value other than the three panel modes, null included, is stored as NO_PANEL_SHOWED;
	 * setShowedPanel below stores its argument unchecked.
	 */
	public void setPanelShowed(ShowMode newPanelShowed) {
		if (newPanelShowed == ShowMode.DICTIONARY_PANEL_SHOWED || newPanelShowed == ShowMode.CHAPTER_PANEL_SHOWED || newPanelShowed == ShowMode.MODULE_PANEL_SHOWED)
			showedPanel = newPanelShowed;
		else
			showedPanel = ShowMode.NO_PANEL_SHOWED;
	}

	public void setShowedPanel(ShowMode showedPanel) {
		this.showedPanel = showedPanel;
	}

	/**
	 * Pushes the edited fields of the shown panel into the model and always returns true; with the
	 * placeholder shown it does nothing.
	 */
	boolean saveDict() {

		switch (showedPanel) {
			case DICTIONARY_PANEL_SHOWED:
				panelDictProperties.getAllDictPropBeforeSaving();
				break;
			case CHAPTER_PANEL_SHOWED:
				panelChapterProperties.getAllChapPropBeforeSaving();
				break;
			case MODULE_PANEL_SHOWED:
				panelModuleProperties.getAllModPropBeforeSaving();
				break;
		}

		return true;
	}

	public JTree getTrDict() {
		return trDict;
	}

	public DictViewTabbedPane getDictTabs() {
		return trDictTabs;
	}

	/**
	 * Installs the dictionary, rebuilds the trees and adds the tab listener only if none is
	 * registered yet, so loading a second dictionary does not add another. The tab handler is then
	 * called directly so trDict and the buttons match the Categories tab.
	 */
	public void setSettingsForDict(DtBaseDictionary dict) {

		dictionary = dict;
		panelDictProperties.setDict(dict);
		dict.setUseWeakLinks(false);
		trDictTabs.updateDict(dict, false);
		if (trDictTabs.getListeners(DictTabs_changeListener.class).length == 0)
			trDictTabs.addChangeListener(new DictTabs_changeListener(this));

		trDictTabs.setSelectedTab(Translator.translateJobEditor("CATEGORIES"));
		trDictTabs_stateChanged();

		// The flag is set again before each of the two selections so their events are skipped; the
		// chapters tree selection below is not flagged, so the listener handles it, and at its
		// root that shows the dictionary panel.
		treeNodeChangedFromProgram = true;
		trDictTabs.getAlphabeticalTree().setSelectionInterval(0, 0);

		trDictTabs.getLibrariesTree().setRootVisible(true);
		treeNodeChangedFromProgram = true;
		trDictTabs.getLibrariesTree().setSelectionInterval(0, 0);
		// A toggle count of 20 stops double clicks from toggling nodes; TrDict_ClicksOnDictionary
		// toggles depth-2 nodes itself through chapCollapseExpand.
		trDictTabs.getLibrariesTree().setToggleClickCount(20);
		trDictTabs.getLibrariesTree().setShowsRootHandles(false);

		trDictTabs.getChaptersTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		trDictTabs.getChaptersTree().setRootVisible(true);
		trDictTabs.getChaptersTree().setSelectionInterval(0, 0);
		trDictTabs.getChaptersTree().setToggleClickCount(20);
		trDictTabs.getChaptersTree().setShowsRootHandles(false);

		// A loaded dictionary enables closing, import, export and saving the dictionary with a
		// module, while plain Save and Save All are disabled.
		fmain.getActCloseTab().setEnabled(true);
		fmain.setEnabledSomethingLoaded(true);

		fmain.getMiCheckDict().setText("Check dictionary...");
		fmain.getBCheckDict().setToolTipText("Check dictionary");
		fmain.getMiFileImport().setEnabled(true);
		fmain.getMiFileExport().setEnabled(true);

		fmain.getMiFileSaveDictWithModule().setEnabled(true);
		fmain.getMiFileSaveAll().setEnabled(false);
		fmain.getMiFileSave().setEnabled(false);
		// The main tabbed pane is adjusted only when the dictionary is not already the selected
		// item.
		if(!fmain.isDictSelected())
			fmain.adjustTbPaneMain();
	}

	private void chapCollapseExpand(JTree tr, TreePath path) {

		if (!tr.isCollapsed(path)) {
			tr.collapsePath(path);
		} else {
			tr.expandPath(path);
		}

	}

	/**
	 * getRowCount is read again on every pass, so rows revealed by one expansion are visited
	 * later. Example: a root with two collapsed chapters of three modules each has 3 rows;
	 * expanding row 1 gives 6, and row 5, the second chapter, then expands to give 9.
	 */
	public static void expandAllRows(JTree tr) {
		for (int i = 0; i < tr.getRowCount(); i++) {
			tr.expandRow(i);
		}
	}

	void setButtonsFocusable(boolean focusable) {
		bUpdateDictItem.setFocusable(focusable);
		bDeleteDictItem.setFocusable(focusable);
		bAddDictItem.setFocusable(focusable);
	}

	/**
	 * Acts by depth of trDict's selection: at the chapters tree root it adds a chapter; at depth 2
	 * or 3 it takes the last node's text as a module id and, after confirmation, writes that
	 * module's file from its dictionary entry.
	 */
	public void bUpdateDictItem_actionPerformed() {
		TreePath path = trDict.getSelectionPath();

		Object[] nodes = path.getPath();
		if (nodes.length != 3 && trDict.isCollapsed(path)) {
			trDict.expandPath(path);
		}
		// At the root of the Categories tree a chapter is added under the name asked for, and the
		// first free id "chap<n>".
		if (nodes.length == 1 && trDict.equals(trDictTabs.getChaptersTree())) {
			String name = JOptionPane.showInputDialog(fmain, "Give a name to the chapter you want to add");
			if (name == null) {
				return;
			}
			// checkChapterNameForAccuracy returns 1 only for a non-empty name not used by any
			// chapter in the current language.
			if (checkChapterNameForAccuracy(name) != 1) {
				fmain.setHotPrompt("Chapter " + name + " can not be added: its name is empty or already used", false);
				return;
			}
			String id = null;
			// Tries chap1, chap2 and so on until no chapter has the id; with chapters chap1 and
			// chap3 the loop rejects chap1 and stops at chap2.
			for (int n = 1; id == null; n++) {
				id = "chap" + n;
				for (DtChapter ch : getDictionary().getChapters()) {
					if (id.equals(ch.getId())) {
						id = null;
						break;
					}
				}
			}
			DtChapter chap = new DtChapter(id, name);
			getDictionary().addChapter(chap);
			// The trees are rebuilt before the new chapter's row is looked up, so
			// getRowForChapNode sees the new node.
			trDictTabs.updateDict(getDictionary(), false);
			trDict.setSelectionRow(getRowForChapNode(chap, trDict));
			setModifiedStatus(true);
		}
		if (nodes.length == 2 || nodes.length == 3) {
			String moduleID = nodes[nodes.length - 1].toString();
			DtModuleGist moduleGist = getDictionary().getModuleGist(moduleID);
			// fall back to the library gist
			if (moduleGist == null) {
				moduleGist = getDictionary().getModuleGist("LIB" + moduleID);
			}
			if (moduleGist == null) {
				return;
			}
			// Looked up as a module first, then as a library, with the same id.
			DtModule mod = getDictionary().getModule(moduleID);
			if (mod == null) {
				mod = getDictionary().getLibrary(moduleID);
			}

			// A module with no xml file behind it has no path. (Its id "XXXXX" is already replaced
			// by the node's text when the node was selected.)
			if (mod.getModulePath() == null) {
				JOptionPane.showConfirmDialog(fmain, "No xml file found for module " + moduleID
				+ ".\n This module can not be updated according to dictionary.");
				return;
			}

			int answer = JOptionPane.showOptionDialog(
			fmain, "the file " + mod.getModulePath()
			+ " will be updated according to dictionary.\n Do you want to continue?", "Warning", JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, null, null);
			// "No" was chosen or the dialog was closed
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}

			// Library modules keep their category; others take the name of the chapter the
			// dictionary files them under.
			if (!mod.getChapter().isLibrary()) {
				mod.setCategory(getDictionary().getChapterOfModule(moduleID).getName());
			}

			String keywords = moduleGist.getKeywords();

			DtKeywordSet keywordSet = new DtKeywordSet();
			// split does not trim: "a, b" gives the keywords "a" and " b", and an empty keyword
			// string gives one empty keyword.
			keywordSet.getKeyword().addAll(Arrays.asList(keywords.split(",")));
			mod.setKeywordset(keywordSet);
			((DtNativeDescription) mod.getDescription()).setShorthelp(moduleGist.getShortDesc());
			// FMain writes the changed module back to the file it was loaded from.
			fmain.saveMod(mod, mod.getModulePath());
		}
		trDict.scrollPathToVisible(trDict.getSelectionPath());
	}

	/**
	 * Marks the dictionary modified before anything else, even when nothing ends up removed. The
	 * row is read before any removal because the library and alphabetical branches select relative
	 * to it afterwards.
	 */
	public void bDeleteDictItem_actionPerformed() {
		setModifiedStatus(true);
		TreePath path = trDict.getSelectionPath();
		int rowForPath = trDict.getRowForPath(path);
		Object[] nodes = path.getPath();
		if (nodes.length == 2) {
			ModulesTreeNode tnc = (ModulesTreeNode) nodes[1];

			DtChapter chap = getDictionary().getChapter(MESettings.getLanguage(), tnc.toString());
			// Each module of the chapter has its open panel closed and the tabs told of its
			// removal before the chapter itself is removed from the dictionary.
			for (DtModuleGist moduleGist : chap.getModules()) {
				ModulePanel mp = getModulePanel(moduleGist.getModuleID());
				if (mp != null) {
					fmain.removeFromRoot(mp);
					trDict.requestFocus();
				}
				trDictTabs.onModuleRemoved(getDictionary().getModule(moduleGist.getModuleID()));
			}
			getDictionary().removeChapter(chap);
			// The selection is cleared while the tabs rebuild, then the root row is selected.
			trDict.setSelectionPath(null);

			trDictTabs.onChapterRemoved(chap);
			trDict.setSelectionPath(trDict.getPathForRow(0));
		}
		if (trDict.equals(trDictTabs.getChaptersTree())) {
			if (nodes.length == 3) {
				ModulesTreeNode tnc = (ModulesTreeNode) nodes[1];
				DtModule mod = getDictionary().getModule(nodes[2].toString());
				if (mod == null) {
					return;
				}
				ModulePanel mp = getModulePanel(mod.getName());
				if (mp != null) {
					fmain.removeFromRoot(mp);
					trDict.requestFocus();
				}
				// removed by the entry's id: a module with no file may still have the id "XXXXX"
				DtModuleGist gist = getDictionary().getModuleGist(nodes[2].toString());
				getDictionary().removeModule(gist.getModuleID());
				trDict.setSelectionPath(null);
				trDictTabs.onModuleRemoved(gist);
				// After removal the parent chapter is selected, then its first remaining module if
				// it has one.
				trDict.setSelectionPath(path.getParentPath());
				if (tnc.getChildCount() != 0)
					trDict.setSelectionPath(path.getParentPath().pathByAddingChild(tnc.getChildAt(0)));
				else
					trDict.setSelectionPath(path.getParentPath());
			}
		}
		if (trDict.equals(trDictTabs.getLibrariesTree()))
			if (nodes.length == 3) {
				ModulesTreeNode tnc = (ModulesTreeNode) nodes[1];
				int parentChildCount = tnc.getChildCount();
				// Libraries are looked up by the node's data, not by its displayed text.
				DtModule lib = getDictionary().getLibrary(((ModulesTreeNode) nodes[2]).getData().toString());
				if (lib == null) {
					return;
				}
				ModulePanel mp = getModulePanel(lib.getId());
				if (mp != null) {
					fmain.removeFromRoot(mp);
					trDict.requestFocus();
				}
				getDictionary().removeModule(lib.getId());
				trDict.setSelectionPath(null);
				trDictTabs.onLibraryRemoved(lib);
				// Expanding everything makes row numbers count every node, so rowForPath - 1 below
				// names the row just above the deleted one.
				expandAllRows(trDict);
				trDict.setSelectionRow(rowForPath - 1);
				// parentChildCount was read before removal, so 1 means the group is now empty and
				// the root row is selected instead of a child.
				if (parentChildCount == 1)
					trDict.setSelectionRow(0);
				else
					trDict.setSelectionPath(path.getParentPath().pathByAddingChild(tnc.getChildAt(0)));
			}
		if (trDict.equals(trDictTabs.getAlphabeticalTree()))
			if (nodes.length == 3) {
				ModulesTreeNode tnc = (ModulesTreeNode) nodes[1];
				int parentChildCount = tnc.getChildCount();
				DtModule dMod = getDictionary().getModule(nodes[2].toString());
				ModulePanel mp = getModulePanel(dMod.getId());
				if (mp != null) {
					fmain.removeFromRoot(mp);
					trDict.requestFocus();
				}
				getDictionary().removeModule(dMod.getId());
				// reset the chapters tree if it shows the removed module
				TreePath chapPath = trDictTabs.getChaptersTree().getSelectionPath();
				Object[] chapNodes = chapPath.getPath();
				if (chapNodes.length == 3) {
					// The chapters tree's leaf is compared by its data against the removed
					// module's id.
					if (((ModulesTreeNode) chapNodes[2]).getData().equals(dMod.getId())) {
						trDictTabs.getChaptersTree().setSelectionRow(0);
					}
				}

				trDict.setSelectionPath(null);
				trDictTabs.onModuleRemoved(dMod);

				trDict.setSelectionRow(rowForPath - 1);
				if (parentChildCount == 1)
					trDict.setSelectionRow(0);
				else
					trDict.setSelectionPath(path.getParentPath().pathByAddingChild(tnc.getChildAt(0)));

			}
		// All three trees are scrolled, since a removal can change the selection in any of them.
		trDictTabs.getChaptersTree().scrollPathToVisible(trDictTabs.getChaptersTree().getSelectionPath());
		trDictTabs.getAlphabeticalTree().scrollPathToVisible(trDictTabs.getAlphabeticalTree().getSelectionPath());
		trDictTabs.getLibrariesTree().scrollPathToVisible(trDictTabs.getLibrariesTree().getSelectionPath());
		trDict.requestFocus();
	}

	/**
	 * Adds a module only when a chapter (depth 2) is selected; the name typed becomes the new
	 * gist's id with an empty description, and it is registered in the chapter, the tabs and the
	 * dictionary.
	 */
	public void bAddDictItem_actionPerformed() {
		setModifiedStatus(true);
		TreePath path = trDict.getSelectionPath();
		Object[] nodes = path.getPath();
		if (nodes.length == 2) {
			ModulesTreeNode tnc = (ModulesTreeNode) nodes[1];
			trDict.requestFocus();
			DtChapter chap = getDictionary().getChapter(MESettings.getLanguage(), tnc.toString());
			String res = JOptionPane.showInputDialog("Give a name to the module you want to add in " + chap.getName());
			if (res == null) {
				return;
			}
			DtModuleGist moduleGist = new DtModuleGist(res, "", false, "");
			chap.addModule(moduleGist);
			trDictTabs.onModuleAdded(chap, res, moduleGist.getShortDesc());
			getDictionary().addModule(moduleGist, chap);

			// The flag makes the listener skip the event raised by clearing the selection, so the
			// root selection that follows is the one handled.
			setTreeNodeChangedFromProgram(true);
			trDict.setSelectionPath(null);
			trDict.setSelectionPath(trDict.getPathForRow(0));

		}
		trDictTabs.getChaptersTree().scrollPathToVisible(trDictTabs.getChaptersTree().getSelectionPath());
		trDict.requestFocus();

	}

	/**
	 * Compares the selected tab title with the translated tab names; a title matching none leaves
	 * trDict as it was. Each tab sets its own button and menu state before the current row is
	 * reselected.
	 */
	public void trDictTabs_stateChanged() {
		String selectedTabTitle = trDictTabs.getTitleAt(trDictTabs.getSelectedIndex());
		if (selectedTabTitle.equals(Translator.translateJobEditor("CATEGORIES"))) {
			trDict = trDictTabs.getChaptersTree();
			fmain.getMiFileImport().setEnabled(true);
			fmain.getMiFileExport().setEnabled(true);
			
			bAddDictItem.setEnabled(true);
			bAddDictItem.setToolTipText("Add new module to the selected chapter");
			
			fmain.getMiFileImport().setText("Import Module...");
			fmain.getMiFileExport().setText("Export Module...");
		}
		if (selectedTabTitle.equals(Translator.translateJobEditor("ALPHABETICAL"))) {
			trDict = trDictTabs.getAlphabeticalTree();
			fmain.getMiFileImport().setEnabled(false);
			
			bUpdateDictItem.setEnabled(true);
			bUpdateDictItem.setToolTipText("Update selected module according to dictionary");
			bAddDictItem.setEnabled(false);
			
			fmain.getMiFileExport().setEnabled(false);
			
			fmain.getMiFileImport().setText("Import Module...");
			fmain.getMiFileExport().setText("Export Module...");
			
			bDeleteDictItem.setEnabled(false);
			bDeleteDictItem.setToolTipText(null);
		}
		if (selectedTabTitle.equals(Translator.translateJobEditor("LIBRARIES"))) {
			trDict = trDictTabs.getLibrariesTree();
			fmain.getMiFileImport().setEnabled(true);
			
			bUpdateDictItem.setEnabled(true);
			bUpdateDictItem.setToolTipText("Update selected library according to dictionary");
			fmain.getMiFileExport().setEnabled(false);
			
			fmain.getMiFileImport().setText("Import Library...");
			fmain.getMiFileExport().setText("Export Library...");
			
			bDeleteDictItem.setEnabled(false);
			bDeleteDictItem.setToolTipText(null);

		}

		// The lead path is cleared too because the listener returns early when the lead path
		// equals the new path.
		if (trDict != null && !trDict.isSelectionEmpty()) {
			// reselect the current row so the selection listener refreshes the panels
			int selectedRow = (trDict.getSelectionRows())[0];
			trDict.setSelectionPath(null);
			trDict.setLeadSelectionPath(null);
			trDict.setSelectionRow(selectedRow);

				// Focus moves to the tree later and only while the name filter is empty, so it is
				// not taken from a filter being typed in.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						if (searchField.getText().length() == 0) {
							if (trDict != null) {
								trDict.requestFocus();
							}
						}
					}
				});

		}
	}

	/**
	 * Handles selection in all three trees; depth 3 is a module or library, depth 2 a chapter or
	 * group, depth 1 the root.
	 */
	class TrDict_SelectNodeChanged implements TreeSelectionListener 
	{
		public void valueChanged(TreeSelectionEvent e)
		{

			if (treeNodeChangedFromProgram) {
				treeNodeChangedFromProgram = false;
				return;
			}
			JTree tree = (JTree) e.getSource();
			// The tree's lead selection path stands for the previous selection.
			TreePath oldPath = tree.getLeadSelectionPath();
			TreePath newPath = e.getPath();
			if (oldPath != null)
			{
				if (oldPath.equals(newPath)) {
					return;
				}
				// keep the old selection while the edited name is invalid
				else if (!fmain.isNameCorrect()) {
					tree.setSelectionPath(oldPath);
					tree.setLeadSelectionPath(oldPath);
					return;

				}

			}

			Object[] newNodes = newPath.getPath();

			switch (newNodes.length) {
				case 3: {
					DtModule mod = getDictionary().getModule(newNodes[2].toString());
					if (mod == null) {
						mod = getDictionary().getLibrary(newNodes[2].toString());
					}
					if (mod != null) {
						// The module's id is set to the node's text, the same key it was just
						// looked up by, before its panel opens.
						mod.setId(newNodes[2].toString());
						showModulePropPanel(mod, true);
					}
					// The alphabetical and libraries trees stop here, keeping the Add and Update
					// state the tab handler set; only the chapters tree sets all the buttons.
					if (tree.equals(trDictTabs.getAlphabeticalTree())) {
						
						fmain.getMiFileExport().setEnabled(true);
						
						bDeleteDictItem.setEnabled(true);
						bDeleteDictItem.setToolTipText("Delete module");
						break;
					}

					else if (tree.equals(trDictTabs.getLibrariesTree())) {
						
						fmain.getMiFileExport().setEnabled(true);
						
						bDeleteDictItem.setEnabled(true);
						bDeleteDictItem.setToolTipText("Delete library");
						break;
					}
					bAddDictItem.setEnabled(false);
					bAddDictItem.setToolTipText(null);
					
					bUpdateDictItem.setEnabled(true);
					bUpdateDictItem.setToolTipText("Update module according to dictionary");
					
					bDeleteDictItem.setEnabled(true);
					bDeleteDictItem.setToolTipText("Delete module");
					
					fmain.getMiFileImport().setEnabled(true);
					
					fmain.getMiFileExport().setEnabled(true);

					break;
				}
				case 2: {
					// In the other trees a depth-2 node is a group: it is expanded and the row
					// below, its first child, is selected, which raises a new event handled as
					// depth 3.
					if (!tree.equals(trDictTabs.getChaptersTree())) {
						// group nodes are not selectable: expand and select the first child
						int parentRow = tree.getRowForPath(newPath);
						tree.setSelectionPath(null);
						tree.setLeadSelectionPath(null);
						tree.expandPath(newPath);
						tree.setSelectionRow(parentRow + 1);
						bAddDictItem.setEnabled(false);
						bAddDictItem.setToolTipText(null);
					} else {
						// Chapters are found by name in the current language; if none matches,
						// nothing changes.
						DtChapter chap = getDictionary().getChapter(MESettings.getLanguage(), newNodes[1].toString());
						if (chap == null) {
							return;
						}
						showChapterPropPanel(chap);
						bAddDictItem.setEnabled(true);
					
						bAddDictItem.setToolTipText("Add new module into the selected chapter");
						
						bUpdateDictItem.setEnabled(false);
						bUpdateDictItem.setToolTipText(null);
						
						bDeleteDictItem.setEnabled(true);
						bDeleteDictItem.setToolTipText("Delete chapter");
						
						fmain.getMiFileImport().setEnabled(true);
						
						fmain.getMiFileExport().setEnabled(false);
					}
					break;
				}

				case 1: {

					// At the chapters root the Update button becomes "Add chapter", matching the
					// depth-1 branch of bUpdateDictItem_actionPerformed; the alphabetical root
					// changes nothing.
					if (tree.equals(trDictTabs.getChaptersTree())) {
						showDictionaryPropPanel();
						bUpdateDictItem.setEnabled(true);
						bUpdateDictItem.setToolTipText("Add chapter");
						fmain.getMiFileImport().setEnabled(false);
						
					} else if (tree.equals(trDictTabs.getLibrariesTree())) {
						fmain.showChapterPropPanel(fmain.getDictionary().getLibrariesChapter());
					} else {
						break;
					}
					bDeleteDictItem.setEnabled(false);
					bDeleteDictItem.setToolTipText(null);
					fmain.getMiFileExport().setEnabled(false);
					break;
				}
			}
		}
	}

	/**
	 * A left double click opens a module's panel through FMain or toggles a depth-2 node; after
	 * any click on a node, focus goes back to the tree once the event is done.
	 */
	class TrDict_ClicksOnDictionary extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {

			final JTree tree = (JTree) e.getSource();
			final TreePath path = tree.getPathForLocation(e.getX(), e.getY());

			if (path == null) {
				return;
			}
			final Object[] nodes = path.getPath();
			DtModule mod;
			if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
				switch (nodes.length) {
					case 3:
						mod = getDictionary().getModule(nodes[2].toString());
						if (mod == null) {
							mod = getDictionary().getLibrary(nodes[2].toString());
						}
						fmain.modPanelOpening(mod, DictExplorer.this);
						break;
					case 2:
						chapCollapseExpand(tree, path);
						break;
				}
			}

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					tree.requestFocus();
				}
			});
		}
	}

	class TrDict_keyAdapter extends KeyAdapter {

		/**
		 * Left arrow at the root queues an expansion to run after the tree's own key handling, so
		 * the root stays open; Enter acts by FMain's current panel type, toggling or opening a
		 * node for the dictionary panel and reopening the current module for a module panel.
		 */
		public void keyPressed(final KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
						final JTree tree = (JTree) keyEvent.getSource();
						final TreePath path = tree.getSelectionPath();
						Object[] nodes = path.getPath();
						// keep the root expanded
						if (nodes.length == 1) {

							EventQueue.invokeLater(new Runnable()
							{
								public void run()
								{
									tree.expandPath(path);
								}
							});

						}

					}

					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {

						final JTree tree = (JTree) keyEvent.getSource();
						final TreePath path = tree.getSelectionPath();
						Object[] nodes = path.getPath();
						DtModule mod;
						switch (fmain.getCurrentPanelType())
						{
							case DICTIONARY_PANEL:
								if(nodes.length == 2) chapCollapseExpand(tree, path);
								else if(nodes.length == 3) {
									mod = getDictionary().getModule(nodes[2].toString());
									if (mod == null) {
										mod = getDictionary().getLibrary(nodes[2].toString());
									}
									fmain.modPanelOpening(mod, DictExplorer.this);
								}
								break;
							case MODULE_PANEL:
								fmain.modPanelOpening(fmain.getCurrentModule(), null);
								break;
						}
					}

				}
	}

	/**
	 * Every change of the flag also refreshes the window title through FMain.
	 */
	public void setModifiedStatus(boolean modified) {
		isModified = modified;
		fmain.updateWindowTitle();
	}

	public boolean isModified() {
		return isModified;
	}

	/**
	 * Returns 2 for an empty name, 4 if any chapter already has exactly this name in the current
	 * language, otherwise 1. The match is case-sensitive: with a chapter "Rivers", "Rivers" gives
	 * 4 and "rivers" gives 1.
	 */
	public int checkChapterNameForAccuracy(String chapName) {
		if (chapName.length() == 0) {
			return 2;
		}
		int iCounter = 0;
		String name;
		for (DtChapter ch : getDictionary().getChapters ()) {
			name = ch.getName(MESettings.getLanguage());
			if (chapName.equals(name)) {
				iCounter++;
			}

		}
		if (iCounter > 0) {
			return 4;
		}
		return 1;
	}

	/**
	 * While a name is invalid the tabs and current tree are disabled and the buttons become
	 * focusable, so the selection cannot move until the name is fixed.
	 */
	public void setNameCorrect(boolean isNameCorrect)
	{
		setButtonsFocusable(!isNameCorrect);
		fmain.setNameCorrect(isNameCorrect);
		getDictTabs().setEnabled(isNameCorrect);
		if (getTrDict() != null)
		{
			getTrDict().setEnabled(isNameCorrect);
		}
	}

	/**
	 * Counts display rows with the root as row 0: each chapter takes one row, plus one per child
	 * when it is expanded. With chapter A expanded over three modules and chapter B after it, A is
	 * row 1 and B is row 1 + 3 + 1 = 5; -1 means no chapter node's data equals the given chapter.
	 */
	public static int getRowForChapNode(DtChapter chapNode, JTree tr)
	{
		ModulesTreeNode root = (ModulesTreeNode) tr.getModel().getRoot();
		int row = 0;
		for(int i = 0; i < root.getChildCount(); i++) {
			row++;
			if(root.getChildAt(i).getData().equals(chapNode))
				return row;
			// skip the visible children of an expanded chapter
			if(!root.getChildAt(i).isLeaf() && tr.isExpanded(row))
				row+=root.getChildAt(i).getChildCount();
		}
		return -1;
	}
	
	boolean isTreeNodeChangedFromProgram() {
		return treeNodeChangedFromProgram;
	}

	public void setTreeNodeChangedFromProgram(boolean changed) {
		this.treeNodeChangedFromProgram = changed;
	}
}
