/*
 * Undoable action that sets a menu's script name; when a menu first gets a non-blank script name,
 * it deletes every menu item through its own inherited undo history so that undo can bring them
 * back.
 */
package ru.dorroria.xmod.undo;

import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;

class SetScriptName extends UndoManager implements UndoableAction {

    public SetScriptName(String scriptName, DtParMenu menu) {
        this.scriptName = scriptName;
        this.menu = menu;
    }

    @Override
    public void execute() {
        oldScriptName = menu.getScriptName();
        // Items are removed only when the menu had no script name before and the new name is not
        // blank.
        if (oldScriptName == null && scriptName != null && scriptName.trim().length() != 0) {
            int miCount = menu.getItems().size();
            //удаляем все не скрипотовые значения
            for (int i = miCount - 1; i >= 0; i--) {
                DtParMenuItem mi = (DtParMenuItem) menu.getItems().get(i);
                deleteMenuItem(mi, menu);
            }
        }//иначе - ничего не делаем
        menu.setScriptName(scriptName);
        oldDefault = menu.getDefaultValue();
    }

    @Override
    public void unexecute() {
        // Undoes the nested deletions in reverse order before the old name and default are put
        // back.
        menu.setScriptName(null);
        //откатываем все вложенные действия
        while (canUndo())
            undo();
        menu.setScriptName(oldScriptName);
        menu.setDefaultValue(oldDefault);
    }

    private final String scriptName;
    private final DtParMenu menu;
    private String oldScriptName;
    private String oldDefault;
}
