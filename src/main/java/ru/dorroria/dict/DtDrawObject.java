/*
 * Shared base of canvas objects that keeps the parent link, the rectangle and the GSL coding
 * lines, and checks those lines for its subclasses. DtModule.init sets the parents after loading;
 * until then getParent returns null.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * An object placed on the canvas of an option: a group, a parameter or a menu item. Its parent is
 * the group that holds it, the module for a top group, or the menu for a menu item. The rectangle
 * is relative to the parent group.
 */
public abstract class DtDrawObject extends DtObject {
	private DtObject parent;
	/**
	 * Starts as an empty rectangle at 0,0. setRectangle replaces it whole instead of copying into
	 * it.
	 */
	private Rectangle rectangle = new Rectangle();
	private final List<DtGSLCode> codes = new ArrayList<DtGSLCode>();

	public DtObject getParent() {
		return parent;
	}

	public void setParent(DtObject parent) {
		this.parent = parent;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	/**
	 * The GSL coding lines (live list).
	 */
	public List<DtGSLCode> getCodes() {
		return codes;
	}

	/**
	 * Reports the GSL coding lines that break the rules of the properties dialogs. With a value,
	 * every line codes it: the line is not empty and has exactly one '#' in its three columns (a
	 * column with two or more counts twice). Without a value, no column has a '#'.
	 */
	void checkCodes(DtErrorCheckListener listener, boolean withValue) {
		for (DtGSLCode code : codes) {
			// Only whether the count is 0, 1 or above 1 decides the error.
			int count = 0;
			boolean empty = true;
			// Null and "" columns are skipped. Example: col910 "#" and value "A##" give 1 plus 2,
			// a count of 3, so with a value the line gets GSL_LINE_HAS_MANY_VALUES.
			for (String text : new String[] { code.getCol910(), code.getCol1213(), code.getValue() }) {
				if (text == null || text.length() == 0)
					continue;
				empty = false;
				if (text.indexOf('#') != -1)
					count += (text.indexOf('#') == text.lastIndexOf('#')) ? 1 : 2;
			}
			DtErrorType error = null;
			// Without a value only the '#' rule applies, so an empty line passes. With a value,
			// emptiness is tested before the count.
			if (!withValue)
				error = (count > 0) ? DtErrorType.GSL_MUST_NOT_HAVE_VALUE : null;
			else if (empty)
				error = DtErrorType.GSL_LINE_IS_EMPTY;
			else if (count == 0)
				error = DtErrorType.GSL_LINE_HAS_NO_VALUE;
			else if (count > 1)
				error = DtErrorType.GSL_LINE_HAS_MANY_VALUES;
			// Each faulty line gives one event carrying that line, and the loop goes on over the
			// remaining lines.
			if (error != null)
				listener.errorFinded(new DtErrorCheckEvent(this, error, code));
		}
	}
}
