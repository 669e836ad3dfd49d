package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtRelation;

/**
 * Удаляет {@link DtDrawObject объект графического представления} из одной {@link DtRelation связи}
 * ({@link #execute()}) с запоминанием положения удаляемого объекта для {@link #unexecute()}.
 */
class DeleteDrawObjectFromRelation extends UndoManager implements UndoableAction {
	private final DtDrawObject drawObject;
	private final DtRelation relation;
	private int index;

	public DeleteDrawObjectFromRelation(DtDrawObject drawObject, DtRelation relation) {
		this.drawObject = drawObject;
		this.relation = relation;
	}

	@Override
	public void execute() {
		if (relation.getMembers().contains(drawObject)) {
			// Кэшируем положение удаляемого объекта в массиве участников связи,
			// чтобы в unexecute вернуть его в ту же позицию.
			index = relation.getMembers().indexOf(drawObject);

			// Only the first occurrence is removed. index holds its position, so reinsertion
			// restores the original member order.
			relation.getMembers().remove(drawObject);
		}
	}

	@Override
	public void unexecute() {
		// The nested history is unwound before the object is re-added at its remembered position.
		while (canUndo())
			undo();

		relation.getMembers().add(index, drawObject);
	}
}
