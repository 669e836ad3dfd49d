package ru.dorroria.dict;

/**
 * A relation with one member: the member's current occurrence against its previous one.
 */
public class DtRelForOccurence extends DtRelation {

	public DtRelForOccurence() {
	}
}
