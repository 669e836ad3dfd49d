package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Действие, удаляющее {@link DtOption опцию} из {@link DtModule модуля}.
 */
class DeleteOption implements UndoableAction {

	/** Удаляемая опция. */
	private final DtOption option;
	/** {@link DtModule}, из которого удаляется опция. */
	private final DtModule module;
	/** Индекс, в который помещается опция при восстановлении при отмене действия. */
	private int index;

	/**
	 * Создает действие удаления {@link DtOption опции} из {@link DtModule модуля}.
	 * 
	 * @param option
	 *            опция, подлежащая удалению
	 * @param module
	 *            {@link DtModule}, из которого опция должна быть удалена
	 */
	public DeleteOption(DtOption option, DtModule module) {
		this.option = option;
		this.module = module;
	}

	@Override
	public void execute() {
		// Запоминаем положение опции, чтобы при отмене вернуть ее на то же место.
		index = module.getOptions().indexOf(option);
		// index is read on every execute, so after a redo it reflects the current order. unexecute
		// reinserts at that position.
		module.removeOption(option);
	}

	@Override
	public void unexecute() {
		module.addOption(index, option);
	}
}
