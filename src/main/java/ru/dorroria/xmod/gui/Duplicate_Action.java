/*
 * Duplicates the selection by running the main window's copy action and then pasting at an offset.
 * The paste lands 20 pixels right and down from the first selected object, or at (20, 20) when
 * that object is a DtGroup. The action is enabled exactly when copy is enabled.
 */
package ru.dorroria.xmod.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;

class Duplicate_Action extends AbstractAction {
    final private FMain adapter;
    
    Duplicate_Action(FMain adapter) {
        this.adapter = adapter;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        adapter.getActCopy().actionPerformed(actionEvent);
        ShowParametersComponent canvas = adapter.getSelectedModulePanel().getCanvas();        
        // Only the first selected object decides the paste position.
        DtDrawObject firstDDO = (DtDrawObject) canvas.getSelectedDrawObjects().get(0);
        Point p;
        if (firstDDO instanceof DtGroup) {
            ((Paste_Action) adapter.getActPaste()).setPastePosition(20, 20);
        }
        else {
            // An object at (100, 40) gives a paste at (120, 60); Rectangle.getLocation returns a
            // new Point, so the object itself is not moved.
            p = firstDDO.getRectangle().getLocation();
            p.x += 20;
            p.y += 20;
            ((Paste_Action) adapter.getActPaste()).setPastePosition(p.x, p.y);
        }
        ((Paste_Action) adapter.getActPaste()).executePaste(0);
    }

    public boolean isEnabled() {
        return adapter.getActCopy().isEnabled();
    }
}
