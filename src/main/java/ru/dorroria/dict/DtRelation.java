/*
 * Holds an ordered list of draw-object members and the relation kind; subclasses only fix how many
 * members fit. replaceMember finds members by identity, while isDrawObjectPresentsInRelation uses
 * equals through contains. check validates a relation against its option and reports through the
 * listener. toString renders the kind and the member ids.
 */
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
			// Identity comparison. Every matching position is replaced, so a member listed twice
			// is replaced in both places.
			if (members.get(i) == oldMember)
				members.set(i, newMember);
		}
	}

	/**
	 * Reports the errors of the relation of the option: the number of its members does not fit
	 * its kind; a member is not in the option; a member is not a value parameter where the kind
	 * takes only values (an occurrence relation, GREATER, GREATER_OR_EQUAL, MULTIPLE,
	 * ALL_DIFFERENT).
	 */
	void check(DtOption option, DtErrorCheckListener listener) {
		// The size rule for each subclass and kind lives in DictionaryUtils. The other checks
		// still run after a size error.
		if (!DictionaryUtils.isCorrectSizeOfRelation(this))
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.RELATION_HAS_WRONG_NUMBER_OF_MEMBERS, null));
		// The value-only kinds, and the occurrence relation whatever its kind.
		boolean onlyValues = this instanceof DtRelForOccurence || depend == DtEnumTypeOfRelation.GREATER
				|| depend == DtEnumTypeOfRelation.GREATER___OR___EQUAL || depend == DtEnumTypeOfRelation.MULTIPLE
				|| depend == DtEnumTypeOfRelation.ALL___DIFFERENT;
		boolean outside = false, notValue = false;
		for (DtDrawObject member : members) {
			// The flags accumulate over all members, so each of the two errors is reported at most
			// once however many members break it.
			outside |= !option.holds(member);
			notValue |= onlyValues && !(member instanceof DtParValue);
		}
		if (outside)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MEMBER_OF_RELATION_NOT_IN_OPTION, null));
		if (notValue)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE, null));
	}

	/**
	 * The kind followed by the members' ids, e.g. "GREATER (3, 5)".
	 */
	@Override
	public String toString() {
		// String.valueOf prints "null" when no kind is set. With no members the text ends in "
		// ()", e.g. "GREATER ()".
		StringBuilder sb = new StringBuilder(String.valueOf(depend)).append(" (");
		for (int i = 0; i < members.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(members.get(i).getId());
		}
		return sb.append(')').toString();
	}
}
