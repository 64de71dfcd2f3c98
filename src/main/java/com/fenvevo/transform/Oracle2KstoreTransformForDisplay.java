/*
 * Builds the text of a CREATE TABLE statement from a TableInfo, using helpers inherited from
 * Oracle2KstoreTransform for column types, RAW defaults, logging and partition definitions. Both
 * methods follow the same order: table header, checked columns with DEFAULT and NOT NULL, storage
 * clauses, then an optional one- or two-level partition clause. transformSQLCreateForDisplay
 * writes a multi-line form joined by MigrationConstants.rowSep, reads the source-side default and
 * nullability, and handles temporary tables. transformSQLCreate writes a single-line plain CREATE
 * TABLE from the target-side default and nullability.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.Hashtable;
import java.util.List;

/**
 * Holds no state of its own, so each call builds its text only from the given TableInfo and the
 * inherited helpers.
 */
public class Oracle2KstoreTransformForDisplay extends Oracle2KstoreTransform {
	/**
	 * Produces the multi-line statement; a table type of "t" in either case gives a global
	 * temporary table, and any other type gives an ordinary table.
	 */
	public String transformSQLCreateForDisplay(TableInfo tableInfo) {
		PartitionInfo partitionInfo = tableInfo.getPartitionInfo();
		StringBuffer buf = new StringBuffer();
		// The header check ignores case, but the ON COMMIT choice further down is case-sensitive,
		// so "T" and "t" both give a temporary table with different commit behaviour.
		if ("t".equalsIgnoreCase(tableInfo.getType())) {
			buf.append("CREATE GLOBAL TEMPORARY TABLE ");
		} else {
			buf.append("CREATE TABLE ");
		}

		buf.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()))
				.append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()))
				.append(MigrationConstants.rowSep).append("(")
				.append(MigrationConstants.rowSep);

		// Reassigned for every checked column, so a value never carries over from one column to
		// the next.
		String defaultValue = null;
		// Stays false until the first emitted column, so separators go only between emitted
		// columns and skipped columns leave no stray comma.
		boolean flag = false;
		for (ColumnInfo column : tableInfo.getColumns()) {
			// 判断字段是否需要迁移
			if (!column.isChecked()) {
				continue;
			}
			defaultValue = column.getDefaultValue();
			// getSourceType must not be null here; a RAW default is rewritten by the inherited
			// getDefaultFromOracleRaw before it is used.
			if (column.getSourceType().startsWith("RAW")) {
				defaultValue = getDefaultFromOracleRaw(defaultValue);
			} else if (column.getSourceType().startsWith("TIMESTAMP")) {
				// For TIMESTAMP columns, null, empty or a pair of single quotes all become "",
				// which suppresses the DEFAULT clause; for other types a default of '' would still
				// be written.
				if (defaultValue == null || defaultValue.equals("") || defaultValue.equals("''")) {
					defaultValue = "";
				}
			}

			// The separator includes rowSep, so each column definition starts on its own line.
			if (flag) {
				buf.append(",").append(MigrationConstants.rowSep);
			} else {
				flag = true;
			}
			buf.append(ConvertUtil.quotationWrapper(column.getTargetName()))
					.append(" ").append(getTypeDescription(column));
			//处理默认值
			if (defaultValue != null && !defaultValue.equals("")) {
				buf.append(" DEFAULT ").append(defaultValue);
			}
			//处理非空
            if (!column.isNull()) {
                buf.append(" NOT NULL ");
            }

		}
		buf.append(MigrationConstants.rowSep).append(")");

		// Tablespace, logging and init apply only to non-temporary tables, while next, PCTFREE and
		// PCTUSED below are appended for every table type.
		if (!"t".equalsIgnoreCase(tableInfo.getType())) {
			if (tableInfo.getTableSpace() != null && !tableInfo.getTableSpace().equals("")) {
				buf.append(" tablespace ").append(tableInfo.getTableSpace());
			}
			buf.append(getLogging(tableInfo));

			// The value is parsed as an int, so a non-numeric string throws NumberFormatException;
			// zero or negative values are skipped, and "64" gives " init 64 K ".
			if(tableInfo.getTableSegmentInit() != null && !"".equals(tableInfo.getTableSegmentInit()) && Integer.parseInt(tableInfo.getTableSegmentInit()) > 0 ){
				buf.append(" init ").append(tableInfo.getTableSegmentInit()).append(" K ");
			}

		}

		// The same parse rule as init: only positive integers are written, in K units.
		if (tableInfo.getTableSegmentNext()!=null && !"".equals(tableInfo.getTableSegmentNext()) && Integer.parseInt(tableInfo.getTableSegmentNext()) > 0) {
			buf.append(" next ").append(tableInfo.getTableSegmentNext()).append(" K ");
		}
		if (tableInfo.getTablePctFree()!=null && !"".equals(tableInfo.getTablePctFree()) && Integer.parseInt(tableInfo.getTablePctFree()) > 0) {
			buf.append(" PCTFREE ").append(tableInfo.getTablePctFree());
		}
		if (tableInfo.getTablePctUsed()!=null && !"".equals(tableInfo.getTablePctUsed()) && Integer.parseInt(tableInfo.getTablePctUsed()) > 0) {
			buf.append(" PCTUSED ").append(tableInfo.getTablePctUsed()).append(" ");
		}

		// "T" keeps rows across commits and "t" deletes them; ordinary tables get no ON COMMIT
		// clause.
		if ("T".equals(tableInfo.getType())) {
			buf.append(" ON COMMIT PRESERVE ROWS ");
		} else if ("t".equals(tableInfo.getType())) {
			buf.append(" ON COMMIT DELETE ROWS ");
		}
		buf.append(MigrationConstants.rowSep);

		// The partition clause starts after the rowSep, on a line of its own.
		if(partitionInfo!=null){
			String mainPartitionType = null;
			String subPartitionType  = null;
			List<String> mainPartitionKeys = null;
			List<String> subPartitionKeys  = null;

			mainPartitionKeys = partitionInfo.getMainPartitionKeys();
			subPartitionKeys  = partitionInfo.getSubPartitionKeys();
			mainPartitionType = partitionInfo.getMainPartitionType();
			subPartitionType  = partitionInfo.getSubPartitionType();
			boolean isFirst = true;
			boolean isSubFirst = true;

			// A level other than the two constants adds no partition clause at all.
			switch (partitionInfo.getPartitionLevel()) {
			// 单级主分区
			case PartitionInfo.First_Level_Partition:
				isFirst = true;
				List<Partition> mainPartitions = partitionInfo.getMainPartitions();

				// With keys [A, B] and type RANGE this writes " PARTITION BY RANGE(A, B) ".
				buf.append(" PARTITION BY ").append(mainPartitionType);

				for (String s : mainPartitionKeys) {
					if (isFirst) {
						buf.append("(").append(s);
						isFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");

				isFirst = true;
				// Each partition definition comes from getPartitionSql, and the whole list is
				// wrapped in one pair of parentheses.
				for (Partition partition : mainPartitions) {
					if (isFirst) {
						buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
						isFirst = false;
					} else {
						buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
					}
				}
				buf.append(") ");
				break;
			// 两级分区
			case PartitionInfo.Second_Level_Partition:
				// The same flags serve the main key list and, later, the partition lists, so they
				// are reset before each list.
				isFirst = true;
				isSubFirst = true;
				mainPartitions = partitionInfo.getMainPartitions();
				// 分区模版
				List<Partition> subPartitions = partitionInfo.getSubPartitions();
				// 具体分区
				Hashtable<String, List<Partition>> subPartitionHt = partitionInfo.getSubPartitionHt();

				buf.append(" PARTITION BY ").append(mainPartitionType);
				for (String s : mainPartitionKeys) {
					if (isFirst) {
						buf.append("(").append(s);
						isFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");
				isSubFirst = true;
				// The subpartition keys are listed the same way as the main keys, with their own
				// first-item flag.
				buf.append(" SUBPARTITION BY ").append(subPartitionType);
				for (String s : subPartitionKeys) {
					if (isSubFirst) {
						buf.append("(").append(s);
						isSubFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");

				// 分区模版，参照子分区
				if (subPartitions != null) {
					// Template subpartitions are written once and apply to every main partition,
					// which is then listed without its own subpartitions.
					buf.append("SUBPARTITION TEMPLATE");
					isFirst = true;
					for (Partition partition : subPartitions) {
						if (isFirst) {
							buf.append("( ").append(getSubPartitionSql(subPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getSubPartitionSql(subPartitionType, partition));
						}
					}
					buf.append(") ");

					isFirst = true;
					for (Partition partition : mainPartitions) {
						if (isFirst) {
							buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
						}
					}
					buf.append(") ");

					// 具体分区定义
				} else if (subPartitionHt != null) {
					isFirst = true;
					for (Partition partition : mainPartitions) {
						// Reset for each main partition so that its subpartition list opens with
						// "( ".
						isSubFirst = true;
						List<Partition> tempPartitions = subPartitionHt.get(partition.getPartitionName());

						if (isFirst) {
							buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
						}

						for (Partition tempPartition : tempPartitions) {
							if (isSubFirst) {
								buf.append("( ").append(getSubPartitionSql(subPartitionType,
										tempPartition));
								isSubFirst = false;
							} else {
								buf.append(", ").append(getSubPartitionSql(subPartitionType,
										tempPartition));
							}
						}
						buf.append(") ");
					}

					// Closes the outer list that holds all main partitions.
					buf.append(") ");
				}

				break;
			}
		}
		return buf.toString();
	}

	/**
	 * Produces the single-line statement; it always writes a plain CREATE TABLE and reads the
	 * target-side default and nullability of each column.
	 */
	public String transformSQLCreate(TableInfo tableInfo) {
		PartitionInfo partitionInfo = tableInfo.getPartitionInfo();
		
		// The header and column list contain no rowSep, so the whole statement comes out on one
		// line.
		StringBuffer buf = new StringBuffer("CREATE TABLE "+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())
								+ "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");
		String defaultValue = null;
		boolean flag = false;
		for (ColumnInfo column : tableInfo.getColumns()) {
			// 判断字段是否需要迁移
			if (!column.isChecked()) {
				continue;
			}
			// Reads the target-side default, unlike the display method, but applies the same RAW
			// and TIMESTAMP handling.
			defaultValue = column.getDefaultValueTarget();
			if (column.getSourceType().startsWith("RAW")) {
				defaultValue = getDefaultFromOracleRaw(defaultValue);
			} else if (column.getSourceType().startsWith("TIMESTAMP")) {
				if (defaultValue == null || defaultValue.equals("") || defaultValue.equals("''")) {
					defaultValue = "";
				}
			}

			// The separator is a bare comma with no line break.
			if (flag) {
				buf.append(",");
			} else {
				flag = true;
			}
			buf.append(ConvertUtil.quotationWrapper(column.getTargetName()))
					.append(" ").append(getTypeDescription(column));
			
			//处理默认值
			if (defaultValue != null && !defaultValue.equals("")) {
				buf.append(" DEFAULT ").append(defaultValue);
			}
			//处理非空
            if (!column.isNullTarget()) {
                buf.append(" NOT NULL ");
            }

		}
		buf.append(")");

		// There is no temporary-table branch, so tablespace, logging and init are considered for
		// every table.
		if (tableInfo.getTableSpace() != null && !"".equals(tableInfo.getTableSpace())) {
			buf.append(" tablespace ").append(tableInfo.getTableSpace());
		}
		buf.append(getLogging(tableInfo));

		// The same positive-integer parse rule as in the display method, with a
		// NumberFormatException on non-numeric text.
		if(tableInfo.getTableSegmentInit() != null && !"".equals(tableInfo.getTableSegmentInit()) && Integer.parseInt(tableInfo.getTableSegmentInit()) > 0 ){
			buf.append(" init ").append(tableInfo.getTableSegmentInit()).append(" K ");
		}

		if (tableInfo.getTableSegmentNext()!=null && !"".equals(tableInfo.getTableSegmentNext()) && Integer.parseInt(tableInfo.getTableSegmentNext()) > 0) {
			buf.append(" next ").append(tableInfo.getTableSegmentNext()).append(" K ");
		}
		if (tableInfo.getTablePctFree()!=null && !"".equals(tableInfo.getTablePctFree()) && Integer.parseInt(tableInfo.getTablePctFree()) > 0) {
			buf.append(" PCTFREE ").append(tableInfo.getTablePctFree());
		}
		if (tableInfo.getTablePctUsed()!=null && !"".equals(tableInfo.getTablePctUsed()) && Integer.parseInt(tableInfo.getTablePctUsed()) > 0) {
			buf.append(" PCTUSED ").append(tableInfo.getTablePctUsed()).append(" ");
		}

		// 增加分区定义
		if(partitionInfo!=null){
			String mainPartitionType = null;
			String subPartitionType  = null;
			List<String> mainPartitionKeys = null;
			List<String> subPartitionKeys  = null;

			mainPartitionKeys = partitionInfo.getMainPartitionKeys();
			subPartitionKeys  = partitionInfo.getSubPartitionKeys();
			mainPartitionType = partitionInfo.getMainPartitionType();
			subPartitionType  = partitionInfo.getSubPartitionType();
			boolean isFirst = true;
			boolean isSubFirst = true;

			// This switch repeats the display method's partition logic clause for clause, so a
			// change to the clause format must be made in both places.
			switch (partitionInfo.getPartitionLevel()) {
			// 单级主分区
			case PartitionInfo.First_Level_Partition:
				isFirst = true;
				List<Partition> mainPartitions = partitionInfo.getMainPartitions();

				buf.append(" PARTITION BY ").append(mainPartitionType);

				for (String s : mainPartitionKeys) {
					if (isFirst) {
						buf.append("(").append(s);
						isFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");

				isFirst = true;
				for (Partition partition : mainPartitions) {
					if (isFirst) {
						buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
						isFirst = false;
					} else {
						buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
					}
				}
				buf.append(") ");
				break;
			// 两级分区
			case PartitionInfo.Second_Level_Partition:
				isFirst = true;
				isSubFirst = true;
				mainPartitions = partitionInfo.getMainPartitions();
				// 分区模版
				List<Partition> subPartitions = partitionInfo.getSubPartitions();
				// 具体分区
				Hashtable<String, List<Partition>> subPartitionHt = partitionInfo.getSubPartitionHt();

				buf.append(" PARTITION BY ").append(mainPartitionType);
				for (String s : mainPartitionKeys) {
					if (isFirst) {
						buf.append("(").append(s);
						isFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");
				isSubFirst = true;
				buf.append(" SUBPARTITION BY ").append(subPartitionType);
				for (String s : subPartitionKeys) {
					if (isSubFirst) {
						buf.append("(").append(s);
						isSubFirst = false;
					} else {
						buf.append(", ").append(s);
					}
				}
				buf.append(") ");

				// 分区模版，参照子分区
				if (subPartitions != null) {
					buf.append("SUBPARTITION TEMPLATE");
					isFirst = true;
					for (Partition partition : subPartitions) {
						if (isFirst) {
							buf.append("( ").append(getSubPartitionSql(subPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getSubPartitionSql(subPartitionType, partition));
						}
					}
					buf.append(") ");

					isFirst = true;
					for (Partition partition : mainPartitions) {
						if (isFirst) {
							buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
						}
					}
					buf.append(") ");

					// 具体分区定义
				} else if (subPartitionHt != null) {
					isFirst = true;
					for (Partition partition : mainPartitions) {
						// Reset per main partition so that each subpartition list gets its own
						// opening parenthesis.
						isSubFirst = true;
						List<Partition> tempPartitions = subPartitionHt.get(partition.getPartitionName());

						if (isFirst) {
							buf.append("( ").append(getPartitionSql(mainPartitionType, partition));
							isFirst = false;
						} else {
							buf.append(", ").append(getPartitionSql(mainPartitionType, partition));
						}

						for (Partition tempPartition : tempPartitions) {
							if (isSubFirst) {
								buf.append("( ").append(getSubPartitionSql(subPartitionType,
										tempPartition));
								isSubFirst = false;
							} else {
								buf.append(", ").append(getSubPartitionSql(subPartitionType,
										tempPartition));
							}
						}
						buf.append(") ");
					}

					buf.append(") ");
				}

				break;
			}
		}
		// The result has no trailing line break, unlike the display form, which ends its storage
		// clauses with rowSep.
		return buf.toString();
	}
}
