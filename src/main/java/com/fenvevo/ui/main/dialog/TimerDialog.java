/*
 * Modal dialog for creating a scheduled task, or for editing the task selected in the panel's task
 * table. The constructor builds the form and, when editing, fills it from the selected task's
 * stored command. It then blocks in setVisible until OK or Cancel disposes the dialog. Changes to
 * the run type or the cycle kind call refreshState, which decides which inputs are enabled and
 * what range the day spinner allows. OK runs save, which validates the input, builds an execute
 * command line, has CommandAnalyse parse it, writes the task through TimingProjectInfoUtil and
 * refreshes the table.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.command.CommandAnalyse;
import com.fenvevo.command.MigrationParameter;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.TimingProject;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.scheduler.TaskTriggerForUI;
import com.fenvevo.ui.main.TimingMigSetPanel;
import com.fenvevo.ui.main.TimingTopPanel;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.ProjectTableModel;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.TimingProjectInfoUtil;
import com.ximpleware.AutoPilot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * 新建或修改定时迁移任务的对话框。
 * 任务执行一个已保存的工程（execute -pro 工程路径），可定时执行一次（-starttime），
 * 也可每天、每周或每月周期执行（-cyclemin/-cyclehour/-cycledate/-cyclemonth/-cycleweek）。
 * 任务保存在 timer.xml 中，加入任务表格，并交给 TimingMigSetPanel 启动。
 */
public class TimerDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** 定时执行时间的格式，与 TimingTopPanel 判断过期时使用的格式相同 */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * Indices into cycleBox; they only line up because its three items are added in day, week,
	 * month order.
	 */
	private static final int CYCLE_DAY = 0;
	private static final int CYCLE_WEEK = 1;
	private static final int CYCLE_MONTH = 2;

	private TimingMigSetPanel mainPanel;

	/** 修改时为选中的任务，新建时为 null */
	private TimingProject editProject;

	/**
	 * Filled in the same order as the projectBox items, so a combo index is also an index into
	 * this list; it stays empty if the query fails or returns null.
	 */
	private List<Project> projects = new ArrayList<Project>();

	private JTextField nameTxt;
	private JComboBox projectBox;
	private JRadioButton timingRadio;
	private JRadioButton cycleRadio;
	private JSpinner timeSpinner;
	private JComboBox cycleBox;
	private JSpinner daySpinner;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JLabel dayLabel;

	public TimerDialog(JFrame frame, TimingMigSetPanel mainPanel) {
		this(frame, mainPanel, false);
	}

	/**
	 * @param edit 为 true 时修改任务表格中选中的任务
	 */
	public TimerDialog(JFrame frame, TimingMigSetPanel mainPanel, boolean edit) {
		// The dialog is modal, so setVisible(true) at the end of this constructor blocks until
		// save or cancel disposes the dialog.
		super(frame, UniverLanguage.getString("com.main.dialog.TimerDialog.title"), true);
		this.mainPanel = mainPanel;
		if (edit) {
			int row = mainPanel.getSetPanel().getProjectTable().getSelectedRow();
			// With no row selected the constructor returns before initUI, so the edit dialog is
			// never built or shown.
			if (row == -1) {
				return;
			}
			editProject = mainPanel.getSetPanel().getProjects().get(row);
		}
		initUI();
		// Filling has to come after initUI because it writes into the components that initUI
		// creates.
		if (editProject != null) {
			fill(editProject);
		}
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private void initUI() {
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 6, 4, 6);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		nameTxt = new JTextField(20);
		addRow(content, c, 0, UniverLanguage.getString("com.main.dialog.TimerDialog.taskname"), nameTxt);

		projectBox = new JComboBox();
		try {
			List<Project> all = new ProjectManager().queryAllProjects();
			if (all != null) {
				projects.addAll(all);
			}
		} catch (Exception e) {
			// A failed query only reports the error; the dialog still opens with whatever projects
			// were loaded, possibly none.
			DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		}
		for (Project p : projects) {
			projectBox.addItem(p.getName());
		}
		addRow(content, c, 1, UniverLanguage.getString("com.main.dialog.TimerDialog.project"), projectBox);

		timingRadio = new JRadioButton(UniverLanguage.getString("com.main.TimingMigSetPanel.type.timing"), true);
		cycleRadio = new JRadioButton(UniverLanguage.getString("com.main.TimingMigSetPanel.type.cycle"));
		ButtonGroup group = new ButtonGroup();
		group.add(timingRadio);
		group.add(cycleRadio);

		// 定时执行：缺省为一小时后
		Calendar later = Calendar.getInstance();
		// Example: a dialog opened at 14:37:22 starts the spinner at 15:37:00; seconds and
		// milliseconds are cleared because the editor shows only minutes.
		later.add(Calendar.HOUR_OF_DAY, 1);
		later.set(Calendar.SECOND, 0);
		later.set(Calendar.MILLISECOND, 0);
		timeSpinner = new JSpinner(new SpinnerDateModel(later.getTime(), null, null, Calendar.MINUTE));
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, TIME_PATTERN));
		addRow(content, c, 2, timingRadio, timeSpinner);

		cycleBox = new JComboBox(new String[] {
				UniverLanguage.getString("com.main.dialog.TimerDialog.cycle.day"),
				UniverLanguage.getString("com.main.dialog.TimerDialog.cycle.week"),
				UniverLanguage.getString("com.main.dialog.TimerDialog.cycle.month") });
		addRow(content, c, 3, cycleRadio, cycleBox);

		dayLabel = new JLabel(UniverLanguage.getString("com.main.dialog.TimerDialog.weekday"));
		daySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 7, 1));
		addRow(content, c, 4, dayLabel, daySpinner);
		hourSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
		addRow(content, c, 5, UniverLanguage.getString("common.time.hour"), hourSpinner);
		minuteSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		addRow(content, c, 6, UniverLanguage.getString("common.time.minute"), minuteSpinner);

		// Every change of run type or cycle kind reruns refreshState, so the enabled inputs and
		// the day range follow the current choice.
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshState();
			}
		};
		timingRadio.addActionListener(typeListener);
		cycleRadio.addActionListener(typeListener);
		cycleBox.addActionListener(typeListener);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(UniverLanguage.getString("ui.OscarDialog.okButton"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton(UniverLanguage.getString("ui.OscarDialog.cancelButton"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		getRootPane().setDefaultButton(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setResizable(false);
		// Called once here so that the initial state, with timing selected, disables the cycle
		// inputs before anything is shown.
		refreshState();
	}

	/**
	 * The constraints object is shared; gridx, gridy and weightx are reset on every call, so the
	 * label column gets no spare width and the field column takes it all. A label that is already
	 * a component, such as a radio button, is added as is; anything else becomes JLabel text.
	 */
	private void addRow(JPanel panel, GridBagConstraints c, int row, Object label, JComponent field) {
		c.gridy = row;
		c.gridx = 0;
		c.weightx = 0;
		panel.add(label instanceof JComponent ? (JComponent) label : new JLabel(String.valueOf(label)), c);
		c.gridx = 1;
		c.weightx = 1;
		panel.add(field, c);
	}

	/**
	 * 按执行方式启用相应的输入项；每周选星期(1-7)，每月选日期(1-31)。
	 */
	private void refreshState() {
		boolean cycle = cycleRadio.isSelected();
		timeSpinner.setEnabled(!cycle);
		cycleBox.setEnabled(cycle);
		hourSpinner.setEnabled(cycle);
		minuteSpinner.setEnabled(cycle);
		int type = cycleBox.getSelectedIndex();
		SpinnerNumberModel model = (SpinnerNumberModel) daySpinner.getModel();
		if (type == CYCLE_MONTH) {
			dayLabel.setText(UniverLanguage.getString("com.main.dialog.TimerDialog.monthday"));
			// Switching to month only raises the maximum; the current day value is kept.
			model.setMaximum(Integer.valueOf(31));
		} else {
			dayLabel.setText(UniverLanguage.getString("com.main.dialog.TimerDialog.weekday"));
			model.setMaximum(Integer.valueOf(7));
			// Leaving month lowers the maximum to 7, so a day above it, say 20, is pulled down to
			// 7.
			if (((Integer) model.getValue()).intValue() > 7) {
				model.setValue(Integer.valueOf(7));
			}
		}
		// A daily cycle needs no day, so the day spinner is enabled only for weekly or monthly
		// cycles.
		daySpinner.setEnabled(cycle && type != CYCLE_DAY);
	}

	/**
	 * 修改任务时按任务的命令行填入各项；名称与执行方式不可再改。
	 */
	private void fill(TimingProject project) {
		nameTxt.setText(project.getName());
		nameTxt.setEditable(false);
		for (int i = 0; i < projects.size(); i++) {
			// The loop does not stop at a match, so when two projects share a path the later one
			// is selected; with no match the box keeps its first item.
			if (projects.get(i).getPath().equals(project.getPath())) {
				projectBox.setSelectedIndex(i);
			}
		}
		String[] tokens = project.getCmd().trim().split("\\s+");
		if (project.isCycle()) {
			cycleRadio.setSelected(true);
			String date = option(tokens, "-cycledate");
			String week = option(tokens, "-cycleweek");
			// A concrete week value means weekly; failing that, a concrete date means monthly; "?"
			// or "*" in both means daily. Example: -cycledate ? -cycleweek 3 selects week with day
			// 3.
			if (week != null && !"?".equals(week) && !"*".equals(week)) {
				cycleBox.setSelectedIndex(CYCLE_WEEK);
				daySpinner.setValue(Integer.valueOf(week));
			} else if (date != null && !"?".equals(date) && !"*".equals(date)) {
				cycleBox.setSelectedIndex(CYCLE_MONTH);
				// Raises the day maximum to 31 before the month day is written into the spinner.
				refreshState();
				daySpinner.setValue(Integer.valueOf(date));
			} else {
				cycleBox.setSelectedIndex(CYCLE_DAY);
			}
			// The command must carry -cyclehour and -cyclemin; if either is missing, option
			// returns null and Integer.valueOf throws NumberFormatException.
			hourSpinner.setValue(Integer.valueOf(option(tokens, "-cyclehour")));
			minuteSpinner.setValue(Integer.valueOf(option(tokens, "-cyclemin")));
		} else {
			timingRadio.setSelected(true);
			try {
				timeSpinner.setValue(new SimpleDateFormat(TIME_PATTERN).parse(project.getTime()));
			} catch (ParseException e) {
				// 保留缺省时间
			}
		}
		// Locked after the type is set, so an edit cannot switch a task between timing and cycle.
		timingRadio.setEnabled(false);
		cycleRadio.setEnabled(false);
		refreshState();
	}

	/**
	 * Names match case-insensitively and the value is the following token; a name that is the
	 * final token has no value, so null is returned.
	 */
	private static String option(String[] tokens, String name) {
		for (int i = 0; i + 1 < tokens.length; i++) {
			if (name.equalsIgnoreCase(tokens[i])) {
				return tokens[i + 1];
			}
		}
		return null;
	}

	/**
	 * 确定按钮：检查输入，生成命令行，保存任务并交给定时器。
	 */
	public void save() {
		String name = nameTxt.getText().trim();
		// An empty name, or one that contains a space, is rejected before anything is written.
		if (name.length() == 0 || name.indexOf(' ') >= 0) {
			warn(UniverLanguage.getString("com.main.dialog.TimerDialog.nullname"));
			return;
		}
		// Only a new task is checked for a duplicate name, since an edit keeps its own name.
		if (editProject == null && TimingProjectInfoUtil.existProject(name)) {
			warn(UniverLanguage.getString("com.main.dialog.TimerDialog.exists"));
			return;
		}
		int index = projectBox.getSelectedIndex();
		// The project directory must still exist, because objectOptions reads its XML files.
		if (index == -1 || !new File(projects.get(index).getPath()).exists()) {
			warn(UniverLanguage.getString("com.main.dialog.TimerDialog.nullproject"));
			return;
		}
		String path = projects.get(index).getPath();

		StringBuilder cmd = new StringBuilder("execute -pro ").append(path);
		String time;
		String cycleTime = "";
		boolean cycle = cycleRadio.isSelected();
		if (!cycle) {
			Date start = (Date) timeSpinner.getValue();
			time = new SimpleDateFormat(TIME_PATTERN).format(start);
			// 命令行解析只接受将来的时间，按分钟取整后比较
			try {
				start = new SimpleDateFormat(TIME_PATTERN).parse(time);
			} catch (ParseException e) {
				return;
			}
			// Example: at 10:05:30 a spinner value of 10:05:59 is cut to 10:05:00, which is not
			// after now, so it is refused.
			if (!new Date().before(start)) {
				warn(UniverLanguage.getString("com.main.dialog.TimerDialog.timepassed"));
				return;
			}
			cmd.append(" -starttime ").append(time);
		} else {
			int type = cycleBox.getSelectedIndex();
			String day = String.valueOf(daySpinner.getValue());
			// Daily uses date * and week ?; weekly uses date ? and the chosen weekday; monthly
			// uses the chosen day and week ?. Example: weekly on day 3 at 2:30 appends -cyclemin
			// 30 -cyclehour 2 -cycledate ? -cyclemonth * -cycleweek 3.
			String date = type == CYCLE_MONTH ? day : (type == CYCLE_WEEK ? "?" : "*");
			String week = type == CYCLE_WEEK ? day : "?";
			String hour = String.valueOf(hourSpinner.getValue());
			String minute = String.valueOf(minuteSpinner.getValue());
			cmd.append(" -cyclemin ").append(minute).append(" -cyclehour ").append(hour)
					.append(" -cycledate ").append(date).append(" -cyclemonth *")
					.append(" -cycleweek ").append(week);
			// The label is the cycle item text, followed by "(3) 02:30" for a weekly task on day 3
			// at 2:30, or just " 02:30" for a daily one.
			time = cycleBox.getSelectedItem()
					+ (type == CYCLE_DAY ? "" : "(" + day + ")")
					+ String.format(" %02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
		}
		try {
			// A failure while reading the project's XML stops the save and shows its message as a
			// warning.
			cmd.append(objectOptions(path));
		} catch (Exception e) {
			warn(e.getMessage());
			return;
		}
		// 与定时器使用同一解析，得到开始时间与周期表达式
		MigrationParameter parameter = CommandAnalyse.getMigrationParameter(null, cmd.toString());
		if (cycle) {
			// Only cycle tasks store the parsed cycle expression; timing tasks keep an empty
			// string.
			cycleTime = parameter.getCycleDateString().trim();
		}

		// An edit changes the selected task object in place, so the table's list already holds the
		// new values and nothing is appended to it.
		TimingProject project = editProject == null ? new TimingProject() : editProject;
		project.setName(name);
		project.setTime(time);
		project.setCycle(cycle);
		project.setCycleTime(cycleTime);
		project.setCmd(cmd.toString());
		project.setPath(path);
		try {
			if (editProject != null) {
				// The old entry is removed by name first, so the write leaves a single entry for
				// the task.
				TimingProjectInfoUtil.remove(name);
			}
			TimingProjectInfoUtil.write(project);
			if (editProject != null) {
				// An existing task is rescheduled here, while a new task is handed to newMigTask
				// only after the dialog closes.
				new TaskTriggerForUI().modifyJobTime(name, cycle, parameter.getStartTime(),
						parameter.getCycleDateString());
			}
		} catch (Exception e) {
			DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			return;
		}

		TimingTopPanel setPanel = mainPanel.getSetPanel();
		if (editProject == null) {
			setPanel.getProjects().add(project);
		}
		setPanel.getProjectTable().setModel(new ProjectTableModel(null,
				ConvertUtil.convertToProject4Timer(setPanel.getProjects()), TimingTopPanel.columnNames));
		setPanel.getProjectTable().updateUI();
		dispose();
		if (editProject == null) {
			mainPanel.newMigTask(name, project.getCmd());
		}
	}

	/**
	 * execute 只在带上相应选项时才建立工程保存的视图、序列、包、索引与约束（dbobject.xml、
	 * otherdbobject.xml）：工程保存了哪类对象，命令行就带上哪个选项，定时执行与向导执行所做的相同。
	 */
	private static String objectOptions(String path) throws Exception {
		// Each row holds a file, an XPath under /component/schema and an option name. The check
		// row's path is a union of three paths, so any check, foreign key or unique node turns on
		// check=true.
		String[][] kinds = { { "dbobject.xml", "view", "view" }, { "dbobject.xml", "mview", "mview" },
				{ "dbobject.xml", "sequence", "sequence" }, { "dbobject.xml", "package", "package" },
				{ "otherdbobject.xml", "table/index", "index" },
				{ "otherdbobject.xml", "table/check | /component/schema/table/foreignKey | /component/schema/table/unique", "check" } };
		StringBuilder options = new StringBuilder();
		for (String[] kind : kinds) {
			File file = new File(path, kind[0]);
			// A missing file skips its row. Options keep the array order, so a project with views
			// and indexes gets " view=true index=true".
			if (file.exists()) {
				AutoPilot ap = new AutoPilot(DataObjectManager.getVN(file.getPath()));
				ap.selectXPath("/component/schema/" + kind[1]);
				if (ap.evalXPath() != -1) {
					options.append(' ').append(kind[2]).append("=true");
				}
			}
		}
		return options.toString();
	}

	private void warn(String message) {
		DefaultInfoDialog.showDialog(this, message, JOptionPane.WARNING_MESSAGE,
				UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
	}
}
