/*
 * A properties panel for editing a dictionary's level, version, date, author and its description
 * in the current language. jbInit lays out a two-by-two grid of labelled fields above the
 * inherited description pane, and open copies a dictionary's values into those widgets. Listener
 * adapters call the handler methods here, and each handler writes a widget's value back only when
 * it differs from the stored one. The level is written at once on every spinner change. Author,
 * version, date and description are written on focus loss, on mouse exit, or all together through
 * getAllDictPropBeforeSaving.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtObject;
import ru.dorroria.util.CalendarUtility;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ShowMode;

public class DDictProperties extends PropertiesPanel {
	private final JPanel pLevVersionDateAuth = new JPanel();
	private final JSpinner esDictLevel = new JSpinner();
	private JSpinner sDictDate;
	private final JTextField eDictVersion = new JTextField();
	private final JTextField eDictAuthor = new JTextField();

	/**
	 * The object that the write-back handlers change; it is null until setDict is called. The
	 * level and description handlers return early while it is null; the date handler uses
	 * fmain.getDictionary() instead.
	 */
	private DtBaseDictionary dict = null;

	public DDictProperties(FMain f) {
		super(f);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDict(DtBaseDictionary dict) {
		this.dict = dict;
	}

	private void jbInit() {
		JLabel lDictLevel = new JLabel();

		lDictLevel.setHorizontalAlignment(SwingConstants.LEFT);
		lDictLevel.setText("Level:");

		// Starts at 1, has a minimum of 1, no upper bound and a step of 1.
		esDictLevel.setModel(new SpinnerNumberModel(1, 1, null, 1));
		esDictLevel.addChangeListener(new DDictProperties_esDictLevel_changeAdapter(this));
		FMain.setCommonHeight(esDictLevel);

		BorderLayout bLayLevel = new BorderLayout();
		bLayLevel.setHgap(20);

		JPanel pLevel = new JPanel();
		pLevel.setLayout(bLayLevel);
		pLevel.add(lDictLevel, BorderLayout.WEST);
		pLevel.add(esDictLevel, BorderLayout.CENTER);

		JLabel lDictVersion = new JLabel();

		lDictVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lDictVersion.setText("Version:");

		eDictVersion.addFocusListener(new DDictProperties_eDictVersion_focusAdapter(this));
		eDictVersion.addKeyListener(new ModifiedStatusChange_KeyAdapter());
		FMain.setCommonHeight(eDictVersion);

		BorderLayout bLayVersion = new BorderLayout();
		bLayVersion.setHgap(5);

		JPanel pVersion = new JPanel();
		pVersion.setLayout(bLayVersion);
		pVersion.add(lDictVersion, BorderLayout.WEST);
		pVersion.add(eDictVersion, BorderLayout.CENTER);

		JLabel lDictDate = new JLabel();

		lDictDate.setHorizontalAlignment(SwingConstants.LEFT);
		lDictDate.setText("Date:");

		sDictDate = new JSpinner();
		sDictDate.setModel(new SpinnerDateModel());
		// The date is shown and typed as two-digit day, two-digit month and four-digit year,
		// separated by dots.
		sDictDate.setEditor(new JSpinner.DateEditor(sDictDate, "dd.MM.yyyy"));

		BorderLayout bLayDate = new BorderLayout();
		bLayDate.setHgap(23);

		JPanel pDate = new JPanel();
		pDate.setLayout(bLayDate);
		pDate.add(lDictDate, BorderLayout.WEST);
		pDate.add(sDictDate, BorderLayout.CENTER);

		JLabel lDictAuthor = new JLabel();

		lDictAuthor.setHorizontalAlignment(SwingConstants.LEFT);
		lDictAuthor.setText("Author:");

		eDictAuthor.addFocusListener(new DDictProperties_eDictAuthor_focusAdapter(this));
		eDictAuthor.addKeyListener(new ModifiedStatusChange_KeyAdapter());
		FMain.setCommonHeight(eDictAuthor);

		BorderLayout bLayAuthor = new BorderLayout();
		bLayAuthor.setHgap(9);

		JPanel pAuthor = new JPanel();
		pAuthor.setLayout(bLayAuthor);
		pAuthor.add(lDictAuthor, BorderLayout.WEST);
		pAuthor.add(eDictAuthor, BorderLayout.CENTER);

		// GridLayout fills row by row, so level and version form the top row and date and author
		// form the bottom row.
		pLevVersionDateAuth.setPreferredSize(new Dimension(100, 75));
		pLevVersionDateAuth.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));

		GridLayout gLayLevVersionDateAuth = new GridLayout();
		gLayLevVersionDateAuth.setRows(2);
		gLayLevVersionDateAuth.setColumns(2);
		gLayLevVersionDateAuth.setHgap(12);
		gLayLevVersionDateAuth.setVgap(12);
		pLevVersionDateAuth.setLayout(gLayLevVersionDateAuth);
		pLevVersionDateAuth.add(pLevel);
		pLevVersionDateAuth.add(pVersion);
		pLevVersionDateAuth.add(pDate);
		pLevVersionDateAuth.add(pAuthor);

		dpHelp.setNewBorderTitle("Description of this dictionary release:");
		dpHelp.setVisiblePanelHelpLabels(false);
		dpHelp.setShortHelpAvailable(false);
		// Both the XHTML pane and the plain text pane get the adapter, so the description is
		// written back whichever pane is in use.
		dpHelp.getXHTMLTextPane().addMouseListener(new DDictProperties_edPaneDescript_mouseAdapter(this));
		dpHelp.getTextPane().addMouseListener(new DDictProperties_edPaneDescript_mouseAdapter(this));

		setBorder(PropertiesDialog.bor12Around);
		setLayout(new BorderLayout());
		add(dpHelp, BorderLayout.CENTER);
		add(pLevVersionDateAuth, BorderLayout.NORTH);
	}

	@Override
	public void open(DtObject object) {
		// This local variable shadows the field, so open only fills the widgets; setDict must
		// still be called for the handlers to write to this dictionary.
		DtBaseDictionary dict = (DtBaseDictionary) object;
		eDictAuthor.setText(dict.getAuthor());
		if (dict.getDate() != null)
			sDictDate.getModel().setValue(dict.getDate().getTime());
		if (dict.getLevel() != null)
			esDictLevel.setValue(Integer.parseInt(dict.getLevel()));
		if (dict.getVersion() != null)
			eDictVersion.setText(dict.getVersion());
		dpHelp.setHelpText(dict.getHelp(MESettings.getLanguage()), dict.isHelpXHTML());
		fmain.setPanelShowed(ShowMode.DICTIONARY_PANEL_SHOWED);
		// Loading text into the pane must not count as an undoable user edit.
		dpHelp.getUndoManager().discardAllEdits();
	}

	/**
	 * For a level "2", this gives "Dictionary: level 2".
	 */
	public static String getDictTabTitle(DtBaseDictionary dict) {
		return "Dictionary: level " + dict.getLevel();
	}

	@Override
	public DtObject getDtObject() {
		return fmain.getDictionary();
	}

	public void eDictDate_focusLost() {
		Calendar calendar = new GregorianCalendar();
		// The spinner's Date is wrapped in a Calendar so CalendarUtility can format it with '.' as
		// the separator.
		calendar.setTime(((SpinnerDateModel) sDictDate.getModel()).getDate());
		String newDate = CalendarUtility.calendarToString(calendar, '.');
		// If the formatted text contains a space, the spinner is reset to the stored date and
		// nothing is written.
		if (newDate.contains(" ")) {
			sDictDate.getModel().setValue(fmain.getDictionary().getDate().getTime());
			return;
		}
		// The date is compared by its formatted text, so only differences that show in that text
		// lead to setDate, and the stored value is parsed back from the same text.
		if (!CalendarUtility.calendarToString(fmain.getDictionary().getDate(), '.').equals(newDate))
			fmain.getDictionary().setDate(CalendarUtility.stringToCalendar(newDate, '.'));
	}

	public void eDictAuthor_focusLost() {
		String author = eDictAuthor.getText();
		// This comparison is null-safe. Unlike the level, it does not set the modified flag;
		// typing in the field is flagged by ModifiedStatusChange_KeyAdapter.
		if (dict.getAuthor() == null || !dict.getAuthor().equals(author))
			dict.setAuthor(author);
	}

	public void eDictVersion_focusLost() {
		String version = eDictVersion.getText();
		if (dict.getVersion() == null || !dict.getVersion().equals(version))
			dict.setVersion(version);
	}

	/**
	 * This runs on every spinner change, including the one set by open; the null guard covers
	 * changes made before setDict.
	 */
	public void esDictLevel_changeEvent() {
		if (dict == null)
			return;
		String level = esDictLevel.getValue().toString();
		if (dict.getLevel() == null || !dict.getLevel().equals(level)) {
			dict.setLevel(level);
			// The tab title shows the level, so it is refreshed together with the modified flag.
			fmain.setTitleTo(dict, getDictTabTitle(dict));
			fmain.setModifiedStatus(true);
		}
	}

	public void edPaneDescriptionFocusLost() {
		if (dict == null)
			return;
		// The text is read in the format that matches the dictionary's XHTML flag and is stored
		// under the current language only.
		String descr = dpHelp.getText(dict.isHelpXHTML());
		if (dict.getHelp(MESettings.getLanguage()) == null || !dict.getHelp(MESettings.getLanguage()).equals(descr))
			dict.setHelp(MESettings.getLanguage(), descr);
	}

	/**
	 * Runs every deferred write-back before saving. The level is not included because
	 * esDictLevel_changeEvent already writes it on each change.
	 */
	public void getAllDictPropBeforeSaving() {
		eDictDate_focusLost();
		eDictAuthor_focusLost();
		eDictVersion_focusLost();
		edPaneDescriptionFocusLost();
	}
}
