/*
 * Base dialog that appends current host details to its title on the first setVisible call, then
 * shows or hides as usual.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * 对话框基类，首次显示时在标题后追加当前主机的信息
 *
 */
@SuppressWarnings("serial")
public abstract class OemDialog extends OscarDialog {

    public OemDialog() {
        super();
    }

    public OemDialog(Dialog owner) {
        super(owner);
    }

    public OemDialog(Frame owner) {
        super(owner);
    }

    private boolean isAddTitle = false;

    public void setVisible(boolean b) {

        // Runs once per instance, even for setVisible(false); if no host is current then, the
        // title is never extended later.
        if (!this.isAddTitle) {
            String title = this.getTitle();
            OscarHost host = OemApplication.getApplication().getCurrentHost();
            if (host != null) {
                
                // Agent dialogs show only the host IP; others show database@host.
                if(this instanceof AddAgentDialog) {
                    title += " － " + host.getHostIp();
                }else {
                    title += " － " + host.getDbName() + "@" + host.getHostIp();
                }
            }

            this.setTitle(title);         
            isAddTitle = true;
        }
        
        super.setVisible(b);
    }
}
