/*
 * Panel that shows and edits a chapter: an icon image picked from a combo box, an icon shape
 * picked with three radio buttons, and the chapter name and help in the description part. open
 * loads a chapter into the controls, and the handler methods then write user changes straight into
 * the chapter and mark the dictionary modified. Two flags separate program-driven updates from
 * user edits: open sets one just before changing a control, and the matching handler consumes it
 * instead of acting. iconArray and the combo box share indices, so a combo index picks the image
 * path directly.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtChapterIconInfo;
import ru.dorroria.dict.DtObject;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.ChoiceOfChapIconDlg;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.DictExplorer;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.ImageListElement;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ShowMode;

/**
 * Панель для отображения свойств главы.
 */
public class DChapProperties extends PropertiesPanel {
    private DtChapter currChap; //глава, свойства которой показаны
    private ChoiceOfChapIconDlg dlgIcons; //диалоговое окно для выбора иконки
    private boolean isIconsListCreated = false; //переменная хранит текущее состояние списка картинок
    /**
     * Set by open just before it selects a shape button; the next SELECTED event clears it instead
     * of changing the chapter.
     */
    private boolean shapeChangedFromProgram = false;
    /**
     * Set by open before it writes the name field; eHelpName_documentChanged consumes it once and
     * returns.
     */
    private boolean chapNameChangedFromProgram = false;
    //массив всех возможных картинок для иконки
    private final ArrayList<ImageListElement> iconArray = new ArrayList<>();

    private final JPanel pIcon = new JPanel();
    private final JPanel pIconSign = new JPanel();
    private final JPanel pIconShape = new JPanel();

    private final BorderLayout bLayMain = new BorderLayout();

    private final BoxLayout boxLayIcon = new BoxLayout(pIcon, BoxLayout.X_AXIS);
    private final BoxLayout boxLayIconSign = new BoxLayout(pIconSign, BoxLayout.X_AXIS);
    private final BoxLayout boxLayIconShape = new BoxLayout(pIconShape, BoxLayout.X_AXIS);

    private final Border bor12Around = BorderFactory.createEmptyBorder(12, 12, 12, 12);
    private final Border borIcon = BorderFactory.createTitledBorder("Icon");

    private final JLabel lIconSign = new JLabel();
    private final JLabel lIconShape = new JLabel();
    private JComboBox<ImageListElement> cBoxChapIcon;
    private final JRadioButton rbRectangle = new JRadioButton();
    private final JRadioButton rbOval = new JRadioButton();
    private final JRadioButton rbRhombus = new JRadioButton();
    private final JLabel lbRectangle = new JLabel();
    private final JLabel lbOval = new JLabel();
    private final JLabel lbRhombus = new JLabel();
    private final ButtonGroup bgShape = new ButtonGroup();
    DictExplorer dict;
    public DChapProperties(FMain owner, DictExplorer dict) {
        super(owner);
        this.dict = dict;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        lIconSign.setHorizontalAlignment(SwingConstants.RIGHT);
        lIconSign.setText("Sign of icon:");

        {
            cBoxChapIcon = new JComboBox<>();
            // Entry 0 is a blank placeholder with no image, so combo index i always matches
            // iconArray index i and index 0 stands for no chosen image.
            iconArray.add(new ImageListElement(new ImageIcon(),""));
            cBoxChapIcon.addItem(iconArray.get(0));
            cBoxChapIcon.setRenderer(new ImageListCellRender());
            cBoxChapIcon.setPreferredSize(new Dimension(90,50));
            cBoxChapIcon.setMaximumSize(new Dimension(90,50));
            cBoxChapIcon.setMinimumSize(new Dimension(90,50));
            cBoxChapIcon.addMouseListener(new DChapProperties_cBoxChapIcon_DblClick(this));
            cBoxChapIcon.addKeyListener(new DChapProperties_cBoxChapIcon_KeyEnter(this));
            cBoxChapIcon.addActionListener(new DChapProperties_cBoxChapIcon_actionAdapter(this));
        }

        pIconSign.setLayout(boxLayIconSign);
            pIconSign.add(lIconSign);
            pIconSign.add(Box.createHorizontalStrut(5));
            pIconSign.add(cBoxChapIcon);

        lIconShape.setText("Shape of icon:");
        lIconShape.setHorizontalAlignment(SwingConstants.RIGHT);

        lbRectangle.setIcon(JobEditorResourceManager.RECTANGLE_ICON);
        lbRhombus.setIcon(JobEditorResourceManager.RHOMB_ICON);
        lbOval.setIcon(JobEditorResourceManager.OVAL_ICON);

        lbRectangle.addMouseListener(new DChapProperties_LabelMouseAdapter(rbRectangle));
        lbRhombus.addMouseListener(new DChapProperties_LabelMouseAdapter(rbRhombus));
        lbOval.addMouseListener(new DChapProperties_LabelMouseAdapter(rbOval));

        // One button group makes the three shapes mutually exclusive.
        bgShape.add(rbRectangle);
        bgShape.add(rbRhombus);
        bgShape.add(rbOval);

        rbRectangle.addItemListener(new DChapProperties_rbRectangle_itemListener());
        rbRhombus.addItemListener(new DChapProperties_rbRhomb_itemListener());
        rbOval.addItemListener(new DChapProperties_rbOval_itemListener());

        pIconShape.setLayout(boxLayIconShape);
            pIconShape.add(lIconShape);
            pIconShape.add(Box.createHorizontalStrut(5));
            pIconShape.add(rbRectangle);
            pIconShape.add(lbRectangle);
            pIconShape.add(Box.createHorizontalStrut(5));
            pIconShape.add(rbRhombus);
            pIconShape.add(lbRhombus);
            pIconShape.add(Box.createHorizontalStrut(5));
            pIconShape.add(rbOval);
            pIconShape.add(lbOval);


        pIcon.setBorder(BorderFactory.createCompoundBorder(borIcon, BorderFactory.createEmptyBorder(0,0,8,0)));
        pIcon.setPreferredSize(new Dimension(530,90));
        pIcon.setMinimumSize(new Dimension(460,85));
            pIcon.setLayout(boxLayIcon);
                pIcon.add(Box.createHorizontalStrut(12));
                pIcon.add(pIconSign);
                pIcon.add(Box.createHorizontalStrut(12));
                pIcon.add(pIconShape);
                pIcon.add(Box.createHorizontalStrut(12));

        JPanel pIconOutside = new JPanel();
            pIconOutside.setLayout(new BoxLayout(pIconOutside, BoxLayout.X_AXIS));
            pIconOutside.add(Box.createHorizontalGlue());
            pIconOutside.add(pIcon);
            pIconOutside.add(Box.createHorizontalGlue());

        dpHelp.setPreferredSize(new Dimension(100, 300));
        dpHelp.getEHelpName().getDocument().addDocumentListener(new DChapProperties_eHelpName_documentListener(this));
        dpHelp.getEHelpName().addFocusListener(new DChapProperties_eHelpName_focusAdapter(this));
        dpHelp.getXHTMLTextPane().addMouseListener(new DChapProperties_edPaneDescript_mouseAdapter(this));
        dpHelp.getTextPane().addMouseListener(new DChapProperties_edPaneDescript_mouseAdapter(this));
            bLayMain.setVgap(12);
            setLayout(bLayMain);
            setBorder(bor12Around);
            add(pIconOutside, BorderLayout.NORTH);
            add(dpHelp, BorderLayout.CENTER);

        dlgIcons = new ChoiceOfChapIconDlg(fmain, true);
    }

    public DescriptionPart getDpHelp() {
        return dpHelp;
    }

    public JComboBox<ImageListElement> getComboBoxChapIcon() {
        return cBoxChapIcon;
    }

    public List<ImageListElement> getIconArray() {
        return iconArray;
    }

    public DtChapter getCurrChap() {
        return currChap;
    }

    @Override
    public DtObject getDtObject()
    {
        return currChap;
    }

    JTree getTrDict() {
        return dict.getTrDict();
    }

    public Icon getChapIcon() {
        return ((ImageListElement) cBoxChapIcon.getSelectedItem()).getIcon();
    }

    /**
     * Задать картинку для иконки по имени файла-картинки.
     * @param path - имя файла картинки
     */
    public void setIconByPath(String path) {
        // A null path selects the blank entry at index 0.
        if (path==null) {
            cBoxChapIcon.setSelectedIndex(0);
            return;
        }
        // The scan does not stop at a match, so with duplicate paths the last one wins; with no
        // match the current selection is kept.
        for (int i=0; i<iconArray.size(); i++) {
            if (iconArray.get(i).getPath().equals(path)) {
                cBoxChapIcon.setSelectedIndex(i);
            }
        }
    }

    /**
     * Fills the combo once per panel from the dictionary's resources directory and records this in
     * isIconsListCreated. With no dictionary or no dictionary path it returns before setting the
     * flag, so the next open tries again; a missing directory still sets the flag and leaves only
     * the blank entry.
     */
    void createListWithIcons(){
        if (dict.getDictionary() == null ||
                dict.getDictionary().getPath() == null) return;
        // The directory is also stored on ChoiceOfChapIconDlg, and open later uses it to test
        // whether the chapter's icon file exists.
        ChoiceOfChapIconDlg.setImageSourceDir( dict.getDictionary().getPath() + FMain.SEP + "resources" + FMain.SEP);
        File imageSourceDir = new File(ChoiceOfChapIconDlg.getImageSourceDir());
        if (imageSourceDir.exists()) {
            File[] imageFiles = imageSourceDir.listFiles();
            for (int i = 0; i < imageFiles.length; i++) {
                iconArray.add(new ImageListElement(new ImageIcon(imageFiles[i].getAbsolutePath()), imageFiles[i].getName()));
                // iconArray.get(i + 1) is the entry just added, shifted by the blank entry at 0;
                // e.g. the first file becomes combo index 1.
                cBoxChapIcon.addItem(iconArray.get(i + 1));
            }
        }
        this.isIconsListCreated = true;
    }

    @Override
    public void open(DtObject object) {
        currChap = (DtChapter)object;

        String path = "";
        if (!isIconsListCreated){
           createListWithIcons();
        }
        // Only an icon whose file exists in the resources directory is loaded and selected;
        // otherwise the blank entry is shown.
        if (new File(ChoiceOfChapIconDlg.getImageSourceDir() + currChap.getIcon().getIconFile()).exists()) {
            currChap.getIcon().loadIcon(dict.getDictionary().getPath());
            path = currChap.getIcon().getIconFile();
            setIconByPath(path);
        } else cBoxChapIcon.setSelectedIndex(0);
        // The isSelected check matters: setSelected on an already selected button fires no
        // SELECTED event, so the flag would stay set and swallow the user's next shape click.
        if (currChap.getIcon().getShapeKind() == DtChapterIconInfo.ShapeType.RECTANGLE && !rbRectangle.isSelected()){
            shapeChangedFromProgram = true;
            rbRectangle.setSelected(true);
        }
        if (currChap.getIcon().getShapeKind() == DtChapterIconInfo.ShapeType.RHOMB  && !rbRhombus.isSelected()){
            shapeChangedFromProgram = true;
            rbRhombus.setSelected(true);
        }
        if (currChap.getIcon().getShapeKind() == DtChapterIconInfo.ShapeType.OVAL  && !rbOval.isSelected()){
            shapeChangedFromProgram = true;
            rbOval.setSelected(true);
        }
        //начальное заполнение названия главы и поля "Help"
        chapNameChangedFromProgram = true;
        dpHelp.getEHelpName().setText(currChap.getName(MESettings.getLanguage()));
        dpHelp.setHelpText(currChap.getHelp(MESettings.getLanguage()), currChap.isHelpXHTML());
        // Names of chapters shown in the libraries tree cannot be edited here.
        dpHelp.getEHelpName().setEnabled(!getTrDict().equals(dict.getDictTabs().getLibrariesTree()));
        fmain.setPanelShowed(ShowMode.CHAPTER_PANEL_SHOWED);
        // Discarding edits keeps the text just loaded out of the undo history.
        dpHelp.getUndoManager().discardAllEdits();
    }

    /**
     * Needs a loaded file, otherwise warns and returns. The dialog is centred over the main frame:
     * e.g. a 1000-wide frame at x=100 and a 400-wide dialog give x = (1000 - 400) / 2 + 100 = 400.
     */
    public void cBoxChapIcon_ManagePictures(){
        if (fmain.getLoadedFilePath() == null){
            fmain.warnAboutEmptyPath();
            return;
        }
        dlgIcons.prepareDlg();
        java.awt.Dimension dlgSize = dlgIcons.getPreferredSize();
        java.awt.Dimension frmSize = fmain.getSize();
        java.awt.Point loc = fmain.getLocation();
        dlgIcons.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlgIcons.setVisible(true);
        
    }

    /**
     * Relies on the combo and iconArray indices matching; index 0 writes the path of the blank
     * entry.
     */
    public void cBoxChapIcon_actionPerformed() {
        currChap.getIcon().setIconFile(iconArray.get(cBoxChapIcon.getSelectedIndex()).getPath());
    }

    /**
     * Reached only for user clicks; selections made by open are filtered out by the item listener.
     */
    public void rbRectangle_itemStateChanged(){
        currChap.getIcon().setShapeKind(DtChapterIconInfo.ShapeType.RECTANGLE);
        dict.setModifiedStatus(true);
    }

    public void rbRhombus_itemStateChanged(){
        currChap.getIcon().setShapeKind(DtChapterIconInfo.ShapeType.RHOMB);
        dict.setModifiedStatus(true);
    }

    public void rbOval_itemStateChanged(){
        currChap.getIcon().setShapeKind(DtChapterIconInfo.ShapeType.OVAL);
        dict.setModifiedStatus(true);
    }

    /**
     * Renames the chapter live as the user types. An unchanged name just clears the error state; a
     * name that checkChapterNameForAccuracy rejects (any result but 1) marks the name incorrect
     * and leaves the chapter as it is.
     */
    public void eHelpName_documentChanged() {
        if (chapNameChangedFromProgram){
            chapNameChangedFromProgram = false;
            return;
        }
        String newName = dpHelp.getEHelpName().getText();
        String oldName = currChap.getName(MESettings.getLanguage());
        if (oldName.equals(newName)) {
            dict.setNameCorrect(true);
            return;
        }
        dict.setModifiedStatus(true);
        if (dict.checkChapterNameForAccuracy(newName) != 1) {
            dict.setNameCorrect(false);
            return;
        }
        dict.setNameCorrect(true);
        // The selected path and its expansion are captured before the rename because the selection
        // is replaced below.
        TreePath path = getTrDict().getSelectionPath();
        boolean isExpanded = getTrDict().isExpanded(path);
        currChap.setName(MESettings.getLanguage(), newName);
        dict.getDictTabs().onChapterRenamed(currChap, oldName);
        dict.setTreeNodeChangedFromProgram(true);
        if (!getTrDict().equals(dict.getDictTabs().getLibrariesTree())){
            // Outside the libraries tree the renamed chapter's row is selected again; in the
            // libraries tree row 0 is selected.
            getTrDict().setSelectionRow(DictExplorer.getRowForChapNode(currChap, getTrDict()));
        } else getTrDict().setSelectionRow(0);
        // A two-node path is a chapter directly under the root; it is expanded again if it was
        // expanded before the rename.
        if (path != null) {
            Object[] nodes = path.getPath();
            if (nodes.length == 2) {
                if (isExpanded)
                    getTrDict().expandRow(getTrDict().getSelectionRows()[0]);
            }
        }
        // The focus request is queued so it runs after the current event, putting the caret back
        // in the name field after the tree selection changed.
        EventQueue.invokeLater(() -> dpHelp.getEHelpName().requestFocus());

        getTrDict().scrollPathToVisible(getTrDict().getSelectionPath());
    }

    /**
     * Only validates, since renaming happens in eHelpName_documentChanged. An invalid name marks
     * the explorer state incorrect and queues focus back to the field so the user stays there
     * until it is fixed.
     */
    public void eHelpName_focusLost() {
        String newName = dpHelp.getEHelpName().getText();
        String oldName = currChap.getName(MESettings.getLanguage());
        if (oldName.equals(newName)) return;
        if (dict.checkChapterNameForAccuracy(newName) != 1) {
            dict.setNameCorrect(false);
            // установка фокуса на поле name
            EventQueue.invokeLater(() -> dpHelp.getEHelpName().requestFocus());

        } else dict.setNameCorrect(true);
    }

    /**
     * Copies the help text into the chapter for the current language, in the chapter's help
     * format.
     */
    public void edPaneDescriptionFocusLost() {
        currChap.setHelp(MESettings.getLanguage(), dpHelp.getText(currChap.isHelpXHTML()));
    }

    /**
     * Called before saving so help text still in the editor reaches the chapter.
     */
    public void getAllChapPropBeforeSaving() {
        edPaneDescriptionFocusLost();
    }

    class DChapProperties_rbRectangle_itemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events count; the DESELECTED event of the previously chosen button is
            // ignored. If open set the flag, it is cleared and the chapter is left unchanged.
            if (e.getStateChange() == ItemEvent.SELECTED){
                if (!shapeChangedFromProgram){
                    rbRectangle_itemStateChanged();
                } else shapeChangedFromProgram = false;
            }
        }
    }

    /**
     * Same filtering as the rectangle listener, for the rhombus shape.
     */
    class DChapProperties_rbRhomb_itemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {

            if (e.getStateChange() == ItemEvent.SELECTED){
                if (!shapeChangedFromProgram){
                    rbRhombus_itemStateChanged();
                } else shapeChangedFromProgram = false;
            }
        }
    }

    class DChapProperties_rbOval_itemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {

            if (e.getStateChange() == ItemEvent.SELECTED){
                if (!shapeChangedFromProgram){
                    rbOval_itemStateChanged();
                } else shapeChangedFromProgram = false;
            }
        }
    }


}
