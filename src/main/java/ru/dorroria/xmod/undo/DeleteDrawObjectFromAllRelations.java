package ru.dorroria.xmod.undo;

import java.util.ArrayList;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

/**
 * Действие, удаляющее все связи для {@link DtDrawObject}.
 */
class DeleteDrawObjectFromAllRelations extends UndoManager implements UndoableAction {
	/** Объект, удаляемый из связей. */
	private final DtDrawObject drawObject;
	/** Модуль, где нужно искать связи. */
	private final DtModule module;

	/**
	 * Создает действие, удаляющее {@link DtDrawObject данный объект} графического представления из всех
	 * связей модуля.
	 * 
	 * @param drawObject
	 *            объект графического представления.
	 * @param module
	 *            модуль, где производится поиск.
	 */
	DeleteDrawObjectFromAllRelations(DtDrawObject drawObject, DtModule module) {
		this.drawObject = drawObject;
		this.module = module;
	}

	/**
	 * Удаляет все связи для {@link DtDrawObject графического объекта} в модуле.
	 * 
	 * @param drObj
	 *            удаляемый объект.
	 */
	private void deleteDOFromRel(DtDrawObject drObj) {
		// В случае, если объект - группа, удаляем из связей и все ее дочерние объекты
		if (drObj instanceof DtGroup)
			for (DtDrawObject dr : ((DtGroup) drObj).getChildren())
				deleteDOFromRel(dr);

		// Every option of the module is searched, because the same object can be a member of
		// relations in several options.
		for (DtOption opt : module.getOptions()) {
			// A copy is walked, because deleteRelation removes from the option's list.
			for (DtRelation rel : new ArrayList<DtRelation>(opt.getRelations())) {
				// Проверяем, является ли данная удаляемая группа или ее потомок участником
				// данной связи
				if (rel.getMembers().contains(drObj)) {
					deleteDrawObjectFromRelation(drObj, rel);

					// A relation left with an invalid member count is removed whole. Both removals
					// go into this object's history, which unexecute unwinds in reverse.
					if (!DictionaryUtils.isCorrectSizeOfRelation(rel))
						deleteRelation(rel, opt);
				}
			}
		}
	}

	@Override
	public void execute() {
		deleteDOFromRel(drawObject);
	}

	@Override
	public void unexecute() {
		while (canUndo())
			undo();
	}
}
