/*
 * Adds a drawing object to a group by appending it to the group's children and making the group
 * its parent; unexecute reverses both steps, so it expects a prior execute.
 */
package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;

/**
 * Действие по добавлению графического объекта в {@link DtGroup группу}.
 */
class AddDrawObjectIntoGroup implements UndoableAction {
	private final DtGroup group;
	private final DtDrawObject drawObject;

	public AddDrawObjectIntoGroup(DtDrawObject drawObject, DtGroup group) {
		this.group = group;
		this.drawObject = drawObject;
	}

	@Override
	public void execute() {
		group.getChildren().add(drawObject);
		drawObject.setParent(group);
	}

	@Override
	public void unexecute() {
		group.getChildren().remove(drawObject);
		// The parent is cleared to null rather than restored to any parent held before execute.
		drawObject.setParent(null);
	}
}
