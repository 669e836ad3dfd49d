/*
 * Wraps a boolean so a table column of this class gets the radio-button renderer instead of a
 * check box.
 */
package ru.dorroria.xmod.gui.properties;

class RoundBoolean {
    boolean value;

    RoundBoolean(boolean value) {
        this.value = value;
    }
}
