/*
 * Turns either a migration command line or a prepared MigrationParameter into a running migration
 * command, sending progress and error text to the Swing text area given at construction. The
 * string overload parses the line into migArgs, then either starts at once through the inherited
 * startCommand or hands the parameters to a TaskTriggerForUI, which it keeps in task for getTask.
 * The MigrationParameter overload, marked for timed tasks, picks the concrete command class from
 * the operator type, attaches the text area and executes it.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.scheduler.TaskTriggerForUI;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.Handler;
import com.fenvevo.util.OSQLException;

import java.io.FileNotFoundException;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class TimingMigrationCmdFactory extends MigrationCmdFactory {
	private static Logger log = Logger.getLogger(TimingMigrationCmdFactory.class);

	/**
	 * 用户执行定时任务时的信息框
	 */
	private JTextArea infoTxt;
	private boolean debug;
	private boolean verbose;
	private MigrationParameter migArgs = null;
	private TaskTriggerForUI task;

	public TimingMigrationCmdFactory() {
	}

	public TimingMigrationCmdFactory(JTextArea infoTxt) {
		this.infoTxt = infoTxt;

	}


	public void timingStartCommand(String taskName, String commandLine) {
		migArgs = CommandAnalyse.getMigrationParameter(null, commandLine);
		migArgs.setCMD(false);

		if (debug) {
			printState();
		}
		// 具体的迁移执行
		if (migArgs.getStartTime() == null && "".equals(migArgs.getCycleDateString())) {
			// 即时任务
			startCommand(migArgs);
		} else {
			// 定时器
			task = new TaskTriggerForUI(migArgs, infoTxt);
			// This branch runs when a start time is set or the cycle date string is not empty.
			// Because "".equals(null) is false, a null cycle string also lands here. The trigger
			// is started under taskName.
			task.run(taskName);
		}
	}
	/**
	 * 定时任务使用。
	 */
	public void timingStartCommand(MigrationParameter parameter) {
		BaseMigrationCmd cmd = null;
		boolean error = false;
		try {
			// 调用相应的迁移类
			switch (parameter.getOperatorType()) {
			case 1:
						cmd = new CreateMigrationCmd(parameter);
						break;
	
			case 2:
				// savedFileSource, inherited from the parent class, chooses between file import
				// and direct execution for operator type 2.
				cmd = savedFileSource(parameter) ? new OscarImportFileCmd(parameter) : new ExecuteMigrationCmd(parameter);
				break;
			case 3:
				// 1: 文件导入, 2: 文件导出, 其它: 直接迁移
				if (parameter.getInoutParam() == 1) {
					cmd = new OscarImportFileCmd(parameter);
				} else if(parameter.getInoutParam() == 2) {
					cmd = new FileOutMigrationCmd(parameter);
				} else {
					cmd = new DirectMigrationCmd(parameter);
				}
				break;
			// Any other operator type sets error, which leaves cmd null, so the guard below skips
			// the page controller and execute.
			default:
				error = true;
			}
			if (!error) {
				// 设置信息显示组件
				cmd.getPageController().setInfoTxt(infoTxt);
				cmd.execute();
			}
		} catch (FileNotFoundException e) {
			
			// A missing file is reported as a task configuration warning (type 2) in the dialog,
			// the text area and the log.
			DefaultInfoDialog.showDialog(
					UniverLanguage.getString("com.main.TimingMigrationCmdFactory.taskConfigError") + e.getMessage(), 2,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
			infoTxt.append(e.getMessage());
			log.error(e.getMessage());
		}

		catch (OSQLException osqlEx) {
			// Database errors use dialog type 0 with the error label, whereas the other two
			// handlers use type 2 with the warning label.
			DefaultInfoDialog.showDialog(osqlEx.getMessage(), 0,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			infoTxt.append(osqlEx.getMessage());
			log.error(osqlEx.getMessage());
		} catch (Throwable t) {
			// Anything else, including Errors, is shown as a warning and passed to
			// Handler.handleThrowable instead of being appended to the text area.
			DefaultInfoDialog.showDialog(t.getMessage(), 2,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
			Handler.handleThrowable(log, t);
		}
	}

	private void printState() {
		StringBuffer buff = new StringBuffer("command Parameters:").append("\r\n");
		buff.append("  operator    = " + migArgs.getOperator()).append("\r\n");
		buff.append("  projectName = " + migArgs.getProjectName()).append("\r\n");
		buff.append("  projectPath = " + migArgs.getProjectPath()).append("\r\n");
		buff.append("  srcDbName   = " + migArgs.getSrcDbName()).append("\r\n");
		buff.append("  destDbName  = " + migArgs.getDestDbName()).append("\r\n");
		buff.append("  srcHost    = " + migArgs.getSrcHost()).append("\r\n");
		buff.append("  destHost    = " + migArgs.getDestHost()).append("\r\n");
		buff.append("  verbose     = " + verbose).append("\r\n");
	}

	public TaskTriggerForUI getTask() {
		return task;
	}

	public void setTask(TaskTriggerForUI task) {
		this.task = task;
	}
}
