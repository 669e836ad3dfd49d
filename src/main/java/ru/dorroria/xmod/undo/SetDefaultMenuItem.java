package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtParMenu;

/**
 * Устанавливает значение по умолчанию в выпадающем списке.
 */
class SetDefaultMenuItem implements UndoableAction {
	private final DtParMenu menu;
	private final String newDefault;
	private String oldDefault;

	/**
	 * Устанавливает значение по умолчанию в выпадающем списке.
	 * 
	 * @param menu
	 *            {@link DtParMenu меню}, в котором нужно установить значение по умолчанию.
	 * @param newDefault
	 *            новое значение по умолчанию
	 */
	public SetDefaultMenuItem(DtParMenu menu, String newDefault) {
		this.newDefault = newDefault;
		this.menu = menu;
	}

	@Override
	public void execute() {
		// The old default is read on every execute, so undo restores the value from just before
		// the latest execute, even if it was null.
		oldDefault = menu.getDefaultValue();
		menu.setDefaultValue(newDefault);
	}

	@Override
	public void unexecute() {
		menu.setDefaultValue(oldDefault);
	}
}
