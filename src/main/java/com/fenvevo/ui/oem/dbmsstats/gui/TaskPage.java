/*
 * Page that collects a task name, a description and an SQL script, where the script text is kept
 * in a static field shared by every TaskPage instance. setSqlScript writes that field and, once
 * createContentPanel has built the text area, copies the script into it. A script set before the
 * panel exists is picked up when the panel is built. checkParameter requires a non-blank name and
 * a non-blank script.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 任务页：名称、描述和SQL脚本
 *
 */
public class TaskPage extends GatherPage {

	/**
	 * Static, so a script set through any instance is seen by all of them. Edits typed into the
	 * text area are not written back to this field.
	 */
	public static String sqlScript = "";

	private JLabel taskNameLbl;
	private JTextField taskNameTxt;

	private JLabel descriptionLbl;
	private JTextField descriptionTxt;

	private JLabel sqlScriptLbl;
	private JTextArea sqlScriptTxa;

	public TaskPage(String title, String subTitle) {
		super(title, subTitle);
	}

	@Override
	public JPanel createContentPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// name
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// 名称:
		taskNameLbl = new JLabel(UniverLanguage.getString("ui.StmpPropertiesView.nameLabel.text") + "：");
		taskNameTxt = new JTextField(20);
		taskNameTxt.setMaximumSize(taskNameTxt.getPreferredSize());

		namePanel.add(taskNameLbl);
		namePanel.add(taskNameTxt);

		// description
		JPanel descPanel = new JPanel();
		descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// 描述:
		descriptionLbl = new JLabel(UniverLanguage.getString("ui.StmpPropertiesView.descLabel.text") + "：");
		descriptionTxt = new JTextField(20);
		descriptionTxt.setMaximumSize(descriptionTxt.getPreferredSize());

		descPanel.add(descriptionLbl);
		descPanel.add(descriptionTxt);

		// SQL脚本
		JPanel sqlPanel = new JPanel();
		sqlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		sqlScriptLbl = new JLabel("SQL：");
		sqlScriptTxa = new JTextArea(25, 40);
		sqlScriptTxa.setText(sqlScript);
		sqlScriptTxa.setMaximumSize(sqlScriptTxa.getPreferredSize());
		sqlScriptTxa.setLineWrap(true);

		sqlPanel.add(sqlScriptLbl);
		sqlPanel.add(new JScrollPane(sqlScriptTxa));

		panel.add(namePanel);
		panel.add(descPanel);
		panel.add(sqlPanel);

		return panel;
	}

	/**
	 * 验证数据输入是否正确
	 */
	@Override
	public boolean checkParameter() {
		String msg = "";

		// The name is checked before the script, so only one warning is shown even if both are
		// blank.
		if ("".equals(taskNameTxt.getText().trim())) {
			// 名称不能为空!
			msg = UniverLanguage.getString("ui.ScheduleTaskView.message.nameNull.content");
		} else if ("".equals(sqlScriptTxa.getText().trim())) {
			// SQL脚本不能为空，请输入脚本的内容!
			msg = UniverLanguage.getString("ui.SqlScriptTaskView.message.inputScript");
		}

		if (!"".equals(msg)) {
			// 提示对话框
			JOptionPane.showMessageDialog(this, msg, UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	public void setSqlScript(String sqlScript) {
		TaskPage.sqlScript = sqlScript;
		// The text area is null until createContentPanel runs, and that method then applies the
		// static value itself.
		if (null != this.sqlScriptTxa) {
			sqlScriptTxa.setText(TaskPage.sqlScript);
		}
	}

	public String getTaskName() {
		// Reads the field created by createContentPanel, which must have run first.
		return taskNameTxt.getText().trim();
	}

	public String getDescription() {
		return descriptionTxt.getText().trim();
	}
}
