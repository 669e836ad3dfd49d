/*
 * Base for the panel states; it holds the module that every subclass reports through getModule.
 */
package ru.dorroria.xmod.state;

import ru.dorroria.dict.DtModule;

public abstract class ModPanelState implements State
{

    private final DtModule module;

    public ModPanelState(DtModule module)
    {
        this.module = module;
    }

    @Override
    public DtModule getModule()
    {
        return module;
    }
}
