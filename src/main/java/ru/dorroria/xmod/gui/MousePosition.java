/*
 * Lists mouse positions: none, four corners, small-rectangle corner, inner area.
 */
package ru.dorroria.xmod.gui;

public enum MousePosition
{
  NONE, LEFT_UPPER_CORNER, LEFT_LOWER_CORNER, RIGHT_UPPER_CORNER, RIGHT_LOWER_CORNER,
  CORNER_OF_SMALL_RECTANGLE, INNER_AREA;
}
