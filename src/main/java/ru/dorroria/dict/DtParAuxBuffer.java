package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * An auxiliary buffer of a module: its direction and number, the call loop that post-processes it,
 * and the definitions of its attributes.
 */
public class DtParAuxBuffer extends DtParCheckBox {

	/**
	 * Direction of a buffer.
	 */
	public enum BufferType {
		INPUT("INPUT"),
		OUTPUT("OUTPUT");

		private final String value;

		BufferType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * The constant whose {@link #value()} is v.
		 *
		 * @throws IllegalArgumentException when there is none
		 */
		public static BufferType fromValue(String v) {
			for (BufferType c : values()) {
				if (c.value.equals(v))
					return c;
			}
			throw new IllegalArgumentException(v);
		}
	}

	/** Stands for the module's main input buffer in the lists of buffers a call loop drives. */
	public static final DtParAuxBuffer MAIN_INPUT = createMain(BufferType.INPUT, "Main input");
	/** Stands for the module's main output buffer in the lists of buffers a call loop drives. */
	public static final DtParAuxBuffer MAIN_OUTPUT = createMain(BufferType.OUTPUT, "Main output");

	private BufferType type = BufferType.INPUT;
	private int number = 1;
	private DtParCallLoop postProcessingLoop;
	private List<DtBufAttributeDef> listBufAttributes = new ArrayList<DtBufAttributeDef>();

	public DtParAuxBuffer() {
	}

	private static DtParAuxBuffer createMain(BufferType type, String name) {
		DtParAuxBuffer buffer = new DtParAuxBuffer();
		buffer.setType(type);
		buffer.setNumber(0);
		buffer.setId(type == BufferType.INPUT ? "MAIN_INPUT" : "MAIN_OUTPUT");
		buffer.setName(null, name);
		return buffer;
	}

	/**
	 * The GSL coding line of an auxiliary buffer: "IN&lt;number&gt;=#" for an input,
	 * "OUT&lt;number&gt;=#" for an output.
	 */
	public static DtGSLCode generateAuxBufGSL(BufferType type, int number) {
		return new DtGSLCode("", "", (type == BufferType.INPUT ? "IN" : "OUT") + number + "=#");
	}

	public BufferType getType() {
		return type;
	}

	public void setType(BufferType type) {
		this.type = type;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public DtParCallLoop getPostProcessingLoop() {
		return postProcessingLoop;
	}

	public void setPostProcessingLoop(DtParCallLoop postProcessingLoop) {
		this.postProcessingLoop = postProcessingLoop;
	}

	/**
	 * The definitions of the buffer's attributes (live list).
	 */
	public List<DtBufAttributeDef> getListBufAttributes() {
		return listBufAttributes;
	}

	public void setListBufAttributes(List<DtBufAttributeDef> listBufAttributes) {
		this.listBufAttributes = (listBufAttributes == null) ? new ArrayList<DtBufAttributeDef>() : listBufAttributes;
	}

	/**
	 * Unlike a check box, a buffer codes its value; each of its attributes has a name.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkCodes(listener, true);
		DtBufAttributeDef.checkNames(this, listBufAttributes, listener);
	}
}
