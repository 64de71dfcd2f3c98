/*
 * Panel with a read-only intro text and labelled user name, password and port fields on a grid,
 * used as the content of the login dialog. The constructor builds the components before filling
 * them, because initView writes into the intro area and port field that initUI creates. The dialog
 * calls checkout to validate before it closes, then reads the values through the getters. setData
 * later swaps the intro text for one that names the database.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>输入用于备份的数据库用户名、密码等信息工作面板</p>
 */
public class DbLoginInfoInputView
    extends JPanel
    implements OscarView<String, Object> {

  private JTextArea introTA;
  //端口
  private NumberTextField portTF;
  private JLabel portLabel;
  //密码
  private JPasswordField passwordTF;
  private JLabel passwordLabel;
  //用户名
  private JTextField userNameTF;
  private JLabel userNameLabel;
  //父窗口
  private DbLoginInfoInputDialog ownerDialog;
  //要备份的数据库名
  private String dbName = "";

  /**
   * Any Throwable from building, filling or setting fonts is printed and not rethrown, so a
   * failure leaves the panel partly built with some fields possibly still null.
   */
  public DbLoginInfoInputView(DbLoginInfoInputDialog owner) {
    ownerDialog = owner;
    try {
      initUI();
      initView();
      OemApplication.setComponentDefaultFontAll(this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * <br>功能：判断用户输入的数据是否正确
   *
   * @return 如果数据有效则返回true, 否则抛出异常
   * @throws InvalidDataException
   */
  public boolean checkout() throws InvalidDataException {
    // All three texts are read up front. Fields are tested in the order user name, password, port;
    // the first empty or null one gets focus and raises an exception with its localized message,
    // so only one problem is reported per call.
    String userName = userNameTF.getText(), password
        = passwordTF.getText(), port = portTF.getText();
    if ( (userName == null) || (userName.length() <= 0)) {
      userNameTF.requestFocusInWindow();
      throw new InvalidDataException(com.fenvevo.anywhere.UniverLanguage
          .getString(
          "ui.DbLoginInfoInputView.inputError.userName"));
    }
    if ( (password == null) || (password.length() <= 0)) {
      passwordTF.requestFocusInWindow();
      throw new InvalidDataException(com.fenvevo.anywhere.UniverLanguage
          .getString(
          "ui.DbLoginInfoInputView.inputError.password"));
    }
    if ( (port == null) || (port.length() <= 0)) {
      portTF.requestFocusInWindow();
      throw new InvalidDataException(com.fenvevo.anywhere.UniverLanguage
          .getString(
          "ui.DbLoginInfoInputView.inputError.port"));
    }
    // Reached only when none of the three is empty, so the method never returns false; an invalid
    // entry is always reported by the exception instead.
    return true;
  }

  /**
   * <br>功能：返回用户名
   *
   * @return
   */
  public String getUserName() {
    return this.userNameTF.getText();
  }

  /**
   * <br>功能：返回密码
   *
   * @return
   */
  public String getPassword() {
    // Builds a new String from the field's char array, giving a snapshot of the typed password at
    // the time of the call.
    return new String(this.passwordTF.getPassword());
  }

  /**
   * <br>功能：返回端口号
   *
   * @return
   */
  public int getPort() {
    // Turning the text into an int is left to NumberTextField's intValue.
    return this.portTF.intValue();
  }

  /**
   * Returns null; this view's values are read through the typed getters instead.
   */
  public Object getData() {
    return null;
  }

  /**
   * <br>功能：设置要备份的数据库名
   *
   * @param dbName 数据库名
   */
  public void setData(String dbName) {
    // Stores the name and rebuilds the intro from the same localized pattern initView uses;
    // MessageFormat puts dbName into placeholder {0}, so a pattern containing {0} with dbName
    // "sales" shows sales there.
    this.dbName = dbName;
    String text = MessageFormat.format(com.fenvevo.anywhere.UniverLanguage
                                       .getString(
        "ui.DbLoginInfoInputView.titleLabel.text"),
                                       this.dbName);
    introTA.setText(text);
  }

  /**
   * <br>功能：初始界面数据
   */
  private void initView() {
    // dbName is still empty at this point, so the first intro shows the pattern with an empty name
    // until setData is called.
    String text = MessageFormat.format(com.fenvevo.anywhere.UniverLanguage
                                       .getString(
        "ui.DbLoginInfoInputView.titleLabel.text"), dbName);
    introTA.setText(text);
    // Replaces the 2003 set in initUI with the current host's port, so the field opens with the
    // port of the host being worked on.
    int port
        = OemApplication.getApplication().getCurrentHost().getPort();
    portTF.setText(port);
  }

  /**
   * <br>功能：初始化界面组件
   *
   * @throws Exception
   */
  private void initUI() throws Exception {
    // Sets minimum sizes of zero for four rows and four columns; the actual sizes come from the
    // components and their constraints.
    GridBagLayout thisLayout = new GridBagLayout();
    thisLayout.rowHeights = new int[] {
        0, 0, 0, 0};
    thisLayout.columnWidths = new int[] {
        0, 0, 0, 0};
    this.setLayout(thisLayout);
    {
      // A read-only, non-opaque, wrapping text area acts as a multi-line label. Its fixed 260x50
      // size sets the panel's minimum width.
      introTA = new JTextArea();
      introTA.setOpaque(false);
      introTA.setLineWrap(true);
      introTA.setPreferredSize(new java.awt.Dimension(260, 50));
      introTA.setMinimumSize(new java.awt.Dimension(260, 50));
      introTA.setEditable(false);
      GridBagConstraints introTALayoutConstraints
          = new GridBagConstraints();
      // Spans both the label column and the field column in row 0.
      introTALayoutConstraints.gridwidth = 2;
      introTALayoutConstraints.insets = new java.awt.Insets(10, 15, 0, 15);
      introTALayoutConstraints.anchor = GridBagConstraints.WEST;
      introTALayoutConstraints.weightx = 0;
      introTALayoutConstraints.gridx = 0;
      introTALayoutConstraints.gridy = 0;
      this.add(introTA, introTALayoutConstraints);
    }
    {
      // Labels sit in column 0, rows 1 to 3, anchored left with a 20-pixel left inset; their
      // fields share the same row in column 1.
      userNameLabel = new JLabel();
      userNameLabel.setText(com.fenvevo.anywhere.UniverLanguage
                            .getString(
          "ui.DbLoginInfoInputView.userNameLabel.text"));
      GridBagConstraints userNameLabelLayoutConstraints = new GridBagConstraints();
      userNameLabelLayoutConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
      userNameLabelLayoutConstraints.anchor = GridBagConstraints.WEST;
      userNameLabelLayoutConstraints.gridy = 1;
      userNameLabelLayoutConstraints.gridx = 0;
      this.add(userNameLabel, userNameLabelLayoutConstraints);
    }
    {
      // Preferred width 0 with horizontal fill and weightx 1: each field's width comes from column
      // 1's share of the panel rather than from its text, while its height stays at 25.
      userNameTF = new JTextField();
      userNameTF.setMinimumSize(new java.awt.Dimension(0, 25));
      userNameTF.setPreferredSize(new java.awt.Dimension(0, 25));
      // Pre-filled user name, so the user-name check passes unless the user clears it.
      userNameTF.setText("SYSDBA");
      GridBagConstraints userNameTFLayoutConstraints = new GridBagConstraints();
      userNameTFLayoutConstraints.insets = new java.awt.Insets(5, 10, 0, 20);
      userNameTFLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
      userNameTFLayoutConstraints.anchor = GridBagConstraints.WEST;
      userNameTFLayoutConstraints.weightx = 1;
      userNameTFLayoutConstraints.gridy = 1;
      userNameTFLayoutConstraints.gridx = 1;
      this.add(userNameTF, userNameTFLayoutConstraints);
    }
    {
      passwordLabel = new JLabel();
      passwordLabel.setText(com.fenvevo.anywhere.UniverLanguage
                            .getString(
          "ui.DbLoginInfoInputView.passwordLabel.text"));
      GridBagConstraints passwordLabelLayoutConstraints = new GridBagConstraints();
      passwordLabelLayoutConstraints.anchor = GridBagConstraints.WEST;
      passwordLabelLayoutConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
      passwordLabelLayoutConstraints.gridy = 2;
      passwordLabelLayoutConstraints.gridx = 0;
      this.add(passwordLabel, passwordLabelLayoutConstraints);
    }
    {
      passwordTF = new JPasswordField();
      passwordTF.setMinimumSize(new java.awt.Dimension(0, 25));
      passwordTF.setPreferredSize(new java.awt.Dimension(0, 25));
      // Pre-filled text, so the password field is not empty when first shown.
      passwordTF.setText("<db-password>");
      GridBagConstraints passwordTFLayoutConstraints = new GridBagConstraints();
      passwordTFLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
      passwordTFLayoutConstraints.weightx = 1;
      passwordTFLayoutConstraints.anchor = GridBagConstraints.WEST;
      passwordTFLayoutConstraints.insets = new java.awt.Insets(5, 10, 0, 20);
      passwordTFLayoutConstraints.gridy = 2;
      passwordTFLayoutConstraints.gridx = 1;
      this.add(passwordTF, passwordTFLayoutConstraints);
    }
    {
      portLabel = new JLabel();
      portLabel.setText(com.fenvevo.anywhere.UniverLanguage
                        .getString(
          "ui.DbLoginInfoInputView.portLabel.text"));
      GridBagConstraints portLabelLayoutConstraints = new GridBagConstraints();
      portLabelLayoutConstraints.anchor = GridBagConstraints.WEST;
      portLabelLayoutConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
      portLabelLayoutConstraints.gridy = 3;
      portLabelLayoutConstraints.gridx = 0;
      this.add(portLabel, portLabelLayoutConstraints);
    }
    {
      // NumberTextField instead of a plain text field; getPort reads its value back as an int
      // through intValue.
      portTF = new com.fenvevo.util.gui.framework.text.NumberTextField();
      portTF.setMinimumSize(new java.awt.Dimension(0, 25));
      portTF.setPreferredSize(new java.awt.Dimension(0, 25));
      portTF.setHorizontalAlignment(SwingConstants.LEFT);
      // Initial port only; initView overwrites it with the current host's port.
      portTF.setText(2003);
      GridBagConstraints portTFLayoutConstraints = new GridBagConstraints();
      portTFLayoutConstraints.insets = new java.awt.Insets(5, 10, 0, 20);
      portTFLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
      portTFLayoutConstraints.anchor = GridBagConstraints.WEST;
      portTFLayoutConstraints.weightx = 1;
      portTFLayoutConstraints.gridy = 3;
      portTFLayoutConstraints.gridx = 1;
      this.add(portTF, portTFLayoutConstraints);
    }
  }
}
