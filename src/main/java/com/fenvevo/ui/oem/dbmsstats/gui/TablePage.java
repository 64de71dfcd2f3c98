/*
 * List page for table statistics tasks. Each entry is a GatherTableStatsParam added through a
 * dialog hosting a TableSetView, shown in a four-column table and turned into SQL by getSqlScript.
 * The entries live in the list inherited from AbstractListPage, which both the table model and the
 * script builder read directly. checkParameter refuses to continue while that list is empty.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherTableStatsParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class TablePage extends AbstractListPage<GatherTableStatsParam> {

	public TablePage(String title, String subTitle) {
		super(title, subTitle);
	}

	@Override
	protected OscarDialog getOscarDialog() {
		// A new dialog and a new TableSetView are built on each call, so each entry starts from a
		// fresh form.
		ParamSetDialog dialog = new ParamSetDialog(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tableSetDialog.title"),
				OemApplication.getApplication().getMainFrame(), true);

		dialog.setView(new TableSetView());
		return dialog;
	}

	@Override
	protected TableModel getTableModel() {
		// The model wraps the inherited list itself rather than a copy.
		return new TableModel(list);
	}

	@Override
	public boolean checkParameter() {

		if (0 == list.size()) {
			JOptionPane.showMessageDialog(this,
					UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.checkParameter"),
					UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * SQL脚本
	 */
	@Override
	public String getSqlScript() {
		// Only ownname, tabname and estimate_percent change per entry. The other arguments are
		// fixed: partname and statown are written as unquoted null, while stattab and statid are
		// written as empty quoted strings.
		String ownname = "";
		String tabname = "";
		String partname = "null";
		String estimate_percent = "";// 估计比
		String block_sample = "false";
		String method_opt = "FOR ALL COLUMNS";
		String degree = "1";// 默认 1
		String granularity = "all";
		String cascade = "false";
		String stattab = "";
		String statid = "";
		String statown = "null";
		String no_invalidate = "false";
		String stattype = "'DATA'";// 默认'DATA'
		String force = "false";
		StringBuffer buffer = new StringBuffer();

		// Each entry yields two lines: a delete of the table's existing statistics, then the
		// gather. An empty list returns an empty string. For owner S1, table T1 and percent 100,
		// the second line is EXEC DBMS_STATS.GATHER_TABLE_STATS('S1','T1',null,100,false,'FOR ALL
		// COLUMNS',1,'all',false,'','',null,false,'DATA',false);
		for (int i = 0; i < list.size(); i++) {
			GatherTableStatsParam param = list.get(i);
			ownname = param.getOwnname();
			tabname = param.getTabname();
			estimate_percent = param.getEstimatePercent();

			// 先清除表的统计信息再收集
			buffer.append("EXEC DBMS_STATS.DELETE_TABLE_STATS('" + ownname + "','" + tabname + "');");
			buffer.append("\n");
			buffer.append("EXEC DBMS_STATS.GATHER_TABLE_STATS(");
			buffer.append("'" + ownname + "'");// 1 ownname
			buffer.append(",");
			buffer.append("'" + tabname + "'");// 2 tabname
			buffer.append(",");
			buffer.append("" + partname + "");// 3 partname
			buffer.append(",");
			// Inserted without quotes, so the stored string appears as a numeric literal.
			buffer.append("" + estimate_percent + "");// 4 estimate_percent
			buffer.append(",");
			buffer.append("" + block_sample + "");// 5 block_sample
			buffer.append(",");
			buffer.append("'" + method_opt + "'");// 6 method_opt
			buffer.append(",");
			buffer.append("" + degree + "");// 7 degree 默认1
			buffer.append(",");
			buffer.append("'" + granularity + "'");// 8 granularity
			buffer.append(",");
			buffer.append("" + cascade + "");// 9 cascade
			buffer.append(",");
			buffer.append("'" + stattab + "'");// 10 stattab
			buffer.append(",");
			buffer.append("'" + statid + "'");// 11 statid
			buffer.append(",");
			buffer.append("" + statown + "");// 12 statown
			buffer.append(",");
			buffer.append("" + no_invalidate + "");// 13 no_invalidate
			buffer.append(",");
			buffer.append("" + stattype + "");// 14 stattype 默认'DATA'
			buffer.append(",");
			buffer.append("" + force + "");// 15 force
			buffer.append(");");
			buffer.append("\n");

		}

		return buffer.toString();
	}

	public class TableModel extends AbstractTableModel {
		private List<GatherTableStatsParam> list;

		public TableModel(List<GatherTableStatsParam> list) {
			this.list = list;
		}

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int index) {
			// Any index other than 0 to 2 falls through to the percentage header, as column 3
			// does.
			if (0 == index) {
				return "No.";
			} else if (1 == index) {
				return UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.ownname");// 所属
			} else if (2 == index) {
				return UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.tabname");// 表名
			} else {
				return UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.estimatePercent");// 估计百分比
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			GatherTableStatsParam param = list.get(rowIndex);

			// A null entry yields null in every column.
			if (null != param) {
				if (0 == columnIndex) {
					// Column 0 shows a 1-based row number rather than a stored field.
					value = rowIndex + 1;
				} else if (1 == columnIndex) {
					value = param.getOwnname();
				} else if (2 == columnIndex) {
					value = param.getTabname();
				} else {
					value = param.getEstimatePercent();
				}
			}
			return value;
		}
	}
}
