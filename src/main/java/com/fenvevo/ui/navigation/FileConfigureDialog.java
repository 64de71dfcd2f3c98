/*
 * Modal dialog that edits the file data settings held by the page controller: row separator,
 * column separator, text qualifier and whether the first row holds column names. The constructor
 * fetches that FileConfigInfo, builds the widgets in initUI, then either copies the settings into
 * the data-file controls through initCfg or, when none was obtained, disables Apply and Reset. It
 * centres itself but leaves showing to the caller. Each combo lists the display names of an
 * operator enum; saveCfg maps the selected names back to operator values and writes them into the
 * same FileConfigInfo, and Reset reloads the controls from it.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.MigrationConstants.FileColDivOperator;
import com.fenvevo.util.MigrationConstants.FileRowDivOperator;
import com.fenvevo.util.MigrationConstants.FileTextQualifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class FileConfigureDialog extends JDialog {

	private static final long serialVersionUID = 4009643408461196919L;
	private final JPanel contentPanel = new JPanel();

	private JTabbedPane tabbedPane;
	// 默认配置
	private JPanel defConfigPanel;
	// 数据文件
	private JPanel dataConfigPanel;

	/**
	 * 默认行分隔符
	 */
	private JLabel defRowLabel;
	/**
	 * The combo boxes hold enum display names rather than separator values; saveCfg converts names
	 * to values and initCfg converts values back to names.
	 */
	private JComboBox defRowDivBox;
	/**
	 * 默认字段分隔符
	 */
	private JLabel defLabel;
	private JComboBox defDivBox;
	/**
	 * 默认字段限定符
	 */
	private JLabel defTextQualifierLabel;
	private JComboBox defTextQualifierLabelBox;

	/**
	 * 数据文件行分隔符
	 */
	private JLabel dataRowLabel;
	private JComboBox dataRowDivBox;
	 
	/**
	 * 数据文件字段分隔符
	 */
	private JLabel dataLabel;
	private JComboBox dataColDivBox;
	/**
	 * 数据文件字段限定符
	 */
	private JLabel dataTextQualifierLabel;
	private JComboBox dataTextQualifierLabelBox;
	private JCheckBox topRowAsColNames;
	/* 按钮 */
	// 关闭
	private JButton cancalBtn;
	// 应用
	private JButton OkBtn;
	// 重置
	private JButton resetBtn;

	// 对话框对象
	private FileConfigureDialog infoDialog = this;

	private PageController pageController;

	/**
	 * Stays null when the controller throws; Apply and Reset are then disabled, and since saveCfg
	 * and initCfg dereference it, outside callers must only call them when it is set.
	 */
	private FileConfigInfo cfg;

	public FileConfigureDialog(MigrationProgressPage mainFrame) {
		// The true flag makes the dialog modal to its owner.
		super(mainFrame.mainFrame, true);
		try {
			pageController = mainFrame.getPageController();
			cfg = pageController.getFileConfigInfo();
		} catch (Exception e) {
			// On failure the error is shown and construction continues with cfg still null.
			DefaultInfoDialog.showDialog(e.getMessage(),
					JOptionPane.ERROR_MESSAGE,UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		}
		// initUI must come first because initCfg selects items in combo boxes created there.
		initUI();
		if (cfg != null) {
			initCfg();
		} else {
			OkBtn.setEnabled(false);
			resetBtn.setEnabled(false);
		}
		// The size from initUI is clamped to the screen and the dialog centred; a 1920x1080 screen
		// and the 400x250 dialog give location (760, 415).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		if (size.height > screenSize.height) {
			size.height = screenSize.height;
		}
		if (size.width > screenSize.width) {
			size.width = screenSize.width;
		}
		setLocation((screenSize.width - size.width) / 2,
				(screenSize.height - size.height) / 2);
		
	}

	private void initUI() {
		// Only the size is kept; the constructor replaces this position when it centres the
		// dialog.
		setBounds(100, 100, 400, 250);
		this.setTitle(UniverLanguage.getString("ui.main.PreferencesMainPanel.attPaneltitle"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		{
			// 默认选项
			defConfigPanel = new JPanel();
			// Null layout means absolute positions: labels at x 10 and 200 wide, combos at x 210
			// and 100 wide, rows 30 pixels apart starting at y 10.
			defConfigPanel.setLayout(null);
			{
				defRowLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.rowDivOpr"));
				defRowLabel.setBounds(10, 10, 200, 25);
				defConfigPanel.add(defRowLabel);
			}

			{
				defRowDivBox = new JComboBox();
				// Each combo is filled before being placed, so its first entry becomes the initial
				// selection.
				initRowDivChb(defRowDivBox);
				defRowDivBox.setBounds(210, 10, 100, 25);
				defConfigPanel.add(defRowDivBox);
			}
			
			{
				defLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.defDivOpr"));
				defLabel.setBounds(10, 40, 200, 25);
				defConfigPanel.add(defLabel);
			}

			{
				defDivBox = new JComboBox();
				initColDivChb(defDivBox);
				defDivBox.setBounds(210, 40, 100, 25);
				defConfigPanel.add(defDivBox);
			}
			
			{
				defTextQualifierLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.textQualifier"));
				defTextQualifierLabel.setBounds(10, 70, 200, 25);
				defConfigPanel.add(defTextQualifierLabel);
			}

			{
				defTextQualifierLabelBox = new JComboBox();
				initTextQualifierChb(defTextQualifierLabelBox);
				defTextQualifierLabelBox.setBounds(210, 70, 100, 25);
				defConfigPanel.add(defTextQualifierLabelBox);
			}
		}
		// 数据文件选项
		dataConfigPanel = new JPanel();
		tabbedPane.addTab(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.tableDataFile"), null, dataConfigPanel, null);
		dataConfigPanel.setLayout(null);
		{
			dataRowLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.rowDivOpr"));
			dataRowLabel.setBounds(10, 10, 200, 25);
			dataConfigPanel.add(dataRowLabel);
		}

		{
			dataRowDivBox = new JComboBox();
			initRowDivChb(dataRowDivBox);
			dataRowDivBox.setBounds(210, 10, 100, 25);
			dataConfigPanel.add(dataRowDivBox);
		}
		
		{
			dataLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.colDivOpr"));
			dataLabel.setBounds(10, 40, 200, 25);
			dataConfigPanel.add(dataLabel);
		}

		{
			dataColDivBox = new JComboBox();
			initColDivChb(dataColDivBox);
			dataColDivBox.setBounds(210, 40, 100, 25);
			dataConfigPanel.add(dataColDivBox);
		}	

		{
			dataTextQualifierLabel = new JLabel(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.textQualifier"));
			dataTextQualifierLabel.setBounds(10, 70, 200, 25);
			dataConfigPanel.add(dataTextQualifierLabel);
		}

		{
			dataTextQualifierLabelBox = new JComboBox();
			initTextQualifierChb(dataTextQualifierLabelBox);
			dataTextQualifierLabelBox.setBounds(210, 70, 100, 25);
			dataConfigPanel.add(dataTextQualifierLabelBox);
		}

		{
			topRowAsColNames = new JCheckBox(UniverLanguage.getString("ui.FileConfigureDialog.tabbedPane.topRowAsColNames"));
			topRowAsColNames.setBounds(10, 100, 200, 25);
			dataConfigPanel.add(topRowAsColNames);
		}

		{
			// The button bar goes into the dialog's content pane south of contentPanel, outside
			// the tabs.
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, BorderLayout.SOUTH);

			resetBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.resetBtn"));
			resetBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					resetMigCfg();
				}
			});
			panel.add(resetBtn);
			{
				OkBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.apply"));
				// Apply writes the controls into cfg and closes; if saveCfg throws, the dispose is
				// skipped.
				OkBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						saveCfg();					
						// infoDialog refers to the dialog, since this inside the anonymous
						// listener is the listener.
						infoDialog.dispose();
					}
				});
				panel.add(OkBtn);
			}
			{
				cancalBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.close"));
				cancalBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// Close leaves cfg untouched, so unapplied edits are dropped.
						infoDialog.dispose();
					}
				});
				panel.add(cancalBtn);
			}

		}
	}

	/**
	 * 初始化下拉框
	 */
	private void initRowDivChb(JComboBox box) {

		// values() returns constants in declaration order, which is the order the entries appear
		// in the box.
		FileRowDivOperator[] operatorArr = FileRowDivOperator.values();
		for (FileRowDivOperator operator : operatorArr) {
			box.addItem(operator.getFileDivOperatorName());
		}
	}

	private void initColDivChb(JComboBox box) {

		FileColDivOperator[] operatorArr = FileColDivOperator.values();
		for (FileColDivOperator operator : operatorArr) {
			box.addItem(operator.getFileDivOperatorName());
		}
	}

	private void initTextQualifierChb(JComboBox box) {

		FileTextQualifier[] operatorArr = FileTextQualifier.values();
		for (FileTextQualifier operator : operatorArr) {
			box.addItem(operator.getFileDivOperatorName());
		}
	}

	/**
	 * Each selected display name is looked up with getFileDivOperatorByName and its operator value
	 * stored in cfg, the object obtained from the page controller; cfg must be non-null.
	 */
	public void saveCfg() {

		// 数据文件切割符
		cfg.setDataRowDivOpr(FileRowDivOperator
				.getFileDivOperatorByName(dataRowDivBox.getSelectedItem().toString())
				.getFileDivOperator());
		
		cfg.setDataColDivOpr(FileColDivOperator
				.getFileDivOperatorByName(dataColDivBox.getSelectedItem().toString())
				.getFileDivOperator());
		
		// Choosing the no-qualifier entry sets the flag and stores the empty qualifier, which the
		// file readers and writers use.
		if(FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperatorName().equals(dataTextQualifierLabelBox.getSelectedItem().toString())){
			cfg.setDataNoTextQualifier(true);
			cfg.setDataTextQualifier(FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperator());
		}else{
			cfg.setDataNoTextQualifier(false);
			cfg.setDataTextQualifier(FileTextQualifier
					.getFileDivOperatorByName(
							dataTextQualifierLabelBox.getSelectedItem().toString())
					.getFileDivOperator());
		}
		
		// The checkbox state is copied directly, with no lookup.
		cfg.setTopRowAsColNames(topRowAsColNames.isSelected());
	}

	/**
	 * 重置配置
	 */
	private void resetMigCfg() {
		// Reloads from cfg, so it only undoes edits not yet applied; after Apply it shows the
		// applied values.
		initCfg();
	}

	/**
	 * 将配置加载到界面
	 */
	public void initCfg() {
		
		// Each stored value is looked up twice, once to check for a match and once to get its
		// name; a value with no matching constant leaves that combo at its current selection.
		if ( FileRowDivOperator.getFileDivOperatorByOperator(cfg
				.getDataRowDivOpr()) != null)
			dataRowDivBox
					.setSelectedItem(FileRowDivOperator.getFileDivOperatorByOperator(cfg
						.getDataRowDivOpr()).getFileDivOperatorName());
		
		if ( FileColDivOperator.getFileDivOperatorByOperator(cfg
				.getDataDivOpr()) != null)
			dataColDivBox
					.setSelectedItem(FileColDivOperator.getFileDivOperatorByOperator(cfg
						.getDataDivOpr()).getFileDivOperatorName());
		
		if ( FileTextQualifier.getFileDivOperatorByOperator(cfg
				.getDataTextQualifier()) != null)
			dataTextQualifierLabelBox
					.setSelectedItem(FileTextQualifier.getFileDivOperatorByOperator(cfg
						.getDataTextQualifier()).getFileDivOperatorName());

		// The checkbox is set unconditionally from the stored flag.
		topRowAsColNames.setSelected(cfg.isTopRowAsColNames());
		
	}

}
