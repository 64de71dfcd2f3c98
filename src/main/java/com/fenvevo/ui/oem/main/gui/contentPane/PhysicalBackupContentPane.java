/*
 * Swing content pane that lists physical database backup records in a table and starts backup,
 * restore, delete and property dialogs for them. Rows come from PhysicalBackupDao through the
 * inner table model, which keeps each PhysicalBackup object in a hidden first column so that
 * selection methods can read the record back from the model. Buttons and mouse listeners pass
 * events to the pane's protected handler methods. Those handlers, and public methods such as
 * backupDB, restoreDB and deleteBackup, call the DAO or open dialogs and then reload the model.
 * initUi must run before any model refresh, because the model's removeAll reaches into
 * backupTable. DAO failures are caught, logged or shown in a dialog, and not passed on to the
 * caller.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.physicalbackup.PhysicalBackupFile;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.DeletePhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.param.operator.physicalbackup.RestoreFile;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.popupmenu.PhysicalBackupPopupMenu;
import com.fenvevo.ui.oem.physicalbackup.gui.DbLoginInfoInputDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalBackupDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalRestoreDialog;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.components.DateChooser;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class PhysicalBackupContentPane extends OscarModuleContentPane {
	
	/**
	 * Resolved when the pane is constructed, so the application's main frame must already exist by
	 * then; it is the parent for every dialog and DAO call made here.
	 */
	private OemMainFrame mainFrame = OemApplication.getApplication().getMainFrame();
	private PhysicalBackupDao backupDao = OemDaoManager.getDao(PhysicalBackupDao.class);
	/**
	 * The menu is built with this pane, and the mouse handlers show it in either a row form or a
	 * no-row form.
	 */
	private PhysicalBackupPopupMenu popupMenu = new PhysicalBackupPopupMenu(this);
		
	private JPanel freshPanel = new JPanel();
	private JPanel queryPanel = new JPanel();
	private JPanel backupPanel = new JPanel();
	
	private JLabel beginDateLabel = new JLabel();
	private DateChooser startDateComboBox;
	private JLabel endDateLabel = new JLabel();
	private DateChooser endDateComboBox;
	private JButton queryButton = new JButton();
	
	private JScrollPane backupScrollPane = new JScrollPane();
	private JTable backupTable;
	private PhysicalBackupTableModel backupTableModel;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton disk = new JRadioButton();
	private JRadioButton tape = new JRadioButton();
	
	private JButton backUpButton = new JButton();
	private JButton restoreButton = new JButton();
	
	private OscarServerDao serverDao = OemDaoManager.getDao(OscarServerDao.class);
	/**
	 * Holds the record returned by the most recent backUpButton run.
	 */
	private PhysicalBackup backup;
	
	/**
	 * 默认构造方法
	 */
	public PhysicalBackupContentPane() {
		initUi();
		// Runs after initUi, so every component created there gets the application's default font.
		OemApplication.setComponentDefaultFontAll(this);
	}

	@Override
	public void start() {
		
	}
	
	@Override
	public void end() {
	}

	/**
	 * Each listener class below only forwards its event to the matching protected handler on the
	 * pane.
	 */
	private class QueryButtonActionListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			queryButton_actionPerformed(e);
		}
		
	}
	
	
	private class BackUpButtonActionListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			backUpButton_actionPerformed(e);
		}
		
	}
	
	
	private class RestoreButtonActionListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			restoreButton_actionPerformed(e);
		}
		
	}
	
	
	private class BackupScrollPaneMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			backupScrollPane_mouseClicked(e);
		}

	}
	
	private class BackupTableMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			backupTable_mouseClicked(e);
		}

	}
	
	/*
	 * 备份记录表模型
	 */
	private class PhysicalBackupTableModel extends DefaultTableModel {
		
		/**
		 * A zero-row array, so resetting the data vector empties the table but keeps the column
		 * headers.
		 */
		private Object[][] nullData = new Object[0][];

		/**
		 * Column 0 holds the PhysicalBackup object itself and is hidden at width 0. The other four
		 * columns show the formatted date, mode text, description and path.
		 */
		private String[] columnNames = { 
				"obj", 
				UniverLanguage.getString("ui.PhysicalBackupContentPane.backupTable.column.date"), 
				UniverLanguage.getString("ui.PhysicalBackupContentPane.backupTable.column.type"), 
				UniverLanguage.getString("ui.PhysicalBackupContentPane.backupTable.column.desc"),
				UniverLanguage.getString("ui.PhysicalBackupContentPane.backupTable.column.path") };

		public PhysicalBackupTableModel() {
			// Calls setDataVector directly instead of removeAll, because removeAll uses
			// backupTable, which is only assigned after this constructor returns.
			this.setDataVector(nullData, columnNames);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void removeAll() {
			// setDataVector rebuilds the table's columns, which drops earlier width settings. The
			// lines below therefore hide column 0 again and reset the preferred widths; without
			// them the raw object column would show.
			this.setDataVector(nullData, columnNames);
			backupTable.getColumnModel().getColumn(0).setMinWidth(0);
			backupTable.getColumnModel().getColumn(0).setMaxWidth(0);
			backupTable.getColumnModel().getColumn(0).setPreferredWidth(0);
			backupTable.getColumnModel().getColumn(0).setWidth(0);
			backupTable.getColumnModel().getColumn(1).setPreferredWidth(60);
			backupTable.getColumnModel().getColumn(2).setPreferredWidth(80);
					}

		/**
		 * If neither radio button is selected, type stays as the empty string. If the DAO throws,
		 * the error is logged and shown, and backupList stays null, so updataData leaves the table
		 * empty.
		 */
		public void refreshData() {
			List<PhysicalBackup> backupList = null;
			String type = "";
			if (disk.isSelected()) {
				type = "disk";
			} else if (tape.isSelected()) {
				type = "tape";
			}
			try {
				backupList = backupDao.refresh(type);
			} catch (OemException e) {
				OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
				OscarOptionPane.showErrorDialog(PhysicalBackupContentPane.this, e);
			}
			updataData(backupList);
		}
		
		/**
		 * Always clears the table first. A null or empty list therefore yields an empty table, not
		 * the previous rows.
		 */
		public void updataData(List<PhysicalBackup> backupList) {
			Object[][] rowData = listToArray(backupList);
			removeAll();
			if (null != rowData && rowData.length > 0) {
				for (int i = 0; i < rowData.length; i++) {
					this.addRow(rowData[i]);
				}
			}
		}

		/**
		 * Returns null for a null or empty list. Each row starts as a four-slot array but is then
		 * replaced by a five-element array matching the five columns, with the record itself
		 * first.
		 */
		private Object[][] listToArray(List<PhysicalBackup> physicalBackupList) {
			Object[][] rowDate = null;
			if (null != physicalBackupList && physicalBackupList.size() > 0) {
				rowDate = new Object[physicalBackupList.size()][4];
				for (int i = 0; i < physicalBackupList.size(); i++) {
					PhysicalBackup backup = physicalBackupList.get(i);
					rowDate[i] = new Object[] { 
							backup, 
							DateUtil.format(backup.getBackupDate()),
							backup.getBackupModeText(),
							backup.getDescription(),
							backup.getBackupPath()};
				}
			}
			return rowDate;
		}
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initUi() {
		this.setLayout(new BorderLayout());
		//==========查询备份记录面板==================
		add(queryPanel, BorderLayout.NORTH);
		// The FlowLayout set below replaces this GridBagLayout. FlowLayout ignores add
		// constraints, so the components appear left to right in the order they are added, 10
		// pixels apart, and the gridx values and insets have no effect.
		queryPanel.setLayout(new GridBagLayout());
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setHgap(10);
		queryPanel.setLayout(flowLayout);
		queryPanel.setBorder(new TitledBorder(null, UniverLanguage
				.getString("ui.PhysicalBackupContentPane.queryPanel.borderTitle"),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.insets = new Insets(5, 20, 5, 0);
		queryPanel.add(beginDateLabel, gridbagconstraints);
		beginDateLabel.setText(UniverLanguage
				.getString("ui.PhysicalBackupContentPane.beginDateLabel"));
		// The boolean argument differs between the start chooser (false) and the end chooser
		// (true); the query handler reads both with getDate.
		startDateComboBox = new DateChooser(false);
		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
		gridbagconstraints1.gridx = 1;
		gridbagconstraints1.gridy = 0;
		gridbagconstraints1.insets = new Insets(5, 10, 5, 0);
		queryPanel.add(startDateComboBox, gridbagconstraints1);
		GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
		gridbagconstraints2.gridx = 2;
		gridbagconstraints2.gridy = 0;
		gridbagconstraints2.insets = new Insets(5, 40, 5, 0);
		queryPanel.add(endDateLabel, gridbagconstraints2);
		endDateLabel.setText(UniverLanguage
				.getString("ui.PhysicalBackupContentPane.endDateLabel"));
		endDateComboBox = new DateChooser(true);
		GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
		gridbagconstraints3.gridx = 3;
		gridbagconstraints3.gridy = 0;
		gridbagconstraints3.insets = new Insets(5, 10, 5, 0);
		queryPanel.add(endDateComboBox, gridbagconstraints3);
		GridBagConstraints gridbagconstraints4 = new GridBagConstraints();
		gridbagconstraints4.gridx = 4;
		gridbagconstraints4.gridy = 0;
		gridbagconstraints4.insets = new Insets(5, 20, 5, 20);
		queryPanel.add(queryButton, gridbagconstraints4);
		queryButton.addActionListener(new QueryButtonActionListener());
		queryButton.setText(UniverLanguage
				.getString("ui.PhysicalBackupContentPane.queryButton"));

		
		// The backup and restore buttons are added and wired only when
		// LoginConnection.isMilitaryUse() returns true. Otherwise the fields exist but are never
		// shown.
		if (LoginConnection.isMilitaryUse()) {
			//==============备份和恢复按钮===========================
			GridBagConstraints gridbagconstraints6 = new GridBagConstraints();
			gridbagconstraints6.gridx = 6;
			gridbagconstraints6.gridy = 0;
			gridbagconstraints6.insets = new Insets(5, 20, 5, 20);
			queryPanel.add(backUpButton, gridbagconstraints6);
			backUpButton.addActionListener(new BackUpButtonActionListener());
			backUpButton.setText(UniverLanguage
					.getString("ui.PhysicalBackupContentPane.backUpButton"));
			GridBagConstraints gridbagconstraints7 = new GridBagConstraints();
			gridbagconstraints7.gridx = 7;
			gridbagconstraints7.gridy = 0;
			gridbagconstraints7.insets = new Insets(5, 20, 5, 20);
			queryPanel.add(restoreButton, gridbagconstraints7);
			restoreButton.addActionListener(new RestoreButtonActionListener());
			restoreButton.setText(UniverLanguage
					.getString("ui.PhysicalBackupContentPane.restoreButton"));
		}
		
		//==========备份结果列表===========================
		add(backupPanel, BorderLayout.CENTER);
		BorderLayout pbLayout = new BorderLayout();
		backupPanel.setLayout(pbLayout);
		backupPanel.add(backupScrollPane);

		// This listener lets a right-click that reaches the scroll pane itself, rather than a
		// table row, still open the menu.
		backupScrollPane.addMouseListener(new BackupScrollPaneMouseListener());
		backupTableModel = new PhysicalBackupTableModel();
		// backupTable must be assigned before any model refresh, since the model's removeAll sets
		// widths on this table's columns.
		backupTable = new JTable(backupTableModel);
		backupTable.addMouseListener(new BackupTableMouseListener());
		// Column reordering is turned off. The hidden object column therefore stays at view
		// position 0 and keeps its zero width.
		backupTable.getTableHeader().setReorderingAllowed(false);
		backupTable.setAutoscrolls(true);
		backupTable.setRowHeight(20);
		// AUTO_RESIZE_NEXT_COLUMN lets a drag on one column edge resize only the neighbouring
		// column, which leaves the hidden column 0 untouched.
		backupTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// 0: obj
		backupTable.getColumnModel().getColumn(0).setMinWidth(0);
		backupTable.getColumnModel().getColumn(0).setMaxWidth(0);
		backupTable.getColumnModel().getColumn(0).setPreferredWidth(0);
		backupTable.getColumnModel().getColumn(0).setWidth(0);
		// 1: 备份时间
		backupTable.getColumnModel().getColumn(1).setPreferredWidth(60);
		// 2: 备份类型
		backupTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		backupScrollPane.setViewportView(backupTable);
	}

	
	
	/**
	 * 刷新内容
	 */
	public void refreshData() {
		// Reloads with the radio button type filter and no date range, replacing any date query
		// results on screen.
		backupTableModel.refreshData();
	}

	/**
	 * 获取当前选中的物理备份记录
	 * 
	 * @return
	 */
	public PhysicalBackup getSelectedBackup() {
		PhysicalBackup theBackup = null;
		// No row sorter is installed, so the view row index equals the model row index used below.
		// The method returns null when nothing is selected or column 0 does not hold a
		// PhysicalBackup.
		int modelIndex = backupTable.getSelectedRow();
		if (modelIndex >= 0) {
			Object selectedObject = backupTableModel.getValueAt(modelIndex, 0);
			if (null != selectedObject && selectedObject instanceof PhysicalBackup) {
				theBackup = (PhysicalBackup) selectedObject;
			}
		}
		return theBackup;
	}
	
	
	/**
	 * 获取当前所有选中的备份记录
	 * @return
	 */
	public Vector<PhysicalBackup> getSelectedBackups() {	
		Vector<PhysicalBackup> backups = new Vector<PhysicalBackup>();
		PhysicalBackup theBackup = null;
		// An empty selection yields an empty Vector, never null. Records come back in the order of
		// getSelectedRows.
		int[] modelIndexs = backupTable.getSelectedRows();
		for (int i = 0; i < modelIndexs.length; i++) {	
			int modelIndex = modelIndexs[i];
			if (modelIndex >= 0) {
				Object selectedObject = backupTableModel.getValueAt(modelIndex, 0);
				if (null != selectedObject && selectedObject instanceof PhysicalBackup) {
					theBackup = (PhysicalBackup) selectedObject;
					backups.add(theBackup);
				}
			}
		}
		return backups;
	}

	/**
	 * 备份数据库
	 */
	public void backupDB() {
		// The table is reloaded only when the dialog's start returns a non-null result.
		if ((PhysicalBackup)new PhysicalBackupDialog(mainFrame).start() != null) {
			refreshData();
		}
	}

	/**
	 * 恢复数据库
	 */
	public void restoreDB() {
		// theBackup is null when no row is selected, and rtType is null when the table is empty.
		// Both are passed to the restore dialog as they are.
		PhysicalBackup theBackup = getSelectedBackup();
		String rtType = getRtType();
		PhysicalRestoreDialog physicalRestoreDialog = new PhysicalRestoreDialog(mainFrame, rtType);
		physicalRestoreDialog.setBackup(theBackup);
		physicalRestoreDialog.start();
	}
	
	/**
	 * 获取当前的备份类型
	 * @return
	 */
	public String getRtType() {
		String rtType = null;
		// The type is taken from the first row, not from the selection. For example, an empty
		// table gives null, and a first row whose column-0 value is null gives "disk". Otherwise
		// the result is that record's getType(); the cast assumes column 0 holds a PhysicalBackup.
		if (backupTableModel.getRowCount() > 0) {
			PhysicalBackup theBackup = (PhysicalBackup)backupTableModel.getValueAt(0, 0);
			rtType = "disk"; //默认
			if (theBackup != null) {
				rtType = theBackup.getType();				
			}
		}
		return rtType;
	}
	
	/**
	 * 删除选中的物理备份
	 */
	public void deleteBackup() {
		Vector<PhysicalBackup> backups = getSelectedBackups();
		// Does nothing when no rows are selected. The confirm text puts the selected count between
		// two localized fragments, so three rows read content + "3" + content2.
		if (backups != null && backups.size() > 0) {
			int confirm = OscarOptionPane.showConfirmDialog(mainFrame,
					UniverLanguage.getString("ui.PhysicalBackupContentPane.confirm.deleteBackups.content") + backups.size()
							+ UniverLanguage.getString("ui.PhysicalBackupContentPane.confirm.deleteBackups.content2"),
					UniverLanguage.getString("ui.PhysicalBackupContentPane.confirm.deleteBackup.title"),
					JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) {
				// Each deletion is tried separately. If one throws, its error is logged and shown,
				// and the loop goes on with the remaining records. The table is reloaded once,
				// after all attempts.
				for (int i = 0; i < backups.size(); i++) {
					PhysicalBackup backup = backups.get(i);
					DeletePhysicalBackupParam param = new DeletePhysicalBackupParam(backup);
					try {
						backupDao.delete(mainFrame, param);
					} catch (OemException e) {
						OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
						OscarOptionPane.showErrorDialog(PhysicalBackupContentPane.this, e);
					}
				}
				refreshData();
			}
		}
	}

	/**
	 * 查看备份所有属性
	 */
	public void backupAttribute() {
		// With no selection, setBackup receives null.
		PhysicalBackup theBackup = getSelectedBackup();
		PhysicalBackupDialog backupDialog = new PhysicalBackupDialog(mainFrame);
		backupDialog.setBackup(theBackup);
		backupDialog.start();
	}

	/**
	 * 备份列表鼠标点击事件：双击查看属性，右键弹出菜单
	 * 
	 * @param e
	 */
	protected void backupTable_mouseClicked(MouseEvent e) {
		// A left double-click opens the property dialog for the selected row. A right-click opens
		// the popup, with the final flag true only when the click lies over a row, so rowAtPoint
		// of -1 gives the no-row menu.
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2) {
				backupAttribute();
			}
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			Point point = e.getPoint();
			if (backupTable.rowAtPoint(point) >= 0) {
				popupMenu.show(backupTable, point.x, point.y, true);
				OemApplication.getLog(this.getClass()).debug("SelectedRow " + backupTable.getSelectedRow());
			} else {
				popupMenu.show(backupTable, point.x, point.y, false);
			}
		}
	}

	protected void backupScrollPane_mouseClicked(MouseEvent e) {
		// Right-clicks received by the scroll pane itself always show the menu in its no-row form.
		if (e.getButton() == MouseEvent.BUTTON3) {
			int x = e.getX();
			int y = e.getY();
			popupMenu.show(backupScrollPane, x, y, false);
		}
	}

	/**
	 * 查询指定日期范围内的备份记录
	 * @param e
	 */
	protected void queryButton_actionPerformed(ActionEvent e) {
		Date startDate = startDateComboBox.getDate();
		Date endDate = endDateComboBox.getDate();
		String type = "";
		if(disk.isSelected()){
			type = "disk";
		}else if(tape.isSelected()){
			type = "tape";
		}
		// A start date later than the end date is rejected and focus returns to the start chooser.
		// Equal dates pass the check.
		if(startDate.after(endDate)){
			OscarOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.PhysicalBackupContentPane.message.illegalSearchDate"));
			startDateComboBox.requestFocusInWindow();
			return;
		}
		List<PhysicalBackup> backupList = null;
		try {
			// On a DAO failure only the message is shown, without logging. backupList then stays
			// null, so updataData below empties the table.
			backupList = backupDao.findByDate(startDate,endDate, type);
		} catch (OemException e1) {
			OscarOptionPane.showMessageDialog(this, e1.getMessage());
		}
		backupTableModel.updataData(backupList);
		
	}
	
	protected void backUpButton_actionPerformed(ActionEvent e) {
		String dbname = OemApplication.getApplication().getCurrentHost().getDbName();
		try {
			// 设置联机备份/离线备份
			PhysicalBackupParam param = new PhysicalBackupParam();
			// Every backup started from this button is a full backup with archiving turned on;
			// neither setting is chosen by the user.
			param.setBackupMode(PhysicalBackup.MODE_FULL);
			param.setArchive(true);
			// Credentials and port are asked for only when the database reports it is running;
			// cancelling the login skips the backup. Otherwise the param carries neither.
			OscarDatabase dbstatus = serverDao.queryDbStatus(OemApplication.getApplication().getMainFrame(), dbname);
			if (null != dbstatus && dbstatus.isRunning()) {
				DbLoginInfoInputDialog dialog = new DbLoginInfoInputDialog(OemApplication.getApplication().getMainFrame());
				dialog.setDbName(dbname);
				// The dialog's start result is cast to Boolean. A false result returns before any
				// backup is made, leaving the table unchanged.
				if (!(Boolean) dialog.start()) {
					return;
				}
				param.setUserName(dialog.getUserName());
				param.setPassword(dialog.getPassword());
				param.setPort(dialog.getPort());
			} 
			if(backup == null){	
				backup = new PhysicalBackup() ;
			}
			// Replaces the field with the DAO's result, so the object assigned just above is not
			// kept. If backup throws, the refresh below is skipped and the error dialog is shown
			// instead.
			backup = backupDao.backup(OemApplication.getApplication().getMainFrame(), param);
			// After a backup the table is reloaded with refresh(""), not with the current date
			// range or type filter.
			List<PhysicalBackup> backupList = backupDao.refresh("");
			// 备份后刷新备份记录
			backupTableModel.updataData(backupList);
		} catch (OemException e1) {
			OemApplication.getLog(this.getClass()).error(e1.getMessage(), e1);
			OscarOptionPane.showErrorDialog(PhysicalBackupContentPane.this, e1);
		}
	}
	
	protected void restoreButton_actionPerformed(ActionEvent e) {
		// This local backup variable shadows the field of the same name.
		PhysicalBackup backup = null ;
		PhysicalRestoreParam restoreParam = null;
		try {
			String dbname = "";
			// Restores from the first record returned by findAll with an empty database name, not
			// from the table selection. If the list is null or empty, a restoreError message is
			// shown and nothing is restored.
			List<PhysicalBackup> backupList = backupDao.findAll(dbname);
			if(backupList!=null && backupList.size()>0){
				backup = backupList.get(0);
				restoreParam = new PhysicalRestoreParam() ;
				restoreParam.setPhysicalBackup(backup);
				// The param copies the record's backup mode and uses the backup-point restore
				// mode, with the file list built from the record's own files.
				restoreParam.setBackupType(backup.getBackupMode());
				/*
				 *  恢复方式默认选择文件恢复
				 */
				restoreParam.setRestoreMode(PhysicalRestoreParam.MODE_BACKUP_POINT);
				//从备份记录取恢复数据文件列表
				List<PhysicalBackupFile> files = backup.getBackupFileList();
				List<RestoreFile> fileList = getRestoreFile(files);
				restoreParam.setFileList(fileList);
				backupDao.restore(OemApplication.getApplication().getMainFrame(), restoreParam);
			} else {				
				OscarOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.PhysicalBackupContentPane.restoreError"));
			}
		} catch (OemException e1) {
			OemApplication.getLog(this.getClass()).error(e1.getMessage(), e1);
			OscarOptionPane.showErrorDialog(PhysicalBackupContentPane.this, e1);
		}
	}
	
	/**
	 * 从备份文件列表获得恢复时需要的文件列表
	 * @param files
	 * @return
	 */
	private List<RestoreFile> getRestoreFile(List<PhysicalBackupFile> files) {
		// Files must be non-null; an empty list gives an empty result. Entries keep their input
		// order.
		List<RestoreFile> restoreFileList = new ArrayList<RestoreFile>();
		Iterator<PhysicalBackupFile> it = files.iterator();
		PhysicalBackupFile fileRecord = null;
		String typeText = "";
		// typeText is reassigned on each pass but not read afterwards; only restoreFileList is
		// returned.
		while (it.hasNext()) {
			fileRecord = it.next();
			int type = fileRecord.getType();
			String name = fileRecord.getName();
			String path = fileRecord.getPath();
			fileRecord.getSize();
			// Types 10 to 13 map to the keys "ctrl_file", "data_file", "log_file" and
			// "archlog_path". Any other type falls to default and is left out of the result.
			switch (type) {
			case 10:
				typeText = UniverLanguage
						.getString("ui.PhysicalRestoreView.backupFileType.ctrl");
				// Path and name are joined with no separator inserted. For example, path "/bk/"
				// with name "a.ctl" gives "/bk/a.ctl", but path "/bk" would give "/bka.ctl", so a
				// stored path has to end with its separator.
				name = path + name;
				restoreFileList.add(new RestoreFile("ctrl_file", name));
				break;

			case 11:
				typeText = UniverLanguage
						.getString("ui.PhysicalRestoreView.backupFileType.data");
				name = path + name;
				restoreFileList.add(new RestoreFile("data_file", name));
				
				break;

			case 12:
				typeText = UniverLanguage
						.getString("ui.PhysicalRestoreView.backupFileType.log");
				name = path + name;
				restoreFileList.add(new RestoreFile("log_file", name));
				
				break;

			case 13:
				typeText = UniverLanguage
						.getString("ui.PhysicalRestoreView.backupFileType.arch");
				
				name = path + name;
				restoreFileList.add(new RestoreFile("archlog_path", name));
				
				break;

			default:
				typeText = UniverLanguage
						.getString("ui.PhysicalRestoreView.backupFileType.unkown");				
				break;
			}

		}
		return restoreFileList;
	}

}
