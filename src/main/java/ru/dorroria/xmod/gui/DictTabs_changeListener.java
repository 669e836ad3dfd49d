/*
 * Forwards every tab change event to the owning DictExplorer's trDictTabs_stateChanged, without
 * passing on the event itself.
 */
package ru.dorroria.xmod.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DictTabs_changeListener implements ChangeListener {
    DictExplorer adapter;

    DictTabs_changeListener(DictExplorer adapter) {
        this.adapter = adapter;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adapter.trDictTabs_stateChanged();
    }
}
