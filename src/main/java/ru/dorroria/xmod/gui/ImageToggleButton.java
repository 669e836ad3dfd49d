/*
 * Toggle button showing an image loaded from the icon directory of ChoiceOfChapIconDlg plus a
 * relative path, which it keeps for later lookup.
 */
package ru.dorroria.xmod.gui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class ImageToggleButton extends JToggleButton {

    private final String path;

    /**
     * These are static, so every button shares the same 60 by 60 preferred size and border.
     */
    static Dimension dimImageButton = new Dimension(60, 60);
    static Border borImageButton = BorderFactory.createBevelBorder(BevelBorder.RAISED);

    ImageToggleButton(final String path) {
        super();
        this.path = path;
        if (path != null) {
            setIcon(new ImageIcon(ChoiceOfChapIconDlg.getImageSourceDir() + path));
        }
        setPreferredSize(dimImageButton);
        setBorder(borImageButton);
    }

    String getPath() {
        return this.path;
    }
}
