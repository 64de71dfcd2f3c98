/*
 * Copies one table into the target. executeDataTransfer stores the ExecuteUtil, notifies the
 * monitor and dispatches on the transfer type. On the bulk path, loadRows streams the rows of the
 * source query through the LOB type handler into an ImportHandler and sends them in batches. For
 * tables with LOBs it runs in preview mode and records, per row, whether the row fit in the
 * table's recordStates. lobInsertTransfer then re-runs the same query and inserts only the rows
 * not marked true. The two passes share recordStates and depend on the source query returning its
 * rows in the same order both times.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Engine;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerLob;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 写入目标数据库的执行器基类：通过目标连接的导入处理器批量装载数据，
 * 大对象超出缓存的行在第二遍以INSERT语句补入。
 * Transfer type 0 loads through the import handler, 1 through batched INSERTs and 2 through the
 * subclass's import path.
 */
public abstract class BaseExecutorForDestKstore extends BaseExecutor {
    private static Logger log = Logger.getLogger(BaseExecutorForDestKstore.class);

    public BaseExecutorForDestKstore(Connection sourceConn, Connection targetConn, ConfigInfo configInfo)
            throws SQLException {
        super(sourceConn, targetConn, configInfo);
    }

    public BaseExecutorForDestKstore(Engine engine, ConfigInfo configInfo) throws SQLException {
        super(engine, configInfo);
    }

    @Override
    public void executeDataTransfer(TableInfo table, MigrationStatus status, ExecuteUtil executeUtil) throws Throwable {
        // Stored before dispatch because loadRows uses it for progress messages.
        this.executeUtil = executeUtil;
        this.notifyMonitorPrepare(table, this.configInfo, status);
        // Any transfer type other than the two constants falls through to bulkTransfer.
        switch (this.getTransferType()) {
            case ConfigInfo.COMMONBATCH_MODE:
                this.commonTransfer(table, status);
                break;
            case ConfigInfo.IMPORT_MODE:
                this.importTransfer(table, status);
                break;
            default:
                this.bulkTransfer(table, status);
        }
    }

    /**
     * 创建目标表的导入处理器，列按所选字段的顺序装载。
     */
    protected ImportHandler createImportHandler(TableInfo tableInfo, List<ColumnInfo> selectedColumns) throws SQLException {
        // The cast requires the target connection to be a BaseConnection; any other connection
        // fails here with a ClassCastException.
        ImportHandler importHandler = ((BaseConnection) targetConn).createImportHandler(tableInfo.getTargetSchema(),
                tableInfo.getTargetName());
        importHandler.setBufferSize(configInfo.getBufferSize());
        StringBuffer columnOrder = new StringBuffer();
        for (ColumnInfo column : selectedColumns) {
            // Every name is followed by a comma, the last one included: columns A and B give
            // "A,B,".
            columnOrder.append(column.getTargetName()).append(",");
        }
        importHandler.setColumnOrder(columnOrder.toString());
        return importHandler;
    }

    /**
     * 通过导入处理器按行缓存装载整表数据。含大对象的表先批量装载放得下的行，
     * 其余行由lobInsertTransfer补入。
     */
    protected void bulkTransfer(TableInfo table, MigrationStatus status) throws Throwable {
        if (table.isHasLob()) {
            // A fresh list for each run, filled by the first pass; index i holds whether source
            // row i was loaded.
            table.setRecordStates(new ArrayList<Boolean>());
            try {
                // The second pass runs only when the first pass deferred at least one row.
                if (lobBulkTransfer(table, status)) {
                    lobInsertTransfer(table, status);
                }
            } catch (Throwable t) {
                // Failures in either pass go through handleExceptionOnLob.
                handleExceptionOnLob(table, status, t);
            }
        } else {
            try {
                loadRows(table, status, false);
            } catch (Throwable t) {
                handleException(table, status, t, log);
            }
        }
    }

    /**
     * 大对象表的第一遍装载：一行的大对象合计达到缓存上限时，该行不装载，
     * 记入表的行状态（false）。
     *
     * @return 有需要第二遍补入的行时为true
     */
    protected boolean lobBulkTransfer(TableInfo table, MigrationStatus status) throws SQLException {
        // An overridable hook; by default it is loadRows in preview mode.
        return loadRows(table, status, true);
    }

    /**
     * 大对象表的第二遍：重新读取源表，把第一遍未装载的行逐批INSERT到目标表。
     */
    protected void lobInsertTransfer(TableInfo table, MigrationStatus status) throws SQLException {
        List<Boolean> recordStates = table.getRecordStates();
        String sqlQuery = transform.transformSQLQuery(table);
        String sqlInsert = transform.transformSQLInsert(table);
        ResultSet rs = null;
        PreparedStatement insertStmt = null;
        Set<String> errorSet = new HashSet<String>();
        // The batch size is the configured row limit when sending by row, otherwise the default.
        // It must not be 0, or the modulo tests below throw ArithmeticException.
        int batchRows = configInfo.isSentByRow() ? configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
        int rowIndex = 0;
        int inserted = 0;
        // Counts continue from the total migrated in the first pass: 900 loaded plus 100 inserted
        // reports 1000.
        long loaded = status.getMigratedCount();
        try {
            rs = getResultSet(table, status, sqlQuery);
            insertStmt = targetConn.prepareStatement(sqlInsert);
            List<ColumnInfo> columns = table.getCheckedColumns();
            int[] columnTypes = new int[columns.size()];
            commonTypeHandler.preDealTypesOnCommon(columns, columnTypes);
            while (rs.next()) {
                // Rows beyond the end of recordStates count as not loaded and are inserted. For
                // example, states [true, false] over three rows insert the second and third rows.
                boolean loadedInFirstPass = rowIndex < recordStates.size() && recordStates.get(rowIndex);
                rowIndex++;
                if (loadedInFirstPass) {
                    continue;
                }
                Set<String> warnings = commonTypeHandler.dealRowOnCommon(columnTypes, rs, insertStmt);
                if (warnings != null) {
                    errorSet.addAll(warnings);
                }
                insertStmt.addBatch();
                inserted++;
                if (inserted % batchRows == 0) {
                    insertStmt.executeBatch();
                    status.setMigratedCount(loaded + inserted);
                    notifyMonitorUpdate(configInfo, status, (int) (loaded + inserted));
                }
            }
            // Sends the last partial batch. When inserted is a multiple of batchRows, including 0,
            // nothing is pending.
            if (inserted % batchRows != 0) {
                insertStmt.executeBatch();
            }
            status.setMigratedCount(loaded + inserted);
            // The total becomes the number of source rows read in this pass, skipped rows
            // included.
            status.setTotalCount(rowIndex);
            status.setState(MigrationStatus.SUCCESS);
        } catch (Exception e) {
            // Non-SQL exceptions are wrapped so the method keeps its SQLException signature.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
        } finally {
            notifyMonitorFinish(configInfo, status);
            // Runs after a failure too, with whatever warnings were collected up to that point.
            commonFinished(errorSet, configInfo, status);
            try {
                if (rs != null) {
                    // The statement is taken from the result set before it is closed, so that both
                    // can be released.
                    java.sql.Statement stmt = rs.getStatement();
                    rs.close();
                    if (stmt != null) {
                        stmt.close();
                    }
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
                // Without auto-commit, the target work is committed here, even after a failure.
                if (!txnAutoCommit && targetConn != null) {
                    targetConn.commit();
                }
            } catch (SQLException se) {
                // Close and commit errors are caught and passed to Handler instead of propagating
                // out of this block.
                Handler.handleException(log, se);
            }
        }
    }

    /**
     * 大对象传输出错时的处理，与一般数据传输相同：记录状态，按错误策略决定是否中止。
     */
    protected void handleExceptionOnLob(TableInfo table, MigrationStatus status, Throwable e) throws Throwable {
        handleException(table, status, e, log);
    }

    /**
     * 读取源表，用类型处理器逐行写入导入处理器，按批提交。
     *
     * @param lobPreview 为true时按缓存上限预检每行的大对象，放不下的行不装载
     * @return 有行未装载时为true
     */
    private boolean loadRows(TableInfo table, MigrationStatus status, boolean lobPreview) throws SQLException {
        String sqlQuery = transform.transformSQLQuery(table);
        List<ColumnInfo> columns = table.getCheckedColumns();
        List<Boolean> recordStates = table.getRecordStates();
        // The common type handler must implement ITypeHandlerLob. The preview flag set here stays
        // on the shared handler after this method returns.
        ITypeHandlerLob typeHandler = (ITypeHandlerLob) commonTypeHandler;
        typeHandler.setLobPreview(lobPreview);
        int batchRows = configInfo.isSentByRow() ? configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
        boolean deferred = false;
        ResultSet rs = null;
        int rows = 0;
        int loaded = 0;
        try {
            rs = getResultSet(table, status, sqlQuery);
            executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
            // Stored in the inherited handler field, which the finally block closes.
            handler = createImportHandler(table, columns);
            handler.setHintParam("(TABLOCK)");
            int[] columnTypes = new int[columns.size()];
            typeHandler.preDealTypesOnLob(columns, columnTypes);
            while (rs.next()) {
                handler.beginRow();
                // In preview mode, false means the row's LOBs reached the buffer limit. The row
                // has been begun but not ended, so endRow is skipped for it.
                boolean fits = typeHandler.dealRowOnLob(handler, columnTypes, rs);
                rows++;
                // Only preview runs record, one entry per source row in read order; this is the
                // index that lobInsertTransfer checks.
                if (lobPreview && recordStates != null) {
                    recordStates.add(fits);
                }
                // The total is updated on every row read, whether the row is deferred or not.
                status.setTotalCount(rows);
                if (!fits) {
                    // the row is left out here and inserted by lobInsertTransfer
                    deferred = true;
                    continue;
                }
                handler.endRow();
                loaded++;
                // Batches are counted by loaded rows, so deferred rows do not move a batch
                // boundary.
                if (sendDataByRow(handler, configInfo, status, loaded, batchRows)) {
                    notifyMonitorUpdate(configInfo, status, loaded);
                    executeUtil.updateMigProcessDataVector(status, status.getTaskNo());
                }
            }
            // Sends the rows left over after the last full batch.
            sendRemainderData(handler, status, loaded, batchRows);
            status.setState(MigrationStatus.SUCCESS);
        } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
        } finally {
            notifyMonitorFinish(configInfo, status);
            try {
                if (rs != null) {
                    java.sql.Statement stmt = rs.getStatement();
                    rs.close();
                    if (stmt != null) {
                        stmt.close();
                    }
                }
                if (handler != null) {
                    handler.close();
                }
                if (!txnAutoCommit && targetConn != null) {
                    targetConn.commit();
                }
            } catch (SQLException se) {
                Handler.handleException(log, se);
            }
        }
        // Reached only when the loop ends normally; any exception leaves through the throw above.
        return deferred;
    }
}
