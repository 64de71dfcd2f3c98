/*
 * Presents the form for a scheduled task that runs a SQL script: a block of connection fields
 * (user name, password, port) above a syntax-highlighting script editor. setData fills the widgets
 * from a SqlScriptTask and remembers both the task and its host. checkout validates the connection
 * fields, and getData then builds a new SqlScriptTask from the widgets. setConnectParam and
 * setSqlScript fill the same widgets directly. The host has no widget, so it reaches getData only
 * through setData or setConnectParam.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.ui.SQLSyntaxTextArea;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * SQL脚本类型定时任务的视图
 */
public class SqlScriptTaskView extends JPanel implements
		OscarView<ScheduleTask, SqlScriptTask> {
	private JLabel sqlLabel;
	private SQLSyntaxTextArea sqlTextArea;// 文本框
	private JScrollPane sqlScrollPane;
	/**
	 * Parent window for the message that getData shows when the script is empty.
	 */
	private ScheduleTaskDialog dialog;
	/**
	 * 调度任务对象
	 */
	private ScheduleTask scheduleTask = null;
	/**
	 * The host has no input field, so it is kept here between setData or setConnectParam and
	 * getData; it stays null until one of them runs.
	 */
	private String host;
	private javax.swing.JLabel userNameLabel;
	private javax.swing.JTextField userNameTF;
	private javax.swing.JLabel passwordLabel;
	private javax.swing.JPasswordField passwordTF;
	private javax.swing.JLabel portLabel;
	private NumberTextField portTF;

	/**
	 * <p>构造方法</p>
	 * 
	 * @param dialog 窗体
	 */
	public SqlScriptTaskView(ScheduleTaskDialog dialog) {
		super();
		this.dialog = dialog;
		// Any failure while building the components is printed and swallowed, so the constructor
		// never throws. Components added before the failure stay on the panel.
		try {
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面组件
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {

		// The grid has three columns. Row 0 is the connection separator, rows 1 to 3 hold user
		// name, password and port, row 4 is the script separator and row 5 the editor.
		setLayout(new GridBagLayout());

		JComponent sqlLabel = DefaultComponentFactory.getInstance()
				.createSeparator(
						UniverLanguage
								.getString("ui.PhysicalBackupTaskView.dbInfoSeparator"));
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.gridwidth = 3;
		gridBagConstraints7.insets = new java.awt.Insets(5, 10, 0, 10);

		this.add(sqlLabel, gridBagConstraints7);

		// 用户名
		userNameLabel = new javax.swing.JLabel(
				UniverLanguage
						.getString("ui.PhysicalBackupTaskView.userNameLabel.text"));
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new java.awt.Insets(5, 20, 0, 0);
		gridBagConstraints5.gridy = 1;

		gridBagConstraints5.gridx = 0;
		add(userNameLabel, gridBagConstraints5);

		userNameTF = new javax.swing.JTextField();
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new java.awt.Insets(5, 10, 0, 15);
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.gridy = 1;

		gridBagConstraints6.gridx = 1;
		add(userNameTF, gridBagConstraints6);
		// With a preferred width of 0, the field's width comes entirely from fill HORIZONTAL and
		// weightx, while its height is pinned to 25 pixels. The password and port fields use the
		// same sizing.
		userNameTF.setPreferredSize(new Dimension(0, 25));
		userNameTF.setMinimumSize(new Dimension(0, 25));

		// 登录密码
		passwordLabel = new javax.swing.JLabel(
				UniverLanguage
						.getString("uiPhysicalBackupTaskView.passwordLabel.text"));

		GridBagConstraints gridBagConstraints7_0 = new GridBagConstraints();
		gridBagConstraints7_0.anchor = GridBagConstraints.WEST;
		gridBagConstraints7_0.insets = new java.awt.Insets(5, 20, 0, 0);
		gridBagConstraints7_0.gridy = 2;

		gridBagConstraints7_0.gridx = 0;
		add(passwordLabel, gridBagConstraints7_0);

		passwordTF = new javax.swing.JPasswordField();

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.weightx = 1;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.insets = new java.awt.Insets(5, 10, 0, 15);
		gridBagConstraints8.gridy = 2;

		gridBagConstraints8.gridx = 1;
		add(passwordTF, gridBagConstraints8);
		passwordTF.setPreferredSize(new Dimension(0, 25));
		passwordTF.setMinimumSize(new Dimension(0, 25));

		// 端口号
		portLabel = new javax.swing.JLabel(
				UniverLanguage
						.getString("ui.PhysicalBackupTaskView.portLabel.text"));
		GridBagConstraints gridBagConstraints5_0 = new GridBagConstraints();
		gridBagConstraints5_0.anchor = GridBagConstraints.WEST;
		gridBagConstraints5_0.insets = new java.awt.Insets(5, 20, 0, 0);
		gridBagConstraints5_0.gridy = 3;

		gridBagConstraints5_0.gridx = 0;
		add(portLabel, gridBagConstraints5_0);

		portTF = new NumberTextField();
		portTF.setPreferredSize(new Dimension(0, 25));
		portTF.setMinimumSize(new Dimension(0, 25));
		portTF.setHorizontalAlignment(JTextField.LEFT);

		GridBagConstraints gridBagConstraints6_0 = new GridBagConstraints();
		gridBagConstraints6_0.gridwidth = 2;
		gridBagConstraints6_0.insets = new java.awt.Insets(5, 10, 0, 15);
		gridBagConstraints6_0.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6_0.weightx = 1.0;
		gridBagConstraints6_0.anchor = GridBagConstraints.WEST;
		gridBagConstraints6_0.gridy = 3;

		gridBagConstraints6_0.gridx = 1;
		add(portTF, gridBagConstraints6_0);

		// The local variable from the first separator is reused for the second one, which heads
		// the script area in row 4.
		sqlLabel = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage
						.getString("ui.SqlScriptTaskView.sqlLabel"));
		GridBagConstraints gridBagConstraints7_2 = new GridBagConstraints();
		gridBagConstraints7_2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7_2.anchor = GridBagConstraints.WEST;
		gridBagConstraints7_2.weightx = 1.0;
		gridBagConstraints7_2.gridx = 0;
		gridBagConstraints7_2.gridy = 4;
		gridBagConstraints7_2.gridwidth = 3;
		gridBagConstraints7_2.insets = new java.awt.Insets(5, 10, 0, 10);

		this.add(sqlLabel, gridBagConstraints7_2);
		sqlScrollPane = new JScrollPane();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new java.awt.Insets(5, 10, 10, 10);
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		// weighty 1 makes the editor row absorb all spare vertical space. The editor sits in
		// column 1 only, under the input fields rather than the labels.
		gridBagConstraints2.weighty = 1.0D;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.gridx = 1;
		add(sqlScrollPane, gridBagConstraints2);
		sqlTextArea = new SQLSyntaxTextArea();
		sqlTextArea.setBracketMatchingEnabled(false);
		sqlScrollPane.setViewportView(sqlTextArea);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevo.util.gui.framework.OscarView#setData(java.lang.Object)
	 */
	public void setData(ScheduleTask scheduleTask) {
		this.scheduleTask = scheduleTask;
		// instanceof is false for null, so the null check adds nothing. A task of any other type
		// is still stored in scheduleTask, but every widget keeps its current text.
		if (scheduleTask != null && scheduleTask instanceof SqlScriptTask) {
			SqlScriptTask sqlScriptTask = (SqlScriptTask) scheduleTask;
			String script = sqlScriptTask.getScript();
			sqlTextArea.setText(script);
			// Moving the caret to 0 scrolls the editor back to the start of the loaded script.
			sqlTextArea.setCaretPosition(0);
			userNameTF.setText(sqlScriptTask.getUserName());
			passwordTF.setText(sqlScriptTask.getPassword());
			portTF.setText(sqlScriptTask.getPort());
			host = sqlScriptTask.getHost();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevo.util.gui.framework.OscarView#getData()
	 */
	public SqlScriptTask getData() {
		// A new object is built on every call rather than editing the stored task, so only the
		// fields set below are carried over.
		SqlScriptTask sqlScriptTask = new SqlScriptTask();
		String sqlscript = getSQL();
		// The script is not trimmed, so whitespace alone passes this check. On an empty script the
		// user is told, focus moves to the editor, and null is returned, which callers must
		// handle.
		if (sqlscript == null || sqlscript.length() <= 0) {
			OscarOptionPane
					.showMessageDialog(
							dialog,
							UniverLanguage
									.getString("ui.SqlScriptTaskView.message.inputScript"));
			sqlTextArea.requestFocusInWindow();
			return null;
		}
		sqlScriptTask.setScript(sqlscript);
		sqlScriptTask.setHost(host);
		// The user name is trimmed but the password is taken exactly as typed.
		sqlScriptTask.setUserName(userNameTF.getText().trim());
		sqlScriptTask.setPassword(new String(passwordTF.getPassword()));
		sqlScriptTask.setPort(portTF.intValue());
		// The persistence flag is copied only if setData has stored a task. Otherwise the new task
		// keeps its default.
		if (scheduleTask != null) {
			sqlScriptTask.setPersistent(scheduleTask.isPersistent());
		}
		return sqlScriptTask;
	}

	/**
	 * Serializes the whole editor document through the editor kit of the text area's UI into a
	 * StringWriter. On an IO or location error the error is logged, and whatever was written so
	 * far is returned, possibly an empty string.
	 */
	private String getSQL() {
		Document doc = sqlTextArea.getDocument();
		StringWriter sw = new StringWriter();
		try {
			sqlTextArea.getUI().getEditorKit(sqlTextArea).write(sw, doc, 0,
					doc.getLength());
		} catch (IOException e) {
			OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
		} catch (BadLocationException e) {
			OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
		}
		return sw.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevo.util.gui.framework.OscarView#checkout()
	 */
	public boolean checkout() throws InvalidDataException {
		// Fields are checked in a fixed order: user name (trimmed), then password (untrimmed, so
		// spaces count), then the port text. The first field that fails gets focus and its message
		// is thrown. The script is not checked here; getData checks it.
		String userName = userNameTF.getText();
		String password = new String(passwordTF.getPassword());
		String port =  portTF.getText();
		if (userName == null || userName.trim().length() <= 0) {
			userNameTF.requestFocusInWindow();
			throw new InvalidDataException(
					UniverLanguage
							.getString("ui.PhysicalBackupTaskView.inputError.userName"));
		} else if (password == null || password.length() <= 0) {
			passwordTF.requestFocusInWindow();
			throw new InvalidDataException(
					UniverLanguage
							.getString("ui.PhysicalBackupTaskView.inputError.password"));
		} else if (port == null || port.length() <= 0) {
			portTF.requestFocusInWindow();
			throw new InvalidDataException(
					UniverLanguage
							.getString("ui.PhysicalBackupTaskView.inputError.port"));
		}
		return true;
	}

	/**
	 * Unlike setData, this leaves the caret where setText puts it.
	 */
	public void setSqlScript(String script) {
		sqlTextArea.setText(script);
	}
	
	/**
	 * Fills the connection widgets and the host without touching scheduleTask, so getData will not
	 * copy a persistence flag unless setData ran earlier.
	 */
	public void setConnectParam(String userName,String pwd,int port,String host) {
		userNameTF.setText(userName);
		passwordTF.setText(pwd);
		portTF.setText(port);
		this.host = host;
	}

}
