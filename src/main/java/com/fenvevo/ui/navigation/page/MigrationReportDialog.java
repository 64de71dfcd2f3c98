/*
 * Modal dialog that shows the text of a project's migration log file. The constructor stores the
 * project before calling initUI, because initUI reads the log path from it, and then centres the
 * dialog on the parent frame.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.Project;
import com.fenvevo.util.ui.LogReportUtil;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class MigrationReportDialog extends JDialog {

	private static final long serialVersionUID = 1111L;
	
	private JTextArea logTextArea;

	private JScrollPane scrollPane;
	
	//项目项数据对象
	private Project project;

	/**
	 * 界面构造函数
	 * @param frame 父框架
	 * @param project 项目项数据对象
	 */
	public MigrationReportDialog(JFrame frame, Project project) {
		super(frame, true);
		this.project = project;
		initUI();
		this.setLocationRelativeTo(frame);
	}

	/**
	 * 界面设置
	 */
	public void initUI() {

		setTitle(UniverLanguage.getString("ui.navigation.MigrationReportDialog.title"));
		this.setSize(600, 500);

		logTextArea = new JTextArea();
		
		scrollPane = new JScrollPane();
		
		scrollPane.setViewportView(logTextArea);		
		
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		// With no project or no log path, the dialog opens with an empty text area; a read error
		// is swallowed, which also leaves it empty.
		if(project!= null && project.getLogFilePath()!=null){
			try{
				append(project.getLogFilePath());
			}catch(IOException io){
				
			}
			
		}
	}
	

	/**
	 * 日志追加
	 * @param logFilepath 日志文件路径
	 * @throws IOException 
	 */
	public void append(String logFilepath) throws IOException {		
		// The text is appended, not replaced, so calling this again adds the log contents a second
		// time.
		logTextArea.append(LogReportUtil.readLogFile(logFilepath));	
	}
}
