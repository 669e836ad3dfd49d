package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Действие по добавлению {@link DtGroup группы} в {@link DtOption опцию} {@link DtModule модуля}.
 */
class AddTopGroupIntoOption extends UndoManager implements UndoableAction {
	private final DtGroup group;
	private final DtModule module;
	private final DtOption option;
	private final int index;

	/**
	 * Конструирует действие по добавлению {@link DtGroup группы} в {@link DtOption опцию}
	 * {@link DtModule модуля}.
	 * 
	 * @param group
	 *            перемещаемая группа
	 * @param module
	 *            целевой модуль
	 */
	public AddTopGroupIntoOption(DtGroup group, DtModule module, DtOption option, int index) {
		this.group = group;
		this.module = module;
		this.index = index;
		this.option = option;
	}

	@Override
	public void execute() {
		// The parent is linked before the group is inserted into the option at index.
		// addTopGroupIntoModule then goes into this object's own history.
		group.setParent(module);
		option.add(index, group);

		addTopGroupIntoModule(group, module);
	}

	@Override
	public void unexecute() {
		// Undo runs in reverse: remove the group from the option, clear its parent, then unwind
		// the nested history.
		option.remove(group);
		group.setParent(null);

		while (canUndo())
			undo();
	}
}
