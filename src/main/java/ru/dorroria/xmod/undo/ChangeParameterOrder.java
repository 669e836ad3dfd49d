package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;

/**
 * Действие, переносящее {@link DtDrawObject} внутри {@link DtGroup}.
 */
class ChangeParameterOrder implements UndoableAction {

	/** Индекс до перемещения. */
	private int oldIndex;
	/** Индекс после перемещения. */
	private final int newIndex;
	/** Перемещаемый объект. */
	private final DtDrawObject drObj;
	/** Группа-родитель. */
	private final DtGroup parent;

	/**
	 * Создает новое действие, переносящее {@link DtDrawObject} внутри {@link DtGroup}.
	 * 
	 * @param drObj
	 *            перемещаемый объект
	 * @param newIndex
	 *            новый индекс объекта
	 */
	public ChangeParameterOrder(DtDrawObject drObj, int newIndex) {
		this.drObj = drObj;
		this.newIndex = newIndex;
		// The parent is fixed at construction, so the object must already sit in a DtGroup and
		// stay there until undo.
		this.parent = (DtGroup) drObj.getParent();
	}

	@Override
	public void execute() {
		oldIndex = parent.getChildren().indexOf(drObj);

		parent.getChildren().remove(drObj);
		// newIndex counts positions after removal, so it ranges from 0 to the child count minus
		// one.
		parent.getChildren().add(newIndex, drObj);
	}

	@Override
	public void unexecute() {
		parent.getChildren().remove(drObj);
		parent.getChildren().add(oldIndex, drObj);
	}

}
