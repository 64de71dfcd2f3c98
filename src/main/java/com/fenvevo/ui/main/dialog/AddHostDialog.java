/*
 * Shows a form for one database host connection and either registers it as a new host in the main
 * frame's tree or logs in to an already stored connection. The mode is fixed by the constructor:
 * with no ConnectionInfo, OK validates the fields, builds a ConnectionInfo, saves it through
 * DBConnectionManager, adds a tree node and closes. With a stored ConnectionInfo, the server
 * fields are locked, and OK only sets the user name, password and SSL data before asking the main
 * frame to connect. The database and driver combo boxes are kept in step through two index-mapping
 * helpers, and every change of selection refills the fields through initDefaultPara. connect()
 * runs a connection attempt on a worker thread and waits for it up to a fixed timeout.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class AddHostDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	private MigMainFrame mainFrame;
	private JComboBox<String> driverBox;
	private JComboBox<String> dbSystemName;
	private JTextField hostIpText;
	private JTextField hostPortText;
	private JTextField dbNameText;
	private JTextField usernameText;
	private JPasswordField passwordText;
	private JComboBox<String> charsetCombo;
	private JCheckBox sslCkeckbox ;
	/**
	 * Starts as an empty SslInfo and is replaced only when the SSL dialog reports success; initSsl
	 * copies from it only while the SSL box is checked.
	 */
	private SslInfo sslinfo = new SslInfo();

	/**
	 * Read once per dialog; initUI puts every entry into charsetCombo, and the first one added
	 * becomes the default selection.
	 */
	private String[] charSets = ConvertUtil.getCharSets();

	private JButton btnChoose;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel mainPanel;
	private JPanel topPanel;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JFileChooser fileChooser;

	
	/**
	 * Null in add mode and the stored connection in edit mode; initUI and initDefaultPara branch
	 * on it, and connect() overwrites it or resets it to null on failure.
	 */
	private ConnectionInfo connectionInfo;
	/**
	 * True only when the dialog is built with an existing ConnectionInfo; it makes OK skip saving
	 * and makes connect() call connectionDataBase instead of canConnectDataBase.
	 */
	private boolean hasBuiltConnection = false;	

	/**
	 * Set by the add path of OK and by connect()'s worker; while it is true, connect() returns at
	 * once without trying again.
	 */
	private boolean isConnect = false;
	/**
	 * Written by connect()'s worker when the attempt throws, and shown by connect() if the attempt
	 * did not succeed.
	 */
	private String errorMessage = null;

	private static Logger log = Logger.getLogger(AddHostDialog.class);

	/**
	 * Builds a dialog with no owner, so it is not modal, mainFrame stays null and setVisible
	 * returns at once.
	 */
	public AddHostDialog() {
		this.initUI();		
		this.setSize(500,330);
		this.setResizable(false);
		this.setVisible(true);
	}

	/**
	 * Opens the dialog in add mode. The dialog is modal, so setVisible(true) blocks and the
	 * constructor returns only after the dialog is disposed.
	 */
	public AddHostDialog(MigMainFrame frame) {
		super(frame,true);
		this.mainFrame = frame;
		hasBuiltConnection = false;
		this.initUI();		
		this.setSize(500,330);
		this.setResizable(false);
		this.setLocationRelativeTo(frame);	// 相对于父类的位置
		this.setVisible(true);	
	}

	/**
	 * Opens the dialog in edit mode. connectionInfo and hasBuiltConnection must be set before
	 * initUI, because initUI selects the combo entries and locks fields based on them.
	 */
	public AddHostDialog(MigMainFrame frame, ConnectionInfo connectionInfo) {
		super(frame,true);
		this.mainFrame = frame;
		this.connectionInfo = connectionInfo;
		hasBuiltConnection = true;
		this.initUI();		
		this.setSize(500,330);
		this.setResizable(false);
		this.setLocationRelativeTo(frame);	// 相对于父类的位置
		this.setVisible(true);	
	}

	// 初始化界面元素
	private void initUI(){
		// 窗口标题
		setTitle(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.title"));
		// Builds all widgets, wires their listeners and lays out two bordered grids
		// (database/driver on top, server and login below) above a right-aligned OK/Cancel row.
		getContentPane().setLayout(new BorderLayout());

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		topPanel = new JPanel();
		contentPanel = new JPanel();
		buttonPanel = new JPanel();		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));		// 按钮所在面板使用居右布局

		// 数据库系统信息和驱动信息所在面板中的标签
		JLabel dbSystemNameLabel = new JLabel();
		JLabel driverLabel = new JLabel();
		// 数据库连接信息所在面板中的标签
		JLabel hostIpLabel = new JLabel();
		JLabel hostPortLabel = new JLabel();
		JLabel dbNameLabel = new JLabel();
		JLabel usernameLabel = new JLabel();
		JLabel passwoedLabel = new JLabel();
		JLabel sslLabel = new JLabel();
		JLabel charsetLabel = new JLabel();
		JPanel sslPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// 设置标签显示文本
		dbSystemNameLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.dbSystemLabel"));
		driverLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.driverLabel"));
		hostIpLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.hostIpLabel"));
		hostPortLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.hostPortLabel"));
		dbNameLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.dbNameLabel"));
		usernameLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.usernameLabel"));
		passwoedLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.passwordLabel"));
		sslLabel.setText(UniverLanguage
				.getString("com.main.ssl"));
		charsetLabel.setText(UniverLanguage
				.getString("ui.MigMainFrame.AddHostDialog.charsetLabel"));

		// 创建数据库系统选择所需要的下拉框
		dbSystemName = new JComboBox<String>();
		dbSystemName.addItem("ShenTong");
        dbSystemName.addItem("KSTORE");
		dbSystemName.addItem("Oracle");
		dbSystemName.addItem("MySQL");
		dbSystemName.addItem("SQL Server");
		dbSystemName.addItem("IBM DB2");
		dbSystemName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// When the charset choice is not offered, the combo's enabled state is left as it
				// is.
				if (LoginConnection.canChooseCharset()) {
					if (dbSystemName.getSelectedIndex() == 0 || dbSystemName.getSelectedIndex() == 1) {
						charsetCombo.setEnabled(true);//神通、KSTORE启用编码选择框
					}else {
						charsetCombo.setEnabled(false);//其他库不能选择编码
					}
				}
				// The two combo boxes are kept at matching entries, and each listener sets the
				// other. This does not loop because a JComboBox does not fire a new action event
				// while it is still firing one. One user change therefore runs initDefaultPara
				// twice, once from each listener.
				if (driverToSystemIndex(driverBox.getSelectedIndex()) != dbSystemName.getSelectedIndex()) {
					// Example: choosing SQL Server (system index 4) sets the driver to index 5;
					// choosing MySQL (3) while MySQL8 (driver 4) is selected changes nothing,
					// since driverToSystemIndex(4) is 3.
					driverBox.setSelectedIndex(systemToDriverIndex(dbSystemName.getSelectedIndex()));
				}
				initDefaultPara(dbSystemName.getSelectedIndex());
			}
		});
		// 创建驱动选择所需要的下拉框
		driverBox = new JComboBox<String>();
		driverBox.addItem("ShenTong JDBC Driver");
		driverBox.addItem("KSTORE JDBC Driver");
		driverBox.addItem("Oracle JDBC Driver");
		driverBox.addItem("MySQL JDBC Driver");
		driverBox.addItem("MySQL8 JDBC Driver");
		driverBox.addItem("SQL Server JDBC Driver");
	    driverBox.addItem("IBM DB2 JDBC Driver");
	    driverBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Example: picking the MySQL8 driver (index 4) selects MySQL (system index 3), so
				// both MySQL drivers share one database entry and its defaults.
				dbSystemName.setSelectedIndex(driverToSystemIndex(driverBox.getSelectedIndex()));
				initDefaultPara(dbSystemName.getSelectedIndex());
			}
    	});
        
		// 创建输入框
		hostIpText = new JTextField();
		hostPortText = new JTextField();
		dbNameText = new JTextField();
		usernameText = new JTextField();
		passwordText = new JPasswordField();
		sslCkeckbox =new JCheckBox();
		// JPasswordField turns input methods off by itself; this turns them back on for the
		// password field.
		passwordText.enableInputMethods(true);
		charsetCombo = new JComboBox<String>();
		sslCkeckbox.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking the box opens the SSL dialog and keeps the tick only if that dialog
				// succeeds. Unchecking opens nothing and keeps the old sslinfo, which initSsl
				// ignores while the box is clear.
				if(sslCkeckbox.isSelected())
				{
					LoginSSLDialog sslDialog=new LoginSSLDialog(AddHostDialog.this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_44"));
					sslDialog.setVisible(true);
					// The result is read right after setVisible, so this needs the SSL dialog to
					// block until it is closed.
					if(sslDialog.isSuccess())
					{
						sslCkeckbox.setSelected(true);
						sslinfo=sslDialog.getsslInfo();
					}else {
						sslCkeckbox.setSelected(false);
					}
				}
				
			}
		});
		// 为“数据库编码”所在的下拉框添加可选项
		for (int i = 0; i < charSets.length; i++) {
			charsetCombo.addItem(charSets[i]);
		}
		// 创建按钮、文件选择器
		btnChoose = new JButton(UniverLanguage
				.getString("ui.AddHostDialog.button.chooseFileButton"));
		okButton = new JButton(UniverLanguage
				.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok"));
		cancelButton = new JButton(UniverLanguage
				.getString("ui.JDBCConfigInfoDialog.jdbc.button.cancel"));
		// Accepts files and directories; the "choose" command uses it to pick a JDBC driver
		// location.
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// 为各个按钮添加事件监听器
        btnChoose.addActionListener(this);
        btnChoose.setActionCommand("choose");
        okButton.addActionListener(this);
        okButton.setActionCommand("ok");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter on the focused OK button sends the same "ok" command as a click.
		okButton.registerKeyboardAction(this, "ok", stroke, JComponent.WHEN_FOCUSED);
		// Registered without a command, so actionPerformed picks this Enter up by its source, the
		// password field.
		passwordText.registerKeyboardAction(this, stroke, JComponent.WHEN_FOCUSED);


		GridBagLayout topLayout = new GridBagLayout();
		topLayout.columnWeights = new double[]{0, 1, 0};	// 必须添加此句，使下拉框能完全拉伸填满
		topPanel.setLayout(topLayout);
		topPanel.setBorder(BorderFactory.createEtchedBorder());		

		GridBagConstraints dbSystemNameLabelConstraints = new GridBagConstraints();
		dbSystemNameLabelConstraints.anchor = GridBagConstraints.EAST;
		dbSystemNameLabelConstraints.insets = new Insets(10, 0, 5, 5);
		dbSystemNameLabelConstraints.gridx = 0;
		dbSystemNameLabelConstraints.gridy = 0;
		topPanel.add(dbSystemNameLabel, dbSystemNameLabelConstraints);

		GridBagConstraints dbSystemNameConstraints = new GridBagConstraints();
		dbSystemNameConstraints.insets = new Insets(10, 0, 5, 5);
		dbSystemNameConstraints.fill = GridBagConstraints.BOTH;
		dbSystemNameConstraints.gridx = 1;
		dbSystemNameConstraints.gridy = 0;
		topPanel.add(dbSystemName, dbSystemNameConstraints);

		GridBagConstraints driverLabelConstraints = new GridBagConstraints();
		driverLabelConstraints.anchor = GridBagConstraints.EAST;
		driverLabelConstraints.insets = new Insets(0, 0, 10, 5);
		driverLabelConstraints.gridx = 0;
		driverLabelConstraints.gridy = 1;
		topPanel.add(driverLabel, driverLabelConstraints);

		GridBagConstraints driverBoxConstraints = new GridBagConstraints();
		driverBoxConstraints.insets = new Insets(0, 0, 10, 5);
		driverBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
		driverBoxConstraints.gridx = 1;
		driverBoxConstraints.gridy = 1;
		topPanel.add(driverBox, driverBoxConstraints);

		GridBagConstraints bottomConstraints = new GridBagConstraints();
		bottomConstraints.fill = GridBagConstraints.HORIZONTAL;
		bottomConstraints.insets = new Insets(0, 0, 10, 5);
		bottomConstraints.gridx = 2;
		bottomConstraints.gridy = 1;

		GridBagLayout contentLayout = new GridBagLayout();
		// Four columns: label, field, label, field; only the two field columns share extra width.
		contentLayout.columnWeights = new double[]{0, 1, 0, 1};// 必须添加此句，使下拉框能完全拉伸填满
		contentPanel.setLayout(contentLayout);
		contentPanel.setBorder(BorderFactory.createEtchedBorder());

		// 数据库源服务器IP地址所在的行
		GridBagConstraints hostIpLabelConstraints = new GridBagConstraints();
		hostIpLabelConstraints.anchor = GridBagConstraints.EAST;
		hostIpLabelConstraints.insets = new Insets(10, 0, 5, 5);
		hostIpLabelConstraints.gridx = 0;
		hostIpLabelConstraints.gridy = 1;
		contentPanel.add(hostIpLabel, hostIpLabelConstraints);

		GridBagConstraints hostIpConstraints = new GridBagConstraints();
		hostIpConstraints.insets = new Insets(10, 0, 5, 5);
		hostIpConstraints.fill = GridBagConstraints.HORIZONTAL;
		hostIpConstraints.gridx = 1;
		hostIpConstraints.gridy = 1;
		contentPanel.add(hostIpText, hostIpConstraints);
		GridBagConstraints hostPortLabelConstraints = new GridBagConstraints();
		hostPortLabelConstraints.insets = new Insets(10, 0, 5, 5);
		hostPortLabelConstraints.gridx = 2;
		hostPortLabelConstraints.gridy = 1;
		contentPanel.add(hostPortLabel, hostPortLabelConstraints);

		GridBagConstraints hostPortConstraints = new GridBagConstraints();
		hostPortConstraints.insets = new Insets(10, 0, 5, 5);
		hostPortConstraints.fill = GridBagConstraints.HORIZONTAL;
		hostPortConstraints.gridx = 3;
		hostPortConstraints.gridy = 1;
		contentPanel.add(hostPortText, hostPortConstraints);

		GridBagConstraints dbNameLabelConstraints = new GridBagConstraints();
		dbNameLabelConstraints.anchor = GridBagConstraints.EAST;
		dbNameLabelConstraints.insets = new Insets(0, 0, 5, 5);
		dbNameLabelConstraints.gridx = 0;
		dbNameLabelConstraints.gridy = 2;
		contentPanel.add(dbNameLabel, dbNameLabelConstraints);

		GridBagConstraints dbNameConstraints = new GridBagConstraints();
		dbNameConstraints.insets = new Insets(0, 0, 5, 5);
		dbNameConstraints.fill = GridBagConstraints.HORIZONTAL;
		dbNameConstraints.gridx = 1;
		dbNameConstraints.gridy = 2;
		dbNameText.setColumns(10);
		contentPanel.add(dbNameText, dbNameConstraints);

		// 查看特定版本中是否能选择数据库编码
		if (LoginConnection.canChooseCharset()) {
			GridBagConstraints charsetLabelConstraints = new GridBagConstraints();
			charsetLabelConstraints.anchor = GridBagConstraints.EAST;
			charsetLabelConstraints.insets = new Insets(0, 0, 5, 5);
			charsetLabelConstraints.gridx = 2;
			charsetLabelConstraints.gridy = 2;
			contentPanel.add(charsetLabel, charsetLabelConstraints);

			GridBagConstraints charsetConstraints = new GridBagConstraints();
			charsetConstraints.insets = new Insets(0, 0, 5, 5);
			charsetConstraints.fill = GridBagConstraints.HORIZONTAL;
			charsetConstraints.gridx = 3;
			charsetConstraints.gridy = 2;
			contentPanel.add(charsetCombo, charsetConstraints);
		}
		GridBagConstraints usernameLabelConstraints = new GridBagConstraints();
		usernameLabelConstraints.anchor = GridBagConstraints.EAST;
		usernameLabelConstraints.insets = new Insets(0, 0, 5, 5);
		usernameLabelConstraints.gridx = 0;
		usernameLabelConstraints.gridy = 3;
		contentPanel.add(usernameLabel, usernameLabelConstraints);

		GridBagConstraints usernameConstraints = new GridBagConstraints();
		// Spans columns 1 to 3, so the user name field takes the full width to the right of its
		// label; the password row below does the same.
		usernameConstraints.gridwidth = 3;
		usernameConstraints.insets = new Insets(0, 0, 5, 5);
		usernameConstraints.fill = GridBagConstraints.HORIZONTAL;
		usernameConstraints.gridx = 1;
		usernameConstraints.gridy = 3;
		usernameText.setColumns(10);
		contentPanel.add(usernameText, usernameConstraints);

		GridBagConstraints passwoedLabelConstraints = new GridBagConstraints();
		passwoedLabelConstraints.anchor = GridBagConstraints.EAST;
		passwoedLabelConstraints.insets = new Insets(0, 0, 5, 5);
		passwoedLabelConstraints.gridx = 0;
		passwoedLabelConstraints.gridy = 4;
		contentPanel.add(passwoedLabel, passwoedLabelConstraints);

		GridBagConstraints passwoedConstraints = new GridBagConstraints();
		passwoedConstraints.gridwidth = 3;
		passwoedConstraints.insets = new Insets(0, 0, 5, 5);
		passwoedConstraints.fill = GridBagConstraints.HORIZONTAL;
		passwoedConstraints.gridx = 1;
		passwoedConstraints.gridy = 4;
		passwordText.setColumns(10);
		contentPanel.add(passwordText, passwoedConstraints);		
		
		sslPanel.add(sslLabel);
		sslPanel.add(sslCkeckbox);
		GridBagConstraints sslLabelConstraints = new GridBagConstraints();
		// The SSL label and check box sit in their own panel spanning all four columns,
		// left-aligned.
		sslLabelConstraints.gridwidth = 4;
		sslLabelConstraints.anchor = GridBagConstraints.WEST;
		sslLabelConstraints.insets = new Insets(0, 0, 5, 5);
		sslLabelConstraints.gridx = 0;
		sslLabelConstraints.gridy = 5;
		contentPanel.add(sslPanel, sslLabelConstraints);
		// 若它的参数connectionInfo不为空说明是已经存在的连接，该界面只是用来测试当前连接
		if (connectionInfo != null) {
			// 比较当前已有连接的数据库类型是否与数据库系统选择下拉框中的某一条目相匹配
			int count = dbSystemName.getItemCount();
			for(int i = 0; i < count; i++) {
				String value = dbSystemName.getItemAt(i);	// 获取下拉框中的一个条目
				if (connectionInfo.getType().equals(value)) {	// 与当前连接的数据库类型匹配
					// Selecting fires the listener chain, which sets the driver box and runs
					// initDefaultPara, so the stored host, port, database, user and charset show
					// before the fields are locked.
					dbSystemName.setSelectedIndex(i);	// 使下拉框选中该项
					// 数据库和驱动信息均不可修改	
					driverBox.setEnabled(false);
					dbSystemName.setEnabled(false);
					// 数据库源服务器信息不可修改
					hostIpText.setEnabled(false);
					hostPortText.setEnabled(false);
					dbNameText.setEnabled(false);
					charsetCombo.setEnabled(false);

					break;
				}
			}
		} else {
			// 选中第一个驱动
			driverBox.setSelectedIndex(0);
			// 设置用户名和密码输入框此时不可编辑
			usernameText.setEnabled(false);
			// These come after the selection above, which already ran initDefaultPara(0) and may
			// have enabled the SSL box. In add mode the user name and password stay disabled, so
			// OK skips their checks and saves the default user name with an empty password.
			passwordText.setEnabled(false);
			sslCkeckbox.setEnabled(false);
		}

		// The top grid is CENTER and the connection grid is SOUTH, so the top grid takes any spare
		// height of the fixed 500x330 window.
		mainPanel.add(topPanel, BorderLayout.CENTER);
		mainPanel.add(contentPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	// 按数据库类型初始化默认的连接参数
	private void initDefaultPara(int index) {
		// The index is the database combo position (0 ShenTong, 1 KSTORE, 2 Oracle, 3 MySQL, 4 SQL
		// Server, 5 IBM DB2), not the driver position. Each branch fills host, port, database and
		// user defaults and sets whether SSL can be chosen. Any other index leaves the fields
		// alone.
		if (index == 0) {
			this.hostIpText.setText("localhost");
			this.hostPortText.setText("2003");
			this.dbNameText.setText("osrdb");
			usernameText.setText("SYSDBA");
			// SSL can be chosen only for ShenTong, and only when LoginConnection reports major
			// version 56 or 57 and a secure server; every other branch disables the box.
			if ((LoginConnection.getServerMajorVersion() == 56 || LoginConnection
					.getServerMajorVersion() == 57) && LoginConnection.isSecureServer()) {
				sslCkeckbox.setEnabled(true);
			} else {
				sslCkeckbox.setEnabled(false);
			}
		} else if (index == 1) {
		    this.hostIpText.setText("localhost");
		    this.hostPortText.setText("2003");
		    this.dbNameText.setText("kstore");
		    this.usernameText.setText("SYSDBA");
			sslCkeckbox.setEnabled(false);

		} else if (index == 2) {
			this.hostIpText.setText("localhost");
			this.hostPortText.setText("1521");
			this.dbNameText.setText("orcl");
			this.usernameText.setText("SYSTEM");
			sslCkeckbox.setEnabled(false);

		} else if (index == 3) {
			this.hostIpText.setText("localhost");
			this.hostPortText.setText("3306");
			this.dbNameText.setText("root");
			this.usernameText.setText("root");
			sslCkeckbox.setEnabled(false);
		} else if (index == 4) {
			this.hostIpText.setText("localhost");
			this.hostPortText.setText("1433");
			this.dbNameText.setText("master");
			this.usernameText.setText("sa");
			sslCkeckbox.setEnabled(false);

		} else if (index == 5) {
		    this.hostIpText.setText("localhost");
		    this.hostPortText.setText("50000");
		    this.dbNameText.setText("database");
		    this.usernameText.setText("");	// 默认没有提供，需手动输入
			sslCkeckbox.setEnabled(false);
		}
		// Runs after the defaults, so in edit mode the stored values always win. If several
		// charset entries are equal to the stored one, the last match stays selected.
		if (connectionInfo != null) {
			this.hostIpText.setText(connectionInfo.getHost());
			this.hostPortText.setText(Integer.toString(connectionInfo.getPort()));
			this.dbNameText.setText(connectionInfo.getServer());
			this.usernameText.setText(connectionInfo.getUserName());
			for (int i = 0; i < charsetCombo.getItemCount(); i++) {
				if (connectionInfo.getCharSet().equals(charsetCombo.getItemAt(i))) {
					charsetCombo.setSelectedIndex(i);
				}
			}
		}
	}

	/**
	 * Handles OK (button click or Enter), the file chooser and Cancel. After the OK branch runs,
	 * the command checks at the end match nothing, so one event does only one of the three
	 * actions.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
				
		// Enter in the password field carries no "ok" command, so it is matched by its source.
		if(event.getSource()==passwordText  || (command != null && "ok".equalsIgnoreCase(command))){
			// Add mode: each required field is checked in order, and the first blank one shows a
			// warning and leaves the dialog open for correction.
			if (connectionInfo == null) {
				// 从选择框中获取数据库系统类型、驱动信息
				String dbType = dbSystemName.getSelectedItem().toString();
				String driverType = driverBox.getSelectedItem().toString();
				// 从输入框中获取数据库的服务器信息
				String host = hostIpText.getText().trim();	
				if (host == null || "".equals(host)) {
					DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nullhostip"),
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
							);
					return;
				}

				String port = hostPortText.getText().trim();
				if (port == null || "".equals(port) ) {
					DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nullport"), 
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
							);
					return;
				}
				String dbName = dbNameText.getText().trim();
				if (dbName == null || "".equals(dbName)) {
					DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nulldbname"), 
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
							);
					return;
				}

				// Read even when the charset combo is not shown; its selection then stays at the
				// first character set.
				String charset = charsetCombo.getSelectedItem().toString();
				if (charset == null || "".equals(charset)) {
					DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nullcharset"), 
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
							);
					return;
				}

				String username = usernameText.getText().trim();
				// The user name and password are only required while their fields are enabled, and
				// in add mode they start disabled.
				if (usernameText.isEnabled()) {
					if (username == null || "".equals(username) ) {
						DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nulluser"), 
								JOptionPane.WARNING_MESSAGE,UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
						return;
					}
				}
				char password[] = passwordText.getPassword();
				if (passwordText.isEnabled()) {
					if (password == null || password.length == 0) {
						DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nullpassword"), 
								JOptionPane.WARNING_MESSAGE,UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
						return;
					}
				}

				ConnectionInfo connectionInfoTemp = new ConnectionInfo();
				connectionInfoTemp.setHost(host);
				connectionInfoTemp.setLoadJdbc(false);
				connectionInfoTemp.setPassword(new String(password));
				try {
					// Non-numeric text such as "20a3" makes parseInt throw; the dialog shows a
					// warning, stays open and saves nothing.
					connectionInfoTemp.setPort(Integer.parseInt(port));
				} catch (NumberFormatException e) {
					DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.AddHostView.message.inputPort"), 
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
							);
					return;
				}
				connectionInfoTemp.setServer(dbName);
				connectionInfoTemp.setType(dbType);
				connectionInfoTemp.setDriverType(driverType);
				connectionInfoTemp.setUserName(username);
				connectionInfoTemp.setCharSet(charset);
				// SSL data is attached only if the SSL box is checked at the moment OK is pressed.
				initSsl(connectionInfoTemp);
				this.isConnect = true;


				if (isConnect) {
					// A save failure is logged and shown, and the method returns before any tree
					// node is added, so the tree never shows an unsaved host.
					if (!hasBuiltConnection) {
						DBConnectionManager manager = new DBConnectionManager();
						try {
							manager.saveDBConnectionForDBTree(ProjectManager.getMigPjcSavePath(), connectionInfoTemp);
						} catch (Exception e) {
							log.warn(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.error"));
							DefaultInfoDialog.showErrorDialog(this, UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.error"));
							return;
						}
					}
					JTree tree = mainFrame.getTree();
					DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
					// The node's user object is the new ConnectionInfo and is added as the last
					// child of the tree root.
					DefaultMutableTreeNode hostNode = new DefaultMutableTreeNode(connectionInfoTemp);
					root.add(hostNode);

					TreeNode[] paths = hostNode.getPath();
					TreePath treePaht = new TreePath(paths);
					// The new host node is collapsed and selected, and the tree is redrawn so it
					// appears at once.
					tree.collapsePath(treePaht);
					tree.setSelectionPath(treePaht);
					tree.updateUI();

					// Disposing ends the modal wait in the constructor.
					dispose();
				}
			} else {
				// Edit mode: only the user name, password and SSL settings can change; the server
				// fields are locked.
				String username = usernameText.getText().trim();
				if (usernameText.isEnabled()) {
					if (username == null || "".equals(username) ) {
						DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nulluser"),
								JOptionPane.WARNING_MESSAGE,UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
						return;
					}
				}
				char[] password = passwordText.getPassword();
				// Unlike the add path, the password is required whether or not the field is
				// enabled.
				if (password == null || password.length == 0) {
					DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nullpassword"),
							JOptionPane.WARNING_MESSAGE,UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
					return;
				}
				connectionInfo.setPassword(new String(password));
				connectionInfo.setUserName(username);
				initSsl(connectionInfo);
				boolean isConnectionSuccess = false;
				try {	
					// An exception shows its message. Whether the call fails or throws, the dialog
					// stays open so the user can try again; it closes only when the main frame
					// reports success.
					isConnectionSuccess  = mainFrame.connectionDataBase(connectionInfo);
				} catch (Exception e) {
	    			DefaultInfoDialog.showErrorDialog(this, e.getMessage());
				}

				if (isConnectionSuccess) {
					dispose();
				}
			}		
		}
		if (command != null && "choose".equalsIgnoreCase(command)) {
			int res = fileChooser.showOpenDialog(this);
			if (res == JFileChooser.APPROVE_OPTION) {
				String fileName = fileChooser.getSelectedFile().getAbsolutePath();
				if (fileName == null || "".equals(fileName)) {
					DefaultInfoDialog.showWarningDialog(this,UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.nulldriver"));
					return;
				}
				// The driver file is loaded for the selected database index, not the driver index;
				// both MySQL drivers pass 3.
				boolean isloaded = JDBCUtil.loadJDBCFile(fileName,dbSystemName.getSelectedIndex());

				if (!isloaded) {
					DefaultInfoDialog.showWarningDialog(this,UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.invaliddriver"));
					return;
				}
			}
		} else if (command != null && "cancel".equalsIgnoreCase(command)) {
			dispose();
		}
	}

    private void initSsl(ConnectionInfo connectionInfo){
		// When the box is clear nothing is written, so any SSL fields already on the given
		// connection are left unchanged.
		if(sslCkeckbox.isSelected())
		{
			connectionInfo.setUserssl(true);
			connectionInfo.setWallet(sslinfo.isWallet());
			connectionInfo.setWalletPass(sslinfo.getWalletPass());
			connectionInfo.setWalletPath(sslinfo.getWalletPath());
			connectionInfo.setUsercert(sslinfo.getUsercert());
			connectionInfo.setUserkey(sslinfo.getUserkey());
			connectionInfo.setUserkeypwd(sslinfo.getUserkeypwd());
			connectionInfo.setCacert(sslinfo.getCacert());
		}
	}
    /**
     * Sets connectionInfo to the given value and tries it on a worker thread; it shows an error if
     * the attempt fails and a timeout warning (and closes) if it takes too long.
     */
    public void connect(final ConnectionInfo connectionInfo) {	// 尝试与数据库建立连接，用来测试连接是否可用
    	if (isConnect) {
    		return;	// 排除重复尝试连接的情况
    	}
    	
		this.connectionInfo = connectionInfo;

		// Each call makes its own single-thread executor, which the finally block shuts down.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>(){
			@Override
			public Boolean call() {
				try {
					if (hasBuiltConnection) {	// 是否已经存在连接
						// For an existing connection this tries a real login; otherwise it only
						// checks that a connection can be made. Both set isConnect, which blocks
						// later calls.
						isConnect = mainFrame.connectionDataBase(AddHostDialog.this.connectionInfo);	// 尝试连接数据库
					} else {
						isConnect = mainFrame.canConnectDataBase(AddHostDialog.this.connectionInfo);
					}
				} catch (Exception e) {
					errorMessage = e.getMessage();
				}
				return isConnect;
			}
		});
		
		exec.execute(future);
		try {
			// 阻塞并等待获取任务执行结果，超过设定的超时时间后会抛出TimeoutException
			future.get(MigrationConstants.timeout, TimeUnit.SECONDS);
			// get returns only after the task ends, so isConnect and errorMessage written by the
			// worker are seen here. If the attempt returned false without throwing, errorMessage
			// is still whatever an earlier call left, possibly null.
			if (!isConnect) {
				DefaultInfoDialog.showErrorDialog(mainFrame,errorMessage);
				this.connectionInfo = null;
			}
		} catch (TimeoutException e) {	// 超时
			// On timeout the dialog closes first and then warns; isConnect may still be set later
			// by the worker.
			dispose();
			DefaultInfoDialog.showDialog(
					UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.message.timeout"), 
					JOptionPane.WARNING_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
					);
		} catch (Exception e) {
			// Any other failure while waiting, such as an interrupt, is shown as a warning with
			// its message.
			DefaultInfoDialog.showDialog(e.getMessage(),
					JOptionPane.WARNING_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning")
					);
		} finally {
			// shutdownNow interrupts the worker if it is still running, for example after a
			// timeout.
			exec.shutdownNow();
		}
	}

	// The driver list has an extra MySQL8 entry at index 4, after the MySQL entry.
	private static int driverToSystemIndex(int driverIndex) {
		// Example: driver 4 (MySQL8) maps to system 3 (MySQL), driver 6 (IBM DB2) to system 5;
		// indices 0 to 3 map to themselves.
		return driverIndex >= 4 ? driverIndex - 1 : driverIndex;
	}

	private static int systemToDriverIndex(int systemIndex) {
		// The inverse for database entries: system 4 (SQL Server) maps to driver 5, so MySQL (3)
		// always maps to the plain MySQL driver, never to MySQL8.
		return systemIndex >= 4 ? systemIndex + 1 : systemIndex;
	}

	public SslInfo getSslinfo() {
		// Returns the field itself, so the caller shares whatever SslInfo the SSL dialog last set.
		return sslinfo;
	}
}
