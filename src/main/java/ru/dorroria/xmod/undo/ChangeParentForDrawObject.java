package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Действие по перемещению {@link DtDrawObject объекта графического представления} из одной {@link DtGroup
 * группы} в другую; из связей опций, в которые не входит новая верхняя группа, объект удаляется.
 */
class ChangeParentForDrawObject extends UndoManager implements UndoableAction {

	/** Двигаемый элемент. */
	private final DtDrawObject drawObject;
	/** Группа, куда переносится элемент. */
	private final DtGroup newParent;
	/** Группа, где элемент был ранее. */
	private DtGroup oldParent;
	/** Позиция элемента в прежней группе. */
	private int oldIndex;

	/**
	 * Создает действие перемещения {@link DtDrawObject объекта графического представления} из одной {@link
	 * DtGroup группы} в другую.
	 * 
	 * @param drawObject
	 *            перемещаемый элемент.
	 * @param newParent
	 *            группа, куда переносится элемент.
	 */
	public ChangeParentForDrawObject(DtDrawObject drawObject, DtGroup newParent) {
		this.drawObject = drawObject;
		this.newParent = newParent;
	}

	@Override
	public void execute() {
		// The old parent is read at execute time, so a redo uses whichever group holds the object
		// then.
		oldParent = (DtGroup) drawObject.getParent();

		oldIndex = oldParent.getChildren().indexOf(drawObject);
		drawObject.setParent(newParent);
		oldParent.getChildren().remove(drawObject);
		newParent.getChildren().add(drawObject);

		DtGroup oldTopGroup = DictionaryUtils.getTopGroupOf(oldParent);
		DtGroup newTopGroup = DictionaryUtils.getTopGroupOf(newParent); // newParent всегда
																		// в newTopGroup

		// DrawObject переносится в другую верхнюю группу
		if (oldTopGroup != newTopGroup) {

			// Ищем опции, в которые входит oldTopGroup, но не входит newTopGroup,
			// чтобы убрать из их связей drawObject и его поддерево
			DtModule mod = (DtModule) oldTopGroup.getParent();

			// Example: the old top group is in options A and B, the new one only in B. The object
			// leaves A's relations only, since B still contains it.
			for (DtOption opt : mod.getOptions()) {
				if (opt.getGroups().contains(oldTopGroup) && !opt.getGroups().contains(newTopGroup)) {
					deleteDrawObjectFromAllRelationsOfOption(drawObject, opt);
				}
			}
		}
	}

	@Override
	public void unexecute() {
		// Undo mirrors execute. The nested relation deletions are unwound last, after the object
		// is back under its old parent.
		drawObject.setParent(oldParent);
		newParent.getChildren().remove(drawObject);
		oldParent.getChildren().add(oldIndex, drawObject);

		// Возвращаем объект в связи, из которых он был удален
		while (canUndo())
			undo();
	}
}
