/*
 * Keeps, for a call-loop flag, the ordered list of buffers it drives. addBuffer keeps the list
 * free of duplicates. The list is also returned live, so callers may change it directly. DtXml
 * fills it through addBuffer only after every object of a module is read. Validation adds value
 * coding and a check that all driven buffers share one direction.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * A call loop: a flag parameter that post-processes some buffers of its top group. Each of these
 * buffers names this loop as its post-processing loop.
 */
public class DtParCallLoop extends DtParCheckBox {
	private final List<DtParAuxBuffer> buffers = new ArrayList<DtParAuxBuffer>();

	public DtParCallLoop() {
	}

	/**
	 * The buffers this loop drives (live list).
	 */
	public List<DtParAuxBuffer> getBuffers() {
		return buffers;
	}

	/**
	 * Adds the buffer unless it is already there.
	 */
	public void addBuffer(DtParAuxBuffer buffer) {
		// contains compares with equals, so adding the same buffer twice leaves one entry.
		if (!buffers.contains(buffer))
			buffers.add(buffer);
	}

	public void removeBuffer(DtParAuxBuffer buffer) {
		buffers.remove(buffer);
	}

	public void clearBuffers() {
		buffers.clear();
	}

	/**
	 * Unlike a check box, a call loop codes its value; the buffers it drives are all inputs or
	 * all outputs.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkCodes(listener, true);
		// Each buffer is compared with the first, and the first mismatch reports one error and
		// stops. An empty list never enters the loop, so get(0) is never reached on it.
		for (DtParAuxBuffer buffer : buffers) {
			if (buffer.getType() != buffers.get(0).getType()) {
				listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.CALL_LOOP_LINKS_INPUT_AND_OUTPUT, null));
				return;
			}
		}
	}
}
