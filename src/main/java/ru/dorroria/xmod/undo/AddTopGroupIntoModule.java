package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;

/**
 * Действие по добавлению {@link DtGroup группы} в {@link DtModule модуль}.
 */
class AddTopGroupIntoModule implements UndoableAction {
	private final DtGroup group;
	private final DtModule module;

	/**
	 * Конструирует действие по добавлению {@link DtGroup группы} в {@link DtModule модуль}.
	 * 
	 * @param group
	 *            перемещаемая группа
	 * @param module
	 *            целевой модуль
	 */
	public AddTopGroupIntoModule(DtGroup group, DtModule module, int index) {
		this.group = group;
		this.module = module;
	}

	@Override
	public void execute() {
		// Only the parent link is set; this action adds the group to no option.
		group.setParent(module);
	}

	@Override
	public void unexecute() {
		// Clearing the parent link is the whole undo.
		group.setParent(null);
	}
}
