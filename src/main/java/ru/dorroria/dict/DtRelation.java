package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * A relation between draw objects (groups, parameters, menu items) of an option, of the kind
 * given by {@link #getDepend()}. The subclasses tell how many members it takes.
 */
public abstract class DtRelation {
	private final List<DtDrawObject> members = new ArrayList<DtDrawObject>();
	private DtEnumTypeOfRelation depend;

	/**
	 * The members in order (live list).
	 */
	public List<DtDrawObject> getMembers() {
		return members;
	}

	public DtEnumTypeOfRelation getDepend() {
		return depend;
	}

	public void setDepend(DtEnumTypeOfRelation depend) {
		this.depend = depend;
	}

	public boolean isDrawObjectPresentsInRelation(DtDrawObject drawObject) {
		return members.contains(drawObject);
	}

	/**
	 * Puts newMember in the place of every occurrence of oldMember.
	 */
	public void replaceMember(DtDrawObject oldMember, DtDrawObject newMember) {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i) == oldMember)
				members.set(i, newMember);
		}
	}

	/**
	 * The kind followed by the members' ids, e.g. "GREATER (3, 5)".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(depend)).append(" (");
		for (int i = 0; i < members.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(members.get(i).getId());
		}
		return sb.append(')').toString();
	}
}
