/*
 * Models a menu parameter whose items are either edited directly or generated from a script file.
 * setScriptName compares the old and new script to decide whether to clear the items, load them
 * through loadScriptItems, or keep them. Every generated item goes through addItem, which numbers
 * its id from the menu id and makes the menu its parent. getDefaultItem finds the default by
 * matching item ids against the default value. Validation checks the menu's coding and then each
 * item in turn.
 */
package ru.dorroria.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu (choice) parameter: a list of items, the default one being the item whose id is the
 * default value. Instead of a fixed list the menu may call a script that gives the items.
 */
public class DtParMenu extends DtParameter {
	private final List<DtParMenuItem> items = new ArrayList<DtParMenuItem>();
	private String scriptName;

	public DtParMenu() {
	}

	/**
	 * The items (live list).
	 */
	public List<DtParMenuItem> getItems() {
		return items;
	}

	/**
	 * The item whose id is the default value, or null.
	 */
	public DtParMenuItem getDefaultItem() {
		for (DtParMenuItem item : items) {
			// Items with a null id are skipped, and a null default value matches no item. The
			// first match wins if several items share an id.
			if (item.getId() != null && item.getId().equals(getDefaultValue()))
				return item;
		}
		return null;
	}

	public String getScriptName() {
		return scriptName;
	}

	public boolean isSetScriptName() {
		return scriptName != null;
	}

	/**
	 * Sets the script that gives the items; a blank name means no script. Removing the script
	 * removes its items. A script given to a menu without items, or replacing another script, puts
	 * in the items it gives; items already in a menu that had no script (as in a copy) are kept.
	 * <p>
	 * The script is read as a text file at the path given by its name: each non-blank line is one
	 * item, its name, optionally followed by a tab and the item's GSL code. If the file cannot be
	 * read, the items are one empty item whose only code has no columns and an empty value.
	 */
	public void setScriptName(String scriptName) {
		// Blank names are turned into null, so isSetScriptName is true only after a non-blank
		// script has been set.
		if (scriptName != null && scriptName.trim().length() == 0)
			scriptName = null;
		if (scriptName == null) {
			if (this.scriptName != null)
				items.clear();
		} else if (items.isEmpty() || (this.scriptName != null && !scriptName.equals(this.scriptName))) {
			loadScriptItems(scriptName);
		}
		this.scriptName = scriptName;
	}

	private void loadScriptItems(String script) {
		items.clear();
		// Paths.get can throw InvalidPathException, a RuntimeException, which the catch below
		// handles along with read errors.
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				// Only the first tab splits a line: "Depth\tDEP=#" gives name "Depth" and code
				// "DEP=#". A line without a tab gives an item with an empty code value.
				int tab = line.indexOf('\t');
				String name = (tab < 0) ? line.trim() : line.substring(0, tab).trim();
				String code = (tab < 0) ? "" : line.substring(tab + 1).trim();
				addItem(name, new DtGSLCode("", "", code));
			}
		} catch (IOException | RuntimeException e) {
			// A failure partway through drops the items already added, so a script's items come in
			// whole or not at all.
			items.clear();
		}
		// Keeps a scripted menu non-empty. The fallback item has null columns and an empty value.
		if (items.isEmpty())
			addItem("", new DtGSLCode(null, null, ""));
	}

	/**
	 * Checks the menu's GSL coding, then each item.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		super.checkContent(listener);
		for (DtParMenuItem item : items)
			item.check(listener);
	}

	private void addItem(String name, DtGSLCode code) {
		DtParMenuItem item = new DtParMenuItem();
		// The new item is still outside the list here, so getDefaultMIId sees only the earlier
		// items together with the prefix made of the menu id and ".MI.".
		item.setId(DictionaryUtils.getDefaultMIId(items, getId() + ".MI."));
		item.setName(null, name);
		item.getCodes().add(code);
		item.setParent(this);
		items.add(item);
	}
}
