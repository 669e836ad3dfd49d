/*
 * UndoManager treats the steps run between startMacroAction and finishMacroAction as one action. A
 * single undo reverses them from last to first, and a single redo replays them in their first
 * order. Each step only records its calls in the shared log, which is cleared before each check.
 */
package ru.dorroria.xmod.undo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Undo and redo of a multi-object move or paste run through one MacroAction.
 */
public class MacroActionTest {
	private final List<String> log = new ArrayList<String>();

	private UndoableAction step(final String name) {
		return new UndoableAction() {
			public void execute() {
				log.add("do " + name);
			}

			public void unexecute() {
				log.add("undo " + name);
			}
		};
	}

	@Test
	public void macroUndoesInReverseAndRedoesInOrder() {
		UndoManager manager = new UndoManager();
		manager.startMacroAction();
		manager.executeAction(step("a"));
		manager.executeAction(step("b"));
		manager.finishMacroAction();
		assertEquals(Arrays.asList("do a", "do b"), log);

		log.clear();
		manager.undo();
		assertEquals(Arrays.asList("undo b", "undo a"), log);

		log.clear();
		manager.redo();
		assertEquals(Arrays.asList("do a", "do b"), log);
	}
}
