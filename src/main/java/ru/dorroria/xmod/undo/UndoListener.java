/*
 * Callbacks that UndoManager calls after each undo, redo and execute.
 */
package ru.dorroria.xmod.undo;

import java.util.EventListener;

public interface UndoListener extends EventListener {
    public void undoActionPerformed();
    public void redoActionPerformed();
    public void executeActionPerformed();
}
