/*
 * An edit that UndoManager can apply and revert.
 */
package ru.dorroria.xmod.undo;

public interface UndoableAction {
	public void execute();
	public void unexecute();
}
