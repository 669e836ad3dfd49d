/*
 * Declares one method that returns the DtObject an implementation works on.
 */
package ru.dorroria.xmod.gui.properties;

import ru.dorroria.dict.DtObject;

public interface DtObjectProperties {
    DtObject getDtObject();
}
