/*
 * Tracks which tablespaces to migrate, where row i of the table corresponds to element i of
 * tablespaces. Users may edit only the check, target-name and logging columns.
 * getSelectedTablespaces reads every checked row and copies its target name onto the matching
 * TableSpace. It also copies any non-null size, pct, fill, split and logging cells, then returns
 * those objects.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.TableSpace;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class TablespaceSelTableModel extends DataObjectSelTableModel {

	/**
	 * Must hold one TableSpace per row, in row order, because rows are looked up by index.
	 */
	List<TableSpace> tablespaces;
	JTable table;

	public TablespaceSelTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	public TablespaceSelTableModel(MigrationProgressPage progressPage, Object[][] data,
			Object[] columnNames) {
		super(progressPage, data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if ((column == MigrationConstants.ColumnType.check.getId())
				|| (column == MigrationConstants.ColumnType.targetName.getId())
				|| column == MigrationConstants.TableSpaceColumnType.tslogging.getId()) {
			return true;
		} else {
			return false;
		}
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setTablespaces(List<TableSpace> tablespaces) {
		this.tablespaces = tablespaces;
	}

	public List<TableSpace> getTablespaces() {
		return tablespaces;
	}

	/**
	 * Yields null for an empty table; otherwise yields the checked rows' objects, updated in
	 * place. A row's check cell must hold a Boolean.
	 */
	public List<TableSpace> getSelectedTablespaces() {
		List<TableSpace> selectedTablespaces = null;
		if (this.getRowCount() > 0) {
			selectedTablespaces = new ArrayList<TableSpace>();
		}
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((Boolean) this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				// The target name is written whatever the cell holds, so a null cell clears the
				// object's target name.
				tablespaces.get(i).setTargetName((String) this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				// The remaining columns are optional: a null cell keeps the value the TableSpace
				// already had, and sizes pass through as text without parsing.
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.initsize.getId()) != null)) {
					tablespaces.get(i).setTsInitSize(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.initsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.nextsize.getId()) != null)) {
					tablespaces.get(i).setTsNextSize(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.nextsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.maxsize.getId()) != null)) {
					tablespaces.get(i).setTsMaxSize(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.maxsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.pctfree.getId()) != null)) {
					tablespaces.get(i).setTsPctFree(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.pctfree.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.pctuse.getId()) != null)) {
					tablespaces.get(i).setTsPctUsed(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.pctuse.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.tsfill.getId()) != null)) {
					tablespaces.get(i).setTsFill((String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.tsfill.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.tssplit.getId()) != null)) {
					tablespaces.get(i).setTsSplit(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.tssplit.getId()));
				}

				// Unlike TableSelTableModel, the logging text is stored exactly as shown rather
				// than mapped to a TableLogType value.
				if ((getValueAt(i, MigrationConstants.TableSpaceColumnType.tslogging.getId()) != null)) {
					tablespaces.get(i).setTsLogging(
							(String) this.getValueAt(i, MigrationConstants.TableSpaceColumnType.tslogging.getId()));
				}
				selectedTablespaces.add(tablespaces.get(i));
			}
		}
		return selectedTablespaces;
	}
}
