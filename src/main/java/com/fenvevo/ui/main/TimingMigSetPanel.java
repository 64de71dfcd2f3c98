/*
 * Hosts the timing-task screen: a TimingTopPanel listing timing projects sits above a tabbed pane
 * that gets one log tab per started task. The panel listens to its own buttons. Create opens a
 * TimerDialog with this panel. Delete, after a selection check and confirmation, removes the
 * selected project from the list, the table, the stored info, the tabs and the scheduler.
 * newMigTask starts one task and gives it a tab, and initTask does that for each project in a
 * list, so tab indexes follow list order, which removeMigTask relies on.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.command.TimingMigrationCmdFactory;
import com.fenvevo.entity.TimingProject;
import com.fenvevo.scheduler.TaskTriggerForUI;
import com.fenvevo.ui.main.dialog.TimerDialog;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.ProjectTableModel;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.TimingProjectInfoUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.quartz.SchedulerException;

public class TimingMigSetPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 4839050523333783422L;
	protected JButton beginBtn;
	protected JButton stopBtn;
	private TimingTopPanel setPanel;
	private JTabbedPane tabbedPane;
	private JButton createBtn;
	/**
	 * Owner frame passed to TimerDialog.
	 */
	private JFrame main;
	private JButton deleteBtn;

	public TimingMigSetPanel(JFrame jframe) {
		this.main = jframe;
		this.setLayout(new BorderLayout(0, 0));

		JPanel panel_1 = new JPanel();
		this.add(panel_1, BorderLayout.CENTER);
		// Two equal-height rows: the project panel on top, the task tabs below.
		panel_1.setLayout(new GridLayout(2, 1, 5, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, UniverLanguage.getString("com.main.TimingMigSetPanel.timingTask"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new BorderLayout(0, 0));

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		panel.add(tabbedPane, BorderLayout.CENTER);

		setPanel = new TimingTopPanel(jframe, this);

		panel_1.add(setPanel);
		panel_1.add(panel);

		JPanel panel_2 = new JPanel();
		FlowLayout flowLayout_2 = (FlowLayout) panel_2.getLayout();
		flowLayout_2.setAlignment(FlowLayout.RIGHT);
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(panel_2, BorderLayout.SOUTH);

		beginBtn = new JButton(UniverLanguage.getString("com.main.TimingMigSetPanel.beginBtn"));
		beginBtn.addActionListener(this);

		createBtn = new JButton(UniverLanguage.getString("com.main.TimingMigSetPanel.create"));
		createBtn.addActionListener(this);
		deleteBtn = new JButton(UniverLanguage.getString("ui.CreateProjectPage.PopupMenu.delproject"));
		deleteBtn.addActionListener(this);

		panel_2.add(createBtn);
		panel_2.add(deleteBtn);

		stopBtn = new JButton(UniverLanguage.getString("com.main.TimingMigSetPanel.stopBtn"));
		stopBtn.setEnabled(false);
		stopBtn.addActionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == beginBtn) {

		} else if (e.getSource() == stopBtn) {

		} else if (e.getSource() == createBtn) {
			new TimerDialog(main, this);
		} else if (e.getSource() == deleteBtn) {
			// Selection is checked here so an error can be shown; removeMigTask checks again
			// because it is public, and there it returns silently.
			int selectedRow = setPanel.getProjectTable().getSelectedRow();
			if (selectedRow == -1) {
				DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.unselectd"), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				return;
			}
			int result = DefaultInfoDialog.showOptionDialog(this, UniverLanguage.getString("com.main.TimingMigSetPanel.deletetask.message"));
			// Only an explicit no or closing the dialog cancels; any other result goes on to
			// delete.
			if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
				return;
			}
			removeMigTask();

		}
	}

	public void removeMigTask() {
		int selectedRow = setPanel.getProjectTable().getSelectedRow();
		if (selectedRow == -1) {
			return;
		}

		List<TimingProject> projects = setPanel.getProjects();
		// The name is read before the removal, because afterwards this index points at the next
		// project.
		String name = projects.get(selectedRow).getName();

		setPanel.getProjects().remove(selectedRow);

		// The table gets a fresh model built from the project list, so its rows match the list
		// after removal.
		getSetPanel().getProjectTable().setModel(new ProjectTableModel(null, ConvertUtil.convertToProject4Timer(projects), TimingTopPanel.columnNames));
		TimingProjectInfoUtil.remove(name);
		this.getSetPanel().getProjectTable().updateUI();
		// delete the task's tab
		this.tabbedPane.remove(selectedRow);
		try {
			// The UI entries are already gone at this point; a scheduler failure is reported but
			// not rolled back.
			TaskTriggerForUI.removeJob(name);
		} catch (SchedulerException e1) {
			DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		}

	}

	/**
	 * new timing task panel
	 * 
	 * @param name
	 * @param cmd
	 */
	public void newMigTask(String name, String cmd) {
		TaskMigInfoPanel infoPanel = new TaskMigInfoPanel();
		// The wait message becomes the first line in the new tab, ended with CR LF.
		infoPanel.getInfoTxt().append(UniverLanguage.getString("ui.MigrationExecPage.label.wait") + "\r\n");
		// For a task named daily, the tab shows the timing-task label followed by (daily).
		tabbedPane.addTab(UniverLanguage.getString("com.main.TimingMigSetPanel.timingTask") + "(" + name + ")", null, infoPanel, null);
		// The factory receives the tab's text area before the command is started.
		TimingMigrationCmdFactory create = new TimingMigrationCmdFactory(infoPanel.getInfoTxt());
		create.timingStartCommand(name, cmd);

	}

	/**
	 * @return the setPanel
	 */
	public TimingTopPanel getSetPanel() {
		return setPanel;
	}

	/**
	 * @param setPanel
	 *            the setPanel to set
	 */
	public void setSetPanel(TimingTopPanel setPanel) {
		this.setPanel = setPanel;
	}

	protected void initTask(List<TimingProject> list) {
		// Null and empty lists add no tabs.
		if (list == null || list.size() <= 0) {
			return;
		}

		// Tabs are added in list order, keeping each tab index equal to its project's list index.
		for (TimingProject project : list) {
			this.newMigTask(project.getName(), project.getCmd());
		}

	}

}
