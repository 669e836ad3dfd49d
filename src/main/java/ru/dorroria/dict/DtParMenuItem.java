/*
 * Represents one menu item as a draw object whose coding lines must carry no '#'.
 * DtParMenu.addItem and DtXml create items and attach them to their menu.
 */
package ru.dorroria.dict;

/**
 * One item of a {@link DtParMenu}, with its name, help and GSL codes. Its parent is the menu, and
 * its id is the menu's id followed by ".MI." and a number.
 */
public class DtParMenuItem extends DtDrawObject {

	public DtParMenuItem() {
	}

	/**
	 * The GSL coding of a menu item has no '#'.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkCodes(listener, false);
	}
}
