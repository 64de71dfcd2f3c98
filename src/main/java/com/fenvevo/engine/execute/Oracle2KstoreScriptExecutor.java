/*
 * Exports a table's rows from an Oracle source connection as INSERT statements appended to a SQL
 * script, instead of loading them into the target. executeDataTransfer opens the script writer and
 * passes it either to the inherited LOB-capable path or to bulkTransfer. bulkTransfer reads the
 * source query with a fetch size, turns each row into a comma-separated list of quoted literals or
 * NULL, and substitutes that list into the insert template produced by the transform. Row counts
 * and the success, partial or failure state are kept in the MigrationStatus, and the monitor is
 * notified every batch and at the end. The shared ExecuteUtil records errors and supplies the
 * stop-or-continue error policy.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.Oracle2KstoreMonitor;
import com.fenvevo.transform.Oracle2KstoreScriptTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Oracle到Kstore数据库的迁移行为(基于脚本的迁移)。
 */
public class Oracle2KstoreScriptExecutor extends FileExecutor
{
    private static Logger logger = Logger.getLogger(Oracle2KstoreScriptExecutor.class);
    /**
     * <p>函数名称     : Oracle2KstoreScriptExecutor</p>
     * <p>全局变量引用 : 无</p>
     * <p>全局变量修改 : 无</p>
     * <p>功能描述     : 构造函数</p>
     * @param sourceConn Connection
     * @param targetConn Connection
     * @param configInfo ConfigInfomation
     * @throws SQLException SQLException
     */
    public Oracle2KstoreScriptExecutor(Connection sourceConn, Connection targetConn,
            ConfigInfo configInfo) throws SQLException
    {
        // The monitor, transform and the two separators are fields of the parent class. Setting
        // them here makes the value lists built by bulkTransfer use commas between values and
        // single quotes around text, so a row becomes SQL literals such as 'abc',NULL,'12'.
        super(sourceConn, targetConn, configInfo);
        monitor = new Oracle2KstoreMonitor(sourceConn, configInfo);
        transform = new Oracle2KstoreScriptTransform(configInfo);

        divOpr = ",";
        dataTextQualifier = "'";
    }

    /**
     * <p>函数名称     : executeDataTransfer</p>
     * <p>全局变量引用 : 无</p>
     * <p>全局变量修改 : 无</p>
     * <p>功能描述     : 数据迁移的核心处理函数，数据写入SQL脚本文件</p>
     * @param tableInfo TableInformation
     * @param migTableStatus 表信息
     * @param executeUtil ExecuteUtil
     * @throws SQLException SQLException
     */
    @Override
    public void executeDataTransfer(TableInfo tableInfo, MigrationStatus migTableStatus, ExecuteUtil executeUtil)
            throws SQLException

    {
        // This must be stored before createDataSqlFile runs, because that method reads the
        // project's destination path through this field; the transfer methods also use it for
        // messages and the error policy.
        this.executeUtil = executeUtil;
        BufferedWriter writer = null;
        try
        {
            // Opens the shared EXPORT.sql in append mode; the writer is handed to the chosen
            // transfer path, and bulkTransfer closes it when it finishes.
            writer = createDataSqlFile(tableInfo.getTargetSchema(), tableInfo.getTargetName(), writer,null);
            if (tableInfo.isHasLob())
            {
                // 使用通用的JDBC数据迁移方法
                commonTransfer(tableInfo, migTableStatus, writer);
            }
            else
            {
                // 使用通用的BULK数据迁移方法
                bulkTransfer(tableInfo, migTableStatus, writer);
            }
        }
        catch (IOException e)
        {
            // An I/O failure is logged and recorded in the table status, but the caller gets no
            // exception for it.
            Handler.handleException(logger, e);
            // A table that has already counted migrated rows is marked partly successful;
            // otherwise it is marked failed.
            if (migTableStatus.getMigratedCount() > 0)
                migTableStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migTableStatus.setState(MigrationStatus.FAILURE);
            migTableStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
        }
        catch (IllegalArgumentException e)
        {
            // Argument errors are not swallowed like I/O errors; they are rethrown as SQLException
            // so they reach the caller through the declared exception.
            Handler.handleException(logger, e);
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * <p>函数名称     : bulkTransfer</p>
     * <p>全局变量引用 : 无</p>
     * <p>全局变量修改 : 无</p>
     * <p>功能描述     : 按照表和字段信息，执行无LOB对象表的数据迁移</p>
     * @param tableInfo TableInformation
     * @param migTableStatus 迁移表状态
     * @param writer 输出文件流
     * @throws SQLException SQLException
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus migTableStatus,BufferedWriter writer)
            throws SQLException
    {
        InputStream in = null;
        //sql字段信息
        List targetColumns;
        //起始计数
        int startCount;
        //行数
        int rowCount = 0;
        StringBuffer sb = new StringBuffer("");
       
        // Values are later read by position in the order of getCheckedColumns, so the generated
        // query must select those columns in that same order.
        String sqlString = transform.transformSQLQuery(tableInfo);
        
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migTableStatus, ExecuteUtil.TABLE_DATA_FETCH));

        PreparedStatement sqlStmt = null;
        ResultSet resultSet = null;

        try
        {
        //bulk数据迁移
        {

            targetColumns = tableInfo.getCheckedColumns();
            startCount = 0;
            rowCount = 0;
            
            executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migTableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
            // The statement and result set are kept in outer variables so the finally block can
            // close them even when preparing or executing fails.
            sqlStmt = sourceConn.prepareStatement(sqlString);
            sqlStmt.setFetchSize(fetchSize);
            resultSet = sqlStmt.executeQuery();

            boolean byRow = configInfo.isSentByRow();
            // batchRows only controls how often the monitor hears about progress: the configured
            // row limit is used with row-by-row sending, otherwise the default. With a value of
            // 1000, updates come after rows 1000, 2000 and so on.
            int batchRows = MigrationConstants.defaultRowsEachBatch;
            String insertString = transform.transformSQLInsert(tableInfo);
            if (byRow)
            {//按行发送
                batchRows = configInfo.getMaxRowLimits();
            }
            while (resultSet.next())
            {
                // The buffer is reused for every row and cleared first, so values from the
                // previous row never carry over into this one.
                sb.delete(0, sb.length());
                try
                {
                    for (Iterator sqlItr = targetColumns.iterator(); sqlItr.hasNext();)
                    {
                        // startCount is incremented before the read, so it is the 1-based JDBC
                        // index that matches the column's position in targetColumns.
                        startCount++;

                        int columnType = Types.getType(((ColumnInfo)sqlItr.next())
                                .getTargetType());

                        switch (columnType)
                        {
                        case Types.BINARY:
                        case Types.VARBINARY:
                            // Binary columns are converted to text by ConvertUtil and wrapped in
                            // quotes; a SQL null becomes the bare keyword NULL.
                            byte[] bs3 = resultSet.getBytes(startCount);
                            if (null != bs3)
                            {
                                sb.append(dataTextQualifier).append(ConvertUtil.convertToOSCARString(bs3)).append(dataTextQualifier)
                                        .append(divOpr);
                            }
                            else
                            {
                                sb.append("NULL").append(divOpr);
                            }
                            break;
                        case Types.LONGVARBINARY:
                            // Long binary columns are read through getString and quoted as
                            // returned, without the newline removal or quote doubling applied in
                            // the default branch.
                            String time = resultSet.getString(startCount);
                            if (null != time)
                            {
                                sb.append(dataTextQualifier).append(time).append(dataTextQualifier)
                                        .append(divOpr);
                            }
                            else
                            {
                                sb.append("NULL").append(divOpr);
                            }
                            break;
                        default:
                            String origin = resultSet.getString(startCount);
                            // Both SQL null and an empty string produce an unquoted NULL, so an
                            // empty text value is written as NULL, not as ''.
                            if (null == origin || "".equals(origin))
                                sb.append("NULL").append(divOpr);
                            else
                            {
                                // Newlines are removed so each INSERT stays on one line of the
                                // script; the quote doubling below then turns a value like O'Brien
                                // into 'O''Brien'.
                                origin = origin.replaceAll("\n", "");
                                // 转义文本中的限定符，保证生成的INSERT语句完整
                                origin = origin.replace(dataTextQualifier, dataTextQualifier + dataTextQualifier);
                                sb.append(dataTextQualifier).append(origin).append(dataTextQualifier)
                                        .append(divOpr);
                            }
                            break;
                        }
                    }
                    // Reset so the next row starts again at column 1.
                    startCount = 0;
                    rowCount++;
                    // Drops the trailing comma left by the last column; for the values 'ab', NULL
                    // and 'it''s' the list becomes 'ab',NULL,'it''s'.
                    String values = sb.substring(0, sb.length() - 1);
                    
                    // Every ? in the insert template is replaced literally by the whole value
                    // list, and rowOpr from the parent class ends the statement line.
                    writer.write(insertString.replace("?", values));
                    System.out.println(insertString.replace("?", values));
                    writer.write(rowOpr);

                    if (rowCount % batchRows == 0)
                        notifyMonitorUpdate(configInfo, migTableStatus, rowCount);

                    // The total is updated after each row so the status reflects progress while
                    // the loop runs.
                    migTableStatus.setTotalCount(rowCount);
                }
                catch (Exception exception)
                {
                    Handler.handleException(logger, exception);

                    // A failure on one row records the error, and the loop then continues with the
                    // next row unless the error tactic is stop. Under stop it becomes an
                    // SQLException that ends the loop and goes to the finally block.
                    if (migTableStatus.getMigratedCount() > 0)
                        migTableStatus.setState(MigrationStatus.SUCCESS_HALF);
                    else
                        migTableStatus.setState(MigrationStatus.FAILURE);
                    migTableStatus.setMessage(exception.getMessage());
                    executeUtil.setHasError(true);
                    // 检查错误策略，若为stop则重新抛出异常
                    if ("stop".equals(executeUtil.getProject().getConfigInfo()
                            .getMigErrorTactics()))
                    {
                        throw new SQLException(exception.getMessage());
                    }
                }
                catch (Error error)
                {
                    // Errors are handled the same way as exceptions, but under the stop tactic the
                    // same Error object is rethrown.
                    Handler.handleError(logger, error);

                    if (migTableStatus.getMigratedCount() > 0)
                        migTableStatus.setState(MigrationStatus.SUCCESS_HALF);
                    else
                        migTableStatus.setState(MigrationStatus.FAILURE);
                    migTableStatus.setMessage(error.getMessage());
                    executeUtil.setHasError(true);
                    // 检查错误策略，若为stop则重新抛出错误
                    if ("stop".equals(executeUtil.getProject().getConfigInfo()
                            .getMigErrorTactics()))
                    {
                        throw error;
                    }
                }
            }
            
        }
        try
        {

            // After the loop, the migrated count is set to the number of rows counted. SUCCESS is
            // set only when no row error has already left the state as FAILURE or SUCCESS_HALF.
            migTableStatus.setTotalCount(rowCount);
            migTableStatus.setMigratedCount(rowCount);

            // 迁移表状态
            int migTableState = migTableStatus.getstate();

            if ((MigrationStatus.FAILURE != migTableState)
                    && (MigrationStatus.SUCCESS_HALF != migTableState))
                migTableStatus.setState(MigrationStatus.SUCCESS);
        }
        catch (Exception exception)
        {
            Handler.handleException(logger, exception);
            if (migTableStatus.getMigratedCount() > 0)
                migTableStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migTableStatus.setState(MigrationStatus.FAILURE);
            migTableStatus.setMessage(exception.getMessage());
            executeUtil.setHasError(true);
            // 检查错误策略，若为stop则重新抛出异常
            if ("stop".equals(executeUtil.getProject().getConfigInfo()
                    .getMigErrorTactics()))
            {
                throw new SQLException(exception.getMessage());
            }

        }
        }
        finally
        {
            // This runs whether the loop finished or was ended by an exception, so the monitor
            // gets its final notice and the resources are released either way.
            notifyMonitorFinish(configInfo, migTableStatus);

            migTableStatus.setTotalCount(rowCount);
            try
            {
                // 关闭本次对象元数据信息
                if (null != resultSet)
                    resultSet.close();
                if (null != sqlStmt)
                    sqlStmt.close();

                // 关闭代理输入流
                if (null != handler)
                    handler.close();

                // 关闭辅助文件的输入流
                if (null != in)
                    in.close();
                
                //关闭文件流
                if (null != writer)
                    writer.close();
            }
            catch (IOException exception)
            {
                // Failures while closing are only logged and do not change the table status.
                Handler.handleException(logger, exception);
            }

        }

    }

    /**
     * <p>函数名称     : createDataSqlFile</p>
     * <p>全局变量引用 : 无</p>
     * <p>全局变量修改 : 无</p>
     * <p>功能描述     : 创建输出的数据文件</p>
     * @param schema 模式名
     * @param tName 表名
     * @param writer BufferedWriter
     * @param columnNamesBuffer 字段名缓存
     * @return 追加写入EXPORT.sql文件的BufferedWriter
     * @throws IOException I/O异常
     */
    public BufferedWriter createDataSqlFile(String schema, String tName, BufferedWriter writer, StringBuffer columnNamesBuffer)
            throws IOException
    {
        // The writer argument is replaced, not used: a new FileWriter in append mode points at
        // EXPORT.sql under the destination path. Every table exported this way adds its statements
        // to the same file, and an existing file is extended rather than overwritten.
        writer = new BufferedWriter(new FileWriter(executeUtil.getProject().getConvertionData().getDestFileInfo().
                getFilePath() + File.separator + "EXPORT" + ".sql", true));

        return writer;

    }

}
