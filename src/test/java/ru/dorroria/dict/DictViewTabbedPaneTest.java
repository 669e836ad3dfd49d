/*
 * Builds a small dictionary of three chapters, one of them marked as the library chapter, with
 * four modules, and hands it to a DictViewTabbedPane. The tests then check the pane's three trees:
 * by chapter, alphabetical and libraries. They do this after typing into the filter fields, or
 * after telling the pane that a module was added, removed or renamed. Each check reads a tree
 * through leaves, which flattens it into one list. The setUp order matters: the chapters and
 * modules go into the dictionary first, and only then does updateDict give it to the pane.
 */
package ru.dorroria.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

/**
 * The trees of the dictionary view: name filter, keyword search, and the notifications of added,
 * removed and renamed modules.
 */
public class DictViewTabbedPaneTest {
	/**
	 * Shared with the tests, which change the dictionary themselves and then report each change to
	 * the pane with its own call.
	 */
	private DtBaseDictionary dict;
	private DtChapter filters;
	private DictViewTabbedPane pane;

	@Before
	public void setUp() throws Exception {
		dict = new DtBaseDictionary("1", new GregorianCalendar(), null);
		DtChapter libraries = new DtChapter("chaplib", "Libraries");
		libraries.setLibrary(true);
		dict.addChapter(libraries);
		filters = new DtChapter("ch1", "Filters");
		dict.addChapter(filters);
		DtChapter grids = new DtChapter("ch2", "Grids");
		dict.addChapter(grids);
		dict.addModule(new DtModuleGist("FILTA", "filter, smooth", false, ""), filters);
		dict.addModule(new DtModuleGist("FILTB", "median", false, ""), filters);
		dict.addModule(new DtModuleGist("GRIDA", "grid,filter", false, ""), grids);
		// LIBAB lives in the library chapter, so it shows only in the libraries tree and never
		// among the chapter or alphabetical leaves.
		dict.addModule(new DtModuleGist("LIBAB", "grid", false, ""), libraries);
		pane = new DictViewTabbedPane();
		pane.updateDict(dict, false);
	}

	/**
	 * The texts of the nodes two levels under the root, in tree order.
	 */
	private static List<String> leaves(JTree tree) {
		ModulesTreeNode root = (ModulesTreeNode) tree.getModel().getRoot();
		List<String> result = new ArrayList<String>();
		// Only the two levels under the root are read: chapter then module in the chapters tree,
		// letter then module in the alphabetical tree.
		for (int i = 0; i < root.getChildCount(); i++) {
			for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
				result.add(root.getChildAt(i).getChildAt(j).toString());
			}
		}
		return result;
	}

	@Test
	public void nameFilterShowsModulesStartingWithText() {
		JTextField field = pane.createNameFilterField();
		pane.createKeywordsSearchField();
		// "fil" matches the starts of FILTA and FILTB in either case, while GRIDA and LIBAB drop
		// out; the Grids chapter stays, empty.
		field.setText("fil");
		assertEquals(Arrays.asList("FILTA", "FILTB"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("FILTA", "FILTB"), leaves(pane.getAlphabeticalTree()));
		assertEquals(Arrays.asList(), leaves(pane.getLibrariesTree()));
		// both chapters stay, only their modules are filtered
		assertEquals(2, pane.getChaptersTree().getModel().getChildCount(pane.getChaptersTree().getModel().getRoot()));
		// Clearing the text brings every module back, LIBAB included.
		field.setText("");
		assertEquals(Arrays.asList("FILTA", "FILTB", "GRIDA"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("LIBAB"), leaves(pane.getLibrariesTree()));
	}

	@Test
	public void keywordSearchShowsModulesHavingKeyword() {
		pane.createNameFilterField();
		JTextField field = (JTextField) pane.createKeywordsSearchField();
		// "filter" is found in both "filter, smooth" and "grid,filter", with or without a space
		// after the comma; FILTB's "median" has no match.
		field.setText("filter");
		assertEquals(Arrays.asList("FILTA", "GRIDA"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("FILTA", "GRIDA"), leaves(pane.getAlphabeticalTree()));
		// "grid" matches GRIDA in the chapters tree and LIBAB in the libraries tree, each tree
		// showing only its own kind of module.
		field.setText("grid");
		assertEquals(Arrays.asList("GRIDA"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("LIBAB"), leaves(pane.getLibrariesTree()));
	}

	@Test
	public void treesFollowAddedAndRemovedModules() {
		DtModuleGist gist = new DtModuleGist("FILTC", "", false, "");
		dict.addModule(gist, filters);
		pane.onModuleAdded(gist);
		assertEquals(Arrays.asList("FILTA", "FILTB", "FILTC", "GRIDA"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("FILTA", "FILTB", "FILTC", "GRIDA"), leaves(pane.getAlphabeticalTree()));

		// as after an import: the new module is selected by a path ending in its id
		JTree tree = pane.getChaptersTree();
		// Row 0 is the root and row 1 is Filters, so adding the plain string "FILTC" under it must
		// still select the module row: row 4, after FILTA and FILTB.
		tree.setSelectionRow(1);
		tree.setSelectionPath(tree.getSelectionPath().pathByAddingChild("FILTC"));
		assertTrue(tree.isRowSelected(4));
		assertEquals("FILTC", tree.getPathForRow(4).getLastPathComponent().toString());
		// Row 3 is FILTB; swapping the last component for "FILTA" under the same parent selects
		// row 2.
		tree.setSelectionPath(tree.getPathForRow(3));
		tree.setSelectionPath(tree.getSelectionPath().getParentPath().pathByAddingChild("FILTA"));
		assertTrue(tree.isRowSelected(2));

		// notified before and after the dictionary drops the module
		pane.onModuleRemoved(dict.getModuleGist("FILTA"));
		dict.removeModule("FILTA");
		DtModuleGist grida = dict.getModuleGist("GRIDA");
		dict.removeModule("GRIDA");
		pane.onModuleRemoved(grida);
		assertEquals(Arrays.asList("FILTB", "FILTC"), leaves(pane.getChaptersTree()));
		// the letter G is left without modules and goes
		ModulesTreeNode root = (ModulesTreeNode) pane.getAlphabeticalTree().getModel().getRoot();
		// With GRIDA gone no module starts with G, so only the letter node whose data is 'F' is
		// left.
		assertEquals(1, root.getChildCount());
		assertEquals('F', root.getChildAt(0).getData());
	}

	@Test
	public void treesFollowRenamedModule() throws Exception {
		DtModule mod = new DtModule();
		mod.setId("CONVA");
		dict.addModule(mod, filters);
		pane.onModuleAdded(mod);
		assertTrue(leaves(pane.getChaptersTree()).contains("CONVA"));

		// Only the module's id changes, and the old id CONVA is passed alongside. The chapters
		// tree keeps SMTHA where CONVA was, at the end of Filters, while the alphabetical tree
		// sorts it after GRIDA.
		mod.setId("SMTHA");
		pane.onModuleRenamed(mod, "CONVA");
		assertEquals(Arrays.asList("FILTA", "FILTB", "SMTHA", "GRIDA"), leaves(pane.getChaptersTree()));
		assertEquals(Arrays.asList("FILTA", "FILTB", "GRIDA", "SMTHA"), leaves(pane.getAlphabeticalTree()));
	}
}
