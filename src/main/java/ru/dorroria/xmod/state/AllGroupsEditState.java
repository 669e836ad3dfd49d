/*
 * Selection state for editing all of a module's groups at once: it carries the module and a list
 * of draw objects, and returns null for both the selected option and the selected relation.
 */
package ru.dorroria.xmod.state;

import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

public class AllGroupsEditState extends ModPanelState
{

    private final List<DtDrawObject> drawObjects;

    public AllGroupsEditState(DtModule module, List<DtDrawObject> drawObjects)
    {
        super(module);
        this.drawObjects = drawObjects;
    }

    @Override
    public DtOption getSelectedOption()
    {
        return null;
    }

    @Override
    public DtRelation getSelectedRelation()
    {
        return null;
    }

    @Override
    public List<DtDrawObject > getSelectedDrawObjects()
    {
        return drawObjects;
    }
}
