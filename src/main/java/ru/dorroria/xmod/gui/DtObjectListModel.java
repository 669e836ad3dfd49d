/*
 * Backs a Swing list with a list of DtObject, showing each entry as its name in the MESettings
 * language, or "<No name>" when that name is empty. A DtParMenuItem shows its parent menu's name
 * and its own name joined by "||". The mutators change the list without notifying listeners, so
 * callers must call update afterwards to repaint.
 */
package ru.dorroria.xmod.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtParMenuItem;

class DtObjectListModel extends AbstractListModel<String> {
    private List<DtObject> data = new ArrayList<DtObject>();

    public String getElementAt(int index) {
        if (data.get(index) instanceof DtParMenuItem) {
            // For a menu item "Open" whose menu name is blank, this gives "<No name>||Open"; names
            // made only of spaces count as empty here.
            String menuName = ((DtParMenuItem)data.get(index)).getParent().getName(MESettings.getLanguage());
            String miName = data.get(index).getName(MESettings.getLanguage());
            if (menuName.trim().length() == 0)
                menuName = "<No name>";
            if (miName.trim().length() == 0)
                miName = "<No name>";                 
            return menuName + "||" + miName;
        }

        // Plain objects are checked without trim, so a name made only of spaces is shown as it is.
        if (data.get(index).getName(MESettings.getLanguage()).length() != 0)
            return data.get(index).getName(MESettings.getLanguage());
        return "<No name>";
    }

    public void setData(List<DtObject> data) {
        this.data = data;
    }

    public void addElement(DtObject obj) {
        data.add(obj);
    }

    public void update() {
        // Reports the whole range as changed, from 0 to the current size.
        fireContentsChanged(this, 0, data.size());
    }

    public void remove(int index) {
        data.remove(index);
    }

    public int getSize() {
        return data.size();
    }
}
