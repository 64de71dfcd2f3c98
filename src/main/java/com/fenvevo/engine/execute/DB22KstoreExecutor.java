/*
 * Copies the rows of one DB2 table into a Kstore target, and creates sequences and views there.
 * executeDataTransfer stores the ExecuteUtil and notifies the monitor. It then runs bulkTransfer
 * for the bulk mode or any unknown mode, and commonTransfer for the batch mode. importTransfer is
 * a third path that feeds an OSCARTransfer. Each transfer reads the source with the query the
 * transform builds, maps each checked column by its target type, counts rows into the
 * MigrationStatus and flushes leftover rows with sendRemainderData. Failures mark the status as
 * half success or failure and are rethrown only under the stop tactic, while each finally block
 * notifies the monitor, closes resources and commits the target.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.monitor.DB22KstoreMonitor;
import com.fenvevo.transform.DB22KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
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
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DB2到金仓数据迁移执行器。
 * 负责处理从DB2数据库到金仓数据库的表、视图、序列等对象的数据传输与结构创建。
 * 支持批量传输与逐条传输两种模式。
 */
public class DB22KstoreExecutor extends BaseExecutorForDestKstore {

    /**
     * Shared by all instances and passed to Handler, so caught exceptions and errors are logged
     * under this class.
     */
    private static Logger log = Logger.getLogger(DB22KstoreExecutor.class);
    /**
     * This field is read only in the finally blocks. While it is false, each transfer commits
     * targetConn after closing its statements, whether the copy succeeded or not.
     */
    private boolean txnAutoCommit = false;

    /**
     * 构造方法，初始化DB2到金仓的数据迁移执行器。
     * 
     * @param sourceConn  源数据库连接（DB2）
     * @param targetConn  目标数据库连接（金仓）
     * @param configInfo  迁移配置信息
     * @throws SQLException 数据库连接异常时抛出
     */
    public DB22KstoreExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo) throws SQLException {
        super(sourceConn, targetConn, configInfo);
    }

    /**
     * 执行DB2到金仓的数据迁移操作。
     * 根据配置选择批量传输或逐条传输模式，完成从DB2源表到金仓目标表的数据搬运。
     * 
     * @param source        DB2源表信息
     * @param migrationCase 迁移状态记录
     * @param executeUtil   执行工具类
     * @throws SQLException 数据迁移过程中数据库操作异常时抛出
     */
    @Override
    public void executeDataTransfer(TableInfo source, MigrationStatus migrationCase, ExecuteUtil executeUtil) throws SQLException {
        // This must be set before either transfer runs, because both use the inherited executeUtil
        // field for progress messages and error flags.
        this.executeUtil = executeUtil;
        // The monitor hears about the table before any row is read. The matching
        // notifyMonitorFinish call is in each transfer's finally block.
        notifyMonitorPrepare(source, configInfo,migrationCase);
        // Any mode other than the two named constants goes to default and uses bulkTransfer, so
        // bulk is also the fallback.
        switch (getTransferType()) {
            case ConfigInfo.INSERTBULK_MODE: // batch transfer
                bulkTransfer(source, migrationCase);
                break;
            case ConfigInfo.COMMONBATCH_MODE: // row by row transfer
                commonTransfer(source, migrationCase);
                break;
            default:
                bulkTransfer(source, migrationCase);
                break;
        }
    }

    /**
     * 批量传输方式，从DB2源表读取数据并通过批量导入至金仓目标表。
     * 支持多种DB2数据类型（如字符串、数值、日期时间、LOB、Interval等）到金仓的映射与处理，
     * 并根据配置定期提交批次数据，同时监控提交进度与更新迁移状态。
     * 
     * @param source        DB2源表信息
     * @param migrationCase 迁移状态记录
     * @throws SQLException 数据传输过程中数据库异常时抛出
     */
    @Override
    protected void bulkTransfer(TableInfo source, MigrationStatus migrationCase) throws SQLException {
        // The SELECT comes from the transform. Its column order must match getCheckedColumns,
        // because result column i is paired with the i-th entry of that list below.
        String sourceSql = transform.transformSQLQuery(source);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfoList = source.getCheckedColumns();
        // i is the 1-based JDBC column index within a row and is reset after every row. count is
        // the number of rows read so far.
        int i = 0;
        int count = 0;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // A forward-only, read-only cursor with the configured fetch size lets the driver
            // stream the table in chunks instead of holding it whole.
            ps = sourceConn.prepareStatement(sourceSql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setFetchSize(fetchSize);
            rs = ps.executeQuery();

            // create import handler
            handler = createImportHandler(source, columnInfoList);
            
            // When rows are sent by row, the batch size is the configured maximum row limit.
            // Otherwise the default rows-per-batch constant applies.
            boolean isSendByRow = configInfo.isSentByRow(); // 是否按行发送数据
            // These holders are reused across columns and rows and are cleared after each row.
            Blob blobValue = null;
            byte[] byteValue = null;
            Date dateValue = null;
            String stringValue = null;
            Timestamp timestampValue = null;

            int columnNumber = columnInfoList.size();
            // types holds one resolved type code per column. It is computed once before the loop,
            // so each row needs only an array lookup.
            int[] types = new int[columnNumber];

            int batchRowLimit = MigrationConstants.defaultRowsEachBatch;
            if(isSendByRow){
                batchRowLimit = configInfo.getMaxRowLimits();
            }
            int batchCount = 0;
            // Resolution order: a target type containing TIMESTAMP maps to Types.TIMESTAMP; one
            // containing both INTERVAL and DAY with precision above 6 maps to INTERVALDAY;
            // everything else goes through Types.getType. For example, precision 9 gives
            // INTERVALDAY, while precision 6 takes the Types.getType path.
            for (int idx = 0; idx < columnNumber; idx++) {
                ColumnInfo columnInfo = columnInfoList.get(idx);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[idx] = Types.TIMESTAMP;
                } else {
                    // INTERVAL DAY 类型且精度大于6时需要转换数据
                    if(columnInfo.getTargetType().indexOf("INTERVAL") != -1 && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision()>6 ){
                        types[idx] = Types.INTERVALDAY;
                    }else{
                        types[idx] = Types.getType(columnInfoList.get(idx).getTargetType());
                    }
                }
            }
            // For each row, every checked column is read by its 1-based index and passed to the
            // import handler under the same index. A null source value leaves that column unset
            // for the row, because no setter is called for it.
            while (rs.next()) {
                for (ColumnInfo columnInfo : columnInfoList) {
                    i++;

                    // types is 0-based while JDBC columns are 1-based, hence the i - 1 lookup.
                    switch (types[i - 1]) {
                    // Integer-like codes and DECIMAL are read with getString and handed over as
                    // text, so no numeric conversion happens here.
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.BIGINT:
                    case Types.DECIMAL:
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            handler.setString(i, stringValue);
                        }
                        break;
                    case Types.INTEGER:
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            handler.setString(i, stringValue);
                        }
                        break;

                    // BLOB values are passed as the Blob object itself rather than read into bytes
                    // at this point.
                    case Types.BLOB:
                        blobValue = rs.getBlob(i);
                        if (blobValue != null) {
                            handler.setBlob(i, blobValue);
                        }
                        break;
                    case Types.DATE:
                        dateValue = rs.getDate(i);
                        if (dateValue != null) {
                            handler.setDate(i, dateValue);
                        }
                        break;
                    case Types.TIME:
                        Time time = rs.getTime(i);
                        if (time != null) {
                            handler.setTime(i, time);
                        }
                        break;
                    case Types.TIMESTAMP:
                        // For source types containing LOCAL, the value is read with a Calendar in
                        // the JVM default time zone, which the driver uses to build the Timestamp.
                        // Other timestamps use the driver's default reading.
                        if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                            timestampValue = rs.getTimestamp(i, Calendar.getInstance());
                            if (timestampValue != null) {
                                handler.setTimestamp(i, timestampValue);
                            }
                        } else {
                            timestampValue = rs.getTimestamp(i);
                            if (timestampValue != null) {
                                handler.setTimestamp(i, timestampValue);
                            }
                        }

                        break;
                    // BINARY bytes are turned into text by ConvertUtil.convertToOSCARString,
                    // whereas LONGVARBINARY below keeps the raw bytes.
                    case Types.BINARY:
                        byteValue = rs.getBytes(i);
                        if (byteValue != null) {
                            handler.setString(i, ConvertUtil.convertToOSCARString(byteValue));
                        }
                        
                        break;
                    case Types.LONGVARBINARY:
                        byteValue = rs.getBytes(i);                        
                        if (byteValue != null) {
                            handler.setBytes(i, byteValue);
                        }
                        break;
                    // CHAR, VARCHAR, LONGVARCHAR and any unresolved code all share the plain
                    // string path.
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                    default:
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            handler.setString(i, stringValue);
                        }
                        break;
                    // This case follows default, but Java matches case labels by value, so
                    // INTERVALDAY columns still arrive here. Their text is rewritten by
                    // transform.transformIntervalData before it is set.
                    case Types.INTERVALDAY:
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            handler.setString(i, transform.transformIntervalData(stringValue));
                        }
                        break;
                    } 
                }
                // Clearing the holders and resetting i prepares the next row. endRow then finishes
                // the current row in the handler after it is counted.
                byteValue = null;
                blobValue = null;
                dateValue = null;
                stringValue = null;
                timestampValue = null;
                i = 0;
                count++;
                handler.endRow();

                /* 逐条/批量提交数据到目标端 */
                migrationCase.setTotalCount(count);
                // The total count is updated on every row. When sendDataByRow returns true, the
                // monitor gets the new count and the status vector is refreshed for this task.
                if(sendDataByRow(handler,configInfo,migrationCase,count,batchRowLimit)){
                    notifyMonitorUpdate(configInfo,migrationCase,count);
                    executeUtil.updateMigProcessDataVector(migrationCase, migrationCase.getTaskNo()); // 更新表迁移信息到状态集合
                }           
            }
            // Rows that did not fill a final batch are handed on here. An empty table reaches this
            // point with count 0 and still ends in SUCCESS.
            sendRemainderData(handler,migrationCase,count,batchRowLimit); // 发送剩余数据
            migrationCase.setTotalCount(count);
            migrationCase.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            // A failure after some rows were already migrated is recorded as SUCCESS_HALF, and
            // with none as FAILURE. Here the message is replaced by the SQL error text, while the
            // other catches append to it.
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            // Only the stop tactic rethrows. Under any other tactic the method returns normally,
            // with the error recorded in the status and the ExecuteUtil flags.
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            }                
        } catch (Error e) {
            // Errors are caught as well, logged through Handler and recorded the same way as SQL
            // failures.
            Handler.handleError(log,e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            }            
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);            
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                // Other exceptions are wrapped in a new SQLException that carries only the message
                // text, which fits the method's throws clause.
                throw new SQLException(e.getMessage());
            }
        } finally {
            // This runs on success and failure alike, before any resource is closed.
            notifyMonitorFinish(configInfo,migrationCase);

            // Resources close in order: result set, statement, handler. A close that throws is
            // logged, and the remaining steps in this try, including the commit, are skipped.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (handler != null) {
                    handler.close();
                }
                // Commits targetConn even when the copy failed, so rows already sent stay in the
                // target.
                if (!txnAutoCommit && targetConn != null) {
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
     * 逐行传输方式，从DB2源表逐行读取数据并通过CallableStatement插入金仓目标表。
     * 支持DB2各种数据类型（如数值、字符串、日期、时间、时间戳、LOB等）到金仓的数据类型的映射与处理，
     * 并根据配置定期提交或更新迁移状态，同时记录迁移日志与异常信息。
     * 
     * @param source        DB2源表信息
     * @param migrationCase 迁移状态记录
     * @throws SQLException 数据传输过程中数据库异常时抛出
     */
    @Override
    public void commonTransfer(TableInfo source, MigrationStatus migrationCase) throws SQLException {
        String sourceSql = transform.transformSQLQuery(source);
        // This insert's parameters are filled by the same 1-based index i used on the source row,
        // so both must follow the checked-column order.
        String targetSql = transform.transformSQLInsert(source);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfoList = source.getCheckedColumns();
        int i = 0;
        int count = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_PREPARE));
        java.sql.PreparedStatement targetPs = null;
        int batchCount = 0;
        String stringValue = null;
        try {
            ps = sourceConn.prepareStatement(sourceSql);
            ps.setFetchSize(fetchSize);
            rs = ps.executeQuery();
            // prepareCall yields a CallableStatement, which is used here only through its
            // PreparedStatement methods.
            targetPs = targetConn.prepareCall(targetSql);

            Blob blob = null;
            Timestamp tm = null; 
            boolean isSendByRow = configInfo.isSentByRow(); // 是否按行发送数据 
            int batchRowLimit = MigrationConstants.defaultRowsEachBatch;
            if(isSendByRow){
                batchRowLimit = configInfo.getMaxRowLimits();
            }
            int batchRowCount=0;
            // Unlike bulkTransfer, the type code is resolved again for every column of every row.
            // There is no INTERVALDAY case, so interval columns go through Types.getType, and
            // DECIMAL falls to default.
            while (rs.next()) {
                for (ColumnInfo columnInfo : columnInfoList) {
                    i++;
                    int colType = -1;
                    if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                        colType = Types.TIMESTAMP;
                    } else {
                        colType = Types.getType(columnInfo.getTargetType());
                    }
                    switch (colType) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                            // Integer types are bound as strings, and a null from getString is
                            // passed on unchanged.
                            stringValue = rs.getString(i);
                            targetPs.setString(i, stringValue);
                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                            stringValue = rs.getString(i);
                            targetPs.setString(i, stringValue);
                            break;
                        // For unlisted codes, a null source value is passed on as null, so it
                        // reaches the target as SQL NULL.
                        default:
                            stringValue = rs.getString(i);
                            if (stringValue != null && !"".equals(stringValue)) {
                                targetPs.setString(i, stringValue);
                            } else {
                                targetPs.setString(i, stringValue);
                            }
                            break;
                        // DATE, TIMESTAMP and TIME values are bound directly, so a null from the
                        // source reaches the setter as null.
                        case Types.DATE:
                            targetPs.setDate(i, rs.getDate(i));
                            break;
                        case Types.BLOB:
                            // A Blob is streamed with its length cast to int. A null Blob is bound
                            // with setNull and code 2004, the java.sql.Types value for BLOB.
                            blob = rs.getBlob(i);
                            if(blob != null){
                                // The declared stream length is the length of the Blob.
                                targetPs.setBinaryStream(i, blob.getBinaryStream(), (int) blob.length());
                            }else{
                                targetPs.setNull(i, 2004);
                            }
                            break;
                        case Types.TIMESTAMP:
                            tm = rs.getTimestamp(i);
                            targetPs.setTimestamp(i, tm);
                            break;
                        case Types.TIME:
                            targetPs.setTime(i, rs.getTime(i));
                            break;
                        case Types.CLOB:
                            // A CLOB target whose source type name lacks CLOB is read as a String.
                            // A real CLOB source is streamed as characters, with its length cast
                            // to int. Nulls are bound with 2005, the java.sql.Types value for
                            // CLOB.
                            if(!columnInfo.getSourceType().contains("CLOB")){
                                stringValue = rs.getString(i);
                                if (stringValue != null) {
                                    targetPs.setString(i, stringValue);
                                } else {
                                    targetPs.setNull(i, 2005);
                                }
                            }else{
                                Clob clB = rs.getClob(i);
                                if (clB != null) {
                                    long length = clB.length();
                                    targetPs.setCharacterStream(i, clB.getCharacterStream(), (int) length);
                                } else {
                                    targetPs.setNull(i, 2005);
                                }
                            }
                            
                            break;
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            // BINARY and LONGVARBINARY are bound as raw bytes, with no string
                            // conversion as in bulkTransfer.
                            targetPs.setBytes(i, rs.getBytes(i));
                            break;
                    }
                }
                // Resetting i makes the next row start again at column 1.
                i = 0;
                count++;

                // Each row joins the statement batch before sendDataByRow is given count and
                // batchRowLimit.
                targetPs.addBatch(); // 添加到批处理
                /* 逐条/批量提交数据到目标端 */
                migrationCase.setTotalCount(count);
                if(sendDataByRow(targetPs,migrationCase,count,batchRowLimit)){
                    notifyMonitorUpdate(configInfo,migrationCase,count);
                    executeUtil.updateMigProcessDataVector(migrationCase, migrationCase.getTaskNo()); // 更新表迁移信息到状态集合
                }
            }
            // Rows still in the batch after the loop go to sendRemainderData. No final
            // setTotalCount follows, so the count set inside the loop stands.
            sendRemainderData(targetPs,migrationCase,count,batchRowLimit); // 发送剩余数据
            migrationCase.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            // Unlike bulkTransfer, SQL errors are logged here, and their message is appended to
            // the existing one.
            Handler.handleException(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            }            
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw new SQLException(e.getMessage());
            } 
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            } 
        } finally {
            // Cleanup follows the same order as bulkTransfer: notify, close the result set, the
            // source statement and the target statement, then commit unless auto-commit is set.
            notifyMonitorFinish(configInfo,migrationCase);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (targetPs != null) {
                    targetPs.close();
                }
                if (!txnAutoCommit && targetConn != null) {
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
     * 通过OSCARTransfer将DB2源表数据按行导入金仓目标表。
     * 
     * @param source        DB2源表信息
     * @param migrationCase 迁移状态记录
     * @throws SQLException 数据传输过程中数据库异常时抛出
     */
    @Override
    public void importTransfer(TableInfo source, MigrationStatus migrationCase) throws SQLException {
        String sourceSql = transform.transformSQLQuery(source);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfoList = source.getCheckedColumns();

        // columnTypes lists each checked column's target type name in list order and is registered
        // with the transfer for the target table.
        String[] columnTypes = new String[columnInfoList.size()];
        for (int k = 0; k < columnInfoList.size(); k++) {
            columnTypes[k] = columnInfoList.get(k).getTargetType();
        }
        // data is a single row buffer reused for every row. Every switch branch below writes its
        // slot, so no value from the previous row survives.
        Object[] data = new Object[columnInfoList.size()];
        int i = 0;
        int count = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(source, migrationCase, ExecuteUtil.TABLE_DATA_PREPARE));
        OSCARTransfer transfer = null;
        Blob blob = null;
        Timestamp tm = null;
        String stringValue = null;
        try {
            ps = sourceConn.prepareStatement(sourceSql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setFetchSize(fetchSize);
            rs = ps.executeQuery();
            // The target connection must be a BaseConnection for this cast to succeed. The
            // transfer it returns receives all rows.
            transfer = ((BaseConnection) targetConn).getTransfer();
            // The key passed with the types is the wrapped target schema and the wrapped target
            // name, joined by a dot.
            transfer.setColumnType(ConvertUtil.quotationWrapper(source.getTargetSchema())+"."+ConvertUtil.quotationWrapper(source.getTargetName()), columnTypes);
            

            boolean isSendByRow = configInfo.isSentByRow(); // 是否按行发送数据 
            int batchRowLimit = MigrationConstants.defaultRowsEachBatch;
            if(isSendByRow){
                batchRowLimit = configInfo.getMaxRowLimits();
            }

            int colNumber = columnInfoList.size();
            int types[] = new int[colNumber];
            int batchRowCount=0;
            // Types are resolved once per column, as in bulkTransfer, but without the INTERVALDAY
            // case.
            for (int m = 0; m < colNumber; m++) {
                ColumnInfo columnInfo = columnInfoList.get(m);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[m] = Types.TIMESTAMP;
                } else {
                    types[m] = Types.getType(columnInfo.getTargetType());
                }
            }
            while (rs.next()) {
                for (ColumnInfo columnInfo : columnInfoList) {
                    i++;

                    // Numeric and character codes are stored as unquoted strings, while DATE,
                    // TIMESTAMP, TIME and unlisted codes are wrapped in single quotes. For
                    // example, an INTEGER 42 is stored as 42 and a TIME of 10:15:30 as '10:15:30'.
                    // A null from getString stays null.
                    switch (types[i - 1]) {
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                    case Types.BIGINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        data[i - 1] = rs.getString(i);
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        stringValue = rs.getString(i);
                        data[i - 1] = stringValue;
                        break;
                    // CLOB columns pass the character reader and BLOB columns the Blob object, not
                    // their contents.
                    case Types.CLOB:
                        data[i - 1] = rs.getCharacterStream(i);
                        break;
                    case Types.DATE:
                        Date dateValue = rs.getDate(i);
                        if (dateValue != null) {
                            data[i - 1] = "'" + dateValue + "'";
                        } else {
                            data[i - 1] = null;
                        }
                        break;
                    case Types.BLOB:
                        data[i - 1] = rs.getBlob(i);
                        break;
                    case Types.TIMESTAMP:
                        // TIMESTAMP uses the driver's string form rather than getTimestamp, then
                        // wraps it in quotes.
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            data[i - 1] = "'" + stringValue + "'";
                        } else {
                            data[i - 1] = null;
                        }
                        break;
                    case Types.TIME:
                        Time timeValue = rs.getTime(i);
                        if (timeValue != null) {
                            data[i - 1] = "'" + timeValue + "'";
                        } else {
                            data[i - 1] = null;
                        }
                        break;
                    // Both binary codes go through convertToOSCARString, unlike commonTransfer,
                    // which binds raw bytes.
                    case Types.BINARY:
                    case Types.LONGVARBINARY:
                        byte[] b = rs.getBytes(i);
                        data[i - 1] = ConvertUtil.convertToOSCARString(b);
                        break;
                    default:
                        stringValue = rs.getString(i);
                        if (stringValue != null) {
                            data[i - 1] = "'" + stringValue + "'";
                        } else {
                            data[i - 1] = null;
                        }
                        break;
                    }
                }
                i = 0;
                count++;
                // addRow receives the same array on every row. In this method only the monitor is
                // updated when sendDataByRow returns true.
                transfer.addRow(data);
                migrationCase.setTotalCount(count);
                if(sendDataByRow(transfer,migrationCase,count,batchRowLimit)){
                    notifyMonitorUpdate(configInfo,migrationCase,count);
                }   
            }
            sendRemainderData(transfer,migrationCase,count,batchRowLimit); // 发送剩余数据
            migrationCase.setState(MigrationStatus.SUCCESS);

        } catch (SQLException e) {
            // This catch logs the error and sets the state and flags, but leaves the status
            // message as it was.
            Handler.handleException(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            }            
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migrationCase.getMigratedCount() > 0) {
                migrationCase.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migrationCase.setState(MigrationStatus.FAILURE);
            }
            migrationCase.setMessage(migrationCase.getMessage()+" "+e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())){
                throw e;
            }  
        }finally {
            // Cleanup mirrors the other transfers: the transfer is closed after the source cursor,
            // then the target is committed unless auto-commit is set.
            notifyMonitorFinish(configInfo,migrationCase);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (transfer != null) {
                    transfer.close();
                }
                if (!txnAutoCommit && targetConn != null) {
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
     * 在金仓目标库中创建序列对象。
     * 如果创建失败且序列已存在，则修改该序列。
     * 
     * @param sequence 序列信息
     * @throws SQLException SQL执行异常
     */
    @Override
    public void executeObjectDefinition(Sequence sequence) throws SQLException {
        ResultSet rs = null;
        try {
            // Creation is tried first. The existence query runs only if the create throws.
            executeUpdate(transform.transformSQLCreate(sequence));
        } catch (SQLException e) {
            rs = executeQuery(transform.transformSQLExist(sequence));
            // A row from the existence query means the sequence is already there, so it is altered
            // instead. With no row, the original create error is rethrown. Errors from the query
            // or the alter propagate as they are.
            if (rs.next()) {
                executeUpdate(transform.transformSQLAlter(sequence));
            } else {
                throw e;
            }
        } finally {
            // The existence result set is closed whether the alter succeeded, failed, or the
            // create error was rethrown.
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * 在金仓目标库中创建视图对象。
     * 先尝试删除已有视图，再重建。
     * 
     * @param viewInfo 视图信息
     * @throws SQLException SQL执行异常
     */
    @Override
    public void executeObjectDefinition(ViewInfo viewInfo) throws SQLException {
        try {
            // Dropping first lets the create below run even when the target already holds a view
            // of that name.
            executeUpdate(transform.transformSQLDrop(viewInfo));
        } catch (SQLException e) {
            // if target view is not exists, ignore.
        }
        // Errors from the create are not caught and reach the caller.
        executeUpdate(transform.transformSQLCreate(viewInfo));
    }

    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        // Builds the DB22KstoreTransform from the config passed in.
        return new DB22KstoreTransform(configInfo);
    }

    @Override
    protected Monitor createMonitor(Connection conn,ConfigInfo configInfo) {
        // Only the connection reaches the monitor; configInfo is not used.
        return new DB22KstoreMonitor(conn);
    }
    
    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection targetConn,ConfigInfo configInfo) {
        // Returns null, so this executor supplies no ITypeHandlerCommon.
        return null;
    }
}
