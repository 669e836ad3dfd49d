/*
 * Mouse handling and context menus for the objects drawn on a parameter canvas. The static factory
 * gives one object the current draw object and canvas, keeps it as the shared instance and binds
 * its popup items to that canvas's actions. Press, release, drag and click handlers then select
 * objects, detect drags and open menus. In relations-edit mode they add objects to the selected
 * relation or remove them from it. Menu handlers create objects at the stored popup location, wrap
 * the selection in a new group, and copy or paste an auxiliary buffer's attribute definitions
 * through the main form's clipboard.
 */
package ru.dorroria.xmod.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.state.RelationsEditState;
import ru.dorroria.xmod.state.StateManager;
import ru.sovfransgeo.utils.Translator;

/**
 * Serves as both the button and the motion listener. The factory below chooses the concrete
 * subtype, so fields such as drawObject and canvas belong to whichever object it last configured,
 * not to one fixed target.
 */
public class DrawObjectMouseListener implements MouseListener,MouseMotionListener
{ 
  /**
   * Object under the mouse when the factory was called, or null when the listener handles the
   * empty canvas. Most handlers and menu actions act on this object.
   */
  private DtDrawObject drawObject; 
  /**
   * One context menu for every target; createMouseListener rebinds its items to actions and
   * toggles the buffer items for each target.
   */
  private final JPopupMenu popupMenu = new JPopupMenu();
  /**
   * Rebuilt on every call to showChooseMenuItemsMenu, so it only ever holds check boxes for the
   * menu being linked.
   */
  private final JPopupMenu chooseMI = new JPopupMenu();
  
  /**
   * Items left non-final or protected can be reconfigured by subtypes; the Add submenu starts
   * disabled in the constructor.
   */
  protected JMenuItem pmDelete = new JMenuItem();
  protected JMenu pmAdd = new JMenu();
  private final JMenuItem pmCut = new JMenuItem();
  private final JMenuItem pmCopy = new JMenuItem();
  private final JMenuItem pmPaste = new JMenuItem();
  private final JMenuItem pmDupli = new JMenuItem();
  private final JMenuItem pmUnlink = new JMenuItem();
  private final JMenuItem pmSelectAll = new JMenuItem();
  protected JMenuItem pmAddValue = new JMenuItem();
  protected JMenuItem pmAddAttribute = new JMenuItem();
  protected JMenuItem pmAddDataBase = new JMenuItem();
  protected JMenuItem pmAddSeries = new JMenuItem();
  protected JMenuItem pmAddText = new JMenuItem();
  protected JMenuItem pmAddFile = new JMenuItem();
  protected JMenuItem pmAddLibrary = new JMenuItem();
  protected JMenuItem pmAddMenu = new JMenuItem();
  protected JMenuItem pmAddCheckBox = new JMenuItem();
  protected JMenuItem pmAddMainBuf = new JMenuItem();
  protected JMenuItem pmAddAuxBuf = new JMenuItem();
  protected JMenuItem pmAddCallLoop = new JMenuItem();
  protected JMenuItem pmAddComment = new JMenuItem();
  protected JMenuItem pmProperties = new JMenuItem();
  protected JMenuItem pmCopyBufAttrDefinitions = new JMenuItem();
  protected JMenuItem pmPasteBufAttrDefinitions = new JMenuItem();
  /**
   * Set by the deferred popup code in both mousePressed methods. createDrawObject reads it as the
   * new object's location, so a popup must have been shown before an Add item runs.
   */
  private Point popupMenuLocation;
  /**
   * Cleared on press, set by mouseDragged and read on release to tell a click from a drag.
   */
  private boolean isDragged = false;
  /**
   * One-shot flag: stopEvent sets it and checkStopEvent reads and clears it, so it suppresses
   * exactly one later release or click.
   */
  private boolean stopEvent = false;
  private ShowParametersComponent canvas;
  /**
   * Last listener returned by createMouseListener, exposed through getMouseListener.
   */
  private static DrawObjectMouseListener instance;
  
  /**
   * Sets texts, icons and listeners once and builds the menu tree. createMouseListener later
   * replaces several items' actions and reapplies their text and icon.
   */
  public DrawObjectMouseListener() {
	  super();
      pmAdd.setEnabled(false);
      pmAdd.setText(Translator.translateJobEditor("ADD"));
      pmAdd.setIcon(JobEditorResourceManager.ADD_DO_ICON);

      pmDelete.setText(Translator.translateJobEditor("DELETE"));
      pmDelete.setIcon(JobEditorResourceManager.DELETE_DO_ICON);
      
      pmCut.setText(Translator.translateJobEditor("CUT"));
      pmCut.setIcon(JobEditorResourceManager.CUT_ICON_16);
      
      pmCopy.setText(Translator.translateJobEditor("COPY"));
      pmCopy.setIcon(JobEditorResourceManager.COPY_ICON_16);
      
      pmPaste.setText(Translator.translateJobEditor("PASTE"));
      pmPaste.setIcon(JobEditorResourceManager.PASTE_ICON_16);
      // Fires on press, before the item's action, so the paste position is already set when the
      // paste action runs.
      pmPaste.addMouseListener(new PasteMouseAdapter());
      
      pmCopyBufAttrDefinitions.setText(Translator.translateJobEditor("COPY_BUFFER_ATTRIBUTES_DEFINITION"));
      pmCopyBufAttrDefinitions.setIcon(JobEditorResourceManager.COPY_ICON_16);
      pmCopyBufAttrDefinitions.addActionListener(new DtDrawObjectPanel_pmCopyBufAttrDefsOfBuffer_ActionListener());
      
      pmPasteBufAttrDefinitions.setText(Translator.translateJobEditor("PASTE_BUFFER_ATTRIBUTES_DEFINITION"));
      pmPasteBufAttrDefinitions.setIcon(JobEditorResourceManager.PASTE_ICON_16);
      pmPasteBufAttrDefinitions.addActionListener(new DtDrawObjectPanel_pmPasteBufAttrDefsOfBuffer_ActionListener());
      
      pmDupli.setText(Translator.translateJobEditor("DUPLICATE"));
      pmDupli.setIcon(JobEditorResourceManager.DUPLI_ICON_16);
      // The two group items are local: one goes into the Add submenu, the other straight into the
      // popup.
      JMenuItem pmAddGroup= new JMenuItem();
      pmAddGroup.setText(Translator.translateJobEditor("GROUP"));
      pmAddGroup.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddGroup_actionAdapter());
      JMenuItem pmAddGroupAroundSelected= new JMenuItem();
      pmAddGroupAroundSelected.setText(Translator.translateJobEditor("GROUP_AROUND_SELECTED_OBJECTS"));
      pmAddGroupAroundSelected.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddGroupAroundSelected_actionAdapter());
      pmAddValue.setText(Translator.translateJobEditor("VALUE"));
      pmAddValue.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddValue_actionAdapter());
      pmAddAttribute.setText(Translator.translateJobEditor("ATTRIBUTE"));
      pmAddAttribute.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddAttribute_actionAdapter());
      pmAddDataBase.setText(Translator.translateJobEditor("DATABASE"));
      pmAddDataBase.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddDataBase_actionAdapter());
      pmAddSeries.setText(Translator.translateJobEditor("SERIES"));
      pmAddSeries.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddSeries_actionAdapter());
      pmAddText.setText(Translator.translateJobEditor("TEXT"));
      pmAddText.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddText_actionAdapter());
      pmAddFile.setText(Translator.translateJobEditor("FILE"));
      pmAddFile.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddFile_actionAdapter());
      pmAddLibrary.setText(Translator.translateJobEditor("LIBRARY"));
      pmAddLibrary.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddLibrary_actionAdapter());
      pmAddMenu.setText(Translator.translateJobEditor("MENU"));
      pmAddMenu.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddMenu_actionAdapter());
      pmAddCheckBox.setText(Translator.translateJobEditor("CHECKBOX"));
      pmAddCheckBox.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddCheckBox_actionAdapter());
      pmAddAuxBuf.setText(Translator.translateJobEditor("AUXILIARY_BUFFER"));
      pmAddAuxBuf.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddAuxBuf_actionAdapter());
      pmAddMainBuf.setText(Translator.translateJobEditor("MAIN_BUFFER"));
      pmAddMainBuf.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddMainBuf_actionAdapter());
      pmAddCallLoop.setText(Translator.translateJobEditor("CALLLOOP"));
      pmAddCallLoop.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddCallLoop_actionAdapter());
      pmAddComment.setText(Translator.translateJobEditor("COMMENT"));
      pmAddComment.addActionListener(new DrawObjectMouseListener.DtDrawObjectPanel_pmAddComment_actionAdapter());
      
      pmAdd.add(pmAddGroup);
      pmAdd.add(pmAddValue);
      pmAdd.add(pmAddAttribute);
      pmAdd.add(pmAddDataBase);
      pmAdd.add(pmAddSeries);
      pmAdd.add(pmAddText);
      pmAdd.add(pmAddFile);
      pmAdd.add(pmAddLibrary);
      pmAdd.add(pmAddMenu);
      pmAdd.add(pmAddCheckBox);
      pmAdd.add(pmAddAuxBuf);
      pmAdd.add(pmAddCallLoop);
      pmAdd.add(pmAddMainBuf);
      pmAdd.add(pmAddComment);

      pmUnlink.setEnabled(false);
      
      pmProperties.setText(Translator.translateJobEditor("PROPERTIES"));
      
      // Delete comes first, then Add and group-around-selection, then clipboard items, then
      // Properties after the last separator.
      popupMenu.add(pmDelete);
      popupMenu.add(pmAdd);
      popupMenu.add(pmAddGroupAroundSelected);
      popupMenu.addSeparator();
      popupMenu.add(pmCut);
      popupMenu.add(pmCopy);
      popupMenu.add(pmPaste);
      popupMenu.add(pmCopyBufAttrDefinitions);
      popupMenu.add(pmPasteBufAttrDefinitions);
      popupMenu.add(pmDupli);
      popupMenu.add(pmUnlink);
      popupMenu.add(pmSelectAll);
      popupMenu.addSeparator();
      popupMenu.add(pmProperties);
  }
  
  public ShowParametersComponent getCanvas() {
	return canvas;
  }

public DtDrawObject getDrawObject() {
	return drawObject;
}

/**
 * Resize handle state kept for the subtypes. mouseReleased resets it to NONE.
 */
private MousePosition pressedPlace;
private int draggedX;
private int draggedY;

MousePosition getPressedPlace() {
	return pressedPlace;
}

void setPressedPlace(MousePosition pressedPlace) {
	this.pressedPlace = pressedPlace;
}

int getDraggedX() {
	return draggedX;
}

int getDraggedY() {
	return draggedY;
}

void setDraggedX(int x) {
	draggedX = x;
}

void setDraggedY(int y) {
	draggedY = y;
}

/**
 * Returns true only once per stopEvent call. In relations-edit mode mouseReleased returns before
 * reaching this, so the click that follows a handled press is what consumes the flag.
 */
public boolean checkStopEvent() {
	if (stopEvent) {
		stopEvent = false;
		return true;
	}
	return false;
}

public void stopEvent() {
	stopEvent = true;
}
  
  /**
   * Chooses the listener by target type: DtGroup, then check box or comment, then null for the
   * empty canvas, otherwise the general one. The instanceof tests are false for null, so a null
   * target always reaches the third branch. The chosen object is then rebound to the target.
   */
  public static DrawObjectMouseListener createMouseListener(DtDrawObject drawObject,ShowParametersComponent canvas) {
	  DrawObjectMouseListener listener;
	  if (drawObject instanceof DtGroup) {
		  listener = GroupMouseListener.getInstance();
	  } else if (drawObject instanceof DtParCheckBox || drawObject instanceof DtParComment) {
		  listener = ChBoxAndCommentMouseListener.getInstance();
	  } else if (drawObject == null) {
		  listener = CanvasMouseListener.getInstance();
	  } else {
		  listener = GeneralMouseListener.getInstance();
	  }
	  // These writes replace the state of whatever object getInstance returned, so any earlier
	  // target of that object is dropped.
	  listener.drawObject = drawObject;
	  listener.canvas = canvas;
	  instance = listener;
	  // Actions come from the current canvas's main form and module panel, so the items follow
	  // whichever canvas the target sits on.
	  instance.pmCopy.setAction(instance.getMainForm().getActCopy());
	  instance.pmCut.setAction(instance.getMainForm().getActCut());
	  instance.pmPaste.setAction(instance.getMainForm().getActPaste());
	  instance.pmDupli.setAction(instance.getMainForm().getActDupli());
	  instance.pmUnlink.setAction(instance.getCanvas().getModulePanel().getActUnlink());
	  instance.pmSelectAll.setAction(instance.getMainForm().getActSelectAll());
	  instance.pmDelete.setAction(instance.getCanvas().getModulePanel().getActDelete());
	  instance.pmProperties.setAction(instance.getCanvas().getModulePanel().getActProperties());

	  // setAction takes an item's text and icon from its Action, so the translated labels and
	  // icons are written again afterwards.
	  instance.pmCut.setText(Translator.translateJobEditor("CUT"));
      instance.pmCut.setIcon(JobEditorResourceManager.CUT_ICON_16);
      instance.pmCopy.setText(Translator.translateJobEditor("COPY"));
      instance.pmCopy.setIcon(JobEditorResourceManager.COPY_ICON_16);
      instance.pmPaste.setText(Translator.translateJobEditor("PASTE"));
      instance.pmPaste.setIcon(JobEditorResourceManager.PASTE_ICON_16);
      instance.pmDupli.setText(Translator.translateJobEditor("DUPLICATE"));
      instance.pmDupli.setIcon(JobEditorResourceManager.DUPLI_ICON_16);
      instance.pmUnlink.setText(Translator.translateJobEditor("UNLINK"));
      instance.pmUnlink.setIcon(JobEditorResourceManager.UNLINK_ICON_16);
      instance.pmDelete.setText(Translator.translateJobEditor("DELETE"));
      instance.pmDelete.setIcon(JobEditorResourceManager.DELETE_DO_ICON);
      
      instance.pmProperties.setText(Translator.translateJobEditor("PROPERTIES"));
      // Buffer-attribute copy and paste are enabled only for auxiliary buffers; both action
      // listeners also check the type themselves.
      if(drawObject instanceof DtParAuxBuffer) {
    	  //If auxiliary buffer draw object,then enable the 'Copy buffer attribute definitions' and
    	  //'Paste buffer attribute definition' options
    	  instance.pmCopyBufAttrDefinitions.setEnabled(true);
    	  instance.pmPasteBufAttrDefinitions.setEnabled(true);
      } else {
    	  instance.pmCopyBufAttrDefinitions.setEnabled(false);
    	  instance.pmPasteBufAttrDefinitions.setEnabled(false);
      }
	  
	  return listener;
  }
  
  /**
   * Puts a one-element list on the clipboard whose only entry is the active buffer's attribute
   * list, the shape the paste handler looks for.
   */
  class DtDrawObjectPanel_pmCopyBufAttrDefsOfBuffer_ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	// Reads the canvas's active object rather than the listener's drawObject, so it acts
        	// on the current selection.
        	DtDrawObject ddo = canvas.getActiveDrawObject();   
        	
        	if (!(ddo instanceof DtParAuxBuffer)) return;
        	
        	List<Object> selectedDrawObjects = new ArrayList<Object>();
        	selectedDrawObjects.add(((DtParAuxBuffer)ddo).getListBufAttributes());
            FMain.getClipboard().setContents(selectedDrawObjects);
        }
    }
    
    /**
     * Appends every attribute-definition list found on the clipboard to the active auxiliary
     * buffer, then refreshes the explorer and canvas.
     */
    class DtDrawObjectPanel_pmPasteBufAttrDefsOfBuffer_ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
        	DtDrawObject ddo = canvas.getActiveDrawObject();
        	
        	if (!(ddo instanceof DtParAuxBuffer)) return;
        	
        	DtParAuxBuffer buf = (DtParAuxBuffer) ddo;
        	// setCopyContents is called before getContents; the loop below reads whatever
        	// getContents returns after that call.
        	FMain.getClipboard().setCopyContents();
        	List<Object> copyAttrDefinitions = FMain.getClipboard().getContents();
        	
        	// Skips entries that are not lists, are empty, or whose first element is not a
        	// DtBufAttributeDef. Only the first element is checked before the unchecked cast and
        	// addAll.
        	for (Object o: copyAttrDefinitions) {
        		if (!(o instanceof List) || ((List<?>)o).isEmpty()
        				|| !(((List<?>)o).get(0) instanceof DtBufAttributeDef)) continue;
        		buf.getListBufAttributes().addAll((List<DtBufAttributeDef>)o);
        	}
        	
        	// After the explorer and canvas refresh, the selection is reset to the listener's
        	// drawObject.
        	getModulePanel().updateObjectsExplorer(getOption());
        	getCanvas().update();
        	getCanvas().clearSelection();
        	getCanvas().setSelected(drawObject,true);
        }
    
    }
  
  /**
   * Works out where a popup paste should land: the popup's top-left corner, converted to canvas
   * coordinates and then made relative to the group that will receive the paste.
   */
  class PasteMouseAdapter extends MouseAdapter {
	  public void mousePressed(MouseEvent e) {
		  // Uses the popup's origin rather than the mouse point, so the paste lands where the menu
		  // was opened.
		  Point popupPoint = SwingUtilities.convertPoint(popupMenu, 0, 0, canvas);
		  DtDrawObject ddo = canvas.getDrawObjectAt(popupPoint.x, popupPoint.y);
		  if (!(ddo instanceof DtGroup) && ddo != null) {
			  //вставляем в группу, содержащую объект под меню
			  ddo = (DtDrawObject) ddo.getParent();
		  }
		  
		  // A null ddo, meaning empty canvas, is passed on unchanged to convertPoint.
		  Point pastePoint = canvas.convertPoint(popupPoint, ddo);
		  ((Paste_Action)getMainForm().getActPaste()).setPastePosition(pastePoint.x, pastePoint.y);
	  }
  }
  
  public static DrawObjectMouseListener getMouseListener() {
	  return instance;
  }
  
  /**
   * Only a left double click on a real object opens its properties; a click on the empty canvas
   * does nothing.
   */
  public void mouseClicked(MouseEvent e) {
	  if (checkStopEvent()) {//the press was already handled, so this mouse click shall not be processed
		  return;
	  }
      if (e.getClickCount()==2 && drawObject != null && SwingUtilities.isLeftMouseButton(e)) {
    	  canvas.showProperties(drawObject, e.getPoint());
      }
  }
  
  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Right-button variant that shows the popup on the given component c. It returns early for a
   * group that is not a top group, and for the case where both the canvas option and the target
   * are null.
   */
  public void mousePressed(MouseEvent e,final Component c) {
	  if (SwingUtilities.isRightMouseButton(e)) {
		  // Properties is disabled for the empty canvas, and this method never re-enables it.
		  if (getDrawObject() == null) pmProperties.setEnabled(false); 
		  final MouseEvent ev = e;
          pmUnlink.setEnabled(false);
          // Unlink starts disabled and is enabled only for a top-level group.
          if (drawObject instanceof DtGroup) {
        	  if (!isTopGroup()) return;
        	  pmUnlink.setEnabled(true);
          } 
          if (canvas.getOption() == null && drawObject == null) return;
       	  // Deferred to run after the current event has been handled. The target becomes the only
       	  // selection, and popupMenuLocation is taken 10 px right of the target's left edge and 10
       	  // px above its bottom, converted by convertPoint for the target.
       	  EventQueue.invokeLater(new Runnable() {
       		  public void run() {
                 popupMenu.show(c,ev.getX(),ev.getY());
                 canvas.clearSelection();
                 canvas.setSelected(drawObject,true);
       			 // Example: a rectangle at (40, 60) with height 30 gives the point (50, 80) before
       			 // conversion.
       			 Rectangle orig = drawObject.getRectangle();
    			 Point p = new Point(orig.x+10,orig.y + orig.height-10);
    			 popupMenuLocation = getCanvas().convertPoint(new Point(p),getDrawObject());
       		  }
       	  });
       	}     	
  }

  /**
   * In relations-edit mode, a Ctrl+left press on an object while a relation is selected edits that
   * relation and ends there. A plain left press leaves the mode, and any other press is ignored.
   * In parameters-edit mode the press updates the selection, and a right press also schedules the
   * popup.
   */
  public void mousePressed(MouseEvent e) {
      // For a menu with no script name, the user first picks the menu or some of its items. For
      // any other object the object itself is toggled. stopEvent then stops the click that follows
      // from being handled too.
      if (canvas.isRelationsEdit()) {
    	  if (getSelectedRelation() != null && SwingUtilities.isLeftMouseButton(e) && getDrawObject() != null &&
    		  e.isControlDown()) {
    		//для меню без имени скрипта сначала предлагаем выбрать конкретные items
    		  if (drawObject instanceof DtParMenu && !((DtParMenu)drawObject).isSetScriptName()) {
    			  showChooseMenuItemsMenu((DtParMenu)drawObject);
    			  stopEvent();
    			  return;
    		  } else {
    			  drawObjectClicked(drawObject);
    			  stopEvent();
    			  return;
    		  }
    	  } else if (!(SwingUtilities.isLeftMouseButton(e)) || e.isControlDown()) {
    		  return;
    	  }
    	  // Falls through, so the same press is then handled as a parameters-edit press.
    	  canvas.switchToParametersEditMode();	
      } 
      if (canvas.isParametersEdit()) {
    	  // The parents decide whether Shift or Ctrl may extend the selection: only objects that
    	  // share a parent with the active object can be added to it.
    	  DtObject drawObjectParent = null;
    	  DtObject activeDrawObjectParent = null;
    	  if (drawObject != null) drawObjectParent = drawObject.getParent();
    	  if (canvas.getActiveDrawObject() != null) 
    		  activeDrawObjectParent = canvas.getActiveDrawObject().getParent();
    	  // Without a modifier, or with a modifier on an object under another parent, a press on
    	  // an unselected object clears the selection first. A press on an already selected object
    	  // keeps the selection, so a group of objects can be dragged together.
    	  if (!((e.isShiftDown() || e.isControlDown()) && 
    			  drawObjectParent == activeDrawObjectParent)) {
	  	      if (!canvas.isSelected(drawObject))
	  			  canvas.clearSelection(); 
    	  }
          // A modifier press on a selected object deselects it, as does any press when the target
          // is null. Pressing an unselected object selects it and takes keyboard focus.
          if (canvas.isSelected(drawObject)) {
        	  if (e.isShiftDown() || e.isControlDown() || getDrawObject() == null) {
        		  canvas.setSelected(drawObject,false);
        	  }
          } else {
        	  canvas.requestFocus();
  			  canvas.setSelected(drawObject,true);
          } 
          // Every press starts as "not dragged"; only mouseDragged can change this before the
          // release.
          isDragged = false;
      }
      // Properties is disabled for the empty canvas, and nothing opens when the canvas has no
      // option and there is no target.
      if (SwingUtilities.isRightMouseButton(e)) {
    	  if (getDrawObject() == null) pmProperties.setEnabled(false);
          final MouseEvent ev = e;
          if (canvas.getOption() == null && drawObject == null) return;
       	  EventQueue.invokeLater(new Runnable() {
       		  public void run() {
       			  // Shifts the event point by what convertPoint gives for the target's origin,
       			  // then shows the menu on the canvas itself. The unshifted event point is stored
       			  // as popupMenuLocation, which createDrawObject later uses as the new object's
       			  // position.
       			  Point p = canvas.convertPoint(new Point(0,0),getDrawObject());
       			  p.x = ev.getX() - p.x;
       			  p.y = ev.getY() - p.y;
       			  popupMenu.show(canvas,p.x,p.y);
       			  popupMenuLocation = ev.getPoint();
       		  }
       	  });
       	}
  }
  
  /**
   * Hook called on release over a top-level group in place of saving dragged rectangles; it does
   * nothing here.
   */
  public void topGroupMouseReleased() {
	  return;
  }
  
  /**
   * Relations-edit mode ignores releases entirely. In parameters-edit mode, a plain left release
   * with no drag leaves only the target selected. The release then ends any move or resize by
   * restoring the cursor, clearing the pressed place and saving dragged rectangles, unless a
   * handled press or a top group stops that.
   */
  public void mouseReleased(MouseEvent e) {
	  if (canvas.isRelationsEdit()) return;
	  //для редактирования параметров нужно определить, двигал ли пользователь мышь, не обрабатывать ли так нажатие
	  //при выделении
	  if (canvas.isParametersEdit()) {
		  // Because Shift and Ctrl are already excluded here, the inner test always passes and the
		  // selection is cleared. A press on a selected object followed by no drag therefore
		  // narrows the selection to that one object.
		  if (!isDragged && !SwingUtilities.isRightMouseButton(e) && !e.isShiftDown() && !e.isControlDown()) {
			  if (!(e.isShiftDown() || e.isControlDown()) || 
					  drawObject.getParent() != canvas.getActiveDrawObject().getParent()) 
				  canvas.clearSelection();
	  		  if (!canvas.isSelected(drawObject)) {
	  			  canvas.requestFocus();
	  			  canvas.setSelected(drawObject,true);
	  		  }
		  }
		  isDragged = false;
	  }
	  // Runs after the selection step, so a flagged release still updates the selection but skips
	  // the cursor reset and the save.
	  if (checkStopEvent()) {//the press was already handled, so this mouse release shall not be processed
		  return;
	  }
      Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
      getCanvas().setCursor(c);
      setPressedPlace(MousePosition.NONE);
      // A top-level group goes to the hook; other objects save their rectangles through
      // saveDraggedRectangles, which stores what setBounds recorded during the drag.
      if (isTopGroup()) {
    	  topGroupMouseReleased();
      } else {
    	  getCanvas().saveDraggedRectangles();
      }
  }
 
  public void mouseMoved(MouseEvent e) {    
  }
  
  
  /**
   * Only records that a drag happened. It ignores drags with Shift or Ctrl, drags with any button
   * but the left one, drags in relations-edit mode, and drags while any property dialog is open.
   */
  public void mouseDragged(MouseEvent e) {
	  if (e.isShiftDown() || e.isControlDown() || !SwingUtilities.isLeftMouseButton(e)) return;
	  //для редактирования параметров необходимо, чтобы не были открыты окна параметров и мы не находились в режиме 
	  //редактирования связей
	  if (getCanvas().isRelationsEdit() || !PropDialogsManager.getInstance().isNoOpenedDialogs()) return;
	  isDragged = true;
  }

  /**
   * Size and position come from the canvas's view of drawObject, not from the object's stored
   * rectangle.
   */
  public int getWidth() {
	return canvas.getSize(drawObject).width;
  }

  public int getHeight() {
	return canvas.getSize(drawObject).height;
  }
  
  public int getX() {
	return canvas.getLocation(drawObject).x;
  }

  public int getY() {
	return canvas.getLocation(drawObject).y;
  }
  
  /**
   * A size the canvas reports as out of range is dropped silently. An accepted one is kept as a
   * dragged rectangle and is saved only on release.
   */
  public void setBounds(int x, int y, int width, int height) {
	  if (canvas.isSizeInRange(width,height)) {
		  canvas.setDraggedRectangle(drawObject,new Rectangle(x,y,width,height));
		  getCanvas().update();
	  }
  }
  
  /**
   * Delegates to DictionaryUtils with the current target.
   */
  public boolean isTopGroup() {
	  return DictionaryUtils.isTopGroup(drawObject);
  }
  
  public DtRelation getSelectedRelation() {
      return canvas.getSelectedRelation();
  }
  
  public ModulePanel getModulePanel() {
	  return canvas.getModulePanel();
  }
  
  public StateManager getStateManager() {
	  return getModulePanel().getStateManager();
  }
  
  public DtModule getModule() {
	  return canvas.getModule();
  }
  
  public DtOption getOption() {
	  return canvas.getOption();
  }

  public FMain getMainForm() {
	  return canvas.getModulePanel().getFMain();
  }

/**
 * Adds drawObject to the selected relation, or for a relation with many members removes it if
 * already present. Greater, greater-or-equal, multiple, all-different and occurrence relations
 * accept only values; anything else gets a hot prompt and no change.
 */
private void drawObjectClicked(DtDrawObject drawObject) {	
    	DtEnumTypeOfRelation type = getSelectedRelation().getDepend();
        if (type.equals(DtEnumTypeOfRelation.GREATER) || type.equals(DtEnumTypeOfRelation.GREATER___OR___EQUAL) ||
            type.equals(DtEnumTypeOfRelation.MULTIPLE) || getSelectedRelation() instanceof DtRelForOccurence ||
            type.equals(DtEnumTypeOfRelation.ALL___DIFFERENT)) {
        	if (!(drawObject instanceof DtParValue)) {
        		getMainForm().setHotPrompt(DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE.getMessage(), true);
        		return;
        	}
        }	
        // Two separate state objects are built from the same module, option and relation and
        // passed to the state manager.
        DtOption option = getOption();
        DtRelation relation = getSelectedRelation();
        RelationsEditState relationsEditState1 = new RelationsEditState(getModule(), option, relation);
        RelationsEditState relationsEditState2 = new RelationsEditState(getModule(), option, relation);
        // The toggle applies only to many-member relations. For any other relation type the object
        // is always passed to addDrawObjectToRelation, even when it is already a member.
        if (getSelectedRelation() instanceof DtRelForManyMembers &&
            getSelectedRelation().getMembers().contains(drawObject)) {
        	getStateManager().deleteDrawObjectFromRelation(drawObject, getSelectedRelation(), relationsEditState1,
        			                                            relationsEditState2);
        } else {
            getStateManager().addDrawObjectToRelation(drawObject, getSelectedRelation(), relationsEditState1,
            		                                       relationsEditState2);
        }
        
        // The explorer and canvas are refreshed and the module is marked modified, because the
        // relation's members have changed.
        getModulePanel().updateObjectsExplorer(option);
        
        canvas.update();
        
        getModulePanel().setModifiedStatus(true);
    }
  
  /**
   * Lists the menu and its items as check boxes, ticked where they already belong to the selected
   * relation. Picking one toggles it through drawObjectClicked.
   */
  private void showChooseMenuItemsMenu(DtParMenu menu) { 
	  // Cleared first so that check boxes from an earlier menu do not build up.
	  chooseMI.removeAll();
	  
	  //первым добавляем само меню, потом все его ветки
	  JCheckBoxMenuItem dtMenu = new JCheckBoxMenuItem(menu.getName(MESettings.getLanguage()));
	  dtMenu.addActionListener(new ChooseMIActionAdapter(menu));
	  if (getSelectedRelation().getMembers().contains(menu)) dtMenu.setState(true);
	  chooseMI.add(dtMenu);
	  // Items are numbered from 1 in list order, so a menu with two items shows "Item 1:" and
	  // "Item 2:" below the menu's own entry.
	  int i = 0;
	  for (DtParMenuItem item : (List<DtParMenuItem>) menu.getItems()) {
		  i++;
		  JCheckBoxMenuItem dtMI = new JCheckBoxMenuItem("Item " + i + ":  " + item.getName(MESettings.getLanguage()));
		  dtMI.addActionListener(new ChooseMIActionAdapter(item));
		  if (getSelectedRelation().getMembers().contains(item)) dtMI.setState(true);
		  chooseMI.add(dtMI);
	  }
	  
	  //отображаем меню по месту нажатия
	  int x = (int) (canvas.getMousePosition().getX());
	  // The popup opens at the pointer's current position over the canvas rather than at the event
	  // point.
	  int y = (int) (canvas.getMousePosition().getY());
	  chooseMI.show(canvas, x, y);
  }
  
  /**
   * Holds the menu or menu item a check box stands for, so picking it toggles that object rather
   * than the listener's current target.
   */
  class ChooseMIActionAdapter implements ActionListener {
	  private final DtDrawObject drawObject;
      
      ChooseMIActionAdapter(DtDrawObject drawObject) {
          this.drawObject = drawObject;
      }
	
      public void actionPerformed(ActionEvent e) {
		drawObjectClicked(drawObject);
      }
  
  }
  
  
  /**
   * Forwards to the module panel's delete action.
   */
  class DtDrawObjectPanel_pmDelete_actionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        getModulePanel().getActDelete().actionPerformed(e);
    }
  }
  
  /**
   * Adds a new object under the current target, or under the option or the module when there is no
   * target, at popupMenuLocation, and then selects it alone.
   */
  private void createDrawObject(DtDrawObject drawObject) {
    	DictionaryUtils.setDefaultDrawObject(drawObject,getModule(),getOption(),this.drawObject);
    	// If this.drawObject is not null but is not a group, the else branch below runs with that
    	// object as the parent.
    	DtObject parent = this.drawObject;
    	if (parent == null) parent = getOption();
    	if (parent == null) parent = getModule();
    	int index;
    	// Inside a group the new object is appended after the existing children. The group grows
    	// by the new object's height when the popup point, converted to canvas coordinates, plus
    	// that height reaches the group's bottom edge.
    	if (parent instanceof DtGroup) {
    		index = ((DtGroup)parent).getChildren().size();
			// Example: a group at y 100 with height 200 has its bottom at 300. A popup point at y
			// 280 plus a new height of 40 gives 320, which is at least 300, so the group's height
			// becomes 240.
			Rectangle orig = ((DtGroup)parent).getRectangle();
  			Rectangle end = new Rectangle(orig.x,orig.y,orig.width,orig.height +
  					canvas.getSize(drawObject).height);
  			//группа растёт, если новый объект не помещается в неё по высоте
  			if (canvas.convertPointFromDrObjToCanvas(popupMenuLocation,(DtDrawObject) parent).y + canvas.getSize(drawObject).height >=
  			               orig.y + orig.height) {
     			((DtGroup)parent).setRectangle(end);
  			}
    	} else {
    		// Outside a group, the index comes from the canvas's top-group lookup at the popup
    		// point.
    		index = canvas.getIndexOfTopGroup(popupMenuLocation.x, popupMenuLocation.y);
    	}
        getModulePanel().addDrawObject(drawObject, parent, index);
        // The location is set after addDrawObject has been called.
        drawObject.getRectangle().setLocation(popupMenuLocation);
        getModulePanel().updateObjectsExplorer(getOption());
        getCanvas().update();
        getCanvas().clearSelection();
        getCanvas().setSelected(drawObject,true); 
    }
    
    
    /**
     * Each Add item creates a fresh object of its type and passes it to createDrawObject.
     */
    class DtDrawObjectPanel_pmAddGroup_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtGroup());
      }
    }
    
    /**
     * Wraps the canvas's current selection in a new group.
     */
    class DtDrawObjectPanel_pmAddGroupAroundSelected_actionAdapter implements ActionListener {
  	  public void actionPerformed(ActionEvent e) {    			
  		  List<DtDrawObject> selectedDrawObjects = getModulePanel().getCanvas().getSelectedDrawObjects();
  		  createGroupAroundSelected(selectedDrawObjects);    	  
  	  }
  	  }
      
    
    /**
     * Replaces the selected objects with copies inside a new group. Each original is copied, its
     * relations and those of its menu items are pointed at the copy, and the original is deleted.
     * A group is then sized around their joint bounds, and if neighbours would end up hidden the
     * user may cancel. Only then is the group added and the copies moved into it.
     */
    private void createGroupAroundSelected(List<DtDrawObject> dtDrawObjects){
    // An empty selection, or a target whose parent is not a group, leaves everything unchanged.
    if (dtDrawObjects.size()==0){
  	  return;
    }
    DtObject parent = drawObject.getParent();
    if (!(parent instanceof DtGroup)){
  	return;
    }
    
    // The bounds start from the parent's far corner and from zero, so the first object always
    // replaces them.
    List<DtDrawObject> dtDrawObjectsCopy = new ArrayList<DtDrawObject>();
    // Example: objects at (50,30,100,20) and (70,80,60,20) give min 50/30 and max 150/100, so the
    // group becomes (50,30,140,110) with 40 px of margin.
    double min_x = ((DtGroup)parent).getRectangle().getMaxX();
    double min_y = ((DtGroup)parent).getRectangle().getMaxY();
    double max_y = 0;
    double max_x = 0;
      
    for (DtDrawObject obj: dtDrawObjects){
  	  
  	// The copy is what goes into the new group; the original is deleted at the end of this
  	// iteration.
  	DtDrawObject new_obj =  (DtDrawObject) DtObjectCopy.copy(obj);
  	//to calculate proper size of new group
  	double mx = obj.getRectangle().getMinX();
  	double my = obj.getRectangle().getMinY();
  	double Mx = obj.getRectangle().getMaxX();
  	double My = obj.getRectangle().getMaxY();
  	min_x = Math.min( mx, min_x);
  	min_y = Math.min( my, min_y);
  	max_x = Math.max( Mx, max_x);
  	max_y = Math.max( My, max_y);
  	
  	dtDrawObjectsCopy.add(new_obj);
  	
  	// Relations that name the original, or for a group any of its descendants, are changed to name
  	// the copy before the original is deleted.
  	for (DtRelation rel: getAllRelationsOfSelectedDrawObject(obj)){
  		getModulePanel().replaceRelationMembers( obj, new_obj ,rel);
  	}
  	//часть кода для поиска и переназначения связей менюшным айтемам...
  	if (obj instanceof DtParMenu){
  		// Menu items are matched to the copy's items by position, so this relies on the copy
  		// keeping the same item order.
  		List<DtParMenuItem> items = ((DtParMenu) obj).getItems();
  		for (DtParMenuItem item: items){
  			DtParMenuItem new_item = (DtParMenuItem) ((DtParMenu) new_obj).getItems().get(items.indexOf(item));
  			
  			for (DtRelation rel: getAllRelationsOfSelectedDrawObject(item)){
  				getModulePanel().replaceRelationMembers( item, new_item, rel);
  			}
  		}
  	}
  	// One delete per selected object; the undo loop below relies on this count.
  	getModulePanel().deleteDrawObject(obj);
    
    }
    getModulePanel().updateObjectsExplorer(getOption());
    // The new group receives default settings with the current target as its context; it is added
    // to the parent only if the user continues.
    DtGroup dtGroup = new DtGroup();
    DictionaryUtils.setDefaultDrawObject(dtGroup,getModule(),getOption(),drawObject);
    int index;
    index = ((DtGroup)parent).getChildren().size();
    // The 40 px added to each size gives a 20 px margin on every side, matching the 20 px offset
    // used when the copies are placed.
    dtGroup.getRectangle().setRect(min_x,min_y,max_x-min_x + 40, max_y-min_y + 40);
    
    //to output a question about what hidden parameters have appeared, if so
    List<DtDrawObject> children = ((DtGroup)parent).getChildren();
    // Gathers the ids of the parent's children that the new group would cover once they are
    // shifted the way the move loop below shifts them.
    StringBuilder hiddenChildren = new StringBuilder();
    for(DtDrawObject child:children){
  	// A clone is tested, so this check leaves the real rectangles unchanged.
  	Rectangle child_rect = (Rectangle) child.getRectangle().clone();
  	if(child.getRectangle().y > max_y && child.getRectangle().getMaxX() > min_x){
  		child_rect.setLocation(child.getRectangle().x, child.getRectangle().y+40);
  	}
  	// The upper bound min_x+max_x-min_x+40 is simply max_x+40, the new group's right edge.
  	if(child.getRectangle().x > min_x && child.getRectangle().x < (min_x+max_x-min_x+40)){
  		child_rect.setLocation(child.getRectangle().x+40, child.getRectangle().y);
  	}
  	if(dtGroup.getRectangle().contains(child_rect)){
  		hiddenChildren.append(child.getId()+", ");
  	}
    }
    // Stays 0 when nothing would be hidden, so the group is created without asking.
    int resp=0;
    //if hidden params appeared, then output the question and in case response==1 cancel the change
    if(hiddenChildren.length()!=0){
    resp = JOptionPane.showConfirmDialog(this.getMainForm(),  
    	    Translator.translateJobEditor("WARNING_THE_FOLLOWING_PARAMETERS")+hiddenChildren+"\n"+
    	    Translator.translateJobEditor("DO_YOU_WANT_TO_CONTINUE"), Translator.translateJobEditor("WARNING"), JOptionPane.YES_NO_OPTION);
    }
    
    // YES_OPTION is 0 and NO_OPTION is 1. On No, one undo is issued per selected object, matching
    // the one delete made for each above. Closing the dialog returns -1, which is treated as No.
    if (resp == 1 || resp == JOptionPane.CLOSED_OPTION){//NO option - undo
  	 for (int i=0;i<dtDrawObjects.size();i++)
  	  this.getModulePanel().getStateManager().undo(); 
    }
    //in case YES option = 0 or no hidden parameters
    if(resp==0){
      // Example: a parent 150 wide with a selection span of 100 becomes max(150, 180), which is
      // 180 wide.
      Rectangle orig = ((DtGroup)parent).getRectangle();
      Rectangle end = new Rectangle(orig.x,orig.y,(int) Math.max(orig.width, max_x-min_x+80 ), orig.height + 40);
      ((DtGroup)parent).setRectangle(end);
      getCanvas().updateGroupSizeUpToTopGroup(parent);
    
    // The new group is added at the end of the parent's children, using the count taken before.
    getModulePanel().addDrawObject(dtGroup,parent,index);
    
    //to move the objects to the new group
    for (DtDrawObject child:children){
  	  // Children that sit lower and reach past min_x move down 40 px, and those starting inside
  	  // the group's horizontal span move right 40 px, to make room for the group's margin.
  	  if(child.getRectangle().y > min_y && child.getRectangle().getMaxX() > min_x){
  	  	child.getRectangle().setLocation(child.getRectangle().x, child.getRectangle().y+40);
  	  }
  	  if(child.getRectangle().x > min_x && child.getRectangle().x < (min_x+max_x-min_x+40)){
  	  	child.getRectangle().setLocation(child.getRectangle().x+40, child.getRectangle().y);
  	  }
    }
    // Copies keep their order from the selection. Each is shifted so its position is relative to
    // the group plus 20 px, so the object at min_x/min_y lands at (20,20).
    int ind = 0;
    for (DtDrawObject new_obj : dtDrawObjectsCopy){
  	  getModulePanel().addDrawObject(new_obj, dtGroup, ind);
  	  // With the earlier example, the second object at (70,80) is placed at (40,70) inside the
  	  // group.
  	  new_obj.getRectangle().setLocation((int) (new_obj.getRectangle().x-min_x+20), (int) (new_obj.getRectangle().y-min_y+20));
  	  ind++;
    }
    } 
    
    // These refresh steps run whichever answer was given, and the new group is selected.
    getModulePanel().updateObjectsExplorer(getOption());
    getCanvas().update();
    getCanvas().clearSelection();
    getCanvas().setSelected(dtGroup,true);
    }
    
    
    /**
     * method collects all relations which contain drObj in their members
     * @param drObj
     * @return list of relations that contain drObj in their members, including 
     * those which refer to the child objects of drObj
     */
    private List<DtRelation> getAllRelationsOfSelectedDrawObject(DtDrawObject drObj){
  	
  	// A group's own relations are added after its children's relations. A relation that lists
  	// several of the visited objects appears once for each of them.
  	List<DtRelation> relations = new ArrayList<DtRelation>();
  	if (drObj instanceof DtGroup){
  		for(DtDrawObject dr: ((DtGroup)drObj).getChildren()){
  			relations.addAll(getAllRelationsOfSelectedDrawObject(dr));
  		}
  	}
  	// Only relations of the canvas's current option are searched.
  	DtOption opt = getOption();
  	for(DtRelation rel: opt.getRelations()){
        if(rel.getMembers().contains(drObj)) relations.add(rel);
     }
  	return relations;
    }
    // end Group related logic
    
    
    
    class DtDrawObjectPanel_pmAddValue_actionAdapter implements ActionListener {
      /**
       * Adds a value parameter at the popup point.
       */
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParValue());
      }
    }
    
    /**
     * Adds an attribute parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddAttribute_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParAttribute());
      }
    }

    /**
     * Adds a database parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddDataBase_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParDataBase());
      }
    }

    /**
     * Adds a series parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddSeries_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParSeries());
      }
    }
    
    /**
     * Adds a text parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddText_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParText());
      }
    }

    /**
     * Adds a file parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddFile_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParFile());
      }
    }

    /**
     * Adds a library parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddLibrary_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParLibrary());
      }
    }

    /**
     * Adds a menu parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddMenu_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParMenu());
      }
    }

    /**
     * Adds a check box parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddCheckBox_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParCheckBox());
      }
    }

    /**
     * Adds a main buffer at the popup point.
     */
    class DtDrawObjectPanel_pmAddMainBuf_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParMainBuffer());
      }
    }

    /**
     * Adds an auxiliary buffer, the only type for which the buffer-attribute copy and paste items
     * are enabled.
     */
    class DtDrawObjectPanel_pmAddAuxBuf_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParAuxBuffer());
      }
    }

    /**
     * Adds a call loop parameter at the popup point.
     */
    class DtDrawObjectPanel_pmAddCallLoop_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParCallLoop());
      }
    }

    /**
     * Adds a comment at the popup point.
     */
    class DtDrawObjectPanel_pmAddComment_actionAdapter implements ActionListener {
      public void actionPerformed(ActionEvent e) {
    	  createDrawObject(new DtParComment());         
      }
    }
}
