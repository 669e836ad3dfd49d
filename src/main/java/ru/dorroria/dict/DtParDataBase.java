/*
 * Holds a database identifier parameter: its identifier kind (SURVEY by default), a free-text
 * business type and an optional link to another DtParDataBase. DtXml writes the link as the linked
 * object's number. It sets the link only after the whole module is read, so the link may point to
 * an object that appears later in the file. Validation is the value-coding check inherited from
 * DtParameter.
 */
package ru.dorroria.dict;

/**
 * A database identifier parameter: the kind of identifier, its business type, and another
 * database parameter of the same top group it is linked to.
 */
public class DtParDataBase extends DtParameter {

	/**
	 * Kind of a database identifier.
	 */
	public enum DataBaseIdentifiers {
		SURVEY("SURVEY"),
		LINE("LINE"),
		WELL("WELL"),
		HORIZON("HORIZON");

		private final String value;

		DataBaseIdentifiers(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private DataBaseIdentifiers dataStoreType = DataBaseIdentifiers.SURVEY;
	private String businessType;
	private DtParDataBase linked;

	public DtParDataBase() {
	}

	public DataBaseIdentifiers getDataStoreType() {
		return dataStoreType;
	}

	public void setDataStoreType(DataBaseIdentifiers dataStoreType) {
		this.dataStoreType = dataStoreType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public DtParDataBase getLinkedDtParDataBase() {
		return linked;
	}

	public void setLinkedDtParDataBase(DtParDataBase linked) {
		this.linked = linked;
	}
}
