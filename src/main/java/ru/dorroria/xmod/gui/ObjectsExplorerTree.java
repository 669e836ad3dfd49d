/*
 * Mirrors one DtModule as a Swing tree and keeps the module panel's canvas in step with it.
 * fillObjectsExplorer rebuilds every option node from the model under the module root; each option
 * gets an optional buffer attribute definitions node, a groups node and a relations node, and each
 * of those nodes holds the option's own list object. Code elsewhere in the class tells these list
 * nodes apart by comparing identity with each option's lists. A selection change runs
 * ObjectExplorer_actionPerformed, which pushes the tree selection into the canvas; the selection
 * listener's look/unlook flag stops selections made by code from feeding back. Right clicks open
 * per-kind popup menus built once in the constructor. The drag and drop handler moves options,
 * moves, copies or links groups across module panels, and reorders relations, wrapping each edit
 * in a StateManager macro action.
 */
package ru.dorroria.xmod.gui;

import static ru.dorroria.dict.DictionaryUtils.getTopGroupOf;
import static ru.dorroria.dict.DictionaryUtils.isTopGroup;
import static ru.dorroria.dict.DictionaryUtils.setIds;
import static ru.dorroria.gui.resources.JobEditorResourceManager.*;
import static ru.sovfransgeo.utils.Translator.translateJobEditor;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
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
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.gui.properties.DOptProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.state.AllGroupsEditState;
import ru.dorroria.xmod.state.ParametersEditState;
import ru.dorroria.xmod.state.RelationsEditState;
import ru.dorroria.xmod.state.StateManager;

/**
 * This class represents an Object Explorer tree and handles Windows Explorer-like drag and drop.
 *
 */
public class ObjectsExplorerTree extends JTree
{

    // Menu items

    private final JPopupMenu ppMenuForRelations = new JPopupMenu();

    /**
     * Popup for a single relation node. It holds the "Add after" submenu, Delete and the "Replace
     * with" submenu. The mouse click handler shows it, which is why it is a field.
     */
    private final JPopupMenu ppMenuForRelation = new JPopupMenu();

    /**
     * Popup for the module root node. It offers only "Add option"; with the root selected, the new
     * option goes at the end of the option list.
     */
    private final JPopupMenu ppMenuForModule = new JPopupMenu();

    /**
     * Paste items are fields rather than constructor locals because updateCopyActions enables or
     * disables them later from what the clipboard holds.
     */
    private final JMenuItem pmPasteGroup = new JMenuItem();

    private final JMenuItem pmPasteAsLinkGroup = new JMenuItem();

    /**
     * Enabled by ObjectExplorer_actionPerformed only when the selected group node is linked, that
     * is, when isLinked finds its group at another node of the tree.
     */
    private final JMenuItem pmUnLinkGroup = new JMenuItem();

    /**
     * Popup for an option node: add, delete, clipboard actions, buffer attribute copy and paste,
     * and properties.
     */
    private final JPopupMenu ppMenuForOption = new JPopupMenu();

    private final JMenuItem pmPasteOption = new JMenuItem();

    private final JMenuItem pmPasteBufAttrDefinitions = new JMenuItem();

    /**
     * Popup for an option's groups list node. The menu for a single group node is the next field.
     */
    private final JPopupMenu ppMenuForGroups = new JPopupMenu();

    private final JPopupMenu ppMenuForGroup = new JPopupMenu();

    /**
     * Owning panel. Canvas, state manager, main frame and current option are always fetched
     * through it at call time, never cached here.
     */
    private final ModulePanel modulePanel;
    private final DtModule module;
    /**
     * Kept as a field because selectObjectExplorerDrawObject and ObjectExplorer_actionPerformed
     * lock and unlock it around selection changes they make themselves.
     */
    private final ObjectExplorerSelectionListener treeListener;

    //---------------------------------------------------------------------
    // Object Explorer tree
    //---------------------------------------------------------------------

    /**
     * This class represents an Object Explorer tree and handles Windows Explorer-like drag and drop.
     */
    public ObjectsExplorerTree( ModulePanel modulePanel, DtModule module )
    {
        // The root node holds the module itself. fillObjectsExplorer later clears and refills this
        // same root's children and never replaces the root, so the root path stays valid.
        super( new DefaultTreeModel( new DefaultMutableTreeNode( module ) ) );
        this.modulePanel = modulePanel;
        this.module = module;

        // Relations added
        JMenuItem rbRelOccGreater = new JMenuItem();
        // A Swing component can have only one parent, so each relation type needs one JMenuItem
        // per menu that lists it. The add menu under the relations list, the "Add after" menu and
        // the "Replace with" menu therefore each get their own set of 16 items.
        JMenuItem rbRelAll = new JMenuItem();
        JMenuItem rbRelAllNone = new JMenuItem();
        JMenuItem rbRelSingle = new JMenuItem();
        JMenuItem rbRelSingleNone = new JMenuItem();
        JMenuItem rbRelSingleGreater = new JMenuItem();
        JMenuItem rbRelAllDiff = new JMenuItem();
        JMenuItem rbRelOccGreaterEqual = new JMenuItem();
        JMenuItem rbRelOccLower = new JMenuItem();
        JMenuItem rbRelOccLowerEqual = new JMenuItem();
        JMenuItem rbRelGreater = new JMenuItem();
        JMenuItem rbRelGreaterEqual = new JMenuItem();
        JMenuItem rbRelMultiple = new JMenuItem();
        JMenuItem rbRelDependency = new JMenuItem();
        JMenuItem rbRelInvDependency = new JMenuItem();
        JMenuItem rbRelLinkDependency = new JMenuItem();

        // Relations added after the selected one

        JMenuItem rbRelOccGreater2 = new JMenuItem();
        // This second set gets the same kind of actions as the first set, but in separate items,
        // so that it can live in the "Add after" submenu of the single-relation popup.
        JMenuItem rbRelAll2 = new JMenuItem();
        JMenuItem rbRelAllNone2 = new JMenuItem();
        JMenuItem rbRelSingle2 = new JMenuItem();
        JMenuItem rbRelSingleNone2 = new JMenuItem();
        JMenuItem rbRelSingleGreater2 = new JMenuItem();
        JMenuItem rbRelAllDiff2 = new JMenuItem();
        JMenuItem rbRelOccGreaterEqual2 = new JMenuItem();
        JMenuItem rbRelOccLower2 = new JMenuItem();
        JMenuItem rbRelOccLowerEqual2 = new JMenuItem();
        JMenuItem rbRelGreater2 = new JMenuItem();
        JMenuItem rbRelGreaterEqual2 = new JMenuItem();
        JMenuItem rbRelMultiple2 = new JMenuItem();
        JMenuItem rbRelDependency2 = new JMenuItem();
        JMenuItem rbRelInvDependency2 = new JMenuItem();
        JMenuItem rbRelLinkDependency2 = new JMenuItem();


        // Relations replaced
        JMenuItem bRelAll = new JMenuItem();
        JMenuItem bRelAllNone = new JMenuItem();
        JMenuItem bRelSingle = new JMenuItem();
        JMenuItem bRelSingleNone = new JMenuItem();
        JMenuItem bRelSingleGreater = new JMenuItem();
        JMenuItem bRelAllDiff = new JMenuItem();
        JMenuItem bRelOccGreater = new JMenuItem();
        JMenuItem bRelOccGreaterEqual = new JMenuItem();
        JMenuItem bRelOccLower = new JMenuItem();
        JMenuItem bRelOccLowerEqual = new JMenuItem();
        JMenuItem bRelGreater = new JMenuItem();
        JMenuItem bRelGreaterEqual = new JMenuItem();
        JMenuItem bRelMultiple = new JMenuItem();
        JMenuItem bRelDependency = new JMenuItem();
        JMenuItem bRelInvDependency = new JMenuItem();
        JMenuItem bRelLinkDependency = new JMenuItem();

        // Every relation menu item takes its Action from the main frame. The item's text and
        // behaviour come from that action, so none is set here.
        FMain mainframe = modulePanel.getFMain();

        RelationAction action;
        ReplaceRelationAction replaceAction;
        // Relations
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL, 3 );
        rbRelAll.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL___OR___NONE, 3 );
        rbRelAllNone.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE, 3 );
        rbRelSingle.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE___OR___NONE, 3 );
        rbRelSingleNone.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE___OR___GREATER, 3 );
        rbRelSingleGreater.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL___DIFFERENT, 3 );
        rbRelAllDiff.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER, 1 );
        rbRelOccGreater.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 1 );
        rbRelOccGreaterEqual.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LOWER, 1 );
        rbRelOccLower.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LOWER___OR___EQUAL, 1 );
        rbRelOccLowerEqual.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER, 2 );
        rbRelGreater.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 2 );
        rbRelGreaterEqual.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.MULTIPLE, 2 );
        rbRelMultiple.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.DEPENDENCY, 2 );
        rbRelDependency.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.INVERSION___DEPENDENCY, 2 );
        rbRelInvDependency.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LINK___DEPENDENCY, 2 );
        rbRelLinkDependency.setAction( action );

        // Menu "Add relation"
        JMenu pmAddRelationFromRelations = new JMenu();
        // Menu order comes from these add calls, not from the order in which actions were
        // assigned. The Occ items therefore sit after ALL___DIFFERENT, and inverse dependency
        // comes before dependency.
        pmAddRelationFromRelations.setText( translateJobEditor( "ADD_RELATION" ) );
        pmAddRelationFromRelations.setIcon( ADD_DO_ICON );
        pmAddRelationFromRelations.add( rbRelAll );
        pmAddRelationFromRelations.add( rbRelAllNone );
        pmAddRelationFromRelations.add( rbRelSingle );
        pmAddRelationFromRelations.add( rbRelSingleNone );
        pmAddRelationFromRelations.add( rbRelSingleGreater );
        pmAddRelationFromRelations.add( rbRelAllDiff );
        pmAddRelationFromRelations.add( rbRelOccGreater );
        pmAddRelationFromRelations.add( rbRelOccGreaterEqual );
        pmAddRelationFromRelations.add( rbRelOccLower );
        pmAddRelationFromRelations.add( rbRelOccLowerEqual );
        pmAddRelationFromRelations.add( rbRelGreater );
        pmAddRelationFromRelations.add( rbRelGreaterEqual );
        pmAddRelationFromRelations.add( rbRelMultiple );
        pmAddRelationFromRelations.add( rbRelInvDependency );
        pmAddRelationFromRelations.add( rbRelDependency );
        pmAddRelationFromRelations.add( rbRelLinkDependency );
        // "Close all" and the space-bar key listener both end in CloseAllRelationNodes. The
        // tooltip names the key for that reason.
        JMenuItem pmCloseAllRelations = new JMenuItem( translateJobEditor( "CLOSE_ALL" ), CLOSE_ICON_16 );
        pmCloseAllRelations.setToolTipText( translateJobEditor( "YOU_CAN_ALSO_PRESS_THE_SPACE_BAR" ) + "." );
        // One listener instance serves the menu item; it holds no state of its own.
        ActionListener closeAllAction = new CloseAllRelationsActionListener();
        pmCloseAllRelations.addActionListener( closeAllAction );

        // A panel with a centred label sits at the top as a non-clickable title, followed by a
        // separator. Every popup built below repeats this header layout.
        JPanel ppMenuForRelationFromRelations = new JPanel( new BorderLayout() );
        ppMenuForRelationFromRelations.add( new JLabel( translateJobEditor( "RELATIONS" ), SwingConstants.CENTER ),
                                            BorderLayout.CENTER );
        ppMenuForRelations.add( ppMenuForRelationFromRelations );
        ppMenuForRelations.addSeparator();
        ppMenuForRelations.add( pmAddRelationFromRelations );
        ppMenuForRelations.add( pmCloseAllRelations );

        // Replace relations
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.ALL, 3 );
        bRelAll.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.ALL___OR___NONE, 3 );
        bRelAllNone.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.SINGLE, 3 );
        bRelSingle.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.SINGLE___OR___NONE, 3 );
        bRelSingleNone.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.SINGLE___OR___GREATER, 3 );
        bRelSingleGreater.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.ALL___DIFFERENT, 3 );
        bRelAllDiff.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.GREATER, 1 );
        bRelOccGreater.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 1 );
        bRelOccGreaterEqual.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.LOWER, 1 );
        bRelOccLower.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.LOWER___OR___EQUAL, 1 );
        bRelOccLowerEqual.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.GREATER, 2 );
        bRelGreater.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 2 );
        bRelGreaterEqual.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.MULTIPLE, 2 );
        bRelMultiple.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.DEPENDENCY, 2 );
        bRelDependency.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.INVERSION___DEPENDENCY, 2 );
        bRelInvDependency.setAction( replaceAction );
        replaceAction = mainframe.getReplaceRelationAction( DtEnumTypeOfRelation.LINK___DEPENDENCY, 2 );
        bRelLinkDependency.setAction( replaceAction );

        // Relations added after the selected one
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL, 3 );
        rbRelAll2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL___OR___NONE, 3 );
        rbRelAllNone2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE, 3 );
        rbRelSingle2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE___OR___NONE, 3 );
        rbRelSingleNone2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.SINGLE___OR___GREATER, 3 );
        rbRelSingleGreater2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.ALL___DIFFERENT, 3 );
        rbRelAllDiff2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER, 1 );
        rbRelOccGreater2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 1 );
        rbRelOccGreaterEqual2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LOWER, 1 );
        rbRelOccLower2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LOWER___OR___EQUAL, 1 );
        rbRelOccLowerEqual2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER, 2 );
        rbRelGreater2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.GREATER___OR___EQUAL, 2 );
        rbRelGreaterEqual2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.MULTIPLE, 2 );
        rbRelMultiple2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.DEPENDENCY, 2 );
        rbRelDependency2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.INVERSION___DEPENDENCY, 2 );
        rbRelInvDependency2.setAction( action );
        action = mainframe.getRelationAction( DtEnumTypeOfRelation.LINK___DEPENDENCY, 2 );
        rbRelLinkDependency2.setAction( action );

        // Menu "Add after"
        JMenu pmAddRelation = new JMenu();
        pmAddRelation.setText( translateJobEditor( "ADD_AFTER" ) );
        pmAddRelation.setIcon( ADD_DO_ICON );
        pmAddRelation.add( rbRelAll2 );
        pmAddRelation.add( rbRelAllNone2 );
        pmAddRelation.add( rbRelSingle2 );
        pmAddRelation.add( rbRelSingleNone2 );
        pmAddRelation.add( rbRelSingleGreater2 );
        pmAddRelation.add( rbRelAllDiff2 );
        pmAddRelation.add( rbRelOccGreater2 );
        pmAddRelation.add( rbRelOccGreaterEqual2 );
        pmAddRelation.add( rbRelOccLower2 );
        pmAddRelation.add( rbRelOccLowerEqual2 );
        pmAddRelation.add( rbRelGreater2 );
        pmAddRelation.add( rbRelGreaterEqual2 );
        pmAddRelation.add( rbRelMultiple2 );
        pmAddRelation.add( rbRelInvDependency2 );
        pmAddRelation.add( rbRelDependency2 );
        pmAddRelation.add( rbRelLinkDependency2 );

        // Menu "Replace with"
        JMenu pmReplaceRelation = new JMenu();
        pmReplaceRelation.setText( translateJobEditor( "REPLACE_WITH" ) );
        pmReplaceRelation.setIcon( REPLACE_ICON_16 );
        pmReplaceRelation.add( bRelAll );
        pmReplaceRelation.add( bRelAllNone );
        pmReplaceRelation.add( bRelSingle );
        pmReplaceRelation.add( bRelSingleNone );
        pmReplaceRelation.add( bRelSingleGreater );
        pmReplaceRelation.add( bRelAllDiff );
        pmReplaceRelation.add( bRelOccGreater );
        pmReplaceRelation.add( bRelOccGreaterEqual );
        pmReplaceRelation.add( bRelOccLower );
        pmReplaceRelation.add( bRelOccLowerEqual );
        pmReplaceRelation.add( bRelGreater );
        pmReplaceRelation.add( bRelGreaterEqual );
        pmReplaceRelation.add( bRelMultiple );
        pmReplaceRelation.add( bRelInvDependency );
        pmReplaceRelation.add( bRelDependency );
        pmReplaceRelation.add( bRelLinkDependency );

        // Deleting goes through DeleteRelation_ActionListener, which reads the relation from the
        // current tree selection rather than from the menu.
        JMenuItem pmDeleteRelation = new JMenuItem();
        pmDeleteRelation.setText( translateJobEditor( "DELETE" ) );
        pmDeleteRelation.setIcon( DELETE_DO_ICON );
        pmDeleteRelation.addActionListener( new DeleteRelation_ActionListener() );

        JPanel ppMenuForRelationPanel = new JPanel( new BorderLayout() );
        ppMenuForRelationPanel.add( new JLabel( translateJobEditor( "RELATIONS" ), SwingConstants.CENTER ),
                                    BorderLayout.CENTER );
        ppMenuForRelation.add( ppMenuForRelationPanel );
        ppMenuForRelation.addSeparator();

        ppMenuForRelation.add( pmAddRelation );
        ppMenuForRelation.add( pmDeleteRelation );
        ppMenuForRelation.add( pmReplaceRelation );


        // Reuses the option menu's AddOption_ActionListener. When the module root is selected, no
        // option lies on the selection path, so the listener appends the new option at the end.
        JMenuItem pmAddOptionForModule = new JMenuItem();
        pmAddOptionForModule.setText( translateJobEditor( "ADD_OPTION" ) );
        pmAddOptionForModule.setIcon( ADD_DO_ICON );
        pmAddOptionForModule.addActionListener( new AddOption_ActionListener() );

        JPanel ppMenuForModulePanel = new JPanel( new BorderLayout() );
        ppMenuForModulePanel.add( new JLabel( translateJobEditor( "MODULE" ), SwingConstants.CENTER ),
                                  BorderLayout.CENTER );

        ppMenuForModule.add( ppMenuForModulePanel );
        ppMenuForModule.addSeparator();

        ppMenuForModule.add( pmAddOptionForModule );

        // ---------------------------------------------------------------
        // --- objects explorer - groups pop-up menu "Add Group" ---------
        // ---------------------------------------------------------------

        // Right click on Groups

        JMenuItem pmAddGroup = new JMenuItem();
        pmAddGroup.setText( translateJobEditor( "ADD_GROUP_AFTER" ) );
        pmAddGroup.setIcon( ADD_DO_ICON );
        // All group menu entries forward to ModulePanel methods through small adapter classes.
        // "Add group after" and "Add group" under the groups list both use the same adapter, so
        // ModulePanel decides where the group goes.
        pmAddGroup.addActionListener( new ppMenuForGroup_pmAddGroup_actionAdapter( modulePanel ) );

        JMenuItem pmDeleteGroup = new JMenuItem();
        pmDeleteGroup.setText( translateJobEditor( "DELETE" ) );
        pmDeleteGroup.setIcon( DELETE_DO_ICON );
        pmDeleteGroup.addActionListener( new ppMenuForGroup_pmDeleteGroup_actionAdapter( modulePanel ) );

        JMenuItem pmModifyGroup = new JMenuItem();
        pmModifyGroup.setText( translateJobEditor( "PROPERTIES" ) );
        pmModifyGroup.setIcon( PROPERTIES_ICON_16 );
        pmModifyGroup.addActionListener( new ppMenuForGroup_pmModifyGroup_actionAdapter( modulePanel ) );

        JMenuItem pmCutGroup = new JMenuItem();
        pmCutGroup.setText( translateJobEditor( "CUT" ) );
        pmCutGroup.setIcon( CUT_ICON_16 );
        pmCutGroup.addActionListener( new ppMenuForGroup_pmCutGroup_actionAdapter( modulePanel ) );

        JMenuItem pmCopyGroup = new JMenuItem();
        pmCopyGroup.setText( translateJobEditor( "COPY" ) );
        pmCopyGroup.setIcon( COPY_ICON_16 );
        pmCopyGroup.addActionListener( new ppMenuForGroup_pmCopyGroup_actionAdapter( modulePanel ) );

        // Enabled state is not set here. It follows the clipboard through updateCopyActions.
        pmPasteGroup.setText( translateJobEditor( "PASTE" ) );
        pmPasteGroup.setIcon( PASTE_ICON_16 );
        pmPasteGroup.addActionListener( new ppMenuForGroup_pmPasteGroup_actionAdapter( modulePanel ) );

        pmPasteAsLinkGroup.setText( translateJobEditor( "PASTE_AS_SHORTCUT" ) );
        pmPasteAsLinkGroup.setIcon( PASTE_ICON_16 );
        pmPasteAsLinkGroup.addActionListener( new ppMenuForGroup_pmPasteAsLinkGroup_actionAdapter( modulePanel ) );

        // Unlink is only meaningful for a group that appears at more than one node; its enabled
        // state is refreshed on each group selection.
        pmUnLinkGroup.setText( translateJobEditor( "UNLINK_SHORTCUT" ) );
        pmUnLinkGroup.setIcon( UNLINK_ICON_16 );
        pmUnLinkGroup.addActionListener( new ppMenuForGroup_pmUnLinkGroup_actionAdapter( modulePanel ) );

        JMenuItem pmDuplicateGroup = new JMenuItem();
        pmDuplicateGroup.setText( translateJobEditor( "DUPLICATE" ) );
        pmDuplicateGroup.setIcon( DUPLI_ICON_16 );
        pmDuplicateGroup.addActionListener( new ppMenuForGroup_pmDuplicateGroup_actionAdapter( modulePanel ) );

        JPanel ppMenuForGroupPanel = new JPanel( new BorderLayout() );
        ppMenuForGroupPanel.add( new JLabel( translateJobEditor( "GROUPS" ), SwingConstants.CENTER ),
                                 BorderLayout.CENTER );
        ppMenuForGroup.add( ppMenuForGroupPanel );
        ppMenuForGroup.addSeparator();
        ppMenuForGroup.add( pmAddGroup );
        ppMenuForGroup.add( pmDeleteGroup );

        ppMenuForGroup.addSeparator();

        ppMenuForGroup.add( pmCutGroup );
        ppMenuForGroup.add( pmCopyGroup );
        ppMenuForGroup.add( pmPasteGroup );
        ppMenuForGroup.add( pmPasteAsLinkGroup );
        ppMenuForGroup.add( pmUnLinkGroup );
        ppMenuForGroup.add( pmDuplicateGroup );

        ppMenuForGroup.addSeparator();
        ppMenuForGroup.add( pmModifyGroup );

        // Groups right click menu
        JMenuItem pmAddGroupFromGroups = new JMenuItem();
        pmAddGroupFromGroups.setText( translateJobEditor( "ADD_GROUP" ) );
        pmAddGroupFromGroups.setIcon( ADD_DO_ICON );
        pmAddGroupFromGroups.addActionListener( new ppMenuForGroup_pmAddGroup_actionAdapter( modulePanel ) );

        JPanel ppMenuForGroupFromGroups = new JPanel( new BorderLayout() );
        ppMenuForGroupFromGroups.add( new JLabel( translateJobEditor( "GROUPS" ), SwingConstants.CENTER ),
                                      BorderLayout.CENTER );

        ppMenuForGroups.add( ppMenuForGroupFromGroups );
        ppMenuForGroups.addSeparator();

        ppMenuForGroups.add( pmAddGroupFromGroups );


        // ---------------------------------------------------------------
        // --- Options -----------------------------------------------
        // ---------------------------------------------------------------
        JMenuItem pmAddOption = new JMenuItem();
        // A second AddOption_ActionListener instance, because this item lives in the option popup
        // rather than the module popup.
        pmAddOption.setText( translateJobEditor( "ADD_OPTION" ) );
        pmAddOption.setIcon( ADD_DO_ICON );
        pmAddOption.addActionListener( new AddOption_ActionListener() );

        JMenuItem pmDeleteOption = new JMenuItem();
        pmDeleteOption.setText( translateJobEditor( "DELETE" ) );
        pmDeleteOption.setIcon( DELETE_DO_ICON );
        pmDeleteOption.addActionListener( new DeleteOption_ActionListener() );

        // - Option properties ----------------------------------------
        JMenuItem pmModifyOption = new JMenuItem();
        pmModifyOption.setText( translateJobEditor( "PROPERTIES" ) );
        pmModifyOption.setIcon( PROPERTIES_ICON_16 );
        pmModifyOption.addActionListener( new OptionProperties_ActionListener() );

        JMenuItem pmCutOption = new JMenuItem();
        pmCutOption.setText( translateJobEditor( "CUT" ) );
        pmCutOption.setIcon( CUT_ICON_16 );
        pmCutOption.addActionListener( new CutOption_ActionListener() );

        JMenuItem pmCopyOption = new JMenuItem();
        pmCopyOption.setText( translateJobEditor( "COPY" ) );
        pmCopyOption.setIcon( COPY_ICON_16 );
        pmCopyOption.addActionListener( new CopyOption_ActionListener() );

        pmPasteOption.setText( translateJobEditor( "PASTE" ) );
        pmPasteOption.setIcon( PASTE_ICON_16 );
        pmPasteOption.addActionListener( new PasteOption_ActionListener() );

        // Copying buffer attribute definitions puts the option's own list object on the clipboard.
        // The paste listener recognises that entry by its shape.
        JMenuItem pmCopyBufAttrDefinitions = new JMenuItem();
        pmCopyBufAttrDefinitions.setText( translateJobEditor( "COPY_BUFFER_ATTRIBUTES_DEFINITION" ) );
        pmCopyBufAttrDefinitions.setIcon( COPY_ICON_16 );
        pmCopyBufAttrDefinitions.addActionListener( new CopyBufAttrDefsOfOption_ActionListener() );

        pmPasteBufAttrDefinitions.setText( translateJobEditor( "PASTE_BUFFER_ATTRIBUTES_DEFINITION" ) );
        pmPasteBufAttrDefinitions.setIcon( PASTE_ICON_16 );
        pmPasteBufAttrDefinitions.addActionListener( new PasteBufAttrDefsOfOption_ActionListener() );

        JMenuItem pmDuplicateOption = new JMenuItem();
        pmDuplicateOption.setText( translateJobEditor( "DUPLICATE" ) );
        pmDuplicateOption.setIcon( DUPLI_ICON_16 );
        pmDuplicateOption.addActionListener( new DuplicateOption_ActionListener() );

        JPanel ppMenuForOptionPanel = new JPanel( new BorderLayout() );
        ppMenuForOptionPanel.add( new JLabel( translateJobEditor( "OPTIONS" ), SwingConstants.CENTER ),
                                  BorderLayout.CENTER );


        ppMenuForOption.add( ppMenuForOptionPanel );
        ppMenuForOption.addSeparator();
        ppMenuForOption.add( pmAddOption );
        ppMenuForOption.add( pmDeleteOption );

        ppMenuForOption.addSeparator();

        ppMenuForOption.add( pmCutOption );
        ppMenuForOption.add( pmCopyOption );
        ppMenuForOption.add( pmPasteOption );
        ppMenuForOption.add( pmDuplicateOption );
        ppMenuForOption.addSeparator();
        ppMenuForOption.add( pmCopyBufAttrDefinitions );
        ppMenuForOption.add( pmPasteBufAttrDefinitions );

        ppMenuForOption.addSeparator();

        ppMenuForOption.add( pmModifyOption );

        // Objects explorer renderer, border, UI and listeners

        setCellRenderer( new ObjectExplorerTreeRenderer() );
        setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        // Installs the tree UI class that the tree uses for multi-row dragging.
        setUI( new MultiDragMetalTreeUI() );

        // The listener is created and stored before it is added, so that the lock methods can
        // reach it from other methods of this class.
        treeListener = new ObjectExplorerSelectionListener();
        addTreeSelectionListener( treeListener );
        addMouseListener( new ObjectExplorer_mouseListener() );
        // Releasing the space bar collapses the selected relations list node and its expanded
        // relations.
        KeyListener treekeylistener = new TreeKeyListener();
        addKeyListener( treekeylistener );

        // One handler object serves as gesture listener, drag source listener and drop target
        // listener. Its fields (insert mode, cue line, ghost area, last point) are therefore
        // shared between dragOver and the drop that follows.
        ObjectExplorerTreeDNDHandler dndHandler = new ObjectExplorerTreeDNDHandler();
        DragSource dragSource = new DragSource();
        // Move, copy and link are all allowed to start a drag and to land on this tree. In drop, a
        // link is handled like a move, except that nothing is deleted from the source.
        dragSource.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_MOVE |
                DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK, dndHandler );
        DropTarget dropTarget = new DropTarget( this, dndHandler );
        dropTarget.setDefaultActions( DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK );
    }

    /**
     * Full tree cycle refresh from module to all available nodes
     */
    protected void fillObjectsExplorer( Object sel_obj )
    {
        // Rebuilds the whole tree from the module, then restores the view. First it snapshots the
        // user objects of expanded rows and of selected paths. Then it recreates every option
        // node, calls nodeStructureChanged, and walks all nodes in preorder, re-expanding and
        // re-selecting those whose user object was in the snapshot. Because matching is done on
        // user objects rather than on nodes, the state survives the loss of the old node objects.
        DefaultTreeModel trm = (DefaultTreeModel) this.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) trm.getRoot();

        // Storing all expanded and selected items to recover them after refresh
        List<Object> expandedObjects = new ArrayList<Object>();

        // Only visible rows are scanned, so expansion state hidden under a collapsed ancestor is
        // not remembered and comes back collapsed.
        for ( int i = 0; i < this.getRowCount(); i++ )
        {
            TreePath path = this.getPathForRow( i );

            if ( this.isExpanded( path ) )
                expandedObjects.add( ( (DefaultMutableTreeNode) path.getLastPathComponent() ).getUserObject() );
        }

        List<Object> selectedObjects = new ArrayList<Object>();

        // Selection is stored as user objects as well. sel_obj is added after the loop, so the
        // object being created or pasted also ends up selected.
        for ( int j = 0; j < this.getSelectionCount(); j++ )
        {
            TreePath path = this.getSelectionPaths()[j];

            selectedObjects.add( ( (DefaultMutableTreeNode) path.getLastPathComponent() ).getUserObject() );
        }

        // The given object is selected as well

        if ( sel_obj != null )
            selectedObjects.add( sel_obj );

        // The root node is kept and only its children are dropped. Every node below is built fresh
        // from the model.
        rootNode.removeAllChildren();

        for ( DtOption opt : module.getOptions() )
        {
            DefaultMutableTreeNode optionNode = new DefaultMutableTreeNode( opt );
            // The list nodes wrap the option's actual groups, relations and buffer attribute
            // lists. The renderer, the click handler and the drag checks identify them by
            // reference (==) against these same list objects.
            DefaultMutableTreeNode optionGroupsNode = new DefaultMutableTreeNode( opt.getGroups() );
            DefaultMutableTreeNode optionRelationsNode = new DefaultMutableTreeNode( opt.getRelations() );
            // Node for buffer attribute definitions
            DefaultMutableTreeNode buffAttrDefinitionsNode = new DefaultMutableTreeNode( opt.getListBufAttributes() );
            for ( DtGroup group : opt.getGroups() )
            {
                DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode( group );

                optionGroupsNode.add( groupNode );

                fillGroupsTree( group, groupNode );
            }

            // Adding relations and their members
            for ( DtRelation relation : opt.getRelations() )
            {
                DefaultMutableTreeNode relationNode = new DefaultMutableTreeNode( relation );
                optionRelationsNode.add( relationNode );

                // Relation members are wrapped in RelationMember so that a member node is told
                // apart from the draw object's own node under the groups list. The renderer and
                // the click handler treat such nodes differently.
                for ( DtDrawObject member : relation.getMembers() )
                {
                    DefaultMutableTreeNode relationMemberNode =
                            new DefaultMutableTreeNode( new RelationMember( relation, member ) );

                    relationNode.add( relationMemberNode );
                }
            }
            for ( DtBufAttributeDef buffAttrDef : opt.getListBufAttributes() )
            {
                DefaultMutableTreeNode buffAttrDefNode = new DefaultMutableTreeNode( buffAttrDef );
                buffAttrDefinitionsNode.add( buffAttrDefNode );
            }
            // The buffer attribute definitions node is added only when the list is non-empty, and
            // it is added first. The groups and relations nodes are always added, in that order.
            if ( !opt.getListBufAttributes().isEmpty() )
                optionNode.add( buffAttrDefinitionsNode );
            optionNode.add( optionGroupsNode );
            optionNode.add( optionRelationsNode );

            rootNode.add( optionNode );
        }

        // The nodes were changed directly rather than through model insert methods, so this one
        // event makes the JTree drop its view of the root's subtree. That collapses everything,
        // which is why expansion is restored below.
        trm.nodeStructureChanged( rootNode );

        // Expanding all nodes and restoring selection
        DtOption option;

        // The option that owns restored top groups is sel_obj when sel_obj is an option, and
        // otherwise the panel's current option.
        if ( sel_obj instanceof DtOption )
            option = (DtOption) sel_obj;
        else
            option = this.getOption();
        DtOption curOption = null;
        DefaultMutableTreeNode curNode = rootNode;

        // The walk goes through getNextNode in preorder, and curOption tracks the last option node
        // passed. For a DtDrawObject for which isTopGroup is true, restoration happens only inside
        // that option. Example: group G is linked into options A and B and was expanded under A,
        // and the panel's option is B; after the refresh G opens under B only. setSelectionPath
        // replaces the selection, so when several nodes match, the last one reached ends up
        // selected. That selection also fires the unlocked selection listener.
        do
        {
            Object curObject = curNode.getUserObject();

            if ( curObject instanceof DtOption )
                curOption = (DtOption) curObject;
            TreePath path = new TreePath( curNode.getPath() );

            if ( expandedObjects.contains( curObject ) &&
                 ( !( curObject instanceof DtDrawObject ) ||
                   !isTopGroup( (DtDrawObject) curObject ) ||
                   option == curOption ) )
                expandPath( path );

            if ( selectedObjects.contains( curObject ) &&
                 ( !( curObject instanceof DtDrawObject ) ||
                   !isTopGroup( (DtDrawObject) curObject ) ||
                   option == curOption ) )
                setSelectionPath( path );

            curNode = curNode.getNextNode();
        }
        while ( curNode != null );
        // Revalidation is needed because the rebuilt rows may change the tree's preferred size,
        // for example when new options are added.
        revalidate();
        repaint();
    }

    private void fillGroupsTree( DtGroup group, DefaultMutableTreeNode groupNode )
    {
        // Nested groups are filled by recursion, so the tree follows the group hierarchy to any
        // depth. An auxiliary buffer also gets a child node for its buffer attribute definitions.
        for ( DtDrawObject member : group.getChildren() )
        {
            DefaultMutableTreeNode groupChildrenNode = new DefaultMutableTreeNode( member );
            if ( member instanceof DtGroup )
                fillGroupsTree( (DtGroup) member, groupChildrenNode );
            else
                //Filling in the buffer attributes of auxiliary buffers
                if ( member instanceof DtParAuxBuffer )
                    fillBuffAttr( (DtParAuxBuffer) member, groupChildrenNode );
            groupNode.add( groupChildrenNode );
        }
    }

    private void fillBuffAttr( DtParAuxBuffer buf, DefaultMutableTreeNode groupNode )
    {
        // The list node wraps the buffer's own list. Since that list belongs to no option, the
        // renderer labels it through its first element being a DtBufAttributeDef.
        DefaultMutableTreeNode groupsNode = new DefaultMutableTreeNode( buf.getListBufAttributes() );
        // An empty buffer gets no child node at all. The node created above is simply dropped.
        if ( buf.getListBufAttributes().isEmpty() )
            return;
        for ( DtBufAttributeDef member : buf.getListBufAttributes() )
        {
            DefaultMutableTreeNode groupChildrenNode = new DefaultMutableTreeNode( member );
            groupsNode.add( groupChildrenNode );
        }
        groupNode.add( groupsNode );
    }

    /**
     * Object explorer tree update with given object provided
     *
     * @param sel_obj - object which will be selected after the update
     */
    public void updateTree( Object sel_obj )
    {
        // A plain synonym for a full rebuild. Every caller that changes the model structure ends
        // by calling this with the object it wants selected.
        fillObjectsExplorer( sel_obj );
    }

    public void updateCopyActions()
    {
        // Both group paste entries depend on the same clipboard test. An entry stays in the state
        // set here until the next call, regardless of later clipboard changes.
        pmPasteGroup.setEnabled( FMain.getClipboard().containGroup() );
        pmPasteAsLinkGroup.setEnabled( FMain.getClipboard().containGroup() );
        pmPasteOption.setEnabled( FMain.getClipboard().containOption() );
        pmPasteBufAttrDefinitions.setEnabled( FMain.getClipboard().containBufAttrDefs() );
    }

    /**
     * Locates the node of the given DtDrawObject within the current option.
     * If is_sel is true, selected nodes that are not its siblings are
     * deselected and, when group auto expand is on, the node is added to
     * the selection; otherwise the node is removed from the selection.
     */
    public void selectObjectExplorerDrawObject( DtDrawObject drawObject, boolean is_sel )
    {
        // The search walks every node in preorder from the root. current_option tracks the last
        // option node passed, so a group linked into several options is matched only under the
        // panel's current option.
        DefaultTreeModel trm = (DefaultTreeModel) this.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) trm.getRoot();
        int[] selrows = null;
        DtOption current_option = null;

        try
        {
            // Locking keeps the selection listener from running ObjectExplorer_actionPerformed for
            // the selection changes made here. The finally block unlocks again even on the early
            // return.
            treeListener.look();

            do
            {
                if ( node.getUserObject() instanceof DtOption )
                    current_option = (DtOption) node.getUserObject();

                if ( node.getUserObject().equals( drawObject ) && current_option == getOption() )
                {
                    if ( is_sel )
                    {
                        // The selected rows are snapshotted before paths are removed. Any selected
                        // node that is not a sibling of the found node is deselected. Example:
                        // groups A and B sit under the same groups list and A is selected;
                        // selecting B keeps A, but a parameter selected inside A is dropped.
                        selrows = this.getSelectionRows();
                        if ( selrows != null )
                            for ( int j : selrows )
                            {
                                DefaultMutableTreeNode sNode =
                                        (DefaultMutableTreeNode) ( this.getPathForRow( j ) ).getLastPathComponent();

                                if ( !( sNode.getParent() == null ) &&
                                     sNode.getParent().equals( node.getParent() ) )
                                    continue;
                                this.removeSelectionPath( new TreePath( sNode.getPath() ) );
                            }

                        if ( MESettings.getInstance().isGroupAutoExpand() )
                            this.addSelectionPath( new TreePath( node.getPath() ) );
                    }
                    else
                        this.removeSelectionPath( new TreePath( node.getPath() ) );
                    // Only the first matching node is handled; the method returns at once.
                    return;
                }
                node = node.getNextNode();
            }
            while ( node != null );
        }
        finally
        {
            treeListener.unlook();
            this.repaint();
        }
    }

    public void ObjectExplorer_actionPerformed()
    {
        // Nothing happens when nothing is selected. Only the first selected path decides the
        // option, group and relation. The group and object branches below still read every
        // selected path.
        TreePath[] items = this.getSelectionPaths();
        TreePath item;
        DefaultMutableTreeNode node;
        Object obj;
        DtOption option;
        DtGroup group;
        DtRelation tRelation;

        option = null;
        group = null;
        tRelation = null;
        if ( items == null || items.length == 0 )
            return;
        try
        {
            treeListener.look();
            item = items[0];
            if ( item != null )
            {
                // Walks the path from the root, keeping the last option, group and relation seen.
                // Group nodes nest, so group ends as the deepest group on the path. Example:
                // selecting parameter P in group G2 nested in G1 of option O yields option O and
                // group G2.
                for (Object node1 : item.getPath()) {
                    node = (DefaultMutableTreeNode) node1;
                    obj = node.getUserObject();
                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    } else if (obj instanceof DtGroup) {
                        if (!(((DefaultMutableTreeNode) node.getParent()).getUserObject() instanceof DtRelation)) {
                            group = (DtGroup) obj;
                        }
                    } else if (obj instanceof DtRelation) {
                        tRelation = (DtRelation) obj;
                    }
                }
            }
            else
                option = getCanvas().getOption();

            // Setting the canvas option comes first. A null option, meaning the module root is
            // selected, then switches the panel to module properties instead of the canvas.
            getCanvas().setOption(option);
            if ( option == null )
                showModuleProperties();
            else
            {
                showCanvas();
            }
            if ( getFMain() != null )
                getFMain().repaint();

            // A group on the path takes priority over a relation. A list node or a relation member
            // node with neither leaves only the option switch done above.
            if ( group != null )
            {

                ShowParametersComponent parsComp = getCanvas();

                // Selecting a group while the canvas shows relations switches it to parameter
                // mode, passing 1, and re-enables the parameter buttons.
                if ( parsComp.isRelationsEdit() )
                {

                    getCanvas().setShowParsCompMode( 1 );
                    this.parButtonsSetEnabled( true );
                    if ( getFMain() != null )
                        getFMain().updateCopyActions();
                }

                // The canvas selection is rebuilt from every selected path. Each draw object on a
                // path is selected, including ancestor groups, so picking P inside G also selects
                // G on the canvas.
                parsComp.clearSelection( false );
                for ( int i = 0; i < items.length; i++ )
                {

                    TreePath sItem = items[i];

                    for ( int j = 0; j < sItem.getPath().length; j++ )
                    {
                        node = (DefaultMutableTreeNode) sItem.getPath()[j];
                        obj = node.getUserObject();
                        if ( obj instanceof DtDrawObject )
                            parsComp.setSelected( (DtDrawObject) obj, true, false );
                    }
                }

                parsComp.scrollToSelectedDDOComp();


                // Keeps the unlink entry of the group popup in step with the group node selected
                // last.
                pmUnLinkGroup.setEnabled( isLinked( (DefaultMutableTreeNode) item.getLastPathComponent() ) );


            }
            else if ( tRelation != null )
            {

                ShowParametersComponent parsComp = getCanvas();

                // Selecting a relation while the canvas shows parameters switches it to relation
                // mode, passing 2. The parameter buttons are then disabled through the event
                // queue, not directly as in the group branch.
                if ( parsComp.isParametersEdit() )
                {

                    parsComp.setShowParsCompMode( 2 );

                    if ( getFMain() != null )
                        getFMain().updateCopyActions();

                    EventQueue.invokeLater( new Runnable()
                    {

                        public void run()
                        {

                            parButtonsSetEnabled( false );
                        }
                    } );
                }

                // Selecting a relation member node also reaches here, because the relation lies on
                // its path. The member's relation becomes the canvas's selected relation.
                parsComp.setSelectedRelation( tRelation );
                parsComp.update();
                if ( MESettings.getInstance().isRelationAutoScroll() )
                    parsComp.scrollToSelectedDDOComp();
            }

        }
        finally
        {
            treeListener.unlook();
            this.repaint();
        }
    }
    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    private void parButtonsSetEnabled( boolean b )
    {
        // The tree has no parameter buttons of its own; the panel owns them.
        modulePanel.parButtonsSetEnabled( b );
    }
    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    /**
     * Object explorer mouse click processing
     *
     * @param e - mouse click event description
     */
    public void ObjectExplorer_mouseClickPerformed( MouseEvent e )
    {
        TreePath cur_path;
        TreePath[] sel_paths;
        boolean is_contains;

        // Only right clicks and left clicks with a click count of two or more are handled. A
        // triple click therefore arrives as a double click first, and then again with count 3.
        if ( !( SwingUtilities.isRightMouseButton( e ) ||
                ( SwingUtilities.isLeftMouseButton( e ) && ( e.getClickCount() >= 2 ) ) ) )
            return;

        // The closest row is used, so a click below the last row still acts on the last row.
        cur_path = this.getClosestPathForLocation( e.getPoint().x, e.getPoint().y );

        sel_paths = this.getSelectionPaths();
        is_contains = false;

        if ( sel_paths != null )
        {

            for ( TreePath sel_path : sel_paths )
            {
                // The current row replaces the selection only when its path object is not already
                // among the selected paths. A right click inside a multi-selection can thus keep
                // that selection.
                if ( sel_path == cur_path )
                {
                    is_contains = true;
                    break;
                }
            }
        }
        /**
         * We need to set selection path to current
         * This will not change selection if current path
         * is contained in selected list of path
         */

        if ( !is_contains )
            this.setSelectionPath( cur_path );

        TreePath item = this.getSelectionPath();

        if ( item != null )
        {

            DtOption option = null;
            DtGroup group = null;
            DtRelation relation = null;
            DtModule module = null;
            DtDrawObject object = null;
            List<DtGroup> listGroups = null;
            List<DtRelation> listRelations = null;

            // Unlike ObjectExplorer_actionPerformed, only the clicked node's own user object is
            // classified, not its ancestors. The DtGroup test runs before the DtDrawObject test,
            // so a group never reaches the plain object branch.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) item.getLastPathComponent();
            if ( node != null )
            {
                Object obj = node.getUserObject();

                if ( obj instanceof DtOption )
                    option = (DtOption) obj;
                else if ( obj instanceof DtGroup )
                {
                    if ( !( ( (DefaultMutableTreeNode) node.getParent() ).getUserObject() instanceof DtRelation ) )
                        group = (DtGroup) obj;
                }
                else if ( obj instanceof DtRelation )
                    relation = (DtRelation) obj;
                else if ( obj instanceof DtModule )
                    module = (DtModule) obj;
                else if ( obj instanceof DtDrawObject )
                    object = (DtDrawObject) obj;
                else if ( obj instanceof List )
                {

                    // A list node is identified by reference against each option's groups and
                    // relations lists. A buffer attribute list matches neither, so its node gets
                    // no popup.
                    for ( DtOption opt : this.module.getOptions() )
                    {

                        if ( opt.getGroups() == obj )
                            listGroups = opt.getGroups();
                        else
                            if ( opt.getRelations() == obj )
                                listRelations = opt.getRelations();
                    } //end for
                } // end else IF

                // Process right mouse click
                if ( SwingUtilities.isRightMouseButton( e ) )
                {
                    // Each node kind gets its own popup. A plain draw object instead gets a mouse
                    // listener from DrawObjectMouseListener, which receives this press event with
                    // the tree as its component.
                    if ( module != null )
                        ppMenuForModule.show( this, e.getX(), e.getY() );
                    else if ( group != null )
                    {
                        //--------Код показываемый при выборе группы------
                        ShowParametersComponent parsComp = getCanvas();
                        // A group gets the tree's group popup, and a plain draw object the
                        // canvas's own mouse handling, after being selected alone on the canvas.
                        parsComp.clearSelection();
                        parsComp.setSelected( (DtDrawObject) group, true );
                        ppMenuForGroup.show( this, e.getX(), e.getY() );
                        //---------------------------------------------------------------------
                    }
                    else if ( relation != null )
                        ppMenuForRelation.show( this, e.getX(), e.getY() );
                    else if ( option != null )
                        ppMenuForOption.show( this, e.getX(), e.getY() );
                    else if ( object != null )
                    {
                        ShowParametersComponent parsComp = getCanvas();
                        DrawObjectMouseListener listener =
                                DrawObjectMouseListener.createMouseListener( object, getCanvas() );
                        parsComp.setSelected( (DtDrawObject) object, true );

                        listener.mousePressed( e, this );

                    }
                    else if ( listGroups != null )
                        ppMenuForGroups.show( this, e.getX(), e.getY() );
                    else if ( listRelations != null )
                        ppMenuForRelations.show( this, e.getX(), e.getY() );
                    // The canvas is refreshed after every right click, including ones that matched
                    // no branch.
                    getCanvas().update();
                }

                if ( SwingUtilities.isLeftMouseButton( e ) )
                    //processing double (three) click of left mouse

                    if ( e.getClickCount() == 3 )
                        // for a group show its properties
                    {

                        // On a triple click a group opens its properties; in parameter mode it
                        // first becomes the only canvas selection. An option opens its properties
                        // dialog instead. Other objects only got their dialog from the double
                        // click that came first.
                        if ( group != null )
                        {

                            ShowParametersComponent parsComp = getCanvas();

                            if ( parsComp.isParametersEdit() )
                            {

                                // Select appropriate DtGroup
                                parsComp.clearSelection();

                                parsComp.setSelected( (DtDrawObject) group, true );
                            }
                            parsComp.showProperties( group, new Point( 0, 0 ) );
                        }

                            // else than show option parameters
                        else
                            // Option processing
                            if ( option != null )
                            {
                                // Opens a non-modal options dialog. PropDialogsManager is asked
                                // first, so an option that already has a dialog brings that dialog
                                // to the front instead of opening a second one.
                                DOptProperties cd = (DOptProperties) PropDialogsManager.getInstance().getDialog( option );

                                if ( cd == null )
                                {
                                    //------show window------------------
                                    cd = new DOptProperties( getFMain(), false );
                                    cd.openFile( option );
                                    cd.showOnCenterOfScreen();
                                }
                                else
                                    cd.toFront();
                            }
                    } // end if ( e.getClickCount() == 3 )

                    else if ( e.getClickCount() == 2 )
                        if ( object != null )
                        {

                            // On a double click a plain draw object opens its properties. In
                            // parameter mode it first becomes the only canvas selection, so the
                            // properties shown match what the canvas highlights.
                            ShowParametersComponent parsComp = getCanvas();

                            if ( parsComp.isParametersEdit() )
                            {

                                // Select appropriate object
                                parsComp.clearSelection();

                                parsComp.setSelected( (DtDrawObject) object, true );
                            }
                            parsComp.showProperties( object, new Point( 0, 0 ) );
                        }
            }
        } //end if ( item != null )
    }

    /**
     * Popup menu method to delete a relation
     */
    class DeleteRelation_ActionListener implements ActionListener
    {

        public void actionPerformed( ActionEvent e )
        {
            // Finds the option and relation on the selected path. The last ones seen win, so a
            // selected member node still yields its relation.
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;
            DtRelation relation = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    } else if (obj instanceof DtRelation) {
                        relation = (DtRelation) obj;
                    }
                }
            }

            // The state manager receives the relation as it was and, as the second state, a fresh
            // DtRelForManyMembers in the same option.
            RelationsEditState relationsEditState1 =
                                               new RelationsEditState( module, option, relation );
            RelationsEditState relationsEditState2 =
                                               new RelationsEditState( getModule(), option, new DtRelForManyMembers() );

            getStateManager().deleteRelation( relation, option, relationsEditState1, relationsEditState2 );

            // The canvas's selected relation is cleared before the rebuild, so the canvas no
            // longer refers to the deleted relation. The tree is then refilled without an extra
            // object to select.
            ObjectsExplorerTree.this.getCanvas().setSelectedRelation( null );
            ObjectsExplorerTree.this.getCanvas().update();
            ObjectsExplorerTree.this.updateTree( null );

            setModifiedStatus( true );
            ObjectsExplorerTree.this.repaint();
        }
    }

    /**
     * Method to remove object from object explorer tree
     *
     * @param object - object to remove from OE tree
     */
    public void removeObjectFromObjectExplorer( DtObject object )
    {
        // Removes the first node in preorder whose user object equals the given object, through
        // the model, so the tree updates without a full rebuild. Other nodes holding the same
        // object, such as linked copies, stay in the tree.
        DefaultTreeModel trm = (DefaultTreeModel) this.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) trm.getRoot();

        do
        {
            if ( node.getUserObject().equals( object ) )
            {
                // The previous sibling is read before removal, because afterwards the node has no
                // siblings. Selecting it fires the selection listener, which updates the canvas.
                DefaultMutableTreeNode prev_node = node.getPreviousSibling();

                trm.removeNodeFromParent( node );

                if ( prev_node != null )
                {
                    // Set selection path to the previous node if given obj deleted
                    this.setSelectionPath( new TreePath( prev_node.getPath() ) );
                }
                break;
            }
            node = node.getNextNode();
        }
        while ( node != null );
    }

    //---------------------------------------------------------------------
    static class RelationMember
    {

        /**
         * Pairs a draw object with the relation it is shown under. This lets the renderer print
         * the member's position in that relation.
         */
        DtDrawObject object;
        DtRelation relation;
        Icon icon;

        RelationMember( DtRelation relation_, DtDrawObject object_ )
        {
            relation = relation_;
            object = object_;
            // The icon is worked out once, when the node is built. Since every refill builds new
            // members, it follows the object's current type.
            icon = ObjectsExplorerTree.getIcon( object );
        }

    }

    //---------------------------------------------------------------------
    static Icon getIcon( DtDrawObject object )
    {

        // The first matching instanceof wins, so the order of tests decides the icon when a type
        // passes more than one test. Menus and menu items share MENU_ICON. Any other draw object
        // gets PARAMETER_ICON_16.
        Icon icon;

        if ( object instanceof DtParAuxBuffer )
            icon = AUXBUF_ICON;
        else if ( object instanceof DtParCallLoop )
            icon = CALLLOOP_ICON;
        else if ( object instanceof DtParCheckBox )
            icon = CHECKBOX_ICON;
        else if ( object instanceof DtParComment )
            icon = COMMENT_ICON;
        else if ( object instanceof DtGroup )
            icon = GROUP_ICON;
        else if ( object instanceof DtParFile )
            icon = FILE_ICON;
        else if ( object instanceof DtParLibrary )
            icon = LIBRARY_ICON;
        else if ( object instanceof DtParMenu )
            icon = MENU_ICON;
        else if ( object instanceof DtParMenuItem )
            icon = MENU_ICON;
        else if ( object instanceof DtParSeries )
            icon = SERIES_ICON;
        else if ( object instanceof DtParText )
            icon = TEXT_ICON;
        else if ( object instanceof DtParValue )
            icon = VALUE_ICON;
        else if ( object instanceof DtParAttribute )
            icon = ATTRIBUTE_ICON;
        else if ( object instanceof DtParDataBase )
            icon = DATABASE_ICON;
        else
            icon = PARAMETER_ICON_16;

        return icon;
    }

    //---------------------------------------------------------------------
    class ObjectExplorerSelectionListener implements TreeSelectionListener
    {

        /**
         * While set, tree selection events are ignored. It is a single flag, not a count, so one
         * unlook clears it no matter how many look calls came before.
         */
        private boolean isLocked = false;

        public void valueChanged( TreeSelectionEvent e )
        {
            // Every unlocked selection change, whether from the user or from setSelectionPath in
            // code, runs ObjectExplorer_actionPerformed.
            if ( !isLocked )
            {
                ObjectExplorer_actionPerformed();
            }
        }

        public void look()
        {
            isLocked = true;
        }

        public void unlook()
        {
            isLocked = false;
        }

    }

    //---------------------------------------------------------------------

    class ObjectExplorer_mouseListener extends MouseAdapter
    {

        /**
         * Acts on mouseClicked only, so presses and releases alone do nothing here.
         */
        public void mouseClicked( MouseEvent e )
        {
            ObjectExplorer_mouseClickPerformed( e );
        }
    }

    //---------------------------------------------------------------------
    // Drag and drop
    //---------------------------------------------------------------------
    // Transferable flavors
    public static final DataFlavor TREEPATH_FLAVOR = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType, "TreePath" );
    /**
     * All flavors use the JVM-local object type, so references pass unchanged inside one JVM. They
     * differ only by presentable name, which getTransferData matches on. isDataFlavorSupported
     * compares by identity, so callers must pass these constants.
     */
    public static final DataFlavor GHOSTIMAGE_FLAVOR = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType, "GhostImage" );
    public static final DataFlavor OBJOFFSET_FLAVOR = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType, "ObjectOffset" );
    public static final DataFlavor OBJSTART_FLAVOR = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType, "ObjectStartOffset" );
    /**
     * Carries the panel the drag started in, so a drop can reach the source panel's canvas and
     * state manager, possibly in another module.
     */
    public static final DataFlavor MODULE_PANEL_FLAVOR = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType, "ModulePanel" );

    class ObjectExplorerTreeDNDHandler
            implements DragSourceListener, DragGestureListener, DropTargetListener
    {
        /**
         * Horizontal two-pixel line across the tree's width that marks the insertion point.
         * dragOver repaints its old area before drawing it again.
         */
        private final Rectangle2D _raCueLine = new Rectangle2D.Float();
        /**
         * Area last painted with the ghost image, joined with the cue line. Repainting it erases
         * the manual drawing.
         */
        private Rectangle2D _raGhost = new Rectangle2D.Float();
        private final Color _colorCueLine;
        /**
         * Last pointer position seen by dragOver. Events at the same point are skipped, since
         * nothing would change.
         */
        private Point _ptLast = new Point();
        /**
         * Set by dragOver. True when the pointer is in the upper half of a row, meaning insert
         * before that row; false means insert after it. isIntersected, isDragAcceptable and drop
         * all read it.
         */
        boolean up_insert_mode = false;

        public ObjectExplorerTreeDNDHandler()
        {
            _colorCueLine = SystemColor.GRAY;
        }


        //--------------------------------------------------------------------------
        // DragSourceListener interface
        //   called because we are a DragSourceListener

        public void dragDropEnd( DragSourceDropEvent e )
        {
        }

        public void dragEnter( DragSourceDragEvent e )
        {
        }

        public void dragExit( DragSourceEvent e )
        {
        }

        public void dragOver( DragSourceDragEvent e )
        {
        }

        public void dropActionChanged( DragSourceDragEvent e )
        {
        }

        //--------------------------------------------------------------------------
        // implementation of the DragGestureListener interface
        public void dragGestureRecognized( DragGestureEvent e )
        {
            // A drag starts only when every selected path ends at a group, an option or a
            // relation. One selected parameter among groups blocks the whole drag.
            Point ptDragOrigin = e.getDragOrigin();
            TreePath[] paths = ObjectsExplorerTree.this.getSelectionPaths();

            if ( paths == null || paths.length == 0 )
                return;
            for ( int i = 0; i < paths.length; i++ )
            {
                DefaultMutableTreeNode nodeSource = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                Object nodeObj = nodeSource.getUserObject();

                if ( !( nodeObj instanceof DtGroup ) && !( nodeObj instanceof DtOption ) &&
                     !( nodeObj instanceof DtRelation ) )
                    return;
            }

            // Work out the ghost image
            // Compute enclosing rectangle
            Rectangle raPath = ObjectsExplorerTree.this.getPathBounds( paths[0] );
            for ( int i = 1; i < paths.length; i++ )
            {
                raPath.add( ObjectsExplorerTree.this.getPathBounds( paths[i] ) );
            }
            Point ptOffset = new Point( ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y );
            Point ptStart = e.getDragOrigin();
            // buffered image to use as ghost
            BufferedImage imgGhost = new BufferedImage( (int) raPath.getWidth(), (int) raPath.getHeight(), 3 );
            Graphics2D g2 = imgGhost.createGraphics();

            // Rows are painted at 0.8 alpha, so the ghost shows as a translucent copy of the rows.
            g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 0.8f ) );
            // translate is cumulative, so each step moves only by the difference from the previous
            // row's offset. Example: union top 20, first row at 20, second row at 60: the first
            // step is 0, the second 40.
            int curOffX = 0, curOffY = 0;
            for ( TreePath path : paths )
            {
                // The tree's own renderer draws each row, so the ghost matches the on-screen text
                // and icon. It is cast to JLabel because the renderer returns itself, a
                // DefaultTreeCellRenderer.
                JLabel lbl = (JLabel) ObjectsExplorerTree.this.getCellRenderer().
                        getTreeCellRendererComponent( ObjectsExplorerTree.this,
                                                      path.getLastPathComponent(),
                                                      false,
                                                      ObjectsExplorerTree.this.isExpanded( path ),
                                                      ObjectsExplorerTree.this.getModel().
                                                              isLeaf( path.getLastPathComponent() ),
                                                      0, false );
                Rectangle rbPath = ObjectsExplorerTree.this.getPathBounds( path );
                // Need to move to the correct location
                g2.translate( rbPath.x - raPath.x - curOffX, rbPath.y - raPath.y - curOffY );
                curOffX = rbPath.x - raPath.x;
                curOffY = rbPath.y - raPath.y;
                lbl.setSize( (int) rbPath.getWidth(), (int) rbPath.getHeight() );
                lbl.paint( g2 );
            }
            g2.dispose();
            Transferable transferable =
                    new ObjectExplorerTransferableTreePath( modulePanel, paths, imgGhost, ptOffset, ptStart );
            // The transferable carries the paths, ghost, offsets and source panel by reference.
            // This handler also becomes the drag source listener.
            e.startDrag( null, imgGhost, new Point( 5, 5 ), transferable, this );
        }

        /**
         * Returns whether every source path intersects the target path.
         *
         * @param sourcePaths - For which to check
         * @param targetPath  - In which to check
         * @return true if all source paths intersect the target
         */
        boolean isIntersected( TreePath[] sourcePaths, TreePath targetPath, int action )
        {
            // Returns false as soon as one source does not intersect. Callers reject only when
            // this returns true, so a multi-selection is refused on this test only when every
            // source intersects.
            for ( TreePath sourcePath : sourcePaths )
            {
                if ( !isIntersected( sourcePath, targetPath, action ) )
                    return false;
            }
            return true;
        }

        /**
         * Returns whether the target path (shifted to the insert position) lies
         * on the source node or below it. Copy actions never intersect.
         *
         * @param sourcePath - For which to check
         * @param targetPath - In which to check
         * @return true if the source would be dropped onto itself
         */
        boolean isIntersected( TreePath sourcePath, TreePath targetPath, int action )
        {
            // Any action with the copy bit never intersects, since a copy leaves the source in
            // place. A source whose user object is null never intersects either.
            boolean is_int = false;
            if ( ( action & DnDConstants.ACTION_COPY ) == DnDConstants.ACTION_COPY )
                is_int = false;
            else if ( sourcePath.equals( targetPath ) )
                is_int = true;
            else if ( ( (DefaultMutableTreeNode) sourcePath.getLastPathComponent() ).getUserObject() == null )
                is_int = false;
            else if ( ( (DefaultMutableTreeNode) targetPath.getLastPathComponent() ).getUserObject() != null )
            {
                // The target is moved to the row the insertion point leads into, by sampling the
                // centre of the next row, or of the previous row in up mode. Example: row height
                // 20 at y 100 samples y 130 in down mode. The source intersects when its node lies
                // on that row's path, meaning it is the row or one of its ancestors.
                Rectangle raPath = ObjectsExplorerTree.this.getPathBounds( targetPath );
                if ( !up_insert_mode )
                    targetPath = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x,
                                                                                     raPath.y + raPath.height * 3 / 2 );
                else
                    targetPath = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x,
                                                                                     raPath.y - raPath.height / 2 );
                DefaultMutableTreeNode nodeSource = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
                for ( int i = 0; i < targetPath.getPathCount(); i++ )
                {
                    DefaultMutableTreeNode nodeTarget = (DefaultMutableTreeNode) targetPath.getPathComponent( i );
                    if ( nodeSource.equals( nodeTarget ) )
                    {
                        is_int = true;
                        break;
                    }
                }
            }
            else
                is_int = false;
            return is_int;
        }

        /**
         * Returns whether a drop can be placed in a target path
         *
         * @param sourcePaths - For which to check
         * @param targetPath  - In which to check
         * @return true if every source can be placed there
         */
        boolean isPlacePossible( TreePath[] sourcePaths, TreePath targetPath, int action )
        {
            for ( TreePath sourcePath : sourcePaths )
            {
                if ( !isPlacePossible( sourcePath, targetPath, action ) )
                    return false;
            }
            return true;
        }

        /**
         * Returns whether a drop can be placed in a single target path
         *
         * @param sourcePath - For which to check
         * @param targetPath - In which to check
         * @return true if the source can be placed there
         */
        boolean isPlacePossible( TreePath sourcePath, TreePath targetPath, int action )
        {
            // Placement rules depend on the source type. Missing nodes or null user objects are
            // refused, and any source other than an option, group or relation is refused.
            DefaultMutableTreeNode nodeSource = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
            DefaultMutableTreeNode nodeTarget = (DefaultMutableTreeNode) targetPath.getLastPathComponent();
            if ( nodeSource == null || nodeTarget == null )
                return false;
            Object objSource = nodeSource.getUserObject();
            Object objTarget = nodeTarget.getUserObject();
            if ( objSource == null || objTarget == null )
                return false;
            if ( objSource instanceof DtOption ) // source is Option T - only options
                return objTarget instanceof DtOption;
            else if ( objSource instanceof DtGroup ) // source is group T - groups, options which don't contain the group, or groups list
                return objTarget instanceof DtGroup ||
                       ( ( objTarget instanceof DtOption ) && !isContainedIn( true, (DtOption) objTarget, objSource ) ) ||
                       isGroupList( objTarget, objSource );
            else if ( objSource instanceof DtRelation )
            {// source is relation T - relations at the same option F - otherwise
                // Relations can only be reordered among relations of one option. The owning
                // options are compared by identity through getOptionForRelation.
                return ( objTarget instanceof DtRelation ) &&
                       ( getOptionForRelation( objSource ) == getOptionForRelation( objTarget ) );
            }
            return false;
        }

        private boolean isGroupList( Object obj, Object source )
        {
            // The target counts as a groups list only when it is, by reference, some option's
            // groups list that does not already contain the source group.
            for ( DtOption option : module.getOptions() )
            {
                if ( option.getGroups() == obj && !option.getGroups().contains( source ) )
                {
                    return true;
                }
            }
            return false;
        }

        private boolean isContainedIn( boolean inGroup, DtOption opt, Object obj )
        {
            // With inGroup true it tests the option's groups list, otherwise its relations list.
            // Both tests use contains, so equality decides.
            if ( inGroup )
                return opt.getGroups().contains( obj );
            else
            // relation
                return opt.getRelations().contains( obj );
        }

        private boolean isOptionSource( Transferable trans )
        {
            // True when any dragged path ends at an option, even if groups or relations are
            // dragged too.
            TreePath[] paths = (TreePath[]) getTransferablePath( trans, TREEPATH_FLAVOR );
            if ( paths == null )
                return false;
            for ( TreePath path : paths )
            {
                if ( ( (DefaultMutableTreeNode) path.getLastPathComponent() ).getUserObject() instanceof DtOption )
                    return true;
            }
            return false;
        }

        private DtOption getOptionForRelation( Object obj )
        {
            // Returns the first option whose relations list contains the object, or null when none
            // does.
            for ( DtOption option : module.getOptions() )
            {
                if ( option.getRelations().contains( obj ) )
                    return option;
            }
            return null;
        }

        /**
         * Returns whether the drag should do what the user wants.
         *
         * @param e the event for which to check
         * @return Is the drag going to do what the user wants?
         */
        public boolean isDragAcceptable( DropTargetDragEvent e )
        {
            // Only allow drag of TREEPATH_FLAVOR objects
            if ( !e.getTransferable().isDataFlavorSupported( TREEPATH_FLAVOR ) )
                return false;

            // Don't allow drag of object onto child of itself
            Point pt = e.getLocation();
            // Checks in order: the flavor is present, the source paths can be read, every source
            // is a group, option or relation, not every source intersects the pointer row, and the
            // placement fits. The placement test uses the row shifted by the up_insert_mode value
            // that the last dragOver left.
            TreePath path = ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y );
            Rectangle raPath = ObjectsExplorerTree.this.getPathBounds( path );
            if ( !up_insert_mode )
                path = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x, raPath.y + raPath.height * 3 / 2 );
            else
                path = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x, raPath.y - raPath.height / 2 );

            TreePath[] pathsSource =
                    (TreePath[]) getTransferablePath( e.getTransferable(), TREEPATH_FLAVOR );
            if ( pathsSource == null )
                return false;
            for ( TreePath pathSource : pathsSource )
            {
                DefaultMutableTreeNode nodeSource = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                Object nodeObj = nodeSource.getUserObject();
                if ( !( nodeObj instanceof DtGroup ) && !( nodeObj instanceof DtOption ) &&
                     !( nodeObj instanceof DtRelation ) )
                    return false;
            }
            if ( isIntersected( pathsSource,
                                ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y ),
                                e.getDropAction() ) )
                return false;
            return isPlacePossible( pathsSource, path, e.getDropAction() );

        }

        /**
         * Returns whether the drop should do what the user wants.
         *
         * @param e the event for which to check
         * @return Is the drop going to do what the user wants?
         */
        public boolean isDropAcceptable( DropTargetDropEvent e )
        {
            // Only allow drop of TREEPATH_FLAVOR objects
            if ( !e.getTransferable().isDataFlavorSupported( TREEPATH_FLAVOR ) )
                return false;

            // Don't allow drop of object onto child of itself
            Point pt = e.getLocation();
            // The same checks as for dragging, except that the placement test here is made against
            // the row under the pointer.
            TreePath path = ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y );
            Rectangle raPath = ObjectsExplorerTree.this.getPathBounds( path );
            if ( !up_insert_mode )
                path = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x, raPath.y + raPath.height * 3 / 2 );
            else
                path = ObjectsExplorerTree.this.getClosestPathForLocation( raPath.x, raPath.y - raPath.height / 2 );

            TreePath[] pathsSource =
                    (TreePath[]) getTransferablePath( e.getTransferable(), TREEPATH_FLAVOR );
            for ( TreePath pathSource : pathsSource )
            {
                DefaultMutableTreeNode nodeSource = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                Object nodeObj = nodeSource.getUserObject();
                if ( !( nodeObj instanceof DtGroup ) && !( nodeObj instanceof DtOption ) &&
                     !( nodeObj instanceof DtRelation ) )
                    return false;
            }
            if ( isIntersected( pathsSource,
                                ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y ),
                                e.getDropAction() ) )
                return false;

            return isPlacePossible( pathsSource,
                                    ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y ),
                                    e.getDropAction() );
        }


        //--------------------------------------------------------------------------
        // implementation of the DropTargetListener interface

        public void dragEnter( DropTargetDragEvent e )
        {
            // Accepting passes back the user's current drop action unchanged.
            if ( !isDragAcceptable( e ) )
                e.rejectDrag();
            else
                e.acceptDrag( e.getDropAction() );
        }

        public void dragExit( DropTargetEvent e )
        {
            // Where the platform cannot show a drag image, the ghost is painted directly onto the
            // tree. Its last area must be repainted to remove it.
            if ( !DragSource.isDragImageSupported() )
                //redrawing the old place
                ObjectsExplorerTree.this.repaint( _raGhost.getBounds() );
        }

        private Object getTransferablePath( Transferable trans, DataFlavor flavor )
        {
            // Returns null on any of the three listed exceptions. Callers treat null as missing
            // data. It is used for every flavor, not only for paths.
            Object obj = null;
            try
            {
                obj = trans.getTransferData( flavor );
            }
            catch ( IOException ioe )
            {
            }
            catch ( UnsupportedFlavorException ufe )
            {
            }
            catch ( InvalidDnDOperationException idoe )
            {
            }
            return obj;
        }

        public void dragOver( DropTargetDragEvent e )
        {
            Point pt = e.getLocation();

            // Repeated events at the same point return early and neither accept nor reject again.
            if ( pt.equals( _ptLast ) )
                return;

            _ptLast = pt;

            TreePath[] pathsSource =
                    (TreePath[]) getTransferablePath( e.getTransferable(), TREEPATH_FLAVOR );
            BufferedImage imgGhost =
                    (BufferedImage) getTransferablePath( e.getTransferable(), GHOSTIMAGE_FLAVOR );
            Point ptOffset = (Point) getTransferablePath( e.getTransferable(), OBJOFFSET_FLAVOR );
            Point ptStart = (Point) getTransferablePath( e.getTransferable(), OBJSTART_FLAVOR );

            // All three ghost values must be present. Otherwise the method returns without
            // accepting or rejecting.
            if ( imgGhost != null && ptOffset != null && ptStart != null )
            {
                Graphics2D g2 = (Graphics2D) ObjectsExplorerTree.this.getGraphics();
                if ( !DragSource.isDragImageSupported() )
                {
                    // Without platform drag images, the previous area is repainted first, the
                    // ghost rectangle moves to pointer minus offset, and the image is drawn
                    // straight through getGraphics. With drag images, only the old cue line is
                    // erased.
                    ObjectsExplorerTree.this.paintImmediately( _raGhost.getBounds() );
                    _raGhost.setRect( pt.x - ptOffset.x, pt.y - ptOffset.y,
                                      imgGhost.getWidth(), imgGhost.getHeight() );
                    g2.drawImage( imgGhost,
                                  AffineTransform.getTranslateInstance( _raGhost.getX(),
                                                                        _raGhost.getY() ), null );
                }
                else
                    ObjectsExplorerTree.this.paintImmediately( _raCueLine.getBounds() );

                TreePath path = ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y );
                Rectangle raPath = ObjectsExplorerTree.this.getPathBounds( path );

                // Example: a row at y 40, 20 high. A pointer at y 45 is above 50, so up mode
                // applies and the cue line sits at y 40. A pointer at y 55 gives down mode and a
                // line at y 60.
                up_insert_mode = pt.y < raPath.y + raPath.height / 2;

                _raCueLine.setRect( 0,
                                    raPath.y + ( up_insert_mode ? 0 : raPath.height ),
                                    ObjectsExplorerTree.this.getWidth(), 2 );

                g2.setColor( _colorCueLine );
                g2.fill( _raCueLine );
                // Joining the cue line into the ghost area lets the next erase, or dragExit, clear
                // both in one repaint.
                _raGhost = _raGhost.createUnion( _raCueLine );

                // This feedback uses the row under the pointer and the current drop action.
                if ( !isIntersected( pathsSource, path, e.getDropAction() ) &&
                     isPlacePossible( pathsSource, path, e.getDropAction() ) )
                    e.acceptDrag( e.getDropAction() );
                else
                    e.rejectDrag();

            }
            else
                return;
        }

        public void drop( DropTargetDropEvent e )
        {
            // A refused drop repaints the whole tree to clear the cue line and any ghost left from
            // dragOver.
            if ( !isDropAcceptable( e ) )
            {
                e.rejectDrop();
                ObjectsExplorerTree.this.repaint();
                return;
            }

            e.acceptDrop( e.getDropAction() );
            Point pt = e.getLocation();
            // Walks the target row's path as the selection handler does. Here, though, any group
            // on the path counts, and the deepest one wins.
            TreePath item = ObjectsExplorerTree.this.getClosestPathForLocation( pt.x, pt.y );
            DtOption option = null;
            DtGroup group = null;
            DtRelation tRelation = null;
            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
                    Object obj = node.getUserObject();
                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    } else if (obj instanceof DtGroup) {
                        group = (DtGroup) obj;
                    } else if (obj instanceof DtRelation) {
                        tRelation = (DtRelation) obj;
                    }
                }
            }
            // Module panel the drag started from
            Object source = getTransferablePath( e.getTransferable(), MODULE_PANEL_FLAVOR );
            // The source panel must travel with the data. Without it the drop does nothing
            // further.
            if ( !( source instanceof ModulePanel ) )
                return;
            ModulePanel srcMPanel = (ModulePanel) source;
            // Options move only when the target is an option row itself (no group or relation on
            // its path) and an option is among the dragged items.
            if ( option != null && group == null && tRelation == null && isOptionSource( e.getTransferable() ) )
            {
                // move option
                int indextoput = ObjectsExplorerTree.this.getModule().getOptions().indexOf( option ) +
                                 ( up_insert_mode ? 0 : 1 );
                if ( indextoput >= 0 )
                {
                    TreePath[] pathsSource =
                            (TreePath[]) getTransferablePath( e.getTransferable(), TREEPATH_FLAVOR );
                    for ( TreePath pathSource : pathsSource )
                    {
                        Object curObject = null;
                        DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                        if ( tNode != null )
                            curObject = tNode.getUserObject();
                        if ( curObject instanceof DtOption )
                        {
                            // Each moved option forms its own macro action made of a delete and an
                            // add, so it can be undone as one step.
                            ObjectsExplorerTree.this.getStateManager().startMacroAction();
                            DtOption optionToMove = (DtOption) curObject;
                            int curIndex = ObjectsExplorerTree.this.getModule().getOptions().indexOf( optionToMove );
                            if ( indextoput > curIndex )
                                indextoput--;
                            ObjectsExplorerTree.this.getStateManager().deleteOption( optionToMove,
                                    ObjectsExplorerTree.this.getModule(), null, null );
                            ObjectsExplorerTree.this.getStateManager().addOption( optionToMove, indextoput,
                                    ObjectsExplorerTree.this.getModule(), null, null );
                            // The tree is rebuilt after each option, selecting the moved one.
                            ObjectsExplorerTree.this.updateTree( optionToMove );
                            ParametersEditState parametersEditState1 =
                                                                new ParametersEditState( module, optionToMove, new ArrayList<DtDrawObject>() );
                            ParametersEditState parametersEditState2 =
                                                                new ParametersEditState( module, optionToMove, new ArrayList<DtDrawObject>() );
                            ObjectsExplorerTree.this.getStateManager().finishMacroAction( parametersEditState1,
                                                                                          parametersEditState2 );
                            indextoput++;


                        }
                    }
                }
            }
            else if ( ( getCanvas().isParametersEdit() ) &&
                      ( srcMPanel.getCanvas().isParametersEdit() ) )
            {
                // move or copy group

                srcMPanel.getStateManager().startMacroAction();
                List<DtDrawObject> selectedDrawObjects =
                        new ArrayList<DtDrawObject>( srcMPanel.getCanvas().getSelectedDrawObjects() );

                List<DtRelation> relationsForCopy = new ArrayList<DtRelation>();

                // Relations touching the moved objects are collected before any deletion. They are
                // copied when the target option differs or the drop is a copy, so the source
                // option keeps its own relation objects.
                for ( DtDrawObject drawObject : selectedDrawObjects )
                {
                    for ( DtRelation relation : srcMPanel.getOption().getRelations() )
                    {
                        if ( relation.isDrawObjectPresentsInRelation( drawObject ) )
                        {
                            if ( option != srcMPanel.getOption() ||
                                 e.getDropAction() == DnDConstants.ACTION_COPY )
                                relationsForCopy.add( (DtRelation) DtObjectCopy.copy( relation ) );
                            else
                                relationsForCopy.add( relation );
                        }
                    }
                }

                // Only a move deletes from the source. A link falls through to adding the same
                // objects to the target, so they then sit in both places, and isLinked marks them.
                if ( e.getDropAction() == DnDConstants.ACTION_MOVE )
                {
                    for ( DtDrawObject drawObject : selectedDrawObjects )
                        srcMPanel.getCanvas().delete( drawObject, false );
                }

                srcMPanel.getCanvas().clearSelection();

                int index;

                // The index is computed after any deletion, so it already reflects the removed
                // groups. Example: groups [G1,G2,G3], dropped below G2 gives 2, and two groups
                // land at 2 and 3. Dropping on the option or its groups list appends at the end.
                if ( group != null )
                    index = option.getGroups().indexOf( group ) + ( up_insert_mode ? 0 : 1 );
                else
                    index = option.getGroups().size();

                if ( e.getDropAction() == DnDConstants.ACTION_COPY )
                {
                    for ( DtDrawObject drawObject : selectedDrawObjects )
                    {
                        // Each copy replaces its original in every collected relation. With a copy
                        // drop those relations are copies themselves, so the source's relations
                        // keep the originals.
                        DtDrawObject new_obj = (DtDrawObject) DtObjectCopy.copy( drawObject );
                        ObjectsExplorerTree.this.modulePanel.addDrawObject( new_obj, option, index );

                        for ( DtRelation relation : relationsForCopy )
                            srcMPanel.getStateManager().replaceRelationMember( drawObject, new_obj, relation, null,
                                                                               null );

                        index++;
                    }
                }
                else
                {
                    for ( DtDrawObject drawObject : selectedDrawObjects )
                    {
                        ObjectsExplorerTree.this.modulePanel.addDrawObject( drawObject, option, index );
                        index++;
                    }
                }

                // Collected relations not yet in the target option are added. For an in-option
                // move they are already present and are skipped.
                for ( DtRelation relation : relationsForCopy )
                {
                    if ( !option.getRelations().contains( relation ) )
                        srcMPanel.getStateManager().addRelation( relation, option, -1, null, null );
                }

                // Relations are corrected in both options, because objects may have left the
                // source option and entered the target.
                ObjectsExplorerTree.this.getCanvas().correctRelationsForOption( option );
                srcMPanel.getCanvas().correctRelationsForOption( srcMPanel.getOption() );

                ObjectsExplorerTree.this.getCanvas().update();
                srcMPanel.getCanvas().update();


                // The macro's states record the source option with the moved objects and the
                // target option with an empty selection.
                ParametersEditState parametersEditState1 =
                                                    new ParametersEditState( srcMPanel.getModule(), srcMPanel.getOption(), selectedDrawObjects );
                ParametersEditState parametersEditState2 =
                                                    new ParametersEditState( module, getOption(), new ArrayList<DtDrawObject>() );
                srcMPanel.getStateManager().finishMacroAction( parametersEditState1, parametersEditState2 );

                // Both trees are rebuilt, since the source panel may show a different module or
                // option.
                srcMPanel.updateObjectsExplorer( srcMPanel.getOption() );
                updateTree( option );
            }
            else if ( ( getCanvas().isRelationsEdit() ) &&
                      ( tRelation != null ) )
            {
                // move relation
                int trelindex = option.getRelations().indexOf( tRelation ) + ( up_insert_mode ? 0 : 1 );
                if ( trelindex >= 0 )
                {
                    TreePath[] pathsSource =
                            (TreePath[]) getTransferablePath( e.getTransferable(), TREEPATH_FLAVOR );
                    for ( TreePath pathSource : pathsSource )
                    {
                        Object curObject = null;
                        DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) pathSource.getLastPathComponent();
                        if ( tNode != null )
                            curObject = tNode.getUserObject();
                        if ( curObject instanceof DtRelation )
                        {
                            ObjectsExplorerTree.this.getStateManager().startMacroAction();

                            DtRelation relation = (DtRelation) curObject;
                            int curindex = option.getRelations().indexOf( relation );
                            DtRelation new_relation = null;

                            // Each moved relation is replaced by a copy inserted at the target
                            // index, and then the original is removed. Example: [R0,R1,R2,R3], R3
                            // dropped below R0 gives index 1, then [R0,R3',R1,R2,R3], then
                            // [R0,R3',R1,R2].
                            new_relation = (DtRelation) DtObjectCopy.copy( relation );

                            option.getRelations().add( trelindex, new_relation );
                            option.getRelations().remove( relation );
                            ObjectsExplorerTree.this.getCanvas().update();
                            ObjectsExplorerTree.this.updateTree( option );

                            RelationsEditState relationsEditState1 =
                                                               new RelationsEditState( getModule(), getOption(), relation );
                            RelationsEditState relationsEditState2 =
                                                               new RelationsEditState( getModule(), getOption(), relation );
                            ObjectsExplorerTree.this.getStateManager().finishMacroAction( relationsEditState1,
                                                                                          relationsEditState2 );
                            // indexes shift
                            if ( curindex > trelindex )
                                trelindex++;


                        }
                    }
                }
            }
            // Completion is reported for every accepted drop, including one that matched no
            // branch.
            e.dropComplete( true );
            ObjectsExplorerTree.this.repaint();
        }

        public void dropActionChanged( DropTargetDragEvent e )
        {
        }
    }

    // Transferable for paths dragging
    static class ObjectExplorerTransferableTreePath implements Transferable
    {
        /**
         * Holds the drag data by reference. Receivers in this JVM get the same path array, image,
         * points and panel.
         */
        private final TreePath[] _paths;
        private final BufferedImage _imgGhost;
        private final Point _ptOffset;
        private final Point _ptStart;
        private final ModulePanel _mp;
        /**
         * Order here is the order reported by getTransferDataFlavors. The array itself is
         * returned, not a copy.
         */
        private final DataFlavor[] _flavors = new DataFlavor[]{TREEPATH_FLAVOR, GHOSTIMAGE_FLAVOR,
                                                               OBJOFFSET_FLAVOR, OBJSTART_FLAVOR, MODULE_PANEL_FLAVOR};

        public ObjectExplorerTransferableTreePath( ModulePanel mp,
                                                   TreePath[] paths,
                                                   BufferedImage imgGhost,
                                                   Point ptOffset,
                                                   Point ptStart )
        {
            _mp = mp;
            _paths = paths;
            _imgGhost = imgGhost;
            _ptOffset = ptOffset;
            _ptStart = ptStart;
        }

        // Transferable
        public DataFlavor[] getTransferDataFlavors()
        {
            return _flavors;
        }

        public boolean isDataFlavorSupported( DataFlavor flavor )
        {
            for ( DataFlavor df : _flavors )
            {
                if ( df == flavor )
                    return true;
            }
            return false;
        }

        public synchronized Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
        {
            // Matches by presentable name, so an equal flavor created elsewhere with the same name
            // also works. Unknown flavors throw.
            if ( flavor.getHumanPresentableName().equals( TREEPATH_FLAVOR.getHumanPresentableName() ) )
                return _paths;
            if ( flavor.getHumanPresentableName().equals( GHOSTIMAGE_FLAVOR.getHumanPresentableName() ) )
                return _imgGhost;
            if ( flavor.getHumanPresentableName().equals( OBJOFFSET_FLAVOR.getHumanPresentableName() ) )
                return _ptOffset;
            if ( flavor.getHumanPresentableName().equals( OBJSTART_FLAVOR.getHumanPresentableName() ) )
                return _ptStart;
            if ( flavor.getHumanPresentableName().equals( MODULE_PANEL_FLAVOR.getHumanPresentableName() ) )
                return _mp;
            throw new UnsupportedFlavorException( flavor );
        }
    }

    // Drawing methods
    boolean isLinked( DefaultMutableTreeNode node )
    {
        // Scans every node in preorder for another node with an equal user object. Example: a
        // group in the groups lists of two options is linked at both nodes. The renderer calls
        // this for every row it paints, so each paint walks the whole tree.
        boolean is_linked = false;
        Object obj = node.getUserObject();
        DefaultTreeModel trm = (DefaultTreeModel) this.getModel();
        DefaultMutableTreeNode linked_node = (DefaultMutableTreeNode) trm.getRoot();

        do
        {
            if ( ( node != linked_node ) && ( linked_node.getUserObject().equals( obj ) ) )
            {
                is_linked = true;
                break;
            }
            linked_node = linked_node.getNextNode();
        }
        while ( linked_node != null );

        return is_linked;
    }

    boolean isSelectionLinked( DefaultMutableTreeNode node )
    {
        // Decides the yellow highlight. A node is marked when it holds a group that lies on the
        // selected path (a different node with the same group), or when it is an option whose
        // groups list holds such a group.
        boolean is_selection_linked = false;
        Object obj = node.getUserObject();
        TreePath item = this.getSelectionPath();
        if ( item != null )
        {
            for (Object oNode : item.getPath()) {
                DefaultMutableTreeNode sel_node = (DefaultMutableTreeNode) ( oNode );
                Object sel_obj = sel_node.getUserObject();
                // Non-group nodes on the path, and the node being rendered itself, are skipped. A
                // row on the selected path is therefore not marked by its own presence there.
                if ( !( sel_obj instanceof DtGroup ) || ( sel_node == node )  )
                    continue;
                if ( sel_obj == obj )
                    is_selection_linked = true;
                else if ( obj instanceof DtOption &&
                          ( (DtOption) obj ).getGroups().contains( sel_obj ) )
                    is_selection_linked = true;
            }

        }

        // Relation rows follow the canvas selection instead. A member is marked when its object is
        // selected on the canvas, and a relation when any of its members is. Example: selecting P
        // marks O, P's group's other nodes and every relation naming P.
        if ( ( obj instanceof RelationMember ) && ( getCanvas().getSelectedDrawObjects().
                contains( ( (RelationMember) obj ).object ) ) )
            is_selection_linked = true;
        else if ( obj instanceof DtRelation )
        {
            for ( DtDrawObject dtDrawObject : ( (DtRelation) obj ).getMembers() )
            {
                if ( getCanvas().getSelectedDrawObjects().
                        contains( dtDrawObject ) )
                    is_selection_linked = true;
            }
        }

        return is_selection_linked;
    }

    boolean isActiveOption( DefaultMutableTreeNode node )
    {
        // Decides the cyan highlight. A node is marked when its object is the panel's current
        // option, or when it is identical to what getTopGroupOf returns for any object selected on
        // the canvas.
        boolean is_active_option = false;
        Object obj = node.getUserObject();

        if ( obj == this.getOption() )
            is_active_option = true;

        for ( DtDrawObject sel_obj : getCanvas().getSelectedDrawObjects() )
        {
            if ( getTopGroupOf( sel_obj ) == obj )
                is_active_option = true;
        }
        return is_active_option;
    }

    class ObjectExplorerTreeRenderer extends DefaultTreeCellRenderer
    {
        public void setText( String text )
        {
            // Every text, including the default one set by the superclass, is wrapped in an HTML
            // table 200 pixels wide with nowrap. Row width therefore does not follow the label
            // length.
            super.setText( "<html><table width=200><tr><td nowrap>" + text + "</td></tr></table></html>" );
        }

        public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus )
        {

            // The highlight tests run before the superclass call. That call resets text, icon and
            // colours from the plain value.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            boolean is_linked = isLinked( node );
            boolean is_selection_linked = isSelectionLinked( node );
            boolean is_active_option = isActiveOption( node );
            super.getTreeCellRendererComponent( tree, value, sel,
                                                expanded, leaf, row, hasFocus );
            // One renderer instance paints every row, so the background is reset to the tree's
            // each time. Otherwise a colour set for one row would stay for the next. Cyan takes
            // priority over yellow.
            setBackgroundNonSelectionColor( tree.getBackground() );

            // Active option highlited and colored
            if ( is_active_option )
                setBackgroundNonSelectionColor( Color.CYAN );
            else if ( is_selection_linked )
                setBackgroundNonSelectionColor( Color.YELLOW );
            if ( obj instanceof DtGroup )
            {
                DtGroup group = (DtGroup) obj;
                setText( group.getName() );
                // Linked groups icon
                if ( is_linked )
                    setIcon( LINKED_GROUP_ICON_16 );
                else
                    setIcon( GROUP_ICON_16 );
            }

            else if ( obj instanceof DtOption )
            {
                DtOption option = (DtOption) obj;
                setText( option.getName() );
                // Linked options icon
                if ( is_linked )
                    setIcon( LINKED_OPTION_ICON_16 );
                else
                    setIcon( OPTION_ICON_16 );
            }
            else if ( obj instanceof DtModule )
            {
                DtModule module = (DtModule) obj;
                setText( module.getName() );
                setIcon( MODULE_ICON_16 );
            }
            else if ( obj instanceof DtDrawObject )
            {
                DtDrawObject object = (DtDrawObject) obj;
                setText( object.getName() );
                setIcon( ObjectsExplorerTree.getIcon( object ) );
            }
            else if ( obj instanceof RelationMember )
            {
                RelationMember param = (RelationMember) obj;
                // A member's label starts with its 1-based position in the relation. A menu item
                // shows itself and its parent with ids. An unnamed member of a group shows its
                // 1-based place among that group's children, for example "2: [3] G(Id=7)".
                if ( param.object instanceof DtParMenuItem )
                {
                    setText( ( param.relation.getMembers().indexOf( param.object ) + 1 ) + ": [" +
                             param.object.getName() + "(Id=" + param.object.getId() + ")] " +
                             param.object.getParent().getName() + "(Id=" + param.object.getParent().getId() + ")" );
                }
                else if ( param.object.getParent() instanceof DtGroup && param.object.getName().equals( "" ) )
                    setText( ( param.relation.getMembers().indexOf( param.object ) + 1 ) + ": [" +
                             ( ( ( (DtGroup) param.object.getParent() ).getChildren().indexOf( param.object ) + 1 ) ) +
                             "] " + param.object.getParent().getName() + "(Id=" + param.object.getParent().getId() + ")" );
                else
                    setText( ( param.relation.getMembers().indexOf( param.object ) + 1 ) + ": " +
                             param.object.getName() + "(Id=" + param.object.getId() + ")" );
                setIcon( param.icon );
            }
            else if ( obj instanceof List )
            {
                // List nodes are labelled by comparing identity with every option's three lists. A
                // non-empty list whose first element is a DtBufAttributeDef, which is how an
                // auxiliary buffer's list node looks, gets the buffer attribute label.
                for ( DtOption option : module.getOptions() )
                {
                    if ( option.getGroups() == obj )
                    {
                        setText( translateJobEditor( "GROUPS" ) );
                        setIcon( GROUPS_ICON_16 );
                    }
                    else if ( option.getRelations() == obj )
                    {
                        setText( translateJobEditor( "RELATIONS" ) );
                        setIcon( RELATIONS_ICON_16 );
                    }
                    else if ( option.getListBufAttributes() == obj )
                    {
                        setText( translateJobEditor( "BUFFER_ATTRIBUTES_DEFINITIONS" ) );
                        setIcon( ATTRIBUTE_ICON );
                    }
                    else if ( !( (List) obj ).isEmpty() )
                    {
                        if ( ( (List) obj ).get( 0 ) instanceof DtBufAttributeDef )
                        {
                            setText( translateJobEditor( "BUFFER_ATTRIBUTES_DEFINITIONS" ) );
                            setIcon( ATTRIBUTE_ICON );
                        }
                    }

                } //end for
            }
            else if ( obj instanceof DtBufAttributeDef )
            {
                DtBufAttributeDef buffAttr = (DtBufAttributeDef) obj;
                // The label is attribute name, then the parameter id followed by a dash when a
                // parameter is set, then the presence type string. Buffer number 0 gets the
                // main-buffer icon; any other number gets the auxiliary-buffer icon.
                String id = ( buffAttr.getParameter() != null ) ? ( buffAttr.getParameter().getId() + "-" ) : ( "" );
                String attribute = buffAttr.getAttributeName();
                setText( attribute + "-" + id + buffAttr.getPresenceTypeStr() );
                if ( buffAttr.getBuffer() == 0 )
                    setIcon( MAINBUF_ICON );
                else
                    setIcon( AUXBUF_ICON );
            }
            else if ( obj instanceof DtRelation )
            {

                DtRelation relation = (DtRelation) obj;
                // EQUAL shares the dependency label. GREATER and GREATER___OR___EQUAL choose
                // labels by relation class, and a class matching neither keeps the superclass
                // text. LOWER and its equal form always use the Occ labels.
                DtEnumTypeOfRelation relationType = relation.getDepend();
                switch ( relationType )
                {
                    case ALL:
                        setText( FMain.S_REL_ALL );
                        setIcon( ALL_ICON_16 );
                        break;
                    case ALL___DIFFERENT:
                        setText( FMain.S_REAL_ALL_DIFF );
                        setIcon( ALL_DIFFERENT_ICON_16 );
                        break;
                    case ALL___OR___NONE:
                        setText( FMain.S_REL_ALL_NONE );
                        setIcon( ALL_OR_NONE_ICON_16 );
                        break;
                    case DEPENDENCY:
                    case EQUAL:
                        setText( FMain.S_REL_DEPENDENCY );
                        setIcon( DEPENDENCY_ICON_16 );
                        break;
                    case GREATER:
                        if ( relation instanceof DtRelForOccurence )
                        {
                            setText( FMain.S_REL_OCC_GREATER );
                            setIcon( OCC_GREATER_ICON_16 );
                            break;
                        }
                        else if ( relation instanceof DtRelForTwoMembers )
                        {
                            setText( FMain.S_REL_GREATER );
                            setIcon( GREATER_ICON_16 );
                        }
                        break;
                    case GREATER___OR___EQUAL:
                        if ( relation instanceof DtRelForOccurence )
                        {
                            setText( FMain.S_REL_OCC_GREATER_EQUAL );
                            setIcon( OCC_GREATER_OR_EQUAL_ICON_16 );
                            break;
                        }
                        else if ( relation instanceof DtRelForTwoMembers )
                        {
                            setText( FMain.S_REL_GREATER_EQUAL );
                            setIcon( GREATER_OR_EQUAL_ICON_16 );
                        }
                        break;
                    case INVERSION___DEPENDENCY:
                        setText( FMain.S_REL_INV_DEPENDENCY );
                        setIcon( INV_DEPENDENCY_ICON_16 );
                        break;
                    case LINK___DEPENDENCY:
                        setText( FMain.S_REL_LINK_DEPENDENCY );
                        setIcon( LINK_DEPENDENCY_ICON_16 );
                        break;
                    case LOWER:
                        setText( FMain.S_REL_OCC_LOWER );
                        setIcon( OCC_LOWER_ICON_16 );
                        break;
                    case LOWER___OR___EQUAL:
                        setText( FMain.S_REL_OCC_LOWER_EQUAL );
                        setIcon( OCC_LOWER_OR_EQUAL_ICON_16 );
                        break;
                    case MULTIPLE:
                        setText( FMain.S_REL_MULTIPLE );
                        setIcon( MULTIPLE_ICON_16 );
                        break;
                    case SINGLE:
                        setText( FMain.S_REL_SINGLE );
                        setIcon( SINGLE_ICON_16 );
                        break;
                    case SINGLE___OR___GREATER:
                        setText( FMain.S_REL_SINGLE_GREATER );
                        setIcon( SINGLE_OR_GREATER_ICON_16 );
                        break;
                    case SINGLE___OR___NONE:
                        setText( FMain.S_REL_SINGLE_NONE );
                        setIcon( SINGLE_OR_NONE_ICON_16 );
                        break;
                }
            }

            return this;

        }
    }

    /**
     * Add option
     */
    class AddOption_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            // Takes the last option on the selected path, if any, as the insertion point.
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption opt = null;
            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        opt = (DtOption) obj;
                    }
                }
            }

            // The new option is edited in a modal dialog, created with true. It is added only when
            // showOnCenterOfScreenWithRes returns 1; any other result discards it.
            DtOption option = new DtOption();

            DOptProperties op = new DOptProperties( getFMain(), true );
            op.openFile( option );
            if ( op.showOnCenterOfScreenWithRes() == 1 )
            {
                ParametersEditState parametersEditState1 =
                                                    new ParametersEditState( getModule(), getOption(), new ArrayList<DtDrawObject>() );
                ParametersEditState parametersEditState2 =
                                                    new ParametersEditState( getModule(), option, new ArrayList<DtDrawObject>() );
                // Inserted just after the selected option, or at the end when none is on the path.
                // Example: [A,B,C] with B selected gives 2. The id is generated after the option
                // is added.
                int index;
                if ( opt != null )
                    index = getModule().getOptions().indexOf( opt ) + 1;
                else
                    index = getModule().getOptions().size();

                getStateManager().addOption( option, index, getModule(), parametersEditState1, parametersEditState2 );
                option.generateId();
                updateTree( option );
            }
        }
    }

    class DeleteOption_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            // Deletes the last option on the selected path through the state manager. The states
            // record that option with an empty selection and an empty all-groups state.
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }

            ParametersEditState parametersEditState =
                                                new ParametersEditState( module, option, new ArrayList<DtDrawObject>() );
            AllGroupsEditState allGroupsEditState =
                                                new AllGroupsEditState( getModule(), new ArrayList<>() );

            getStateManager().deleteOption( option, module, parametersEditState, allGroupsEditState );


            // Removes only that option's node instead of rebuilding, so expansion elsewhere is
            // kept. Selection moves to the previous option when there is one.
            removeObjectFromObjectExplorer( option );

            setModifiedStatus( true );
            ObjectsExplorerTree.this.repaint();
        }
    }

    // Open option properties dialog
    class OptionProperties_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {

            // Determine option
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }
            }

            // Reuses a dialog already open for this option; otherwise opens a non-modal one,
            // created with false.
            DOptProperties cd = (DOptProperties) PropDialogsManager.getInstance().getDialog( option );

            if ( cd == null )
            {
                //------show window------------------
                cd = new DOptProperties( getFMain(), false );
                cd.openFile( option );
                cd.showOnCenterOfScreen();
            }
            else
                cd.toFront();
        }
    }

    /**
     * Each of these adapters only forwards the menu event to one ModulePanel method. The tree adds
     * no logic of its own to group editing.
     */
    static class ppMenuForGroup_pmAddGroup_actionAdapter implements java.awt.event.ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmAddGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmAddGroup_actionPerformed();
        }
    }

    /**
     * Deleting a group is handled entirely by the panel; the tree is refreshed only if the panel
     * asks for it.
     */
    static class ppMenuForGroup_pmDeleteGroup_actionAdapter implements java.awt.event.ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmDeleteGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmDeleteGroup_actionPerformed();
        }
    }

    /**
     * Group properties are handled by the panel's handler rather than the canvas's showProperties
     * call used on a triple click.
     */
    static class ppMenuForGroup_pmModifyGroup_actionAdapter implements java.awt.event.ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmModifyGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmModifyGroup_actionPerformed();
        }
    }

    /**
     * The clipboard adapters pass the event through, unlike the add, delete and modify adapters
     * above.
     */
    static class ppMenuForGroup_pmCutGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmCutGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmCutGroup_actionPerformed( e );
        }
    }

    static class ppMenuForGroup_pmCopyGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmCopyGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmCopyGroup_actionPerformed( e );
        }
    }

    /**
     * The paste adapters pass their event on as the clipboard adapters do; updateCopyActions
     * decides whether these entries are clickable.
     */
    static class ppMenuForGroup_pmPasteGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmPasteGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmPasteGroup_actionPerformed( e );
        }
    }

    /**
     * The panel pastes the group as a shortcut; the group then shows as linked in the tree.
     */
    static class ppMenuForGroup_pmPasteAsLinkGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmPasteAsLinkGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmPasteAsLinkGroup_actionPerformed( e );
        }
    }

    /**
     * The panel's unlink handler is reached only while the entry is enabled, which requires
     * isLinked on the selected group node.
     */
    static class ppMenuForGroup_pmUnLinkGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmUnLinkGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmUnLinkGroup_actionPerformed( e );
        }
    }


    //----------------------------------------------------------------------
    static class ppMenuForGroup_pmDuplicateGroup_actionAdapter implements ActionListener
    {
        private final ModulePanel adapter;

        ppMenuForGroup_pmDuplicateGroup_actionAdapter( ModulePanel adapter )
        {
            this.adapter = adapter;
        }

        public void actionPerformed( ActionEvent e )
        {
            adapter.pmDuplicateGroup_actionPerformed( e );
        }
    }

    //------------------------------------------------------------------------------------------------------
    /**
     * Cut Option
     */
    class CutOption_ActionListener implements ActionListener
    {
        /**
         * Puts the option on the clipboard as a one-element list, then deletes it in the same way
         * as DeleteOption_ActionListener and removes its node.
         */
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();
                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }
            }
            List<Object> selectedDrawObjects = new ArrayList<Object>();
            selectedDrawObjects.add( option );

            FMain.getClipboard().setContents( selectedDrawObjects );

            ParametersEditState parametersEditState =
                                                new ParametersEditState( module, option, new ArrayList<DtDrawObject>() );
            AllGroupsEditState allGroupsEditState =
                                                new AllGroupsEditState( getModule(), new ArrayList<>() );

            getStateManager().deleteOption( option, module, parametersEditState, allGroupsEditState );

            removeObjectFromObjectExplorer( option );

            setModifiedStatus( true );
        }
    }

    class CopyBufAttrDefsOfOption_ActionListener implements ActionListener
    {
        /**
         * Puts the option's buffer attribute list itself, not its elements, on the clipboard as
         * one entry.
         */
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }
            }
            List<Object> selectedDrawObjects = new ArrayList<Object>();
            selectedDrawObjects.add( option.getListBufAttributes() );

            FMain.getClipboard().setContents( selectedDrawObjects );
        }
    }

    class PasteBufAttrDefsOfOption_ActionListener implements ActionListener
    {
        /**
         * Fresh copies are made first. Only clipboard entries that are non-empty lists starting
         * with a DtBufAttributeDef are used; an empty copied list is ignored.
         */
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }
            }

            FMain.getClipboard().setCopyContents();
            List<Object> copyAttrDefinitions = FMain.getClipboard().getContents();

            for ( Object o : copyAttrDefinitions )
            {
                if ( o instanceof List && !( (List) o ).isEmpty() && ( (List) o ).get( 0 ) instanceof DtBufAttributeDef )
                {
                    // The definitions are appended directly to the option's list, not through
                    // getStateManager(). addAll does not check for duplicates, so pasting twice
                    // adds the entries twice.
                    option.getListBufAttributes().addAll( (Collection) o );
                }
            }
            updateTree( option );
            setModifiedStatus( true );
        }
    }

    /**
     * Copy Option
     */
    class CopyOption_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption option = null;

            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();

                    if (obj instanceof DtOption) {
                        option = (DtOption) obj;
                    }
                }
            }
            // Clipboard entries are a list of objects; an option copy is a one-element list, the
            // same shape that a cut produces.
            List<Object> selectedDrawObjects = new ArrayList<Object>();
            selectedDrawObjects.add( option );

            FMain.getClipboard().setContents( selectedDrawObjects );
        }
    }

    /**
     * Paste Option
     */
    class PasteOption_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption sel_option = null;
            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();
                    if (obj instanceof DtOption) {
                        sel_option = (DtOption) obj;
                    }
                }
            }
            // Pasted options go just after the selected option, or at the end.
            int index;
            if ( sel_option != null )
                index = getModule().getOptions().indexOf( sel_option ) + 1;
            else
                index = getModule().getOptions().size();


            // Fresh copies are made for every paste.
            FMain.getClipboard().setCopyContents();

            List<DtOption> options = FMain.getClipboard().getOptions();

            // Each pasted option is added, given a new id, and its groups get ids through setIds.
            // sel_option moves on to it. Example: [A,B,C] with B selected and two options X and Y
            // on the clipboard gives [A,B,X,Y,C], with Y selected.
            for ( DtOption option : options )
            {
                ParametersEditState parametersEditState1 =
                                                    new ParametersEditState( getModule(), getOption(), new ArrayList<DtDrawObject>() );
                ParametersEditState parametersEditState2 =
                                                    new ParametersEditState( getModule(), option, new ArrayList<DtDrawObject>() );
                getStateManager().addOption( option, index, getModule(), parametersEditState1, parametersEditState2 );
                option.generateId();
                for ( DtGroup grp : option.getGroups() )
                {
                    setIds( getModule(), grp );
                }
                sel_option = option;
                index++;

            }
            updateTree( sel_option );
            setModifiedStatus( true );
        }
    }


    /**
     * Duplicate Option
     */
    class DuplicateOption_ActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            TreePath item = ObjectsExplorerTree.this.getSelectionPath();
            DefaultMutableTreeNode node;
            Object obj;
            DtOption sel_option = null;
            DtOption option = null;
            if ( item != null )
            {
                for (Object o : item.getPath()) {
                    node = (DefaultMutableTreeNode) o;
                    obj = node.getUserObject();
                    if (obj instanceof DtOption) {
                        sel_option = (DtOption) obj;
                    }
                }
            }

            // Duplicates the selected option and opens the copy in a modal dialog. The copy is
            // inserted after the original only when the dialog returns 1.
            option = (DtOption) DtObjectCopy.copy( sel_option );
            DOptProperties op = new DOptProperties( getFMain(), true );
            op.openFile( option );
            if ( op.showOnCenterOfScreenWithRes() == 1 )
            {
                ParametersEditState parametersEditState1 =
                                                    new ParametersEditState( getModule(), getOption(), new ArrayList<DtDrawObject>() );
                ParametersEditState parametersEditState2 =
                                                    new ParametersEditState( getModule(), option, new ArrayList<DtDrawObject>() );
                int index;
                if ( sel_option != null )
                    index = getModule().getOptions().indexOf( sel_option ) + 1;
                else
                    index = getModule().getOptions().size();

                getStateManager().addOption( option, index, getModule(), parametersEditState1, parametersEditState2 );

                // The copy gets a new id, and setIds runs over its groups, so the duplicate does
                // not share ids with the original.
                option.generateId();

                for ( DtGroup grp : option.getGroups() )
                {
                    setIds( getModule(), grp );
                }

                updateTree( option );
            }
        }
    }

    private void CloseAllRelationNodes()
    {
        // Looks for the first selected path ending at an option's relations list node, found by
        // reference. Without one, nothing happens, so space and "Close all" only act while a
        // relations node is selected.
        TreePath item = null;
        TreePath[] sel_paths = this.getSelectionPaths();
        if ( sel_paths != null )
        {

            for ( TreePath sel_path : sel_paths )
            {

                item = null;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) sel_path.getLastPathComponent();
                if ( node != null )
                {
                    Object obj = node.getUserObject();

                    if ( obj instanceof List )
                    {
                        for ( DtOption opt : module.getOptions() )
                        {
                            if ( opt.getRelations() == obj )
                            {
                                item = sel_path;
                                break;
                            }
                        } //end for
                    }
                    if ( item != null )
                        break;
                }
            }
            if ( item != null )
            {
                // Expanded descendants are collapsed first and the relations node last. The
                // canvas's selected relation is cleared because no relation stays visible.
                Enumeration<TreePath> expandedRelations = this.getDescendantToggledPaths( item );
                if ( expandedRelations != null )
                {
                    while ( expandedRelations.hasMoreElements() )
                    {
                        this.collapsePath( expandedRelations.nextElement() );
                    }
                }
                getCanvas().setSelectedRelation( null );
                getCanvas().update();
                collapsePath( item );
            }
        }
    }

    private class TreeKeyListener extends KeyAdapter
    {
        /**
         * Reacts on release rather than on press, and only to the space bar.
         */
        public void keyReleased( KeyEvent e )
        {
            if ( e.getKeyCode() == KeyEvent.VK_SPACE )
            {
                CloseAllRelationNodes();
            }
        }
    }

    private class CloseAllRelationsActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            CloseAllRelationNodes();
        }
    }

    /**
     * These accessors forward to the owning panel, so canvas, state manager, frame and option are
     * always the panel's current ones. Only getModule returns the module fixed at construction.
     */
    public ShowParametersComponent getCanvas()
    {
        return modulePanel.getCanvas();
    }

    public void setModifiedStatus( boolean b )
    {
        modulePanel.setModifiedStatus( b );
    }

    public StateManager getStateManager()
    {
        return modulePanel.getStateManager();
    }

    public FMain getFMain()
    {
        return modulePanel.getFMain();
    }

    public DtModule getModule()
    {
        return module;
    }

    public DtOption getOption()
    {
        // The panel's current option is what fillObjectsExplorer, selectObjectExplorerDrawObject
        // and the renderer compare against when one group appears under several options.
        return modulePanel.getOption();
    }

    private void showModuleProperties()
    {
        // Called when the module root is selected, that is, when no option lies on the selected
        // path.
        modulePanel.showModuleProperties();
    }

    private void showCanvas()
    {
        modulePanel.showCanvas();
    }

}
