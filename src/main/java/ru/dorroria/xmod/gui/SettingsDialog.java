/*
 * Settings dialog built on CommonDialog. Both constructors call jbInit, which stacks an empty
 * panel, a 17-pixel strut and the inherited button panel vertically inside the inherited border.
 * The OK handler does nothing.
 */
package ru.dorroria.xmod.gui;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Dialog for setting up application.
 *
 */
public class    SettingsDialog  extends CommonDialog
    {
    public SettingsDialog(Frame owner, boolean modal)
        {
        super(owner, modal);
        jbInit();
        }

    public SettingsDialog(Frame owner, String title, boolean modal)
        {
        super(owner,title, modal);
        jbInit();
        }

    private void    jbInit()
        {
        JPanel  pMain = (JPanel)getContentPane();

        pMain.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        pMain.setBorder(bor12Around);
        // Makes the dialog modal even when a constructor was given false.
        setModal(true);
        setTitle("PVR ModuleEditor Settings");
        setSize(new Dimension(300,400));

        pMain.add(new JPanel());
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
        }

    @Override
    public void     bOK_actionPerformed()
        {
        }
    }
