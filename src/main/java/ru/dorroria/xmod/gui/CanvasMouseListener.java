/*
 * Popup-menu mouse listener for the empty canvas, shared as one lazily created instance. Of the
 * popup items it touches, only Add stays enabled, so none of the object-specific entries can be
 * chosen there.
 */
package ru.dorroria.xmod.gui;

/**
 * A mouse listener activated on a canvas. Of its popup menu only the item 'Add' is enabled.
 */
public class CanvasMouseListener extends DrawObjectMouseListener {
    private static CanvasMouseListener instance = null;

    /**
     * Private, so getInstance is the only way to obtain the listener and the popup settings are
     * applied once.
     */
    private CanvasMouseListener() {
        pmAdd.setEnabled(true);
        pmDelete.setEnabled(false);
        pmAddAuxBuf.setEnabled(false);
        pmAddCallLoop.setEnabled(false);
        pmAddCheckBox.setEnabled(false);
        pmAddComment.setEnabled(false);
        pmAddFile.setEnabled(false);
        pmAddLibrary.setEnabled(false);
        pmAddMenu.setEnabled(false);
        pmAddSeries.setEnabled(false);
        pmAddText.setEnabled(false);
        pmAddValue.setEnabled(false);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CanvasMouseListener getInstance() {
        if (instance == null)
            instance = new CanvasMouseListener();
        return instance;
    }

    public boolean isTopGroup() {
        return false;
    }
}
