package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;

/**
 * Добавление {@link DtParMenuItem пункта} в {@link DtParMenu выпадающий список}.
 */
class AddMenuItem implements UndoableAction {
	private final DtParMenuItem menuItem;
	private final DtParMenu menu;

	public AddMenuItem(DtParMenuItem menuItem, DtParMenu menu) {
		this.menuItem = menuItem;
		this.menu = menu;
	}

	@Override
	public void execute() {
		// The item is appended at the end; unexecute removes it by identity, whatever its position
		// by then.
		menu.getItems().add(menuItem);
	}

	@Override
	public void unexecute() {
		menu.getItems().remove(menuItem);
	}

}
