/*
 * Copies table rows and object definitions from a source JDBC connection into a target connection,
 * with SQL text supplied by the transform that createTransform builds. Rows can travel three ways:
 * an import handler obtained from the target BaseConnection (bulkTransfer and its variants), a
 * batched prepared insert (commonTransfer), or an OSCARTransfer object (importTransfer). Every
 * data path follows the same order: export the fetch and prepare messages, open the source query
 * with fetchSize, map each target type name to a type code, copy row by row, flush through
 * sendDataByRow every maxRows rows, flush the tail with sendRemainderData, then in finally notify
 * the monitor, close resources and commit when txnAutoCommit is false. The fields handler,
 * transform, executeUtil, configInfo, fetchSize and txnAutoCommit are shared with the base class,
 * and MigrationStatus carries state, counts and message back to the caller.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Engine;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.engine.execute.typehandler.Kstore2KstoreTypeHandlerLob;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.monitor.Kstore2KstoreMonitor;
import com.fenvevo.sql.Date;
import com.fenvevo.transform.Kstore2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Specialises BaseExecutorForDestKstore by overriding the object-definition steps, the
 * row-transfer paths and the three factory methods the base class uses to obtain its transform,
 * monitor and type handler.
 */
public class Kstore2KstoreExecutor extends BaseExecutorForDestKstore {
    /**
     * Every exception and error caught by the transfer methods is reported through this logger by
     * way of Handler.handleException or Handler.handleError.
     */
    private static Logger logger = Logger.getLogger(Kstore2KstoreExecutor.class);

    /**
     * Passes both connections and the configuration straight to the base class and sets no state
     * of its own.
     */
    public Kstore2KstoreExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo)
            throws SQLException {
        super(sourceConn, targetConn, configInfo);
    }

    /**
     * Variant that hands an Engine to the base class instead of two explicit connections.
     */
    public Kstore2KstoreExecutor(Engine engine, ConfigInfo configInfo)
            throws SQLException {
        super(engine, configInfo);
    }


    /**
     * Runs the single CREATE statement that the transform builds for the package, and lets any
     * SQLException reach the caller unchanged.
     */
    @Override
    public void executeObjectDefinition(PackageInfo packageInfo) throws SQLException {
        executeUpdate(transform.transformSQLCreate(packageInfo));
    }

    /**
     * Picks the data path from configuration: isUseRowCache true uses the base class bulk path,
     * false uses bulkTransferNoRowCache below, which sets buffer process mode on the handler.
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus migrationStatus) throws Throwable {
        if (configInfo.isUseRowCache()) {
            super.bulkTransfer(tableInfo, migrationStatus);
        } else {
            bulkTransferNoRowCache(tableInfo, migrationStatus);
        }
    }


    /**
     * Handler-based copy that does not use buffer process mode: each row is closed with endRow
     * after its columns are set, and a null source value sets nothing for that column. CHAR and
     * VARCHAR types fall through to the default string branch.
     */
    public void bulkTransferOrigin(TableInfo table,MigrationStatus status) throws SQLException {

        String queryExpr = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement queryStmt = null;
        ResultSet rs = null;

        List<ColumnInfo> columns = table.getCheckedColumns();
        int totalRows = 0;//总记录数
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));//日志信息
        // Clearing the shared handler field first means that if prepareStatement or executeQuery
        // throws, the finally block finds null and does not close a handler left over from an
        // earlier table.
        handler = null;
        try {
        queryStmt = sourceConn.prepareStatement(queryExpr);
        queryStmt.setFetchSize(fetchSize);
        rs = queryStmt.executeQuery();

        // The cast needs targetConn to be a BaseConnection. A ClassCastException here is caught by
        // the outer Exception clause and recorded in the status.
        handler = ((BaseConnection) targetConn).createImportHandler(table.getTargetSchema(), table.getTargetName());
        handler.setHintParam("(TABLOCK)");
        handler.setBufferSize(configInfo.getBufferSize());
        byte[] dataBuffer = null;
        Blob blob = null;
        Clob clob = null;

        // maxRows is the default batch size unless isSentByRow is set, in which case
        // getMaxRowLimits applies. The value is passed to sendDataByRow and sendRemainderData.
        boolean sendByLimitRows = configInfo.isSentByRow();
        int maxRows = MigrationConstants.defaultRowsEachBatch;
        //一次性传送多条数据条数

        if (sendByLimitRows) {
            maxRows = configInfo.getMaxRowLimits();
        }

        int cacheRowIndex = 0;

        int columnSize = columns.size();

        int columnType[] = new int[columnSize];

        // The order string lists target column names in checked-column order, each followed by a
        // comma. For example, ID and NAME give "ID,NAME,". Result-set position i is written to
        // handler column i, so the query must select columns in this same order.
        StringBuffer columnOrder = new StringBuffer();
        //构造列类型String 类型列表
        for (int index = 0; index < columnSize; index++) {
            // Types.getType turns the target type name into the code that the per-row switch
            // dispatches on.
            columnType[index] = Types.getType(columns.get(index).getTargetType());
            columnOrder.append(columns.get(index).getTargetName() + ",");
        }
        handler.setColumnOrder(columnOrder.toString());

        while (rs.next()) {
            try {
                // JDBC column indexes start at 1 while columnType starts at 0, hence the index - 1
                // lookup.
                for (int index = 1; index <= columnSize; index++) {
                    switch (columnType[index - 1]) {
                        // Numeric and time values are passed as the raw bytes from getBytes, with
                        // no conversion to Java types.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.TIME:
                        case Types.TIMESTAMP: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                handler.setBytes(index, dataBuffer);
                            }
                            break;
                        }
                        // BINARY and VARBINARY bytes are turned into a string by
                        // ConvertUtil.convertToOSCARString before being set. LONGVARBINARY below
                        // keeps its raw bytes.
                        case Types.BINARY:
                        case Types.VARBINARY: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                handler.setString(index, ConvertUtil.convertToOSCARString(dataBuffer));
                            }
                            break;
                        }
                        case Types.LONGVARBINARY: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                handler.setBytes(index, dataBuffer);
                            }
                            break;
                        }
                        // The Blob object itself is handed to the handler rather than its bytes.
                        case Types.BLOB: {
                            Blob myblob = rs.getBlob(index);
                            if (myblob != null) {
                                handler.setBlob(index, myblob);
                            }
                            break;
                        }
                        // A CLOB is read completely into one String with getString.
                        case Types.CLOB: {
                            String junk = rs.getString(index);
                            if (junk != null) {
                                handler.setString(index, junk);
                            }
                            break;
                        }
                        default: {
                            String s = rs.getString(index);
                            if (s != null) {
                                handler.setString(index, s);
                            }
                            break;
                        }
                    }
                }
                // The row counter is bumped before endRow. The monitor is only notified when
                // sendDataByRow reports that it flushed.
                totalRows++;
                handler.endRow();
                status.setTotalCount(totalRows);
                if (sendDataByRow(handler, configInfo, status, totalRows, maxRows)) {
                    notifyMonitorUpdate(configInfo, status, totalRows);
                }
            } catch (Exception e) {
                Handler.handleException(logger, e);
                if (status.getMigratedCount() > 0) {
                    status.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    status.setState(MigrationStatus.FAILURE);
                }
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } catch (Error e) {
                Handler.handleError(logger, e);
                if (status.getMigratedCount() > 0) {
                    status.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    status.setState(MigrationStatus.FAILURE);
                }
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e;
                }
            }
        }
            // Sends whatever rows sendDataByRow has not yet flushed, then sets the final count.
            sendRemainderData(handler, status, totalRows, maxRows);
            status.setTotalCount(totalRows);
            // SUCCESS is written only when no earlier row failure left SUCCESS_HALF or FAILURE, so
            // a partial run is not reported as complete.
            if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
                status.setState(MigrationStatus.SUCCESS);
            }
        } catch (SQLException e) {
            Handler.handleException(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Exception e) {
            Handler.handleException(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } finally {
            // Monitor finish and the final count run on every exit path. Resources then close in
            // the order result set, statement, handler, and the target is committed only when it
            // is not in autocommit.
            notifyMonitorFinish(configInfo, status);
            status.setTotalCount(totalRows);
            if (rs != null) {
                rs.close();
            }
            if (queryStmt != null) {
                queryStmt.close();
            }
            if (handler != null) {
                handler.close();
            }
            //完成最后一次commit时候，手动提交;如果服务器自动提交，此地不需要手动commit动作
            if (txnAutoCommit == false && targetConn != null) {
                targetConn.commit();
            }
        }

    }





    /**
     * Handler-based copy used when the row cache is off. Unlike bulkTransferOrigin, it sets buffer
     * process mode, opens each row with beginRow, writes an explicit NULL for most null values,
     * sends character types as raw bytes, and stores empty strings in the default branch as NULL.
     */
    public void bulkTransferNoRowCache(TableInfo table,MigrationStatus status) throws SQLException {

        String queryExpr = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement queryStmt = null;
        ResultSet rs = null;

        List<ColumnInfo> columns = table.getCheckedColumns();
        int totalRows = 0;//总记录数
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));//日志信息
        // Clearing the handler before the try keeps finally from closing a handler that belongs to
        // a previous table when setup fails.
        handler = null;
        try {
        queryStmt = sourceConn.prepareStatement(queryExpr);
        queryStmt.setFetchSize(fetchSize);
        rs = queryStmt.executeQuery();

        handler = ((BaseConnection) targetConn).createImportHandler(table.getTargetSchema(), table.getTargetName());
        handler.setHintParam("(TABLOCK)");
        handler.setBufferSize(configInfo.getBufferSize());
        // Buffer process mode is the setting that separates this path from bulkTransferOrigin,
        // which leaves the handler in its default mode.
        handler.setBufferProcessMode(true);
        byte[] dataBuffer = null;
        Blob blob = null;
        Clob clob = null;

        boolean sendByLimitRows = configInfo.isSentByRow();
        int maxRows = MigrationConstants.defaultRowsEachBatch;
        //一次性传送多条数据条数

        if (sendByLimitRows) {
            maxRows = configInfo.getMaxRowLimits();
        }

        int cacheRowIndex = 0;

        int columnSize = columns.size();

        int columnType[] = new int[columnSize];

        StringBuffer columnOrder = new StringBuffer();
        //构造列类型String 类型列表
        for (int index = 0; index < columnSize; index++) {
            columnType[index] = Types.getType(columns.get(index).getTargetType());
            columnOrder.append(columns.get(index).getTargetName() + ",");
        }
        // The column order must be set before the first beginRow, because each handler index below
        // refers to a position in this list.
        handler.setColumnOrder(columnOrder.toString());

        while (rs.next()) {
            // Each row is opened before its columns are set; no call closes the row after the
            // column loop.
            handler.beginRow();
            try {
                for (int index = 1; index <= columnSize; index++) {
                    switch (columnType[index - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        // CHAR, VARCHAR and LONGVARCHAR go through getBytes here, so their raw
                        // bytes are sent as they are instead of through getString.
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.TIME:
                        case Types.TIMESTAMP: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                handler.setBytes(index, dataBuffer);
                            } else {
                                // A null source value is written as an explicit NULL so that every
                                // column of the row receives a value.
                                handler.setNull(index);
                            }
                            break;
                        }
                        case Types.BINARY:
                        case Types.VARBINARY: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                // Binary values are converted to string form by ConvertUtil before
                                // being set. LONGVARBINARY keeps its raw bytes.
                                handler.setString(index, ConvertUtil.convertToOSCARString(dataBuffer));
                            } else {
                                handler.setNull(index);
                            }
                            break;
                        }
                        case Types.LONGVARBINARY: {
                            dataBuffer = rs.getBytes(index);
                            if (dataBuffer != null) {
                                handler.setBytes(index, dataBuffer);
                            } else {
                                handler.setNull(index);
                            }
                            break;
                        }
                        // In the BLOB and CLOB branches only non-null values call the handler.
                        case Types.BLOB: {
                            Blob myblob = rs.getBlob(index);
                            if (myblob != null) {
                                handler.setBlob(index, myblob);
                            }
                            break;
                        }
                        case Types.CLOB: {
                            String junk = rs.getString(index);
                            if (junk != null) {
                                handler.setString(index, junk);
                            }
                            break;
                        }
                        default: {
                            String junk = rs.getString(index);
                            // 空字符串按 NULL 写入
                            if (junk != null && !"".equals(junk)) {
                                handler.setString(index, junk);
                            } else {
                                handler.setNull(index);
                            }
                            break;
                        }
                    }
                }
                // Counts the row and updates the status total. The monitor is told only when
                // sendDataByRow reports a flush.
                totalRows++;
                status.setTotalCount(totalRows);
                if (sendDataByRow(handler, configInfo, status, totalRows, maxRows)) {
                    notifyMonitorUpdate(configInfo, status, totalRows);
                }
            } catch (Exception e) {
                Handler.handleException(logger, e);
                if (status.getMigratedCount() > 0) {
                    status.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    status.setState(MigrationStatus.FAILURE);
                }
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } catch (Error e) {
                Handler.handleError(logger, e);
                if (status.getMigratedCount() > 0) {
                    status.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                    status.setState(MigrationStatus.FAILURE);
                }
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                executeUtil.setBreakPointHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e;
                }
            }
        }
            // Flushes the rows left after the last flush done by sendDataByRow, then keeps any
            // partial-failure state instead of overwriting it with SUCCESS.
            sendRemainderData(handler, status, totalRows, maxRows);
            status.setTotalCount(totalRows);
            if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
                status.setState(MigrationStatus.SUCCESS);
            }
        } catch (SQLException e) {
            Handler.handleException(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Exception e) {
            Handler.handleException(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } finally {
            // Notifies the monitor and fixes the total on every exit, then closes the result set,
            // statement and handler in that order and commits when the target is not in
            // autocommit.
            notifyMonitorFinish(configInfo, status);
            status.setTotalCount(totalRows);
            if (rs != null) {
                rs.close();
            }
            if (queryStmt != null) {
                queryStmt.close();
            }
            if (handler != null) {
                handler.close();
            }
            //完成最后一次commit时候，手动提交;如果服务器自动提交，此地不需要手动commit动作
            if (txnAutoCommit == false && targetConn != null) {
                targetConn.commit();
            }
        }
    }



    /**
     * Copies rows through a prepared insert from transformSQLInsert. Each column is bound by its
     * type code, and each row is added to a JDBC batch that sendDataByRow flushes. This path has
     * no per-row catch, so the first failing row ends the loop.
     */
    @Override
    public void commonTransfer(TableInfo table, MigrationStatus status) throws SQLException {
        String queryExpr = transform.transformSQLQuery(table);
        String insertExpr = transform.transformSQLInsert(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement queryStmt = null, insertStmt = null;
        ResultSet rs = null;

        List<ColumnInfo> columns = table.getCheckedColumns();
        int cacheRowIndex = 0;
        int totalRows = 0;//总记录数
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));//日志信息
        try {
            queryStmt = sourceConn.prepareStatement(queryExpr);
            queryStmt.setFetchSize(this.fetchSize);
            rs = queryStmt.executeQuery();
            // Parameters are bound by position, so the insert's parameter order must match the
            // checked column order used for the query.
            insertStmt = targetConn.prepareCall(insertExpr);
            Blob blob = null;
            Clob clob = null;
            Date date = null;
            boolean sendByLimitRows = configInfo.isSentByRow();
            int maxRows = MigrationConstants.defaultRowsEachBatch;//一次性传送多条数据条数
            if (sendByLimitRows) {
                maxRows = configInfo.getMaxRowLimits();
            }
            int columnSize = columns.size();
            int columnType[] = new int[columnSize];
            // Any target type containing "TIMESTAMP", such as "TIMESTAMP WITH TIME ZONE", is
            // forced to the TIMESTAMP code so that it reaches the setTimestamp branch rather than
            // whatever Types.getType would return.
            for (int index = 0; index < columnSize; index++) {
                if (columns.get(index).getTargetType().indexOf("TIMESTAMP") != -1) {
                    columnType[index] = Types.TIMESTAMP;
                } else {
                    columnType[index] = Types.getType(columns.get(index).getTargetType());
                }
            }
            while (rs.next()) {
                for (int index = 1; index <= columnSize; index++) {
                    switch (columnType[index - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            // Integer and character columns are bound as strings. A null from
                            // getString is passed straight to setString.
                            insertStmt.setString(index, rs.getString(index));
                            break;
                        }
                        case Types.BINARY:
                        case Types.LONGVARBINARY: {
                            // Only BINARY and LONGVARBINARY are bound as bytes here. VARBINARY,
                            // FLOAT, DOUBLE, NUMERIC and DECIMAL fall to the default string
                            // branch.
                            insertStmt.setBytes(index, rs.getBytes(index));
                            break;
                        }
                        case Types.BLOB: {
                            blob = rs.getBlob(index);
                            if (blob != null) {
                                // The Blob length is given as the stream length so that exactly
                                // that many bytes are read, and a null Blob becomes a typed BLOB
                                // NULL.
                                long param = blob.length();
                                insertStmt.setBinaryStream(index, blob.getBinaryStream(), (int) param);
                            } else {
                                insertStmt.setNull(index, java.sql.Types.BLOB);
                            }
                            break;
                        }
                        case Types.CLOB: {
                            clob = rs.getClob(index);
                            if (clob != null) {
                                // The same applies to CLOB with a character stream, and a null
                                // becomes a typed CLOB NULL.
                                long param = clob.length();
                                insertStmt.setCharacterStream(index, clob.getCharacterStream(), (int) param);
                            } else {
                                insertStmt.setNull(index, java.sql.Types.CLOB);
                            }
                            break;
                        }
                        // DATE, TIMESTAMP and TIME use matching typed getters and setters, so no
                        // text conversion happens for them.
                        case Types.DATE: { //date
                            insertStmt.setDate(index, rs.getDate(index));
                            break;
                        }
                        case Types.TIMESTAMP: { //时间类型
                            insertStmt.setTimestamp(index, rs.getTimestamp(index));
                            break;
                        }
                        case Types.TIME: { //时间类型
                            insertStmt.setTime(index, rs.getTime(index));
                            break;
                        }
                        case Types.XML: {
                            insertStmt.setString(index, rs.getString(index));
                            break;
                        }

                        default: {
                            insertStmt.setString(index, rs.getString(index));
                            break;
                        }
                    }
                }
                totalRows++;
                // The row is queued with addBatch after all parameters are bound. It is only sent
                // when sendDataByRow or sendRemainderData flushes.
                insertStmt.addBatch();
                status.setTotalCount(totalRows);
                // On each flush the monitor is updated and the process data vector for the task
                // number is refreshed.
                if (sendDataByRow(insertStmt, status, totalRows, maxRows)) {
                    notifyMonitorUpdate(configInfo, status, totalRows);
                    executeUtil.updateMigProcessDataVector(status, status.getTaskNo());
                }

            }
            sendRemainderData(insertStmt, status, totalRows, maxRows);
            // SUCCESS is set whenever the loop and the final flush finish, since any row error has
            // already left through a catch.
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException sqle) {
            Handler.handleException(logger, sqle);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw sqle;
            }
        } catch (Error e) {
            Handler.handleError(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } finally {
            notifyMonitorFinish(configInfo, status);
            // Cleanup and commit have their own try, so a failing close or commit is logged and
            // passed to markFailed instead of being thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (queryStmt != null) {
                    queryStmt.close();
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
                //完成最后一次commit时候，手动提交;如果服务器自动提交，此地不需要手动commit动作
                if (txnAutoCommit == false && targetConn != null) {
                    targetConn.commit();
                }
            } catch (SQLException sqle) {
                Handler.handleException(logger, sqle);
                markFailed(status, sqle);
            } catch (Exception e) {
                Handler.handleException(logger, e);
                markFailed(status, e);
            }
        }
    }

    /**
     * Copies rows through the target connection's OSCARTransfer. Each row's values are collected
     * into an Object array and passed to addRow, with date, time, timestamp and XML values wrapped
     * in single quotes as text.
     */
    @Override
    public void importTransfer(TableInfo table, MigrationStatus status) throws SQLException {
        String queryExpr = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement queryStmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        // The raw target type names, rather than type codes, are given to the transfer through
        // setColumnType.
        String columnType[] = new String[columns.size()];
        for (int index = 0; index < columns.size(); index++) {
            columnType[index] = columns.get(index).getTargetType();
        }
        // One array is refilled for every row and handed to addRow each time.
        Object dataBuffer[] = new Object[columns.size()];
        Blob blob = null;
        Clob clob = null;
        int cacheRowIndex = 0;
        int totalRows = 0;//总记录数
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));//日志信息
        OSCARTransfer transfer = null;
        try {
            queryStmt = sourceConn.prepareStatement(queryExpr);
            queryStmt.setFetchSize(this.fetchSize);
            rs = queryStmt.executeQuery();
            transfer = ((BaseConnection) targetConn).getTransfer();
            // The qualified name is built from quotationWrapper applied separately to schema and
            // table, joined with a dot.
            transfer.setColumnType(ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()), columnType);
            boolean sendByLimitRows = configInfo.isSentByRow();
            int maxRows = MigrationConstants.defaultRowsEachBatch;//一次性传送多条数据条数
            if (sendByLimitRows) {
                maxRows = configInfo.getMaxRowLimits();
            }
            int columnSize = columns.size();
            int columnType_Code[] = new int[columnSize];//列的类型转换码
            for (int index = 0; index < columnSize; index++) {
                // The order of checks matters. "TIMESTAMP WITH TIME ZONE" also contains "TIME ",
                // but it is taken by the first test. The trailing space means a bare "TIME" does
                // not match the second test and is looked up through Types.getType.
                if (columns.get(index).getTargetType().indexOf("TIMESTAMP") != -1) {
                    columnType_Code[index] = Types.TIMESTAMP;
                } else if (columns.get(index).getTargetType().indexOf("TIME ") != -1) {
                    columnType_Code[index] = Types.TIME;
                } else {
                    columnType_Code[index] = Types.getType(columns.get(index).getTargetType());
                }
            }
            String txt = null;
            Date date = null;
            while (rs.next()) {
                for (int index = 1; index <= columnSize; index++) {
                    switch (columnType_Code[index - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.REAL:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            // Numeric and character values are collected as strings, and a null
                            // from getString stays null in the array.
                            dataBuffer[index - 1] = rs.getString(index);
                            break;
                        }
                        case Types.BINARY:
                        case Types.LONGVARBINARY: {
                            dataBuffer[index - 1] = rs.getBytes(index);
                            break;
                        }
                        case Types.BLOB: {
                            dataBuffer[index - 1] = rs.getBlob(index);
                            break;
                        }
                        case Types.CLOB: {
                            dataBuffer[index - 1] = rs.getClob(index);
                            break;
                        }
                        case Types.DATE: { //date
                            // The cast requires the driver to return com.fenvevo.sql.Date. A
                            // non-null value becomes its toString() text wrapped in single quotes,
                            // and null stays null.
                            Date dbfutDate = (Date) rs.getDate(index);
                            if (dbfutDate != null) {
                                dataBuffer[index - 1] = "'" + dbfutDate + "'";
                            } else {
                                dataBuffer[index - 1] = null;
                            }
                            break;
                        }
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        case Types.XML: {
                            // For example, a value abc becomes the text 'abc', while null stays
                            // null so that the transfer receives no quoted text for it.
                            String value = rs.getString(index);
                            if (value != null) {
                                dataBuffer[index - 1] = ("'" + value + "'");
                            } else {
                                dataBuffer[index - 1] = null;
                            }
                            break;
                        }
                        default: {
                            dataBuffer[index - 1] = (rs.getString(index));
                            break;
                        }
                    }
                }
                totalRows++;
                // The row is handed over only after every column slot in the shared array has been
                // refilled.
                transfer.addRow(dataBuffer);

                status.setTotalCount(totalRows);

                if (sendDataByRow(transfer, status, totalRows, maxRows)) {
                    notifyMonitorUpdate(configInfo, status, totalRows);
                }
            }
            // The remainder flush follows the loop. SUCCESS is set only if neither the loop nor
            // the flush threw.
            sendRemainderData(transfer, status, totalRows, maxRows);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException sqle) {
            Handler.handleException(logger, sqle);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw sqle;
            }
        } catch (Error e) {
            Handler.handleError(logger, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            // As in commonTransfer, an Error appends its message to the existing one, and under
            // "stop" it is rethrown after finally.
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } finally {
            notifyMonitorFinish(configInfo, status);
            // Closing the result set, statement and transfer, and committing, are guarded
            // together. Any failure goes to markFailed instead of propagating.
            try {
                if (rs != null)
                    rs.close();
                if (queryStmt != null)
                    queryStmt.close();
                if (transfer != null)
                    transfer.close();
                //完成最后一次commit时候，手动提交;如果服务器自动提交，此地不需要手动commit动作
                if (txnAutoCommit == false && targetConn != null) {
                    targetConn.commit();
                }

            } catch (SQLException sqle) {
                Handler.handleException(logger, sqle);
                markFailed(status, sqle);
            } catch (Exception e) {
                Handler.handleException(logger, e);
                markFailed(status, e);
            }
        }
    }


    /**
     * Tries CREATE first. If that fails, an existence query decides between ALTER, when the
     * sequence exists, and rethrowing the original error, when it does not. A called sequence is
     * then moved to its last value.
     */
    @Override
    public void executeObjectDefinition(Sequence sequence) throws SQLException {
        ResultSet rs = null;

        try {
            executeUpdate(transform.transformSQLCreate(sequence));
        } catch (SQLException e) {
            rs = executeQuery(transform.transformSQLExist(sequence));

            // The existence query only needs to return at least one row for the sequence to count
            // as present.
            if (rs.next()) {
                executeUpdate(transform.transformSQLAlter(sequence));
            } else {
                throw e;
            }
        } finally {
            if (rs != null) rs.close();
        }

        if (sequence.isCalled()) {
            // The wrapped schema and name are put inside a string literal and the last value is
            // appended as text. For example, a last value of 42 ends the statement with ", 42)".
            String sql = "SELECT SETVAL('" + ConvertUtil.quotationWrapper(sequence.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(sequence.getTargetName()) + "', " + sequence.getLastValue() + ")";
            // The SETVAL result is not read. The result set is opened only to run the statement
            // and is closed right away.
            rs = executeQuery(sql);
            rs.close();
        }
    }

    /**
     * Drops the view first and ignores any failure, for example when it does not exist yet. Errors
     * from the CREATE that follows do propagate.
     */
    @Override
    public void executeObjectDefinition(ViewInfo view) throws SQLException {
        try {
            executeUpdate(transform.transformSQLDrop(view));
        } catch (SQLException e) {
        }
        executeUpdate(transform.transformSQLCreate(view));
    }


    /**
     * The transform may return null or an empty string, meaning there is no statement for the
     * column, and nothing is run in that case.
     */
    @Override
    public void executeObjectDefinition(ColumnInfo column) throws SQLException {
        String alertSql = transform.transformSQLAlert(column);
        if (alertSql != null && !"".equals(alertSql)) {
            executeUpdate(alertSql);
        }
    }

    /**
     * Supplies the transform used for all SQL text in this class, built from the configuration.
     */
    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        return new Kstore2KstoreTransform(configInfo);
    }

    /**
     * The monitor is built from the target connection alone; configInfo is not used.
     */
    @Override
    protected Monitor createMonitor(Connection targetConn, ConfigInfo configInfo) {
        return new Kstore2KstoreMonitor(targetConn);
    }

    /**
     * The type handler needs the target connection as a BaseConnection, so a different connection
     * class fails with ClassCastException here.
     */
    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection targetConn, ConfigInfo configInfo) {
        return new Kstore2KstoreTypeHandlerLob((BaseConnection) targetConn, configInfo);
    }
}
