/*
 * Shows a modal, fixed-size dialog with a running progress bar while an operation works on another
 * thread. The caller registers that thread with setOperationThread, then calls start(), which
 * centres the dialog over its owner and shows it. end() can be called by the worker when it is
 * done, and windowClosing calls it once the user confirms cancelling. The dialog is its own window
 * listener, and of its callbacks only windowClosing does any work.
 */
package com.fenvevo.util.gui.components;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * 缓冲对话框。
 */
public class SplashBufferDialog
    extends JDialog implements WindowListener {
    /**
     * The thread that end() interrupts. If it is null, closing only disposes the dialog.
     */
    private Thread operationThread = null;
    private JProgressBar progressBar = new JProgressBar();

    /**
     * Each constructor runs jbInit and only prints a failure, so a dialog is returned even if its
     * setup stopped part-way.
     */
    public SplashBufferDialog() {
        try {
            jbInit();

        }

        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public SplashBufferDialog(Frame frame) {
        super(frame);
        try {
            jbInit();

        }

        catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public SplashBufferDialog(Dialog dialog) {
        super(dialog);
        try {
            jbInit();

        }

        catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        // The dialog is modal, so start() blocks its caller until end() disposes it. The work must
        // run on another thread, registered with setOperationThread.
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(this);
        // Closing the window does nothing on its own; windowClosing alone decides what happens.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new FlowLayout());
        // This size is replaced by pack() in start().
        this.setSize(new Dimension(320, 30));
        this.getContentPane().add(progressBar);
        progressBar.setMinimumSize(new Dimension(300,
                20));
        progressBar.setPreferredSize(new Dimension(300,
                20));
        // The bar is indeterminate and animates without a percent, since nothing here reports
        // progress to it.
        progressBar.setIndeterminate(true);
    }

    public void start() {
        // Centres the dialog on the owner using the preferred size. For a parent of 800x600 at
        // (100,50) and a preferred size of 320x40, x = (800-320)/2 + 100 = 340 and y = (600-40)/2
        // + 50 = 330.
        Window parent = this.getOwner();
        Dimension size = this.getPreferredSize();
        Dimension parentSize = parent.getSize();
        Point parentLocation = parent.getLocation();
        this.setLocation( (parentSize.width - size.width) / 2 + parentLocation.x,
                         (parentSize.height - size.height) / 2 + parentLocation.y);

        this.validate();
        this.pack();
        this.setVisible(true);

    }

    public void end() {
        if (this.operationThread != null) {
            // The operation thread is interrupted unless end() is called by that thread itself.
            if (this.operationThread != Thread.currentThread()) {
                this.operationThread.
                interrupt();
            }
        }
        // dispose() also ends the modal wait, so start() returns in its caller.
        this.dispose();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Closing asks for confirmation. Only YES interrupts the operation and disposes the dialog.
     */
    public void windowClosing(WindowEvent e) {
        int opt = OscarOptionPane.
            showConfirmDialog(this,
                              UniverLanguage.getString("ui.SplashBufferDialog.confirm.cancel.content"),
                              UniverLanguage.getString("ui.SplashBufferDialog.confirm.cancel.title"),
                              JOptionPane.YES_NO_OPTION);

        if (opt == JOptionPane.YES_OPTION) {
            end();
        }
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public Thread getOperationThread() {
        return this.operationThread;
    }

    /**
     * Set this before start(): start() blocks the calling thread, so a later call from that thread
     * would only run after the dialog is gone.
     */
    public void setOperationThread(Thread operationThread) {

        this.operationThread = operationThread;

    }

}
