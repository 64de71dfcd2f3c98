/*
 * Menu for the physical backup tree node with two items, backup and restore. Neither item touches
 * state in this class: each click constructs a new dialog owned by the application's main frame
 * and calls its start method, so nothing is kept between clicks. Both items are added once in the
 * constructor, in the fixed order backup then restore.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalBackupDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalRestoreDialog;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class PhysicalBackupNodePopupMenu extends OscarPopupMenu {
    private OscarMenuItem backupItem;
    private OscarMenuItem restoreItem;
    /**
     *  构造函数
     */
    public PhysicalBackupNodePopupMenu() {
        initUI();
    }
    /**
     * @MethodInfo Description  初始化菜单
     */
    private void initUI() {
        backupItem = new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupNodePopupMenu.backupItem"),KeyEvent.VK_B);
        backupItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // A fresh dialog is built on every click, so this menu carries nothing over from a
                // dialog opened earlier.
                PhysicalBackupDialog dialog = new PhysicalBackupDialog(OemApplication.getApplication().getMainFrame());
                dialog.start();
            }
        });
        
        restoreItem = new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupNodePopupMenu.restoreItem"),KeyEvent.VK_R);
        restoreItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                PhysicalRestoreDialog  dialog = new PhysicalRestoreDialog(OemApplication.getApplication().getMainFrame());
                dialog.start();
            }
        });
        
        add(backupItem);
        add(restoreItem);
    }
}
