package com.fenvevo.engine.execute;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.Oracle2KstoreMigrationEngine;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.engine.execute.typehandler.Oracle2KstoreTypeHandlerLob;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.jdbc.OscarImportHandler;
import com.fenvevo.monitor.Oracle2KstoreMonitor;
import com.fenvevo.transform.Oracle2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Specialises the Kstore-target executor for this source: it overrides the data transfer loops and
 * the object definition steps, and supplies the transform, monitor and type handler through
 * factory overrides.
 */
public class Oracle2KstoreExecutor extends BaseExecutorForDestKstore {

    private static Logger log = Logger.getLogger(Oracle2KstoreExecutor.class);

    /**
     * A non-static inner class, so it can use the outer instance's executeUtil and sourceConn; it
     * writes query text and failed-batch diagnostics to the export message channel.
     */
    public class InnerLogger {
        private void logQuerySql(String sql) {
            // The localized label comes first and the raw SQL text follows it in the same message.
            StringBuffer message = new StringBuffer(UniverLanguage.getString("engine.execute.querysql")).append(sql);
            executeUtil.exportMessage(message);
        }

        /**
         * Finds the source rowids for a failed batch by renumbering the source table's rows and
         * keeping those whose number lies between startRnum and endRnum, inclusive at both ends.
         * For example, start 101 and end 200 give up to 100 rowids in one message, separated by ",
         * ". Its SQL errors are logged and never thrown, so a diagnostic failure cannot abort the
         * migration.
         */
        private void logRowids(TableInfo tableInfo, int startRnum, int endRnum) {
            StringBuffer message = new StringBuffer(UniverLanguage.getString("engine.execute.failrownums"));
            message.append("start: ").append(startRnum).append(", end: ").append(endRnum);
            // rownum is assigned inside the inner select and filtered in the outer one, because a
            // lower bound on rownum tested at the same query level as the numbering matches no
            // rows.
            StringBuffer sql = new StringBuffer(" select t.rid from (select rownum rnum, rowid rid from ");
            // Schema and table names are appended unquoted, so they have to be valid as bare
            // identifiers on the source.
            sql.append(tableInfo.getSchemaInfo().getName()).append(".").append(tableInfo.getSourceName());
            sql.append(") t where t.rnum >=").append(startRnum).append(" and t.rnum <=").append(endRnum);
            StringBuffer msgRowid = new StringBuffer(UniverLanguage.getString("engine.execute.failrowid"));
            Statement st = null;
            ResultSet rs = null;
            try {
                st = sourceConn.createStatement();
                rs = st.executeQuery(sql.toString());
                while (rs.next()) {
                    msgRowid.append(rs.getString(1)).append(", ");
                }
                // Drops the trailing ", " that the loop leaves after the last rowid.
                msgRowid = msgRowid.delete(msgRowid.length() - 2, msgRowid.length());

                // The range message goes out before the rowid list, so the two appear as a pair in
                // the export log.
                executeUtil.exportMessage(message);
                executeUtil.exportMessage(msgRowid);
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } finally {
                // The result set is closed before its statement, and a close failure is only
                // logged.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                } catch (SQLException ex) {
                    Handler.handleException(log, ex);
                }
            }
        }
    }

    /**
     * 日志记录器
     */
    private InnerLogger logger = new InnerLogger();

    /**
     * 构造方法
     *
     * @param source     源数据库连接
     * @param dest       目标数据库连接
     * @param configInfo 配置信息
     * @throws SQLException
     */
    public Oracle2KstoreExecutor(Connection source, Connection dest, ConfigInfo configInfo) throws SQLException {
        // Builds the executor from two already open connections; everything else is set up by the
        // base class.
        super(source, dest, configInfo);
    }

    /**
     * Builds the executor from a migration engine instead of raw connections.
     */
    public Oracle2KstoreExecutor(Oracle2KstoreMigrationEngine engine, ConfigInfo configInfo) throws SQLException {
        super(engine, configInfo);
    }

    /**
     * 执行表数据的迁移
     *
     * @param tableInfo       表对象信息
     * @param migrationStatus 表的状态
     * @throws Throwable
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus migrationStatus) throws Throwable {
        // With the row cache on, the base implementation runs and neither charset loop is used.
        // Otherwise only the exact, case-sensitive string "UTF8" selects the UTF8 loop, and every
        // other value, "utf8" included, falls into the GBK loop.
        if (configInfo.isUseRowCache()) {
            super.bulkTransfer(tableInfo, migrationStatus);
        } else {
            if (configInfo.getCharSet().equals("UTF8")) {
                bulkTransferByUTF8(tableInfo, migrationStatus);
            } else {
                bulkTransferByGBK(tableInfo, migrationStatus);
            }
        }
    }

    /**
     * Overridden only to delegate, so LOB failures are handled exactly as the base class handles
     * them.
     */
    @Override
    protected void handleExceptionOnLob(TableInfo tableInfo, MigrationStatus migrationStatus, Throwable e) throws Throwable {
        super.handleExceptionOnLob(tableInfo, migrationStatus, e);
    }

    /**
     * 执行表数据的迁移
     *
     * @param tableInfo       表对象信息
     * @param migrationStatus 表的状态
     * @throws SQLException
     */
    public void bulkTransferOrigin(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
        // This loop sends text and numbers through setString, BINARY values as converted strings,
        // and LONGVARBINARY values as raw bytes. Unlike the UTF8 loop, it never turns on buffer
        // process mode, and it refreshes the monitor each time a batch goes out.
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));
        logger.logQuerySql(sqlQuery);
        PreparedStatement pstmtQuery = null;
        ResultSet rsQuery = null;
        ColumnInfo columnInfo = null;
        // Result set column j is paired with checked column j-1, so the transformed query has to
        // select the checked columns in this same order.
        List<ColumnInfo> columnInfo_list = tableInfo.getCheckedColumns();
        String value = null;
        // 已迁移的行
        int rownum = 0;
        // The prepare message is exported before the query runs, so a slow or failing query shows
        // up after it in the log.
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        // 创建查询数据的PreparedStatement
        pstmtQuery = sourceConn.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);
        //设置fetchSize
        pstmtQuery.setFetchSize(fetchSize);
        // 执行查询语句
        rsQuery = pstmtQuery.executeQuery();
        // handler is an inherited field that is overwritten on each call; closeOnStop and the
        // finally block close whatever it holds at that point.
        handler = ((BaseConnection) (targetConn)).createImportHandler(tableInfo.getTargetSchema(), tableInfo.getTargetName());
        // The hint string is passed to the handler as is, and all three import loops set the same
        // one.
        handler.setHintParam("(TABLOCK)");
        handler.setBufferSize(configInfo.getBufferSize());
        // cols fixes the width of every row; each row makes one handler call per non-null column
        // from 1 to cols.
        int cols = columnInfo_list.size();
        int[] colDatatype = new int[cols];
        boolean isSentByRow = configInfo.isSentByRow();
        // Batch size stays at the library default unless per-row sending is enabled, in which case
        // the configured limit applies.
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (isSentByRow) {
            maxRowLimits = configInfo.getMaxRowLimits();
        }
        // 确定每列的传输类型
        for (int i = 0; i < cols; i++) {
            columnInfo = columnInfo_list.get(i);
            // The order of these tests decides the type. Any target type containing "TIMESTAMP"
            // wins first. A target containing both "INTERVAL" and "DAY" becomes INTERVALDAY only
            // when precision is above 6, so precision 9 maps here but precision 6 falls through to
            // Types.getType. BFILE and LONG RAW are matched on the source type, ignoring case.
            if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                colDatatype[i] = Types.TIMESTAMP;
            } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1 && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                colDatatype[i] = Types.INTERVALDAY;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
                colDatatype[i] = Types.BFILE;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("LONG RAW")) {
                colDatatype[i] = Types.LONGRAW;
            } else {
                colDatatype[i] = Types.getType(columnInfo_list.get(i).getTargetType());
            }
        }
        // beginRow sits outside the try, so every fetched row opens a new handler row even after
        // the previous row failed under a non-stop tactic.
        while (rsQuery.next()) {
            handler.beginRow();
            try {
                for (int j = 1; j <= cols; j++) {
                    // Null source values are skipped rather than set, which leaves that column
                    // unset in the handler row.
                    switch (colDatatype[j - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DOUBLE:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                            // Numeric, text and date-time values all travel as their string form
                            // from getString.
                            value = rsQuery.getString(j);
                            if (value != null) {
                                handler.setString(j, value);
                            }
                            break;
                        case Types.BINARY:
                            // Fixed binary values are turned into the target's string form by
                            // ConvertUtil before they are sent.
                            byte[] destData1 = rsQuery.getBytes(j);
                            if (destData1 != null) {
                                handler.setString(j, ConvertUtil.convertToOSCARString(destData1));
                            }
                            break;
                        case Types.LONGVARBINARY:
                            byte[] destData2 = rsQuery.getBytes(j);
                            if (destData2 != null) {
                                // Long binary values keep their raw bytes instead of going through
                                // the string conversion used for BINARY.
                                handler.setBytes(j, destData2);
                            }
                            break;
                        case Types.BLOB:
                            // The Blob object itself is handed over, so the handler reads its
                            // content while the result set is still on this row.
                            Blob dataBlob = rsQuery.getBlob(j);
                            if (dataBlob != null) {
                                handler.setBlob(j, dataBlob);
                            }
                            break;
                        case Types.CLOB:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                handler.setString(j, value);
                            }
                            break;
                        case Types.BFILE:
                            // The stream is closed right after setBinaryStream, so the handler has
                            // to consume it within that call.
                            InputStream is = rsQuery.getBinaryStream(j);
                            if (is != null) {
                                handler.setBinaryStream(j, is);
                                is.close();
                            }
                            break;
                        case Types.XML:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                handler.setString(j, value);
                            }
                            break;
                        case Types.INTERVALDAY:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                // Interval text is rewritten by the transform before sending; only
                                // intervals with precision above 6 reach this case.
                                handler.setString(j, transform.transformIntervalData(value));
                            }
                            break;
                        case Types.LONGRAW:
                            is = rsQuery.getBinaryStream(j);
                            if (is != null) {
                                handler.setBinaryStream(j, is);
                                is.close();
                            }
                            break;
                        default:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                handler.setString(j, value);
                            }
                            break;
                    }
                }
                // Clearing value keeps the last column's string from being held across rows.
                value = null;
                // 增加已迁移行
                rownum++;
                // The row is closed only after every column was set; a failure inside the column
                // loop skips endRow for that row.
                handler.endRow();
                // The running total is stored on every row, so a failure mid-table leaves the
                // count of rows read so far.
                migrationStatus.setTotalCount(rownum);
                // When sendDataByRow reports true, the monitor and the task's process data are
                // refreshed with the current row count; no refresh happens on rows that do not end
                // a batch.
                if (sendDataByRow(handler, configInfo, migrationStatus, rownum, maxRowLimits)) {
                    notifyMonitorUpdate(configInfo, migrationStatus, rownum);
                    //更新迁移融合任务默认列表数据
                    executeUtil.updateMigProcessDataVector(migrationStatus, migrationStatus.getTaskNo());
                }
            } catch (Exception e) {
                // The handler is cast to OscarImportHandler to get the failing batch's start and
                // end row numbers, which logRowids turns into source rowids.
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleException(log, e);
                // Any migrated rows make the table a partial success; none make it a failure. Both
                // error flags are raised either way.
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                // Under the "stop" tactic, resources are closed here and the failure is rethrown
                // with only its message carried over. Under any other tactic the loop goes on to
                // the next row.
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw new SQLException(e.getMessage());
                }
            } catch (Error e) {
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleError(log, e);
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw e;
                }
            }
        } // end of while
        // Rows still buffered after the last full batch are sent here, once the loop has read
        // every row.
        try {
            //send remainder data
            sendRemainderData(handler, migrationStatus, rownum, maxRowLimits);
            // SUCCESS is set only when no row failure already marked the status; a partial or
            // failed table keeps its state.
            if (!(migrationStatus.getstate() == MigrationStatus.SUCCESS_HALF || migrationStatus.getstate() == MigrationStatus.FAILURE)) {
                migrationStatus.setState(MigrationStatus.SUCCESS);
            }
        } catch (SQLException ex) {
            // A failure while flushing the remainder is logged against the handler's current batch
            // range, like a row failure.
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, ex);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(ex.getMessage());
            }
        } catch (Exception ex) {
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, ex);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(ex.getMessage());
            }
        } finally {
            // This block runs only for the remainder flush, not for exceptions thrown from inside
            // the loop; those use closeOnStop.
            notifyMonitorFinish(configInfo, migrationStatus);
            // 设置已迁移的行总数
            migrationStatus.setTotalCount(rownum);

            // Cleanup order is result set, statement, handler, then commit; the handler is closed
            // before the target transaction is committed.
            if (rsQuery != null) {
                rsQuery.close();
            }
            if (pstmtQuery != null) {
                pstmtQuery.close();
            }
            if (handler != null) {
                handler.close();
            }
            // With auto-commit off, the target transaction is committed here even when the table
            // ended in SUCCESS_HALF or FAILURE.
            if (!txnAutoCommit && targetConn != null) {
                //关闭事务自提交，并不自动提交事务
                targetConn.commit();
            }
        }
    }

    /**
     * Overridden only to delegate; handler creation is unchanged from the base class.
     */
    @Override
    protected ImportHandler createImportHandler(TableInfo tableInfo, List<ColumnInfo> selectedColumns) throws SQLException {
        return super.createImportHandler(tableInfo, selectedColumns);
    }

    /**
     * Repeats the final cleanup for the "stop" path, because an exception rethrown inside the row
     * loop leaves the method before the try and finally after the loop. rsQuery and pstmtQuery are
     * closed without null checks, which holds because both are assigned before the loop starts.
     * The total count is not updated here.
     */
    private void closeOnStop(MigrationStatus migrationStatus, ResultSet rsQuery, PreparedStatement pstmtQuery) throws SQLException {
        notifyMonitorFinish(configInfo, migrationStatus);
        rsQuery.close();
        pstmtQuery.close();
        if (handler != null) {
            handler.close();
        }
        if (!txnAutoCommit && targetConn != null) {
            targetConn.commit();
        }
    }

    /**
     * Numbers, text, date-time and both binary kinds are sent as the raw bytes from getBytes, with
     * no charset conversion on the client. Batches are sent during the loop only when per-row
     * sending is on, and the loop makes no monitor update, so progress is reported only at the
     * end.
     */
    public void bulkTransferByUTF8(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));
        logger.logQuerySql(sqlQuery);
        PreparedStatement pstmtQuery = null;
        ResultSet rsQuery = null;
        ColumnInfo columnInfo = null;
        List<ColumnInfo> columnInfo_list = tableInfo.getCheckedColumns();
        // 已迁移的行
        int rownum = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        // 创建查询数据的PreparedStatement
        pstmtQuery = sourceConn.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);
        //设置fetchSize
        pstmtQuery.setFetchSize(fetchSize);
        // 执行查询语句
        rsQuery = pstmtQuery.executeQuery();
        // The handler is created only after the query has run, so a query failure throws before
        // any handler exists.
        handler = ((BaseConnection) targetConn).createImportHandler(tableInfo.getTargetSchema(), tableInfo.getTargetName());
        handler.setHintParam("(TABLOCK)");
        handler.setBufferSize(configInfo.getBufferSize());
        // blobdata is declared outside the loop and overwritten for each BLOB column.
        Blob blobdata = null;
        int cols = columnInfo_list.size();
        int[] colDatatype = new int[cols];
        boolean isSentByRow = configInfo.isSentByRow();
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (isSentByRow) {
            maxRowLimits = configInfo.getMaxRowLimits();
        }
        // 确定每列的传输类型
        for (int i = 0; i < cols; i++) {
            columnInfo = columnInfo_list.get(i);
            if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                colDatatype[i] = Types.TIMESTAMP;
            } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1 && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                colDatatype[i] = Types.INTERVALDAY;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
                colDatatype[i] = Types.BFILE;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("LONG RAW")) {
                colDatatype[i] = Types.LONGRAW;
            } else {
                colDatatype[i] = Types.getType(columnInfo_list.get(i).getTargetType());
            }
        }
        // Buffer process mode is turned on before the first beginRow; the GBK loop does the same,
        // while bulkTransferOrigin leaves it unset.
        handler.setBufferProcessMode(true);

        while (rsQuery.next()) {
            handler.beginRow();
            try {
                for (int j = 1; j <= cols; j++) {
                    switch (colDatatype[j - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            // The byte array is passed even when it is null, unlike the other
                            // cases, which skip null values.
                            byte[] destData = rsQuery.getBytes(j);
                            handler.setBytes(j, destData);
                            break;
                        case Types.BLOB:
                            blobdata = rsQuery.getBlob(j);
                            if (blobdata != null) {
                                handler.setBlob(j, blobdata);
                            }
                            break;
                        case Types.CLOB:
                            String clobValue = rsQuery.getString(j);
                            if (clobValue != null) {
                                handler.setString(j, clobValue);
                            }
                            break;
                        case Types.BFILE:
                            InputStream inputStream = rsQuery.getBinaryStream(j);
                            if (inputStream != null) {
                                handler.setBinaryStream(j, inputStream);
                            }
                            break;
                        case Types.XML:
                            String destString;
                            // A null XML value is written as an explicit null rather than being
                            // skipped.
                            if (null != (destString = rsQuery.getString(j))) {
                                handler.setString(j, destString);
                            } else {
                                handler.setNull(j);
                            }
                            break;
                        case Types.INTERVALDAY:
                            String value = rsQuery.getString(j);
                            handler.setString(j, transform.transformIntervalData(value));
                            break;
                        case Types.LONGRAW:
                            // A LONG RAW stream is closed right after it is handed over, so it has
                            // to be consumed within setBinaryStream.
                            InputStream is1 = rsQuery.getBinaryStream(j);
                            if (is1 != null) {
                                handler.setBinaryStream(j, is1);
                                is1.close();
                            }
                            break;
                        default:
                            if (rsQuery.getString(j) != null) {
                                handler.setString(j, rsQuery.getString(j));
                            }
                            break;
                    }
                }
                // 增加已迁移行
                rownum++;
                migrationStatus.setTotalCount(rownum);
                // Without per-row sending, no batch is sent in the loop, and every row waits for
                // sendRemainderData after the last row is read.
                if (isSentByRow) {
                    sendDataByRow(handler, configInfo, migrationStatus, rownum, maxRowLimits);
                }
            } catch (Exception e) {
                // As in the other loops, the failed batch's row range comes from the handler and
                // is logged as source rowids.
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleException(log, e);
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                // A stop here closes resources through closeOnStop, because the cleanup below is
                // reached only after the loop.
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw new SQLException(e.getMessage());
                }
            } catch (Error e) {
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleError(log, e);
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw e;
                }
            }
        } // end of while
        try {
            //send remainder data
            sendRemainderData(handler, migrationStatus, rownum, maxRowLimits);
            // The count is set here as well as in finally, so it is in place before SUCCESS is
            // decided.
            migrationStatus.setTotalCount(rownum);
            // SUCCESS is set only if no row failure marked the status first.
            if (!(migrationStatus.getstate() == MigrationStatus.SUCCESS_HALF || migrationStatus.getstate() == MigrationStatus.FAILURE)) {
                migrationStatus.setState(MigrationStatus.SUCCESS);
            }
        } catch (SQLException e) {
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, e);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Exception e) {
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, e);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } finally {
            // 设置已迁移的行总数
            migrationStatus.setTotalCount(rownum);
            // The total is stored before the monitor is told the table finished, the reverse of
            // the order in bulkTransferOrigin.
            notifyMonitorFinish(configInfo, migrationStatus);

            if (rsQuery != null) {
                rsQuery.close();
            }
            if (pstmtQuery != null) {
                pstmtQuery.close();
            }
            if (handler != null) {
                handler.close();
            }
            // With auto-commit off, the commit runs whatever the table's final state.
            if (!txnAutoCommit && targetConn != null) {
                //关闭事务自提交，并不自动提交事务
                targetConn.commit();
            }
        }
    }

    /**
     * Text, numbers, date-time and LONGVARBINARY are read as strings and encoded to GBK bytes on
     * the client, so the server receives bytes already encoded. For example, an ASCII letter
     * becomes 1 byte and a common Chinese character becomes 2 bytes. Nulls in that group are
     * written as explicit nulls. Monitor updates follow each sent batch, as in bulkTransferOrigin.
     */
    public void bulkTransferByGBK(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));
        logger.logQuerySql(sqlQuery);
        PreparedStatement pstmtQuery = null;
        ResultSet rsQuery = null;
        Blob blobdata = null;
        ColumnInfo columnInfo = null;
        List<ColumnInfo> columnInfo_list = tableInfo.getCheckedColumns();
        String value = null;
        // 已迁移的行
        int rownum = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        // 创建查询数据的PreparedStatement
        pstmtQuery = sourceConn.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);
        //设置fetchSize
        pstmtQuery.setFetchSize(fetchSize);
        // 执行查询语句
        rsQuery = pstmtQuery.executeQuery();
        handler = ((BaseConnection) (targetConn)).createImportHandler(tableInfo.getTargetSchema(), tableInfo.getTargetName());
        handler.setHintParam("(TABLOCK)");
        handler.setBufferSize(configInfo.getBufferSize());
        // destData holds the converted form of a BINARY column and is reused for each such column.
        String destData = null;
        int cols = columnInfo_list.size();
        int[] colDatatype = new int[cols];
        boolean isSentByRow = configInfo.isSentByRow();
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (isSentByRow) {
            maxRowLimits = configInfo.getMaxRowLimits();
        }
        // 确定每列的传输类型
        for (int i = 0; i < cols; i++) {
            columnInfo = columnInfo_list.get(i);
            if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                colDatatype[i] = Types.TIMESTAMP;
            } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1 && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                colDatatype[i] = Types.INTERVALDAY;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
                colDatatype[i] = Types.BFILE;
            } else if (columnInfo.getSourceType().equalsIgnoreCase("LONG RAW")) {
                colDatatype[i] = Types.LONGRAW;
            } else {
                colDatatype[i] = Types.getType(columnInfo_list.get(i).getTargetType());
            }
        }

        // Buffer process mode is turned on before the first row, matching the UTF8 loop.
        handler.setBufferProcessMode(true);

        while (rsQuery.next()) {
            handler.beginRow();
            try {
                for (int j = 1; j <= cols; j++) {
                    switch (colDatatype[j - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        // LONGVARBINARY sits in the text group here, so it also travels as
                        // getString text encoded to GBK instead of as raw bytes.
                        case Types.LONGVARBINARY:
                            // 在客户端完成编码，服务端只需要简单的二进制拷贝即可
                            value = rsQuery.getString(j);
                            if (value != null) {
                                // Text is encoded as GBK, independent of the JVM default charset.
                                handler.setBytes(j, value.getBytes("GBK"));
                            } else {
                                // An explicit null keeps the column set in the row, whereas the
                                // LOB and XML cases below skip null values.
                                handler.setNull(j);
                            }
                            break;
                        case Types.BINARY:
                            // Fixed binary values are converted to the target's string form and
                            // sent with setString instead of being encoded to GBK.
                            destData = ConvertUtil.convertToOSCARString(rsQuery.getBytes(j));
                            handler.setString(j, destData);
                            break;
                        case Types.BLOB:
                            blobdata = rsQuery.getBlob(j);
                            if (blobdata != null) {
                                handler.setBlob(j, blobdata);
                            }
                            break;
                        case Types.CLOB:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                // CLOB text is sent as a String and is not encoded to GBK, unlike
                                // the shorter text types above.
                                handler.setString(j, value);
                            }
                            break;
                        case Types.BFILE:
                            InputStream inputStream = rsQuery.getBinaryStream(j);
                            if (inputStream != null) {
                                handler.setBinaryStream(j, inputStream);
                                // The BFILE stream is closed right after it is handed over, so the
                                // handler has to read it within setBinaryStream.
                                inputStream.close();
                            }
                            break;
                        case Types.XML:
                            String destData1 = rsQuery.getString(j);
                            if (destData1 != null) {
                                handler.setString(j, destData1);
                            }
                            break;
                        case Types.INTERVALDAY:
                            value = rsQuery.getString(j);
                            if (value != null) {
                                // Interval text is reformatted by the transform only when it is
                                // non-null.
                                handler.setString(j, transform.transformIntervalData(value));
                            }
                            break;
                        case Types.LONGRAW:
                            InputStream is1 = rsQuery.getBinaryStream(j);
                            if (is1 != null) {
                                handler.setBinaryStream(j, is1);
                                is1.close();
                            }
                            break;
                        default:
                            String destString;
                            if (null != (destString = rsQuery.getString(j))) {
                                // Unknown codes get the same GBK byte encoding as the text codes
                                // above.
                                handler.setBytes(j, destString.getBytes("GBK"));
                            } else {
                                handler.setNull(j);
                            }
                            break;
                    }
                }
                // Clearing value keeps the last column's string from being held across rows.
                value = null;
                // 增加已迁移行
                rownum++;
                migrationStatus.setTotalCount(rownum);
                // Every row calls sendDataByRow here; a true result refreshes the monitor and the
                // task's process data with the row count so far.
                if (sendDataByRow(handler, configInfo, migrationStatus, rownum, maxRowLimits)) {
                    notifyMonitorUpdate(configInfo, migrationStatus, rownum);
                    //更新迁移融合任务默认列表数据
                    executeUtil.updateMigProcessDataVector(migrationStatus, migrationStatus.getTaskNo());
                }
            } catch (Exception e) {
                // The batch range from the handler is logged as source rowids before the status is
                // updated.
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleException(log, e);
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                // A stop closes resources here, because the try and finally below run only after
                // the loop ends normally.
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw new SQLException(e.getMessage());
                }
            } catch (Error e) {
                logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
                Handler.handleError(log, e);
                if (migrationStatus.getMigratedCount() > 0) {
                    migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    migrationStatus.setState(MigrationStatus.FAILURE);
                }
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    closeOnStop(migrationStatus, rsQuery, pstmtQuery);
                    throw e;
                }
            }
        } // end of while
        // Any rows buffered since the last batch are flushed once the result set is exhausted.
        try {
            //send remainder data
            sendRemainderData(handler, migrationStatus, rownum, maxRowLimits);
            if (!(migrationStatus.getstate() == MigrationStatus.SUCCESS_HALF || migrationStatus.getstate() == MigrationStatus.FAILURE)) {
                migrationStatus.setState(MigrationStatus.SUCCESS);
            }
        } catch (SQLException ex) {
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, ex);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(ex.getMessage());
            }
        } catch (Exception ex) {
            logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(), (((OscarImportHandler) handler).getBatchRowsEnd()));
            Handler.handleException(log, ex);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            migrationStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(ex.getMessage());
            }
        } finally {
            // 设置已迁移的行总数
            migrationStatus.setTotalCount(rownum);
            // The monitor is told the table finished after the final row count is stored.
            notifyMonitorFinish(configInfo, migrationStatus);

            if (rsQuery != null) {
                rsQuery.close();
            }
            if (pstmtQuery != null) {
                pstmtQuery.close();
            }
            if (handler != null) {
                handler.close();
            }
            // With auto-commit off, the target is committed after the handler is closed, whatever
            // the table's final state.
            if (!txnAutoCommit && targetConn != null) {
                //关闭事务自提交，并不自动提交事务
                targetConn.commit();
            }
        }
    }


    /**
     * 通过OSCARTransfer执行表数据的迁移
     *
     * @param tableInfo       表对象信息
     * @param migrationStatus 表的状态
     * @throws SQLException             SQL异常
     */
    @Override
    public void importTransfer(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
        // Writes rows through the target connection's OSCARTransfer, which is given the quoted
        // schema.table name and the target type list before any row is added. Each row fills an
        // Object array that goes to addRow, and batches are sent through the transfer overloads of
        // sendDataByRow and sendRemainderData. Column types are worked out again on every row, and
        // there are no INTERVAL, BFILE or LONG RAW special cases.
        String sqlQuery = transform.transformSQLQuery(tableInfo);

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));

        java.sql.PreparedStatement pstmtQuery = null;
        java.sql.ResultSet rsQuery = null;
        List<ColumnInfo> columnInfo_list = tableInfo.getCheckedColumns();
        String[] targetTypes = new String[columnInfo_list.size()];
        for (int n = 0; n < columnInfo_list.size(); n++) {
            // The array holds each column's target type in checked-column order. setColumnType
            // pairs it with the quoted schema.table name.
            targetTypes[n] = columnInfo_list.get(n).getTargetType();
        }
        // 已迁移的行
        int rownum = 0;
        // The same array object is filled and passed to addRow for every row. Each case writes its
        // slot, so values from the previous row are always overwritten.
        Object[] attributeValues = new Object[columnInfo_list.size()];
        int targetType = 0;
        //oracle中的列定位编号是从1开始
        int colIndex = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));

        OSCARTransfer transfer = null;
        try {
            // 创建查询数据的PreparedStatement
            pstmtQuery = sourceConn.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            //设置fetchSize
            pstmtQuery.setFetchSize(fetchSize);
            // 执行查询语句
            rsQuery = pstmtQuery.executeQuery();
            // The transfer comes from the target connection and is closed in finally;
            // setColumnType is called before the first addRow.
            transfer = ((BaseConnection) targetConn).getTransfer();
            transfer.setColumnType(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." +
                    ConvertUtil.quotationWrapper(tableInfo.getTargetName()), targetTypes);

            Object value = null;
            // Batch size uses the library default unless per-row sending is on.
            boolean isSentByRow = configInfo.isSentByRow();
            int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
            if (isSentByRow) {
                maxRowLimits = configInfo.getMaxRowLimits();
            }
            while (rsQuery.next()) {
                for (ColumnInfo columnInfo : columnInfo_list) {
                    // colIndex is increased before use, so the first column reads result set index
                    // 1 and array slot 0.
                    colIndex += 1;
                    // Only the TIMESTAMP substring test is done here; every other type, intervals
                    // included, goes to Types.getType.
                    if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                        targetType = Types.TIMESTAMP;
                    } else {
                        targetType = Types.getType(columnInfo.getTargetType());
                    }
                    switch (targetType) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                            // Numeric and text values are stored as bare strings without quotes,
                            // and a null stays null.
                            attributeValues[colIndex - 1] = rsQuery.getString(colIndex);
                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                            attributeValues[colIndex - 1] = rsQuery.getString(colIndex);
                            break;
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                            value = rsQuery.getString(colIndex);
                            if (value != null) {
                                // Date-time values are wrapped in single quotes; for example, the
                                // text abc becomes 'abc'.
                                attributeValues[colIndex - 1] = "'" + (String) value + "'";
                            } else {
                                attributeValues[colIndex - 1] = null;
                            }
                            break;
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            // Both binary kinds are converted to the target's string form; the
                            // conversion receives whatever getBytes returns, null included.
                            attributeValues[colIndex - 1] = ConvertUtil.convertToOSCARString(rsQuery.getBytes(colIndex));
                            break;
                        case Types.BLOB:
                            attributeValues[colIndex - 1] = rsQuery.getBlob(colIndex);
                            break;
                        case Types.CLOB:
                            // The CLOB is passed as a character stream, so it is read while the
                            // result set is still on this row.
                            attributeValues[colIndex - 1] = rsQuery.getCharacterStream(colIndex);
                            break;
                        case Types.XML:
                            value = rsQuery.getString(colIndex);
                            if (value != null) {
                                // XML text is quoted the same way as date-time values.
                                attributeValues[colIndex - 1] = "'" + (String) value + "'";
                            } else {
                                attributeValues[colIndex - 1] = null;
                            }
                            break;
                        default:
                            value = rsQuery.getString(colIndex);
                            if (value != null) {
                                attributeValues[colIndex - 1] = "'" + (String) value + "'";
                            } else {
                                // An unknown type with a null value becomes an empty string rather
                                // than null.
                                attributeValues[colIndex - 1] = "";
                            }
                            break;
                    }
                }
                // The reset makes the next row start again at column 1; without it the second row
                // would read past the last column.
                colIndex = 0;
                // 增加已迁移行
                rownum++;
                // The row goes to the transfer after every column slot has been filled.
                transfer.addRow(attributeValues);

                migrationStatus.setTotalCount(rownum);
                //按批次发送数据
                if (sendDataByRow(transfer, migrationStatus, rownum, maxRowLimits)) {
                    notifyMonitorUpdate(configInfo, migrationStatus, rownum);
                }

            } // end of while
            sendRemainderData(transfer, migrationStatus, rownum, maxRowLimits);
            // SUCCESS is set unconditionally because any SQLException or Error thrown while
            // reading or sending skips this line and goes to a catch block.
            migrationStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            Handler.handleException(log, e);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Error ex) {
            Handler.handleError(log, ex);
            if (migrationStatus.getMigratedCount() > 0) {
                migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationStatus.setState(MigrationStatus.FAILURE);
            }
            // The Error's message is appended to any message already on the status.
            migrationStatus.setMessage(migrationStatus.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw ex;
            }
        } finally {
            // Failures while closing or committing are logged and not thrown, so they never
            // replace an exception already leaving the method.
            notifyMonitorFinish(configInfo, migrationStatus);
            try {
                if (rsQuery != null) {
                    rsQuery.close();
                }
                if (pstmtQuery != null) {
                    pstmtQuery.close();
                }
                if (transfer != null) {
                    transfer.close();
                }
                if (!txnAutoCommit && targetConn != null) {
                    //关闭事务自提交，并不自动提交事务
                    targetConn.commit();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    /**
     * 执行view的迁移
     *
     * @param viewInfo 视图对象信息
     * @throws SQLException
     */
    @Override
    public void executeObjectDefinition(ViewInfo viewInfo) throws SQLException {
        //先删除已存在的视图，删除失败时忽略
        try {
            // The drop comes first so the create does not collide with an existing view, and any
            // drop failure, such as the view not existing yet, is ignored.
            executeUpdate(transform.transformSQLDrop(viewInfo));
        } catch (SQLException e) {
            //ignore
        }
        //执行创建类型
        executeUpdate(transform.transformSQLCreate(viewInfo));
    }

    /**
     * 执行序列的迁移
     *
     * @param sequence 序列对象信息
     * @throws SQLException
     */
    @Override
    public void executeObjectDefinition(Sequence sequence) throws SQLException {
        // Creating comes first. If that fails, an existence query decides between altering the
        // existing sequence and rethrowing the original create error.
        ResultSet rs = null;
        try {
            //首先尝试创建序列
            executeUpdate(transform.transformSQLCreate(sequence));
        } catch (SQLException e) {
            //如果失败并存在序列则更新，否则抛出异常
            rs = executeQuery(transform.transformSQLExist(sequence));
            // Any returned row counts as existing, and the alter runs; with no row, the create
            // failure is rethrown unchanged.
            if (rs.next()) {
                executeUpdate(transform.transformSQLAlter(sequence));
            } else {
                throw e;
            }
        } finally {
            // The existence result set is closed in finally, also when the alter or the rethrow
            // ends the method.
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Factory override that returns the transform for this source and target pair.
     */
    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        return new Oracle2KstoreTransform(configInfo);
    }

    /**
     * Factory override that returns the monitor bound to the destination connection.
     */
    @Override
    protected Monitor createMonitor(Connection dest, ConfigInfo configInfo) {
        return new Oracle2KstoreMonitor(dest, configInfo);
    }

    /**
     * Factory override for the LOB type handler; the destination connection is cast to
     * BaseConnection, so it has to be one.
     */
    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection destConn, ConfigInfo configInfo) {
        return new Oracle2KstoreTypeHandlerLob((BaseConnection) destConn, configInfo);
    }
}
