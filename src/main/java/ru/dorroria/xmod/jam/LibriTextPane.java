/*
 * Text pane that, after normal painting, draws a red vertical rule at 73 times the width of "W" in
 * the graphics font, spanning the clip area's height.
 */
package ru.dorroria.xmod.jam;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JTextPane;

class LibriTextPane extends JTextPane {
	@Override
	public void paintComponent( Graphics _gfx )
	{
	    super.paintComponent( _gfx );
	    Graphics2D gfx = (Graphics2D)_gfx;
	    Rectangle clipRect = gfx.getClipBounds();
	    gfx.setColor( Color.red );
	    int offset = 73 * gfx.getFontMetrics().stringWidth("W");
	    gfx.drawLine( offset, clipRect.y, offset, clipRect.y + clipRect.height);
	}
}
