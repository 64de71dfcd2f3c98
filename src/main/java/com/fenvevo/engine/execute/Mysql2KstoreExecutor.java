/*
 * Copies table rows and object definitions from a source JDBC connection into a target database,
 * on top of BaseExecutorForDestKstore. executeDataTransfer chooses a row loop by transfer mode:
 * bulkTransfer feeds each row to an import handler, and commonTransfer binds rows to a batched
 * insert statement. A third loop, importTransfer, fills an Object array per row for an
 * OSCARTransfer instead. Each loop gets its query from the transform, maps every checked column to
 * a type code, copies values column by column, flushes through sendDataByRow and
 * sendRemainderData, and records progress and outcome on the MigrationStatus. The loops report
 * through the executeUtil field, which executeDataTransfer stores before dispatching. The
 * executeObjectDefinition overloads run DDL for columns, views, sequences and unique keys, with
 * fallbacks for views and sequences that already exist.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Engine;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.monitor.Mysql2KstoreMonitor;
import com.fenvevo.transform.Mysql2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Connections, transform, handler, fetchSize and txnAutoCommit come from the base class. The
 * transform, monitor and type handler it uses come from the create* factory overrides near the end
 * of this class.
 */
public class Mysql2KstoreExecutor extends BaseExecutorForDestKstore {
    private static Logger log = Logger.getLogger(Mysql2KstoreExecutor.class);

    /**
     * Takes already-open source and target connections; all setup is done by the base constructor.
     */
    public Mysql2KstoreExecutor(Connection sourceConnection, Connection targetConnection, ConfigInfo configInfo)
            throws SQLException {
        super(sourceConnection, targetConnection, configInfo);
    }

    /**
     * Variant that lets the base class obtain its connections from an Engine.
     */
    public Mysql2KstoreExecutor(Engine engine, ConfigInfo configInfo) throws SQLException {
        super(engine, configInfo);
    }

    @Override
    public void executeObjectDefinition(ColumnInfo columnInfo) throws SQLException {
        // transformSQLAlert yields null when the column needs no DDL, and in that case nothing is
        // executed.
        String definition = transform.transformSQLAlert(columnInfo);
        if (definition != null) {
            executeUpdate(definition);
        }
    }

    @Override
    public void executeDataTransfer(TableInfo tableInfo, MigrationStatus status, ExecuteUtil executeUtil) throws SQLException {
        // Stored before dispatch because every transfer loop reports its progress and errors
        // through this field.
        this.executeUtil = executeUtil;
        notifyMonitorPrepare(tableInfo, configInfo, status);
        // INSERTBULK_MODE and any unrecognised mode both go to bulkTransfer; only COMMONBATCH_MODE
        // takes the prepared-insert path. importTransfer is not reached from this switch.
        switch (getTransferType()) {
            case ConfigInfo.INSERTBULK_MODE:
                bulkTransfer(tableInfo, status);
                break;
            case ConfigInfo.COMMONBATCH_MODE:
                commonTransfer(tableInfo, status);
                break;
            default:
                bulkTransfer(tableInfo, status);
                break;
        }

    }

    @Override
    protected void bulkTransfer(TableInfo tableInfo, MigrationStatus status) throws SQLException {
        // Two progress messages, fetch and then prepare, are exported before the source query
        // runs.
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,status, ExecuteUtil.TABLE_DATA_FETCH));
        ResultSet rs = null;
        PreparedStatement stat = null;
        int type;
        List columnsList = tableInfo.getCheckedColumns();
        // j is the 1-based column index within the current row. The result set and the handler use
        // it directly, and columnTypes uses it minus one. It is reset to 0 after each row.
        int j = 0;
        int rowNum = 0;
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,status, ExecuteUtil.TABLE_DATA_PREPARE));
        // The query runs on the connection from getSafeSourceConnection. The finally block calls
        // the same helper again after closing a disconnected sourceConn.
        Connection tempSrcConn = getSafeSourceConnection();
        try {
            log.debug(sqlQuery);
            // 给stmt设置 forward-only和read only参数，提供整个查询结果返回的效率
            stat = tempSrcConn.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            // MySQL JDBC驱动按照默认，是取回所有结果集，然后再返回，如果想要变更，需要倒叙查询结果fetchSize，
            // 设置成Integer.MIN_VALUE，在进行查询前设置，让MySQL 取每条结果。
            stat.setFetchSize(Integer.MIN_VALUE);
            rs = stat.executeQuery();
            // The handler is created only after the query succeeds and is kept in the inherited
            // handler field; the finally block closes it.
            handler = createImportHandler(tableInfo, columnsList);

            boolean sendByRow = configInfo.isSentByRow();
            Date date = null;
            Time time = null;
            Timestamp timestamp = null;
            String strvalue = null;
            byte[] binaryStream = null;
            Blob blob = null;
            int columnCount = columnsList.size();
            int[] columnTypes = new int[columnCount];
            // Rows per flush: the default constant, or the configured row limit when sending by
            // row is enabled.
            int batchSize = MigrationConstants.defaultRowsEachBatch;
            if (sendByRow) {
                batchSize = configInfo.getMaxRowLimits();
            }

            // fetch sources types first,it ensures better performance
            for (int i = 0; i < columnCount; i++) {
                ColumnInfo columnInfo = (ColumnInfo) columnsList.get(i);
                // The order of tests decides the code. A target type containing TIMESTAMP
                // (case-sensitive) wins first, so a DATETIME source to a TIMESTAMP(6) target gives
                // Types.TIMESTAMP. INTERVAL...DAY targets also need precision above 6. A TIME,
                // DATE, DATETIME or TIMESTAMP source gives TIME2VARCHAE only when the whole target
                // type equals VARCHAR ignoring case, so VARCHAR(20) falls through to
                // Types.getType.
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    columnTypes[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {
                    columnTypes[i] = Types.INTERVALDAY;
                } else if (((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATETIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase("VARCHAR"))) {
                    columnTypes[i] = Types.TIME2VARCHAE;
                } else {
                    columnTypes[i] = Types.getType(((ColumnInfo) columnsList.get(i)).getTargetType());
                }

            }
            // Each row is walked in columnsList order, so the query from transformSQLQuery has to
            // select the checked columns in that same order.
            while (rs.next()) {
                for (Iterator iter = columnsList.iterator(); iter.hasNext();) {
                    ColumnInfo columnInfo = (ColumnInfo) iter.next();
                    j++;
                    type = columnTypes[j - 1];
                    // Every case ends with continue, which moves on to the next column of the
                    // iterator loop. In most cases a null source value leads to no handler call at
                    // all for that column.
                    switch (type) {
                        case Types.BIT:// bit
                            // Bits are read as raw bytes, rendered by bytesToBit at the target
                            // precision, and sent as a string.
                            byte[] in = rs.getBytes(j);
                            if (in != null) {
                                String value = ConvertUtil.bytesToBit(in, columnInfo.getPrecisionTarget(), false);
                                handler.setString(j, value);
                            }
                            continue;

                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DECIMAL:
                            // A source YEAR column is read with getInt, which returns 0 for SQL
                            // NULL, so wasNull decides whether a value is set. Other integer and
                            // decimal values are sent as strings, keeping their exact source text.
                            if (columnInfo.getSourceType().equalsIgnoreCase("year")) {
                                Integer year = rs.getInt(j);
                                if (!rs.wasNull()) {
                                    handler.setInt(j, year);
                                }
                            } else {
                                strvalue = rs.getString(j);
                                if (strvalue != null) {
                                    handler.setString(j, strvalue);
                                }
                            }
                            continue;

                        case Types.TIME: // time
                            time = rs.getTime(j);
                            if (time != null) {
                                handler.setTime(j, time);
                            }
                            continue;

                        case Types.DATE:
                            // A null date is not simply skipped. For a target column that forbids
                            // nulls, the converted default value is sent as a string; otherwise an
                            // explicit DATE null is set.
                            date = rs.getDate(j);
                            if (date != null) {
                                handler.setDate(j, date);
                            } else {
                                if (!columnInfo.isNullTarget()) {
                                    strvalue = ConvertUtil.convertDefaultVal(columnInfo.getDefaultValue());
                                    handler.setString(j, strvalue);
                                } else {
                                    handler.setNull(j, java.sql.Types.DATE);
                                }
                            }
                            continue;

                        case Types.TIMESTAMP:
                            timestamp = rs.getTimestamp(j);
                            if (timestamp != null) {
                                handler.setTimestamp(j, timestamp);
                            }
                            continue;

                        case Types.BINARY:
                        case Types.VARBINARY:
                            in = rs.getBytes(j);
                            // Short binary types become a string through convertToOSCARString,
                            // while LONGVARBINARY below passes the bytes unchanged.
                            String temp_body = in != null ? ConvertUtil.convertToOSCARString(in)
                                    : null;
                            if (temp_body != null) {
                                handler.setString(j, temp_body);
                            }
                            continue;

                        case Types.LONGVARBINARY: {

                            in = rs.getBytes(j);
                            if (in != null) {
                                handler.setBytes(j, in);
                            }
                        }
                            continue;

                        case Types.BLOB: {
                            blob = rs.getBlob(j);
                            if (blob != null) {
                                handler.setBlob(j, blob);
                            }
                        }
                            continue;
                        case Types.TIME2VARCHAE: {
                                // A time-like source column mapped to a VARCHAR target is copied
                                // as the raw bytes the driver returns, not as a parsed temporal
                                // value.
                                binaryStream = rs.getBytes(j);
                                if (binaryStream != null) {
                                    handler.setBytes(j, binaryStream);
                                }
                            }
                            continue;
                        case Types.INTERVALDAY:
                            // Interval text is recoded first and then reshaped by
                            // transformIntervalData.
                            strvalue = rs.getString(j);
                            if (strvalue != null) {
                                strvalue = getEncodingStr(strvalue);
                                strvalue = transform.transformIntervalData(strvalue);
                                handler.setString(j, strvalue);
                            }
                            continue;
                        default:
                            // Any other code, character types included, is sent as a possibly
                            // recoded string.
                            strvalue = rs.getString(j);
                            if (strvalue != null) {
                                strvalue = getEncodingStr(strvalue);
                                handler.setString(j, strvalue);
                            }
                    }
                }
                // Reset the column index for the next row; rowNum counts the rows handed to the
                // handler so far.
                j = 0;
                rowNum++;
                // endRow closes the current row on the handler. The total count is refreshed on
                // every row.
                handler.endRow();
                status.setTotalCount(rowNum);
                // sendDataByRow gets rowNum and batchSize. Only when it returns true are the
                // monitor given the new row count and the process vector refreshed.
                if (sendDataByRow(handler, configInfo, status, rowNum, batchSize)) {
                    // 成功导入多少数据量
                    notifyMonitorUpdate(configInfo, status, rowNum);
                    //update the message of Migtable info DataVector
                    executeUtil.updateMigProcessDataVector(status,status.getTaskNo());

                }
            }
            // Rows left after the last full batch are sent here, and SUCCESS is set only after
            // that returns.
            sendRemainderData(handler, status, rowNum, batchSize);
            status.setTotalCount(rowNum);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            // The outcome depends on progress: SUCCESS_HALF when some rows were already migrated,
            // FAILURE when none were. In this branch the message is replaced by the exception
            // text, and the exception is not passed to Handler, unlike the two branches below.
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            // Only the error tactic "stop" rethrows. With any other tactic the method returns
            // normally, and the failure shows only in the status and in executeUtil's error flags.
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
        } catch (Error e) {
            // Errors are logged and recorded like SQL failures, with their text appended to the
            // existing message; under "stop" the Error itself is rethrown.
            Handler.handleError(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
         } catch (Exception e) {
            // Other exceptions are logged and recorded. Under "stop" they are rethrown as a new
            // SQLException carrying only the message, so the original cause and stack trace are
            // not attached.
            Handler.handleException(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw new SQLException(e.getMessage());
            }
        } finally {
            // Runs on every exit, a rethrow included, so the monitor is told the final status.
            notifyMonitorFinish(configInfo, status);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException e) {
                // A close failure that isSourceDisconnected recognises leads to closing sourceConn
                // and calling getSafeSourceConnection; any other close failure is only logged.
                if (isSourceDisconnected(e)) {
                    sourceConn.close();
                    getSafeSourceConnection();
                } else {
                    Handler.handleException(log, e);
                }
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
            try {
                // The handler is closed before the commit. When auto-commit is off, the target
                // commits even after a failure, so rows sent before it are committed too.
                if (handler != null) {
                    handler.close();
                }
                if (!txnAutoCommit) {
                    if (targetConn != null) {
                        targetConn.commit();
                    }
                }
            } catch (SQLException e) {
             	Handler.handleException(log, e);
            } catch (Exception e) {
            	Handler.handleException(log, e);
            }
        }
    }

    /**
     * 将null转换成适合的值
     *
     * @param value
     * @param type
     * @return null或者String
     */
    private String transNullValue(String value, int type) {
        // Null and empty string are treated alike: BIT yields null and every other code yields "".
        // For example, a null value of a non-BIT type becomes "", while a null BIT stays null.
        // Only commonTransfer's default branch calls this.
        if (value == null || "".equals(value)) {
            switch (type) {
            case Types.BIT:
                return null;
            default:
                return "";
            }
        } else {
            return value;
        }
    }

    /**
     * 通过目标库的预编译语句按批插入数据
     *
     * @param tableInfo
     * @param status
     * @throws SQLException
     */
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus status) throws SQLException {
        // Unlike bulkTransfer, this path also needs an INSERT statement from the transform, whose
        // parameters are bound column by column.
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        String sqlInsert = transform.transformSQLInsert(tableInfo);
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,status, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List columnsList = tableInfo.getCheckedColumns();
        Timestamp stamp;
        String strvalue;
        InputStream stream;
        Clob clob;
        int j = 0;
        int rowNum = 0;
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,status, ExecuteUtil.TABLE_DATA_PREPARE));
        Connection tempSrcConnection = null;
        PreparedStatement ostmt = null;
        int batchSize = 0;
        try {
            // Uses sourceConn directly rather than going through getSafeSourceConnection.
            tempSrcConnection = sourceConn;
            stmt = tempSrcConnection.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(Integer.MIN_VALUE);
            // Along with the streaming fetch size, the statement is given a reverse
            // fetch-direction hint before the query runs.
            stmt.setFetchDirection(ResultSet.FETCH_REVERSE);
            rs = stmt.executeQuery();
            // The insert is prepared with prepareCall. Its parameters are bound by the same index
            // j as the source columns, so its placeholders must follow columnsList order.
            ostmt = targetConn.prepareCall(sqlInsert);
            int temptype;
            boolean sendByRow = configInfo.isSentByRow();
            batchSize = MigrationConstants.defaultRowsEachBatch;
            if (sendByRow) {
                batchSize = configInfo.getMaxRowLimits();
            }

            while (rs.next()) {
                for (Iterator iter = columnsList.iterator(); iter.hasNext();) {
                    ColumnInfo columnInfo = (ColumnInfo) iter.next();
                    j++;
                    // Type codes are derived for each column on every row. Only the TIMESTAMP
                    // override is applied here; this path has no TIME2VARCHAE or INTERVALDAY
                    // mapping.
                    if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                        temptype = Types.TIMESTAMP;
                    } else {
                        temptype = Types.getType(columnInfo.getTargetType());
                    }
                    switch (temptype) {
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                    case Types.BIGINT:
                        // Here a null YEAR value is bound as an INTEGER null instead of being
                        // skipped.
                        if (columnInfo.getSourceType().equalsIgnoreCase("year")) {
                            Integer year = rs.getInt(j);
                            if (rs.wasNull()) {
                                ostmt.setNull(j, java.sql.Types.INTEGER);
                            } else {
                                ostmt.setInt(j, year);
                            }
                        } else {
                            ostmt.setString(j, rs.getString(j));
                        }

                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        // Character values go through getEncodingStr, which returns null
                        // unchanged.
                        ostmt.setString(j, getEncodingStr(rs.getString(j)));
                        break;
                    case Types.DATE:
                        // getDate is called twice for a non-null value. A null date follows the
                        // same default-or-null rule as in bulkTransfer.
                        if (rs.getDate(j) != null) {
                            ostmt.setDate(j, rs.getDate(j));
                        } else {
                            if (!columnInfo.isNullTarget()) {
                                strvalue = ConvertUtil.convertDefaultVal(columnInfo.getDefaultValue());
                                ostmt.setString(j, strvalue);
                            } else {
                                ostmt.setNull(j, java.sql.Types.DATE);
                            }
                        }
                        break;

                    case Types.TIME:
                        // setTime receives the value as read, including null.
                        ostmt.setTime(j, rs.getTime(j));
                        break;

                    case Types.TIMESTAMP:
                        // Source types containing LOCAL are read with a Calendar for the default
                        // time zone. Both branches bind an explicit TIMESTAMP null when the value
                        // is missing.
                        if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                            stamp = rs.getTimestamp(j, Calendar.getInstance());
                            if (stamp != null) {
                                ostmt.setTimestamp(j, stamp);
                            } else {
                                ostmt.setNull(j, java.sql.Types.TIMESTAMP);
                            }
                        } else {
                            stamp = rs.getTimestamp(j);
                            if (stamp != null) {
                                ostmt.setTimestamp(j, stamp);
                            } else {
                                ostmt.setNull(j, java.sql.Types.TIMESTAMP);
                            }
                        }
                        break;

                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
                        ostmt.setBytes(j, rs.getBytes(j));
                        break;
                    case Types.BLOB:

                        // BLOB contents are streamed from the source straight into the insert
                        // without a length; a missing BLOB is bound as a BLOB null.
                        stream = rs.getBinaryStream(j);
                        if (stream != null) {
                            ostmt.setBinaryStream(j, stream);
                        } else {
                            ostmt.setNull(j, java.sql.Types.BLOB);
                        }

                        break;
                    case Types.CLOB:
                        Reader reader = null;
                        // A CLOB is passed as its character stream with its length narrowed from
                        // long to int; a missing CLOB is bound as a CLOB null.
                        clob = rs.getClob(j);
                        if (clob != null) {
                            long Length = clob.length();
                            reader = clob.getCharacterStream();
                            ostmt.setCharacterStream(j, reader, (int) Length);
                        } else {
                            ostmt.setNull(j, java.sql.Types.CLOB);
                        }
                        break;
                    default:
                        strvalue = rs.getString(j);
                        // Null or empty text skips recoding and is normalised by transNullValue
                        // (null for BIT, "" otherwise); any other text is recoded before binding.
                        if (strvalue == null || "".equals(strvalue)) {
                            ostmt.setString(j, transNullValue(strvalue, temptype));
                            break;
                        }
                        strvalue = getEncodingStr(strvalue);
                        ostmt.setString(j, strvalue);
                    }
                }
                j = 0;
                rowNum++;
                // Each row becomes one batch entry, and sendDataByRow decides from rowNum and
                // batchSize when the batch is executed.
                ostmt.addBatch();
                status.setTotalCount(rowNum);
                if (sendDataByRow(ostmt, status, rowNum, batchSize)) {
                    notifyMonitorUpdate(configInfo, status, rowNum);
                    //update the message of Migtable info DataVector
                    executeUtil.updateMigProcessDataVector(status,status.getTaskNo());
                }
            }
            // Flushes the last partial batch; totalCount already equals rowNum from the per-row
            // update.
            sendRemainderData(ostmt, status, rowNum, batchSize);
            status.setState(MigrationStatus.SUCCESS);

        } catch (SQLException e) {
            // Same outcome rules as in bulkTransfer, but here the SQLException is logged and its
            // text appended to the existing message. Java requires this catch to come before the
            // Exception catch that follows.
            Handler.handleException(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
        } catch (Exception e) {
        	Handler.handleException(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
            	throw new SQLException(e.getMessage());
            }
        } catch (Error e) {
             Handler.handleError(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
        } finally {
            // Closing the source statement and recovering from a disconnect mirror bulkTransfer.
            // The insert statement is closed before any commit.
            notifyMonitorFinish(configInfo, status);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                if (isSourceDisconnected(e)) {
                    sourceConn.close();
                    getSafeSourceConnection();
                } else {
                    Handler.handleException(log, e);
                }
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
            try {
                if (ostmt != null) {
                    ostmt.close();
                }
                if (!txnAutoCommit) {
                    if (targetConn != null) {
                        targetConn.commit();
                    }
                }
            } catch (SQLException e) {
            	Handler.handleException(log, e);
            } catch (Exception e) {
            	Handler.handleException(log, e);
            }
        }
    }

    /**
     * 通过目标连接的OSCARTransfer.addRow(Object[])加载数据,
     * 各列的值以字符串或带单引号的字面值传入。
     *
     * @param tableInfo
     * @param status
     * @throws SQLException
     */
    @Override
    public void importTransfer(TableInfo tableInfo, MigrationStatus status) throws SQLException {
        String sqlQuery = transform.transformSQLQuery(tableInfo);
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status,ExecuteUtil.TABLE_DATA_FETCH));
        ResultSet rs = null;
        PreparedStatement stat = null;
        String strvalue;

        List columnsList = tableInfo.getCheckedColumns();
        // The raw target type strings are collected in column order for setColumnType, separately
        // from the int codes built further down.
        String[] columnTypes = new String[columnsList.size()];
        for (int i = 0; i < columnsList.size(); i++) {
            ColumnInfo columnInfo = (ColumnInfo) columnsList.get(i);
            columnTypes[i] = columnInfo.getTargetType();
        }

        // One data array is refilled in place for every row, and the same instance goes to addRow
        // each time. Every switch branch below assigns its slot, so no value carries over from the
        // previous row.
        Object[] data = new Object[columnsList.size()];
        int j = 0;
        int rowNum = 0;
        //update the message of Migtable info DataVector
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status,ExecuteUtil.TABLE_DATA_PREPARE));
        OSCARTransfer transfer = null;
        // Reads from sourceConn directly.
        Connection connection = sourceConn;
        try {
            stat = connection.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Uses the inherited fetchSize rather than the Integer.MIN_VALUE streaming value of
            // the other two paths.
            stat.setFetchSize(fetchSize);
            rs = stat.executeQuery();
            // The target connection must be a BaseConnection. Its OSCARTransfer is given the
            // quoted schema.table name and the target type strings before any row is added.
            transfer = ((BaseConnection) targetConn).getTransfer();
            transfer.setColumnType(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()),columnTypes);
            Time time = null;
            Date date = null;
            Timestamp stamp = null;
            Double doublevalue = null;

            boolean sendByRow = configInfo.isSentByRow();
            int batchSize = MigrationConstants.defaultRowsEachBatch;
            if (sendByRow) {
                batchSize = configInfo.getMaxRowLimits();
            }
            int type = 0;
            int columnCount = columnsList.size();
            // 用来保存每一列所对应的数据类型
            int[] columnTypeList = new int[columnCount];

            // fetch sources types first,it ensures better performance
            for (int i = 0; i < columnCount; i++) {
                ColumnInfo columnInfo = (ColumnInfo) columnsList.get(i);
                // A target type containing TIMESTAMP is still tested first. Unlike bulkTransfer,
                // any TIME, DATE, DATETIME or TIMESTAMP source then becomes TIME2VARCHAE whatever
                // the target type. So a DATE source going to a DATE target is sent as quoted raw
                // text, not through the DATE case.
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    columnTypeList[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATETIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("TIMESTAMP"))) {
                    columnTypeList[i] = Types.TIME2VARCHAE;
                } else {
                    columnTypeList[i] = Types.getType(columnInfo.getTargetType());
                }

            }

            while (rs.next()) {
                ColumnInfo columnInfo;

                for (Iterator iter = columnsList.iterator(); iter.hasNext();) {
                    columnInfo = (ColumnInfo) (iter.next());
                    j++;
                    type = columnTypeList[j - 1];
                    switch (type) {
                	// Binary values are converted with convertToOSCARString, and the bytes are
                	// passed in even when they are null.
                	case Types.BINARY:
                        case Types.VARBINARY:
                            data[j - 1] = ConvertUtil.convertToOSCARString(rs.getBytes(j));
                            break;
                	case Types.BIT:// bit
                            byte[] in = rs.getBytes(j);
                            if (in != null) {
                                String value = ConvertUtil.bytesToBit(in, columnInfo.getPrecisionTarget(), false);
                                data[j - 1] = value;
                            } else {
                                data[j - 1] = null;
                            }
                            break;

                        case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
                            // Integer and floating codes go as plain unquoted strings, except a
                            // YEAR source, which becomes an Integer or null.
                            if (columnInfo.getSourceType().equalsIgnoreCase("year")) {
                                Integer year = rs.getInt(j);
                                data[j - 1] = rs.wasNull() ? null : year;
                            } else {
                                data[j - 1] = rs.getString(j);
                            }
                            break;

                        case Types.LONGVARBINARY:
                            // LONGVARBINARY is read with getString here, not getBytes.
                            data[j - 1] = rs.getString(j);
                            break;

                        case Types.NUMERIC:
                        case Types.DECIMAL:
                            // getDouble is used only to detect infinities, which are replaced by
                            // the MigrationConstants values. Any finite value, and SQL NULL
                            // (getDouble gives 0.0), goes through getString, so 12.50 keeps its
                            // source text "12.50".
                            doublevalue = rs.getDouble(j);
                            if (doublevalue == Double.NEGATIVE_INFINITY) {
                                data[j - 1] = MigrationConstants.NEGATIVE_INFINITY;
                            } else if (doublevalue == Double.POSITIVE_INFINITY) {
                                data[j - 1] = MigrationConstants.POSITIVE_INFINITY;
                            } else {
                            	data[j - 1] = rs.getString(j);
                            }
                            break;

                        // Times and dates are sent as literals wrapped in single quotes, so a time
                        // of 10:05:00 becomes '10:05:00'.
                        case Types.TIME:
                            time = rs.getTime(j);
                            if (time != null) {
                                data[j - 1] = "\'" + time + "\'";
                            } else {
                                data[j - 1] = null;
                            }
                            break;


                        case Types.DATE:
                            date = rs.getDate(j);
                            if (date != null) {
                                data[j - 1] = "\'" + date + "\'";
                            } else {
                                // A missing date on a column that forbids nulls uses the converted
                                // default value, not wrapped in quotes.
                                if (!columnInfo.isNullTarget()) {
                                    data[j - 1] = ConvertUtil.convertDefaultVal(columnInfo.getDefaultValue());
                                } else {
                                    data[j - 1] = null;
                                }
                            }
                            break;

                        case Types.TIMESTAMP:
                            // LOCAL source types use getTimestamp with a default-zone Calendar.
                            // Other timestamps take the raw bytes, decode them with the platform
                            // default charset, pass them through convertDefaultVal and quote the
                            // result.
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                stamp = rs.getTimestamp(j, Calendar.getInstance());
                                if (stamp != null) {
                                    data[j - 1] = "\'" + stamp  + "\'";
                                } else {
                                    data[j - 1] = null;
                                }
                            } else {
                                byte bytes[] = rs.getBytes(j);
                                if (bytes != null) {
                                    data[j - 1] = "\'" + ConvertUtil.convertDefaultVal(new String(bytes)) + "\'";
                                } else {
                                    data[j - 1] = null;
                                }
                            }
                            break;
				// BLOB and CLOB values go as the driver's Blob object and character Reader rather
				// than as text.
				case Types.BLOB: //blob
					data[j - 1] = rs.getBlob(j);
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					// Character values are recoded and then wrapped in single quotes; null stays
					// null.
					strvalue = rs.getString(j);
                                    if (strvalue != null) {
                                    	strvalue = getEncodingStr(strvalue);
                                        data[j - 1] = "\'" + strvalue + "\'";
                                    } else {
                                        data[j - 1] = null;
                                    }
                                    break;
				case Types.CLOB:
					data[j - 1] = rs.getCharacterStream(j);
					break;
				case Types.TIME2VARCHAE:
					// Time-like columns are sent as their raw bytes, decoded with the platform
					// default charset and put in single quotes.
					byte[] body = rs.getBytes(j);
					if (body != null) {
						strvalue = new String(body);
						data[j - 1] = "\'" + strvalue + "\'";
					} else
						data[j - 1] = null;
					break;
				default:// 以单引号括起的字符串传入
					strvalue = rs.getString(j);
					if (strvalue != null) {
						strvalue = getEncodingStr(strvalue);
						data[j - 1] = "\'" + strvalue + "\'";
					} else {
						data[j - 1] = null;
					}
                    }
                }
                j = 0;
                rowNum++;
                // addRow is called once per row with the refilled array. On a flush only the
                // monitor is notified; this path does not update the process vector.
                transfer.addRow(data);
                status.setTotalCount(rowNum);
                if (sendDataByRow(transfer, status, rowNum, batchSize)) {
                    // 成功导入多少数据量
                    notifyMonitorUpdate(configInfo, status, rowNum);
                }
            }
            sendRemainderData(transfer, status, rowNum, batchSize);
            status.setState(MigrationStatus.SUCCESS);

        } catch (SQLException e) {
        	// The SQLException is logged and recorded, but the status message is left unchanged.
        	// There is no catch for other Exceptions, so a runtime exception leaves through the
        	// finally block without setting a state.
        	Handler.handleException(log, e);
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
        } catch (Error e) {
        	Handler.handleError(log, e);
            e.printStackTrace();
            if (status.getMigratedCount() > 0) {
                status.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                status.setState(MigrationStatus.FAILURE);
            }
            status.setMessage(status.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
            if ("stop".equals(errorTactics)) {
                throw e;
            }
        } finally {
            // Closing and the commit share one try block, in the order result set, statement,
            // transfer, commit. An exception from one step ends the sequence and is only logged,
            // and there is no source reconnect here.
            notifyMonitorFinish(configInfo, status);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stat != null) {
                    stat.close();
                }
                if (transfer != null) {
                    transfer.close();
                }
                if (!txnAutoCommit) {
                    if (targetConn != null) {
                        targetConn.commit();
                    }
                }
            } catch (SQLException e) {
            	Handler.handleException(log, e);
            } catch (Exception e) {
            	Handler.handleException(log, e);
            }
        }

    }

    /**
     * Closes the source before the target; an exception from closing the source propagates before
     * the target is closed.
     */
    public void closeConnection() throws SQLException {
        if (sourceConn != null)
            sourceConn.close();
        if (targetConn != null)
            targetConn.close();
    }

    @Override
    public void executeObjectDefinition(ViewInfo viewInfo) throws SQLException {
        // A failed drop is swallowed so that a missing view does not stop creation; a failure of
        // the create statement propagates.
        try {
	    	// 先尝试删除视图，再创建视图
            executeUpdate(transform.transformSQLDrop(viewInfo));
        }catch (SQLException e2){}
	    executeUpdate(transform.transformSQLCreate(viewInfo));
	}

    @Override
    public void executeObjectDefinition(Sequence sequence) throws SQLException {
        ResultSet rs = null;
        try {
            // Creation is tried first. On failure, an existence query decides: if it returns a row
            // the sequence is altered instead, otherwise the original create error is rethrown.
            // The existence result set is closed in finally.
            executeUpdate(transform.transformSQLCreate(sequence));
        } catch (SQLException e) {
            rs = executeQuery(transform.transformSQLExist(sequence));
            if (rs.next()) {
                executeUpdate(transform.transformSQLAlter(sequence));
            } else {
                throw e;
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    private String getEncodingStr(String value) {
        // Recoding runs only when transcoding is enabled: the text is encoded to DEST_CHARSET
        // bytes and decoded as GBK. If that throws, the exception is logged and the original value
        // is returned.
        if (value != null && configInfo.isTranscoding()) {
            try {
                value = new String(value.getBytes(MigrationConstants.DEST_CHARSET), "GBK");
            } catch (Exception e) {
            	Handler.handleException(log, e);
            }
        }
        return value;
    }

    @Override
    public void executeObjectDefinition(UniqueInfo uniqueInfo) throws SQLException {
        // The key is skipped when its column name matches, ignoring case, the target name of an
        // auto-increment column. For example, a unique key on ID is not created when column id is
        // auto-increment. Only the single value from getColumnName is compared.
        String columnName = uniqueInfo.getColumnName();
        List columns = uniqueInfo.getTableInfo().getColumns();
        ColumnInfo columnInfo;
        // 唯一键所在列为自增列时不创建
        boolean createKey = true;
        for (int i = 0; i < columns.size(); i++) {
            columnInfo = (ColumnInfo) columns.get(i);
            if (columnInfo.isAutoIncrement()) {
                if (columnName.equalsIgnoreCase(columnInfo.getTargetName())) {
                    createKey = false;
                    break;
                }
            }
        }
        if (createKey) {
            executeUpdate(uniqueInfo.getDefinition());
        }
    }

    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        // Supplies the transform behind every transformSQL* call in this class.
        return new Mysql2KstoreTransform(configInfo);
    }

    @Override
    protected Monitor createMonitor(Connection connection, ConfigInfo configInfo) {
        // The monitor is built from the connection alone; configInfo is not used.
        return new Mysql2KstoreMonitor(connection);
    }

    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection connection, ConfigInfo configInfo) {
        // No type handler is supplied for this source and target pair.
        return null;
    }

    @Override
    protected boolean isSourceDisconnected(SQLException e){
        // A disconnect is recognised by SQLState class 08, which is the connection-exception class
        // in the SQL standard, or by either of two message fragments. A null exception is never
        // treated as a disconnect.
        if(e==null) return false;
        return (e.getSQLState()!=null&&e.getSQLState().startsWith("08"))||e.getMessage().contains("连接被断开")||e.getMessage().contains("Communications link failure");
    }
}
