/*
 * Snapshot of what the module panel has selected: the module, option, relation and draw objects;
 * implementations return null for parts they do not store.
 */
package ru.dorroria.xmod.state;

import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;

public interface State
{
    public DtModule getModule();
    public DtOption getSelectedOption();
    public DtRelation getSelectedRelation();
    public List<DtDrawObject > getSelectedDrawObjects();
}
