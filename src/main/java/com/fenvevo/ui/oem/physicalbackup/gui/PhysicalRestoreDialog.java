/*
 * Drives restoring a physical backup for the backup type given as rtType. The constructor first
 * asks whether to refresh the backup list, calls backupDao.refresh on yes, and only then builds
 * the PhysicalRestoreView. open centres the dialog over its owner, shows it and returns succeed.
 * okMethod sets succeed true after checkout, getData and backupDao.restore complete, while
 * cancelMethod, also reached from onClosed, sets it false. The package-level lookup methods wrap
 * DAO calls; on OemException they log and show the error and return null, so callers get null on
 * failure.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 本类为恢复物理备份的启动器/主体
 * <p/>
 */
public class PhysicalRestoreDialog extends OemDialog {

    private PhysicalBackupDao backupDao = OemDaoManager
            .getDao(PhysicalBackupDao.class);
    private OscarServerDao serverDao = OemDaoManager
            .getDao(OscarServerDao.class);
    private PhysicalBackup backup;
    private PhysicalRestoreView view = null;
    /**
     * Backup type used by refresh and findWithDate. The one-argument constructor leaves it empty,
     * and getAllBackup and getLatestBackup take their own rtType parameter instead of this field.
     */
    String rtType = "";
    /**
     * Value open returns: set true only after restore returns, and false by cancelMethod.
     */
    private boolean succeed = false;

    private static final String TITLE = UniverLanguage
            .getString("ui.PhysicalRestoreDialog.title");

    /**
     * 构造函数，默认为模态
     * 
     * @param ownerFrame
     *            本类的父窗口对象
     */
    public PhysicalRestoreDialog(JFrame ownerFrame) {
        this(ownerFrame, true, "");
    }
    
    /**
     * 构造函数，默认为模态
     * 
     * @param ownerFrame
     *            本类的父窗口对象
     * @param rtType 备份类型
     */
    public PhysicalRestoreDialog(JFrame ownerFrame, String rtType) {
        this(ownerFrame, true, rtType);
    }
    
    /**
     * 构造函数
     * 
     * @param ownerFrame
     *            本类的父窗口对象
     * @param modal 是否为模态
     * @param rtType 备份类型
     */
    public PhysicalRestoreDialog(JFrame ownerFrame, boolean modal, String rtType) {
        super(ownerFrame);
        this.rtType = rtType;
        // Runs while view is still null, so refreshBackup must not touch it. Any refresh completes
        // before PhysicalRestoreView is built.
        this.refreshBackup();   //刷新备份信息
        view = new PhysicalRestoreView(this);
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
        this.addFunctionButton(new ButtonAction("ok") { //$NON-NLS-1$

            @Override
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        this.addFunctionButton(new ButtonAction("cancel") { //$NON-NLS-1$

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
    public Boolean open() {
        Window parentWindow = this.getOwner();
        Dimension contentPaneDimension = this.getPreferredSize();
        Dimension ownerDimension = parentWindow.getSize();
        Point ownerLocation = parentWindow.getLocation();
        // Centres on the owner using the preferred size. For example, an 800-wide owner at x=100
        // and a 500-wide dialog give X = (800-500)/2 + 100 = 250. A dialog wider than its owner
        // gives a negative offset and starts left of it.
        int X = (ownerDimension.width - contentPaneDimension.width) / 2
                + ownerLocation.x;
        int Y = (ownerDimension.height - contentPaneDimension.height) / 2
                + ownerLocation.y;
        setLocation(X, Y);
        this.validate();
        this.pack();
        // For a modal dialog setVisible blocks until it closes, so succeed is read after okMethod
        // or cancelMethod has run. A non-modal dialog returns its current value at once.
        this.setVisible(true);
        return this.succeed;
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
        return view;
    }

    /**
     * Called after the dialog is disposed.
     */
    @Override
    public void onClosed() {
        // Closing the dialog counts as a cancel and sets succeed to false.
        cancelMethod();
    }

    /**
     * 恢复物理备份对话框的确认方法
     */
    private void okMethod() {
        try {
            // Invalid input throws InvalidDataException, which is shown as a plain message while
            // the dialog stays open; the boolean that checkout returns is not used.
            view.checkout();
            PhysicalRestoreParam param = view.getData();

            // A null parameter skips the restore and leaves the dialog open with no message.
            if (param != null) {
                try {
                    backupDao.restore(this, param);
                    // Set only after restore returns. An OemException skips it, is logged and
                    // shown, and the dialog stays open so the user can try again.
                    succeed = true;
                    dispose();

                } catch (OemException ex) {
                    OemApplication.getLog(this.getClass()).error(
                            ex.getMessage(), ex);
                    OscarOptionPane.showErrorDialog(this, ex);
                }
            }

        } catch (InvalidDataException ex) {
            OscarOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * 恢复物理备份对话框的取消方法
     */
    private void cancelMethod() {
        succeed = false;
        dispose();
    }
    
    /**
     * 查找所有备份
     * 
     * @param rtType 备份类型
     * @return List 备份所有信息数据的类的列表
     */
    List<PhysicalBackup> getAllBackup(String rtType) {
        // Stays null when findAll throws, after the error is logged and shown.
        List<PhysicalBackup> result = null;
        try {
            result = backupDao.findAll(rtType);
        } catch (OemException ex) {
            OemApplication.getLog(this.getClass()).error(ex.getMessage(), ex);
            OscarOptionPane.showErrorDialog(this, ex);
        }
        return result;
    }
    
    /**
     * 根据更新时间查找备份
     * 
     * @param updateTime 更新时间信息数据的备份对象
     * @return PhysicalBackup 备份信息数据的对象
     */
    PhysicalBackup queryBackupWithDate(Date updateTime) {
        PhysicalBackup result = null;
        try {
            // Filters by the rtType field, unlike getAllBackup, which takes the type as a
            // parameter.
            result = backupDao.findWithDate(updateTime, rtType);
        } catch (OemException ex) {
            OemApplication.getLog(this.getClass()).error(ex.getMessage(), ex);
            OscarOptionPane.showErrorDialog(this, ex);
        }
        return result;
    }
    
    /**
     * 查找最新更新时间备份
     * 
     * @param rtType 备份类型
     * @return PhysicalBackup 备份信息数据的对象
     */
    PhysicalBackup getLatestBackup(String rtType) {
        PhysicalBackup result = null;
        List<PhysicalBackup> backups = getAllBackup(rtType);
        // Null when the lookup failed or found nothing. Otherwise the first element is taken as
        // the latest, so the result depends on the order findAll returns.
        if(backups == null || backups.size() <= 0) {
            return null;
        } else {
            result = backups.get(0);
        }
        return result;
    }
    
    /**
     * 根据数据库名称查询数据库状态
     * 
     * @param dbName 数据库名称字符串
     * @return OscarDatabase database表类对象
     */
    OscarDatabase queryDbStatus(String dbName) {
        OscarDatabase result = null;
        try {
            // The status query is given the application's main frame rather than this dialog,
            // though errors are still shown over this dialog.
            OemMainFrame mainFrame = OemApplication.getApplication().getMainFrame();
            result = this.serverDao.queryDbStatus(mainFrame, dbName);
        } catch (OemException ex) {
            OemApplication.getLog(this.getClass()).error(ex.getMessage(), ex);
            OscarOptionPane.showErrorDialog(this, ex);
        }
        return result;
    }

    /**
     * 得到绑定的物理备份
     * 
     * @return PhysicalBackup 物理备份对象
     */
    public PhysicalBackup getBackup() {
        return backup;
    }

    /**
     * 将物理备份绑定到对象视图
     * 
     * @param backup 物理备份对象
     */
    public void setBackup(PhysicalBackup backup) {
        this.backup = backup;
        // Passes the backup to the view at once, so it needs view to exist and must not run before
        // the constructor has built it.
        this.view.setData(backup);
    }
    
    /**
     * 刷新备份
     */
    private void refreshBackup() {
        int choice = OscarOptionPane
                .showConfirmDialog(this, UniverLanguage
                        .getString("ui.PhysicalRestoreDialog.refresh"),
                        UniverLanguage.getString("ui.OscarOptionPane.title"),
                        JOptionPane.YES_NO_OPTION);
        // Any answer other than yes, including closing the prompt, skips the refresh. A refresh
        // error is logged and shown, but construction still goes on to build the view.
        if (choice == JOptionPane.YES_OPTION) {
            try {
                backupDao.refresh(rtType);
            } catch (OemException ex) {
                OemApplication.getLog(this.getClass()).error(ex.getMessage(),
                        ex);
                OscarOptionPane.showErrorDialog(this, ex);
            }
        }
    }
}
