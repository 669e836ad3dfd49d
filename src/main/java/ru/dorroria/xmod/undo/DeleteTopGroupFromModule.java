package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Действие, удаляющее {@link DtGroup группу} из {@link DtModule модуля}.
 */
class DeleteTopGroupFromModule extends UndoManager implements UndoableAction {
	private final DtGroup group;
	private final DtModule module;

	/**
	 * Создает действие удаления {@link DtGroup группы} из {@link DtModule модуля}.
	 * 
	 * @param group
	 *            удаляемая группа
	 */
	public DeleteTopGroupFromModule(DtGroup group) {
		this.group = group;
		this.module = (DtModule) group.getParent();
	}

	@Override
	public void execute() {
		// Relations are cleared first, across the whole module. Then the group is removed from
		// every option that lists it, and each step is recorded for undo.
		deleteDrawObjectFromAllRelations(group, module);

		for (DtOption opt : module.getOptions()) {
			if (opt.getGroups().contains(group))
				deleteTopGroupFromOption(group, opt);
		}
	}

	@Override
	public void unexecute() {
		group.setParent(module);

		while (canUndo())
			undo();
	}
}
