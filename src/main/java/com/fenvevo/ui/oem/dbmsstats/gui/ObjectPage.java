/*
 * Wizard page where the user picks which kinds of statistics to gather (database, schema, table,
 * index) and enters the user name, password and port for the connection. setConnectOscarParam must
 * be called before initContentPane builds the page, because the user name and port fields are
 * filled from that parameter object. Callers run checkParameter before reading the page; it
 * rejects an empty selection or any empty input field. getSelectedObject turns the check boxes
 * into keyword strings, and getConnectOscarParam writes the typed values back into the same
 * parameter object it was given.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jidesoft.wizard.WelcomeWizardPage;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ObjectPage extends WelcomeWizardPage implements IGatherPage {
	//需要收集统计的项目
	private JCheckBox gatherDatabaseChk = null;//收集数据库统计信息
	private JCheckBox gatherSchemaChk = null;//收集模式统计信息
	private JCheckBox gatherTableChk = null;//收集表统计信息
	private JCheckBox gatherIndexChk = null;//表索引统计信息
	
	private JLabel userNameLabel;//用户名
	private JTextField userNameTF;
	private JLabel passwordLabel;//密码
	private JPasswordField passwordTF;
	private JLabel portLabel;//端口
	private NumberTextField portTF;
	/**
	 * Set through setConnectOscarParam, read in initContentPane and overwritten with the typed
	 * values in getConnectOscarParam; null until it is set.
	 */
	private ConnectOscarParam connectOscarParam = null;
	
	public ObjectPage(String title, String description) {
		super(title, description);
	}

	@Override
	protected void initContentPane() {
		super.initContentPane();
		
		JPanel checkPanel = new JPanel();
		// One row per check box, stacked in a single column.
		checkPanel.setLayout(new GridLayout(4,1));
		gatherDatabaseChk = new JCheckBox(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.title"));//"数据库"
		gatherSchemaChk = new JCheckBox(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.title"));//"模式"
		gatherTableChk = new JCheckBox(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.title"));//"表"
		gatherIndexChk = new JCheckBox(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.indexPage.title"));//"索引"
		checkPanel.add(gatherDatabaseChk);
		checkPanel.add(gatherSchemaChk);
		checkPanel.add(gatherTableChk);
		checkPanel.add(gatherIndexChk);
		
		
		// Three equal-height rows: the check boxes, an empty spacer panel and the connection
		// inputs.
		JPanel contentPanel = new JPanel(new GridLayout(3,1));
		
		JPanel inputPanel = new JPanel(new GridBagLayout());
		JComponent separator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.dbInfoSeparator"));
		GridBagConstraints gbc_separator = new GridBagConstraints();		
		gbc_separator.fill = GridBagConstraints.HORIZONTAL;
		gbc_separator.anchor = GridBagConstraints.WEST;		
		gbc_separator.weightx = 1.0;
		gbc_separator.gridx = 0;
		gbc_separator.gridy = 0;
		// The separator spans all three grid columns of row 0; rows 1 to 3 each hold a label in
		// column 0 and a field spanning columns 1 and 2.
		gbc_separator.gridwidth = 3;
		gbc_separator.insets = new Insets(5, 10, 0, 10);
		inputPanel.add(separator, gbc_separator);
		
        userNameLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.userNameLabel.text") + "：");
        GridBagConstraints gbc_userNameLabel = new GridBagConstraints();
        gbc_userNameLabel.anchor = GridBagConstraints.WEST;
        gbc_userNameLabel.insets = new Insets(5, 20, 0, 0);
        gbc_userNameLabel.gridy = 1;
        gbc_userNameLabel.gridx = 0;
        inputPanel.add(userNameLabel, gbc_userNameLabel);
        
        userNameTF = new JTextField();
        // Throws NullPointerException if setConnectOscarParam has not been called yet, so the
        // parameter must be set before the page is built.
        userNameTF.setText(connectOscarParam.getUserName());
        GridBagConstraints gbc_userNameTF = new GridBagConstraints();
        gbc_userNameTF.gridwidth = 2;
        gbc_userNameTF.fill = GridBagConstraints.HORIZONTAL;
        // The 300-pixel right inset keeps the stretched field short of the right edge; the
        // password and port fields use the same inset so all three line up.
        gbc_userNameTF.insets = new Insets(5, 10, 0, 300);
        gbc_userNameTF.anchor = GridBagConstraints.WEST;
        gbc_userNameTF.weightx = 1;
        gbc_userNameTF.gridy = 1;
        gbc_userNameTF.gridx = 1;
        userNameTF.setPreferredSize(new Dimension(0, 25));
        userNameTF.setMinimumSize(new Dimension(0, 25));
        inputPanel.add(userNameTF, gbc_userNameTF);
        
         
        passwordLabel = new JLabel(UniverLanguage.getString("uiPhysicalBackupTaskView.passwordLabel.text") + "：");
        GridBagConstraints gbc_passwordLabel = new GridBagConstraints();
        gbc_passwordLabel.anchor = GridBagConstraints.WEST;
        gbc_passwordLabel.insets = new Insets(5, 20, 0, 0);
        gbc_passwordLabel.gridy = 2;
        gbc_passwordLabel.gridx = 0;
        inputPanel.add(passwordLabel, gbc_passwordLabel);
        
        // Unlike the user name and port, the password is not prefilled from the parameter object.
        passwordTF = new JPasswordField();
        GridBagConstraints gbc_passwordTF = new GridBagConstraints();
        gbc_passwordTF.gridwidth = 2;
        gbc_passwordTF.weightx = 1;
        gbc_passwordTF.fill = GridBagConstraints.HORIZONTAL;
        gbc_passwordTF.anchor = GridBagConstraints.WEST;
        gbc_passwordTF.insets = new Insets(5, 10, 0, 300);
        gbc_passwordTF.gridy = 2;
        gbc_passwordTF.gridx = 1;
        passwordTF.setPreferredSize(new Dimension(0, 25));
        passwordTF.setMinimumSize(new Dimension(0, 25));
        inputPanel.add(passwordTF, gbc_passwordTF);
        
        portLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.portLabel.text") + "：");
        GridBagConstraints gbc_portLabel = new GridBagConstraints();
        gbc_portLabel.anchor = GridBagConstraints.WEST;
        gbc_portLabel.insets = new Insets(5, 20, 0, 0);
        gbc_portLabel.gridy = 3;
        gbc_portLabel.gridx = 0;
        inputPanel.add(portLabel, gbc_portLabel);
        
        portTF = new NumberTextField();
        portTF.setText(connectOscarParam.getPort());
        portTF.setPreferredSize(new Dimension(0, 25));
        portTF.setMinimumSize(new Dimension(0, 25));
        portTF.setHorizontalAlignment(SwingConstants.LEFT);
        GridBagConstraints gbc_portTF = new GridBagConstraints();
        gbc_portTF.gridwidth = 2;
        gbc_portTF.insets = new Insets(5, 10, 0, 300);
        gbc_portTF.fill = GridBagConstraints.HORIZONTAL;
        gbc_portTF.weightx = 1;
        gbc_portTF.anchor = GridBagConstraints.WEST;
        gbc_portTF.gridy = 3;
        gbc_portTF.gridx = 1;
        inputPanel.add(portTF, gbc_portTF);
        
        contentPanel.add(checkPanel);
        contentPanel.add(new JPanel());  //空的panel作为间隔
        contentPanel.add(inputPanel);
        
        OemApplication.setComponentDefaultFontAll(contentPanel);
		addComponent(contentPanel);
	}

	
	/**
	 * Keywords follow a fixed order whatever the click order; with schema and index checked the
	 * result is [schema, index]. An empty list means nothing is selected, which checkParameter
	 * rejects.
	 */
	public List<String> getSelectedObject() {
		List<String> ret = new ArrayList<String>();
		if(this.gatherDatabaseChk.isSelected())
			ret.add("database");
		if(this.gatherSchemaChk.isSelected())
			ret.add("schema");
		if(this.gatherTableChk.isSelected())
			ret.add("table");
		if(this.gatherIndexChk.isSelected())
			ret.add("index");
		return ret;
	}
	
	/**
	 * Checks run in order and stop at the first failure: at least one object type, then a
	 * non-empty user name, password and port. Only emptiness is tested here.
	 */
	public boolean checkParameter() {
		if(this.getSelectedObject().size() == 0){
			JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.selectObjectType"), UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		String userName= userNameTF.getText();
		// getPassword returns a char array, so the String built from it is never null and only the
		// length check can fail.
		String password= new String(passwordTF.getPassword());
		String port = portTF.getText();
		
		//检查输入的数据
		if(userName == null || userName.length()<= 0) {
			// Focus is requested before the message dialog so it lands on the empty field once the
			// dialog closes.
			userNameTF.requestFocusInWindow();
			JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.userName"));
			return false;
		}
		if(password == null || password.length()<= 0) {
			passwordTF.requestFocusInWindow();
			JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.password"));
			return false;
		}
		if(port == null || port.length() <= 0) {
			portTF.requestFocusInWindow();
			JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.port"));
			return false;
		}
		return true;
	}

	
	public String getSqlScript() {
		// Always null: this page contributes no SQL of its own.
		return null;
	}

	
	/**
	 * Writes the current field values into the object given to setConnectOscarParam and returns
	 * that same object, so other holders of it see the changes. Integer.valueOf throws
	 * NumberFormatException unless the port text is a decimal integer, e.g. "1234" becomes 1234
	 * but "" fails, so checkParameter should pass first.
	 */
	public ConnectOscarParam getConnectOscarParam() {
		connectOscarParam.setUserName(this.userNameTF.getText());
		connectOscarParam.setPassword(new String(this.passwordTF.getPassword()));
		connectOscarParam.setPort(Integer.valueOf(this.portTF.getText()));
		return connectOscarParam;
	}
	
	public void setConnectOscarParam(ConnectOscarParam connectOscarParam) {
		this.connectOscarParam = connectOscarParam;
	}
}
