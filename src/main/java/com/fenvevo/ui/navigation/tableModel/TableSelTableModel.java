/*
 * Turns the rows of a table-selection grid into migration settings on TableInfo objects, where row
 * i corresponds to element i of tableInfos. isCellEditable lets the user edit only the check,
 * target-name, operation-type, tablespace, logging and where columns. getSelectedTables walks the
 * rows and handles each checked one. For that row it copies the target name, mode, where clause,
 * storage parameters, logging flag and target schema onto the TableInfo, then collects it.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

public class TableSelTableModel extends DataObjectSelTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Must list one TableInfo per table row, in row order, since rows are matched to objects by
	 * index.
	 */
	private List<TableInfo> tableInfos;

	public TableSelTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	public TableSelTableModel(MigrationProgressPage progressPage, Object[][] data,
			Object[] columnNames) {
		super(progressPage, data, columnNames);
	}

	public void setTableInfos(List<TableInfo> tableInfos) {
		this.tableInfos = tableInfos;
	}

	public List<TableInfo> getTableInfos() {
		return this.tableInfos;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if ((column == MigrationConstants.ColumnType.check.getId())
				|| (column == MigrationConstants.ColumnType.targetName.getId())
				|| column == MigrationConstants.TableColumnType.optType.getId()
				|| column == MigrationConstants.TableColumnType.tablespace.getId()
				|| column == MigrationConstants.TableColumnType.tlogging.getId()
				|| column == MigrationConstants.TableColumnType.where.getId()) {

			return true;
		}
		return false;
	}

	/**
	 * Returns null for an empty table; otherwise returns the checked rows' TableInfo objects,
	 * updated in place. Each check cell must hold a Boolean.
	 */
	public List<TableInfo> getSelectedTables(String destUserName) {
		List<TableInfo> selectedTableInfos = null;
		if (this.getRowCount() > 0) {
			selectedTableInfos = new ArrayList<TableInfo>();
		}
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((Boolean) this.getValueAt(i,
					MigrationConstants.ColumnType.check.getId())) {
				// The target name is copied even when the cell is null, unlike the optional
				// columns further down.
				tableInfos.get(i).setTargetName((String) this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				// 迁移模式
				if (((String) this.getValueAt(i, MigrationConstants.TableColumnType.optType.getId()))
						.equals(MigrationConstants.CREATE_TABLE)) {
					tableInfos.get(i).setMode(1);
				} else if (((String) this.getValueAt(i, MigrationConstants.TableColumnType.optType.getId())).equals(MigrationConstants.OVERLOAD_DATA)) {
					tableInfos.get(i).setMode(2);
				} else {
					tableInfos.get(i).setMode(4);
				}
				// where
				if ((getValueAt(i, MigrationConstants.TableColumnType.where.getId()) != null)) {
					tableInfos.get(i).setWhereStr((String) this.getValueAt(i, MigrationConstants.TableColumnType.where.getId()));
				}

				// 表空间
				if ((getValueAt(i, MigrationConstants.TableColumnType.tablespace.getId()) != null)) {
					tableInfos.get(i).setTableSpace((String) this.getValueAt(i, MigrationConstants.TableColumnType.tablespace.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableColumnType.initsize.getId()) != null)) {
					tableInfos.get(i).setTableSegmentInit((String) this.getValueAt(i, MigrationConstants.TableColumnType.initsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableColumnType.nextsize.getId()) != null)) {
					tableInfos.get(i).setTableSegmentNext((String) this.getValueAt(i, MigrationConstants.TableColumnType.nextsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableColumnType.maxsize.getId()) != null)) {
					tableInfos.get(i).setTableSegmentMax((String) this.getValueAt(i, MigrationConstants.TableColumnType.maxsize.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableColumnType.pctfree.getId()) != null)) {
					tableInfos.get(i).setTablePctFree((String) this.getValueAt(i, MigrationConstants.TableColumnType.pctfree.getId()));
				}
				if ((getValueAt(i, MigrationConstants.TableColumnType.pctuse.getId()) != null)) {
					tableInfos.get(i).setTablePctUsed((String) this.getValueAt(i, MigrationConstants.TableColumnType.pctuse.getId()));
				}

				// Only a cell equal to YES_LOG maps to the YESLOG value; any other non-null text
				// maps to NOLOG, and both are stored as strings.
				if ((getValueAt(i, MigrationConstants.TableColumnType.tlogging.getId()) != null)) {
					if (MigrationConstants.YES_LOG.equals((String) this.getValueAt(i, MigrationConstants.TableColumnType.tlogging.getId()))) {
						tableInfos.get(i).setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
					} else {
						tableInfos.get(i).setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
					}
				}
				
				// Without a destination user, the target schema becomes the source schema's name,
				// so getSchemaInfo must be non-null on that path.
				if(destUserName != null && !("".equals(destUserName))) {
					tableInfos.get(i).setTargetSchema(destUserName);
				}else{
					tableInfos.get(i).setTargetSchema(tableInfos.get(i).getSchemaInfo().getName());
				}
				selectedTableInfos.add(tableInfos.get(i));
			}
		}
		return selectedTableInfos;
	}
}
