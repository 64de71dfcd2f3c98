/*
 * Reads DB2 catalog metadata from the source connection and maps the result rows into migration
 * entities: schemas, tables, columns, primary and foreign keys, indexes, check and unique
 * constraints, views, sequences and remarks. Each querying method runs its own SQL against the
 * syscat or sysibm catalog views, or JDBC metadata for the primary key, and for indexes, uniques,
 * views and sequences has ConvertUtil derive a source definition. Column fetching first loads the
 * primary key into the TableInfo and registers identity-column sequences on the SchemaInfo.
 * fetchComments indexes into the column list that column fetching stores, so columns must be
 * fetched first. Query failures go to Handler.handleException, and the method returns whatever it
 * had built by then.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * sourceConn and targetConn are inherited from DefaultMetaDataAcquire; every query in this class
 * runs on sourceConn, and targetConn is only stored.
 */
public class DB2MetaDataAcquire extends DefaultMetaDataAcquire {

    private static Logger log = Logger.getLogger(DB2MetaDataAcquire.class);

    /**
     * Monitor for fetchColumnInfos alone. Concurrent column fetches on one instance run one at a
     * time, while the other fetch methods take no lock.
     */
    private byte[] lockObj = new byte[] {};

    /**
     * Only stores the two connections; nothing is opened, checked or queried here.
     */
    public DB2MetaDataAcquire(Connection sourceConn, Connection targetConn) {
        this.sourceConn = sourceConn;
        this.targetConn = targetConn;
    }

	/**
	 * Lists the user-defined unique and non-unique indexes of one table, then runs one
	 * SYSCAT.INDEXCOLUSE query per index to collect its column names and sort directions. Columns
	 * are attached in a second pass, which is also where ConvertUtil builds each definition. Index
	 * rows with other uniquerule codes are filtered out by the WHERE clause. On an SQL error the
	 * indexes gathered so far are returned.
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {
		log.debug("fetch IndexInfos start");
		List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();
		// Maps index name to its column list so the second pass can attach columns after all
		// IndexInfo objects exist.
		Hashtable<String, List<String>> map = new Hashtable<String, List<String>>();
		List<String> columnNames = null;
		List<String> ascOrDesc = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatementIndex = null;
		ResultSet rsetIndex = null;
		StringBuffer sbIndex = new StringBuffer();
		try {
			String schemas = tableInfo.getSchemaInfo().getName();
			String tabNames = tableInfo.getSourceName();
			StringBuffer sbIndexs = new StringBuffer(
					"select decode(i.uniquerule, 'U', 0, 1),i.indname,i.colnames");
			sbIndexs.append(" from syscat.INDEXES i where ");
			sbIndexs.append("(i.uniquerule='D' or i.uniquerule='U')");
			sbIndexs.append("  and i.user_defined=1 ");
			sbIndexs.append("and i.tabname = ? and i.indschema = ?");
			preparedStatement = this.sourceConn
					.prepareStatement(sbIndexs.toString());
			preparedStatement.setString(1, tabNames);
			preparedStatement.setString(2, schemas);
			resultSet = preparedStatement.executeQuery();
			IndexInfo indexInfo = null;
			while (resultSet.next()) {
				Boolean isunique;
				// The decode in the query turns uniquerule 'U' into 0 and the other allowed code,
				// 'D', into 1. A row with 'U' therefore reads "0" and gives isunique true, and a
				// row with 'D' gives false.
				String str = resultSet.getString(1);
				if (str.equals("0")) {
					isunique = true;
				} else {
					isunique = false;
				}
				String indexName = resultSet.getString(2);
				// A name seen earlier reuses its existing column list, so its columns accumulate.
				// The direction list is replaced only when the name is new, otherwise the current
				// one keeps growing.
				columnNames = map.get(indexName);
				if (columnNames == null) {
					columnNames = new ArrayList<String>();
					ascOrDesc = new ArrayList<String>();
				}
				// The buffer is cleared and rebuilt on every row; the query text is the same each
				// time, and only the bound values change.
				sbIndex.delete(0, sbIndex.length());
				sbIndex.append("select colname,COLORDER as COLORDER from SYSCAT.INDEXCOLUSE where ");
				sbIndex.append("indname =? and indschema =? ");
				// The previous inner result set and statement are closed before a new one is
				// prepared, so at most one inner query stays open; the finally block closes the
				// last one.
				if (rsetIndex != null) {
					rsetIndex.close();
				}
				if (preparedStatementIndex != null) {
					preparedStatementIndex.close();
				}
				preparedStatementIndex = this.sourceConn
						.prepareStatement(sbIndex.toString());
				preparedStatementIndex.setString(1, indexName);
				preparedStatementIndex.setString(2, schemas);
				rsetIndex = preparedStatementIndex.executeQuery();
				while (rsetIndex.next()) {
					columnNames.add(rsetIndex.getString("colname"));
					// A COLORDER of 'D' becomes "DESC" and any other value becomes "ASC". For
					// example, an index on (A asc, B desc) yields ascOrDesc ["ASC", "DESC"],
					// matched by position to the column names.
					if (null != rsetIndex.getString("COLORDER")
							|| !"".equals(rsetIndex.getString("COLORDER"))) {
						ascOrDesc.add(rsetIndex.getString("COLORDER").equals(
								"D") ? "DESC" : "ASC");
					}
				}
				map.put(indexName, columnNames);
				indexInfo = new IndexInfo();
				indexInfo.setTableInfo(tableInfo);
				indexInfo.setSourceName(indexName);
				indexInfo.setTargetName(indexName);
				indexInfo.setAscOrDesc(ascOrDesc);
				indexInfo.setUnique(isunique);
				// Every index is recorded as BTREE, and its target schema is the source schema
				// name unchanged.
				indexInfo.setIndexType("BTREE");
				indexInfo.setTargetSchema(schemas);
				indexInfos.add(indexInfo);
			}
			// Only indexes that got at least one column receive column names and a generated
			// definition; an index with no INDEXCOLUSE rows keeps neither.
			for (IndexInfo idx : indexInfos) {
				columnNames = map.get(idx.getSourceName());
				if (columnNames != null && columnNames.size() > 0) {
					idx.setColumnNames(columnNames);
					ConvertUtil.setSrcIndexDefinition(idx);// 设置索引定义语句
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			// The outer result set is closed before its statement, and a failure closing the
			// result set still lets the statement close in the inner finally.
			if (resultSet != null || preparedStatement != null) {
				try {
					if (resultSet != null) {
						resultSet.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (preparedStatement != null) {
						try {
							preparedStatement.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
			// Closes the last inner column query that the loop left open.
			try {
				if (rsetIndex != null) {
					rsetIndex.close();
				}
				if (preparedStatementIndex != null) {
					preparedStatementIndex.close();
				}
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
			
		}
		
		return indexInfos;
	}

    /**
     * Collects CHECK constraints of one table (type 'C'), one CheckInfo per constraint, with the
     * column names from SYSCAT.COLCHECKS. The left join keeps a check that has no COLCHECKS row;
     * it gets a single null column name.
     */
    @Override
    public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
        log.debug("fetch checkinfos start");
        List<CheckInfo> list = new ArrayList<CheckInfo>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CheckInfo checkInfo = null;
        // Holds the constraint names already turned into CheckInfo objects; Set.add returning
        // false marks a later row of the same constraint.
        Set<String> removeDuplicateConstraintNames = new HashSet<String>();
        String consrc = null;
        String constraintName = null;
        try {
            StringBuffer sb = new StringBuffer(" select check.CONSTNAME,col.COLNAME,check.TEXT ");
            sb.append(" from SYSCAT.CHECKS as check left join SYSCAT.COLCHECKS as col on ");
            sb.append(" check.CONSTNAME = col.CONSTNAME and check.TABNAME=col.TABNAME ");
            sb.append(" where check.\"TYPE\" = 'C' and check.TABNAME=? and check.TABSCHEMA = ? ");
            sb.append(" order by check.CONSTNAME ");
            pstmt = this.sourceConn.prepareStatement(sb.toString());
            pstmt.setString(1, tableInfo.getSourceName());
            pstmt.setString(2, tableInfo.getSchemaInfo().getName());
            rs = pstmt.executeQuery();
            String columnName = null;
            List<String> columnNames = null;
            while (rs.next()) {
                constraintName = rs.getString(1);
                consrc = rs.getString(3);
                // Rows are ordered by constraint name, so all rows of one constraint arrive
                // together and the else branch can append to the CheckInfo created last. Example:
                // CK1 on columns A and B returns two rows and yields one CheckInfo with columns
                // [A, B] and the text from the first row.
                if (removeDuplicateConstraintNames.add(constraintName)) {
                    checkInfo = new CheckInfo();
                    checkInfo.setSourceName(constraintName);
                    checkInfo.setTargetName(constraintName);
                    checkInfo.setTableInfo(tableInfo);
                    checkInfo.setConsrc(consrc);
                    columnNames = new ArrayList<String>();
                    columnName = rs.getString(2);
                    columnNames.add(columnName);
                    checkInfo.setColumns(columnNames);
                    list.add(checkInfo);
                } else {
                    columnName = rs.getString(2);
                    checkInfo.getColumns().add(columnName);
                }
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            }
        }
        return list;
    }

    /**
     * Builds the ColumnInfo list of one table in column order, flags primary-key columns, turns
     * identity columns into sequence-backed defaults, and rewrites date and time defaults into
     * literals evaluated on the source database. The list is also stored on tableInfo, where
     * fetchComments later reads it.
     */
    @Override
    public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {
        // The whole fetch runs under lockObj, so two threads fetching columns through the same
        // instance never interleave their statements or their sequence-list updates.
        synchronized (lockObj) {
            log.debug("fetch columninfos start");
            List<ColumnInfo> tcolumns = new ArrayList<ColumnInfo>();
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            PreparedStatement preparedStatementSysdepend = null;
            ResultSet rsetsysdepend = null;
            PreparedStatement preparedStatementFun = null;
            ResultSet rsetFun = null;
            String seqName = null;
            try {
                // The primary key must be fetched before the column loop, because the loop reads
                // it back from tableInfo to flag key columns. When the table has no key, nothing
                // is set and no column is flagged.
                fetchPrimaryKey(tableInfo);
                StringBuffer sb = new StringBuffer();
                sb.append("select a.LENGTH, a.SCALE, a.NULLS,")
                        .append("a.COLNAME, a.TYPENAME, a.DEFAULT,")
                        .append("a.KEYSEQ, a.IDENTITY ")
                        .append("from syscat.columns a ")
                        .append(" where a.TABNAME=? and a.TABSCHEMA=?")
                        .append(" order by a.COLNO");
                preparedStatement = this.sourceConn.prepareStatement(sb
                        .toString());
                preparedStatement.setString(1, tableInfo.getSourceName());
                preparedStatement.setString(2, tableInfo.getSchemaInfo()
                        .getName());
                resultSet = preparedStatement.executeQuery();
                // Read once after fetchPrimaryKey has run; it stays null when the table has no
                // primary key.
                PrimaryKey primaryKey = tableInfo.getPrimarykey();
                if (resultSet != null) {
                    while (resultSet.next()) {
                        ColumnInfo tempColumn = new ColumnInfo();
                        tempColumn.setLength(resultSet.getInt(1));
                        // LENGTH fills both length and precision, and SCALE is kept as a string.
                        // For example, LENGTH 10 and SCALE 2 give length 10, precision 10 and
                        // scale "2".
                        tempColumn.setPrecision(resultSet.getInt(1));
                        tempColumn.setScale(String.valueOf(resultSet.getInt(2)));
                        // Only the exact value "Y" counts as nullable; any other value, including
                        // SQL NULL, marks the column not null on both sides.
                        boolean nullable = "Y".equals(resultSet.getString(3));
                        String columnName = resultSet.getString(4);
                        tempColumn.setSourceName(columnName);
                        tempColumn.setTargetName(columnName);
                        tempColumn.setSourceType(resultSet.getString(5));
                        tempColumn.setNull(nullable);
                        tempColumn.setNullTarget(nullable);
                        String defaultValue = resultSet.getString(6);
                        String identity = resultSet.getString("IDENTITY");
                        if (defaultValue != null && !"".equals(defaultValue)) {
                            // A default starting with N loses that first character unless it is
                            // the literal NULL. For example, N'abc' becomes 'abc'.
                            if (!"NULL".equals(defaultValue)
                                    && defaultValue.startsWith("N")) {
                                defaultValue = defaultValue.substring(1,
                                        defaultValue.length());
                            }
                            tempColumn.setDefaultValue(defaultValue);
                            tempColumn.setDefaultValueTarget(defaultValue);
                        }
                        if (identity.equals("Y")) {
                            // The shared buffer can be rebuilt here because the main column query
                            // was already prepared from it.
                            sb.delete(0, sb.length());
                            // Looks up the dependency rows of this table with the given type
                            // codes. When several rows match, the loop below keeps the last BNAME
                            // read.
                            sb.append("select BNAME from sysibm.sysdependencies where dschema = ? ")
                                    .append(" and dname  = ? ")
                                    .append(" and btype = 'Q' and dtype = 'T'");
                            preparedStatementSysdepend = this.sourceConn
                                    .prepareStatement(sb.toString());
                            preparedStatementSysdepend.setString(1, tableInfo
                                    .getSchemaInfo().getName());
                            preparedStatementSysdepend.setString(2, tableInfo
                                    .getSourceName());
                            rsetsysdepend = preparedStatementSysdepend
                                    .executeQuery();
                            // Starts as an empty string, so a table with no matching dependency
                            // row passes an empty name on to fetchSequences and into the default
                            // expression.
                            seqName = new String();
                            while (rsetsysdepend.next()) {
                                seqName = rsetsysdepend.getString(1);
                            }
                            // Registers the identity sequence on the table's SchemaInfo, replacing
                            // any entry of the same name, before the default is pointed at it.
                            fetchSequences(tableInfo, seqName);
                            // The default becomes a NEXTVAL call on the schema-qualified sequence
                            // name. For schema APP and sequence S1 it reads
                            // NEXTVAL('APP.S1'::TEXT), which overrides any default read above.
                            tempColumn.setDefaultValue("NEXTVAL('"
                                    + tableInfo.getSchemaInfo().getName() + "."
                                    + seqName + "'::TEXT)");
                            tempColumn.setDefaultValueTarget("NEXTVAL('"
                                    + tableInfo.getSchemaInfo().getName() + "."
                                    + seqName + "'::TEXT)");
                        }
                        // A column is flagged when its exact name appears in the key's column
                        // list.
                        if (primaryKey != null
                                && primaryKey.getColumnName().contains(
                                        columnName)) {
                            tempColumn.setPrimaryKey(true);
                            tempColumn.setPrimaryKeyTarget(true);
                        }
                        tcolumns.add(tempColumn);
                    }
                }
                // Second pass over the finished list: defaults are trimmed and, for date and time
                // types, replaced by the value the source database computes.
                for (int i = 0; i < tcolumns.size(); i++) {
                    ColumnInfo columnInfo = tcolumns.get(i);
                    String defStr = columnInfo.getDefaultValue();
                    if (defStr == null || "".equals(defStr)) {
                        continue;
                    } else {
                        defStr = defStr.trim();
                        String type = columnInfo.getSourceType();
                        // The statement from the previous evaluation is closed before another may
                        // be prepared; the finally block closes whichever one remains.
                        if (rsetFun != null) {
                            rsetFun.close();
                        }
                        if (preparedStatementFun != null) {
                            preparedStatementFun.close();
                        }
                        // SYSDATE is left exactly as stored, without trimming or evaluation.
                        if (defStr.equalsIgnoreCase("SYSDATE")) {
                            continue;
                        }
                        // CURRENT TIMESTAMP is rewritten to CURTIMESTAMP() for any column type,
                        // before the type checks below are reached.
                        if ("CURRENT TIMESTAMP".equalsIgnoreCase(defStr)) {
                            defStr = "CURTIMESTAMP()";
                            columnInfo.setDefaultValue(defStr);
                            columnInfo.setDefaultValueTarget(defStr);
                            continue;
                        }
                        // evaluate the default expression on the source database
                        if (type.equalsIgnoreCase("DATE")) {
                            if (defStr != null
                                    && !defStr.equalsIgnoreCase("null")) {
                                sb.delete(0, sb.length());
                                sb.append("select date(").append(defStr)
                                        .append(") from SYSIBM.SYSDUMMY1");
                                preparedStatementFun = this.sourceConn
                                        .prepareStatement(sb.toString());
                                rsetFun = preparedStatementFun.executeQuery();
                                if (rsetFun.next()) {
                                    defStr = "'" + rsetFun.getDate(1) + "'";
                                }
                            }
                        } else if (type.indexOf("TIMESTAMP") != -1) {
                            if (!"CURRENT TIMESTAMP"
                                    .equalsIgnoreCase(defStr)
                                    && defStr != null
                                    && !defStr.equalsIgnoreCase("null")) {
                                sb.delete(0, sb.length());
                                sb.append("select TIMESTAMP(").append(defStr)
                                        .append(") from SYSIBM.SYSDUMMY1");
                                preparedStatementFun = this.sourceConn
                                        .prepareStatement(sb.toString());
                                rsetFun = preparedStatementFun.executeQuery();
                                if (rsetFun.next()) {
                                    defStr = "'" + rsetFun.getTimestamp(1) + "'";
                                }
                            }
                        } else if (type.equalsIgnoreCase("TIME")
                                && defStr != null
                                && !defStr.equalsIgnoreCase("null")) {
                            sb.delete(0, sb.length());
                            sb.append("select TIME(").append(defStr)
                                    .append(") from SYSIBM.SYSDUMMY1");
                            preparedStatementFun = this.sourceConn
                                    .prepareStatement(sb.toString());
                            rsetFun = preparedStatementFun.executeQuery();
                            if (rsetFun.next()) {
                                defStr = "'" + rsetFun.getTime(1) + "'";
                            }
                        }
                        // Other types still get their trimmed text written back. For example, a
                        // default of " 5 " becomes "5".
                        columnInfo.setDefaultValue(defStr);
                        columnInfo.setDefaultValueTarget(defStr);
                    }
                }
            } catch (SQLException e) {
                // Any SQL error in either pass shows an error dialog with no parent and is logged.
                // The columns built so far are still stored and returned below.
                DefaultInfoDialog.showErrorDialog(null, e.getMessage());
                Handler.handleException(log, e);
            } finally {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    if (preparedStatement != null) {
                        preparedStatement.close();
                    }
                    if (rsetFun != null) {
                        rsetFun.close();
                    }
                    if (preparedStatementFun != null) {
                        preparedStatementFun.close();
                    }
                    if (rsetsysdepend != null) {
                        rsetsysdepend.close();
                    }
                    if (preparedStatementSysdepend != null) {
                        preparedStatementSysdepend.close();
                    }
                } catch (Exception e) {
                    DefaultInfoDialog.showErrorDialog(null, e.getMessage());
                    Handler.handleException(log, e);
                }
            }
            // Stored even after an error, so tableInfo always holds this list, possibly empty,
            // once the method returns.
            tableInfo.setColumns(tcolumns);
            return tcolumns;
        }
    }

    /**
     * Builds the table's primary key from JDBC metadata, attaches it to tableInfo, and returns it.
     * When the table has no key it returns null and leaves tableInfo's key unchanged.
     */
    @Override
    public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
        log.debug("fetch PrimaryKey start");
        PrimaryKey primaryKey = null;
        ResultSet resultSet = null;
        String pkName = null;
        String colName = null;
        List<String> columnNames = new ArrayList<String>();
        List<Short> keySeqs = new ArrayList<Short>();
        try {
            // The standard JDBC getPrimaryKeys is used with a null catalog. Its rows are ordered
            // by COLUMN_NAME, so each column is placed by its KEY_SEQ to keep key-sequence order.
            resultSet = this.sourceConn.getMetaData().getPrimaryKeys(null,
                    tableInfo.getSchemaInfo().getName(),
                    tableInfo.getSourceName());

            while (resultSet.next()) {
                pkName = resultSet.getString("PK_NAME");
                colName = resultSet.getString("COLUMN_NAME");
                // The first row creates the key and attaches it to tableInfo at once. The key
                // holds columnNames itself, so the insertions below show up in it.
                if (primaryKey == null) {
                    primaryKey = new PrimaryKey();
                    primaryKey.setTableInfo(tableInfo);
                    primaryKey.setSourceName(pkName);
                    primaryKey.setTargetName(pkName);
                    primaryKey.setColumnName(columnNames);
                    tableInfo.setPrimarykey(primaryKey);
                }
                // An insertion sort keyed on KEY_SEQ. For example, rows (B, seq 2) then (A, seq 1)
                // give keySeqs [2], then the second row moves pos to 0, giving [1, 2] and columns
                // [A, B].
                short keySeq = resultSet.getShort("KEY_SEQ");
                int pos = keySeqs.size();
                while (pos > 0 && keySeqs.get(pos - 1) > keySeq) {
                    pos--;
                }
                keySeqs.add(pos, keySeq);
                columnNames.add(pos, colName);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            }
        }
        return primaryKey;
    }

    /**
     * Procedures are not read for this source; the result is null, not an empty list.
     */
    @Override
    public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
        return null;
    }

    /**
     * Lists every schema in syscat.schemata in ascending name order, one SchemaInfo per row
     * carrying only its name.
     */
    @Override
    public List<SchemaInfo> fetchSchemaInfos() {
        log.debug("fetch schemas start");
        List<SchemaInfo> list = new ArrayList<SchemaInfo>();
        Statement statement = null;
        ResultSet resultSet = null;
        String sql = null;
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("select o.schemaname from syscat.schemata o order by o.schemaname ASC");
            sql = sb.toString();
            statement = this.sourceConn.createStatement();
            resultSet = statement.executeQuery(sql);
            String schemaName = null;
            SchemaInfo schemaInfo = null;
            while (resultSet.next()) {
                schemaName = resultSet.getString(1);
                schemaInfo = new SchemaInfo();
                // Names are trimmed of surrounding blanks before being stored.
                schemaInfo.setName(schemaName.trim());
                list.add(schemaInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null || statement != null) {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (statement != null) {
                        try {
                            statement.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Lists the sequences of one schema whose origin is 'U' or whose type is 'I', each with a
     * definition generated by ConvertUtil. Rows with a null or empty name are skipped.
     */
    @Override
    public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
        log.debug("fetch sequences start");
        List<Sequence> sequences = new ArrayList<Sequence>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String sql = null;
        try {
            StringBuffer sb = new StringBuffer(
                    "select SEQNAME, MINVALUE, MAXVALUE,INCREMENT,CYCLE,");
            sb.append("CACHE,LASTASSIGNEDVAl from sysibm.syssequences where (origin = 'U' or SEQTYPE = 'I')");
            sb.append("and SEQSCHEMA = ? order by SEQNAME");
            sql = sb.toString();
            preparedStatement = this.sourceConn.prepareStatement(sql);
            preparedStatement.setString(1, schemaInfo.getName());
            resultSet = preparedStatement.executeQuery();
            String seqName = null;
            String startValue = null;
            while (resultSet.next()) {
                Sequence sequence = new Sequence();
                seqName = resultSet.getString(1);
                if ((seqName == null) || ("".equals(seqName))) {
                    continue;
                }
                sequence.setSourceName(seqName);
                sequence.setTargetName(seqName);
                sequence.setMinValue(resultSet.getString(2));
                sequence.setMaxValue(resultSet.getString(3));
                sequence.setIncrement(resultSet.getString(4));
                // Only "N", in any letter case, turns cycling off; any other value gives true.
                sequence.setCycle(Boolean.valueOf(
                        resultSet.getString(5).equalsIgnoreCase("N") ? "false"
                                : "true").booleanValue());
                sequence.setCache(resultSet.getInt(6));
                // The start value is the last assigned value plus the increment. For example, last
                // 100 and increment 5 give "105". Because getLong returns 0 for SQL NULL, a
                // sequence with no last assigned value starts at its increment.
                startValue = String.valueOf(resultSet.getLong(7)
                        + resultSet.getLong(4));
                sequence.setStartValue(startValue);
                sequence.setSchemaInfo(schemaInfo);
                sequence.setTargetSchema(schemaInfo.getName());
                ConvertUtil.setSrcSequenceDefinition(sequence);
                sequences.add(sequence);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        return sequences;
    }

    /**
     * Lists the tables of one schema whose catalog type is 'T', ordered by tablespace and then
     * name. Target name and schema copy the source, and each table gets the YESLOG logging value.
     */
    @Override
    public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
        log.debug("fetch tableinfos start");
        List<TableInfo> tableInfos = new ArrayList<TableInfo>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String sourceSchema = schemaInfo.getName();
        StringBuffer sbtabledetail = null;
        try {
            sbtabledetail = new StringBuffer();
            sbtabledetail.append("select o.tabname, o.tbspace from ");
            sbtabledetail.append("syscat.tables o where ");
            sbtabledetail
                    .append(" o.tabschema = ? and o.\"TYPE\" = 'T' order by o.tbspace,o.tabname");
            preparedStatement = this.sourceConn.prepareStatement(sbtabledetail
                    .toString());
            preparedStatement.setString(1, sourceSchema);
            resultSet = preparedStatement.executeQuery();
            String sourceName = null;
            TableInfo tableInfo = null;
            while (resultSet.next()) {
                sourceName = resultSet.getString(1);
                tableInfo = new TableInfo();
                tableInfo.setSourceName(sourceName);
                tableInfo.setTargetName(sourceName);
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(sourceSchema);
                tableInfo.setTableSpace(resultSet.getString(2));
                tableInfo.setTableLoging(String
                        .valueOf(MigrationConstants.TableLogType.YESLOG
                                .value()));
                tableInfos.add(tableInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null || preparedStatement != null) {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (preparedStatement != null) {
                        try {
                            preparedStatement.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return tableInfos;
    }

	/**
	 * Lists the views of one schema that also appear as type 'V' in syscat.tables, splitting each
	 * stored view text into a query body and an optional column list. Definitions are generated
	 * once all rows have been read.
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo schemaInfo) {
		log.debug("fetch viewinfos start");
		List<ViewInfo> viewInfosList = new ArrayList<ViewInfo>();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String sourceSchema = schemaInfo.getName();
		StringBuffer sbview = null;
		try {
			sbview = new StringBuffer(
					"select v.viewname, v.text from syscat.views as v ,");
			sbview.append("syscat.tables as t where ");
			sbview.append(" v.viewschema = t.tabschema and v.viewname = t.tabname and t.type ='V'");
			sbview.append(" and v.viewschema = ? order by v.viewname");
			preparedStatement = sourceConn.prepareStatement(sbview.toString());
			preparedStatement.setString(1, sourceSchema);
			resultSet = preparedStatement.executeQuery();
			ViewInfo viewInfo = null;
			ArrayList<String> columns = null;
			String srcViewName = null;
			String viewSql = null;
			String[] colvue = null;
			String divColumn = null;
			while (resultSet.next()) {
				srcViewName = resultSet.getString(1);
				if ((srcViewName == null) || ("".equals(srcViewName))) {
					continue;
				}
				viewSql = resultSet.getString(2);
				// The view text is split at the first standalone AS, in any letter case. The part
				// before is the CREATE VIEW header and the part after is kept as the query body.
				// For "CREATE VIEW v (a, b) AS SELECT x, y FROM t", the definition becomes
				// " SELECT x, y FROM t" and divColumn becomes "a, b".
				colvue = viewSql.split("(?i)\\bAS\\b", 2);
				viewSql = colvue[1];
				divColumn = colvue[0].toLowerCase().trim();
				columns = new ArrayList<String>();
				// The column text runs from just after the first opening parenthesis to one
				// character before the end of the trimmed, lowercased header, which drops the
				// closing parenthesis when the header ends with one.
				if (colvue[0].toLowerCase().indexOf("(") != -1) {
					divColumn = divColumn.substring(divColumn
							.indexOf("(") + 1, divColumn.length() - 1);
				} else {
					divColumn = "";
				}
				viewInfo = new ViewInfo();
				viewInfo.setSourceName(srcViewName);
				viewInfo.setTargetName(srcViewName);
				viewInfo.setSchemaInfo(schemaInfo);
				viewInfo.setTargetSchema(sourceSchema);
				viewInfo.setDefinition(viewSql);
				// Splitting an empty string on commas gives one empty element, which is why the
				// guard below checks the length of divColumn instead of the array size.
				colvue = divColumn.split(",");
				// A column list is kept only when the header declares one, so a view with no list
				// gets an empty list. Names are kept lowercased and untrimmed, so "a, b" yields "a"
				// and " b".
				if (divColumn.length() > 0) {
					for (int i = 0; i < colvue.length; i++) {
						columns.add(colvue[i]);
					}
				}
				viewInfo.setCols(columns);
				viewInfosList.add(viewInfo);
			}
			// Every ViewInfo gets its source definition from ConvertUtil after its body and
			// columns are set.
			for (int i = 0; i < viewInfosList.size(); i++) {
				ConvertUtil.setSrcViewDefinition(viewInfosList.get(i));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return viewInfosList;
	}

    /**
     * Triggers are not read for this source; the result is null.
     */
    public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
        return null;
    }

    /**
     * Functions are not read for this source; the result is null.
     */
    public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
        return null;
    }

    /**
     * Full-text indexes are not read for this source; the result is null.
     */
    public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
        return null;
    }

    /**
     * Lists the foreign keys that this table declares, read from SYSCAT.REFERENCES, with the
     * referenced schema, table and columns and numeric rule codes. One ForeignKey is built per
     * row.
     */
    public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
        log.debug("fetch foreignkey start");
        List<ForeignKey> keys = new ArrayList<ForeignKey>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String schema = tableInfo.getSchemaInfo().getName();
        String tabName = tableInfo.getSourceName();
        try {
            StringBuffer sb = new StringBuffer(
                    "select b.constname,b.reftabschema,b.reftabname,b.pk_colnames,b.fk_colnames,");
            sb.append("b.colcount,b.deleterule,b.tabschema,b.tabname,b.refkeyname,");
            // The decodes turn delete codes C, N and R into '0', '2' and '1', and update codes A
            // and R into '3' and '1'. A code not listed decodes to SQL NULL and reaches the rule
            // as null.
            sb.append("decode (DELETERULE,'C','0','N','2','R','1')  as deleterule, decode (UPDATERULE,'A','3','R','1') as updaterule");
            sb.append(" FROM SYSCAT.REFERENCES b where b.tabname = ? and b.tabschema=?");
            preparedStatement = this.sourceConn.prepareStatement(sb.toString());
            preparedStatement.setString(1, tabName);
            preparedStatement.setString(2, schema);
            resultSet = preparedStatement.executeQuery();
            String constname = null, reftabschema = null,
                    reftabname = null, refkeyname = null;
            List<String> refColumns = null;
            String backStr = null;
            String deleterule = null;
            String updaterule = null;
            int colcount = 1;
            List<String> columnNames = null;
            String[] coln = null;
            String[] colback = null;
            while (resultSet.next()) {
                refColumns = new ArrayList<String>();
                columnNames = new ArrayList<String>();
                constname = resultSet.getString(1);
                reftabschema = resultSet.getString(2);
                reftabname = resultSet.getString(3);
                // pk_colnames holds the referenced columns and fk_colnames the referencing ones.
                // Both are trimmed so that splitting on blanks yields no leading empty token.
                refkeyname = resultSet.getString(4).trim();
                backStr = resultSet.getString(5).trim();
                colcount = resultSet.getInt(6);
                // Columns 11 and 12 are the decoded rule codes, not the raw DELETERULE selected as
                // column 7.
                deleterule = resultSet.getString(11);
                updaterule = resultSet.getString(12);
                // A single-column key uses the whole trimmed string as its one name on each side.
                if (1 == colcount) {
                    columnNames.add(backStr);
                    refColumns.add(refkeyname);
                } else {
                    // Multi-column keys are split on runs of blanks and empty tokens are skipped.
                    // Referencing and referenced names are paired by token position, so both
                    // strings must split the same way. "A B" with "X Y" pairs A with X and B with
                    // Y.
                    coln = backStr.split("\\s+");
                    colback = refkeyname.split("\\s+");
                    for (int i = 0; i < coln.length; i++) {
                        if (!"".equals(coln[i])) {
                            columnNames.add(coln[i]);
                            refColumns.add(colback[i]);
                        }
                    }
                }
                ForeignKey foreignKey = new ForeignKey();
                // The decoded update and delete codes are stored as strings on a fresh rule per
                // key.
                ForeignKeyRule rule = new ForeignKeyRule();
                foreignKey.setColumnNames(columnNames);
                foreignKey.setTableInfo(tableInfo);
                foreignKey.setSourceName(constname);
                foreignKey.setTargetName(constname);
                foreignKey.setRefSchemaName(reftabschema);
                foreignKey.setRefTableName(reftabname);
                foreignKey.setRefColumnNames(refColumns);
                rule.setRefUpdateRule(updaterule);
                rule.setRelDeleteRule(deleterule);
                foreignKey.setForeignKeyRule(rule);
                keys.add(foreignKey);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null || preparedStatement != null) {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (preparedStatement != null) {
                        try {
                            preparedStatement.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        log.debug("fetch foreignkey end");
        return keys;
    }

    /**
     * Lists the UNIQUE constraints of one table (type 'U'). Each UniqueInfo carries its column
     * names joined by commas in key order, and ConvertUtil generates a definition for each.
     */
    public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
        log.debug("fetch uniqueinfo start");
        List<UniqueInfo> list = new ArrayList<UniqueInfo>();
        PreparedStatement preparedStatementUnique = null;
        ResultSet rsUnique = null;
        String uniqueName = null;
        String columnName = null;
        StringBuffer sb = new StringBuffer();
        UniqueInfo uniqueInfo = null;
        // Constraint names already seen; Set.add returning false means the row adds a column to
        // the current constraint.
        Set<String> removeDuplicateconstName = new HashSet<String>();
        try {
            sb = new StringBuffer(
                    "select t.constname, k.colname from syscat.tabconst t, syscat.keycoluse k ");
            sb.append(" where t.constname = k.constname and t.tabschema = k.tabschema and t.tabname = k.tabname and t.type ='U'");
            sb.append(" and k.tabname=? and t.tabschema=? order by t.constname,k.colseq");
            preparedStatementUnique = this.sourceConn.prepareStatement(sb
                    .toString());
            preparedStatementUnique.setString(1, tableInfo.getSourceName());
            preparedStatementUnique.setString(2, tableInfo.getSchemaInfo()
                    .getName());
            rsUnique = preparedStatementUnique.executeQuery();
            while (rsUnique.next()) {
                uniqueName = rsUnique.getString(1);
                columnName = rsUnique.getString(2);
                // Rows are ordered by constraint name and column sequence, so the buffer only ever
                // holds the current constraint's columns. For example, UQ1 on A then B gives "A"
                // and then "A,B".
                if (removeDuplicateconstName.add(uniqueName)) {
                    sb.delete(0, sb.length());
                    uniqueInfo = new UniqueInfo();
                    uniqueInfo.setSourceName(uniqueName);
                    uniqueInfo.setTargetName(uniqueName);
                    sb.append(columnName);
                    uniqueInfo.setColumnName(sb.toString());
                    uniqueInfo.setTableInfo(tableInfo);
                    list.add(uniqueInfo);
                } else {
                    sb.append("," + columnName);
                    uniqueInfo.setColumnName(sb.toString());
                }
            }
            for (int i = 0; i < list.size(); i++) {
                UniqueInfo uniqueconsInfo = list.get(i);
                ConvertUtil.setSrcUniqueDefinition(uniqueconsInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rsUnique != null) {
                try {
                    rsUnique.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }

            }
            if (preparedStatementUnique != null) {
                try {
                    preparedStatementUnique.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        return list;
    }

    /**
     * Looks up one table by schema and name. A TableInfo is always returned; when no row matches
     * it carries only the schema, with its source name and other fields unset.
     */
    public TableInfo fetchTableInfo(String schema, String tableName) {
        log.debug("fetch TableInfo start");
        TableInfo tableInfo = new TableInfo();
        SchemaInfo schemaInfo = new SchemaInfo();
        schemaInfo.setName(schema);
        tableInfo.setSchemaInfo(schemaInfo);
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        StringBuffer sbtabledetail = null;
        try {
            sbtabledetail = new StringBuffer();
            sbtabledetail.append("select o.tabname, o.tbspace from ");
            sbtabledetail.append("syscat.tables o where ");
            sbtabledetail
                    .append(" o.tabschema = ? and o.tabname = ? order by o.tbspace,o.tabname");
            preparedStatement = this.sourceConn.prepareStatement(sbtabledetail
                    .toString());
            preparedStatement.setString(1, schema);
            preparedStatement.setString(2, tableName);
            resultSet = preparedStatement.executeQuery();
            String sourceName = null;
            // Only the first row is used; schema plus table name selects at most one catalog
            // entry.
            if (resultSet.next()) {
                sourceName = resultSet.getString(1);
                tableInfo.setSourceName(sourceName);
                tableInfo.setTargetName(sourceName);
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(schema);
                tableInfo.setTableSpace(resultSet.getString(2));
                tableInfo.setTableLoging(String
                        .valueOf(MigrationConstants.TableLogType.YESLOG
                                .value()));
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null || preparedStatement != null) {
                try {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (preparedStatement != null) {
                        try {
                            preparedStatement.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return tableInfo;
    }

    /**
     * Collects the table remark as one TABLE comment and each column remark as a COLUMN comment,
     * then stores the list on tableInfo. Remarks that are SQL NULL are kept as null values.
     */
    @Override
    public List<Comment> fetchComments(TableInfo tableInfo) {
        List<Comment> comments = new ArrayList<Comment>();
        Comment comment = null;
        String schema = tableInfo.getSchemaInfo().getName();
        String tabName = tableInfo.getSourceName();
        PreparedStatement preparedStatementTab = null;
        ResultSet resultSetTab = null;
        PreparedStatement preparedStatementCol = null;
        ResultSet resultSetCol = null;
        try {
            String sql = "select o.tabname,o.remarks from syscat.tables o where o.tabschema = ? and o.tabname= ? order by o.tbspace,o.tabname"
                    .toString();
            preparedStatementTab = this.sourceConn.prepareStatement(sql);
            preparedStatementTab.setString(1, schema);
            preparedStatementTab.setString(2, tabName);
            resultSetTab = preparedStatementTab.executeQuery();
            while (resultSetTab.next()) {
                comment = new Comment();
                comment.setTable(tableInfo);
                comment.setType("TABLE");
                comment.setValue(resultSetTab.getString(2));
                comments.add(comment);
            }
            String sqlcolumn = "select a.COLNAME,a.remarks,a.COLNO from syscat.columns a  where a.TABNAME=? and a.TABSCHEMA=? order by a.COLNO"
                    .toString();
            preparedStatementCol = this.sourceConn.prepareStatement(sqlcolumn);
            preparedStatementCol.setString(1, tabName);
            preparedStatementCol.setString(2, schema);
            resultSetCol = preparedStatementCol.executeQuery();
            int i = 0;
            while (resultSetCol.next()) {
                comment = new Comment();
                comment.setTable(tableInfo);
                // COLNO is used directly as an index into the list stored by fetchColumnInfos,
                // which is built in COLNO order. The two line up only when COLNO runs 0, 1, 2 and
                // so on without gaps. Columns must be fetched before this call, or getColumns()
                // has nothing to index.
                i = resultSetCol.getInt(3);
                comment.setColumn(tableInfo.getColumns().get(i));
                comment.setType("COLUMN");
                comment.setValue(resultSetCol.getString(2));
                comments.add(comment);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSetTab != null) {
                try {
                    resultSetTab.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (preparedStatementTab != null) {
                try {
                    preparedStatementTab.close();
                } catch (SQLException e) {
                    log.error(e.getMessage());
                }
            }
            if (resultSetCol != null) {
                try {
                    resultSetCol.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (preparedStatementCol != null) {
                try {
                    preparedStatementCol.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        // Stored even after a failure, with whatever comments were built.
        tableInfo.setComments(comments);
        return comments;
    }

    /**
     * Registers the identity sequence of a table on its SchemaInfo. Any entry with the same schema
     * and name is dropped first, then the system sequence of that name is read and appended with a
     * generated definition. Called from fetchColumnInfos for each identity column.
     */
    private void fetchSequences(TableInfo tableInfo, String seqName) {
        log.debug("fetch sequences start");
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        SchemaInfo schemaInfo = tableInfo.getSchemaInfo();
        List<Sequence> sequences = schemaInfo.getSequences();
        if (sequences != null) {
            Sequence sequence = null;
            // The name is compared case-insensitively and the schema exactly. At most one matching
            // entry is removed, and the break also stops the loop before the removal shifts later
            // indexes.
            for (int i = 0; i < sequences.size(); i++) {
                sequence = sequences.get(i);
                if (sequence.getSchemaInfo().getName()
                        .equals(tableInfo.getSchemaInfo().getName())
                        && sequence.getSourceName().equalsIgnoreCase(seqName)) {
                    sequences.remove(i);
                    break;
                }
            }
        } else {
            // The list is created here because the loop below appends to it unconditionally.
            schemaInfo.setSequences(new ArrayList<Sequence>());
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select * from sysibm.syssequences where seqname = ? and seqschema = ? and ");
            sb.append("origin = 'S' and SEQTYPE = 'I'");
            String sql = sb.toString();
            preparedStatement = this.sourceConn.prepareStatement(sql);
            preparedStatement.setString(1, seqName);
            preparedStatement.setString(2, tableInfo.getSchemaInfo().getName());
            resultSet = preparedStatement.executeQuery();
            // Only the first matching row is used. When none matches, nothing is added, and any
            // same-named entry removed above stays removed.
            if (resultSet.next()) {
                Sequence sequence = new Sequence();
                sequence.setSourceName(seqName);
                sequence.setTargetName(seqName);
                sequence.setSchemaInfo(schemaInfo);
                // The target schema comes from the table's target schema, whereas the schema-wide
                // fetchSequences uses the source schema name.
                sequence.setTargetSchema(tableInfo.getTargetSchema());
                String increment = resultSet.getString("increment");
                sequence.setIncrement(increment);
                sequence.setMinValue(resultSet.getString("minvalue"));
                sequence.setMaxValue(resultSet.getString("maxvalue"));
                // The cache value is read as text and parsed as a Long.
                sequence.setCache(Long
                        .valueOf(resultSet.getString("cache")));
                // Only "Y", in any letter case, turns cycling on here; any other value, including
                // null, gives false.
                sequence.setCycle("Y".equalsIgnoreCase(resultSet.getString("cycle")));
                // The start value is the last assigned value plus the increment. For example, last
                // 41 and increment 1 give "42", and a SQL NULL last value reads as 0.
                String startVal = String.valueOf(resultSet
                        .getLong("LASTASSIGNEDVAl")
                        + Long.valueOf(increment).longValue()).toString();
                sequence.setStartValue(startVal);
                ConvertUtil.setSrcSequenceDefinition(sequence);
                // Appends to the list that either existed before or was created in the else branch
                // above.
                schemaInfo.getSequences().add(sequence);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        log.debug("fetch sequences end");
    }
}
