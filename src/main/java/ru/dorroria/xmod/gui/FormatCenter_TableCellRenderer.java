/*
 * A DefaultTableCellRenderer whose text alignment is set to centre once, in the constructor, and
 * kept for every cell it paints.
 */
package ru.dorroria.xmod.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that centres the cell text.
 */
public class FormatCenter_TableCellRenderer extends DefaultTableCellRenderer
{
  public FormatCenter_TableCellRenderer()
  {
    setHorizontalAlignment(SwingConstants.CENTER);
  }
}
