/*
 * Keeps an undo/redo history of selection states alongside an UndoManager and exposes the current
 * state through the State interface. Each editing method first records the states before and after
 * the edit with execute, then forwards the edit to the undo manager. undo and redo move
 * currentPosition along two parallel lists and switch to the matching state before the undo
 * manager replays the model change. During a macro action, per-edit recording is suppressed, so
 * the whole batch is saved as one state pair.
 */
package ru.dorroria.xmod.state;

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
import ru.dorroria.xmod.undo.UndoManager;

public class StateManager implements State
{

    /**
     * Null until the first execute, undo or redo; the State getters below call methods on it, so
     * one of those calls must come first.
     */
    private State currentState;
    // Состояние перед каким действием. Нужно для undo
    private final List<State> undoStates = new ArrayList<State>();
    // Состояние после каким действием. Нужно для redo
    private final List<State> redoStates = new ArrayList<State>();
    /**
     * Counts the recorded actions before the current point; the entries at the same index in
     * undoStates and redoStates belong to the same action.
     */
    private int currentPosition = 0;
    private final UndoManager undoManager;
    /**
     * While this is true, execute records nothing, so edits inside a macro add no state pairs of
     * their own.
     */
    private boolean isMacroAction = false;

    public StateManager(UndoManager undoManager)
    {
        this.undoManager = undoManager;
    }

    public void undo()
    {
        if (!undoManager.canUndo())
        {
            return;
        }
        // Example: after two actions currentPosition is 2; undo makes it 1 and restores
        // undoStates[1], the state before the second action.
        currentPosition--;
        currentState = undoStates.get(currentPosition);
        // The selection is switched before the undo manager reverts the model.
        undoManager.undo();
    }

    public void redo()
    {
        if (!undoManager.canRedo())
        {
            return;
        }
        // Uses the index before incrementing it: from position 1, redo restores redoStates[1], the
        // state after the second action, and moves to position 2.
        currentState = redoStates.get(currentPosition);
        currentPosition++;
        undoManager.redo();
    }

    public void execute(State oldState, State newState)
    {
        if (isMacroAction)
        {
            return;
        }
        // Inserting at currentPosition shifts any later entries up by one; both lists always grow
        // together, so their indexes stay paired.
        undoStates.add(currentPosition, oldState);
        redoStates.add(currentPosition, newState);
        ++currentPosition;
        currentState = newState;
    }

    /**
     * Call this before a batch of edits and close the batch with finishMacroAction; the flag is
     * set after the undo manager starts its macro.
     */
    public void startMacroAction()
    {
        undoManager.startMacroAction();
        isMacroAction = true;
    }

    public void finishMacroAction(State oldState, State newState)
    {
        // The flag must be cleared first, otherwise the execute call below would return without
        // recording anything.
        isMacroAction = false;
        // A state pair is recorded only when the macro collected at least one edit, and this is
        // checked before the undo manager closes the macro.
        if (!undoManager.isEmptyMacroAction())
        {
            execute(oldState, newState);
        }
        undoManager.finishMacroAction();
    }

    @Override
    public DtModule getModule()
    {
        return currentState.getModule();
    }

    @Override
    public List<DtDrawObject> getSelectedDrawObjects()
    {
        return currentState.getSelectedDrawObjects();
    }

    @Override
    public DtOption getSelectedOption()
    {
        return currentState.getSelectedOption();
    }

    @Override
    public DtRelation getSelectedRelation()
    {
        return currentState.getSelectedRelation();
    }

    /**
     * Every editing method follows this pattern: record oldState and newState through execute,
     * then apply the edit through the undo manager; inside a macro only the second step takes
     * effect.
     */
    public void deleteDrawObjectFromGroup(DtDrawObject drawObject, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteDrawObjectFromGroup(drawObject);
    }

    public void deleteTopGroupFromModule(DtGroup group, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteTopGroupFromModule(group);
    }

    public void deleteTopGroupFromOption(DtGroup group, DtOption option, boolean removeFromRalations, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteTopGroupFromOption(group, option, removeFromRalations);
    }

    public void addDrawObjectIntoGroup(DtDrawObject drawObject, DtGroup group, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addDrawObjectIntoGroup(drawObject, group);
    }

    /**
     * This overload passes an explicit insert position for the group, while the next overload
     * leaves placement to the undo manager.
     */
    public void addTopGroupIntoModule(DtGroup group, DtModule module, int index, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addTopGroupIntoModule(group, module, index);
    }

    public void addTopGroupIntoModule(DtGroup group, DtModule module, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addTopGroupIntoModule(group, module);
    }

    public void addTopGroupIntoOption(DtGroup group, DtModule module, DtOption option, int index, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addTopGroupIntoOption(group, module, option, index);
    }

    public void addTopGroupIntoOption(DtGroup group, DtModule module, DtOption option, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addTopGroupIntoOption(group, module, option);
    }

    public void deleteDrawObjectFromRelation(DtDrawObject drawObject, DtRelation relation, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteDrawObjectFromRelation(drawObject, relation);
    }

    public void deleteDrawObjectFromAllRelationsOfOption(DtDrawObject drawObject, DtOption option, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteDrawObjectFromAllRelationsOfOption(drawObject, option);
    }

    public void deleteDrawObjectFromAllRelations(DtDrawObject drawObject, DtModule module, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteDrawObjectFromAllRelations(drawObject, module);
    }

    public void addDrawObjectToRelation(DtDrawObject drawObject, DtRelation relation, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addDrawObjectToRelation(drawObject, relation);
    }

    /**
     * Swaps drawObjectOld for drawObjectNew in the relation as a single recorded action.
     */
    public void replaceRelationMember(DtDrawObject drawObjectOld, DtDrawObject drawObjectNew, DtRelation relation, State oldState,
                                       State newState)
    {
        execute(oldState, newState);
        undoManager.replaceRelationMember(drawObjectOld, drawObjectNew, relation);
    }

    public void deleteRelation(DtRelation relation, DtOption option, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteRelation(relation, option);
    }

    public void addRelation(DtRelation relation, DtOption option, int index, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addRelation(relation, option, index);
    }

    public void deleteOption(DtOption option, DtModule module, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteOption(option, module);
    }

    public void addOption(DtOption option, int index, DtModule module, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addOption(option, index, module);
    }

    public void deleteMenuItem(DtParMenuItem menuItem, DtParMenu menu, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.deleteMenuItem(menuItem, menu);
    }

    public void addMenuItem(DtParMenuItem menuItem, int index, DtParMenu menu, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addMenuItem(menuItem, index, menu);
    }

    public void setDefaultMenuItem(DtParMenu menu, String newDefault, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.setDefaultMenuItem(menu, newDefault);
    }

    public void setScriptName(String scriptName, DtParMenu menu, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.setScriptName(scriptName, menu);
    }

    public void changeOptionForTopGroup(DtGroup group, DtOption oldOption, DtOption newOption, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeOptionForTopGroup(group, oldOption, newOption);
    }

    public void addGroupFromModuleToOption(DtGroup group, DtOption option, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.addGroupFromModuleToOption(group, option);
    }

    public void changeRectangleForGroup(DtGroup group, Rectangle rectangle, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeRectangleForGroup(group, rectangle);
    }

    /**
     * Passes both rectangles of the parameter, newRect and newSmallRect, to the undo manager as
     * one action with one state pair.
     */
    public void changeRectangleForParameter(DtParameter par, Rectangle newRect, Rectangle newSmallRect, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeRectangleForParameter(par, newRect, newSmallRect);
    }

    public void changeParentForDrawObject(DtDrawObject drawObject, DtGroup newParent, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeParentForDrawObject(drawObject, newParent);
    }

    /**
     * newIndex goes straight to the undo manager; no range check happens here.
     */
    public void changeGroupOrder(DtGroup group, DtOption option, int newIndex, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeGroupOrder(group, option, newIndex);
    }

    /**
     * As with changeGroupOrder, the target index is passed on without a range check.
     */
    public void changeParameterOrder(DtDrawObject drObj, int newIndex, State oldState, State newState)
    {
        execute(oldState, newState);
        undoManager.changeParameterOrder(drObj, newIndex);
    }
}
