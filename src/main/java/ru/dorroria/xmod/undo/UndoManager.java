/*
 * Keeps a linear history of UndoableAction objects with a cursor: executeAction runs and records
 * an edit, undo steps the cursor back and reverts an entry, and redo steps it forward and re-runs
 * one. Between startMacroAction and finishMacroAction, new actions are collected into one
 * MacroAction, which is recorded as a single entry when the batch is finished. Registered
 * UndoListener objects are told after each execute, undo and redo. The public editing methods each
 * wrap a new action object for the dictionary model and send it through executeAction.
 */
package ru.dorroria.xmod.undo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelation;

public class UndoManager {
	/**
	 * Entries before currentPosition are applied and can be undone; entries from currentPosition
	 * up to actionCount can be redone.
	 */
	private final List<UndoableAction> actions = new ArrayList<UndoableAction>();
	private int actionCount = 0;
	private int currentPosition = 0;
	private List<UndoListener> listeners;
	/**
	 * Holds the batch being collected; stays null until startMacroAction is first called.
	 */
	private MacroAction macroAction = null;
	private boolean isMacroAction = false;

	int getActionCount() {
		return actionCount;
	}

	public boolean canUndo() {
		return currentPosition > 0;
	}

	public boolean canRedo() {
		return currentPosition < actionCount;
	}

	public void undo() {
		if (!canUndo()) return;
		// The cursor moves back first, so the entry just below the old position is the one
		// reverted.
		currentPosition--;
		UndoableAction action = actions.get(currentPosition);
		action.unexecute();
		fireUndoActionPerformed();
	}

	public void redo() {
		if (!canRedo()) return;
		// Redo re-runs the entry at the cursor and then moves past it, mirroring undo.
		UndoableAction action = actions.get(currentPosition);
		currentPosition++;
		action.execute();
		fireRedoActionPerformed();
	}

	public void executeAction(UndoableAction action) {
		// While a macro is open, the action goes into the batch instead of into this history.
		if (isMacroAction()) {
			macroAction.executeAction(action);
			return;
		}
		int size = actions.size();
		// Drops the redo tail, because a new edit makes it unreachable; for example, with 5
		// entries and the cursor at 3, entries 3 and 4 go, the new action lands at 3, and the
		// cursor and count both become 4.
		actions.removeAll(new ArrayList<UndoableAction>(actions.subList(currentPosition, size)));
		actions.add(currentPosition, action);
		actionCount = ++currentPosition;
		int MAX_ACTION_COUNT = 50000;
		// Beyond 50000 entries the oldest is removed from the front and both counters shift down
		// by one, so the history length stays capped.
		if (actionCount > MAX_ACTION_COUNT) {
			currentPosition--;
			actionCount--;
			actions.remove(0);
		}
		// The action is recorded before it runs, so the listeners fired next already see it as
		// undoable.
		action.execute();
		fireExecuteActionPerformed();
	}

	public boolean isMacroAction() {
		return isMacroAction;
	}

	public boolean isEmptyMacroAction() {
		// Valid only after startMacroAction; before that the field is null.
		return macroAction.isEmpty();
	}

	public void startMacroAction() {
		// Each call starts a fresh batch, dropping any unfinished one.
		macroAction = new MacroAction();
		isMacroAction = true;
	}

	public void finishMacroAction() {
		// The flag is cleared first so that the executeAction call below records the batch in this
		// history instead of forwarding it into itself; an empty batch leaves the history
		// untouched.
		isMacroAction = false;
		if (!macroAction.isEmpty())
			executeAction(macroAction);
	}

	public void addUndoListener(UndoListener listener) {
		// The list is created on first registration, and a listener already present is not added
		// twice.
		if (listeners == null) listeners = new ArrayList<UndoListener>();
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}

	public void removeUndoListener(UndoListener listener) {
		if (listeners == null) return;
		listeners.remove(listener);
	}

	public void fireUndoActionPerformed() {
		if (listeners == null) return;
        // Callbacks run in registration order; a callback must not add or remove listeners here,
        // because that would break the for-each over the ArrayList.
        for (UndoListener l : listeners) {
            l.undoActionPerformed();
        }
	}

	public void fireRedoActionPerformed() {
		if (listeners == null) return;
        for (UndoListener l : listeners) {
            l.redoActionPerformed();
        }
	}

    public void fireExecuteActionPerformed() {
		if (listeners == null) return;
        for (UndoListener l : listeners) {
            l.executeActionPerformed();
        }
    }

	/**
	 * удаление графического объекта из группы
	 * @param drawObject удаляемый графический объект
	 */
	public void deleteDrawObjectFromGroup(DtDrawObject drawObject) {
		executeAction(new DeleteDrawObjectFromGroup(drawObject));
	}

	/**
	 * удаление опции из модуля в основном списке опций
	 * @param group удаляемая опция
	 */
	public void deleteTopGroupFromModule(DtGroup group) {
		executeAction(new DeleteTopGroupFromModule(group));
	}

	/**
	 * Same as the three-argument form with removeFromRelations set to true.
	 */
	public void deleteTopGroupFromOption(DtGroup group, DtOption option) {
		executeAction(new DeleteTopGroupFromOption(group, option, true));
	}

	/**
	 * удаление опции из дополнительного списка опций родительской опции
	 * @param group удаляемая опция
	 */
	public void deleteTopGroupFromOption(DtGroup group, DtOption option, boolean removeFromRelations) {
		executeAction(new DeleteTopGroupFromOption(group, option, removeFromRelations));

	}

	/**
	 * добавление графического объекта в группу
	 * @param drawObject добавляемый графический объект
	 */
	public void addDrawObjectIntoGroup(DtDrawObject drawObject, DtGroup group) {
		executeAction(new AddDrawObjectIntoGroup(drawObject, group));
	}

	/**
	 * добавление опции в модуль
	 * @param group добавляемая опция
	 * @param module модуль для добавления
	 * @param index индекс опции в списке опций модуля
	 */
	public void addTopGroupIntoModule(DtGroup group, DtModule module, int index) {
		executeAction(new AddTopGroupIntoModule(group, module, index));
	}

	public void addTopGroupIntoModule(DtGroup group, DtModule module) {
		// Appends by passing the current number of the module's option groups as the index.
		addTopGroupIntoModule(group, module, module.getOptionGroups().size());
	}

	/**
	 * добавление опции в список опций другой опции
	 * @param group добавляемая опция
	 * @param option опция, куда добавляем группу
	 * @param index индекс в списке опций родительской опции
	 */
	public void addTopGroupIntoOption(DtGroup group, DtModule module, DtOption option, int index) {
		executeAction(new AddTopGroupIntoOption(group, module, option, index));
	}

	public void addTopGroupIntoOption(DtGroup group, DtModule module, DtOption option) {
		// Appends at the end of the option's groups list in the same way.
		addTopGroupIntoOption(group, module, option, option.getGroups().size());
	}

	public void deleteDrawObjectFromRelation(DtDrawObject drawObject, DtRelation relation) {
		executeAction(new DeleteDrawObjectFromRelation(drawObject, relation));
	}

	public void deleteDrawObjectFromAllRelationsOfOption(DtDrawObject drawObject, DtOption option) {
		executeAction(new DeleteDrawObjectFromAllRelationsOfOption(drawObject, option));
	}

	public void deleteDrawObjectFromAllRelations(DtDrawObject drawObject, DtModule module) {
		executeAction(new DeleteDrawObjectFromAllRelations(drawObject, module));
	}

	public void addDrawObjectToRelation(DtDrawObject drawObject, DtRelation relation) {
		executeAction(new AddDrawObjectToRelation(drawObject, relation));
	}

	public void replaceRelationMember(DtDrawObject drawObjectOld, DtDrawObject drawObjectNew, DtRelation relation) {
		executeAction(new ReplaceRelationMember(drawObjectOld, drawObjectNew, relation));
	}

	public void deleteRelation(DtRelation relation, DtOption option) {
		executeAction(new DeleteRelation(relation, option));
	}

	public void addRelation(DtRelation relation, DtOption option, int index) {
		executeAction(new AddRelation(relation, option, index));
	}

	public void deleteOption(DtOption option, DtModule module) {
        executeAction(new DeleteOption(option, module));
	}

	public void addOption(DtOption option, int index, DtModule module) {
        executeAction(new AddOption(option, index, module));
	}

	public void deleteMenuItem(DtParMenuItem menuItem, DtParMenu menu) {
		executeAction(new DeleteMenuItem(menuItem, menu));
	}

    public void addMenuItem(DtParMenuItem menuItem, int index, DtParMenu menu) {
        executeAction(new AddMenuItem(menuItem, index, menu));
    }

    public void setDefaultMenuItem(DtParMenu menu, String newDefault) {
        executeAction(new SetDefaultMenuItem(menu, newDefault));
    }

    /**
     * The action itself extends UndoManager and keeps the item deletions it causes in its own
     * history.
     */
    public void setScriptName(String scriptName, DtParMenu menu) {
		executeAction(new SetScriptName(scriptName, menu));
	}

	public void changeOptionForTopGroup(DtGroup group, DtOption oldOption, DtOption newOption) {
		executeAction(new ChangeOptionForTopGroup(group, oldOption, newOption));
	}

	public void addGroupFromModuleToOption(DtGroup group, DtOption option) {
		executeAction(new AddGroupFromModuleToOption(group, option));
	}

	public void changeRectangleForGroup(DtGroup group, Rectangle rectangle) {
		executeAction(new ChangeRectangleForGroup(group, rectangle));
	}

	public void changeRectangleForParameter(DtParameter par, Rectangle newRect, Rectangle newSmallRect) {
		executeAction(new ChangeRectangleForParameter(par, newRect, newSmallRect));
	}

	public void changeParentForDrawObject(DtDrawObject drawObject, DtGroup newParent) {
		executeAction(new ChangeParentForDrawObject(drawObject, newParent));
	}

	public void changeGroupOrder(DtGroup group, DtOption option, int newIndex) {
		executeAction(new ChangeGroupOrder(group, option, newIndex));
	}

    public void changeParameterOrder(DtDrawObject drObj, int newIndex) {
        executeAction(new ChangeParameterOrder(drObj, newIndex));
    }


}
