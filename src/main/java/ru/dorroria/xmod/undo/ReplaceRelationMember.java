package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtRelation;

/**
 * Действие, заменяющее участника {@link DtRelation связи} другим {@link DtDrawObject объектом}.
 */
class ReplaceRelationMember extends UndoManager implements UndoableAction {
	private final DtDrawObject drawObjectOld;
	private final DtDrawObject drawObjectNew;
	private final DtRelation relation;

	/**
	 * Создает новое действие, заменяющее участника {@link DtRelation связи} другим {@link DtDrawObject}.
	 * 
	 * @param drawObjectOld
	 *            заменяемый участник
	 * @param drawObjectNew
	 *            новый участник
	 * @param relation
	 *            связь, в которой содержится участник
	 */
	public ReplaceRelationMember(DtDrawObject drawObjectOld, DtDrawObject drawObjectNew, DtRelation relation) {
		this.drawObjectOld = drawObjectOld;
		this.drawObjectNew = drawObjectNew;
		this.relation = relation;
	}

	@Override
	public void execute() {
		relation.replaceMember(drawObjectOld, drawObjectNew);
	}

	@Override
	public void unexecute() {
		// Undo calls replaceMember with the arguments reversed, then unwinds this object's own
		// history.
		relation.replaceMember(drawObjectNew, drawObjectOld);

		while (canUndo())
			undo();
	}

}
