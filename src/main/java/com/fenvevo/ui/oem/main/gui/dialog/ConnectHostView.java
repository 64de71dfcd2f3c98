/*
 * Swing panel that gathers the fields for one connection (host, port, database file name,
 * authentication choice, password and optional SSL material) and turns them into a
 * ConnectOscarParam. The constructor runs jbInit, which fills the authentication combo box and
 * places every widget on a GridBagLayout; it also enables the SSL checkbox or not, from static
 * LoginConnection queries. The SSL checkbox listener opens LoginSSLDialog and keeps either the
 * wallet values or the certificate values in fields, which getData packs into an SslInfo only
 * while the box is ticked. getData reads the widgets and applies fixed values when the owning
 * dialog's isToolValidate is true; it then checks the fields in order and either shows a message
 * and returns null or returns the built parameter. setData fills and locks the host fields, and
 * the combo box listener switches the user and password widgets on or off, replacing the password
 * field each time.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.LoginSSLDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.UnknownHostException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ConnectHostView
    extends JPanel
    implements OscarView<ConnectOscarParam, ConnectOscarParam> {

  /**
   * SSL state written by the SSL checkbox listener; after each dialog result only one group holds
   * values: walletPath and walletPass, or usercert, userkey, userkeypwd and cacert.
   */
  private boolean isWallet = false;
  private String walletPath = null;
  private String walletPass = null;
  private String usercert = null;
  private String userkey = null;
  private String userkeypwd = null;
  private String cacert = null;

  /**
   * These accessors read and write the SSL state directly, without going through the checkbox;
   * getData uses these values only while sslCheck is selected.
   */
  public boolean isWallet() {
    return isWallet;
  }

  public void setWallet(boolean isWallet) {
    this.isWallet = isWallet;
  }

  public String getWalletPath() {
    return walletPath;
  }

  public void setWalletPath(String walletPath) {
    this.walletPath = walletPath;
  }

  public String getWalletPass() {
    return walletPass;
  }

  public void setWalletPass(String walletPass) {
    this.walletPass = walletPass;
  }

  public String getUsercert() {
    return usercert;
  }

  public void setUsercert(String usercert) {
    this.usercert = usercert;
  }

  public String getUserkey() {
    return userkey;
  }

  public void setUserkey(String userkey) {
    this.userkey = userkey;
  }

  public String getUserkeypwd() {
    return userkeypwd;
  }

  public void setUserkeypwd(String userkeypwd) {
    this.userkeypwd = userkeypwd;
  }

  public String getCacert() {
    return cacert;
  }

  public void setCacert(String cacert) {
    this.cacert = cacert;
  }

  /**
   * 设置数据文件 文本框
   */
  public void setDbNameTextField(String dbName) {
    this.dbNameTextField.setText(dbName);
  }

  /**
   * 设置数据文件 文本框是否编辑
   */
  public void setDbNameTextFiledEditable(boolean b) {
    this.dbNameTextField.setEditable(b);
  }

  /**
   * 设置端口文本框
   */
  public void setPortTextField(int port) {
    // Uses NumberTextField's int overload; getData reads the value back through intValue().
    this.portTextField.setText(port);
  }

  /**
   * 设置端口文本框是否编辑
   */
  public void setPortTextFieldEditable(boolean b) {
    this.portTextField.setEditable(b);
  }

  /**
   * 设置Host文本框
   */
  public void setHostNameTextField(String host) {
    this.hostNameTextField.setText(host);
  }

  /**
   * 设置Host文本框是否编辑
   */
  public void setHostNameTextFieldEditable(boolean b) {
    this.hostNameTextField.setEditable(b);
  }

  /**
   * Owning dialog: the parent for every message box and for LoginSSLDialog, and the source of
   * isToolValidate in getData.
   */
  private ConnectHostDialog connectHostDialog;

  /**
   * Field initialisers, including passwordConstraints and all widgets declared near the end of the
   * class, run after super() and before this body, so jbInit finds them non-null.
   */
  public ConnectHostView(ConnectHostDialog connectHostDialog) {
    super();
    this.connectHostDialog = connectHostDialog;
    // Any Throwable from layout or font setup is printed and swallowed, so construction still
    // returns even if the panel is only partly laid out.
    try {
      jbInit();
      initView();
      // 设置全局字体
      OemApplication.setComponentDefaultFontAll(this);

    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  //是否启用三权分立安全模式
  public static final boolean SECURE_SERVER = LoginConnection.isSecureServer();

  /**
   * Combo box entries, built once in jbInit; each ListItem value is an Integer that getData, the
   * combo box listener and removeAuthItemByValue all cast.
   */
  private ListItem[] authenticateItems = null;

  /**
   * Layout grid: column 0 holds labels and column 1 holds stretching fields; row 0 is the host
   * separator, rows 1 to 3 host, port and database, row 4 the second separator, row 5 the
   * authentication choice, rows 6 and 7 user name and password, row 8 SSL.
   */
  private void jbInit() throws Exception {

    // With SECURE_SERVER only the value-10 item is offered; otherwise value 10 and value 11 are
    // both listed, value 10 first.
    if (SECURE_SERVER) {
      authenticateItems = new ListItem[] {
          new ListItem(UniverLanguage
                       .getString("ui.ConnectHostView.authenticateItems.oscar"),
                       10)
      };
    }
    else {
      authenticateItems = new ListItem[] {
          new ListItem(UniverLanguage
                       .getString("ui.ConnectHostView.authenticateItems.oscar"),
                       10),
          new ListItem( (UniverLanguage
                         .getString("ui.ConnectHostView.authenticateItems.os")), 11)
      };
    }

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    // Ten row minimums: the first eight are 0, so those rows take their content's height, and the
    // last two get at least 7 pixels.
    gridBagLayout1.rowHeights = new int[] {
        0, 0, 0, 0, 0, 0, 0, 0, 7, 7}; //7代表7个像素
    this.setLayout(gridBagLayout1);

    GridBagConstraints gridBagConstraints13;
    gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints13.anchor = GridBagConstraints.WEST;
    gridBagConstraints13.weightx = 1.0D;
    gridBagConstraints13.gridx = 0;
    gridBagConstraints13.gridy = 0;
    // gridwidth 2 lets the separator span both the label and the field column.
    gridBagConstraints13.gridwidth = 2;
    gridBagConstraints13.insets = new Insets(10, 10, 0, 10);
    this.add(hostSeparator, gridBagConstraints13);

    GridBagConstraints gridBagConstraints14;
    gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints14.weightx = 1.0D;
    gridBagConstraints14.anchor = GridBagConstraints.WEST;
    gridBagConstraints14.gridx = 0;
    gridBagConstraints14.gridy = 4;
    gridBagConstraints14.gridwidth = 2;
    gridBagConstraints14.insets = new Insets(8, 10, 0, 10);
    this.add(ValidateSeparator, gridBagConstraints14);

    // 主机
    GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 1;
    // ipadx adds 27 pixels to the label's width; the password label uses 40 instead.
    gridBagConstraints11.ipadx = 27;
    gridBagConstraints11.insets = new Insets(5, 20, 0, 0);
    this.add(hostNameLabel, gridBagConstraints11);
    hostNameLabel.setText(UniverLanguage
                          .getString("ui.ConnectHostView.hostNameLabel"));
    // 端口
    GridBagConstraints gridBagConstraints10;
    gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.anchor = GridBagConstraints.WEST;
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 2;
    gridBagConstraints10.ipadx = 27;
    gridBagConstraints10.insets = new Insets(5, 20, 0, 0);
    this.add(portLabel, gridBagConstraints10);
    portLabel.setText(UniverLanguage.getString("ui.ConnectHostView.portLabel"));
    // 数据文件
    GridBagConstraints gridBagConstraints9;
    gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.anchor = GridBagConstraints.WEST;
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 3;
    gridBagConstraints9.ipadx = 27;
    gridBagConstraints9.insets = new Insets(5, 20, 0, 0);
    this.add(dbLabel, gridBagConstraints9);
    dbLabel.setText(UniverLanguage.getString("ui.ConnectHostView.dbLabel"));
    // 主机名文本框
    GridBagConstraints gridBagConstraints8;
    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.anchor = GridBagConstraints.WEST;
    gridBagConstraints8.weightx = 1.0D;
    gridBagConstraints8.gridx = 1;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.insets = new Insets(5, 10, 0, 15);
    this.add(hostNameTextField, gridBagConstraints8);
    hostNameTextField.setPreferredSize(new Dimension(200, 25));
    hostNameTextField.setMinimumSize(new Dimension(200, 25));

    // 端口文本框
    GridBagConstraints gridBagConstraints7;
    gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.weightx = 1.0D;
    gridBagConstraints7.anchor = GridBagConstraints.WEST;
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.insets = new Insets(5, 10, 0, 15);
    this.add(portTextField, gridBagConstraints7);
    portTextField.setHorizontalAlignment(SwingConstants.LEFT);
    portTextField.setMinimumSize(new Dimension(200, 25));
    portTextField.setPreferredSize(new Dimension(200, 25));

    // 数据文件文本框
    GridBagConstraints gridBagConstraints6;
    gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints6.weightx = 1.0D;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 3;
    gridBagConstraints6.insets = new Insets(5, 10, 0, 15);
    this.add(dbNameTextField, gridBagConstraints6);
    dbNameTextField.setMinimumSize(new Dimension(200, 25));
    dbNameTextField.setPreferredSize(new Dimension(200, 25));

    // 验证方式标签
    GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 5;
    gridBagConstraints5.insets = new Insets(5, 20, 0, 0);
    this.add(authLabel, gridBagConstraints5);
    authLabel.setText(UniverLanguage
                      .getString("ui.ConnectHostView.authLabel"));
    // 用户名
    GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 6;
    gridBagConstraints4.ipadx = 27;
    gridBagConstraints4.insets = new Insets(5, 20, 0, 0);
    this.add(userNameLabel, gridBagConstraints4);
    userNameLabel.setText(UniverLanguage
                          .getString("ui.ConnectHostView.userNameLabel"));
    // 口令
    GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 7;
    gridBagConstraints3.ipadx = 40;
    gridBagConstraints3.insets = new Insets(5, 20, 0, 0);
    this.add(passwordLabel, gridBagConstraints3);
    passwordLabel.setText(UniverLanguage
                          .getString("ui.ConnectHostView.passwordLabel"));
    // 用户名文本框
    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weightx = 1.0D;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 6;
    gridBagConstraints2.insets = new Insets(5, 10, 0, 15);
    this.add(userNameTextField, gridBagConstraints2);
    // The text shown here is for display only: the field is not editable and getData takes the
    // user name from the chosen combo item, not from this field.
    if (SECURE_SERVER) {
      userNameTextField.setText("SYSDBA");
    }
    else {
      userNameTextField.setText(UniverLanguage
                                .getString("ui.ConnectHostView.userNameTextField"));
    }
    userNameTextField.setEditable(false);
    userNameTextField.setPreferredSize(new Dimension(200, 25));
    userNameTextField.setMinimumSize(new Dimension(200, 25));
    // 口令文本框
    passwordConstraints.fill = GridBagConstraints.HORIZONTAL;
    passwordConstraints.weightx = 1.0D;
    passwordConstraints.anchor = GridBagConstraints.WEST;
    passwordConstraints.gridx = 1;
    passwordConstraints.gridy = 7;
    passwordConstraints.insets = new Insets(5, 10, 0, 15);
    this.add(passwordTextField, passwordConstraints);
    passwordTextField.setPreferredSize(new Dimension(200, 25));
    passwordTextField.setMinimumSize(new Dimension(200, 25));
    // 验证方式选择框
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.insets = new Insets(5, 10, 0, 15);
    this.add(authComboBox, gridBagConstraints1);
    // Item events from the combo box drive authComboBox_itemStateChanged, which enables or
    // disables the user and password widgets.
    authComboBox.addItemListener(new AuthComboBoxItemListener());
    authComboBox.setModel(new DefaultComboBoxModel(authenticateItems));
    authComboBox.setPreferredSize(new Dimension(200, 25));
    authComboBox.setMinimumSize(new Dimension(200, 25));

    //SSL
    GridBagConstraints sslLabelConstraints = new GridBagConstraints();
    sslLabelConstraints = new GridBagConstraints();
    sslLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
    sslLabelConstraints.anchor = GridBagConstraints.WEST;
    sslLabelConstraints.insets = new Insets(5, 20, 0, 0);
    sslLabelConstraints.gridwidth = 2;
    // Label and checkbox share row 8; the checkbox starts at column 1, so it sits to the right of
    // the label.
    sslLabelConstraints.gridy = 8;
    sslLabelConstraints.gridx = 0;
    this.add(sslLabel, sslLabelConstraints);
    sslLabel.setText(UniverLanguage.getString("SSL_LOGINDIALOG"));

    // SSL复选框
    GridBagConstraints sslCheckConstraints = new GridBagConstraints();
    sslCheckConstraints.fill = GridBagConstraints.BOTH;
    sslCheckConstraints.insets = new Insets(5, 10, 0, 15);
    sslCheckConstraints.gridwidth = 2;
    sslCheckConstraints.gridy = 8;
    sslCheckConstraints.gridx = 1;
    this.add(sslCheck, sslCheckConstraints);

    // 列表框
    GridLayout gridLayout1 = new GridLayout(0, 2);
    gridLayout1.setVgap(5);
    gridLayout1.setHgap(20);
    panel.setLayout(gridLayout1);
    // 数据库管理员
    panel.add(dbaLabel);
    dbaLabel.setText(UniverLanguage.getString("ui.ConnectHostView.dbaLabel"));
    // 数据库管理员口令
    panel.add(dbaPasswordLabel);
    dbaPasswordLabel.setText(UniverLanguage
                             .getString("ui.ConnectHostView.dbaPasswordLabel"));
    // 数据库安全管理员
    panel.add(secureLabel);
    secureLabel.setText(UniverLanguage
                        .getString("ui.ConnectHostView.secureLabel"));
    // 数据库安全管理员口令
    panel.add(securePasswordLabel);
    securePasswordLabel.setText(UniverLanguage
                                .getString("ui.ConnectHostView.securePasswordLabel"));
    // 数据库审计员
    panel.add(auditLabel);
    auditLabel.setText(UniverLanguage
                       .getString("ui.ConnectHostView.auditLabel"));
    // 数据库审计员口令
    panel.add(auditPasswordLabel);
    auditPasswordLabel.setText(UniverLanguage
                               .getString("ui.ConnectHostView.auditPasswordLabel"));

    // Fires on both tick and untick, and only a tick does anything; unticking keeps the stored
    // values, which getData then ignores.
    sslCheck.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent e) {
        if (sslCheck.isSelected()) {
          //选中SSL事件
          LoginSSLDialog sslDlg = new LoginSSLDialog(connectHostDialog,
              UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_44"));
          sslDlg.show();
          // The result is read straight after show(); on success the box is set ticked again, and
          // on failure setSelected(false) fires this listener once more, which falls through the
          // isSelected test.
          if (sslDlg.isSuccess()) {
            //SSL验证成功
            sslCheck.setSelected(true);
            // Wallet mode clears the certificate values and certificate mode clears the wallet
            // values, so SslInfo never mixes the two groups from one dialog.
            if (sslDlg.isWallet()) {
              isWallet = true;
              walletPath = sslDlg.getWalletPath();
              walletPass = sslDlg.getWalletPass();

              usercert = null;
              userkey = null;
              userkeypwd = null;
              cacert = null;
            }
            else {
              isWallet = false;
              walletPath = null;
              walletPass = null;

              usercert = sslDlg.getUsercert();
              userkey = sslDlg.getUserkey();
              userkeypwd = sslDlg.getUserkeypwd();
              cacert = sslDlg.getCacert();
            }
          }
          else {
            //SSL验证失败
            sslCheck.setSelected(false);
            isWallet = false;
            walletPath = null;
            walletPass = null;
            usercert = null;
            userkey = null;
            userkeypwd = null;
            cacert = null;
          }
        }
      }

    });
    //只有服务器主版本为56或57且为安全模式时ssl开关才可用
    if ( (LoginConnection.getServerMajorVersion() == 56
          || LoginConnection.getServerMajorVersion() == 57)
        && LoginConnection.isSecureServer()) {
      sslLabel.setEnabled(true);
      sslCheck.setEnabled(true);
    }
    else {
      // A disabled checkbox cannot be ticked by the user, so in this case getData leaves sslInfo
      // null and never picks authentication 12.
      sslLabel.setEnabled(false);
      sslCheck.setEnabled(false);
    }
  }

  private void initView() {
  }

  public boolean checkout() throws InvalidDataException {
    return false;
  }

  /**
   * Returns null after showing a message whenever something required is missing or the host cannot
   * be resolved; otherwise returns a new ConnectOscarParam built from the widgets.
   */
  public ConnectOscarParam getData() {
    String hostName = hostNameTextField.getText();
    String portStr = portTextField.getText();
    // Both the raw text and the parsed number are kept: the text decides whether a port was given,
    // the number goes into the result.
    int port = portTextField.intValue();
    String dbName = dbNameTextField.getText();

    //默认使用oscar认证
    int authentication = 10;
    //SSL信息
    SslInfo sslInfo = null;
    //用户名
    String username = "";
    //口令
    char[] password = null;
    //实例
    String instance = null;

    // In this mode the typed port and database are always overridden; the host is overridden only
    // when blank. Example: host "", port "5432", db "x" becomes "localhost", 2003, "osrdb".
    if (connectHostDialog.isToolValidate()) {
      /*
       主机名为空时，默认为localhost；
       数据库固定为osrdb，端口固定为2003
       */
      if ("".equals(hostName)) {
        hostName = "localhost";
      }
      dbName = "osrdb";
      portStr = "2003";
      port = 2003;
    }

    //获取认证信息
    ListItem listItem = (ListItem) authComboBox.getSelectedItem();
    if (listItem != null) {
      int value = ( (Integer) listItem.getValue()).intValue();
      // Value 10 uses the fixed user name "sysdba" and the typed password; getPassword returns a
      // new char array each call.
      if (value == 10) {
        authentication = 10;
        username = "sysdba";
        password = passwordTextField.getPassword();
        passwordTextField.setActionCommand("");
      }
      else if (value == 11) {
        // Value 11 supplies a fixed two-character password, so the password check passes even
        // though the combo box listener disabled and cleared the password field.
        authentication = 11;
        username = "os";
        password = new char[] {
            'o', 's'};
      }
    }
    // A ticked SSL box turns authentication into 12 whatever item is chosen, while the user name
    // and password from that item still go into the result.
    if (sslCheck.isSelected()) {
      sslInfo = new SslInfo(isWallet, walletPath, walletPass, usercert, userkey,
                            userkeypwd, cacert);
      authentication = 12;
    }

    //判断参数是否填写完毕
    // 主机名
    if (hostName == null || hostName.length() <= 0) {
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.inputHost"));
      hostNameTextField.requestFocusInWindow();
      return null;
    }
    // 端口
    if (portStr == null || portStr.length() <= 0) {
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.inputPort"));
      portTextField.requestFocusInWindow();
      return null;
    }
    // 数据文件
    if (dbName == null || dbName.length() <= 0) {
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.inputDB"));
      dbNameTextField.requestFocusInWindow();
      return null;
    }
    // 用户名
    if (username == null || username.length() <= 0) {
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.inputUserName"));
      userNameTextField.requestFocusInWindow();
      return null;
    }
    // 密码
    if (password == null || password.length <= 0) {
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.inputPassword"));
      passwordTextField.requestFocusInWindow();
      return null;
    }
    ConnectOscarParam oscarParam = null;
    try {

      // The panel argument is passed as null and instance is always null here; the char array
      // becomes a String for the parameter.
      oscarParam = new ConnectOscarParam(hostName,
                                         port,
                                         dbName,
                                         null, //panel
                                         authentication,
                                         username,
                                         new String(password),
                                         instance,
                                         sslInfo);
    }
    catch (UnknownHostException e) {
      // The constructor throws UnknownHostException when the host name cannot be resolved; the
      // user is told, the host field gets the focus, and nothing is returned.
      OscarOptionPane.showMessageDialog(this.connectHostDialog,
                                        UniverLanguage.getString(
          "ui.ConnectHostView.message.unknownHost"));
      hostNameTextField.requestFocusInWindow();
      return null;
    }

    password = null;
    return oscarParam;
  }

  /**
   * A null argument is ignored. The host is shown as a numeric address when isIp() is true, or as
   * a host name otherwise, and all three host fields are made read-only; setParamTextState can
   * make them editable again.
   */
  public void setData(ConnectOscarParam data) {
    if (data != null) {
      String hostName = "";
      if (data.isIp()) {
        hostName = data.getHostAddress().getHostAddress();
      }
      else {
        hostName = data.getHostAddress().getHostName();
      }
      int port = data.getPort();
      String dbName = data.getDbName();

      hostNameTextField.setEditable(false);
      portTextField.setEditable(false);
      dbNameTextField.setEditable(false);

      hostNameTextField.setText(hostName);
      portTextField.setText(port);
      dbNameTextField.setText(dbName);
    }
  }

  /**
   * 设置全部文本框是否可编辑
   */
  public void setParamTextState(boolean canEditable) {
    portTextField.setEditable(canEditable);
    hostNameTextField.setEditable(canEditable);
    dbNameTextField.setEditable(canEditable);
  }

  /**
   * 删除指定列表元素值
   */
  public void removeAuthItemByValue(int value) {
    // Linear scan that removes only the first item whose value matches; with no match the combo
    // box is left unchanged. Every item must hold an Integer value or the cast fails.
    boolean boo = false;
    int index = 0;
    for (int i = 0; i < authComboBox.getItemCount(); i++) {
      if (value == ( (Integer) ( (ListItem) authComboBox.getItemAt(i)).
                    getValue()).intValue()) {
        boo = true;
        index = i;
        break;
      }
    }
    if (boo) {
      authComboBox.removeItemAt(index);
    }
  }

  //验证信息组合框 事件委托监听器
  private class AuthComboBoxItemListener
      implements java.awt.event.ItemListener {
    /**
     * Forwards each item event to the protected handler, which subclasses may override.
     */
    public void itemStateChanged(java.awt.event.ItemEvent e) {
      authComboBox_itemStateChanged(e);
    }
  }

  /**
   * 验证方式选择框的选择事件
   */
  protected void authComboBox_itemStateChanged(java.awt.event.ItemEvent e) {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; handling
    // only SELECTED runs the update once per change.
    if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
      ListItem listItem = (ListItem) authComboBox.getSelectedItem();
      if (listItem == null) {
        return;
      }
      int value = ( (Integer) listItem.getValue()).intValue();
      // Value 10 turns the user and password widgets on, swaps in an empty editable password field
      // and restores the default user name text.
      if (value == 10) {
        userNameLabel.setEnabled(true);
        userNameTextField.setEnabled(true);

        passwordLabel.setEnabled(true);
        //移除并重新创建口令框
        this.rebuildPasswordTf();
        passwordTextField.setEditable(true);
        passwordTextField.setEnabled(true);

        userNameTextField.setText(UniverLanguage.getString(
            "ui.ConnectHostView.userNameTextField"));

      }
      else if (value == 11) {
        // Value 11 turns the same widgets off and blanks both fields; getData supplies its own
        // credentials for this choice.
        userNameLabel.setEnabled(false);
        userNameTextField.setEnabled(false);

        passwordLabel.setEnabled(false);
        //移除并重新创建口令框
        this.rebuildPasswordTf();
        passwordTextField.setEditable(false);
        passwordTextField.setEnabled(false);

        userNameTextField.setText("");
        passwordTextField.setText("");

      }
    }
  }

  /**
   * Filled by jbInit and reused on every rebuild; it must be initialised here because jbInit
   * writes into it before any rebuild happens.
   */
  private GridBagConstraints passwordConstraints = new GridBagConstraints();
  /**
   * Any text typed in the old field is lost, and any listener attached to it is not copied. Code
   * holding the old JPasswordField reference would see a field that is no longer on the panel.
   */
  private void rebuildPasswordTf(){
	  this.remove(passwordTextField);
      passwordTextField = new JPasswordField();
      this.add(passwordTextField, passwordConstraints);
      passwordTextField.setPreferredSize(new Dimension(200, 25));
      passwordTextField.setMinimumSize(new Dimension(200, 25));
      this.updateUI();
  }
  //分隔条
  private final Container hostSeparator = DefaultComponentFactory.getInstance().
      createSeparator(UniverLanguage.getString(
      "ui.ConnectHostView.hostSeparator"));
  /**
   * Placed on grid row 4 by jbInit, above the authentication rows.
   */
  private final Container ValidateSeparator = DefaultComponentFactory.
      getInstance().
      createSeparator(UniverLanguage.getString(
      "ui.ConnectHostView.validateSeparator"));
  //主机名标签 
  private final JLabel hostNameLabel = new JLabel();
  //端口标签 
  private final JLabel portLabel = new JLabel();
  //数据库标签 
  private final JLabel dbLabel = new JLabel();
  //主机名文本框 
  private final JTextField hostNameTextField = new JTextField();
  //端口文本框
  private final NumberTextField portTextField = new NumberTextField();
  //数据库文本框 
  private final JTextField dbNameTextField = new JTextField();
  //验证方式标签
  private final JLabel authLabel = new JLabel();
  //用户名标签
  private final JLabel userNameLabel = new JLabel();
  //口令标签
  private final JLabel passwordLabel = new JLabel();
  //用户名文本框
  private final JTextField userNameTextField = new JTextField();
  //口令文本框
  private JPasswordField passwordTextField = new JPasswordField();
  //验证方式选择框
  private final JComboBox authComboBox = new JComboBox();
  //SSL标签
  private JLabel sslLabel = new JLabel();
  //是否SSL复选框
  private JCheckBox sslCheck = new JCheckBox();
  //登录提示
  private final Container tipSeparator = DefaultComponentFactory.getInstance().
      createSeparator(UniverLanguage.getString(
      "ui.ConnectHostView.tipSeparator"));
  //列表框
  private final JPanel panel = new JPanel();
  //数据库管理员 
  private final JLabel dbaLabel = new JLabel();
  //数据库管理员口令标签 
  private final JLabel dbaPasswordLabel = new JLabel();
  //数据库安全管理员 
  private final JLabel secureLabel = new JLabel();
  //数据库安全管理员口令标签 
  private final JLabel securePasswordLabel = new JLabel();
  //数据库审计员 
  private final JLabel auditLabel = new JLabel();
  //数据库审计员密码标签 
  private final JLabel auditPasswordLabel = new JLabel();

  /**
   * A fixed value keeps the serialised form of this panel compatible across recompiles.
   */
  private static final long serialVersionUID = 6232918824892181982L;

}
