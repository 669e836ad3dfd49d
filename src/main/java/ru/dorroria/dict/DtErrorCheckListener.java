package ru.dorroria.dict;

import java.util.EventListener;

/**
 * Receives the events of a check of a dictionary, a module or an option.
 */
public interface DtErrorCheckListener extends EventListener {
	/** The check of the event's source starts. */
	void checkStarted(DtErrorCheckEvent e);

	/** The check of the event's source is finished. */
	void checkFinished(DtErrorCheckEvent e);

	/** An error was found in the event's source. */
	void errorFinded(DtErrorCheckEvent e);

	/** An error in the event's source was corrected by the check. */
	void correctFinded(DtErrorCheckEvent e);
}
