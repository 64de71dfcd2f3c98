/*
 * Shows logical backups in a read-only table and lets the user list them all, filter them by a
 * date range, or delete a selection. The table model loads rows through the backup DAO, either in
 * full through refreshData or by date through the query button. Each row keeps the LogicalBackup
 * entity itself in a zero-width first column, so selection lookups return entities without
 * fetching again. A right click on the table or on the empty scroll area opens a popup menu that
 * is built with this pane. deleteBackup runs one DAO delete per selected entity and then reloads
 * the full list.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.logicalbackup.DeleteLogicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.LogicalBackupDao;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.popupmenu.LogicalBackupPopupMenu;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.components.DateChooser;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class LogicalBackupContentPane extends OscarModuleContentPane {
	/**
	 * Parent component for the delete confirmation, and the first argument of every DAO delete
	 * call.
	 */
	private OemMainFrame mainFrame = OemApplication.getApplication()
			.getMainFrame();
	private LogicalBackupDao backupDao = OemDaoManager
			.getDao(LogicalBackupDao.class);
	/**
	 * Shared by both right-click handlers; the boolean passed to show is true only when the click
	 * landed on a table row.
	 */
	private LogicalBackupPopupMenu popupMenu = new LogicalBackupPopupMenu(
			this);
	private JPanel queryPanel = new JPanel();
	private JPanel backupPanel = new JPanel();

	private JLabel beginDateLabel = new JLabel();
	private DateChooser startDateComboBox;
	private JLabel endDateLabel = new JLabel();
	private DateChooser endDateComboBox;
	private JButton queryButton = new JButton();

	private JScrollPane backupScrollPane = new JScrollPane();
	private JTable backupTable;

	private LogicalBackupTableModel backupTableModel;

	/**
	 * Default constructor
	 */
	public LogicalBackupContentPane() {
		// initUi builds every child component before the default font is applied to this pane.
		initUi();
		OemApplication.setComponentDefaultFontAll(this);
	}

	/**
	 * start and end are empty, so showing or leaving this module loads nothing; rows appear only
	 * after refreshData or a query.
	 */
	@Override
	public void start() {

	}

	@Override
	public void end() {

	}

	public void initUi() {
		this.setLayout(new BorderLayout());
		this.add(queryPanel, BorderLayout.NORTH);
		queryPanel.setLayout(new GridBagLayout());
		FlowLayout fl_queryPanel = new FlowLayout();
		fl_queryPanel.setHgap(10);
		queryPanel.setLayout(fl_queryPanel);

		queryPanel.setBorder(new TitledBorder(null, UniverLanguage.getString(
				"ui.PhysicalBackupContentPane.queryPanel.borderTitle"),
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, null));
		// The query row: begin date, end date and the query button, as on the physical backup pane.
		beginDateLabel.setText(UniverLanguage.getString("ui.PhysicalBackupContentPane.beginDateLabel"));
		queryPanel.add(beginDateLabel);
		startDateComboBox = new DateChooser(false);
		queryPanel.add(startDateComboBox);
		endDateLabel.setText(UniverLanguage.getString("ui.PhysicalBackupContentPane.endDateLabel"));
		queryPanel.add(endDateLabel);
		endDateComboBox = new DateChooser(true);
		queryPanel.add(endDateComboBox);
		queryButton.setText(UniverLanguage.getString("ui.PhysicalBackupContentPane.queryButton"));
		queryButton.addActionListener(new QueryButtonActionListener());
		queryPanel.add(queryButton);
		this.add(backupPanel, BorderLayout.CENTER);
		BorderLayout bl_backupPanel = new BorderLayout();
		backupPanel.setLayout(bl_backupPanel);
		// The scroll pane gets its own mouse listener so that a right click on the empty area
		// below the rows still opens the popup.
		this.backupPanel.add(this.backupScrollPane);
		this.backupScrollPane
				.addMouseListener(new BackupScrollPaneMouseListener());
		this.backupTableModel = new LogicalBackupTableModel();
		this.backupTable = new JTable(backupTableModel);
		this.backupTable.addMouseListener(new BackupTableMouseListener());
		this.backupTable.getTableHeader().setReorderingAllowed(false);
		backupTable.setAutoscrolls(true);
		backupTable.setRowHeight(20);
		backupTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Column 0 holds the LogicalBackup entity; setting its minimum, maximum, preferred and
		// current width to 0 hides it while keeping it in the model for getSelectedBackup and
		// getSelectedBackups.
		backupTable.getColumnModel().getColumn(0).setMinWidth(0);
		backupTable.getColumnModel().getColumn(0).setMaxWidth(0);
		backupTable.getColumnModel().getColumn(0).setPreferredWidth(0);
		backupTable.getColumnModel().getColumn(0).setWidth(0);
		// Date and level get 20 each and the two paths 200 each; these are preferences that
		// AUTO_RESIZE_NEXT_COLUMN may still adjust.
		backupTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		backupTable.getColumnModel().getColumn(2).setPreferredWidth(20);
		backupTable.getColumnModel().getColumn(3).setPreferredWidth(200);
		backupTable.getColumnModel().getColumn(4).setPreferredWidth(200);

		this.backupScrollPane.setViewportView(this.backupTable);
	}

	/**
	 * Reloads every backup from the DAO, ignoring the date range, and replaces all rows.
	 */
	public void refreshData() {
		backupTableModel.refreshData();
	}

	/**
	 * Returns the entity of the selected row, or null when nothing is selected (getSelectedRow
	 * gives -1) or column 0 holds no LogicalBackup. The view row is used directly as the model row
	 * because no sorter is installed.
	 */
	public LogicalBackup getSelectedBackup() {
		LogicalBackup backup = null;
		int selectedRow = this.backupTable.getSelectedRow();
		if (selectedRow >= 0) {
			Object obj = this.backupTableModel.getValueAt(selectedRow, 0);
			if ((obj != null) && ((obj instanceof LogicalBackup))) {
				backup = (LogicalBackup) obj;
			}
		}
		return backup;
	}

	/**
	 * Collects the entity of each selected row in selection order; with no selection the result is
	 * an empty vector, not null.
	 */
	public Vector<LogicalBackup> getSelectedBackups() {
		Vector<LogicalBackup> backupVector = new Vector<LogicalBackup>();
		Object obj = null;
		int[] selectedRows = this.backupTable.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			int selectedRow = selectedRows[i];
			if (selectedRow >= 0) {
				obj = this.backupTableModel.getValueAt(selectedRow, 0);
				if ((obj != null) && ((obj instanceof LogicalBackup))) {
					backupVector.add((LogicalBackup) obj);
				}
			}
		}
		return backupVector;
	}

	/**
	 * Asks once for all selected backups, with the message built as content, then the count, then
	 * content2, so three rows show content, "3", content2. Each delete runs on its own: a failing
	 * one is logged and shown in an error dialog, and the loop goes on with the rest. The table
	 * reloads only after a yes and after every delete has been tried.
	 */
	public void deleteBackup() {
		Vector<LogicalBackup> backupVector = getSelectedBackups();
		if (backupVector != null && backupVector.size() > 0) {
			int choice = OscarOptionPane.showConfirmDialog(mainFrame, UniverLanguage.getString(
					"ui.PhysicalBackupContentPane.confirm.deleteBackups.content" )
					+ backupVector.size()
					+ UniverLanguage.getString(
							"ui.PhysicalBackupContentPane.confirm.deleteBackups.content2" ),
					UniverLanguage.getString(
							"ui.PhysicalBackupContentPane.confirm.deleteBackup.title" ),
					JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				LogicalBackup backup = null;
				for (int i = 0; i < backupVector.size(); i++) {
					backup = backupVector.get(i);
					DeleteLogicalBackupParam param = new DeleteLogicalBackupParam(
							backup);
					try {
						this.backupDao.delete(this.mainFrame, param);
					} catch (OemException e) {
						OemApplication.getLog(this.getClass()).error(
								e.getMessage(), e);
						OscarOptionPane.showErrorDialog(this, e);
					}
				}
				refreshData();
			}
		}
	}

	/**
	 * On a right click (BUTTON3), rowAtPoint returns -1 below the last row, so the popup gets
	 * false there and true over a row.
	 */
	protected void backupTable_mouseClicked(MouseEvent e) {
		e.getButton();
		if (e.getButton() == MouseEvent.BUTTON3) {
			Point point = e.getPoint();
			int inRow = this.backupTable.rowAtPoint(point);
			if (inRow >= 0) {
				this.popupMenu.show(this.backupTable, point.x, point.y, true);
				OemApplication.getLog(getClass()).debug(
						"SelectedRow " + this.backupTable.getSelectedRow());
			} else {
				this.popupMenu.show(this.backupTable, point.x, point.y, false);
			}
		}
	}

	/**
	 * Clicks on the scroll pane itself, outside the table view, show the popup in its no-row
	 * state.
	 */
	protected void backupScrollPane_mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			int x = e.getX();
			int y = e.getY();
			this.popupMenu.show(this.backupScrollPane, x, y, false);
		}
	}

	/**
	 * Forwards clicks to the pane's protected handler, so the behaviour can be changed in one
	 * place.
	 */
	private class BackupScrollPaneMouseListener extends MouseAdapter {
		public BackupScrollPaneMouseListener() {
		}

		public void mouseClicked(MouseEvent e) {
			LogicalBackupContentPane.this.backupScrollPane_mouseClicked(e);
		}
	}

	private class BackupTableMouseListener extends MouseAdapter {
		public BackupTableMouseListener() {
		}

		public void mouseClicked(MouseEvent e) {
			LogicalBackupContentPane.this.backupTable_mouseClicked(e);
		}
	}

	/**
	 * Five columns: the entity, the formatted date, level, dump file path and dump log path; every
	 * cell is read-only.
	 */
	private class LogicalBackupTableModel extends DefaultTableModel {
		/**
		 * Zero-row array used both to start the model empty and to clear it.
		 */
		private Object[][] nullData = new Object[0][];

		String[] columnNames = new String[] {
				"obj",
				UniverLanguage.getString(
						"ui.LogicalBackupContentPane.backupTable.column.date" ),
				UniverLanguage.getString(
						"ui.LogicalBackupContentPane.backupTable.column.level" ),
				UniverLanguage.getString(
						"ui.LogicalBackupContentPane.backupTable.column.filepath" ),
				UniverLanguage.getString(
						"ui.LogicalBackupContentPane.backupTable.column.logpath" ) };

		public LogicalBackupTableModel() {
			super();
			this.setDataVector(this.nullData, this.columnNames);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * setDataVector makes JTable rebuild its columns, so the widths set in initUi are lost and
		 * must be applied again here, including hiding column 0.
		 */
		public void removeAll() {
			this.setDataVector(this.nullData, this.columnNames);
			backupTable.getColumnModel().getColumn(0).setMinWidth(0);
			backupTable.getColumnModel().getColumn(0).setMaxWidth(0);
			backupTable.getColumnModel().getColumn(0).setPreferredWidth(0);
			backupTable.getColumnModel().getColumn(0).setWidth(0);
			backupTable.getColumnModel().getColumn(1).setPreferredWidth(20);
			backupTable.getColumnModel().getColumn(2).setPreferredWidth(20);
			backupTable.getColumnModel().getColumn(3).setPreferredWidth(200);
			backupTable.getColumnModel().getColumn(4).setPreferredWidth(200);
		}

		/**
		 * If the DAO fails, the error is logged and shown, and updataData receives null, which
		 * leaves the table empty.
		 */
		public void refreshData() {
			List<LogicalBackup> all = null;
			try {
				all = backupDao.refresh();
			} catch (OemException e) {
				OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
				OscarOptionPane.showErrorDialog(LogicalBackupContentPane.this,
						e);
			}
			updataData(all);
		}

		/**
		 * Converts the list first, then clears the model and adds the rows one by one; null or
		 * empty input ends with an empty table.
		 */
		public void updataData(List<LogicalBackup> backupList) {
			Object[][] backupDataArray = listToArray(backupList);
			removeAll();
			if ((backupDataArray != null) && (backupDataArray.length > 0)) {
				for (int i = 0; i < backupDataArray.length; i++) {
					this.addRow(backupDataArray[i]);
				}
			}
		}

		/**
		 * Returns null for a null or empty list. Otherwise each row puts the entity first, so it
		 * can be read back from column 0, followed by the formatted date, level, dump file path
		 * and dump log path.
		 */
		private Object[][] listToArray(List<LogicalBackup> backupList) {
			Object[][] backupDataArray = (Object[][]) null;
			if ((backupList != null) && (backupList.size() > 0)) {
				backupDataArray = new Object[backupList.size()][4];
				for (int i = 0; i < backupList.size(); i++) {
					LogicalBackup backup = backupList.get(i);
					backupDataArray[i] = new Object[] { backup,
							DateUtil.format(backup.getBackupDate()),
							backup.getBackupLevel(), backup.getDumpFilePath(),
							backup.getDumpLogPath() };
				}
			}
			return backupDataArray;
		}
	}

	private class QueryButtonActionListener implements ActionListener {
		public QueryButtonActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			LogicalBackupContentPane.this.queryButton_actionPerformed(e);
		}
	}

	/**
	 * Runs no query if the start date is after the end date: a message is shown and focus moves to
	 * the start chooser. Equal dates pass. If findByDate fails, only the message is shown, and
	 * updataData(null) clears the table.
	 */
	protected void queryButton_actionPerformed(ActionEvent e) {
		Date startDate = startDateComboBox.getDate();
		Date endDate = endDateComboBox.getDate();
		if (startDate.after(endDate)) {
			OscarOptionPane.showMessageDialog(
					this,
					UniverLanguage.getString(
							"ui.PhysicalBackupContentPane.message.illegalSearchDate"));
			this.startDateComboBox.requestFocusInWindow();
			return;
		}
		List<LogicalBackup> bl = null;
		try {
			bl = backupDao.findByDate(startDate, endDate);
		} catch (OemException e1) {
			OscarOptionPane.showMessageDialog(this, e1.getMessage());
		}
		backupTableModel.updataData(bl);
	}
}
