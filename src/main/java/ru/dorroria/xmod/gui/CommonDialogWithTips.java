/*
 * Extends the OK/Cancel dialog with a tips panel: a centred label on a bevelled panel of fixed
 * height with a MANDATORY_COLOR background. viewTipsText fills the label as HTML. This class
 * builds the panel but adds it to no container.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public abstract class CommonDialogWithTips extends CommonDialog
{
    /**
     * Being a ColorUIResource, it may be replaced when a look and feel is reinstalled on a
     * component that uses it as a property.
     */
    public static final Color MANDATORY_COLOR =
        new ColorUIResource(new Color(0xFF, 0xCC, 0x99));

    protected JPanel pTips;
    protected JLabel lTips;

    public CommonDialogWithTips(Frame frame, boolean modal)
    {
        super(frame, modal);
        pTips = new JPanel(new BorderLayout());
        lTips = new JLabel();
        // This jbInit is private and does not override CommonDialog's; it runs only after super()
        // has finished and the tips fields exist.
        jbInit();
    }

    public CommonDialogWithTips(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        pTips = new JPanel(new BorderLayout());
        lTips = new JLabel();
        jbInit();
    }

    public CommonDialogWithTips(Dialog frame, String title, boolean modal)
    {
        super(frame, title, modal);
        pTips = new JPanel(new BorderLayout());
        lTips = new JLabel();
        jbInit();
    }

    private void jbInit()
    {
        Border borLowTips = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        Border borRaiseTips = BorderFactory.createBevelBorder(BevelBorder.RAISED);
        Border borTips = BorderFactory.createCompoundBorder(borRaiseTips, borLowTips);

        lTips.setHorizontalAlignment(SwingConstants.CENTER);
        // Non-opaque, so the panel's background shows behind the text.
        lTips.setOpaque(false);

        pTips.setAlignmentX(0.5f);
        pTips.setBackground(MANDATORY_COLOR);
        pTips.setBorder(borTips);
        // Preferred, minimum and maximum sizes fix the height at 70, while the width may grow to
        // any size in a box layout.
        pTips.setPreferredSize(new Dimension(200, 70));
        pTips.setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
        pTips.setMinimumSize(new Dimension(10, 70));

        pTips.add(lTips, BorderLayout.CENTER);
    }

    public void viewTipsText(String text)
    {
        // HTML makes the label wrap and centre long text; the text goes in unchanged, so markup
        // inside it is rendered.
        lTips.setText("<html><body><center>" + text + "</center></body>");
    }
}
