/*
 * Builds a readable CREATE TABLE statement for the target schema and table, putting each checked
 * column on its own line separated by MigrationConstants.rowSep and appending the logging clause
 * from getLogging.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

public class DB22KstoreTransformForDisplay extends DB22KstoreTransform {

	@Override
	public String transformSQLCreateForDisplay(TableInfo tableInfo) {
		StringBuffer query = new StringBuffer("CREATE TABLE "
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + MigrationConstants.rowSep + "(" + MigrationConstants.rowSep);
		boolean hasOneTime = false;
		for (ColumnInfo col : tableInfo.getColumns()) {
			if (!col.isChecked()) {
				continue;
			}

			String defaultValue = col.getDefaultValue();
			// hasOneTime puts the comma before every checked column except the first, so skipped
			// columns leave no stray separator; e.g. checked A and B give A, then a comma, rowSep,
			// B.
			if (hasOneTime) {
				query.append(",").append(MigrationConstants.rowSep);
			} else {
				hasOneTime = true;
			}
			query.append(ConvertUtil.quotationWrapper(col.getTargetName())).append(" ").append(getTypeDescription(col));
			// Null and empty defaults both omit the DEFAULT clause.
			if (defaultValue != null && !defaultValue.equals("")) {
				query.append(" DEFAULT ").append(defaultValue);
			}

			if (!col.isNull()) {
				query.append(" NOT NULL ");
			}
		}
		query.append(MigrationConstants.rowSep).append(")");
		query.append(getLogging(tableInfo));
		return query.toString();
	}
}
