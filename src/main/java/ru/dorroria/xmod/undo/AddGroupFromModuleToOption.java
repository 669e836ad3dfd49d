package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtOption;

/**
 * Действие по добавлению группы модуля в {@link DtOption опцию}.
 */
class AddGroupFromModuleToOption implements UndoableAction {
	private final DtGroup group;
	private final DtOption option;

	/**
	 * Конструирует действие по добавлению группы модуля в {@link DtOption опцию}.
	 * 
	 * @param group
	 *            добавляемая группа
	 * @param option
	 *            целевая опция
	 */
	public AddGroupFromModuleToOption(DtGroup group, DtOption option) {
		this.group = group;
		this.option = option;
	}

	@Override
	public void execute() {
		// No index is passed here, and unexecute removes the group by identity rather than by
		// position.
		option.add(group);
	}

	@Override
	public void unexecute() {
		option.remove(group);
	}
}
