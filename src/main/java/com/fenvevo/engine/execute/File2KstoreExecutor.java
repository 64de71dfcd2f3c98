/*
 * Reads records from a file driver and loads them into a target table. The records go in either
 * through an import handler or through a batched INSERT prepared statement, chosen by the transfer
 * type. executeDataTransfer notifies the monitor and then calls bulkTransfer or commonTransfer.
 * Both of these call transferRecords with a flag, and importTransfer wraps bulkTransfer.
 * transferRecords maps each checked column to its place in the record and rewinds the table's key
 * in the driver. It turns empty fields into nulls, or into empty strings for non-nullable columns
 * of tables built from their column list. It then sends the rows in groups of batchRows, followed
 * by a final remainder call.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.driver.FileDriver;
import com.fenvevo.driver.TextDriver;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.File2KstoreMonitor;
import com.fenvevo.transform.File2KstoreTransform;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 文件数据导入目标数据库的执行器：从文件驱动逐行读取记录，经导入处理器（或INSERT批处理）写入目标表。
 * The driver key of a table is "<schema>_<table>", or the table name alone for the temporary
 * schema, as the file metadata reader uses it.
 */
public class File2KstoreExecutor extends BaseExecutorForDestKstore {
    private static Logger log = Logger.getLogger(File2KstoreExecutor.class);

    /**
     * Source of the records, addressed per table by the key from getDataKey; the same driver is
     * handed to the monitor.
     */
    private FileDriver fileDriver;

    /**
     * A null source connection goes to the base because the rows come from fileDriver, not from a
     * database connection.
     */
    public File2KstoreExecutor(FileDriver fileDriver, Connection targetConn, ConfigInfo configInfo) throws SQLException {
        super(null, targetConn, configInfo);
        this.fileDriver = fileDriver;
        // createMonitor runs inside the base constructor, before fileDriver is set
        this.monitor = new File2KstoreMonitor(fileDriver, configInfo);
    }

    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        return new File2KstoreTransform(configInfo);
    }

    /**
     * Returns null here; the working monitor is the File2KstoreMonitor that the constructor
     * assigns afterwards.
     */
    @Override
    protected Monitor createMonitor(Connection sourceConn, ConfigInfo configInfo) {
        return null;
    }

    /**
     * No type handler is built; every value reaches the target as a string through setString, or
     * as a null through setNull.
     */
    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection targetConn, ConfigInfo configInfo) {
        return null;
    }

    /**
     * executeUtil is stored first because transferRecords uses it for its progress messages.
     * COMMONBATCH_MODE selects INSERT batches, and any other transfer type selects the import
     * handler.
     */
    @Override
    public void executeDataTransfer(TableInfo tableInfo, MigrationStatus status, ExecuteUtil executeUtil) throws Throwable {
        this.executeUtil = executeUtil;
        notifyMonitorPrepare(tableInfo, configInfo, status);
        if (getTransferType() == ConfigInfo.COMMONBATCH_MODE) {
            commonTransfer(tableInfo, status);
        } else {
            bulkTransfer(tableInfo, status);
        }
    }

    /**
     * An SQLException passes through unchanged; any other Throwable is wrapped in an SQLException
     * that keeps it as the cause and reuses its message.
     */
    @Override
    protected void importTransfer(TableInfo table, MigrationStatus status) throws SQLException {
        try {
            bulkTransfer(table, status);
        } catch (SQLException e) {
            throw e;
        } catch (Throwable t) {
            throw new SQLException(t.getMessage(), t);
        }
    }

    /**
     * 文件驱动中该表的键
     */
    protected String getDataKey(TableInfo tableInfo) {
        // Example: schema "hr" and source name "emp" give "hr_emp"; schema "tmpSchema" with "emp"
        // gives just "emp".
        StringBuffer key = new StringBuffer();
        if (!"tmpSchema".equals(tableInfo.getSchemaInfo().getName())) {
            key.append(tableInfo.getSchemaInfo().getName()).append("_");
        }
        key.append(tableInfo.getSourceName());
        return key.toString();
    }

    /**
     * 通过导入处理器装载文件记录
     */
    @Override
    protected void bulkTransfer(TableInfo tableInfo, MigrationStatus status) throws Throwable {
        transferRecords(tableInfo, status, true);
    }

    /**
     * 通过INSERT批处理装载文件记录
     */
    @Override
    protected void commonTransfer(TableInfo tableInfo, MigrationStatus status) throws Throwable {
        transferRecords(tableInfo, status, false);
    }

    /**
     * byHandler true uses the shared handler field, false a local INSERT statement; parameters are
     * numbered 1..n in checked-column order. Failures go to handleException instead of propagating
     * from here, and the finally block always finishes the monitor, closes the key, releases the
     * statement or handler and commits when autocommit is off.
     */
    private void transferRecords(TableInfo tableInfo, MigrationStatus status, boolean byHandler) throws Throwable {
        String key = getDataKey(tableInfo);
        List<ColumnInfo> allColumns = tableInfo.getColumns();
        List<ColumnInfo> columns = tableInfo.getCheckedColumns();
        // position of each checked column in the file record
        int[] positions = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            positions[i] = allColumns.indexOf(columns.get(i));
        }
        // a table made from its column list (not from a stored definition) has NOT NULL columns
        boolean fromColumns = !transform.transformSQLCreate(tableInfo).equals(tableInfo.getDefinition());
        // With send-by-row configured the batch size is the configured row limit, otherwise the
        // default constant.
        int batchRows = configInfo.isSentByRow() ? configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement insertStmt = null;
        int rows = 0;
        try {
            // start from the first record, whatever the metadata reading consumed
            fileDriver.close(key);
            // Must follow close(key) and precede the loop so the first hasNextRecord sees the
            // first record.
            fileDriver.reset(key);
            executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
            if (byHandler) {
                // Built after the reset, with the checked columns, so its parameter order matches
                // the setNull/setString indices below.
                handler = createImportHandler(tableInfo, columns);
            } else {
                insertStmt = targetConn.prepareStatement(transform.transformSQLInsert(tableInfo));
            }
            // The loop also stops early if the driver reports a record but fetch returns null.
            while (fileDriver.hasNextRecord(key)) {
                String[] record = fileDriver.fetchNextRecord(key);
                if (record == null) {
                    break;
                }
                for (int i = 0; i < columns.size(); i++) {
                    // A record shorter than the mapped position, e.g. length 2 with position 2,
                    // yields null for that column rather than an index error.
                    String value = positions[i] >= 0 && positions[i] < record.length ? record[positions[i]] : null;
                    // an empty field is a null, as the file writers write a null; the text driver
                    // already returns a null for it and keeps a quoted empty string
                    if (value != null && value.length() == 0 && !(fileDriver instanceof TextDriver)) {
                        value = null;
                    }
                    // a column that is not nullable there takes an empty string instead
                    if (value == null && fromColumns && !columns.get(i).isNullTarget()) {
                        value = "";
                    }
                    // Parameter index is i + 1, the column's place among the checked columns, not
                    // its place in the file record.
                    if (byHandler) {
                        if (value == null) {
                            handler.setNull(i + 1);
                        } else {
                            handler.setString(i + 1, value);
                        }
                    } else {
                        insertStmt.setString(i + 1, value);
                    }
                }
                rows++;
                // Updated for every row so the count is current whenever a send triggers a monitor
                // update.
                status.setTotalCount(rows);
                boolean sent;
                if (byHandler) {
                    handler.endRow();
                    sent = sendDataByRow(handler, configInfo, status, rows, batchRows);
                } else {
                    insertStmt.addBatch();
                    sent = sendDataByRow(insertStmt, status, rows, batchRows);
                }
                // Only rows that caused a send refresh the monitor and the process vector; other
                // rows just accumulate.
                if (sent) {
                    notifyMonitorUpdate(configInfo, status, rows);
                    executeUtil.updateMigProcessDataVector(status, status.getTaskNo());
                }
            }
            if (byHandler) {
                // Called once after the last record, with the final row count and the same batch
                // size.
                sendRemainderData(handler, status, rows, batchRows);
            } else {
                sendRemainderData(insertStmt, status, rows, batchRows);
            }
            // Reached only when no exception was thrown; a failure leaves state and count to
            // handleException.
            status.setTotalCount(rows);
            status.setState(MigrationStatus.SUCCESS);
        } catch (Throwable t) {
            // Covers failures from the reset, statement preparation, fetching and sending alike,
            // passing the table and status along.
            handleException(tableInfo, status, t, log);
        } finally {
            notifyMonitorFinish(configInfo, status);
            fileDriver.close(key);
            try {
                if (handler != null) {
                    handler.close();
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
                // The commit also runs after a failure, so whatever was already sent on a
                // non-autocommit connection is committed.
                if (!txnAutoCommit && targetConn != null) {
                    targetConn.commit();
                }
            } catch (SQLException e) {
                // Errors from closing or committing are handed to Handler.handleException rather
                // than thrown out of finally.
                Handler.handleException(log, e);
            }
        }
    }
}
