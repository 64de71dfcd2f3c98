/*
 * Generates target-database SQL text from Oracle metadata entities: DDL for tables, views,
 * sequences, tablespaces, indexes, triggers, procedures, packages, types, functions and
 * materialized view logs, plus the SELECT, INSERT and LOB UPDATE statements used to copy rows.
 * Each public method reads one entity and returns a string, so the methods need no call order
 * among themselves. Shared input is the configInfo held by BaseTransform, which drives CHAR length
 * scaling, partition output and logging. Several methods also write back into their arguments:
 * table creation rescales column lengths, non-common table queries overwrite the stored
 * definition, and view creation stores the parsed column list. The SELECT and INSERT builders walk
 * the same checked columns in the same order, so a row read by one lines up with the placeholders
 * of the other.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The configInfo read throughout is inherited from BaseTransform and is set through the second
 * constructor.
 */
public class Oracle2KstoreTransform extends BaseTransform {
	
	/**
	 * Builds a transform without passing a ConfigInfo; the configInfo == null checks in the CHAR
	 * scaling and in getLogging cover that case.
	 */
	public Oracle2KstoreTransform(){
		
	}
	/**
	 * Hands the configuration to BaseTransform, which keeps it for the column scaling, partition
	 * and logging rules below.
	 */
	public Oracle2KstoreTransform(ConfigInfo configInfo){
		super(configInfo);
	}
	/**
	 * The schema name is inserted exactly as given and is not passed through quotationWrapper,
	 * unlike the other names in this class.
	 */
	public String transformSchemaCreate(String schemaName) {
		return "CREATE SCHEMA "+ schemaName;
	}

	/**
	 * Builds CREATE TABLE from the checked columns, then appends storage clauses, the ON COMMIT
	 * clause for temporary tables, and a partition clause when the table has PartitionInfo and the
	 * configuration enables partitions.
	 */
	@Override
	public String transformSQLCreate(TableInfo tableInfo) {
		PartitionInfo partition = tableInfo.getPartitionInfo();
		StringBuffer sql = new StringBuffer();
		// A type of "t" or "T" marks a global temporary table. Tablespace, logging and init are
		// skipped for such tables, but next, PCTFREE and PCTUSED are still written. The exact case
		// then picks the ON COMMIT mode: T preserves rows and t deletes them.
		boolean isGlobal = "t".equalsIgnoreCase(tableInfo.getType()); 
		if (isGlobal) {
			sql.append("CREATE GLOBAL TEMPORARY TABLE ");
		} else {
			sql.append("CREATE  TABLE ");
		}
		sql.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()))
				.append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()))
				.append(" (");

		// first stays false until a column is written, so commas go only between written columns
		// and skipped unchecked columns leave no gap.
		boolean first = false;
		List<ColumnInfo> columns = tableInfo.getColumns();
		Iterator<ColumnInfo> iter = columns.iterator();
		ColumnInfo columnInfo = null;
		String defaultValue = null;
		while (iter.hasNext()) {
			columnInfo = iter.next();
			if (!columnInfo.isChecked())
				continue;
			defaultValue = columnInfo.getDefaultValueTarget();

			// 处理特殊类型的默认值,如timestamp等----Start
			if (columnInfo.getSourceType().startsWith("RAW")) {
				defaultValue = getDefaultFromOracleRaw(defaultValue);
			} else if (columnInfo.getSourceType().startsWith("TIMESTAMP")) {
				// An empty or '' default on a TIMESTAMP column is turned into "", so the DEFAULT
				// clause below is left out.
				if (defaultValue == null || defaultValue.equals("")
						|| defaultValue.equals("''")) {
					defaultValue = "";
				}
			} else if (configInfo != null && columnInfo.getSourceType().indexOf("CHAR") != -1
					&& columnInfo.getTargetType().indexOf("CHAR") != -1) {
				// For CHAR-to-CHAR columns the target length is multiplied by colMultFactor and
				// rounded up, e.g. 10 with 1.5 gives 15 and 7 with 1.5 gives ceil(10.5) = 11. The
				// result is stored on the ColumnInfo, so getTypeDescription below sees it, and
				// each further call scales the stored value again.
				columnInfo.setLengthTarget((int) Math.ceil(columnInfo
						.getLengthTarget() * configInfo.getColMultFactor()));
			}
			// ----End
			if (first) {
				sql.append(",");
			} else {
				first = true;
			}

			// The type text comes from getTypeDescription, which adds the length, precision or
			// scale in parentheses where the type needs one.
			sql.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" ")
					.append(getTypeDescription(columnInfo));
			// DEFAULT is written only for a non-empty value, and NOT NULL only when the target
			// column is not nullable.
			if (null != defaultValue && !defaultValue.equals("")) {
				sql.append(" DEFAULT ").append(defaultValue);
			}
			if (!columnInfo.isNullTarget()) {
				sql.append(" NOT NULL ");
			}
		}
		sql.append(")");
		if (!isGlobal) {
			if (tableInfo.getTableSpace() != null
					&& !"".equals(tableInfo.getTableSpace())) {
				sql.append(" tablespace ").append(tableInfo.getTableSpace());
			}
			sql.append(getLogging(tableInfo));
			// The segment and percentage settings are strings. Integer.parseInt throws
			// NumberFormatException on non-numeric text, and zero or negative values add no
			// clause. Init and next sizes are written in K units.
			if (tableInfo.getTableSegmentInit() != null
					&& !"".equals(tableInfo.getTableSegmentInit())
					&& (Integer.parseInt(tableInfo.getTableSegmentInit()) > 0)) {
				sql.append(" init ").append(tableInfo.getTableSegmentInit()).append(" K ");
			}
		}

		// The next, PCTFREE and PCTUSED clauses sit outside the !isGlobal block, so they apply to
		// both permanent and temporary tables.
		if (tableInfo.getTableSegmentNext() != null
				&& !"".equals(tableInfo.getTableSegmentNext())
				&& (Integer.parseInt(tableInfo.getTableSegmentNext()) > 0)) {
			sql.append(" next ").append(tableInfo.getTableSegmentNext()).append(" K ");
		}
		if (tableInfo.getTablePctFree() != null
				&& !"".equals(tableInfo.getTablePctFree())
				&& (Integer.parseInt(tableInfo.getTablePctFree()) > 0)) {
			sql.append(" PCTFREE ").append(tableInfo.getTablePctFree());
		}
		if (tableInfo.getTablePctUsed() != null
				&& !"".equals(tableInfo.getTablePctUsed())
				&& (Integer.parseInt(tableInfo.getTablePctUsed()) > 0)) {
			sql.append(" PCTUSED ").append(tableInfo.getTablePctUsed())
					.append(" ");
		}

		if ("T".equals(tableInfo.getType())) {
			sql.append(" ON COMMIT PRESERVE ROWS ");
		} else if ("t".equals(tableInfo.getType())) {
			sql.append(" ON COMMIT DELETE ROWS ");
		}

		// partition sql
		if (partition != null && configInfo.isPartition()) {
			List<Partition> mainPartitionList = null;
			List<Partition> subPartitionList = null;
			Hashtable<String, List<Partition>> ht = null;
			List<String> mainKey = partition.getMainPartitionKeys();
			List<String> subKey = partition.getSubPartitionKeys();
			String mainPartitionTy = partition.getMainPartitionType();
			String subPartitionTy = partition.getSubPartitionType();
			boolean isFirst = true;

			switch (partition.getPartitionLevel()) {
			case PartitionInfo.First_Level_Partition:
				mainPartitionList = partition.getMainPartitions();
				sql.append(" PARTITION BY ").append(mainPartitionTy);
				// Joins the keys as "(A, B) " by opening a parenthesis before the first key and
				// putting a comma before each later key.
				for (String key : mainKey) {
					if (isFirst) {
						isFirst = false;
						sql.append("(").append(key);
					} else {
						sql.append(", ").append(key);
					}
				}
				sql.append(") ");
				// An INTERVAL clause is added only when the interval text is non-empty.
				if (partition.getPartitionInterval() != null
						&& !"".equals(partition.getPartitionInterval())) {
					sql.append("INTERVAL (")
							.append(partition.getPartitionInterval()).append(") ");
				}

				// pPtable only marks the first partition, so the list comes out as "( p1, p2) ".
				// Each partition gets the table-level binary flag before getPartitionSql renders
				// it.
				int pPtable = 0;

				for (Partition p : mainPartitionList) {
					p.setIsBinary(partition.getHasBinary());
					if (pPtable == 0) {
						sql.append("( ").append(
								getPartitionSql(mainPartitionTy, p));
						pPtable++;
					} else {
						sql.append(", ").append(
								getPartitionSql(mainPartitionTy, p));
					}

				}
				sql.append(") ");

				break;
			// Writes the main keys, the optional interval and the SUBPARTITION BY keys, then
			// either one shared subpartition template or a subpartition list nested under each
			// main partition.
			case PartitionInfo.Second_Level_Partition:// 二级分区
				int cptable = 0;

				mainPartitionList = partition.getMainPartitions();
				subPartitionList = partition.getSubPartitions();
				ht = partition.getSubPartitionHt();
				sql.append(" PARTITION BY ").append(mainPartitionTy);

				for (String key : mainKey) {
					if (isFirst) {
						isFirst = false;
						sql.append("(").append(key);
					} else {
						sql.append(", ").append(key);
					}
				}

				sql.append(") ");

				if (partition.getPartitionInterval() != null
						&& !"".equals(partition.getPartitionInterval())) {
					sql.append("INTERVAL (")
							.append(partition.getPartitionInterval()).append(") ");
				}

				boolean cfirst = true;
				sql.append(" SUBPARTITION BY ").append(subPartitionTy);

				for (String key : subKey) {
					if (cfirst) {
						cfirst = false;
						sql.append("(").append(key);
					} else {
						sql.append(", ").append(key);
					}
				}
				sql.append(") ");

				// With a shared subpartition list, SUBPARTITION TEMPLATE( s1, s2) is written once,
				// then the main partitions follow, and the break here leaves the switch before the
				// map branch.
				if (subPartitionList != null) { // 表里面没有子分区，但是主分区定义子分区规则。
					sql.append("SUBPARTITION TEMPLATE");

					boolean spfirst = true;

					for (Partition p : subPartitionList) {
						p.setSubIsBinary(partition.getSubHasBinary());
						if (spfirst) {
							spfirst = false;
							sql.append("( ").append(
									getSubPartitionSql(subPartitionTy, p));

						} else {
							sql.append(", ").append(
									getSubPartitionSql(subPartitionTy, p));
						}
					}
					sql.append(") ");
					cptable = 0;

					for (Partition p : mainPartitionList) {
						p.setIsBinary(partition.getHasBinary());
						if (cptable == 0) {
							sql.append("( ").append(
									getPartitionSql(mainPartitionTy, p));
							cptable++;
						} else {
							sql.append(", ").append(
									getPartitionSql(mainPartitionTy, p));
						}
					}
					sql.append(") ");
					break;
				} else if (ht != null) {
					boolean isMainFirst = true;

					for (Partition p : mainPartitionList) {
						boolean isSubFirst = true;
						List<Partition> ps = ht.get(p.getPartitionName());
						p.setIsBinary(partition.getHasBinary());

						// When both levels are HASH, the method returns at the first main
						// partition with counts only. For example, 4 main partitions whose first
						// entry lists 8 subpartitions give "PARTITIONS 4 SUBPARTITIONS 8", and the
						// remaining partitions are not visited.
						if (partition.getMainPartitionType().equalsIgnoreCase(
								"HASH")
								&& partition.getSubPartitionType()
										.equalsIgnoreCase("HASH")) {
							sql.append("PARTITIONS ")
									.append(mainPartitionList.size());
							sql.append(" SUBPARTITIONS ").append(ps.size());
							return sql.toString();
						}
						if (isMainFirst) {
							sql.append("( ").append(
									getPartitionSql(mainPartitionTy, p));
							isMainFirst = false;
						} else {
							sql.append(", ").append(
									getPartitionSql(mainPartitionTy, p));
						}
						for (Partition subp : ps) {
							subp.setSubIsBinary(partition.getSubHasBinary());
							if (isSubFirst) {
								sql.append("( ").append(
										getSubPartitionSql(subPartitionTy, subp));
								isSubFirst = false;
							} else {
								sql.append(", ").append(
										getSubPartitionSql(subPartitionTy, subp));
							}
						}
						sql.append(") ");
					}
					sql.append(") ");
				}
				break;
			default:
				break;
			}

		}
		return sql.toString();
	}

	/**
	 * Builds the source-side SELECT for copying rows. Most values are converted to character form
	 * in the source database, and the columns come in the same checked order that
	 * transformSQLInsert uses for its placeholders.
	 */
	@Override
	public String transformSQLQuery(TableInfo tableInfo) {
		StringBuffer sql = new StringBuffer("SELECT ");
		boolean first = false;
		List<ColumnInfo> columns = tableInfo.getColumns();

		Iterator<ColumnInfo> iter = columns.iterator();
		ColumnInfo columnInfo = null;

		while (iter.hasNext()) {
			columnInfo = iter.next();
			if (!columnInfo.isChecked())
				continue;
			if (first) {
				sql.append(",");
			} else {
				first = true;
			}

			// The branch order matters: UROWID source is tested first, then TIMESTAMP target, then
			// XMLTYPE and LONG source, and only the rest go through the Types mapping.
			if (columnInfo.getSourceType().startsWith("UROWID")) {
				sql.append("rowidtochar("
						+ ConvertUtil.quotationWrapper(columnInfo.getSourceName()) + ")");
			} else if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
				sql.append(" to_char(").append(
						ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
				if ("DATE".equals(columnInfo.getSourceType())) {
					sql.append(",'yyyy-mm-dd hh24:mi:ss')");
					continue;
				}
				if (columnInfo.getTargetType().equalsIgnoreCase("TIMESTAMP(0)"))
					sql.append(",'yyyy-mm-dd hh24:mi:ss')");
				else
					sql.append(",'yyyy-mm-dd hh24:mi:ss.ff')");
			} else if (columnInfo.getSourceType().indexOf("XMLTYPE") != -1) {
				// XMLTYPE values are read through getclobval and aliased back to the source column
				// name.
				sql.append("("
						+ ConvertUtil.quotationWrapper(columnInfo.getSourceName())
						+ ").getclobval() as " + ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
			}else if (columnInfo.getSourceType().indexOf("LONG") != -1) {
				// LONG columns are selected unchanged, with no conversion.
				sql.append(ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
			} else {
				// Numeric target categories are read with to_char, DATE with a seconds format and
				// TIME with a time-only format, each aliased to the same name. Any other category
				// is selected raw, e.g. a NUMERIC target gives to_char(name) as name.
				int type = Types.getType(columnInfo.getTargetType());
				String name = ConvertUtil.quotationWrapper(columnInfo.getSourceName());
				switch (type) {
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.NUMERIC:
				case Types.DECIMAL:
					sql.append(" to_char(").append(name);
					sql.append(") as " + name);
					break;
				case Types.DATE:
					sql.append(" to_char(").append(name);
					sql.append(", 'yyyy-mm-dd hh24:mi:ss') as "+ name);
					break;
				case Types.TIME:
					sql.append(" to_char(").append(name);
					sql.append(", 'hh24:mi:ss') as " + name);
					break;
				default:
					sql.append(name);
				}
			}
		}

		// For a non-common table, the text from the first " FROM" of the stored definition is
		// kept. The search is case-insensitive, through an uppercase copy, but the substring is
		// cut from the original, so its case is kept. The new query replaces the definition on the
		// TableInfo. A definition without " FROM" makes indexOf return -1 and substring throws.
		if (!tableInfo.isCommon()) {
			sql.append(tableInfo.getDefinition()
					.substring(
							tableInfo.getDefinition().toUpperCase()
									.indexOf(" FROM"),
							tableInfo.getDefinition().length()));// " FROM 大写
			tableInfo.setDefinition(sql.toString());
			return tableInfo.getDefinition();
		} else {
			// For a common table, the FROM target comes from convertTableSourceName, and a WHERE
			// clause is added only when whereStr is non-empty.
			sql.append(" FROM  "+ ConvertUtil.convertTableSourceName(tableInfo));

			String where = tableInfo.getWhereStr();
			if (where != null && !where.equals("")) {
				sql.append(" WHERE ").append(where);
			}
		}

		return sql.toString();
	}

	/**
	 * Same select list and FROM rules as transformSQLQuery, with the source rowid column appended
	 * when the source supports it.
	 */
	@Override
	public String transformSQLQueryWithRowid(TableInfo tableInfo) {
		StringBuffer sql = new StringBuffer("SELECT ");
		boolean first = false;
		List<ColumnInfo> columns = tableInfo.getColumns();

		Iterator<ColumnInfo> iter = columns.iterator();
		ColumnInfo columnInfo = null;

		while (iter.hasNext()) {
			columnInfo = iter.next();
			if (!columnInfo.isChecked())
				continue;
			if (first) {
				sql.append(",");
			} else {
				first = true;
			}

			if (columnInfo.getSourceType().startsWith("UROWID")) {
				sql.append("rowidtochar(" + ConvertUtil.quotationWrapper(columnInfo.getSourceName()) + ")");				
			} else if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
				sql.append(" to_char(").append(ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
				if ("DATE".equals(columnInfo.getSourceType())) {
					sql.append(",'yyyy-mm-dd hh24:mi:ss')");
					continue;
				}
				if (columnInfo.getTargetType().equalsIgnoreCase("TIMESTAMP(0)"))
					sql.append(",'yyyy-mm-dd hh24:mi:ss')");
				else
					sql.append(",'yyyy-mm-dd hh24:mi:ss.ff')");
			} else if (columnInfo.getSourceType().indexOf("XMLTYPE") != -1) {
				sql.append("("
						+ ConvertUtil.quotationWrapper(columnInfo.getSourceName())
						+ ").getclobval() as " + ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
			}else if (columnInfo.getSourceType().indexOf("LONG") != -1) {
				sql.append(ConvertUtil.quotationWrapper(columnInfo.getSourceName()));
			} else {
				int type = Types.getType(columnInfo.getTargetType());
				String name = ConvertUtil.quotationWrapper(columnInfo.getSourceName());
				switch (type) {
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.NUMERIC:
				case Types.DECIMAL:
					sql.append(" to_char(").append(name);
					sql.append(") as " + name);
					break;
				case Types.DATE:
					sql.append(" to_char(").append(name);
					sql.append(", 'yyyy-mm-dd hh24:mi:ss') as "+name);
					break;
				case Types.TIME:
					sql.append(" to_char(").append(name);
					sql.append(", 'hh24:mi:ss') as "+name);
					break;
				default:
					sql.append(name);
				}
			}
		}
		// The rowid column goes after every data column, so it is always the last value in each
		// row.
		if (supportRowidOfSource()) {
			sql.append(",").append(getRowidAttributeNameOfSource()).append(" ");
		}
		if (!tableInfo.isCommon()) {
			sql.append(tableInfo.getDefinition()
					.substring(
							tableInfo.getDefinition().toUpperCase()
									.indexOf(" FROM"), // " FROM 大写
							tableInfo.getDefinition().length()));
			tableInfo.setDefinition(sql.toString());
			return tableInfo.getDefinition();
		} else {
			sql.append(" FROM  "+ ConvertUtil.convertTableSourceName(tableInfo));

			String where = tableInfo.getWhereStr();
			if (where != null && !where.equals("")) {
				sql.append(" WHERE ").append(where);
			}
		}

		return sql.toString();
	}

	/**
	 * Builds an INSERT with one ? per checked column and no column list, so the target column
	 * order must match the checked column order. For example, 3 checked columns out of 5 give
	 * VALUES(?,?,?).
	 */
	@Override
	public String transformSQLInsert(TableInfo tableInfo) {
		StringBuffer sql = new StringBuffer("INSERT INTO  "
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " VALUES(");

		boolean first = false;
		List<ColumnInfo> columns = tableInfo.getColumns();
		Iterator<ColumnInfo> iter = columns.iterator();
		ColumnInfo columnInfo = null;

		while (iter.hasNext()) {
			columnInfo = iter.next();
			if (!columnInfo.isChecked())
				continue;
			if (first) {
				sql.append(",");
			} else {
				first = true;
			}
			sql.append("?");
		}
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String transformSQLTrunCate(TableInfo tableInfo) {
		String sql = "TRUNCATE TABLE "
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." 
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName());
		return sql;
	}

	@Override
	public String transformSQLDrop(TableInfo tableInfo) {
		// CASCADE is always appended, so dependent objects are dropped along with the table.
		String sql = "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())
				+ "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE";
		return sql;
	}
	

	/**
	 * Turns a quoted RAW default into a hex literal. Surrounding spaces and one quote at each end
	 * are removed, and an odd digit count gets a leading 0 so it forms whole bytes: 'ABC' gives
	 * 0x0ABC, 'AB' gives 0xAB and '' gives 0x00. Null or empty input returns "", which the caller
	 * treats as no default.
	 */
	public static String getDefaultFromOracleRaw(String sourceDefaultVal) {
		String defauleVal = "";
		if (sourceDefaultVal == null || sourceDefaultVal.length() == 0)
			return defauleVal;
		String val = sourceDefaultVal.trim();
		if (val.startsWith("'")) {
			val = val.substring(1);
		}
		if (val.endsWith("'")) {
			val = val.substring(0, val.length() - 1);
		}
		if ((val.length() % 2) == 0) {
			defauleVal = "0x" + val;
		} else {
			defauleVal = "0x0" + val;
		}
		if (val.length() == 0)
			defauleVal = "0x00";
		return defauleVal;
	}

	/**
	 * Maps the target type name to its column text by Types category. Integer kinds and DOUBLE
	 * stay bare, FLOAT gets its precision, NUMERIC and DECIMAL get precision and scale as in
	 * NUMERIC(10, 2), character, RAW and BINARY get a length as in VARCHAR(20), date-time, LOB and
	 * XML stay bare, AQ$ is prefixed with INFO_SCHEM., and unknown categories keep the name as
	 * given.
	 */
	public static String getTypeDescription(ColumnInfo columnInfo) {
		String type = columnInfo.getTargetType();
		String varcharPrefix = columnInfo.getTargetType();
		switch (Types.getType(varcharPrefix)) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DOUBLE:
			type = varcharPrefix;
			break;
		case Types.FLOAT:
			type = varcharPrefix + "(" + columnInfo.getPrecisionTarget() + ")";
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			type = varcharPrefix + "(" + columnInfo.getPrecisionTarget() + ", "
					+ columnInfo.getPlacesTarget() + ")";
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.VARCHAR2:
		case Types.LONGVARCHAR:
		case Types.RAW:
			type = varcharPrefix + "(" + columnInfo.getLengthTarget() + ")";
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			type = varcharPrefix;
			break;
		case Types.BINARY:
			type = varcharPrefix + "(" + columnInfo.getLengthTarget() + ")";
			break;
		case Types.BLOB:
		case Types.CLOB:
			type = varcharPrefix;
			break;
		case Types.XML:
			type = varcharPrefix;
			break;
		case Types.AQ$:
			type = "INFO_SCHEM." + varcharPrefix;
			break;
		default:
		}
		return type;
	}

	/**
	 * Selects the source LOB columns plus ROWNUM, which is always the last column. The ROWNUM
	 * value is meant for the final ? of transformUpdateLob, pairing rows by position.
	 */
	@Override
	public String transformQueryRowNum(TableInfo info) {
		StringBuffer sql = new StringBuffer("SELECT ");
		List<ColumnInfo> columns = info.getColumns();
		for (ColumnInfo columnInfo : columns) {
			if (!columnInfo.isChecked())
				continue;
			// Only BLOB or CLOB columns are selected, each followed by a comma, so
			// ROWNUM always closes the select list.
			if (Types.getType(columnInfo.getTargetType()) == Types.CLOB
					|| Types.getType(columnInfo.getTargetType()) == Types.BLOB) {
				sql.append(ConvertUtil.quotationWrapper(columnInfo.getSourceName())).append(",");
			}
		}
		sql.append(" ROWNUM FROM  " + ConvertUtil.convertTableSourceName(info));
		return sql.toString();
	}

	@Override
	public String transformUpdateLob(TableInfo info) {
		// Each checked LOB column gets a "= ?" in order, and the last placeholder is the row
		// number. The target row is the one whose rownum, numbered in the subquery, equals that
		// parameter, so source and target must return rows in the same order.
		StringBuffer sql = new StringBuffer(" UPDATE ");
		sql.append(ConvertUtil.quotationWrapper(info.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(info.getTargetName()));
		List<ColumnInfo> columns = info.getColumns();
		boolean first = true;
		for (ColumnInfo columnInfo : columns) {
			if (!columnInfo.isChecked())
				continue;
			if (Types.getType(columnInfo.getTargetType()) == Types.CLOB
					|| Types.getType(columnInfo.getTargetType()) == Types.BLOB) {
				if (first) {
					first = false;
					sql.append(" SET ");
				} else {
					sql.append(" , ");
				}
				sql.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" = ? ");
			}
		}
		sql.append(" WHERE rowid in (SELECT rowid FROM (SELECT rownum rn,rowid FROM ")
				.append(ConvertUtil.quotationWrapper(info.getTargetSchema()) + "."
						+ ConvertUtil.quotationWrapper(info.getTargetName()))
				.append(" ) WHERE rn =? )");
		return sql.toString();
	}

	@Override
	public String transformSQLCreate(ViewInfo info) {
		StringBuffer sql = null;
		String def = info.getDefinition();

		// The split limit of 2 cuts only at the first standalone AS in any case, so later aliases
		// in the query stay intact. "CREATE VIEW V (A, B) AS SELECT x AS a FROM t" gives the
		// header "CREATE VIEW V (A, B) " and the body " SELECT x AS a FROM t". A definition with
		// no standalone AS has no second part, and reading it throws.
		String[] viewParts = def.split("\\b(AS|as|As|aS)\\b", 2);
		def = viewParts[1];

		// The non-greedy match takes the first parenthesised group in the header as the column
		// list. Quotes are stripped only when both ends are quoted and the entry is longer than
		// two characters, and whitespace around commas is dropped.
		Pattern pattern = Pattern
				.compile("\\(.*?\\)");
		Matcher cols = pattern.matcher(viewParts[0]);

		// For example, ( "A" , B ) yields A and B. An entry of two characters or fewer, such as
		// "", is kept unchanged.
		if (cols.find()) {
			String s = cols.group(0);
			String[] colsSplit = cols.group(0).substring(1, s.length() - 1).trim()
					.split("\\s*,\\s*");

			ArrayList<String> cos = new ArrayList<String>();
			for (int i = 0; i < colsSplit.length; i++) {
				if (colsSplit[i].length() > 2) {
					if (colsSplit[i].startsWith("\"")
							&& colsSplit[i].endsWith("\"")) {
						cos.add(colsSplit[i].substring(1,
								colsSplit[i].length() - 1));
					} else {
						cos.add(colsSplit[i]);
					}
				} else {
					cos.add(colsSplit[i]);
				}
			}

			// The parsed names are stored on the ViewInfo. When the header has no parentheses,
			// whatever cols the ViewInfo already held is used below.
			info.setCols(cos);
		}

		sql = new StringBuffer("create view ");
		sql.append(ConvertUtil.quotationWrapper(info.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(info.getTargetName()));
		if (info.getCols() != null && info.getCols().size() > 0) {
			sql.append(" (");
			// Writes every column except the last followed by a comma, then closes the list with
			// the last column.
			int colLen = info.getCols().size() - 1;
			for (int i = 0; i < colLen; i++) {
				sql.append(ConvertUtil.quotationWrapper(info.getCols().get(i))).append(
						",");
			}
			sql.append(ConvertUtil.quotationWrapper(info.getCols().get(info.getCols().size() - 1)))
					.append(")");
		}
		// Oracle's WITH READ ONLY is rewritten as FOR READ ONLY in any case. When UpperControl is
		// set, the body is then uppercased by toUpperStrWithOutConstant.
		String tmpDef = def.replaceAll("(?i)\\bwith\\s+read\\s+only\\b", "for read only");

		sql.append(" as ").append((MigrationConstants.UpperControl ? ConvertUtil.toUpperStrWithOutConstant(tmpDef) : tmpDef));
		return sql.toString();
	}

	@Override
	public String transformSQLDrop(ViewInfo info) {
		StringBuffer sql = new StringBuffer("DROP VIEW ");
		sql.append(ConvertUtil.quotationWrapper(info.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(info.getTargetName())).append(" CASCADE");

		return sql.toString();
	}

	@Override
	public String transformSQLDrop(Sequence sequenceInfo) {
		StringBuffer sql = new StringBuffer("DROP SEQUENCE ");
		sql.append(ConvertUtil.quotationWrapper(sequenceInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(sequenceInfo.getTargetName()));
		return sql.toString();
	}

	@Override
	public String transformSQLCreate(TableSpace space) {
		// Data files are comma-separated, with sizes in k units. An init or next size that is
		// empty or "0" adds no SIZE or NEXT clause. A max size of "0" or "0E0" becomes MAX
		// UNLIMITED, and an empty one adds no MAX. The trailing DEFAULT LOGGING or NOLOGGING
		// depends on whether tsLogging equals YES_LOG.
		StringBuffer sql = new StringBuffer(" CREATE TABLESPACE ");
		sql.append(ConvertUtil.quotationWrapper(space.getTargetName()));
		sql.append(" DATAFILE ");

		List<TsDataFile> list = space.getTsDataFiles();

		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			TsDataFile dataFile = list.get(i);
			sql.append(" '").append(dataFile.getDataFile()).append("' ");
			if (dataFile.getInitSize() != null
					&& !"".equals(dataFile.getInitSize())
					&& !dataFile.getInitSize().equals("0")) {
				sql.append(" SIZE ").append(dataFile.getInitSize()).append("k ");
			}

			if (dataFile.isAutoExtensible()) {
				sql.append(" AUTOEXTEND ON ");
				if (dataFile.getNextSize() != null
						&& !"".equals(dataFile.getNextSize())
						&& !dataFile.getNextSize().equals("0")) {
					sql.append(" NEXT ").append(dataFile.getNextSize())
							.append("k ");
				}
				if (dataFile.getMaxSize() != null
						&& !"".equals(dataFile.getMaxSize())) {
					if (!dataFile.getMaxSize().equals("0E0")
							&& !dataFile.getMaxSize().equals("0")) {
						sql.append(" MAX ").append(dataFile.getMaxSize())
								.append("k ");
					} else
						sql.append(" MAX UNLIMITED ");
				}
			} else {
				sql.append(" AUTOEXTEND OFF ");
			}
		}
		sql.append(" DEFAULT ");
		if (space.getTsLogging().equals(MigrationConstants.YES_LOG))
			sql.append(" LOGGING ");
		else
			sql.append(" NOLOGGING ");
		return sql.toString();
	}

	@Override
	public String transformSQLCreate(IndexInfo indexInfo) {
		// An index with no type is handed to ConvertUtil to set a definition for a partitioned
		// source index, and that definition is returned unchanged.
		if (indexInfo.getIndexType() == null) {
			ConvertUtil.setSrcPartitionedIndexDefinition(indexInfo);
			return indexInfo.getDefinition();
		}

		StringBuffer sql = new StringBuffer();
		Map<String, String> colList = new HashMap<String, String>();
		sql.append("CREATE ");
		if (indexInfo.isUnique())
			sql.append("UNIQUE ");
		// The index name itself is not schema-qualified, while the table is.
		sql.append("INDEX ").append(ConvertUtil.quotationWrapper(indexInfo.getTargetName()))
				.append(" ON ")
				.append(ConvertUtil.quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
				.append(".")
				.append(ConvertUtil.quotationWrapper(indexInfo.getTableInfo().getTargetName()));
		// indexType is already known to be non-null here, so only an empty string leaves USING
		// out.
		if (indexInfo.getIndexType() != null
				&& !indexInfo.getIndexType().equals(""))
			sql.append(" USING ").append(indexInfo.getIndexType());
		// Maps source column names to target names so the index columns follow any renaming. Names
		// with no entry fall back inside getColumnName.
		for (ColumnInfo column : indexInfo.getTableInfo().getColumns()) {
			colList.put(column.getSourceName(), column.getTargetName());
		}
		sql.append("(");
		int size = indexInfo.getColumnNames().size();
		String colName = null;
		for (int i = 0; i < size; i++) {
			colName = colList.get(indexInfo.getColumnNames().get(i));
			sql.append(getColumnName(indexInfo.isFunctionIndex(),
					indexInfo.getColumnNames().get(i), colName));

			// An ASC or DESC suffix is read by position whenever the list is non-empty, so it must
			// then have an entry for each index column.
			if (indexInfo.getAscOrDesc().size() > 0
					&& null != indexInfo.getAscOrDesc().get(i)
					&& !"".equals(indexInfo.getAscOrDesc().get(i))) {
				sql.append(" ").append(indexInfo.getAscOrDesc().get(i));
			}
			sql.append(",");
		}
		// Drops the comma written after the last column before closing the parenthesis.
		sql.delete(sql.length() - 1, sql.length());
		sql.append(")");

		return sql.toString();
	}

	/**
	 * A column found in the table is written with its wrapped target name. An unknown name in a
	 * function index is treated as an expression and parenthesised, e.g. UPPER(NAME) gives
	 * (UPPER(NAME)). An unknown name in a plain index is written raw.
	 */
	private String getColumnName(boolean isFunctional, String sourceColumnName,
			String targetColumnName) {
		String colName;
		if (isFunctional) {
			colName = (targetColumnName == null ? "(" + sourceColumnName + ")"
					: ConvertUtil.quotationWrapper(targetColumnName));
		} else {
			colName = (targetColumnName == null ? sourceColumnName : ConvertUtil.quotationWrapper(targetColumnName));
		}
		return colName;
	}

	@Override
	public String transformSQLCreate(MViewLogInfo info) {
		// The target schema and table are looked up by source table name among the schema's
		// tables. If none is found, the schema's getName4Mig and the raw table name are used,
		// uppercased when UpperControl is set.
		HashMap<String, String> tnames = new HashMap<String, String>();
		HashMap<String, String> tablenames = new HashMap<String, String>();
		StringBuffer sql = new StringBuffer("CREATE MATERIALIZED VIEW LOG ON ");
		if (info.getSchemaInfo().getTableInfos() != null) {
			for (TableInfo tableinfo : info.getSchemaInfo().getTableInfos()) {
				tnames.put(tableinfo.getSourceName(),
						tableinfo.getTargetSchema());
				tablenames.put(tableinfo.getSourceName(),
						tableinfo.getTargetName());
			}
		}
		String schemaname = tnames != null ? tnames.get(info.getTablename())
				: null;
		String tablename = tablenames != null ? tablenames.get(info
				.getTablename()) : null;
		if (schemaname == null) {
			schemaname = info.getSchemaInfo().getName4Mig();
		}
		if (tablename == null) {
			tablename = MigrationConstants.UpperControl ? info.getTablename().toUpperCase() : info
					.getTablename();
		}
		sql.append(ConvertUtil.quotationWrapper(schemaname)).append(".");
		sql.append(ConvertUtil.quotationWrapper(tablename));
		return sql.toString();
	}

	@Override
	public String transformSQLCreate(Trigger trigger) {
		StringBuffer sql = new StringBuffer();
		StringBuffer triggerWithSchema = new StringBuffer();
		StringBuffer tableWithSchema = new StringBuffer();

		if (trigger.getTableInfo() != null) {
			tableWithSchema
					.append(ConvertUtil.quotationWrapper(trigger.getTableInfo().getTargetSchema()))
					.append(".")
					.append(ConvertUtil.quotationWrapper(trigger.getTableInfo().getTargetName()));
			// When the trigger has a table, the trigger name is qualified with the table's target
			// schema. Otherwise the trigger's own target schema is used, and its target name
			// serves as the table name in the ON rewrite.
			triggerWithSchema.append(
					ConvertUtil.quotationWrapper(trigger.getTableInfo().getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(trigger.getTriggerNameTarget()));
		} else {
			tableWithSchema.append(ConvertUtil.quotationWrapper(trigger.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(trigger.getTargetName()));
			triggerWithSchema.append(ConvertUtil.quotationWrapper(trigger.getTargetSchema()))
					.append(".")
					.append(ConvertUtil.quotationWrapper(trigger.getTriggerNameTarget()));
		}

		// The header test works on trimmed, uppercased text, and only a single space between the
		// words counts as a match. The else branch removes a leading CREATE and its whitespace,
		// prefixes CREATE OR REPLACE, and rewrites the name after TRIGGER.
		if (trigger.getDefinition().trim().toUpperCase()
				.startsWith("CREATE OR REPLACE TRIGGER")) {
			// Java look-behind needs a bounded maximum length, so the unbounded whitespace and
			// name repeats are written as {1,65535}. The definition keeps its case, the patterns
			// match in any case, and only the first name after the header is replaced with the
			// schema-qualified target trigger name.
			sql.append(trigger
					.getDefinition()
					.trim()
					.replaceAll(
							"(?i)(?<=^CREATE OR REPLACE TRIGGER\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							triggerWithSchema.toString()));
		}

		else {
			sql.append("CREATE OR REPLACE ");
			sql.append(trigger
					.getDefinition()
					.trim()
					.replaceFirst("(?i)^CREATE\\s+", "")
					.replaceAll(
							"(?i)(?<=^TRIGGER\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							triggerWithSchema.toString()));
		}

		String tmp = sql.toString();

		// The ON pattern matches the target table name in any case. The name is matched literally,
		// and the first qualified or unqualified occurrence after ON gets the schema-qualified
		// table.
		if (trigger.getTableInfo() == null) {
			return tmp
					.replaceAll(
							"(?i)(?<=ON\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\""
									+ Pattern.quote(trigger.getTargetName())
									+ "\")|"
									+ Pattern.quote(trigger.getTargetName()) + "))",
							Matcher.quoteReplacement(tableWithSchema.toString()));
		} else {
			return tmp
					.replaceAll(
							"(?i)(?<=ON\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\""
									+ Pattern.quote(trigger.getTableInfo().getTargetName())
									+ "\")|"
									+ Pattern.quote(trigger.getTableInfo().getTargetName())
									+ "))", Matcher.quoteReplacement(tableWithSchema.toString()));
		}

	}

	@Override
	public String transformSQLCreate(Procedure procedure) {
		StringBuffer sql = new StringBuffer();
		StringBuffer procWithSchema = new StringBuffer();

		procWithSchema
				.append(ConvertUtil.quotationWrapper(procedure.getTargetSchema()))
				.append(".")
				.append(ConvertUtil.quotationWrapper(procedure.getTargetName()));

		// Function and procedure definitions keep their case, and the name after the header is
		// replaced with the schema-qualified target. A CREATE OR REPLACE prefix is added when the
		// definition lacks one, in place of a plain CREATE.
		if (procedure.isFunc()) {
			// isFunc decides whether the header keyword is FUNCTION or PROCEDURE. Each keyword
			// goes through the same two header forms.
			if (procedure.getDefinition().trim().toUpperCase()
					.startsWith("CREATE OR REPLACE FUNCTION")) {
				sql.append(procedure
						.getDefinition()
						.trim()
						.replaceAll(
								"(?i)(?<=^CREATE OR REPLACE FUNCTION\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
								procWithSchema.toString()));
			} else {
				sql.append("CREATE OR REPLACE ");
				sql.append(procedure
						.getDefinition()
						.trim()
						.replaceFirst("(?i)^CREATE\\s+", "")
						.replaceAll(
								"(?i)(?<=^FUNCTION\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
								procWithSchema.toString()));
			}

		} else {
			if (procedure.getDefinition().trim().toUpperCase()
					.startsWith("CREATE OR REPLACE PROCEDURE")) {

				sql.append(procedure
						.getDefinition()
						.trim()
						.replaceAll(
								"(?i)(?<=^CREATE OR REPLACE PROCEDURE\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
								procWithSchema.toString()));
			}

			else {
				sql.append("CREATE OR REPLACE ");
				sql.append(procedure
						.getDefinition()
						.trim()
						.replaceFirst("(?i)^CREATE\\s+", "")
						.replaceAll(
								"(?i)(?<=^PROCEDURE\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
								procWithSchema.toString()));
			}

		}

		return sql.toString();
	}

	@Override
	public String transformSQLCreate(PackageInfo pkg) {
		StringBuffer sql = new StringBuffer();
		StringBuffer procWithSchema = new StringBuffer();

		procWithSchema.append(ConvertUtil.quotationWrapper(pkg.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(pkg.getTargetName()));
		// Uses the same header handling as procedures, with PACKAGE as the keyword: the first name
		// after the header is replaced by the schema-qualified package target.
		if (pkg.getDefinition().trim().toUpperCase().startsWith("CREATE OR REPLACE PACKAGE")) {
			sql.append(pkg
					.getDefinition()
					.trim()
					.replaceAll(
							"(?i)(?<=^CREATE OR REPLACE PACKAGE\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							procWithSchema.toString()));
		}

		else {
			sql.append("CREATE OR REPLACE ");
			sql.append(pkg
					.getDefinition()
					.trim()
					.replaceFirst("(?i)^CREATE\\s+", "")
					.replaceAll(
							"(?i)(?<=^PACKAGE\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							procWithSchema.toString()));
		}

		return sql.toString();
	}

	@Override
	public String transformSQLCreate(TypeInfo typeInfo) {
		StringBuffer sql = new StringBuffer();
		StringBuffer procWithSchema = new StringBuffer();

		procWithSchema.append(ConvertUtil.quotationWrapper(typeInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(typeInfo.getTargetName()));
		// The (?!BODY\b) lookahead keeps a TYPE BODY header from having BODY taken as the name, so
		// the first rewrite only changes type specifications.
		if (typeInfo.getDefinition().trim().toUpperCase()
				.startsWith("CREATE OR REPLACE TYPE")) {
			sql.append(typeInfo
					.getDefinition()
					.trim()
					.replaceAll(
							"(?i)(?<=^CREATE OR REPLACE TYPE\\s{1,65535})(?!BODY\\b)(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							procWithSchema.toString()));
		}

		else {
			sql.append("CREATE OR REPLACE ");
			sql.append(typeInfo
					.getDefinition()
					.trim()
					.replaceFirst("(?i)^CREATE\\s+", "")
					.replaceAll(
							"(?i)(?<=^TYPE\\s{1,65535})(?!BODY\\b)(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\"[^\"]{1,65535}\")|\\w{1,65535}))",
							procWithSchema.toString()));
		}

		String tmp = sql.toString();

		// Qualifies the name after CREATE OR REPLACE TYPE BODY, matched in any case against the
		// target name. For a target named t_obj, "CREATE OR REPLACE TYPE BODY t_obj AS" has t_obj
		// replaced by the wrapped schema and name.
		return tmp
				.replaceAll(
						"(?i)(?<=CREATE OR REPLACE TYPE BODY\\s{1,65535})(((\"\\w{1,65535}\"|\\w{1,65535})\\.)?((\""
								+ typeInfo.getTargetName()
								+ "\")|"
								+ typeInfo.getTargetName() + "))",
						procWithSchema.toString());
	}

	@Override
	public String transformSQLDrop(MViewLogInfo info) {
		// Mirrors the materialized view log creation: the same lookup and fallback for schema and
		// table, with DROP in place of CREATE.
		HashMap<String, String> tnames = new HashMap<String, String>();
		HashMap<String, String> tablenames = new HashMap<String, String>();
		StringBuffer sql = new StringBuffer("DROP MATERIALIZED VIEW LOG ON ");
		if (info.getSchemaInfo().getTableInfos() != null) {
			for (TableInfo tableinfo : info.getSchemaInfo().getTableInfos()) {
				tnames.put(tableinfo.getSourceName(),
						tableinfo.getTargetSchema());
				tablenames.put(tableinfo.getSourceName(),
						tableinfo.getTargetName());
			}
		}
		String schemaname = tnames != null ? tnames.get(info.getTablename())
				: null;
		String tablename = tablenames != null ? tablenames.get(info
				.getTablename()) : null;
		if (schemaname == null) {
			schemaname = info.getSchemaInfo().getName4Mig();
		}
		if (tablename == null) {
			tablename = MigrationConstants.UpperControl ? info.getTablename().toUpperCase() : info
					.getTablename();
		}
		sql.append(ConvertUtil.quotationWrapper(schemaname)).append(".");
		sql.append(ConvertUtil.quotationWrapper(tablename));
		return sql.toString();
	}

	@Override
	public String transformSQLCreate(FunctionInfo info) {
		StringBuffer sql = new StringBuffer();
		StringBuffer triggerWithSchema = new StringBuffer();

		triggerWithSchema.append(ConvertUtil.quotationWrapper(info.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(info.getTargetName()));
		// Uses the same header handling as the function branch of the Procedure method: the name
		// after FUNCTION becomes the wrapped target schema and name.
		if (info.getDefinition().trim().toUpperCase()
				.startsWith("CREATE OR REPLACE FUNCTION")) {
			sql.append(info.getDefinition().trim()
					.replaceAll("(?i)(?<=^CREATE OR REPLACE FUNCTION\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
							triggerWithSchema.toString()));
		}

		else {
			sql.append("CREATE OR REPLACE ");
			sql.append(info.getDefinition().trim().replaceFirst("(?i)^CREATE\\s+", "")
					.replaceAll("(?i)(?<=^FUNCTION\\s{1,65535})(((\"\\w{0,65535}\"|\\w{0,65535})\\.)?((\"[^\"]{0,65535}\")|\\w{0,65535}))",
							triggerWithSchema.toString()));
		}
		return sql.toString();
	}

	@Override
	public String getLogging(TableInfo tableInfo) {
		String sql = "";
		// Without a configuration, only the table's own logging flag decides; it counts as LOGGING
		// when it equals the YESLOG value as a string.
		if (configInfo == null) {
			if (tableInfo.getTableLoging().equals(
					String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
				sql = " LOGGING ";
			} else {
				sql = " NOLOGGING ";
			}
		} else {
			// The rules are checked in order. Quick migration always gives NOLOGGING, a config of
			// YESLOG always gives LOGGING, USERDEFINEDLOG follows the table flag, and any other
			// setting gives NOLOGGING.
			if (configInfo.isQuickMig()) {
				sql = " NOLOGGING ";
			} else if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG
					.value()) {
				sql = " LOGGING ";
			} else if (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG
					.value()
					&& tableInfo.getTableLoging().equals(
							String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
				sql = " LOGGING ";
			} else {
				sql = " NOLOGGING ";
			}
		}
		return sql;
	}
}
