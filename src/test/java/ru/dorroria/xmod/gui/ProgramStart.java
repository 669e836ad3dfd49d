package ru.dorroria.xmod.gui;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the program as its main does, for the tests that run a job from the main window.
 */
public final class ProgramStart {

	private ProgramStart() {
	}

	/**
	 * Runs FMain.main with the given files and returns the main window it opened.
	 */
	public static FMain start(String... args) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		FMain.main(args);
		onEdt(new Runnable() {
			public void run() {
			}
		});
		for (Frame frame : Frame.getFrames())
			if (frame instanceof FMain && !before.contains(frame))
				return (FMain) frame;
		throw new IllegalStateException("FMain.main opened no main window");
	}

	/**
	 * Runs the code on the event dispatch thread and waits for it.
	 */
	public static void onEdt(Runnable code) throws Exception {
		EventQueue.invokeAndWait(code);
	}
}
