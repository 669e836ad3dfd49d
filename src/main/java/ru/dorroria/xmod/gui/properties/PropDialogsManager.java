/*
 * Tracks open property dialogs by their DtObject in a single instance created on first use.
 * Listeners are told only when the set goes from empty to non-empty or back to empty.
 * PropertiesDialog registers itself when its window opens and unregisters in dispose.
 * closeOnOKAllDialogs triggers OK on each registered dialog and reports whether none remain.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dorroria.dict.DtObject;
import ru.dorroria.xmod.gui.AmountOfOpenedWindowsChangedListener;
import ru.dorroria.xmod.gui.FMain;

public class PropDialogsManager {
    private static PropDialogsManager instance;
    private final Map<DtObject, PropertiesDialog> objectDialogMap;

    private final List<AmountOfOpenedWindowsChangedListener> listeners = new ArrayList<>();

    private PropDialogsManager() {
        objectDialogMap = new HashMap<>();
    }

    public static PropDialogsManager getInstance() {
        if (instance == null) {
            instance = new PropDialogsManager();
        }

        return instance;
    }

    public void addDialog(DtObject obj, PropertiesDialog dialog) {
        boolean wasEmpty = objectDialogMap.isEmpty();
        // A second dialog for an object that is already present leaves the first mapping in place.
        if (!objectDialogMap.containsKey(obj))
            objectDialogMap.put(obj, dialog);
        // Listeners fire only when the first dialog arrives; registering a second dialog sends no
        // notice.
        if (wasEmpty)
            fireAmountSeriouslyChanged();
    }

    public void removeDialog(DtObject obj) {
        boolean wasEmpty = objectDialogMap.isEmpty();
        objectDialogMap.remove(obj);
        // Listeners fire only when the last entry leaves. Removing an object that is not present
        // from an empty map sends no notice.
        if (!wasEmpty && objectDialogMap.isEmpty())
            fireAmountSeriouslyChanged();
    }

    public PropertiesDialog getDialog(DtObject obj) {
        return objectDialogMap.get(obj);
    }

    public boolean closeOnOKAllDialogs() {
        Window owner = null;
        // The loop runs over a copy because a dialog that OK disposes calls removeDialog, which
        // changes the map.
        List<PropertiesDialog> pdList = new ArrayList<>(objectDialogMap.values());
        for (PropertiesDialog pd : pdList) {
            pd.bOK_actionPerformed();
            // The owner of the first dialog visited is the one marked as modified when it is an
            // FMain.
            if (owner == null) owner = pd.getOwner();
        }
        if (owner instanceof FMain) ((FMain) owner).setModifiedStatus(true);
        // TRUE only if OK disposed every dialog. Any dialog that stays open leaves its entry in
        // the map.
        return objectDialogMap.isEmpty();
    }

    public boolean isNoOpenedDialogs() {
        return objectDialogMap.isEmpty();
    }

    // Работа со слушателями
    public void addListener(AmountOfOpenedWindowsChangedListener l) {
        listeners.add(l);
    }

    public void removeListener(AmountOfOpenedWindowsChangedListener l) {
        listeners.remove(l);
    }

    private void fireAmountSeriouslyChanged() {
        for (AmountOfOpenedWindowsChangedListener l : listeners)
            l.updateActions_amountChanged();
    }
}
