/*
 * Dialog that either runs a new physical backup or shows the attributes of an existing one. With
 * no backup set, ok takes the parameters from the view and asks the server for the current
 * database's status. If the database is running, it first collects login details through
 * DbLoginInfoInputDialog, then runs the backup through the DAO, fetches the file to the client
 * when that target is chosen, and closes. The backup field is the shared result: open returns it,
 * cancel and window close clear it, and setBackup fills it to switch to attribute mode.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * <p>执行物理备份窗口</p>
 */
public class PhysicalBackupDialog extends OemDialog {

  //创建标题
  private static final String CREATE_TITLE
      = com.fenvevo.anywhere.UniverLanguage.getString(
      "ui.PhysicalBackupDialog.title.create");
  //属性标题
  private static final String ATTRIBUTE_TITLE
      = com.fenvevo.anywhere.UniverLanguage.getString(
      "ui.PhysicalBackupDialog.title.attr");

  /**
   * Both DAOs come from OemDaoManager when the dialog is constructed and are used for every status
   * query, backup, receive and listing.
   */
  private PhysicalBackupDao backupDao
      = OemDaoManager.getDao(PhysicalBackupDao.class);

  private OscarServerDao serverDao
      = OemDaoManager.getDao(OscarServerDao.class);

  //执行备份操作后产生的备份数据
  private PhysicalBackup backup;

  private PhysicalBackupView view;

  /**
   * No-owner form: only the view is created, with no title, modality or resizability set.
   */
  public PhysicalBackupDialog() {
    view = new PhysicalBackupView(this);
  }

  /**
   * <br>功能：默认的构造函数
   *
   * @param owner 父窗口
   */
  public PhysicalBackupDialog(JFrame owner) {
    this(owner, true);
  }

  /**
   * <br>功能：构造函数
   *
   * @param owner 父窗口
   * @param modal 是否是模态的
   */
  public PhysicalBackupDialog(JFrame owner, boolean modal) {
    super(owner);
    view = new PhysicalBackupView(this);
    this.setModal(modal);
    this.setTitle(CREATE_TITLE);
    this.setResizable(false);
  }

  /**
   * <br>功能：打开窗口设置窗口大小、位置并设置窗口可见
   *
   * @return 如果是点的确认按钮  返回创建的物理备份数据   否则返回null
   */
  public PhysicalBackup open() {
    // Centred on the owner the same way as the login dialog. It returns backup, which is null
    // after cancel or close and non-null after a completed ok.
    Window owner = this.getOwner();
    Dimension dialogSize = this.getPreferredSize();
    Dimension windowSize = owner.getSize();
    Point windowLocation = owner.getLocation();

    this.setLocation((windowSize.width - dialogSize.width) / 2
                     + windowLocation.x,
                     (windowSize.height - dialogSize.height) / 2
                     + windowLocation.y);
    this.validate();
    this.pack();
    this.setVisible(true);
    return backup;
  }

  public JComponent createContentPane() {
    return view;
  }

  /**
   * <br>功能：初始化2个按钮   确认和取消
   */
  protected void initButtonActions() {
    //确认按钮
    this.addFunctionButton(new ButtonAction("ok") {
      public void actionPerformed(ActionEvent e) {
        okMethod();
      }
    });
    //取消
    this.addFunctionButton(new ButtonAction("cancel") {
      public void actionPerformed(ActionEvent e) {
        cancelMethod();
      }
    });
  }

  public boolean canClosed() {
    return true;
  }

  /**
   * Closing the window is handled like cancel, so open returns null.
   */
  public void onClosed() {
    cancelMethod();
  }

  /**
   * <br>功能：执行物理备份，数据库运行中时先输入登录信息
   */
  public void okMethod() {
    // A non-null backup means attribute mode or a run that has already finished, so ok only
    // closes.
    if (backup == null) {
      PhysicalBackupParam param = view.getData();
      // A null parameter set from the view stops here and leaves the dialog open for correction.
      if (param == null) {
        return;
      }
      String dbName = OemApplication.getApplication().getCurrentHost()
          .getDbName();
      try {
        // A null database or one that is not running skips the login prompt, and the backup runs
        // with the parameters exactly as the view supplied them.
        OscarDatabase database = serverDao.queryDbStatus(this, dbName);
        //是否继续执行备份
        boolean isDbRunning = true;
        if ( (database != null) && database.isRunning()) {
          DbLoginInfoInputDialog dialog = new DbLoginInfoInputDialog(this);
          dialog.setDbName(dbName);
          Boolean isOk = (Boolean) dialog.start();
          // Declining the login prompt clears isDbRunning, so no backup runs and this dialog stays
          // open.
          if (isOk) {
            param.setUserName(dialog.getUserName());
            param.setPassword(dialog.getPassword());
            param.setPort(dialog.getPort());
          }
          else {
            isDbRunning = false;
          }
        }
        if (isDbRunning && (param != null)) {
          backup = backupDao.backup(this, param);
          //该备份目标需要接收备份文件
          if ( (param.getBackupTo() == PhysicalBackup.BACKUPTO_CLIENT)
              && (backup != null)) {
            backupDao.receive(this, param, backup.getBackupPath());
          }
          // A fresh PhysicalBackup replaces a null DAO result so that open's non-null return still
          // signals that ok completed.
          if (backup == null) {
            backup = new PhysicalBackup();
          }
          this.dispose();
        }
      }
      catch (OemException e) {
        OemApplication.getLog(getClass()).error(e.getMessage(), e);
        OscarOptionPane.showErrorDialog(this, e);
      }
    }
    else {
      this.dispose();
    }
  }

  /**
   * <br>功能：设置创建的备份数据对象，置空
   */
  public void cancelMethod() {
    backup = null;
    this.dispose();
  }

  public boolean hasSeparator() {
    return true;
  }

  /**
   * <br>功能：返回所有物理备份的信息
   *
   * @return
   */
  List<PhysicalBackup> getAllBackup(String backupPath) {
    // If the DAO fails, the error is logged and shown and null is returned, so callers must handle
    // null.
    List<PhysicalBackup> result = null;
    try {
      result = backupDao.findAll(backupPath);
    }
    catch (OemException e) {
      OemApplication.getLog(getClass()).error(e.getMessage(), e);
      OscarOptionPane.showErrorDialog(this, e);
    }
    return result;
  }

  /**
   * <br>功能：返回创建的备份数据对象
   *
   * @return
   */
  public PhysicalBackup getBackup() {
    return backup;
  }

  /**
   * <br>功能：设置物理备份数据，并初始化界面信息，设置标题
   *
   * @param backup 物理备份的数据
   */
  public void setBackup(PhysicalBackup backup) {
    // A non-null backup switches to attribute mode: the attribute title, the backup's data in the
    // view, and false passed to the view's setComponentVisible. A null backup restores the create
    // title.
    this.backup = backup;
    if (backup != null) {
      this.setTitle(ATTRIBUTE_TITLE);
      view.setData(backup);
      view.setComponentVisible(false);
      this.validate();
    }
    else {
      this.setTitle(CREATE_TITLE);
    }
  }

  /**
   * Same handling as getAllBackup: returns null after logging and showing an OemException.
   */
  OscarDatabase queryDbStatus(String dbName) {
    OscarDatabase result = null;
    try {
      result = serverDao.queryDbStatus(this, dbName);
    }
    catch (OemException e) {
      OemApplication.getLog(getClass()).error(e.getMessage(), e);
      OscarOptionPane.showErrorDialog(this, e);
    }
    return result;
  }
}
