/*
 * Draws the groups and parameters of the current option on a scrollable canvas and lets the user
 * select, drag, resize, drop in new items and inspect them. Painting walks the option's top groups
 * recursively, snaps every rectangle to a 10-pixel grid, and writes the snapped rectangles back
 * into each unselected object; selected objects are painted again afterwards so they appear on
 * top. The selection list and the two dragged-rectangle maps are shared state: while an object is
 * selected in parameter mode, its location and size come from its dragged copy, which drags move
 * and saveDraggedRectangles commits to the model through the state manager as one undoable macro.
 * Mouse events are hit-tested down to the deepest object, converted into that object's coordinates
 * and passed to a DrawObjectMouseListener created on press, and a drop target accepts items from
 * the parameter buttons panel. In relation mode the selection mirrors the members of the selected
 * relation and selected outlines turn purple.
 */
package ru.dorroria.xmod.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalComboBoxUI;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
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
import ru.dorroria.dict.DtParRange;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.gui.properties.DAttributeProperties;
import ru.dorroria.xmod.gui.properties.DAuxBufProperties;
import ru.dorroria.xmod.gui.properties.DCallLoopProperties;
import ru.dorroria.xmod.gui.properties.DCheckboxProperties;
import ru.dorroria.xmod.gui.properties.DCommentProperties;
import ru.dorroria.xmod.gui.properties.DDataBaseProperties;
import ru.dorroria.xmod.gui.properties.DFileProperties;
import ru.dorroria.xmod.gui.properties.DGroupProperties;
import ru.dorroria.xmod.gui.properties.DLibraryProperties;
import ru.dorroria.xmod.gui.properties.DMainBufProperties;
import ru.dorroria.xmod.gui.properties.DMenuProperties;
import ru.dorroria.xmod.gui.properties.DRangeProperties;
import ru.dorroria.xmod.gui.properties.DSeriesProperties;
import ru.dorroria.xmod.gui.properties.DTextProperties;
import ru.dorroria.xmod.gui.properties.DValueProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;
import ru.dorroria.xmod.state.ParametersEditState;
import ru.dorroria.xmod.state.RelationsEditState;
import ru.dorroria.xmod.state.StateManager;

/**
 * Implements Scrollable so that a JViewport scrolls it in MIN_SHIFT units and 10 * MIN_SHIFT
 * blocks without stretching it; getPreferredSize makes it grow instead.
 */
public class ShowParametersComponent extends JPanel implements Scrollable {

    /**
     * Values of mode. PARAMETERS_EDIT is the starting mode and the only one in which dragged
     * rectangles are read; RELATIONS_EDIT makes update() rebuild the selection from the selected
     * relation.
     */
    static final int PARAMETERS_EDIT = 1;
    static final int RELATIONS_EDIT = 2;
    /**
     * Grid step in pixels. Locations are rounded up and sizes rounded down to multiples of it
     * before painting and saving, and the grid dots and scroll units use it too.
     */
    static final int MIN_SHIFT = 10;
    /**
     * Limits checked by isSizeInRange; only the width has an upper bound.
     */
    static final int MIN_WIDTH = 30, MIN_HEIGHT = 30, MAX_WIDTH = 910;
    /**
     * Fixed size of the insight popup window.
     */
    static final int INSIGHT_WINDOW_WIDTH = 450, INSIGHT_WINDOW_HEIGHT = 500;
    static final Point INITIAL_POINT = new Point(3 * MIN_SHIFT, 2 * MIN_SHIFT);

    /**
     * Passed into every undo and redo state built here, together with the current option.
     */
    private final DtModule module;
    /**
     * Option whose top groups are shown. When it is null, getGroups yields an empty list, so
     * nothing is painted and drags onto the canvas are rejected.
     */
    private DtOption option;
    /* отступ сверху и слева для групп */
    public static final int OFFSET = MIN_SHIFT;
    /**
     * Read through getShowParsCompMode by every mode check in this class.
     */
    private int mode = PARAMETERS_EDIT;
    /**
     * Outline colors: grey for unselected objects, black for the selection in parameter mode,
     * purple for the selection in relation mode.
     */
    private final Color notSelected = new Color(180, 180, 180, 255);
    private final Color selectedAmongParameters = Color.black;
    private final Color selectedAmongRelations = new Color(128, 0, 128);
    private final Color gridColor = Color.black;
    /**
     * Shared stamp components. They are never added to this panel; they are only sized and painted
     * straight into the Graphics for each parameter, so their text, bounds and state are
     * overwritten on each use.
     */
    private final JButton arrowButton = createArrowButton();
    private final JButton fileButton = new JButton("...");
    private final JComponent textField = new JTextField();
    private final JComponent button = new JButton();
    private final JComponent checkBox = new JCheckBox();
    /**
     * Selection in the order of selecting; the last entry is the active object returned by
     * getActiveDrawObject.
     */
    private final List<DtDrawObject> selectedDrawObjects = new ArrayList<>();
    /**
     * Relation whose members update() selects while in relation mode.
     */
    private DtRelation selectedRelation = null;
    /**
     * Selected objects met during the main paint pass. They are painted a second time afterwards
     * so they appear above their neighbours. It is cleared at the start of each paint.
     */
    private final List<DtDrawObject> drawObjectsQueue = new ArrayList<>();
    /**
     * Working rectangles of selected objects, in their parent's coordinates. While an object is
     * selected in parameter mode, getLocation and getSize read this copy instead of the model, and
     * saveDraggedRectangles writes it back.
     */
    private final HashMap<DtDrawObject, Rectangle> draggedRectangles = new HashMap<>();
    /**
     * Working copies of the value-area rectangles of selected parameters, filled alongside
     * draggedRectangles.
     */
    private final HashMap<DtDrawObject, Rectangle> draggedSmallRectangles = new HashMap<>();

    private final ModulePanel panel;
    private final FMain fmain;

    /** Dialog with insight view */
    static class ParamPropInsightDialog extends JWindow {
        /**
         * The panel currently shown is remembered so the next setInsight can remove it before
         * adding another.
         */
        private JPanel insight = null;
        private final JPanel pIntern = new JPanel();
        /**
         * Disabling the window keeps it from taking input. The outer content pane gets a black
         * line border and the inner column a 12-pixel empty border.
         */
        ParamPropInsightDialog() {
            super();
            setEnabled(false);
            setSize(INSIGHT_WINDOW_WIDTH, INSIGHT_WINDOW_HEIGHT);
            ((JPanel)getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black));
            getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
            getContentPane().add(pIntern);
            pIntern.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
            pIntern.setLayout(new BoxLayout(pIntern, BoxLayout.Y_AXIS));
        }
        /**
         * Removes the previous insight before adding the new one; a null argument leaves the popup
         * empty.
         */
        public void setInsight(JPanel insight)
        {
            resetInsight();
            this.insight=insight;
            if (insight != null)
                pIntern.add(insight);
        }
        public void resetInsight()
        {
            if (insight != null)
                pIntern.remove(insight);
        }
    }
    /**
     * Created once and reused for every Ctrl+right press; any mouse press on the canvas hides it
     * again.
     */
    private final ParamPropInsightDialog ppiDialog = new ParamPropInsightDialog();

    public void hidePPIDialog() {ppiDialog.setVisible(false);}

    /**
     * Takes the main frame from the module panel, strips the borders from the stamp components,
     * and places the checkbox stamp at fixed bounds that paintCheckBox copies into each checkbox
     * parameter.
     */
    public ShowParametersComponent(final DtModule module, final ModulePanel panel) {
        super();
        this.module = module;
        fmain = panel.getFMain();
        this.panel = panel;
        arrowButton.setBorder(null);
        fileButton.setBorder(null);
        button.setBorder(null);
        textField.setBorder(null);
        checkBox.setBackground(Color.white);
        checkBox.setBounds(4, 5, 21, 21);
        // Enabling mouse and motion events lets processMouseEvent and processMouseMotionEvent
        // receive them without any registered listener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // Drop target for items dragged from the parameter buttons panel. A bordered shadow
        // component on the canvas drag layer follows the mouse, and a drop creates a new object of
        // the dragged item's class.
        new DropTarget(this, new DropTargetAdapter() {
            // Returns null when the flavor is not supported or reading fails, so callers receive a
            // null item in those cases.
            private Object getTransferData(Transferable transferable, DataFlavor dataFlavor) {
                try {
                    return transferable.getTransferData(dataFlavor);
                }
                catch (IOException | UnsupportedFlavorException ignored) {}
                return null;
            }
            @Override
            public void drop(DropTargetDropEvent e) {
                DtOption dtOption = null;
                DtModule dtModule = null;
                // The shadow is removed first, so it does not stay on screen when the drop ends
                // early.
                panel.getCanvas().remove(panel.getDragComponent());
                panel.repaint();
                // The drop uses the canvas mouse position rather than the event location; with the
                // pointer outside the canvas, nothing is created.
                Point p = panel.getCanvas().getMousePosition();
                if (p == null) return;
                // The hit object decides the target: a group is used directly, and any other
                // object passes on its parent. Empty space leaves group null, which only a new
                // group may use.
                DtDrawObject ddo = panel.getCanvas().getDrawObjectAt(p.x, p.y);
                DtGroup group = null;
                if (ddo instanceof DtGroup)
                    group = (DtGroup)ddo;
                else if (ddo != null)
                    group = (DtGroup)ddo.getParent();
                // The transferred object serves only as a prototype. A fresh instance of its class
                // is made with the no-argument constructor, and any failure, including a null
                // prototype, leaves newObject null.
                DtDrawObject drObj = (DtDrawObject)getTransferData(e.getTransferable(), ParButtonsPanel.PAR_BUTTON_FLAVOR);
                DtDrawObject newObject;
                try {
                    newObject = drObj.getClass().newInstance();
                }
                catch (Exception ex) {
                    newObject = null;
                }
                // Stops unless the shadow lies fully inside the target group, or the target is
                // empty space and the new object is a group.
                if (!checkPlace(group, newObject)) return;
                DictionaryUtils.setDefaultDrawObject(newObject, panel.getModule(), panel.getOption(), group);
                // A new top group is inserted among the top groups by its vertical position (see
                // getIndexOfTopGroup). Inside a group, the new object is appended and so gets the
                // highest number.
                int index;
                if (group == null)
                    index = panel.getCanvas().getIndexOfTopGroup(p.x, p.y);
                else
                    index = group.getChildren().size();
                // The parent is the target group when there is one; otherwise it is the shown
                // option, or the module when no option is set.
                dtOption = group == null ? panel.getOption() : dtOption;
                dtModule = dtOption == null ? panel.getModule() : dtModule;
                panel.addDrawObject(newObject, group != null ? group : dtOption != null ? dtOption : dtModule, index);
                // Centres the object on the mouse in the parent's coordinates, less half an
                // OFFSET, then snaps the location up and the size down. Example: mouse at
                // (205,117) in group space, width 250 and height 30: (200,112) gives (75,97),
                // which snaps to (80,100).
                if (group != null || newObject instanceof DtGroup) {
                    p = panel.getCanvas().convertPoint(p, group);
                    p.x -= OFFSET / 2;
                    p.y -= OFFSET / 2;
                    int x = (int)(p.getX() - newObject.getRectangle().getWidth()/2);
                    int y = (int)(p.getY() - newObject.getRectangle().getHeight()/2);
                    x = getCoordinateWithMinShift(x);
                    y = getCoordinateWithMinShift(y);
                    newObject.getRectangle().setLocation(x, y);
                    int width = newObject.getRectangle().width;
                    int height = newObject.getRectangle().height;
                    width = getDimensionWithMinShift(width);
                    height = getDimensionWithMinShift(height);
                    newObject.getRectangle().setSize(width, height);
                    // The parameter's value rectangle is snapped as well, so it lines up with the
                    // grid.
                    if (newObject instanceof DtParameter) {
                        DtParameter parameter = (DtParameter)newObject;
                        x = parameter.getSmallRectangle().x;
                        y = parameter.getSmallRectangle().y;
                        x = getCoordinateWithMinShift(x);
                        y = getCoordinateWithMinShift(y);
                        parameter.getSmallRectangle().setLocation(x, y);
                        width = parameter.getSmallRectangle().width;
                        height = parameter.getSmallRectangle().height;
                        width = getDimensionWithMinShift(width);
                        height = getDimensionWithMinShift(height);
                        parameter.getSmallRectangle().setSize(width, height);
                    }
                }
                // The new object becomes the only selection, then the explorer and the canvas are
                // refreshed.
                panel.getCanvas().clearSelection();
                panel.getCanvas().setSelected(newObject, true);
                panel.updateObjectsExplorer(null);
                panel.repaint();
                panel.getCanvas().update();
            }
            // Compares the shadow's bounds with the group's global rectangle; the shadow must lie
            // entirely inside it, edges included. Without a group, only a group may be placed.
            private boolean checkPlace(DtGroup group, DtDrawObject drawObject) {
                if (group == null && !(drawObject instanceof DtGroup)) return false;
                if (group != null) {
                    Rectangle grR = group.getGlobalRectangle();
                    Rectangle objR = panel.getDragComponent().getBounds();
                    return grR.x <= objR.x &&
                            grR.y <= objR.y &&
                            grR.x + grR.width >= objR.x + objR.width &&
                            grR.y + grR.height >= objR.y + objR.height;
                }
                return true;
            }
            @Override
            public void dragEnter(DropTargetDragEvent e) {
                // Refuses other flavors and any drag while no option is shown. Otherwise it sizes
                // the shadow by kind (380 by 90 for a group, 250 by 30 for anything else) and puts
                // it on the canvas drag layer.
                if (!e.getTransferable().isDataFlavorSupported(ParButtonsPanel.PAR_BUTTON_FLAVOR)
                        || getOption() == null) {
                    e.rejectDrag();
                } else {
                    Object object = getTransferData(e.getTransferable(), ParButtonsPanel.PAR_BUTTON_FLAVOR);
                    if (object instanceof DtGroup)
                        panel.getDragComponent().setSize(380, 90);
                    else
                        panel.getDragComponent().setSize(250, 30);
                    panel.setDragComponentPosition();
                    panel.getDragComponent().setBorder(BorderFactory.createLineBorder(Color.black));
                    panel.getDragComponent().setOpaque(false);
                    panel.getCanvas().add(panel.getDragComponent(), JLayeredPane.DRAG_LAYER);
                    panel.repaint();
                }
            }
            @Override
            public void dragOver(DropTargetDragEvent e) {
                // Repeats the flavor and option checks, moves the shadow, and accepts a move only
                // where checkPlace would let a drop succeed, so the cursor shows whether dropping
                // here creates anything.
                if (!e.getTransferable().isDataFlavorSupported(ParButtonsPanel.PAR_BUTTON_FLAVOR)
                        || getOption() == null) {
                    e.rejectDrag();
                } else {
                    panel.setDragComponentPosition();
                    panel.repaint();
                    Point p = panel.getCanvas().getMousePosition();
                    if (p == null) return;
                    DtDrawObject ddo = panel.getCanvas().getDrawObjectAt(p.x, p.y);
                    DtGroup group = null;
                    if (ddo instanceof DtGroup)
                        group = (DtGroup)ddo;
                    else if (ddo != null)
                        group = (DtGroup)ddo.getParent();
                    DtDrawObject drawObject = (DtDrawObject)getTransferData(e.getTransferable(), ParButtonsPanel.PAR_BUTTON_FLAVOR);
                    if (checkPlace(group, drawObject))
                        e.acceptDrag(DnDConstants.ACTION_MOVE);
                    else
                        e.rejectDrag();
                }
            }
            @Override
            public void dragExit(DropTargetEvent e) {
                // Removes the shadow when the drag leaves the canvas; paint then stops outlining
                // it because it no longer has a parent.
                panel.getCanvas().remove(panel.getDragComponent());
                panel.repaint();
            }
        });
    }

    /**
     * Builds a Metal-style combo arrow button without a real combo box, to be stamped onto library
     * and menu parameters.
     */
    private JButton createArrowButton() {
        class NewMetalComboBoxUI extends MetalComboBoxUI {
            @Override
            public JButton createArrowButton() {
                // MetalComboBoxUI.createArrowButton reference comboBox
                comboBox = new JComboBox<>();
                return super.createArrowButton();
            }
        }
        return new NewMetalComboBoxUI().createArrowButton();
    }

  /**
   * Series parameters show their value as a button; every other kind shows it as a text field.
   */
  private JComponent getValueComponent(DtDrawObject drawObject) {
    if (drawObject instanceof DtParSeries)
      return button;
    return textField;
  }

  /**
   * Picks the small button drawn at the right end of the value area: a combo arrow for libraries
   * and menus, a "..." button for files, none for the rest.
   */
  private JButton getButton(DtDrawObject drawObject)
  {
    if ((drawObject instanceof DtParLibrary) || (drawObject instanceof DtParMenu))
      return arrowButton;
    else
      if (drawObject instanceof DtParFile)
        return fileButton;
    return null;
  }

  /**
   * Returns the location in the parent's coordinates. A top group ignores its stored position and
   * is stacked down the canvas at x = MIN_SHIFT, each one below the previous by its grid-rounded
   * height plus MIN_SHIFT. Example: heights 85 and 40 put the groups at y = 10 and y = 10 + 10 +
   * 90 = 110.
   */
  public Point getLocation(DtDrawObject drawObject) {
    if (drawObject == null)
      return new Point(0, 0);
    if (isSelectedAmongParameters(drawObject)) // если объект выделен, значит он перемещается
      return draggedRectangles.get(drawObject).getLocation();
    if (DictionaryUtils.getTopGroupOf(drawObject) == drawObject) { // для верхней группы
        int y = MIN_SHIFT;
        List<DtGroup> groups = getGroups();
        for (DtGroup grp: groups) {
            if (grp == drawObject) break;
            y = y + MIN_SHIFT + getCoordinateWithMinShift((int)grp.getRectangle().getHeight());
        }
        return new Point(MIN_SHIFT, y);
    }
    return drawObject.getRectangle().getLocation();
  }

  /**
   * Rounds a coordinate up to the next multiple of MIN_SHIFT: 23 becomes 30, 40 stays 40, and -7
   * becomes 0, because the outer remainder maps Java's negative remainder back into 0..9.
   */
  static public int getCoordinateWithMinShift(int coordinate)
  {
      return coordinate + (MIN_SHIFT - coordinate % MIN_SHIFT) % MIN_SHIFT;
  }

  /**
   * Rounds a size toward zero to a multiple of MIN_SHIFT: 57 becomes 50 and 9 becomes 0.
   */
  static public int getDimensionWithMinShift(int d)
  {
      return d - d % MIN_SHIFT;
  }

  /**
   * Built on getLocation, so a selected object's snapped position comes from its dragged
   * rectangle.
   */
  public Point getLocationWithMinShift(DtDrawObject drawObject)
  {
      Point p = getLocation(drawObject);
      p.x = getCoordinateWithMinShift(p.x);
      p.y = getCoordinateWithMinShift(p.y);
      return p;
  }

  /**
   * Mirrors getLocation for the size, except that top groups keep their stored size.
   */
  public Dimension getSize(DtDrawObject drawObject) {
    if (drawObject == null)
      return new Dimension(0, 0);
    if (isSelectedAmongParameters(drawObject)) // если объект выделен, значит он перемещается/меняет размеры
      return draggedRectangles.get(drawObject).getSize();
    return drawObject.getRectangle().getSize();
  }

  public Dimension getSizeWithMinShift(DtDrawObject drawObject)
  {
      Dimension size = getSize(drawObject);
      size.width = getDimensionWithMinShift(size.width);
      size.height = getDimensionWithMinShift(size.height);
      return size;
  }

    /**
     * Writes the snapped rectangle back into the model. paintDrawObject calls this for every
     * unselected object on each paint, so painting itself keeps the stored rectangles on the grid.
     */
    public void saveRectangleWithMinShift(DtDrawObject drawObject)
    {
        Dimension size = getSizeWithMinShift(drawObject);
        Point location = getLocationWithMinShift(drawObject);
        drawObject.setRectangle(new Rectangle(location, size));
        if (drawObject instanceof DtParameter) {
            saveSmallRectangleWithMinShift((DtParameter)drawObject);
        }
    }

    /**
     * Stores a copy of the snapped value rectangle, which is always anchored at y = 3 against the
     * parameter's right edge.
     */
    public void saveSmallRectangleWithMinShift(DtParameter parameter)
    {
        Rectangle rect = getSmallRectangleWithMinShift(parameter);
        parameter.setSmallRectangle(new Rectangle(rect));
    }

    /**
     * Width of the value area, taken from the dragged copy while the parameter is selected in
     * parameter mode, and 0 for null.
     */
    public int getSmallRectangleWidth(DtParameter parameter) {
    if (parameter == null)
      return 0;
    else
      if (isSelectedAmongParameters(parameter)) // если параметр выделен, значит он перемещается/меняет размеры
            return draggedSmallRectangles.get(parameter).width;
    else
      return parameter.getSmallRectangle().width;
  }

  /**
   * Derives the value area from its width alone: 21 pixels high, at y = 3, ending 3 pixels from
   * the parameter's snapped right edge; the stored x and y are ignored. Example: parameter width
   * 257 (snapped to 250) and value width 100 give x = 147.
   */
  public Rectangle getSmallRectangle(DtParameter parameter) {
      int width = getSmallRectangleWidth(parameter);
      return new Rectangle(getSizeWithMinShift(parameter).width - width - 3, 3, width, 21);
  }

  /**
   * Same as getSmallRectangle, but the width is rounded down first, so a width of 105 becomes 100.
   */
  public Rectangle getSmallRectangleWithMinShift(DtParameter parameter) {
      int width = getSmallRectangleWidth(parameter);
      width = getDimensionWithMinShift(width);
      return new Rectangle(getSizeWithMinShift(parameter).width - width - 3, 3, width, 21);
  }

  /**
   * Combines getLocation and getSize, so the result is in the parent's coordinates and reflects
   * any drag in progress.
   */
  public Rectangle getRectangle(DtDrawObject drawObject) {
    int x = getLocation(drawObject).x;
    int y = getLocation(drawObject).y;
    int width = getSize(drawObject).width;
    int height = getSize(drawObject).height;
    return new Rectangle(x, y, width, height);
  }

  /**
   * In relation mode, a menu shows as selected when any of its items is selected, even if the menu
   * itself is not. Otherwise unselected objects are grey and selected ones black or purple
   * depending on the mode.
   */
  public Color getColor(DtDrawObject drawObject) {
      if (drawObject instanceof DtParMenu) {
          if (mode == RELATIONS_EDIT) {
              for (DtParMenuItem mi: ((DtParMenu)drawObject).getItems()) {
                  if (isSelected(mi)) {
                      return selectedAmongRelations;
                  }
              }
          }
      }
      if (!isSelected(drawObject))
          return notSelected;
      if (mode == RELATIONS_EDIT)
          return selectedAmongRelations;
      return selectedAmongParameters;
  }

  /**
   * Null text is treated as empty. A text field gets two leading spaces as padding, and a checkbox
   * is ticked for any non-empty default.
   */
  private void setDefaultValue(JComponent valueComponent, String text)
  {
      if (text == null) {
          text = "";
      }
      if (valueComponent instanceof JTextField) {
          ((JTextField) valueComponent).setText("  "+text);
      }
      if (valueComponent instanceof JButton) {
          ((JButton) valueComponent).setText(text);
      }
      if (valueComponent instanceof JCheckBox) {
          ((JCheckBox) valueComponent).setSelected(text.length() != 0);
      }
  }

  /**
   * Measures text through the preferred size of a fresh list cell renderer holding it.
   */
  private Dimension getTextSize(String text)
  {
    DefaultListCellRenderer comp = new DefaultListCellRenderer();
    comp.setText(text);
    return comp.getPreferredSize();
  }

  /**
   * Paints the default value into the value area, with the Graphics already translated to its
   * corner. A menu shows its default item's name in the current language, else its first item's
   * plain name, else an empty string.
   */
  private void paintDefaultValue(DtParameter parameter, Graphics g)
  {
    Dimension d = getSmallRectangleWithMinShift(parameter).getSize();
    String defValue;
    JComponent valueComp = getValueComponent(parameter);
    if (parameter instanceof DtParMenu) {
        if (((DtParMenu)parameter).getDefaultItem() == null){
            if (((DtParMenu)parameter).getItems() != null && ((DtParMenu)parameter).getItems().size() > 0){
                defValue = ((DtParMenu)parameter).getItems().get(0).getName();
            }
            else
                defValue = "";
        }
        else
            defValue = ((DtParMenu)parameter).getDefaultItem().getName(MESettings.getLanguage());
    }
    else
        defValue = parameter.getDefaultValue();
    setDefaultValue(valueComp, defValue);
    valueComp.setBounds(0, 0, d.width, d.height);
    valueComp.paint(g);
    // The button is a square as tall as the value area, drawn flush right, with a separating line
    // in the parameter's color. Translating back afterwards keeps later drawing in place.
    JButton valueBut = getButton(parameter);
    if (valueBut != null) {
      Point p = new Point(d.width - d.height, 0);
      valueBut.setBounds(0, 0, d.height, d.height);
      g.translate(p.x, p.y);
      valueBut.paint(g);
      g.translate(-p.x, -p.y);
      g.setColor(getColor(parameter));
      g.drawLine(p.x, p.y, p.x, p.y + d.height);
    }
  }

  /**
   * Paints a label at (x, y) over a white box of the text's measured size, so names cut through
   * any outline drawn beneath them.
   */
  private void paintString(String str, int x, int y, Graphics g) {
      JLabel l = new JLabel(str);
      l.setBounds(0, 0, getTextSize(str).width, getTextSize(str).height);
      g.translate(x, y);
      g.setColor(Color.white);
      g.fillRect(0, 0, getTextSize(str).width, getTextSize(str).height);
      l.paint(g);
      g.translate(-x, -y);
  }

  /**
   * Draws the group frame, its corner squares and its name on the top edge, then paints the
   * children with the Graphics translated to the group's origin, which is why child locations are
   * group-relative.
   */
  private void paintGroup(DtGroup group, Graphics g)
  {
      Point p = getLocationWithMinShift(group);
      Dimension d = getSizeWithMinShift(group);
      g.translate(p.x, p.y);
      g.setColor(getColor(group));
      // The frame starts OFFSET - 2 pixels down, so the name label at y = 0 sits across its top
      // line.
      g.fillRect(2, OFFSET - 2, OFFSET, OFFSET);
      g.fillRect(2, d.height - OFFSET - 2, OFFSET, OFFSET);
      g.fillRect(d.width - OFFSET - 2, d.height - OFFSET - 2, OFFSET, OFFSET);
      g.fillRect(d.width - OFFSET - 2, OFFSET - 2, OFFSET, OFFSET);
      g.drawRect(2, OFFSET - 2, d.width - 5, d.height - 11);
      paintString(group.getName(MESettings.getLanguage()), OFFSET + 2, 0, g);
      for (DtDrawObject child: group.getChildren())
          paintDrawObject(child, g);
      paintObjectNumber(g, group, d);
      paintObjectId(g, group);
      g.translate(-p.x, -p.y);
  }

  /**
   * Paints the value area at its snapped position and marks its left edge with two small squares,
   * top and bottom.
   */
  private void paintSmallRectangle(DtParameter parameter, Graphics g)
  {
      Dimension d = getSmallRectangleWithMinShift(parameter).getSize();
      Point p  = getSmallRectangleWithMinShift(parameter).getLocation();
      g.translate(p.x, p.y);
      paintDefaultValue(parameter, g);
      g.setColor(getColor(parameter));
      g.fillRect(0, 0, OFFSET - 2, OFFSET - 2);
      g.fillRect(0, d.height - OFFSET + 2, OFFSET - 2, OFFSET - 2);
      g.drawRect(0, 0, d.width, d.height);
      g.translate(-p.x, -p.y);
  }

  /**
   * Each time it is painted, this overwrites the parameter's stored value rectangle with the
   * checkbox stamp's fixed bounds, then paints the box and a square outline in the parameter's
   * color.
   */
  private void paintCheckBox(DtParameter parameter, Graphics g) {
    JCheckBox chBox = (JCheckBox)checkBox;
    parameter.setSmallRectangle(chBox.getBounds());
    setDefaultValue(chBox, parameter.getDefaultValue());
    Rectangle rect = parameter.getSmallRectangle();
    g.translate(rect.x, rect.y);
    chBox.paint(g);
    g.setColor(getColor(parameter));
    g.drawRect(4, 4, 12, 12);
    g.translate(-rect.x, -rect.y);
  }

  private boolean needPaint(DtDrawObject drawObject)
  {
        // top groups lying entirely outside the visible viewport are skipped
        if ((getParent() instanceof JViewport)
                && DictionaryUtils.isTopGroup(drawObject)) {
            // Shifts the rectangle by the view position into viewport coordinates and keeps it if
            // any part overlaps; nested objects are always painted when their top group is.
            JViewport viewport = (JViewport)getParent();
            Rectangle rect = getRectangle(drawObject);
            int newX = rect.x - (int)viewport.getViewPosition().x;
            int newY = rect.y - (int)viewport.getViewPosition().y;
            rect.setLocation(newX, newY);
            return isRectangleInContainer(rect, viewport.getSize());
        }
      return true;
  }

  /**
   * Paints one object in its parent's coordinate space. Selected objects are queued for the second
   * pass in paint; unselected ones first have their snapped rectangle saved to the model.
   */
  private void paintDrawObject(DtDrawObject drawObject, Graphics g)
  {
      if (!needPaint(drawObject)) {
          return;
      }
      if (isSelected(drawObject))
          drawObjectsQueue.add(drawObject);
      if (!isSelectedAmongParameters(drawObject))
          saveRectangleWithMinShift(drawObject);
      Dimension d = getSizeWithMinShift(drawObject);
      Point p = getLocationWithMinShift(drawObject);
      // The white fill covers whatever was drawn beneath the object, such as its parent's frame.
      g.setColor(Color.white);
      g.fillRect(p.x, p.y, d.width, d.height);

      if (drawObject instanceof DtGroup) {
          paintGroup((DtGroup)drawObject, g);
          return;
      }

      g.translate(p.x, p.y);
      g.setColor(getColor(drawObject));
      g.drawRect(0, 0, d.width - 1, d.height - 1);
      // Ordinary parameters show their name at the top left plus the value area. Checkboxes show
      // the name after the box, and comments show only the name.
      if (!(drawObject instanceof DtParCheckBox || drawObject instanceof DtParComment)) {
          paintString(drawObject.getName(MESettings.getLanguage()), 1, OFFSET - 3, g);
          paintSmallRectangle((DtParameter)drawObject, g);
      }
      if (drawObject instanceof DtParCheckBox) {
          paintCheckBox((DtParameter)drawObject, g);
          Rectangle rect = ((DtParameter)drawObject).getSmallRectangle();
          paintString(drawObject.getName(MESettings.getLanguage()), rect.x + rect.width, OFFSET - 3, g);
      }
      if (drawObject instanceof DtParComment)
          paintString(drawObject.getName(MESettings.getLanguage()), 1, OFFSET - 3, g);
      // Four corner squares carry the selection color, so selection is visible on every kind of
      // object.
      g.setColor(getColor(drawObject));
      g.fillRect(0, 0, OFFSET - 2, OFFSET - 2);
      g.fillRect(0, d.height - OFFSET + 2, OFFSET - 2, OFFSET - 2);
      g.fillRect(d.width - OFFSET + 2, d.height - OFFSET + 2, OFFSET - 2, OFFSET - 2);
      g.fillRect(d.width - OFFSET + 2, 0, OFFSET - 2, OFFSET - 2);
      paintObjectNumber(g, drawObject, d);
      paintObjectId(g, drawObject);
      g.translate(-p.x, -p.y);
  }

    /**
     * Only children of a group get a number: their one-based position among the group's children,
     * in a 9-point font at the top right. For groups it is moved 5 pixels left and 10 down to
     * clear the frame. The previous font is restored.
     */
    private void paintObjectNumber(Graphics g, DtDrawObject drawObject,
            Dimension d) {
        if (drawObject.getParent() != null
                && drawObject.getParent() instanceof DtGroup) {
            g.setColor(Color.black);
            Font fDefault = g.getFont();
            g.setFont(new Font(fDefault.getName(), Font.PLAIN, 9));
            int ind = ((DtGroup)drawObject.getParent()).getChildren().indexOf(drawObject) + 1;
            int stringW = SwingUtilities.computeStringWidth(g.getFontMetrics(),
                    String.valueOf(ind));
            int stringH = g.getFontMetrics().getHeight();
            int x = d.width - stringW
                    - 2;
            int y = stringH + 2;
            if (drawObject instanceof DtGroup) {
            x = x - 5;
            y = y + 10;
            }
            g.drawString(String.valueOf(ind), x, y);
            g.setFont(fDefault);
        }
    }

    /**
     * For objects inside a group, draws "Id=" followed by the object's id at the top left, using
     * the same 9-point font and group offsets as the number.
     */
    private void paintObjectId(Graphics g, DtDrawObject drawObject) {
        if (drawObject.getParent() != null
                && drawObject.getParent() instanceof DtGroup) {
            g.setColor(Color.black);
            Font fDefault = g.getFont();
            g.setFont(new Font(fDefault.getName(), Font.PLAIN, 9));
            String id = "Id="+drawObject.getId();
            int stringH = g.getFontMetrics().getHeight();
            int x = 6;
            int y = stringH - 2;
            if (drawObject instanceof DtGroup) {
                y = y + 10;
                x = x + 5;
            }
            g.drawString(id, x, y);
            g.setFont(fDefault);
        }
    }

  @Override
  public void paint(Graphics g) {
    // Paints the top groups recursively, then repaints the queued selected objects on top, then
    // the drag shadow's outline, and finally the grid if the settings enable it.
    super.paint(g);
    // Cleared before the main pass because paintDrawObject refills it.
    drawObjectsQueue.clear();
    for (DtGroup grp : getGroups())
        paintDrawObject(grp, g);
    // Iterates a copy because repainting a selected object queues it again. The translation moves
    // the origin to the object's parent: convertPoint gives the negated canvas position of the
    // object, and subtracting its own location leaves the parent's origin. Example: a child at
    // (30,40) in a group at (10,10) gives (-40,-50), so p = (10,10).
    for (DtDrawObject ddo : new ArrayList<>(drawObjectsQueue)) {
        Point p = convertPoint(new Point(0, 0), ddo);
        p.x = -getLocation(ddo).x - p.x;
        p.y = -getLocation(ddo).y - p.y;
        g.translate(p.x, p.y);
        paintDrawObject(ddo, g);
        g.translate(-p.x, -p.y);
    }
    // The drag component has a parent only between dragEnter and a drop or dragExit.
    if (getModulePanel().getDragComponent().getParent() != null) { // отрисовывается тень
      Rectangle rect = getModulePanel().getDragComponent().getBounds();
      g.translate(rect.x, rect.y);
      g.setColor(Color.black);
      g.drawRect(0, 0, rect.width - 1, rect.height - 1);
      g.translate(-rect.x, -rect.y);
    }
    if (MESettings.getInstance().isGridShowed())
        paintGrid(g);
  }

  /**
   * Draws one-pixel dots at every multiple of MIN_SHIFT across the visible area. It reads the
   * viewport's position and size, so it expects the canvas to sit inside a JViewport.
   */
  public void paintGrid(Graphics g) {
      g.setColor(gridColor);
      int minX = (int)getViewPosition().x;
      int maxX = ((int)getViewSize().width + minX);
      int minY = (int)getViewPosition().y;
      int maxY = ((int)getViewSize().height + minY);
      for (int i = minX / MIN_SHIFT; i <= maxX / MIN_SHIFT; i++) {
          for (int j = minY / MIN_SHIFT; j <= maxY / MIN_SHIFT; j++) {
              g.fillRect(i * MIN_SHIFT, j * MIN_SHIFT, 1, 1);
          }
      }
  }

    /**
     * Returns the index of the first top group whose vertical midpoint lies below y, or the group
     * count to append. Example: groups at y 10 (height 80) and y 110 (height 40) have midpoints 50
     * and 130, so y = 70 gives 1.
     */
    public int getIndexOfTopGroup(int x, int y) {
        List<DtGroup> groups = getGroups();
        int index = groups.size();
        for (DtGroup grp : groups) {
            if (getLocation(grp).getY() + getSize(grp).getHeight() / 2 > y) {
                index = groups.indexOf(grp);
                break;
            }
        }
        return index;
    }

    public void clearSelection() {
        clearSelection(true);
  }

    /**
     * Works on a copy because setSelected removes entries from the list. The flag decides whether
     * the module panel is told about each change.
     */
    public void clearSelection(boolean update) {
        List<DtDrawObject> drawObjects = new ArrayList<>(selectedDrawObjects);
        for (DtDrawObject ddo: drawObjects)
            setSelected(ddo, false, update);
        selectedDrawObjects.clear();
    }

    /**
     * Moves only the dragged rectangles of the selection, by a pixel delta; the model is unchanged
     * until saveDraggedRectangles.
     */
    public void dragAllSelectedComponents(int draggedX, int draggedY) {
        for (DtDrawObject ddo : getSelectedDrawObjects()) {
            Rectangle rect = draggedRectangles.get(ddo);
            rect.setLocation(rect.x + draggedX, rect.y + draggedY);
        }
        repaint();
  }

    /**
     * Top groups of the shown option, or a new empty list when none is set.
     */
    public List<DtGroup> getGroups() {
        if (option == null)
            return new ArrayList<>();
        return option.getGroups();
  }

  public DtModule getModule()
  {
    return module;
  }

  public DtOption getOption()
  {
    return option;
  }

  public JViewport getViewport()
  {
    if (getParent() instanceof JViewport) {
      return (JViewport)getParent();
    }
    else
      return null;
  }

  /**
   * This and getViewSize assume the canvas sits inside a JViewport, since getViewport returns null
   * otherwise.
   */
  public Point getViewPosition()
  {
    return getViewport().getViewPosition();
  }

  public Dimension getViewSize()
  {
    return getViewport().getSize();
  }

  @Override
  public Dimension getPreferredScrollableViewportSize()
  {
    return getPreferredSize();
  }

    /**
     * Height is the sum of each top group's stored height plus OFFSET, with 20 * MIN_SHIFT extra
     * below; width is the widest group plus OFFSET. Example: groups of 300x80 and 500x40 give 510
     * by 340.
     */
    @Override
    public Dimension getPreferredSize() {
        int height = 0;
        int width = 0;
        for (DtGroup grp : getGroups()) {
            Rectangle rect = grp.getRectangle();
            height += OFFSET + rect.height;
            if (width < rect.width + OFFSET) {
                width = rect.width + OFFSET;
            }
        }
        Dimension preferredSize = new Dimension(width, height + 20 * MIN_SHIFT);
        // While scrolled to the left or top edge, the size grows to fill the viewport in that
        // direction so the canvas covers the visible area.
        if (getParent() instanceof JViewport) {
            JViewport viewport = (JViewport)getParent();
            Point viewPosition = viewport.getViewPosition();
            Dimension vpSize = viewport.getSize();
            if (viewPosition.x == 0 && vpSize.width > preferredSize.width) {
                preferredSize.width = vpSize.width;
            }
            if (viewPosition.y == 0 && vpSize.height > preferredSize.height) {
                preferredSize.height = vpSize.height;
            }
        }
        return preferredSize;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10 * MIN_SHIFT;
    }

    /**
     * Neither dimension tracks the viewport, so scroll bars appear once getPreferredSize exceeds
     * it.
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return MIN_SHIFT;
    }

  /**
   * Walks up the container hierarchy to the enclosing ModulePanel and returns null when there is
   * none, unlike the panel field, which is fixed at construction.
   */
  public ru.dorroria.xmod.gui.ModulePanel getModulePanel() {
      Container c = this;
      while (c != null && !(c instanceof ModulePanel))
          c = c.getParent();
      return (ModulePanel) c;
  }

  public StateManager getStateManager()
  {
    return getModulePanel().getStateManager();
  }

    public DtRelation getSelectedRelation() {
        return selectedRelation;
    }

    public void setSelectedRelation(DtRelation relation) {
        selectedRelation = relation;
    }

    public int getShowParsCompMode() {
        return mode;
    }

    public void setShowParsCompMode(int state) {
        mode = state;
    }

    /**
     * Restores the default cursor, re-enables the parameter buttons and clears the status prompt;
     * it needs the canvas to be inside a root pane.
     */
    public void switchToParametersEditMode() {
        getRootPane().setCursor(Cursor.getDefaultCursor());
        setShowParsCompMode(PARAMETERS_EDIT);
        getModulePanel().parButtonsSetEnabled(true);
        if (getModulePanel().getFMain() != null) {
            getModulePanel().getFMain().setHotPrompt("", false);
            updateCopyActions();
        }
    }

    /**
     * Scrolls to the bounding box of all selected objects in canvas coordinates, with a MIN_SHIFT
     * margin on each side; the negated convertPoint of the origin gives each object's canvas
     * position. Nothing scrolls when the selection is empty.
     */
    public void scrollToSelectedDDOComp() {
        Rectangle rect = new Rectangle(0, 0, MIN_SHIFT, MIN_SHIFT);
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (DtDrawObject ddo: getSelectedDrawObjects()) {
            Point p = convertPoint(new Point(0, 0), ddo);
            int x = -p.x;
            int y = -p.y;
            if (x < minX)
                minX = x;
            x = x + getSize(ddo).width;
            if (x > maxX)
                maxX = x;
            if (y < minY)
                minY = y;
            y = y + getSize(ddo).height;
            if (y > maxY)
                maxY = y;
            rect = new Rectangle(minX - MIN_SHIFT, minY - MIN_SHIFT,
                    maxX - minX + 2 * MIN_SHIFT, maxY - minY + 2 * MIN_SHIFT);
        }
        if (getSelectedDrawObjects().size() != 0)
            scrollRectToVisible(rect);
    }

    public void setOption(DtOption option) {
        // Objects of the option shown before leave the selection.
        if (option != this.option)
            clearSelection(false);
        this.option = option;
        // A group of this option that is still selected is taken out of the selection before its
        // dragged rectangle is rebuilt, so getLocation reads the model rather than the old drag
        // copy. The group ends up unselected.
        for (DtGroup grp: getGroups()) {
            if (isSelected(grp)) {
                selectedDrawObjects.remove(grp);
                initDraggedRectangle(grp);
                selectedDrawObjects.remove(grp);
            }
        }
        update();
    }

  /**
   * In relation mode, the selection is rebuilt from the members of the selected relation, so a
   * manual selection does not survive an update.
   */
  public void update() {
    if (getShowParsCompMode() == RELATIONS_EDIT) {
      clearSelection();
      if (getSelectedRelation() != null)
        for (DtDrawObject ddo: getSelectedRelation().getMembers())
          setSelected(ddo, true);
    }
    updateSelectAllAction();
    updateCopyActions();
    revalidate();
    repaint();
  }

  public void updateCopyActions()
  {
    panel.getFMain().updateCopyActions();
    panel.updateCopyActions();
  }

  public void updateSelectAllAction()
  {
    panel.getFMain().updateSelectAllAction();
  }

  /**
   * Reports selection changes to the module panel only in parameter mode, and ignores null.
   */
  public void updateSelection(DtDrawObject drawObject) {
      if (drawObject == null)
          return;
      if (getModulePanel() != null && isParametersEdit())
          getModulePanel().updateSelection(drawObject, isSelected(drawObject));
  }

  public boolean isSelected(DtDrawObject drawObject) {
    return selectedDrawObjects.contains(drawObject);
  }

  public boolean isSelectedAmongRelations(DtDrawObject drawObject) {
    return isRelationsEdit() && isSelected(drawObject);
  }

  public boolean isSelectedAmongParameters(DtDrawObject drawObject) {
    return isParametersEdit() && isSelected(drawObject);
  }

  public boolean isRelationsEdit()
  {
    return getShowParsCompMode() == RELATIONS_EDIT;
  }

  public boolean isParametersEdit()
  {
    return getShowParsCompMode() == PARAMETERS_EDIT;
  }

  public void setSelected(DtDrawObject drawObject, boolean selected) {
    setSelected(drawObject, selected, true);
  }

  /**
   * A null object only refreshes the view. Selecting snapshots the rectangles before the object
   * joins the list: getLocation reads draggedRectangles for selected objects, so the snapshot must
   * be taken from the model first. Deselecting drops the dragged rectangle.
   */
  public void setSelected(DtDrawObject drawObject, boolean selected, boolean updateSelection) {
      if (drawObject == null) {
          update();
          repaint();
          updateCopyActions();
          return;
      }
      if (selected) {
          initDraggedRectangle(drawObject);
          selectedDrawObjects.add(drawObject);
      }
      else {
          selectedDrawObjects.remove(drawObject);
          draggedRectangles.remove(drawObject);
      }
      if (updateSelection)
          updateSelection(drawObject);
      repaint();
      updateSelectAllAction();
      updateCopyActions();
  }

  /**
   * If a properties dialog is already open for the object, it is brought to the front. Otherwise a
   * dialog is created for the object's type, loaded with openFile and centred on the screen.
   */
  public void showProperties(DtDrawObject drawObject, Point location)
  {
    PropertiesDialog cd = PropDialogsManager.getInstance().getDialog(drawObject);
    if (cd == null) {
      cd = createPropertiesDialog(drawObject);
      cd.openFile(drawObject);
      Point loc = new Point(getLocationOnScreen());
      loc.x += location.getX();
      loc.y += location.getY();
      cd.showOnCenterOfScreen();
    }
    else
      cd.toFront();
  }

  /**
   * Chooses the dialog class by instanceof checks in a fixed order, so the first matching check
   * wins; a DtParRange reaching the value branch gets the range dialog. Any other type yields
   * null.
   */
  private PropertiesDialog createPropertiesDialog(DtDrawObject drawObject) {
    if (drawObject instanceof DtParValue) {
      DValueProperties dValueProperties;
      if (drawObject instanceof DtParRange)
        dValueProperties = new DRangeProperties(fmain);
      else
        dValueProperties = new DValueProperties(fmain);
      return dValueProperties;
    }
    if (drawObject instanceof DtParSeries) {
        return new DSeriesProperties(fmain);
    }
    if (drawObject instanceof DtParFile) {
      return new DFileProperties(fmain);
    }
    if (drawObject instanceof DtParText) {
      return new DTextProperties(fmain);
    }
    if (drawObject instanceof DtParLibrary) {
      return new DLibraryProperties(fmain);
    }
    if (drawObject instanceof DtParMenu) {
      return new DMenuProperties(fmain);
    }
    if (drawObject instanceof DtParCallLoop) {
      return new DCallLoopProperties(fmain);
    }
    if (drawObject instanceof DtParMainBuffer) {
      return new DMainBufProperties(fmain);
    }
    if (drawObject instanceof DtParAuxBuffer) {
      return new DAuxBufProperties(fmain);
    }
    if (drawObject instanceof DtParCheckBox) {
      return new DCheckboxProperties(fmain);
    }
    if (drawObject instanceof DtParComment) {
      return new DCommentProperties(fmain);
    }
    if (drawObject instanceof DtGroup) {
      return new DGroupProperties(fmain);
    }
    if (drawObject instanceof DtParAttribute) {
      return new DAttributeProperties(fmain);
    }
    if (drawObject instanceof DtParDataBase) {
      return new DDataBaseProperties(fmain);
    }
    return null;
  }

    public void delete(DtDrawObject drawObject)
    {
        delete(drawObject, true);
    }

    /**
     * Deletes through the state manager so the change can be undone: the undo state holds the
     * deleted object and the redo state an empty list. A direct child of the module is treated as
     * a top group and removed from the shown option, or from the module when no option is set; a
     * child of a group is removed from that group.
     */
    public void delete(DtDrawObject drawObject, boolean removeRelations)
    {
        List<DtDrawObject> selectedDrawObjects = new ArrayList<>();
        selectedDrawObjects.add(drawObject);
        ParametersEditState undoState =
                new ParametersEditState(getModule(), getOption(), selectedDrawObjects);
        ParametersEditState redoState =
                new ParametersEditState(getModule(), getOption(), new ArrayList<>());
        if (drawObject.getParent() instanceof DtModule) {
            DtOption option = getOption();
            if (option != null)
                getModulePanel().getStateManager().
                        deleteTopGroupFromOption((DtGroup)drawObject, option, removeRelations, undoState, redoState);
            else
                getModulePanel().getStateManager().
                        deleteTopGroupFromModule((DtGroup)drawObject, undoState, redoState);
        }
        if (drawObject.getParent() instanceof DtGroup)
            getModulePanel().getStateManager().
                    deleteDrawObjectFromGroup(drawObject, undoState, redoState);
        repaint();
        revalidate();
    }

    /**
     * Removes from the option's relations every member that no longer appears anywhere in the
     * option's group tree, menu items included; each removal is an undoable step. The lists are
     * copied because removing members changes them.
     */
    public void correctRelationsForOption(DtOption option) {
        if (option == null)
            return;
        List<DtRelation> relList = new ArrayList<>(option.getRelations());
        for (DtRelation relation : relList) {
            List<DtDrawObject> objList = new ArrayList<>(relation.getMembers());
            for (DtDrawObject object : objList) {
                if (!isDrawObjectPresentsInOption(object, option)) {
                    RelationsEditState undoState =
                            new RelationsEditState(getModule(), getOption(), relation);
                    RelationsEditState redoState =
                            new RelationsEditState(getModule(), getOption(), relation);
                    getModulePanel().getStateManager().
                            deleteDrawObjectFromAllRelationsOfOption(object, option,
                            undoState, redoState);
                }
            }
        }
    }

    /**
     * Searches by reference through the top groups and all their descendants.
     */
    private boolean isDrawObjectPresentsInOption(DtDrawObject object,
            DtOption option) {
        for (DtGroup group : option.getGroups()) {
            if (group == object) {
                return true;
            }
            if (isDrawObjectPresentsInGroup(object, group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses into nested groups and also checks menu items, comparing by reference.
     */
    private boolean isDrawObjectPresentsInGroup(DtDrawObject object,
            DtGroup group) {
        for (DtDrawObject child_object : group.getChildren()) {
            if (child_object == object) {
                return true;
            }
            if (child_object instanceof DtGroup) {
                if (isDrawObjectPresentsInGroup(object,
                        (DtGroup)child_object)) {
                    return true;
                }
            }
            if (child_object instanceof DtParMenu) {
                if (isDrawObjectPresentsInMenu(object,
                        (DtParMenu)child_object)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDrawObjectPresentsInMenu(DtDrawObject object,
            DtParMenu menu) {
        for (DtDrawObject child_object : menu.getItems()) {
            if (child_object == object) {
                return true;
            }
        }
        return false;
    }

  /**
   * Starts a drag copy from the rectangle as getRectangle sees it, so a top group's copy holds its
   * stacked position. Parameters also get a copy of their stored value rectangle.
   */
  public void initDraggedRectangle(DtDrawObject drawObject) {
      if (drawObject == null) {
          return;
      }
      setDraggedRectangle(drawObject, getRectangle(drawObject));
      if (drawObject instanceof DtParameter) {
          setDraggedSmallRectangle((DtParameter)drawObject, ((DtParameter)drawObject).getSmallRectangle());
      }
  }

  /**
   * Stores a copy, so later moves of the working rectangle never touch the argument.
   */
  public void setDraggedRectangle(DtDrawObject drawObject, Rectangle rectangle) {
      draggedRectangles.put(drawObject, new Rectangle(rectangle));
  }

  public void setDraggedSmallRectangle(DtParameter parameter, Rectangle smallRectangle) {
      draggedSmallRectangles.put(parameter, new Rectangle(smallRectangle));
  }

  public boolean isSizeInRange(int width, int height)
  {
    return width >= MIN_WIDTH && height >= MIN_HEIGHT && width <= MAX_WIDTH;
  }

  /**
   * Edges count as inside, so a point at (size.width, size.height) passes.
   */
  public boolean isPointInContainer(int x, int y, Dimension size)
  {
    return x >= 0 && x <= size.width && y >= 0 && y <= size.height;
  }

  /**
   * True when the rectangle overlaps the area at all; merely touching an edge does not count.
   */
  public boolean isRectangleInContainer(Rectangle rectangle, Dimension size)
  {
    return rectangle.x < size.width && rectangle.x + rectangle.width > 0 &&
      rectangle.y < size .height && rectangle.y + rectangle.height > 0;
  }

  /**
   * Checks all four corners with inclusive bounds, so a rectangle ending exactly at the edge still
   * fits.
   */
  public boolean isRectangleFullyInContainer(Rectangle rectangle, Dimension size)
  {
    return isPointInContainer(rectangle.x, rectangle.y, size) &&
      isPointInContainer(rectangle.x + rectangle.width, rectangle.y, size) &&
      isPointInContainer(rectangle.x, rectangle.y + rectangle.height, size) &&
      isPointInContainer(rectangle.x + rectangle.width, rectangle.y + rectangle.height, size);
  }

  /**
   * True when every child's stored rectangle fits within a group of the given size;
   * saveDraggedRectangles uses this to allow a group to shrink.
   */
  public boolean checkGroupLayout(DtGroup group, Dimension size) {
      for (DtDrawObject ddo : group.getChildren())
          if (!isRectangleFullyInContainer(ddo.getRectangle(), size))
              return false;
      return true;
  }

  /** Enlarges the group and its ancestors to fit their children, shifting siblings below downwards */
  public void updateGroupSizeUpToTopGroup(DtObject parent)
  {
      // Only groups are handled. Each pass of the loop grows one group, then moves up to its
      // parent, until the module is reached.
      if (!(parent instanceof DtGroup)) return;
      while (!(parent instanceof DtModule)) {
          DtGroup group = (DtGroup)parent;
          List<DtDrawObject> children = group.getChildren();
          // The children's bounding box starts from the group's far corner for the minimum and
          // from 0 for the maximum. The group keeps at least its old size and grows to the
          // children's extent plus 8 * OFFSET, so it never shrinks. Example: children spanning x
          // 20..320 in a 250-wide group at x 0 give width max(250, 300 + 80) = 380.
          double min_x = group.getRectangle().getMaxX();
          double min_y = group.getRectangle().getMaxY();
          double max_y = 0, max_x = 0;
          for (DtDrawObject obj: children) {
              double mx,my,Mx,My;
              mx=obj.getRectangle().getMinX();
              my=obj.getRectangle().getMinY();
              Mx=obj.getRectangle().getMaxX();
              My=obj.getRectangle().getMaxY();
              min_x = Math.min(mx, min_x);
              min_y = Math.min(my, min_y);
              max_x = Math.max(Mx, max_x);
              max_y = Math.max(My, max_y);
          }
          Rectangle orig = group.getRectangle();
          Rectangle end = new Rectangle(orig.x, orig.y, (int)Math.max(
                  orig.width, max_x-min_x+8*OFFSET), (int)Math.max(
                  orig.height, max_y-min_y+8*OFFSET));
          group.setRectangle(end);
          parent = ((DtGroup)parent).getParent();
          // In the parent group, the first sibling that straddles the enlarged group's new bottom
          // edge, and every sibling after it in child order, move down by delay_y, which places a
          // straddling sibling OFFSET below that edge; with several straddling siblings, the last
          // one sets the distance. Example: bottom edge 200 and a sibling at y 150 give delay_y =
          // 60, moving it to 210.
          if (!(parent instanceof DtModule))
          {
              List<DtDrawObject> belowChildren = new ArrayList<>();
              boolean find = false;
              int delay_y = 0;
              for (DtDrawObject child2 : ((DtGroup)parent).getChildren()) {
                  if (child2 == group) continue;
                  if (child2.getRectangle().getMinY() < end.getMaxY()
                          && child2.getRectangle().getMaxY() > end.getMaxY()) {
                      find = true;
                      delay_y = (int)(end.getMaxY()+OFFSET) -
                              child2.getRectangle().y;
                  }
                  if (find)
                      belowChildren.add(child2);
              }
              for (DtDrawObject child2 : belowChildren)
                  child2.getRectangle().setLocation(child2.getRectangle().x,
                          child2.getRectangle().y + delay_y);
          }
      }
  }

  /**
   * True if either dimension shrank, even when the other grew.
   */
  public boolean isSizeDecreased(Rectangle oldRectangle, Rectangle newRectangle)
  {
    return newRectangle.width < oldRectangle.width || newRectangle.height < oldRectangle.height;
  }

    /**
     * Commits the dragged rectangles of all selected objects as one macro action, with both undo
     * and redo states recording the selection. Each object is reparented, moved or resized, or
     * else its drag is reverted to the model rectangle.
     */
    public void saveDraggedRectangles() {
        List<DtDrawObject> drawObjects = new ArrayList<>(selectedDrawObjects);
        ParametersEditState undoState =
                new ParametersEditState(getModule(), getOption(), drawObjects);
        ParametersEditState redoState =
                new ParametersEditState(getModule(), getOption(), drawObjects);
        getStateManager().startMacroAction();
        for (DtDrawObject ddo: selectedDrawObjects) {
            Rectangle newRectangle = new Rectangle(draggedRectangles.get(ddo));
            if (ddo.getParent() instanceof DtGroup) {
                DtGroup oldParent = (DtGroup)ddo.getParent();
                int x = newRectangle.x;
                int y = newRectangle.y;
                // The dragged position is parent-relative. Adding the old parent's canvas origin
                // gives canvas coordinates, which are snapped and nudged one pixel in so the hit
                // test lands inside the grid cell.
                Point p = convertPoint(new Point(0, 0), oldParent);
                x = getCoordinateWithMinShift(x - p.x) + 1;
                y = getCoordinateWithMinShift(y - p.y) + 1;
                int index = oldParent.getChildren().indexOf(ddo);
                // The object is taken out of its parent for the hit test, so the search finds what
                // lies beneath it; it is then put back at the same index.
                oldParent.getChildren().remove(ddo);
                DtDrawObject drawObject = getDrawObjectAt(x, y);
                x = x - 1;
                y = y - 1;
                oldParent.getChildren().add(index, ddo);
                // Dropping onto empty canvas reverts the drag.
                if (drawObject == null) {
                    setDraggedRectangle(ddo, ddo.getRectangle());
                    continue;
                }
                DtGroup parent;
                // A group under the point becomes the new parent; any other object passes on its
                // own parent.
                if (drawObject instanceof DtGroup && drawObject!=ddo) {
                    parent = (DtGroup)drawObject;
                } else {
                    parent = (DtGroup)drawObject.getParent();
                }
                Rectangle grR = parent.getRectangle();
                Rectangle objR = new Rectangle(new Point(x, y), getSize
                        (ddo));
                // The drag is reverted when the object does not start inside the target's
                // rectangle, or is wider or taller than it.
                if (grR.x > objR.x || grR.y > objR.y
                        || grR.width < objR.width
                        || grR.height < objR.height) {
                    setDraggedRectangle(ddo, ddo.getRectangle());
                    continue;
                }
                // Moving into another group goes through the state manager, and the working
                // rectangle is converted into the new parent's coordinates.
                if (parent != oldParent) {
                    getStateManager().changeParentForDrawObject(ddo, parent, undoState, redoState);
                    setDraggedRectangle(ddo, new Rectangle(
                            convertPoint(new Point(x, y), parent), getSize(ddo)));
                    newRectangle = new Rectangle(draggedRectangles.get(ddo));
                }
            }
            if (ddo instanceof DtParameter) {
                Rectangle newSmallRectangle = new Rectangle(draggedSmallRectangles.get(ddo));
                // A parameter change is recorded only when the main or value rectangle differs
                // from the model.
                if (!newSmallRectangle.equals(((DtParameter) ddo).getSmallRectangle())
                  || !newRectangle.equals(ddo.getRectangle())) {
                    getStateManager().changeRectangleForParameter((DtParameter)ddo, newRectangle, newSmallRectangle, undoState, redoState);
                    getModulePanel().setModifiedStatus(true);
                }
            }
            if (ddo instanceof DtGroup) {
                // A group may shrink only while its children still fit; a group that grows or
                // keeps its size always passes, and a rejected shrink reverts the drag.
                if (checkGroupLayout((DtGroup)ddo, newRectangle.getSize()) || !isSizeDecreased(ddo.getRectangle(), newRectangle)) {
                    if (!newRectangle.equals(ddo.getRectangle())) {
                        getStateManager().changeRectangleForGroup((DtGroup)ddo, newRectangle, undoState, redoState);
                        getModulePanel().setModifiedStatus(true);
                    }
                }
                else {
                    setDraggedRectangle(ddo, ddo.getRectangle());
                    continue;
                }
            }
            // Writes the snapped dragged rectangle to the model and resets the drag copies from
            // it, so the next drag starts from the saved state.
            saveRectangleWithMinShift(ddo);
            setDraggedRectangle(ddo, ddo.getRectangle());
            if (ddo instanceof DtParameter)
                setDraggedSmallRectangle((DtParameter)ddo, ((DtParameter)ddo).getSmallRectangle());
        }
        getStateManager().finishMacroAction(undoState, redoState);
        repaint();
  }

    /**
     * Read-only view; changes go through setSelected and clearSelection.
     */
    public List<DtDrawObject> getSelectedDrawObjects() {
        return Collections.unmodifiableList(selectedDrawObjects);
  }

  /**
   * The most recently selected object, or null when the selection is empty.
   */
  public DtDrawObject getActiveDrawObject() {
    int size = getSelectedDrawObjects().size();
    if (size == 0)
      return null;
    return getSelectedDrawObjects().get(size - 1);
  }

  /**
   * Searches unselected objects first and selected ones last, and the last match wins, so a
   * selected object lying over another is preferred. Inside a hit, it recurses into the children
   * with the point made relative to the hit object; edges count as inside. Example: point (50,60)
   * inside a group at (10,10) is tested against its children as (40,50).
   */
  private DtDrawObject getDrawObjectAt(List<? extends DtDrawObject> drawObjects, int x, int y) {
      List<DtDrawObject> ddos = new ArrayList<>();
      for (DtDrawObject ddo: drawObjects)
        if (!isSelected(ddo)) ddos.add(ddo);
      for (DtDrawObject ddo: drawObjects)
        if (isSelected(ddo)) ddos.add(ddo);
      DtDrawObject res = null; 
      for (DtDrawObject ddo: ddos) {
        int x0 = getLocation(ddo).x;
        int y0 = getLocation(ddo).y;
        int width = getSize(ddo).width;
        int height = getSize(ddo).height;
        if (x >= x0 && x <= x0 + width && y >= y0 && y <= y0 + height) {
            DtDrawObject drawObject = getDrawObjectAt(DictionaryUtils.getChildrenOf(ddo), x - x0, y - y0);
            if (drawObject == null)
                res = ddo;
            else
                res = drawObject;
        }
      }
      return res;
  }

  /**
   * Starts the hit test from the top groups, in canvas coordinates.
   */
  public DtDrawObject getDrawObjectAt(int x, int y) {
      return getDrawObjectAt(getGroups(), x, y);
  }

    /**
     * Converts a canvas point into the object's coordinates by subtracting its location and that
     * of each draw-object ancestor; null returns a copy. Example: a child at (30,40) in a group at
     * (10,10) turns (100,100) into (60,50).
     */
    public Point convertPoint(Point p, DtDrawObject drawObject) {
        Point newP = new Point(p);
        if (drawObject == null)
            return newP;
        while (true) {
        newP.x = newP.x - getLocation(drawObject).x;
        newP.y = newP.y - getLocation(drawObject).y;
        if (!(drawObject.getParent() instanceof DtDrawObject))
            return newP;
        drawObject = (DtDrawObject)drawObject.getParent();
        }
    }

    /**
     * Inverse of convertPoint: adds the object's canvas origin back to a point given in its
     * coordinates.
     */
    public Point convertPointFromDrObjToCanvas(Point p, DtDrawObject drObj) {
        Point pRes = convertPoint(new Point(0,0),drObj);
        pRes.x = -pRes.x + p.x;
        pRes.y = -pRes.y + p.y;
        return pRes;
    }

    /**
     * Translates the event in place, so listeners see coordinates relative to their own object.
     */
    private void convertMouseEvent(MouseEvent e, DtDrawObject drawObject) {
        Point p = convertPoint(e.getPoint(), drawObject);
        e.translatePoint(p.x - e.getPoint().x, p.y - e.getPoint().y);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        // Every event is hit-tested at canvas coordinates, and any press hides the insight popup.
        DrawObjectMouseListener listener;
        DtDrawObject drawObject = getDrawObjectAt(e.getX(), e.getY());
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            ppiDialog.setVisible(false);
        // Ctrl with a right-button press on an object shows the insight panel of its properties
        // dialog at the mouse, creating and loading the dialog when none is open; such a press
        // reaches no mouse listener.
        if (e.getID() == MouseEvent.MOUSE_PRESSED
                && e.getButton() == MouseEvent.BUTTON3
                && e.isControlDown()
                && drawObject != null)
        {
          PropertiesDialog cd = PropDialogsManager.getInstance().getDialog(drawObject);
          if (cd == null) {
            cd = createPropertiesDialog(drawObject);
            cd.openFile(drawObject);
          }
          ppiDialog.setInsight(cd.getInsight());
          ppiDialog.setLocation(e.getLocationOnScreen());
          ppiDialog.setVisible(true);
        }
        else
        {
            // Other events go to the current listener held by DrawObjectMouseListener. A press
            // replaces it with one created for the object under the mouse, so the target of a drag
            // is fixed at press time.
            listener = DrawObjectMouseListener.getMouseListener();
            if (isRelationsEdit()) { // дополнительная реакция для мыши в режиме ShowRelationsComponent
                if (e.getID() == MouseEvent.MOUSE_ENTERED)
                    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                if (e.getID() == MouseEvent.MOUSE_EXITED) {
                    getRootPane().setCursor(Cursor.getDefaultCursor());
                    fmain.setHotPrompt("", false);
                }
                // While a relation is selected, moving over one of its members shows the relation
                // in the status prompt, and moving elsewhere clears it.
                if (e.getID() == MouseEvent.MOUSE_MOVED && getSelectedRelation() != null
                        && getSelectedRelation().getMembers() != null) {
                    if (getSelectedRelation().getMembers().contains(drawObject))
                        fmain.setHotPrompt("Relation " + getSelectedRelation().toString(), false);
                    else
                        fmain.setHotPrompt("", false);
                }
            }
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                listener = DrawObjectMouseListener.createMouseListener(drawObject, this);
                convertMouseEvent(e, listener.getDrawObject());
                listener.mousePressed(e);
            }
            else
            if (listener != null) {
                // Only clicks, releases and drags are forwarded to the listener; moves, enters and
                // exits stop here.
                convertMouseEvent(e, listener.getDrawObject());
                if (e.getID() == MouseEvent.MOUSE_CLICKED)
                    listener.mouseClicked(e);
                if (e.getID() == MouseEvent.MOUSE_RELEASED)
                    listener.mouseReleased(e);
                if (e.getID() == MouseEvent.MOUSE_DRAGGED)
                    listener.mouseDragged(e);
            }
        }
    }

    @Override
    public void processMouseMotionEvent(MouseEvent e) {
        // Motion events share the same dispatch, which is how drags reach mouseDragged.
        processMouseEvent(e);
    }

}
