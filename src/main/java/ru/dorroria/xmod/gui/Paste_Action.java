/*
 * Pastes the clipboard's drawing objects into the selected module's canvas as one undoable macro
 * action, either as top-level groups or inside the active group. Objects are shifted so that the
 * top-left corner of their joint bounds lands on pastePos, and each one is then added, selected
 * and given ids. After that, ancestor groups are grown and clipboard relations are added to the
 * option. actionPerformed chooses the position and insertion index from the event source, and
 * isEnabled gates the action on the clipboard and the canvas selection.
 */
package ru.dorroria.xmod.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.state.ParametersEditState;

class Paste_Action extends AbstractAction
{
  private final FMain adapter;

  // Paste starting position.
  private java.awt.Point pastePos = new java.awt.Point(20, 20);

  Paste_Action(final FMain adapter)
  {
    this.adapter = adapter;
  }

  public void setPastePosition(final int pX, final int pY)
  {
    pastePos = new java.awt.Point(pX, pY);
  }

  public java.awt.Point getPastePosition()
  {
    return pastePos;
  }

  // Paste the clipboard contents into the canvas, starting at the paste position.
  public void executePaste(int index)
  {
    final ShowParametersComponent canvas =
               adapter.getSelectedModulePanel().getCanvas();
    FMain.getClipboard().setCopyContents();
    final List<DtDrawObject> drawObjects = FMain.getClipboard().getDrawObjects();
    DtDrawObject activeDrawObject = canvas.getActiveDrawObject();
    // When a non-group object is active, its parent becomes the paste target, so objects are
    // always added into a group.
    if(activeDrawObject != null && !(activeDrawObject instanceof DtGroup))
      activeDrawObject = (DtDrawObject)activeDrawObject.getParent();

    // Finds the smallest x and y over all pasted objects, which is the top-left corner of their
    // joint bounds.
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    Point location;
    for(final DtDrawObject ddo: drawObjects){
      location = canvas.getLocation(ddo);
      if(location.x < x)
        x = location.x;
      if(location.y < y)
        y = location.y;
    }
    canvas.clearSelection();

    adapter.getSelectedModulePanel().getStateManager().startMacroAction();
    final DtOption opt = canvas.getOption();
    final DtModule mod = canvas.getModule();
    for(final DtDrawObject ddo: drawObjects){
      location = canvas.getLocation(ddo);
      // Keeps the relative layout and moves that corner to pastePos. For example, objects at
      // (100,50) and (130,80) pasted at (20,20) land at (20,20) and (50,50).
      ddo.getRectangle().setLocation(pastePos.x - x + location.x, pastePos.y - y + location.y);
      // With no active group, only groups are pasted, at the top level of the option or of the
      // module when there is no option. index is incremented so that the groups keep their
      // clipboard order.
      if(activeDrawObject == null){
        if(!(ddo instanceof DtGroup))
          continue;
        final DtGroup grp = (DtGroup)ddo;
        adapter.getSelectedModulePanel().addDrawObject(grp, opt == null ? mod : opt, index);
        ++index;
      }else{
        // Inside the active group, each object is appended after the group's current children.
        final DtGroup group = (DtGroup)activeDrawObject;
        adapter.getSelectedModulePanel().addDrawObject(ddo, group, group.getChildren().size());
      }
      canvas.setSelected(ddo, true);
      canvas.update();
      canvas.scrollToSelectedDDOComp();
      DictionaryUtils.setIds(mod, ddo);
    }
    // The target group and its ancestors grow to hold what is pasted. The grown rectangles go in
    // through the state manager, so the undo of the paste gives the old ones back.
    final Map<DtGroup, Rectangle> sizes = new HashMap<DtGroup, Rectangle>();
    for(DtObject parent = activeDrawObject; parent instanceof DtGroup; parent = ((DtGroup)parent).getParent())
      sizes.put((DtGroup)parent, ((DtGroup)parent).getRectangle());
    canvas.updateGroupSizeUpToTopGroup(activeDrawObject);
    for(final Map.Entry<DtGroup, Rectangle> size: sizes.entrySet()){
      final Rectangle grown = size.getKey().getRectangle();
      size.getKey().setRectangle(size.getValue());
      adapter.getSelectedModulePanel().getStateManager().changeRectangleForGroup(size.getKey(), grown, null, null);
    }

    final List<DtRelation> relations = FMain.getClipboard().getRelations();
    // Relations are added only when an option is shown, and relations the option already holds are
    // skipped.
    for(final DtRelation relation: relations){
      if(opt != null && !opt.getRelations().contains(relation))
        adapter.getSelectedModulePanel().getStateManager().addRelation(relation, opt, -1, null, null);
    }

    canvas.correctRelationsForOption(opt);

    // The before state has no objects and the after state has the pasted ones, so undoing and
    // redoing the macro toggles the whole paste.
    final ParametersEditState parametersEditState1 = new ParametersEditState(mod, opt, new ArrayList<DtDrawObject>());
    final ParametersEditState parametersEditState2 = new ParametersEditState(mod, opt, drawObjects);
    adapter.getSelectedModulePanel().getStateManager().
            finishMacroAction(parametersEditState1, parametersEditState2);
    adapter.getSelectedModulePanel().updateObjectsExplorer(opt);
    adapter.getSelectedModulePanel().setModifiedStatus(true);
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    final ShowParametersComponent canvas =
               adapter.getSelectedModulePanel().getCanvas();
    // By default groups go after all existing top groups at position (20,20). A menu item other
    // than the main Edit Paste item keeps pastePos and takes the index of the top group at that
    // point.
    int index = canvas.getGroups().size();
    if(e.getSource() instanceof JMenuItem)
    {
      final JMenuItem miSource = (JMenuItem)e.getSource();
      if(miSource.equals(adapter.getMiEditPaste()))
        setPastePosition(20, 20);
      else
        index = canvas.getIndexOfTopGroup(pastePos.x, pastePos.y);
    }
    else
      setPastePosition(20, 20);
    executePaste(index);
  }

  @Override
  public boolean isEnabled()
  {
    // Disabled with no module panel or while relations are edited. With no active object, the
    // clipboard must contain a group. Otherwise the clipboard must hold objects and exactly one
    // object must be selected.
    if(adapter.getSelectedModulePanel() == null)
      return false;
    final ShowParametersComponent canvas =
                       adapter.getSelectedModulePanel().getCanvas();
    if(canvas.isRelationsEdit()){
      return false;
    }else{
      final List<DtDrawObject> drawObjects = FMain.getClipboard().getSourceDrawObjects();
      if(canvas.getActiveDrawObject() == null){
        return FMain.getClipboard().containGroup();
      }else
        return drawObjects != null && drawObjects.size() > 0 &&
                                   canvas.getSelectedDrawObjects().size() == 1;
    }
  }
}
