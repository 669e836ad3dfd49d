/*
 * Holds the value type of a buffer attribute parameter, INTEGER until setType changes it. DtXml
 * writes the type as the attributeType attribute by constant name and reads it back the same way.
 */
package ru.dorroria.dict;

/**
 * A buffer attribute parameter with the type of its values.
 */
public class DtParAttribute extends DtParameter {

	/**
	 * Type of the values of an attribute.
	 */
	public enum AttributeType {
		INTEGER("INTEGER"),
		FLOAT("FLOAT"),
		CHARACTER("CHARACTER");

		private final String value;

		AttributeType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * INTEGER by default. A file without an attributeType attribute sets it to null when read.
	 */
	private AttributeType type = AttributeType.INTEGER;

	public DtParAttribute() {
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType type) {
		this.type = type;
	}
}
