/*
 * Builds a Swing panel for editing an object's name, optional short help and help text. The help
 * text goes into either an XHTML editor or a plain styled text pane. Instances come only from the
 * two static factories, which run the private constructor and then store the parent window, the
 * properties component and the current language from MESettings. The name, short help and help
 * accessors read through that properties component, so they need it and its object to be set. An
 * error box is painted under the name field while a non-empty error message is set. getText
 * serializes whichever editor the caller names.
 */
package ru.dorroria.xmod.gui;

import com.xmlmind.xml.doc.Document;
import com.xmlmind.xml.name.Namespace;
import com.xmlmind.xml.name.PrefixEntry;
import com.xmlmind.xml.save.DocumentWriter;
import com.xmlmind.xmledit.styledview.StyledDocumentView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Window;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.util.TextLimiter;
import ru.dorroria.xmod.gui.descrDialogs.DescriptionPopupMenu;
import ru.dorroria.xmod.gui.htmlEditor.ExtendedHTMLDocument;
import ru.dorroria.xmod.gui.htmlEditor.ExtendedHTMLEditorKit;
import ru.dorroria.xmod.gui.htmlEditor.HTMLUtilities;
import ru.dorroria.xmod.gui.properties.DtObjectProperties;
import ru.sovfransgeo.utils.Translator;
import ru.sovfransgeo.xhtmlpad.XHTMLPad;

public class DescriptionPart extends JPanel {
    private FMain fmain;
    /**
     * Inner padding that setNewBorderTitle wraps inside every titled border it builds.
     */
    private final Border emptyBorder = BorderFactory.createEmptyBorder(7, 12, 12, 12);
    private final Border bor12Top = BorderFactory.createEmptyBorder(12, 0, 0, 0);
    private final BorderLayout bLayHelp = new BorderLayout();
    private final JPanel editPane = new JPanel();
    /**
     * A BoxLayout is tied to the container it was created for, so this one must be built for
     * editPane; it stacks the XHTML pad above the plain text pane.
     */
    private final BoxLayout bLayEdit = new BoxLayout(editPane, BoxLayout.Y_AXIS);
    private final XHTMLPad XHTMLPaneDescription = new XHTMLPad();
    private final JTextPane textPaneDescription = new JTextPane();

    private final JPanel pHelpName = new JPanel();
    private final JPanel pShortHelp = new JPanel();
    private final JPanel pHelpDescription = new JPanel();
    private final BorderLayout bLayHelpName = new BorderLayout();
    private final BorderLayout bLayShortHelp = new BorderLayout();
    private final BorderLayout bLayHelpDescription = new BorderLayout();
    private final JLabel lHelpName = new JLabel();
    private final JLabel lShortHelp = new JLabel();
    private final JTextField eHelpName = new JTextField();
    private final JTextField eShortHelp = new JTextField();

    private ExtendedHTMLDocument htmlDoc;
    private final HTMLUtilities htmlUtilities = new HTMLUtilities(this);

    /**
     * Set only by the factories, right after construction; callers get it back through
     * getParentWindow.
     */
    private Window parentWindow;
    /**
     * Source of the object whose name, short help and help the accessors below read; stays
     * whatever the factory was given, including null.
     */
    private DtObjectProperties propertiesComp;
    private final UndoManager undoManager = new UndoManager();
    /**
     * Language snapshot taken from MESettings when the panel is created; outside code reads and
     * replaces it through the getter and setter.
     */
    private String lastLanguage;

    /**
     * Passes the caller's short help flag to the constructor, then fills in the fields the
     * constructor does not set.
     */
    public static DescriptionPart createDescriptionPart(FMain fmain, Window parent, DtObjectProperties propertiesComp, boolean isShortHelpAvailable) {
        DescriptionPart dp = new DescriptionPart(fmain, isShortHelpAvailable);
        dp.parentWindow = parent;
        dp.propertiesComp = propertiesComp;
        dp.lastLanguage = MESettings.getLanguage();
        return dp;
    }

    /**
     * Same as the four-argument factory with short help turned off, so the short help row starts
     * hidden.
     */
    public static DescriptionPart createDescriptionPart(FMain fmain, Window parent, DtObjectProperties propertiesComp) {
        DescriptionPart dp = new DescriptionPart(fmain, false);
        dp.parentWindow = parent;
        dp.propertiesComp = propertiesComp;
        dp.lastLanguage = MESettings.getLanguage();
        return dp;
    }

    private boolean isShortHelpAvailable;

    /**
     * Exceptions from jbInit are printed and swallowed, so a failed build leaves a partly laid out
     * panel instead of failing the factory call.
     */
    private DescriptionPart(FMain fmain, boolean isShortHelpAvailable) {
        try {
            this.fmain = fmain;
            this.isShortHelpAvailable = isShortHelpAvailable;
            jbInit();
            // The popup listener is added here, not in jbInit, so re-running jbInit through
            // setShortHelpAvailable does not attach a second listener.
            XHTMLPaneDescription.addMouseListener(new DescriptionPopupMenu(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Re-runs all of jbInit, not just the visibility calls. Swing moves each component that is
     * added again instead of duplicating it. The text pane, however, gets a new editor kit and an
     * empty DefaultStyledDocument, so any plain text it held is lost.
     */
    public void setShortHelpAvailable(boolean isShortHelpAvailable) {
        try {
            this.isShortHelpAvailable = isShortHelpAvailable;
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private String errorMessage = null;

    public void setErrorMessage(String err) {
        // Objects.equals counts two nulls as equal, so repaint is requested only when the message
        // really changes.
        boolean needRepaint = !Objects.equals(err, errorMessage);
        errorMessage = err;
        if (needRepaint) {
            repaint();
        }
    }

    @Override
    public void paint(Graphics graphics) {
        // Children are painted first so the error box is drawn on top of them.
        super.paint(graphics);

        // Null and empty messages both mean no box is drawn.
        if ((errorMessage == null) || (errorMessage.length() == 0)) {
            return;
        }

        try {
            // Error box is drawn right below the name field
            FontMetrics metrics = this.getFontMetrics(this.getFont());
            // Subtracting this panel's screen position from the field's gives the field's position
            // in panel coordinates. Adding the field's height to y places the box just below the
            // field. Both calls throw IllegalComponentStateException while the panel is not
            // showing, which the catch below absorbs.
            int x = eHelpName.getLocationOnScreen().x - this.getLocationOnScreen().x;
            int y = eHelpName.getLocationOnScreen().y - this.getLocationOnScreen().y + eHelpName.getSize().height;
            int th = metrics.getHeight();
            int tw = metrics.stringWidth(errorMessage);
            int iw = JobEditorResourceManager.ERROR_ICON.getIconWidth();
            int ih = JobEditorResourceManager.ERROR_ICON.getIconHeight();

            // Width leaves 5 pixels before the icon, 5 between icon and text (text starts at 10 +
            // iw) and 5 after the text. For example, iw 16 and tw 100 give w = 131. Height adds 4
            // to the taller of text and icon, so th 15 and ih 16 give h = 20.
            int w = 15 + iw + tw;
            int h = 4 + Math.max(th, ih);

            graphics.translate(x, y);
            graphics.setColor(this.getBackground());
            graphics.fillRect(0, 0, w, h);

            graphics.setColor(Color.BLUE);
            graphics.drawRect(0, 0, w, h);
            // Centers the icon vertically: with h 20 and ih 16 the icon top is at 1 + 2 = 3.
            graphics.drawImage(JobEditorResourceManager.ERROR_ICON.getImage(), 5, 1 + (h - ih) / 2, null);

            graphics.setColor(this.getForeground());
            // drawString takes a baseline, so the max ascent is added to the centered top of the
            // text line.
            graphics.drawString(errorMessage, 10 + iw, 1 + (h - th) / 2 + metrics.getMaxAscent());
            // Undoes the earlier translate so the Graphics origin is back where super.paint left
            // it.
            graphics.translate(-x, -y);
        } catch (IllegalComponentStateException ignored) {
            // component is not showing on screen yet
        }

    }

    /**
     * Builds the layout: a grid of label and field rows goes at the top, and the two editors are
     * stacked in the center. It runs from the constructor and again from setShortHelpAvailable.
     */
    private void jbInit() {
        pHelpName.setLayout(new GridBagLayout());
        pShortHelp.setLayout(bLayShortHelp);
        pHelpDescription.setLayout(bLayHelpDescription);
        editPane.setLayout(bLayEdit);

        lHelpName.setHorizontalAlignment(SwingConstants.LEFT);
        lHelpName.setText(Translator.translateJobEditor("NAME") + ":");
        FMain.setCommonHeight(eHelpName);

        lShortHelp.setHorizontalAlignment(SwingConstants.LEFT);
        lShortHelp.setText(Translator.translateJobEditor("SHORT_HELP") + ":");
        FMain.setCommonHeight(eShortHelp);

        // JTextField's default document is an AbstractDocument subclass, which makes this cast
        // hold. A TextLimiter built with 250 is installed as its document filter, and the same
        // document is set back on the field.
        AbstractDocument doc = (AbstractDocument) eShortHelp.getDocument();
        doc.setDocumentFilter(new TextLimiter(250));
        eShortHelp.setDocument(doc);

        // One GridBagConstraints object is reused for every add. GridBagLayout keeps its own copy
        // per component, so later changes to c do not affect rows already added.
        GridBagConstraints c = new GridBagConstraints();
        // Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1.0, so the
        // fields take all the extra width. The labels' right inset of 10 separates them from the
        // fields.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.insets = new Insets(0, 0, 10, 10);
        pHelpName.add(lHelpName, c);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 10, 0);
        pHelpName.add(eHelpName, c);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        c.insets = new Insets(0, 0, 10, 10);
        pHelpName.add(lShortHelp, c);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 10, 0);
        pHelpName.add(eShortHelp, c);

        pHelpDescription.setBorder(bor12Top);
        // The name row always shows; the short help row only where short help is available.
        pHelpDescription.add(pHelpName, BorderLayout.NORTH);
        // GridBagLayout skips invisible components, so hiding the label and the field collapses
        // the whole second row.
        lShortHelp.setVisible(isShortHelpAvailable);
        eShortHelp.setVisible(isShortHelpAvailable);

        XHTMLPaneDescription.setPreferredSize(new Dimension(500, 300));
        textPaneDescription.setEditorKit(new StyledEditorKit());
        textPaneDescription.setDocument(new DefaultStyledDocument());
        textPaneDescription.setMargin(new Insets(4, 4, 4, 4));
        editPane.add(XHTMLPaneDescription);
        editPane.add(textPaneDescription);

        // With short help available, only the XHTML pad starts visible; otherwise both editors
        // show until setHelpText picks one.
        if (isShortHelpAvailable) {
            textPaneDescription.setVisible(false);
        } else {
            textPaneDescription.setVisible(true);
        }

        setNewBorderTitle(Translator.translateJobEditor("HELP_INFORMATION"));

        // Puts 5 pixels between the name and short help header and the editors.
        bLayHelp.setVgap(5);
        this.setLayout(bLayHelp);
        this.add(pHelpDescription, BorderLayout.NORTH);
        this.add(editPane, BorderLayout.CENTER);
    }

    public String getLastLanguage() {
        return lastLanguage;
    }

    public void setLastLanguage(String lang) {
        lastLanguage = lang;
    }

    public FMain getFmain() {
        return fmain;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public JTextField getEHelpName() {
        return eHelpName;
    }

    public JTextField getEShortHelp() {
        return eShortHelp;
    }

    /**
     * Shows exactly one editor and loads the text into it. The hidden editor keeps whatever
     * content it had before.
     */
    public void setHelpText(String helpText, boolean isXHTML) {
        if (isXHTML) {
            XHTMLPaneDescription.setVisible(true);
            XHTMLPaneDescription.setText(helpText);
            textPaneDescription.setVisible(false);
        } else {
            textPaneDescription.setVisible(true);
            XHTMLPaneDescription.setVisible(false);
            textPaneDescription.setText(helpText);
        }
    }

    /**
     * Hides the whole grid, so the short help row disappears along with the name row.
     */
    public void setVisiblePanelHelpLabels(boolean b) {
        pHelpName.setVisible(b);
    }

    /**
     * Only the name field changes; the short help field keeps its enabled state.
     */
    public void setEnabledPanelHelpLabels(boolean b) {
        eHelpName.setEnabled(b);
    }

    /**
     * Builds a new compound border on every call, with the title outside and emptyBorder's padding
     * inside.
     */
    public void setNewBorderTitle(String title) {
        Border borTitle = new TitledBorder(title);
        Border borHelpPanel = BorderFactory.createCompoundBorder(borTitle, emptyBorder);
        setBorder(borHelpPanel);
    }

    public XHTMLPad getXHTMLTextPane() {
        return XHTMLPaneDescription;
    }

    public JTextPane getTextPane() {
        return textPaneDescription;
    }

    public Window getParentWindow() {
        return parentWindow;
    }

    public DtObjectProperties getPropertiesComp() {
        return propertiesComp;
    }

    /**
     * Overrides the Swing component name with the edited object's name, so it needs propertiesComp
     * and its object to be non-null.
     */
    @Override
    public String getName() {
        return getPropertiesComp().getDtObject().getName();
    }

    public String getShortHelp() {
        return getPropertiesComp().getDtObject().getDescription().getShorthelp();
    }

    /**
     * The description is cast to DtNativeDescription, so a description of any other type throws
     * ClassCastException.
     */
    public void setShortHelp(String shortHelp) {
        ((DtNativeDescription) getPropertiesComp().getDtObject().getDescription()).setShorthelp(shortHelp);
    }

    public String getHelp() {
        return getPropertiesComp().getDtObject().getHelp();
    }

    public void saveNameAndHelp() {
    }

    public void openNameAndHelp() {
    }

    /**
     * Built once on first call from an ExtendedHTMLEditorKit created with fmain, then cached and
     * returned on every later call.
     */
    public ExtendedHTMLDocument getExtendedHtmlDoc() {
        if (htmlDoc == null) {
            ExtendedHTMLEditorKit kit = new ExtendedHTMLEditorKit(fmain);
            htmlDoc = (ExtendedHTMLDocument) kit.createDefaultDocument();
        }
        return htmlDoc;
    }

    public void manageListElement(Element e) {
        // Looks up the enclosing list item through htmlUtilities and removes that tag; when there
        // is none, nothing changes.
        Element listItemParent = htmlUtilities.getListItemParent();
        if (listItemParent != null) {
            htmlUtilities.removeTag(listItemParent, true);
        }

    }

    /**
     * With isXHTML, serializes the XHTML pad's document; otherwise returns the plain text pane's
     * text.
     */
    public String getText(boolean isXHTML) {
        String result = "";

        if (isXHTML) {
            StyledDocumentView docView = XHTMLPaneDescription.getDocumentView();

            Document doc = docView.getDocument();
            if (doc == null) {
                // Returns null, not an empty string, when the XHTML editor has no document loaded.
                return null;
            }

            StringWriter buffer = new StringWriter();
            DocumentWriter docWriter = new DocumentWriter(buffer);
            // Write out a clean document.
            PrefixEntry[] prefixPreferences = { new PrefixEntry("xhtml", Namespace.XHTML) };
            docWriter.setPrefixPreferences(prefixPreferences);
            docWriter.setPreserveInclusions(false);
            try {
                docWriter.write(doc.getRootElement());
            } catch (IOException e) {
            }

            // The buffer holds whatever the writer managed to write before any IOException.
            result = buffer.toString();
        } else {
            result = textPaneDescription.getText();
        }

        return result;
    }

}
