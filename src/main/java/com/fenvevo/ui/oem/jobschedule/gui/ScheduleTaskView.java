/*
 * Builds the first page of a schedule-task dialog. It has a template picker, name, read-only date
 * and description fields, a task-type combo, and a bordered panel that shows the editor of the
 * chosen task type. Construction runs in order: initAttribute creates one editor per task type and
 * wraps each in a ListItem, jbInit lays out the form using those item arrays, and initView shows
 * the first type's editor. Choosing a template selects a type, fills a time-stamped name and
 * presets editor fields. setData and getData pass a ScheduleTask to and from whichever editor the
 * type combo currently selects.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.task.DataCheckTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.DataRebuildTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.DeletePhysicalBackupTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.LogicalBackupTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.OsScriptTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.PhysicalBackupTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.RemotePhysicalBackupTaskView;
import com.fenvevo.ui.oem.jobschedule.gui.task.SqlScriptTaskView;
import com.fenvevo.ui.oem.logicalbackup.gui.LogicalBackupTaskContentPane;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.common.MatchMap;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as the OscarView for a whole ScheduleTask and hands the type-specific part to one of eight
 * sub-views held in ListItems.
 */
public class ScheduleTaskView extends JPanel implements OscarView<ScheduleTask, ScheduleTask> {
	/**
	 * Localized labels shown in the type combo; each becomes the display text of one task
	 * ListItem.
	 */
	private static final String TAST_PHYSICAL_BACKUP = UniverLanguage.getString("ui.ScheduleTaskView.task.backup");
	private static final String TAST_DELETE_PHYSICAL_BACKUP = UniverLanguage.getString("ui.ScheduleTaskView.task.deleteBackup");
	private static final String TAST_SQL_SCRIPT = UniverLanguage.getString("ui.ScheduleTaskView.task.sql");
	private static final String TAST_OS_SCRIPT = UniverLanguage.getString("ui.ScheduleTaskView.task.os");

	private static final String TAST_REMOTE_PHYSICAL_BACKUP = UniverLanguage.getString("ui.ScheduleTaskView.task.remoteBackup");

	private static final String TAST_DATA_REBUILD = UniverLanguage.getString("entity.DataRebuildTask.typeName");
	private static final String TAST_DATA_CHECK = UniverLanguage.getString("entity.DataCheckTask.typeName");
	private static final String TAST_LOGICAL_BACKUP = UniverLanguage.getString("ui.ScheduleTaskView.task.logicalbackup");

	/**
	 * Template labels; the two analyze labels are also compared with the selected item's display
	 * text in templateComboBoxChanged to choose which SQL script to preset.
	 */
	private static final String TEMPLATE_NOTHING = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.no");
	private static final String TEMPLATE_ANALYZE_DATABASE = UniverLanguage.getString("ui.ScheduleTaskView.task.analyzeDatabase");
	private static final String TEMPLATE_ANALYZE_SCHEMA = UniverLanguage.getString("ui.ScheduleTaskView.task.analyzeSchema");

	private ScheduleTaskDialog scheduleTaskDialog;

	/**
	 * Maps each numeric task type from ScheduleTask.getType to its ListItem; filled at the end of
	 * initAttribute and read by setData through getRightKey.
	 */
	private MatchMap taskTypeMap = new MatchMap(); // <type:Integer, ListItem>

	private PhysicalBackupTaskView physicalBackupTaskView = null;
	private DeletePhysicalBackupTaskView deletePhysicalBackupTaskView = null;
	private SqlScriptTaskView SqlScriptTaskView = null;
	private OsScriptTaskView osScriptTaskView = null;
	private DataRebuildTaskView dataRebuildTaskView = null;
	private RemotePhysicalBackupTaskView remotePhysicalBackupTaskView = null;
	private DataCheckTaskView dataCheckTaskView = null;
	private LogicalBackupTaskView logicalBackupTaskView = null;

	private ListItem physicalbackupTaskItem = null;
	private ListItem deletePhysicalBackupTaskItem = null;
	private ListItem sqlScriptTaskItem = null;
	private ListItem osScriptTaskItem = null;
	private ListItem<OscarView> dataRebuildTaskItem = null;
	private ListItem remotePhysicalBackupTaskItem = null;
	private ListItem<OscarView> dataCheckTaskItem = null;
	private ListItem logicalBackupTaskItem = null;

	/**
	 * Entries of the type combo; the list depends on LoginConnection.isMilitaryUse, and setData
	 * can append items that are missing from it.
	 */
	private ListItem typeItems[] = null;

	private JComboBox typeComboBox;
	private JPanel subTaskPanel;
	private JLabel typeLabel;
	private JTextField descriptionTextField;
	private JTextField dateTextField;
	private JTextField nameTextField;
	private JLabel descriptionLabel;
	private JLabel dateLabel;
	private JLabel nameLabel;
	private JComponent basicSeparator;
	private JComponent templateSeparator;
	private JLabel templateLabel;
	private JComboBox templateComboBox;

	/**
	 * Entries of the template combo; the first entry carries no view and means no template.
	 */
	private ListItem templateItems[] = null;
	private ListItem templateNothingItem = null;
	private ListItem templateAnalyzeDatabaseItem = null;
	private ListItem templateAnalyzeSchemaItem = null;

	/**
	 * Field set-up must come before layout because jbInit builds both combo models from typeItems
	 * and templateItems; initView needs the built combo and sub-task panel. Any throwable from
	 * these steps is printed and the constructor still returns.
	 */
	public ScheduleTaskView(ScheduleTaskDialog scheduleTaskDialog) {
		this.scheduleTaskDialog = scheduleTaskDialog;
		try {
			initAttribute();
			jbInit();
			initView();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Lays out a two-column GridBagLayout in rows 0 to 7: template separator, template row, basic
	 * separator, name, date, description, type, and the sub-task panel spanning both columns.
	 */
	private void jbInit() throws Exception {
		this.setFocusCycleRoot(true);
		this.setLayout(new GridBagLayout());
		templateSeparator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.ScheduleTaskView.templateSeparator")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsTemplateSeparator = new GridBagConstraints();
		gridBagConstraintsTemplateSeparator.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsTemplateSeparator.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTemplateSeparator.weightx = 1.0;
		gridBagConstraintsTemplateSeparator.gridx = 0;
		gridBagConstraintsTemplateSeparator.gridy = 0;
		gridBagConstraintsTemplateSeparator.gridwidth = 2;
		gridBagConstraintsTemplateSeparator.insets = new Insets(5, 10, 0, 10);
		this.add(templateSeparator, gridBagConstraintsTemplateSeparator);

		templateLabel = new JLabel();
		templateLabel.setText(UniverLanguage.getString("ui.SchedulePlanContentPane.planTable.column.name")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsTemplateLabel = new GridBagConstraints();
		gridBagConstraintsTemplateLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTemplateLabel.gridx = 0;
		gridBagConstraintsTemplateLabel.gridy = 1;
		gridBagConstraintsTemplateLabel.insets = new Insets(5, 20, 0, 0);
		this.add(templateLabel, gridBagConstraintsTemplateLabel);

		templateComboBox = new JComboBox();
		templateComboBox.addItemListener(new TemplateComboBoxItemListener());
		// A preferred width of 0 together with fill HORIZONTAL and weightx 1.0 lets the column's
		// width, not the item text, decide the combo's width.
		templateComboBox.setPreferredSize(new Dimension(0, 25));
		templateComboBox.setMinimumSize(new Dimension(0, 25));
		// templateItems must already be set by initAttribute, otherwise the model would be built
		// from a null array.
		templateComboBox.setModel(new DefaultComboBoxModel(templateItems));

		GridBagConstraints gridBagConstraintsTemplateCombo = new GridBagConstraints();
		gridBagConstraintsTemplateCombo.weightx = 1.0;
		gridBagConstraintsTemplateCombo.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTemplateCombo.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsTemplateCombo.gridx = 1;
		gridBagConstraintsTemplateCombo.gridy = 1;
		gridBagConstraintsTemplateCombo.insets = new Insets(5, 10, 0, 15);
		this.add(templateComboBox, gridBagConstraintsTemplateCombo);

		basicSeparator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.ScheduleTaskView.basicSeparator")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsSeparator = new GridBagConstraints();
		gridBagConstraintsSeparator.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsSeparator.anchor = GridBagConstraints.WEST;
		gridBagConstraintsSeparator.weightx = 1.0;
		gridBagConstraintsSeparator.gridx = 0;
		gridBagConstraintsSeparator.gridy = 2;
		gridBagConstraintsSeparator.gridwidth = 2;
		gridBagConstraintsSeparator.insets = new Insets(5, 10, 0, 10);
		this.add(basicSeparator, gridBagConstraintsSeparator);

		nameLabel = new JLabel();
		nameLabel.setText(UniverLanguage.getString("ui.ScheduleTaskView.nameLabel")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsNameLabel = new GridBagConstraints();
		gridBagConstraintsNameLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsNameLabel.gridx = 0;
		gridBagConstraintsNameLabel.gridy = 3;
		gridBagConstraintsNameLabel.insets = new Insets(5, 20, 0, 0);
		this.add(nameLabel, gridBagConstraintsNameLabel);

		dateLabel = new JLabel();
		dateLabel.setText(UniverLanguage.getString("ui.ScheduleTaskView.dateLabel")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsDateLabel = new GridBagConstraints();
		gridBagConstraintsDateLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsDateLabel.gridx = 0;
		gridBagConstraintsDateLabel.gridy = 4;
		gridBagConstraintsDateLabel.insets = new Insets(5, 20, 0, 0);
		this.add(dateLabel, gridBagConstraintsDateLabel);

		descriptionLabel = new JLabel();
		descriptionLabel.setText(UniverLanguage.getString("ui.ScheduleTaskView.descLabel")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsDescriptionLabel = new GridBagConstraints();
		gridBagConstraintsDescriptionLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsDescriptionLabel.gridx = 0;
		gridBagConstraintsDescriptionLabel.gridy = 5;
		gridBagConstraintsDescriptionLabel.insets = new Insets(5, 20, 0, 0);
		this.add(descriptionLabel, gridBagConstraintsDescriptionLabel);

		nameTextField = new JTextField();
		nameTextField.setMinimumSize(new Dimension(300, 25));
		nameTextField.setPreferredSize(new Dimension(300, 25));
		GridBagConstraints gridBagConstraintsNameField = new GridBagConstraints();
		gridBagConstraintsNameField.weightx = 1.0;
		gridBagConstraintsNameField.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsNameField.anchor = GridBagConstraints.WEST;
		gridBagConstraintsNameField.gridx = 1;
		gridBagConstraintsNameField.gridy = 3;
		gridBagConstraintsNameField.insets = new Insets(5, 10, 0, 15);
		this.add(nameTextField, gridBagConstraintsNameField);

		dateTextField = new JTextField();
		dateTextField.setText(UniverLanguage.getString("ui.ScheduleTaskView.dateTextField")); //$NON-NLS-1$
		// Disabled because the date is only displayed; setData fills it from the task's modified
		// date and getData never reads it.
		dateTextField.setEnabled(false);
		dateTextField.setPreferredSize(new Dimension(0, 25));
		dateTextField.setMinimumSize(new Dimension(0, 25));
		GridBagConstraints gridBagConstraintsDateField = new GridBagConstraints();
		gridBagConstraintsDateField.weightx = 1.0;
		gridBagConstraintsDateField.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsDateField.anchor = GridBagConstraints.WEST;
		gridBagConstraintsDateField.gridx = 1;
		gridBagConstraintsDateField.gridy = 4;
		gridBagConstraintsDateField.insets = new Insets(5, 10, 0, 15);
		this.add(dateTextField, gridBagConstraintsDateField);

		descriptionTextField = new JTextField();
		GridBagConstraints gridBagConstraintsDescriptionField = new GridBagConstraints();
		gridBagConstraintsDescriptionField.weightx = 1.0;
		gridBagConstraintsDescriptionField.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsDescriptionField.anchor = GridBagConstraints.WEST;
		gridBagConstraintsDescriptionField.gridx = 1;
		gridBagConstraintsDescriptionField.gridy = 5;
		gridBagConstraintsDescriptionField.insets = new Insets(5, 10, 0, 15);
		this.add(descriptionTextField, gridBagConstraintsDescriptionField);

		typeLabel = new JLabel();
		typeLabel.setText(UniverLanguage.getString("ui.ScheduleTaskView.typeLabel")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraintsTypeLabel = new GridBagConstraints();
		gridBagConstraintsTypeLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTypeLabel.gridx = 0;
		gridBagConstraintsTypeLabel.gridy = 6;
		gridBagConstraintsTypeLabel.insets = new Insets(5, 20, 0, 0);
		this.add(typeLabel, gridBagConstraintsTypeLabel);

		// The editor of the selected type is placed in the CENTER of this BorderLayout panel; the
		// fixed 410x450 size keeps the dialog from resizing when editors are swapped.
		subTaskPanel = new JPanel();
		subTaskPanel.setMinimumSize(new Dimension(410, 450));
		subTaskPanel.setPreferredSize(new Dimension(410, 450));
		subTaskPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), UniverLanguage.getString("ui.ScheduleTaskView.subTaskPanel.borderTitle"), //$NON-NLS-1$
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, null));
		subTaskPanel.setLayout(new BorderLayout());
		GridBagConstraints gridBagConstraintsSubPanel = new GridBagConstraints();
		gridBagConstraintsSubPanel.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsSubPanel.weighty = 0.0;
		gridBagConstraintsSubPanel.weightx = 1.0;
		gridBagConstraintsSubPanel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsSubPanel.gridx = 0;
		gridBagConstraintsSubPanel.gridy = 7;
		gridBagConstraintsSubPanel.gridwidth = 2;
		gridBagConstraintsSubPanel.insets = new Insets(5, 10, 0, 12);
		this.add(subTaskPanel, gridBagConstraintsSubPanel);

		typeComboBox = new JComboBox();
		// The listener is added before setModel, so only later user or code selections reach
		// typeComboBoxChanged; initView handles the first selection.
		typeComboBox.addItemListener(new TypeComboBoxItemListener());
		typeComboBox.setPreferredSize(new Dimension(0, 25));
		typeComboBox.setMinimumSize(new Dimension(0, 25));
		typeComboBox.setModel(new DefaultComboBoxModel(typeItems));

		GridBagConstraints gridBagConstraintsTypeCombo = new GridBagConstraints();
		gridBagConstraintsTypeCombo.weightx = 1.0;
		gridBagConstraintsTypeCombo.anchor = GridBagConstraints.WEST;
		gridBagConstraintsTypeCombo.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsTypeCombo.gridx = 1;
		gridBagConstraintsTypeCombo.gridy = 6;
		gridBagConstraintsTypeCombo.insets = new Insets(5, 10, 0, 15);
		this.add(typeComboBox, gridBagConstraintsTypeCombo);

	}

	/**
	 * Shows the editor of whatever the type combo selected when its model was built, and sets the
	 * backup-parameter button for that type.
	 */
	private void initView() {
		typeComboBoxChanged();

	}

	/**
	 * Creates the eight type editors and passes the current host's login to those that need it:
	 * the physical and remote backup views get user, password and port, and the SQL, rebuild,
	 * check and logical backup views also get the host IP. The delete-backup and OS-script views
	 * get no connection parameters.
	 */
	private void initAttribute() {
		physicalBackupTaskView = new PhysicalBackupTaskView(scheduleTaskDialog);
		deletePhysicalBackupTaskView = new DeletePhysicalBackupTaskView(scheduleTaskDialog);
		SqlScriptTaskView = new SqlScriptTaskView(scheduleTaskDialog);
		osScriptTaskView = new OsScriptTaskView(scheduleTaskDialog);
		dataRebuildTaskView = new DataRebuildTaskView(scheduleTaskDialog);
		dataCheckTaskView = new DataCheckTaskView(scheduleTaskDialog);

		remotePhysicalBackupTaskView = new RemotePhysicalBackupTaskView(scheduleTaskDialog);
		logicalBackupTaskView = new LogicalBackupTaskView(scheduleTaskDialog);
		OscarHost host = OemApplication.getApplication().getCurrentHost();
		// The user name is upper-cased before it reaches any editor, so every editor sees the same
		// form of the name.
		String userName = host.getConnectParam().getUserName().toUpperCase();
		String password = host.getConnectParam().getPassword();
		int port = host.getConnectParam().getPort();
		physicalBackupTaskView.setConnectParam(userName, password, port);
		remotePhysicalBackupTaskView.setConnectParam(userName, password, port);
		SqlScriptTaskView.setConnectParam(userName, password, port, host.getHostIp());
		dataRebuildTaskView.setConnectParam(userName, password, port, host.getHostIp());
		dataCheckTaskView.setConnectParam(userName, password, port, host.getHostIp());
		logicalBackupTaskView.setConnectParam(userName, password, port, host.getHostIp());
		physicalbackupTaskItem = new ListItem(TAST_PHYSICAL_BACKUP, physicalBackupTaskView);
		deletePhysicalBackupTaskItem = new ListItem(TAST_DELETE_PHYSICAL_BACKUP, deletePhysicalBackupTaskView);
		sqlScriptTaskItem = new ListItem(TAST_SQL_SCRIPT, SqlScriptTaskView);
		osScriptTaskItem = new ListItem(TAST_OS_SCRIPT, osScriptTaskView);
		dataRebuildTaskItem = new ListItem(TAST_DATA_REBUILD, dataRebuildTaskView);
		dataCheckTaskItem = new ListItem(TAST_DATA_CHECK, dataCheckTaskView);
		remotePhysicalBackupTaskItem = new ListItem(TAST_REMOTE_PHYSICAL_BACKUP, remotePhysicalBackupTaskView);
		logicalBackupTaskItem = new ListItem(TAST_LOGICAL_BACKUP, logicalBackupTaskView);

		// A null value marks the no-template entry; templateComboBoxChanged takes its else branch
		// on it.
		templateNothingItem = new ListItem(TEMPLATE_NOTHING, null);
		// Both analyze templates hold the same SQL editor as sqlScriptTaskItem but are separate
		// ListItems, so their display text tells them apart.
		templateAnalyzeDatabaseItem = new ListItem(TEMPLATE_ANALYZE_DATABASE, SqlScriptTaskView);
		templateAnalyzeSchemaItem = new ListItem(TEMPLATE_ANALYZE_SCHEMA, SqlScriptTaskView);

		// The longer list adds the data rebuild and data check types; the OS-script type is in
		// neither list and only enters the combo through setData.
		if (LoginConnection.isMilitaryUse()) {
			typeItems = new ListItem[] {
					physicalbackupTaskItem, remotePhysicalBackupTaskItem,
					deletePhysicalBackupTaskItem, sqlScriptTaskItem, logicalBackupTaskItem,
					dataRebuildTaskItem, dataCheckTaskItem
			};
		} else {
			typeItems = new ListItem[] {
					physicalbackupTaskItem,
					remotePhysicalBackupTaskItem,
					deletePhysicalBackupTaskItem,
					sqlScriptTaskItem,
					logicalBackupTaskItem
			};
		}

		// Templates reuse the physical, remote and delete backup items themselves, so selecting
		// one of them can select the same object in the type combo.
		templateItems = new ListItem[] {
				templateNothingItem,
				physicalbackupTaskItem,
				remotePhysicalBackupTaskItem,
				deletePhysicalBackupTaskItem,
				templateAnalyzeDatabaseItem,
				templateAnalyzeSchemaItem
		};

		// Codes run from 10 to 17, one for each editor; for example a task of type 12 resolves to
		// osScriptTaskItem.
		taskTypeMap.put(10, physicalbackupTaskItem);
		taskTypeMap.put(11, deletePhysicalBackupTaskItem);
		taskTypeMap.put(13, sqlScriptTaskItem);
		taskTypeMap.put(12, osScriptTaskItem);
		taskTypeMap.put(14, dataRebuildTaskItem);
		taskTypeMap.put(15, dataCheckTaskItem);
		taskTypeMap.put(16, remotePhysicalBackupTaskItem);
		taskTypeMap.put(17, logicalBackupTaskItem);
	}

	/**
	 * @return Returns the scheduleTaskDialog.
	 */
	public ScheduleTaskDialog getScheduleTaskDialog() {
		return scheduleTaskDialog;
	}

	/**
	 * @param scheduleTaskDialog The scheduleTaskDialog to set.
	 */
	public void setScheduleTaskDialog(ScheduleTaskDialog scheduleTaskDialog) {
		this.scheduleTaskDialog = scheduleTaskDialog;
	}

	/**
	 * Swaps the selected type's editor into the sub-task panel and then disables the
	 * backup-parameter button, enabling it again only for the logical backup editor. The button
	 * update runs even when the item's value is null.
	 */
	private void typeComboBoxChanged() {
		Object obj = typeComboBox.getSelectedItem();
		if (obj != null && obj instanceof ListItem) {
			ListItem item = (ListItem) obj;
			OscarView oscarView = (OscarView) item.getValue();
			if (oscarView != null) {
				// Only one editor may sit in the panel, so the old one is removed before the new
				// one is added to CENTER; validate and updateUI make the swap visible at once.
				subTaskPanel.removeAll();
				subTaskPanel.add((JPanel) oscarView, BorderLayout.CENTER);
				subTaskPanel.validate();
				subTaskPanel.updateUI();
			}
			scheduleTaskDialog.updateButton(false, UniverLanguage.getString("ui.OscarDialog.bkparamButton")); //$NON-NLS-1$
			if (oscarView instanceof LogicalBackupTaskView) {
				scheduleTaskDialog.updateButton(true, UniverLanguage.getString("ui.OscarDialog.bkparamButton")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Ensures the current database tree node is connected, connecting it to the current host if
	 * needed, and opens a logical backup content pane bound to the shared logical backup editor.
	 * If the connection attempt still leaves the node unconnected, nothing is opened.
	 */
	public void showLogicalBackupPane() {
		HostTreeNode hostTreeNode = OemApplication.getApplication().getCurrentDbTreeNode();
		if (!hostTreeNode.isDbConnected()) {
			hostTreeNode.setHost(OemApplication.getApplication()
					.getCurrentHost());
			hostTreeNode.connect();
		}

		// Checked again because connect may fail to establish a connection.
		if (hostTreeNode.isDbConnected()) {
			LogicalBackupTaskContentPane logicalBackupTaskContentPane =
					new LogicalBackupTaskContentPane(OemApplication.getApplication().getMainFrame(), logicalBackupTaskView, false);
			logicalBackupTaskContentPane.setLoginRegister(hostTreeNode.getLoginRegister());
			logicalBackupTaskContentPane.start();
		}
	}

	/**
	 * Reacts only to SELECTED, because each selection change also fires a DESELECTED event for the
	 * previous item.
	 */
	private class TypeComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				typeComboBoxChanged();
			}
		}
	}

	private class TemplateComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				templateComboBoxChanged();
			}
		}
	}

	/**
	 * Applies the chosen template. An entry with an editor selects the matching type, builds the
	 * name from a fixed prefix plus "_" plus the current time, presets editor fields and shows the
	 * editor. The no-template entry clears the name and resets the type and the preset values.
	 */
	private void templateComboBoxChanged() {
		String name = "";

		// The yyyyMMdd_HHmmss stamp is appended to the prefix, so for the physical backup template
		// the name reads Task_PhysicalBackup_ followed by that stamp.
		String dateStr = DateUtil.getCurrentDateStr("yyyyMMdd_HHmmss"); //$NON-NLS-1$

		Object obj = templateComboBox.getSelectedItem();
		if (obj != null && obj instanceof ListItem) {
			ListItem item = (ListItem) obj;
			OscarView oscarView = (OscarView) item.getValue();
			if (oscarView != null) {
				// For the backup templates the item is the same object as the type entry, so this
				// selection also runs typeComboBoxChanged through the type listener.
				typeComboBox.setSelectedItem(item);

				if (oscarView instanceof PhysicalBackupTaskView) {
					name = "Task_PhysicalBackup"; //$NON-NLS-1$
				} else if (oscarView instanceof RemotePhysicalBackupTaskView) {
					name = "Task_RemotePhysicalBackup"; //$NON-NLS-1$
				} else if (oscarView instanceof DeletePhysicalBackupTaskView) {
					name = "Task_DeletePhysicalBackup"; //$NON-NLS-1$
					// The delete template presets a retain limit of 30; the no-template branch
					// resets it to 1.
					int backupLimit = 30;
					((DeletePhysicalBackupTaskView) oscarView).setRetainLimit(backupLimit);
				} else if (oscarView instanceof SqlScriptTaskView) {
					// The analyze items are not entries of typeItems, so the SQL type entry itself
					// is selected to make the type combo show SQL.
					typeComboBox.setSelectedItem(sqlScriptTaskItem);

					SqlScriptTaskView sqlScriptTaskView = (SqlScriptTaskView) oscarView;

					String script = ""; // NOI18N

					// Both analyze items share the same editor, so only their display text decides
					// the name prefix and the script; for any other text the script stays empty
					// and the prefix stays empty.
					if (TEMPLATE_ANALYZE_DATABASE.equals(item.getShow().toString())) {
						name = "Task_SqlAnalyzeDatabase"; //$NON-NLS-1$

						script += "exec DBMS_UTILITY.ANALYZE_DATABASE('COMPUTE');"; // NOI18N
					} else if (TEMPLATE_ANALYZE_SCHEMA.equals(item.getShow().toString())) {
						name = "Task_SqlAnalyzeSchema"; //$NON-NLS-1$

						script += "exec DBMS_UTILITY.ANALYZE_SCHEMA('SYSDBA','COMPUTE');"; // NOI18N
					}

					sqlScriptTaskView.setSqlScript(script);
				}
				// For the SQL templates the editor was already swapped in by the type listener;
				// doing it again here covers the branches that select no new type entry.
				name = name + "_" + dateStr; //$NON-NLS-1$
				nameTextField.setText(name);
				subTaskPanel.removeAll();
				subTaskPanel.add((JPanel) oscarView, BorderLayout.CENTER);
				subTaskPanel.validate();
				subTaskPanel.updateUI();
			} else {
				// Returns the form to its defaults: empty name, physical backup type, retain limit
				// 1 and an empty SQL script.
				nameTextField.setText(""); //$NON-NLS-1$
				typeComboBox.setSelectedItem(physicalbackupTaskItem);
				// Called directly because selecting an item that is already selected fires no
				// SELECTED event, and the panel and button must still be refreshed.
				typeComboBoxChanged();
				int backupLimit = 1;
				deletePhysicalBackupTaskView.setRetainLimit(backupLimit);
				SqlScriptTaskView.setSqlScript(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Fills the common fields from the task and hands the whole task to the editor registered for
	 * its type code; a null task leaves the form unchanged.
	 */
	public void setData(ScheduleTask scheduleTask) throws OscarException {
		if (scheduleTask != null) {
			String name = scheduleTask.getName();
			String desc = scheduleTask.getDescription();
			String date = DateUtil.format(scheduleTask.getModifiedDate());
			int type = scheduleTask.getType();

			nameTextField.setText(name);
			dateTextField.setText(date);
			descriptionTextField.setText(desc);

			// The type's item may be absent from the combo, for example the OS-script type or,
			// outside military use, the rebuild and check types, so it is appended before being
			// selected.
			ListItem listItem = (ListItem) taskTypeMap.getRightKey(type);
			if (((DefaultComboBoxModel) typeComboBox.getModel()).getIndexOf(listItem) == -1) {
				typeComboBox.addItem(listItem);
			}
			typeComboBox.setSelectedItem(listItem);
			OscarView oscarView = (OscarView) listItem.getValue();
			// Runs after the selection so the editor receiving the data is the one shown in the
			// sub-task panel.
			oscarView.setData(scheduleTask);
		}
	}

	/**
	 * Returns null and shows a message when the name is empty or the selected editor's checkout
	 * throws InvalidDataException. Otherwise it returns the editor's task with this form's name
	 * and description written over it.
	 */
	public ScheduleTask getData() throws OscarException {
		ScheduleTask scheduleTask = null;

		String name = nameTextField.getText();
		String desc = descriptionTextField.getText();
		ListItem listItem = (ListItem) typeComboBox.getSelectedItem();

		// A null or zero-length name stops here, before the editor is checked, and moves focus
		// back to the name field.
		if (name != null && name.length() > 0) {
			OscarView oscarView = (OscarView) listItem.getValue();
			try {
				// Validation happens in the editor; if it throws, getData is never reached and the
				// method returns null.
				oscarView.checkout();
				scheduleTask = (ScheduleTask) oscarView.getData();
				if (scheduleTask != null) {
					scheduleTask.setName(name);
					scheduleTask.setDescription(desc);
				}
			} catch (InvalidDataException e) {
				// The exception message is shown as it is, so editors supply the user-facing text.
				OscarOptionPane.showMessageDialog(scheduleTaskDialog,
						e.getMessage());
			}
		} else {
			OscarOptionPane.showMessageDialog(scheduleTaskDialog, UniverLanguage
					.getString("ui.ScheduleTaskView.message.nameNull.content")); //$NON-NLS-1$
			nameTextField.requestFocusInWindow();
		}

		// Null means nothing should be saved: empty name, failed validation, or an editor that
		// returned no task.
		return scheduleTask;
	}

	/**
	 * Always returns false; per-type validation runs in getData through the selected editor's
	 * checkout.
	 */
	public boolean checkout() throws InvalidDataException {
		return false;
	}

}
