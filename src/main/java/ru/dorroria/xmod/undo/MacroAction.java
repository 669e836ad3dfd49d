package ru.dorroria.xmod.undo;

/**
 * Класс, в который можно поместить другие операции, манипулирующий ими как одним целым.
 */
class MacroAction extends UndoManager implements UndoableAction {
	private boolean firstExecute = true;
	
	@Override
	public void execute() {
		// The first execute does nothing; each later one redoes every undone action.
		if (firstExecute)
			firstExecute = false;
		else
			while(canRedo())
				redo();
	}

	@Override
	public void unexecute() {
		while(canUndo())
			undo();
	}
	
	public boolean isEmpty() {
		return getActionCount() == 0;
	}
}
