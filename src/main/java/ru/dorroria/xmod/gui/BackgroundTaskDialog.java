/*
 * Shows a small dialog with a progress bar and a Cancel button while a BackgroundTaskThread does
 * its work. The constructor builds the layout, hands the progress bar and the dialog itself to the
 * thread, starts the thread, and only then makes the dialog visible. So the thread is already
 * running when a modal dialog blocks the caller. Cancel asks the thread to stop by clearing its
 * TaskFlag through cancel(), while the window's close button does nothing.
 */
package ru.dorroria.xmod.gui;

import java.awt.Cursor;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * A class that shows frame with progress bar that is being filled as a real process
 * starts to be executed in a thread. It includes a button "Cancel" that asks the task to stop.
 */
class BackgroundTaskDialog extends JDialog {
    private BackgroundTaskThread task = null;
    private final JProgressBar progress = new JProgressBar();

    BackgroundTaskDialog(final JFrame owner, String title, boolean isModal, final BackgroundTaskThread task) {
        super(owner, title, isModal);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        JButton cancel = new JButton("Cancel");
        cancel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (owner != null) {
            Point ownerLocation = owner.getLocation();
            // Centres the fixed 360x120 dialog over the owner; for an owner at (100,50) sized
            // 800x600 this gives x = 100+(800-360)/2 = 320 and y = 50+(600-120)/2 = 290.
            setBounds(ownerLocation.x+(owner.getWidth()-360)/2, ownerLocation.y+(owner.getHeight()-120)/2, 360, 120);
        } else {
            setSize(360, 120);
        }
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        Box progressBox = Box.createHorizontalBox();
        progressBox.add(Box.createHorizontalGlue());
        progressBox.add(progress);
        progressBox.add(Box.createHorizontalGlue());

        cancel.addActionListener(event -> {
            if(BackgroundTaskDialog.this.task != null)
                BackgroundTaskDialog.this.task.cancel();
        });

        Box cancelBox = Box.createHorizontalBox();
        cancelBox.add(Box.createHorizontalGlue());
        cancelBox.add(cancel);
        cancelBox.add(Box.createHorizontalGlue());

        this.getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(Box.createVerticalGlue());
        getContentPane().add(progressBox);
        getContentPane().add(Box.createVerticalGlue());
        getContentPane().add(cancelBox);
        getContentPane().add(Box.createVerticalGlue());

        setTask(task);
        setVisible(true);
    }

    /**
     * The setters run before start() so that the new thread already sees the progress bar and its
     * master dialog.
     */
    private void setTask(BackgroundTaskThread task) {
        this.task = task;
        this.task.setProgressBar(progress);
        this.task.setMaster(this);
        this.task.start();
    }
}
