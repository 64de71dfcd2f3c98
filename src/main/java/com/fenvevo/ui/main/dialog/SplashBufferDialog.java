/*
 * Shows a small modal dialog with an indeterminate progress bar while a long operation runs,
 * centred on its owner window. Because the dialog is modal, start() blocks its caller until the
 * dialog is disposed. The work must therefore run on another thread, registered through
 * setOperationThread, which calls end() when it finishes. Closing the window asks for confirmation
 * and, on yes, end() interrupts that thread and disposes the dialog.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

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
import javax.swing.WindowConstants;

public class SplashBufferDialog extends JDialog
        implements WindowListener{

    private static final long serialVersionUID = 1L;

    private Thread operationThread = null;
    private JProgressBar progressBar = new JProgressBar();


    /**
     * Any failure while building the GUI is printed and swallowed, so the instance is still
     * returned; the other two constructors do the same with an owner.
     */
    public SplashBufferDialog() {
        try {
            jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 构造SplashBufferDialog实例
     *
     * @param dialog Dialog
     */
    public SplashBufferDialog(Dialog dialog) {
        super(dialog);
        try {
            jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 构造SplashBufferDialog实例
     *
     * @param frame Frame
     */
    public SplashBufferDialog(Frame frame) {
        super(frame);
        try {
            jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化GUI
     *
     * @throws Exception 如果初始化过程出现异常
     */
    private void jbInit() throws Exception {
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(this);
        // The close button does nothing by itself; windowClosing below decides whether to cancel
        // the operation.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new FlowLayout());
        this.setSize(new Dimension(320, 30));
        this.getContentPane().add(progressBar);
        this.progressBar.setMinimumSize(new Dimension(300, 20));
        this.progressBar.setPreferredSize(new Dimension(300, 20));
        this.progressBar.setIndeterminate(true);
    }


    /**
     * 显示进度条对话框
     */
    public void start() {

        // The dialog is centred on its owner using its preferred size. For example, an owner of
        // 800x600 at (100,50) and a 320x30 preferred size give x = (800-320)/2+100 = 340 and y =
        // (600-30)/2+50 = 335.
        Window root = this.getOwner();
        Dimension size = this.getPreferredSize();
        Dimension parentSize = root.getSize();
        Point rootLoc = root.getLocation();
        this.setLocation((parentSize.width - size.width) / 2 + rootLoc.x, (parentSize.height - size.height) / 2 + rootLoc.y);
        validate();
        pack();
        setVisible(true);
    }


    /**
     * 关闭操作线程，此方法在操作线程正常执行完成、主动取消操作、操作异常抛出错误
     * 等状况下调用。
     */
    public void end() {
        if (operationThread != null) {
            // The operation thread is interrupted unless end() is called by that thread itself.
            if (operationThread != Thread.currentThread()) {
                operationThread.interrupt();
            }
        }
        // Disposing ends the modal block in start(), so the thread that called start() continues
        // after this.
        dispose();
    }

    public Thread getOperationThread() {
        return operationThread;
    }

    public void setOperationThread(Thread operationThread) {
        this.operationThread = operationThread;
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // A no answer leaves both the dialog and the operation running.
        if (DefaultInfoDialog.showOptionDialog(this,
                UniverLanguage
                .getString("ui.SplashBufferDialog.confirm.cancel.content"))
                == JOptionPane.YES_OPTION) {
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

}
