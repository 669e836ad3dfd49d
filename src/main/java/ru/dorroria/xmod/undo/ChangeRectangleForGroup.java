package ru.dorroria.xmod.undo;

import java.awt.Rectangle;

import ru.dorroria.dict.DtGroup;

/**
 * Действие, представляющее перетаскивание границы {@link DtGroup группы}.
 */
class ChangeRectangleForGroup implements UndoableAction {

	private final DtGroup group;
	private final Rectangle newRectangle;
	private Rectangle oldRectangle;

	/**
	 * Создает новое действие, представляющее перетаскивание границы {@link DtGroup группы}.
	 * 
	 * @param group
	 *            перетаскиваемая группа
	 * @param newRectangle
	 *            новый прямоугольник
	 */
	public ChangeRectangleForGroup(DtGroup group, Rectangle newRectangle) {
		this.group = group;
		this.newRectangle = newRectangle;
	}

	@Override
	public void execute() {
		// The old rectangle is read on every execute, so undo restores the state from just before
		// the latest execute.
		oldRectangle = group.getRectangle();

		group.setRectangle(newRectangle);
	}

	@Override
	public void unexecute() {
		group.setRectangle(oldRectangle);
	}
}
