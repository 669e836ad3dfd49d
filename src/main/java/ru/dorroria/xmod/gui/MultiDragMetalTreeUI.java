/*
 * Tree UI that lets the user drag several selected rows at once. A plain tree reselects on mouse
 * press, which would shrink a multi-selection to the pressed row. Here, pressing a row that is
 * already selected defers the selection to the mouse release, and the selection happens only if
 * the release lands on that same row. Pressing a row that is not selected still selects it at
 * once.
 */
package ru.dorroria.xmod.gui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

// Tree UI for multiple dragging mechanics from tree with more than one item to dnd area.
class MultiDragMetalTreeUI extends BasicTreeUI
{
  protected MouseListener createMouseListener()
  {
    return new MultiDragMetalTreeUI.MouseHandler();
  }

  public class MouseHandler extends MouseAdapter
  {
    /**
     * Set on press when the pressed row was already selected; every exit path of mouseReleased
     * clears it.
     */
    private TreePath alreadySelectedPath = null;

    public void mousePressed(MouseEvent e)
    {
      if(getTree() == null || !getTree().isEnabled())
        return;
      getTree().requestFocus();
      TreePath path = getClosestPathForLocation(getTree(), e.getX(), e.getY());
      if(path == null)
        return;
      Rectangle bounds = getPathBounds(getTree(), path);
      // Points below the nearest row's bounds, such as empty space under the last row, are
      // ignored.
      if(e.getY() > bounds.y + bounds.height)
        return;
      if(SwingUtilities.isLeftMouseButton(e))
        checkForClick(path, e.getX(), e.getY());
      int x = e.getX();
      // Only presses within the row's horizontal extent change the selection. Presses left of it,
      // such as on the expand handle, only go through checkForClick.
      if(x > bounds.x && x <= bounds.x + bounds.width){
        if(getTree().isPathSelected(path))
          alreadySelectedPath = path;
        else{
          alreadySelectedPath = null;
          selectPath(path, e);
        }
      }
    }

    public void mouseReleased(MouseEvent e)
    {
      if(getTree() == null || !getTree().isEnabled()){
        alreadySelectedPath = null;
        return;
      }
      TreePath path = getClosestPathForLocation(getTree(), e.getX(), e.getY());
      if(path == null){
        alreadySelectedPath = null;
        return;
      }
      Rectangle bounds = getPathBounds(getTree(), path);
      if(e.getY() > bounds.y + bounds.height){
        alreadySelectedPath = null;
        return;
      }
      int x = e.getX();
      // Selects only when the press deferred the selection and the release is on the same path
      // object, which leaves a drag of a multi-selection intact.
      if(x > bounds.x && x <= bounds.x + bounds.width && alreadySelectedPath == path)
        selectPath(path, e);
      alreadySelectedPath = null;
    }
  }

  protected JTree getTree()
  {
    return tree;
  }

  protected void checkForClick(final TreePath path, final int mouseX, final int mouseY)
  {
    checkForClickInExpandControl(path, mouseX, mouseY);
  }

  protected void selectPath(final TreePath path, final MouseEvent e)
  {
    selectPathForEvent(path, e);
  }
}
