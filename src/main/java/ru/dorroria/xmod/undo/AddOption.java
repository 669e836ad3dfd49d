package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Добавление в дерево описания интерфейса новой {@link DtOption опции}.
 */
class AddOption implements UndoableAction {
	private final DtOption option;
	private final int index;
	private final DtModule module;

	/**
	 * Создает действие добавления в дерево описания интерфейса новой {@link DtOption опции}.
	 * 
	 * @param option
	 *            добавленная опция
	 * @param index
	 *            индекс добавляемой опции
	 * @param module
	 *            модуль
	 */
	public AddOption(DtOption option, int index, DtModule module) {
		this.option = option;
		this.index = index;
		this.module = module;
	}

	@Override
	public void execute() {
		// index must be a valid position in the module's option list when execute runs; undo
		// removes by identity, so it does not need index.
		module.addOption(index, option);
	}

	@Override
	public void unexecute() {
		module.removeOption(option);
	}

}
