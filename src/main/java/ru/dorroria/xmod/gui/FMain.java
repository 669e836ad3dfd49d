/*
 * Builds and runs the main window of a Swing editor for dictionaries and modules. It sets up
 * menus, a toolbar, a bar of parameter buttons and a docking area, then opens dictionaries and
 * modules as views inside that area. Each open panel is wrapped in a ModuleEditorView and recorded
 * in rootViews. The view held in selectedView decides which actions are enabled, what the title
 * bar shows and which DictExplorer or ModulePanel the delegating getters reach. Views come in
 * through addView, which also selects them, and leave through the docking framework's close
 * callbacks, which unregister them and pass the selection on. Saving, import, export, prompts
 * about unsaved changes and the exit sequence, which writes window and toolbar state to MESettings
 * before ending the process, all run through this frame, alongside static helpers that count and
 * copy files.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.DockingWindowListener;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtChapterIconInfo;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.ModulesTreeNode;
import ru.dorroria.dict.oldict.old2new.Transformer;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.util.DictionariesManager;
import ru.dorroria.util.JXRootWindow;
import ru.dorroria.util.Util;
import ru.dorroria.xmod.gui.action.GroupAutoExpand;
import ru.dorroria.xmod.gui.action.RelationAutoScroll;
import ru.dorroria.xmod.gui.action.SelectAll;
import ru.dorroria.xmod.gui.properties.DChapProperties;
import ru.dorroria.xmod.gui.properties.DDictProperties;
import ru.dorroria.xmod.gui.properties.DModulProperties;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;
import ru.dorroria.xmod.gui.properties.PropertiesPanel;
import ru.dorroria.xmod.state.StateManager;
import ru.dorroria.xmod.undo.UndoManager;
import ru.sovfransgeo.converter.PVRConverter;
import ru.sovfransgeo.core.business.io.file.FileUtils;
import ru.sovfransgeo.tango.modspec.ModuleSpecification;
import ru.sovfransgeo.tango.mse.MSEFrame;
import ru.sovfransgeo.toolkit.gui.palette.management.PVRFileChooser;
import ru.sovfransgeo.utils.Translator;


/**
 * The frame registers itself with PropDialogsManager in jbInit. updateActions_amountChanged is the
 * callback it implements from AmountOfOpenedWindowsChangedListener, and it runs when the set of
 * open property dialogs changes.
 */
public class
FMain extends JFrame implements AmountOfOpenedWindowsChangedListener {
      /**
       * Platform path separator from the file.separator system property, for example "/" on Unix.
       * Every path this class builds by concatenation uses it.
       */
      public static final String SEP = System.getProperty("file.separator");
      public static final String PROGRAM_TITLE = "PVR ModuleEditor";
    /**
     * On Unix this gives "help/images/" with a trailing separator, so a file name can be appended
     * directly.
     */
    public static final String HELP_IMAGES_DIR = "help" + SEP + "images" + SEP;
      /**
       * Starts true so the interface begins unlocked. Only setNameCorrect changes it, and that
       * method also locks or unlocks the dictionary tree, the tabs and toolbar focusability.
       */
      private boolean isNameCorrect = true;

    /**
     * Equals the literal suffix that updateWindowTitle appends to the path of a modified file.
     */
    static final String MODIFIED_ADDITION = " [modified]";

        /**
         * Static, so every FMain in the same JVM shares one clipboard. Cut, copy and paste code
         * reaches it through getClipboard.
         */
        private static final XmodClipboard clipboard = new XmodClipboard();
    /**
     * The actions are built in field initializers that receive this frame. Instance initializers
     * run in textual order, so these fields must stay above the menu items and buttons built from
     * them; moved below, those components would receive null.
     */
    private final Action actNewMod = new NewMod_Action(this);
        private final Action actNewDict = new NewDict_Action(this);
        private final Action actNewId = new NewId_Action(this);
        private final Action actOpen = new Open_Action(this);
        private final Action actNewOpen = new OpenDict_Action(this);
        private final Action actSave = new Save_Action(this);
        private final Action actSaveDictWithModule = new SaveWithModule_Action(this);
        private final Action actExportDict = new ExportDict_Action(this);
        private final Action actSaveAs = new SaveAs_Action(this);
        private final Action actSaveAll = new SaveAll_Action(this);
        private final Action actUndo = new Undo_Action(this);
        private final Action actRedo = new Redo_Action(this);
        private final Action actCut = new Cut_Action(this);
        private final Action actCopy = new Copy_Action(this);
        private final Action actPaste = new Paste_Action(this);
        private final Action actDupli = new Duplicate_Action(this);
        private final Action actCheckDict = new CheckDict_Action(this);
        private final Action actTestParam = new TestParam_Action(this);
        /**
         * Not final and not set here. jbInit assigns it, and it has to be assigned before
         * setSettingsForNothingLoaded or updateActions_amountChanged dereference it.
         */
        private Action actGslConv;
        private final Action actGrid = new ShowGrid_Action(this);
        private final Action actCreateCode = new CreateCode_Action(this);
        private final Action actCloseTab = new CloseTabbedPaneAction(this);
        private final Action actNextTabbedPane = new NextTabbedPane(this);
        private final Action actPrevTabbedPane = new PrevTabbedPane(this);
        private final Action actRelationAutoScroll = new RelationAutoScroll(this);
        private final Action actGroupAutoExpand = new GroupAutoExpand(this);
        private final Action actSelectAll = new SelectAll(this);
        /**
         * Stays null until createRelationActions fills it. Until then getRelationAction and
         * getReplaceRelationAction return null.
         */
        private List<RelationAction> relations = null;
        /**
         * Relation labels and tooltips are translated once, when the class is initialized, so they
         * keep the language active at that moment. The _TT variants are the tooltips and end with
         * a period.
         */
        static final String S_REL_ALL = Translator.translateJobEditor("MANDATORY");
        static final String S_REL_ALL_NONE = Translator.translateJobEditor("ALL_OR_NONE");
        static final String S_REL_SINGLE = Translator.translateJobEditor("ONLY_ONE");
        static final String S_REL_SINGLE_NONE = Translator.translateJobEditor("ONLY_ONE_OR_NONE");
        static final String S_REL_SINGLE_GREATER = Translator.translateJobEditor("AT_LEAST_ONE");
        static final String S_REAL_ALL_DIFF = Translator.translateJobEditor("ALL_DIFFERENT");
        static final String S_REL_OCC_GREATER = Translator.translateJobEditor("CURRENT_GREATER");
        static final String S_REL_OCC_GREATER_EQUAL = Translator.translateJobEditor("CURRENT_GREATER_OR_EQUAL");
        static final String S_REL_OCC_LOWER = Translator.translateJobEditor("LOWER_THAN_THE_PREVIOUS_ONE");
        static final String S_REL_OCC_LOWER_EQUAL = Translator.translateJobEditor("LOWER_OR_EQUAL");
        static final String S_REL_GREATER = Translator.translateJobEditor("A_GREATER_THAN_B");
        static final String S_REL_GREATER_EQUAL = Translator.translateJobEditor("A_GREATER_THAN_OR_EQUAL_TO_B");
        static final String S_REL_MULTIPLE = Translator.translateJobEditor("MULTIPLE");
        static final String S_REL_DEPENDENCY = Translator.translateJobEditor("DEPENDENCY");
        static final String S_REL_INV_DEPENDENCY = Translator.translateJobEditor("INVERSION_DEPENDENCY");
        static final String S_REL_LINK_DEPENDENCY = Translator.translateJobEditor("LINK_DEPENDENCY");
        static final String S_REL_ALL_TT = Translator.translateJobEditor("ALL_MEMBERS_MUST_BE_DEFINED") + ".";
        static final String S_REL_ALL_NONE_TT = Translator.translateJobEditor("ALL_MEMBERS_OR_NO_MEMBER") + ".";
        static final String S_REL_SINGLE_TT = Translator.translateJobEditor("A_SINGLE_MEMBER_MUST_BE_DEFINED") + ".";
        static final String S_REL_SINGLE_NONE_TT = Translator.translateJobEditor("A_SINGLE_MEMBER_OR_NO_MEMBER") + ".";
        static final String S_REL_SINGLE_GREATER_TT = Translator.translateJobEditor("AT_LEAST_ONE_MEMBER_MUST_BE_DEFINED") + ".";
        static final String S_REL_ALL_DIFF_TT = Translator.translateJobEditor("ALL_MEMBERS_MUST_BE_DIFFERENT") + ".";
        static final String S_REL_OCC_GREATER_TT = Translator.translateJobEditor("MEMBER_OF_THE_CURRENT_OCCURRENCE_MUST_BE_GREATER_THAN_THE_PREVIOUS_ONE") + ".";
        static final String S_REL_OCC_GREATER_EQUAL_TT = Translator.translateJobEditor("MEMBER_OF_THE_CURRENT_OCCURRENCE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_THE_PREVIOUS_ONE") + ".";
        static final String S_REL_OCC_LOWER_TT = Translator.translateJobEditor("MEMBER_OF_THE_CURRENT_OCCURENCE_MUST_BE_SMALLER_THAN_THE_PREVIOUS_ONE") + ".";
        static final String S_REL_OCC_LOWER_EQUAL_TT = Translator.translateJobEditor("MEMBER_OF_THE_CURRENT_OCCURRENCE_MUST_BE_SMALLER_THAN_OR_EQUAL_TO_THE_PREVIOUS_ONE") + ".";
        static final String S_REL_GREATER_TT = Translator.translateJobEditor("THE_FIRST_MEMBER_MUST_BE_GREATER_THAN_THE_SECOND") + ".";
        static final String S_REL_GREATER_EQUAL_TT = Translator.translateJobEditor("THE_FIRST_MEMBER_MUST_BE_GREATER_THAN_OR_EQUAL_TO_THE_SECOND") + ".";
        static final String S_REL_MULTIPLE_TT = Translator.translateJobEditor("THE_FIRST_MEMBER_MUST_BE_A_MULTIPLE_OF_THE_SECOND") + ".";
        static final String S_REL_DEPENDENCY_TT = Translator.translateJobEditor("IF_THE_FIRST_MEMBER_IS_DEFINED_THE_SECOND_MEMBER_IS_MANDATORY") + ".";
        static final String S_REL_INV_DEPENDENCY_TT = Translator.translateJobEditor("IF_THE_FIRST_MEMBER_IS_NOT_DEFINED_NEQITHER_IS_THE_SECOND_MEMBER") + ".";
        static final String S_REL_LINK_DEPENDENCY_TT = Translator.translateJobEditor("IF_THE_FIRST_MEMBER_IS_DEFINED_THE_SECOND_MEMBER_IS_MANDATORY_ELSE") + ".";
        /**
         * Member-count categories. createRelationActions passes the same values as literals: 1 for
         * occurrence relations, 2 for relations between two members and 3 for relations over many
         * members.
         */
        static final int ONE_MEMBER = 1;
        static final int TWO_MEMBERS = 2;
        static final int MANY_MEMBERS = 3;
        /**
         * One texture shared by the menu bar and the status bar. The resource image is tiled in 85
         * by 20 pixel cells, anchored at the component origin.
         */
        final TexturePaint texture = new TexturePaint(JobEditorResourceManager.TEXTURE, new Rectangle(85, 20));
        /**
         * Runs the normal menu bar painting, then fills the whole bar with the shared texture.
         */
        private final JMenuBar mBarMain = new JMenuBar() {
                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        Graphics2D g2 = (Graphics2D)g;
                        g2.setPaint(FMain.this.texture);
                        g2.fillRect(0, 0, getWidth(), getHeight());
                    }
                };
        private final JMenu mnHelp = new JMenu();
        private final JMenu mnFile = new JMenu();
        private final JMenu mnFileNew = new JMenu();
        private final JMenu mnFileReopen = new JMenu();
        private final JMenu mnEdit = new JMenu();
        private final JMenu mnTasks = new JMenu();
        private final JMenu mnOptionsHelpLang = new JMenu();
        private final JMenu mnView = new JMenu();
        private final JMenu mnLayout = new JMenu();
        private final JMenuItem miHelpAbout = new JMenuItem();
        private final JMenuItem miFileNewDict = new JMenuItem(this.actNewDict);
        private final JMenuItem miFileNewModule = new JMenuItem(this.actNewMod);
        private final JMenuItem miFileNewId = new JMenuItem(this.actNewId);
        private final JMenuItem miFileOpen = new JMenuItem(this.actOpen);
        private final JMenuItem miFileOpenDict = new JMenuItem(this.actNewOpen);
        private final JMenuItem miFileSave = new JMenuItem(this.actSave);
        private final JMenuItem miFileSaveDictWithModule = new JMenuItem(this.actSaveDictWithModule);
        private final JMenuItem miFileExportDict = new JMenuItem(this.actExportDict);
        private final JMenuItem miFileSaveAll = new JMenuItem(this.actSaveAll);
        private final JMenuItem miFileSaveAs = new JMenuItem(this.actSaveAs);
        private final JMenuItem miFileImport = new JMenuItem();
        private final JMenuItem miFileExport = new JMenuItem();
        private final JMenuItem miFileExit = new JMenuItem();
        private final JMenuItem miEditUndo = new JMenuItem(this.actUndo);
        private final JMenuItem miEditRedo = new JMenuItem(this.actRedo);
        private final JMenuItem miEditCut = new JMenuItem(this.actCut);
        private final JMenuItem miEditCopy = new JMenuItem(this.actCopy);
        private final JMenuItem miEditPaste = new JMenuItem(this.actPaste);
        private final JMenuItem miEditDupli = new JMenuItem(this.actDupli);
        private final JMenuItem miSelectAll = new JMenuItem(this.actSelectAll);
        private final JMenuItem miCheckDict = new JMenuItem(this.actCheckDict);
        private final JMenuItem miTasksParams = new JMenuItem(this.actTestParam);
        private final JMenuItem miDebug = new JMenuItem("DEBUGGING");
        /**
         * The three Layout menu items call setDefaultLayout or freezeLayout. freezeLayout enables
         * whichever of Freeze and Unfreeze is not the current state.
         */
        private final JMenuItem miDefaultLayout = new JMenuItem(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        FMain.this.setDefaultLayout();
                    }
                });
        private final JMenuItem miFreezeLayout = new JMenuItem(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        FMain.this.freezeLayout(true);
                    }
                });
        private final JMenuItem miUnfreezeLayout = new JMenuItem(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        FMain.this.freezeLayout(false);
                    }
                });
        private final JToolBar tBarMain = new JToolBar();
        /**
         * Toolbar buttons share Action instances with the matching menu items. Enabling or
         * disabling one action therefore updates both the menu item and the button.
         */
        private final JButton bNewFile = new JButton(this.actNewMod);
        private final JButton bOpenFile = new JButton(this.actOpen);
        private final JButton bSaveFile = new JButton(this.actSave);
        private final JButton bUndo = new JButton(this.actUndo);
        private final JButton bRedo = new JButton(this.actRedo);
        private final JButton bCut = new JButton(this.actCut);
        private final JButton bCopy = new JButton(this.actCopy);
        private final JButton bPaste = new JButton(this.actPaste);
        private final JButton bDupli = new JButton(this.actDupli);
        private final JButton bCheckDict = new JButton(this.actCheckDict);
        private final JButton bTestParam = new JButton(this.actTestParam);
        private final JToggleButton bGrid = new JToggleButton(this.actGrid);
        private final JToggleButton bRelationAutoScroll = new JToggleButton(this.actRelationAutoScroll);
        private final JToggleButton bGroupAutoExpand = new JToggleButton(this.actGroupAutoExpand);
        private final JButton bCCode = new JButton(this.actCreateCode);
        /**
         * The ModulePanel that was last selected. adjustTbPaneMain keeps it so it can hide that
         * panel's PPI dialog when the selection moves.
         */
        private ModulePanel prevOpenedMP = null;
        /**
         * The docking root, with no content at first. addView installs the first view directly;
         * later views are docked beside existing ones.
         */
        private final JXRootWindow root = new JXRootWindow(null);
        /**
         * Every open view, in the order it was opened. addView uses the last one as the anchor for
         * placing a new tab, and showNextView and showPrevView walk this order. The close listener
         * in ModuleEditorView removes entries.
         */
        private final LinkedList<ModuleEditorView> rootViews = new LinkedList<ModuleEditorView>();
        /**
         * Returns a read-only wrapper around the live list. Views added or closed later show up
         * through it; callers cannot change it.
         */
        public List<ModuleEditorView> getRootViews() {
            return Collections.unmodifiableList(this.rootViews);
                }
        /**
         * Scratch list reused by removeFromRoot and tbPaneMain_removeOpenedModulePanels. Those
         * methods gather the views to close here first, because closing a view removes it from
         * rootViews and would otherwise change the list while it is being iterated.
         */
        LinkedList<ModuleEditorView> buffer = new LinkedList<ModuleEditorView>();
        /**
         * Null when nothing is open. setSelected sets it, and windowClosed clears it or moves it
         * to another showing view. Most getters below start from this field.
         */
        private ModuleEditorView selectedView = null;
        /**
         * JMSE frames opened by launchJMSE. miFileExit_actionPerformed asks each one to exit and
         * stops quitting if any of them refuses.
         */
        private final List<MSEFrame> mseViews = new ArrayList<MSEFrame>();
        private final BorderLayout bLayMain = new BorderLayout();
        /**
         * Status line. It paints the shared texture after the default label painting, and
         * setHotPrompt writes its text with a leading space.
         */
        private final JLabel lStatusBar = new JLabel() {
                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        Graphics2D g2 = (Graphics2D)g;
                        g2.setPaint(FMain.this.texture);
                        g2.fillRect(0, 0, getWidth(), getHeight());
                    }
                };
        /**
         * All five choosers come from PVRFileChooser's factory. jbInit sets their titles, filters
         * and selection modes.
         */
        private final JFileChooser fchOpen = PVRFileChooser.createPVRFileChooser();
        private final JFileChooser fchSaveAs = PVRFileChooser.createPVRFileChooser();
        private final JFileChooser fchImportLib = PVRFileChooser.createPVRFileChooser();
        private final JFileChooser fchImportMod = PVRFileChooser.createPVRFileChooser();
        private final JFileChooser fchExport = PVRFileChooser.createPVRFileChooser();
        /**
         * The timer created by the most recent delayed setHotPrompt call. A later call without
         * delay stops it so it cannot clear that newer message.
         */
        private Timer tmr;

        /**
         * One overlay instance, installed as the glass pane by showRevulsivePane and hidden by
         * closeRevulsivePane.
         */
        private final RevulsivePane revulsivePane = new RevulsivePane();


        /**
         * Created in jbInit after createRelationActions. Later code dereferences it without a null
         * check, so it must not be used before jbInit runs.
         */
        private ParButtonsPanel parButtonsPanel = null;
        private final UndoManager undoManager;
        private final StateManager stateManager;
        private final JPanel pbPanel = new JPanel();
        private final JPanel tbPanel = new JPanel();
        private JCheckBox cbMainPanel;
        private JCheckBox cbToolBar;
        /**
         * Read once from DictionariesManager when the frame is built. After that only setLevel
         * changes it.
         */
        private String level = DictionariesManager.getInstance().getCurrentLevel();

    

        /**
         * The undo manager is created first because StateManager takes it as a constructor
         * argument.
         */
        public FMain() { this.undoManager = new UndoManager();


        this.stateManager = new StateManager(this.undoManager);

        try {
            // 0 is DO_NOTHING_ON_CLOSE. Closing the window therefore does not end the program by
            // itself: processWindowEvent sends the close to miFileExit_actionPerformed, which can
            // still be cancelled. An exception from jbInit is printed and the frame is still
            // returned.
            setDefaultCloseOperation(0);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }  }

        /**
         * Starts the program: opens the files named on the command line, else the last path.
         */
        public static void main(final String[] args) {
            // The frame is built, shown and loaded on the event dispatch thread, as Swing
            // requires. Files load only after setVisible, so the views open inside a visible
            // window.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    FMain fmain = new FMain();
                    fmain.setVisible(true);
                    if (args.length > 0)
                        fmain.loadFiles(args);
                    else
                        fmain.loadDefault();
                }
            });
        }


        /**
         * Builds the whole interface. The order matters: settings are loaded first, menus and
         * toolbar are assembled, actGslConv is assigned before any code that enables actions,
         * relation actions exist before the parameter bar, and saved bounds are applied last.
         */
        private void jbInit() {
                // Loaded before anything else because later steps read the toolbar orientation and
                // position, the grid flag, the auto-scroll and auto-expand flags, the frame bounds
                // and the reopen paths from it.
                MESettings.getInstance().load();
                this.bRelationAutoScroll.setAction(this.actRelationAutoScroll);
                this.bGroupAutoExpand.setAction(this.actGroupAutoExpand);
                this.mnFile.setText(Translator.translateJobEditor("FILE"));
                this.mnFileNew.setText(Translator.translateJobEditor("NEW"));
                this.mnFileReopen.setText(Translator.translateJobEditor("REOPEN"));
                this.mnEdit.setText(Translator.translateJobEditor("EDIT"));
                this.mnTasks.setText(Translator.translateJobEditor("TASKS"));
                this.mnOptionsHelpLang.setText(Translator.translateJobEditor("HELP_LANGUAGE"));
                this.mnHelp.setText(Translator.translateJobEditor("HELP"));
                this.mnView.setText(Translator.translateJobEditor("VIEW"));
                this.mnLayout.setText(Translator.translateJobEditor("LAYOUT"));
                this.miFileNewDict.setText(Translator.translateJobEditor("DICTIONARY") + "...");
                this.miFileNewModule.setText(Translator.translateJobEditor("MODULE") + "...");
                this.miFileNewId.setText(Translator.translateJobEditor("ID_FILE") + "...");
                this.miFileOpen.setText(Translator.translateJobEditor("OPEN_MODULE_DESCRIPTION") + "...");
                this.miFileOpenDict.setText(Translator.translateJobEditor("OPEN_DICTIONARY") + "...");
                this.miFileSave.setText(Translator.translateJobEditor("SAVE"));
                this.miFileSaveDictWithModule.setText(Translator.translateJobEditor("SAVE_DICTIONARY_WITH_MODULES"));
                this.miFileExportDict.setText(Translator.translateJobEditor("EXPORT_DICTIONARY"));
                this.miFileSaveAs.setText(Translator.translateJobEditor("SAVE_AS") + "...");
                this.miFileSaveAll.setText(Translator.translateJobEditor("SAVE_ALL_MODULES") + "...");
                this.miFileImport.setText(Translator.translateJobEditor("IMPORT_MODULE") + "...");
                this.miFileExport.setText(Translator.translateJobEditor("EXPORT_MODULE") + "...");
                this.miFileExit.setText(Translator.translateJobEditor("EXIT"));
                this.miEditUndo.setText(Translator.translateJobEditor("UNDO"));
                this.miEditRedo.setText(Translator.translateJobEditor("REDO"));
                this.miEditCut.setText(Translator.translateJobEditor("CUT"));
                this.miEditCopy.setText(Translator.translateJobEditor("COPY"));
                this.miEditPaste.setText(Translator.translateJobEditor("PASTE"));
                this.miEditDupli.setText(Translator.translateJobEditor("DUPLICATE"));
                this.miCheckDict.setText(Translator.translateJobEditor("CHECK_DICTIONARY") + "...");
                this.miTasksParams.setText(Translator.translateJobEditor("TEST_PARAMETERS") + "...");
                this.miHelpAbout.setText(Translator.translateJobEditor("ABOUT") + "...");
                this.mnFileNew.setIcon(JobEditorResourceManager.NEW_ICON_16);
                this.miFileSave.setIcon(JobEditorResourceManager.SAVE_ICON_16);
                this.miFileSaveDictWithModule.setIcon(JobEditorResourceManager.SAVE_ICON_16);
                this.miFileExportDict.setIcon(JobEditorResourceManager.EXPORT_ICON_16);
                this.miFileSaveAs.setIcon(JobEditorResourceManager.SAVEAS_ICON_16);
                this.miFileSaveAll.setIcon(JobEditorResourceManager.SAVE_ICON_16);
                this.miFileOpen.setIcon(JobEditorResourceManager.OPEN_ICON_16);
                this.miFileImport.setIcon(JobEditorResourceManager.IMPORT_ICON_16);
                this.miFileExport.setIcon(JobEditorResourceManager.EXPORT_ICON_16);
                this.miFileExit.setIcon(JobEditorResourceManager.EXIT_ICON_16);
                this.miEditUndo.setIcon(JobEditorResourceManager.UNDO_ICON_16);
                this.miEditRedo.setIcon(JobEditorResourceManager.REDO_ICON_16);
                this.miEditCut.setIcon(JobEditorResourceManager.CUT_ICON_16);
                this.miEditCopy.setIcon(JobEditorResourceManager.COPY_ICON_16);
                this.miEditPaste.setIcon(JobEditorResourceManager.PASTE_ICON_16);
                this.miEditDupli.setIcon(JobEditorResourceManager.DUPLI_ICON_16);
                this.miCheckDict.setIcon(JobEditorResourceManager.CHECK_DICTIONARY_16);
                this.bCheckDict.setIcon(JobEditorResourceManager.CHECK_DICTIONARY);
                this.miTasksParams.setIcon(JobEditorResourceManager.TEST_PARAMETERS_16);
                this.bTestParam.setIcon(JobEditorResourceManager.TEST_PARAMETERS);
                this.mnFileNew.add(this.miFileNewDict);
                this.mnFileNew.add(this.miFileNewModule);
                this.mnFileNew.add(this.miFileNewId);
                this.mnFile.add(this.mnFileNew);
                this.mnFile.add(this.miFileOpen);
                this.mnFile.add(this.miFileOpenDict);
                // Fills the Reopen submenu from the stored previous paths before the submenu goes
                // into the File menu.
                updateReopenMenuItems();
                this.mnFile.add(this.mnFileReopen);
                this.mnFile.addSeparator();
                this.mnFile.add(this.miFileSave);
                this.mnFile.add(this.miFileSaveDictWithModule);
                this.mnFile.add(this.miFileExportDict);
                this.mnFile.add(this.miFileSaveAll);
                this.mnFile.add(this.miFileSaveAs);
                this.mnFile.addSeparator();
                this.mnFile.add(this.miFileImport);
                this.mnFile.add(this.miFileExport);
                this.mnFile.addSeparator();
                this.mnFile.add(this.miFileExit);
                this.mnEdit.add(this.miEditUndo);
                this.mnEdit.add(this.miEditRedo);
                this.mnEdit.addSeparator();
                this.mnEdit.add(this.miEditCut);
                this.mnEdit.add(this.miEditCopy);
                this.mnEdit.add(this.miEditPaste);
                this.mnEdit.add(this.miEditDupli);
                this.mnEdit.add(this.miSelectAll);
                this.mnTasks.add(this.miCheckDict);
                this.mnTasks.add(this.miTasksParams);
                // Assigned here rather than in a field initializer. It must come before
                // setSettingsForNothingLoaded at the end of this method, which passes through
                // setEnabledSomethingLoaded and dereferences it.
                this.actGslConv = new GslConv_Action(this, this);
                // add(Action) returns the new menu item, whose text is then set to a fixed English
                // label.
                this.mnTasks.add(this.actGslConv).setText("GSL conversion...");
                this.mnHelp.addSeparator();
                this.mnHelp.add(this.miHelpAbout);
                this.miHelpAbout.addActionListener(new FMain_miHelpAbout_actionAdapter(this));
                this.miFileImport.addActionListener(new FMain_miFileImport_actionAdapter(this));
                this.miFileExport.addActionListener(new FMain_miFileExport_actionAdapter(this));
                this.miFileExit.addActionListener(new FMain_miFileExit_actionAdapter(this));
                this.miDebug.addActionListener(new FMain_miDebug_actionAdapter(this));
                // Key codes and masks come from java.awt.event: 83 is S with 2 (CTRL) for Ctrl+S,
                // and Save All uses 3 (CTRL plus SHIFT). Below, 90 is Z, 89 Y, 88 X, 67 C, 86 V,
                // 68 D and 84 T, each with Ctrl, matching the tooltips set further down.
                this.miFileSave.setAccelerator(KeyStroke.getKeyStroke(83, 2));
                this.miFileSaveAll.setAccelerator(KeyStroke.getKeyStroke(83, 3));
                this.miEditUndo.setAccelerator(KeyStroke.getKeyStroke(90, 2));
                this.miEditRedo.setAccelerator(KeyStroke.getKeyStroke(89, 2));
                this.miEditCut.setAccelerator(KeyStroke.getKeyStroke(88, 2));
                this.miEditCopy.setAccelerator(KeyStroke.getKeyStroke(67, 2));
                this.miEditPaste.setAccelerator(KeyStroke.getKeyStroke(86, 2));
                this.miEditDupli.setAccelerator(KeyStroke.getKeyStroke(68, 2));
                this.miTasksParams.setAccelerator(KeyStroke.getKeyStroke(84, 2));
                this.miDefaultLayout.setText(Translator.translateJobEditor("DEFAULT"));
                this.mnLayout.add(this.miDefaultLayout);
                this.miFreezeLayout.setText(Translator.translateJobEditor("FREEZE"));
                this.mnLayout.add(this.miFreezeLayout);
                this.miUnfreezeLayout.setText(Translator.translateJobEditor("UNFREEZE"));
                this.mnLayout.add(this.miUnfreezeLayout);
                // Sets the starting menu state: Freeze enabled, Unfreeze disabled, and the root
                // layout unfrozen.
                freezeLayout(false);
                this.mBarMain.add(this.mnFile);
                this.mBarMain.add(this.mnEdit);
                this.mBarMain.add(this.mnView);
                this.mBarMain.add(this.mnTasks);
                this.mBarMain.add(this.mnHelp);
                    // The glue pushes anything added after it to the right edge, and the strut
                    // leaves a 5 pixel margin.
                    this.mBarMain.add(Box.createHorizontalGlue());
                    this.mBarMain.add(Box.createHorizontalStrut(5));
                setJMenuBar(this.mBarMain);
                this.bNewFile.setIcon(JobEditorResourceManager.NEW_ICON_22);
                this.bNewFile.setToolTipText(Translator.translateJobEditor("NEW_MODULE"));
                this.bOpenFile.setIcon(JobEditorResourceManager.OPEN_ICON_22);
                this.bOpenFile.setToolTipText(Translator.translateJobEditor("OPEN"));
                this.bSaveFile.setIcon(JobEditorResourceManager.SAVE_ICON_22);
                this.bSaveFile.setToolTipText(Translator.translateJobEditor("SAVE") + " (Ctrl+S)");
                this.bUndo.setIcon(JobEditorResourceManager.UNDO_ICON_22);
                this.bUndo.setToolTipText(Translator.translateJobEditor("UNDO") + " (Ctrl+Z)");
                this.bRedo.setIcon(JobEditorResourceManager.REDO_ICON_22);
                this.bRedo.setToolTipText(Translator.translateJobEditor("REDO") + " (Ctrl+Y)");
                this.bCut.setIcon(JobEditorResourceManager.CUT_ICON_22);
                this.bCut.setToolTipText(Translator.translateJobEditor("CUT") + " (Ctrl+X)");
                this.bCopy.setIcon(JobEditorResourceManager.COPY_ICON_22);
                this.bCopy.setToolTipText(Translator.translateJobEditor("COPY") + " (Ctrl+C)");
                this.bPaste.setIcon(JobEditorResourceManager.PASTE_ICON_22);
                this.bPaste.setToolTipText(Translator.translateJobEditor("PASTE") + " (Ctrl+V)");
                this.bDupli.setIcon(JobEditorResourceManager.DUPLI_ICON_22);
                this.bCheckDict.setToolTipText(Translator.translateJobEditor("CHECK_DICTIONARY"));
                this.bTestParam.setToolTipText(Translator.translateJobEditor("TEST_PARAMETERS") + " (Ctrl+T)");
                this.bGrid.setIcon(JobEditorResourceManager.GRID_ICON_22);
                this.bGrid.setToolTipText(Translator.translateJobEditor("SHOW_GRID"));
                this.bCCode.setIcon(JobEditorResourceManager.CREATE_CODE);
                this.bCCode.setToolTipText(Translator.translateJobEditor("CREATE_MODULES_TEMPLATE"));
                this.tBarMain.setFloatable(false);
                this.tBarMain.add(this.bNewFile);
                this.tBarMain.add(this.bOpenFile);
                this.tBarMain.add(this.bSaveFile);
                this.tBarMain.addSeparator();
                this.tBarMain.add(this.bUndo);
                this.tBarMain.add(this.bRedo);
                this.tBarMain.addSeparator();
                this.tBarMain.add(this.bCut);
                this.tBarMain.add(this.bCopy);
                this.tBarMain.add(this.bPaste);
                this.tBarMain.add(this.bDupli);
                this.tBarMain.addSeparator();
                this.tBarMain.add(this.bCheckDict);
                this.tBarMain.add(this.bTestParam);
                this.tBarMain.addSeparator();
                this.tBarMain.add(this.bGrid);
                this.tBarMain.add(this.bRelationAutoScroll);
                this.tBarMain.add(this.bGroupAutoExpand);
                this.tBarMain.add(this.bCCode);
                this.tBarMain.addSeparator();
                // Map 2 is WHEN_IN_FOCUSED_WINDOW, so these keys work wherever focus is inside the
                // frame. The key codes are Ctrl+Q (81) to close a tab, Alt (mask 8) with right or
                // left arrow (39, 37) to move between tabs, Escape (27) to hide the add-relation
                // panel, Ctrl+Shift+Z (90, 3) as a second Redo, Ctrl+Insert (155, 2) as Copy,
                // Shift+Insert (155, 1) as Paste and Ctrl+D (68) as Duplicate.
                InputMap im = getRootPane().getInputMap(2);
                im.put(KeyStroke.getKeyStroke(81, 2), "CloseTabbedPane");
                im.put(KeyStroke.getKeyStroke(39, 8), "NextTabbedPane");
                im.put(KeyStroke.getKeyStroke(37, 8), "PrevTabbedPane");
                im.put(KeyStroke.getKeyStroke(27, 0), "HidingPAddNewRelation");
                im.put(KeyStroke.getKeyStroke(90, 3), "AlternativeForRedo");
                im.put(KeyStroke.getKeyStroke(155, 2), "AlternativeForCopy");
                im.put(KeyStroke.getKeyStroke(155, 1), "AlternativeForPaste");
                im.put(KeyStroke.getKeyStroke(68, 2), "Duplicate");
                // Each name put into the input map above must match a key in this action map,
                // otherwise the keystroke does nothing.
                ActionMap am = getRootPane().getActionMap();
                am.put("CloseTabbedPane", this.actCloseTab);
                am.put("NextTabbedPane", this.actNextTabbedPane);
                am.put("PrevTabbedPane", this.actPrevTabbedPane);
                am.put("HidingPAddNewRelation", new HidePanelAddNewRelation(this));
                am.put("AlternativeForRedo", this.actRedo);
                am.put("AlternativeForCopy", this.actCopy);
                am.put("AlternativeForPaste", this.actPaste);
                am.put("Duplicate", this.actDupli);
                // These two toggle actions carry their own accelerator and command name;
                // addKeyBindings reads both and registers the key.
                addKeyBindings(this.actRelationAutoScroll);
                addKeyBindings(this.actGroupAutoExpand);
                this.fchOpen.setDialogTitle(Translator.translateJobEditor("OPEN_DICTIONARY_MODULE"));
                this.fchOpen.setApproveButtonText(Translator.translateJobEditor("OPEN"));
                // 0 is FILES_ONLY, so folders can be browsed but not chosen.
                this.fchOpen.setFileSelectionMode(0);
                // The default filters, including "All files", are removed so that only the
                // editor's file types are offered.
                FileFilter[] filters = this.fchOpen.getChoosableFileFilters();
                        for (FileFilter filter : filters) {
                    this.fchOpen.removeChoosableFileFilter(filter);
                        }
                XMLFilesFilter xMLFilesFilter = new XMLFilesFilter();
                this.fchOpen.addChoosableFileFilter(xMLFilesFilter);
                this.fchOpen.addChoosableFileFilter(new DictFilesFilter());
                this.fchOpen.addChoosableFileFilter(new OldFilesFilter());
                this.fchOpen.addChoosableFileFilter(new IdFilesFilter());
                // addChoosableFileFilter makes each newly added filter the current one, so the XML
                // filter has to be selected again after the other three are added.
                this.fchOpen.setFileFilter(xMLFilesFilter);
                // Open accepts several files at once; the import and Save As choosers below accept
                // one.
                this.fchOpen.setMultiSelectionEnabled(true);
                // Dialog type 1 is SAVE_DIALOG.
                this.fchSaveAs.setDialogType(1);
                this.fchSaveAs.setDialogTitle(Translator.translateJobEditor("SAVE_AS") + "...");
                this.fchSaveAs.setMultiSelectionEnabled(false);
                this.fchImportMod.setDialogTitle(Translator.translateJobEditor("IMPORT_MODULE"));
                this.fchImportMod.setApproveButtonText(Translator.translateJobEditor("IMPORT"));
                this.fchImportMod.setFileSelectionMode(0);
                filters = this.fchImportMod.getChoosableFileFilters();
                        for (FileFilter filter : filters) {
                    this.fchImportMod.removeChoosableFileFilter(filter);
                        }
                xMLFilesFilter = new XMLFilesFilter();
                this.fchImportMod.addChoosableFileFilter(xMLFilesFilter);
                this.fchImportMod.addChoosableFileFilter(new IdFilesFilter());
                this.fchImportMod.setFileFilter(xMLFilesFilter);
                this.fchImportMod.setMultiSelectionEnabled(false);
                this.fchImportLib.setDialogTitle(Translator.translateJobEditor("IMPORT_LIBRARY"));
                this.fchImportLib.setApproveButtonText(Translator.translateJobEditor("IMPORT"));
                this.fchImportLib.setFileSelectionMode(0);
                filters = this.fchImportLib.getChoosableFileFilters();
                        for (FileFilter filter : filters) {
                    this.fchImportLib.removeChoosableFileFilter(filter);
                        }
                // Only the library filter is added, and adding it also makes it the current
                // filter, so no setFileFilter call follows.
                this.fchImportLib.addChoosableFileFilter(new LibFilesFilter());
                this.fchImportLib.setMultiSelectionEnabled(false);
                this.fchExport.setDialogTitle(Translator.translateJobEditor("EXPORT_MODULE"));
                this.fchExport.setApproveButtonText(Translator.translateJobEditor("EXPORT"));
                this.fchExport.setMultiSelectionEnabled(false);
                // No view exists yet, so save, check and test actions start disabled.
                setSettingsForNothingLoaded();
                setTitle(PROGRAM_TITLE);
                // Default size only. The saved bounds applied at the end of this method replace
                // it.
                setSize(new Dimension(1280, 980));
                JPanel pMain = (JPanel)getContentPane();
                pMain.setLayout(this.bLayMain);
                this.pbPanel.setLayout(new BorderLayout());
                this.tbPanel.setLayout(new BorderLayout());
                // The relation actions are built before the parameter bar is constructed with this
                // frame.
                createRelationActions();
                this.parButtonsPanel = new ParButtonsPanel(this);
                // Orientation and position come from the saved settings. The position is a
                // BorderLayout constraint string such as "East".
                this.parButtonsPanel.setOrientation(MESettings.getInstance().getToolbarOrientation());
                this.pbPanel.add(this.parButtonsPanel, MESettings.getInstance().getToolbarPosition());
                // Nesting: the docking root sits in the centre of pbPanel with the parameter bar
                // on one side; tbPanel holds the main toolbar at the top and pbPanel below; the
                // content pane adds the status line at the bottom.
                this.pbPanel.add(this.root, "Center");
                this.tbPanel.add(this.tBarMain, "North");
                this.tbPanel.add(this.pbPanel, "Center");
                pMain.add(this.lStatusBar, "South");
                pMain.add(this.tbPanel, "Center");
                // Shown without delay, so it stays until another status message replaces it.
                setHotPrompt("Welcome to " + PROGRAM_TITLE + "!", false);
                // Toggle buttons start in the saved state. Their actions flip MESettings through
                // switchRelationAutoScroll and switchGroupAutoExpand.
                this.bGrid.setSelected(MESettings.getInstance().isGridShowed());
                this.bRelationAutoScroll.setSelected(MESettings.getInstance().isRelationAutoScroll());
                this.bGroupAutoExpand.setSelected(MESettings.getInstance().isGroupAutoExpand());
                // Making the root and the toolbar buttons non-focusable keeps keyboard focus in
                // the editing panels when they are clicked. setNameCorrect changes several of
                // these flags later.
                this.root.setFocusable(false);
                this.tBarMain.setFocusable(false);
                this.bNewFile.setFocusable(false);
                this.bOpenFile.setFocusable(false);
                this.bSaveFile.setFocusable(false);
                this.bUndo.setFocusable(false);
                this.bRedo.setFocusable(false);
                this.bCut.setFocusable(false);
                this.bCopy.setFocusable(false);
                this.bPaste.setFocusable(false);
                this.bDupli.setFocusable(false);
                this.bCheckDict.setFocusable(false);
                this.bTestParam.setFocusable(false);
                this.bGrid.setFocusable(false);
                this.bCCode.setFocusable(false);
                this.bRelationAutoScroll.setFocusable(false);
                this.bGroupAutoExpand.setFocusable(false);
                // Registers this frame so property-dialog changes reach
                // updateActions_amountChanged.
                PropDialogsManager.getInstance().addListener(this);
                this.mnView.add(this.mnLayout);
                // cbMainPanel controls the main toolbar and cbToolBar controls the parameter bar.
                // Both start checked because both bars start visible.
                this.cbMainPanel = new TBCheckBox(this.tBarMain);
                this.cbMainPanel.setText(Translator.translateJobEditor("TOOLBAR"));
                this.cbMainPanel.setSelected(true);
                this.mnView.add(this.cbMainPanel);
                this.cbToolBar = new TBCheckBox(this.parButtonsPanel);
                this.cbToolBar.setText(Translator.translateJobEditor("PARAMETERS"));
                this.cbToolBar.setSelected(true);
                this.mnView.add(this.cbToolBar);
                // Keeps each bar horizontal whenever it is torn off into its own window.
                this.tBarMain.addHierarchyListener(new TBHierarchyListener(this.tBarMain));
                this.parButtonsPanel.addHierarchyListener(new TBHierarchyListener(this.parButtonsPanel));
                // The stored bounds are clipped to the screen before use, so a window saved on a
                // larger or different screen still opens where it can be seen.
                boolean maximized = MESettings.getInstance().isFrameMaximized();
                Rectangle bounds = MESettings.getInstance().getFrameBounds();
                normalizeBounds(bounds);
                setBounds(bounds);
                if (maximized) {
                    // 6 is MAXIMIZED_BOTH.
                    setExtendedState(6);
                    // re-apply the maximized state once the frame has been resized for the first time
                    addComponentListener(new ComponentAdapter() {
                                @Override
                                public void componentResized(ComponentEvent e) {
                                    FMain.this.setExtendedState(6);
                                    FMain.this.validate();
                                    FMain.this.repaint();
                                    FMain.this.removeComponentListener(this);
                                }
                            });
                    }
                }
        /**
         * Flips the stored auto-scroll flag and the toggle button to match. Scrolling happens only
         * when the flag has just been switched on and the canvas has a selected relation. Any
         * exception in that step is swallowed, including the one raised when no module panel is
         * selected and getSelectedModulePanel returns null.
         */
        public void switchRelationAutoScroll() {
                MESettings settings = MESettings.getInstance();
                boolean scroll = settings.isRelationAutoScroll();
                settings.setRelationAutoScroll(!scroll);
                this.bRelationAutoScroll.setSelected(!scroll);
                if (scroll) {
                    return;
                }
                try {
                    ShowParametersComponent component = getSelectedModulePanel().getCanvas();
                    if (component.getSelectedRelation() != null) {
                        component.scrollToSelectedDDOComp();
                    }
                } catch (Exception e) {}
            }
        /**
         * Flips the stored group auto-expand flag and keeps the toggle button in step. Nothing is
         * redrawn here.
         */
        public void switchGroupAutoExpand() {
                MESettings settings = MESettings.getInstance();
                boolean expand = settings.isGroupAutoExpand();
                settings.setGroupAutoExpand(!expand);
                this.bGroupAutoExpand.setSelected(!expand);
            }
        /**
         * Registers an action's own accelerator under its action command in the frame-wide maps. A
         * null action, or one missing either the AcceleratorKey or the ActionCommandKey value, is
         * skipped without error.
         */
        private void addKeyBindings(Action action) {
                if (action == null) {
                    return;
                }
                KeyStroke key = (KeyStroke)action.getValue("AcceleratorKey");
                String command = (String)action.getValue("ActionCommandKey");
                if (key == null || command == null) {
                    
                    return;
                }
                getRootPane().getInputMap(2).put(key, command);
                getRootPane().getActionMap().put(command, action);
            }
        /**
         * Changes the rectangle in place so it lies on the primary screen. The origin is moved
         * first and the size is cut only if it still does not fit. Example on a 1920 by 1080
         * screen: (1800, -10, 400, 300) gives y 0, then x becomes 1520. A width of 2000 puts x at
         * 0 and then cuts the width to 1920.
         */
        private void normalizeBounds(Rectangle bounds) {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                if (bounds.x < 0)
                    bounds.x = 0;
                if (bounds.y < 0)
                    bounds.y = 0;
                if (bounds.x + bounds.width > screenSize.width)
                    bounds.x = Math.max(0, screenSize.width - bounds.width);
                if (bounds.y + bounds.height > screenSize.height)
                    bounds.y = Math.max(0, screenSize.height - bounds.height);
                if (bounds.x + bounds.width > screenSize.width)
                    bounds.width = screenSize.width;
                if (bounds.y + bounds.height > screenSize.height)
                    bounds.height = screenSize.height;
            }
        /**
         * When the frame is maximized only the flag is stored, so the last normal bounds stay in
         * the settings for the next time the window is restored.
         */
        private void saveBounds() {
                if (getExtendedState() == 6) {
                    MESettings.getInstance().setFrameMaximized(true);
                    } else {
                    MESettings.getInstance().setFrameMaximized(false);
                    MESettings.getInstance().setFrameBounds(getBounds());
                    }
            }
        /**
         * Builds 16 relation actions. GREATER and GREATER___OR___EQUAL each appear twice, once
         * with member count 1 for the occurrence-based form and once with 2 for the two-member
         * form, so lookups need both the type and the count.
         */
        private void createRelationActions() {
                if (this.relations == null) {
                    this.relations = new ArrayList<RelationAction>();
                }
                RelationAction relationAction = new RelationAction(this, S_REL_ALL, JobEditorResourceManager.ALL_ICON_8, S_REL_ALL_TT, DtEnumTypeOfRelation.ALL, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_ALL_NONE, JobEditorResourceManager.ALL_OR_NONE_ICON_8, S_REL_ALL_NONE_TT, DtEnumTypeOfRelation.ALL___OR___NONE, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_SINGLE, JobEditorResourceManager.SINGLE_ICON_8, S_REL_SINGLE_TT, DtEnumTypeOfRelation.SINGLE, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_SINGLE_NONE, JobEditorResourceManager.SINGLE_OR_NONE_ICON_8, S_REL_SINGLE_NONE_TT, DtEnumTypeOfRelation.SINGLE___OR___NONE, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_SINGLE_GREATER, JobEditorResourceManager.SINGLE_OR_GREATER_ICON_8, S_REL_SINGLE_GREATER_TT, DtEnumTypeOfRelation.SINGLE___OR___GREATER, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REAL_ALL_DIFF, JobEditorResourceManager.ALL_DIFFERENT_ICON_8, S_REL_ALL_DIFF_TT, DtEnumTypeOfRelation.ALL___DIFFERENT, 3);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_OCC_GREATER, JobEditorResourceManager.OCC_GREATER_ICON_8, S_REL_OCC_GREATER_TT, DtEnumTypeOfRelation.GREATER, 1);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_OCC_GREATER_EQUAL, JobEditorResourceManager.OCC_GREATER_OR_EQUAL_ICON_8, S_REL_OCC_GREATER_EQUAL_TT, DtEnumTypeOfRelation.GREATER___OR___EQUAL, 1);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_OCC_LOWER, JobEditorResourceManager.OCC_LOWER_ICON_8, S_REL_OCC_LOWER_TT, DtEnumTypeOfRelation.LOWER, 1);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_OCC_LOWER_EQUAL, JobEditorResourceManager.OCC_LOWER_OR_EQUAL_ICON_8, S_REL_OCC_LOWER_EQUAL_TT, DtEnumTypeOfRelation.LOWER___OR___EQUAL, 1);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_GREATER, JobEditorResourceManager.GREATER_ICON_8, S_REL_GREATER_TT, DtEnumTypeOfRelation.GREATER, 2);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_GREATER_EQUAL, JobEditorResourceManager.GREATER_OR_EQUAL_ICON_8, S_REL_GREATER_EQUAL_TT, DtEnumTypeOfRelation.GREATER___OR___EQUAL, 2);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_MULTIPLE, JobEditorResourceManager.MULTIPLE_ICON_8, S_REL_MULTIPLE_TT, DtEnumTypeOfRelation.MULTIPLE, 2);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_DEPENDENCY, JobEditorResourceManager.DEPENDENCY_ICON_8, S_REL_DEPENDENCY_TT, DtEnumTypeOfRelation.DEPENDENCY, 2);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_INV_DEPENDENCY, JobEditorResourceManager.INV_DEPENDENCY_ICON_8, S_REL_INV_DEPENDENCY_TT, DtEnumTypeOfRelation.INVERSION___DEPENDENCY, 2);
                this.relations.add(relationAction);
                relationAction = new RelationAction(this, S_REL_LINK_DEPENDENCY, JobEditorResourceManager.LINK_DEPENDENCY_ICON_8, S_REL_LINK_DEPENDENCY_TT, DtEnumTypeOfRelation.LINK___DEPENDENCY, 2);
                this.relations.add(relationAction);
            }
        /**
         * Linear search returning the first action with the given type and member count, or null.
         * Example: (GREATER, 1) finds the "current greater" action, and (GREATER, 2) finds "A
         * greater than B".
         */
        RelationAction getRelationAction(DtEnumTypeOfRelation typeOfRelation, int membersCount) {
                if (this.relations == null)
                    return null;
                    for (RelationAction rel : relations) {
                        
                    if (rel.getTypeOfRelation() == typeOfRelation && rel.getMemberCount() == membersCount) {
                        return rel;
                            }
                    }
                return null;
            }
        /**
         * Uses the same match rule as getRelationAction but wraps the action in a new
         * ReplaceRelationAction on every call. Returns null when nothing matches or before the
         * list exists.
         */
        ReplaceRelationAction getReplaceRelationAction(DtEnumTypeOfRelation typeOfRelation, int membersCount) {
                if (this.relations == null)
                    return null;
                    for (RelationAction rel : relations) {
                        
                    if (rel.getTypeOfRelation() == typeOfRelation && rel.getMemberCount() == membersCount) {
                        return new ReplaceRelationAction(rel);
                            }
                    }
                return null;
            }
        /**
         * For a selected module panel this is the dictionary of its owning DictExplorer. Null when
         * nothing is selected or the module has no dictionary panel.
         */
        public DtBaseDictionary getDictionary() {
                if (getSelectedDictionaryPanel() == null) {
                    return null;
                    }
                return getSelectedDictionaryPanel().getDictionary();
            }
        /**
         * Decided only by the selected view's component class. Any other component, or no
         * selection, counts as NOTHING_LOADED.
         */
        public PanelType getCurrentPanelType() {
                if (this.selectedView != null) {
                    Component selectedCom = this.selectedView.getComponent();
                    if (selectedCom instanceof ModulePanel)
                        return PanelType.MODULE_PANEL;
                    if (selectedCom instanceof DictExplorer) {
                        return PanelType.DICTIONARY_PANEL;
                        }
                }
                return PanelType.NOTHING_LOADED;
            }
        /**
         * For a dictionary the path is its folder plus "dict.xml", for example "/data/dict" gives
         * "/data/dict/dict.xml". Returns null for unsaved files and when nothing is loaded.
         * miFileExit_actionPerformed stores this result as the path to reopen at the next start.
         */
        public String getLoadedFilePath() {
                if (getCurrentPanelType() == PanelType.DICTIONARY_PANEL) {
                    if (getDictionary() != null && getDictionary().getPath() != null) {
                        return getDictionary().getPath() + SEP + "dict.xml";
                        }
                } else if (getCurrentPanelType() == PanelType.MODULE_PANEL) {
                    if (getCurrentModule() != null)
                        return getCurrentModule().getModulePath();
                    }
                return null;
            }
        /**
         * Needs a reachable dictionary panel; getSelectedDictionaryPanel is dereferenced without a
         * null check.
         */
        ShowMode whatPanelShowed() {
                return getSelectedDictionaryPanel().whatPanelShowed();
            }
        public void setPanelShowed(ShowMode newPanelShowed) {
                if (getSelectedDictionaryPanel() != null) {
                    getSelectedDictionaryPanel().setPanelShowed(newPanelShowed);
                    }
            }
        /**
         * These three property getters delegate to the selected dictionary panel and, like
         * whatPanelShowed, need one to be reachable.
         */
        DDictProperties getPanelDictProperties() {
                return getSelectedDictionaryPanel().getPanelDictProperties();
            }
        DChapProperties getPanelChapterProperties() {
                return getSelectedDictionaryPanel().getPanelChapterProperties();
            }
        DModulProperties getPanelModuleProperties() {
                return getSelectedDictionaryPanel().getPanelModuleProperties();
            }
        /**
         * Static access to the shared clipboard for the action classes in this package.
         */
        static XmodClipboard getClipboard() {
                return clipboard;
            }
        /**
         * The accessors below hand out the frame's menu items, buttons, actions and choosers, so
         * that action classes and panels built with this frame can enable, retitle or reuse them.
         * Each returns the same final instance on every call.
         */
        public JMenuItem getMiFileSaveDictWithModule() {
                return this.miFileSaveDictWithModule;
            }
        public JMenuItem getMiFileSave() {
                return this.miFileSave;
            }
        public JMenuItem getMiFileSaveAll() {
                return this.miFileSaveAll;
            }
        public JMenuItem getMiFileSaveAs() {
                return this.miFileSaveAs;
            }
        JMenuItem getMiFileImport() {
                return this.miFileImport;
            }
        JMenuItem getMiFileExport() {
                return this.miFileExport;
            }
        JMenuItem getMiEditPaste() {
                return this.miEditPaste;
            }
        JMenuItem getMiCheckDict() {
                return this.miCheckDict;
            }
        JButton getBCheckDict() {
                return this.bCheckDict;
            }
        Action getActCut() {
                return this.actCut;
            }
        Action getActCopy() {
                return this.actCopy;
            }
        Action getActPaste() {
                return this.actPaste;
            }
        Action getActDupli() {
                return this.actDupli;
            }
        Action getActSelectAll() {
                return this.actSelectAll;
            }
        Action getActOpen() {
                return this.actOpen;
            }
        Action getActSave() {
                return this.actSave;
            }
        Action getActSaveDictWithModule() {
                return this.actSaveDictWithModule;
            }
        Action getActSaveAs() {
                return this.actSaveAs;
            }
        Action getActCloseTab() {
                return this.actCloseTab;
            }
        JFileChooser getFchOpen() {
                return this.fchOpen;
            }
        JFileChooser getFchSaveAs() {
                return this.fchSaveAs;
            }
        /**
         * This getter and the show...PropPanel methods delegate to the selected dictionary panel
         * and, like whatPanelShowed, need one to be reachable.
         */
        PropertiesPanel getShowedPanel() {
                return getSelectedDictionaryPanel().getShowedPanel();
            }
        public void showDictionaryPropPanel() {
                getSelectedDictionaryPanel().showDictionaryPropPanel();
            }
        public void showChapterPropPanel(DtChapter chap) {
                getSelectedDictionaryPanel().showChapterPropPanel(chap);
            }
        public void showModulePropPanel(DtModule mod) {
                getSelectedDictionaryPanel().showModulePropPanel(mod);
            }
        public void showNoPropPanel(String text) {
                getSelectedDictionaryPanel().showNoPropPanel(text);
            }
        /**
         * A dictionary without a path gets the "not saved" title. Otherwise the title shows its
         * folder with dict_name, or with "dict.xml" when dict_name is null. Example: path "/d",
         * name "x.xml" gives "PVR ModuleEditor - /d/x.xml" on Unix.
         */
        public void setWindowTitle(DtBaseDictionary dict, String dict_name) {
                if (dict.getPath() == null) {
                    setTitle(PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_DICTIONARY_NOT_SAVED"));
                    } else {
                    if (dict_name == null) {
                        setTitle(PROGRAM_TITLE + " - " + dict.getPath() + SEP + "dict.xml");
                            return;
                        }
                    setTitle(PROGRAM_TITLE + " - " + dict.getPath() + SEP + dict_name);
                    }
            }
        /**
         * A null path gets the "new module not saved" title; otherwise the path follows the
         * program name.
         */
        public void setWindowTitle(String modPath) {
                if (modPath == null) {
                    setTitle(PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_MODULE_NOT_SAVED"));
                    } else {
                    setTitle(PROGRAM_TITLE + " - " + modPath);
                    }
            }
        /**
         * Passes each action's isEnabled() result back into setEnabled. This stores the value
         * those methods report right now and notifies the menu items and buttons bound to the
         * action. Save-with-modules is the exception: it is enabled only while a dictionary view
         * is selected.
         */
        @Override
            public void updateActions_amountChanged() {
                this.actNewMod.setEnabled(this.actNewMod.isEnabled());
                this.actNewDict.setEnabled(this.actNewDict.isEnabled());
                this.actOpen.setEnabled(this.actOpen.isEnabled());
                this.actSave.setEnabled(this.actSave.isEnabled());
                this.actSaveDictWithModule.setEnabled((getCurrentPanelType() == PanelType.DICTIONARY_PANEL));
                this.actSaveAs.setEnabled(this.actSaveAs.isEnabled());
                this.actUndo.setEnabled(this.actUndo.isEnabled());
                this.actRedo.setEnabled(this.actRedo.isEnabled());
                this.actTestParam.setEnabled(this.actTestParam.isEnabled());
                this.actGslConv.setEnabled(this.actGslConv.isEnabled());
                this.actCreateCode.setEnabled(this.actCreateCode.isEnabled());
                this.actCut.setEnabled(this.actCut.isEnabled());
                this.actNextTabbedPane.setEnabled(this.actNextTabbedPane.isEnabled());
                this.actPrevTabbedPane.setEnabled(this.actPrevTabbedPane.isEnabled());
                // The selected module panel has its own Delete action, refreshed the same way.
                ModulePanel mp = getSelectedModulePanel();
                if (mp != null) {
                    mp.getActDelete().setEnabled(mp.getActDelete().isEnabled());
                    }
                // Every entry in the reopen menu is treated as a JMenuItem and mirrors its
                // action's enabled state. updateReopenMenuItems adds nothing but menu items there;
                // its "<No items>" entry has no action and stays disabled.
                for (Component comp : this.mnFileReopen.getMenuComponents()) {
                    comp.setEnabled(((JMenuItem) comp).getAction() != null && ((JMenuItem) comp).getAction().isEnabled());
                }
                // The docking root accepts input only while no property dialog is open.
                this.root.setEnabled(PropDialogsManager.getInstance().isNoOpenedDialogs());
            }
        /**
         * Runs after every change of selection. It refreshes action states and the title, disables
         * import and export when the selection is not a dictionary view, and hides the PPI dialog
         * of the module panel that was selected before.
         */
        public void adjustTbPaneMain() {
                updateStates();

                // Import and export are only ever disabled here; this branch never enables them.
                if (!(this.selectedView instanceof ModuleEditorDictView)) {
                    this.miFileImport.setEnabled(false);
                    this.miFileExport.setEnabled(false);
                    this.miFileSaveDictWithModule.setEnabled(false);
                } else {
                    this.miFileSaveDictWithModule.setEnabled(true);
                    }
                // The previous panel's PPI dialog is hidden before prevOpenedMP is replaced. When
                // the same module panel stays selected, its own dialog is hidden as well.
                if (this.prevOpenedMP != null) {
                    this.prevOpenedMP.getCanvas().hidePPIDialog();
                    }
                Component selected = null;
                if (this.selectedView != null) {
                    selected = this.selectedView.getComponent();
                    }
                if (selected instanceof ModulePanel) {
                    this.prevOpenedMP = (ModulePanel)selected;
                    }
            }
        /**
         * Refreshes select-all, undo and redo, clipboard actions and the task actions, then the
         * dictionary tab state when a dictionary view is active, and last the window title.
         */
        private void updateStates() {
                updateSelectAllAction();
                updateUndoActions();
                updateCopyActions();
                this.actTestParam.setEnabled(this.actTestParam.isEnabled());
                this.actGslConv.setEnabled(this.actGslConv.isEnabled());
                this.actCreateCode.setEnabled(this.actCreateCode.isEnabled());
                if (getCurrentPanelType() == PanelType.DICTIONARY_PANEL && getSelectedDictionaryPanel() != null) {
                    getSelectedDictionaryPanel().trDictTabs_stateChanged();
                    }
                updateWindowTitle();


            }
        /**
         * Loads the dictionary from its folder, wraps it in a new DictExplorer view and selects
         * that view. A DictException makes the method return false without a status message and
         * without opening a view.
         */
        public boolean loadDictionary(String pathToDict, boolean fullLoad, boolean readonly) {
                try {
                    DtBaseDictionary dictionary = DtBaseDictionary.load(pathToDict, fullLoad, readonly);
                    DictExplorer pDictExplorer = new DictExplorer(this);
                    pDictExplorer.setSettingsForDict(dictionary);
                    addView(new ModuleEditorDictView(DDictProperties.getDictTabTitle(dictionary), null, pDictExplorer));
                    // The message clears itself after the delay used by setHotPrompt.
                    setHotPrompt("Dictionary has loaded from: " + pathToDict + SEP, true);
                    return true;
                    } catch (DictException exception) {

                    return false;
                    }
            }
        /**
         * Same as the overload above, but passes an explicit dictionary file name to
         * DtBaseDictionary.load.
         */
        public boolean loadDictionary(String pathToDict, String dict_name, boolean fullLoad, boolean readonly) {
                try {
                    DtBaseDictionary dictionary = DtBaseDictionary.load(pathToDict, dict_name, fullLoad, readonly);
                    DictExplorer pDictExplorer = new DictExplorer(this);
                    pDictExplorer.setSettingsForDict(dictionary);
                    addView(new ModuleEditorDictView(DDictProperties.getDictTabTitle(dictionary), null, pDictExplorer));
                    setHotPrompt("Dictionary has loaded from: " + pathToDict + SEP, true);
                    return true;
                    } catch (DictException exception) {
                    return false;
                    }
            }
        /**
         * Converts an old-format dictionary through Transformer. A null result means the
         * conversion failed; it is reported in the status line, which then stays.
         */
        public boolean loadOldDictionary(String fileName) {
                DtBaseDictionary dictionary = Transformer.openDictionary(fileName);
                if (dictionary == null) {
                    setHotPrompt("Error in the dictionary transformation from: " + fileName, false);
                    return false;
                    }
                DictExplorer pDictExplorer = new DictExplorer(this);
                pDictExplorer.setSettingsForDict(dictionary);
                addView(new ModuleEditorDictView(DDictProperties.getDictTabTitle(dictionary), null, pDictExplorer));
                setHotPrompt("Dictionary has loaded from: " + fileName, false);
                return true;
            }
        /**
         * Closes every view whose component is comp, matched by identity. Views are gathered in
         * buffer first because closing removes them from rootViews.
         */
        public void removeFromRoot(Component comp) {
                this.buffer.clear();
                for (ModuleEditorView view : this.rootViews) {
                    if (view.getComponent() == comp)
                        this.buffer.add(view);
                    }
                for (ModuleEditorView view : this.buffer) {
                    view.close();
                    }
                this.buffer.clear();
            }
        /**
         * Null when nothing is selected.
         */
        public Component getSelectedComponent() {
                if (this.selectedView != null) {
                    return this.selectedView.getComponent();
                    }
                return null;
            }
        /**
         * True only when the selected view is a dictionary view, not when a module of a dictionary
         * is selected.
         */
        public boolean isDictSelected() {
                return this.selectedView instanceof ModuleEditorDictView;
            }
        /**
         * Navigation wraps around at the ends. If the selected view is not in the list, indexOf
         * gives -1, so "next" goes to the first view and "previous" goes to the last. The view is
         * brought to the front and selected, then its component is sent a FOCUS_GAINED (1004)
         * event, which moves the focus there when the component can take it.
         */
        public void showNextView() {
                int index = this.rootViews.indexOf(this.selectedView);
                index++;
                Component comp = null;
                if (index < this.rootViews.size()) {
                    comp = this.rootViews.get(index).getComponent();
                } else if (this.rootViews.size() > 0) {
                    comp = this.rootViews.getFirst().getComponent();
                }
                if (comp != null) {
                    // getAncestorOfClass climbs from the component to its enclosing view, so the
                    // view that gets shown is the one actually holding that component.
                    ModuleEditorView view = (ModuleEditorView) SwingUtilities.getAncestorOfClass(ModuleEditorView.class, comp);
                    view.makeVisible();
                    setSelected(view);
                    comp.dispatchEvent(new FocusEvent(comp, 1004));
                    }
            }
        /**
         * Mirror of showNextView. From the first view, or when the selection is not in the list,
         * the index falls below zero and the last view is chosen. Example with three views and the
         * first selected: the third becomes selected.
         */
        public void showPrevView() {
                int index = this.rootViews.indexOf(this.selectedView);
                index--;
                Component comp = null;
                if (index > -1) {
                    comp = this.rootViews.get(index).getComponent();
                } else if (this.rootViews.size() > 0) {
                    comp = this.rootViews.getLast().getComponent();
                }
                if (comp != null) {
                    ModuleEditorView view = (ModuleEditorView) SwingUtilities.getAncestorOfClass(ModuleEditorView.class, comp);
                    view.makeVisible();
                    setSelected(view);
                    comp.dispatchEvent(new FocusEvent(comp, 1004));
                    }
            }
        /**
         * Repaints only module views; dictionary views are left alone.
         */
        public void repaintRoot() {
                for (ModuleEditorView view : this.rootViews) {
                    if (view instanceof PVRModuleView) {
                        view.getComponent().repaint();
                        }
                }
            }
        /**
         * Dialogs use the docking root as their parent component.
         */
        public Component getRootForDialog() {
                return this.root;
            }
        /**
         * closeWithAbort lets a windowClosing listener veto the close by throwing
         * OperationAbortedException. ModuleEditorView does that when the save prompt is cancelled.
         */
        public void closeSelectedView() {
                if (this.selectedView != null) {
                    try {
                        this.selectedView.closeWithAbort();
                    } catch (OperationAbortedException e) {
                        // Cancel to the saving question keeps the view
                    }
                    }
            }
        /**
         * Changes only the tab title of the selected view, not the frame title.
         */
        public void setTitle2Selected(String title) {
                if (this.selectedView != null) {
                    this.selectedView.getViewProperties().setTitle(title);
                    }
            }
        /**
         * Places a new view in the docking area, records it and selects it. Order matters: the
         * view is docked before it is appended to rootViews, because the anchor for placing it is
         * the previous last entry.
         */
        private void addView(ModuleEditorView view) {
                if (this.root.getWindow() != null) {
                    // add the view as a tab next to the last opened view, if it lives in a tab window
                    DockingWindow wp = this.rootViews.getLast().getWindowParent();
                    // Climbs from the last opened view to its nearest TabWindow ancestor. If there
                    // is one the new view becomes another tab there; otherwise DockingUtil chooses
                    // the place.
                    for (; wp != null && !(wp instanceof TabWindow); wp = wp.getWindowParent()) {}
                    if (wp != null) {
                        ((TabWindow)wp).addTab(view);
                        } else {
                        DockingUtil.addWindow(view, this.root);
                        }
                } else {
                    // With nothing docked yet, the view becomes the root window itself.
                    this.root.setWindow(view);
                }
                this.rootViews.add(view);
                setSelected(view);
            }
        /**
         * selectedView is set before adjustTbPaneMain runs, so every refresh it triggers already
         * sees the new selection.
         */
        private void setSelected(ModuleEditorView view) {
                this.selectedView = view;
                adjustTbPaneMain();
                // Only module panels drive the parameter bar. Selecting a dictionary view leaves
                // the bar on whatever module it was showing.
                if (view.getComponent() instanceof ModulePanel) {
                    this.parButtonsPanel.setAdapter((ModulePanel)view.getComponent());
                    }
            }
        /**
         * Retitles every view holding this component, matched by identity.
         */
        public void setTitleTo(Component comp, String title) {
                for (ModuleEditorView view : this.rootViews) {
                    if (view.getComponent() == comp) {
                        view.getViewProperties().setTitle(title);
                        }
                }
            }
        /**
         * Retitles the dictionary views whose explorer holds this exact dictionary object.
         */
        public void setTitleTo(DtDictionary dict, String title) {
                for (ModuleEditorView win : this.rootViews) {
                    if (win instanceof ModuleEditorDictView) {
                        DictExplorer de;
                        if ((de = (DictExplorer)win.getComponent()).getDictionary() == dict)
                            win.getViewProperties().setTitle(title);
                        }
                }
            }
        public ParButtonsPanel getParButtonsPanel() {
                return this.parButtonsPanel;
            }
        /**
         * Retitles the module views whose panel holds this exact module object.
         */
        public void setTitleTo(DtModule module, String title) {
                for (ModuleEditorView win : this.rootViews) {
                    if (win instanceof PVRModuleView) {
                        ModulePanel mp;
                        if ((mp = (ModulePanel)win.getComponent()).getModule() == module)
                            win.getViewProperties().setTitle(title);
                        }
                }
            }
        /**
         * Besides disabling the save and task actions, turns off import and export, which need a
         * dictionary.
         */
        void setSettingsForNothingLoaded() {
                setEnabledSomethingLoaded(false);
                this.miFileImport.setEnabled(false);
                this.miFileExport.setEnabled(false);
            }
        /**
         * With b false every listed action is disabled. With b true each keeps only what its own
         * isEnabled reports, except Check, which is set straight to b. Save-with-modules follows
         * the current panel type instead.
         */
        void setEnabledSomethingLoaded(boolean b) {
                this.actSave.setEnabled((b && this.actSave.isEnabled()));
                this.miFileSaveDictWithModule.setEnabled((getCurrentPanelType() == PanelType.DICTIONARY_PANEL));
                this.actSaveAs.setEnabled((b && this.actSaveAs.isEnabled()));
                this.actCheckDict.setEnabled(b);
                this.actTestParam.setEnabled((b && this.actTestParam.isEnabled()));
                this.actGslConv.setEnabled((b && this.actGslConv.isEnabled()));
                this.actCreateCode.setEnabled((b && this.actCreateCode.isEnabled()));
            }
        /**
         * Opens a module with no dictionary in its own view. A null module is ignored. The check
         * menu item and button are relabelled for checking a module instead of a dictionary.
         */
        void setSettingsForMod(DtModule mod) {
                if (mod != null) {
                    ModulePanel mp = new ModulePanel(this, mod, null);
                    this.actCloseTab.setEnabled(false);
                    mp.setModifiedStatus(false);
                    this.miFileImport.setEnabled(false);
                    this.miFileExport.setEnabled(false);
                    this.miFileSaveDictWithModule.setEnabled(false);
                    this.miCheckDict.setText(Translator.translateJobEditor("CHECK_MODULE") + "...");
                    this.bCheckDict.setToolTipText(Translator.translateJobEditor("CHECK_MODULE"));
                    setEnabledSomethingLoaded(true);
                    addView(new PVRModuleView(DModulProperties.getModTabTitle(mod), null, mp));
                    if (!(this.selectedView instanceof ModuleEditorDictView)) {
                        adjustTbPaneMain();
                    }
                }
            }
        /**
         * Reopens the path stored at the last exit. A blank or missing path does nothing. A path
         * ending in "dict.xml" loads the dictionary in its folder; anything else loads as a
         * module.
         */
        public void loadDefault() {
                if (MESettings.getInstance().getPath() == null || MESettings.getInstance().getPath().trim().length() == 0) {
                    
                    return;
                }
                String path = MESettings.getInstance().getPath();
                if (path.endsWith("dict.xml")) {
                    // The file name and one separator character are cut off. Example:
                    // "/data/dict/dict.xml" (19 characters) becomes substring(0, 10),
                    // "/data/dict". The path needs a separator before "dict.xml".
                    loadDictionary(path.substring(0, path.length() - "dict.xml".length() - 1), false, false);
                    if (getDictionary() == null) {
                        setHotPrompt("Dictionary was NOT loaded from: " + path, false);
                        }
                } else {
                    loadModule(path);
                }
            }
        /**
         * Loads each path in order; a failure does not stop the rest. A null array does nothing.
         */
        public void loadFiles(String[] paths) {
                if (paths == null)
                    
                    return;
                for (String path : paths) {
                    loadFile(path);
                    }
            }
        /**
         * Dispatches on the file name the same way loadDefault does. Returns false for null or
         * when loading fails.
         */
        public boolean loadFile(String path) {
                if (path == null)
                    return false;
                if (path.endsWith("dict.xml"))
                    return loadDictionary(path.substring(0, path.length() - "dict.xml".length() - 1), false, false);
                return loadModule(path);
            }
        /**
         * The module is loaded against the current dictionary, if any, and opened in a new view.
         * Any exception is printed and gives false.
         */
        public boolean loadModule(String fileName) {
                try {
                    DtModule module = DtModule.load(fileName, getDictionary());
                    setSettingsForMod(module);
                    setHotPrompt("Module has loaded from: " + fileName, true);
                    return true;
                    } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                    }
            }
        /**
         * The specification is loaded to check the file before the JMSE frame opens. Any exception
         * from either step gives false.
         */
        public boolean loadTangoModule(String fileName) {
                try {
                    ModuleSpecification.loadSpecification(fileName);
                    launchJMSE(fileName);
                    return true;
                    } catch (Exception ex) {
                    return false;
                    }
            }
        /**
         * The frame is kept in mseViews so that exit can ask it to close.
         */
        public void launchJMSE(String fileName) {
                this.mseViews.add(new MSEFrame(fileName, new PreviewDialog(this), MSEFrame.Mode.Geovation));
            }
        /**
         * Glass-pane overlay shown while saving: a bordered panel with a "Saving..." label and a
         * progress bar, centred over the frame.
         */
        static class RevulsivePane
                        extends JComponent
                {
                private final JPanel panel;
                public JProgressBar pb;
                /**
                 * These sizes match the 360 by 120 bounds and the half-size offsets of 180 and 60
                 * used in showRevulsivePane.
                 */
                public static final int PANEL_WIDTH = 360;
                public static final int PANEL_HEIGHT = 120;
                /**
                 * The cursor to restore when the overlay closes, recorded by showRevulsivePane.
                 */
                private Cursor defCursor;

                /**
                 * Thread that wakes every 250 ms and blocks in wait() while suspended is true. An
                 * interrupt prints a message, and the outer loop starts the cycle again.
                 */
                private static class DinIco extends Thread {
                        private boolean suspended = false;
                        public void run() {
                while (true) {
                    try {
                        while (true) {
                            sleep(250L);
                            synchronized (this) {
                                while (this.suspended) {
                                    wait();
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        System.out.println("Interrupted");
                    }
                }
            }
        }

                DinIco di = new DinIco();
                /**
                 * suspendDinIco sets the flag. resumeDinIco clears it while holding the thread's
                 * monitor and calls notify, which wakes the wait() in run.
                 */
                public synchronized void suspendDinIco() {
                        this.di.suspended = true;
                    }
                public synchronized void resumeDinIco() {
                        synchronized (this.di) {
                            this.di.suspended = false;
                            this.di.notify();
                        }
                    }
                /**
                 * The overlay starts hidden and non-opaque, so the frame shows through around the
                 * panel. A JComponent has no layout manager by default, so the panel stays where
                 * showRevulsivePane puts it with setBounds.
                 */
                RevulsivePane() {
                        this.panel = new JPanel();
                        this.pb = new JProgressBar();
                        this.defCursor = Cursor.getDefaultCursor();
                        setVisible(false);
                        setOpaque(false);
                        // Axis 1 is Y_AXIS. Vertical glue around the label row and the
                        // progress-bar row, and horizontal glue inside each row, keep both
                        // centred.
                        this.panel.setLayout(new BoxLayout(this.panel, 1));
                        Box lb = Box.createHorizontalBox();
                        lb.add(Box.createHorizontalGlue());
                        JLabel label = new JLabel(Translator.translateJobEditor("SAVING") + "...");
                        lb.add(label);
                        lb.add(Box.createHorizontalGlue());
                        Box pbb = Box.createHorizontalBox();
                        pbb.add(Box.createHorizontalGlue());
                        pbb.add(this.pb);
                        pbb.add(Box.createHorizontalGlue());
                        this.panel.add(Box.createVerticalGlue());
                        this.panel.add(lb);
                        this.panel.add(Box.createVerticalGlue());
                        this.panel.add(pbb);
                        this.panel.add(Box.createVerticalGlue());
                        this.panel.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
                        add(this.panel);
                        // Starts suspended, so the loop waits once it runs.
                        this.di.suspended = true;
                    }
                void setDefCursor(Cursor cur) {
                        this.defCursor = cur;
                    }
                Cursor getDefCursor() {
                        return this.defCursor;
                    }
            }
        public RevulsivePane getRevulsivePane() {
                return this.revulsivePane;
            }
        /**
         * Centres the panel on the frame. Example: a 1280 by 980 frame has centre (640, 490), so
         * the panel goes to (460, 430) with size 360 by 120. The progress bar stays hidden until
         * copyDirectory shows it.
         */
        public void showRevulsivePane() {
                RevulsivePane rp = getRevulsivePane();
                setGlassPane(rp);
                Point p = new Point(getWidth() / 2, getHeight() / 2);
                rp.panel.setBounds(p.x - 180, p.y - 60, 360, 120);
                rp.pb.setVisible(false);
                rp.setVisible(true);
                // The current cursor is recorded before the wait cursor (type 3) replaces it. In
                // the reverse order the wait cursor would be saved and closing could not restore
                // the original.
                rp.setDefCursor(getCursor());
                setCursor(new Cursor(3));
            }
        /**
         * Posted to the event queue, so the overlay is hidden and the cursor restored after
         * pending events, even when called off the event thread.
         */
        public void closeRevulsivePane() {
                EventQueue.invokeLater(() -> {
                            getRevulsivePane().setVisible(false);
                            getContentPane().setEnabled(false);
                        setCursor(getRevulsivePane().getDefCursor());
                        });
            }
        /**
         * Rebuilds the Reopen submenu. Stored paths are added from the last entry to the first, so
         * the last entry in the list ends up at the top. Each item is labelled with the file name
         * only and keeps the full path in its action and mouse listener.
         */
        public void updateReopenMenuItems() {
                for (Component comp : this.mnFileReopen.getMenuComponents())
                    this.mnFileReopen.remove(comp);
                for (int i = MESettings.getInstance().getPrevPaths().size() - 1; i >= 0; i--) {
                    String prPath = (String)MESettings.getInstance().getPrevPaths().get(i);
                    String shortName = (new File(prPath)).getName();
                    JMenuItem mi = new JMenuItem();
                    mi.setAction(new Reopen_Action(this, prPath));
                    mi.setText(shortName);
                    mi.addMouseListener(new FMain_ReopenMenuItem_MouseListener(this, prPath));
                    this.mnFileReopen.add(mi);
                    }
                // An empty history gets one disabled placeholder. It has no action, which
                // updateActions_amountChanged relies on to keep it disabled.
                if (this.mnFileReopen.getMenuComponentCount() == 0) {
                    JMenuItem mi = new JMenuItem("<" + Translator.translateJobEditor("NO_ITEMS") + ">");
                    this.mnFileReopen.add(mi);
                    mi.setEnabled(false);
                    }
            }
        boolean saveDict(DtBaseDictionary dict, String dictPath, boolean withModule) {
                // Needs a selected dictionary panel, which runs its own saveDict step before the
                // dictionary object is written.
                getSelectedDictionaryPanel().saveDict();
                // The dictionary is written before this returns, so the result tells whether
                // writing succeeded. On success and on failure alike, the saving overlay is
                // closed.
                try {
                    dict.save(dictPath, withModule);
                } catch (Exception ex) {
                    closeRevulsivePane();
                    ex.printStackTrace();
                    return false;
                }
                // The path is changed only after the write succeeds, so a failed save keeps the
                // old path. The path and title updates are posted to the event queue.
                EventQueue.invokeLater(() -> {
                            dict.setPath(dictPath);
                            setWindowTitle(dict, null);
                            closeRevulsivePane();
                        });
                return true;
            }
        boolean saveDict(DtBaseDictionary dict, String dictPath, String dict_name, boolean withModule) {
                getSelectedDictionaryPanel().saveDict();
                // This overload saves under an explicit dictionary file name and shows that name
                // in the title instead of "dict.xml". Writing is done before the result in the
                // same way.
                try {
                    dict.save(dictPath, dict_name, withModule);
                } catch (Exception ex) {
                    closeRevulsivePane();
                    ex.printStackTrace();
                    return false;
                }
                // Same deferred update as the other overload, with the explicit file name shown in
                // the title.
                EventQueue.invokeLater(() -> {
                            dict.setPath(dictPath);
                            setWindowTitle(dict, dict_name);
                            closeRevulsivePane();
                        });
                return true;
            }
        /**
         * Stamps the current date before writing. The module path is updated only after a
         * successful save, so a failure keeps the old path and returns false.
         */
        boolean saveMod(DtModule mod, String modPath) {
                try {
                    mod.setDate(Calendar.getInstance());
                    mod.save(modPath);
                    mod.setModulePath(modPath);
                    return true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return false;
                }
            }
        /**
         * Finds an open module view whose tab title contains partOfTitle and whose panel belongs
         * to this exact DictExplorer. A null dict never matches, so the result is then null.
         */
        public ModulePanel getModulePanel(String partOfTitle, DictExplorer dict) {
                for (ModuleEditorView view : this.rootViews) {
                    if (view.getTitle().contains(partOfTitle) && dict != null &&
                            view instanceof PVRModuleView && ((ModulePanel)view
                            .getComponent()).getDictExplorer() == dict)
                        return (ModulePanel)view.getComponent();
                }
                return null;
            }
        /**
         * getModulePath and setModulePath act only when a module panel is selected; otherwise they
         * return null or do nothing.
         */
        public String getModulePath() {
                if (getSelectedModulePanel() != null) {
                    return getSelectedModulePanel().getModulePath();
                    }
                return null;
            }
        public void setModulePath(String mPath) {
                if (getSelectedModulePanel() != null) {
                    getSelectedModulePanel().setModulePath(mPath);
                    }
            }
        /**
         * Null when nothing is selected or the selection is a dictionary view.
         */
        public ModulePanel getSelectedModulePanel() {
                if (this.selectedView == null) {
                    return null;
                    }
                Component selectedCom = this.selectedView.getComponent();
                if (selectedCom instanceof ModulePanel) {
                    return (ModulePanel)selectedCom;
                    }
                return null;
            }
        /**
         * A selected dictionary view gives its own explorer; a selected module gives the explorer
         * it belongs to, which can be null for a module opened on its own.
         */
        public DictExplorer getSelectedDictionaryPanel() {
                if (this.selectedView == null) {
                    return null;
                    }
                Component selectedCom = this.selectedView.getComponent();
                if (selectedCom instanceof DictExplorer) {
                    return (DictExplorer)selectedCom;
                    }
                if (selectedCom instanceof ModulePanel) {
                    return ((ModulePanel)selectedCom).getDictExplorer();
                    }
                return null;
            }
        /**
         * The option comes from the selected module panel; null without one.
         */
        public DtOption getOption() {
                if (getSelectedModulePanel() != null) {
                    return getSelectedModulePanel().getOption();
                    }
                return null;
            }
        /**
         * Non-null only when a module panel is selected; every other case returns null.
         */
        public DtModule getCurrentModule() {
                if (getSelectedModulePanel() != null) {
                    return getSelectedModulePanel().getModule();
                    }
                if (getCurrentPanelType() == PanelType.MODULE_PANEL) {
                    return null;
                    }
                if (getCurrentPanelType() == PanelType.DICTIONARY_PANEL) {
                }
                return null;
            }
        /**
         * Both managers are created once in the constructor and shared by everything that gets
         * them from this frame.
         */
        public StateManager getStateManager() {
                return this.stateManager;
            }
        public UndoManager getUndoManager() {
                return this.undoManager;
            }
        /**
         * Pushes each clipboard action's computed enabled state to its bound menu items and
         * buttons, as updateActions_amountChanged does.
         */
        public void updateCopyActions() {
                this.actCut.setEnabled(this.actCut.isEnabled());
                this.actCopy.setEnabled(this.actCopy.isEnabled());
                this.actPaste.setEnabled(this.actPaste.isEnabled());
                this.actDupli.setEnabled(this.actDupli.isEnabled());
            }
        public void updateSelectAllAction() {
                this.actSelectAll.setEnabled(this.actSelectAll.isEnabled());
            }
        public void updateUndoActions() {
                this.actUndo.setEnabled(this.actUndo.isEnabled());
                this.actRedo.setEnabled(this.actRedo.isEnabled());
            }
        /**
         * Closes every module view and leaves dictionary views open. Views are gathered in buffer
         * first because each close removes its view from rootViews.
         */
        public void tbPaneMain_removeOpenedModulePanels() {
                this.buffer.clear();
                for (ModuleEditorView win : this.rootViews) {
                    if (win instanceof PVRModuleView) {
                        this.buffer.add(win);
                        }
                }
                for (ModuleEditorView win : this.buffer) {
                    win.close();
                }
                this.buffer.clear();
            }
        /**
         * Creates an empty dictionary that already holds a libraries chapter with id "chaplib",
         * and opens it in a new view. Any exception is printed and no view opens.
         */
        protected void newDictionary() {
                try {
                    DtBaseDictionary dictionary = new DtBaseDictionary("1", new GregorianCalendar(), null);
                    DtChapter chapLib = new DtChapter("chaplib", "Libraries");
                    chapLib.setLibrary(true);
                    dictionary.addChapter(chapLib);
                    chapLib.setIcon(new DtChapterIconInfo(""));
                    chapLib.getIcon().setShapeKind(null);
                    DictExplorer pDictExplorer = new DictExplorer(this);
                    pDictExplorer.setSettingsForDict(dictionary);
                    addView(new ModuleEditorDictView(DDictProperties.getDictTabTitle(dictionary), null, pDictExplorer));
                    setHotPrompt("New dictionary has created", true);
                    }
                catch (Exception ex) {
                    ex.printStackTrace();
                    }
            }
        /**
         * The default id and name "MODUL" have five capital letters, so they pass
         * checkModuleNameForAccuracy. Author and version start empty, and the module opens without
         * a dictionary.
         */
        protected void newModule() {
                DtModule module = new DtModule();
                module.setId("MODUL");
                module.setName(MESettings.getLanguage(), "MODUL");
                module.setAuthor(null);
                module.setVersion(null);
                module.setDate(new GregorianCalendar());
                setSettingsForMod(module);
                setHotPrompt("New module has created", true);
            }
        /**
         * Opens an empty JMSE frame; the null file name means no file is loaded.
         */
        protected void newIdFile() {
                launchJMSE(null);
            }
        /**
         * Puts every open view into one new TabWindow, or clears the root when none is open. It
         * then re-docks both bars: the main toolbar horizontal at the top, the parameter bar
         * vertical on the right.
         */
        public void setDefaultLayout() {
                TabWindow tw = new TabWindow();
                for (DockingWindow dw : this.rootViews) {
                    tw.addTab(dw);
                }
                if (this.rootViews.size() > 0) {
                    this.root.setWindow(tw);
                } else {
                    this.root.setWindow(null);
                }
                Container w = this.tBarMain.getTopLevelAncestor();
                Container c = this.tBarMain.getParent();
                this.tBarMain.setVisible(true);
                // A bar that was torn off sits in its own window. It is removed from that window's
                // container, and the window is disposed when it is not this frame.
                c.remove(this.tBarMain);
                if (w != this && w instanceof Window) {
                    ((Window)w).dispose();
                }
                // 0 is HORIZONTAL and, below, 1 is VERTICAL.
                this.tBarMain.setOrientation(0);
                this.tbPanel.add(this.tBarMain, "North");
                this.cbMainPanel.setSelected(true);
                w = this.parButtonsPanel.getTopLevelAncestor();
                c = this.parButtonsPanel.getParent();
                this.parButtonsPanel.setVisible(true);
                c.remove(this.parButtonsPanel);
                if (w != this && w instanceof Window) {
                    ((Window)w).dispose();
                }
                this.parButtonsPanel.setOrientation(1);
                this.pbPanel.add(this.parButtonsPanel, "East");
                // The View menu checkboxes are ticked again because both bars were just made
                // visible.
                this.cbToolBar.setSelected(true);
                this.tbPanel.revalidate();
                this.pbPanel.revalidate();
                repaint();
            }
        /**
         * Locks or unlocks the docking layout and enables only the menu item for the opposite
         * state.
         */
        public void freezeLayout(boolean freeze) {
                this.root.freezeLayout(freeze);
                this.miFreezeLayout.setEnabled(!freeze);
                this.miUnfreezeLayout.setEnabled(freeze);
            }
        /**
         * Writes the message after one leading space. A delayed message is cleared after 8000 ms
         * by a one-shot timer. A message without delay stops the last timer so it cannot blank the
         * new text.
         */
        public void setHotPrompt(String hotPrompt, boolean isSetDelay) {
                this.lStatusBar.setText(" " + hotPrompt);
                if (isSetDelay) {
                    int delay = 8000;
                    ActionListener taskPerformer = new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    FMain.this.lStatusBar.setText(" ");
                                }
                            };
                    this.tmr = new Timer(delay, taskPerformer);
                    this.tmr.setRepeats(false);
                    this.tmr.start();
                    } else {
                    if (this.tmr != null) {
                        this.tmr.stop();
                    }
                }
            }
        /**
         * Marks the selected module or dictionary panel as modified or clean, then refreshes the
         * title. With nothing selected it does nothing.
         */
        public void setModifiedStatus(boolean b) {
                if (this.selectedView == null) {
                    return;
                }
                Component selectedCom = this.selectedView.getComponent();
                if (selectedCom instanceof ModulePanel) {
                    ModulePanel modPanel = (ModulePanel)selectedCom;
                    modPanel.setModifiedStatus(b);
                } else if (selectedCom instanceof DictExplorer) {
                    DictExplorer dictPanel = (DictExplorer)selectedCom;
                    dictPanel.setModifiedStatus(b);
                    }
                updateWindowTitle();
            }
        /**
         * A saved module or dictionary shows its path, with " [modified]" while it has unsaved
         * changes. Unsaved files get the "not saved" text, and with no panel the title is the
         * program name. Nothing is selected returns early and leaves the title as it is.
         */
        public void updateWindowTitle() {
                if (this.selectedView == null) {
                    return;
                }
                Component selectedCom = this.selectedView.getComponent();
                if (selectedCom instanceof ModulePanel) {
                    ModulePanel modPanel = (ModulePanel)selectedCom;
                    if (modPanel.getModulePath() != null) {
                        setTitle(modPanel
                                .getModulePath() + (modPanel.isModified() ? " [modified]" : ""));
                        } else {
                        setTitle(PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_MODULE_NOT_SAVED"));
                        }
                } else if (selectedCom instanceof DictExplorer) {
                    DictExplorer dictPanel = (DictExplorer)selectedCom;
                    if (dictPanel.getDictionary() != null && dictPanel.getDictionary().getPath() != null) {
                        setTitle(dictPanel.getDictionary()
                                .getPath() + (
                                dictPanel.isModified() ? " [modified]" : ""));
                        } else {
                        setTitle(PROGRAM_TITLE + " - " + Translator.translateJobEditor("NEW_DICTIONARY_NOT_SAVED"));
                        }
                } else {
                    setTitle(PROGRAM_TITLE);
                }
            }
        /**
         * False when nothing is selected or the selection is neither a module nor a dictionary
         * panel.
         */
        boolean isModifiedStatus() {
                if (this.selectedView == null) {
                    return false;
                    }
                Component selectedCom = this.selectedView.getComponent();
                if (selectedCom instanceof ModulePanel) {
                    ModulePanel modPanel = (ModulePanel)selectedCom;
                    return modPanel.isModified();
                }
                if (selectedCom instanceof DictExplorer) {
                    DictExplorer dictPanel = (DictExplorer)selectedCom;
                    return dictPanel.isModified();
                    }
                return false;
            }
        /**
         * Fixes the preferred and minimum heights at 25 pixels and keeps both current widths.
         */
        public static void setCommonHeight(JComponent text) {
                int prefW = text.getPreferredSize().width;
                int minW = text.getMinimumSize().width;
                text.setPreferredSize(new Dimension(prefW, 25));
                text.setMinimumSize(new Dimension(minW, 25));
            }
        /**
         * 201 is WINDOW_CLOSING. The exit sequence runs first; if it is cancelled the frame stays
         * open, because the close operation is DO_NOTHING_ON_CLOSE.
         */
        @Override
        protected void processWindowEvent(WindowEvent e) {
                if (e.getID() == 201) {
                    miFileExit_actionPerformed();
                    }
                super.processWindowEvent(e);
            }
        /**
         * Gives the dialog a task that checks the module's options, and each option's own checks,
         * against the dialog's error listener. After showOnCenterOfScreen returns, zero errors
         * disposes the dialog and returns true; otherwise an error note is added, the dialog is
         * left as it is and the result is false.
         */
        public boolean checkRelations(final DtModule module, final CheckDictDialog dialog) {
                class CheckRelationsThread implements Runnable {
                        public void run() {
                
                                module.checkOptionsExisting(dialog.getErrorListener());

                                for (DtOption opt : module.getOptions()) {
                                    opt.check(dialog.getErrorListener());
                            }
                    }
                }
                dialog.setDictCheck(new CheckRelationsThread());
                dialog.startCheck(false);
                dialog.getLabel().setText(module.getId());
                dialog.showOnCenterOfScreen();
                if (dialog.getErrorCount() == 0) {
                    dialog.dispose();
                    return true;
                }
                dialog.putMessageAboutErrors("<html><font color=red>" + Translator.translateJobEditor("SOME_ERRORS_HAVE_FOUND"));
                return false;
            }
        /**
         * Names the kind of file from the current panel type, with "file" when nothing is loaded,
         * and shows a delayed warning in the status line.
         */
        public void warnAboutEmptyPath() {
                String type = null;
                switch (getCurrentPanelType()) {
                    case DICTIONARY_PANEL:
                        type = "dictionary";
                        break;
                    case MODULE_PANEL:
                        type = "module";
                        break;
                    default:
                        type = "file";
                        break;
                }
                setHotPrompt("This action is impossible while your " + type + " is not saved. Please, save your file and try again", true);
            }
        /**
         * Centres the dialog on the frame from its preferred size. Example: a 1280 by 980 frame at
         * (100, 50) and a 400 by 300 dialog give (540, 390). The dialog is created as modal.
         */
        void miHelpAbout_actionPerformed() {
                FMain_AboutBox dlg = new FMain_AboutBox(this, true);
                Dimension dlgSize = dlg.getPreferredSize();
                Dimension frmSize = getSize();
                Point loc = getLocation();
                dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) /
                        2 + loc.y);
                dlg.pack();
                dlg.setVisible(true);
            }
        // finds the file name text field inside the chooser's component tree
        JTextField lookingForTextField(JFileChooser fch) {
                if (fch == null)
                    return null;
                // Walks fixed child positions: the chooser's fourth child, that panel's first
                // child, then its second child. Any step with the wrong type gives null, so the
                // result depends on the look and feel's layout of the chooser.
                if (fch.getComponent(3) != null && fch.getComponent(3) instanceof JPanel) {
                    JPanel p1 = (JPanel)fch.getComponent(3);
                    if (p1.getComponent(0) != null && p1
                            .getComponent(0) instanceof JPanel) {
                        JPanel p2 = (JPanel)p1.getComponent(0);
                        if (p2.getComponent(1) != null && p2
                                .getComponent(1) instanceof JTextField) {
                            JTextField tf = (JTextField)p2.getComponent(1);
                            return tf;
                            }
                        return null;
                        }
                    return null;
                }
                return null;
            }
        /**
         * Imports a module or library file into the selected dictionary. A tree node must be
         * selected. The chooser, the naming and the target chapter all depend on whether the
         * chapters tree or the libraries tree is active and whether the file name starts with
         * "LIB". Every path that reaches the end marks the dictionary modified.
         */
        void miFileImport_actionPerformed() {
                DictExplorer pDictExplorer = getSelectedDictionaryPanel();
                DtBaseDictionary dictionary = pDictExplorer.getDictionary();
                JFileChooser fchImp;
                // The libraries tree uses the library chooser; any other tree uses the module
                // chooser.
                if (pDictExplorer.getTrDict().equals(pDictExplorer.getDictTabs().getLibrariesTree())) {
                    fchImp = this.fchImportLib;
                    } else {
                    fchImp = this.fchImportMod;
                    }
                // The chooser opens in the dictionary folder, or in the working directory when the
                // dictionary is not saved.
                if (dictionary.getPath() != null) {
                    fchImp.setCurrentDirectory(new File(dictionary.getPath()));
                    } else {
                    fchImp.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    }
                if (fchImp.showOpenDialog(this) == 0) {
                    File selectedFile = fchImp.getSelectedFile();
                    // A file outside the dictionary folder can be copied in first. Yes (0) copies
                    // it and imports the copy. A failed copy ends the import with a message. Any
                    // other answer imports the file from where it is.
                    if (dictionary.getPath() != null && !selectedFile.getParent().equals(dictionary.getPath())) {
                        int answer = JOptionPane.showConfirmDialog(this,
                                String.format(Translator.translateJobEditor("THE_FILE_SELECTED_IS_NOT_LOCATED"), new Object[] { dictionary
                                        .getPath() }) + "\n" + Translator.translateJobEditor("DO_YOU_WANT_TO_COPY_THE_FILE_INTO_THE_DIRECTORY"));
                        if (answer == 0) {
                            File destFile = new File(dictionary.getPath(), selectedFile.getName());
                            try {
                                FileUtils.copyFile(selectedFile, destFile, true);
                                selectedFile = destFile;
                            } catch (IOException e) {
                                setHotPrompt(Translator.translateJobEditor("FILE") + " " + selectedFile + " " + Translator.translateJobEditor("CAN_NOT_BE_COPIED_INTO") + " " + dictionary
                                        .getPath(), false);
                                return;
                                }
                        }
                        }
                    // The first five characters of the file name are taken as the module id, so
                    // the name must be at least five characters long. Example: "LIBAB.xml" gives
                    // "LIBAB" and "MOD01.xml" gives "MOD01".
                    String sModId = selectedFile.getName().substring(0, 5);
                    TreePath path = pDictExplorer.getTrDict().getSelectionPath();
                    Object[] nodes = path.getPath();
                    // A non-library file goes into the chapters tree; the path's second node,
                    // nodes[1], is the target chapter.
                    if (pDictExplorer.getTrDict().equals(pDictExplorer.getDictTabs().getChaptersTree()) && !sModId
                            .startsWith("LIB")) {
                        // When only the root is selected and it is collapsed, it is expanded
                        // first.
                        if (nodes.length < 2 && pDictExplorer.getTrDict().isCollapsed(path)) {
                            pDictExplorer.getTrDict().expandPath(path);
                                }
                        try {
                            DtModule dtModule;
                            try {
                                // The file is tried first as a Tango module through the converter;
                                // on any exception it is loaded as a plain module instead.
                                dtModule = PVRConverter.convertTangoModule(selectedFile.getAbsolutePath(), this);
                            } catch (Exception e) {
                                dtModule = DtModule.load(selectedFile.getAbsolutePath(), null);
                            }
                            String renamedId = null;
                            // A taken id is replaced by its first three characters plus a
                            // two-digit number, starting from 01. Example: with "ABC01" and
                            // "ABC02" present, "ABC12" becomes "ABC03". From 10 upward the number
                            // is appended without padding. The old id is kept for the status
                            // message.
                            if (!isModNameUnique(dtModule.getId())) {
                                // look for a free id made of the first three letters and a number
                                boolean isUnique = false;
                                String name_0_3 = dtModule.getId().substring(0, 3);
                                String modName = name_0_3 + "01";
                                int modNum = 1;
                                // A clash below 10 restarts the scan at once. From 10 upward the
                                // scan runs on with the new number, and the outer loop repeats
                                // until a pass finds no clash.
                                search: while (!isUnique) {
                                    isUnique = true;
                                    for (DtChapter chap : getDictionary().getChapters()) {
                                        for (DtModuleGist dtModuleGist : chap.getModules()) {
                                            String mod = dtModuleGist.getModuleID();
                                            if (modName.equals(mod)) {
                                                if (++modNum < 10) {
                                                    modName = name_0_3 + "0" + modNum;
                                                    isUnique = false;
                                                    continue search;
                                                }
                                                modName = name_0_3 + modNum;
                                                isUnique = false;
                                            }
                                        }
                                    }
                                }
                                renamedId = dtModule.getId();
                                dtModule.setId(modName);
                                dtModule.setName(MESettings.getLanguage(), dtModule.getId());
                            }
                            String chapter_name = nodes[1].toString();
                            // When the module's category differs from the selected chapter, the
                            // user picks one of the two; -1 is PLAIN_MESSAGE and the module's
                            // category is preselected. Cancelling or choosing nothing ends the
                            // import before anything is added.
                            if (!dtModule.getCategory().equals(nodes[1].toString())) {
                                Object[] possibilities = { dtModule.getCategory(), nodes[1].toString() };
                                String s = (String)JOptionPane.showInputDialog(this,
                                        Translator.translateJobEditor("THE_CATEGORY_OF_THE_MODULE_IS_DIFFERENT"),
                                        Translator.translateJobEditor("CUSTOMIZED_DIALOG"), -1, null, possibilities, dtModule
                                        .getCategory());
                                if (s == null || s.length() <= 0) {
                                    return;
                                }
                                chapter_name = s;
                        }
                            // The chapter is looked up by name in the current language; no match
                            // stops the import with a message.
                            if (dictionary.getChapter(MESettings.getLanguage(), chapter_name) == null) {
                                setHotPrompt(Translator.translateJobEditor("MODULE") + " " + dtModule.getId() + " " + Translator.translateJobEditor("CAN_NOT_BE_IMPORTED_INTO_THE_SELECTED_CHAPTER") + " ", false);
                                return;
                            }

                            dictionary.addModule(dtModule, dictionary.getChapter(MESettings.getLanguage(), chapter_name));
                            pDictExplorer.getDictTabs().onModuleAdded(dtModule);
                            // With a chapter selected (two nodes), the new module is selected as
                            // its child; with a module selected, as a sibling under the same
                            // parent.
                            if (nodes.length == 2) {
                                pDictExplorer.getTrDict().setSelectionPath(path.pathByAddingChild(dtModule.getId()));
                            } else {
                                pDictExplorer.getTrDict().setSelectionPath(path.getParentPath().pathByAddingChild(dtModule.getId()));
                            }
                            showModulePropPanel(dtModule);
                            // Shows the new module's properties and puts focus in its help name
                            // field.
                            getSelectedDictionaryPanel().getPanelModuleProperties().getDpHelp().getEHelpName().requestFocus();
                            // A rename message has no delay, so it stays visible; a plain success
                            // message clears itself.
                            if (renamedId != null) {
                                setHotPrompt("Module " + renamedId + " was renamed because its name was not unique for this dictionary", false);

                            }

                            else {
                                setHotPrompt("Module " + dtModule.getId() + " was successfully imported into " + chapter_name, true);
                            }
                        } catch (DictException e) {
                            setHotPrompt("Error in importing. " + e.getMessage(), false);
                            }

                    }
                    else if (pDictExplorer.getTrDict().equals(pDictExplorer.getDictTabs().getLibrariesTree()) && sModId
                            .startsWith("LIB")) {
                        if (nodes.length < 2 && pDictExplorer.getTrDict().isCollapsed(path)) {
                            pDictExplorer.getTrDict().expandPath(path);
                                }
                        try {
                            DtModule dMod = DtModule.load(selectedFile.getAbsolutePath(), null);
                            String renamedId = null;
                            if (!isModNameUnique(dMod.getId())) {
                                // look for a free library id of the form LIB + two letters
                                boolean isUnique = false;
                                char let1 = 'A';
                                char let2 = 'A';
                                String libId = "LIBAA";
                                while (!isUnique) {
                                    isUnique = true;
                                    DtChapter chap = getDictionary().getLibrariesChapter();
                                    for (DtModuleGist dtModuleGist : chap.getModules()) {
                                        String lib = dtModuleGist.getModuleID();
                                        // An entry counts as a clash when it equals the candidate.
                                        // The candidate "LIBRI" is treated as taken whenever the
                                        // chapter has any entry, so it is passed over.
                                        if (!libId.equals(lib) && !libId.equals("LIBRI")) {
                                            continue;
                                        }
                                        let2++;
                                        if (let2 > 'Z') {
                                            let1++;
                                            let2 = 'A';
                                        }
                                        libId = "LIB" + let1 + let2;
                                        isUnique = false;
                                    }
                                }
                                renamedId = dMod.getId();
                                dMod.setId(libId);
                                dMod.setName(MESettings.getLanguage(), dMod.getId());
                            }
                        dictionary.addModule(dMod, dictionary.getLibrariesChapter());
                        pDictExplorer.getDictTabs().onLibraryAdded(dMod);
                        // Every row is expanded first, so the row count in getRowForModNode
                        // includes every child. The explorer is told the selection change comes
                        // from code before it happens. The two letters after "LIB" pick the row,
                        // for example "AB" for "LIBAB".
                        DictExplorer.expandAllRows(pDictExplorer.getTrDict());
                        pDictExplorer.setTreeNodeChangedFromProgram(true);
                        pDictExplorer.getTrDict().setSelectionRow(getRowForModNode(dMod
                                .getId().substring(3, 5), pDictExplorer.getTrDict()));
                        showModulePropPanel(dMod);
                        getSelectedDictionaryPanel().getPanelModuleProperties().getDpHelp().getEHelpName().requestFocus();
                        if (renamedId != null) {
                            setHotPrompt("Library " + renamedId + " was renamed because its name was not unique for this dictionary", false);

                            }

                        else {
                            setHotPrompt("Library " + dMod.getId() + " was successfully imported", true);
                            }
                    } catch (DictException e) {
                        setHotPrompt("Error in importing. " + e.getMessage(), false);
                            }
                }
                    else {
                        setHotPrompt("Error in importing. Probably type of adding element is not corresponded to selected tree.", false);
                    }
                }
                setModifiedStatus(true);
            }
        /**
         * Exports the module or library selected in the tree to an XML file named after its id.
         * Only a three-node selection (root, chapter, item) is exported. The module is looked up
         * first and the library second.
         */
        void miFileExport_actionPerformed() {
                DictExplorer pDictExplorer = getSelectedDictionaryPanel();
                DtBaseDictionary dictionary = pDictExplorer.getDictionary();
                if (dictionary.getPath() != null) {
                    this.fchExport.setCurrentDirectory(new File(dictionary.getPath()));
                    } else {
                    this.fchExport.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    }
                TreePath path = pDictExplorer.getTrDict().getSelectionPath();
                Object[] nodes = path.getPath();
                if (nodes.length == 3) {
                    DtModule dMod = dictionary.getModule(nodes[2].toString());
                    if (null == dMod)
                    {
                        dMod = dictionary.getLibrary(nodes[2].toString());
                        }
                    // The chooser is preset to "<id>.xml" in the start folder.
                    this.fchExport.setSelectedFile(new File(this.fchExport.getCurrentDirectory(), dMod
                            .getId() + ".xml"));
                    if (this.fchExport.showSaveDialog(this) == 0) {
                        // Only the folder of the chosen file is used; the name is always
                        // "<id>.xml", joined with "/", whatever the user typed.
                        String fileName = this.fchExport.getSelectedFile().getParentFile().getAbsolutePath() + "/" + dMod
                                .getId() + ".xml";
                        if ((new File(fileName)).exists()) {
                            String questionString = Translator.translateJobEditor("FILE") + " " + dMod.getId() + ".xml " + Translator.translateJobEditor("EXISTS_IN_DESTINATION_PATH");
                            // This UIManager key sets the OK text for this and any later option
                            // pane in the application. Option type 2 is OK_CANCEL_OPTION, and a
                            // result of 2 (CANCEL_OPTION) stops the export.
                            UIManager.put("OptionPane.okButtonText", "Overwrite");
                            int res = JOptionPane.showConfirmDialog(this, questionString, "", 2);
                            if (res == 2) {
                                return;
                            }
                        }
                        // Pending edits in the module properties panel are collected before the
                        // module is written.
                        if (this.selectedView instanceof ModuleEditorDictView) {
                            getSelectedDictionaryPanel().getPanelModuleProperties().getAllModPropBeforeSaving();
                            }
                        try {
                            dMod.save(fileName);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            }
                    }
                }
            }
        /**
         * Quits the application in stages, and any stage can cancel: open property dialogs must
         * close on OK, each modified panel gets a save prompt, and every JMSE frame must agree to
         * exit. Only then are the window, toolbar and last-file settings written and the process
         * ended.
         */
        void miFileExit_actionPerformed() {
                if (!PropDialogsManager.getInstance().isNoOpenedDialogs() && !
                        PropDialogsManager.getInstance().closeOnOKAllDialogs()) {
                    return;
                }
                for (ModuleEditorView view : this.rootViews) {
                    Component comp = view.getComponent();
                    if (comp instanceof DictExplorer) {
                        if (((DictExplorer)comp).isModified()) {
                            int savingReq = savingRequest(String.format(
                                        Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_DICTIONARY"), new Object[] {
                                            ((DictExplorer)comp).getDictionary().getId()
                                    }));
                            if (savingReq == 0) {
                                // Yes (0) saves through the shared Save action, with the panel as
                                // event source and "Dictionary" or "Module" as the command. No (1)
                                // goes on to the next view. Any other answer, including closing
                                // the prompt, cancels the whole exit.
                                this.actSave.actionPerformed(new ActionEvent(comp, 0, "Dictionary"));
                                } else {
                                if (savingReq != 1) {
                            
                                    return;
                                    }
                                }
                        }
                    } else if (comp instanceof ModulePanel &&
                            ((ModulePanel)comp).isModified()) {
                        int savingReq = savingRequest(String.format(
                                    Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_MODULE"), new Object[] {
                                        ((ModulePanel)comp).getModule().getId()
                                }));
                        if (savingReq == 0) {
                            this.actSave.actionPerformed(new ActionEvent(comp, 0, "Module"));
                            } else {
                            if (savingReq != 1) {
                    
                                return;
                                }
                            }
                    }
                }
                // Each JMSE frame gets a chance to refuse; one refusal stops the exit before any
                // settings are saved.
                for (MSEFrame mse : this.mseViews) {
                    if (!mse.exit(true)) {
                    
                        return;
                        }
                }
                saveBounds();
                // The selected file's path is stored for loadDefault; an empty string means
                // nothing is reopened.
                if (getLoadedFilePath() != null) {
                    MESettings.getInstance().setPath(getLoadedFilePath());
                } else {
                    MESettings.getInstance().setPath("");
                }
                MESettings.getInstance().setGridShowed(this.bGrid.isSelected());
                String position = getToolbarPosition();
                // A "Center" constraint is saved as "East" with vertical orientation. jbInit puts
                // the docking root in pbPanel's centre, so the next start does not put the bar in
                // that slot.
                if (Util.compare(position, "Center")) {
                    MESettings.getInstance().setToolbarPosition("East");
                    MESettings.getInstance().setToolbarOrientation(1);
                } else {
                    MESettings.getInstance().setToolbarPosition(getToolbarPosition());
                    MESettings.getInstance().setToolbarOrientation(this.parButtonsPanel.getOrientation());
                }
                MESettings.getInstance().save();
                System.exit(0);
            }
        public void miDebug_actionPerformed() {}
        /**
         * Reuses an open panel for the module when one matches its name and explorer, and
         * otherwise builds a new one. A view is added only when the panel is not already in the
         * root. The panel then gets a FOCUS_GAINED (1004) event and its canvas is refreshed. A
         * null module is ignored.
         */
        public void modPanelOpening(DtModule mod, DictExplorer dict) {
                if (mod != null) {
                    ModulePanel mp = getModulePanel(mod.getName(), dict);
                    if (mp == null) {
                        mp = new ModulePanel(this, mod, dict);
                        }
                    if (!this.root.isChild(mp)) {
                        addView(new PVRModuleView(DModulProperties.getModTabTitle(mod), null, mp));
                        }
                    mp.dispatchEvent(new FocusEvent(mp, 1004));
                    mp.getCanvas().update();


                }
            }
        boolean isNameCorrect() {
                return this.isNameCorrect;
            }
        /**
         * While the name is wrong, the dictionary tree and tabs are disabled, the listed toolbar
         * controls become focusable and a message stays in the status line. Once the name is
         * correct again, that message is cleared, but only if it is still the one showing.
         */
        public void setNameCorrect(boolean isNameCorrect) {
                this.isNameCorrect = isNameCorrect;
                DictExplorer pDictExplorer = getSelectedDictionaryPanel();
                if (pDictExplorer != null) {
                    pDictExplorer.setButtonsFocusable(!isNameCorrect);
                    pDictExplorer.getDictTabs().setEnabled(isNameCorrect);
                    if (pDictExplorer.getTrDict() != null) {
                        pDictExplorer.getTrDict().setEnabled(isNameCorrect);
                        }
                }
                this.root.setFocusable(!isNameCorrect);
                this.tBarMain.setFocusable(!isNameCorrect);
                this.bNewFile.setFocusable(!isNameCorrect);
                this.bOpenFile.setFocusable(!isNameCorrect);
                this.bSaveFile.setFocusable(!isNameCorrect);
                this.bCut.setFocusable(!isNameCorrect);
                this.bCopy.setFocusable(!isNameCorrect);
                this.bPaste.setFocusable(!isNameCorrect);
                this.bDupli.setFocusable(!isNameCorrect);
                if (!isNameCorrect) {
                    setHotPrompt("Name is incorrect", false);
                } else if (this.lStatusBar.getText().contains("Name is incorrect")) {
                    setHotPrompt("", false);
                }
            }
        /**
         * Walks the visible rows of a two-level tree to find the child whose data equals modNode.
         * The first row is 0 with a visible root and -1 without. Children count only under
         * expanded parents. Example with a hidden root: group 1 at row 0 with three children in
         * rows 1 to 3, then group 2 at row 4. Returns -1 when nothing matches.
         */
        public static int getRowForModNode(String modNode, JTree tr) {
                ModulesTreeNode root = (ModulesTreeNode)tr.getModel().getRoot();
                int row;
                if (tr.isRootVisible()) {
                    row = 0;
                } else {
                    row = -1;
                }
                for (int i = 0; i < root.getChildCount(); i++) {
                    row++;
                    if (!tr.isCollapsed(row)) {
                        for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
                            row++;
                            if (root.getChildAt(i).getChildAt(j).getData()
                                    .equals(modNode)) {
                                return row;
                                }
                        }
                    }
                }
                return -1;
            }
        /**
         * Counts rows the same way but matches a top-level node whose data equals the letter. An
         * expanded, non-leaf group adds all its children before the next group is checked.
         */
        public int getRowForLetterNode(char letter, JTree tr) {
                ModulesTreeNode root = (ModulesTreeNode)tr.getModel().getRoot();
                int row;
                if (tr.isRootVisible()) {
                    row = 0;
                } else {
                    row = -1;
                }
                for (int i = 0; i < root.getChildCount(); i++) {
                    row++;
                    if (root.getChildAt(i).getData().equals(letter)) {
                        return row;
                    }
                    if (!root.getChildAt(i).isLeaf() && tr.isExpanded(row)) {
                        row += root.getChildAt(i).getChildCount();
                    }
                }
                return -1;
            }
        /**
         * Rules in order: shorter than five characters is too short, except "ELSE"; longer than
         * five is too long; the first character must be A to Z; the rest must be A to Z or digits;
         * without a dictionary that is enough; otherwise the id must be unique. Examples: "AB12"
         * is too short, "ab123" has a wrong first character and "AB-12" a wrong character.
         */
        public NameState checkModuleNameForAccuracy(String modName) {
                if (modName.length() < 5 && !modName.equals("ELSE")) {
                    return NameState.NAME_IS_TOO_SHORT;
                }
                if (modName.length() > 5) {
                    return NameState.NAME_IS_TOO_LONG;
                }

                if (modName.charAt(0) >= 'A' && modName.charAt(0) <= 'Z') {
                    for (int i = 1; i < modName.length(); i++) {
                        char c = modName.charAt(i);
                        if (!Character.isDigit(c) && (c < 'A' || c > 'Z')) {
                            return NameState.NAME_HAS_WRONG_CHARACTER;
                        }
                    }
                    if (getDictionary() == null)
                        return NameState.NAME_CORRECT;
                    if (!isModNameUnique(modName)) {
                        return NameState.NAME_IS_NOT_UNIQUE;
                }
                    return NameState.NAME_CORRECT;
                }
                return NameState.NAME_HAS_WRONG_FIRST_CHARACTER;
            }
        /**
         * Counts matching ids across every chapter of the current dictionary and is true only for
         * zero matches. It needs a dictionary; getDictionary() is dereferenced directly.
         */
        boolean isModNameUnique(String modName) {
                int iCounter = 0;
                for (DtChapter chap : getDictionary().getChapters()) {
                    for (DtModuleGist dtModuleGist : chap.getModules()) {
                        String name = dtModuleGist.getModuleID();
                        if (modName.equals(name)) {
                            iCounter++;
                        }
                    }
                }
                return (iCounter <= 0);
            }
        /**
         * Returns the showConfirmDialog result with type 1 (YES_NO_CANCEL): 0 for Yes, 1 for No, 2
         * for Cancel and -1 when the dialog is closed. Callers treat anything but 0 and 1 as
         * cancel.
         */
        public int savingRequest(String reqString) {
                JOptionPane reqDlg = new JOptionPane(reqString, 3, 1);
                reqDlg.setSize(new Dimension(250, 100));
                return JOptionPane.showConfirmDialog(this, reqString, Translator.translateJobEditor("SAVING_REQUEST"), 1);
            }
        /**
         * Counts every entry below a directory, files and subfolders alike; a plain file counts 0.
         * Example: a folder with two files and one subfolder of three files gives 3 + 3 = 6. A
         * flag that turns false makes the whole count 0.
         */
        public static int calcFiles(File file, BackgroundTaskThread.TaskFlag flag) {
                if (flag != null && !flag.isTrue())
                    return 0;
                if (file.isDirectory()) {
                    File[] lstFiles = file.listFiles();
                    int result = lstFiles.length;
                    for (File child : lstFiles) {
                        result += calcFiles(child, flag);
                        if (flag != null && !flag.isTrue()) {
                            return 0;
                        }
                    }
                    return result;
                }
                return 0;
            }
        /**
         * Copies a file or a whole tree to path. It returns at once when the flag is false or
         * source and target are the same file. The progress bar becomes visible and gains one step
         * for each file and one for each directory after its contents. A failed file copy is
         * printed and the rest goes on.
         */
        public static void copyDirectory(File file, String path, JProgressBar pb, BackgroundTaskThread.TaskFlag flag) {
                if (flag != null && !flag.isTrue())
                    return;
                File newFile = new File(path);
                if (file.equals(newFile))
                    return;
                if (pb != null)
                    pb.setVisible(true);
                if (file.isDirectory()) {
                    newFile.mkdir();
                    for (File child : file.listFiles()) {
                        // The flag is checked after each child, so a cancel stops the copy
                        // part-way and leaves what is already copied.
                        copyDirectory(child, path + SEP + child.getName(), pb, flag);
                        if (flag != null && !flag.isTrue())
                        
                            return;
                    }
                    if (pb != null) {
                        pb.setValue(pb.getValue() + 1);
                    }
                }
                if (file.isFile()) {
                    try (FileInputStream in = new FileInputStream(file.getAbsoluteFile()); FileOutputStream out = new FileOutputStream(path); FileChannel inc = in.getChannel(); FileChannel channel = out.getChannel()) {
                        inc.transferTo(0L, inc.size(), channel);
                        if (pb != null)
                            pb.setValue(pb.getValue() + 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        /**
         * Copies a file into destinationDir and returns the name it got there. The directory
         * string must end with a separator because it is joined directly. When the file already
         * sits in that directory, nothing is copied and its own name comes back. Null means an
         * exception occurred.
         */
        public static String copyFile(File selFile, String destinationDir) {
                try {
                    String sFilePath = selFile.getParent() + SEP;
                    String sFileName = selFile.getName();
                    String sFinalFileName = destinationDir + sFileName;
                    if (!sFilePath.equals(destinationDir)) {
                        String sTempName, sExt; if (sFinalFileName.lastIndexOf('.') != -1) {
                            sExt = sFinalFileName.substring(sFinalFileName.lastIndexOf('.'));
                            sTempName = sFinalFileName.substring(0, sFinalFileName.lastIndexOf('.'));
                        } else {
                            sExt = "";
                            sTempName = sFinalFileName;
                        }
                        // append a number until the target name is free
                        int i = 1;
                        while ((new File(sFinalFileName)).exists()) {
                            sFinalFileName = sTempName + i + sExt;
                            i++;
                        }
                        sFileName = sFinalFileName.substring(sFinalFileName.lastIndexOf(SEP) + 1);
                        if (!(new File(sFinalFileName)).exists()) {
                            (new File(sFinalFileName)).createNewFile();
                        }
                        try (FileInputStream in = new FileInputStream(selFile.getAbsoluteFile()); FileOutputStream out = new FileOutputStream(sFinalFileName); FileChannel inc = in.getChannel(); FileChannel channel = out.getChannel()) {
                            inc.transferTo(0L, inc.size(), channel);
                        }
                    }
                    return sFileName;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        /**
         * Builds a subfolder path next to the loaded file, or under the user's home folder when
         * nothing is loaded, and creates any missing folders.
         */
        public String getDestinationDirectory(String partOfPath) {
                String destDir = null;
                String file = getLoadedFilePath();
                if (file != null) {
                    File f = new File(file);
                    destDir = f.getParentFile().getAbsolutePath();
                }
                if (destDir == null) {
                    destDir = System.getProperty("user.home");
                }
                destDir = destDir + SEP + partOfPath;
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return destDir;
            }
        /**
         * Returns the BorderLayout constraint of the parameter bar within its current parent, such
         * as "East". The parent must use a BorderLayout, or the cast fails.
         */
        private String getToolbarPosition() {
                BorderLayout layout = (BorderLayout)this.parButtonsPanel.getParent().getLayout();
                return (String)layout.getConstraints(this.parButtonsPanel);
            }
        /**
         * Docking view used for every open panel. Its listener keeps selectedView and rootViews in
         * step with focus and closing, and asks to save unsaved work before the view may close.
         */
        class ModuleEditorView extends View {
                public ModuleEditorView(String title, Icon pic, Component content) {
                        super(title, pic, content);
                        DockingWindowListener listener = new DockingWindowAdapter() {
                            // A view that gains focus in the docking area becomes selected, unless
                            // it already is, so the refresh in setSelected runs only on real
                            // changes.
                            public void viewFocusChanged(View previouslyFocusedView, View focusedView) {
                                if (focusedView == FMain.ModuleEditorView.this) {
                                    if (FMain.this.selectedView != focusedView) {
                                        FMain.this.setSelected(FMain.ModuleEditorView.this);
                                    }
                                }
                            }
                            // If the closed view's panel was driving the parameter buttons, that
                            // link is dropped. The view is then taken out of rootViews, which is
                            // what the collect-then-close loops elsewhere rely on. A closed
                            // selected view hands the selection to the view the docking area
                            // shows next, or to none.
                            public void windowClosed(DockingWindow window) {
                                if (window == FMain.ModuleEditorView.this) {
                                    if (FMain.this.parButtonsPanel.getAdapter() == FMain.ModuleEditorView.this
                                            .getComponent()) {
                                        FMain.this.parButtonsPanel.setAdapter(null);
                                    }
                                    FMain.this.rootViews.remove(window);
                                    if (FMain.this.selectedView == window) {
                                        FMain.this.selectedView = null;
                                        for (ModuleEditorView view : FMain.this.rootViews) {
                                            if (view.isShowing()) {
                                                FMain.this.setSelected(view);
                                                break;
                                            }
                                        }
                                        if (FMain.this.selectedView == null) {
                                            FMain.this.setSettingsForNothingLoaded();
                                            FMain.this.setTitle(PROGRAM_TITLE);
                                            FMain.this.adjustTbPaneMain();
                                        }
                                    }
                                }
                            }
                        // Runs before the view closes. A modified module gets the save prompt: Yes
                        // saves through the Save action, No closes without saving, and any other
                        // answer throws OperationAbortedException so the view stays open.
                        public void windowClosing(DockingWindow window) throws OperationAbortedException {
                                if (window != FMain.ModuleEditorView.this) {
                                    return;
                                }
                                Component comp = FMain.ModuleEditorView.this.getComponent();
                                if (comp instanceof ModulePanel) {
                                    ModulePanel mPanel = (ModulePanel) comp;
                                    if (mPanel.isModified()) {
                                        int savingReq = FMain.this.savingRequest(String.format(
                                                Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_MODULE"),
                                                mPanel.getModule().getId()));
                                        if (savingReq == 0) {
                                            FMain.this.getActSave().actionPerformed(new ActionEvent(mPanel, 0, "Module"));
                                        } else if (savingReq != 1) {
                                            throw new OperationAbortedException("Closing was aborted");
                                        }
                                    }
                            } else if (comp instanceof DictExplorer) {
                                    DictExplorer dPanel = (DictExplorer) comp;
                                    // For a modified dictionary, only a Yes answer triggers a
                                    // save. No closes without saving, and any other answer keeps
                                    // the view open.
                                    if (dPanel.isModified()) {
                                        int savingReq = FMain.this.savingRequest(String.format(
                                                Translator.translateJobEditor("DO_YOU_WANT_TO_SAVE_THE_DICTIONARY"),
                                                dPanel.getDictionary().getId()));
                                        if (savingReq == 0) {
                                            FMain.this.getActSave().actionPerformed(new ActionEvent(dPanel, 0, "Dictionary"));
                                        } else if (savingReq != 1) {
                                            throw new OperationAbortedException("Closing was aborted");
                                        }
                                    }
                                }
                        }
                        };
                        addListener(listener);
                    }
            }
        /**
         * Dictionary view. On closing it also closes every module view whose panel belongs to this
         * dictionary's explorer.
         */
        class ModuleEditorDictView
                        extends ModuleEditorView {
                    // closes the module views belonging to the dictionary when it is closed
                    DockingWindowListener listener = new DockingWindowAdapter() {
                            public void windowClosed(DockingWindow window) {
                                if (window instanceof ModuleEditorDictView) {
                                    Component c;
                                    ModuleEditorDictView dView = (ModuleEditorDictView) window;
                                    if ((c = dView.getComponent()) instanceof DictExplorer) {
                                        DictExplorer dictExplorer = (DictExplorer) c;
                                        // The matching views are collected into a separate list
                                        // before closing, because each close removes its view from
                                        // rootViews.
                                        LinkedList<ModuleEditorView> l = new LinkedList<ModuleEditorView>();
                                        for (ModuleEditorView view : FMain.this.rootViews) {
                                            if (view.getComponent() instanceof ModulePanel) {
                                                ModulePanel mp = (ModulePanel) view.getComponent();
                                                if (mp.getDictExplorer() == dictExplorer) {
                                                    l.add(view);
                                                }
                                            }
                                        }
                                        for (ModuleEditorView view : l) {
                                            view.close();
                                        }

                                    }
                                }
                            }
                        };


                    /**
                     * Instance field initializers run right after the super call, so listener is
                     * already set when addListener uses it.
                     */
                    public ModuleEditorDictView(String title, Icon pic, Component content) { super(title, pic, content);
                        addListener(this.listener); }
            }
        /**
         * Marker subclass for module views; the instanceof checks in repaintRoot, setTitleTo and
         * tbPaneMain_removeOpenedModulePanels tell module views apart by it.
         */
        class PVRModuleView
                        extends ModuleEditorView {
                public PVRModuleView(String title, Icon pic, Component content) {
                        super(title, pic, content);
                }
            }
        /**
         * The level read at construction, or the value last passed to setLevel.
         */
        public String getLevel() {
                return this.level;
            }
        public void setLevel(String lv) {
                this.level = lv;
            }
        /**
         * Change listener that runs the full selection refresh in adjustTbPaneMain.
         */
        class FMain_TbPaneMain_ChangeListener implements ChangeListener {
            public void stateChanged(ChangeEvent e) {
                            FMain.this.adjustTbPaneMain();
                    }
        }
        /**
         * Turns a bar horizontal when it is moved into another window. The flags must equal 1
         * (PARENT_CHANGED) exactly, so events that carry other flags as well are ignored.
         */
        class TBHierarchyListener implements HierarchyListener {
                private final JToolBar toolBar;
                public TBHierarchyListener(JToolBar toolBar) {
                        this.toolBar = toolBar;
                    }
            @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        if (e.getChangeFlags() == 1L &&
                                this.toolBar.getTopLevelAncestor() instanceof Window && this.toolBar
                                .getTopLevelAncestor() != FMain.this)
                    {
                        this.toolBar.setOrientation(0);
                    }
                }
        }
        /**
         * View menu checkbox for one bar. While the bar is docked in this frame it shows or hides
         * the bar itself; when the bar has been torn off it shows or hides the bar's window
         * instead.
         */
        class TBCheckBox extends JCheckBox {
                private final JToolBar _toolBar;
                public TBCheckBox(JToolBar toolBar) {
                        this._toolBar = toolBar;
                    addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                if (FMain.TBCheckBox.this._toolBar == null) {
                                    return;
                                }
                                if (FMain.TBCheckBox.this._toolBar.getTopLevelAncestor() == FMain.this) {
                                    FMain.TBCheckBox.this._toolBar.setVisible(FMain.TBCheckBox.this.isSelected());
                                } else {
                                    FMain.TBCheckBox.this._toolBar.getTopLevelAncestor()
                                            .setVisible(FMain.TBCheckBox.this.isSelected());
                                }
                            }
                        });
                }
            }
    }
