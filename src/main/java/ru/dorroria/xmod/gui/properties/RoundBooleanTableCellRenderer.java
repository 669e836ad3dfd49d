/*
 * Draws a RoundBoolean cell as a new radio button showing the cell's value, using the table's
 * selection background or normal background.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class RoundBooleanTableCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
                   Object value, boolean isSelected, boolean hasFocus,
                   int row, int column) {
        // The cell value must be a RoundBoolean; any other type fails the cast.
        boolean boolValue = ((RoundBoolean)value).value;
        JRadioButton rb = new JRadioButton();
        rb.setSelected(boolValue);
        if(isSelected) rb.setBackground(table.getSelectionBackground());
        else rb.setBackground(table.getBackground());
        return rb;
    }
}
