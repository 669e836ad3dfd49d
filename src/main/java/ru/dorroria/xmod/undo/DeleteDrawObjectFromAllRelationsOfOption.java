package ru.dorroria.xmod.undo;

import java.util.ArrayList;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

/**
 * Действие, выполняющее удаление {@link DtDrawObject} и всех его детей из существующих связей одной
 * {@link DtOption опции}.
 */
class DeleteDrawObjectFromAllRelationsOfOption extends UndoManager implements UndoableAction {

	private final DtDrawObject drawObject;
	private final DtOption option;

	DeleteDrawObjectFromAllRelationsOfOption(DtDrawObject drawObject, DtOption option) {
		this.drawObject = drawObject;
		this.option = option;
	}

	/**
	 * Удаляет все связи для {@link DtDrawObject графического объекта} в опции модуля {@link DtOption option}.
	 * 
	 * @param drObj
	 *            удаляемый объект.
	 */
	private void deleteDOFromRelsOfOption(DtDrawObject drObj) {
		// В случае, если объект - группа, удаляем из связей и все ее дочерние объекты
		if (drObj instanceof DtGroup)
			for (DtDrawObject dr : ((DtGroup) drObj).getChildren())
				deleteDOFromRelsOfOption(dr);

		// Only this option's relations are searched; the object stays in the relations of other
		// options.
		// A copy is walked, because deleteRelation removes from the option's list.
		for (DtRelation relation : new ArrayList<DtRelation>(option.getRelations())) {
			// Проверяем, является ли данная удаляемая группа или ее потомок участником
			// данной связи
			if (relation.getMembers().contains(drObj)) {
				deleteDrawObjectFromRelation(drObj, relation);

				// A relation left with an invalid member count is deleted. Undo runs in reverse,
				// so the relation is restored before its member is reinserted.
				if (!DictionaryUtils.isCorrectSizeOfRelation(relation))
					deleteRelation(relation, option);
			}
		}
	}

	@Override
	public void execute() {
		deleteDOFromRelsOfOption(drawObject);
	}

	@Override
	public void unexecute() {
		while (canUndo())
			undo();
	}
}
