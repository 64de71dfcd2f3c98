/*
 * Builds a COMMENT ON statement for a table, table column, view or view column, chosen by the type
 * string. Schema, object and column names come from the linked TableInfo, ViewInfo and ColumnInfo,
 * each wrapped by ConvertUtil.quotationWrapper and joined with dots. The two builders differ only
 * for VIEW.
 */
package com.fenvevo.entity;

import com.fenvevo.util.ConvertUtil;

public class Comment {

	TableInfo tableInfo;
	ColumnInfo columnInfo;
	String type;
	String value;
	ViewInfo viewInfo;

	public ViewInfo getViewInfo() {
		return viewInfo;
	}

	public void setViewInfo(ViewInfo viewInfo) {
		this.viewInfo = viewInfo;
	}

	public TableInfo getTable() {
		return tableInfo;
	}

	public void setTable(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public ColumnInfo getColumn() {
		return columnInfo;
	}

	public void setColumn(ColumnInfo columnInfo) {
		this.columnInfo = columnInfo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Single quotes in value are doubled so the text stays one SQL literal, for example it's
	 * becomes 'it''s'. COLUMN and VIEWCOLUMN return "" for a missing or unchecked column. COLUMN
	 * names the column by its target name, while VIEWCOLUMN uses its source name.
	 */
	public String getCommentSQL() {
		StringBuffer sb = null;
		String s = null;
		if (value != null)
			s = value.replace("'", "''");

		// TABLE and COLUMN read the schema and name from tableInfo, while VIEW and VIEWCOLUMN read
		// them from viewInfo, so the matching object must be set first.
		if ("TABLE".equals(type)) {
			sb = new StringBuffer("COMMENT ON TABLE ");
			sb.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("COLUMN".equals(type)) {
			if (columnInfo == null || !columnInfo.isChecked())
				return "";
			sb = new StringBuffer("COMMENT ON COLUMN ");
			sb.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(".")
					.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("VIEW".equals(type)) {
			sb = new StringBuffer("COMMENT ON VIEW ");
			sb.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("VIEWCOLUMN".equals(type)) {
			if (columnInfo == null || !columnInfo.isChecked())
				return "";
			sb = new StringBuffer("COMMENT ON COLUMN ");
			sb.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName())).append(".")
					.append(ConvertUtil.quotationWrapper(columnInfo.getSourceName())).append(" IS ").append("'")
					.append(s).append("'");
		}
		return sb.toString();
	}

	/**
	 * Same as getCommentSQL, except that a VIEW comment is written as COMMENT ON TABLE with the
	 * view's target schema and name.
	 */
	public String getOracleCommentSQL() {
		StringBuffer sb = null;
		String s = null;
		if (value != null)
			s = value.replace("'", "''");

		if ("TABLE".equals(type)) {
			sb = new StringBuffer("COMMENT ON TABLE ");
			sb.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("COLUMN".equals(type)) {
			if (columnInfo == null || !columnInfo.isChecked())
				return "";
			sb = new StringBuffer("COMMENT ON COLUMN ");
			sb.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(".")
					.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("VIEW".equals(type)) {
			sb = new StringBuffer("COMMENT ON TABLE ");
			sb.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName())).append(" IS ").append("'")
					.append(s).append("'");
		} else if ("VIEWCOLUMN".equals(type)) {
			if (columnInfo == null || !columnInfo.isChecked())
				return "";
			sb = new StringBuffer("COMMENT ON COLUMN ");
			sb.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName())).append(".")
					.append(ConvertUtil.quotationWrapper(columnInfo.getSourceName())).append(" IS ").append("'")
					.append(s).append("'");
		}
		return sb.toString();
	}

}
