package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;

/**
 * Действие по удалению {@link DtGroup группы} верхнего уровня из {@link DtOption опции}.
 */
class DeleteTopGroupFromOption extends UndoManager implements UndoableAction {
	private final DtGroup group;
	private final DtOption option;
	private final int index;
	private final boolean removeFromRelations;

	/**
	 * Конструирует действие по удалению {@link DtGroup группы} из {@link DtOption опции}.
	 * 
	 * @param group
	 *            удаляемая группа
	 * @param option
	 *            опция, из которой удаляется группа
	 * @param removeFromRelations
	 *            {@code true}, если группу и ее потомков нужно удалить также из связей опции
	 */
	public DeleteTopGroupFromOption(DtGroup group, DtOption option, boolean removeFromRelations) {
		this.group = group;
		this.option = option;
		this.removeFromRelations = removeFromRelations;

		// index is taken at construction, not in execute, and undo reinserts the group at that
		// position.
		this.index = option.getGroups().indexOf(group);
	}

	@Override
	public void execute() {
		// With the flag false, relations that mention the group or its children are kept.
		if (removeFromRelations)
			deleteDrawObjectFromAllRelationsOfOption(group, option);
		option.remove(group);
	}

	@Override
	public void unexecute() {
		option.add(index, group);

		while (canUndo())
			undo();
	}
}
