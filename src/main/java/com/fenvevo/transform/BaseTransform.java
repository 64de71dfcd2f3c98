/*
 * Builds the SQL text used to recreate database objects in a target schema: views, primary keys,
 * schemas, tablespaces, partition clauses, materialized views and their logs, sequences and
 * row-fetch queries. Several methods return null or hand back the definition already stored on the
 * entity. The configInfo field, set only through the constructor, decides whether tables are
 * LOGGING and whether partition names are written. For row fetching, transformSQLQueryWithRows
 * puts the result of transformSQLQuery in front of a WHERE clause built by the private makeup
 * helpers. supportRowidOfSource and getRowidAttributeNameOfSource are overridable hooks that both
 * query builders read.
 */
package com.fenvevo.transform;

import com.fenvevo.core.Transform;
import com.fenvevo.entity.Check;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 转换工具基类
 */
public class BaseTransform implements Transform {

	/**
	 * 参数配置对象 用于控制表为logging/nologging及分区命名
	 */
	protected ConfigInfo configInfo;

	/**
	 * Leaves configInfo null, so getLogging falls back to each table's own flag and partition
	 * clauses always include the partition name.
	 */
	public BaseTransform() {
		super();
	}

	/**
	 * The config passed here is read later by getLogging, getPartitionSql and getSubPartitionSql.
	 */
	public BaseTransform(ConfigInfo configInfo) {
		super();
		this.configInfo = configInfo;
	}

	public String transformSQLCreate(TableInfo tableInfo) {
		return null;
	}

	public String transformSQLCreateNoStorage(TableInfo tableInfo) {
		return null;
	}

	/**
	 * Two paths: a CREATE FORCE VIEW definition is returned with schema qualifiers rewritten, and
	 * any other definition is rebuilt as "create view schema.name (cols) as body" from the query
	 * body.
	 */
	public String transformSQLCreate(ViewInfo viewInfo) {
		// Collapses every whitespace run to one space so the later patterns, which expect exactly
		// one space (\s{1}), match; e.g. "CREATE  FORCE\nVIEW" becomes "CREATE FORCE VIEW".
		String newViewDefinition = viewInfo.getDefinition().replaceAll("\\s+", " ");
		// The limit of 2 splits only at the first standalone AS, so an AS inside the query stays
		// in element 1; a definition with no standalone AS yields a one-element array and element
		// [1] then throws ArrayIndexOutOfBoundsException.
		String[] newViewDefinitionArray = newViewDefinition.split("\\b(?i)(AS)\\b", 2);

		Pattern forcePattern = Pattern.compile("\\bCREATE\\s+FORCE\\s+VIEW\\s+", Pattern.CASE_INSENSITIVE);
		Matcher m1 = forcePattern.matcher(newViewDefinition);
		/**
		 * 判断是强制创建的视图，还是普通视图
		 */
		if (m1.find()) {

			String sourceViewSchemaName = viewInfo.getSchemaInfo().getName();

			String targetViewSchemaName = viewInfo.getTargetSchema();

			boolean selectSchemaExist = false;

			boolean selectFromExist = false;

			// selectStr holds the text before AS (the CREATE FORCE VIEW head) and createStr holds
			// the query after it.
			String selectStr = newViewDefinitionArray[0].trim();

			String createStr = newViewDefinitionArray[1].trim();

			// Matches a space followed by an optionally double-quoted word, a dot and another
			// word, i.e. a schema-qualified name such as ' "HR"."EMP"'.
			String regex = "\\s{1}(\"?\\w+\"?)\\.{1}(\"?\\w+\"?)";

			// Matches a run of non-space characters that ends in a dot, i.e. a qualifier prefix;
			// in "HR.EMP" it matches "HR.", which is then replaced by the target schema plus a
			// dot.
			String globalRegex = "[^\\s]{1}\\S+\\.{1}";

			// A zero-width lookbehind placed just after "CREATE FORCE VIEW ", so replaceAll
			// inserts "TARGET." in front of the view name without removing anything.
			String createViewRegex = "(?<=\\b(?i)CREATE\\s{1}(?i)FORCE\\s{1}(?i)VIEW\\s{1})";

			// Java lookbehind needs a bounded maximum length, hence \S{0,65535}; the select list
			// must contain no spaces to match, e.g. "SELECT * FROM " gets the target schema
			// inserted before the first table name.
			String selectFromRegex = "(?<=\\b(?i)SELECT\\s{1}\\S{0,65535}\\s{1}(?i)FROM\\s{1})";

			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher m2 = pattern.matcher(selectStr);
			Matcher m3 = pattern.matcher(createStr);
			// Set when the head already contains a schema-qualified name.
			if (m2.find()) {
				selectSchemaExist = true;
			}
			// Set when the query body already contains a schema-qualified name.
			if (m3.find()) {
				selectFromExist = true;
			}

			/**
			 * 判断新建视图的or语句之后的对象名在源环境中是否有schema部分，分四种情况进行处理
			 */
			if (sourceViewSchemaName.equalsIgnoreCase(targetViewSchemaName)) {

				if (selectSchemaExist && selectFromExist) {
					selectStr.replaceAll(globalRegex, targetViewSchemaName + ".");
					createStr.replaceAll(globalRegex, targetViewSchemaName + ".");
				}
			} else {

				// When the schemas differ, each combination of flags is handled: an unqualified
				// part gets the schema inserted through a lookbehind pattern, and a qualified part
				// has its prefix replaced through globalRegex; e.g. head "CREATE FORCE VIEW V1"
				// with target "NEW" becomes "CREATE FORCE VIEW NEW.V1".
				if (!selectSchemaExist && !selectFromExist) {
					selectStr = selectStr.replaceAll(createViewRegex, targetViewSchemaName + ".");
					createStr = createStr.replaceAll(selectFromRegex, targetViewSchemaName + ".");
				} else if (selectSchemaExist && !selectFromExist) {
					selectStr = selectStr.replaceAll(globalRegex, targetViewSchemaName + ".");
					createStr = createStr.replaceAll(selectFromRegex, targetViewSchemaName + ".");
				} else if (!selectSchemaExist && selectFromExist) {
					selectStr = selectStr.replaceAll(createViewRegex, targetViewSchemaName + ".");
				} else {
					selectStr = selectStr.replaceAll(globalRegex, targetViewSchemaName + ".");
				}
				// Only this differing-schema path rebuilds the text, joining the two halves with a
				// lowercase " as ".
				newViewDefinition = selectStr + " as " + createStr;
			}

			// When source and target schema match, this is the whitespace-collapsed definition.
			return newViewDefinition;

		} else {

			String createStr = newViewDefinitionArray[1];

			// The non-greedy pattern takes the first parenthesised group in the head, which is the
			// column list; e.g. (\"A\", B) gives colTemp \"A\", B, split into "\"A\"" and "B",
			// then stored as A and B.
			String regex = "\\(.*?\\)";
			Pattern pattern = Pattern.compile(regex);
			Matcher m = pattern.matcher(newViewDefinitionArray[0]);
			if (m.find()) {
				String temp = m.group(0);
				String colTemp = m.group(0).substring(1, temp.length() - 1);
				String[] colArr = colTemp.trim().split("\\s*,\\s*");
				ArrayList<String> arrList = new ArrayList<String>();
				for (int i = 0; i < colArr.length; i++) {
					// Requiring length above 2 keeps a bare pair of quotes from being cut down to
					// an empty name.
					if (colArr[i].length() > 2 && colArr[i].startsWith("\"") && colArr[i].endsWith("\"")) {
						arrList.add(colArr[i].substring(1, colArr[i].length() - 1));
					} else {
						arrList.add(colArr[i]);
					}
				}
				// Replaces the view's column list only when the head has parentheses; otherwise
				// any columns already set on viewInfo are used below.
				viewInfo.setCols(arrList);
			}

			StringBuffer sbuff = new StringBuffer("create view ");
			sbuff.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
					.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName()));
			if (viewInfo.getCols() != null && viewInfo.getCols().size() > 0) {
				sbuff.append(" (");
				// Every column but the last is followed by a comma, and the last one closes the
				// list.
				for (int i = 0; i < viewInfo.getCols().size() - 1; i++)
					sbuff.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(i))).append(",");
				sbuff.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(viewInfo.getCols().size() - 1)))
						.append(")");
			}
			// With UpperControl set, the body goes through ConvertUtil.toUpperStrWithOutConstant;
			// otherwise it is written as it was split off.
			sbuff.append(" as ").append(
					MigrationConstants.UpperControl == true ? ConvertUtil.toUpperStrWithOutConstant(createStr) : createStr);
			return sbuff.toString();
		}
	}

	/**
	 * Procedures, sequences, indexes, checks, triggers, functions, data objects and packages are
	 * emitted from the definition already stored on them.
	 */
	public String transformSQLCreate(Procedure procedure) {
		return procedure.getDefinition();
	}

	public String transformSQLCreate(Sequence sequence) {
		return sequence.getDefinition();
	}

	public String transformSQLDrop(TableInfo tableInfo) {
		return null;
	}

	public String transformSQLDrop(ViewInfo viewInfo) {
		return null;
	}

	public String transformSQLDrop(Procedure procedure) {
		return null;
	}

	public String transformSQLDrop(Sequence sequence) {
		return null;
	}

	public String transformSQLInsert(TableInfo tableInfo) {
		return null;
	}

	/**
	 * Key columns are the table columns flagged isPrimaryKeyTarget, in table column order; e.g.
	 * columns ID (flagged), NAME, CODE (flagged) give "primary key(ID,CODE)" with each name passed
	 * through ConvertUtil.quotationWrapper, and the text is also stored on the PrimaryKey.
	 */
	public String transformSQLPrimaryKey(TableInfo tableInfo) {
		PrimaryKey primarykey = tableInfo.getPrimarykey();
		if (primarykey == null) {
			return null;
		}
		List<ColumnInfo> columns = tableInfo.getColumns();
		ColumnInfo columnInfo = null;
		StringBuffer sbuff = new StringBuffer("ALTER TABLE ");
		sbuff.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
		sbuff.append("  add constraint ").append(ConvertUtil.quotationWrapper(primarykey.getTargetName()));
		sbuff.append(" primary key(");
		// Serves both as the comma guard and as the record that at least one key column was found.
		boolean checked = false;
		for (int i = 0; i < columns.size(); i++) {
			columnInfo = columns.get(i);
			if (columnInfo.isPrimaryKeyTarget()) {
				if (checked) {
					sbuff.append(",");
				}
				sbuff.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName()));
				checked = true;
			}
		}
		sbuff.append(")");
		// No flagged column means no usable key list, so null is returned and the definition is
		// not stored.
		if (!checked) {
			return null;
		}
		primarykey.setDefinition(sbuff.toString());
		return sbuff.toString();
	}

	/**
	 * Same output as the TableInfo overload, but starts from the key and reaches the table and its
	 * columns through getTableInfo; a null key gives null.
	 */
	public String transformSQLPrimaryKey(PrimaryKey pkObj) {
		if (pkObj == null) {
			return null;
		}
		TableInfo tableInfo = pkObj.getTableInfo();
		List<ColumnInfo> columns = tableInfo.getColumns();
		ColumnInfo columnInfo = null;
		StringBuffer sbuff = new StringBuffer("ALTER TABLE ");
		sbuff.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
		sbuff.append("  add constraint ").append(ConvertUtil.quotationWrapper(pkObj.getTargetName()));
		sbuff.append(" primary key(");
		boolean checked = false;
		for (int i = 0; i < columns.size(); i++) {
			columnInfo = columns.get(i);
			if (columnInfo.isPrimaryKeyTarget()) {
				if (checked) {
					sbuff.append(",");
				}
				sbuff.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName()));
				checked = true;
			}
		}
		sbuff.append(")");
		if (!checked) {
			return null;
		}
		pkObj.setDefinition(sbuff.toString());
		return sbuff.toString();
	}

	public String transformSQLQuery(TableInfo tableInfo) {
		return null;
	}

	public String transformSQLTrunCate(TableInfo tableInfo) {
		return null;
	}

	public String transformSQLCreate(IndexInfo indexInfo) {
		return indexInfo.getDefinition();
	}

	public String transformSQLDrop(IndexInfo indexInfo) {
		return null;
	}

	public String transformSQLCreate(TypeInfo typeInfo) {
		return null;
	}

	/**
	 * Uses getName4Mig as the schema name; a null schema gives null.
	 */
	public String transformSchemaCreate(SchemaInfo schemaInfo) {
		StringBuffer sbuff = new StringBuffer("CREATE SCHEMA ");
		if (schemaInfo != null) {
			sbuff.append(ConvertUtil.quotationWrapper(schemaInfo.getName4Mig()));
			return sbuff.toString();
		}
		return null;
	}

	@Override
	public String transformSQLCreate(TableSpace tableSpace) {
		// Each data file is written in single quotes; sizes get a "k" suffix, and null, empty or
		// "0" sizes are left out.
		StringBuffer sbuff = new StringBuffer(
				" CREATE TABLESPACE " + ConvertUtil.quotationWrapper(tableSpace.getTargetName()) + " DATAFILE ");
		List<TsDataFile> tsDatas = tableSpace.getTsDataFiles();
		TsDataFile tsData = null;
		for (int i = 0; i < tsDatas.size(); i++) {
			if (i > 0) {// 多个文件用逗号分隔
				sbuff.append(", ");
			}
			tsData = tsDatas.get(i);
			sbuff.append(" '" + tsData.getDataFile() + "' ");
			// An initial size of "0" is treated as not set, so no SIZE clause is written.
			if (tsData.getInitSize() != null && !"".equals(tsData.getInitSize()) && !tsData.getInitSize().equals("0")) {
				sbuff.append(" SIZE " + tsData.getInitSize() + "k ");
			}
			if (tsData.isAutoExtensible()) {
				// 自动增加
				sbuff.append(" AUTOEXTEND ON ");
				if (tsData.getNextSize() != null && !"".equals(tsData.getNextSize())
						&& !tsData.getNextSize().equals("0")) {
					sbuff.append(" NEXT " + tsData.getNextSize() + "k ");

				}
				// A maximum of "0" or "0E0" (zero in scientific notation) becomes MAX UNLIMITED,
				// because a zero maximum cannot be used for a tablespace.
				if (tsData.getMaxSize() != null && !"".equals(tsData.getMaxSize())) {
					// 表空间不能为0M
					if (tsData.getMaxSize().equals("0") || tsData.getMaxSize().equals("0E0")) {
						sbuff.append(" MAX UNLIMITED ");
					} else {
						sbuff.append(" MAX " + tsData.getMaxSize() + "k ");
					}
				}
			} else {
				// 不自动增长
				sbuff.append(" AUTOEXTEND OFF ");
			}
		}
		// The DEFAULT keyword is always written, followed by whichever of INIT, NEXT, FILL and
		// SPLIT are set and non-zero.
		sbuff.append(" DEFAULT ");
		if (tableSpace.getTsInitSize() != null && !"".equals(tableSpace.getTsInitSize())
				&& !tableSpace.getTsInitSize().equals("0")) {
			sbuff.append(" INIT " + tableSpace.getTsInitSize() + "k ");
		}
		if (tableSpace.getTsNextSize() != null && !"".equals(tableSpace.getTsNextSize())
				&& !tableSpace.getTsNextSize().equals("0")) {
			sbuff.append(" NEXT " + tableSpace.getTsNextSize() + "k ");
		}
		if (tableSpace.getTsFill() != null && !"".equals(tableSpace.getTsFill())
				&& !tableSpace.getTsFill().equals("0")) {
			sbuff.append(" FILL " + tableSpace.getTsFill());
		}
		if (tableSpace.getTsSplit() != null && !"".equals(tableSpace.getTsSplit())
				&& !tableSpace.getTsSplit().equals("0")) {
			sbuff.append(" SPLIT " + tableSpace.getTsSplit());
		}
		if (tableSpace.getTsPctFree() != null && !"".equals(tableSpace.getTsPctFree())) {
			// Integer.valueOf throws NumberFormatException for text that is not a whole number,
			// e.g. "10.5"; only values 1 to 99 are written.
			int pctFree = Integer.valueOf(tableSpace.getTsPctFree());
			if (pctFree > 0 && pctFree < 100) {
				sbuff.append(" PCTFREE " + tableSpace.getTsPctFree());
			}
		}
		if (tableSpace.getTsPctUsed() != null && !"".equals(tableSpace.getTsPctUsed())) {
			int pctUsed = Integer.valueOf(tableSpace.getTsPctUsed());
			if (pctUsed > 0 && pctUsed < 100) {
				sbuff.append(" PCTUSED " + tableSpace.getTsPctUsed());
			}
		}
		// Any value other than YES_LOG gives NOLOGGING; a null logging value throws
		// NullPointerException here.
		if (tableSpace.getTsLogging().equals(MigrationConstants.YES_LOG)) {
			sbuff.append(" LOGGING ");
		} else {
			sbuff.append(" NOLOGGING ");
		}
		return sbuff.toString();
	}

	@Override
	public String transformSQLAlert(TableSpace tableSpace) {
		// The enabled value is appended as given after the quoted tablespace name.
		StringBuffer sql = new StringBuffer(" ALTER TABLESPACE " + ConvertUtil.quotationWrapper(tableSpace.getTargetName())
				+ " " + tableSpace.getEnabled());
		return sql.toString();
	}

	@Override
	public String transformSQLDrop(TableSpace tableSpace) {
		return "DROP TABLESPACE " + ConvertUtil.quotationWrapper(tableSpace.getTargetName());
	}

	@Override
	public String transformSQLCheck(Check check) {
		return check.getDefinition();
	}

	@Override
	public String transformIntervalData(String interval) {
		if (interval == null || "".equals(interval)) {
			return interval;
		}
		int idx = interval.trim().indexOf(" ");
		String seconds = interval.substring(0, idx);
		boolean hasSign = false;
		if (seconds.startsWith("+") || seconds.startsWith("-")) {
			hasSign = true;
		}
		if (!hasSign && seconds.length() > 6) {
			seconds = seconds.substring(idx - 6, idx);
		} else if (hasSign && seconds.length() > 7) {
			seconds = seconds.charAt(0) + seconds.substring(idx - 6, idx);
		}
		return seconds + interval.substring(idx, interval.length());
	}

	/**
	 * The partition name is written unless configInfo asks for automatic names; after it come the
	 * values clause for RANGE or LIST and an optional TABLESPACE.
	 */
	public String getPartitionSql(String partitiontype, Partition partition) {
		StringBuffer partionStr = new StringBuffer("PARTITION ");
		if (configInfo == null || !configInfo.isAutoAssignPartitionName()) {
			partionStr.append(partition.getPartitionName());
		}

		String value = partition.getPartitionKeyValue();

		// 如果是二进制类型，会将内容都转化为16进制
		// 如果不是二进制类型，那么就不需要进行转换
		if (partition.getIsBinary().size() > 0) {
			// 将分区key转化为单个的
			if (value != null && !"".equals(value)) {
				// Splits the key value into single keys so that each one can be matched with its
				// own binary flag.
				List<String> keys = new ArrayList<String>();
				// 匹配普通内容、单引号括起的内容、函数调用
				Pattern pt = Pattern.compile(
						"(?<=(,|^))\\s*[^,']+\\s*(?=(,|$))|(?<=(,|^))\\s*'.+?'\\s*(?=(,|$))|(?<=(,|^))\\s*\\w+\\(.*?\\)\\s*(?=(,|$))");
				// The three alternatives match a plain item, a single-quoted item and a function
				// call, each bounded by a comma or an end of the string; e.g. "'ABCD', 10" yields
				// "'ABCD'" and " 10".
				Matcher m = pt.matcher(value);
				boolean isFind = false;
				while (m.find()) {
					keys.add(m.group());
					isFind = true;
				}

				// 如果没有匹配到任何内容，说明当前将值全部放入
				if (!isFind) {
					// With no match, the whole value is treated as one key.
					keys.add(value);
				}

				StringBuffer temp = new StringBuffer();
				// 将值转换为分区
				for (int i = 0; i < keys.size(); i++) {
					// When there is one flag per key, each key uses its own flag; in every other
					// case flag 0 applies to all keys.
					int index = 0;
					if (partition.getIsBinary().size() == keys.size()) {
						index = i;
					} else if (partition.getIsBinary().size() == 1) {
						index = 0;
					}
					// Boolean.valueOf is true only for the text "true" in any letter case.
					if (Boolean.valueOf(partition.getIsBinary().get(index)) == true) {
						// 单引号括起的十六进制串加上0x前缀
						if (keys.get(i).trim().matches("^'[0-9a-fA-F]+'$")) {
							String tempKey = "'";
							tempKey += "0x";
							tempKey += keys.get(i).trim().substring(1);
							temp.append(tempKey);
						} else {
							temp.append(keys.get(i).trim());
						}
					} else {
						temp.append(keys.get(i).trim());
					}
					if (i != keys.size() - 1) {
						temp.append(",");
					}
				}
				value = temp.toString();
			}
		}

		// 根据不同的分区类型，拼接分区数据
		if (value != null) {
			// A "::" suffix such as "100::integer" sets the stored key value to "100", but the
			// clause below still uses the full value; an index of 0 (value starting with "::") is
			// ignored.
			int index = value.indexOf("::");
			if (index > 0) {
				partition.setPartitionKeyValue(value.substring(0, index));
			}
			// Only RANGE and LIST add a values clause; any other partition type gets just the name
			// and tablespace.
			if (partitiontype.equalsIgnoreCase("RANGE")) {
				partionStr.append(" VALUES LESS THAN ").append("(").append(value).append(")");
			} else if (partitiontype.equalsIgnoreCase("LIST")) {
				partionStr.append(" VALUES ").append("(").append(value).append(")");
			}
		}

		if (partition.getTableSpace() != null && !"".equals(partition.getTableSpace())) {
			// The tablespace name is appended without passing through quotationWrapper.
			partionStr.append(" TABLESPACE ").append(partition.getTableSpace());
		}
		return partionStr.toString();
	}

	public String transformQueryRowNum(TableInfo tableInfo) {
		return null;
	}

	/**
	 * Mirrors getPartitionSql for subpartitions, using getSubIsBinary for the binary flags; there
	 * is no "::" handling here.
	 */
	public String getSubPartitionSql(String patitiontype, Partition partition) {
		StringBuffer subPartionStr = new StringBuffer("SUBPARTITION ");
		if (configInfo == null || !configInfo.isAutoAssignPartitionName()) {
			subPartionStr.append(partition.getPartitionName());
		}

		String value = partition.getPartitionKeyValue();
		// 将二进制类型转换成为16进制
		if (partition.getSubIsBinary().size() > 0) {
			// 将分区key转化为单个的
			if (value != null && !"".equals(value)) {
				List<String> keys = new ArrayList<String>();
				// 匹配普通内容、单引号括起的内容、函数调用
				Pattern pt = Pattern.compile(
						"(?<=(,|^))\\s*[^,']+\\s*(?=(,|$))|(?<=(,|^))\\s*'.+?'\\s*(?=(,|$))|(?<=(,|^))\\s*\\w+\\(.*?\\)\\s*(?=(,|$))");
				Matcher m = pt.matcher(value);
				boolean isFind = false;
				while (m.find()) {
					keys.add(m.group());
					isFind = true;
				}

				// 如果没有匹配到任何内容
				if (!isFind) {
					keys.add(value);
				}

				StringBuffer temp = new StringBuffer();
				// 将值首尾拼接起来
				for (int i = 0; i < keys.size(); i++) {
					int index = 0;
					// Same flag choice as for partitions: one flag per key when the counts match,
					// otherwise flag 0.
					if (partition.getSubIsBinary().size() == keys.size()) {
						index = i;
					} else if (partition.getSubIsBinary().size() == 1) {
						index = 0;
					}
					if (Boolean.valueOf(partition.getSubIsBinary().get(index)) == true) {
						// 单引号括起的十六进制串加上0x前缀
						if (keys.get(i).trim().matches("^'[0-9a-fA-F]+'$")) {
							String tempKey = "'";
							tempKey += "0x";
							tempKey += keys.get(i).trim().substring(1);
							temp.append(tempKey);
						} else {
							temp.append(keys.get(i).trim());
						}
					} else {
						temp.append(keys.get(i).trim());
					}
					if (i != keys.size() - 1) {
						temp.append(",");
					}
				}
				value = temp.toString();
			}
		}

		// 根据不同的分区类型，拼接分区数据
		if (patitiontype.equalsIgnoreCase("RANGE")) {
			subPartionStr.append(" VALUES LESS THAN ").append("(").append(value).append(")");
		} else if (patitiontype.equalsIgnoreCase("LIST")) {
			subPartionStr.append(" VALUES ").append("(").append(value).append(")");
		}

		if (partition.getTableSpace() != null && !"".equals(partition.getTableSpace())) {
			subPartionStr.append(" TABLESPACE ").append(partition.getTableSpace());
		}
		return subPartionStr.toString();
	}

	@Override
	public String transformUpdateLob(TableInfo tableInfo) {
		return null;
	}

	@Override
	public String transformSQLCreateForDisplay(TableInfo tableInfo) {
		return null;
	}

	@Override
	public String transformAnalyze(TableInfo tableInfo) {
		// Builds "ANALYZE schema.table" from the target schema and name.
		StringBuffer sbuff = new StringBuffer("ANALYZE ");
		sbuff.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
		return sbuff.toString();
	}

	@Override
	public String transformSQLCreate(MaterializedViewInfo materializedViewInfo) {
		// The column list is built as in the view case; the materialized-view arguments are
		// appended with no separator, then " as " and the stored query.
		StringBuffer sbuff = new StringBuffer("create materialized view ");
		sbuff.append(ConvertUtil.quotationWrapper(materializedViewInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(materializedViewInfo.getTargetName()));
		if (materializedViewInfo.getCols() != null && materializedViewInfo.getCols().size() > 0) {
			sbuff.append(" (");
			for (int i = 0; i < materializedViewInfo.getCols().size() - 1; i++)
				sbuff.append(ConvertUtil.quotationWrapper(materializedViewInfo.getCols().get(i))).append(",");
			sbuff.append(ConvertUtil.quotationWrapper(
					materializedViewInfo.getCols().get(materializedViewInfo.getCols().size() - 1))).append(")");
		}
		// 物化视图属性
		sbuff.append(materializedViewInfo.getMviewArgument());
		sbuff.append(" as ").append(materializedViewInfo.getDefinition());
		return sbuff.toString();
	}

	@Override
	public String transformSQLCreate(MViewLogInfo mViewLogInfo) {
		// Maps source table names to target names using the schema's tables; the schema part uses
		// getName4Mig, not a target schema.
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuffer sbuff = new StringBuffer("CREATE MATERIALIZED VIEW LOG ON ");
		sbuff.append(ConvertUtil.quotationWrapper(mViewLogInfo.getSchemaInfo().getName4Mig())).append(".");
		if (mViewLogInfo.getSchemaInfo().getTableInfos() != null) {
			for (TableInfo tempTableInfo : mViewLogInfo.getSchemaInfo().getTableInfos()) {
				map.put(tempTableInfo.getSourceName(), tempTableInfo.getTargetName());
			}
		}
		String targetTableName = map != null ? map.get(mViewLogInfo.getTablename()) : null;
		// A table absent from the schema list keeps its own name, upper-cased when UpperControl is
		// set; e.g. "emp" becomes "EMP".
		if (targetTableName == null) {
			targetTableName = MigrationConstants.UpperControl ? mViewLogInfo.getTablename().toUpperCase() : mViewLogInfo.getTablename();
		}
		sbuff.append(ConvertUtil.quotationWrapper(targetTableName));

		return sbuff.toString();
	}

	@Override
	public String transformSQLDrop(MViewLogInfo mViewLogInfo) {
		// Resolves the table name exactly as the create variant does, so drop and create name the
		// same table.
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuffer sbuff = new StringBuffer("DROP MATERIALIZED VIEW LOG ON ");
		sbuff.append(ConvertUtil.quotationWrapper(mViewLogInfo.getSchemaInfo().getName4Mig())).append(".");
		if (mViewLogInfo.getSchemaInfo().getTableInfos() != null) {
			for (TableInfo tempTableInfo : mViewLogInfo.getSchemaInfo().getTableInfos()) {
				map.put(tempTableInfo.getSourceName(), tempTableInfo.getTargetName());
			}
		}
		String targetTableName = map != null ? map.get(mViewLogInfo.getTablename()) : null;
		if (targetTableName == null) {
			targetTableName = MigrationConstants.UpperControl ? mViewLogInfo.getTablename().toUpperCase() : mViewLogInfo.getTablename();
		}
		sbuff.append(ConvertUtil.quotationWrapper(targetTableName));
		return sbuff.toString();
	}

	@Override
	public String transformSQLDrop(MaterializedViewInfo materializedViewInfo) {
		// Appends cascade so that objects depending on the view are dropped with it.
		StringBuffer sbuff = new StringBuffer("drop materialized view ");
		sbuff.append(ConvertUtil.quotationWrapper(materializedViewInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(materializedViewInfo.getTargetName())).append(" cascade");
		return sbuff.toString();
	}

	@Override
	public String transformSQLDrop(PrimaryKey primaryKey) {
		return null;
	}

	@Override
	public String transformSQLDrop(CheckInfo checkInfo) {
		return null;
	}

	@Override
	public String getLogging(TableInfo tableInfo) {
		if (configInfo == null) {
			if (tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
				return " LOGGING ";
			} else {
				return " NOLOGGING ";
			}
		} else {
			if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG.value() || (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value() && tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value())))) {
				return " LOGGING ";
			} else {
				return " NOLOGGING ";
			}
		}
	}

	@Override
	public String transformSQLAlert(ColumnInfo columnInfo) {
		return null;
	}

	@Override
	public String transformSQLAlter(TableInfo tableInfo) {
		return null;
	}
	@Override
	public String transformSQLExist(Sequence sequence) {
		StringBuffer sbuff = new StringBuffer();
		// Looks up a catalog entry of kind 'S' whose namespace is the target schema and whose name
		// is the target name, with both values inserted as quoted literals.
		sbuff.append("select 1 from info_schem.v_sys_namespace n, info_schem.v_sys_class o ")
		.append("where o.relnamespace = n.oid and o.relkind ='S' ")
		.append("and n.nspname = '").append(sequence.getTargetSchema()).append("'")
		.append(" and o.RELNAME ='").append(sequence.getTargetName()).append("'");
		
		return sbuff.toString();
	
	}
	@Override
	public String transformSQLAlter(Sequence sequence) {
		StringBuffer sbuff = new StringBuffer("ALTER SEQUENCE");
		sbuff.append(ConvertUtil.quotationWrapper(sequence.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(sequence.getTargetName()));
		// Start value and increment are always written; max and min only when non-empty.
		sbuff.append(" RESTART  ").append(sequence.getStartValue());
		sbuff.append(" INCREMENT ").append(sequence.getIncrement());
		if (sequence.getMaxValue() != null && sequence.getMaxValue().length() > 0) {
			sbuff.append(" MAXVALUE ").append(sequence.getMaxValue());
		}
		if (sequence.getMinValue() != null && sequence.getMinValue().length() > 0) {
			sbuff.append(" MINVALUE ").append(sequence.getMinValue());
		}
		if (sequence.isCycle()) {
			sbuff.append(" CYCLE ");
		}
		// A cache below 1, such as 0, is written as NO CACHE.
		if (sequence.getCache() < 1) {
			sbuff.append(" NO CACHE ");
		} else {
			sbuff.append(" CACHE ").append(sequence.getCache());
		}
		return sbuff.toString();
	}

	@Override
	public String transformSQLCreate(Trigger trigger) {
		return trigger.getDefinition();
	}

	@Override
	public String transformSQLCreate(FunctionInfo functionInfo) {
		return functionInfo.getDefinition();
	}

	@Override
	public String transformSQLCreate(DataObject dataObject) {
		return dataObject.getDefinition();
	}

	@Override
	public String transformSQLCreate(PackageInfo packageInfo) {
		return packageInfo.getDefinition();
	}

	/**
	 * Selects every checked column as text, adds the source rowid when supported, then adds the
	 * FROM part.
	 */
	@Override
	public String transformSQLQueryWithRowid(TableInfo tableInfo) {
		String sql;
		boolean hasColumn = false;
		StringBuffer sbuff = new StringBuffer("SELECT ");
		for (ColumnInfo column : tableInfo.getColumns()) {
			if (!column.isChecked()) {
				continue;
			}
			// The comma goes before every column after the first, so unchecked columns leave no
			// gaps.
			if (hasColumn) {
				sbuff.append(",");
			} else {
				hasColumn = true;
			}
			// UROWID列转换为字符
			if (column.getSourceType().startsWith("UROWID")) {
				sql = "rowidtochar(" + ConvertUtil.quotationWrapper(column.getSourceName()) + ")";
				sbuff.append(sql);
				continue;
			}
			// Any target type containing TIMESTAMP is formatted by to_char; DATE sources and
			// TIMESTAMP(0) targets use whole seconds, others add fractional seconds (ff). This
			// branch adds no column alias.
			if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
				sql = " to_char(" + ConvertUtil.quotationWrapper(column.getSourceName());
				sbuff.append(sql);
				if ("DATE".equals(column.getSourceType())) {
					sbuff.append(",'yyyy-mm-dd hh24:mi:ss')");
				} else {
					if (column.getTargetType().equalsIgnoreCase("TIMESTAMP(0)"))
						sbuff.append(",'yyyy-mm-dd hh24:mi:ss')");
					else
						sbuff.append(",'yyyy-mm-dd hh24:mi:ss.ff')");
				}
				continue;
			}
			// 按目标类型将列值转换为字符
			switch (Types.getType(column.getTargetType())) {
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				String rename = ConvertUtil.quotationWrapper(column.getSourceName());
				sql = " to_char(" + rename;
				sbuff.append(sql);
				sbuff.append(") as " + rename);
				break;
			case Types.DATE:
				String dateColumnName = ConvertUtil.quotationWrapper(column.getSourceName());
				sql = " to_char(" + dateColumnName;
				sbuff.append(sql);
				sbuff.append(", 'yyyy-mm-dd hh24:mi:ss') as " + dateColumnName);
				break;
			case Types.TIME:
				String timeColumnName = ConvertUtil.quotationWrapper(column.getSourceName());
				sql = " to_char(" + timeColumnName;
				sbuff.append(sql);
				sbuff.append(", 'hh24:mi:ss') as " + timeColumnName);
				break;
			default:
				sbuff.append(ConvertUtil.quotationWrapper(ConvertUtil.quotationWrapper(column.getSourceName())));
			}
		}
		// 追加源端的rowid列
		if (supportRowidOfSource()) {
			// The rowid column goes last, after all the data columns.
			sbuff.append(",").append(getRowidAttributeNameOfSource()).append(" ");
		}
		// 处理from语句
		if (!tableInfo.isCommon()) {
			String oldSql = tableInfo.getDefinition();
			String fromSql = oldSql.substring(oldSql.toUpperCase().indexOf(" FROM"), oldSql.length());
			sbuff.append(fromSql);
			tableInfo.setDefinition(sbuff.toString());
			return tableInfo.getDefinition();
		} else {
			// Common tables read from ConvertUtil.convertTableSourceName, with the stored WHERE
			// text added when non-empty.
			sbuff.append(" FROM  " + ConvertUtil.convertTableSourceName(tableInfo));
			// 处理where语句
			String where = tableInfo.getWhereStr();
			if (where != null && !where.equals("")) {
				sbuff.append(" WHERE ").append(where);
			}
		}
		return sbuff.toString();
	}

	@Override
	public String transformSQLQueryWithRows(TableInfo tableInfo, List<Map<String, String>> valuesList) {
		if (valuesList == null || valuesList.size() == 0) {
			return null;
		}
		// 通用处理普通select
		String selectSql = transformSQLQuery(tableInfo);
		// 处理主键
		PrimaryKey pk = tableInfo.getPrimarykey();
		if (pk == null) {
			if (!supportRowidOfSource()) {
				return null;
			}
			return selectSql + makeupWhereWithSinglePk(valuesList, null);
		}
		List<ColumnInfo> pkColumns = pk.getRefColumns();
		if (pkColumns.size() == 1) {
			return selectSql + makeupWhereWithSinglePk(valuesList, pkColumns.get(0));
		} else {
			return selectSql + makeupWhereWithMultiPk(valuesList, pkColumns);
		}
	}

	/**
	 * E.g. key columns A (varchar2) and B (int) with rows {A=x,B=1} and {A=y,B=2} give " where
	 * (A='x' and B=1) or (A='y' and B=2)".
	 */
	private String makeupWhereWithMultiPk(List<Map<String, String>> valuesList, List<ColumnInfo> pkColumns) {
		// 1、where ((pk1=,pk2=) or(pk1=,pk2=))
		StringBuffer result = new StringBuffer(" where ");
		int size = valuesList.size();
		for (int i = 0; i < size; i++) {
			result.append(makeupPKSection(valuesList.get(i), pkColumns));
			if (i < size - 1) {
				result.append(" or ");
			}
		}
		return result.toString();
	}

	/**
	 * Builds one parenthesised group of column=value tests joined by " and ", in key column order;
	 * column names are written unquoted.
	 */
	private String makeupPKSection(Map<String, String> pkValues, List<ColumnInfo> pkColumns) {
		StringBuilder result = new StringBuilder("(");
		int size = pkColumns.size();
		for (int i = 0; i < size; i++) {
			ColumnInfo pkColumn = pkColumns.get(i);
			result.append(pkColumn.getSourceName()).append("=").append(makeupPKValue(pkColumn, pkValues.get(pkColumn.getSourceName())));
			if (i < size - 1) {
				result.append(" and ");
			}
		}
		result.append(")");
		return result.toString();
	}

	/**
	 * Source types containing "int" or "decimal", or starting with "numb", "float" or "double",
	 * are written raw; all others are quoted with inner single quotes doubled, e.g. O'Brien
	 * becomes 'O''Brien'. A null value in the quoted branch throws NullPointerException.
	 */
	private String makeupPKValue(ColumnInfo pkColumn, String value) {
		String columnType = pkColumn.getSourceType().toLowerCase();
		if (columnType.contains("int") || columnType.startsWith("numb") || columnType.startsWith("float") || columnType.startsWith("double")
				|| columnType.contains("decimal")) {
			return value;
		} else {
			// char, varchar, varchar2 ......
			return "'" + value.replace("'", "''") + "'";
		}
	}

	/*
	 * makeup as where pk in(1)
	 */
	private String makeupWhereWithSinglePk(List<Map<String, String>> valuesList, ColumnInfo pkColumn) {
		// With no key column, rows are matched on rowid: values are read from the "rowid" key and
		// treated as VARCHAR, so they are quoted.
		boolean useRowid = pkColumn == null ? true : false;
		// 1、where id in(1,2,3,5,6,7)
		StringBuffer result = new StringBuffer(" where ");
		result.append(useRowid ? " rowid" : pkColumn.getSourceName()).append(" in (");
		// deal id list
		String value;
		for (Map<String, String> temp : valuesList) {
			value = temp.get(useRowid ? "rowid" : pkColumn.getSourceName());
			String type = useRowid ? "VARCHAR" : pkColumn.getSourceType().toUpperCase();
			// 字符类型，值加单引号
			if (type.indexOf("CHAR") > -1) {
				result.append("'" + value.toString().replace("'", "''") + "'");
			} else {
				result.append(value.toString());
			}
			result.append(",");
		}
		// 删除最后逗号
		result.deleteCharAt(result.length() - 1);
		result.append(")");
		return result.toString();
	}

	/**
	 * Hook read by both query builders: true adds the source rowid column and allows rowid
	 * matching for tables without a key.
	 */
	public boolean supportRowidOfSource() {
		return true;
	}

	/**
	 * Name of the rowid column appended to the select list by transformSQLQueryWithRowid.
	 */
	public String getRowidAttributeNameOfSource() {
		return "ROWID";
	}

	/**
	 * Builds four identical rows for key columns A (varchar2) and B (int) and prints the multi-key
	 * clause, " where (A='1' and B=2)" repeated four times and joined by " or ".
	 */
	public static void main(String[] args) {
		List<Map<String, String>> valuesList = new ArrayList<Map<String, String>>();
		List<ColumnInfo> pkColumns = new ArrayList<ColumnInfo>();
		
		Map<String, String> pkValues = new HashMap<String, String>();
		pkValues.put("A", "1");
		pkValues.put("B", "2");
		valuesList.add(pkValues);
		pkValues = new HashMap<String, String>();
		pkValues.put("A", "1");
		pkValues.put("B", "2");
		valuesList.add(pkValues);
		pkValues = new HashMap<String, String>();
		pkValues.put("A", "1");
		pkValues.put("B", "2");
		valuesList.add(pkValues);
		pkValues = new HashMap<String, String>();
		pkValues.put("A", "1");
		pkValues.put("B", "2");
		valuesList.add(pkValues);
		
		pkColumns.add(new ColumnInfo() {
			@Override
			public String getSourceType() {
				return "varchar2";
			}
			@Override
			public String getSourceName() {
				return "A";
			}
		});
		pkColumns.add(new ColumnInfo() {
			@Override
			public String getSourceType() {
				return "int";
			}
			@Override
			public String getSourceName() {
				return "B";
			}
		});
		
		String result = new BaseTransform().makeupWhereWithMultiPk(valuesList, pkColumns);
		
		System.out.println(result);
	}
}
