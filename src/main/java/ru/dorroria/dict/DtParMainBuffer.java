/*
 * Marks a buffer as a main one. It inherits all auxiliary-buffer state and checks, and adds only
 * its coding line: INPUT gives "IN=#", OUTPUT gives "OUT=#".
 */
package ru.dorroria.dict;

/**
 * A main buffer of a module, input or output.
 */
public class DtParMainBuffer extends DtParAuxBuffer {

	public DtParMainBuffer() {
	}

	/**
	 * The GSL coding line of a main buffer: "IN=#" for an input, "OUT=#" for an output.
	 */
	public static DtGSLCode generateMainBufGSL(DtParAuxBuffer.BufferType type) {
		return new DtGSLCode("", "", (type == BufferType.INPUT ? "IN" : "OUT") + "=#");
	}
}
