/*
 * Selection state for parameter editing: it carries the module, one option and a list of draw
 * objects, and getSelectedRelation always returns null because this state stores no relation.
 */
package ru.dorroria.xmod.state;

import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

public class ParametersEditState extends ModPanelState
{

    private final DtOption option;
    private final List<DtDrawObject> drawObjects;

    public ParametersEditState(DtModule module, DtOption option, List<DtDrawObject> drawObjects)
    {
        super(module);
        this.option = option;
        this.drawObjects = drawObjects;
    }

    @Override
    public List<DtDrawObject> getSelectedDrawObjects()
    {
        return drawObjects;
    }

    @Override
    public DtOption getSelectedOption()
    {
        return option;
    }

    @Override
    public DtRelation getSelectedRelation()
    {
        return null;
    }
}
