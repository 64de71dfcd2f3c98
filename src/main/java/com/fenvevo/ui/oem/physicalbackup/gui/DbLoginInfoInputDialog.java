/*
 * Modal dialog that asks for the database user name, password and port before a physical backup.
 * The shared view builds and validates the fields. The ok action calls the view's checkout, then
 * either closes or shows the error message, and sets the ok flag; cancel clears the flag and
 * closes. open centres the dialog on its owner, shows it and returns that flag. When the dialog is
 * modal, setVisible blocks until it is disposed, so the getters read back the typed values
 * afterwards.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>物理备份，输入数据库用户、密码等信息界面</p>
 */
public class DbLoginInfoInputDialog extends OemDialog {

  //是否是点了确认按钮
  private boolean fireOk = false;

  /**
   * Created with this before any constructor body runs, so every constructor, including the
   * no-argument one, shares this one view, which keeps a reference back to the dialog.
   */
  private DbLoginInfoInputView view = new DbLoginInfoInputView(this);

  public DbLoginInfoInputDialog() {
  }

  /**
   * <br>功能：构造函数，默认是模态的
   *
   * @param owner 父窗口
   */
  public DbLoginInfoInputDialog(JFrame owner) {
    this(owner, true);
  }

  /**
   * <br>功能：构造函数
   *
   * @param owner 父窗口
   * @param modal 是否是模态的
   */
  public DbLoginInfoInputDialog(JFrame owner, boolean modal) {
    super(owner);
    this.setModal(modal);
    this.setResizable(false);
  }

  /**
   * <br>功能：构造函数，默认是模态的
   *
   * @param owner 父窗口
   */
  public DbLoginInfoInputDialog(JDialog owner) {
    this(owner, true);
  }

  /**
   * <br>功能：构造函数
   *
   * @param owner 父窗口
   * @param modal 是否是模态的
   */
  public DbLoginInfoInputDialog(JDialog owner, boolean modal) {
    super(owner);
    this.setModal(modal);
    this.setTitle(com.fenvevo.anywhere.UniverLanguage
        .getString("ui.DbLoginInfoInputDialog.title"));
    this.setResizable(false);
  }

  public boolean hasSeparator() {
    return true;
  }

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

  /**
   * <br>功能：校验输入，校验通过则关闭窗口
   */
  public void okMethod() {
    // checkout throws on the first empty field, so dispose runs only when all three fields are
    // filled; otherwise the message is shown and the dialog stays open.
    try {
      view.checkout();
      dispose();
    } catch (InvalidDataException e) {
      OscarOptionPane.showMessageDialog(this, e.getMessage());
    }
    fireOk = true;
  }

  /**
   * <br>功能：取消并关闭窗口
   */
  public void cancelMethod() {
    fireOk = false;
    dispose();
  }

  /**
   * <br>功能：返回输入的数据用户名
   *
   * @return
   */
  public String getUserName() {
    return view.getUserName();
  }

  /**
   * <br>功能：返回数据库的密码
   *
   * @return
   */
  public String getPassword() {
    return view.getPassword();
  }

  /**
   * <br>功能：返回数据库的端口
   *
   * @return
   */
  public int getPort() {
    return view.getPort();
  }

  /**
   * <br>功能：打开窗口设置窗口大小、位置并设置窗口可见
   *
   * @return 如果是点了确认按钮  返回true   否则false
   */
  public Boolean open() {
    // The dialog is centred on its owner: for an 800x600 owner at (100, 50) and a 300x200
    // preferred size, x = (800-300)/2+100 = 350 and y = (600-200)/2+50 = 250.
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
    // For a modal dialog this call returns only after okMethod or cancelMethod has disposed it, so
    // the flag below reflects the last button handled.
    this.setVisible(true);
    return fireOk;
  }

  public boolean canClosed() {
    return false;
  }

  public Component createContentPane() {
    return view;
  }

  public void onClosed() {
  }

  /**
   * Replaces the intro text with one that names dbName; call it before open so the prompt shows
   * the right database.
   */
  public void setDbName(String dbName) {
    view.setData(dbName);
  }
}
