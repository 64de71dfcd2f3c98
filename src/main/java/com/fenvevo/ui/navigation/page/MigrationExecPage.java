/*
 * Shows a running migration as a wizard page. The constructor builds the tables and buttons, gets
 * a migration engine for the project's source and target connections, and starts the migration on
 * its own thread. A second thread polls the MigrationStatus counters and pushes progress-bar
 * updates onto the Swing event thread until the shared static finished flag is set. It then shows
 * the total time and enables the log, report, back and finish buttons. When task monitoring is
 * configured, a Timer refreshes a per-thread table every second from engine.statuses and is
 * cancelled at the end.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.EngineFactory;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.SummaryReport;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.MigrationExecTableModel;
import com.fenvevo.ui.navigation.tableModel.ThreadTaskTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.ImageCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.LNumberCellRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.ui.LogReportUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Every button here registers this page as its listener, so all clicks arrive in actionPerformed,
 * which tells them apart by event source.
 */
public class MigrationExecPage extends ContentViewPane {

	private static final long serialVersionUID = 1L;

	private MigrationProgressPage mainFrame;

	private PageController pageController;

	private JPanel contentPanel;

	private JPanel bottomButtonPanel;

	private JPanel titlePanel;

	private JTabbedPane tabbedPane;

	private JScrollPane processTablePanel;
	
	private JScrollPane threadTablePanel;

	private JPanel buttonPanel;

	private JProgressBar progressBar;

	private JButton showLogButton;

	private JButton clearLogButton;

	private JLabel migratingLabel;

	private JButton collectButton;

	private JButton preStepButton;

	private JButton finishButton;

	private JButton helpButton;

	public MigrationExecTableModel migrationExecTableModel;
	
	public ThreadTaskTableModel threadTaskTableModel;

	private JTable processTable;

	private JTable threadTable;
	
	private DefaultMigrationEngine engine;

	/**
	 * Static, so one flag is shared by every instance and thread: the progress loop in start()
	 * runs until it is true, and the back and finish buttons set it.
	 */
	public static AtomicBoolean finished = new AtomicBoolean(false);

	/**
	 * Read only when the run ends, to format the total duration shown in the label and on the bar;
	 * this class never writes it.
	 */
	public static AtomicLong migElapsedTime = new AtomicLong(0);

	/**
	 * Drives the optional once-a-second thread-table refresh; the progress thread's final step
	 * cancels it, after which this Timer cannot schedule anything again.
	 */
	private final Timer timer = new Timer();

	private Thread progressThread;
	private Thread migThread;
	private SummaryReport summaryReport;

	private MigrationReportDialog migrationReportDialog;

	private Logger log = Logger.getLogger(MigrationExecPage.class);

	/**
	 * Base for the running time shown on the bar (current millis minus this value); this class
	 * never assigns it.
	 */
	public long migStartTime;
	

	public MigrationExecPage(MigrationProgressPage mainFrame) {
		this.mainFrame = mainFrame;
		this.pageController = this.mainFrame.getPageController();
		// The models must exist before initUI, because the table panels call setModel and
		// getColumnCount on them.
		initTableModel();
		initUI();
		try {
			pageController.setSelTables(pageController.getSelTables());
			pageController.setSelIndexes(pageController.getSelIndexInfos());
			// All engine setup sits in one try block, so any SQLException skips the migration
			// thread, the timer and the progress thread alike.
			engine = EngineFactory.getEngineInstance(pageController.getCurrentSourceConnInfo(), pageController.getCurrentTargetConnInfo(),
					pageController.getProjectConfigInfo());
			// The state file and the log file both live under the project directory; the show and
			// clear log buttons later read the log path stored here.
			pageController.getProject().setMigrationStateFilePath(pageController.getProject().getPath() + File.separator + MigrationConstants.migrationStateFileName);
			pageController.getProject().setLogFilePath(LogReportUtil.getLogFilePath(pageController.getProject().getPath()));
		} catch (SQLException e) {
			Handler.handleException(log, e);
			// Without an engine nothing is started: the error is shown and only the previous step
			// is offered, to correct the connections.
			DefaultInfoDialog.showErrorDialog(mainFrame, e.getMessage());
			preStepButton.setEnabled(true);
			return;
		}

		// The migration runs on its own thread so the constructor returns and the Swing thread
		// stays free to paint progress.
		MigRunnable runnable = new MigRunnable(this, engine, pageController);
		migThread = new Thread(runnable);
		migThread.start();
		
		if (pageController.getProjectConfigInfo().isMonitorTaskProgress()) {
			// Runs now and then every 1000 ms, reading engine.statuses into the thread table until
			// the progress thread cancels the timer.
			RefreshTimerTask task = new RefreshTimerTask(threadTaskTableModel, engine.statuses);
			Date date = new Date();
			timer.schedule(task, date,1000);
		}

		// Started last, so the poller begins only after the migration thread and the optional
		// timer exist.
		start();
	}

	private void initTableModel() {
		migrationExecTableModel = new MigrationExecTableModel(mainFrame,
				(Object[][]) null);
		
		// The thread model exists only with monitoring on; createThreadTablePanel, the timer and
		// the final refresh in start() check the same flag, so it is never touched while null.
		if (pageController.getProjectConfigInfo().isMonitorTaskProgress()) {
			threadTaskTableModel = new ThreadTaskTableModel(mainFrame,
					(Object[][]) null);
		}
		
	}

	private void initUI() {
		setLayout(new BorderLayout());
		createContentPanel();
		createBottomButtonPanel();
		// Matte border sides are top, left, bottom, right, so the content gets a light gray line
		// on every side except the right.
		contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));
		add(contentPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
	}

	private void createContentPanel() {
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		createTitlePanel();
		createProcessTablePanel();
		createButtonPanel();
		// With monitoring on, the progress table and the thread table share a tabbed pane;
		// otherwise the progress table fills the center directly.
		if (pageController.getProjectConfigInfo().isMonitorTaskProgress()) {
			createThreadTablePanel();
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab(UniverLanguage.getString("ui.MigrationExecPage.tabbedPane.migProgress"), processTablePanel);
			tabbedPane.addTab(UniverLanguage.getString("ui.MigrationExecPage.tabbedPane.migThread"), threadTablePanel);
			contentPanel.add(tabbedPane, BorderLayout.CENTER);
		} else {
			contentPanel.add(processTablePanel, BorderLayout.CENTER);
		}
		
		contentPanel.add(titlePanel, BorderLayout.NORTH);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

	private void createTitlePanel() {
		titlePanel = new JPanel();
		titlePanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		// 进度条和"正在迁移"的文本属性
		gridBagConstraint.insets = new Insets(10, 0, 0, 0);
		// GridBagLayout copies the constraints on each add, so one object is reused and changed
		// between components: label in row 1, bar spanning 5 cells in row 2, log buttons in row 3.
		gridBagConstraint.gridx = 2;
		gridBagConstraint.gridy = 1;
		gridBagConstraint.gridwidth = 2;
		migratingLabel = new JLabel(UniverLanguage.getString("ui.MigrationExecPage.label.migrating"));
		migratingLabel.setPreferredSize(new Dimension(400, 20));
		migratingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titlePanel.add(migratingLabel, gridBagConstraint);
		// The 0..100 range holds only until the progress thread learns the total task count and
		// sets that as the maximum.
		progressBar = new JProgressBar(0, 100);
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(400, 20));
		gridBagConstraint.insets = new Insets(5, 0, 0, 0);
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 2;
		gridBagConstraint.gridwidth = 5;
		titlePanel.add(progressBar, gridBagConstraint);

		// This local panel shadows the buttonPanel field, which holds the legend built in
		// createButtonPanel.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setPreferredSize(new Dimension(400, 30));
		showLogButton = new JButton();
		showLogButton.setText(UniverLanguage.getString("ui.MigrationExecPage.button.showLog"));
		showLogButton.setPreferredSize(new Dimension(100, 20));
		showLogButton.addActionListener(this);
		// Both log buttons stay disabled until the progress thread's final step enables them.
		showLogButton.setEnabled(false);
		clearLogButton = new JButton();
		clearLogButton.setText(UniverLanguage.getString("ui.MigrationExecPage.button.clearLog"));
		clearLogButton.setPreferredSize(new Dimension(100, 20));
		clearLogButton.addActionListener(this);
		clearLogButton.setEnabled(false);
		gridBagConstraint.insets = new Insets(5, 0, 10, 0);
		gridBagConstraint.gridx = 2;
		gridBagConstraint.gridy = 3;
		gridBagConstraint.gridwidth = 1;
		gridBagConstraint.anchor = GridBagConstraints.CENTER;
		gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
		buttonPanel.add(showLogButton);
		buttonPanel.add(clearLogButton);
		titlePanel.add(buttonPanel, gridBagConstraint);
	}

	private void createProcessTablePanel() {
		processTable = new JTable();
		// With automatic creation off, setModel adds no columns; the loop below adds them one by
		// one with their own widths and renderers.
		processTable.setAutoCreateColumnsFromModel(false);
		processTable.getTableHeader().setReorderingAllowed(false);
		DefaultTableCellRenderer headRenderer = (DefaultTableCellRenderer) processTable.getTableHeader().getDefaultRenderer();
		headRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		processTable.setModel(migrationExecTableModel);
		BaseTableCellRenderer baseTableCellRenderer = new BaseTableCellRenderer(
				processTable);
		ImageCellRenderer imageCellRenderer = new ImageCellRenderer();
		LNumberCellRenderer numberCellRenderer = new LNumberCellRenderer();
		// Column 0 gets the number renderer at width 2, column 6 the image renderer at width 10,
		// column 8 width 200, and every other column width 30 with the base renderer.
		for (int i = 0; i < migrationExecTableModel.getColumnCount(); i++) {
			TableColumn tableColumn = null;
			switch (i) {
			case 0:
				tableColumn = new TableColumn(i, 2, numberCellRenderer, null);
				break;
			case 8:
				tableColumn = new TableColumn(i, 200, baseTableCellRenderer, null);
				break;
			case 6:
				tableColumn = new TableColumn(i, 10, imageCellRenderer, null);
				break;
			default:
				tableColumn = new TableColumn(i, 30, baseTableCellRenderer, null);
				break;
			}
			if (tableColumn != null) {
				processTable.addColumn(tableColumn);
			}
		}
		// The tooltip shows the full text of the cell under the pointer. Over an empty cell or
		// outside the rows, the previous tooltip stays.
		processTable.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				Object cellValue = null;
				int row = processTable.rowAtPoint(p);
				int col = processTable.columnAtPoint(p);
				if (row != -1 && col != -1) {
					cellValue = processTable.getValueAt(row, col);
				}
				if (cellValue != null) {
					processTable.setToolTipText(cellValue.toString());
				}
			}
		});
		processTablePanel = new JScrollPane(processTable);
		processTablePanel.setBorder(BorderFactory.createEtchedBorder());
	}
	
	private void createThreadTablePanel() {
		threadTable = new JTable();
		threadTable.setAutoCreateColumnsFromModel(false);
		threadTable.getTableHeader().setReorderingAllowed(false);
		DefaultTableCellRenderer headRenderer = (DefaultTableCellRenderer) threadTable.getTableHeader().getDefaultRenderer();
		headRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		threadTable.setModel(threadTaskTableModel);
		BaseTableCellRenderer baseTableCellRenderer = new BaseTableCellRenderer(threadTable);
		
		// Every column of the thread table gets the same width of 30 and the same base renderer.
		for (int i = 0; i < threadTaskTableModel.getColumnCount(); i++) {
			TableColumn tableColumn = null;
			tableColumn = new TableColumn(i, 30, baseTableCellRenderer, null);
			if (tableColumn != null) {
				threadTable.addColumn(tableColumn);
			}
		}
		threadTablePanel = new JScrollPane(threadTable);
		threadTablePanel.setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * A legend row of five labels, each an icon with localized text, placed below the tables.
	 */
	private void createButtonPanel() {
		buttonPanel = new JPanel();
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		buttonPanel.setLayout(flowLayout);

		JLabel greenLabel = new JLabel();
		greenLabel.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/tick.png")));
		greenLabel.setText(UniverLanguage.getString("ui.MigrationExecPage.label.sucess"));
		buttonPanel.add(greenLabel);

		JLabel yellowLabel = new JLabel();
		yellowLabel.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/warning.png")));
		yellowLabel.setText(UniverLanguage.getString("ui.MigrationExecPage.label.warning"));
		buttonPanel.add(yellowLabel);

		JLabel redLabel = new JLabel();
		redLabel.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/error.png")));
		redLabel.setText(UniverLanguage.getString("ui.MigrationExecPage.label.failure"));
		buttonPanel.add(redLabel);

		JLabel whiteLable = new JLabel();
		whiteLable.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/wait.png")));
		whiteLable.setText(UniverLanguage.getString("ui.MigrationExecPage.label.wait"));
		buttonPanel.add(whiteLable);

		JLabel blueLabel = new JLabel();
		blueLabel.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/exec.png")));
		blueLabel.setText(UniverLanguage.getString("ui.MigrationExecPage.label.exec"));
		buttonPanel.add(blueLabel);
	}

	private void createBottomButtonPanel() {
		// The panel is reused if it exists and cleared first, so a repeated call does not stack a
		// second set of buttons; the buttons themselves are new each time.
		if (bottomButtonPanel == null) {
			bottomButtonPanel = new JPanel();
		}
		this.bottomButtonPanel.removeAll();
		FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
		this.bottomButtonPanel.setLayout(flowLayout);
		this.collectButton = new JButton();
		this.preStepButton = new JButton();
		this.finishButton = new JButton();
		this.helpButton = new JButton();

		this.preStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.preStepButton"));
		this.preStepButton.setMnemonic(KeyEvent.VK_B);
		this.preStepButton.setEnabled(false);
		this.preStepButton.addActionListener(this);

		// Local, never enabled and without a listener, so it is only shown disabled.
		JButton nextStepButton = new JButton();
		nextStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton"));
		nextStepButton.setEnabled(false);

		finishButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.finishButton"));
		finishButton.setEnabled(false);
		finishButton.setName("finish");

		this.collectButton.setText(UniverLanguage.getString("ui.MigrationExecPage.button.Alllog"));
		this.collectButton.addActionListener(this);
		this.collectButton.setEnabled(false);

		this.finishButton.addActionListener(this);

		this.helpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
		this.helpButton.setPreferredSize(new Dimension(25, 20));
		this.helpButton.addActionListener(this);

		this.bottomButtonPanel.add(this.preStepButton);
		this.bottomButtonPanel.add(nextStepButton);
		this.bottomButtonPanel.add(this.finishButton);
		this.bottomButtonPanel.add(this.collectButton);
		this.bottomButtonPanel.add(helpButton);
	}

	/**
	 * Sources are compared by reference against the current button fields.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == preStepButton) {
			// Setting the flag ends the progress loop before leaving for the previous page.
			finished.getAndSet(true);
			mainFrame.showPageByNum(pageController.getProject().getPrePageNum(), false);
		} else if (actionEvent.getSource() == collectButton) {
			// The summary report is built on the first click and the same instance is shown again
			// later.
			if (this.summaryReport == null) {
				summaryReport = new SummaryReport(
						pageController.getProject().getSummaryReport(), pageController.getProject().getPath());
			}
			this.summaryReport.preview.setVisible(true);
		} else if (actionEvent.getSource() == finishButton) {
			finished.getAndSet(true);
			mainFrame.exit();
		} else if (actionEvent.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("MIGRATION");
		} else if (actionEvent.getSource() == showLogButton) {
			boolean fileExisted = LogReportUtil.logFileExisted(pageController.getProject().getLogFilePath());
			// The dialog is rebuilt whenever the log file is missing, or when it exists but no
			// dialog has been made yet; it is reused only when both exist.
			if ((fileExisted && migrationReportDialog == null) || !fileExisted) {
				migrationReportDialog = new MigrationReportDialog(mainFrame.mainFrame,
						pageController.getProject());
			}
			migrationReportDialog.setVisible(true);
		} else if (actionEvent.getSource() == clearLogButton) {
			int option = DefaultInfoDialog.showOptionDialog(mainFrame,
					UniverLanguage.getString("ui.MigrationExecPage.optiondialog.clearLog"));
			// The log file is cleared only if the user answers yes; any other choice leaves it
			// untouched.
			if (option == JOptionPane.YES_OPTION) {
				LogReportUtil.clearLogFile(pageController.getProject().getLogFilePath());
			}
		}
	}

	/**
	 * The table is rebuilt on the event thread from its current rows and engine.statuseResults, so
	 * this can be called from the migration thread.
	 */
	public void initMigProcessDataVector() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				migrationExecTableModel.setDataVector(
						ConvertUtil.convertToMigrationStatusData(
								migrationExecTableModel.getDataVector(), engine.statuseResults),
						MigrationExecTableModel.columnsVector);
			}
		});
	}
	
	/**
	 * Replaces one row, chosen by rowindex, with the given status. The work runs later on the
	 * event thread, so rows change in the order the calls were queued.
	 */
	public void updateMigProcessDataVector(MigrationStatus status,
			int rowindex) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				migrationExecTableModel.setDataVector(
						ConvertUtil.convertToMigrationStatusData(
								migrationExecTableModel.getDataVector(), status, rowindex),
						MigrationExecTableModel.columnsVector);
			}
		});
	}

	public void start() {
		// The repaint rectangle uses the bar's size at the moment start() runs, in the bar's own
		// coordinates.
		final Dimension d = progressBar.getSize();
		final Rectangle rect = new Rectangle(0, 0, d.width, d.height);
		progressThread = new Thread() {
			public void run() {
				// Waits in 100 ms steps until the migration has reported a nonzero total, so the
				// bar's maximum is never set to zero.
				while (MigrationStatus.getTotalTaskNum() == 0) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Example: with 40 total tasks the bar gets maximum 40, and 10 finished tasks then
				// show as 25 percent.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressBar.setMaximum(MigrationStatus.getTotalTaskNum());
						progressBar.setValue(0);
					}
				});
				// Every 150 ms a new update is queued; the bar's text shows elapsed time rather
				// than percent.
				while (!finished.get()) {
					try {
						Thread.sleep(150);
					} catch (Exception e) {
						// NOTHING
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressBar.setValue(MigrationStatus.getFinishedTaskNum());
							progressBar.setString(ConvertUtil.convertTime(System.currentTimeMillis() - migStartTime));
							progressBar.paintImmediately(rect);
						}
					});
				}
				// After the flag is set, one last event-thread step fills the bar, shows the total
				// time and enables the buttons.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (pageController.getProjectConfigInfo().isMonitorTaskProgress()) {
							// A final snapshot of engine.statuses is taken here, since the timer
							// that refreshed the table is cancelled just below.
							threadTaskTableModel.setDataVector(
									ConvertUtil.convertToMigrationStatusData(engine.statuses, System.currentTimeMillis()),
									MigrationExecTableModel.columnsVector);
						}
						timer.cancel();
						progressBar.setValue(MigrationStatus.getTotalTaskNum());
						progressBar.paintImmediately(rect);
						String migEndTime = ConvertUtil.convertTime(migElapsedTime.get());

						StringBuffer buffer = new StringBuffer();
						buffer.append(UniverLanguage.getString("ui.MigrationExecPage.label.migrating.finish"));
						buffer.append(UniverLanguage.getString("ui.MigrationExecPage.label.migrating.time")).append(
								" ");
						buffer.append(migEndTime);
						migratingLabel.setText(buffer.toString());
						progressBar.setString(migEndTime);
						showLogButton.setEnabled(true);
						clearLogButton.setEnabled(true);
						finishButton.setEnabled(true);
						preStepButton.setEnabled(true);
						collectButton.setEnabled(true);
						// Resetting the shared finished-task counter lets a later run start its
						// bar from zero.
						MigrationStatus.setFinishedTaskNum(0);
					}
				});
			}
		};
		progressThread.start();
	}

	/**
	 * A failure while closing either connection is logged, and exit still runs. This includes the
	 * failure when the engine was never created.
	 */
	public void windowClosing(WindowEvent event) {
		try {
			engine.closeSourceConnection();
			engine.closeTargetConnection();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
		mainFrame.exit();
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

}
