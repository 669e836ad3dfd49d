package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;

/**
 * Действие по добавлению {@link DtDrawObject графического объекта} в {@link DtRelation связь}; если
 * участников становится больше допустимого, первый участник из связи удаляется.
 */
class AddDrawObjectToRelation extends UndoManager implements UndoableAction {
	private final DtDrawObject drawObject;
	private final DtRelation relation;

	public AddDrawObjectToRelation(DtDrawObject drawObject, DtRelation relation) {
		this.drawObject = drawObject;
		this.relation = relation;
	}

	@Override
	public void execute() {
		relation.getMembers().add(drawObject);

		// An occurrence relation holds one member and a two-member relation holds two. On
		// overflow, the member at index 0 is pushed out.
		if (relation instanceof DtRelForOccurence && relation.getMembers().size() > 1
				|| relation instanceof DtRelForTwoMembers && relation.getMembers().size() > 2)
			deleteDrawObjectFromRelation((DtDrawObject) relation.getMembers().get(0), relation);
	}

	@Override
	public void unexecute() {
		relation.getMembers().remove(drawObject);

		// The new member is removed first, then this object's own history is unwound to bring back
		// the pushed-out member.
		while (canUndo())
			undo();
	}
}
