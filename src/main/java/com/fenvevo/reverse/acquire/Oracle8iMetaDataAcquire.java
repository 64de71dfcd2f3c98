/*
 * Reads table and tablespace storage metadata from an Oracle 8i source connection, overriding
 * queries inherited from OracleMetaDataAcquire. The three table methods share one query shape:
 * all_objects joined to all_tables on owner and name, extent sizes turned into KB, and owner
 * and/or table name bound as parameters. fetchTableSpace() instead joins dba_tablespaces,
 * v$tablespace and v$datafile and folds each data-file row into its tablespace. Every method
 * queries the inherited sourceConn, passes SQLExceptions to Handler.handleException, and closes
 * its result set before its statement; destConn is not read here.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Oracle8iMetaDataAcquire extends OracleMetaDataAcquire {

    private static Logger log = Logger.getLogger(Oracle8iMetaDataAcquire.class);

    /**
     * Both connections go to the superclass; the methods below query only sourceConn.
     */
    public Oracle8iMetaDataAcquire(Connection sourceConn, Connection destConn) {
        super(sourceConn, destConn);
    }



    /**
     * 8i获取tableinfo
     * @param schemaInfo SchemaInfo
     * @return List
     */
    @Override
    public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
        // Builds one TableInfo per table of the given schema, with target name and target schema
        // copied from the source values; if an SQLException occurs and the handler returns, the
        // tables read so far are still returned.
        log.debug("fetch tableinfos start");
        List<TableInfo> tableInfos = new ArrayList<TableInfo>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String schemaName = schemaInfo.getName();
        try {
            StringBuffer sql = new StringBuffer();
            // Dividing by 1024 turns the byte sizes into KB, e.g. an INITIAL_EXTENT of 65536 gives
            // 64; round(MAX_EXTENTS,0) drops any fraction.
            sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS,0),t.PCT_FREE,t.PCT_USED,t.LOGGING  from ");
            // The subquery drops every object whose to_date(created) equals that of the ALL_TABLES
            // object owned by SYS.
            sql.append(" all_objects o ,all_tables t where to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
            // The schema name is the only bound parameter and is compared exactly, so it must
            // match the owner as stored in the dictionary.
            sql.append(" and  t.owner = o.owner and t.owner = ? ");
            sql.append(" and t.table_name = o.object_name order by o.owner,o.object_name ");
            pstmt = sourceConn.prepareStatement(sql.toString());
            pstmt.setString(1, schemaName);
            log.debug("table: " + sql.toString());
            rs = pstmt.executeQuery();
            TableInfo tableInfo = null;
            while (rs.next()) {
                String objectName = rs.getString(2);
                // Rows with a null or empty table name are skipped, so the list can be shorter
                // than the result set.
                if (objectName == null || "".equals(objectName)) {
                    continue;
                }
                // Columns are read by position 3 to 9, so these getString indexes must change
                // together with the select list.
                tableInfo = new TableInfo();
                /* 设置表名 */
                tableInfo.setSourceName(objectName);
                tableInfo.setTargetName(objectName);
                /* 设置表所属模式 */
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(schemaName);
                /* 设置表的表空间 */
                tableInfo.setTableSpace(rs.getString(3));
                /* 设置表的段init,next,max */
                tableInfo.setTableSegmentInit(rs.getString(4));
                tableInfo.setTableSegmentNext(rs.getString(5));
                tableInfo.setTableSegmentMax(rs.getString(6));
                /* 设置表的存储选项 */
                tableInfo.setTablePctFree(rs.getString(7));
                tableInfo.setTablePctUsed(rs.getString(8));
                tableInfo.setTableLoging(rs.getString(9));
                tableInfos.add(tableInfo);
            }
        } catch (java.sql.SQLException e) {
            Handler.handleException(log, e);
        } finally {
            // The statement close sits in a nested finally so it still runs when closing the
            // result set throws.
            if (rs != null || pstmt != null) {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex1) {
                    Handler.handleException(log, ex1);
                } finally {
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (SQLException ex2) {
                            Handler.handleException(log, ex2);
                        }
                    }
                }
            }
        }
        return tableInfos;
    }


    /**
     * 获取表空间  8i特有
     * @return List
     */
    @Override
    public List<TableSpace> fetchTableSpace() {
        // Builds one TableSpace per tablespace, each holding one TsDataFile per data file; the
        // query reads dba_tablespaces and v$ views, so the source user needs access to them.
        log.debug("fetch tablespace start");
        List<TableSpace> tableSpaces = new ArrayList<TableSpace>();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Columns 5 to 8, 12 and 13 are constant zeros, LOGGING is decoded to 'true' or
            // 'false', and LOGSIZE is the file size in KB, e.g. 104857600 bytes gives 102400;
            // ordering by TS# keeps each tablespace's files on adjacent rows.
            String sql =
                    "select vtbs.NAME TSNAME, tbs.INITIAL_EXTENT/1024 TSINITSIZE, tbs.NEXT_EXTENT/1024 TSNEXTSIZE, round(tbs.MAX_EXTENTS, 0) TSMAXSIZE, 0 TSPCTFREE,0 TSPCTUSED, 0 TSFILL, 0 TSSPLIT, decode(tbs.LOGGING, 'LOGGING', 'true', 'false') TSLOGGING, vdf.NAME PATH, vdf.BYTES/1024 LOGSIZE, 0 LOGNEWSIZE, 0 LOGMAXSIZE from dba_tablespaces tbs, v$tablespace vtbs, v$datafile vdf where tbs.TABLESPACE_NAME = vtbs.NAME and vtbs.ts# = vdf.TS# order by vtbs.TS#";
            stmt = sourceConn.createStatement();
            rs = stmt.executeQuery(sql);
            TableSpace tableSpace = null;
            while (rs.next()) {
                String tsName = rs.getString(1);
                String tsInitSize = rs.getString(2);
                String tsNextSize = rs.getString(3);
                String tsMaxSize = rs.getString(4);
                String tsPctFree = rs.getString(5);
                String tsPctUsed = rs.getString(6);
                String tsFill = rs.getString(7);
                String tsSplit = rs.getString(8);
                String tsLogging = rs.getString(9);
                String path = rs.getString(10);
                String fileInitSize = rs.getString(11);
                String fileNextSize = rs.getString(12);
                String fileMaxSize = rs.getString(13);
                TsDataFile tsDataFile = new TsDataFile();
                // A new TableSpace starts only when the name differs from the previous row's, so
                // grouping relies on that ordering: rows USERS/a.dbf, USERS/b.dbf, TOOLS/c.dbf
                // give two tablespaces, USERS holding two files.
                if (tableSpace == null ||
                        !tableSpace.getSourceName().equals(tsName)) {
                    tableSpace = new TableSpace();
                    tableSpace.setSourceName(tsName);
                    tableSpace.setTargetName(tsName);
                    tableSpace.setTsInitSize(tsInitSize);
                    tableSpace.setTsNextSize(tsNextSize);
                    tableSpace.setTsMaxSize(tsMaxSize);
                    tableSpace.setTsPctFree(tsPctFree);
                    tableSpace.setTsPctUsed(tsPctUsed);
                    tableSpace.setTsFill(tsFill);
                    tableSpace.setTsSplit(tsSplit);
                    tableSpace.setTsLogging(tsLogging);
                    // The first row of a tablespace also supplies its first data file, whose name
                    // comes from getFileNameFromPath applied to the full path.
                    tsDataFile.setDataFile(getFileNameFromPath(path));
                    tsDataFile.setInitSize(fileInitSize);
                    tsDataFile.setNextSize(fileNextSize);
                    tsDataFile.setMaxSize(fileMaxSize);
                    tableSpace.getTsDataFiles().add(tsDataFile);
                    tableSpaces.add(tableSpace);
                } else {
                    // Later rows of the same tablespace only add a data file; their
                    // tablespace-level columns are ignored.
                    tsDataFile.setDataFile(getFileNameFromPath(path));
                    tsDataFile.setInitSize(fileInitSize);
                    tsDataFile.setNextSize(fileNextSize);
                    tsDataFile.setMaxSize(fileMaxSize);
                    tableSpace.getTsDataFiles().add(tsDataFile);
                }
            }
        } catch (java.sql.SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null || stmt != null) {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex1) {
                    Handler.handleException(log, ex1);
                } finally {
                    if (stmt != null) {
                        try {
                            stmt.close();
                        } catch (SQLException ex2) {
                            Handler.handleException(log, ex2);
                        }
                    }
                }
            }
        }

        // Holds the tablespaces collected before any SQLException that the handler let pass.
        return tableSpaces;
    }

    /**
     * 8i获取表的表空间
     * @param tableInfo TableInfo
     * @return TableInfo
     */
    @Override
    public TableInfo fetchTableSpace(TableInfo tableInfo) {
        // Fills the storage fields of the given TableInfo in place from the first matching row and
        // returns the same object; when no row matches, those fields keep their earlier values.
        log.debug("fetch tablespace");
        StringBuffer sql = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            sql.delete(0, sql.length());
            sql.append("select distinct o.owner,o.object_name ,t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS,0),t.PCT_FREE,t.PCT_USED,t.LOGGING   from all_objects o ,all_tables t where to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where o1.object_name='ALL_TABLES' and o1.owner='SYS') and   t.owner = o.owner and t.table_name = o.object_name and ");
            // Both the table name and its schema are bound, so only the table's own row is read.
            sql.append("o.object_name= ? and o.owner = ? ").append(" order by o.owner,o.object_name");
            if (pstmt == null) {
                pstmt = sourceConn.prepareStatement(sql.toString());
            }
            pstmt.setString(1, tableInfo.getSourceName());
            // getSchemaInfo() must not be null here, since only SQLException is caught and a
            // NullPointerException would escape the method.
            pstmt.setString(2, tableInfo.getSchemaInfo().getName());
            log.debug("tablespace: " + sql.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
                /* 设置表的表空间 */
                tableInfo.setTableSpace(rs.getString(3));
                /* 设置表的段init,next,max */
                tableInfo.setTableSegmentInit(rs.getString(4));
                tableInfo.setTableSegmentNext(rs.getString(5));
                tableInfo.setTableSegmentMax(rs.getString(6));
                /* 设置表的存储选项 */
                tableInfo.setTablePctFree(rs.getString(7));
                tableInfo.setTablePctUsed(rs.getString(8));
                tableInfo.setTableLoging(rs.getString(9));
            }
        } catch (java.sql.SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null || pstmt != null) {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex1) {
                    Handler.handleException(log, ex1);
                } finally {
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (SQLException ex2) {
                            Handler.handleException(log, ex2);
                        }
                    }
                }
            }
        }
        return tableInfo;

    }

    @Override
    public TableInfo fetchTableInfo(String owner, String tableName) {
        // Returns null when no table matches; names and schema come from the arguments rather than
        // the row, and the new SchemaInfo holds only the owner name.
        log.debug("fetch TableInfo start");
        TableInfo tableInfo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS,0),t.PCT_FREE,t.PCT_USED,t.LOGGING  from ");
            sql.append(" all_objects o ,all_tables t where to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
            // Owner is bound first and table name second, matching the setString order below.
            sql.append(" and  t.owner = o.owner and t.owner = ?  and o.object_name = ?");
            sql.append(" and t.table_name = o.object_name order by o.owner,o.object_name ");
            pstmt = sourceConn.prepareStatement(sql.toString());
            pstmt.setString(1, owner);
            pstmt.setString(2, tableName);
            log.debug("table: " + sql.toString());
            rs = pstmt.executeQuery();
            // Each row replaces tableInfo with a new object, so if several rows arrive the last
            // one is returned.
            while (rs.next()) {
                tableInfo = new TableInfo();
                SchemaInfo schemaInfo = new SchemaInfo();
                schemaInfo.setName(owner);
                /* 设置表所属模式 */
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setSourceName(tableName);
                tableInfo.setTargetName(tableName);
                tableInfo.setTargetSchema(owner);
                /* 设置表的表空间 */
                tableInfo.setTableSpace(rs.getString(3));
                /* 设置表的段init,next,max */
                tableInfo.setTableSegmentInit(rs.getString(4));
                tableInfo.setTableSegmentNext(rs.getString(5));
                tableInfo.setTableSegmentMax(rs.getString(6));
                /* 设置表的存储选项 */
                tableInfo.setTablePctFree(rs.getString(7));
                tableInfo.setTablePctUsed(rs.getString(8));
                tableInfo.setTableLoging(rs.getString(9));
            }
        } catch (java.sql.SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null || pstmt != null) {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex1) {
                    Handler.handleException(log, ex1);
                } finally {
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (SQLException ex2) {
                            Handler.handleException(log, ex2);
                        }
                    }
                }
            }
        }
        return tableInfo;
    }


}
