/*
 * Builds a Swing settings screen for a migration project and moves values in both directions
 * between its widgets and the project's ConfigInfo. The constructor reads the config first, builds
 * three tabs and a file-format panel with initUI, and then fills the widgets with initCfg; the
 * order matters because the build methods read cfg and initCfg touches the widgets. A single
 * actionPerformed handles Apply, Reset, Previous, Next, Cancel and the source-changed box. Apply
 * and Next call paramCheck and run saveCfg only if it passes; saveCfg copies widget state into cfg
 * and passes that object to the page controller. resetMigCfg reloads the widgets from the same
 * cfg, and a few choices are also written to static fields of MigrationConstants.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.MigConfigParameterUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.common.NumOnlyDocument;
import com.fenvevo.util.ui.PreferencesUIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * 迁移设置界面
 */
public class PreferencesPage extends ContentViewPane {
	
	private static final long serialVersionUID = 8299943904795162810L;
	private JTabbedPane tabbedPane;
	/**
	 * The config that every widget loads from and that saveCfg edits in place. initCfg replaces it
	 * with the controller's current config. saveCfg casts it to ProjectConfigInfo when handing it
	 * back, so it must be of that type.
	 */
	private ConfigInfo cfg;
	public JPanel migConfigpanel;
	private JCheckBox checkbox_common;
	private JCheckBox checkbox_analyze;
	private JCheckBox checkbox_partition;
	private JCheckBox checkbox_check;
	private JCheckBox checkbox_breakpoint;
	private JCheckBox checkbox_sequence;
	private JCheckBox checkbox_autoAssignPartitionName;
	private JCheckBox checkbox_mysqlEncodingName;
	private JCheckBox checkbox_import;
	private JCheckBox checkbox_upper;
	private JCheckBox checkbox_pwd;
	private JLabel migErrorTacticsLab;
	private JRadioButton radioBtn_err_stop;
	private JRadioButton radioBtn_err_neg;
	private JLabel threadLab;
	private JTextField threadTxt;
	private JCheckBox checkbox_comment;
	private JLabel colMultFactorLab;
	private JTextField colMultFactorTxt;
	private String migErrTactics;
	
	private JCheckBox checkbox_migratePl;
	
	public JPanel performanceConfigpanel;
	private JLabel fetchsizeLab;
	private JTextField fetchSizeTxt;
	private JTextField bufferSizeTxt;
	private JLabel sizeUnitLab;
	private JRadioButton bufferSizeRadBut;
	private JRadioButton bufferlineradBut;
	private JTextField bufferlineTxt;
	private JLabel bufferlineLab;
	private JComboBox charSetComb;
	private JCheckBox forceSerialize;
	private JLabel logLab;
	private JComboBox logcomb;
	private JComboBox transactioncomb;
	private JCheckBox quickMigCheckBox;
	private JCheckBox checkbox_sortview;
	private JCheckBox checkbox_databaseSequence;
	private JCheckBox checkbox_storage_option;
	
	public JPanel monitorConfigpanel;
	private JCheckBox monitorCheckBox;
	private JLabel progressEstimateLab;
	private JRadioButton dataSizeRadioButton;
	private JRadioButton rownumRadioButton;

	private JPanel fileConfigpanel;
	private JLabel dataRowLabel;
	private JComboBox dataRowDivBox;
	private JLabel dataLabel;
	private JComboBox dataDivBox;
	private JLabel dataTextQualifierLabel;
	private JComboBox dataTextQualifierLabelBox;
	private JCheckBox topRowAsColNames;
	private String charSet;

	private JPanel buttonpanel;
	private JButton resetbutton;
	private JButton applybtn;
	/**
	 * Only assigned here and never changed afterwards, so initMigConfigpanel always sees false
	 * when it builds the storage-option box.
	 */
	private boolean isSql=false;
	private JCheckBox sourceDBChangeBox;
	
	private static final int SPACE_X = 30;
	private static final int SPACE_Y = 220;

	public PreferencesPage(MigrationProgressPage mainPanel) {
		
		super(mainPanel);
		this.cfg = mainPanel.getPageController().getProjectConfigInfo();
		// This holds the value saveCfg writes back. The two error-strategy radio listeners change
		// it, to "stop" or "neglect", and initCfg sets it back to the config's value.
		this.migErrTactics = this.cfg.getMigErrorTactics();
		charSet = cfg.getCharSet();
		// initUI must come before initCfg, because initCfg selects items in combos and radio
		// buttons that initUI creates; any widget still null would raise a NullPointerException
		// there.
		initUI();
		initCfg();
	}
	/**
	 * 初始化界面
	 */
	private void initUI() {

		// The tabbed pane, with Apply and Reset right-aligned beneath it, fills the center. The
		// panel built by initBottomButtonPanel sits at the south edge.
		setLayout(new BorderLayout());
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout(0, 0));
		buttonpanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) buttonpanel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		contentPanel.add(buttonpanel, BorderLayout.SOUTH);
		applybtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.apply"));
		// Both buttons send their events to this class's actionPerformed, which tells them apart
		// by comparing the event source.
		applybtn.addActionListener(this);
		buttonpanel.add(applybtn);
		resetbutton = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.resetBtn"));
		resetbutton.addActionListener(this);
		buttonpanel.add(resetbutton);
		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		initMigConfigpanel();
		tabbedPane.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.migConfigTab"), null, migConfigpanel, null);

		initPerformanceConfigpanel();
		tabbedPane.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.performanceTab"), null, performanceConfigpanel, null);

		inintMonitorConfigpanel();
		tabbedPane.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.monitorTab"), null, monitorConfigpanel, null);
		
		// The file-format panel is built here so that its three combos and its checkbox exist when
		// initCfg selects them and when saveCfg reads them.
		initFileConfigpanel();
		
		this.add(contentPanel, BorderLayout.CENTER);
		initBottomButtonPanel();
		this.add(bottomButtonPanel, BorderLayout.SOUTH);
	}
	
	public void initMigConfigpanel() {
		
		migConfigpanel = new JPanel();
		migConfigpanel.setLayout(null);
		
		// Widgets use absolute positions. Each row is 30 pixels below the previous one, starting
		// at y = 10, with a left column at x = 10 and a right column at x = 230. For example, row
		// 3 lands at y = 10 + 30 * 3 = 100.
		int width = 200;
		int height = 25;
		int row = 0;
		checkbox_partition = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.partition"));
		checkbox_partition.setSelected(cfg.isPartition());
		checkbox_partition.setBounds(10, 10, width, height);
		// The partition box is read-only, yet saveCfg still writes its state back. Since it starts
		// from cfg.isPartition, the stored value passes through unchanged.
		checkbox_partition.setEnabled(false);
		migConfigpanel.add(checkbox_partition);

		checkbox_check = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.check"));
		// This box is the inverse of the config flag: it is ticked when isCheck is false. saveCfg
		// stores the negation again, so a round trip with no click keeps the original value.
		checkbox_check.setSelected(!cfg.isCheck());
		checkbox_check.setBounds(230, 10, width, height);
		migConfigpanel.add(checkbox_check);

		row++;
		checkbox_comment = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.comment"));
		checkbox_comment.setSelected(cfg.isMigComment());
		checkbox_comment.setBounds(10, 10+30*row, width, height);
		migConfigpanel.add(checkbox_comment);
		
		checkbox_sequence = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.sequence"));
		checkbox_sequence.setSelected(cfg.isSequence());
		checkbox_sequence.setBounds(230, 10+30*row, width, height);
		migConfigpanel.add(checkbox_sequence);
		
		row++;
		checkbox_autoAssignPartitionName = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.partitionName"));
		checkbox_autoAssignPartitionName.setSelected(cfg.isAutoAssignPartitionName());
		checkbox_autoAssignPartitionName.setBounds(10, 10+30*row, width, height);
		migConfigpanel.add(checkbox_autoAssignPartitionName);
		//表名大小写同步
		checkbox_databaseSequence=new JCheckBox(UniverLanguage.getString("ui.CreateProjectPage.FromDatabase"));
		checkbox_databaseSequence.setBounds(230, 10+30*row, width, height);
		// For a new project the box stays disabled and unticked, so saveCfg writes fromDB as
		// false. Only an existing project shows its stored setting and lets the user change it.
		if(mainFrame.getPageController().getProject().isNew()){
			checkbox_databaseSequence.setEnabled(false);
		}else{
			checkbox_databaseSequence.setEnabled(true);
			checkbox_databaseSequence.setSelected(mainFrame.getPageController().getProjectConfigInfo().isFromDB());
		}
		migConfigpanel.add(checkbox_databaseSequence);
		
		row++;
		checkbox_sortview = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.isSortView"));

		checkbox_sortview.setBounds(10, 10 + 30 * row, width, height);
		// 源库为MySQL,IBM DB2,Kingbase时禁用
		String sourceDbType = mainFrame.getPageController().getProject().getConvertionData().getSourceConnInfo().getType();
		// For these four source types the sort-view option is forced off and locked, and no other
		// method touches it, so saveCfg stores false for them every time.
		if (sourceDbType.equals("MySQL") || sourceDbType.equals("IBM DB2")
				|| sourceDbType.equals("Kingbase")
				|| sourceDbType.equals("KingbaseESV8")) {
			checkbox_sortview.setSelected(false);
			checkbox_sortview.setEnabled(false);
		}else{
			checkbox_sortview.setSelected(mainFrame.getPageController().getProjectConfigInfo().isSortView());
		}

		checkbox_sortview.setName("destSortView");
		migConfigpanel.add(checkbox_sortview);
		
		checkbox_storage_option = new JCheckBox(UniverLanguage.getString("ui.CreateProjectPage.StorageOption"));
		// Because isSql is false, the box is disabled, but it still shows the stored storage
		// option and saveCfg writes that value back.
		if(isSql){
			checkbox_storage_option.setEnabled(true);
		}else{
			checkbox_storage_option.setEnabled(false);
		}
		checkbox_storage_option.setBounds(230, 10+30*row, width, height);
		checkbox_storage_option.setSelected(mainFrame.getPageController().getProjectConfigInfo().isMigStorage());
		migConfigpanel.add(checkbox_storage_option);
		
		row++;
		sourceDBChangeBox = new JCheckBox(UniverLanguage.getString("ui.DatabaseSourcePage.sourceDbChange"));
		sourceDBChangeBox.setSelected(false);
		sourceDBChangeBox.setBounds(10, 10+30*row, width, height);
		// Each build of this panel resets the shared static flag to false, since the box starts
		// unticked. Only a click, handled in actionPerformed, can set the flag again.
		MigrationConstants.SourceDBHasChanged=sourceDBChangeBox.isSelected();
		sourceDBChangeBox.addActionListener(this);
		sourceDBChangeBox.setName("sourceDBChangeBox_change");
		migConfigpanel.add(sourceDBChangeBox);
		
		// Like the fromDB box, this box can only be used for an existing project.
		if(mainFrame.getPageController().getProject().isNew()){
			sourceDBChangeBox.setEnabled(false);
		}else{
			sourceDBChangeBox.setEnabled(true);
		}
		
		checkbox_upper = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.upper"));
		checkbox_upper.setSelected(cfg.isUpper());
		checkbox_upper.setBounds(230, 10+30*row, width, height);
		migConfigpanel.add(checkbox_upper);

		
		row++;
		checkbox_pwd = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.pwd"));
		checkbox_pwd.setSelected(cfg.isSavePWD());
		checkbox_pwd.setBounds(10, 10+30*row, width, height);
		migConfigpanel.add(checkbox_pwd);

		checkbox_analyze = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.analyze"));
		checkbox_analyze.setSelected(cfg.isAnalyze());
		checkbox_analyze.setBounds(230, 10+30*row, width, height);
		migConfigpanel.add(checkbox_analyze);
		
		row++;
		// 断电续传
		checkbox_breakpoint = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.breakpoint"));
		checkbox_breakpoint.setSelected(cfg.useBreakpoint());
		checkbox_breakpoint.setBounds(10, 10+30*row, width, height);
		migConfigpanel.add(checkbox_breakpoint);
		
		// 迁移错误策略
		{
			migErrorTacticsLab = new JLabel(
					UniverLanguage.getString("ui.main.PreferencesMainPanel.label_migErrorTactics"));
			migErrorTacticsLab.setBounds(230, 10+30*row, width, height);
			migConfigpanel.add(migErrorTacticsLab);
			
			radioBtn_err_stop = new JRadioButton(
					UniverLanguage.getString("ui.main.PreferencesMainPanel.radioBtn_err_stop"));
			// The two error-strategy buttons are not in a ButtonGroup. Each listener therefore
			// clears the other button and re-selects its own, so clicking the button that is
			// already chosen leaves it chosen instead of toggling it off. The chosen word goes
			// into migErrTactics for saveCfg.
			radioBtn_err_stop.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (radioBtn_err_neg.isSelected()) {
						radioBtn_err_neg.setSelected(false);
					}
					radioBtn_err_stop.setSelected(true);
					migErrTactics = "stop";
				}
			});
			radioBtn_err_stop.setBounds(310, 10+30*row, 79, 23);			
			migConfigpanel.add(radioBtn_err_stop);
			
			radioBtn_err_neg = new JRadioButton(
					UniverLanguage.getString("ui.main.PreferencesMainPanel.radioButton"));
			radioBtn_err_neg.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (radioBtn_err_stop.isSelected()) {
						radioBtn_err_stop.setSelected(false);
					}
					radioBtn_err_neg.setSelected(true);
					migErrTactics = "neglect";
				}
			});
			radioBtn_err_neg.setBounds(390, 10+30*row, 79, 23);			
			migConfigpanel.add(radioBtn_err_neg);
		}
		
		row++;
		
		checkbox_migratePl = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.migratePl"));
		checkbox_migratePl.setBounds(10, 10 + 30 * row, width, height);

		// Only an Oracle source enables the PL option. For other sources the box is locked, but
		// initCfg still ticks it from the stored flag and saveCfg writes that flag back.
		if (sourceDbType.equals("Oracle")) {
			checkbox_migratePl.setEnabled(true);
		} else {
			checkbox_migratePl.setEnabled(false);
		}
		checkbox_migratePl.setName("migratePl");
		migConfigpanel.add(checkbox_migratePl);

		// 列长度倍数
		colMultFactorLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.colMultFactor"));
		colMultFactorLab.setBounds(230, 10+30*row, 79, height);
		migConfigpanel.add(colMultFactorLab);
		
		colMultFactorTxt = new JTextField();
		// This text field has no numeric-only document. saveCfg parses it with Double.valueOf;
		// paramCheck checks that it parses before saveCfg runs.
		colMultFactorTxt.setText(String.valueOf(this.cfg.getColMultFactor()));
		colMultFactorTxt.setColumns(10);
		colMultFactorTxt.setBounds(305, 10+30*row, 59, height);
		migConfigpanel.add(colMultFactorTxt);
		
		row++;
		//转码
		checkbox_mysqlEncodingName = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.mysqlEncoding"));
		checkbox_mysqlEncodingName.setSelected(cfg.isTranscoding());
		// At 450 pixels wide, this last-row box runs across both columns.
		checkbox_mysqlEncodingName.setBounds(10, 10+30*row, 450, height);
		migConfigpanel.add(checkbox_mysqlEncodingName);
	}
	
	public void initPerformanceConfigpanel() {
		
		performanceConfigpanel = new JPanel();
		performanceConfigpanel.setLayout(null);
		// row - 1
		// fetchsize
		fetchsizeLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.lblfetchsize"));
		fetchsizeLab.setBounds(10, 10, 149, 25);
		performanceConfigpanel.add(fetchsizeLab);

		fetchSizeTxt = new JTextField();
		// The numeric document is installed before setText, so the initial config value is
		// inserted through it like any typed text.
		fetchSizeTxt.setDocument(new NumOnlyDocument());
		fetchSizeTxt.setText(String.valueOf(cfg.getFetchSize()));
		fetchSizeTxt.setColumns(10);
		fetchSizeTxt.setBounds(165, 11, 65, 25);
		performanceConfigpanel.add(fetchSizeTxt);

		// row - 2
		// buffersize
		bufferSizeTxt = new JTextField();
		bufferSizeTxt.setDocument(new NumOnlyDocument());
		bufferSizeTxt.setText(String.valueOf(cfg.getBufferSize()));
		bufferSizeTxt.setColumns(10);
		bufferSizeTxt.setBounds(165, 43, 56, 25);
		performanceConfigpanel.add(bufferSizeTxt);

		sizeUnitLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferSizeUnit"));
		sizeUnitLab.setBounds(227, 42, 40, 24);
		performanceConfigpanel.add(sizeUnitLab);

		bufferSizeRadBut = new JRadioButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferSize"));
		// The buffer-size and buffer-row buttons are also not grouped. Each listener clears the
		// other button, disables the other's text field and enables its own, so only the field for
		// the chosen mode can be edited. initCfg sets the starting pair from isSentByRow.
		bufferSizeRadBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (bufferlineradBut.isSelected()) {
					bufferlineradBut.setSelected(false);
					bufferlineTxt.setEnabled(false);
				}
				bufferSizeRadBut.setSelected(true);
				bufferSizeTxt.setEnabled(true);
			}
		});
		bufferSizeRadBut.setBounds(10, 41, 149, 25);
		performanceConfigpanel.add(bufferSizeRadBut);

		// row - 3
		// bufferline
		bufferlineradBut = new JRadioButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferlinerodbut1"));
		bufferlineradBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (bufferSizeRadBut.isSelected()) {
					bufferSizeRadBut.setSelected(false);
					bufferSizeTxt.setEnabled(false);
				}
				bufferlineradBut.setSelected(true);
				bufferlineTxt.setEnabled(true);
			}
		});
		bufferlineradBut.setBounds(10, 72, 149, 25);
		performanceConfigpanel.add(bufferlineradBut);
		
		bufferlineTxt = new JTextField();
		bufferlineTxt.setDocument(new NumOnlyDocument());
		bufferlineTxt.setText(String.valueOf(cfg.getMaxRowLimits()));
		bufferlineTxt.setBounds(165, 75, 56, 25);
		performanceConfigpanel.add(bufferlineTxt);
		bufferlineTxt.setColumns(10);

		bufferlineLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferlinerodbut2"));
		bufferlineLab.setBounds(227, 74, 40, 25);
		performanceConfigpanel.add(bufferlineLab);
		
		// row - 1
		// charset
		JLabel label = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.charsetLab"));
		label.setBounds(268, 10, 80, 25);
		performanceConfigpanel.add(label);

		// Only UTF8 and GBK are offered. The combo is not editable, so if the stored charset is
		// neither, setSelectedItem in initCfg leaves the current item selected (UTF8 on first
		// load), and saveCfg then stores that.
		charSetComb = new JComboBox();
		charSetComb.addItem("UTF8");
		charSetComb.addItem("GBK");
		charSetComb.setBounds(354, 11, 80, 23);
		performanceConfigpanel.add(charSetComb);
		
		// row - 4
		// 强制DDL序列化
		forceSerialize = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.enableDDLSerialize"));
		forceSerialize.setSelected(cfg.isSerializable());
		forceSerialize.setBounds(10, 103, 149, 25);
		performanceConfigpanel.add(forceSerialize);
		
		// row - 2
		//日志属性
		logLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.logLab"));
		logLab.setBounds(268, 44, 80, 24);
		performanceConfigpanel.add(logLab);
		
		// saveCfg stores this combo's index as the log value, while initCfg maps TableLogType
		// values back to items. The order of logItem therefore has to line up with those values.
		logcomb = new JComboBox(MigrationConstants.logItem);
		logcomb.setBounds(354, 43, 80, 23);
		performanceConfigpanel.add(logcomb);		
		
		// row - 3
		//事务属性
		JLabel transactionLabel = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.transactionLab"));
		transactionLabel.setBounds(268, 74, 80, 25);
		performanceConfigpanel.add(transactionLabel);
		
		// AUTO is at index 0 and BATCH at index 1. initCfg uses the stored transaction value
		// directly as the index, so a value of 2 or more makes setSelectedIndex throw an
		// IllegalArgumentException.
		transactioncomb = new JComboBox();
		transactioncomb.addItem(MigrationConstants.TRANSACTION_AUTO);
		transactioncomb.addItem(MigrationConstants.TRANSACTION_BATCH);
		transactioncomb.setBounds(354, 75, 80, 23);
		performanceConfigpanel.add(transactioncomb);
		
		// row - 4
		// 快速迁移
		quickMigCheckBox = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.quickMig"));
		quickMigCheckBox.setSelected(cfg.isQuickMig());
		quickMigCheckBox.setBounds(268, 104, 80, 26);
		performanceConfigpanel.add(quickMigCheckBox);
		
		// row - 5
		// 迁移协议1
		checkbox_common = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.common"));
		checkbox_common.setSelected(cfg.isUseCommonProtocol());
		checkbox_common.setBounds(10, 134, 149, 25);
		performanceConfigpanel.add(checkbox_common);

		// 迁移协议2
		checkbox_import = new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.import"));
		checkbox_import.setSelected(cfg.useImportProtocal());
		checkbox_import.setBounds(268, 134, 235, 25);
		performanceConfigpanel.add(checkbox_import);
		
		//将迁移协议设置两个选项单选关联
		PreferencesUIUtil.toggleCheckbox(checkbox_common, checkbox_import);
		PreferencesUIUtil.addActionListener(checkbox_common, checkbox_import); 
		PreferencesUIUtil.addActionListener(checkbox_import, checkbox_common); 
		
		// row - 6
		/** 线程数量*/
		threadLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.thread"));
		threadLab.setBounds(10, 165, 79, 25);
		performanceConfigpanel.add(threadLab);
		
		threadTxt = new JTextField();
		threadTxt.setDocument(new NumOnlyDocument());
		threadTxt.setText(String.valueOf(cfg.getThreadCount()));
		threadTxt.setColumns(10);
		threadTxt.setBounds(90, 165, 35, 22);
		performanceConfigpanel.add(threadTxt);
	}
	/**
	 * 初始化监控配置面板
	 */
	public void inintMonitorConfigpanel(){
		monitorConfigpanel=new JPanel();
		monitorConfigpanel.setLayout(null);
		
		//row--1
		//监听迁移进度
		monitorCheckBox=new JCheckBox(UniverLanguage.getString("ui.main.PreferencesMainPanel.monitorLab"));
		monitorCheckBox.setSelected(cfg.isMonitorTaskProgress());
		monitorCheckBox.setBounds(10, 10, 149, 25);
		monitorConfigpanel.add(monitorCheckBox);
		// Turning monitoring off only disables the two estimate buttons; their selection is kept.
		// While monitoring is off, saveCfg also leaves the stored strategy as it was.
		monitorCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(monitorCheckBox.isSelected()){
					dataSizeRadioButton.setEnabled(true);
					rownumRadioButton.setEnabled(true);
				}else{
				    dataSizeRadioButton.setEnabled(false);
					rownumRadioButton.setEnabled(false);	
				}
			}
		});
		progressEstimateLab=new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.progressEstimateLab"));
		progressEstimateLab.setBounds(12, 45, 100, 25);
		monitorConfigpanel.add(progressEstimateLab);
		
		dataSizeRadioButton=new JRadioButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.dataSize"));
		// Strategy 0 means data size and 1 means row count. Any other value selects neither button
		// here. initCfg then selects data size, because it sets that button to the opposite of the
		// row-count one; a stored 2, for example, ends up shown as data size.
		dataSizeRadioButton.setSelected(cfg.getMonitorStrategy() == 0);
		dataSizeRadioButton.setBounds(113, 45, 90, 25);
		monitorConfigpanel.add(dataSizeRadioButton);
		// These two buttons are not grouped either. Each listener sets its partner to the opposite
		// of the clicked button, and clicking the button that is already selected toggles it off,
		// which selects the partner and flips the choice.
		dataSizeRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rownumRadioButton.setSelected(!dataSizeRadioButton.isSelected());

			}
		});
		
		rownumRadioButton=new JRadioButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.rownum"));
		rownumRadioButton.setSelected(cfg.getMonitorStrategy() == 1);
		rownumRadioButton.setBounds(204, 45, 90, 25);
		monitorConfigpanel.add(rownumRadioButton);
		rownumRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dataSizeRadioButton.setSelected(!rownumRadioButton.isSelected());

			}
		});
	}
	
	/**
	 * 初始化文件配置面板
	 */
	private void initFileConfigpanel() {
		fileConfigpanel = new JPanel();
		fileConfigpanel.setLayout(null);
		
		//行分隔 row -1
		dataRowLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.rowDivOpr"));
		dataRowLabel.setBounds(10, 10, 200, 25);
		fileConfigpanel.add(dataRowLabel);

		// Each file combo lists the display names of one MigrationConstants enum in declaration
		// order, and the first entry is selected by default. initCfg maps the stored operator to a
		// name, and saveCfg maps the selected name back to an operator, so names must be unique
		// within each enum.
		dataRowDivBox = new JComboBox();
		initRowDivChb(dataRowDivBox);
		dataRowDivBox.setBounds(210, 10, 100, 25);
		fileConfigpanel.add(dataRowDivBox);

		//列分隔 row -2
		dataLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.colDivOpr"));
		dataLabel.setBounds(10, 40, 200, 25);
		fileConfigpanel.add(dataLabel);

		dataDivBox = new JComboBox();
		initColDivChb(dataDivBox);
		dataDivBox.setBounds(210, 40, 100, 25);
		fileConfigpanel.add(dataDivBox);

		//文本限定符 row -3
		dataTextQualifierLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.textQualifier"));
		dataTextQualifierLabel.setBounds(10, 70, 200, 25);
		fileConfigpanel.add(dataTextQualifierLabel);
		
		dataTextQualifierLabelBox = new JComboBox();
		initTextQualifierChb(dataTextQualifierLabelBox);
		dataTextQualifierLabelBox.setBounds(210, 70, 100, 25);
		fileConfigpanel.add(dataTextQualifierLabelBox);
		
		//文件行做表字段名 row -4
		topRowAsColNames = new JCheckBox(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.topRowAsColNames"));
		topRowAsColNames.setBounds(10, 100, 200, 25);
		fileConfigpanel.add(topRowAsColNames);
	}
	
	/**
	 * 行分隔初始化
	 * @param comboBox
	 */
	private void initRowDivChb(JComboBox comboBox) {
		
		MigrationConstants.FileRowDivOperator[] values = MigrationConstants.FileRowDivOperator.values();
		for (MigrationConstants.FileRowDivOperator div : values) {		
			comboBox.addItem(div.getFileDivOperatorName());
		}
		
	}
	/**
	 * 列分隔初始化
	 * @param comboBox
	 */
	private void initColDivChb(JComboBox comboBox) {
		
		MigrationConstants.FileColDivOperator[] values = MigrationConstants.FileColDivOperator.values();
		for (MigrationConstants.FileColDivOperator div : values) {		
			comboBox.addItem(div.getFileDivOperatorName());
		}
		
	}
	/**
	 * 文本限定符初始化
	 * @param comboBox
	 */
	private void initTextQualifierChb(JComboBox comboBox) {
		
		MigrationConstants.FileTextQualifier[] values = MigrationConstants.FileTextQualifier.values();
		for (MigrationConstants.FileTextQualifier div : values) {		
			comboBox.addItem(div.getFileDivOperatorName());
		}
		
	}
	/**
	 * 初始化控件显示
	 */
	public void initCfg() {

		// 错误策略
		this.migErrTactics = cfg.getMigErrorTactics();
		if ("neglect".equals(cfg.getMigErrorTactics())) {
			radioBtn_err_neg.setSelected(true);
			radioBtn_err_stop.setSelected(false);
		} else {
			radioBtn_err_neg.setSelected(false);
			radioBtn_err_stop.setSelected(true);
		}

		// bufferSize
		bufferSizeTxt.setText(String.valueOf(cfg.getBufferSize()));
		bufferlineTxt.setText(String.valueOf(cfg.getMaxRowLimits()));

		// Row mode enables only the row-limit field, and size mode only the buffer-size field,
		// which matches what the radio listeners do. Both text fields are filled either way.
		if (cfg.isSentByRow()) {
			bufferlineradBut.setSelected(true);
			bufferlineTxt.setEnabled(true);

			bufferSizeRadBut.setSelected(false);
			bufferSizeTxt.setEnabled(false);
		} else {
			bufferlineradBut.setSelected(false);
			bufferlineTxt.setEnabled(false);

			bufferSizeRadBut.setSelected(true);
			bufferSizeTxt.setEnabled(true);
		}

		// 日志属性
		this.cfg = mainFrame.getPageController().getProjectConfigInfo();
		charSetComb.setSelectedItem(this.cfg.getCharSet());
		// A log value that matches none of the three types falls back to the user-defined item,
		// the same as USERDEFINEDLOG.
		if (this.cfg.getLog() == MigrationConstants.TableLogType.YESLOG.value()) {
			this.logcomb.setSelectedItem(MigrationConstants.YES_LOG);
		} else if(this.cfg.getLog() == MigrationConstants.TableLogType.NOLOG.value()){
			this.logcomb.setSelectedItem(MigrationConstants.NO_LOG);
		}else if(this.cfg.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value()){
			this.logcomb.setSelectedItem(MigrationConstants.USER_DEFINED_LOG);
		}else{
			this.logcomb.setSelectedItem(MigrationConstants.USER_DEFINED_LOG);
		}
		this.transactioncomb.setSelectedIndex(this.cfg.getTransaction());
		this.rownumRadioButton.setSelected(cfg.getMonitorStrategy() == 1);
		this.dataSizeRadioButton.setSelected(!rownumRadioButton.isSelected());
		if (cfg.isMonitorTaskProgress()) {
			this.monitorCheckBox.setSelected(true);
			this.dataSizeRadioButton.setEnabled(true);
			this.rownumRadioButton.setEnabled(true);
		} else {
			this.monitorCheckBox.setSelected(false);
			this.dataSizeRadioButton.setEnabled(false);
			this.rownumRadioButton.setEnabled(false);
		}
		
		colMultFactorTxt.setText(String.valueOf(this.cfg.getColMultFactor()));
		
		// Each file combo changes only when the stored operator maps to an enum entry. Otherwise
		// it keeps its current item, which on first load is the enum's first entry.
		if(MigrationConstants.FileRowDivOperator.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataRowDivOpr()) != null) {
			dataRowDivBox.setSelectedItem(MigrationConstants.FileRowDivOperator.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataRowDivOpr()).getFileDivOperatorName());
		}
		if(MigrationConstants.FileColDivOperator.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataDivOpr()) != null) {
			dataDivBox.setSelectedItem(MigrationConstants.FileColDivOperator.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataDivOpr()).getFileDivOperatorName());
		}
		if(MigrationConstants.FileTextQualifier.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataTextQualifier()) != null) {
			dataTextQualifierLabelBox.setSelectedItem(MigrationConstants.FileTextQualifier.getFileDivOperatorByOperator(this.cfg.getFileConfig().getDataTextQualifier()).getFileDivOperatorName());
		}
		topRowAsColNames.setSelected(Boolean.valueOf(this.cfg.getFileConfig().isTopRowAsColNames()));
		
		checkbox_mysqlEncodingName.setSelected(this.cfg.isTranscoding());
		quickMigCheckBox.setSelected(this.cfg.isQuickMig());
		checkbox_migratePl.setSelected(mainFrame.getPageController().getProjectConfigInfo().isMigrateOraclePl());
	}

	public void saveCfg() {
		// The transfer type gives import priority: both boxes ticked gives 2, only common gives 1,
		// and neither gives 0.
		this.cfg.setImportProtocal(this.checkbox_import.isSelected());
		this.cfg.setUseCommonProtocol(this.checkbox_common.isSelected());
		
		if (this.checkbox_import.isSelected()) {
			cfg.setTransferType(2);
		} else if (this.checkbox_common.isSelected()) {
			cfg.setTransferType(1);
		} else {
			cfg.setTransferType(0);
		}

		// 检测
		this.cfg.setCheck(!checkbox_check.isSelected());
		// 断电续传
		this.cfg.setBreakpoint(this.checkbox_breakpoint.isSelected());
		// 序列
		this.cfg.setSequence(this.checkbox_sequence.isSelected());
		// 自动指派分区名
		this.cfg.setAutoAssignPartitionName(this.checkbox_autoAssignPartitionName.isSelected());
		// 分区
		this.cfg.setPartition(this.checkbox_partition.isSelected());
		// 线程数
		this.cfg.setThreadCount(Integer.valueOf(this.threadTxt.getText()));
		// 表名大小写
		this.cfg.setUpper(this.checkbox_upper.isSelected());
		// 存储密码
		this.cfg.setSavePWD(this.checkbox_pwd.isSelected());
		// 分析
		this.cfg.setAnalyze(this.checkbox_analyze.isSelected());
		// 注释
		this.cfg.setMigComment(this.checkbox_comment.isSelected());
		// fetch size
		this.cfg.setFetchSize(Integer.valueOf(this.fetchSizeTxt.getText()));
		// bufferSize
		if (this.bufferlineradBut.isSelected()) {
			// Only the active mode's field is parsed and stored; the other mode's limit keeps its
			// previous config value. Integer.valueOf throws NumberFormatException on an empty or
			// non-numeric field, so the Apply and Next paths run paramCheck first.
			this.cfg.setMaxRowLimits(Integer.valueOf(this.bufferlineTxt.getText()));
		} else {
			this.cfg.setBufferSize(Integer.valueOf(this.bufferSizeTxt.getText()));
		}
		// initCfg uses this flag to choose the mode, so reopening the page shows the mode that was
		// just saved.
		this.cfg.setSentByRow(bufferlineradBut.isSelected());
		// 迁移策略
		this.cfg.setMigErrorTactics(this.migErrTactics);

		// 字符集
		this.cfg.setCharSet(String.valueOf(this.charSetComb.getSelectedItem()));
		this.cfg.setSerializable(this.forceSerialize.isSelected());
		// 迁移进度监听
		this.cfg.setMonitorTaskProgress(this.monitorCheckBox.isSelected());
		// The strategy is written only while monitoring is on. With monitoring off, the previous
		// strategy stays in the config.
		if (this.monitorCheckBox.isSelected()) {
			if (this.dataSizeRadioButton.isSelected()) {
				this.cfg.setMonitorStrategy(0);// 0表示按数据量查看，1表示按行数查看
			} else {
				this.cfg.setMonitorStrategy(1);
			}
		}
		//日志属性
		this.cfg.setLog(this.logcomb.getSelectedIndex());
		//事务属性
		if (this.transactioncomb.getSelectedIndex() == MigrationConstants.TransationType.BATCH.value()) {
			// The index maps back to a value only by comparison with BATCH. Any other index,
			// including -1 for no selection, saves AUTO.
			this.cfg.setTransaction(MigrationConstants.TransationType.BATCH.value());
		} else {
			this.cfg.setTransaction(MigrationConstants.TransationType.AUTO.value());
		}
		
		cfg.setColMultFactor(Double.valueOf(this.colMultFactorTxt.getText()));
		
		// The selected display name is turned back into an operator by looking it up by name.
		// getSelectedItem must not be null, since toString is called on its result.
		this.cfg.getFileConfig().setDataRowDivOpr(MigrationConstants.FileRowDivOperator.
				getFileDivOperatorByName(dataRowDivBox.getSelectedItem().toString()).getFileDivOperator());
		
		this.cfg.getFileConfig().setDataColDivOpr(MigrationConstants.FileColDivOperator.
				getFileDivOperatorByName(dataDivBox.getSelectedItem().toString()).getFileDivOperator());
		
		// Choosing the no-qualifier entry sets a separate flag in addition to storing that entry's
		// operator below, so both fields describe the same choice.
		if (MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperatorName().equals(dataTextQualifierLabelBox.getSelectedItem().toString())) {
			this.cfg.getFileConfig().setDataNoTextQualifier(true);
		} else {
			this.cfg.getFileConfig().setDataNoTextQualifier(false);
		}
		this.cfg.getFileConfig().setDataTextQualifier(MigrationConstants.FileTextQualifier.
				getFileDivOperatorByName(dataTextQualifierLabelBox.getSelectedItem().toString()).getFileDivOperator());
		
		this.cfg.getFileConfig().setTopRowAsColNames(topRowAsColNames.isSelected());
		
		this.cfg.setTranscoding(this.checkbox_mysqlEncodingName.isSelected());
		this.cfg.setQuickMig(this.quickMigCheckBox.isSelected());
		//目标表名是否大写
		MigrationConstants.UpperControl=checkbox_upper.isSelected();
		//是否排序视图
		cfg.setSortView(checkbox_sortview.isSelected());
		cfg.setFromDB(checkbox_databaseSequence.isSelected());// 大小写同步数据库
		cfg.setMigStorage(checkbox_storage_option.isSelected()); //设置存储选项
		cfg.setMigrateOraclePl(checkbox_migratePl.isSelected());

		// The cast requires cfg to be a ProjectConfigInfo. The same object that this method just
		// edited is the one passed to the controller.
		mainFrame.getPageController().setProjectConfigInfo((ProjectConfigInfo) this.cfg);
	}

	/**
	 * Widgets are reloaded from cfg, which saveCfg edits in place, so Reset returns to the last
	 * applied values rather than to defaults. For example, apply 5 threads, type 8, press Reset,
	 * and the field shows 5 again.
	 */
	public void resetMigCfg() {
		// 迁移协议
		this.checkbox_import.setSelected(this.cfg.useImportProtocal());
		this.checkbox_common.setSelected(this.cfg.isUseCommonProtocol());
		// Re-applies the pairing between the two protocol boxes after both have been set from the
		// config.
		PreferencesUIUtil.toggleCheckbox(checkbox_common, checkbox_import);
		
		// 检测
		this.checkbox_check.setSelected(!this.cfg.isCheck());
		// 断电续传
		this.checkbox_breakpoint.setSelected(this.cfg.useBreakpoint());
		// 序列
		this.checkbox_sequence.setSelected(this.cfg.isSequence());
		// 自动指派分区名
		this.checkbox_autoAssignPartitionName.setSelected(this.cfg.isAutoAssignPartitionName());
		// 转码
		this.checkbox_mysqlEncodingName.setSelected(this.cfg.isTranscoding());
		// 分区
		this.checkbox_partition.setSelected(this.cfg.isPartition());
		// 大写表名
		this.checkbox_upper.setSelected(this.cfg.isUpper());
		// 存储密码
		this.checkbox_pwd.setSelected(this.cfg.isSavePWD());
		// 分析
		this.checkbox_analyze.setSelected(this.cfg.isAnalyze());
		// 注释
		this.checkbox_comment.setSelected(this.cfg.isMigComment());
		// 线程数
		this.threadTxt.setText(String.valueOf(this.cfg.getThreadCount()));
		// fetch size
		this.fetchSizeTxt.setText(String.valueOf(this.cfg.getFetchSize()));
		// bufferSize
		this.bufferSizeTxt.setText(String.valueOf(this.cfg.getBufferSize()));
		// 字符集
		this.charSetComb.setSelectedItem(this.cfg.getCharSet());
		this.forceSerialize.setSelected(this.cfg.isSerializable());
		this.dataDivBox.setEnabled(true);
		// The column separator is first set to ",", but initCfg below selects it again whenever
		// the stored operator maps to an enum entry.
		this.dataDivBox.setSelectedItem(",");
		this.monitorCheckBox.setSelected(this.cfg.isMonitorTaskProgress());
		this.rownumRadioButton.setSelected(cfg.getMonitorStrategy()==1);
		this.dataSizeRadioButton.setSelected(!rownumRadioButton.isSelected());
		
		this.colMultFactorTxt.setText(String.valueOf(MigrationConstants.colMultFactor));
		// initCfg runs last, so for every widget it also sets, its config-based value wins. It
		// also refreshes widgets the lines above leave alone, such as the row-limit field, the log
		// and transaction combos and the other file settings.
		initCfg();
	}

	/**
	 * One handler serves every component registered with this page as its listener. The source is
	 * matched by identity, and only the first matching branch runs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// 应用
		if (e.getSource() == applybtn) {
			if(paramCheck()){
				saveCfg();
			}
		}
		// 重置
		else if (e.getSource() == this.resetbutton) {
			resetMigCfg();
		}
		// 上一步
		else if (e.getSource() == this.preStepButton) {
			// Going back does not save, so edits that were not applied remain only in the widgets.
			mainFrame.showPageByNum(MigrationConstants.DATABASE_DEST_PAGE, false);
		}
		// 下一步
		else if (e.getSource() == this.nextStepButton) {
			// Next moves on only when paramCheck passes, and it saves before switching page so
			// that the config is updated first.
			if(paramCheck()){
				saveCfg();
				mainFrame.showPageByNum(MigrationConstants.DATATYPE_MAPPING_PAGE, true);
			}
		}
		else if(e.getSource()==sourceDBChangeBox){
			// Both statics are set: DBChangedClicked becomes true on any click, and
			// SourceDBHasChanged follows the box's current state.
			MigrationConstants.DBChangedClicked=true;
			MigrationConstants.SourceDBHasChanged=sourceDBChangeBox.isSelected();
		}
		// 取消
		else if (e.getSource() == this.cancelButton) {
			// Yes saves, runs the cancel action for this page and exits; No exits without saving.
			// Any other result returns to the page unchanged.
			int showDialog = DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
					JOptionPane.QUESTION_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
				
			// The Yes branch calls saveCfg without paramCheck. A NumberFormatException from a bad
			// number field is therefore caught here and shown in an error dialog, and the exit is
			// skipped.
			try {
				if (showDialog == JOptionPane.YES_OPTION) {
					saveCfg();
					mainFrame.cancelAction(MigrationConstants.PREFERENCE_PAGE);
					mainFrame.exit();
				} else if(showDialog == JOptionPane.NO_OPTION ){
					mainFrame.exit();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			}
		}
	}
	/**
	 * The checks run in this order and stop at the first failure. Limits are threads 0..20, fetch
	 * size 0..Integer.MAX_VALUE, buffer size 0..50 and buffer rows 0..50000, then the column
	 * factor must parse as a number. Both buffer fields are checked whichever mode is selected.
	 */
	public boolean paramCheck(){
		// Each check runs only if the one before it returned true; checkParameterForInt receives
		// the localized error text with its range.
		if (MigConfigParameterUtil.checkParameterForInt(threadTxt.getText(), 0, 20,
				UniverLanguage.getString("ui.main.PreferencesMainPanel.threadError"))) {
			if (MigConfigParameterUtil.checkParameterForInt(fetchSizeTxt.getText(), 0, Integer.MAX_VALUE,
					UniverLanguage.getString("ui.main.PreferencesMainPanel.fetchSizeErr"))) {
				if (MigConfigParameterUtil.checkParameterForInt(bufferSizeTxt.getText(), 0, 50,
						UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferSizeError"))) {
					if (MigConfigParameterUtil.checkParameterForInt(bufferlineTxt.getText(), 0, 50000,
							UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferLineError"))) {
						try {
							// The parsed value is discarded; only whether the text parses matters.
							// For example, "1e3" passes as 1000.0, while "1,5" or an empty field
							// fails, and the exception's message becomes the dialog text.
							Double.valueOf(colMultFactorTxt.getText());
						} catch (NumberFormatException nfe) {
							DefaultInfoDialog.showDialog(nfe.getMessage(), JOptionPane.ERROR_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
							return false;
						}
						return true;
					}
				}
			}
		}
		return false;
	}
}
