package ru.dorroria.xmod.gui;

/**
 * Listener is used to inform the source window about increase or decreasing of a number of opened windows
 */
public interface AmountOfOpenedWindowsChangedListener {
    /**
     * Takes no arguments, so implementers must read the current window count themselves.
     */
    void updateActions_amountChanged();
}
