/*
 * Holds one attribute definition of an option's main buffers. Name, parameter, description and
 * presence can change after construction, but the buffer number and type are fixed when the object
 * is made. DtOption's check calls the static checkNames on its list. PresenceType supplies the
 * text that getPresenceTypeStr returns.
 */
package ru.dorroria.dict;

import java.util.List;

/**
 * Definition of an attribute of a buffer: the attribute's name, the parameter that gives it, a
 * description, the buffer (its number, 0 for the main buffer) and the buffer's type (0 input,
 * 1 output), and whether the attribute must be present.
 */
public class DtBufAttributeDef {

	/**
	 * Whether an attribute must be present in the buffer.
	 */
	public enum PresenceType {
		/**
		 * value() gives the same text as the constant's name, so MANDATORY gives "MANDATORY".
		 */
		MANDATORY("MANDATORY"),
		OPTIONAL("OPTIONAL");

		private final String value;

		PresenceType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private String attributeName;
	private DtDrawObject parameter;
	private String description;
	/**
	 * There is no setter, so a definition moved to another buffer or type has to be replaced by a
	 * new object.
	 */
	private final int buffer;
	private final int type;
	private PresenceType presenceType;

	public DtBufAttributeDef(String attributeName, DtDrawObject parameter, String description, int buffer, int type,
			PresenceType presenceType) {
		this.attributeName = attributeName;
		this.parameter = parameter;
		this.description = description;
		this.buffer = buffer;
		this.type = type;
		this.presenceType = presenceType;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public DtDrawObject getParameter() {
		return parameter;
	}

	public void setParameter(DtDrawObject parameter) {
		this.parameter = parameter;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getBuffer() {
		return buffer;
	}

	public int getType() {
		return type;
	}

	public PresenceType getPresenceType() {
		return presenceType;
	}

	public void setPresenceType(PresenceType presenceType) {
		this.presenceType = presenceType;
	}

	/**
	 * Reports, with the owner of the definitions as the source, the first definition that has no
	 * attribute name.
	 */
	static void checkNames(Object owner, List<DtBufAttributeDef> definitions, DtErrorCheckListener listener) {
		// Stops at the first nameless definition, so a list with three nameless ones yields one
		// error event and an empty list yields none. A null name and "" count alike, but a name
		// made only of spaces passes.
		for (DtBufAttributeDef definition : definitions) {
			if (definition.attributeName == null || definition.attributeName.length() == 0) {
				listener.errorFinded(new DtErrorCheckEvent(owner, DtErrorType.BUFFER_ATTRIBUTE_HAS_NO_NAME, null));
				return;
			}
		}
	}

	/**
	 * The presence as text, "" when it is not set.
	 */
	public String getPresenceTypeStr() {
		return presenceType == null ? "" : presenceType.value();
	}
}
