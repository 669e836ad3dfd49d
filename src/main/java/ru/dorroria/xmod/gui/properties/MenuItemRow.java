/*
 * Holds one row of a menu item editor: its default flag, display name, GSL codes, help text and an
 * optional backing DtParMenuItem. The three constructors build a blank new row, a row read from an
 * existing item (with the name in the current MESettings language), or a row from explicit values
 * with no item attached.
 */
package ru.dorroria.xmod.gui.properties;

import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.xmod.gui.MESettings;

class MenuItemRow {
    boolean isDefault;
    String name;
    List<DtGSLCode> codes;
    DtParMenuItem item;
    String help;

    MenuItemRow(boolean isXHTML) {
        item = null;
        isDefault = false;
        name = "";
        codes = new ArrayList<>();
        // XHTML rows start with the help text from DtNativeDescription.initXhelpStr, and other
        // rows start with empty help.
        if(isXHTML) help = DtNativeDescription.initXhelpStr();
        else help = "";
        // A blank row starts with one empty code, so a code table opened from it has a row to
        // select, which GSLPanel.openFile requires.
        codes.add(new DtGSLCode(null,null,null));
    }

    MenuItemRow(DtParMenuItem item,  boolean isDefault) {
        this.item = item;
        this.isDefault = isDefault;
        this.name = item.getName(MESettings.getLanguage());
        this.codes = item.getCodes();
        this.help = item.getHelp();
    }

    MenuItemRow(String name, List<DtGSLCode> codes, String help, boolean isDefault) {
        item = null;
        this.isDefault = isDefault;
        this.name = name;
        this.codes = codes;
        this.help = help;
    }
}
