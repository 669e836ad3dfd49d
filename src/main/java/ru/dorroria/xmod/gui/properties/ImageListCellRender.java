/*
 * Renders list entries that are ImageListElement as a centred 50x50 label showing only the
 * element's icon. Any other value gets the default list rendering.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import ru.dorroria.xmod.gui.ImageListElement;

class ImageListCellRender extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList<?> list, Object data, int ind, boolean isSelected, boolean hasFocused) {
        if (data instanceof ImageListElement) {
            ImageListElement lie = (ImageListElement)data;
            Icon icon = lie.getIcon();
            // The Icon itself is passed as the value, so DefaultListCellRenderer shows it with
            // empty text while still applying the selection colours and focus border.
            JLabel label = (JLabel) super.getListCellRendererComponent(list, icon, ind, isSelected, hasFocused);
            label.setIcon(icon);
            label.setHorizontalAlignment(CENTER);
            label.setPreferredSize(new Dimension(50, 50));
            return label;
        }
        return super.getListCellRendererComponent(list, data, ind, isSelected, hasFocused);

    }

}
