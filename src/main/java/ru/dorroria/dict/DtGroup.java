/*
 * Models the nested frames of an option's canvas; children holds groups, parameters and menus in
 * drawing order. collect walks it depth first for typed searches, and getGlobalRectangle climbs
 * the parent links that DtModule.init sets. checkContent calls check on each child, so the
 * listener sees nested start and finish events.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of parameters: a frame on the canvas holding nested groups and parameters in order, with
 * the number of times it may occur. A top group (its parent is the module) may be shared by
 * several options of the module.
 */
public class DtGroup extends DtDrawObject {

	/**
	 * How the group's content is processed.
	 */
	public enum ProcedureType {
		NONE("NONE"),
		SELECT("SELECT"),
		LOOP("LOOP");

		private final String value;

		ProcedureType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private final List<DtDrawObject> children = new ArrayList<DtDrawObject>();
	/**
	 * minOccurs and maxOccurs both default to 1, meaning exactly one occurrence.
	 */
	private int minOccurs = 1;
	private int maxOccurs = 1;
	private ProcedureType procedureType = ProcedureType.NONE;

	public DtGroup() {
	}

	/**
	 * The nested groups and parameters, in order (live list).
	 */
	public List<DtDrawObject> getChildren() {
		return children;
	}

	/**
	 * Every object of exactly the given class (not of its subclasses) found in this group, in its
	 * nested groups and in its menus, in order. The list is new and may be changed.
	 */
	public <T extends DtDrawObject> List<T> getAllDrawObjects(Class<T> cls) {
		List<T> result = new ArrayList<T>();
		collect(this, cls, result);
		return result;
	}

	private static <T extends DtDrawObject> void collect(DtGroup group, Class<T> cls, List<T> result) {
		for (DtDrawObject child : group.getChildren()) {
			// Compares the exact class, so asking for a superclass finds nothing even when its
			// subclasses are present.
			if (child.getClass() == cls)
				result.add(cls.cast(child));
			// A child is added before its own content, so a group comes before the objects it
			// holds. Only groups are descended into. A menu's items are added right after the menu
			// itself and are not searched further.
			if (child instanceof DtGroup)
				collect((DtGroup) child, cls, result);
			else if (child instanceof DtParMenu)
				for (DtParMenuItem item : ((DtParMenu) child).getItems())
					if (item.getClass() == cls)
						result.add(cls.cast(item));
		}
	}

	/**
	 * The rectangle moved by the positions of the enclosing groups, so it is relative to the top
	 * group's parent.
	 */
	public Rectangle getGlobalRectangle() {
		// Works on a copy, so the stored rectangle is not moved. Example: this at (5,5) inside a
		// group at (10,20) inside a top group at (100,0) gives (115,25). The loop ends at the
		// first parent that is not a group, such as the module, and a parent with a null rectangle
		// adds nothing.
		Rectangle result = new Rectangle(getRectangle());
		for (DtObject p = getParent(); p instanceof DtGroup; p = ((DtGroup) p).getParent()) {
			Rectangle r = ((DtGroup) p).getRectangle();
			if (r != null)
				result.translate(r.x, r.y);
		}
		return result;
	}

	/**
	 * The min occurrences are not above the max occurrences; then each child is checked. The
	 * group's own GSL coding has no rule.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		// Reported once, and the children are checked anyway.
		if (minOccurs > maxOccurs)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.GROUP_MIN_OCCURS_ABOVE_MAX, null));
		for (DtDrawObject child : children)
			child.check(listener);
	}

	public int getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(int minOccurs) {
		this.minOccurs = minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public ProcedureType getProcedureType() {
		return procedureType;
	}

	public void setProcedureType(ProcedureType procedureType) {
		this.procedureType = procedureType;
	}
}
