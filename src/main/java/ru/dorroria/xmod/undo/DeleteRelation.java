package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

/**
 * Удаление связи ({@link #execute()}) с кэшированием ее положения в опции для последующего его
 * восстановления ({@link #unexecute()}).
 */
class DeleteRelation implements UndoableAction {
	private final DtRelation relation;
	private final DtOption option;

	private int index = -1; // -1, если связь не была удалена

	public DeleteRelation(DtRelation relation, DtOption option) {
		this.relation = relation;
		this.option = option;
	}

	@Override
	public void execute() {
		// When the relation is absent, execute changes nothing and index keeps its -1 sentinel.
		if (option.getRelations().contains(relation)) {
			index = option.getRelations().indexOf(relation);
			option.getRelations().remove(relation);
		}
	}

	@Override
	public void unexecute() {
		if (index > -1)
			option.getRelations().add(index, relation);
	}
}
