/*
 * Makes a click on the component this listens to select the radio button passed in, so a label can
 * pick its option.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;

class DChapProperties_LabelMouseAdapter extends MouseAdapter {

    private final JRadioButton rb;

    DChapProperties_LabelMouseAdapter(JRadioButton rb) {
        this.rb = rb;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        rb.setSelected(true);
    }
}
