/*
 * Writes a table's rows as delimited text. The constructor reads the separators, the qualifier and
 * the header flag from the file config once. exportData walks the controller's result set, builds
 * each line with appendValue and ends it with the row separator. The header line and the data
 * lines are quoted in the same way.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.common.controller.TreeController;
import com.fenvevo.util.MigrationConstants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 导出表数据到文本文件：按配置的列分隔符、行分隔符和文本限定符逐行写出源表数据。
 * The rows come from the tree controller's query of the table, so the checked columns and the
 * where clause apply as in a migration.
 */
public class ExportDataExecutor {

	private Connection sourceConn;
	private TreeController treeController;
	private ConfigInfo configInfo;

	private String divOpr;
	private String rowOpr;
	private String dataTextQualifier;
	private boolean topRowAsColumns;

	public ExportDataExecutor(Connection sourceConn, TreeController treeController, ConfigInfo configInfo) {
		this.sourceConn = sourceConn;
		this.treeController = treeController;
		this.configInfo = configInfo;
		this.divOpr = configInfo.getFileConfig().getDataDivOpr();
		this.rowOpr = configInfo.getFileConfig().getDataRowDivOpr();
		this.dataTextQualifier = configInfo.getFileConfig().getDataTextQualifier();
		// the "no qualifier" setting writes values bare
		if (this.dataTextQualifier == null || MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR
				.getFileDivOperatorName().equals(this.dataTextQualifier)) {
			this.dataTextQualifier = "";
		}
		this.topRowAsColumns = configInfo.getFileConfig().isTopRowAsColNames();
	}

	/**
	 * 导出一张表的数据。A null value is written as an empty field; a qualifier inside a value is
	 * doubled.
	 */
	public void exportData(TableInfo tableInfo, BufferedWriter writer) throws SQLException, IOException {
		ResultSet rs = treeController.getQueryRs(tableInfo);
		Statement st = null;
		try {
			st = rs.getStatement();
			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			// One buffer is reused for every line and cleared at the start of each row.
			StringBuffer line = new StringBuffer();
			if (topRowAsColumns) {
				for (int i = 1; i <= columnCount; i++) {
					appendValue(line, meta.getColumnLabel(i), i);
				}
				writer.write(line.toString());
				// The row separator follows every line, the last one included.
				writer.write(rowOpr);
			}
			while (rs.next()) {
				line.setLength(0);
				for (int i = 1; i <= columnCount; i++) {
					appendValue(line, rs.getString(i), i);
				}
				writer.write(line.toString());
				writer.write(rowOpr);
			}
			// Flushed but not closed, because the writer belongs to the caller.
			writer.flush();
		} finally {
			// The result set and its statement are closed even when a write fails.
			rs.close();
			if (st != null) {
				st.close();
			}
		}
	}

	private void appendValue(StringBuffer line, String value, int column) {
		// The separator is written before every column except the first, so a null keeps its slot:
		// a, null, c gives a,,c.
		if (column > 1) {
			line.append(divOpr);
		}
		if (value == null) {
			return;
		}
		// With a qualifier set, every non-null value is wrapped and any inner qualifiers are
		// doubled: with " the value ab"c becomes "ab""c". An empty string gives two qualifiers,
		// which tells it apart from a null.
		if (dataTextQualifier.length() > 0) {
			line.append(dataTextQualifier)
					.append(value.replace(dataTextQualifier, dataTextQualifier + dataTextQualifier))
					.append(dataTextQualifier);
		} else {
			line.append(value);
		}
	}
}
