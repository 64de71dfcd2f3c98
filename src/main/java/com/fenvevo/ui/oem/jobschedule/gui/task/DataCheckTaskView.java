/*
 * Form panel for editing a data check task. It holds the connection user name, password and port,
 * plus three check boxes for the kinds of check to run. initGUI lays the widgets out in a
 * GridBagLayout. setData or setConnectParam fill the widgets from an existing task or from
 * defaults, checkout validates the connection fields, and getData reads the widgets back into a
 * new DataCheckTask. The host has no widget; it is kept in a field set by setData or
 * setConnectParam and copied into each task that getData builds.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.DataCheckTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DataCheckTaskView extends JPanel implements OscarView<ScheduleTask, DataCheckTask> {

	private ScheduleTaskDialog dialog;
	private JComponent checkSeparator;
	private JCheckBox physicalCheckCb;
	private JCheckBox logicalCheckCb;
	private JCheckBox dataCheckCb;

	private JLabel userNameLabel;
	private JTextField userNameTF;
	private JLabel passwordLabel;
	private JPasswordField passwordTF;
	private JLabel portLabel;
	private NumberTextField portTF;
	/**
	 * Host carried over from setData or setConnectParam; it stays null until one of them runs, and
	 * getData passes it on unchanged.
	 */
	private String host;

	public DataCheckTaskView(ScheduleTaskDialog dialog) {
		this.dialog=dialog;
		try {
			 initGUI();
			 OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	private void initGUI(){
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.columnWidths = new int[] {0, 0};
		// Nine row heights, with a tiny weight on the last one. That empty extra row takes all
		// spare height, so rows 0 to 7 stay packed at the top.
		thisLayout.rowHeights = new int[] {0, 0, 0,0,0,0,0,0,0};
		thisLayout.columnWeights = new double[] {0.0, Double.MIN_VALUE};
		thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0,0.0,0.0,0.0,0.0,0.0,Double.MIN_VALUE};
		this.setLayout(thisLayout);
				
		//连接参数设置
		JComponent connectParamSeparator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.dbInfoSeparator"));
		GridBagConstraints gbc_connectParamSeparator = new GridBagConstraints();
		gbc_connectParamSeparator.fill = GridBagConstraints.HORIZONTAL;
		gbc_connectParamSeparator.anchor = GridBagConstraints.WEST;
		gbc_connectParamSeparator.weightx = 1D;
		gbc_connectParamSeparator.gridx = 0;
		gbc_connectParamSeparator.gridy = 0;
		// Separators span three grid columns, so they stretch across the label column and both
		// field columns.
		gbc_connectParamSeparator.gridwidth = 3;
		gbc_connectParamSeparator.insets = new Insets(5, 10, 0, 10);		
		this.add(connectParamSeparator, gbc_connectParamSeparator);
		
		userNameLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.userNameLabel.text"));
		GridBagConstraints gbc_userNameLabel = new GridBagConstraints();
		gbc_userNameLabel.anchor = GridBagConstraints.WEST;
		gbc_userNameLabel.insets = new Insets(5, 20, 0, 0);
		gbc_userNameLabel.gridy = 1;
		gbc_userNameLabel.gridx = 0;
		add(userNameLabel, gbc_userNameLabel);
		//用户名称输入框
		userNameTF = new JTextField();
		GridBagConstraints gbc_userNameTF = new GridBagConstraints();
		// Each input starts in column 1 and spans two columns, filling the width left over after
		// the label in column 0.
		gbc_userNameTF.gridwidth = 2;
		gbc_userNameTF.fill = GridBagConstraints.HORIZONTAL;
		gbc_userNameTF.insets = new Insets(5, 10, 0, 15);
		gbc_userNameTF.anchor = GridBagConstraints.WEST;
		gbc_userNameTF.weightx = 1.0;
		gbc_userNameTF.gridy = 1;
		gbc_userNameTF.gridx = 1;
		add(userNameTF, gbc_userNameTF);
		// A preferred and minimum height of 25 with zero width fixes the field's height, while the
		// HORIZONTAL fill and weightx set its width.
		userNameTF.setPreferredSize(new Dimension(0, 25));
		userNameTF.setMinimumSize(new Dimension(0, 25));
		//密码输入框
		passwordLabel = new JLabel(UniverLanguage.getString("uiPhysicalBackupTaskView.passwordLabel.text"));
		GridBagConstraints gbc_passwordLabel = new GridBagConstraints();
		gbc_passwordLabel.anchor = GridBagConstraints.WEST;
		gbc_passwordLabel.insets = new Insets(5, 20, 0, 0);
		gbc_passwordLabel.gridy = 2;
		gbc_passwordLabel.gridx = 0;
		this.add(passwordLabel, gbc_passwordLabel);

		passwordTF = new JPasswordField();
		GridBagConstraints gbc_passwordTF = new GridBagConstraints();
		gbc_passwordTF.gridwidth = 2;
		gbc_passwordTF.weightx = 1.0;
		gbc_passwordTF.fill = GridBagConstraints.HORIZONTAL;
		gbc_passwordTF.anchor = GridBagConstraints.WEST;
		gbc_passwordTF.insets = new Insets(5, 10, 0, 15);
		gbc_passwordTF.gridy = 2;
		gbc_passwordTF.gridx = 1;
		this.add(passwordTF, gbc_passwordTF);				
		passwordTF.setPreferredSize(new Dimension(0,25));
		passwordTF.setMinimumSize(new Dimension(0,25));
		//端口号
		portLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.portLabel.text"));
		GridBagConstraints gbc_portLabel = new GridBagConstraints();
		gbc_portLabel.anchor = GridBagConstraints.WEST;
		gbc_portLabel.insets = new Insets(5, 20, 0, 0);
		gbc_portLabel.gridy = 3;
		gbc_portLabel.gridx = 0;
		this.add(portLabel, gbc_portLabel);		
		
		portTF = new NumberTextField();
		portTF.setPreferredSize(new Dimension(0,25));
		portTF.setMinimumSize(new Dimension(0,25));
		portTF.setHorizontalAlignment(NumberTextField.LEFT);
		GridBagConstraints gbc_portTF = new GridBagConstraints();
		gbc_portTF.gridwidth = 2;
		gbc_portTF.insets = new Insets(5, 10, 0, 15);
		gbc_portTF.fill = GridBagConstraints.HORIZONTAL;
		gbc_portTF.weightx = 1D;
		gbc_portTF.anchor = GridBagConstraints.WEST;
		gbc_portTF.gridy = 3;
		gbc_portTF.gridx = 1;
		this.add(portTF, gbc_portTF);
        
		//设置检查数据内容
		checkSeparator =DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.DataCheckTaskView.checkSeparator.text"));
		GridBagConstraints gbc_checkSeparator = new GridBagConstraints();
		gbc_checkSeparator.insets = new Insets(5,10,5,10);
		gbc_checkSeparator.anchor = GridBagConstraints.NORTHWEST;
		gbc_checkSeparator.weightx = 1;
		gbc_checkSeparator.fill = GridBagConstraints.HORIZONTAL;
		gbc_checkSeparator.gridx = 0;
		gbc_checkSeparator.gridy = 4;
		gbc_checkSeparator.gridwidth = 3;
		this.add(checkSeparator, gbc_checkSeparator);
		
		// Rows 5 to 7 hold one check box each, spanning the full width below the check separator.
		physicalCheckCb = new JCheckBox(UniverLanguage.getString("ui.DataCheckTaskView.physicalCheckCb.text"));
		GridBagConstraints gbc_physicalCheckCb = new GridBagConstraints();
		gbc_physicalCheckCb.fill = GridBagConstraints.HORIZONTAL;
		gbc_physicalCheckCb.anchor = GridBagConstraints.WEST;
		gbc_physicalCheckCb.insets = new Insets(5, 20, 0, 15);
		gbc_physicalCheckCb.gridx = 0;
		gbc_physicalCheckCb.gridy = 5;
		gbc_physicalCheckCb.gridwidth = 3;
		this.add(physicalCheckCb, gbc_physicalCheckCb);
		
		logicalCheckCb = new JCheckBox(UniverLanguage.getString("ui.DataCheckTaskView.logicalCheckCb.text"));
		GridBagConstraints gbc_logicalCheckCb = new GridBagConstraints();
		gbc_logicalCheckCb.anchor = GridBagConstraints.WEST;
		gbc_logicalCheckCb.fill = GridBagConstraints.HORIZONTAL;
		gbc_logicalCheckCb.insets = new Insets(5, 20, 0, 10);
		gbc_logicalCheckCb.gridx = 0;
		gbc_logicalCheckCb.gridy = 6;
		gbc_logicalCheckCb.gridwidth = 3;
		this.add(logicalCheckCb, gbc_logicalCheckCb);
		
		dataCheckCb = new JCheckBox(UniverLanguage.getString("ui.DataCheckTaskView.dataCheckCb.text"));
		GridBagConstraints gbc_dataCheckCb = new GridBagConstraints();
		gbc_dataCheckCb.insets = new Insets(5, 20, 0, 15);
		gbc_dataCheckCb.fill = GridBagConstraints.HORIZONTAL;
		gbc_dataCheckCb.anchor = GridBagConstraints.WEST;
		gbc_dataCheckCb.gridx = 0;
		gbc_dataCheckCb.gridy = 7;
		gbc_dataCheckCb.gridwidth = 3;
		this.add(dataCheckCb, gbc_dataCheckCb);
	}

	public DataCheckTask getData() {
		// Each call builds a fresh task, and only ticked boxes add their check, so with none
		// ticked the task has no checks.
		DataCheckTask data = new DataCheckTask();
		// 10:物理检查 11:逻辑检查 12:数据检查
		if(physicalCheckCb.isSelected())   data.addCheck(DataCheckTask.PHYSICAL_STORAGE_CHECK);
		if(logicalCheckCb.isSelected())    data.addCheck(DataCheckTask.LOGICAL_STRUCTURE_CHECK);
		if(dataCheckCb.isSelected())       data.addCheck(DataCheckTask.DATA_STORAGE_CHECK);
		data.setHost(host);
		// The user name is trimmed, but the password is copied exactly as typed, spaces included.
		data.setUserName(userNameTF.getText().trim());
		data.setPassword(new String(passwordTF.getPassword()));
		data.setPort(portTF.intValue());
		return data;
	}
	/**
	 * 当选择到相应的数据后，装入数据
	 */
	public void setData(ScheduleTask data) {
		// Anything other than a DataCheckTask, including null, leaves the form unchanged.
		if(data!=null && data instanceof DataCheckTask){
			DataCheckTask task=(DataCheckTask) data;
			// Boxes are only ever ticked here, never cleared. A box ticked before the call stays
			// ticked even if the task lacks that check, and codes other than the three handled are
			// ignored.
			for (Iterator iter = task.getCheckSet().iterator(); iter.hasNext();) {
				// Each element of the check set is cast to Integer and unboxed before the switch.
				int checkType =((Integer) iter.next()).intValue();
				switch(checkType){
				case DataCheckTask.PHYSICAL_STORAGE_CHECK:
					physicalCheckCb.setSelected(true);
					break;
				case DataCheckTask.LOGICAL_STRUCTURE_CHECK:
					logicalCheckCb.setSelected(true);
					break;
				case DataCheckTask.DATA_STORAGE_CHECK:
					dataCheckCb.setSelected(true);
					break;						
				}
			}
			userNameTF.setText(task.getUserName());
			passwordTF.setText(task.getPassword());
			portTF.setText(task.getPort());
			// The host has no widget, so it is stored here for the next getData.
			host=task.getHost();
		}
	}
	public boolean checkout() throws InvalidDataException {
		// Fields are checked in the order user name, password, port. The first empty field gets
		// focus and its message is thrown, so the fields after it are not checked.
		String userName=userNameTF.getText();
		String password =new String(passwordTF.getPassword());
		String port=portTF.getText();
		// A user name of only spaces counts as empty because it is trimmed here. The password and
		// port are not trimmed, so a password of a single space passes.
		if(userName==null || userName.trim().length()<=0){
			userNameTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.userName"));
		}
		if(password==null || password.length()<=0){
			passwordTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.password"));
		}
		if(port==null || port.length()<=0){
			portTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.port"));
		}
		return true;
	}

	/**
	 * Fills the connection fields with the defaults and records the host, overwriting anything
	 * already typed; the check boxes are left as they are.
	 */
	public void setConnectParam(String defaultUserName,String defaultPassword,int defaultPort,String defaultHost){
		userNameTF.setText(defaultUserName);
		passwordTF.setText(defaultPassword);
		portTF.setText(defaultPort);
		host=defaultHost;
	}
}
