package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;

/**
 * Действие по перемещению {@link DtGroup} верхнего уровня из одной {@link DtOption опции} в другую.
 */
class ChangeOptionForTopGroup extends UndoManager implements UndoableAction {

	/** Группа верхнего уровня. */
	private final DtGroup group;
	/** Старая опция. */
	private final DtOption oldOption;
	/** Новая опция. */
	private final DtOption newOption;

	/**
	 * Предыдущее положение группы в опции для {@link #unexecute()}.
	 */
	private int oldIndex;

	/**
	 * Создает действие перемещения {@link DtGroup группы} из одной {@link DtOption опции} в другую.
	 * 
	 * @param group
	 *            группа верхнего уровня.
	 * @param oldOption
	 *            старая опция.
	 * @param newOption
	 *            новая опция.
	 */
	public ChangeOptionForTopGroup(DtGroup group, DtOption oldOption, DtOption newOption) {
		this.group = group;
		this.oldOption = oldOption;
		this.newOption = newOption;
	}

	@Override
	public void execute() {
		// The position in the old option is taken before removal, so unexecute can reinsert the
		// group there. The new option simply receives it.
		oldIndex = oldOption.getGroups().indexOf(group);
		oldOption.remove(group);

		newOption.add(group);
		// The group and its subtree leave the old option's relations; unexecute unwinds this
		// through this object's own history.
		deleteDrawObjectFromAllRelationsOfOption(group, oldOption);
	}

	@Override
	public void unexecute() {
		newOption.remove(group);
		oldOption.add(oldIndex, group);

		while (canUndo())
			undo();
	}
}
