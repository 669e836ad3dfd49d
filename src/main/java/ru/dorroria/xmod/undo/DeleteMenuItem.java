package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;

/**
 * Удаление {@link DtParMenuItem} из {@link DtParMenu выпадающего списка}.
 */
class DeleteMenuItem extends UndoManager implements UndoableAction {
	private final DtParMenuItem menuItem;
	private final DtParMenu menu;

	private int index;

	/**
	 * Создает действие удаления пункта из выпадающего списка.
	 * 
	 * @param menuItem
	 *            удаляемое значение меню
	 * @param menu
	 *            меню, из которого удаляется значение
	 */
	public DeleteMenuItem(DtParMenuItem menuItem, DtParMenu menu) {
		this.menuItem = menuItem;
		this.menu = menu;
	}

	/**
	 * Ищет {@link DtModule} для {@link DtDrawObject графического объекта}.
	 * 
	 * @param drawObject
	 *            объект графического представления
	 * @return {@link DtModule}, где он содержится, или null, если верхняя группа не найдена
	 */
	private DtModule findModuleForDrawObject(DtDrawObject drawObject) {
		DtGroup gr = DictionaryUtils.getTopGroupOf(drawObject);
		DtModule mod = null;

		// With no top group the module stays null, and it is passed on as is.
		if (gr != null)
			mod = (DtModule) gr.getParent();
		return mod;
	}

	@Override
	public void execute() {
		// Relations are cleared before the item leaves the menu. unexecute reverses this, putting
		// the item back before restoring the relations.
		deleteDrawObjectFromAllRelations(menuItem, findModuleForDrawObject(menuItem));

		// Кэшируем положение пункта меню для его возврата в то же положение в
		// unexecute.
		index = menu.getItems().indexOf(menuItem);

		menu.getItems().remove(menuItem);
	}

	@Override
	public void unexecute() {
		menu.getItems().add(index, menuItem);

		while (canUndo())
			undo();
	}

}
