/*
 * Builds and runs one module-editing tab: a tree of the module's options and groups on the left,
 * and on the right a card area that switches between the module properties panel and a scrollable
 * parameters canvas. Edit commands are inner AbstractAction classes (delete, cut, copy, paste,
 * paste as link, duplicate, unlink). They act on the canvas selection, group their changes into
 * one StateManager macro action with before and after ParametersEditState snapshots, and then
 * refresh the tree. The pm… context-menu handlers take their target from the tree selection,
 * select it on the canvas and hand off to those actions. The StateManager shares this panel's
 * UndoManager, so after undo or redo the canvas and tree are rebuilt from the state it recorded.
 * The edit paths call setModifiedStatus(true), which makes the main window recompute its title.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.gui.properties.DModulProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.state.ParametersEditState;
import ru.dorroria.xmod.state.StateManager;
import ru.dorroria.xmod.undo.UndoListener;
import ru.dorroria.xmod.undo.UndoManager;

public class ModulePanel
    extends JTabbedPane {

  /**
   * Moved by setDragComponentPosition so that it stays centred on the mouse, in canvas
   * coordinates.
   */
  private final JPanel dragComponent = new JPanel();

  /**
   * Set in the constructor before jbInit, because jbInit builds the canvas, the properties panel
   * and the tree from it.
   */
  private DtModule module;

  private DModulProperties panelModuleProperties;

  /**
   * Outer panel added as the only tab; it holds the split pane.
   */
  private final JPanel pMain = new JPanel();
  /**
   * Left side of the split pane; holds the scrollable object tree.
   */
  private final JPanel pModOptionExplorer = new JPanel();
  /**
   * CardLayout host with the cards "ModuleProps" and "Canvas"; showModuleProperties and showCanvas
   * switch between them by those names.
   */
  private final JPanel pCanvas = new JPanel();
  /**
   * Created in jbInit, not at field initialisation, because it needs the module and this panel;
   * getCanvas returns it.
   */
  private ShowParametersComponent pShowGraphicParams;
  private final JPanel pParamsAndCanvas = new JPanel();

  /**
   * Tree of the module's options and groups; PasteAction and the pm… handlers read their target
   * group from its selection.
   */
  private ObjectsExplorerTree objectExplorerTree;

  private final BorderLayout bLayMain = new BorderLayout();
  private final JScrollPane scPaneGraphicParams = new JScrollPane();
  /**
   * Divides the tree (left) from the card area (right).
   */
  private final JSplitPane spPaneCanvasVsOpts = new JSplitPane();

  /**
   * Instances exposed by getters or called directly by the pm… handlers. The key bindings in
   * jbInit create their own ShowPropertiesAction and DeleteAction instances, which behave the same
   * because these classes hold no state.
   */
  private final Action actDelete = new DeleteAction();
  private final Action actCut = new CutAction();
  private final Action actCopy = new CopyAction();
  private final Action actPaste = new PasteAction();
  private final Action actPasteAsLink = new PasteAsLinkAction();
  private final Action actDuplicate = new DuplicateAction();
  private final Action actUnlink = new UnlinkAction();
  private final Action actProperties = new ShowPropertiesAction();

  /**
   * Shared with stateManager below, so the changes the StateManager records are undone and redone
   * through this manager.
   */
  private final UndoManager undoManager = new UndoManager();
  private final StateManager stateManager = new StateManager(undoManager);

  /**
   * Becomes true on every edit path through setModifiedStatus; only a caller passing false clears
   * it.
   */
  private boolean isModified = false;

  private DictExplorer dictExplorer = null;
  private FMain fmain = null;

  /**
   * Fields are assigned before jbInit because jbInit reads the module, dictExplorer and fmain
   * (through getFMain).
   */
  public ModulePanel(FMain fmain, DtModule module, DictExplorer dict) {
    super();
    try {

      //создаем панель на основании модуля
      this.module = module;
      dictExplorer = dict;
      this.fmain = fmain;
      jbInit();
      // Runs after jbInit, which is where the canvas is created. Any exception during construction
      // is printed and swallowed, so the panel can be left partly built.
      getCanvas().update();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Delegates to the module; the path is stored on the module, not on the panel.
   */
  public String getModulePath() {
    return module.getModulePath();
  }

  public void setModulePath(String path) {
    module.setModulePath(path);
  }

  /**
   * Builds the component tree, the key bindings and the listeners. The canvas is created first
   * because every later step reaches it through getCanvas.
   */
  private void jbInit() {

    //инициализация параметров(панель параметров группы)
    pShowGraphicParams = new ShowParametersComponent(module, this);

    getCanvas().setBackground(Color.white);
    getCanvas().setOpaque(true);

    // A null layout means the canvas places its children at absolute positions.
    getCanvas().setLayout(null);
    getCanvas().removeAll();

    // Clears the viewport before the canvas is added, so the scroll pane only ever shows this
    // canvas.
    scPaneGraphicParams.getViewport().removeAll();
    // A zero preferred size for the viewport keeps the scroll pane from taking its preferred size
    // from the canvas; scroll bars appear as needed instead.
    scPaneGraphicParams.getViewport().
        setPreferredSize(new Dimension(0, 0));

    //добавляем панель параметров на scrollPane
    scPaneGraphicParams.getViewport().add(getCanvas());
    scPaneGraphicParams.setHorizontalScrollBarPolicy(JScrollPane.
        HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scPaneGraphicParams.setVerticalScrollBarPolicy(JScrollPane.
        VERTICAL_SCROLLBAR_AS_NEEDED);

    //создаем свойства модуля
    panelModuleProperties = new DModulProperties(getFMain(), this, dictExplorer);
    // The properties panel is filled from the module right away, so the "ModuleProps" card is
    // ready before it is first shown.
    panelModuleProperties.open(module);

    //создаем дерево описателей модуля
    objectExplorerTree = new ObjectsExplorerTree(this, module);

    pModOptionExplorer.removeAll();
    pModOptionExplorer.setLayout(new BorderLayout());
    // Keeps the tree area at least 170 pixels high inside the split pane.
    pModOptionExplorer.setMinimumSize(new Dimension(10, 170));
    pModOptionExplorer.add(new JScrollPane(objectExplorerTree), BorderLayout.
                           CENTER);

    // A 2-pixel horizontal gap between regions; only the centre region is used here.
    pParamsAndCanvas.setLayout(new BorderLayout(2, 0));
    pParamsAndCanvas.add(scPaneGraphicParams, BorderLayout.CENTER);

    pCanvas.setLayout(new CardLayout());
    pCanvas.add(panelModuleProperties, "ModuleProps");
    pCanvas.add(pParamsAndCanvas, "Canvas");

    // горизонтальный разделитель для области параметров и области описателей
    spPaneCanvasVsOpts.setBorder(null);
    // The tree starts 245 pixels wide. A resize weight of 1.0 gives all extra width to the left
    // (tree) side when the split pane grows.
    spPaneCanvasVsOpts.setDividerLocation(245);
    spPaneCanvasVsOpts.setResizeWeight(1.0);
    spPaneCanvasVsOpts.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

    //на правую часть разделителя ставим панель параметров
    spPaneCanvasVsOpts.add(pCanvas, JSplitPane.RIGHT);

    //на левую часть разделителя ставим панель описателей
    spPaneCanvasVsOpts.add(pModOptionExplorer, JSplitPane.LEFT);

    //на главную панель добавляем разделитель
    pMain.setLayout(bLayMain);
    pMain.add(spPaneCanvasVsOpts, BorderLayout.CENTER);

    // на вкладку модуля добавляем главную панель
    setTabPlacement(SwingConstants.BOTTOM);
    // The module editor is the only tab, and the tabs sit at the bottom.
    add(pMain, "Dictionary part");

    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter and Delete work while focus is anywhere
    // inside this panel, such as in the tree or on the canvas.
    InputMap im = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = this.getActionMap();

    //привязка клавиш Enter и Delete к действиям свойств и удаления
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Properties");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
    am.put("Properties", new ShowPropertiesAction());
    am.put("Delete", new DeleteAction());

    //заполнение дерева описателей модуля
    objectExplorerTree.fillObjectsExplorer(module);

    // The tabbed pane itself takes no focus, so focus stays on the tree or canvas where the key
    // bindings apply.
    setFocusable(false);

    // After undo or redo the model has changed under the view, so the menu actions are refreshed
    // and updateState rebuilds the tree and selection. After a plain execute only the menu actions
    // are refreshed, because the code that made the edit updates the view itself.
    undoManager.addUndoListener(new UndoListener() {

      public void undoActionPerformed() {
        updateUndoActions();
        updateState();
      }

      public void redoActionPerformed() {
        updateUndoActions();
        updateState();
      }

      public void executeActionPerformed() {
        updateUndoActions();
      }
    });

    // добавляем слушатели
    addChangeListener(new ModulePanel_ChangeListener());

  }

  public ShowParametersComponent getCanvas() {
    return pShowGraphicParams;
  }

  public Action getActProperties() { return actProperties; }
  public Action getActDelete() { return actDelete; }
  public Action getActUnlink() { return actUnlink; }

  public UndoManager getUndoManager() {
    return undoManager;
  }

  public StateManager getStateManager() {
    return stateManager;
  }

  public DtModule getModule() {
    return module;
  }

  /**
   * The option shown on the canvas. It may be null; the paste and duplicate code then uses the
   * module itself as the parent of top-level groups.
   */
  public DtOption getOption() {
    return pShowGraphicParams.getOption();
  }

  public void setOption(DtOption option) {
    pShowGraphicParams.setOption(option);
  }

  public FMain getFMain() {
    return fmain;
  }

  public DictExplorer getDictExplorer() {
    return dictExplorer;
  }

  /**
   * Restores the view from the state the StateManager recorded. The tree is refilled, the option
   * is set, and the relation is applied only when one is recorded. The selection is replaced only
   * when a list is recorded, and the canvas scrolls only if that list left something selected.
   */
  public void updateState() {
      updateOptions();
      setOption(stateManager.getSelectedOption());
      if (stateManager.getSelectedRelation() != null) {
        pShowGraphicParams.setSelectedRelation(stateManager.getSelectedRelation());
      }
      if (stateManager.getSelectedDrawObjects() != null) {
        pShowGraphicParams.clearSelection();
        for (DtDrawObject ddo: stateManager.getSelectedDrawObjects()) {
          pShowGraphicParams.setSelected(ddo, true);
        }
        if (pShowGraphicParams.getSelectedDrawObjects().size() != 0) {
          pShowGraphicParams.scrollToSelectedDDOComp();
        }
      }
  }

  /**
   * The undo and redo menu items belong to FMain, so their enabled state is refreshed there.
   */
  private void updateUndoActions() {
    this.getFMain().updateUndoActions();
  }

  /**
   * Centres the drag component on the mouse. Example: with the mouse at (100, 80) in canvas
   * coordinates and a 40×20 component, the location becomes (80, 70). When the pointer is outside
   * the panel, getMousePosition returns null and nothing moves.
   */
  void setDragComponentPosition() {
    Point p = getMousePosition();
    if (p == null) return;
    p = SwingUtilities.convertPoint(this, p, getCanvas());
    p.x -= dragComponent.getWidth() / 2;
    p.y -= dragComponent.getHeight() / 2;
    dragComponent.setLocation(p);
  }

  public JPanel getDragComponent() {
    return dragComponent;
  }

  /**
   * Adds a draw object under a parent, choosing the StateManager call by the parent's type. The
   * before snapshot holds the current selection and the after snapshot holds only the new object,
   * so undo and redo also restore the selection. Other parent and type combinations add nothing,
   * but the panel is still marked modified.
   */
  public void addDrawObject(DtDrawObject drawObject, DtObject parent, int index){
    // A separate list, so that later selection changes do not alter the before snapshot.
    List<DtDrawObject> selList = new ArrayList<DtDrawObject>(pShowGraphicParams.getSelectedDrawObjects());
    ParametersEditState stateBefore = new ParametersEditState(module, pShowGraphicParams.getOption(), selList);
    List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>();
    drawObjects.add(drawObject);
    ParametersEditState stateAfter = new ParametersEditState(module, pShowGraphicParams.getOption(), drawObjects);
    if (parent instanceof DtGroup) {
      stateManager.addDrawObjectIntoGroup(drawObject, (DtGroup)parent, stateBefore, stateAfter);
    } else
    if ((parent instanceof DtParMenu) && (drawObject instanceof DtParMenuItem)) {
      // Menu items are added straight to the menu's item list, without going through stateManager.
      drawObject.setParent(parent);
      ((DtParMenu)parent).getItems().add((DtParMenuItem)drawObject);
    } else
    if ((parent instanceof DtOption) && (drawObject instanceof DtGroup)) {
      // index is the position among the option's top-level groups where the new group is inserted.
      stateManager.addTopGroupIntoOption((DtGroup)drawObject, module, (DtOption)parent, index, stateBefore, stateAfter);
    }
    else if ((parent instanceof DtModule) && (drawObject instanceof DtGroup)) {
      stateManager.addTopGroupIntoModule((DtGroup)drawObject, (DtModule)parent, index, stateBefore, stateAfter);
    }
    setModifiedStatus(true);
  }

  /**
   * The member is replaced only when the old object really belongs to the relation. Null snapshots
   * are passed, so no selection is recorded for this step.
   */
  public void replaceRelationMembers(DtDrawObject drawObjectOld, DtDrawObject drawObjectNew, DtRelation relation) {
    if (relation.isDrawObjectPresentsInRelation(drawObjectOld)) {
      stateManager.replaceRelationMember(drawObjectOld, drawObjectNew, relation, null, null);
    }
    setModifiedStatus(true);
  }

  /**
   * Removes a draw object from its parent, choosing the StateManager call by the parent's type.
   * The after-selection is the current selection minus this object. Example: with [A, B] selected,
   * deleting A records [B] as the after state.
   */
  public void deleteDrawObject(DtDrawObject drawObject){
    List<DtDrawObject> selList = new ArrayList<DtDrawObject>(pShowGraphicParams.getSelectedDrawObjects());
    ParametersEditState stateBefore = new ParametersEditState(module, pShowGraphicParams.getOption(), selList);
    List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(selList);
    drawObjects.remove(drawObject);
    ParametersEditState stateAfter = new ParametersEditState(module, pShowGraphicParams.getOption(), drawObjects);
    // The parent is read before deleting, while the object is still linked to it.
    DtObject parent = drawObject.getParent();
    // The menu-item branch below removes the item from the menu's list directly, not through
    // stateManager.
    if (parent instanceof DtGroup) {
      stateManager.deleteDrawObjectFromGroup(drawObject, stateBefore, stateAfter);
    } else
    if ((parent instanceof DtParMenu) && (drawObject instanceof DtParMenuItem)) {
      ((DtParMenu)parent).getItems().remove(drawObject);
    } else
    if ((parent instanceof DtOption) && (drawObject instanceof DtGroup)) {
      stateManager.deleteTopGroupFromOption((DtGroup)drawObject, (DtOption)parent, true, stateBefore, stateAfter);
    } else
    if ((parent instanceof DtModule) && (drawObject instanceof DtGroup)) {
      stateManager.deleteTopGroupFromModule((DtGroup)drawObject, stateBefore, stateAfter);
    }
    setModifiedStatus(true);
  }

  public boolean isModified() {
    return isModified;
  }

  /**
   * Opens the property dialog for the object under the cursor, but only in parameters-edit mode.
   * The dialog is placed at point (0, 0).
   */
  class ShowPropertiesAction
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {

      //если курсор находится на  элементе и включен режим редактирования
      //выводим свойства элемента
      if (pShowGraphicParams.getActiveDrawObject() != null &&
          pShowGraphicParams.isParametersEdit()) {
        pShowGraphicParams.showProperties(pShowGraphicParams.getActiveDrawObject(), new Point(0, 0));
      }
    }

  }

  /**
   * Класс удаления элементов посредством стандартной кнопки дейлет,
   * если находимся в режиме редактирования
   *
   */
  class DeleteAction
      extends AbstractAction {

    /**
     * Deletes every selected object as one macro action, so a single undo restores them all. The
     * before snapshot holds the deleted selection, so undo selects them again.
     */
    public void actionPerformed(ActionEvent e) {
      //если мы находимся над элементом и активен режим редактирования, то
      //удаляем выделенные элементы
      if (pShowGraphicParams.getActiveDrawObject() != null &&
          pShowGraphicParams.isParametersEdit()) {

        DtObject parent = null;
        getStateManager().startMacroAction();
        // Copied before the loop, because deleting changes the canvas selection while the loop
        // runs.
        List<DtDrawObject> selectedDrawObjects = new ArrayList<DtDrawObject>(pShowGraphicParams.getSelectedDrawObjects());
        for(DtDrawObject drawObject : selectedDrawObjects) {
          // Only the parent of the last deleted object is kept. It is used afterwards to select
          // that parent, if it is a draw object, and to repaint the tree panel if it is the
          // module.
          parent = drawObject.getParent();
          pShowGraphicParams.delete(drawObject);
        }
        pShowGraphicParams.clearSelection();
        ParametersEditState stateBefore = new ParametersEditState(getModule(), getOption(), selectedDrawObjects);
        ParametersEditState stateAfter = new ParametersEditState(getModule(), getOption(), new ArrayList<DtDrawObject>());
        getStateManager().finishMacroAction(stateBefore, stateAfter);

        if (parent instanceof DtDrawObject) {
          pShowGraphicParams.setSelected((DtDrawObject)parent, true);
        }
        // Rebuilds the tree with no object to focus, since the deleted nodes are gone.
        objectExplorerTree.updateTree(null);
        if (parent instanceof DtModule) {
          ModulePanel.this.pModOptionExplorer.repaint();
        }
      }

      setModifiedStatus(true);
    }

    /**
     * Disabled while any property dialog is open, as PropDialogsManager reports it. The same rule
     * guards every edit action below.
     */
    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
  }

  /**
   * Класс вырезания объектов
   *
   */
  class CutAction
      extends AbstractAction {

    /**
     * Copy runs before delete, so the clipboard receives the selection before the delete clears
     * it.
     */
    public void actionPerformed(ActionEvent e) {
      //если мы находимся над элементом и активен режим редактирования, то
      //копируем и удаляем выделенные элементы
      if (pShowGraphicParams.getActiveDrawObject() != null &&
          pShowGraphicParams.isParametersEdit()) {
          getStateManager().startMacroAction();
            actCopy.actionPerformed(e);
            actDelete.actionPerformed(e);
      }
      setModifiedStatus(true);
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
  }

  /**
   * Класс копирования объектов
   *
   */
  class CopyAction
      extends AbstractAction {

    /**
     * Puts a new list of the selected objects on the shared FMain clipboard. It does not change
     * the model, so it does not mark the panel modified.
     */
    public void actionPerformed(ActionEvent e) {

      //если мы находимся над элементом и активен режим редактирования, то
      //помещаем выделенные элементы в буфер обмена
      if (pShowGraphicParams.getActiveDrawObject() != null &&
          pShowGraphicParams.isParametersEdit()) {
        List<Object> selectedDrawObjects = new ArrayList<Object>(pShowGraphicParams.getSelectedDrawObjects());
        FMain.getClipboard().setContents(selectedDrawObjects);
      }
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
  }

  /**
   * Класс вставки объектов
   *
   */
  class PasteAction
      extends AbstractAction {

    /**
     * Chooses where pasted groups are inserted. By default the index is the number of top-level
     * groups, which appends them. If the tree selection is a group found among the canvas groups,
     * its index is used, so pasted groups go in front of it. Example: with groups [G0, G1, G2] and
     * G1 selected, index is 1; if the selected group is not on the canvas, indexOf gives -1 and
     * the index falls back to 3.
     */
    public void actionPerformed(ActionEvent e) {

      //если мы в режиме редактирования, то вставляем содержимое буфера обмена
      if (pShowGraphicParams.isParametersEdit()) {
        ShowParametersComponent canvas = getCanvas();
        int index = canvas.getGroups().size();
        TreePath item = objectExplorerTree.getSelectionPath();
        if(item != null) {
          Object obj = ((DefaultMutableTreeNode)item.getLastPathComponent()).getUserObject();
          if(obj instanceof DtGroup) {
            DtGroup group = ((DtGroup)obj);
            index = canvas.getGroups().indexOf(group);
            if(index < 0) {
              index = canvas.getGroups().size();
            }
          }
        }
        executePaste(index);
      }
      setModifiedStatus(true);
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }

    /**
     * Inserts the clipboard's groups at consecutive positions starting at index, as one macro
     * action.
     */
    public void executePaste(int index){
    ShowParametersComponent canvas = getCanvas();
    // Called before reading the draw objects, so the list below is the one the clipboard provides
    // after this call.
    FMain.getClipboard().setCopyContents();
    List<DtDrawObject> drawObjects = FMain.getClipboard().getDrawObjects();
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      if (location.x < x)
        x = location.x;
      if (location.y < y)
        y = location.y;
    }
    // The selection is cleared so that only the pasted groups end up selected.
    canvas.clearSelection();
    getStateManager().startMacroAction();
    DtOption opt = canvas.getOption();
    DtGroup grp = null;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      // Each object's rectangle is set to the location the canvas reports for it before the object
      // is added.
      ddo.getRectangle().setLocation(location.x, location.y);
      DtModule mod = canvas.getModule();
      // Only groups are inserted; other draw objects in the clipboard are skipped.
      if (!(ddo instanceof DtGroup))
        continue;
      grp = (DtGroup)ddo;
      DtObject dtOption = opt;
      // With no option shown, groups become top-level groups of the module itself.
      if (opt == null)
        dtOption = mod;
      addDrawObject(grp, dtOption, index);
      // Increments keep the clipboard order. Example: two groups pasted at index 1 land at 1 and
      // 2.
      index++;
      canvas.setSelected(ddo, true);
      canvas.update();
      canvas.scrollToSelectedDDOComp();
      // Ids are assigned after the group is added to the module.
      DictionaryUtils.setIds(mod, ddo);
    }
    List<DtRelation> relations = FMain.getClipboard().getRelations();

    // Relations are added only when an option is shown, and only when not already in it; -1 is
    // passed as the position.
    if (opt != null) {
      for (DtRelation relation : relations){
        if (!opt.getRelations().contains(relation)){
         stateManager.addRelation(relation, opt, -1, null, null);
        }
      }
    }
    // Called even when opt is null.
    getCanvas().correctRelationsForOption(opt);
    // The before selection is empty and the after selection is the pasted objects, so undo clears
    // the selection and redo selects them again.
    ParametersEditState stateBefore = new ParametersEditState(getModule(), getOption(), new ArrayList<DtDrawObject>());
    ParametersEditState stateAfter = new ParametersEditState(getModule(), getOption(), drawObjects);
    getStateManager().finishMacroAction(stateBefore, stateAfter);
    // Focuses the tree on the last pasted group, or on nothing if no group was pasted.
    objectExplorerTree.updateTree(grp);
  }
  }

  /**
   * Works like PasteAction, but inserts the clipboard's source objects themselves rather than the
   * copies returned by getDrawObjects.
   */
  class PasteAsLinkAction
      extends AbstractAction {


    /**
     * The insertion index is chosen as in PasteAction: the selected tree group's canvas index, or
     * the end of the list.
     */
    public void actionPerformed(ActionEvent e) {
      if (pShowGraphicParams.isParametersEdit()) {
        ShowParametersComponent canvas = getCanvas();
        int index = canvas.getGroups().size();
        TreePath item = objectExplorerTree.getSelectionPath();
        if(item != null) {
          Object obj = ((DefaultMutableTreeNode)item.getLastPathComponent()).getUserObject();
          if(obj instanceof DtGroup) {
            DtGroup group = ((DtGroup)obj);
            index = canvas.getGroups().indexOf(group);
            if(index < 0) {
              index = canvas.getGroups().size();
            }
          }
        }
        executePasteAsLink(index);
      }
      setModifiedStatus(true);
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }

    /**
     * Inserts the clipboard's source groups at index as one macro action. Unlike executePaste, it
     * does not call DictionaryUtils.setIds.
     */
    public void executePasteAsLink(int index){
    ShowParametersComponent canvas = getCanvas();
    DtOption opt = canvas.getOption();
    List<DtDrawObject> drawObjects = FMain.getClipboard().getSourceDrawObjects();
    //проверяем не вставляем в тот же самый описатель, из которого брали
    for (DtDrawObject drawObject : drawObjects){
      // If any source object belongs to the option being edited, a prompt is shown and nothing is
      // inserted. This check runs before the macro action is started.
      if (FMain.getClipboard().findOptionForDrawObject(drawObject) == opt){
        getFMain().setHotPrompt("Can not create a link in the same option", true);
        return;
      }
    }
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      if (location.x < x) {
        x = location.x;
      }
      if (location.y < y) {
        y = location.y;
      }
    }
    canvas.clearSelection();
    getStateManager().startMacroAction();
    DtGroup grp = null;

    // Same insertion loop as executePaste: groups only, consecutive indexes, and each inserted
    // group is selected and scrolled to.
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      ddo.getRectangle().setLocation(location.x, location.y);
      DtModule mod = canvas.getModule();
      if (!(ddo instanceof DtGroup)) {
        continue;
      }
      grp = (DtGroup) ddo;
      DtObject dtOption = opt;
      if (opt == null) {
        dtOption = mod;
      }
      addDrawObject(grp, dtOption, index);
      index++;
      canvas.setSelected(ddo, true);
      canvas.update();
      canvas.scrollToSelectedDDOComp();
    }
    // The relations come from getSourceRelations, to match the source objects inserted above.
    List<DtRelation> relations = FMain.getClipboard().getSourceRelations();

    if (opt != null) {
      for (DtRelation relation : relations) {
        if (!opt.getRelations().contains(relation)) {
          stateManager.addRelation(relation, opt, -1, null, null);
        }
      }
    }
    getCanvas().correctRelationsForOption(opt);
    ParametersEditState stateBefore = new ParametersEditState(getModule(),
        getOption(), new ArrayList<DtDrawObject>());
    ParametersEditState stateAfter = new ParametersEditState(getModule(),
        getOption(), drawObjects);
    getStateManager().finishMacroAction(stateBefore, stateAfter);
    objectExplorerTree.updateTree(grp);
  }
  }




  /**
   * Inserts a copy of each selected group at the chosen index as one macro action.
   */
  class DuplicateAction
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {

      if (pShowGraphicParams.isParametersEdit()) {
        ShowParametersComponent canvas = getCanvas();
        int index = canvas.getGroups().size();
        TreePath item = objectExplorerTree.getSelectionPath();
        if(item != null) {
          Object obj = ((DefaultMutableTreeNode)item.getLastPathComponent()).getUserObject();
          if(obj instanceof DtGroup) {
            DtGroup group = ((DtGroup)obj);
            index = canvas.getGroups().indexOf(group);
            if(index < 0) {
              index = canvas.getGroups().size();
            }
          }
        }
        executeDuplicate(index);
      }
      setModifiedStatus(true);
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }

    /**
     * DtObjectCopy.copy makes the new group; the new group is added, selected and given ids, while
     * the original stays in place.
     */
    public void executeDuplicate(int index){
    ShowParametersComponent canvas = getCanvas();
    List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(pShowGraphicParams.getSelectedDrawObjects());
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      if (location.x < x)
        x = location.x;
      if (location.y < y)
        y = location.y;
    }
    canvas.clearSelection();
    getStateManager().startMacroAction();
    DtGroup new_grp = null;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      ddo.getRectangle().setLocation(location.x, location.y);
      // Read inside the loop, but the loop changes only the model, so opt and mod are the same on
      // every pass.
      DtOption opt =  canvas.getOption();
      DtModule mod = canvas.getModule();
      if (!(ddo instanceof DtGroup))
        continue;
      DtGroup grp = (DtGroup)ddo;
      DtObject dtParent = opt;
      if (opt == null)
        dtParent = mod;
      new_grp = (DtGroup)DtObjectCopy.copy(grp);
      addDrawObject(new_grp, dtParent, index);
      index++;
      canvas.setSelected(new_grp, true);
      DictionaryUtils.setIds(mod, new_grp);
    }
    // Update and scroll happen once after all copies are added, not once per group as in paste.
    canvas.update();
    canvas.scrollToSelectedDDOComp();
    ParametersEditState stateBefore = new ParametersEditState(getModule(), getOption(), new ArrayList<DtDrawObject>());
    // The after snapshot lists the originally selected objects, not the new copies.
    ParametersEditState stateAfter = new ParametersEditState(getModule(), getOption(), drawObjects);
    getStateManager().finishMacroAction(stateBefore, stateAfter);
    // The tree focuses on the last copy made, or on nothing if no group was selected.
    objectExplorerTree.updateTree(new_grp);
  }
  }

  /**
   * Replaces each selected group with a copy at the chosen index. The option's relations are
   * pointed at the copy, and then the original is deleted.
   */
  class UnlinkAction
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {

      if (pShowGraphicParams.isParametersEdit()) {
        ShowParametersComponent canvas = getCanvas();
        int index = canvas.getGroups().size();
        TreePath item = objectExplorerTree.getSelectionPath();
        if(item != null) {
          Object obj = ((DefaultMutableTreeNode)item.getLastPathComponent()).getUserObject();
          if(obj instanceof DtGroup) {
            DtGroup group = ((DtGroup)obj);
            index = canvas.getGroups().indexOf(group);
            if(index < 0) {
              index = canvas.getGroups().size();
            }
          }
        }
        executeUnLink(index);
      }
      setModifiedStatus(true);
    }

    public boolean isEnabled() {
      return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }

    /**
     * Two passes: the first adds the copies and retargets the relations, and the second deletes
     * the originals. Relations therefore already name the copy before its original is deleted.
     */
    public void executeUnLink(int index){
    ShowParametersComponent canvas = getCanvas();
    List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(pShowGraphicParams.getSelectedDrawObjects());
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      if (location.x < x)
        x = location.x;
      if (location.y < y)
        y = location.y;
    }
    canvas.clearSelection();
    getStateManager().startMacroAction();
    DtGroup new_grp = null;
    for (DtDrawObject ddo : drawObjects) {
      Point location = canvas.getLocation(ddo);
      ddo.getRectangle().setLocation(location.x, location.y);
      DtOption opt =  canvas.getOption();
      DtModule mod = canvas.getModule();
      if (!(ddo instanceof DtGroup))
        continue;
      DtGroup grp = (DtGroup)ddo;
      DtObject dtParent = opt;
      if (opt == null)
        dtParent = mod;
      new_grp = (DtGroup)DtObjectCopy.copy(grp);
      addDrawObject(new_grp, dtParent, index);
      index++;
      // Relations exist only on an option, so with the module as parent no member is replaced.
      if(opt != null) {
        for (DtRelation relation : opt.getRelations()) {
          if(relation.isDrawObjectPresentsInRelation(grp)) {
            stateManager.replaceRelationMember(grp, new_grp,
                relation, null, null);
          }
        }
      }
      canvas.setSelected(new_grp, true);
      DictionaryUtils.setIds(mod, new_grp);
    }
    // The originals are deleted only after every copy exists, so the first loop never reads a
    // group that is already gone.
    for (DtDrawObject ddo : drawObjects) {
      if (!(ddo instanceof DtGroup))
        continue;
      DtGroup grp = (DtGroup)ddo;
      canvas.delete(grp);
    }
    canvas.update();
    canvas.scrollToSelectedDDOComp();
    ParametersEditState stateBefore = new ParametersEditState(getModule(), getOption(), new ArrayList<DtDrawObject>());
    ParametersEditState stateAfter = new ParametersEditState(getModule(), getOption(), drawObjects);
    getStateManager().finishMacroAction(stateBefore, stateAfter);
    objectExplorerTree.updateTree(new_grp);
  }
  }
  //обновление дерева описателей для текущего модуля
  void updateOptions() {
    // Rebuilds the whole tree; updateState calls this before restoring the selection.
    objectExplorerTree.fillObjectsExplorer(null); //совсем новое дерево по модулю
  }

  /**
   * The card name must match the one used in jbInit.
   */
  protected void showModuleProperties() {
    ( (CardLayout) pCanvas.getLayout()).show(pCanvas, "ModuleProps");
  }

  /**
   * Shows the parameters canvas card; the name must match jbInit.
   */
  protected void showCanvas() {
    ( (CardLayout) pCanvas.getLayout()).show(pCanvas, "Canvas");
  }

  /**
   * Despite the name, it returns the properties panel placed in the "ModuleProps" card.
   */
  public DModulProperties getModulePropertiesDialog() {
    return panelModuleProperties;
  }

  /**
   * Delegates so the tree can refresh the enabled state of its copy actions.
   */
  public void updateCopyActions() {
    objectExplorerTree.updateCopyActions();
  }

  /*команды контектсного меню панели говорят сами за себя*/

  public void pmAddGroup_actionPerformed() {
    // Walks the whole selected path from the root; the last option and the last group on the path
    // are the ones kept.
    TreePath item = this.objectExplorerTree.getSelectionPath();
    DtOption option = null;
    DtGroup group = null;
    if (item != null) {
      for (Object node : item.getPath()) {
        Object obj = ((DefaultMutableTreeNode)node).getUserObject();
        if (obj instanceof DtOption) {
          option = (DtOption)obj;
        } else if (obj instanceof DtGroup) {
          group = (DtGroup)obj;
        }
      }
    }
    // создать новую группу
    DtGroup new_group = new DtGroup();
    // заполнить поля
    DictionaryUtils.setDefaultDrawObject(new_group, module, option, null);
    // добавить в дерево и внутреннее представление
    DtObject dtParent = option;
    if (option == null)
      dtParent = module;
    // With a group selected, the new group goes right after the top-level index the canvas reports
    // for that group's location. Example: if that index is 2, the new group is inserted at 3. With
    // no group selected, it is appended.
    int index;
    if (group != null) {
      Point p = this.getCanvas().getLocation(group);
      index = this.getCanvas().getIndexOfTopGroup(p.x, p.y) + 1;
    } else
      index = this.getCanvas().getGroups().size();
    addDrawObject(new_group, dtParent, index);
    getCanvas().update();
    objectExplorerTree.updateTree(null);
    // если включен режим редактирования - выделим новую группу
    if (getCanvas().isParametersEdit()) {
      getCanvas().clearSelection();
      getCanvas().setSelected(new_group, true);
      getCanvas().scrollToSelectedDDOComp();
    }
  }

  /**
   * Deletes each selected tree node that holds a group directly from the canvas; other nodes are
   * skipped. No macro action is opened here, and the modified flag is not set.
   */
  public void pmDeleteGroup_actionPerformed() {
    TreePath[] paths = this.objectExplorerTree.getSelectionPaths();
    if (paths == null || paths.length == 0)
      return;
    for (TreePath path : paths) {
      DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)path.getLastPathComponent();
      if (node == null)
        continue;
      DtGroup group = null;
      Object obj = node.getUserObject();
      if (obj instanceof DtGroup) {
        group = (DtGroup)obj;
      }
      if (group != null) {
        getCanvas().delete(group);
      }
    }
    getCanvas().clearSelection();
    getCanvas().update();
    // Refocuses the tree on the current option after the deletions.
    objectExplorerTree.updateTree(getOption());
  }

  /**
   * Requires a tree selection. The group is selected on the canvas only in edit mode, but its
   * properties dialog opens in either mode.
   */
  public void pmModifyGroup_actionPerformed() {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)objectExplorerTree.getSelectionPath().
        getLastPathComponent();
    if (node == null)
      return;
    DtGroup group = null;
    Object obj = node.getUserObject();
    if (obj instanceof DtGroup) {
      group = (DtGroup)obj;
    }
    if (group != null) {
      ShowParametersComponent parsComp = getCanvas();
      if (parsComp.isParametersEdit()) {
        parsComp.clearSelection();
        parsComp.setSelected(group, true);
      }
      parsComp.showProperties(group, new Point(0, 0));
    }
  }

  /**
   * Cutting is allowed only in parameters-edit mode.
   */
  public void pmCutGroup_actionPerformed(ActionEvent e) {
    ShowParametersComponent parsComp = getCanvas();
    if (parsComp.isParametersEdit()) {
      actCut.actionPerformed(e);
    }
  }

  /**
   * Copying is allowed only in parameters-edit mode.
   */
  public void pmCopyGroup_actionPerformed(ActionEvent e) {
    ShowParametersComponent parsComp = getCanvas();
    if (parsComp.isParametersEdit()) {
      actCopy.actionPerformed(e);
    }
  }

  /**
   * PasteAction takes its index from this same tree selection, so the pasted groups are inserted
   * in front of the clicked group.
   */
  public void pmPasteGroup_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)objectExplorerTree.getSelectionPath().
        getLastPathComponent();
    if (node == null)
      return;
    DtGroup group = null;
    Object obj = node.getUserObject();
    if (obj instanceof DtGroup) {
      group = (DtGroup)obj;
    }
    if (group != null) {
      ShowParametersComponent parsComp = getCanvas();
      if (parsComp.isParametersEdit()) {
        parsComp.clearSelection();
        parsComp.setSelected(group, true);
      }
      actPaste.actionPerformed(e);
    }
  }


  /**
   * Same as pmPasteGroup_actionPerformed, but pastes the clipboard sources as links.
   */
  public void pmPasteAsLinkGroup_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)objectExplorerTree.getSelectionPath().
        getLastPathComponent();
    if (node == null)
      return;
    DtGroup group = null;
    Object obj = node.getUserObject();
    if (obj instanceof DtGroup) {
      group = (DtGroup)obj;
    }
    if (group != null) {
      ShowParametersComponent parsComp = getCanvas();
      if (parsComp.isParametersEdit()) {
        parsComp.clearSelection();
        parsComp.setSelected(group, true);
      }
      actPasteAsLink.actionPerformed(e);
    }
  }

  /**
   * UnlinkAction works on the canvas selection, so in edit mode the clicked group becomes the only
   * group that is unlinked.
   */
  public void pmUnLinkGroup_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)objectExplorerTree.getSelectionPath().
        getLastPathComponent();
    if (node == null)
      return;
    DtGroup group = null;
    Object obj = node.getUserObject();
    if (obj instanceof DtGroup) {
      group = (DtGroup)obj;
    }
    if (group != null) {
      ShowParametersComponent parsComp = getCanvas();
      if (parsComp.isParametersEdit()) {
        parsComp.clearSelection();
        parsComp.setSelected(group, true);
      }
      actUnlink.actionPerformed(e);
    }
  }

  /**
   * DuplicateAction also works on the canvas selection, so the clicked group alone is copied when
   * edit mode is on.
   */
  public void pmDuplicateGroup_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode)objectExplorerTree.getSelectionPath().
        getLastPathComponent();
    if (node == null)
      return;
    DtGroup group = null;
    Object obj = node.getUserObject();
    if (obj instanceof DtGroup) {
      group = (DtGroup)obj;
    }
    if (group != null) {
      ShowParametersComponent parsComp = getCanvas();
      if (parsComp.isParametersEdit()) {
        parsComp.clearSelection();
        parsComp.setSelected(group, true);
      }
      actDuplicate.actionPerformed(e);
    }
  }

  /**
   * Gives the parent's selected tab, and this panel's name, the module id followed by ". Help
   * part".
   */
  class ModulePanel_ChangeListener
      implements ChangeListener {

    /**
     * The parent must be a JTabbedPane; the title is set on whichever of its tabs is selected.
     */
    public void stateChanged(ChangeEvent e) {
      // имя вкладки с панелью помощи становится равным имени модуля
      ( (JTabbedPane) getParent()).setTitleAt( ( (JTabbedPane) getParent()).
                                              getSelectedIndex(),
                                              module.getId() +
                                              ". Help part");
      ModulePanel.this.setName(module.getId() + ". Help part");
    }
  }

  /**
   * The parameter buttons panel belongs to FMain; this only forwards the flag.
   */
  public void parButtonsSetEnabled(boolean b) {
    this.fmain.getParButtonsPanel().setEnabled(b);
  }

  /**
   * Stores the flag and has FMain recompute the window title after each call.
   */
  public void setModifiedStatus(boolean b){
    isModified = b;
    getFMain().updateWindowTitle();
  }

  /**
   * Rebuilds the tree focused on the given option.
   */
  public void updateObjectsExplorer(DtOption option){
    objectExplorerTree.updateTree(option);
  }

  /**
   * Selects or deselects the tree node for a draw object, according to b.
   */
  public void updateSelection(DtDrawObject drawObject, boolean b) {
    objectExplorerTree.selectObjectExplorerDrawObject(drawObject, b);
  }

  /**
   * Returns the tree for callers outside this panel.
   */
  public ObjectsExplorerTree getObjectsExplorerTree() {
    return objectExplorerTree;
  }

}
