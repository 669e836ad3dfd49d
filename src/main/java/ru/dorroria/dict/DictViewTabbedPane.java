/*
 * Shows a dictionary as three Swing trees on tabs and keeps them in step with it while it is
 * edited. updateDict and the two filter fields rebuild every tree from the dictionary through
 * rebuild, which creates chapter, letter and module nodes via addModuleNodes and addLibraryNode.
 * The on* methods patch single nodes through the same helpers, so nodes added later still obey the
 * current filters. All changes go through the tree models, so the trees repaint at once. Lookups
 * compare a node's data (chapter, letter or id), while insertSorted orders nodes by their
 * toString. updateDict must run before any on* method, because they read the dictionary field it
 * sets.
 */
package ru.dorroria.dict;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ru.dorroria.xmod.gui.MESettings;
import ru.sovfransgeo.utils.Translator;

/**
 * View of a dictionary: three tabs with module trees.
 * <ul>
 * <li>Categories: root, chapters (by their name in the current language), modules (by id);</li>
 * <li>Alphabetical: root, first letters, modules (by id);</li>
 * <li>Libraries: root (the libraries chapter), first letters, libraries (shown by the two letters
 * that follow "LIB" in their id; the text of their node is the id, as the callers look the
 * library up by it).</li>
 * </ul>
 * Modules are sorted by their text. The name filter shows only the modules whose text starts with
 * the typed text, the keyword search only those with a keyword starting with the typed one; both
 * rebuild the trees from the dictionary. The on* methods update the tree models at once, after the
 * callers have changed the dictionary.
 */
public class DictViewTabbedPane extends JTabbedPane {

	/**
	 * Each tree uses a ModulesTreeModel, so a path that ends in a module id resolves to that
	 * module's node.
	 */
	private final JTree			chaptersTree		= new JTree(new ModulesTreeModel());
	private final JTree			alphabeticalTree	= new JTree(new ModulesTreeModel());
	private final JTree			librariesTree		= new JTree(new ModulesTreeModel()) {
		// a library shows its code, the node's data
		@Override
		public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Letter nodes hold a Character and the root holds the chapter, so both fall back to
			// toString; library nodes hold their code as data and show that code.
			Object data = ((ModulesTreeNode) value).getData();
			return data instanceof String ? (String) data : value.toString();
		}
	};
	private final JTextField	nameFilterField		= new JTextField();
	private final JTextField	keywordsSearchField	= new JTextField();
	/**
	 * Null until updateDict runs; until then the filter fields only store their text.
	 */
	private DtBaseDictionary	dictionary;
	// upper-cased start of the shown text, empty for no filter
	private String				nameFilter			= "";
	// lower-cased start of a keyword, empty for no search
	private String				keywordFilter		= "";

	public DictViewTabbedPane() {
		addTab(Translator.translateJobEditor("CATEGORIES"), new JScrollPane(chaptersTree));
		addTab(Translator.translateJobEditor("ALPHABETICAL"), new JScrollPane(alphabeticalTree));
		addTab(Translator.translateJobEditor("LIBRARIES"), new JScrollPane(librariesTree));
		// One listener serves both fields, so an edit in either one rebuilds every tree with both
		// filters.
		DocumentListener filterListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				filtersChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				filtersChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				filtersChanged();
			}
		};
		nameFilterField.getDocument().addDocumentListener(filterListener);
		keywordsSearchField.getDocument().addDocumentListener(filterListener);
	}

	public JTree getChaptersTree() {
		return chaptersTree;
	}

	public JTree getAlphabeticalTree() {
		return alphabeticalTree;
	}

	public JTree getLibrariesTree() {
		return librariesTree;
	}

	/**
	 * Title of the selected tab, as given by Translator.translateJobEditor("CATEGORIES") and so on.
	 */
	public String getSelectedTab() {
		return getTitleAt(getSelectedIndex());
	}

	/**
	 * An unknown title gives index -1, which clears the tab selection.
	 */
	public void setSelectedTab(String title) {
		setSelectedIndex(indexOfTab(title));
	}

	/**
	 * The field of the name filter: only the modules whose id (the library code in the Libraries
	 * tree) starts with the typed text are shown, in any letter case.
	 */
	public JTextField createNameFilterField() {
		// Returns the same shared field on every call, so it can sit in only one container at a
		// time.
		nameFilterField.setToolTipText("Shows the modules whose name starts with the typed text");
		return nameFilterField;
	}

	public JLabel createNameFilterLabel() {
		JLabel label = new JLabel("Name:");
		label.setLabelFor(nameFilterField);
		return label;
	}

	/**
	 * The field of the keyword search: only the modules that have a keyword (in the
	 * comma-separated keywords of their gist) starting with the typed text are shown.
	 */
	public Component createKeywordsSearchField() {
		keywordsSearchField.setToolTipText("Shows the modules having the typed keyword");
		return keywordsSearchField;
	}

	/**
	 * Shows the dictionary in the trees.
	 * 
	 * @param expand
	 *            expand every node of the trees
	 */
	public void updateDict(DtBaseDictionary dict, boolean expand) {
		// Stored first, because rebuild and the later on* calls read the dictionary from this
		// field.
		dictionary = dict;
		rebuild();
		if (expand) {
			expandAll();
		}
	}

	/**
	 * The module was added to the dictionary; its chapter is the dictionary's chapter of it.
	 */
	public void onModuleAdded(DtModule mod) {
		// The chapter is looked up in the dictionary, so the module must already be in it; its
		// gist there supplies the keywords that the filter tests.
		DtChapter chap = dictionary.getChapterOfModule(mod.getId());
		addModuleNodes(chap, chap.getModuleGist(mod.getId()));
	}

	public void onModuleAdded(DtModuleGist gist) {
		addModuleNodes(dictionary.getChapterOfModule(gist.getModuleID()), gist);
	}

	/**
	 * The entry moduleId was added to the chapter.
	 */
	public void onModuleAdded(DtChapter chap, String moduleId, String shortDesc) {
		addModuleNodes(chap, chap.getModuleGist(moduleId));
	}

	public void onModuleRemoved(DtModuleGist gist) {
		removeModuleNodes(gist.getModuleID());
	}

	public void onModuleRemoved(DtModule mod) {
		removeModuleNodes(mod.getId());
	}

	/**
	 * The module already has its new id.
	 */
	public void onModuleRenamed(DtModule mod, String oldId) {
		// The old nodes are found by the old id as data; the new gist is looked up by the new id
		// in the module's chapter.
		removeModuleNodes(oldId);
		addModuleNodes(mod.getChapter(), mod.getChapter().getModuleGist(mod.getId()));
	}

	public void onLibraryAdded(DtModule lib) {
		addLibraryNode(dictionary.getLibrariesChapter().getModuleGist(lib.getId()));
	}

	public void onLibraryRemoved(DtModule lib) {
		// Library nodes carry the code as data, so the id is cut down to its code before the
		// lookup; a letter group left empty is removed too.
		removeNode(librariesTree, code(lib.getId()), true);
	}

	/**
	 * The library already has its new id.
	 */
	public void onLibraryRenamed(DtModule lib, String oldId) {
		removeNode(librariesTree, code(oldId), true);
		onLibraryAdded(lib);
	}

	/**
	 * Removes the chapter and the modules it shows from the trees. The modules are read off the
	 * chapter's node, as the dictionary has emptied the chapter already.
	 */
	public void onChapterRemoved(DtChapter chap) {
		// Chapter nodes carry the DtChapter as data. Each module child's data is its id, which is
		// also the data of the module's node in the alphabetical tree.
		ModulesTreeNode chapNode = childWithData(root(chaptersTree), chap);
		for (int i = 0; i < chapNode.getChildCount(); i++) {
			removeNode(alphabeticalTree, chapNode.getChildAt(i).getData(), true);
		}
		model(chaptersTree).removeNodeFromParent(chapNode);
	}

	/**
	 * The chapter already has its new name.
	 */
	public void onChapterRenamed(DtChapter chap, String oldName) {
		JTree tree = chap.isLibrary() ? librariesTree : chaptersTree;
		// The libraries chapter is the root of the Libraries tree, not a child of it, so its node
		// is taken directly.
		ModulesTreeNode node = chap.isLibrary() ? root(tree) : childWithData(root(tree), chap);
		node.setUserObject(chap.getName(MESettings.getLanguage()));
		model(tree).nodeChanged(node);
	}

	/**
	 * Redisplays the chapter's node and everything under it.
	 */
	public void onStructureChanged(DtChapter chap) {
		model(chaptersTree).nodeStructureChanged(childWithData(root(chaptersTree), chap));
	}

	private void filtersChanged() {
		// Both filters are stored even when there is no dictionary yet, so the next updateDict
		// applies them. Example: typing " ab " gives the name filter "AB".
		nameFilter = nameFilterField.getText().trim().toUpperCase();
		keywordFilter = keywordsSearchField.getText().trim().toLowerCase();
		if (dictionary == null) {
			return;
		}
		rebuild();
		// Filtered results are expanded so that the matches are visible; clearing both filters
		// leaves only the roots open.
		if (nameFilter.length() > 0 || keywordFilter.length() > 0) {
			expandAll();
		}
	}

	/**
	 * Fills the three trees anew from the dictionary, keeping only the modules that pass the
	 * filters. Chapters stay even when none of their modules is shown.
	 */
	private void rebuild() {
		DtChapter libChapter = dictionary.getLibrariesChapter();
		// New roots replace the whole trees. The dictionary is the data of the first two roots,
		// and the libraries chapter is the data of the third.
		model(chaptersTree).setRoot(new ModulesTreeNode(dictionary, "Dictionary"));
		model(alphabeticalTree).setRoot(new ModulesTreeNode(dictionary, "Modules"));
		model(librariesTree).setRoot(new ModulesTreeNode(libChapter, libChapter.getName(MESettings.getLanguage())));
		for (DtChapter chap : dictionary.getChapters()) {
			// The libraries chapter appears only in the Libraries tab.
			if (chap.isLibrary()) {
				continue;
			}
			ModulesTreeNode chapNode = new ModulesTreeNode(chap, chap.getName(MESettings.getLanguage()));
			// Chapters are appended, so they keep the dictionary's order, while modules are
			// sorted.
			model(chaptersTree).insertNodeInto(chapNode, root(chaptersTree), root(chaptersTree).getChildCount());
			for (DtModuleGist gist : chap.getModules()) {
				addModuleNodes(chap, gist);
			}
		}
		for (DtModuleGist gist : libChapter.getModules()) {
			addLibraryNode(gist);
		}
		// a root that had no children when it was set is collapsed
		chaptersTree.expandPath(new TreePath(root(chaptersTree)));
		alphabeticalTree.expandPath(new TreePath(root(alphabeticalTree)));
		librariesTree.expandPath(new TreePath(root(librariesTree)));
	}

	private void expandAll() {
		for (JTree tree : new JTree[] { chaptersTree, alphabeticalTree, librariesTree }) {
			// getRowCount grows as rows expand, so the loop reaches the rows that each expansion
			// reveals and opens every level.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		}
	}

	private boolean matches(String text, String keywords) {
		// This is a prefix test that ignores letter case; when no name filter is typed, every text
		// passes. Example: the filter "AB" passes "abc1".
		if (!text.toUpperCase().startsWith(nameFilter)) {
			return false;
		}
		if (keywordFilter.length() == 0) {
			return true;
		}
		// a gist read from a file without keywords has none
		if (keywords == null) {
			return false;
		}
		// Keywords are comma-separated, as DtBaseDictionary.addModule joins them. Example:
		// "Filter, gain" with the search "ga" matches, because " gain" becomes "gain" after trim.
		for (String keyword : keywords.split(",")) {
			if (keyword.trim().toLowerCase().startsWith(keywordFilter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the module under its chapter and under its letter, if it passes the filters.
	 */
	private void addModuleNodes(DtChapter chap, DtModuleGist gist) {
		String id = gist.getModuleID();
		if (!matches(id, gist.getKeywords())) {
			return;
		}
		// Two separate nodes are made because a tree node can have only one parent.
		insertSorted(chaptersTree, childWithData(root(chaptersTree), chap), new ModulesTreeNode(id, id));
		insertSorted(alphabeticalTree, letterNode(alphabeticalTree, id), new ModulesTreeNode(id, id));
	}

	private void removeModuleNodes(String id) {
		// Chapter nodes stay when they are emptied, while an empty letter group is dropped.
		removeNode(chaptersTree, id, false);
		removeNode(alphabeticalTree, id, true);
	}

	private void addLibraryNode(DtModuleGist gist) {
		// The code, not the id, is filtered and grouped by letter; the id stays as the node's
		// text.
		String code = code(gist.getModuleID());
		if (matches(code, gist.getKeywords())) {
			insertSorted(librariesTree, letterNode(librariesTree, code), new ModulesTreeNode(code, gist.getModuleID()));
		}
	}

	/**
	 * The code of a library is its id without the leading "LIB".
	 */
	private static String code(String libId) {
		// Example: "LIBAB" gives "AB".
		return libId.substring(3);
	}

	/**
	 * The node of the first letter of the text under the root; it is created if missing. An
	 * empty text (an entry added without a name) goes under a blank letter.
	 */
	private static ModulesTreeNode letterNode(JTree tree, String text) {
		// Groups are case-sensitive, so "a1" and "A1" go under different letters.
		Character letter = text.length() > 0 ? text.charAt(0) : ' ';
		// Letter nodes carry a Character as data, which childWithData compares with equals.
		ModulesTreeNode node = childWithData(root(tree), letter);
		if (node == null) {
			node = new ModulesTreeNode(letter, letter.toString());
			insertSorted(tree, root(tree), node);
		}
		return node;
	}

	/**
	 * Removes the first node with the data found under a child of the root, and also that child if
	 * it is left empty and dropEmptyGroup is set.
	 */
	private static void removeNode(JTree tree, Object data, boolean dropEmptyGroup) {
		ModulesTreeNode root = root(tree);
		// Only the grandchildren of the root are searched, which are the module and library nodes.
		for (int i = 0; i < root.getChildCount(); i++) {
			ModulesTreeNode group = root.getChildAt(i);
			ModulesTreeNode node = childWithData(group, data);
			if (node != null) {
				model(tree).removeNodeFromParent(node);
				// Example: removing the last module under "B" in the alphabetical tree also
				// removes the "B" node.
				if (dropEmptyGroup && group.getChildCount() == 0) {
					model(tree).removeNodeFromParent(group);
				}
				return;
			}
		}
	}

	private static void insertSorted(JTree tree, ModulesTreeNode parent, ModulesTreeNode node) {
		int index = 0;
		// Skips the children whose text sorts before the new text using case-sensitive
		// String.compareTo, and places the new node before an equal text. Example: children "A"
		// and "C" with a new "B" give index 1.
		while (index < parent.getChildCount() && parent.getChildAt(index).toString().compareTo(node.toString()) < 0) {
			index++;
		}
		model(tree).insertNodeInto(node, parent, index);
	}

	private static ModulesTreeNode childWithData(ModulesTreeNode parent, Object data) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			// The first child whose data equals the given object wins.
			if (parent.getChildAt(i).getData().equals(data)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Model of the trees. It finds a child also by the child's data, because callers select a new
	 * module by a tree path that ends in its id (path.pathByAddingChild(id)).
	 */
	private static class ModulesTreeModel extends DefaultTreeModel {

		ModulesTreeModel() {
			// The trees start with an empty root node until rebuild replaces it.
			super(new ModulesTreeNode("", ""));
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			ModulesTreeNode node = (ModulesTreeNode) parent;
			for (int i = 0; i < node.getChildCount(); i++) {
				// Matches the node itself, or a child whose data equals the given object, so a
				// TreePath that ends in an id string resolves to the module node; -1 when neither
				// matches.
				if (node.getChildAt(i) == child || node.getChildAt(i).getData().equals(child)) {
					return i;
				}
			}
			return -1;
		}
	}

	private static DefaultTreeModel model(JTree tree) {
		return (DefaultTreeModel) tree.getModel();
	}

	private static ModulesTreeNode root(JTree tree) {
		return (ModulesTreeNode) tree.getModel().getRoot();
	}
}
