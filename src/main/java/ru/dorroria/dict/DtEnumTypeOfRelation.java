/*
 * Lists the relation kinds with their text forms. Constant names write each underscore of the text
 * as three underscores, so INVERSION___DEPENDENCY has value() "INVERSION_DEPENDENCY". Mapping text
 * to a constant therefore has to compare value(), not name().
 */
package ru.dorroria.dict;

/**
 * Kinds of relations. Many members: ALL, ALL___OR___NONE, SINGLE, SINGLE___OR___NONE,
 * SINGLE___OR___GREATER, ALL___DIFFERENT. One member (its current occurrence against the previous
 * one): GREATER, GREATER___OR___EQUAL, LOWER, LOWER___OR___EQUAL. Two members (A against B):
 * GREATER, GREATER___OR___EQUAL, MULTIPLE, EQUAL, DEPENDENCY, INVERSION___DEPENDENCY,
 * LINK___DEPENDENCY.
 */
public enum DtEnumTypeOfRelation {
	ALL("ALL"),
	ALL___OR___NONE("ALL_OR_NONE"),
	SINGLE("SINGLE"),
	SINGLE___OR___NONE("SINGLE_OR_NONE"),
	SINGLE___OR___GREATER("SINGLE_OR_GREATER"),
	ALL___DIFFERENT("ALL_DIFFERENT"),
	GREATER("GREATER"),
	GREATER___OR___EQUAL("GREATER_OR_EQUAL"),
	LOWER("LOWER"),
	LOWER___OR___EQUAL("LOWER_OR_EQUAL"),
	EQUAL("EQUAL"),
	MULTIPLE("MULTIPLE"),
	DEPENDENCY("DEPENDENCY"),
	INVERSION___DEPENDENCY("INVERSION_DEPENDENCY"),
	LINK___DEPENDENCY("LINK_DEPENDENCY");

	private final String value;

	DtEnumTypeOfRelation(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
