package ru.dorroria.dict;

/**
 * A relation between two or more members taken together.
 */
public class DtRelForManyMembers extends DtRelation {

	public DtRelForManyMembers() {
	}
}
