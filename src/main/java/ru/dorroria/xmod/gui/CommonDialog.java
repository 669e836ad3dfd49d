/*
 * Base for dialogs closed by OK or Cancel, which the root pane also binds to Enter and Escape.
 * Subclasses implement bOK_actionPerformed and close the dialog when the input is accepted.
 * OKAction then records 1 and, if the dialog was disposed and FMain owns it, marks the document
 * modified. Cancel disposes the dialog and records CANCEL_OPTION, which the WithRes show methods
 * return.
 */
package ru.dorroria.xmod.gui;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import ru.dorroria.gui.FloatingDialog;
import ru.dorroria.gui.resources.JobEditorResourceManager;

/**
 * Dialog with OK-button and Cancel-button
 */
public abstract class CommonDialog extends FloatingDialog
{
    /**
     * An empty margin of 12 pixels on every side.
     */
    public static final Border bor12Around =
        BorderFactory.createEmptyBorder(12, 12, 12, 12);
    /**
     * Result of the last showing: CANCEL_OPTION until OK closes the dialog, then 1, and reset on
     * Cancel.
     */
    private int iState;
    protected JPanel pButtons;
    protected JButton bOK;
    protected JButton bCancel;

    /**
     * All three constructors create the fields before jbInit, because jbInit places the buttons
     * and needs them to exist.
     */
    public CommonDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
        iState = JOptionPane.CANCEL_OPTION;
        pButtons = new JPanel();
        bOK = new JButton(new OKAction());
        bCancel = new JButton(new CancelAction());
        jbInit();
    }

    public CommonDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        iState = JOptionPane.CANCEL_OPTION;
        pButtons = new JPanel();
        bOK = new JButton(new OKAction());
        bCancel = new JButton(new CancelAction());
        jbInit();
    }

    public CommonDialog(Dialog frame, String title, boolean modal)
    {
        super(frame, title, modal);
        iState = JOptionPane.CANCEL_OPTION;
        pButtons = new JPanel();
        bOK = new JButton(new OKAction());
        bCancel = new JButton(new CancelAction());
        jbInit();
    }

    private void jbInit() {
        // Fresh action instances are bound so that Enter and Escape act like the buttons whenever
        // focus is inside the dialog.
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = getRootPane().getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        am.put("OK", new OKAction());
        am.put("Cancel", new CancelAction());

        bOK.setPreferredSize(new Dimension(100, 25));
        bCancel.setPreferredSize(new Dimension(100, 25));
        pButtons.setPreferredSize(new Dimension(200, 25));
        pButtons.setLayout(new BoxLayout(pButtons, BoxLayout.X_AXIS));
        // Glue keeps OK and Cancel at the right, 5 pixels apart.
        pButtons.add(Box.createHorizontalGlue());
        pButtons.add(bOK);
        pButtons.add(Box.createHorizontalStrut(5));
        pButtons.add(bCancel);

        // The actions carry no name, so text and icons are set on the buttons here.
        bOK.setText("OK");
        bCancel.setText("Cancel");
        bOK.setIcon(JobEditorResourceManager.OK_ICON_16);
        bCancel.setIcon(JobEditorResourceManager.CANCEL_ICON_16);

    }

    public int showOnCenterOfScreenWithRes()
    {
        showOnCenterOfScreen();
        return iState;
    }

    public void showOnCenterOfParent(Container parent)
    {
        // The location uses the preferred size before pack; for example, a 400x300 dialog over an
        // 800x600 parent at (100, 50) goes to (300, 200).
        Dimension dlgSize = getPreferredSize();
        Dimension frmSize = parent.getSize();
        Point loc = parent.getLocation();

        this.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
            (frmSize.height - dlgSize.height) / 2 + loc.y);
        pack();

        this.setVisible(true);
    }

    /**
     * For a modal dialog setVisible blocks until it closes, so the returned iState reflects how
     * the user closed it.
     */
    public int showOnCenterOfParentWithRes(Container parent)
    {
        showOnCenterOfParent(parent);
        return iState;
    }


    //-- ОБРАБОТЧИКИ СОБЫТИЙ ----------------------------------------

    public void bCancel_actionPerformed(ActionEvent e)
    {
        // Disposing also makes the dialog non-displayable; CancelAction then records
        // CANCEL_OPTION.
        dispose();
    }

    /**
     * Should validate and apply the input; hiding or disposing the dialog is what makes OKAction
     * count the press as accepted.
     */
    public abstract void bOK_actionPerformed();


    class OKAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            bOK_actionPerformed();
            // Only a disposed dialog, not a merely hidden one, marks the document modified, and
            // only when the owner is FMain.
            if (!isDisplayable() && getOwner() instanceof FMain)
                ((FMain) getOwner()).setModifiedStatus(true);
            // Set only when the handler closed the dialog; one it kept open is still cancelled.
            if (!isVisible())
                iState = 1;
        }
    }

    class CancelAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            bCancel_actionPerformed(e);
            iState = JOptionPane.CANCEL_OPTION;
        }
    }
}
