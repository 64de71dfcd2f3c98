/*
 * Exports the checked columns of one source table to a file in one of three forms: delimited text
 * through a BufferedWriter, rows of a workbook sheet named "data", or TableRow/TableColumn markup
 * through a PrintWriter. Each transfer method runs the query built by transform, reads the result
 * set row by row, and picks how to read and format each value from a type code derived from the
 * column's target type. When encoding is on, values pass through TeavUtilFile.encodePassword
 * before they are written. The bulkTransfer methods open a forward-only read-only statement, while
 * the commonTransfer methods use a default statement. Every method reports progress to the monitor
 * every getMaxRowLimits rows and records counts and state on the MigrationStatus. In finally, each
 * one notifies the monitor that the table is finished, then closes its resources and closes or
 * finalizes the output.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.Mssql2KstoreMonitor;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.transform.Mssql2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.Types;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Blob;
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
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Fields used here but not declared here (sourceConn, configInfo, fetchSize, dataTextQualifier,
 * divOpr, rowOpr, topRowAsColumns, handler, executeUtil, monitor, transform) come from
 * FileExecutor's hierarchy. The six overridden methods only read them, except monitor and
 * transform, which the constructor assigns.
 */
public class Mssql2FileExecutor extends FileExecutor {

    /**
     * Static and shared by all instances; it is passed to Handler.handleError and
     * Handler.handleException so failures are logged under this class's name.
     */
    private static Logger log = Logger.getLogger(Mssql2FileExecutor.class);

    /**
     * <p/>
     * Description: 文件迁移执行器构造方法定义，负责监控Monitor和数据转换Transform的具体构造
     *
     * @param sourceConn 源端连接
     * @param oscarConn 神通目标端连接
     * @param conf 配置信息
     * @throws SQLException SQL异常
     */
    public Mssql2FileExecutor(Connection sourceConn, Connection oscarConn, ConfigInfo conf) throws SQLException {
        // The Java language requires the superclass constructor to run first, so the connections
        // and configuration are in place before the fields below are assigned.
        super(sourceConn, oscarConn, conf);
        // Assigned after super returns, so this monitor, built on the source connection, is the
        // one that notifyMonitorUpdate and notifyMonitorFinish use for this executor.
        monitor = new Mssql2KstoreMonitor(sourceConn);
        // Every transfer method gets its SELECT text from transformSQLQuery on this object. The
        // interval branches also use its transformIntervalData.
        transform = new Mssql2KstoreTransform(conf);
    }

    /**
     * <p/>
     * Description: 批量数据迁移，重写父类方法，对于文本文件类型
     *
     * @param migtalbe 迁移表信息
     * @param migtableStatus 记录表的迁移信息
     * @param out 输出写入流
     */
    @Override
    protected void bulkTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, BufferedWriter out)
            throws SQLException {
        // These three resources are declared outside the try so the finally block can close
        // whichever of them were opened before a failure.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        InputStream blobin = null;
        // One buffer is reused for every row. It is emptied at the start of each row so no text
        // carries over from the row before.
        StringBuffer insertSql = new StringBuffer("");
        // The query is built before the try block, so anything thrown here reaches the caller
        // directly, without the status updates or the finally block below.
        String sql = transform.transformSQLQuery(migtalbe);
        // The fetch-stage message is exported before the prepare-stage message, matching the order
        // in which the caller sees progress.
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        // The list entry at position k is read from result-set column k+1, so the order of this
        // list must match the order of the select list.
        List columns = migtalbe.getCheckedColumns();
        // A 0-based position shared by columns, intSourceType and the result-set index (col + 1).
        int col = 0;
        // The number of rows written so far. It drives progress notifications and becomes the
        // final total and migrated counts.
        int index = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // A forward-only, read-only cursor with the inherited fetch size lets the driver
            // stream rows in fetchSize batches instead of loading the whole table.
            stmt = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);
            rs = stmt.executeQuery();
            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            byte[] bytes = null;
            Blob blob = null;
            // 收集需要转换的数据类型到intSourceType[]数组中，减少类型转换的次数
            int colSize = columns.size();
            // One type code per checked column, computed once before any row is read, so the row
            // loop only does an array lookup per value.
            int intSourceType[] = new int[colSize];
            for (int i = 0; i < colSize; i++) {
                ColumnInfo columnInfo = (ColumnInfo)columns.get(i);
                // This substring test is checked first, so any target type text that contains
                // TIMESTAMP maps to TIMESTAMP, whatever other words it has.
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    intSourceType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                    // Needs INTERVAL and DAY in the target type and a precision of at least 7. For
                    // example, precision 9 takes this branch, but precision 6 falls through to
                    // Types.getType.
                    intSourceType[i] = Types.INTERVALDAY;
                } else {
                    // Any code returned here that the switch does not list is handled by the
                    // default branch, which reads the value as a string.
                    intSourceType[i] = Types.getType(((ColumnInfo)columns.get(i)).getTargetType());
                }
            }
            // Each row of the result set produces exactly one output line, ended by rowOpr.
            while (rs.next()) {
                // Emptying the buffer keeps the leading-prefix layout that the later substring
                // relies on: the first qualifier and divider pair starts at position 0.
                insertSql.delete(0, insertSql.length());
                // col is declared outside the row loop and is advanced by this for-update. It must
                // be reset to 0 after each row, as it is once the row's columns are read, or the
                // next row would index past intSourceType and read the wrong result-set column.
                for (Iterator it = columns.iterator(); it.hasNext(); col++) {
                    ColumnInfo column = (ColumnInfo)it.next();
                    // The lookup uses col, so the value read for each column follows the
                    // precomputed code, not the column's current metadata.
                    switch (intSourceType[col]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                            // Numbers and character data are written as getString returns them,
                            // with no change to their characters.
                            myString = rs.getString(col + 1);
                            if (myString != null) {
                                // Every field is prefixed with closing qualifier, divider and
                                // opening qualifier. The extra prefix on the first field is cut
                                // off when the line is written.
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        myString);
                            } else {
                                // A null value still produces the qualifier, divider, qualifier
                                // prefix with nothing after it. The field count per line therefore
                                // stays equal to the column count, and the field shows as an empty
                                // qualified value.
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.DATE:
                            // java.sql.Date.toString produces the yyyy-mm-dd form, so for example
                            // a date column becomes text like 2020-01-31 between the qualifiers.
                            myDate = rs.getDate(col + 1);
                            if (myDate != null) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        myDate.toString());
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.TIME:
                            // java.sql.Time.toString produces the hh:mm:ss form. Fractional
                            // seconds are not part of that text.
                            myTime = rs.getTime(col + 1);
                            if (myTime != null) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        myTime.toString());
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.TIMESTAMP:
                            // A source type containing LOCAL is read with a Calendar in the JVM's
                            // default time zone. JDBC uses that calendar's zone to build the
                            // Timestamp.
                            if (column.getSourceType().indexOf("LOCAL") != -1) {
                                myTimeStamp = rs.getTimestamp(col + 1, Calendar.getInstance());
                                if (myTimeStamp != null) {
                                    insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                            myTimeStamp.toString());
                                } else {
                                    insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            } else {
                                // Other timestamps use the plain getter. Timestamp.toString gives
                                // the yyyy-mm-dd hh:mm:ss.fffffffff form, keeping at least one
                                // fractional digit.
                                myTimeStamp = rs.getTimestamp(col + 1);
                                if (myTimeStamp != null) {
                                    insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                            myTimeStamp.toString());
                                } else {
                                    insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            }
                            break;
                        case Types.BINARY:
                        case Types.VARBINARY:
                            // Fixed and variable binary values are read as raw bytes and turned
                            // into text by ConvertUtil.convertToOSCARString.
                            bytes = rs.getBytes(col + 1);
                            if (bytes != null) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        ConvertUtil.convertToOSCARString(bytes));
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.LONGVARBINARY:
                            // Unlike the BINARY branch, long binary values are read with
                            // getString, so their text is whatever form the driver gives.
                            myString = rs.getString(col + 1);
                            if (myString != null) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier)
                                        .append(myString);
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.BLOB:
                            // The whole BLOB is loaded into memory. The buffer is sized from
                            // blob.length() cast to int, and the bytes become a String using the
                            // platform default charset.
                            blob = rs.getBlob(col + 1);
                            if (blob != null) {
                                // The stream is kept in blobin so that, if reading fails, the
                                // finally block still has a reference to close.
                                blobin = blob.getBinaryStream();
                                byte[] buff = new byte[(int)blob.length()];
                                // readNBytes blocks until buff.length bytes are read or the stream
                                // ends. If the stream is shorter, the tail of buff stays
                                // zero-filled.
                                blobin.readNBytes(buff, 0, buff.length);
                                String str = new String(buff);
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        str);
                                blobin.close(); // 关闭大数字段对象
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.INTERVALDAY:
                            myString = rs.getString(col + 1);
                            if (myString != null) {
                                // Interval day values are reformatted by the transform before they
                                // are written. Only columns given INTERVALDAY by the precompute
                                // loop reach this branch.
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        transform.transformIntervalData(myString));
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        default:
                            // Codes not listed above are read with getString. A null gives an
                            // empty qualified field, as in the other branches.
                            myString = rs.getString(col + 1);
                            if (myString != null) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        myString);
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                    }
                }
                // These holders are cleared after each row so the next row's branches never see
                // values left over from this one.
                myString = null;
                myDate = null;
                myTime = null;
                myTimeStamp = null;
                bytes = null;
                col = 0;
                // Incremented before the write, so index already includes the row being written
                // when the progress check below runs.
                index++;//记录行
                //============================================写入文件操作，每记录一行，直接写一行，不采取缓存处理==========================
                insertSql.append(dataTextQualifier);//最后一列结束，追加文本限定符
                // With encoding on, the whole trimmed line, qualifiers and dividers included, goes
                // through encodePassword as one string. rowOpr is written after it without
                // encoding.
                if (configInfo.isEncode()) {
                    // The first qualifier+divOpr pair is always at position 0, so the substring
                    // drops it. Example with qualifier " and divOpr , and values a, b: the buffer
                    // is ","a","b" plus the closing " appended after the last column, which gives
                    // "a","b" as the written line.
                    out.write(TeavUtilFile.encodePassword(insertSql.substring(
                                insertSql.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(),
                                insertSql.length())));
                    // rowOpr, inherited from the superclass, ends each record. It is written
                    // separately so it is never part of the encoded text.
                    out.write(rowOpr);
                } else {
                    // The same trim as the encoded branch, written as plain text.
                    out.write(insertSql.substring(
                                insertSql.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(),
                                insertSql.length()));
                    out.write(rowOpr);
                }
                // With a limit of 1000, the monitor is updated after rows 1000, 2000 and so on. A
                // final count that is not a multiple is reported only through the status and the
                // finish call. A limit of 0 makes the % throw ArithmeticException, which the
                // Exception handler below catches.
                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }
            }
            // Total and migrated counts are set equal, since every fetched row was written before
            // the loop ended.
            migtableStatus.setTotalCount(index);
            migtableStatus.setMigratedCount(index);
            // This line is reached only when every row has been read and written with nothing
            // thrown.
            migtableStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            ex.printStackTrace();
            // The migrated count decides between partial success and failure. This method sets it
            // only after the loop, so a nonzero value here was stored before the failure.
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The status message is replaced, not appended, with the SQL error text.
            migtableStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            // Under the "stop" error tactic, the SQL exception is passed back to the caller after
            // the status is recorded. The finally block still runs first.
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw ex;
            }
        } catch (Error error) {
            // Errors such as OutOfMemoryError, which a large BLOB buffer can raise, are caught and
            // logged here as well, so the status is still updated.
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The error text is appended to any existing message. If none was set, Java string
            // concatenation puts the word null before it.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } catch (Exception e) {
            // The stack trace goes both to standard error and, through Handler, to the logger.
            e.printStackTrace();
            Handler.handleException(log, e);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);
            // All closes share one try, so the first close that throws skips the ones after it.
            // That failure is only logged.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                // The inherited handler is closed here although this method never uses it
                // otherwise. Each call to this method closes it at the end.
                if (handler != null) {
                    handler.close();
                }
                // blobin refers to the last BLOB stream opened, which the loop may already have
                // closed after reading it.
                if (null != blobin) {
                    blobin.close();
                }
                // This method closes the writer it was given, so the caller must not write to it
                // afterwards.
                if (null != out) {
                    out.close();
                }
            } catch (SQLException ex2) {
                Handler.handleException(log, ex2);
            } catch (Exception ex3) {
                Handler.handleException(log, ex3);
            }
        }

    }

    /**
     * <p/>
     * Description: 另一个重载的批量数据迁移，对于XLS文件类型
     *
     * @param migtalbe 迁移表信息
     * @param migtableStatus 记录表的迁移信息
     * @param wb 输出的工作簿
     */
    @Override
    protected void bulkTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, Workbook wb) throws SQLException {
        // As in the text variant, these are declared outside the try so the finally block can
        // release them.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        InputStream blobin = null;
        // Built before the try, so a failure here skips the status handling, the monitor finish
        // and the workbook save.
        String sql = transform.transformSQLQuery(migtalbe);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        List columns = migtalbe.getCheckedColumns();
        // The 0-based column position used for intSourceType, the result-set index (col + 1) and
        // the cell index.
        int col = 0;
        int index = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            stmt = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);
            rs = stmt.executeQuery();

            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            byte[] bytes = null;
            Blob blob = null;
            // 收集需要转换的数据类型到intSourceType[]数组中，减少类型转换的次数
            int colSize = columns.size();
            // The same precomputation as in the text variant: one code per checked column, decided
            // once per table.
            int intSourceType[] = new int[colSize];
            for (int i = 0; i < colSize; i++) {
                ColumnInfo columnInfo = (ColumnInfo)columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    intSourceType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                    intSourceType[i] = Types.INTERVALDAY;
                } else {
                    intSourceType[i] = Types.getType(((ColumnInfo)columns.get(i)).getTargetType());
                }
            }

            // The workbook must already hold a sheet named "data". POI's getSheet returns null for
            // a missing name, and the first createRow would then throw NullPointerException, which
            // the Exception handler catches.
            HSSFSheet dataSheet = (HSSFSheet)wb.getSheet("data");
            HSSFRow row = null;
            HSSFCell cell = null;
            while (rs.next()) {
                // When the top row holds column names, data starts one row lower. For example, the
                // first fetched row goes to sheet row 1 instead of row 0.
                if (topRowAsColumns) {
                    row = dataSheet.createRow(index + 1);
                } else {
                    row = dataSheet.createRow(index);
                }

                // col advances with the iterator and is reset after each row, so cell indexes run
                // 0 to colSize-1 for every row.
                for (Iterator it = columns.iterator(); it.hasNext(); col++) {
                    ColumnInfo column = (ColumnInfo)it.next();
                    switch (intSourceType[col]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        // Here long binary values are grouped with the character types and read
                        // with getString.
                        case Types.LONGVARBINARY:
                            myString = rs.getString(col + 1);
                            // A cell is created even for null values. A null value leaves that
                            // cell blank instead of skipping it.
                            cell = row.createCell(col);
                            if (myString != null) {
                                // Encoding is applied per value in workbook output, unlike the
                                // text output, where the whole line is encoded at once.
                                if (configInfo.isEncode()) {
                                    myString = TeavUtilFile.encodePassword(myString);
                                } // 字符类型加密
                                // Every value, numbers included, is stored as a string cell in
                                // this method.
                                cell.setCellValue(myString);
                            }
                            break;
                        case Types.DATE:
                            // The date is stored as its yyyy-mm-dd text, not as a date-valued
                            // cell.
                            myDate = rs.getDate(col + 1);
                            cell = row.createCell(col);
                            if (myDate != null) {
                                if (configInfo.isEncode()) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(myDate.toString()));
                                } else {
                                    cell.setCellValue(myDate.toString());
                                }
                            }
                            break;
                        case Types.TIME:
                            myTime = rs.getTime(col + 1);
                            cell = row.createCell(col);
                            if (myTime != null) {
                                if (configInfo.isEncode()) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(myTime.toString()));
                                } else {
                                    cell.setCellValue(myTime.toString());
                                }
                            }
                            break;
                        case Types.TIMESTAMP:
                            // As in the text variant, a source type containing LOCAL is read with
                            // the default-zone Calendar before it is converted to text.
                            if (column.getSourceType().indexOf("LOCAL") != -1) {
                                myTimeStamp = rs.getTimestamp(col + 1, Calendar.getInstance());
                                cell = row.createCell(col);
                                if (myTimeStamp != null) {
                                    if (configInfo.isEncode()) {
                                        cell.setCellValue(TeavUtilFile.encodePassword(myTimeStamp.toString()));
                                    } else {
                                        cell.setCellValue(myTimeStamp.toString());
                                    }
                                }

                            } else {
                                myTimeStamp = rs.getTimestamp(col + 1);
                                cell = row.createCell(col);
                                if (myTimeStamp != null) {

                                    if (configInfo.isEncode()) {
                                        cell.setCellValue(TeavUtilFile.encodePassword(myTimeStamp.toString()));
                                    } else {
                                        cell.setCellValue(myTimeStamp.toString());
                                    }

                                }
                            }
                            break;
                        case Types.BINARY:
                        case Types.VARBINARY:
                            // Binary values become text through ConvertUtil.convertToOSCARString,
                            // and that text is encoded when encoding is on.
                            bytes = rs.getBytes(col + 1);
                            cell = row.createCell(col);
                            if (bytes != null) {
                                if (configInfo.isEncode()) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(ConvertUtil.convertToOSCARString(bytes)));
                                } else {
                                    cell.setCellValue(ConvertUtil.convertToOSCARString(bytes));
                                }
                            }
                            break;
                        case Types.BLOB:
                            blob = rs.getBlob(col + 1);
                            // The cell is created before the null check, so a null BLOB leaves a
                            // blank cell in its column.
                            cell = row.createCell(col);
                            if (blob != null) {
                                blobin = blob.getBinaryStream();
                                byte[] buff = new byte[(int)blob.length()];
                                blobin.readNBytes(buff, 0, buff.length);
                                // The BLOB bytes are decoded with the platform default charset
                                // before being stored as cell text.
                                String str = new String(buff);
                                if (configInfo.isEncode()) {
                                    str = TeavUtilFile.encodePassword(str);
                                }
                                cell.setCellValue(str);
                                blobin.close(); // 关闭大数字段对象
                            }
                            break;
                        case Types.INTERVALDAY:
                            myString = rs.getString(col + 1);
                            cell = row.createCell(col);
                            if (myString != null) {
                                if (configInfo.isEncode()) {
                                    // The interval is reformatted first, and the reformatted text
                                    // is then encoded when encoding is on.
                                    cell.setCellValue(TeavUtilFile.encodePassword(transform.transformIntervalData(myString)));
                                } else {
                                    cell.setCellValue(transform.transformIntervalData(myString));
                                }
                            }
                            break;
                        default:
                            // Unlisted type codes are read as strings. Null leaves the cell blank,
                            // while an empty string is written as an empty string cell.
                            myString = rs.getString(col + 1);
                            cell = row.createCell(col);
                            if (myString != null) {
                                if (configInfo.isEncode()) {
                                    myString = TeavUtilFile.encodePassword(myString);
                                } // 字符类型加密
                                cell.setCellValue(myString);
                            }
                            break;
                    }

                }
                myString = null;
                myDate = null;
                myTime = null;
                myTimeStamp = null;
                bytes = null;
                // index counts rows placed on the sheet. The next row's sheet position is derived
                // from it, offset by one when topRowAsColumns is set.
                index++;
                col = 0;
                // Progress is reported after each full multiple of getMaxRowLimits rows. A limit
                // of 0 throws ArithmeticException, handled by the Exception catch.
                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }
            }
            // The total equals the number of rows placed on the sheet.
            migtableStatus.setTotalCount(index);
            // 记录迁移的数量
            migtableStatus.setMigratedCount(index);
            // 记录迁移的状态
            migtableStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            // The stack trace is printed before the status is set to partial success or failure,
            // based on the migrated count.
            ex.printStackTrace();
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            migtableStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            // Under the "stop" tactic, SQL failures reach the caller after the status update and
            // the finally block.
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw ex;
            }
        } catch (Error error) {
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // As in the text variant, the error text is added after whatever message the status
            // already holds.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } catch (Exception e) {
            // Non-SQL exceptions are logged and marked on the status but never rethrown.
            e.printStackTrace();
            Handler.handleException(log, e);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);
            // The workbook is saved in finally, so rows added before a failure are still saved.
            // This happens before the result set and statement are closed, and if saveExcelFile
            // throws, those closes below do not run.
            saveExcelFile(wb, migtalbe);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                // The inherited handler is closed at the end of this method too, as in the other
                // bulk variants.
                if (handler != null) {
                    handler.close();
                }
                // The workbook is not closed here; only the JDBC objects, handler and the last
                // BLOB stream are released.
                if (null != blobin) {
                    blobin.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * <p/>
     * Description: 另一个重载的批量数据迁移，对于XML文件类型
     *
     * @param migtalbe 迁移表信息
     * @param migtableStatus 记录表的迁移信息
     * @param out 输出写入流
     */
    @Override
    protected void bulkTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, PrintWriter out)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        InputStream blobin = null;
        // Holds one row's markup at a time. It is emptied at the start of each row and printed
        // whole at the end.
        StringBuffer insertSql = new StringBuffer("");
        String sql = transform.transformSQLQuery(migtalbe);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        List columns = migtalbe.getCheckedColumns();
        int col = 0;
        int index = 0;
        // The prepare-stage message is exported just before the statement is prepared inside the
        // try.
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            stmt = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);

            rs = stmt.executeQuery();

            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            byte[] bytes = null;
            Blob blob = null;
            // 收集需要转换的数据类型到intSourceType[]数组中，减少类型转换的次数
            int colSize = columns.size();
            // One code per checked column, computed once, as in the other bulk variants.
            int intSourceType[] = new int[colSize];
            for (int i = 0; i < colSize; i++) {
                ColumnInfo columnInfo = (ColumnInfo)columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    intSourceType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                    intSourceType[i] = Types.INTERVALDAY;
                } else {
                    intSourceType[i] = Types.getType(((ColumnInfo)columns.get(i)).getTargetType());
                }
            }

            while (rs.next()) {

                // Emptying the buffer here ensures each printed block holds exactly one row.
                insertSql.delete(0, insertSql.length());

                // Each row opens with a TableRow tag followed by a carriage return only, with no
                // line feed.
                insertSql.append("<TableRow>").append("\r");

                for (Iterator it = columns.iterator(); it.hasNext(); col++) {
                    ColumnInfo column = (ColumnInfo)it.next();

                    switch (intSourceType[col]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        // Long binary values are handled as text here, as in the workbook variant.
                        case Types.LONGVARBINARY:
                            myString = rs.getString(col + 1);
                            if (myString != null) {
                                // Encoded values are written without escaping, while plain values
                                // go through DataObjectManager.escape with false as the second
                                // argument.
                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                            myString)).append("</TableColumn>");
                                } else {
                                    insertSql.append("<TableColumn>").append(DataObjectManager.escape(myString, false)).append(
                                            "</TableColumn>");
                                }
                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        case Types.DATE:
                            myDate = rs.getDate(col + 1);
                            if (myDate != null) {

                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                            myDate.toString())).append("</TableColumn>");
                                } else {
                                    // Date text is written without escaping. Its yyyy-mm-dd form
                                    // holds only digits and hyphens.
                                    insertSql.append("<TableColumn>").append(myDate.toString()).append(
                                            "</TableColumn>");
                                }

                            } else {

                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        case Types.TIME:
                            myTime = rs.getTime(col + 1);
                            if (myTime != null) {

                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                            myTime.toString())).append("</TableColumn>");
                                } else {
                                    // Time text is written without escaping. Its hh:mm:ss form
                                    // holds only digits and colons.
                                    insertSql.append("<TableColumn>").append(myTime.toString()).append(
                                            "</TableColumn>");
                                }

                            } else {

                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        case Types.TIMESTAMP:
                            if (column.getSourceType().indexOf("LOCAL") != -1) {
                                // Source types containing LOCAL use the default-zone Calendar, as
                                // in the other bulk variants.
                                myTimeStamp = rs.getTimestamp(col + 1, Calendar.getInstance());
                                if (myTimeStamp != null) {

                                    if (configInfo.isEncode()) {
                                        insertSql.append("<TableColumn>").append(TeavUtilFile
                                                .encodePassword(myTimeStamp.toString())).append(
                                                "</TableColumn>");
                                    } else {
                                        insertSql.append("<TableColumn>")
                                                .append(myTimeStamp.toString())
                                                .append("</TableColumn>");
                                    }

                                } else {

                                    insertSql.append("<TableColumn>").append(
                                            "</TableColumn>");
                                }

                            } else {
                                // Other timestamps use the plain getter. Their toString text is
                                // written without escaping.
                                myTimeStamp = rs.getTimestamp(col + 1);
                                if (myTimeStamp != null) {

                                    if (configInfo.isEncode()) {
                                        insertSql.append("<TableColumn>").append(TeavUtilFile
                                                .encodePassword(myTimeStamp.toString())).append(
                                                "</TableColumn>");
                                    } else {
                                        insertSql.append("<TableColumn>")
                                                .append(myTimeStamp.toString())
                                                .append("</TableColumn>");
                                    }
                                } else {
                                    insertSql.append("<TableColumn>").append(
                                            "</TableColumn>");
                                }
                            }
                            break;
                        case Types.BINARY:
                        case Types.VARBINARY:
                            bytes = rs.getBytes(col + 1);
                            if (bytes != null) {

                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile
                                            .encodePassword(ConvertUtil.convertToOSCARString(bytes))).append(
                                            "</TableColumn>");
                                } else {
                                    // The converted binary text is written without passing through
                                    // escape.
                                    insertSql.append("<TableColumn>").append(
                                            ConvertUtil.convertToOSCARString(bytes)).append(
                                            "</TableColumn>");
                                }

                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        case Types.BLOB:
                            blob = rs.getBlob(col + 1);
                            if (blob != null) {
                                blobin = blob.getBinaryStream();
                                byte[] buff = new byte[(int)blob.length()];
                                blobin.readNBytes(buff, 0, buff.length);
                                String str = new String(buff);
                                // For BLOBs, encoding happens first and escape is then applied to
                                // the result, unlike the string branch, where encoded text skips
                                // escape.
                                if (configInfo.isEncode()) {
                                    str = TeavUtilFile.encodePassword(str);
                                }
                                insertSql.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                blobin.close(); // 关闭大数字段对象
                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;

                        case Types.INTERVALDAY:
                            myString = rs.getString(col + 1);
                            if (myString != null) {

                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile
                                            .encodePassword(transform.transformIntervalData(myString))).append(
                                            "</TableColumn>");
                                } else {
                                    // Reformatted interval text is written without escaping.
                                    insertSql.append("<TableColumn>").append(
                                            transform.transformIntervalData(myString)).append(
                                            "</TableColumn>");
                                }

                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;

                        default:
                            myString = rs.getString(col + 1);
                            if (myString != null) {

                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile
                                            .encodePassword(myString)).append("</TableColumn>");
                                } else {
                                    // Unlisted codes follow the string branch: escape when plain,
                                    // encodePassword alone when encoding is on.
                                    insertSql.append("<TableColumn>").append(DataObjectManager.escape(myString, false)).append(
                                            "</TableColumn>");
                                }

                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                    }

                }
                myString = null;
                myDate = null;
                myTime = null;
                myTimeStamp = null;
                bytes = null;
                // The row is counted before the closing tag is added and the row is printed.
                index++;
                col = 0;
                // Closing the row with a carriage return keeps every row block in the same layout
                // as its opening tag.
                insertSql.append("</TableRow>").append("\r");

                // PrintWriter methods do not throw IOException. A failed write is only recorded
                // inside the writer, where checkError can see it, so it does not reach the catch
                // blocks.
                out.print(insertSql);

                // Progress is reported after each full multiple of the row limit, as in the other
                // variants.
                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }

            }
            // Total and migrated counts both equal the rows printed.
            migtableStatus.setTotalCount(index);
            migtableStatus.setMigratedCount(index);
            migtableStatus.setState(MigrationStatus.SUCCESS);

        } catch (SQLException ex) {
            ex.printStackTrace();
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The status message is replaced with the SQL error text.
            migtableStatus.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            // Under the "stop" tactic, the SQL exception goes to the caller once the finally block
            // has run.
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw ex;
            }
        } catch (Error error) {
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The error text is appended to the existing status message.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } catch (Exception e) {
            // Other exceptions are logged and marked, and are never rethrown.
            e.printStackTrace();
            Handler.handleException(log, e);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);

            // endTable gets the writer before it is closed below, even after a failure, so the
            // table's ending is written after however many rows were printed.
            endTable(out);

            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (handler != null) {
                    handler.close();
                }
                if (null != blobin) {
                    blobin.close();
                }
                // This method closes the PrintWriter it was given. The caller must not write to it
                // after the call returns.
                if (out != null) {
                    out.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Delimited-text export using a default prepared statement. The type code is worked out for
     * each column on every row instead of once per table, and there is no INTERVALDAY or
     * LOCAL-timestamp case. Lines are built and trimmed as in the text bulkTransfer.
     */
    @Override
    public void commonTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, BufferedWriter out)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer insertSql = new StringBuffer("");
        String sql = transform.transformSQLQuery(migtalbe);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        // Holds the last BLOB stream opened so the finally block can close it.
        InputStream blobin = null;

        List columns = migtalbe.getCheckedColumns();

        // A 0-based column position. It advances with the iterator and is reset after each row.
        int col = 0;
        int index = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {

            // Without explicit arguments, JDBC creates a forward-only, read-only result set by
            // default. The inherited fetch size is applied as before.
            stmt = sourceConn.prepareStatement(sql);
            stmt.setFetchSize(fetchSize);

            rs = stmt.executeQuery();
            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            Blob blob = null;
            while (rs.next()) {
                insertSql.delete(0, insertSql.length());
                for (Iterator it = columns.iterator(); it.hasNext(); col++) {
                    ColumnInfo column = (ColumnInfo)it.next();
                    // Recomputed for every value of every row. Only a target type containing
                    // TIMESTAMP is special-cased; everything else goes through Types.getType.
                    int intSourceType;
                    if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
                        intSourceType = Types.TIMESTAMP;
                    } else {
                        intSourceType = Types.getType(column.getTargetType());
                    }

                    switch (intSourceType) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        // NUMERIC, DECIMAL and VARBINARY are not listed in this method, so those
                        // codes fall through to the default branch and are read as strings.
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            myString = rs.getString(col + 1);
                            // A null value is written as an empty qualified field, the same text
                            // the other text methods produce for null.
                            insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                    myString == null ? "" : myString);
                            break;
                        case Types.DATE:
                            myDate = rs.getDate(col + 1);
                            insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                    myDate == null ? "" : myDate.toString());
                            break;
                        case Types.TIME:
                            myTime = rs.getTime(col + 1);
                            insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                    myTime == null ? "" : myTime.toString());
                            break;
                        case Types.TIMESTAMP:
                            // Timestamps are read without a Calendar here, whatever the source
                            // type says.
                            myTimeStamp = rs.getTimestamp(col + 1);
                            insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                    myTimeStamp == null ? "" : myTimeStamp.toString());
                            break;
                        case Types.BLOB:
                            // BLOB bytes are read whole and decoded with the platform default
                            // charset, as in the bulk variants.
                            blob = rs.getBlob(col + 1);
                            if (blob != null) {
                                blobin = blob.getBinaryStream();
                                byte[] buff = new byte[(int)blob.length()];
                                blobin.readNBytes(buff, 0, buff.length);
                                String str = new String(buff);
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        str);
                                blobin.close(); // 关闭大数字段对象

                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.CLOB:
                            // CLOBs are read with getString, so the whole value is held as one
                            // String.
                            myString = rs.getString(col + 1);
                            insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                    myString == null ? "" : myString);
                            break;
                        default:
                            myString = rs.getString(col + 1);
                            // Null and empty strings both end up as an empty qualified field,
                            // because appending "" adds nothing.
                            if (myString != null && !"".equals(myString)) {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        myString);
                            } else {
                                insertSql.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                            }
                            break;
                    }
                }
                // col is reset only after a row's columns have been read, so the next row starts
                // again at list position 0.
                col = 0;
                index++;// 记录行

                // The closing qualifier after the last column completes the line before the
                // leading prefix is trimmed off.
                insertSql.append(dataTextQualifier);
                // The trimmed line is encoded as a whole, and rowOpr is written after it as plain
                // text.
                if (configInfo.isEncode()) {

                    out.write(TeavUtilFile.encodePassword(insertSql.substring(
                                insertSql.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(),
                                insertSql.length())));
                    out.write(rowOpr);
                } else {

                    out.write(insertSql.substring(
                                insertSql.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(),
                                insertSql.length()));
                    out.write(rowOpr);
                }

                // Progress is reported every getMaxRowLimits rows. A limit of 0 makes % throw
                // ArithmeticException, which the catch below handles.
                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }
            }
            // Only the migrated count is set here; this method leaves the total count as it was.
            migtableStatus.setMigratedCount(index);
            migtableStatus.setState(MigrationStatus.SUCCESS);
        } catch (Exception ex) {
            // SQLException is caught by this handler too, because it comes before the Error catch
            // and covers every Exception.
            Handler.handleException(log, ex);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                // Under the "stop" tactic, any exception is rethrown as a new SQLException that
                // carries only the message text, without the original as its cause.
                throw new SQLException(ex.getMessage());
            }
        } catch (Error error) {
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The error text is added after the current status message.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);
            // No handler is closed in this method, unlike the bulk variants. A failure in one
            // close skips the later ones.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (blobin != null) {
                    blobin.close();
                }
                // The writer passed in is closed here, so the caller must not write to it
                // afterwards.
                if (out != null) {
                    out.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * <p/>
     * Description: 另一个重载的普通数据迁移，对于XLS文件类型
     *
     * @param migtalbe 迁移表信息
     * @param migtableStatus 记录表的迁移信息
     * @param wb 输出的工作簿
     */
    @Override
    public void commonTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, Workbook wb) throws SQLException {
        // Workbook export using a default statement. Integer columns go to numeric cells and date,
        // time and timestamp columns to date-valued cells unless encoding is on, in which case
        // they become text.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        String sql = transform.transformSQLQuery(migtalbe);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        InputStream blobin = null;

        // The checked columns define both the result-set index order and the cell order.
        List columns = migtalbe.getCheckedColumns();

        // Counts rows placed on the sheet and gives the next row's position.
        int index = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        // 收集需要转换的数据类型到intSourceType[]数组中，减少类型转换的次数
        int colSize = columns.size();
        // Precomputed before the try, so any failure while reading column metadata here reaches
        // the caller without status updates.
        int intSourceType[] = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            ColumnInfo columnInfo = (ColumnInfo)columns.get(i);
            if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                intSourceType[i] = Types.TIMESTAMP;
            } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                    && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                intSourceType[i] = Types.INTERVALDAY;
            } else {
                intSourceType[i] = Types.getType(((ColumnInfo)columns.get(i)).getTargetType());
            }
        }

        // Fetched before the try. If the "data" sheet is missing, getSheet returns null and
        // createRow inside the loop throws NullPointerException, which the Exception catch
        // handles.
        HSSFSheet dataSheet = (HSSFSheet)wb.getSheet("data");
        HSSFRow row = null;
        HSSFCell cell = null;
        try {

            stmt = sourceConn.prepareStatement(sql);
            stmt.setFetchSize(fetchSize);

            rs = stmt.executeQuery();
            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            Blob blob = null;

            while (rs.next()) {
                // With a header row, data rows start at sheet row 1; otherwise they start at 0.
                if (topRowAsColumns) {
                    row = dataSheet.createRow(index + 1);
                } else {
                    row = dataSheet.createRow(index);
                }

                // i is the 1-based result-set index, and i - 1 indexes both intSourceType and the
                // cell.
                for (int i = 1; i <= colSize; i++) {
                    switch (intSourceType[i - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                            cell = row.createCell(i - 1);
                            myString = rs.getString(i);

                            // Encoded integers become string cells. Unencoded non-null integers
                            // become numeric cells from getInt, which returns a Java int, so a
                            // BIGINT outside plus or minus 2147483647 cannot be held exactly and
                            // the result depends on the driver.
                            if (configInfo.isEncode() && myString != null) {
                                cell.setCellValue(TeavUtilFile.encodePassword(myString));
                            } else {
                                if (myString == null) {
                                    // For a null value, setCellValue is given a null String, which
                                    // POI treats as making the cell blank.
                                    cell.setCellValue(myString);
                                } else {
                                    // The column is read a second time with getInt after
                                    // getString, which is allowed because both reads come from the
                                    // same current row.
                                    cell.setCellValue(rs.getInt(i));
                                }
                            }

                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            cell = row.createCell(i - 1);
                            myString = rs.getString(i);
                            // Character and binary types are stored as string cells. A null
                            // becomes a blank cell, whether or not encoding is on.
                            if (configInfo.isEncode() && myString != null) {
                                cell.setCellValue(TeavUtilFile.encodePassword(myString));
                            } else {
                                cell.setCellValue(myString);
                            }

                            break;
                        case Types.DATE:
                            cell = row.createCell(i - 1);
                            myDate = rs.getDate(i);
                            // With encoding on, the date's yyyy-mm-dd text is encoded and stored
                            // as a string. Otherwise the value is stored as a date-valued cell. No
                            // cell style is set here, so the cell holds a numeric date value.
                            if (configInfo.isEncode()) {
                                if (myDate != null) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(myDate.toString()));
                                }
                            } else if (myDate != null) {
                                cell.setCellValue(myDate);
                            }
                            break;
                        case Types.TIME:
                            cell = row.createCell(i - 1);
                            myTime = rs.getTime(i);
                            // The same split applies to time values: encoded text, or a
                            // date-valued cell when encoding is off.
                            if (configInfo.isEncode()) {
                                if (myTime != null) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(myTime.toString()));
                                }
                            } else if (myTime != null) {
                                cell.setCellValue(myTime);
                            }
                            break;
                        case Types.TIMESTAMP:
                            cell = row.createCell(i - 1);
                            myTimeStamp = rs.getTimestamp(i);
                            // The same applies to timestamps, read without a Calendar: encoded
                            // toString text, or a date-valued cell.
                            if (configInfo.isEncode()) {
                                if (myTimeStamp != null) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(myTimeStamp.toString()));
                                }
                            } else if (myTimeStamp != null) {
                                cell.setCellValue(myTimeStamp);
                            }
                            break;
                        case Types.BLOB:
                            blob = rs.getBlob(i);
                            // The cell is created before the null check, so a null BLOB leaves a
                            // blank cell.
                            cell = row.createCell(i - 1);
                            if (blob != null) {
                                blobin = blob.getBinaryStream();
                                byte[] buff = new byte[(int)blob.length()];
                                blobin.readNBytes(buff, 0, buff.length);

                                // The bytes are decoded with the platform default charset.
                                String str = new String(buff);

                                if (configInfo.isEncode()) {
                                    str = TeavUtilFile.encodePassword(str);
                                }
                                cell.setCellValue(str);
                                blobin.close(); // 关闭大数字段对象

                            }
                            break;
                        case Types.CLOB:
                            cell = row.createCell(i - 1);
                            myString = rs.getString(i);
                            // CLOB values are stored as string cells, encoded when encoding is on
                            // and the value is not null.
                            if (configInfo.isEncode() && myString != null) {
                                cell.setCellValue(TeavUtilFile.encodePassword(myString));
                            } else {
                                cell.setCellValue(myString);
                            }

                            break;
                        // Only columns marked INTERVALDAY by the precompute loop reach this
                        // branch. Their text is reformatted, then encoded when encoding is on.
                        case Types.INTERVALDAY:
                            myString = rs.getString(i);
                            cell = row.createCell(i - 1);
                            if (myString != null) {
                                if (configInfo.isEncode()) {
                                    cell.setCellValue(TeavUtilFile.encodePassword(transform.transformIntervalData(myString)));
                                } else {

                                    cell.setCellValue(transform.transformIntervalData(myString));
                                }
                            }
                            break;

                        default:
                            myString = rs.getString(i);
                            cell = row.createCell(i - 1);
                            // Null and empty strings both leave the created cell blank, so no
                            // empty string cell is ever written from this branch.
                            if (myString != null && !"".equals(myString)) {

                                if (configInfo.isEncode()) {
                                    myString = TeavUtilFile.encodePassword(myString);
                                }
                                cell.setCellValue(myString);
                            }
                            break;
                    }

                }

                // Counted after the row is filled. This also moves the next row's sheet position
                // on by one.
                index++;
                // Progress is reported every getMaxRowLimits rows. A limit of 0 throws
                // ArithmeticException, which the catch below handles.
                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }
            }
            // Only the migrated count is set; the total count is not touched in this method.
            migtableStatus.setMigratedCount(index);
            migtableStatus.setState(MigrationStatus.SUCCESS);

        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                // Under the "stop" tactic, any exception, SQLException included, is rethrown as a
                // new SQLException carrying only its message.
                throw new SQLException(ex.getMessage());
            }
        } catch (Error error) {
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The error text is appended to the current status message.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);
            // The workbook is saved in finally, so rows written before a failure are kept. If
            // saving throws, the closes below are skipped.
            saveExcelFile(wb, migtalbe);

            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                // blobin refers to the last BLOB stream opened, which the loop may already have
                // closed.
                if (blobin != null) {
                    blobin.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }

    }

    /**
     * <p/>
     * Description: 另一个重载的btach数据迁移，对于XML文件类型
     *
     * @param migtalbe 表的迁移信息
     * @param migtableStatus 记录表的迁移信息
     * @param out 输出写入流
     */
    @Override
    public void commonTransfer(TableInfo migtalbe, MigrationStatus migtableStatus, PrintWriter out) throws SQLException {
        // Markup export using a default statement. The type codes are precomputed once per table,
        // and the text is escaped only for string, CLOB, BLOB and default values.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer insertSql = new StringBuffer("");
        String sql = transform.transformSQLQuery(migtalbe);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        InputStream blobin = null;

        List columns = migtalbe.getCheckedColumns();
        // Counts rows printed. It feeds the progress check and the final migrated count.
        int index = 0;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(migtalbe, migtableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        // 收集需要转换的数据类型到intSourceType[]数组中，减少类型转换的次数
        int colSize = columns.size();
        // Computed before the try, so a failure here reaches the caller without the status updates
        // or the finally block.
        int intSourceType[] = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            ColumnInfo columnInfo = (ColumnInfo)columns.get(i);
            if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                intSourceType[i] = Types.TIMESTAMP;
            } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                    && columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
                intSourceType[i] = Types.INTERVALDAY;
            } else {
                intSourceType[i] = Types.getType(((ColumnInfo)columns.get(i)).getTargetType());
            }
        }
        try {

            // The default statement type is forward-only and read-only, and the inherited fetch
            // size still applies.
            stmt = sourceConn.prepareStatement(sql);
            stmt.setFetchSize(fetchSize);

            rs = stmt.executeQuery();
            String myString = null;
            Date myDate = null;
            Time myTime = null;
            Timestamp myTimeStamp = null;
            Blob blob = null;

            while (rs.next()) {

                // Emptying the buffer means each print call writes exactly one row block.
                insertSql.delete(0, insertSql.length());

                insertSql.append("<TableRow>").append("\r");

                // i is the 1-based result-set index, and i - 1 indexes intSourceType.
                for (int i = 1; i <= colSize; i++) {
                    switch (intSourceType[i - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            myString = rs.getString(i);
                            // The null check comes first, so a null value gives an empty element
                            // whether or not encoding is on. Encoded text is written without
                            // escape.
                            if (myString == null) {
                                insertSql.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                        myString)).append("</TableColumn>");
                            } else {
                                insertSql.append("<TableColumn>").append(DataObjectManager.escape(myString, false)).append(
                                        "</TableColumn>");

                            }

                            break;
                        case Types.DATE:
                            myDate = rs.getDate(i);
                            if (myDate == null) {
                                insertSql.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                        myDate.toString())).append("</TableColumn>");
                            } else {
                                // StringBuffer.append(Object) calls toString, so the date text is
                                // the same yyyy-mm-dd form as in the encoded branch.
                                insertSql.append("<TableColumn>").append(myDate).append(
                                        "</TableColumn>");
                            }

                            break;
                        case Types.TIME:
                            myTime = rs.getTime(i);
                            if (myTime == null) {
                                insertSql.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                        myTime.toString())).append("</TableColumn>");
                            } else {
                                insertSql.append("<TableColumn>").append(myTime).append(
                                        "</TableColumn>");
                            }

                            break;
                        case Types.TIMESTAMP:
                            // Timestamps are read without a Calendar here, with no special case
                            // for LOCAL source types.
                            myTimeStamp = rs.getTimestamp(i);
                            if (myTimeStamp == null) {
                                insertSql.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                insertSql.append("<TableColumn>").append(TeavUtilFile.encodePassword(
                                        myTimeStamp.toString())).append("</TableColumn>");
                            } else {
                                insertSql.append("<TableColumn>").append(myTimeStamp).append(
                                        "</TableColumn>");
                            }

                            break;
                        case Types.BLOB:
                            blob = rs.getBlob(i);
                            if (blob != null) {
                                blobin = blob.getBinaryStream();
                                // The whole BLOB is read into memory. It is decoded with the
                                // default charset, encoded if configured, then escaped.
                                byte[] buff = new byte[(int)blob.length()];
                                blobin.readNBytes(buff, 0, buff.length);
                                String str = new String(buff);

                                if (configInfo.isEncode()) {
                                    str = TeavUtilFile.encodePassword(str);
                                }
                                insertSql.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append(
                                        "</TableColumn>");
                                blobin.close(); // 关闭大数字段对象

                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        case Types.CLOB:
                            // CLOBs are escaped when plain and written as encodePassword output
                            // alone when encoding is on.
                            myString = rs.getString(i);
                            if (myString == null) {
                                insertSql.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                insertSql.append("<TableColumn>").append(TeavUtilFile
                                        .encodePassword(myString)).append("</TableColumn>");
                            } else {
                                insertSql.append("<TableColumn>").append(DataObjectManager.escape(myString, false)).append(
                                        "</TableColumn>");
                            }

                            break;
                        case Types.INTERVALDAY:
                            myString = rs.getString(i);
                            // Interval text is reformatted by the transform and is not escaped.
                            if (myString != null) {
                                if (configInfo.isEncode()) {
                                    insertSql.append("<TableColumn>").append(TeavUtilFile
                                            .encodePassword(transform.transformIntervalData(myString))).append(
                                            "</TableColumn>");
                                } else {
                                    insertSql.append("<TableColumn>").append(
                                            transform.transformIntervalData(myString)).append(
                                            "</TableColumn>");

                                }
                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }
                            break;
                        default:
                            myString = rs.getString(i);
                            // Null and empty strings both give an empty element. Other values are
                            // encoded if configured and then escaped.
                            if (myString != null && !"".equals(myString)) {
                                if (configInfo.isEncode()) {
                                    myString = TeavUtilFile.encodePassword(myString);
                                }
                                insertSql.append("<TableColumn>").append(DataObjectManager.escape(myString, false)).append(
                                        "</TableColumn>");
                            } else {
                                insertSql.append("<TableColumn>").append(
                                        "</TableColumn>");
                            }

                            break;
                    }

                }

                // The row is counted before it is printed, so the progress check below includes
                // this row.
                index++;
                insertSql.append("</TableRow>").append("\r");
                // As with any PrintWriter, a write failure here does not throw; it is only
                // recorded inside the writer.
                out.print(insertSql);

                if (index % configInfo.getMaxRowLimits() == 0) {
                    // 每迁移配置的条数记录
                    notifyMonitorUpdate(configInfo, migtableStatus, index);
                }
            }
            // Only the migrated count is recorded; the total count is left as it was.
            migtableStatus.setMigratedCount(index);
            migtableStatus.setState(MigrationStatus.SUCCESS);

        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                // Under the "stop" tactic, any exception is rethrown as a new SQLException built
                // from its message.
                throw new SQLException(ex.getMessage());
            }
        } catch (Error error) {
            Handler.handleError(log, error);
            if (migtableStatus.getMigratedCount() > 0) {
                migtableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migtableStatus.setState(MigrationStatus.FAILURE);
            }
            // The error text is added after the existing status message.
            migtableStatus.setMessage(migtableStatus.getMessage() + " " + error.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw error;
            }
        } finally {
            // 通知监控器结束迁移
            notifyMonitorFinish(configInfo, migtableStatus);
            // endTable runs in finally, before the writer is closed, so the table is ended even
            // when rows stopped early.
            endTable(out);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (blobin != null) {
                    blobin.close();
                }
                // The writer passed in is closed here. A failure in an earlier close skips this
                // one.
                if (out != null) {
                    out.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }

    }

}
