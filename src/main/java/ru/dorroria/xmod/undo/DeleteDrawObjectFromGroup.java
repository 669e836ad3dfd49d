package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;

/**
 * Действие, удаляющее {@link DtDrawObject} из его {@link DtGroup группы} и из всех связей {@link DtModule
 * модуля}.
 */
class DeleteDrawObjectFromGroup extends UndoManager implements UndoableAction {
	private final DtDrawObject drawObject;
	private final DtGroup parent;
	private final DtModule module;
	private final int index;

	/**
	 * Создает действие удаления {@link DtDrawObject объекта графического представления} из его группы.
	 * 
	 * @param drawObject
	 *            удаляемый объект графического представления
	 */
	public DeleteDrawObjectFromGroup(DtDrawObject drawObject) {
		this.drawObject = drawObject;
		// Parent, module and index are fixed at construction. The object must be in a group whose
		// top group sits in a module.
		this.parent = (DtGroup) drawObject.getParent();
		this.module = (DtModule) DictionaryUtils.getTopGroupOf(drawObject).getParent();
		this.index = parent.getChildren().indexOf(drawObject);
	}

	@Override
	public void execute() {
		// Relations are cleared before the object leaves its group; undo reinserts the object
		// first, then restores the relations.
		deleteDrawObjectFromAllRelations(drawObject, module);
		parent.getChildren().remove(drawObject);
	}

	@Override
	public void unexecute() {
		parent.getChildren().add(index, drawObject);

		while (canUndo())
			undo();
	}
}
