/*
 * Lets the user pick, add or delete the image used as the current chapter's icon. Each file in the
 * shared image directory becomes a toggle button in one ButtonGroup. A leading button with a null
 * path stands for "no icon". prepareDlg must run before each showing: it rebuilds the buttons,
 * selects the one that matches the chapter's icon file and records that path. Choose, Add, Delete
 * and window closing then write the result into the chapter's icon and into the icon list and
 * combo box of FMain's chapter properties panel, which this dialog edits directly.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.filechooser.FileSystemView;

import ru.dorroria.dict.DtChapter;
import ru.dorroria.xmod.gui.properties.PropertiesDialog;

public class ChoiceOfChapIconDlg extends JDialog
{
    private final FMain fmain;
    private final JFileChooser fchChooser = new JFileChooser();
    private final JPanel pIcons = new JPanel();
    /**
     * Kept in the same order as the buttons in pIcons; prepareDlg puts the null-path button at
     * index 0 and Delete never removes it.
     */
    private final List<ImageToggleButton> imageButtons = new ArrayList<>();
    private final ButtonGroup bgImages = new ButtonGroup();
    /**
     * Static, so every instance of the dialog lists the same directory, set through
     * setImageSourceDir.
     */
    private static String imageSourceDir;
    /**
     * Icon file that was selected when prepareDlg ran, or null when the "no icon" button was
     * selected; window closing compares against it.
     */
    private String initialPath;

    public ChoiceOfChapIconDlg(FMain parent, boolean modal)
    {
        super(parent, modal);
        fmain = parent;
        FlowLayout fLayIcons = new FlowLayout();
        fLayIcons.setHgap(12);
        fLayIcons.setVgap(12);
        fLayIcons.setAlignment(FlowLayout.LEFT);
        pIcons.setLayout(fLayIcons);
        // A gray line outside, with 12 empty pixels inside on the bottom and right only; the flow
        // gaps of 12 supply the top and left spacing.
        pIcons.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.gray),
            BorderFactory.createEmptyBorder(0, 0, 12, 12)));

        JButton bIconChoose = new JButton();
        bIconChoose.setText("Choose");
        JButton bIconAdd = new JButton();
        bIconAdd.setText("Add");
        JButton bIconRemove = new JButton();
        bIconRemove.setText("Delete");
        bIconChoose.setPreferredSize(new Dimension(75, 25));
        bIconAdd.setPreferredSize(new Dimension(75, 25));
        bIconRemove.setPreferredSize(new Dimension(75, 25));
        // The cast assumes the look and feel gives buttons a CompoundBorder; its outer part is
        // kept and 3 pixels of padding are added above and below.
        Border iconBorder = ((CompoundBorder)bIconChoose.getBorder()).
            getOutsideBorder();
        bIconChoose.setBorder(BorderFactory.createCompoundBorder(iconBorder,
            BorderFactory.createEmptyBorder(3, 0, 3, 0)));
        bIconChoose.addActionListener(
            new ChoiceOfChapIconDlg_bIconChoose_ActionListener(this));
        bIconAdd.addActionListener(new ChoiceOfChapIconDlg_bIconAdd_ActionListener(this));
        bIconRemove.addActionListener(
            new ChoiceOfChapIconDlg_bIconRemove_ActionListener(this));
        JPanel pIconButtons = new JPanel();
        BoxLayout boxLayIconButtons = new BoxLayout(pIconButtons, BoxLayout.X_AXIS);
        pIconButtons.setLayout(boxLayIconButtons);
        pIconButtons.add(bIconAdd);
        pIconButtons.add(Box.createHorizontalStrut(5));
        pIconButtons.add(bIconRemove);
        // Glue pushes Choose to the right edge, so Add and Delete stay grouped on the left.
        pIconButtons.add(Box.createHorizontalGlue());
        pIconButtons.add(bIconChoose);

        setTitle("Variants of signs of icon");
        setSize(new Dimension(400, 300));
        JPanel pDlgMain = (JPanel)getContentPane();
        BorderLayout bLayDlgMain = new BorderLayout();
        bLayDlgMain.setVgap(17);
        pDlgMain.setLayout(bLayDlgMain);
        pDlgMain.setBorder(PropertiesDialog.bor12Around);
        pDlgMain.add(pIconButtons, BorderLayout.SOUTH);
        pDlgMain.add(pIcons, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
                // A null initialPath means the chapter started with no icon, so its icon file and
                // the panel are reset to empty.
                if (initialPath == null)
                {
                    getCurrChap().getIcon().setIconFile("");
                    setIconByPath("");
                }
                else
                {
                    // If a button still has the initial file, it was not deleted in this session
                    // and the chapter's icon stays as it was.
                    for (ImageToggleButton imageButton : imageButtons)
                    {
                        if (imageButton.getPath() != null && imageButton.getPath()
                            .equals(initialPath))
                            return;
                    }
                    // The initial file was deleted here, so the chapter falls back to no icon,
                    // reloaded against the dictionary path, and the document is marked modified.
                    getCurrChap().getIcon().setIconFile("");
                    getCurrChap().getIcon().loadIcon(parent.getDictionary().getPath());
                    setIconByPath("");
                    parent.setModifiedStatus(true);
                }
            }
        });
    }

    /**
     * Stores the shared directory and creates it, with any parents, when it does not exist yet;
     * the result of mkdirs is not checked.
     */
    public static void setImageSourceDir(String imageSrcDir)
    {
        ChoiceOfChapIconDlg.imageSourceDir = imageSrcDir;
        File file = new File(imageSrcDir);
        if (!file.exists())
            file.mkdirs();
    }

    public static String getImageSourceDir()
    {
        return ChoiceOfChapIconDlg.imageSourceDir;
    }

    /**
     * Returns the first selected button in list order, or null; within one ButtonGroup at most one
     * is selected.
     */
    private ImageToggleButton getSelectedButton(List<ImageToggleButton> arr)
    {
        for(ImageToggleButton imageToggleButton: arr)
        {
            if (imageToggleButton.isSelected())
                return imageToggleButton;
        }
        return null;
    }

    private DtChapter getCurrChap()
    {
        return fmain.getPanelChapterProperties().getCurrChap();
    }

    List<ImageListElement> getIconArray()
    {
        return fmain.getPanelChapterProperties().getIconArray();
    }

    JComboBox<ImageListElement> getComboBoxChapIcon()
    {
        return fmain.getPanelChapterProperties().getComboBoxChapIcon();
    }

    Icon getChapIcon()
    {
        return fmain.getPanelChapterProperties().getChapIcon();
    }

    void setIconByPath(String path)
    {
        fmain.getPanelChapterProperties().setIconByPath(path);
    }

    /**
     * A null path clears the chapter's icon file, and any other path becomes it; both branches
     * reload from the dictionary path. tb is used without a null check, so a button must be
     * selected, as prepareDlg ensures.
     */
    public void bIconChoose_actionPerformed()
    {
        setVisible(false);
        ImageToggleButton tb = getSelectedButton(imageButtons);
        if (tb.getPath() == null)
        {
            getCurrChap().getIcon().setIconFile("");
            getCurrChap().getIcon().loadIcon(fmain.getDictionary().getPath());
            setIconByPath("");
        }
        else
        {
            getCurrChap().getIcon().setIconFile(tb.getPath());
            getCurrChap().getIcon().loadIcon(fmain.getDictionary().getPath());
            setIconByPath(tb.getPath());
        }
        fmain.setModifiedStatus(true);
    }

    public void bIconAdd_actionPerformed()
    {
        fchChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
        fchChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fchChooser.addChoosableFileFilter(new ChoiceOfChapIconDlg_ImageFilesFilter());
        if (fchChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // copyFile gives the copied file's name, or null on failure, in which case only a
            // prompt is shown.
            String sFileName = FMain.copyFile(fchChooser.getSelectedFile(),
                imageSourceDir);
            if (sFileName == null)
            {
                fmain.setHotPrompt("There was an error in copying image", true);
                return;
            }
            getCurrChap().getIcon().setIconFile(sFileName);
            getCurrChap().getIcon().loadIcon(fmain.getDictionary().getPath());
            // Runs later on the event queue; the combo item added is the list's new last element,
            // so the list and the combo stay index-aligned.
            EventQueue.invokeLater(() ->
            {
                ImageToggleButton tb = new ImageToggleButton(sFileName);
                imageButtons.add(tb);
                getIconArray().add(new ImageListElement(getCurrChap().getIcon().getIcon(), sFileName)
                );
                getComboBoxChapIcon()
                    .addItem(getIconArray().get(getIconArray().size() - 1));
                bgImages.add(tb);
                pIcons.add(tb);
                tb.setSelected(true);
                pIcons.revalidate();
                pIcons.repaint();
            });
        }
    }

    public void bIconRemove_actionPerformed()
    {
        // Index 0 is the "no icon" button, which has no file and is never removed.
        if(imageButtons.get(0).isSelected())
            return;
        ImageToggleButton tbExtracting = getSelectedButton(imageButtons);
        // Selects the preceding button so the group keeps a selection; the index is at least 0
        // because index 0 returned above.
        imageButtons.get(imageButtons.indexOf(tbExtracting) - 1).setSelected(true);
        // The file path is the directory string followed directly by the button's name.
        File imFile = new File(imageSourceDir + tbExtracting.getPath());
        imFile.delete();
        imageButtons.remove(tbExtracting);
        bgImages.remove(tbExtracting);
        pIcons.remove(tbExtracting);
        // The icon list and the combo box are indexed in parallel, so the same index is removed
        // from both before the combo falls back to item 0.
        for(int i = 0; i < getIconArray().size();i++)
        {
            if(getIconArray().get(i).getPath().equals(tbExtracting.getPath()))
            {
                getIconArray().remove(i);
                getComboBoxChapIcon().removeItemAt(i);
                getComboBoxChapIcon().setSelectedIndex(0);
                break;
            }
        }
        if(getChapIcon() != null &&
            getChapIcon().equals(tbExtracting.getIcon()))
        {
            getCurrChap().getIcon().setIconFile("");
            setIconByPath("");
        }
        pIcons.revalidate();
        pIcons.repaint();
    }

    public void prepareDlg()
    {
        // Empties the group by taking its first element each pass, while imageButtons shrinks from
        // its end; for example 3 buttons remove indexes 2, 1, 0. Both must hold the same buttons.
        int amount = bgImages.getButtonCount();
        for (int i = 0; i < amount; i++)
        {
            bgImages.remove(bgImages.getElements().nextElement());
            imageButtons.remove(amount - i - 1);
        }
        pIcons.removeAll();
        imageButtons.add(new ImageToggleButton(null));
        FileSystemView fswImages = fchChooser.getFileSystemView();
        if (new File(imageSourceDir).exists())
        {
            // With useFileHiding true, hidden files are skipped; each remaining file's name
            // becomes a button path.
            File[] imageFiles = fswImages.getFiles(new File(imageSourceDir),
                true);
            int j;
            for (j = 0; j < imageFiles.length; j++)
                imageButtons.add(new ImageToggleButton(imageFiles[j].getName()));
            for (j = 0; j < imageButtons.size(); j++)
            {
                ImageToggleButton tb = imageButtons.get(j);
                bgImages.add(tb);
                pIcons.add(tb);
                // The null-path button matches an empty icon file, and any other button matches by
                // an equal file name.
                if (tb.getPath() == null)
                {
                    if (getCurrChap().getIcon().getIconFile().length() == 0)
                        tb.setSelected(true);
                }
                else if (tb.getPath().equals(getCurrChap().getIcon().getIconFile()))
                    tb.setSelected(true);
            }
        }
        else
        {
            ImageToggleButton tb = imageButtons.get(0);
            bgImages.add(tb);
            pIcons.add(tb);
        }
        // No match, such as an icon file absent from the directory or a missing directory, falls
        // back to "no icon" and records a null initial path.
        if (getSelectedButton(imageButtons) == null)
        {
            imageButtons.get(0).setSelected(true);
            initialPath = null;
        }
        else
            initialPath = getSelectedButton(imageButtons).getPath();
    }
}
