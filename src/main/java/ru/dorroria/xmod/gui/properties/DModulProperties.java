/*
 * Shows and edits one module's properties. jbInit builds a grid of delimiter, version, date,
 * author, category and keyword fields above the inherited description part dpHelp, and open fills
 * them from a DtModule. Listener classes call the public handlers, mostly on focus loss, to write
 * edits back. With a DictExplorer, the id, category, keywords and short help live in the
 * dictionary's module gists and chapters, and renames or moves are reported to the dictionary
 * trees; with dict null, values go into the module and the module panel's tab title. The handlers
 * use currMod, so open must run first, and getAllModPropBeforeSaving replays them so edits in
 * fields that never lost focus reach the model before a save.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

import ru.dorroria.dict.DictViewTabbedPane;
import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtKeywordSet;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.dict.DtObject;
import ru.dorroria.util.CalendarUtility;
import ru.dorroria.util.JDOMIO;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.DictExplorer;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ModulePanel;
import ru.dorroria.xmod.gui.NameState;
import ru.dorroria.xmod.gui.ShowMode;
import ru.sovfransgeo.utils.Translator;

public class DModulProperties extends PropertiesPanel {
	private static final long serialVersionUID = -8367438164247150354L;

	private DtModule currMod;

	/**
	 * True from just before open sets the name field's text until the next
	 * eHelpName_documentChanged call, which then returns without validating or renaming.
	 */
	private boolean modNameChangedFromProgram = false;

	private final JPanel pTop = new JPanel();

	private final JPanel pDelLevDateAuth = new JPanel();

	private final JPanel pAuthor = new JPanel();

	private final BorderLayout bLayMain = new BorderLayout();

	private final JLabel lModVersion = new JLabel();

	private final JLabel lModCategory = new JLabel();

	private final JLabel lDelimiter = new JLabel();

	private final JLabel lModDate = new JLabel();

	private final JLabel lModAuthor = new JLabel();

	private final JLabel lKeywords = new JLabel();

	private final JTextField eModVersion = new JTextField();

	private JComboBox<String> eModCategory;

	private final JTextField eDelimiter = new JTextField();

	private final JTextField eModAuthor = new JTextField();

	private JSpinner sModDate;

	/**
	 * Raised only around the call in open that puts the module's date into the spinner model, so
	 * listeners fired during that call see it true.
	 */
	boolean chListRestrict = false;

	private final JTextArea eKeywords = new JTextArea();

	private final JScrollPane scPaneKeywords = new JScrollPane();

	/**
	 * Null selects the standalone branch in every handler that checks it; the two tree accessors
	 * below then return null.
	 */
	private final DictExplorer dict;

	private final ModulePanel module;

	/**
	 * Loaded once in the constructor; open inserts unlisted categories into the combo only, never
	 * into this list, so contains checks still see just the file's names.
	 */
	private final List<String> categories;

	public DModulProperties(final FMain owner, final ModulePanel module,
			final DictExplorer dict) {
		super(owner);
		this.dict = dict;
		this.module = module;

		// Must run before jbInit, which builds the category combo from this list.
		categories = getCategoriesFromXMLFile();

		// An exception while building is only printed, so the constructor still returns and the
		// panel may lack components added after the failing step.
		try {
			jbInit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private List<String> getCategoriesFromXMLFile() {
		// For example, cluster.dir=/opt/app gives /opt/app/categories.xml with '/' as separator.
		final String distrib = System.getProperty("cluster.dir", "");
		final String xmlCategories = distrib + File.separator
				+ "categories.xml";

		// The name attributes JDOMIO returns for the category elements become the combo items in
		// the same order.
		final JDOMIO jdomio = new JDOMIO(new File(xmlCategories), "category");
		return jdomio.getAttributes("name");

	}

	private void jbInit() throws Exception {

		lDelimiter.setHorizontalAlignment(SwingConstants.LEFT);
		lDelimiter.setText(Translator.translateJobEditor("DELIMETER") + ": ");
		FMain.setCommonHeight(eDelimiter);
		eDelimiter.addFocusListener(new DModulProperties_eDelimiter_focusAdapter(
				this));
		eDelimiter.addKeyListener(new PropertiesPanel.ModifiedStatusChange_KeyAdapter());

		lModVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lModVersion.setText(Translator.translateJobEditor("VERSION") + ":");
		FMain.setCommonHeight(eModVersion);
		eModVersion.addFocusListener(new DModulProperties_eModVersion_focusAdapter(
				this));
		eModVersion.addKeyListener(new PropertiesPanel.ModifiedStatusChange_KeyAdapter());

		lModDate.setHorizontalAlignment(SwingConstants.LEFT);
		lModDate.setText(Translator.translateJobEditor("DATE") + ":");
		sModDate = new JSpinner();
		sModDate.setModel(new SpinnerDateModel());
		// Shows day.month.year; the handlers below compare dates as strings built with the same
		// '.' separator.
		sModDate.setEditor(new JSpinner.DateEditor(sModDate, "dd.MM.yyyy"));
		sModDate.addChangeListener(new DModulProperties_esModDate_changeAdapter(
				this));

		lModAuthor.setHorizontalAlignment(SwingConstants.LEFT);
		lModAuthor.setText(Translator.translateJobEditor("AUTHOR") + ":");
		FMain.setCommonHeight(eModAuthor);
		eModAuthor.addFocusListener(new DModulProperties_eModAuthor_focusAdapter(
				this));
		eModAuthor.addKeyListener(new PropertiesPanel.ModifiedStatusChange_KeyAdapter());

		lModCategory.setHorizontalAlignment(SwingConstants.LEFT);
		lModCategory.setText(Translator.translateJobEditor("CATEGORY") + ":");

		// The combo gets its own array of the list's items at build time.
		eModCategory = new JComboBox<String>(categories.toArray(new String[0]));
		eModCategory.setMaximumRowCount(12);
		FMain.setCommonHeight(eModCategory);
		eModCategory
				.addItemListener(new DModulProperties_esModCategory_changeAdapter(
						this));

		lKeywords.setHorizontalAlignment(SwingConstants.LEFT);
		lKeywords.setText(Translator.translateJobEditor("KEYWORDS") + ":");

		eKeywords.setLineWrap(true);
		eKeywords.setWrapStyleWord(true);

		eKeywords
				.addFocusListener(new DModulProperties_eKeywords_focusAdapter(
						this));
		eKeywords.addKeyListener(new PropertiesPanel.ModifiedStatusChange_KeyAdapter());

		scPaneKeywords
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scPaneKeywords
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scPaneKeywords.getViewport().add(eKeywords);
		

		final GridBagLayout gBagLayout = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();

		// Column 0 holds labels with weightx 0 and column 1 the editors with weightx 1, so only
		// the editors widen; rows leave 10 px below and labels keep 10 px to their right.
		pDelLevDateAuth.setLayout(gBagLayout);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.insets = new Insets(0, 0, 10, 10);
		pDelLevDateAuth.add(lDelimiter, c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 10, 0);
		pDelLevDateAuth.add(eDelimiter, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.insets = new Insets(0, 0, 10, 10);
		pDelLevDateAuth.add(lModVersion, c);

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 10, 0);
		pDelLevDateAuth.add(eModVersion, c);

		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0.0;
		c.insets = new Insets(0, 0, 10, 10);
		pDelLevDateAuth.add(lModDate, c);

		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 10, 0);
		pDelLevDateAuth.add(sModDate, c);

		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0.0;
		c.insets = new Insets(0, 0, 10, 10);
		pDelLevDateAuth.add(lModAuthor, c);

		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 10, 0);
		pDelLevDateAuth.add(eModAuthor, c);

		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 0.0;
		// The category row and the keywords row below it get an extra 10 px above, setting them
		// apart from the first four rows.
		c.insets = new Insets(10, 0, 10, 10);
		pDelLevDateAuth.add(lModCategory, c);

		c.gridx = 1;
		c.gridy = 4;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 10, 0);
		pDelLevDateAuth.add(eModCategory, c);

		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 0.0;
		c.insets = new Insets(10, 0, 0, 10);
		pDelLevDateAuth.add(lKeywords, c);

		c.gridx = 1;
		c.gridy = 5;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 0, 0);

		// Preferred, minimum and maximum sizes are all 150 by 60, so the keywords box keeps its
		// size and scrolls vertically instead of growing.
		final Dimension keywordsSize = new Dimension(150, 60);
		scPaneKeywords.setPreferredSize(keywordsSize);
		scPaneKeywords.setMinimumSize(keywordsSize);
		scPaneKeywords.setMaximumSize(keywordsSize);

		pDelLevDateAuth.add(scPaneKeywords, c);

		// Glue in row 6 spans both columns and takes all spare height with weighty 1, pushing the
		// rows to the top.
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		pDelLevDateAuth.add(Box.createVerticalGlue(), c);

		pTop.setLayout(new BorderLayout());
		// Minimum height 0 lets the top part shrink, while the grid stays at its NORTH edge.
		pTop.setMinimumSize(new Dimension(200, 0));
		pTop.setPreferredSize(new Dimension(200, 260));
		pTop.add(pDelLevDateAuth, BorderLayout.NORTH);

		dpHelp.getEHelpName().addFocusListener(
				new DModulProperties_eHelpName_focusAdapter(this));
		// The document listener must be added after setDocument: one added before it would stay on
		// the replaced document and never hear edits.
		dpHelp.getEHelpName().setDocument(new UpperTextDocument());
		dpHelp.getEHelpName()
				.getDocument()
				.addDocumentListener(
						new DModulProperties_eHelpName_documentListener(this));

		// Both text panes get the same adapter class, so clicks in either view of the help text
		// are handled alike.
		dpHelp.getXHTMLTextPane().addMouseListener(
				new DModulProperties_edPaneDescript_mouseAdapter(this));
		dpHelp.getTextPane().addMouseListener(
				new DModulProperties_edPaneDescript_mouseAdapter(this));
		dpHelp.getEShortHelp().addFocusListener(
				new DModulProperties_eModShortHelp_focusAdapter(this));

		setBorder(PropertiesDialog.bor12Around);
		// The 12 px gap separates the property grid at NORTH from the description part, which
		// fills the CENTER.
		bLayMain.setVgap(12);
		setLayout(bLayMain);
		setSize(new Dimension(400, 540));
		add(pTop, BorderLayout.NORTH);
		add(dpHelp, BorderLayout.CENTER);
	}

	@Override
	public void open(final DtObject object) {
		// Opens the full form.
		open(object, false);
	}

	/**
	 * With fromModuleGist, only the id, category, keywords and short description are shown, all
	 * taken from the dictionary's gist. The delimiter, version, date and author rows are hidden.
	 */
	public void open(final DtObject object, boolean fromModuleGist) {
		// Throws ClassCastException if the object is not a DtModule.
		currMod = (DtModule) object;
		String category = null;
		// The gist form hides the rows above the category; the category and keywords stay.
		for (Component row : new Component[] { lDelimiter, eDelimiter, lModVersion, eModVersion, lModDate, sModDate, lModAuthor, eModAuthor })
			row.setVisible(!fromModuleGist);

		if (!fromModuleGist) {
			eDelimiter.setText(currMod.getDelimiter());

			eModVersion.setText(currMod.getVersion());

			chListRestrict = true;
			// This setValue fires the spinner's change listener while the flag is up.
			sModDate.getModel().setValue(currMod.getDate().getTime());
			chListRestrict = false;

			eModAuthor.setText(currMod.getAuthor());

			// Raised just before setText so the document event it causes does not start a rename.
			modNameChangedFromProgram = true;

			dpHelp.getEHelpName().setText(currMod.getId());

			dpHelp.setHelpText(currMod.getHelp(MESettings.getLanguage()), currMod.isHelpXHTML());

			dpHelp.getEShortHelp()
					.setText(currMod.getDescription().getShorthelp());

			eKeywords.setEditable(true);
			eKeywords.setFocusable(true);
			eKeywords.setEnabled(true);
			if (currMod.getKeywordset() != null) {
				// Each keyword is followed by one space, e.g. ["gps", "map"] becomes "gps map ".
				final StringBuilder text = new StringBuilder();
				for (final String keyword : currMod.getKeywordset().getKeyword()) {
					text.append(keyword);
					text.append(" ");
				}
				eKeywords.setText(text.toString());
			} else {
				eKeywords.setText("");
			}

			category = currMod.getCategory();
		} else {
			pAuthor.setVisible(false);
			eKeywords.setEditable(true);
			eKeywords.setFocusable(true);
			eKeywords.setEnabled(true);

			// In this mode the values come from the dictionary's gist for the module id, not from
			// the module itself.
			final DtModuleGist modGist = dict.getDictionary().getModuleGist(
					currMod.getId());

			dpHelp.getEHelpName().setText(modGist.getModuleID());

			// The category is the name of the chapter holding the module; when that name is null
			// the keyword and short help fields are cleared instead of filled from the gist.
			category = dict.getDictionary()
					.getChapterOfModule(modGist.getModuleID()).getName();
			if (category != null) {
				eKeywords.setText(modGist.getKeywords());
				dpHelp.getEShortHelp().setText(modGist.getShortDesc());
			} else {
				eKeywords.setText("");
				dpHelp.getEShortHelp().setText("");
			}
			// Moves the caret to the start so long keyword text shows from its beginning.
			eKeywords.setCaretPosition(0);
		}

		// if the category is not in default list, add it to the combo box
		if (category == null) {
			// A null category selects "Unknown", which the combo's default model accepts whether
			// or not it is an item.
			eModCategory.getModel().setSelectedItem("Unknown");
		} else if (categories.contains(category)) {
			eModCategory.getModel().setSelectedItem(category);
		} else {
			// An unlisted name such as "Survey" goes in at index 0; the selection then fires the
			// combo's item listener as a user choice would.
			eModCategory.insertItemAt(category, 0);
			eModCategory.getModel().setSelectedItem(category);
		}

		if (categories.contains(category)) {
			eModCategory.getModel().setSelectedItem(
					category == null ? "Unknown" : category);
		}

		fmain.setPanelShowed(ShowMode.MODULE_PANEL_SHOWED);
		// Clears the undo history so undo cannot bring back the help text of a previously opened
		// module.
		dpHelp.getUndoManager().discardAllEdits();
	}

	/**
	 * Null without a dictionary explorer; the rename path checks for that before using the tree.
	 */
	JTree getTrDict() {
		if (dict != null) {
			return dict.getTrDict();
		}
		return null;
	}

	DictViewTabbedPane getDictTabs() {
		if (dict != null) {
			return dict.getDictTabs();
		}
		return null;
	}

	public DescriptionPart getDpHelp() {
		return dpHelp;
	}

	@Override
	public DtObject getDtObject() {
		return currMod;
	}

	/**
	 * Module's title for its tab
	 * 
	 * @param mod
	 *            Module
	 * @return Module title for its tab
	 */
	public static String getModTabTitle(final DtModule mod) {
		// For example, id "GEO01" gives "Module: GEO01".
		return "Module: " + mod.getId();
	}

	/**
	 * Reloads keywords from the module gist of the module's chapter
	 */
	public void reopenKeywords() {
		// Reads the gist through the module's own chapter, which is where eKeywords_focusLost
		// writes it.
		eKeywords.setText(currMod.getChapter()
				.getModuleGist(currMod.getId()).getKeywords());
		eKeywords.setCaretPosition(0);
	}

	/**
	 * Runs on every edit of the name field: after the one skip set by open, the trimmed text is
	 * validated by fmain, the error message and fmain's name-correct flag are set, and only a
	 * valid, different name is applied to the module, the dictionary trees and the tab titles.
	 */
	public void eHelpName_documentChanged() {
		if (modNameChangedFromProgram) {
			modNameChangedFromProgram = false;
			return;
		}
		// For example, "  GEO01 " is checked as "GEO01".
		final String nameValue = dpHelp.getEHelpName().getText().trim();
		String newName = "";
		newName += nameValue;
		final String oldName = currMod.getId();

		final NameState err = fmain.checkModuleNameForAccuracy(newName);
		if (err != NameState.NAME_CORRECT) {
			switch (err) {
			case NAME_IS_TOO_SHORT:
				dpHelp.setErrorMessage("The module name is too short.");
				break;
			case NAME_IS_TOO_LONG:
				dpHelp.setErrorMessage("The module name is too long.");
				break;
			case NAME_HAS_WRONG_FIRST_CHARACTER:
				dpHelp.setErrorMessage("The first letter in the name is wrong.");
				break;
			case NAME_HAS_WRONG_CHARACTER:
				dpHelp.setErrorMessage("The name contains illegal character.");
				break;
			case NAME_IS_NOT_UNIQUE:
				// The only clash is the module's own id, so the unchanged name counts as correct.
				if (oldName.equals(newName)) {
					dpHelp.setErrorMessage(null);
					fmain.setNameCorrect(true);
					return;
				} else {
					dpHelp.setErrorMessage("The name should be unique.");
				}
				break;
			default:
				break;
			}
			// Every failure, including a clash with another module's name, leaves the module's id
			// unchanged.
			fmain.setNameCorrect(false);
			return;
		}
		dpHelp.setErrorMessage(null);
		fmain.setNameCorrect(true);

		// If nothing changed dont update tree.
		if (oldName.equals(newName)) {
			return;
		}

		fmain.setModifiedStatus(true);

		// The name in the current language always follows the new id.
		currMod.setId(newName);
		currMod.setName(MESettings.getLanguage(), currMod.getId());

		final DictViewTabbedPane dictView = getDictTabs();
		// Selections in all three trees are cleared before the rename is reported, so only the row
		// selected below stays selected.
		if (dictView != null) {
			dictView.getChaptersTree().setSelectionPath(null);
			dictView.getChaptersTree().setLeadSelectionPath(null);

			dictView.getAlphabeticalTree().setSelectionPath(null);
			dictView.getAlphabeticalTree().setLeadSelectionPath(null);

			dictView.getLibrariesTree().setSelectionPath(null);
			dictView.getLibrariesTree().setLeadSelectionPath(null);
		}
		if (dict != null) {
			// Libraries and plain modules are reported through different tab callbacks, each given
			// the old id.
			if (DictionaryUtils.isLibrary(currMod)) {
				getDictTabs().onLibraryRenamed(currMod, oldName);
			} else {
				getDictTabs().onModuleRenamed(currMod, oldName);
			}
			if (getTrDict() != null) {

				// The library row is found from id characters 3 and 4, e.g. "GEOLB12" gives "LB";
				// an id shorter than five characters throws StringIndexOutOfBoundsException here.
				if (getTrDict().equals(getDictTabs().getLibrariesTree())) {
					DictExplorer.expandAllRows(getTrDict());
					// Raised right before each programmatic setSelectionRow in this block.
					dict.setTreeNodeChangedFromProgram(true);
					getTrDict().setSelectionRow(
							FMain.getRowForModNode(
									currMod.getId().substring(3, 5),
									getTrDict()));
				} else {
					if (getTrDict()
							.equals(getDictTabs().getChaptersTree())) {
						// In the chapters tree the module's chapter row is expanded first so its
						// module row is visible for the lookup below.
						getTrDict().expandRow(
								DictExplorer.getRowForChapNode(
										currMod.getChapter(), dict.getTrDict()));
					} else {
						// In the alphabetical tree the letter node of the name's first character
						// is expanded, e.g. "GEO01" opens 'G'.
						getTrDict().expandRow(
								fmain.getRowForLetterNode(currMod.getName()
										.toCharArray()[0], getTrDict()));
					}
					dict.setTreeNodeChangedFromProgram(true);
					getTrDict().setSelectionRow(
							FMain.getRowForModNode(currMod.getName(),
									getTrDict()));
				}
			}

		} else {
			// Without a dictionary, the module panel's tab also gets the new title.
			fmain.setTitleTo(module, getModTabTitle(currMod));
		}
		fmain.setTitleTo(currMod, getModTabTitle(currMod));

		// Deferred to the event queue so it runs after the events already queued by the tree
		// updates.
		EventQueue.invokeLater(() -> {
			dpHelp.getEHelpName().requestFocus();
		});

		// Only the tree whose row was selected above has a path to scroll to.
		if (dictView != null) {
			dictView.getChaptersTree().scrollPathToVisible(
					getDictTabs().getChaptersTree().getSelectionPath());
			dictView.getAlphabeticalTree().scrollPathToVisible(
					getDictTabs().getAlphabeticalTree().getSelectionPath());
			dictView.getLibrariesTree().scrollPathToVisible(
					getDictTabs().getLibrariesTree().getSelectionPath());
		}

	}

	public void eHelpName_focusLost() {
		// Only in standalone mode; with a dictionary, names are validated in
		// eHelpName_documentChanged alone.
		if (dict == null) {
			final String nameValue = dpHelp.getEHelpName().getText().trim();
			String newName = "";
			newName += nameValue;
			final String oldName = currMod.getId();
			if (oldName.equals(newName)) {
				return;
			}

			if (fmain.checkModuleNameForAccuracy(newName) != NameState.NAME_CORRECT) {
				fmain.setNameCorrect(false);
				// An invalid new name pulls focus back to the name field so editing continues
				// there.
				EventQueue.invokeLater(() -> dpHelp.getEHelpName().requestFocus());
			} else {
				fmain.setNameCorrect(true);
			}

		}

	}

	/**
	 * Stores the help text for the current language, in the form chosen by the module's XHTML
	 * flag.
	 */
	public void edPaneDescriptionFocusLost() {
		currMod.setHelp(MESettings.getLanguage(), dpHelp.getText(currMod.isHelpXHTML()));
	}

	/**
	 * Stores the spinner date only when its string form differs from the module's, then marks the
	 * module modified and refreshes its tab title.
	 */
	public void esModDate_changeEvent() {

		final Calendar calendar = new GregorianCalendar();
		calendar.setTime(((SpinnerDateModel) sModDate.getModel()).getDate());
		final String curDate = CalendarUtility.calendarToString(calendar, '.');

		if (!CalendarUtility.calendarToString(currMod.getDate(), '.').equals(curDate)) {

			currMod.setDate(calendar);
			fmain.setModifiedStatus(true);
			fmain.setTitleTo(currMod, getModTabTitle(currMod));
		}
	}

	public void esModCategory_selectedEvent() {
		final String category = (String) eModCategory.getSelectedItem();
		final String old_category = currMod.getCategory();
		// Standalone: the category is stored on the module itself.
		if (dict == null) {
			currMod.setCategory(category);
		} else {
			// currChap holds the module's gist now; modChap is the chapter named by the chosen
			// category.
			final DtChapter currChap = dict.getDictionary().getChapterOfModule(
					currMod.getId());
			final DtChapter modChap = dict.getDictionary().getChapter(null,
					category);

			// Read before the gist is dropped from its chapter, because the gist added to the new
			// chapter is rebuilt from these values.
			final String moduleID = currMod.getId();
			final String shortDesc = dict.getDictionary().getModuleGist(moduleID)
					.getShortDesc();
			final String keywords = dict.getDictionary().getModuleGist(moduleID)
					.getKeywords();
			final boolean outOfLoop = dict.getDictionary()
					.getModuleGist(moduleID).canOutOfLoop();

			// An unknown category or the module's current chapter ends here, which also skips the
			// modified-status step at the end.
			if (modChap == null) {
				return;
			}
			if (modChap.equals(currChap)) {
				return;
			}
			if (currChap != null) {
				// The gist leaves the old chapter only when that chapter's name differs from the
				// chosen category, and the tabs are told before the removal.
				if (!currChap.getName().equals(category)) {
					getDictTabs().onModuleRemoved(
							dict.getDictionary().getModuleGist(currMod.getId()));
					getDictTabs().onStructureChanged(currChap);
					// only the gist moves: removeModule would drop the module from the dictionary
					currChap.getModules().remove(dict.getDictionary().getModuleGist(currMod.getId()));
				}
			}
			// A new gist built from the saved id, keywords, out-of-loop flag and short help goes
			// into the target chapter, and the tabs are told of the addition and the changed
			// chapter.
			dict.getDictionary().addModule(
					new DtModuleGist(moduleID, keywords, outOfLoop, shortDesc),
					modChap);
			getDictTabs().onModuleAdded(
					dict.getDictionary().getModuleGist(currMod.getId()));
			getDictTabs().onStructureChanged(modChap);

			// The Categories tab is matched by its translated title.
			if (getDictTabs().getSelectedTab().equals(
					Translator.translateJobEditor("CATEGORIES"))) {
				fmain.showDictionaryPropPanel();
			}

		}
		// A module with no category before, or an unchanged one, is not marked modified.
		if (old_category != null && !old_category.equals(category)) {
			fmain.setModifiedStatus(true);
			fmain.setTitleTo(currMod, getModTabTitle(currMod));
		}
	}

	/**
	 * Unlike esModDate_changeEvent, this stores a changed date by parsing its string back and does
	 * not mark the module modified.
	 */
	public void eModDate_focusLost() {
		final Calendar calendar = new GregorianCalendar();
		calendar.setTime(((SpinnerDateModel) sModDate.getModel()).getDate());

		final String newDate = CalendarUtility.calendarToString(calendar, '.');
		if (newDate.contains(" ")) {
			// incomplete date: restore the module's date
			sModDate.getModel().setValue(currMod.getDate().getTime());
			return;
		}
		if (!CalendarUtility.calendarToString(currMod.getDate(), '.').equals(newDate)) {
			currMod.setDate(CalendarUtility.stringToCalendar(newDate, '.'));
		}
	}

	public void eModAuthor_focusLost() {
		// Author, version and delimiter are each stored and the module marked modified on every
		// focus loss, even when the text is unchanged.
		final String author = eModAuthor.getText();
		currMod.setAuthor(author);
		fmain.setModifiedStatus(true);
	}

	public void eModShortHelp_focusLost() {
		final String shortHelp = dpHelp.getEShortHelp().getText();
		// Standalone: the description must be a DtNativeDescription at run time, otherwise the
		// cast below throws ClassCastException.
		if (dict == null) {
			((DtNativeDescription) (Object) currMod.getDescription()).setShorthelp(shortHelp);
			fmain.setModifiedStatus(true);
		} else {
			final DtModuleGist modGist = dict.getDictionary().getModuleGist(
					currMod.getId());
			// As for the keywords, the dictionary is marked modified only when the text changed;
			// an empty field leaves a gist without short help unchanged.
			if (!shortHelp.equals(modGist.getShortDesc() == null ? "" : modGist.getShortDesc())) {
				modGist.setShortDesc(shortHelp);
				fmain.setModifiedStatus(true);
			}
		}
	}

	public void eModVersion_focusLost() {
		final String version = eModVersion.getText();
		currMod.setVersion(version);
		fmain.setModifiedStatus(true);
	}

	public void eDelimiter_focusLost() {
		final String delimiter = eDelimiter.getText();
		currMod.setDelimiter(delimiter);
		fmain.setModifiedStatus(true);
	}

	public void eKeywords_focusLost() {
		final String keywords = eKeywords.getText();
		// Dictionary mode works on the gist in the module's chapter and marks the dictionary, not
		// the module, modified.
		if (dict != null) {
			final DtModuleGist mg = currMod.getChapter().getModuleGist(
					currMod.getId());
			// A missing gist or unchanged text changes nothing.
			if ((mg != null) && !mg.getKeywords().equals(keywords)) {
				mg.setKeywords(keywords);
				// The dictionary's properties panel is reloaded, and the module panel's dialog too
				// when it is a different instance, so both show the stored keywords.
				dict.getPanelModuleProperties().reopenKeywords();
				final ModulePanel mp = fmain.getModulePanel(currMod.getName(),
						dict);
				if ((mp != null)
						&& (mp.getModulePropertiesDialog() != this)) {
					mp.getModulePropertiesDialog().reopenKeywords();
				}
				dict.setModifiedStatus(true);
			}
		} else {

			// Here the text is split on commas and whitespace, e.g. "a,b c" gives ["a", "b",
			// "c"]. The new set replaces the old one.
			final DtKeywordSet keywordSet = new DtKeywordSet();
			// An empty field gives one empty keyword, since splitting "" yields [""]; a leading
			// comma likewise gives a leading empty keyword.
			keywordSet.getKeyword().addAll(
					Arrays.asList(keywords.trim().split("[,\\s]+")));
			currMod.setKeywordset(keywordSet);
			fmain.setModifiedStatus(true);
		}
	}

	/**
	 * Edits are normally stored only when a field loses focus, so the handlers of the shown fields
	 * are run here before saving. In dictionary mode, the category step can move the module to another chapter.
	 * This does nothing if no module has been opened.
	 */
	public void getAllModPropBeforeSaving() {
		if (currMod != null) {
			// Delimiter visibility stands for the full form, since open shows or hides all those
			// rows together.
			if (eDelimiter.isVisible()) {
				eDelimiter_focusLost();
				eModDate_focusLost();
				eModAuthor_focusLost();
				eModVersion_focusLost();
			}
			// Keywords are stored before the category step, which may rebuild the gist from the
			// keywords and short help the dictionary then holds; the short help is stored after
			// it, into the gist the dictionary then returns for the id.
			eKeywords_focusLost();
			esModCategory_selectedEvent();
			if (eDelimiter.isVisible()) {
				// The long help is stored only in the full form; the gist form leaves it
				// untouched.
				edPaneDescriptionFocusLost();
			}
			eModShortHelp_focusLost();
		}
	}

}
