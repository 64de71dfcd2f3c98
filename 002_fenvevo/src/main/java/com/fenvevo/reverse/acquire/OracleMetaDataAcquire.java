package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Oracle metadata acquisition: reads index definitions for a table and for a whole schema
 * from the source database.
 */
public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {
    private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);

    private byte[] lockObj = new byte[0];

    /**
     * @param sourceConn
     * @param targetConn
     */
    public OracleMetaDataAcquire(Connection sourceConn, Connection targetConn) {
        super();
        this.sourceConn = sourceConn;
        this.targetConn = targetConn;
    }

    /**
     * Reads the non-partitioned indexes of one table that are not named after a primary key or
     * unique constraint. It builds one IndexInfo per index, holding column names, sort directions,
     * storage values and logging mode. Partitioned indexes come from fetchPartitionIndexInfo, and
     * SQL errors are passed to Handler.handleException.
     */
    public List<IndexInfo> fetchIndexInfos(TableInfo info) {
        log.debug("fetch IndexInfos start");
        List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();
        Hashtable columns = new Hashtable();

        PreparedStatement st = null;
        ResultSet rs = null;
        PreparedStatement citonst = null;
        try {
            String tableOwner = info.getSchemaInfo().getName();
            String tableName = info.getSourceName();
            StringBuffer buf = new StringBuffer(
                    "select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
            buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2,'FUNCTION-BASED NORMAL',3, 0) as index_type, ");
            buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
            // Sizes are divided by 1024, so an initial_extent of 65536 bytes reads as 64.
            buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, ");
            buf.append(" i.logging as loggingValue,i.PARTITIONED as PARTITIONED, c.column_position from all_ind_columns c, ");
            buf.append(" all_indexes i where c.table_owner = ? and c.table_name = ? ");
            buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name ");
            // MINUS drops every index whose name matches a primary key or unique constraint on the
            // same table, so only indexes standing on their own are returned. Being a set
            // operation, it also removes duplicate rows, and the final order by sorts the whole
            // result.
            buf.append(" minus ");
            buf.append("select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
            buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2,'FUNCTION-BASED NORMAL',3, 0) as index_type, ");
            buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
            buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, ");
            buf.append(" i.logging as loggingValue,i.PARTITIONED as PARTITIONED, c.column_position from all_ind_columns c, all_indexes i,");
            buf.append("  all_constraints d where c.table_owner = ? and c.table_name = ? ");
            buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name ");
            buf.append(" and i.owner = d.owner and i.TABLE_NAME = d.table_name and i.INDEX_NAME = d.constraint_name ");
            // Sorting by index_name, then column_position, keeps the rows of one index together
            // and in key order. The loop relies on this to grow a single IndexInfo per index.
            buf.append(" and (d.constraint_type='P' or d.constraint_type='U') order by index_name,column_position");

            st = this.sourceConn.prepareStatement(buf.toString());
            // Owner and table are bound twice, once for each side of the MINUS.
            st.setString(1, tableOwner);
            st.setString(2, tableName);
            st.setString(3, tableOwner);
            st.setString(4, tableName);
            rs = st.executeQuery();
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
                // Partitioned indexes are loaded once per table by fetchPartitionIndexInfo. The
                // table flag stops later partitioned rows from adding them again.
                if ("NO".equalsIgnoreCase(rs.getString("PARTITIONED"))) {
                    originIndexName = rs.getString("index_name");
                    if (originIndexName != null && !"".equals(originIndexName)) {
                        String columnName = rs.getString("COLUMN_NAME");
                        // A column name starting with SYS_NC marks the index. After the main loop,
                        // its column names are then replaced with texts from all_ind_expressions.
                        boolean hasDescColumn = columnName.startsWith("SYS_NC");
                        String ascOrDesc = rs.getString("ASCORDESC");
                        columNames = (List) columns.get(originIndexName);
                        // functionIndex carries over between rows, so it is cleared when a new
                        // index starts. Only its value at the first row of an index reaches the
                        // IndexInfo.
                        if (columNames == null) {
                            functionIndex = false;
                        }
                        if (rs.getString("index_type").equals("1")) {
                            indexType = "BTREE";
                        } else if (rs.getString("index_type").equals("2")) {
                            indexType = "BITMAP";
                        } else if (rs.getString("index_type").equals("3")) {
                            if (columnName.startsWith("SYS") && columnName.endsWith("$")) {
                                // Column 12 is column_position. A generated SYS...$ name is
                                // replaced by the index expression at that position.
                                columnName = getColumnExpression(columnName, originIndexName, rs.getInt(12));
                            }
                            functionIndex = true;
                            indexType = "";
                        } else {
                            indexType = "";
                        }

                        if (columNames == null) {
                            columNames = new ArrayList();
                            List ascOrDescs = new ArrayList();
                            columNames.add(columnName);
                            ascOrDescs.add(ascOrDesc);
                            // The decode maps UNIQUE to 0, so "0" means unique.
                            uniqueness = Boolean.valueOf(rs.getString("NONUNIQUE").equals(
                                    "0") ? "true" : "false").booleanValue();
                            columns.put(originIndexName, columNames);
                            initialValue = rs.getString("initialValue");

                            nextValue = rs.getString("nextValue");
                            // A missing next extent falls back to 64, in the same unit as the
                            // divided sizes.
                            if (nextValue == null || "".equals(nextValue)) {
                                nextValue = "64";
                            }

                            maxValue = rs.getString("maxValue");
                            String logging = rs.getString("loggingValue");
                            loggingValue = 0;
                            if (logging == null || "".equals(logging)) {
                                loggingValue = 0;
                            } else {
                                // Only YES gives logging mode 1; NO, null and empty all give 0.
                                loggingValue = Integer.valueOf(logging.equals("YES")
                                        ? 1
                                        : 0);
                            }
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
                            indexInfo.setTargetSchema(tableOwner);
                            indexInfo.setFunctionIndex(functionIndex);
                            indexInfos.add(indexInfo);
                            if (hasDescColumn) {
                                indexInfo.setHasDescColumn(hasDescColumn);
                            }
                        } else {
                            // A later row of an index already seen appends to the IndexInfo
                            // created for it. This works only because the rows of one index arrive
                            // one after another.
                            columNames.add(columnName);
                            indexInfo.getAscOrDesc().add(ascOrDesc);
                            if (hasDescColumn) {
                                indexInfo.setHasDescColumn(hasDescColumn);
                            }
                        }
                    }
                } else {
                    if (!info.isHasLoadPartitionIndexInfo()) {
                        indexInfos.addAll(fetchPartitionIndexInfo(info));
                        info.setHasLoadPartitionIndexInfo(true);
                    }
                }

            }

            String cotext = null;
            citonst = sourceConn.prepareStatement("select column_expression, column_position from all_ind_expressions where "
                    +
                    "index_name=?");
            for (IndexInfo indexInfo_tmp : indexInfos) {
                columNames = (List) columns.get(indexInfo_tmp.getSourceName());
                if (indexInfo_tmp.isHasDescColumn()) {
                    citonst.setString(1, indexInfo_tmp.getSourceName());
                    rs = citonst.executeQuery();
                    int indexPostion = 0;
                    while (rs.next()) {
                        cotext = rs.getString(1);
                        if (cotext != null && cotext.length() > 1
                                && !indexInfo_tmp.isFunctionIndex()) {
                            // For a plain index with hidden columns, the expression text loses its
                            // first and last characters, so a 6-character quoted "NAME" becomes
                            // NAME. Function index expressions keep their full text.
                            cotext = cotext
                                    .substring(1, cotext.length() - 1);
                        }
                        indexPostion = rs.getInt(2);
                        // Positions are 1-based. A position outside the collected column list is
                        // ignored instead of raising an index error.
                        if (indexPostion > 0 && indexPostion <= columNames.size()) {
                            columNames.set(indexPostion - 1, cotext);
                        }
                    }
                }

                if (columNames != null && columNames.size() > 0) {
                    indexInfo_tmp.setColumnNames(columNames);
                    // Definitions are built only for indexes without partition info. Indexes added
                    // by fetchPartitionIndexInfo have no entry in columns, so they receive no
                    // column list here.
                    if (null == indexInfo_tmp.getPartitionInfo())
                        ConvertUtil.setSrcIndexDefinition(indexInfo_tmp);
                }
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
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

        }
        return indexInfos;
    }

    // add function index get columnName.
    private String getColumnExpression(String columnName, String indexName, int column_position) throws SQLException {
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
        log.debug("fetch IndexInfos start");
        PreparedStatement st1 = null;
        ResultSet rs1 = null;
        PreparedStatement st2 = null;
        ResultSet rs2 = null;
        StringBuffer buf = new StringBuffer();
        Hashtable tableIndex = null;
        try {
            buf.append("select TABLE_NAME from all_indexes where TABLE_OWNER= ? ");
            st1 = sourceConn.prepareStatement(buf.toString());
            st1.setString(1, info.getName());

            rs1 = st1.executeQuery();
            while (rs1.next()) {
                if (tableIndex == null) {
                    tableIndex = new Hashtable();
                }
                String tableName = rs1.getString(1);

                buf.delete(0, buf.length());
                buf.append("select decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE, ");
                buf.append(" i.index_name as index_name, decode(i.index_type, 'NORMAL', 1, 'BITMAP', 2, 0) as index_type, ");
                buf.append(" c.column_name as COLUMN_NAME, c.descend as ASCORDESC, i.tablespace_name, ");
                buf.append(" i.initial_extent/1024 as initialValue, i.next_extent/1024 as nextValue, i.max_extents/1024 as maxValue, i.logging as loggingValue from all_ind_columns c, ");
                buf.append(" all_indexes i where c.table_owner = ? ");
                buf.append(" and c.table_name = ? ");
                buf.append(" and i.owner = c.index_owner and i.index_name = c.index_name order by i.index_name, c.column_position");
                // The statement text is the same on every pass, so it is prepared once and rebound
                // for each table.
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
                    if ("".equals(originIndexName)) {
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
            if (rs2 != null) {
                try {
                    rs2.close();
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

            if (rs1 != null) {
                try {
                    rs1.close();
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

}
