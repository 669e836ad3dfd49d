package ru.dorroria.dict;

/**
 * A relation with two members: member A against member B.
 */
public class DtRelForTwoMembers extends DtRelation {

	public DtRelForTwoMembers() {
	}
}
