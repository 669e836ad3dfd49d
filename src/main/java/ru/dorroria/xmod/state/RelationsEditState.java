/*
 * Selection state for relation editing: it carries the module, an option and a relation, and
 * returns null for the selected draw objects, so callers must handle null before iterating.
 */
package ru.dorroria.xmod.state;

import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

public class RelationsEditState extends ModPanelState
{

    private final DtOption option;
    private final DtRelation relation;

    public RelationsEditState(DtModule module, DtOption option, DtRelation relation)
    {
        super(module);
        this.option = option;
        this.relation = relation;
    }

    @Override
    public List<DtDrawObject > getSelectedDrawObjects()
    {
        return null;
    }

    @Override
    public DtOption getSelectedOption()
    {
        return option;
    }

    @Override
    public DtRelation getSelectedRelation()
    {
        return relation;
    }
}
