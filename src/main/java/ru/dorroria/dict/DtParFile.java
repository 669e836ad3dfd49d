/*
 * Extends a text parameter with the data-store kind, NONE by default, and two flags: code only the
 * file name, and choose a directory instead of a file. DtParText.checkContent returns early for
 * instances of this class. A file therefore gets only the common coding check, not the end-of-line
 * or length checks.
 */
package ru.dorroria.dict;

/**
 * A file parameter: the kind of data store (GCT project resource) the file is, whether only its
 * name is coded, and whether a directory is chosen instead of a file.
 */
public class DtParFile extends DtParText {

	/**
	 * Kind of data store of a file parameter.
	 */
	public enum DataStoreType {
		NONE("NONE"),
		INPUT_FILE("INPUT_FILE"),
		OUTPUT_FILE("OUTPUT_FILE"),
		INPUT_XPS_V("INPUT_XPS_V"),
		OUTPUT_XPS_V("OUTPUT_XPS_V"),
		OUTPUT_XPS("OUTPUT_XPS");

		private final String value;

		DataStoreType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private DataStoreType gctProjectResource = DataStoreType.NONE;
	/**
	 * Both flags start false. DtXml reads a flag as true only when its attribute is exactly
	 * "true".
	 */
	private boolean codedOnlyName = false;
	private boolean selectionDir = false;

	public DtParFile() {
	}

	public DataStoreType getGctProjectResource() {
		return gctProjectResource;
	}

	public void setGctProjectResource(DataStoreType gctProjectResource) {
		this.gctProjectResource = gctProjectResource;
	}

	public boolean isCodedOnlyName() {
		return codedOnlyName;
	}

	public void setCodedOnlyName(boolean codedOnlyName) {
		this.codedOnlyName = codedOnlyName;
	}

	public boolean isSelectionDir() {
		return selectionDir;
	}

	public void setSelectionDir(boolean selectionDir) {
		this.selectionDir = selectionDir;
	}
}
