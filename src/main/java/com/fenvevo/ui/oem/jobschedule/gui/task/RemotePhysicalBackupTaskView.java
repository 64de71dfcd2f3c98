/*
 * Builds and drives a Swing form for a scheduled remote physical backup. The constructor lays out
 * a three-column grid of labels, fields and browse buttons. setData copies a
 * RemotePhysicalBackupTask's parameters into the widgets, checkout validates the entries, and
 * getData reads them back into a new task. The agent version reported by the application decides
 * whether the differential mode is offered; it is read at layout time and again in setData. The
 * retain and manual-delete checkboxes keep each other exclusive through their listeners, and
 * setData repeats that pairing by hand, while the server and client directory fields are not
 * editable and are filled by lazily created chooser dialogs or by setData.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.agent.AgentSocket;
import com.fenvevo.anywhere.MatchIpAdress;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.RemotePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.RemotePhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.ui.oem.uitl.gui.ClientDirDialog;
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
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * View for editing a scheduled remote physical backup task.
 */
public class RemotePhysicalBackupTaskView extends JPanel implements
		OscarView<ScheduleTask, RemotePhysicalBackupTask> {

	/**
	 * Localized mode labels are resolved once, at class initialization, and shared by every
	 * instance of the view.
	 */
	private static final String BACKUP_MODE_FULL = UniverLanguage
			.getString("ui.PhysicalBackupView.backupMode.full");
	private static final String BACKUP_MODE_INCR = UniverLanguage
			.getString("ui.PhysicalBackupView.backupMode.incr");
	private static final String BACKUP_MODE_DIFF = UniverLanguage
			.getString("ui.PhysicalBackupView.backupMode.diff");

	/**
	 * Owner for the directory choosers and the message boxes opened from this view.
	 */
	private ScheduleTaskDialog ownerDialog;

	/** Full backup item */
	private ListItem<Integer> fullItem = new ListItem<Integer>(
			BACKUP_MODE_FULL, Integer.valueOf(PhysicalBackup.MODE_FULL));
	/** Incremental backup item */
	private ListItem<Integer> incrItem = new ListItem<Integer>(
			BACKUP_MODE_INCR, Integer.valueOf(PhysicalBackup.MODE_INCR));

	/** Differential backup item */
	private ListItem<Integer> diffItem = new ListItem<Integer>(
			BACKUP_MODE_DIFF, Integer.valueOf(PhysicalBackup.MODE_DIFF));

	/**
	 * Items fed to the mode combo box. jbInit may swap in a two-item array before the combo model
	 * is built from it, and setData selects by the three item fields, so those objects must stay
	 * the ones in the model.
	 */
	private ListItem<Integer> modeItems[] = new ListItem[] { fullItem,
			incrItem, diffItem };

	/**
	 * Heads the basic rows 0 to 4; the database separator sits at row 6 above the connection
	 * fields, and the senior separator at row 10 above the options.
	 */
	private Container basicSeparator = DefaultComponentFactory.getInstance()
			.createSeparator(
					UniverLanguage.getString("ui.PhysicalBackupTaskView.basicSeparator"));
	private JLabel modeLabel = new JLabel();
	private JLabel backupToLabel = new JLabel();
	private JLabel clientIPLabel = new JLabel();
	private JLabel clientPathLabel = new JLabel();
	private JTextField clientIPTextField = new JTextField();
	private JTextField clientPathTextField = new JTextField();
	private JButton clientPathButton = new JButton();
	private Container databaseSeparator = DefaultComponentFactory.getInstance()
			.createSeparator(
					UniverLanguage
							.getString("ui.PhysicalBackupTaskView.dbInfoSeparator"));
	private JLabel userNameLabel;
	private JLabel passwordLabel;
	private JLabel portLabel;
	private JTextField userNameTF;
	private JPasswordField passwordTF;
	private NumberTextField portTF;
	private Container SeniorSeparator = DefaultComponentFactory.getInstance()
			.createSeparator(
					UniverLanguage
							.getString("ui.PhysicalBackupTaskView.SeniorSeparator"));
	private JCheckBox manualDeleteCheckBox = new JCheckBox();
	private JCheckBox compressCheckBox = new JCheckBox();
	private JCheckBox guidang_checkbox = new JCheckBox();// archive option
	private JCheckBox notBackupArcCbx = new JCheckBox(); // skip archive logs option
	private JTextField backupPathTextField = new JTextField();
	private JComboBox modeComboBox = new JComboBox();
	private JButton backupPathButton = new JButton();
	/**
	 * Both chooser dialogs stay null until their button is first clicked, then the same instance
	 * is reused on later clicks.
	 */
	private OscarDialog backupPathDialog = null;
	private OscarDialog clientPathDialog = null;

	private JCheckBox retainCbx; // retain backups
	private JLabel unitLabel;  // retain unit label
	private JSpinner retainSpinner;  // retain count

	/**
	 * Creates the view.
	 * 
	 * @param ownerDialog
	 *            the owning schedule task dialog
	 */
	public RemotePhysicalBackupTaskView(ScheduleTaskDialog ownerDialog) {
		// Set before jbInit so the retain listener and the path choosers built there have their
		// owner.
		this.ownerDialog = ownerDialog;
		// Failures while building are only printed, so the constructor returns even if jbInit
		// stops part way and leaves a partly built form; initUI sits in its own try so it still
		// runs after such a failure.
		try {
			jbInit();
			initDialog();
			// Runs after jbInit so the default font reaches every component added there.
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable exception) {
			exception.printStackTrace();
		}

		try {
			initUI();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		
		// A failed version lookup is only printed, as in setData, so every mode is offered and
		// all components are still added.
		String currentAgentVersion = "";
		try {
			currentAgentVersion = OemApplication.getApplication().getServerVersion().getAgentVersionString();
		} catch (OemException e1) {
			e1.printStackTrace();
		}
		// agent 2.0.0 has no differential backup
		if("2.0.0".equals(currentAgentVersion)){
			// Must happen before the combo model is built further down, because the model takes
			// its items from this array at that point; the combo would not see a later change to
			// modeItems.
			modeItems = new ListItem[]{fullItem,incrItem};
		}
		
		GridBagLayout grid = new GridBagLayout();
		grid.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.setLayout(grid);
		{
			// Column 0 holds labels, column 1 the fields (weightx 1 gives them the spare width),
			// and column 2 the "..." buttons; separators span all three. No component uses row 5,
			// so it takes no height.
			GridBagConstraints basic_ = new GridBagConstraints();
			basic_.fill = GridBagConstraints.HORIZONTAL;
			basic_.anchor = GridBagConstraints.WEST;
			basic_.weightx = 1;
			basic_.gridx = 0;
			basic_.gridy = 0;
			basic_.gridwidth = 3;
			basic_.insets = new Insets(5, 10, 0, 10);
			this.add(basicSeparator, basic_);
		}
		{
			GridBagConstraints modeLa_ = new GridBagConstraints();
			modeLa_.anchor = GridBagConstraints.WEST;
			modeLa_.gridx = 0;
			modeLa_.gridy = 1;
			modeLa_.insets = new Insets(5, 20, 0, 0);
			this.add(modeLabel, modeLa_);
			modeLabel.setText(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.modeLabel"));
		}
		{
			GridBagConstraints backupLa_ = new GridBagConstraints();
			backupLa_.anchor = GridBagConstraints.WEST;
			backupLa_.gridx = 0;
			backupLa_.gridy = 2;
			backupLa_.insets = new Insets(5, 20, 0, 0);
			this.add(backupToLabel, backupLa_);
			backupToLabel.setText(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.backupToLabel"));
		}
		{
			GridBagConstraints clientIPLabel_ = new GridBagConstraints();
			clientIPLabel_.anchor = GridBagConstraints.WEST;
			clientIPLabel_.gridx = 0;
			clientIPLabel_.gridy = 3;
			clientIPLabel_.insets = new Insets(5, 20, 0, 0);
			this.add(clientIPLabel, clientIPLabel_);
			clientIPLabel.setText(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.clientIPLabel"));
		}
		{
			GridBagConstraints clientPathLabel_ = new GridBagConstraints();
			clientPathLabel_.anchor = GridBagConstraints.WEST;
			clientPathLabel_.gridx = 0;
			clientPathLabel_.gridy = 4;
			clientPathLabel_.insets = new Insets(5, 20, 0, 0);
			this.add(clientPathLabel, clientPathLabel_);
			clientPathLabel.setText(UniverLanguage
					.getString("ui.SelectBackupDestView.clientPathLabel"));
		}
		{
			GridBagConstraints databaseSeparator_ = new GridBagConstraints();
			databaseSeparator_.insets = new Insets(8, 10, 0, 10);
			databaseSeparator_.fill = GridBagConstraints.HORIZONTAL;
			databaseSeparator_.weightx = 1;
			databaseSeparator_.anchor = GridBagConstraints.WEST;
			databaseSeparator_.gridwidth = 3;
			databaseSeparator_.gridy = 6;
			databaseSeparator_.gridx = 0;
			this.add(databaseSeparator, databaseSeparator_);
		}
		{
			userNameLabel = new JLabel();
			GridBagConstraints userNameLabelConstraints = new GridBagConstraints();
			userNameLabelConstraints.anchor = GridBagConstraints.WEST;
			userNameLabelConstraints.insets = new Insets(5, 20, 0, 0);
			userNameLabelConstraints.gridy = 7;
			userNameLabelConstraints.gridx = 0;
			this.add(userNameLabel, userNameLabelConstraints);
			userNameLabel
					.setText(UniverLanguage
							.getString("ui.PhysicalBackupTaskView.userNameLabel.text"));
		}
		{
			passwordLabel = new JLabel();
			GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
			passwordLabelConstraints.anchor = GridBagConstraints.WEST;
			passwordLabelConstraints.insets = new Insets(5, 20, 0, 0);
			passwordLabelConstraints.gridy = 8;
			passwordLabelConstraints.gridx = 0;
			this.add(passwordLabel, passwordLabelConstraints);
			passwordLabel
					.setText(UniverLanguage
							.getString("uiPhysicalBackupTaskView.passwordLabel.text"));
		}
		{
			portLabel = new JLabel();
			GridBagConstraints portLabelConstraints = new GridBagConstraints();
			portLabelConstraints.anchor = GridBagConstraints.WEST;
			portLabelConstraints.insets = new Insets(5, 20, 0, 0);
			portLabelConstraints.gridy = 9;
			portLabelConstraints.gridx = 0;
			this.add(portLabel, portLabelConstraints);
			portLabel.setText(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.portLabel.text"));
		}
		{
			GridBagConstraints SeniorSeparatorConstraints = new GridBagConstraints();
			SeniorSeparatorConstraints.weightx = 1.0;
			SeniorSeparatorConstraints.fill = GridBagConstraints.HORIZONTAL;
			SeniorSeparatorConstraints.anchor = GridBagConstraints.WEST;
			SeniorSeparatorConstraints.gridx = 0;
			SeniorSeparatorConstraints.gridy = 10;
			SeniorSeparatorConstraints.gridwidth = 3;
			SeniorSeparatorConstraints.insets = new Insets(8, 10, 0, 10);
			this.add(SeniorSeparator, SeniorSeparatorConstraints);
		}

		// Row 11 panel groups the retain checkbox, the count spinner, its unit label and the
		// manual-delete checkbox in one left-aligned flow.
		JPanel p_retain = new JPanel();
		FlowLayout flow = new FlowLayout();
		flow.setAlignment(FlowLayout.LEFT);
		p_retain.setLayout(flow);
		retainCbx = new JCheckBox(UniverLanguage
				.getString("ui.DeletePhysicalBackupTaskView.retainLabel"));
		// retaining backups and manual deletion exclude each other
		retainCbx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking retain shows a notice first, then enables the count and clears and
				// disables manual delete. Unchecking disables the spinner but keeps its value, so
				// the last count reappears when retain is checked again.
				if (retainCbx.isSelected()) {
					OscarOptionPane.showMessageDialog(ownerDialog,UniverLanguage.getString("Exception.agent.retain.confirmation.version"));
					
					retainSpinner.setEnabled(true);
					
					manualDeleteCheckBox.setSelected(false);
					manualDeleteCheckBox.setEnabled(false);
				} else {
					retainSpinner.setEnabled(false);
					manualDeleteCheckBox.setEnabled(true);
				}

			}
		});

		p_retain.add(retainCbx);
		// Count starts at 7 and accepts 1 to 999999 in steps of 1; it stays disabled until retain
		// is checked, and getData reads it only then.
		retainSpinner = new JSpinner(new SpinnerNumberModel(7, 1, 999999, 1));
		retainSpinner.setMinimumSize(new Dimension(50, 0));
		retainSpinner.setPreferredSize(new Dimension(50, 25));
		retainSpinner.setEnabled(false);
		p_retain.add(retainSpinner);
		unitLabel = new JLabel(UniverLanguage
				.getString("ui.DeletePhysicalBackupTaskView.unitLabel"));

		p_retain.add(unitLabel);

		manualDeleteCheckBox
				.setText(UniverLanguage
						.getString("ui.PhysicalBackupView.manualDeleteCheckBox"));
		manualDeleteCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Mirror of the retain listener: checking manual delete clears retain and disables
				// both retain controls, while unchecking re-enables only the retain checkbox, so
				// the spinner waits until retain is checked again.
				if (manualDeleteCheckBox.isSelected()) {
					retainCbx.setSelected(false);
					retainCbx.setEnabled(false);
					retainSpinner.setEnabled(false);

				} else {
					retainCbx.setEnabled(true);
				}

			}
		});
		p_retain.add(manualDeleteCheckBox);
		{
			GridBagConstraints retainPanelConstraints = new GridBagConstraints();
			retainPanelConstraints.anchor = GridBagConstraints.WEST;
			retainPanelConstraints.gridx = 0;
			retainPanelConstraints.gridy = 11;
			retainPanelConstraints.gridwidth = 2;
			retainPanelConstraints.insets = new Insets(5, 15, 0, 0);
			this.add(p_retain, retainPanelConstraints);
		}

		{
			GridBagConstraints compressCheckBoxConstraints = new GridBagConstraints();
			compressCheckBoxConstraints.anchor = GridBagConstraints.WEST;
			compressCheckBoxConstraints.gridx = 0;
			compressCheckBoxConstraints.gridy = 12;
			compressCheckBoxConstraints.gridwidth = 2;
			compressCheckBoxConstraints.insets = new Insets(5, 20, 0, 0);
			this.add(compressCheckBox, compressCheckBoxConstraints);
			compressCheckBox.setText(UniverLanguage.getString("ui.PhysicalBackupTaskView.compressCheckBox"));
			// Compression starts on; when SHOW_ENCRYPTED_STORAGE is false the box is hidden, the
			// user cannot change it, and getData reports whatever it holds, true unless setData
			// changed it.
			compressCheckBox.setSelected(true);
			if (OemApplication.SHOW_ENCRYPTED_STORAGE) {
				this.compressCheckBox.setVisible(true);
			}else{
				this.compressCheckBox.setVisible(false);
			}
		}

		{
			GridBagConstraints guidang_checkboxConstraints = new GridBagConstraints();
			guidang_checkboxConstraints.anchor = GridBagConstraints.WEST;
			guidang_checkboxConstraints.gridx = 0;
			guidang_checkboxConstraints.gridy = 13;
			guidang_checkboxConstraints.gridwidth = 2;
			guidang_checkboxConstraints.insets = new Insets(5, 20, 0, 0);
			this.guidang_checkbox.setText(UniverLanguage
					.getString("ui.PhysicalRestoreView.guidang_checkbox.text"));
			this.add(guidang_checkbox, guidang_checkboxConstraints);
		}

		{
			GridBagConstraints notBackupArcCbxConstraints = new GridBagConstraints();
			notBackupArcCbxConstraints.anchor = GridBagConstraints.WEST;
			notBackupArcCbxConstraints.gridx = 0;
			notBackupArcCbxConstraints.gridy = 14;
			notBackupArcCbxConstraints.gridwidth = 2;
			notBackupArcCbxConstraints.insets = new Insets(5, 20, 0, 0);
			this.notBackupArcCbx.setText(UniverLanguage
					.getString("ui.PhysicalRestoreView.notBackupArc_checkbox.text"));
			this.add(notBackupArcCbx, notBackupArcCbxConstraints);
		}

		{
			GridBagConstraints modeComboBox_ = new GridBagConstraints();
			modeComboBox_.weightx = 1;
			modeComboBox_.anchor = GridBagConstraints.WEST;
			modeComboBox_.fill = GridBagConstraints.HORIZONTAL;
			modeComboBox_.gridx = 1;
			modeComboBox_.gridy = 1;
			modeComboBox_.gridwidth = 2;
			modeComboBox_.insets = new Insets(5, 10, 0, 15);
			this.add(modeComboBox, modeComboBox_);
			// DefaultComboBoxModel built from an array selects its first item, so a fresh view
			// shows full backup.
			modeComboBox.setModel(new DefaultComboBoxModel(modeItems));
			// Registered after the model is set; initDialog then calls modeComboBoxChanged once
			// for the initial selection.
			modeComboBox.addItemListener(new ModeComboBoxItemHandler());
			modeComboBox.setMinimumSize(new Dimension(0, 25));
			modeComboBox.setPreferredSize(new Dimension(0, 25));

		}
		{
			GridBagConstraints backupPathTextField_ = new GridBagConstraints();
			backupPathTextField_.fill = GridBagConstraints.HORIZONTAL;
			backupPathTextField_.weightx = 1;
			backupPathTextField_.anchor = GridBagConstraints.WEST;
			backupPathTextField_.gridx = 1;
			backupPathTextField_.gridy = 2;
			backupPathTextField_.insets = new Insets(5, 10, 0, 0);
			this.add(backupPathTextField, backupPathTextField_);
			backupPathTextField.setMinimumSize(new Dimension(0, 25));
			// Not editable: the server path comes only from the chooser behind the button in
			// column 2, or from setData.
			backupPathTextField.setEditable(false);
			backupPathTextField.setPreferredSize(new Dimension(0, 25));

		}
		{
			GridBagConstraints clientIPTextField_ = new GridBagConstraints();
			clientIPTextField_.fill = GridBagConstraints.HORIZONTAL;
			clientIPTextField_.weightx = 1;
			clientIPTextField_.anchor = GridBagConstraints.WEST;
			clientIPTextField_.gridx = 1;
			clientIPTextField_.gridy = 3;
			clientIPTextField_.insets = new Insets(5, 10, 0, 0);
			// The client address is typed by hand; checkout trims it and requires IPv4 or IPv6
			// form.
			this.add(clientIPTextField, clientIPTextField_);
			clientIPTextField.setMinimumSize(new Dimension(0, 25));
			clientIPTextField.setPreferredSize(new Dimension(0, 25));

		}
		{
			GridBagConstraints clientPathTextField_ = new GridBagConstraints();
			clientPathTextField_.fill = GridBagConstraints.HORIZONTAL;
			clientPathTextField_.weightx = 1;
			clientPathTextField_.anchor = GridBagConstraints.WEST;
			clientPathTextField_.gridx = 1;
			clientPathTextField_.gridy = 4;
			clientPathTextField_.insets = new Insets(5, 10, 0, 0);
			this.add(clientPathTextField, clientPathTextField_);
			clientPathTextField.setMinimumSize(new Dimension(0, 25));
			// Not editable either: filled by the client chooser behind the button at row 4, or by
			// setData.
			clientPathTextField.setEditable(false);
			clientPathTextField.setPreferredSize(new Dimension(0, 25));

		}
		{
			userNameTF = new JTextField();
			GridBagConstraints userNameTFConstraints = new GridBagConstraints();
			userNameTFConstraints.gridwidth = 2;
			userNameTFConstraints.fill = GridBagConstraints.HORIZONTAL;
			userNameTFConstraints.insets = new Insets(5, 10, 0, 15);
			userNameTFConstraints.anchor = GridBagConstraints.WEST;
			userNameTFConstraints.weightx = 1.0;
			userNameTFConstraints.gridy = 7;
			userNameTFConstraints.gridx = 1;
			this.add(userNameTF, userNameTFConstraints);
			userNameTF.setPreferredSize(new Dimension(0, 25));
			userNameTF.setMinimumSize(new Dimension(0, 25));
			// Prefilled connection value; setData and setConnectParam overwrite it.
			userNameTF.setText("SYSDBA");
		}
		{
			passwordTF = new JPasswordField();
			GridBagConstraints passwordTFConstraints = new GridBagConstraints();
			passwordTFConstraints.gridwidth = 2;
			passwordTFConstraints.weightx = 1.0;
			passwordTFConstraints.fill = GridBagConstraints.HORIZONTAL;
			passwordTFConstraints.anchor = GridBagConstraints.WEST;
			passwordTFConstraints.insets = new Insets(5, 10, 0, 15);
			passwordTFConstraints.gridy = 8;
			passwordTFConstraints.gridx = 1;
			this.add(passwordTF, passwordTFConstraints);
			passwordTF.setPreferredSize(new Dimension(0, 25));
			passwordTF.setMinimumSize(new Dimension(0, 25));
			passwordTF.setText("<default-password>");
		}
		{
			portTF = new NumberTextField();
			portTF.setPreferredSize(new Dimension(0, 25));
			portTF.setMinimumSize(new Dimension(0, 25));
			portTF.setHorizontalAlignment(SwingConstants.LEFT);
			// Prefilled port 2003; checkout only tests that the text is not empty, and getData
			// reads it with intValue.
			portTF.setText(2003);
			GridBagConstraints portTFConstraints = new GridBagConstraints();
			portTFConstraints.gridwidth = 2;
			portTFConstraints.insets = new Insets(5, 10, 0, 15);
			portTFConstraints.fill = GridBagConstraints.HORIZONTAL;
			portTFConstraints.weightx = 1.0;
			portTFConstraints.anchor = GridBagConstraints.WEST;
			portTFConstraints.gridy = 9;
			portTFConstraints.gridx = 1;
			this.add(portTF, portTFConstraints);
		}
		{
			GridBagConstraints backupPathButton_ = new GridBagConstraints();
			backupPathButton_.anchor = GridBagConstraints.WEST;
			backupPathButton_.gridx = 2;
			backupPathButton_.gridy = 2;
			backupPathButton_.insets = new Insets(5, 2, 0, 15);
			this.add(backupPathButton, backupPathButton_);
			backupPathButton.setMinimumSize(new Dimension(30, 25));
			// Both "..." buttons forward through small inner listeners to the protected handler
			// methods further down.
			backupPathButton
					.addActionListener(new BackupPathButtonActionListener());
			backupPathButton.setPreferredSize(new Dimension(30, 25));
			backupPathButton.setText("...");

		}
		{
			GridBagConstraints clientPathButton_ = new GridBagConstraints();
			clientPathButton_.anchor = GridBagConstraints.WEST;
			clientPathButton_.gridx = 2;
			clientPathButton_.gridy = 4;
			clientPathButton_.insets = new Insets(5, 2, 0, 15);
			this.add(clientPathButton, clientPathButton_);
			clientPathButton.setMinimumSize(new Dimension(30, 25));
			clientPathButton
					.addActionListener(new ClientBackupPathButtonActionListener());
			clientPathButton.setPreferredSize(new Dimension(30, 25));
			clientPathButton.setText("...");

		}

	}

	/**
	 * Brings the dialog into its initial state.
	 */
	private void initDialog() {
		// Gives the mode logic its first run for the initial full-backup selection, as no item
		// event has fired yet.
		this.modeComboBoxChanged();
	}

	/** Called when the selected backup mode changes. */
	private void modeComboBoxChanged() {

		// Runs on each new mode selection through ModeComboBoxItemHandler, once from initDialog,
		// and again from setData for a 2.0.0 agent.
		String currentAgentVersion="";
		try {
			currentAgentVersion= OemApplication.getApplication().getServerVersion().getAgentVersionString();
		} catch (OemException e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * Builds the task from the values entered in the view.
	 * 
	 * @return the task, or null if the retain count is invalid
	 */
	public RemotePhysicalBackupTask getData() {
		RemotePhysicalBackupTask task = new RemotePhysicalBackupTask();
		RemotePhysicalBackupParam param = new RemotePhysicalBackupParam();
		// The cast holds because the model contains only the ListItem<Integer> entries from
		// modeItems; the value is the PhysicalBackup mode constant.
		int backupMode = ((ListItem<Integer>) modeComboBox.getSelectedItem())
				.getValue();
		String backupPath = backupPathTextField.getText();
		String clientIP = clientIPTextField.getText();
		String clientBackupPath = clientPathTextField.getText();
		String userName = this.userNameTF.getText();
		// getPassword returns a char array, which is turned into a String for the parameter.
		String password = new String(this.passwordTF.getPassword());
		int port = this.portTF.intValue();
		boolean manualDelete = this.manualDeleteCheckBox.isSelected();
		boolean compress = this.compressCheckBox.isSelected();
		
		boolean archive=this.guidang_checkbox.isSelected();
		boolean notBackupArchive = this.notBackupArcCbx.isSelected();

		// 0 means no retain limit
		int retain=0;
		// Both tests decide the count: with retain checked and the spinner at 30 the parameter
		// gets 30, while with retain cleared the value still shown in the disabled spinner (say 7)
		// is ignored and 0 is sent.
		if(retainSpinner.isEnabled() && retainCbx.isSelected()){
			try {
				retain = (Integer)retainSpinner.getValue();
			} catch (NumberFormatException e) {
				OscarOptionPane.showMessageDialog(ownerDialog,UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));
				retainSpinner.requestFocusInWindow();
				return null;
			}
		}
		// getData does no validation itself; every widget value is copied as it stands, including
		// the hidden compress box, and the checks live in checkout.
		param.setBackupMode(backupMode);
		param.setBackupPath(backupPath);
		
		param.setUserName(userName);
		param.setPassword(password);
		param.setPort(port);
		param.setCompress(compress);
		param.setManualDelete(manualDelete);
		param.setClientIP(clientIP);
		param.setClientBackupPath(clientBackupPath);

		param.setArchive(archive);
		param.setNotBackupArchive(notBackupArchive);
		

		param.setRetain(retain);

		// Each call builds a new task and parameter object, so two calls return separate objects.
		task.setRemotePhysicalBackupParam(param);
		return task;
	}

	/**
	 * Fills the view from the given task.
	 * 
	 * @param task
	 *            the task to show
	 */
	public void setData(ScheduleTask task) {
		// A null task, or a ScheduleTask of another type, is ignored and the form is left as it
		// is.
		if(task!=null && task instanceof RemotePhysicalBackupTask){
			RemotePhysicalBackupParam param =((RemotePhysicalBackupTask)task).getRemotePhysicalBackupParam();
		int backupModeId = param.getBackupMode();
		String backupPath = param.getBackupPath();
		String clientIP = param.getClientIP();
		String clientBackupPath = param.getClientBackupPath();
		this.clientIPTextField.setText(clientIP);
		this.clientPathTextField.setText(clientBackupPath);

		String userName = param.getUserName();
		String password = param.getPassword();
		int port = param.getPort();
		boolean manualDelete = param.isManualDelete();
		boolean compress = param.isCompress();
		boolean archive=param.isArchive();
		boolean notBackupArchive =param.isNotBackupArchive();

		int retain=param.getRetain();
        // The version is looked up again here, independently of jbInit, to decide which mode ids
        // can be selected.
        String currentAgentVersion="";
		try {
			currentAgentVersion= OemApplication.getApplication().getServerVersion().getAgentVersionString();
		} catch (OemException e1) {

			e1.printStackTrace();
		}
		
		// For a 2.0.0 agent the combo has no diffItem, so a stored MODE_DIFF falls to the default
		// branch and the current selection stays, e.g. full backup on a fresh view;
		// modeComboBoxChanged is then called explicitly.
		if("2.0.0".equals(currentAgentVersion)){
			switch (backupModeId) {
			case PhysicalBackup.MODE_FULL:
				this.modeComboBox.setSelectedItem(fullItem);
				break;
			case PhysicalBackup.MODE_INCR:
				this.modeComboBox.setSelectedItem(incrItem);
				break;
			default:
				break;
			}
			this.modeComboBoxChanged();
		}else{
			// Other versions accept all three modes. A mode id matching none leaves the selection
			// unchanged, and selecting a different item fires an ItemEvent that reaches
			// modeComboBoxChanged through ModeComboBoxItemHandler.
			switch (backupModeId) {
			case PhysicalBackup.MODE_FULL:
				this.modeComboBox.setSelectedItem(fullItem);
				break;
			case PhysicalBackup.MODE_INCR:
				this.modeComboBox.setSelectedItem(incrItem);
				break;
			case PhysicalBackup.MODE_DIFF:
				this.modeComboBox.setSelectedItem(diffItem);
				break;
			default:
				break;
			}
		}
	  
		// setText still works on the non-editable path fields; only the user is blocked from
		// typing there.
		this.backupPathTextField.setText(backupPath);
		this.userNameTF.setText(userName);
		this.passwordTF.setText(password);
		this.portTF.setText(port);
		// Setting a checkbox in code does not fire its action listeners, so the retain and
		// manual-delete exclusion is applied by hand just below.
		this.manualDeleteCheckBox.setSelected(manualDelete);
		this.compressCheckBox.setSelected(compress);
		this.guidang_checkbox.setSelected(archive);
		this.notBackupArcCbx.setSelected(notBackupArchive);
		
		// A retain of 0 gives an unchecked box, a disabled spinner reset to 7 and an enabled
		// manual-delete box; a retain of 14 gives a checked box, the spinner at 14 and manual
		// delete disabled. SpinnerNumberModel throws IllegalArgumentException for a value outside
		// 1 to 999999.
		if(retain==0){
			retainCbx.setSelected(false);
			
			retainSpinner.setValue(7);
			retainSpinner.setEnabled(false);
			
			manualDeleteCheckBox.setEnabled(true);
		}else{
			retainCbx.setSelected(true);
			retainSpinner.setValue(retain);
			retainSpinner.setEnabled(true);
			manualDeleteCheckBox.setEnabled(false);
		}
	}

	}
	 
	private class BackupPathButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			backupPathButton_actionPerformed(e);
		}
	}

	/** Lets the user pick a backup directory on the server. */
	protected void backupPathButton_actionPerformed(ActionEvent e) {
		// The server directory chooser is built on first use with the schedule task dialog as
		// owner and reused afterwards; start returns the chosen path, and a null result leaves the
		// field unchanged.
		if (this.backupPathDialog == null) {
			this.backupPathDialog = new OscarServerDirDialog(this.ownerDialog);
		}
		String backupPath = (String) this.backupPathDialog.start();
		if (backupPath != null) {
			this.backupPathTextField.setText(backupPath);

		}

	}

	private class ClientBackupPathButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clientBackupPathButton_actionPerformed(e);
		}
	}

	/** Lets the user pick a backup directory on the client. */
	protected void clientBackupPathButton_actionPerformed(ActionEvent e) {
		// Same pattern with ClientDirDialog for the client side, held in its own field so each
		// chooser keeps its own state.
		if (this.clientPathDialog == null) {
			this.clientPathDialog = new ClientDirDialog(this.ownerDialog);
		}
		String clientBackupPath = (String) this.clientPathDialog.start();
		if (clientBackupPath != null) {
			this.clientPathTextField.setText(clientBackupPath);

		}
	}

	/**
	 * JComboBox fires DESELECTED for the old item and SELECTED for the new one; reacting only to
	 * SELECTED runs modeComboBoxChanged once per change.
	 */
	private class ModeComboBoxItemHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				modeComboBoxChanged();
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which moves focus to the control
	 * at fault and throws InvalidDataException with a localized message; the method returns true
	 * only when all of them pass and never returns false.
	 */
	public boolean checkout() throws InvalidDataException {
		String backupPath = this.backupPathTextField.getText();
		// Only the client IP is trimmed; the other values are tested exactly as held, so their
		// checks reject only empty text.
		String clientIP = this.clientIPTextField.getText().trim();
		String clientBackupPath = this.clientPathTextField.getText();
		String userName = this.userNameTF.getText();
		String password = new String(this.passwordTF.getPassword());
		String port = this.portTF.getText();

		if (backupPath == null || backupPath.length() <= 0) {
			// Focus goes to the browse button because the path field itself is not editable.
			this.backupPathButton.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.message.selectBackupPath"));
		}

		if (clientIP == null || clientIP.length() <= 0) {
			this.clientIPTextField.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.message.inputClientIP"));
		}
		// Both MatchIpAdress tests must fail to reject; the message joins the client IP label text
		// with the IP rules text.
		if (!MatchIpAdress.isIPv4(clientIP)
				&& !MatchIpAdress.isIPv6(clientIP)) {
			this.clientIPTextField.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.clientIPLabel")
					+ UniverLanguage
							.getString("ui.HADRBackupContentPane.validate.IPRules"));
		}
		if (clientBackupPath == null || clientBackupPath.length() <= 0) {
			this.clientPathButton.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupView.message.selectClientBackupPath"));
		} else {
			// Forward and back slashes in both paths become File.separator so a spelling
			// difference cannot hide a match; on a JVM whose separator is "/", server path
			// /data/bak and client path \DATA\bak become /data/bak and /DATA/bak, which
			// equalsIgnoreCase treats as equal.
			String backupPath_ = backupPath.replace("/",File.separator);
			backupPath_ = backupPath_.replace("\\",File.separator);
			String clientBackupPath_ = clientBackupPath.replace("/",File.separator);
			clientBackupPath_ = clientBackupPath_.replace("\\",File.separator);
			boolean server_islocal = AgentSocket.isLocalAddress(OemApplication.getApplication().getCurrentHost().getHostIp());
			boolean client_islocal = AgentSocket.isLocalAddress(clientIP);
			// The same-path clash is rejected only when AgentSocket.isLocalAddress reports both
			// the current host's IP and the client IP as local; if either is not local, identical
			// paths are accepted.
			if (!client_islocal || !server_islocal) {
				// server and client on different machines: same path is allowed
			} else if(backupPath_.equalsIgnoreCase(clientBackupPath_)) {
				this.clientIPTextField.requestFocusInWindow();
				throw new InvalidDataException(
						UniverLanguage
								.getString("ui.PhysicalBackupView.message.LocalAddressError"));
			}

		}


		if (userName == null || userName.length() <= 0) {
			this.userNameTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.inputError.userName"));
		}
		if (password == null || password.length() <= 0) {
			this.passwordTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.inputError.password"));
		}
		// Only the presence of port text is checked; no range is enforced on the number.
		if (port == null || port.length() <= 0) {
			this.portTF.requestFocusInWindow();
			throw new InvalidDataException(UniverLanguage
					.getString("ui.PhysicalBackupTaskView.inputError.port"));
		}
		return true;
	}

	private void initUI() throws Exception {
		System.currentTimeMillis();
	}

	/**
	 * Overwrites only the three connection fields, leaving mode, paths and options as they are;
	 * unlike setData it takes plain values rather than a task.
	 */
	public void setConnectParam(String userName, String password, int port) {
		this.userNameTF.setText(userName);
		this.passwordTF.setText(password);
		this.portTF.setText(port);

	}
}
