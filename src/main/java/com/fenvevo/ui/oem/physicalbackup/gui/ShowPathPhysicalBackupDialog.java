/*
 * Dialog, modal by default, that wraps ShowPathPhysicalBackupView and returns the backup the user
 * picks. open centres the dialog on its owner, shows it, and returns the backup field. okMethod
 * sets that field from the view's selection, while cancelMethod and closing the window clear it to
 * null. The view calls queryPathBackup whenever the browsed directory changes; that method runs
 * the server operation and hands back the raw result list.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.QueryPathPhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ShowPathPhysicalBackupDialog extends OemDialog{
    private ShowPathPhysicalBackupView view = new ShowPathPhysicalBackupView(this);
    //选中的备份
    private PhysicalBackup backup;
    private static final String TITLE = UniverLanguage.getString("ui.ShowPathPhysicalBackupDialog.title");

    public ShowPathPhysicalBackupDialog(JFrame owner) {
        this(owner, true);
    }

    public ShowPathPhysicalBackupDialog(JFrame owner, boolean modal) {
        super(owner);
        initDialog(modal);
    }

    public ShowPathPhysicalBackupDialog(JDialog owner) {
        this(owner, true);
    }

    public ShowPathPhysicalBackupDialog(JDialog owner, boolean modal) {
        super(owner);
        initDialog(modal);
    }

    /**
     * Shared by all four constructors; the one-argument forms pass modal = true.
     */
    private void initDialog(boolean modal) {
        super.setModal(modal);
        super.setTitle(TITLE);
        super.setResizable(true);
    }

    public boolean hasSeparator() {
        return true;
    }

    protected void initButtonActions() {
        addFunctionButton(new ButtonAction("ok"){
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        addFunctionButton(new ButtonAction("cancel"){
            public void actionPerformed(ActionEvent e) {
                cancelMethod();
            }
        });
    }

    /**
     * Centres using the preferred size taken before pack. For example, with an owner 800 wide at x
     * = 100 and a dialog 400 wide, x = (800 - 400) / 2 + 100 = 300. When the dialog is modal,
     * setVisible blocks until it is disposed, so the returned value is whatever okMethod or
     * cancelMethod left in backup.
     */
    public PhysicalBackup open() {
        Window parentWindow = this.getOwner();
        Dimension dialogDimension = this.getPreferredSize();
        Dimension frameDimension = parentWindow.getSize();
        Point frameLocation = parentWindow.getLocation();
        this.setLocation((frameDimension.width - dialogDimension.width) / 2 + frameLocation.x,
                (frameDimension.height - dialogDimension.height) / 2 + frameLocation.y);
        this.validate();
        this.pack();
        this.setVisible(true);
        return backup;
    }


    public boolean canClosed() {
        return true;
    }

    public JComponent createContentPane() {
        return view;
    }

    /**
     * Closing the window counts as cancel, so open returns null.
     */
    public void onClosed() {
        this.cancelMethod();
    }

    /**
     * With no backup selected in the view, nothing happens and the dialog stays open.
     */
    void okMethod() {
        PhysicalBackup backup = view.getData();
        if (backup != null) {
            this.backup = backup;
            this.dispose();
        }
    }

    void cancelMethod() {
        // Clears any earlier choice, so open returns null.
        backup = null;
        this.dispose();
    }

    /**
     * Returns null for a null or empty path, when the operation throws OemException (after logging
     * it and showing an error dialog), or when no result map comes back. Otherwise it returns the
     * list stored under "result".
     */
    List queryPathBackup(String path) {
        List result = null;
        if (path != null && path.length() > 0) {
            String dir = "";
            // Paths of three characters or fewer are sent unchanged, and longer ones get a
            // trailing slash. For example, "/data/bak" becomes "/data/bak/", while "/data/bak/"
            // and "C:/" stay as they are.
            if (path.length() <= 3) {
                dir = path;
            } else {
                if (!path.endsWith("/")) {
                    dir = path + "/";
                } else
                    dir = path;
            }
            QueryPathPhysicalBackupParam param = new QueryPathPhysicalBackupParam(dir);
            Map operationResult = null;
            try {
                operationResult = OemApplication.executeOperation("queryPathPhysicalBackup",
                        param, "splash", this, "...", null);
            } catch (OemException e) {
                OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(this, e);
            }
            if (operationResult != null) {
                result = (List)operationResult.get("result");
            }
        }
        return result;
    }

    public PhysicalBackup getBackup() {
        return backup;
    }

    public void setBackup(PhysicalBackup backup) {
        this.backup = backup;
    }
}
