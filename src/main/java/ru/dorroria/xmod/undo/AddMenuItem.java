package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;

/**
 * Добавление {@link DtParMenuItem пункта} в {@link DtParMenu выпадающий список}.
 */
class AddMenuItem implements UndoableAction {
	private final DtParMenuItem menuItem;
	private final int index;
	private final DtParMenu menu;

	public AddMenuItem(DtParMenuItem menuItem, int index, DtParMenu menu) {
		this.menuItem = menuItem;
		this.index = index;
		this.menu = menu;
	}

	@Override
	public void execute() {
		// The item is put at index; unexecute removes it by identity, whatever its position by then.
		menu.getItems().add(index, menuItem);
	}

	@Override
	public void unexecute() {
		menu.getItems().remove(menuItem);
	}

}
