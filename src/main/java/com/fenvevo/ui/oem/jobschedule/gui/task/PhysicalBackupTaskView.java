/*
 * Builds a Swing form for a scheduled physical backup task and converts between its widgets and a
 * PhysicalBackupTask. The constructor lays out the grid, and drops the differential mode from the
 * mode list when the agent reports version "2.0.0". setData copies a task's PhysicalBackupParam
 * into the widgets and remembers the task. getData reads the widgets back into a new
 * PhysicalBackupTask and carries over the remembered task's persistent flag, while checkout
 * validates the required text fields by throwing InvalidDataException. The retain and
 * manual-delete checkboxes lock each other through their listeners, and setData restores the same
 * pairing.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.PhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * 物理备份视图。
 */
public class PhysicalBackupTaskView extends JPanel implements OscarView<ScheduleTask,PhysicalBackupTask> {

	/**
	 * Login fields are created in jbInit rather than at declaration, so they stay null until the
	 * constructor has run; setConnectParam, setData, getData and checkout all depend on that.
	 */
	private JTextField userNameTF;
	private NumberTextField portTF;
	private JLabel portLabel;
	private JPasswordField passwordTF;
	private JLabel passwordLabel;
	private JLabel userNameLabel;

	/**
	 * 备份模式：全备份。
	 */
	private static final String BACKUP_MODE_FULL = UniverLanguage.getString("ui.PhysicalBackupView.backupMode.full"); //$NON-NLS-1$
	/**
	 * 备份模式：增量备份。
	 */
	private static final String BACKUP_MODE_INCR = UniverLanguage.getString("ui.PhysicalBackupView.backupMode.incr"); //$NON-NLS-1$
	
	/**
	 * 备份模式：差备份。
	 */
	private static final String BACKUP_MODE_DIFF = UniverLanguage.getString("ui.PhysicalBackupView.backupMode.diff"); //$NON-NLS-1$
	
	/**
	 * 备份模式基本：备份。
	 */
	private static final String BASIC_BACKUP_MODE_BACKUP = "backup";
	
	/**
	 * 备份模式基本：全备份。
	 */
	private static final String BASIC_BACKUP_MODE_FULL_BACKUP = "full_backup";
	
	/**
	 * Hosting dialog, assigned before jbInit runs; it parents the retain notice and the server
	 * directory chooser.
	 */
	private ScheduleTaskDialog ownerDialog;
	
	/**
	 * The values are PhysicalBackup's backup mode codes, which getData writes into
	 * PhysicalBackupParam and setData maps back to these items.
	 */
	private ListItem<Integer> fullItem = new ListItem<Integer>(BACKUP_MODE_FULL, PhysicalBackup.MODE_FULL);
	private ListItem<Integer> incrItem = new ListItem<Integer>(BACKUP_MODE_INCR, PhysicalBackup.MODE_INCR);
	private ListItem<Integer> diffItem = new ListItem<Integer>(BACKUP_MODE_DIFF, PhysicalBackup.MODE_DIFF);
	/**
	 * Array order is the combo box order. jbInit may replace this with a two-item array without
	 * diffItem, and it must do so before the combo model is built from it.
	 */
	private ListItem<Integer>[] modeItems = new ListItem[] { fullItem, incrItem, diffItem };
	
	private Container basicSeparator = DefaultComponentFactory.getInstance()
	.createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.basicSeparator")); //$NON-NLS-1$
	private JLabel modeLabel = new JLabel();
	private JLabel backupToLabel = new JLabel();

	private Container SeniorSeparator = DefaultComponentFactory.getInstance()
	.createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.SeniorSeparator")); //$NON-NLS-1$	


	/**
	 * 手工删除过期备份。
	 */
	private JCheckBox manualDeleteCheckBox = new JCheckBox();
	/**
	 * 备份文件压缩（默认勾选）
	 */
	private JCheckBox compressCheckBox = new JCheckBox();
	
	/**
	 * 归档备份文件
	 */
	private JCheckBox guidang_checkbox = new JCheckBox();
	/**
	 * 是否备份归档日志文件
	 */
	private JCheckBox notBackupArcCbx = new JCheckBox();
	/**
	 * Read-only; it is filled only by the directory chooser or by setData.
	 */
	private JTextField backupPathTextField = new JTextField();
	/**
	 * Holds the ListItem<Integer> entries from modeItems; getData casts the selected item's value
	 * to Integer.
	 */
	private JComboBox modeComboBox = new JComboBox();

	private JButton backupPathButton = new JButton();
	
	private Container backupTypeSeparator = DefaultComponentFactory.getInstance()
	.createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.backupTypeSeparator")); //$NON-NLS-1$
	
	/**
	 * getData maps a selected disk button to backup type "disk", a selected tape button to "tape",
	 * and neither to an empty string.
	 */
	private JRadioButton disk = new JRadioButton();
	
	private JRadioButton tape = new JRadioButton();
	
	private ButtonGroup bg = new ButtonGroup();
	
	/**
	 * 远端备份主机。
	 */
	private JLabel tapeBackupHost = new JLabel();
	
	/**
	 * 远端备份主机填写框。
	 */
	private JTextField tapeBackupTextField = new JTextField();
	
	/**
	 * Created lazily on the first button click and then reused, so the chooser is built once per
	 * view.
	 */
	private OscarDialog backupPathDialog = null;
	
	/**
	 * 计划任务。
	 */
	private ScheduleTask scheduleTask = null;
	/**
	 * Retention controls, created in jbInit. When retainCbx is checked, the spinner value becomes
	 * the param's retain count; when it is unchecked, getData sends 0, which setData reads back as
	 * "no retention".
	 */
	private JCheckBox retainCbx;
	private JLabel unitLabel;
	private JSpinner retainSpinner;
	
	/**
	 * Layout, the initial mode hook and the default font run in one guarded block, and initUI in a
	 * second. A Throwable from either is printed and swallowed, so the view is still constructed
	 * even if the layout stopped partway.
	 */
	public PhysicalBackupTaskView(ScheduleTaskDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
		
		try{
		    jbInit();
		    initDialog();
	        OemApplication.setComponentDefaultFontAll(this);
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			initUI();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Places widgets on a GridBagLayout. Row 0 is the basic separator, row 1 the mode, row 4 the
	 * backup path, row 6 the database separator, rows 7 to 9 user, password and port, row 10 the
	 * senior separator, row 11 the retention panel, and rows 12 to 14 the compress, archive and
	 * not-backup-archive boxes. Rows 2, 3 and 5 hold nothing.
	 */
	private void jbInit()throws Exception {
		/**
		 * agent版本是2.0.0时,没有差备份.
		 */
		String agentVersionString = "";
		// If reading the agent version fails, the exception is printed and the string stays empty,
		// so all three modes are kept.
		try {
			agentVersionString = OemApplication.getApplication().getServerVersion().getAgentVersionString();
		} catch (OemException e) {
			e.printStackTrace();
		}
		if ("2.0.0".equals(agentVersionString)) {
			modeItems = new ListItem[] { fullItem, incrItem };
		}
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		this.setLayout(gridBagLayout);
		
		GridBagConstraints gridBagConstraints397 = new GridBagConstraints();
		gridBagConstraints397.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints397.anchor = GridBagConstraints.WEST;
		gridBagConstraints397.weightx = 1;
		gridBagConstraints397.gridx = 0;
		gridBagConstraints397.gridy = 0;
		gridBagConstraints397.gridwidth = 3;
		gridBagConstraints397.insets = new Insets(5, 10, 0, 10);
		this.add(basicSeparator, gridBagConstraints397);
		
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.anchor = GridBagConstraints.WEST;
		gridBagConstraints25.gridx = 0;
		gridBagConstraints25.gridy = 1;
		gridBagConstraints25.insets = new Insets(5, 20, 0, 0);
		this.add(modeLabel, gridBagConstraints25);
		modeLabel.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.modeLabel")); //$NON-NLS-1$
		
		GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
		gridBagConstraints52.anchor = GridBagConstraints.WEST;
		gridBagConstraints52.gridx = 0;
		gridBagConstraints52.gridy = 4;
		gridBagConstraints52.insets = new Insets(5, 20, 0, 0);
		this.add(backupToLabel, gridBagConstraints52);
		backupToLabel.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.backupToLabel")); //$NON-NLS-1$
		
		GridBagConstraints gridBagConstraintsA5 = new GridBagConstraints();
		gridBagConstraintsA5.weightx = 1;
		gridBagConstraintsA5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsA5.anchor = GridBagConstraints.WEST;
		gridBagConstraintsA5.gridx = 0;
		gridBagConstraintsA5.gridy = 10;
		gridBagConstraintsA5.gridwidth = 3;
		gridBagConstraintsA5.insets = new Insets(8, 10, 0, 10);
		this.add(SeniorSeparator, gridBagConstraintsA5);
		
		
		JComponent dbInfoSeparator = DefaultComponentFactory.getInstance()
		.createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.dbInfoSeparator")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(8, 10, 0, 10);
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridwidth = 3;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.gridx = 0;
		this.add(dbInfoSeparator, gridBagConstraints2);
		this.userNameLabel = new JLabel();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(5, 20, 0, 0);
		gridBagConstraints3.gridy = 7;
		gridBagConstraints3.gridx = 0;
		add(userNameLabel, gridBagConstraints3);
		userNameLabel.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.userNameLabel.text")); //$NON-NLS-1$
		userNameTF = new JTextField();
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(5, 10, 0, 15);
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.gridy = 7;
		gridBagConstraints5.gridx = 1;
		add(userNameTF, gridBagConstraints5);
		// A preferred width of 0, together with fill HORIZONTAL and weightx 1, lets the grid set
		// the width while the height stays at 25 pixels. The same sizing recurs for the other
		// inputs.
		userNameTF.setPreferredSize(new Dimension(0,25));
		userNameTF.setMinimumSize(new Dimension(0, 25));
		// Default user name for a new task; setData and setConnectParam overwrite it.
		userNameTF.setText("SYSDBA");
		passwordLabel = new JLabel();
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(5, 20, 0, 0);
		gridBagConstraints6.gridy = 8;
		gridBagConstraints6.gridx = 0;
		this.add(passwordLabel, gridBagConstraints6);
		passwordLabel.setText(UniverLanguage.getString("uiPhysicalBackupTaskView.passwordLabel.text")); //$NON-NLS-1$
		passwordTF = new JPasswordField();
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.weightx = 1.0D;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.insets = new Insets(5, 10, 0, 15);
		gridBagConstraints7.gridy = 8;
		gridBagConstraints7.gridx = 1;
		this.add(passwordTF, gridBagConstraints7);
		passwordTF.setPreferredSize(new Dimension(0,25));
		passwordTF.setMinimumSize(new Dimension(0, 25));
		passwordTF.setText("CHANGE_ME");
		portLabel = new JLabel();
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.insets = new Insets(5, 20, 0, 0);
		gridBagConstraints8.gridy = 9;
		gridBagConstraints8.gridx = 0;
		this.add(portLabel, gridBagConstraints8);
		portLabel.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.portLabel.text")); //$NON-NLS-1$
		portTF = new NumberTextField();
		portTF.setPreferredSize(new Dimension(0,25));
		portTF.setMinimumSize(new Dimension(0, 25));
		portTF.setHorizontalAlignment(JTextField.LEFT);
		// Default port value, replaced by setData or setConnectParam.
		portTF.setText(2003);
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.insets = new Insets(5, 10, 0, 15);
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.weightx = 1.0D;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.gridy = 9;
		gridBagConstraints9.gridx = 1;
		this.add(portTF, gridBagConstraints9);
		
		JPanel panel = new JPanel();
		FlowLayout fl_panel = new FlowLayout();
		fl_panel.setAlignment(java.awt.FlowLayout.LEFT);
		panel.setLayout(fl_panel);
		
		retainCbx = new JCheckBox(UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.retainLabel"));
		// Checking retain shows a notice, enables the spinner, and clears and disables manual
		// delete. Unchecking disables the spinner and re-enables manual delete without reselecting
		// it.
		retainCbx.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(retainCbx.isSelected()){
					OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("Exception.agent.retain.confirmation.version"));
					retainSpinner.setEnabled(true);
					manualDeleteCheckBox.setSelected(false);
					manualDeleteCheckBox.setEnabled(false);
				}else{
					retainSpinner.setEnabled(false);
					manualDeleteCheckBox.setEnabled(true);
				}
			}
		});
		panel.add(retainCbx);
		
		// The spinner starts at 7 and accepts 1 to 999999 in steps of 1. It stays disabled until
		// retain is checked, and setData resets it to 7 for a task whose retain is 0.
		retainSpinner = new JSpinner(new SpinnerNumberModel(7, 1, 999999, 1));
		retainSpinner.setMinimumSize(new Dimension(50, 0));
		retainSpinner.setPreferredSize(new Dimension(50, 25));
		retainSpinner.setEnabled(false);
		panel.add(retainSpinner);
		
		unitLabel = new JLabel(UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.unitLabel"));
		panel.add(unitLabel);
		
		manualDeleteCheckBox.setText(UniverLanguage.getString("ui.PhysicalBackupView.manualDeleteCheckBox")); //$NON-NLS-1$
		// This mirrors the retain listener: checking manual delete clears and disables retain and
		// its spinner, and unchecking re-enables retain only. Clicking either option clears the
		// other.
		manualDeleteCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(manualDeleteCheckBox.isSelected()){
					retainCbx.setSelected(false);
					retainCbx.setEnabled(false);
					retainSpinner.setEnabled(false);
				}else{
					retainCbx.setEnabled(true);
				}
			}
		});
		panel.add(manualDeleteCheckBox);
		
		// The panel's left inset is 15 rather than 20 because FlowLayout adds its default 5-pixel
		// horizontal gap. That puts the first checkbox about 20 pixels in, in line with the
		// labels.
		GridBagConstraints panelConstraints = new GridBagConstraints();
		panelConstraints.anchor = GridBagConstraints.WEST;
		panelConstraints.gridx = 0;
		panelConstraints.gridy = 11;
		panelConstraints.gridwidth = 2;
		panelConstraints.insets = new Insets(5, 15, 0, 0);
		
		add(panel, panelConstraints);
		
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.anchor = GridBagConstraints.WEST;
		gridBagConstraints41.gridx = 0;
		gridBagConstraints41.gridy = 12;
		gridBagConstraints41.gridwidth = 2;
		gridBagConstraints41.insets = new Insets(5, 20, 0, 0);
		this.add(compressCheckBox, gridBagConstraints41);
		compressCheckBox.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.compressCheckBox"));
		//默认勾选
		this.compressCheckBox.setSelected(true);
		
		if (OemApplication.SHOW_ENCRYPTED_STORAGE) {
			this.compressCheckBox.setVisible(true);
		} else {
			this.compressCheckBox.setVisible(false);
		}
		
		// 归档日志
		GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
		gridBagConstraints51.anchor = GridBagConstraints.WEST;
		gridBagConstraints51.gridx = 0;
		gridBagConstraints51.gridy = 13;
		gridBagConstraints51.gridwidth = 2;
		gridBagConstraints51.insets = new Insets(5, 20, 0, 0);
		this.guidang_checkbox.setText(UniverLanguage.getString("ui.PhysicalRestoreView.guidang_checkbox.text"));
		this.add(guidang_checkbox, gridBagConstraints51);
		
		GridBagConstraints gridBagConstraintsArc = new GridBagConstraints();
		gridBagConstraintsArc.anchor = GridBagConstraints.WEST;
		gridBagConstraintsArc.gridx = 0;
		gridBagConstraintsArc.gridy = 14;
		gridBagConstraintsArc.gridwidth = 2;
		gridBagConstraintsArc.insets = new Insets(5, 20, 0, 0);
		this.notBackupArcCbx.setText(UniverLanguage.getString("ui.PhysicalRestoreView.notBackupArc_checkbox.text"));
		this.add(notBackupArcCbx, gridBagConstraintsArc);
		
		GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
		gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints71.weightx = 1;
		gridBagConstraints71.anchor = GridBagConstraints.WEST;
		gridBagConstraints71.gridx = 1;
		gridBagConstraints71.gridy = 4;
		gridBagConstraints71.insets = new Insets(5, 10, 0, 0);
		// The path field sits in column 1 with the "..." button in column 2 of the same row 4.
		// weightx 1 makes the field take up the spare width.
		this.add(this.backupPathTextField, gridBagConstraints71);
		this.backupPathTextField.setMinimumSize(new Dimension(0, 25));
		this.backupPathTextField.setEditable(false);
		this.backupPathTextField.setPreferredSize(new Dimension(0, 25));

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.weightx = 1;
		gridBagConstraints17.anchor = GridBagConstraints.WEST;
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 1;
		gridBagConstraints17.gridwidth = 2;
		gridBagConstraints17.insets = new Insets(5, 10, 0, 15);
		this.add(this.modeComboBox, gridBagConstraints17);
		// The model is built after the version check, so agent "2.0.0" sees only the full and
		// incremental modes. DefaultComboBoxModel selects its first entry, fullItem, so a new task
		// defaults to full backup.
		this.modeComboBox.setModel(new DefaultComboBoxModel(modeItems));
		// The listener is added after setModel, so the initial selection does not fire it;
		// initDialog runs the hook once instead.
		this.modeComboBox.addItemListener(new ModeComboBoxItemHandler());
		this.modeComboBox.setMinimumSize(new Dimension(0, 25));
		this.modeComboBox.setPreferredSize(new Dimension(0, 25));

		GridBagConstraints gridBagConstraintsBD = new GridBagConstraints();
		gridBagConstraintsBD.anchor = GridBagConstraints.WEST;
		gridBagConstraintsBD.gridx = 2;
		gridBagConstraintsBD.gridy = 4;
		gridBagConstraintsBD.insets = new Insets(5, 2, 0, 15);
		this.add(this.backupPathButton, gridBagConstraintsBD);
		this.backupPathButton.setMinimumSize(new Dimension(30, 25));
		this.backupPathButton.addActionListener(new BackupPathButtonActionListener());
		this.backupPathButton.setPreferredSize(new Dimension(30,25));
		this.backupPathButton.setText("..."); //$NON-NLS-1$
	}
	
	/**
	 * Runs the mode-change hook once for the initial selection, since the listener missed it.
	 */
	private void initDialog(){
		modeComboBoxChanged();
	}
	
	/**
	 * Called from initDialog, from the mode listener on each SELECTED event, and from setData when
	 * the agent is "2.0.0". It queries the agent version and prints any OemException.
	 */
	private void modeComboBoxChanged() {
		String agentVersionString = "";
		try {
			agentVersionString = OemApplication.getApplication().getServerVersion().getAgentVersionString();
		} catch (OemException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fresh task from the current widget state without validating it; checkout holds the
	 * required-field checks. For example, with full mode selected and retain checked at 30, the
	 * param gets MODE_FULL and retain 30; with retain unchecked it gets 0.
	 */
	public PhysicalBackupTask getData() {
		PhysicalBackupTask task = new PhysicalBackupTask();
		// The cast holds because every combo entry comes from modeItems, a ListItem wrapping an
		// Integer mode code.
		int backupMode = ((Integer)((ListItem)this.modeComboBox.getSelectedItem()).getValue()).intValue();
		String backupPath = this.backupPathTextField.getText();
		String userName = this.userNameTF.getText();
		String password = new String(this.passwordTF.getPassword());
		int port = this.portTF.intValue();
		boolean manualDelete = manualDeleteCheckBox.isSelected();
		boolean compress = compressCheckBox.isSelected();
		
		// 归档日志
		boolean archive = guidang_checkbox.isSelected();
		boolean notBackupArchive = notBackupArcCbx.isSelected();
		
		// retain stays 0 unless the checkbox is selected and the spinner is enabled. The listeners
		// and setData set those two together.
		int retain = 0;
		if(retainSpinner.isEnabled() && retainCbx.isSelected()){
			try{
				retain = (Integer)retainSpinner.getValue();
			}catch(NumberFormatException nfe){
				OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));
				retainSpinner.requestFocusInWindow();
				return null;
			}
		}
		
		String backupType = "";
		String tapeHost = "";
		if(disk.isSelected()){
			backupType = "disk";
		}else if(tape.isSelected()){
			backupType = "tape";
		}
		// The tape host is read and trimmed whatever backup type is selected, so it may be
		// non-empty even for "disk".
		tapeHost = tapeBackupTextField.getText().trim();
		PhysicalBackupParam param = new PhysicalBackupParam("", null, backupMode, backupPath, null, userName, password,
				port, compress, manualDelete, backupType);
		param.setTapeHost(tapeHost);
		param.setArchive(archive);
		param.setNotBackupArchive(notBackupArchive);
		param.setRetain(retain);
		task.setPhysicalBackupParam(param);
		// scheduleTask is whatever setData last received. With no task set, the new task keeps its
		// own default persistent flag.
		if(scheduleTask != null){
			task.setPersistent(scheduleTask.isPersistent());
		}
		return task;
	}
	
	/**
	 * Remembers the task even when it is null or another ScheduleTask subtype; in that case the
	 * widgets are left unchanged. The physical param is read without a null check, so a
	 * PhysicalBackupTask passed here is expected to carry one.
	 */
	public void setData(ScheduleTask task) {
		this.scheduleTask = task;
		if (task != null && task instanceof PhysicalBackupTask) {
			PhysicalBackupParam physicalBackupParam = ((PhysicalBackupTask)task).getPhysicalBackupParam();
			int backupMode = physicalBackupParam.getBackupMode();
			String backupPath = physicalBackupParam.getBackupPath();
			String userName = physicalBackupParam.getUserName();
			String password = physicalBackupParam.getPassword();
			int port = physicalBackupParam.getPort();
			boolean manualDelete = physicalBackupParam.isManualDelete();
			boolean compress = physicalBackupParam.isCompress();
			
			boolean archive = physicalBackupParam.isArchive();
			boolean notBackupArchive = physicalBackupParam.isNotBackupArchive();
			int retain = physicalBackupParam.getRetain();

			String agentVersionString = "";
			try {
				agentVersionString = OemApplication.getApplication().getServerVersion().getAgentVersionString();
			} catch (OemException e) {
				e.printStackTrace();
			}
			//agent版本是2.0.0时没有差备份模式
			if("2.0.0".equals(agentVersionString)){
				switch (backupMode) {
				case PhysicalBackup.MODE_FULL:
					this.modeComboBox.setSelectedItem(this.fullItem);
					break;
				case PhysicalBackup.MODE_INCR:
					this.modeComboBox.setSelectedItem(this.incrItem);
					break;
				}
				// setSelectedItem already fires the listener when the selection changes; this call
				// also runs the hook when the selection stayed the same.
				modeComboBoxChanged();
			}else{
				switch (backupMode) {
				case PhysicalBackup.MODE_FULL:
					this.modeComboBox.setSelectedItem(this.fullItem);
					break;
				case PhysicalBackup.MODE_INCR:
					this.modeComboBox.setSelectedItem(this.incrItem);
					break;
				case PhysicalBackup.MODE_DIFF:
					this.modeComboBox.setSelectedItem(this.diffItem);
					break;
				}
			}

			// The stored password is put back into its field, so a later getData sends it again
			// unless the user edits it.
			this.backupPathTextField.setText(backupPath);
			this.userNameTF.setText(userName);
			this.passwordTF.setText(password);
			this.portTF.setText(port);
			this.manualDeleteCheckBox.setSelected(manualDelete);
			this.compressCheckBox.setSelected(compress);
			
			// 归档日志
			this.guidang_checkbox.setSelected(archive);
			this.notBackupArcCbx.setSelected(notBackupArchive);
			//retain 核心代码
			if(retain==0){
				retainCbx.setSelected(false);
				retainSpinner.setValue(7);
				retainSpinner.setEnabled(false);
				this.manualDeleteCheckBox.setEnabled(true);
			}else{
				retainCbx.setSelected(true);
				retainSpinner.setValue(retain);
				retainSpinner.setEnabled(true);
				this.manualDeleteCheckBox.setEnabled(false);
			}
		}
	}
	
	/**
	 * Delegates clicks to backupPathButton_actionPerformed, which holds the behaviour.
	 */
	private class BackupPathButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) {
			backupPathButton_actionPerformed(e);
		}
		
	}

	/**
	 * Opens the server directory chooser, creating it on first use. A null result from start()
	 * leaves the current path unchanged; any other result replaces it.
	 */
	protected void backupPathButton_actionPerformed(ActionEvent e) {
		if(this.backupPathDialog == null){
			this.backupPathDialog = new OscarServerDirDialog(this.ownerDialog);
		}
		String backupPath = (String)this.backupPathDialog.start();
		if(backupPath != null){
			this.backupPathTextField.setText(backupPath);
		}
	}
	
	/**
	 * Reacts only to SELECTED events. A JComboBox also fires DESELECTED for the previous item, so
	 * each selection change runs the hook once.
	 */
	private class ModeComboBoxItemHandler implements ItemListener{

		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.SELECTED){
				modeComboBoxChanged();
			}
		}

	}
	
	/**
	 * Checks path, user name, password and port in that order. The first empty one gets focus, and
	 * an InvalidDataException with its localized message is thrown. Only emptiness is tested, so a
	 * user name of "  " passes. Otherwise the method returns true and never returns false.
	 */
	public boolean checkout() throws InvalidDataException{
		String backupPath = this.backupPathTextField.getText();
		String userName = this.userNameTF.getText();
		String password = new String(this.passwordTF.getPassword());
		String port = this.portTF.getText();
		
		if (backupPath == null || backupPath.length() <= 0) {
			this.backupPathButton.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.message.selectBackupPath")); //$NON-NLS-1$
		}
		if (userName == null || userName.length() <= 0) {
			this.userNameTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.userName")); //$NON-NLS-1$
		}
		if(password == null || password.length() <= 0){
			this.passwordTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.password")); //$NON-NLS-1$
		}
		if(port == null || port.length() <= 0){
			this.portTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.port")); //$NON-NLS-1$
		}
		return true;
	}
	
	private void initUI() throws Exception {
		long currentTimeMillis = System.currentTimeMillis();
	}
	
	/**
	 * 设置连接参数。
	 * @param userName
	 * @param password
	 * @param port
	 */
	public void setConnectParam(String userName, String password, int port) {
		// Replaces the default user name and port set in jbInit. It must be called after
		// construction, since these fields are created there.
		this.userNameTF.setText(userName);
		this.passwordTF.setText(password);
		this.portTF.setText(port);
	}
	
}
