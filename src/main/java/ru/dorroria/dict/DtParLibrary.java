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
}
