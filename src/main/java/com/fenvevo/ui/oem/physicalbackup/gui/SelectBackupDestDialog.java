package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * 选择备份目标的对话框启动器/主体
 * 
 */
public class SelectBackupDestDialog extends OemDialog {

    private SelectBackupDestView view;
    private static final String  TITLE = UniverLanguage
                                               .getString("ui.SelectBackupDestDialog.title");
    /**
     * Stays null until OK is pressed. Cancel sets it back to null.
     */
    private String               backupPath = null;

    /**
     * 构造函数，默认为模态
     * 
     * @param parentDialog 父物理备份对话
     */
    public SelectBackupDestDialog(OscarDialog parentDialog) {
        this(parentDialog, true);
    }

    /**
     * 构造函数
     * 
     * @param parentDialog 物理备份对话
     * @param modal 是否为模态
     */
    public SelectBackupDestDialog(OscarDialog parentDialog, boolean modal) {
        // The view is built after super, and it is handed this dialog as its owner.
        super(parentDialog);
        this.view = new SelectBackupDestView(this);
        this.setModal(modal);
        this.setTitle(TITLE);
        this.setResizable(false);
    }
    

    /**
     * Judging frame if has horizontal split line or not.
     * 
     * @return If hasSeparator,return true; else false.
     */
    @Override
    public boolean hasSeparator() {
        return true;
    }
    
    /**
     * Init button actions for function buttons.
     */
    @Override
    protected void initButtonActions() {
        this.addFunctionButton(new ButtonAction("ok") {      //$NON-NLS-1$

            @Override
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        this.addFunctionButton(new ButtonAction("cancel") {  //$NON-NLS-1$

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelMethod();
            }
        });
    }
    
    /**
     * 对话框的方法名称调用
     * 
     * @see OscarDialog
     */
    @Override
    public String open() {
        // Centres the dialog on its owner the same way PhysicalRestoreDialog does, using the
        // preferred size before pack.
        Window parentWindow = this.getOwner();
        Dimension contentPaneDimension = this.getPreferredSize();
        Dimension ownerDimension = parentWindow.getSize();
        Point ownerLocation = parentWindow.getLocation();
        int X = (ownerDimension.width - contentPaneDimension.width) / 2
                + ownerLocation.x;
        int Y = (ownerDimension.height - contentPaneDimension.height) / 2
                + ownerLocation.y;
        this.setLocation(X, Y);
        this.validate();
        this.pack();
        this.setVisible(true);
        
        // Read after setVisible returns. For a modal dialog that is after dispose, for a non-modal
        // one it is immediate.
        return this.backupPath;
    }
    
    /**
     * Judging owner-dialog if can be closed or not.
     * 
     * @return If can be closed,return true; else false.
     */
    @Override
    public boolean canClosed() {
        return true;
    }
    
    /**
     * Getting the content panel component to adding in the dialog.
     * 
     * @return content panel component.
     */
    @Override
    public JComponent createContentPane() {
        return this.view;
    }

    /**
     * Called after the dialog is disposed.
     */
    @Override
    public void onClosed() {
        cancelMethod();
    }
    
    /**
     * 物理备份目标对话框的确认方法
     */
    private void okMethod() {
        // The path is read from the view at the moment OK is pressed.
        backupPath = view.getData();
        this.dispose();
    }
    
    /**
     * 备份目的地的备份对话框的取消方法
     */
    private void cancelMethod() {
        backupPath = null;
        this.dispose();        
    }
    
    /**
     * 得到备份类型
     * 
     * @return String 备份类型
     */
    public String getBackupType(){
        // Delegates to the view, so it reflects the view's current selection.
        return this.view.getBackupType();
    }
    
    /**
     * 得到备份路径/数据库名称
     * 
     * @return String 备份路径
     */
    public String getBackupPath(){
        // Reads the view directly rather than backupPath, so the result does not depend on how the
        // dialog was closed.
        return this.view.getData();
    }
}
