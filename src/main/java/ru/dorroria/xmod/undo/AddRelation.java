package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

/**
 * Действие по добавлению новой {@link DtRelation связи}.
 */
class AddRelation implements UndoableAction {
	private final DtRelation relation;
	private final DtOption option;
	int index;

	/**
	 * Создает действие по добавлению новой {@link DtRelation связи} в опции модуля.
	 * 
	 * @param relation
	 *            добавляемая связь
	 * @param option
	 *            опция, в которую добавляется связь
	 * @param index
	 *            индекс добавления связи
	 */
	public AddRelation(DtRelation relation, DtOption option, int index) {
		this.relation = relation;
		this.option = option;
		this.index = index;
	}

	@Override
	public void execute() {
		// A negative index means append. A non-negative one must not exceed the current relation
		// count, or List.add throws.
		if (index >= 0)
			option.getRelations().add(index, relation);
		else
			option.getRelations().add(relation);
	}

	@Override
	public void unexecute() {
		// Removal is by identity, so it works whichever branch execute took.
		option.getRelations().remove(relation);
	}

}
