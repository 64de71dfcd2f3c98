package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Oracle metadata acquisition: reads index definitions for a table and for a whole schema
 * from the source database.
 * Reads Oracle metadata from the ALL_* dictionary views through sourceConn. Each method passes any
 * SQLException to Handler and returns whatever it collected before the failure.
 * Reads source metadata from the Oracle data dictionary (ALL_* and USER_* views). Each lookup is
 * filtered by owner, which is taken from the schema name as given.
 */
public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {
    private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);

    /**
     * Monitor taken only by fetchColumnInfos(TableInfo), so two threads loading columns through
     * the same instance run one at a time; no other method here locks it. A zero-length array is
     * enough because only its identity is used.
     */
    private byte[] lockObj = new byte[0];

    /**
     * @param sourceConn
     * @param targetConn
     */
    public OracleMetaDataAcquire(Connection sourceConn, Connection targetConn) {
        super();
        // Both connections go into fields inherited from DefaultMetaDataAcquire. Every query in
        // this class runs on sourceConn; no method here reads targetConn.
        this.sourceConn = sourceConn;
        this.targetConn = targetConn;
    }

    /**
     * Collects the table's non-partitioned indexes, one IndexInfo per index name, from a query
     * ordered by index name and column position, so all rows of one index arrive together and
     * merge into the most recently created IndexInfo. The first partitioned row hands off to
     * fetchPartitionIndexInfo once per table. A second pass then swaps hidden SYS_NC column names
     * for their expressions and builds each non-partitioned definition. On SQLException the
     * indexes gathered so far are returned.
     */
    public List<IndexInfo> fetchIndexInfos(TableInfo info) {
        log.debug("fetch IndexInfos start");
        List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();
        // Maps index name to the column-name list that the IndexInfo also receives, so later rows
        // and the expression pass edit one shared list. Indexes added by fetchPartitionIndexInfo
        // have no entry here.
        Hashtable columns = new Hashtable();

        PreparedStatement st = null;
        ResultSet rs = null;
        PreparedStatement citonst = null;
        try {
            // Owner and table name are bound exactly as stored on the TableInfo, with no case
            // change.
            String tableOwner = info.getSchemaInfo().getName();
            String tableName = info.getSourceName();
            // decode turns uniqueness into NONUNIQUE 0 for UNIQUE and 1 otherwise, and index_type
            // into 1 for NORMAL, 2 for BITMAP, 3 for FUNCTION-BASED NORMAL and 0 for anything
            // else. Extents are divided by 1024, so 65536 bytes reads back as 64. Select-list item
            // 12, column_position, is read by index in the function-index branch below.
            StringBuffer buf = new StringBuffer(
                    "select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
            buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2,'FUNCTION-BASED NORMAL',3, 0) as index_type, ");
            buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
            buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, ");
            buf.append(" i.logging as loggingValue,i.PARTITIONED as PARTITIONED, c.column_position from all_ind_columns c, ");
            buf.append(" all_indexes i where c.table_owner = ? and c.table_name = ? ");
            buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name ");
            // MINUS drops every row of an index whose name equals a P or U constraint on the same
            // owner and table, so indexes backing primary keys and unique constraints are not
            // returned here. Both halves must keep identical select lists for MINUS to match rows.
            buf.append(" minus ");
            buf.append("select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
            buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2,'FUNCTION-BASED NORMAL',3, 0) as index_type, ");
            buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
            buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, ");
            buf.append(" i.logging as loggingValue,i.PARTITIONED as PARTITIONED, c.column_position from all_ind_columns c, all_indexes i,");
            buf.append("  all_constraints d where c.table_owner = ? and c.table_name = ? ");
            buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name ");
            buf.append(" and i.owner = d.owner and i.TABLE_NAME = d.table_name and i.INDEX_NAME = d.constraint_name ");
            buf.append(" and (d.constraint_type='P' or d.constraint_type='U') order by index_name,column_position");

            st = this.sourceConn.prepareStatement(buf.toString());
            // Owner and table are bound twice, once for each side of the MINUS, in placeholder
            // order.
            st.setString(1, tableOwner);
            st.setString(2, tableName);
            st.setString(3, tableOwner);
            st.setString(4, tableName);
            rs = st.executeQuery();
            // These locals carry values across rows; the per-index ones are refreshed only on the
            // first row of each index.
            String originIndexName = null;
            String indexType = null;
            boolean uniqueness = false;
            String initialValue = null;
            String maxValue = null;
            String nextValue = null;
            int loggingValue = 0;
            boolean functionIndex = false;
            List columNames = null;

            IndexInfo indexInfo = null;
            while (rs.next()) {
                // Only rows of non-partitioned indexes build IndexInfo objects in this loop; a row
                // whose PARTITIONED is anything other than NO goes to the else branch.
                if ("NO".equalsIgnoreCase(rs.getString("PARTITIONED"))) {
                    originIndexName = rs.getString("index_name");
                    if (originIndexName != null && !"".equals(originIndexName)) {
                        String columnName = rs.getString("COLUMN_NAME");
                        // A column name beginning SYS_NC marks a generated hidden column standing
                        // for an expression. The flag makes the pass after the loop look that
                        // expression up in all_ind_expressions.
                        boolean hasDescColumn = columnName.startsWith("SYS_NC");
                        String ascOrDesc = rs.getString("ASCORDESC");
                        // A null list means this row is the first of its index, so functionIndex
                        // is reset to keep the previous index's flag from carrying over; later
                        // rows of the same index leave it unchanged.
                        columNames = (List) columns.get(originIndexName);
                        if (columNames == null) {
                            functionIndex = false;
                        }
                        // The decoded type arrives as a number and is compared in its string form,
                        // "1", "2" or "3".
                        if (rs.getString("index_type").equals("1")) {
                            indexType = "BTREE";
                        } else if (rs.getString("index_type").equals("2")) {
                            indexType = "BITMAP";
                        } else if (rs.getString("index_type").equals("3")) {
                            // For a function-based index, a generated name that starts with SYS
                            // and ends with $ is replaced by the expression stored at this column
                            // position; other names are kept.
                            if (columnName.startsWith("SYS") && columnName.endsWith("$")) {
                                columnName = getColumnExpression(columnName, originIndexName, rs.getInt(12));
                            }
                            functionIndex = true;
                            indexType = "";
                        } else {
                            indexType = "";
                        }

                        // First row of an index: create its lists and its IndexInfo, and read the
                        // per-index values once. Uniqueness is true only when NONUNIQUE is "0".
                        if (columNames == null) {
                            columNames = new ArrayList();
                            List ascOrDescs = new ArrayList();
                            columNames.add(columnName);
                            ascOrDescs.add(ascOrDesc);
                            uniqueness = Boolean.valueOf(rs.getString("NONUNIQUE").equals(
                                    "0") ? "true" : "false").booleanValue();
                            columns.put(originIndexName, columNames);
                            initialValue = rs.getString("initialValue");

                            nextValue = rs.getString("nextValue");
                            // A null or empty next extent falls back to "64", in the same unit as
                            // the /1024 values; a next_extent of 131072 bytes would read "128"
                            // instead.
                            if (nextValue == null || "".equals(nextValue)) {
                                nextValue = "64";
                            }

                            maxValue = rs.getString("maxValue");
                            String logging = rs.getString("loggingValue");
                            // loggingValue is 1 only for the exact text YES; null, empty or any
                            // other value gives 0.
                            loggingValue = 0;
                            if (logging == null || "".equals(logging)) {
                                loggingValue = 0;
                            } else {
                                loggingValue = Integer.valueOf(logging.equals("YES")
                                        ? 1
                                        : 0);
                            }
                            // The type is derived again for the new IndexInfo; code 3 maps to an
                            // empty type here, just as in the branch above.
                            if (rs.getString("index_type").equals("1")) {
                                indexType = "BTREE";
                            } else if (rs.getString("index_type").equals("2")) {
                                indexType = "BITMAP";
                            } else {
                                indexType = "";
                            }

                            indexInfo = new IndexInfo();
                            indexInfo.setTableInfo(info);
                            indexInfo.setSourceName(originIndexName);
                            indexInfo.setTargetName(originIndexName);
                            indexInfo.setUnique(uniqueness);
                            indexInfo.setIndexType(indexType);
                            indexInfo.setAscOrDesc(ascOrDescs);
                            indexInfo.setInitial(initialValue);
                            indexInfo.setMaxValue(maxValue);
                            indexInfo.setNext(nextValue);
                            indexInfo.setLoggingMode(loggingValue);
                            // The target schema is the source owner name, unchanged.
                            indexInfo.setTargetSchema(tableOwner);
                            indexInfo.setFunctionIndex(functionIndex);
                            indexInfos.add(indexInfo);
                            // hasDescColumn is only ever set to true, never cleared, so one SYS_NC
                            // column anywhere in the index is enough to trigger the expression
                            // lookup.
                            if (hasDescColumn) {
                                indexInfo.setHasDescColumn(hasDescColumn);
                            }
                        } else {
                            // Later rows append to the shared column list and to the order list of
                            // indexInfo, the last IndexInfo created; the ORDER BY on index_name is
                            // what makes that the right one.
                            columNames.add(columnName);
                            indexInfo.getAscOrDesc().add(ascOrDesc);
                            if (hasDescColumn) {
                                indexInfo.setHasDescColumn(hasDescColumn);
                            }
                        }
                    }
                } else {
                    // fetchPartitionIndexInfo returns every partitioned index of the table at
                    // once. The TableInfo flag stops a second load, both for later partitioned
                    // rows here and for later calls with the same TableInfo.
                    if (!info.isHasLoadPartitionIndexInfo()) {
                        indexInfos.addAll(fetchPartitionIndexInfo(info));
                        info.setHasLoadPartitionIndexInfo(true);
                    }
                }

            }

            String cotext = null;
            // One statement, rebound for each index, reads stored expressions; it filters by index
            // name only.
            citonst = sourceConn.prepareStatement("select column_expression, column_position from all_ind_expressions where "
                    +
                    "index_name=?");
            for (IndexInfo indexInfo_tmp : indexInfos) {
                // This is null for the partitioned indexes added above, since they were never put
                // in the columns map.
                columNames = (List) columns.get(indexInfo_tmp.getSourceName());
                // Only indexes with a SYS_NC column are looked up. Each expression overwrites the
                // list entry at its 1-based position. For an index not flagged as function-based,
                // text of two or more characters loses its first and last character, so an
                // expression stored as "B" in double quotes becomes B. Example: an index on (A, B
                // DESC) whose second column is reported as SYS_NC00007$ ends with columns [A, B].
                if (indexInfo_tmp.isHasDescColumn()) {
                    citonst.setString(1, indexInfo_tmp.getSourceName());
                    rs = citonst.executeQuery();
                    int indexPostion = 0;
                    while (rs.next()) {
                        cotext = rs.getString(1);
                        if (cotext != null && cotext.length() > 1
                                && !indexInfo_tmp.isFunctionIndex()) {
                            cotext = cotext
                                    .substring(1, cotext.length() - 1);
                        }
                        indexPostion = rs.getInt(2);
                        // Positions outside 1..size are ignored rather than extending the list.
                        if (indexPostion > 0 && indexPostion <= columNames.size()) {
                            columNames.set(indexPostion - 1, cotext);
                        }
                    }
                }

                // Columns are stored only when the list is non-empty. The definition is built here
                // only for indexes without PartitionInfo, since fetchPartitionIndexInfo already
                // built the partitioned ones.
                if (columNames != null && columNames.size() > 0) {
                    indexInfo_tmp.setColumnNames(columNames);
                    if (null == indexInfo_tmp.getPartitionInfo())
                        ConvertUtil.setSrcIndexDefinition(indexInfo_tmp);
                }
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            // Closes the last result set, then st, then citonst. citonst is prepared after st, so
            // closing it inside the st branch covers every case where it exists.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } finally {
                if (st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        Handler.handleException(log, e);
                    }finally{
                        if ( citonst != null )
                            try{
                                citonst.close();
                            }catch (SQLException e){
                                Handler.handleException(log, e);
                            }
                    }
                }
            }

        }
        return indexInfos;
    }

    // add function index get columnName.
    private String getColumnExpression(String columnName, String indexName, int column_position) throws SQLException {
        // Returns the expression stored in ALL_IND_EXPRESSIONS for this index name and column
        // position; the last row wins. With no row, or when the query fails (the error is only
        // logged), the given columnName comes back unchanged. Errors while closing are thrown to
        // the caller, where the catch in fetchIndexInfos receives them.
        PreparedStatement ps_tmp = null;
        ResultSet rs_tmp = null;
        String exportsql_tmp = "SELECT COLUMN_EXPRESSION FROM ALL_IND_EXPRESSIONS WHERE index_name=? AND COLUMN_POSITION=?";
        try {

            ps_tmp = sourceConn.prepareStatement(exportsql_tmp);
            ps_tmp.setString(1, indexName);
            ps_tmp.setInt(2, column_position);
            rs_tmp = ps_tmp.executeQuery();

            while (rs_tmp.next()) {
                columnName = rs_tmp.getString(1);
            }
        } catch (SQLException sqle) {
            log.error(sqle.getMessage());
        } finally {
            if (rs_tmp != null) {
                rs_tmp.close();
            }
            if (ps_tmp != null) {
                ps_tmp.close();
            }
        }
        return columnName;
    }

    /**
     * 使用SCHEMA INFO来构造，好处是一次性可以取得多个表的所有的索引。
     * @param info
     * @return HashTable 键值是表的名字，值是表的索引信息（列表）
     */
    @Override
    public Hashtable<String, List<IndexInfo>> fetchIndexInfos(SchemaInfo info) {
        // Builds a map from table name to that table's indexes for the whole schema. Each
        // IndexInfo carries only name, uniqueness, extents and target schema: no columns, type,
        // logging or TableInfo. The map stays null when the schema has no indexes or the first
        // query fails.
        log.debug("fetch IndexInfos start");
        PreparedStatement st1 = null;
        ResultSet rs1 = null;
        PreparedStatement st2 = null;
        ResultSet rs2 = null;
        StringBuffer buf = new StringBuffer();
        Hashtable tableIndex = null;
        try {
            // all_indexes yields one row per index, so a table with three indexes is listed three
            // times; each time its index list is rebuilt and put again under the same key.
            buf.append("select TABLE_NAME from all_indexes where TABLE_OWNER= ? ");
            st1 = sourceConn.prepareStatement(buf.toString());
            st1.setString(1, info.getName());

            rs1 = st1.executeQuery();
            while (rs1.next()) {
                if (tableIndex == null) {
                    tableIndex = new Hashtable();
                }
                String tableName = rs1.getString(1);

                // The buffer is refilled on every iteration, but st2 is prepared from it only the
                // first time. After that only the binds change, and re-executing st2 closes its
                // previous result set, as JDBC requires.
                buf.delete(0, buf.length());
                buf.append("select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
                buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2, 0) as index_type, ");
                buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
                buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, i.logging as loggingValue from all_ind_columns c, ");
                buf.append(" all_indexes i where c.table_owner = ? ");
                buf.append(" and c.table_name = ? ");
                buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name order by i.index_name, c.column_position");
                if (st2 == null) {
                    st2 = sourceConn.prepareStatement(buf.toString());
                }
                String originIndexName = "";
                List<IndexInfo> indexInfos = null;
                st2.setString(1, info.getName());
                st2.setString(2, tableName);
                rs2 = st2.executeQuery();
                IndexInfo indexInfo = null;
                while (rs2.next()) {
                    originIndexName = rs2.getString("index_name");
                    // Rows come ordered by index name then column position. Only the first row of
                    // each index is used; the rest are skipped, as is any row with an empty name.
                    if ("".equals(originIndexName) || (indexInfo != null && originIndexName != null
                            && originIndexName.equals(indexInfo.getSourceName()))) {
                        continue;
                    }
                    indexInfo = new IndexInfo();
                    indexInfo.setSourceName(originIndexName);
                    indexInfo.setTargetName(originIndexName);
                    indexInfo.setUnique(Boolean.valueOf(
                            rs2.getString("NONUNIQUE").equals("0") ? "true" : "false")
                            .booleanValue());
                    indexInfo.setInitial(rs2.getString("initialValue"));
                    indexInfo.setMaxValue(rs2.getString("maxValue"));
                    indexInfo.setNext(rs2.getString("nextValue"));
                    indexInfo.setTargetSchema(info.getName());
                    if (indexInfos == null) {
                        indexInfos = new ArrayList<IndexInfo>();
                    }
                    indexInfos.add(indexInfo);
                }
                tableIndex.put(tableName, indexInfos);
            }
        } catch (SQLException ex) {
            Handler.handleException(log, ex);
        } finally {
            // The inner statement and result set are closed before the outer ones. A close failure
            // is handled and the next close still runs.
            if (rs2 != null || st2 != null) {
                try {
                    if (rs2 != null) {
                        rs2.close();
                    }
                } catch (SQLException ex) {
                    Handler.handleException(log, ex);
                } finally {
                    if (st2 != null) {
                        try {
                            st2.close();
                        } catch (SQLException ex) {
                            Handler.handleException(log, ex);
                        }
                    }
                }
            }

            if (rs1 != null || st1 != null) {
                try {
                    if (rs1 != null) {
                        rs1.close();
                    }
                } catch (Exception ex) {
                    Handler.handleException(log, ex);
                } finally {
                    if (st1 != null) {
                        try {
                            st1.close();
                        } catch (SQLException ex) {
                            Handler.handleException(log, ex);
                        }
                    }
                }
            }
        }
        return tableIndex;
    }

	
	
	/**
 	 * 获取指定表的检查约束信息
     * @param tableInfo -表信息(包括所属schema)
     * @return 检查约束列表
     */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		// Gathers the table's check constraints (type C) with their columns. Rows are ordered by
		// column position only, so rows of different constraints can interleave, and findOne
		// merges them by name. Example: rows (CK1, A), (CK2, B), (CK1, C) give CK1 with columns
		// [A, C] and CK2 with [B]. The condition text is taken from the first row of each
		// constraint.
		log.debug("fetch checkinfos start");
	    List<CheckInfo> resultList = new ArrayList<CheckInfo>();
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    String schemaName = tableInfo.getSchemaInfo().getName();
	    String tableName = tableInfo.getSourceName();
	    try {        
	    	StringBuffer sqlBuffer = new StringBuffer("select c.constraint_name,cc.column_name,c.search_condition ");
	    	sqlBuffer.append("from sys.all_constraints c,all_cons_columns cc ");
	    	sqlBuffer.append("where c.owner = ? and c.table_name = ? and c.constraint_type = 'C'");
	    	sqlBuffer.append("and c.owner = cc.owner and c.constraint_name = cc.constraint_name order by cc.position");
	    	String sql = sqlBuffer.toString();
	    	ps = sourceConn.prepareStatement(sql);
	    	ps.setString(1, schemaName);
	    	ps.setString(2, tableName);
	    	rs = ps.executeQuery();
	    	CheckInfo checkInfo = null;
	    	while (rs.next()) {
	    		String constraintName = rs.getString(1);
	    		// Rows without a constraint name are skipped, since findOne calls equals on the
	    		// name.
	    		if (constraintName == null) {
	    			continue;
	    		}
	            CheckInfo constraint = findOne(resultList, constraintName);
	    		if (constraint == null) {
	                checkInfo = new CheckInfo();
	                checkInfo.setSourceName(constraintName);
	                checkInfo.setTargetName(constraintName);
	                checkInfo.setConsrc(rs.getString(3));
	                checkInfo.setTableInfo(tableInfo);
	                List<String> list = new ArrayList<String>();
	                list.add(rs.getString(2));
	                checkInfo.setColumns(list);
	                resultList.add(checkInfo);
	    		} else {
	    			// Later rows of a constraint only add their column; the condition text from
	    			// the first row is kept.
	    			constraint.getColumns().add(rs.getString(2));
	    		}  			
	         }
	    } catch (SQLException e) {
	    	Handler.handleException(log, e);
	    } finally {
	    	// Each close has its own try, so a failure closing rs does not stop ps from being
	    	// closed.
	    	if (rs != null) {
			    try {
			    	rs.close();
			    } catch (SQLException e) {
			    	Handler.handleException(log, e);
			    }
	    	}
	        if (ps != null)
	          try {
	        	  ps.close();
	          } catch (SQLException e) {
  				  Handler.handleException(log, e);
	          }
	    }
	    return resultList;
    }
	
	/**
     * 获取指定表的字段(包含主键)
     * @param tableinfo
     * @return 字段列表
     */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableinfo) {
		// Loads the table's columns in COLUMN_ID order while holding lockObj. It reads the
		// primary-key columns and stores a PrimaryKey on tableinfo. It then reads each column with
		// normalized precision and scale and a cleaned default, and rewrites defaults in a second
		// pass. The list is stored on tableinfo and returned even when a query fails part-way,
		// holding whatever was built by then.
		List<ColumnInfo> resultList;
       synchronized (lockObj) {
        	log.debug("fetch columninfos start");
	        resultList = new ArrayList<ColumnInfo>();
	        List<String> primaryColumns = new ArrayList<String>();
	        ColumnInfo columninfo = null;
	        
	        ResultSet rs = null;
	        PreparedStatement ps = null;
	        ResultSet defaultRs = null;
	        PreparedStatement defaultPs = null;

	        ResultSet rsSrc = null;
	        PreparedStatement psSrc = null;
	        
	        PrimaryKey primary = null;
	        try {
	        	StringBuffer sb = new StringBuffer();
	        	// With MigrationConstants.ISDBA the DBA_ views are used, otherwise the ALL_ views;
	        	// both queries return the same three columns.
	        	if(MigrationConstants.ISDBA){
		            sb.append("select b.constraint_name, b.column_name, b.position")
		              .append(" from dba_constraints a, dba_cons_columns b")
		              .append(" where a.owner = b.owner")
		              .append(" and a.table_name = b.table_name")
		              .append(" and a.constraint_name = b.constraint_name")
		              .append(" and a.owner = ?")
		              .append(" and a.table_name = ?")
		              .append(" and a.constraint_type = 'P'");;
	        	}else{
		            sb.append("select b.constraint_name, b.column_name, b.position")
		              .append(" from all_constraints a, all_cons_columns b")
		              .append(" where a.owner = b.owner")
		              .append(" and a.table_name = b.table_name")
		              .append(" and a.constraint_name = b.constraint_name")
		              .append(" and a.owner = ?")
		              .append(" and a.table_name = ?")
		              .append(" and a.constraint_type = 'P'");                	 
	        	}
	            String sql = sb.toString();
	            ps = sourceConn.prepareStatement(sql);
	            ps.setString(1, tableinfo.getSchemaInfo().getName());
	            ps.setString(2, tableinfo.getSourceName());
	            rs = ps.executeQuery();
	            String defaultValue = null;
	            String constraintname = null;
	            if(rs != null){
	            	while (rs.next()) {
	                    // A table has at most one primary key, so the name is taken from the first
	                    // row and every row adds one column. Unlike fetchPrimaryKey, no key
	                    // positions or TableInfo are recorded, and the rows are not ordered.
	                    if (primary == null) {
	                        primary = new PrimaryKey();
	                        constraintname = rs.getString("CONSTRAINT_NAME");
	                    }                                
	                    primaryColumns.add(rs.getString("COLUMN_NAME"));
	                }
	            	// The PrimaryKey is stored on tableinfo only when the query returned rows;
	            	// otherwise tableinfo keeps whatever key it had.
	            	if(primary != null){
	                    primary.setColumnName(primaryColumns);
	                    primary.setSourceName(constraintname);
	                    primary.setTargetName(constraintname);
	                    tableinfo.setPrimarykey(primary);
	            	}
	            }
                sb.delete(0, sb.length());
	            // The bind order here is table name then owner, the reverse of the key query.
	            sb.append("select a.DATA_LENGTH, a.DATA_PRECISION, a.DATA_SCALE, a.NULLABLE,")
	              .append("a.COLUMN_NAME, a.DATA_TYPE, a.DATA_DEFAULT ,a.CHAR_LENGTH")
	              .append(" from all_tab_columns a ")
	              .append(" where a.TABLE_NAME=? and a.OWNER=?")
	              .append(" order by a.COLUMN_ID");
	            String squery = sb.toString();
	            psSrc = sourceConn.prepareStatement(squery);
	            psSrc.setString(1, tableinfo.getSourceName());
	            psSrc.setString(2, tableinfo.getSchemaInfo().getName());
	            rsSrc = psSrc.executeQuery();
	            
	            if(rsSrc != null){
	                while (rsSrc.next()) {
	                	columninfo = new ColumnInfo();
	                    String columnSourceName = rsSrc.getString("COLUMN_NAME");
	                    // Length is DATA_LENGTH in bytes; CHAR_LENGTH is stored separately further
	                    // down.
	                    columninfo.setLength(rsSrc.getInt("DATA_LENGTH"));
	                    String dataPre = rsSrc.getString("DATA_PRECISION");
	                    String dataSc = rsSrc.getString("DATA_SCALE");
	                    columninfo.setSourceType(rsSrc.getString("DATA_TYPE"));
	                    // Precision and scale are normalized as text. Both null gives 0 and "0". A
	                    // null precision with scale "0" gives 126 and "0" for NUMBER, and
	                    // precision 0 otherwise. A null precision with another scale gives 126 for
	                    // NUMBER and 0 otherwise, keeping the scale. Only a set precision with a
	                    // null scale reaches the last branch, which sets scale "0". Example:
	                    // NUMBER with precision null and scale "2" yields precision 126 and scale
	                    // "2".
	                    if(dataPre == null && dataSc == null){
	                    	dataPre = "0";
	                    	dataSc = "0";
	                    }else if(dataPre == null && dataSc.equals("0")){
	                    	if("NUMBER".equalsIgnoreCase(columninfo.getSourceType())){
	                    		dataPre = "126";
	                    		dataSc = "0";
	                    	}else{
	                    		dataPre = "0";
	                    	}
	                    }else if(dataPre == null && dataSc != null && !dataSc.equals("0")){
	                    	if("NUMBER".equalsIgnoreCase(columninfo.getSourceType())){
	                    		dataPre = "126";
	                    	}else{
	                    		dataPre = "0";
	                    	}                    	
	                    }else if(dataPre == null || dataSc == null){
	                    	if(dataPre == null){
	                    		dataPre = "0";
	                    	}
	                    	if(dataSc == null){
	                    		dataSc = "0";
	                    	}
	                    }
	                    // Precision is parsed with Integer.valueOf, so it must be integer text by
	                    // now; scale stays a string.
	                    columninfo.setPrecision(Integer.valueOf(dataPre));
	                    columninfo.setScale(dataSc);
	                    // Only the exact value Y counts as nullable; source and target nullability
	                    // both start from it.
	                    boolean nullable = "Y".equals(rsSrc.getString("NULLABLE"));
	                    columninfo.setSourceName(columnSourceName);
	                    columninfo.setTargetName(columnSourceName);
	                    columninfo.setSourceType(rsSrc.getString("DATA_TYPE"));
	                    columninfo.setNull(nullable);
	                    columninfo.setNullTarget(nullable);
	                    defaultValue = rsSrc.getString("DATA_DEFAULT");
	                    // Text from the last "--" onward is cut, dropping a trailing SQL comment,
	                    // so "0 -- none" becomes "0 ". Because the last occurrence is used, a "--"
	                    // inside an earlier literal stays.
	                    if(!"".equals(defaultValue) && null != defaultValue 
	                    		&& defaultValue.lastIndexOf("--") != -1){
	                    	defaultValue = defaultValue.substring(0, defaultValue.lastIndexOf("--"));
	                    }
	                    if(defaultValue != null && !"".equals(defaultValue)) {
	                    	// NULL (in any case, after trimming) and values not starting with an
	                    	// uppercase N are kept as read. Any other value loses its first
	                    	// character, so N'abc' is stored as 'abc'.
	                    	if("NULL".equalsIgnoreCase(defaultValue.trim()) || !defaultValue.startsWith("N") ){
	                    		columninfo.setDefaultValue(defaultValue);
	                    	} else {
	                    		defaultValue= defaultValue.substring(1,defaultValue.length());
	                    		columninfo.setDefaultValue(defaultValue);
	                    	}
	                    }
	                    // Primary-key membership is an exact, case-sensitive name match against
	                    // the list read first.
	                    if (primaryColumns.contains(columnSourceName)) {
	                    	columninfo.setPrimaryKey(true);
	                    	columninfo.setPrimaryKeyTarget(true);
	                    }
	                    columninfo.setCharLength(rsSrc.getInt("CHAR_LENGTH"));
	                    resultList.add(columninfo);
	                }
	            }
	            // Second pass over the built columns. Each non-empty default is trimmed and may be
	            // rewritten, and the source and target defaults are then both set to the result.
	            // Defaults are evaluated on the source only for DATE and TIMESTAMP types.
	            for(int i = 0; i < resultList.size(); i++){
					ColumnInfo column = resultList.get(i);        	
		            String columnDefaultValue = column.getDefaultValue();
		            if(columnDefaultValue != null && !"".equals(columnDefaultValue)) {
		            	columnDefaultValue = columnDefaultValue.trim();
		            	String col_type = column.getSourceType();
                        // Closes the statement left from the previous column's evaluation before a
                        // new one may be prepared; the last pair is closed in the finally block.
                        if (defaultRs != null) {
                        	defaultRs.close();
                        }
                        if (defaultPs != null) {
                        	defaultPs.close();
                        }
                        String proPre = ""; 
		            	// The pattern finds a to_ call, greedy up to the last opening parenthesis
		            	// reachable without whitespace; TO_CHAR(SYSDATE) yields TO_CHAR. When
		            	// MigrationConstants.OscarTo_ProNames is set and lacks the upper-cased
		            	// name, continue leaves this column's default as read in the first pass,
		            	// untrimmed, with its target default unset.
		            	Pattern p = Pattern.compile("to_\\S*[(]",Pattern.CASE_INSENSITIVE);
			            Matcher matcher = p.matcher(columnDefaultValue);
			            // 默认值中调用了目标库不支持的 to_ 函数时跳过该列
			            if(matcher.find()){      	    	
			            	proPre = matcher.group(); 
			            	proPre=proPre.substring(0, proPre.length()-1);
			            	if(MigrationConstants.OscarTo_ProNames!=null&&!MigrationConstants.OscarTo_ProNames.contains(proPre.toUpperCase())){
			            		continue;
			            	}
			            }
			            // SYSDATE becomes SYSDATE(), and CURRENT_TIMESTAMP or SYSTIMESTAMP becomes
			            // CURTIMESTAMP(), all compared case-insensitively; these values are set
			            // here and again after the chain.
			            if(columnDefaultValue.equalsIgnoreCase("SYSDATE")) {
                			columnDefaultValue = "SYSDATE()";
                			column.setDefaultValue(columnDefaultValue);
                			column.setDefaultValueTarget(columnDefaultValue);
                		} else if(columnDefaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")||"systimestamp".equalsIgnoreCase(columnDefaultValue)) {
                			columnDefaultValue = "CURTIMESTAMP()";
                			column.setDefaultValue(columnDefaultValue);
                			column.setDefaultValueTarget(columnDefaultValue);
                		} else if (col_type.equalsIgnoreCase("DATE")) {
                			if (columnDefaultValue != null && !columnDefaultValue.equalsIgnoreCase("null") && !columnDefaultValue.equals("''")) {
                				sb.delete(0, sb.length());
		                		sb.append("select to_date(").append(columnDefaultValue).append(", 'yyyy-mm-dd hh24:mi:ss') from dual");
		                		defaultPs = sourceConn.prepareStatement(sb.toString());
		                		defaultRs = defaultPs.executeQuery();
		                		if(defaultRs.next()) {
		                			columnDefaultValue = "'" + defaultRs.getString(1) + "'";
		                		}
                			}
                		} else if(col_type.indexOf("TIMESTAMP") != -1){
                            if (!columnDefaultValue.equals("CURRENT_TIMESTAMP")&&!"systimestamp".equalsIgnoreCase(columnDefaultValue)){
                                if(columnDefaultValue != null && !columnDefaultValue.equalsIgnoreCase("null")) {
                                    sb.delete(0, sb.length());
                                    sb.append("select cast(").append(columnDefaultValue).append(" as timestamp) from dual");
                                    defaultPs = sourceConn.prepareStatement(sb.toString());
                                    defaultRs = defaultPs.executeQuery();
                                    try{
                                        if(defaultRs.next()) {
                                            columnDefaultValue = "'" + defaultRs.getTimestamp(1) + "'";
                                        }
                                    }catch (Exception e) {
                                        Date curDate=GregorianCalendar.getInstance().getTime();
                                        DateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        columnDefaultValue="'"+simpleDateFormat.format(curDate)+"'";
                                    }
                                }
                            }
                        }
		                // Columns that matched no special case still get their trimmed default
		                // stored as both source and target value.
		                column.setDefaultValue(columnDefaultValue);
		                column.setDefaultValueTarget(columnDefaultValue);
		            }
	            }
	        } catch (SQLException e) {
	            Handler.handleException(log, e);
	        } finally {
	            // All closes share one try. The first close that fails skips the rest, shows an
	            // error dialog with its message and is passed to Handler.
	            try {
			    	if( rs != null){
			    		rs.close();
			    	}
			    	if(ps != null){
	                     ps.close();            		
			    	}
			    	if(rsSrc != null){
			    		rsSrc.close();
			    	}
			    	if(psSrc != null){
			    		psSrc.close();
			    	}
			    	if(defaultRs != null) {
			    		defaultRs.close();
			    	}
			    	if(defaultPs != null) {
			    		defaultPs.close();
			    	}
	            } catch (Exception e1) {
	            	DefaultInfoDialog.showErrorDialog(null, e1.getMessage());
	                Handler.handleException(log, e1);
	            }
	        }
	        // This runs after the finally block, so tableinfo gets the partial list even after a
	        // failure.
	        tableinfo.setColumns(resultList);
        }
        return resultList;
    }

	@Override
    public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
		// Reads the table's primary key from DBA_ or ALL_ views, chosen by
		// MigrationConstants.ISDBA. Column names and their POSITION values go into two parallel
		// lists in row order, since the query has no ORDER BY. The constraint name comes from the
		// first row. With no row, null is returned and tableInfo keeps its previous key.
		log.debug("fetch PrimaryKey start");
		
		PrimaryKey primaryKey = null;
		StringBuffer sb = new StringBuffer();
		if (MigrationConstants.ISDBA) {
			sb.append("select b.constraint_name, b.column_name, b.position")
			  .append("  from dba_constraints a, dba_cons_columns b")
			  .append(" where a.owner = b.owner")
			  .append("   and a.table_name = b.table_name")
			  .append("   and a.constraint_name = b.constraint_name")
			  .append("   and a.owner = ?")
			  .append("   and a.table_name = ?")
			  .append("   and a.constraint_type = 'P'");
		} else {
			sb.append("select b.constraint_name, b.column_name, b.position")
			  .append("  from all_constraints a, all_cons_columns b")
			  .append(" where a.owner = b.owner")
			  .append("   and a.table_name = b.table_name")
			  .append("   and a.constraint_name = b.constraint_name")
			  .append("   and a.owner = ?")
			  .append("   and a.table_name = ?")
			  .append("   and a.constraint_type = 'P'");
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = sourceConn.prepareStatement(sb.toString());
			ps.setString(1, tableInfo.getSchemaInfo().getName());
			ps.setString(2, tableInfo.getSourceName());
			rs = ps.executeQuery();
			String constraintname = null;
			List<Short> keySeq = new ArrayList<Short>();
			List<String> columnname = new ArrayList<String>();
			if (rs != null) {
				while (rs.next()) {
					if (primaryKey == null) {
						primaryKey = new PrimaryKey();
						constraintname = rs.getString("CONSTRAINT_NAME");
					}
					columnname.add(rs.getString("COLUMN_NAME"));
					// POSITION is read as a short; its index in keySeq matches the column's index
					// in columnname.
					keySeq.add(rs.getShort("POSITION"));
				}
			}
			if (primaryKey != null) {
				primaryKey.setTableInfo(tableInfo);
				primaryKey.setSourceName(constraintname);
				primaryKey.setTargetName(constraintname);
				primaryKey.setKey_SEQ(keySeq);
				primaryKey.setColumnName(columnname);
				tableInfo.setPrimarykey(primaryKey);
			}
		} catch (SQLException e) {
            Handler.handleException(log, e);
		} finally {
	    	// ps is closed first and rs in its finally, so rs is still closed when closing ps
	    	// fails.
	    	if (ps != null) {
	    	  try {
	    		  ps.close();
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
	    	  }
	    	}
		}
		return primaryKey;
	}

    /**
     * 查找指定模式下的存储过程
     * @param schemaInfo
     * @return 存储过程列表
     */
	@Override
    public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
    	// Rebuilds each procedure's source from all_source, one row per line. Objects whose
    	// created value, passed through to_date, equals that of SYS.ALL_PROCEDURES are left out.
    	// Rows ordered by name, object id and line keep each procedure's lines together and in
    	// order.
    	log.debug("fetch procedure start");
        List<Procedure> procedures = new ArrayList<Procedure>();
        ResultSet rs = null;
        PreparedStatement ps=null;
        Procedure procedure = null;
        StringBuffer sb = null;
        try {
        	sb=new StringBuffer();
        	sb.append("select s.name, s.line, s.text ")
        	  .append("from all_source s,all_objects o ")
        	  .append(" where to_date(o.created) NOT IN ")
        	  .append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
        	  .append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
        	  .append(" and o.object_type ='PROCEDURE'  order by s.name,o.object_id,s.line");
        	String sql = sb.toString();
        	ps = sourceConn.prepareStatement(sql);
            String fullSchemaName = schemaInfo.getName();
            ps.setString(1, fullSchemaName);
            rs = ps.executeQuery();
            StringBuffer procedureDef = new StringBuffer();
            while (rs.next()) {
                // 每个过程或方法的第一行.
                if ("1".equals(rs.getString("LINE"))) {
                    procedure = new Procedure();
                    procedures.add(procedure);
                    procedureDef.delete(0, procedureDef.length());
                    procedure.setSchemaInfo(schemaInfo);
                    procedure.setTargetSchema(fullSchemaName);
                    procedure.setTargetName(rs.getString("NAME"));
                    procedure.setSourceName(rs.getString("NAME"));
                }
                // 记录存储过程或方法的所有信息
                String text = rs.getString("TEXT");
                procedureDef.append(text);
                procedure.setDefinition(procedureDef.toString());
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
        }
        return procedures;
    }

	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo){
		// Rebuilds each package's head and body text. The join on object type PACKAGE matches
		// all_source rows by name, so both PACKAGE and PACKAGE BODY rows come back. Ordering by
		// type puts every head line before the body lines of the same package.
		// ConvertUtil.setSrcPackageDefinition then combines the parts for each package.
		log.debug("fetch packages start");
		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("select s.name, s.line, s.text, s.type ");
			sb.append(" from all_source s,all_objects o  ");
			sb.append("where to_date(o.created) NOT IN (select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ");
			sb.append(" and o.owner = s.owner and o.object_name = s.name and s.owner=?");
			sb.append(" and o.object_type ='PACKAGE'  order by s.name,o.object_id,s.type,s.line");

			stmt = sourceConn.prepareStatement(sb.toString());
			String schemaName = schemaInfo.getName();
			stmt.setString(1, schemaName);
			resultSet = stmt.executeQuery();
			//頭
			StringBuffer headStringBuffer = new StringBuffer();
			//體
			StringBuffer bodyStringBuffer = new StringBuffer();
			PackageInfo packageInfo = null;
			while(resultSet.next()){
				String type = resultSet.getString("TYPE");
				if(type.equals("PACKAGE")){
					String line = resultSet.getString("LINE");
					if(line.equals("1")){
						packageInfo = new PackageInfo();
						packageInfo.setTargetSchema(schemaName);
						packageInfo.setSchemaInfo(schemaInfo);
						headStringBuffer.delete(0,headStringBuffer.length());
						packageInfo.setSourceName(resultSet.getString("NAME"));
						packageInfo.setTargetName(resultSet.getString("NAME"));
						packageInfos.add(packageInfo);
					}else{
						headStringBuffer.append(resultSet.getString("TEXT"));
					}
					// The head text is stored again after every head row, so it always holds the
					// lines read so far.
					packageInfo.setHeadDefinition(headStringBuffer.toString());
				}else if(type.equals("PACKAGE BODY")){
					// Body rows attach to the package created by the latest head row. The plain
					// definition is set to the head text here, so only packages that have body
					// rows receive it.
					packageInfo.setDefinition(headStringBuffer.toString());
					String line = resultSet.getString("LINE");
					if(line.equals("1")){
						bodyStringBuffer.delete(0,bodyStringBuffer.length());
					}else{
						bodyStringBuffer.append(resultSet.getString("TEXT"));
					}
					packageInfo.setBodyDefinition(bodyStringBuffer.toString());
				}
			}
			//拼接定义
			for(PackageInfo pack : packageInfos){
				ConvertUtil.setSrcPackageDefinition(pack);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return packageInfos;
	}
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {
		// Lists every user in all_users as a SchemaInfo holding only its name, sorted by name. One
		// numeric user id is excluded by the query, and null or empty names are skipped.
		log.debug("fetch schemas start");
		List<SchemaInfo> schemaInfos = new ArrayList<SchemaInfo>();
		Statement stmt = null;
		ResultSet resultSet = null;
		try {
			String sql = "select username from all_users where user_id != 2147483638 order by username ASC";

			stmt = sourceConn.createStatement();
			resultSet = stmt.executeQuery(sql);
			while(resultSet.next()){
				String schemaName = resultSet.getString(1);
				if(schemaName == null || "".equals(schemaName)){
					continue;
				}
				SchemaInfo info = new SchemaInfo();
				info.setName(schemaName);
				schemaInfos.add(info);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return schemaInfos;
	}

	@Override
	public List<Sequence> fetchSequences(SchemaInfo si) {
		// Reads the schema's sequences. With ISDBA the query reads sys.seq$ and sys.obj$ and
		// aliases its columns to the all_sequences names, so one loop serves both queries. Both
		// queries leave out sequences whose created value matches that of SYS.ALL_TABLES, and only
		// the non-DBA query orders its rows.
		log.debug("fetch sequences start");
		List<Sequence> seqList = new ArrayList<Sequence>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			StringBuffer sql = new StringBuffer();
			if (MigrationConstants.ISDBA) {
				sql.append("select o.name sequence_name, s.minvalue min_value, ");
				sql.append("s.maxvalue max_value, s.increment$ increment_by, decode(s.cycle#, 0, 'N', 1, 'Y') cycle_flag, ");
				sql.append("decode(s.order$, 0, 'N', 1, 'Y') order_flag, s.cache cache_size, s.highwater last_number ");
				sql.append("from sys.seq$ s, sys.obj$ o, dba_users u where u.user_id = o.owner# and o.obj# = s.obj# ");
				sql.append("and to_date(o.ctime) not in (select to_date(o1.created) from all_objects o1 where ");
				sql.append("o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and u.username=?");
			} else {
				sql.append(
						"select SEQUENCE_OWNER, SEQUENCE_NAME, MIN_VALUE, MAX_VALUE,INCREMENT_BY, ");
				sql.append(
						" CYCLE_FLAG, CACHE_SIZE, LAST_NUMBER from all_sequences left join all_objects o on SEQUENCE_OWNER=o.owner ");
				sql.append("and SEQUENCE_NAME=object_name  where SEQUENCE_OWNER = ? and object_type='SEQUENCE' and to_date(o.created) ");
				sql.append(
						"not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') ");
				sql.append("order by SEQUENCE_OWNER, SEQUENCE_NAME");
			}
			stmt = sourceConn.prepareStatement(sql.toString());

			stmt.setString(1, si.getName());

			resultSet = stmt.executeQuery();

			while(resultSet.next()){
				Sequence sequence = new Sequence();
				String sequenceName = resultSet.getString("SEQUENCE_NAME");
				// A Sequence object is created before this check, so a skipped row simply discards
				// it.
				if (sequenceName == null || "".equals(sequenceName)) {
					continue;
				}
				String increment = resultSet.getString("INCREMENT_BY");
				String lastIndex = resultSet.getString("LAST_NUMBER");
				String minValue = resultSet.getString("MIN_VALUE");
				String maxValue = resultSet.getString("MAX_VALUE");
				// 超出long範圍的最大值取Long.MAX_VALUE
				if (Double.valueOf(maxValue) > 9223372036854775807D) {
					maxValue = String.valueOf(Long.MAX_VALUE);
				}
				// CACHE_SIZE is read as an int and widened to long.
				long cache = resultSet.getInt("CACHE_SIZE");
				String cycle = resultSet.getString("CYCLE_FLAG");
				// Only N, in any case, means no cycling; any other flag becomes true.
				cycle = cycle.equalsIgnoreCase("N") ? "false" : "true";
				sequence.setSourceName(sequenceName);
				sequence.setTargetName(sequenceName);
				sequence.setCache(cache);
				// LAST_NUMBER becomes the start value of the migrated sequence.
				sequence.setStartValue(lastIndex);
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				sequence.setCycle(Boolean.valueOf(cycle));
				sequence.setIncrement(increment);
				sequence.setSchemaInfo(si);
				sequence.setTargetSchema(si.getName());
				// The definition is built only after every field above is set.
				ConvertUtil.setSrcSequenceDefinition(sequence);
				seqList.add(sequence);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if(stmt != null){
					stmt.close();
				}
			}catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		return seqList;
	}

	private boolean isSystemSchema(String schema) {
		// Case-insensitive check against six fixed account names; fetchTableInfos uses it to
		// decide whether the creation-date filter applies.
		schema = schema.toUpperCase();
		return "SYS".equals(schema) || "SYSTEM".equals(schema) || "WMSYS".equals(schema)
				|| "APPQOSSYS".equals(schema) || "OUTLN".equals(schema) || "DBSNMP".equals(schema);
	}
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
		// Lists the schema's tables, skipping nested and secondary tables and any table that is
		// the container of a materialized view. For the six names isSystemSchema accepts, tables
		// whose created value matches that of SYS.ALL_TABLES are also left out; other schemas keep
		// every table. DISTINCT collapses repeated all_objects rows that produce identical
		// selected values for one table.
		log.debug("fetch tableinfos start");
		List<TableInfo> tabInfos = new ArrayList<TableInfo>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		String schemaName = schemaInfo.getName();
		try {
			StringBuffer sql = new StringBuffer();
			if(isSystemSchema(schemaName)){
				sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING, DURATION, o.temporary  from ");
				sql.append(
						" all_objects o ,all_tables t where t.NESTED='NO' and to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
				sql.append(" and  t.owner = o.owner and t.owner = ? and t.secondary='N'");
				sql.append(
						" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order by o.owner,o.object_name ");
			} else {
				sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING, DURATION, o.temporary  from ");
				sql.append(
						" all_objects o ,all_tables t where t.NESTED='NO' and t.owner = o.owner and t.owner = ? and t.secondary='N' ");
				sql.append(
						" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order by o.owner,o.object_name ");
			}

			stmt = sourceConn.prepareStatement(sql.toString());
			stmt.setString(1,schemaName);
			resultSet = stmt.executeQuery();
			TableInfo tabInfo = null;

			while(resultSet.next()){
				String tableName = resultSet.getString(2);
				if (tableName == null || "".equals(tableName)) {
					continue;
				}
				tabInfo = new TableInfo();
				tabInfo.setSourceName(tableName);
				tabInfo.setTargetName(tableName);
				tabInfo.setSchemaInfo(schemaInfo);
				tabInfo.setTargetSchema(schemaName);
				String tableSpace = resultSet.getString(3);
				tabInfo.setTableSpace(tableSpace);
				// Columns 4 to 6 are extent sizes divided by 1024, with the maximum rounded to a
				// whole number; 7 and 8 are PCT_FREE and PCT_USED, and 9 is LOGGING.
				tabInfo.setTableSegmentInit(resultSet.getString(4));
				tabInfo.setTableSegmentNext(resultSet.getString(5));
				tabInfo.setTableSegmentMax(resultSet.getString(6));
				tabInfo.setTablePctFree(resultSet.getString(7));
				tabInfo.setTablePctUsed(resultSet.getString(8));
				//是否開啟日誌記錄
				tabInfo.setTableLoging(resultSet.getString(9));
				String temporary = resultSet.getString("TEMPORARY");
				// Temporary tables get a type from DURATION: a value containing SYS$SESSION gives
				// "T", and one containing SYS$TRANSACTION gives "t". Other tables leave the type
				// unset.
				if("Y".equals(temporary)){
					String duration = resultSet.getString("DURATION");
					if(duration != null){
						if(duration.contains("SYS$SESSION")){
							tabInfo.setType("T");
						}else if(duration.contains("SYS$TRANSACTION")){
							tabInfo.setType("t");
						}
					}
				}
				tabInfos.add(tabInfo);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return tabInfos;
	}
	@Override
	public List<TableSpace> fetchTableSpace(){
		// Lists every tablespace with its data files from dba_tablespaces, v$tablespace,
		// v$datafile and dba_data_files, reading DBA and V$ views regardless of ISDBA. Rows are
		// ordered by tablespace number, one per data file. Sizes are in units of 1024 bytes; a
		// file's next size is increment_by times BLOCK_SIZE divided by 1024, so 128 blocks of 8192
		// bytes give 1024.
		log.debug("fetch tablespace start");
		List<TableSpace> tableSpaces = new ArrayList<TableSpace>();
		Statement stmt = null;
		ResultSet resultSet = null;
		try {
			String logSql = "select vtbs.NAME TSNAME, "
					+ "tbs.INITIAL_EXTENT/1024 TSINITSIZE, "
					+ " tbs.NEXT_EXTENT/1024 TSNEXTSIZE, "
					+ " round(tbs.MAX_EXTENTS/1024, 0) TSMAXSIZE, "
					+ " 0 TSPCTFREE, 0 TSPCTUSED, "
					+ " 0 TSFILL, "
					+ " 0 TSSPLIT, "
					+ " decode(tbs.LOGGING, 'LOGGING', 'true', 'false') TSLOGGING, "
					+ " vdf.NAME PATH, "
					+ " vdf.BYTES/1024 LOGSIZE, "
					+ "ddf.increment_by * vdf.BLOCK_SIZE/1024 LOGNEWSIZE, "
					+ " ddf.maxbytes/1024 LOGMAXSIZE,"
					+ " decode(ddf.autoextensible,'YES','true', 'false') autoExtensible, "
					+ "decode(ddf.maxblocks , 4194302,'true','false') isUnlimited,"
					+ "vdf.enabled " //文件狀態
					+ "from dba_tablespaces tbs, "
					+ " v$tablespace vtbs, "
					+ " v$datafile vdf, dba_data_files ddf "
					+ "where  tbs.TABLESPACE_NAME = vtbs.NAME "
					+ " and "
					+ " vtbs.ts# = vdf.TS# "
					+ " and "
					+ " vdf.rfile# = ddf.file_id order by vtbs.TS#";
			stmt = sourceConn.createStatement();
			resultSet = stmt.executeQuery(logSql);

			TableSpace space = null;
			TsDataFile file = null;

			while(resultSet.next()){
				String tsName = resultSet.getString(1);
				String tsInitSize = resultSet.getString(2);
				String tsNextSize = resultSet.getString(3);
				String tsMaxSize = resultSet.getString(4);
				String tsPctFree = resultSet.getString(5);
				String tsPctUsed = resultSet.getString(6);
				String tsFill = resultSet.getString(7);
				String tsSplit = resultSet.getString(8);
				String tsLogging = resultSet.getString(9);
				String dataFilePath = resultSet.getString(10);
				String logInitSize = resultSet.getString(11);
				String logNextSize = resultSet.getString(12);
				String logMaxSize = resultSet.getString(13);
				boolean autoExtensibleRs = Boolean.valueOf(resultSet.getString(14));
				boolean isUnlimitedRs = Boolean.valueOf(resultSet.getString(15));
				String fileStatus = resultSet.getString(16);

				if(isUnlimitedRs){
					// 當為無限制(unlimited)時，將文件允許最大文件尺寸置為0
					logMaxSize = "0";
				}

				file = new TsDataFile();
				// A row continues the current tablespace when its name equals the previous one.
				// Otherwise a new TableSpace takes the tablespace-level values and the enabled
				// status from this first file's row. PCTFREE, PCTUSED, fill and split are always
				// "0", since the query selects them as constants.
				if (space != null && space.getSourceName().equals(tsName)) {
					file.setAutoExtensible(autoExtensibleRs);
					file.setDataFile(getFileNameFromPath(dataFilePath));
					file.setInitSize(logInitSize);
					file.setNextSize(logNextSize);
					file.setMaxSize(logMaxSize);
					space.getTsDataFiles().add(file);

				} else {
					space = new TableSpace();
					space.setSourceName(tsName);
					space.setTargetName(tsName);
					space.setTsInitSize(tsInitSize);
					space.setTsNextSize(tsNextSize);
					space.setTsMaxSize(tsMaxSize);
					space.setTsPctFree(tsPctFree);
					space.setTsPctUsed(tsPctUsed);
					space.setTsFill(tsFill);
					space.setTsSplit(tsSplit);
					space.setTsLogging(tsLogging);
					space.setEnabled(fileStatus);

					file.setAutoExtensible(autoExtensibleRs);
					file.setDataFile(getFileNameFromPath(dataFilePath));
					file.setInitSize(logInitSize);
					file.setNextSize(logNextSize);
					file.setMaxSize(logMaxSize);
					space.getTsDataFiles().add(file);
					tableSpaces.add(space);
				}
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return tableSpaces;
	}

	/**
	 * 获取表空间信息－表建立在哪个表空间上，以及有关该表空间的信息－其中包括如下信息
	 * tablespacename,initial,next,最大空间,PCTFREE,PCTUSED,LOGGING
	 */
	@Override
	public TableInfo fetchTableSpace(TableInfo tableInfo) {
		// Fills one table's storage attributes in place and returns the same object. The query
		// applies the SYS.ALL_TABLES creation filter to every owner, not only system schemas, and
		// returns sizes divided by 1024.
		log.debug("fetch tablespace");
		StringBuffer sql = new StringBuffer();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// sql语句创建
			sql.delete(0, sql.length());
			sql.append(
					"select distinct o.owner,o.object_name ,t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING ")
					.append("  from all_objects o ,all_tables t where to_date(o.created) not in ( select ").append(
							"to_date(o1.created) from all_objects o1 where o1.object_name='ALL_TABLES' and o1.owner='SYS') and ")
					.append("  t.owner = o.owner and t.table_name = o.object_name and ").append(
							"o.object_name= ? and o.owner = ? ")
					.append(" order by o.owner,o.object_name");
			// ps is always null at this point, so a new statement is prepared on each call.
			if (ps == null) {
				ps = sourceConn.prepareStatement(sql.toString());
			}
			ps.setString(1, tableInfo.getSourceName());
			ps.setString(2, tableInfo.getSchemaInfo().getName());
			log.debug("tablespace: "+sql.toString());
			rs = ps.executeQuery();
			// Only the first row of the table's own schema is used. With no row, tableInfo is
			// returned unchanged.
			if (rs.next()) {
				tableInfo.setTableSpace(rs.getString(3));
				tableInfo.setTableSegmentInit(rs.getString(4));
				tableInfo.setTableSegmentNext(rs.getString(5));
				tableInfo.setTableSegmentMax(rs.getString(6));
				tableInfo.setTablePctFree(rs.getString(7));
				tableInfo.setTablePctUsed(rs.getString(8));
				tableInfo.setTableLoging(rs.getString(9));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || ps != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return tableInfo;
	}

	@Override
	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {
		// Records which views each view depends on, reading only view-to-view rows of
		// all_dependencies. Keys are schema.view, and values list owner.view for each referenced
		// view. In schema S, V1 using V2 and OTHER.V3 gives "S.V1" -> ["S.V2", "OTHER.V3"]. The
		// map replaces the schema's previous one only when the query succeeds, and the same
		// SchemaInfo is returned.
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, List<String>> viewDepend = new HashMap<String, List<String>>();
		String viewName = null;
		String depRefName = null;
		String refedSchemaName = null;

		String schemaName = schemaInfo.getName();// 源库名字

		try {
			String sql = "select * from all_dependencies where owner = ? and TYPE = 'VIEW' AND REFERENCED_TYPE = 'VIEW'";
			ps = sourceConn.prepareStatement(sql);
			ps.setString(1, schemaName);
			rs = ps.executeQuery();
			while (rs.next()) {
				viewName = rs.getString("NAME");
				depRefName = rs.getString("REFERENCED_NAME");
				refedSchemaName = rs.getString("REFERENCED_OWNER");
				List<String> viewDependTmp = viewDepend.get(schemaName + "." + viewName);
				if (viewDependTmp != null) {
					viewDependTmp.add(refedSchemaName + "." + depRefName);
				} else {
					List<String> listTmp = new ArrayList<String>();
					listTmp.add(refedSchemaName + "." + depRefName);
					viewDepend.put(schemaName + "." + viewName, listTmp);
				}
			}
			schemaInfo.setViewDepend(viewDepend);

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || ps != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return schemaInfo;
	}
	
	/**
     * 获得指定模式下的全部视图的定义
     */
    public List<ViewInfo> fetchViewInfos(SchemaInfo schema) {
    	// Lists the schema's views with their text and column names, then lets
    	// ConvertUtil.setSrcViewDefinition build each definition. Views whose created value
    	// matches that of an object named ALL_VIEWS are left out; unlike the other filters, this
    	// one does not restrict that object's owner to SYS.
    	log.debug("fetch viewinfos start");
    	List<ViewInfo> viewInfoList = new ArrayList<ViewInfo>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String viewName = null;// 视图名
        String viewDefination = null;// 视图定义
 
        String schemaName = schema.getName();// 源库名字
        try {
            StringBuffer buff = new StringBuffer();
            buff.append("select v.view_name, v.text from all_views v , all_objects o where ");
            buff.append(" to_date(o.created) NOT IN (select to_date(o.created) from all_objects o where o.object_name ='ALL_VIEWS')");
            buff.append(" and o.owner = v.owner and o.object_name = v.view_name and o.object_type ='VIEW' and v.owner = ? ");
            buff.append(" order by v.view_name,o.object_id");
            ps = sourceConn.prepareStatement(buff.toString());
            ps.setString(1, schemaName);
            rs = ps.executeQuery();
            PreparedStatement cps = null;
            ResultSet crs = null;
            ArrayList<String> colss = null;
            String colSQL = "select COLUMN_NAME from all_tab_columns where table_name=? and owner=? order by COLUMN_ID";
            while (rs.next()) {
                viewName = rs.getString(1);
                // Rows with a null or empty view name are skipped and get no column query.
                if (viewName != null && !"".equals(viewName)) {
                    viewDefination = rs.getString(2);
                    colss = new ArrayList<String>();
                    // 取视图的列
                    cps = sourceConn.prepareStatement(colSQL);
                    cps.setString(1, viewName);
                    cps.setString(2, schemaName);
                    crs = cps.executeQuery();
                    while (crs.next()) {
                        colss.add(crs.getString(1));
                    }
                    crs.close();
                    cps.close();
                    ViewInfo viewInfo = new ViewInfo();
                    viewInfo.setSourceName(viewName);
                    viewInfo.setTargetName(viewName);
                    viewInfo.setSchemaInfo(schema);
                    viewInfo.setDefinition(viewDefination);
                    viewInfo.setTargetSchema(schemaName);
                    viewInfo.setCols(colss);
 
                    viewInfoList.add(viewInfo);
                }
 
            }
 
            // Definitions are built only after all rows are read, so the main result set is fully
            // consumed first.
            for (int i = 0; i < viewInfoList.size(); i++) {
                ConvertUtil.setSrcViewDefinition(viewInfoList.get(i));
            }
 
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null || ps != null) {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e) {
                   Handler.handleException(log, e);
                } finally {
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return viewInfoList;
    }
    /**
     * Always returns null, not an empty list, so callers must check for null.
     */
    public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
    	return null;
    }

    
	/**
	 * 获取表的外键 如果表存在外键，则提出，存放到外键对象中。
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		// Reads the table's foreign keys. Each row pairs one column of the key (d) with the column
		// at the same position of the referenced constraint (b, found through r_owner and
		// r_constraint_name). Rows are grouped by constraint name into two parallel lists; with no
		// ORDER BY, column order within a key is the order rows arrive. Example: FK1 on (CUST_ID,
		// REGION) referencing (ID, REGION) yields columns [CUST_ID, REGION] and referenced columns
		// [ID, REGION].
		log.debug("fetch foreignkey start");
		List<ForeignKey> foreignKeyList = new ArrayList<ForeignKey>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String schemaName = tableInfo.getSchemaInfo().getName();
		// 表名
		String sourceName = tableInfo.getSourceName();
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("select b.owner as ref_schema_name, b.table_name as ref_table_name, b.column_name as ref_column_name, NULL, c.owner, c.table_name, ");
			// The decode codes are stored as strings. The delete rule is 0 for CASCADE, 2 for SET
			// NULL, 3 for NO ACTION and null for anything else. Deferrable is 7 for NOT DEFERRABLE
			// and 8 for DEFERRABLE; deferred is 6 for IMMEDIATE and 5 for DEFERRED.
			buff.append(" d.column_name as column_name, d.position, NULL, c.status, c.validated, decode(c.delete_rule, 'CASCADE', 0, 'SET NULL', 2,'NO ACTION', 3) as cascade, ");
			buff.append(" c.constraint_name as constraint_name, c.r_constraint_name, DECODE( c.DEFERRABLE, 'NOT DEFERRABLE' , 7, ");
			buff.append(" 'DEFERRABLE', 8) as deferrable, DECODE(c.DEFERRED, 'IMMEDIATE', 6, 'DEFERRED', 5) as deferred FROM all_cons_columns b, ");
			buff.append(" all_constraints c, all_cons_columns d where  ");
			buff.append(" d.constraint_name = c.constraint_name and b.constraint_name = c.r_constraint_name");
			buff.append(" and b.position = d.position and b.owner = c.r_owner");
			buff.append(" and d.owner = c.owner and c.constraint_type ='R' and c.table_name = ?  and c.owner = ? ");
			log.debug(buff.toString());
			ps = sourceConn.prepareStatement(buff.toString());
			ps.setString(1, sourceName);
			ps.setString(2, schemaName);
			rs = ps.executeQuery();

			String constraintname = null;
			String reftablename = null;
			String col_name = null;
			String ref_colname = null;
			String relationdeleterule = null;
			String status = null;
			String validated = null;
			String DEFERRABLE = null;
			String DEFERRED = null;
			// 以constraintname为key,以该外键的列名（可能有多个）为value
			Hashtable<String, List<String>> constraintname_colname = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> refconstraintname_refcolname = new Hashtable<String, List<String>>();
			List<String> col_names = null;
			while (rs.next()) {
				constraintname = rs.getString("constraint_name");
				reftablename = rs.getString("ref_table_name");
				ref_colname = rs.getString("ref_column_name");
				String refschema = rs.getString("ref_schema_name");
				col_name = rs.getString("column_name");
				relationdeleterule = rs.getString("cascade");
				status = rs.getString("status");
				validated = rs.getString("validated");
				DEFERRABLE = rs.getString("deferrable");
				DEFERRED = rs.getString("deferred");
				// 当constraintname已经存在的时候，将列名放到同一个外键中
				col_names = constraintname_colname.get(constraintname);
				List<String> refcol_names = refconstraintname_refcolname.get(constraintname);
				if (col_names != null) {
					col_names.add(col_name);
					refcol_names.add(ref_colname);
				} else {
					List<String> colsTmp = new ArrayList<String>();
					List<String> refColsTmp = new ArrayList<String>();
					constraintname_colname.put(constraintname, colsTmp);
					refconstraintname_refcolname.put(constraintname, refColsTmp);
					colsTmp.add(col_name);
					refColsTmp.add(ref_colname);
					// Only the first row of a constraint sets the referenced schema, table and
					// rule values; later rows add columns only.
					ForeignKey foreignKey = new ForeignKey();
					ForeignKeyRule foreignRule = new ForeignKeyRule();
					foreignKeyList.add(foreignKey);
					foreignKey.setColumnNames(colsTmp);// 设置列名
					foreignKey.setTableInfo(tableInfo);
					foreignKey.setSourceName(constraintname);
					foreignKey.setTargetName(constraintname);
					foreignKey.setRefSchemaName(refschema);
					foreignKey.setRefTableName(reftablename);
					foreignKey.setRefColumnNames(refColsTmp);
					foreignRule.setRelDeleteRule(relationdeleterule);
					foreignRule.setStatus(status);
					foreignRule.setDeferrAble(DEFERRABLE);
					foreignRule.setDeferred(DEFERRED);
					foreignRule.setValidate(validated);
					foreignKey.setForeignKeyRule(foreignRule);
				}
			}// end of while

			// Definitions are built once all rows are grouped, so each sees its complete column
			// lists.
			for (ForeignKey foreignKey : foreignKeyList) {
				ConvertUtil.setSrcForeignKeyDefinition(foreignKey);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || ps != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		log.debug("fetch foreignkey end");
		return foreignKeyList;
	}

	/**
	 * 获取表的唯一约束
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
		// Reads the table's unique constraints with their columns in position order. cnames
		// detects the first row of each name. colsName is one buffer reused across constraints,
		// and its text is copied into the latest UniqueInfo after every row. Example: UK1 on A
		// then B is stored as "A,B". The ORDER BY on constraint name keeps the rows of one
		// constraint together, which the else branch relies on when it updates uniqueInfo.
		log.debug("fetch uniqueinfo start");
		List<UniqueInfo> uniqueInfoList = new ArrayList<UniqueInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String schemaName = tableInfo.getSchemaInfo().getName();// 源库名字
		String sourceName = tableInfo.getSourceName();// 表名
		StringBuffer colsName = new StringBuffer();
		UniqueInfo uniqueInfo = null;
		// 已出现过的唯一约束名
		Set<String> cnames = new HashSet<String>();
		try {
			StringBuffer buff = new StringBuffer(
					" select cons.constraint_name, cols.column_name from SYS.ALL_CONSTRAINTS cons, SYS.ALL_CONS_COLUMNS cols where ");
			buff.append(
					" cons.constraint_name = cols.constraint_name and cons.owner = cols.owner and cons.table_name = cols.table_name ");
			buff.append(" and cons.constraint_type ='U' and cons.owner = ? ");
			buff.append(" and cons.table_name = ? ");
			buff.append(" order by cons.constraint_name,cols.POSITION");
			ps = sourceConn.prepareStatement(buff.toString());
			ps.setString(1, schemaName);
			ps.setString(2, sourceName);
			rs = ps.executeQuery();
			String uniqueName = null;
			String colName = null;
			while (rs.next()) {
				uniqueName = rs.getString(1);
				if (uniqueName != null && !"".equals(uniqueName)) {
					colName = rs.getString(2);
					// HashSet.add returns true only for a name not yet seen, which marks a new
					// constraint.
					if (cnames.add(uniqueName)) { // 新唯一约束
						colsName.delete(0, colsName.length());
						uniqueInfo = new UniqueInfo();
						uniqueInfo.setSourceName(uniqueName);
						uniqueInfo.setTargetName(uniqueName);
						colsName.append(colName);
						uniqueInfo.setColumnName(colsName.toString());
						uniqueInfo.setTableInfo(tableInfo);
						uniqueInfoList.add(uniqueInfo);
					} else { // 现有的唯一约束
						// Later columns are appended after a comma, and the full text is copied
						// again into uniqueInfo.
						colsName.append("," + colName);
						uniqueInfo.setColumnName(colsName.toString());
					}
				}
			}

			for (int i = 0; i < uniqueInfoList.size(); i++) {
				ConvertUtil.setSrcUniqueDefinition(uniqueInfoList.get(i));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || ps != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return uniqueInfoList;
	}

	@Override
	public void fetchPartitionInfo(TableInfo tableInfo) {// 获取分区信息以及分区下的分区段信息
		// Loads a table's partitioning into a PartitionInfo: type, counts and interval, then its
		// partitions and partition keys. For composite partitioning it also loads a subpartition
		// template or the actual subpartitions, plus the subpartition keys. It reads
		// tableInfo.getColumns() and each column's target type, so those must be loaded and mapped
		// first. The PartitionInfo is stored on tableInfo only for level 2 or 4; a non-partitioned
		// table is left untouched.
		log.debug("fetchPartitionInfo start");
		StringBuffer sbSql = new StringBuffer();
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		PreparedStatement ps3 = null;
		PreparedStatement ps4 = null;
		PreparedStatement ps6 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		ResultSet rs4 = null;
		ResultSet rs6 = null;
		try {
			String tableName = tableInfo.getSourceName();
			String owner = tableInfo.getSchemaInfo().getName();
			PartitionInfo partitionInfo = null;
			int oracleVer = this.sourceConn.getMetaData().getDatabaseMajorVersion();
			String intervalSQL = "";
			// The interval column is selected only from major version 11 on. The read of that column
			// below checks the same condition, so both must change together.
			if (oracleVer >= 11) {
				intervalSQL = ", interval";
			}

			// ISDBA chooses DBA_PART_TABLES, otherwise ALL_PART_TABLES; the two select lists
			// match.
			if (MigrationConstants.ISDBA) { // 获取分区信息
				sbSql.append(
						" select partitioning_type, subpartitioning_type, partition_count, def_subpartition_count, partitioning_key_count, ");
				sbSql.append("subpartitioning_key_count" + intervalSQL
						+ " from DBA_PART_TABLES where table_name= ? ");
				sbSql.append("and owner = ? ");
			} else {
				sbSql.append(
						" select partitioning_type, subpartitioning_type, partition_count, def_subpartition_count, partitioning_key_count, ");
				sbSql.append("subpartitioning_key_count" + intervalSQL
						+ " from ALL_PART_TABLES where table_name= ? ");
				sbSql.append("and owner = ? ");
			}
			ps = this.sourceConn.prepareStatement(sbSql.toString());
			ps.setString(1, tableName);
			ps.setString(2, owner);
			rs = ps.executeQuery();
			if (rs.next()) {
				partitionInfo = new PartitionInfo();
				partitionInfo.setMainPartitionType(rs
						.getString("partitioning_type"));
				partitionInfo.setSubPartitionType(rs
						.getString("subpartitioning_type"));
				// A subpartition type other than empty or NONE gives level 4. Otherwise a main
				// type other than empty or NONE gives 2, else 1. Example: RANGE with NONE gives 2,
				// RANGE with HASH gives 4.
				if ((partitionInfo.getSubPartitionType().equals(""))
						|| ("NONE".equals(partitionInfo.getSubPartitionType()))) { // 判断分区级别
					if ((partitionInfo.getMainPartitionType().equals(""))
							|| ("NONE".equals(partitionInfo
									.getMainPartitionType()))) {
						partitionInfo
								.setPartitionLevel(1);
					} else {
						partitionInfo
								.setPartitionLevel(2);
					}
				} else {
					partitionInfo
							.setPartitionLevel(4);
				}
				// Counts are copied only when non-zero, so a zero leaves the PartitionInfo default
				// in place.
				int maxPartition = rs.getInt("partition_count");
				if (maxPartition != 0) {
					partitionInfo.setPartitionCount(maxPartition); // 设置分区的分区数量
				}
				int defSubpartitionCount = rs
						.getInt("def_subpartition_count");
				if (defSubpartitionCount != 0) {
					partitionInfo
							.setSubPartitionCount(defSubpartitionCount);
				}
				int partitionKeyCount = rs.getInt("partitioning_key_count");
				if (partitionKeyCount != 0) {
					partitionInfo.setPartitionKeyCount(partitionKeyCount);
				}
				int subparCount = rs.getInt("subpartitioning_key_count");
				if (subparCount != 0) {
					partitionInfo.setSubPartitionKeyCount(subparCount);
				}
				if (oracleVer >= 11) {
					// The interval text is trimmed; null stays null.
					String interval = rs.getString("interval");
					if (interval != null) {
						interval = interval.trim();
					}
					partitionInfo.setPartitionInterval(interval);
				}
			}
			// 分区信息获取结束
			if ((partitionInfo != null) && (partitionInfo.getPartitionLevel() != 1)) {
				// 获取分区名以及分区
				sbSql.delete(0, sbSql.length());
				if (MigrationConstants.ISDBA) {
					sbSql.append("select p.partition_name, p.high_value, p.tablespace_name, p.initial_extent, p.next_extent, p.max_extent, p.pct_free, ");
					sbSql.append("p.pct_used, p.logging FROM DBA_TAB_PARTITIONS p, DBA_PART_TABLES t WHERE t.owner = p.table_owner and ");
					sbSql.append("t.table_name = p.table_name and t.table_name = ? and t.owner = ? order by p.partition_position");
				} else {
					sbSql.append("select p.partition_name, p.high_value, p.tablespace_name, p.initial_extent, p.next_extent, p.max_extent, p.pct_free, ");
					sbSql.append("p.pct_used, p.logging FROM ALL_TAB_PARTITIONS p, ALL_PART_TABLES t WHERE t.owner = p.table_owner and ");
					sbSql.append("t.table_name = p.table_name and t.table_name = ? and t.owner = ? order by p.partition_position");
				}

				ps1 = this.sourceConn.prepareStatement(sbSql.toString());
				ps1.setString(1, tableName);
				ps1.setString(2, owner);
				rs1 = ps1.executeQuery();
				List partitionList = null;
				List partKeyValueList = null;
				// The partition list is created only when the table reported a positive partition
				// count.
				if ((partitionInfo != null) && (partitionInfo.getPartitionCount() > 0)) {
					partitionList = new ArrayList();
				}
				while (rs1.next()) {
					Partition p = new Partition();
					p.setPartitionName(rs1.getString("partition_name"));
					// high_value goes through getPartitionValue, which reduces TO_DATE calls to
					// their first quoted argument; logging goes through getLoggValue.
					p.setPartitionKeyValue(getPartitionValue(rs1
							.getString("high_value")));
					p.setTableSpace(rs1.getString("tablespace_name"));
					p.setSegmentInit(rs1.getString("initial_extent"));
					p.setSegmentNext(rs1.getString("next_extent"));
					p.setSegmentMax(rs1.getString("max_extent"));
					p.setPctFree(rs1.getString("pct_free"));
					p.setPctUsed(rs1.getString("pct_used"));
					p.setLogging(getLoggValue(rs1.getString("logging")));
					p.setChecked(true);
					partitionList.add(p);
				}

				// 获取分区键

				sbSql.delete(0, sbSql.length());
				if (MigrationConstants.ISDBA) {
					sbSql.append("select column_name from DBA_PART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
				} else {
					sbSql.append("select column_name from ALL_PART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
				}
				ps2 = this.sourceConn.prepareStatement(sbSql.toString());
				ps2.setString(1, tableName);
				ps2.setString(2, owner);
				rs2 = ps2.executeQuery();
				List partitionKeyList = new ArrayList();
				List para2List = new ArrayList();
				// For each key column, every table column whose target name matches it
				// case-insensitively adds "true" if its target type starts with BINARY, else
				// "false". Example: keys ID and DATA, with only DATA mapped to a BINARY type, give
				// ["false", "true"].
				while (rs2.next()) {
					partitionKeyList.add(rs2.getString(1));
					Iterator itColumn = tableInfo.getColumns().iterator();
					while (itColumn.hasNext()) {
						ColumnInfo column = (ColumnInfo) itColumn.next();
						if (column.getTargetName().equalsIgnoreCase(
								rs2.getString(1))) {
							if (column.getTargetType().startsWith("BINARY")) {
								para2List.add("true");
							}else {
								para2List.add("false");
							}
						}
					}
				}

				// Keys and binary flags are stored only when non-empty.
				if (partitionKeyList.size() != 0) {
					partitionInfo.setMainPartitionKeys(partitionKeyList);
				}
				if (para2List.size() != 0) {
					partitionInfo.setHasBinary(para2List);
				}
				if (partitionInfo != null) {
					partitionInfo.setMainPartitions(partitionList);
				}
				// For composite partitioning, template rows, if any exist, are stored as the
				// subpartition list with names and bounds only; otherwise the real subpartitions
				// are read per partition.
				if (partitionInfo.getPartitionLevel() == 4) {
					sbSql.delete(0, sbSql.length());
					if (MigrationConstants.ISDBA) {
						sbSql.append("select subpartition_name, high_bound from dba_subpartition_templates ");
						sbSql.append("where table_name=? and user_name=? ");
					} else {
						sbSql.append("select subpartition_name, high_bound from all_subpartition_templates ");
						sbSql.append("where table_name=? and user_name=? ");
					}
					ps3 = this.sourceConn.prepareStatement(sbSql.toString());
					ps3.setString(1, tableName);
					ps3.setString(2, owner);
					rs3 = ps3.executeQuery();
					List stpList = new ArrayList();
					List spKeyValue = null;

					while (rs3.next()) {
						Partition p = new Partition();
						p.setPartitionName(rs3.getString("subpartition_name"));
						p.setPartitionKeyValue(getPartitionValue(rs3
								.getString("high_bound")));
						stpList.add(p);
					}

					if (stpList.size() > 0) {
						partitionInfo.setSubPartitions(stpList);
					} else {
						sbSql.delete(0, sbSql.length());
						if (MigrationConstants.ISDBA) {
							// The DBA query pairs Dba_Tab_Subpartitions with ALL_TAB_PARTITIONS to
							// obtain the partition position used for ordering.
							sbSql.append("select d.partition_name , d.subpartition_name , d.high_value,d.tablespace_name , d.SUBPARTITION_POSITION  , d.initial_extent , d.next_extent , ");
							sbSql.append(" d. max_extent  , d.pct_free , d. pct_used  ,d.logging  , a.PARTITION_POSITION from Dba_Tab_Subpartitions d, ALL_TAB_PARTITIONS a ");
							sbSql.append(" where d.table_name = ? and d.table_owner = ? and d.table_name = a.table_name and d.table_owner = a.table_owner ");
							sbSql.append(" and d.partition_name = a.partition_name order by a.partition_position,d.SUBPARTITION_POSITION");
						} else {
							sbSql.append("select d.partition_name , d.subpartition_name , d.high_value,d.tablespace_name , d.SUBPARTITION_POSITION  , d.initial_extent , d.next_extent , ");
							sbSql.append(" d. max_extent  , d.pct_free , d. pct_used  ,d.logging  , a.PARTITION_POSITION from ALL_TAB_SUBPARTITIONS d, ALL_TAB_PARTITIONS a ");
							sbSql.append(" where d.table_name = ? and d.table_owner = ? and d.table_name = a.table_name and d.table_owner = a.table_owner ");
							sbSql.append(" and d.partition_name = a.partition_name order by a.partition_position,d.SUBPARTITION_POSITION");
						}

						ps4 = this.sourceConn
								.prepareStatement(sbSql.toString());
						ps4.setString(1, tableName);
						ps4.setString(2, owner);
						rs4 = ps4.executeQuery();
						// Maps each partition name to its subpartitions in position order; rows
						// with an empty partition name are skipped. The map is stored only when it
						// has entries.
						Hashtable ht = new Hashtable();
						List subPartList = null;
						Partition p = null;
						while (rs4.next()) {
							p = new Partition();
							String parName = rs4.getString("partition_name");
							if ((parName != null) && (!"".equals(parName))) {
								if (( subPartList = (List) ht
										.get(parName)) == null) {
									subPartList = new ArrayList();
									ht.put(parName, subPartList);
								}
								p.setPartitionName(rs4.getString("subpartition_name"));
								p.setPartitionKeyValue(getPartitionValue(rs4
										.getString("high_value")));
								p.setTableSpace(rs4.getString("tablespace_name"));
								p.setSegmentInit(rs4.getString("initial_extent"));
								p.setSegmentNext(rs4.getString("next_extent"));
								p.setSegmentMax(rs4.getString("max_extent"));
								p.setPctFree(rs4.getString("pct_free"));
								p.setPctUsed(rs4.getString("pct_used"));
								p.setLogging(getLoggValue(rs4.getString("logging")));
								subPartList.add(p);
							}
						}
						if (ht.size() > 0) {
							partitionInfo.setSubPartitionHt(ht);
						}

					}

					sbSql.delete(0, sbSql.length());
					if (MigrationConstants.ISDBA) {
						sbSql.append("select column_name from DBA_SUBPART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
					} else {
						sbSql.append("select column_name from ALL_SUBPART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
					}
					ps6 = this.sourceConn.prepareStatement(sbSql.toString());
					ps6.setString(1, tableName);
					ps6.setString(2, owner);
					rs6 = ps6.executeQuery();

					List spPartitionKeyList = new ArrayList();
					List spPara2List = new ArrayList();
					// Subpartition keys get the same BINARY check as the partition keys above.
					while (rs6.next()) {
						spPartitionKeyList.add(rs6.getString(1));
						Iterator itColumn = tableInfo.getColumns().iterator();
						while (itColumn.hasNext()) {
							ColumnInfo column = (ColumnInfo) itColumn.next();
							if (column.getTargetName().equalsIgnoreCase(rs6.getString(1))) {
								if (column.getTargetType().startsWith("BINARY")) {
									spPara2List.add("true");
								} else {
									spPara2List.add("false");
								}
							}
						}
					}

					if (spPartitionKeyList.size() != 0) {
						partitionInfo.setSubPartitionKeys(spPartitionKeyList);
					}
					if (spPara2List.size() != 0) {
						partitionInfo.setSubHasBinary(spPara2List);
					}
				}
				// This runs only inside the level 2 or 4 branch, so level 1 tables never receive a
				// PartitionInfo.
				if (partitionInfo != null) {
					tableInfo.setPartitionInfo(partitionInfo);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			// All closes run in one try, so the first failing close skips the rest.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (rs1 != null) {
					rs1.close();
				}
				if (ps1 != null) {
					ps1.close();
				}
				if (rs2 != null) {
					rs2.close();
				}
				if (ps2 != null) {
					ps2.close();
				}
				if (rs3 != null) {
					rs3.close();
				}
				if (ps3 != null) {
					ps3.close();
				}
				if (rs4 != null) {
					rs4.close();
				}
				if (ps4 != null) {
					ps4.close();
				}
				if (rs6 != null) {
					rs6.close();
				}
				if (ps6 != null) {
					ps6.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * Only yes or y, in any case, mean LOGGING. Null, empty and every other value, such as NO,
	 * give NOLOGGING.
	 */
	private String getLoggValue(String loggStr) {
		if ((loggStr == null) || ("".equals(loggStr))) {
			return "NOLOGGING";
		}else if ((loggStr.equalsIgnoreCase("yes")) || (loggStr.equalsIgnoreCase("y"))) {
			return "LOGGING";
		} else {
			return "NOLOGGING";
		}
	}

	/**
	 * Turns HIGH_VALUE text into a partition key value by splitting it on commas. A piece starting
	 * with TO_DATE contributes only its part from the first single quote, and the next two pieces
	 * are skipped as the rest of that call. Example: TO_DATE('x', 'f', 'c'), 5 splits into four
	 * pieces and gives 'x', 5. Other pieces are kept untrimmed, a comma goes between pieces except
	 * after the last, and null returns null.
	 */
	private String getPartitionValue(String partitionVal) {
		if (partitionVal == null) {
			return null;
		}
		String[] partitionKeyVals = partitionVal.split(",");
		StringBuffer tempPartitionVals = new StringBuffer();
		for (int i = 0; i < partitionKeyVals.length; i++) {
			if (partitionKeyVals[i].trim().toUpperCase().startsWith("TO_DATE")) {
				int pos = partitionKeyVals[i].indexOf('\'');
				tempPartitionVals.append(partitionKeyVals[i].substring(pos, partitionKeyVals[i].length()));
				i += 2;
			} else {
				tempPartitionVals.append(partitionKeyVals[i]);
			}
			// This is checked after any skip, so no comma follows a TO_DATE call that ends the
			// text.
			if (i != (partitionKeyVals.length - 1)) {
				tempPartitionVals.append(",");
			}
		}
		return tempPartitionVals.toString();
	}

	/**
	 * Loads one table by owner and name, using the creation filter and materialized-view exclusion
	 * of the system-schema query in fetchTableInfos, without its nested and secondary checks. The
	 * returned TableInfo gets a new SchemaInfo carrying only the owner name. If several rows
	 * match, the last one wins; null means no row or a failed query.
	 */
	public TableInfo fetchTableInfo(String ownerName, String tableName) {
		log.debug("fetch TableInfo start");
		TableInfo table = null;
		PreparedStatement preSta = null;
		ResultSet result = null;
		try {
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("select distinct o.owner, o.object_name, ");
			sbSql.append("t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING  from ");
			sbSql.append(" all_objects o ,all_tables t where to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
			sbSql.append(" and  t.owner = o.owner and t.owner = ?  and o.object_name = ?");
			sbSql.append(" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order  by o.owner,o.object_name ");
			preSta = this.sourceConn.prepareStatement(sbSql.toString());
			preSta.setString(1, ownerName);
			preSta.setString(2, tableName);
			log.debug("table: " + sbSql.toString());

			result = preSta.executeQuery();

			while (result.next()) {// 获取表信息
				table = new TableInfo();
				SchemaInfo schema = new SchemaInfo();
				schema.setName(ownerName);
				table.setSchemaInfo(schema);
				table.setSourceName(tableName);
				table.setTargetName(tableName);
				table.setTargetSchema(ownerName);
				table.setTableSpace(result.getString(3));
				table.setTableSegmentInit(result.getString(4));
				table.setTableSegmentNext(result.getString(5));
				table.setTableSegmentMax(result.getString(6));
				table.setTablePctFree(result.getString(7));
				table.setTablePctUsed(result.getString(8));
				table.setTableLoging(result.getString(9));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} finally {
				if (preSta != null)
					try {
						preSta.close();
					} catch (SQLException e1) {
						Handler.handleException(log, e1);
					}
			}
		}
		return table;
	}

    /**
     * Builds one IndexInfo per partitioned index of the table. The main query returns one row per
     * index partition, ordered by index name and partition position. The first row of an index
     * creates the IndexInfo and PartitionInfo and reads columns and uniqueness, and every row adds
     * one partition through loadPartitionInfo. It reads table.getColumns() with target types, so
     * those must be loaded first. Definitions are built at the end; on failure the list gathered
     * so far is returned.
     */
    @Override
    public List<IndexInfo> fetchPartitionIndexInfo(TableInfo table) {
        //获得该表上的所有分区索引信息
        StringBuffer allPartSql = new StringBuffer();
        // Partition-key columns of an index, chosen from DBA_ or ALL_ views by ISDBA;
        // loadPartitionInfo runs this query for every partition row.
        StringBuffer pkSql = new StringBuffer();
        Set<String> hasAddIndexSet = new HashSet<String>();
        if (MigrationConstants.ISDBA) {
            pkSql.append("select column_name from DBA_PART_KEY_COLUMNS ");
            pkSql.append("where object_type = 'INDEX' and name =? and owner = ?");
            pkSql.append(" order by column_position");
        } else {
            pkSql.append("select column_name from ALL_PART_KEY_COLUMNS ");
            pkSql.append("where object_type = 'INDEX' and name =? and owner = ?");
            pkSql.append(" order by column_position");
        }
        // 查询索引列信息
        StringBuffer colSql = new StringBuffer();
        // Columns of a partitioned index in position order, with the index's NONUNIQUE flag
        // repeated on each row; the third column, COLUMN_POSITION, locates expressions.
        colSql.append("select c.COLUMN_NAME,decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, c.COLUMN_POSITION from all_ind_columns c, all_indexes i ");
        colSql.append("where i.PARTITIONED = 'YES' and i.INDEX_NAME=? and i.index_name = c.index_name ");
        colSql.append("and c.table_name = ? and i.owner = c.index_owner and c.table_owner = ? order by c.COLUMN_POSITION");
        PreparedStatement colPs = null;
        ResultSet colRs = null;
        PreparedStatement psAllPart = null;
        ResultSet rsAllPart = null;
        List<IndexInfo> list = new ArrayList<IndexInfo>();
        IndexInfo index = null;
        PartitionInfo partitioninfo = null;
        PreparedStatement psexpr = null;
        ResultSet rsexpr = null;
        String treeNode;
        String indexName;
        try {
            if (MigrationConstants.ISDBA) {
                allPartSql.append("select p.index_name,p.partitioning_type,p.subpartitioning_type,p.partition_count,");
                allPartSql.append("p.def_subpartition_count,p.partitioning_key_count,p.subpartitioning_key_count, p.locality,");
                allPartSql.append("t.partition_name,t.high_value,t.tablespace_name,t.initial_extent,t.next_extent,");
                allPartSql.append("t.max_extent,t.pct_free,t.logging from dba_part_indexes p,dba_ind_partitions t ");
                // Partitions whose logging is NONE are excluded.
                allPartSql.append("where p.index_name = t.index_name and p.table_name = ? and p.owner = ?  and  t.logging <> 'NONE'");
                allPartSql.append("order by p.index_name,t.partition_position");

            } else {
                allPartSql.append("select p.index_name,p.partitioning_type,p.subpartitioning_type,p.partition_count,");
                allPartSql.append("p.def_subpartition_count,p.partitioning_key_count,p.subpartitioning_key_count, p.locality,");
                allPartSql.append("t.partition_name,t.high_value,t.tablespace_name,t.initial_extent,t.next_extent,");
                allPartSql.append("t.max_extent,t.pct_free,t.logging from all_part_indexes p,all_ind_partitions t ");
                allPartSql.append("where p.index_name = t.index_name and p.table_name = ? and p.owner = ?  and  t.logging <> 'NONE'");
                allPartSql.append("order by p.index_name,t.partition_position");
            }
            psAllPart = sourceConn.prepareStatement(allPartSql.toString());
            psAllPart.setString(1, table.getSourceName());
            psAllPart.setString(2, table.getSchemaInfo().getName());
            rsAllPart = psAllPart.executeQuery();

            while (rsAllPart.next()) {
                indexName = rsAllPart.getString("index_name");
                // Set.add is true only the first time a name is seen, which marks the first
                // partition row of each index.
                if (hasAddIndexSet.add(indexName)) {
                    List<String> columnList = null;
                    index = new IndexInfo();
                    partitioninfo = new PartitionInfo();
                    index.setSourceName(indexName);
                    index.setTargetName(index.getSourceName());
                    partitioninfo.setMainPartitionType(rsAllPart.getString("partitioning_type"));
                    partitioninfo.setSubPartitionType(rsAllPart.getString("subpartitioning_type"));
                    // Level 4 when a subpartition type other than empty or NONE is present, 2 when
                    // only a main type is, else 1; HASH with NONE gives 2. Unlike
                    // fetchPartitionInfo, all four counts are copied even when zero.
                    if (!partitioninfo.getSubPartitionType().equals("") && !"NONE".equals(partitioninfo.getSubPartitionType())) {
                        partitioninfo.setPartitionLevel(4);//组合分区，无关紧要，目前仅对主分区进行操作
                    } else if (!partitioninfo.getMainPartitionType().equals("") && !"NONE".equals(partitioninfo.getMainPartitionType())){
                        partitioninfo.setPartitionLevel(2);
                    } else {
                        partitioninfo.setPartitionLevel(1);
                    }
                    partitioninfo.setPartitionCount(rsAllPart.getInt("partition_count"));
                    partitioninfo.setSubPartitionCount(rsAllPart.getInt("def_subpartition_count"));
                    partitioninfo.setPartitionKeyCount(rsAllPart.getInt("partitioning_key_count"));
                    partitioninfo.setSubPartitionKeyCount(rsAllPart.getInt("subpartitioning_key_count"));
                    // A locality of LOCAL, in any case, makes the index local; anything else does
                    // not.
                    index.setLocalPartitionIndex("local".equalsIgnoreCase(rsAllPart.getString("locality")));
                    index.setPartitionInfo(partitioninfo);
                    index.setTableInfo(table);
                    loadPartitionInfo(rsAllPart, pkSql, index, table);
                    // 索引列
                    if (colRs != null) {
                        colRs.close();
                    }
                    if (colPs != null) {
                        colPs.close();
                    }
                    colPs = sourceConn.prepareStatement(colSql.toString());
                    colPs.setString(1, index.getSourceName());
                    colPs.setString(2, table.getSourceName());
                    colPs.setString(3, table.getSchemaInfo().getName());
                    colRs = colPs.executeQuery();
                    List<String> binary_list=new ArrayList<String>();
                    while (colRs.next()) {
                        treeNode = colRs.getString(1);
                        // A SYS_NC column is replaced by the expression stored at its position,
                        // found by index, table, owner and column position.
                        if (treeNode.startsWith("SYS_NC")) {
                            if (rsexpr != null) {
                                rsexpr.close();
                            }
                            if (psexpr != null) {
                                psexpr.close();
                            }
                            psexpr = sourceConn.prepareStatement("select column_expression from all_ind_expressions where index_name=? and table_name = ? and table_owner = ? and column_position = ?");
                            psexpr.setString(1, indexName);
                            psexpr.setString(2, table.getSourceName());
                            psexpr.setString(3, table.getSchemaInfo().getName());
                            psexpr.setInt(4, colRs.getInt(3));
                            rsexpr = psexpr.executeQuery();
                            // The expression at this column's position is used. A quoted column
                            // name loses its enclosing quotes; other expressions keep their text.
                            while (rsexpr.next()) {
                                treeNode = rsexpr.getString(1);
                                if (treeNode != null && treeNode.length() > 1
                                        && treeNode.startsWith("\"") && treeNode.endsWith("\"")) {
                                    treeNode = treeNode.substring(1, treeNode.length() - 1);
                                }
                            }
                        }
                        // The first column row also sets uniqueness, which is true only when
                        // NONUNIQUE is "0".
                        if (null == columnList) {
                            columnList = new ArrayList<String>();
                            columnList.add(treeNode);
                            index.setUnique(Boolean.valueOf(colRs.getString(2).equals("0") ? "true" : "false"));
                        } else {
                            columnList.add(treeNode);
                        }
                        // Unlike fetchPartitionInfo, only "true" is added, once per matching
                        // column with a BINARY target type; non-binary columns add nothing, and
                        // the match here is on the source name.
                        for (ColumnInfo column : table.getColumns()) {
                            if (column.getSourceName().equalsIgnoreCase(treeNode) && column.getTargetType().startsWith("BINARY")) {
                                binary_list.add("true");
                            }
                        }

                    }
                    if(binary_list.size()!=0){
                        partitioninfo.setHasBinary(binary_list);
                    }
                    // An index with no column rows is not added to the list.
                    if (columnList != null) {
                        index.setColumnNames(columnList);
                        list.add(index);
                    }
                } else {
                    //已加入的索引的其他分区
                    loadPartitionInfo(rsAllPart, pkSql, list.get(list.size() - 1), table);
                }
            }

            // 生成分区索引的DDL信息
            for (IndexInfo tmpIndex : list) {
                // Definitions are generated only after every partition row has been attached.
                ConvertUtil.setSrcPartitionedIndexDefinition(tmpIndex);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (null != rsAllPart || null != psAllPart) {
                try {
                    if (null != rsAllPart) {
                        rsAllPart.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psAllPart) {
                        try {
                            psAllPart.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
            if (null != colRs || null != colPs) {
                try {
                    if (null != colRs) {
                        colRs.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != colPs) {
                        try {
                            colPs.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
            if (null != rsexpr || null != psexpr) {
                try {
                    if (null != rsexpr) {
                        rsexpr.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psexpr) {
                        try {
                            psexpr.close();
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
     * 方法或功能描述：加载分区索引信息
     */
    private void loadPartitionInfo(ResultSet rsAllPart, StringBuffer pkSql, IndexInfo index, TableInfo table) {
        // Adds the partition described by the current row of rsAllPart to the index's main
        // partitions without moving the cursor, creating that list on the first call. It then
        // re-reads the index's partition-key columns and replaces the stored keys when any are
        // found, so an index with eight partitions runs the key query eight times. PCT_USED is not
        // read because the main query does not select it. Errors are handled here and never reach
        // the caller.
        PreparedStatement psPk = null;
        ResultSet rsPk = null;
        List<Partition> partitions = index.getPartitionInfo().getMainPartitions();
        Partition partition = new Partition();
        ArrayList<String> partitionKeys = new ArrayList<String>();
        if (null == partitions) {
            partitions = new ArrayList<Partition>();
            index.getPartitionInfo().setMainPartitions(partitions);
        }
        try {
            partition.setPartitionName(rsAllPart.getString("partition_name"));
            partition.setPartitionKeyValue(getPartitionValue(rsAllPart.getString("high_value")));
            partition.setTableSpace(rsAllPart.getString("tablespace_name"));
            partition.setSegmentInit(rsAllPart.getString("initial_extent"));
            partition.setSegmentNext(rsAllPart.getString("next_extent"));
            partition.setSegmentMax(rsAllPart.getString("max_extent"));
            partition.setPctFree(rsAllPart.getString("pct_free"));
            partition.setLogging(getLoggValue(rsAllPart.getString("logging")));
            partitions.add(partition);

            psPk = sourceConn.prepareStatement(pkSql.toString());
            psPk.setString(1, index.getSourceName());
            psPk.setString(2, table.getSchemaInfo().getName());
            rsPk = psPk.executeQuery();
            while (rsPk.next()) {
                partitionKeys.add(rsPk.getString(1));
            }
            // 分区键
            if (partitionKeys.size() != 0) {
                index.getPartitionInfo().setMainPartitionKeys(partitionKeys);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (null != rsPk || null != psPk) {
                try {
                    if (null != rsPk) {
                        rsPk.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psPk) {
                        try {
                            psPk.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
    }



    @Override
    public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schema) {
        // Lists the schema's synonyms with their target owner and object, leaving out those whose
        // created value matches that of SYS.ALL_TABLES. ConvertUtil.setSrcSynonymDefinition builds
        // each definition. In both queries, column 1 is the target owner, column 2 the target
        // object and column 3 the synonym name.
        log.debug("fetch synonym start");
        List<SynonymInfo> result = new ArrayList<SynonymInfo>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            if (MigrationConstants.ISDBA) {
                sql.append("select s.OWNER OWNER, s.name TABLE_NAME ,o.OBJECT_NAME SYNONYM_NAME ");
                // The DBA query joins sys.syn$ to all_objects by object id; the other query
                // matches all_synonyms to all_objects by synonym name and owner.
                sql.append("from all_objects o, sys.syn$ s where o.OBJECT_ID = s.obj# and ");
                sql.append("object_type = 'SYNONYM' and to_date(created) not in ");
                sql.append("(select to_date(o1.created) from all_objects o1 ");
                sql.append("where o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and o.owner=?");

            } else {
                sql.append("select s.TABLE_OWNER, s.TABLE_NAME, o.OBJECT_NAME SYNONYM_NAME ");
                sql.append("from all_objects o, all_synonyms s where o.OBJECT_NAME = s.SYNONYM_NAME and ");
                sql.append("object_type = 'SYNONYM' and to_date(created) not in ");
                sql.append("(select to_date(o1.created) from all_objects o1 ");
                sql.append("where o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and o.owner=? and o.owner=s.owner");
            }
            ps = sourceConn.prepareStatement(sql.toString());
            ps.setString(1, schema.getName());
            rs = ps.executeQuery();
            while (rs.next()) {
                SynonymInfo synonymInfo = new SynonymInfo();
                synonymInfo.setSynonymObjectSchema(rs.getString(1));
                synonymInfo.setSourceName(rs.getString(3));
                synonymInfo.setTargetName(rs.getString(3));
                synonymInfo.setSynonymObject(rs.getString(2));
                synonymInfo.setSchemaInfo(schema);
                synonymInfo.setTargetSchema(schema.getName());
                ConvertUtil.setSrcSynonymDefinition(synonymInfo);
                result.add(synonymInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (null != rs || null != ps) {
                try {
                    if (null != rs) {
                        rs.close();
                    }
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != ps) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return result;
    }

	
	
	@Override
	public List<ColumnInfo> fetchColumnInfos(String sql,TableInfo tableInfo) throws SQLException {
		// Derives column definitions from the ResultSetMetaData of the given SQL after
		// ConvertUtil.wrapSQL; no rows are read. Driver type names are mapped to DDL forms:
		// TIMESTAMP with scale 6 becomes TIMESTAMP(6), and INTERVALDS with precision 2 and scale 6
		// becomes INTERVAL DAY(2) TO SECOND(6). Unlike the other fetch methods, SQLException
		// propagates to the caller.
		Statement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData metaData=null;
		try
		{
			stmt = this.sourceConn.createStatement();
			rs = stmt.executeQuery(ConvertUtil.wrapSQL(sql));
			metaData = rs.getMetaData();
			ColumnInfo curCol;

			int columns = metaData.getColumnCount();
			List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>(); 
			for (int i = 1; i <= columns; i++) {
				curCol = new ColumnInfo();
				curCol.setTableInfo(tableInfo);
				String colName = metaData.getColumnLabel(i);
				String type = metaData.getColumnTypeName(i);
				int precision = metaData.getPrecision(i);
				int scale = metaData.getScale(i); // digits
				int displaySize = metaData.getColumnDisplaySize(i);
				// SYS.XMLTYPE loses its four-character SYS. prefix and becomes XMLTYPE.
				if ("SYS.XMLTYPE".equals(type)) {
					type = type.substring(4, type.length());
				} else if ("INTERVALYM".equals(type)) {
					// INTERVALYM with precision 2 becomes INTERVAL YEAR(2) TO MONTH; both interval
					// forms take their digits from the driver's precision and scale.
					type = "INTERVAL YEAR(" + String.valueOf(precision) + ") TO MONTH";
				} else if ("INTERVALDS".equals(type)) {
					type = "INTERVAL DAY(" + String.valueOf(precision) + ") TO SECOND(" + String.valueOf(scale) + ")";
				} else if ("TIMESTAMP".equals(type)) {
					type = "TIMESTAMP(" + String.valueOf(scale) + ")";
				} else if ("TIMESTAMPLTZ".equals(type) || "TIMESTAMPTZ".equals(type)) {
					type = "TIMESTAMP(" + String.valueOf(scale) + ") WITH TIME ZONE";
				} else if ("TIMESTAMPLTZ".equals(type) || "TIMESTAMPTZ".equals(type)) {
					type = "TIMESTAMP(" + String.valueOf(scale) + ") WITH TIME ZONE";
				} else {
					// the driver reports no type name for UROWID columns
					if (type == null) {
						type = "UROWID";
					}
				}
				// Only columnNullable counts as nullable; columnNullableUnknown gives false.
				boolean nullable = metaData.isNullable(i) == ResultSetMetaData.columnNullable;

				// Length is the display size for RAW and UROWID, a fixed 10 for ROWID, and the
				// precision for every other type.
				if (type.equals("RAW") || type.equals("UROWID")) {
					curCol.setLength(displaySize);
				} else if (type.equals("ROWID")) {
					curCol.setLength(10);
				} else {
					curCol.setLength(precision);
				}		
				curCol.setSourceName(colName);
				curCol.setTargetName(colName);
				curCol.setSourceType(type);
				curCol.setTargetType(type);
				curCol.setPrecision(precision);
				curCol.setScale(String.valueOf(scale));
				curCol.setNull(nullable);
				curCol.setNullTarget(nullable);
				
				columnInfos.add(curCol);
			}
			 return columnInfos;
		}finally
		{
			// A failure closing rs is ignored and stmt is still closed; a failure closing stmt
			// propagates.
			try {
				if(rs!= null)
					rs.close();
			} catch (SQLException e) {
			} finally {
				if(stmt!= null)
					stmt.close();
			}
		}
	}
	
	@Override
	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schemaInfo){
		// Loads the schema's materialized view logs onto schemaInfo first, then lists its
		// materialized views with query text, columns and refresh settings. Columns come from
		// all_tab_cols in COLUMN_ID order, through a statement opened and closed for each view.
		log.debug("fetch materialized viewinfos start");
		List<MaterializedViewInfo> list = new ArrayList<MaterializedViewInfo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		String schemaName = schemaInfo.getName();
		try {
			fetchMViewLogs(schemaInfo);
			sqlBuf.append("SELECT MVIEW_NAME, QUERY, BUILD_MODE, REFRESH_METHOD, REFRESH_MODE, REWRITE_ENABLED FROM ALL_MVIEWS WHERE OWNER=?");
			pstmt = this.sourceConn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String viewName = rs.getString(1);
				if(viewName == null || "".equals(viewName))
				{
					continue;
				}
				String definition = rs.getString(2);
				ArrayList columns = new ArrayList();
				sqlBuf.delete(0, sqlBuf.length());
				// The buffer is reused for the column query; the main statement was already
				// prepared from its earlier text.
				sqlBuf.append("select COLUMN_NAME from all_tab_cols where table_name= ? and owner= ? order by COLUMN_ID");
				PreparedStatement pstmt2 = this.sourceConn.prepareStatement(sqlBuf.toString());
				pstmt2.setString(1, viewName);
				pstmt2.setString(2, schemaName);
				ResultSet rs2 = pstmt2.executeQuery();
				while (rs2.next()) {
					columns.add(rs2.getString(1));
				}
				rs2.close();
				pstmt2.close();
				MaterializedViewInfo mview = new MaterializedViewInfo();
				mview.setSourceName(viewName);
				mview.setTargetName(viewName);
				mview.setSchemaInfo(schemaInfo);
				mview.setDefinition(definition);
				mview.setTargetSchema(schemaName);
				mview.setCols(columns);
				// PREBUILT is recorded as IMMEDIATE; any other build mode is copied as read.
				if (rs.getString(3).equals("PREBUILT"))
					mview.setBuildMode("IMMEDIATE");
				else {
					mview.setBuildMode(rs.getString(3));
				}
				mview.setRefreshMethod(rs.getString(4));
				mview.setupdateMode(rs.getString(5));
				// Rewrite counts as enabled only for the exact value Y.
				mview.setRewriteEnabled("Y".equals(rs.getString(6)));
				list.add(mview);
				
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if(rs != null || pstmt != null)
			{
				try {
					if(rs != null)
					{
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}finally
				{
					if(pstmt != null)
					{
						try {
							pstmt.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return list;
		
	}

	
	
	@Override
	public List<Comment> fetchComments(TableInfo tableInfo) {
		// Collects the table's own comment and its column comments, skipping null comments, and
		// stores the list on tableInfo even when a query fails. Each column comment is linked to
		// the ColumnInfo in tableInfo.getColumns() with the same source name in exact case; with
		// no match, the comment has no column. The columns must already be loaded.
		List<Comment> comments = new ArrayList<Comment>();
		PreparedStatement pstmt = null;
		 
		 String schema = tableInfo.getSchemaInfo().getName();
		 String table = tableInfo.getSourceName();
		 ResultSet rs = null;
		 ResultSet rs2 = null;
		 PreparedStatement pstmt2=null;
		 try{
			 pstmt = this.sourceConn.prepareStatement("SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE OWNER=? AND TABLE_NAME=? AND TABLE_TYPE='TABLE' AND COMMENTS IS NOT NULL".toString());
			 pstmt.setString(1, schema);
			 pstmt.setString(2, table);
			 rs = pstmt.executeQuery();
			 Comment comment;
			 while(rs.next()){
				 comment = new Comment();
				 comment.setTable(tableInfo);
				 comment.setType("TABLE");
				 comment.setValue(rs.getString(1));
				 comments.add(comment);
				
			 }
			 
			 pstmt2 = this.sourceConn.prepareStatement("SELECT COLUMN_NAME,COMMENTS FROM All_COL_COMMENTS WHERE OWNER=? AND TABLE_NAME=? AND COMMENTS IS NOT NULL".toString());
			 pstmt2.setString(1,schema);
			 pstmt2.setString(2, table);
			 rs2 = pstmt2.executeQuery();
			 while(rs2.next()){
				 comment = new Comment();
				 comment.setTable(tableInfo);
				 // If several columns share the name, the last match wins.
				 for(ColumnInfo cols : tableInfo.getColumns()) {
					 if(cols.getSourceName().equals(rs2.getString(1))) 
						 comment.setColumn(cols);
				 }
				 comment.setType("COLUMN");
				 comment.setValue(rs2.getString(2));
				 comments.add(comment);
			 }
		 }catch(SQLException e){
			 Handler.handleException(log, e);
		 }finally{
			if(rs != null)
				 try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(pstmt != null)
				 try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(rs2!= null)
				 try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(pstmt2!= null)
				 try {
					pstmt2.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
		 }
		 tableInfo.setComments(comments);
		 return comments;
	}


	/**
	 * Stores on schemaInfo a list of MViewLogInfo, one per master table with a log owned by this
	 * schema. On failure the schema keeps its previous list.
	 */
	private void fetchMViewLogs(SchemaInfo schemaInfo) {
		log.debug("fetch materialized viewinfo logs start");
		List list = new ArrayList();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		String schemaName = schemaInfo.getName();
		try {
			sqlBuf.append("SELECT MASTER FROM all_mview_logs WHERE LOG_OWNER=?");
			pstmt = this.sourceConn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				MViewLogInfo mviewLog = new MViewLogInfo(schemaInfo,rs.getString(1));
				list.add(mviewLog);
			}
			schemaInfo.setMViewLogs(list);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || pstmt != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (pstmt != null) {
						try {
							pstmt.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
	}	

	@Override
	public boolean fetchDBAAuthority(){
		boolean isDba = false;
		String sql = "select GRANTED_ROLE from user_role_privs";
		Statement stmt =null;
		ResultSet rs = null;
		try {
			stmt=this.sourceConn.createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				if("DBA".equalsIgnoreCase(rs.getString(1))){
					isDba = true;
					break;
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			try {
				if(rs != null)
					rs.close();
				if(stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		return isDba;
	}

	@Override
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo,TableInfo tableInfo) {
		// Reads the triggers defined on one table. The owner comes from tableInfo's schema, while
		// schemaInfo is only attached to each Trigger. A definition is CREATE OR REPLACE TRIGGER
		// followed by DESCRIPTION and TRIGGER_BODY, joined without any separator, and no
		// ConvertUtil step follows.
		log.debug("fetch trigger start");
		List<Trigger> list = new ArrayList<Trigger>();
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select TRIGGER_NAME,DESCRIPTION,TRIGGER_BODY, STATUS FROM SYS.ALL_TRIGGERS WHERE OWNER = ? AND  table_name = ?");
			pstm = this.sourceConn.prepareStatement(sql.toString());
			pstm.setString(1, tableInfo.getSchemaInfo().getName());
			pstm.setString(2, tableInfo.getSourceName());
			rs = pstm.executeQuery();
			Trigger trigger = null;
			while (rs.next()) {
				trigger = new Trigger();
				trigger.setSchemaInfo(schemaInfo);
				trigger.setTargetName(rs.getString("TRIGGER_NAME"));
				trigger.setSourceTriggerName(rs.getString("TRIGGER_NAME"));
				trigger.setSourceName(rs.getString("TRIGGER_NAME"));
				trigger.setTargetSchema(tableInfo.getSchemaInfo().getName());
				trigger.setDefinition("CREATE OR REPLACE TRIGGER "
						+ rs.getString("DESCRIPTION")
						+ rs.getString("TRIGGER_BODY"));
				list.add(trigger);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e2) {
					Handler.handleException(log, e2);
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return list;
	}



	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo){
		log.debug("fetch trigger start");
		 List<Trigger> list = new ArrayList<Trigger>();
		 PreparedStatement pstm = null;
		 ResultSet rs =null;
		 
		 try{
			 StringBuffer sql = new StringBuffer();
			 sql.append("select s.name, s.line, s.text ").append("from all_source s,all_objects o ")
			 .append(" where to_date(o.created) NOT IN ")
			 .append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			 .append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
			 .append(" and o.object_type ='TRIGGER'  order by s.name,o.object_id,s.line ");
			 pstm = this.sourceConn.prepareStatement(sql.toString());
			 String schemaName = schemaInfo.getName();
			 pstm.setString(1,schemaName );
			 rs=pstm.executeQuery();
			 Trigger trigger = null;
			 StringBuffer triggerDefinition = new StringBuffer();
			 while(rs.next()){
				 // a source line numbered 1 starts the next trigger
				 if("1".equals(rs.getString("LINE"))){
					 trigger = new Trigger();
					 list.add(trigger);
					 triggerDefinition.delete(0,triggerDefinition.length());
					 trigger.setSchemaInfo(schemaInfo);
					 trigger.setTargetName(rs.getString("NAME"));
					 trigger.setSourceTriggerName(rs.getString("NAME"));
					 trigger.setTargetSchema(schemaName);
				 }
				 triggerDefinition.append(rs.getString("TEXT"));
				 trigger.setDefinition(triggerDefinition.toString());
			 }
		 }catch(SQLException e){
			 Handler.handleException(log, e);
		 }finally{
			if(rs!= null)
				 try {
					rs.close();
				} catch (SQLException e2) {
					Handler.handleException(log, e2);
				}
			if(pstm!= null)
				 try {
					pstm.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
		 }
		 return list;
	}

	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo si) {
		log.debug("fetch function start");
		List<FunctionInfo> fis = new ArrayList<FunctionInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select s.name, s.line, s.text ")
			.append("from all_source s,all_objects o ")
			.append(" where to_date(o.created) NOT IN ")
			.append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			.append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
			.append(" and o.object_type ='FUNCTION'  order by s.name,o.object_id,s.line ");

			ps = sourceConn.prepareStatement(sb.toString());
			String schema = si.getName();
			ps.setString(1, schema);
			rs = ps.executeQuery();
			StringBuffer tempSb = new StringBuffer();
			FunctionInfo fi = null;
			while (rs.next()) {
				// line 1 starts the source of a new function
				if ("1".equals(rs.getString("LINE"))) {
					fi = new FunctionInfo();
					fis.add(fi);
					tempSb.delete(0, tempSb.length());
					fi.setSchemaInfo(si);
					fi.setSourceName(rs.getString("NAME"));
					fi.setTargetName(rs.getString("NAME"));
                    fi.setTargetSchema(schema);
				}
				
				tempSb.append(rs.getString("TEXT"));
				// The definition is stored again after every line, so a failure part-way leaves
				// each function with its text so far.
				fi.setDefinition(tempSb.toString());
				
			}
			
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rs != null) {
        		try {
        			rs.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(ps != null) {
        		try {
        			ps.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		return fis;
	}
	
	@Override
	public List<Comment> fetchComments(ViewInfo viewInfo) {
		// Collects a view's own comment and its column comments, skipping null comments, and
		// stores them on viewInfo even after a failure. Each column comment gets a new ColumnInfo
		// holding only the column name, not linked to the view's columns.
		List<Comment> commentList=new ArrayList<Comment>();
		CheckInfo checkInfo=null;
		String schema=viewInfo.getSchemaInfo().getName();
		String tableName=viewInfo.getSourceName();

		PreparedStatement tsPS=null;
		ResultSet rsTS=null;
		PreparedStatement tcsPS=null;
		ResultSet rsTCS=null;
		try {
			
			StringBuffer tableSb=new StringBuffer();
			tableSb.append("SELECT COMMENTS FROM ALL_TAB_COMMENTS ")
			.append("WHERE OWNER=? AND TABLE_NAME=?")
			.append(" AND TABLE_TYPE='VIEW' AND COMMENTS IS NOT NULL");
			tsPS=sourceConn.prepareStatement(tableSb.toString());
			// A fetch size of 0 leaves row prefetching to the driver's default.
			tsPS.setFetchSize(0);
			tsPS.setString(1, schema);
			tsPS.setString(2, tableName);
			rsTS=tsPS.executeQuery();
			while(rsTS.next()){
				
				Comment comment=new Comment();
				comment.setViewInfo(viewInfo);
				comment.setType("VIEW");
				comment.setValue(rsTS.getString(1));
				commentList.add(comment);
			}
			
			StringBuffer tableColumnSb=new StringBuffer();
			tableColumnSb.append("SELECT COLUMN_NAME,COMMENTS FROM All_COL_COMMENTS")
			.append(" WHERE OWNER=? AND TABLE_NAME=? AND COMMENTS IS NOT NULL");
			tcsPS=sourceConn.prepareStatement(tableColumnSb.toString());
			tcsPS.setFetchSize(0);
			tcsPS.setString(1, schema);
			tcsPS.setString(2, tableName);
			rsTCS=tcsPS.executeQuery();
			
			while(rsTCS.next()){
				Comment comment=new Comment();
				comment.setViewInfo(viewInfo);
				ColumnInfo columnInfo=new ColumnInfo();
				columnInfo.setSourceName(rsTCS.getString(1));
				comment.setColumn(columnInfo);
				comment.setType("VIEWCOLUMN");
				comment.setValue(rsTCS.getString(2));
				commentList.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rsTS != null) {
        		try {
        			rsTS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(tsPS != null) {
        		try {
        			tsPS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(rsTCS != null) {
        		try {
        			rsTCS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(tcsPS != null) {
        		try {
        			tcsPS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		viewInfo.setComments(commentList);
		return commentList;
	}

	@Override
	public List<TypeInfo> fetchTypeInfos(SchemaInfo si) {
		// Rebuilds object types from all_source. The join on object type TYPE returns both TYPE
		// and TYPE BODY rows, and ordering by type puts each head before its body. Body rows
		// attach to the TypeInfo created by the latest head row. ConvertUtil.setSrcTypeDefinition
		// builds each definition once all rows are read.
		log.debug("fetch types start");
		List<TypeInfo> tis = new ArrayList<TypeInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select s.name, s.line, s.text, s.type ")
			.append(" from all_source s,all_objects o  ")
			.append("where to_date(o.created) NOT IN ")
			.append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			.append(" and o.owner = s.owner and o.object_name = s.name and s.owner=?")
			.append(" and o.object_type ='TYPE'  order by s.name,o.object_id,s.type,s.line");

			ps = sourceConn.prepareStatement(sb.toString());
			String schema = si.getName();
			ps.setString(1, schema);
			rs = ps.executeQuery();
			StringBuffer headSb = new StringBuffer();
			StringBuffer bodySb = new StringBuffer();
			TypeInfo ti = null;
			while (rs.next()) {
				String text = rs.getString("TEXT");
				String type = rs.getString("TYPE");
				String line = rs.getString("LINE");

				// line 1 of the head is replaced by " OBJECT(", line 1 of the body is skipped
				if ("TYPE".equals(type)) {
					if ("1".equals(line)) {
						headSb.delete(0, headSb.length());
						ti = new TypeInfo();
						ti.setSchemaInfo(si);
						String name = rs.getString("NAME");
						ti.setSourceName(name);
						ti.setTargetName(name);
						ti.setTargetSchema(schema);
						tis.add(ti);
						headSb.append(" OBJECT(\n");
					} else {
						headSb.append(text);
					}
					// Head and body are stored again after every row, so each holds its text so
					// far.
					ti.setHeadDefinition(headSb.toString());
				} else if ("TYPE BODY".equals(type)) {
					if ("1".equals(line)) {
						bodySb.delete(0, bodySb.length());
					} else {
						bodySb.append(text);
					}
					ti.setBodyDefinition(bodySb.toString());
				}
			}
			for (TypeInfo typeInfo : tis) {
				ConvertUtil.setSrcTypeDefinition(typeInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rs != null) {
        		try {
        			rs.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(ps != null) {
        		try {
        			ps.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		return tis;
	}
	
	/**
	 * Linear search by exact source name, returning the first match or null. Every call scans the
	 * whole list, so the cost grows with the number of check constraints already found.
	 */
	private static CheckInfo findOne(List<CheckInfo> checkInfos,String name){
		for(CheckInfo ci:checkInfos){
			if(name.equals(ci.getSourceName())){
				return ci;
			}
		}
		return null;
	}
}
