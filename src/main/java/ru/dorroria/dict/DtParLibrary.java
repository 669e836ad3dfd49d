/*
 * Stores the library code of a parameter whose value is taken from a library of the dictionary.
 */
package ru.dorroria.dict;

/**
 * A parameter whose value is taken from a library (LIBRI) of the dictionary.
 */
public class DtParLibrary extends DtParameter {
	private String libri;

	public DtParLibrary() {
	}

	/**
	 * The code of the library.
	 */
	public String getLIBRI() {
		return libri;
	}

	public void setLIBRI(String libri) {
		this.libri = libri;
	}

	/**
	 * Besides the GSL coding, the library (its type) is chosen.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		// The common coding check runs first. Then LIBRARY_TYPE_NOT_CHOSEN is reported when the
		// code is null, empty or only whitespace.
		super.checkContent(listener);
		if (libri == null || libri.trim().length() == 0)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.LIBRARY_TYPE_NOT_CHOSEN, null));
	}
}
