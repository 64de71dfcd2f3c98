/*
 * Exports one source table's rows to a delimited text or CSV writer, an XML PrintWriter or an
 * Excel workbook. executeDataTransfer stores the ExecuteUtil, builds an optional header and opens
 * the TEXT or CSV writer. It then passes that writer to commonTransfer when the table has LOB
 * columns, or to bulkTransfer otherwise. Every transfer method runs the query built by the
 * transform, maps each checked column to a type code and formats each value by that code. It also
 * counts rows, notifies the monitor once per batch and records the outcome in the MigrationStatus.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.DB22KstoreMonitor;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.transform.DB22KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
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
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * @类功能说明：导出文件表转移执行类(专用于DB22)
 */
public class DB22FileExecutor extends FileExecutor {
    /**
     * Class-wide log4j logger that the catch blocks below hand to Handler.handleException or
     * Handler.handleError together with the caught throwable.
     */
    private static Logger log = Logger.getLogger(DB22FileExecutor.class);

    /**
     * Passes both connections and the configuration to FileExecutor, then assigns the DB22 monitor
     * and transform. The transfer methods below read these fields, so any subclass or caller
     * relies on them being set here before a transfer starts.
     */
    public DB22FileExecutor(Connection sourceConn, Connection targetConn,
                            ConfigInfo configInfo) throws SQLException {
        super(sourceConn, targetConn, configInfo);
        // The monitor is built on the source connection and the transform on configInfo. Both are
        // assigned after super(...) returns, so they are in place before any transfer method can
        // be called on this instance.
        monitor = new DB22KstoreMonitor(sourceConn);
        transform = new DB22KstoreTransform(configInfo);
    }

    /**
     * Entry point for a TEXT or CSV export. It stores executeUtil, builds the optional header line
     * and lets the superclass create the output file. It then picks the transfer routine by
     * whether the table has LOB columns. The writer returned by the create method replaces the bw
     * parameter and is closed by the chosen routine, so the caller must not write to it after this
     * call.
     */
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    public void executeDataTransfer(TableInfo tableInfo, MigrationStatus migStatus,
                                    ExecuteUtil executeUtil, BufferedWriter bw) throws SQLException {
        // Must come first: every transfer method reads the executeUtil field rather than a
        // parameter, for progress messages, the error flag and the error tactic.
        this.executeUtil = executeUtil;
        List<ColumnInfo> list = tableInfo.getCheckedColumns();
        StringBuffer sb = null;
        // Header line built from target column names, each wrapped in dataTextQualifier and joined
        // by divOpr. With qualifier " and divOpr , and columns ID and NAME it reads "ID","NAME".
        // The first name is taken with list.get(0), so this path needs at least one checked
        // column; sb stays null when the option is off.
        if (topRowAsColumns) {
            sb = new StringBuffer();
            sb.append(dataTextQualifier).append(list.get(0).getTargetName());
            for (int i = 1; i < list.size(); i++) {
                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(list.get(i).getTargetName());
            }
            sb.append(dataTextQualifier);
        }
        try {
            // The destination file type picks the writer. Exactly "TEXT" gives a text file, and
            // any other value, null included, gives CSV. Both create methods receive the header
            // buffer, which may be null.
            if ("TEXT".equals(executeUtil.getProject().getConvertionData().getDestFileInfo().getFileType())) {
                bw = createDataTxtFile(tableInfo.getTargetSchema(), tableInfo.getTargetName(), bw, sb);
            } else {
                bw = createDataCsvFile(tableInfo.getTargetSchema(), tableInfo.getTargetName(), bw, sb);
            }
        } catch (IOException e) {
            // An IOException while creating the file is only logged, so bw keeps the value that
            // was passed in and the transfer below still runs with it.
            Handler.handleException(log, e);
        }
        //表中字段有LOB则调用公共方法传输，无则调用批量传输
        if (tableInfo.isHasLob()) {
            // Both branches close bw in their finally block, so the lifetime of the writer opened
            // above ends with this call.
            commonTransfer(tableInfo, migStatus, bw);
        } else {
            bulkTransfer(tableInfo, migStatus, bw);
        }
    }

    //批量传输(无LOB)
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    protected void bulkTransfer(TableInfo tableInfo, MigrationStatus migStatus, BufferedWriter bw) throws SQLException {
        // Holds the last BLOB stream opened, so the finally block can close it if an exception
        // leaves it open in the middle of a value.
        InputStream in = null;
        // One buffer reused for every row and cleared at the start of each row instead of being
        // reallocated.
        StringBuffer sb = new StringBuffer("");
        // Values are read by position, not by name, so the SELECT built here must return the
        // checked columns in the order of getCheckedColumns.
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // cc is the 1-based JDBC column index within the current row and goes back to 0 after each
        // row. counts is the number of rows written so far, and it drives both the batch
        // notifications and the final status.
        int cc = 0, counts = 0;
        List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // Forward-only, read-only cursor with the configured fetch size as a hint, so the
            // driver can deliver rows in chunks while the loop writes them one by one.
            pstmt = sourceConn.prepareStatement(sourceSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            // Rows between monitor updates: getMaxRowLimits when sending by row is configured,
            // otherwise MigrationConstants.defaultRowsEachBatch.
            int batchSize = super.configInfo.isSentByRow() ? super.configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
            //TIMESTAMP列按17处理，高精度的INTERVAL DAY列按29处理
            int[] types = new int[checkedColumns.size()];
            // A target type containing TIMESTAMP always maps to TIMESTAMP, whatever else it
            // contains. A type containing both INTERVAL and DAY maps to INTERVALDAY only when the
            // column precision exceeds 6. For example, INTERVAL DAY TO SECOND with precision 9
            // becomes INTERVALDAY, while with precision 6 it goes to Types.getType like every
            // other type.
            for (int i = 0; i < types.length; i++) {
                ColumnInfo columnInfo = checkedColumns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getTargetType().indexOf("INTERVAL") != -1) &&
                        (columnInfo.getTargetType().indexOf("DAY") != -1) && columnInfo.getPrecision() > 6) {
                    types[i] = Types.INTERVALDAY;
                } else {
                    types[i] = com.fenvevo.util.Types.getType(checkedColumns.get(i).getTargetType());
                }
            }
            while (rs.next()) {
                // Cleared at the top of each row so no text from the previous row carries over.
                sb.delete(0, sb.length());
                for (ColumnInfo columnInfo : checkedColumns) {
                    // Incremented before use, so the first column is read as index 1 as JDBC
                    // requires, and types[cc - 1] picks the matching code from the array built
                    // above.
                    cc++;
                    switch (types[cc - 1]) {
                        // Numbers are taken in the driver's string form, so DECIMAL scale and
                        // large BIGINT values are copied as text without passing through Java
                        // numeric types. A null leaves an empty field between the separators.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.BIGINT:
                        case Types.DECIMAL: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // INTEGER gets its own case but formats exactly like the other numeric
                        // types above.
                        case Types.INTEGER: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // Character data is copied as returned. Null gives an empty field, while
                        // an empty string also gives an empty field, so the two cannot be told
                        // apart in the output.
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // java.sql.Date.toString writes the yyyy-mm-dd form, and a null date
                        // leaves the field empty.
                        case Types.DATE: {
                            java.sql.Date date = rs.getDate(cc);
                            if (date != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(date.toString());
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // java.sql.Time.toString writes hh:mm:ss, so fractional seconds are not
                        // written.
                        case Types.TIME: {
                            java.sql.Time time = rs.getTime(cc);
                            if (time != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(time.toString());
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // A source type containing LOCAL is read with a Calendar in the JVM's
                        // default time zone, and every other timestamp uses the driver's default.
                        // Timestamp.toString writes yyyy-mm-dd hh:mm:ss followed by a fraction
                        // with trailing zeros trimmed to at least one digit.
                        case Types.TIMESTAMP: {
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                Timestamp time = rs.getTimestamp(cc, Calendar.getInstance());
                                if (time != null) {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(time.toString());
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            } else {
                                Timestamp time = rs.getTimestamp(cc);
                                if (time != null) {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(time.toString());
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            }
                            break;
                        }
                        // Raw bytes are turned into text by ConvertUtil.convertToOSCARString.
                        // LONGVARBINARY below instead copies the driver's string form.
                        case Types.BINARY: {
                            byte[] buffer = rs.getBytes(cc);
                            if (buffer != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(ConvertUtil.convertToOSCARString(buffer));
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        case Types.LONGVARBINARY: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // Only a source type of exactly BLOB is streamed. Other sources that map
                        // to BLOB are read with getString, and for them null and an empty string
                        // both give an empty field.
                        case Types.BLOB: {
                            if (!"BLOB".equals(columnInfo.getSourceType())) {//简单处理
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                                }
                            } else {//对于BLOB类型将数据转成TEXT
                                // The whole value is read into an array sized by blob.length().
                                // readNBytes reads until the array is full or the stream ends, and
                                // new String(buffer) decodes the bytes with the platform default
                                // charset.
                                Blob blob = rs.getBlob(cc);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                                    // Closed after each value, but in still refers to this stream,
                                    // so the finally block may call close on it again.
                                    in.close();
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            }
                            break;
                        }
                        // Interval text from the driver is rewritten by
                        // transform.transformIntervalData before it is appended. Null intervals
                        // are not passed to the transform.
                        case Types.INTERVALDAY: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(transform.transformIntervalData(str));
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                        // Any type code without its own case is copied in the driver's string
                        // form, with null giving an empty field.
                        default: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        }
                    }
                }
                // Row end: reset the column index for the next row, count this row and add the
                // closing qualifier that the last value still lacks.
                cc = 0;
                counts++;
                sb.append(dataTextQualifier);
                // With qualifier " and divOpr , a row with values 1 and a builds ","1","a".
                // indexOf finds "," at 0, so the substring starts at 2 and "1","a" is written,
                // then rowOpr. With encoding on, the whole line is encoded in one call and rowOpr
                // is written after it unencoded.
                if (configInfo.isEncode()) {
                    bw.write(TeavUtilFile.encodePassword(sb.substring(sb.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), sb.length())));
                    bw.write(rowOpr);
                } else {
                    bw.write(sb.substring(sb.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), sb.length()));
                    bw.write(rowOpr);
                }
                // Notifies the monitor each time the row count reaches a multiple of batchSize.
                // With batchSize 1000 that is at rows 1000, 2000 and so on; rows after the last
                // multiple reach the monitor only through the final migStatus in the finally
                // block.
                if ((counts % batchSize == 0)) {
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            // Reached only when every row was written. Total and migrated counts are both set to
            // the row count, so a table with 0 rows still ends in SUCCESS.
            migStatus.setTotalCount(counts);
            migStatus.setMigratedCount(counts);
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            // Runs on success and failure alike, and tells the monitor the table has finished
            // before any resource is released.
            super.notifyMonitorFinish(super.configInfo, migStatus);
            // All closes share one try, so an exception from one skips the closes after it. bw is
            // closed here, which ends the writer opened in executeDataTransfer; the inherited
            // handler field is closed as well when it is set.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (this.handler != null) this.handler.close();
                if (null != in) in.close();
                if (null != bw) bw.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    //批量传输(无LOB)xls
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    protected void bulkTransfer(TableInfo tableInfo, MigrationStatus migStatus, Workbook wb) throws SQLException {
        InputStream in = null;
        // Same query and positional reading as the text export, so the SELECT must keep the order
        // of getCheckedColumns.
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int cc = 0, counts = 0;
        List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            pstmt = sourceConn.prepareStatement(sourceSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            int batchSize = super.configInfo.isSentByRow() ? super.configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
            // Same type lookup as the text export: TIMESTAMP first, then INTERVAL DAY with
            // precision above 6, then Types.getType.
            int[] types = new int[checkedColumns.size()];
            for (int i = 0; i < types.length; i++) {
                ColumnInfo columnInfo = checkedColumns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getTargetType().indexOf("INTERVAL") != -1) &&
                        (columnInfo.getTargetType().indexOf("DAY") != -1) && columnInfo.getPrecision() > 6) {
                    types[i] = Types.INTERVALDAY;
                } else {
                    types[i] = com.fenvevo.util.Types.getType(checkedColumns.get(i).getTargetType());
                }
            }
            // The workbook must already contain a sheet named data and be an HSSF workbook,
            // because the result is cast to HSSFSheet. Workbook.getSheet returns null when no
            // sheet has that name.
            HSSFSheet sheet = (HSSFSheet) wb.getSheet("data");
            HSSFRow row = null;
            HSSFCell cell = null;
            while (rs.next()) {
                // Row 0 is kept for the header when topRowAsColumns is on, so the first data row
                // (counts 0) goes to sheet row 1; otherwise data starts at row 0.
                if (topRowAsColumns) {
                    row = sheet.createRow(counts + 1);
                } else {
                    row = sheet.createRow(counts);
                }
                for (ColumnInfo columnInfo : checkedColumns) {
                    cc++;
                    switch (types[cc - 1]) {
                        // All of these types are read with getString and stored as text. A null
                        // still gets a created but empty cell, so every row has one cell per
                        // column.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.LONGVARBINARY: {
                            String str = rs.getString(cc);
                            // Sheet columns are 0-based while JDBC columns start at 1, hence cc -
                            // 1.
                            cell = row.createCell(cc - 1);
                            if (str != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(str));
                                else cell.setCellValue(str);
                            }
                            break;
                        }
                        // Dates and times are stored as their toString text, not as spreadsheet
                        // date values. Encoding, when on, applies to that text.
                        case Types.DATE: {
                            java.sql.Date date = rs.getDate(cc);
                            cell = row.createCell(cc - 1);
                            if (date != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(date.toString()));
                                else cell.setCellValue(date.toString());
                            }
                            break;
                        }
                        case Types.TIME: {
                            java.sql.Time time = rs.getTime(cc);
                            cell = row.createCell(cc - 1);
                            if (time != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(time.toString()));
                                else cell.setCellValue(time.toString());
                            }
                            break;
                        }
                        case Types.TIMESTAMP: {
                            // As in the text export, a source type containing LOCAL is read with a
                            // default-zone Calendar and other timestamps use the driver's default.
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                Timestamp time = rs.getTimestamp(cc, Calendar.getInstance());
                                cell = row.createCell(cc - 1);
                                if (time != null) {
                                    if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(time.toString()));
                                    else cell.setCellValue(time.toString());
                                }
                            } else {
                                Timestamp time = rs.getTimestamp(cc);
                                cell = row.createCell(cc - 1);
                                if (time != null) {
                                    if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(time.toString()));
                                    else cell.setCellValue(time.toString());
                                }
                            }
                            break;
                        }
                        // Bytes are converted by ConvertUtil.convertToOSCARString before any
                        // encoding, so an encoded cell holds the encoded form of that text.
                        case Types.BINARY: {
                            byte[] buffer = rs.getBytes(cc);
                            cell = row.createCell(cc - 1);
                            if (buffer != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(ConvertUtil.convertToOSCARString(buffer)));
                                else cell.setCellValue(ConvertUtil.convertToOSCARString(buffer));
                            }
                            break;
                        }
                        // Non-BLOB sources are read with getString, where an empty string is
                        // treated like null and leaves the cell empty. A source of exactly BLOB is
                        // read fully and decoded with the platform default charset.
                        case Types.BLOB: {
                            if (!"BLOB".equals(columnInfo.getSourceType())) {
                                String str = rs.getString(cc);
                                cell = row.createCell(cc - 1);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(str));
                                    else cell.setCellValue(str);
                                }
                            } else {
                                Blob blob = rs.getBlob(cc);
                                cell = row.createCell(cc - 1);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(str));
                                    else cell.setCellValue(str);
                                    in.close();
                                }
                            }
                            break;
                        }
                        // transformIntervalData runs before encoding, so an encoded cell holds the
                        // encoded form of the converted interval.
                        case Types.INTERVALDAY: {
                            String str = rs.getString(cc);
                            cell = row.createCell(cc - 1);
                            if (str != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(transform.transformIntervalData(str)));
                                else cell.setCellValue(transform.transformIntervalData(str));
                            }
                            break;
                        }
                        default: {
                            String str = rs.getString(cc);
                            cell = row.createCell(cc - 1);
                            if (str != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(str));
                                else cell.setCellValue(str);
                            }
                            break;
                        }
                    }
                }
                // Row end: reset the column index and count the row. counts also gives the sheet
                // row index for the next row.
                cc = 0;
                counts++;
                if ((counts % batchSize == 0)) {
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            // As in the text export, counts and SUCCESS are written only once the last row has
            // been stored.
            migStatus.setTotalCount(counts);
            migStatus.setMigratedCount(counts);
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            // The monitor is notified before the workbook is saved.
            super.notifyMonitorFinish(super.configInfo, migStatus);
            // saveExcelFile runs even after a failure, so the rows stored before the error are
            // still saved. It runs before the inner try, so the result set and statement are
            // closed only after it returns. The workbook itself is not closed here.
            saveExcelFile(wb, tableInfo);
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (this.handler != null) this.handler.close();
                if (null != in) in.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    //批量传输(无LOB)xml
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    protected void bulkTransfer(TableInfo tableInfo, MigrationStatus migStatus, PrintWriter pw) throws SQLException {
        InputStream in = null;
        StringBuffer sb = new StringBuffer("");
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int cc = 0, counts = 0;
        List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            pstmt = sourceConn.prepareStatement(sourceSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            int batchSize = super.configInfo.isSentByRow() ? super.configInfo.getMaxRowLimits() : MigrationConstants.defaultRowsEachBatch;
            // Same type lookup as the other bulk paths, computed once before the loop.
            int[] types = new int[checkedColumns.size()];
            for (int i = 0; i < types.length; i++) {
                ColumnInfo columnInfo = checkedColumns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getTargetType().indexOf("INTERVAL") != -1) &&
                        (columnInfo.getTargetType().indexOf("DAY") != -1) && columnInfo.getPrecision() > 6) {
                    types[i] = Types.INTERVALDAY;
                } else {
                    types[i] = com.fenvevo.util.Types.getType(checkedColumns.get(i).getTargetType());
                }
            }
            // Written before the loop, so a table with no rows still gets its head, and its end
            // comes from the finally block.
            createTableHead(pw);
            while (rs.next()) {
                sb.delete(0, sb.length());
                // Elements are separated by \r alone; this method writes no \n.
                sb.append("<TableRow>").append("\r");
                for (ColumnInfo columnInfo : checkedColumns) {
                    cc++;
                    switch (types[cc - 1]) {
                        // Numeric text is escaped like character data; with encoding on, the
                        // encoded form is what gets escaped.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.BIGINT:
                        case Types.DECIMAL: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        case Types.INTEGER: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        // Dates, times and timestamps are appended without escape. Their toString
                        // forms hold only digits, dashes, colons, dots and spaces.
                        case Types.DATE: {
                            java.sql.Date date = rs.getDate(cc);
                            if (date != null) {
                                if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(date.toString())).append("</TableColumn>");
                                else sb.append("<TableColumn>").append(date.toString()).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        case Types.TIME: {
                            java.sql.Time time = rs.getTime(cc);
                            if (time != null) {
                                if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(time.toString())).append("</TableColumn>");
                                else sb.append("<TableColumn>").append(time.toString()).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        case Types.TIMESTAMP: {
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                Timestamp time = rs.getTimestamp(cc, Calendar.getInstance());
                                if (time != null) {
                                    if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(time.toString())).append("</TableColumn>");
                                    else sb.append("<TableColumn>").append(time.toString()).append("</TableColumn>");
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            } else {
                                Timestamp time = rs.getTimestamp(cc);
                                if (time != null) {
                                    if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(time.toString())).append("</TableColumn>");
                                    else sb.append("<TableColumn>").append(time.toString()).append("</TableColumn>");
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            }
                            break;
                        }
                        // Bytes go through ConvertUtil.convertToOSCARString and, when encoding is
                        // on, encodePassword. The result is appended without escape.
                        case Types.BINARY: {
                            byte[] buffer = rs.getBytes(cc);
                            if (buffer != null) {
                                if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(ConvertUtil.convertToOSCARString(buffer))).append("</TableColumn>");
                                else sb.append("<TableColumn>").append(ConvertUtil.convertToOSCARString(buffer)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        // LONGVARBINARY text is appended as the driver returns it, after encoding
                        // when that is on, and without escape.
                        case Types.LONGVARBINARY: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(str).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        // Only a source type of exactly BLOB is streamed and decoded with the
                        // platform default charset. Other sources are read with getString, and an
                        // empty string gives an empty element like null.
                        case Types.BLOB: {
                            if (!"BLOB".equals(columnInfo.getSourceType())) {//简单处理
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            } else {//对于BLOB类型将数据转成TEXT
                                Blob blob = rs.getBlob(cc);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                    in.close();
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            }
                            break;
                        }
                        // The interval is converted by transformIntervalData, encoded when that is
                        // on, and appended without escape.
                        case Types.INTERVALDAY: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(transform.transformIntervalData(str))).append("</TableColumn>");
                                else sb.append("<TableColumn>").append(transform.transformIntervalData(str)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        default: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                    }
                }
                // Row end: reset the column index, count the row and close the element. The
                // finished row is handed to pw at once, so rows before a later failure have
                // already been passed on.
                cc = 0;
                counts++;
                sb.append("</TableRow>").append("\r");
                pw.print(sb);
                if ((counts % batchSize == 0)) {
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            // Counts and SUCCESS are set only after the loop, as in the other bulk paths.
            migStatus.setTotalCount(counts);
            migStatus.setMigratedCount(counts);
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);
        } finally {
            super.notifyMonitorFinish(super.configInfo, migStatus);
            // endTable runs before pw.close, so the closing markup is written even when the loop
            // failed. pw is closed here and cannot be used by the caller afterwards.
            super.endTable(pw);
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (this.handler != null) this.handler.close();
                if (null != in) in.close();
                if (null != pw) pw.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    //公用传输(优点：有LOB)
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus migStatus, PrintWriter pw) throws SQLException {
        StringBuffer sb = new StringBuffer("");
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Clob clob = null;
        Reader rd = null;
        Blob blob = null;
        InputStream in = null;
        // Scratch buffer for one CLOB value, cleared before each use so text from the previous
        // CLOB is not carried over.
        StringBuffer clobSb = new StringBuffer();
        int cc = 0, counts = 0;
        List<ColumnInfo> list = tableInfo.getCheckedColumns();
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            pstmt = this.sourceConn.prepareStatement(sourceSql);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            int batchSize = 0;
            if (this.configInfo.isSentByRow()) {
                batchSize = configInfo.getMaxRowLimits();//获取每批次传输行
            } else {
                batchSize = MigrationConstants.defaultRowsEachBatch;
            }
            // Same type lookup as the bulk paths. Here the TIMESTAMP case does not treat LOCAL
            // source types apart.
            int[] types = new int[list.size()];//存储字段类型
            for (int i = 0; i < types.length; i++) {
                ColumnInfo columnInfo = list.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getTargetType().indexOf("INTERVAL") != -1) &&
                        (columnInfo.getTargetType().indexOf("DAY") != -1) && columnInfo.getPrecision() > 6) {
                    types[i] = Types.INTERVALDAY;
                } else {
                    types[i] = com.fenvevo.util.Types.getType(list.get(i).getTargetType());
                }
            }
            createTableHead(pw);
            while (rs.next()) {
                sb.delete(0, sb.length());
                sb.append("<TableRow>").append("\r");
                for (ColumnInfo columnInfo : list) {
                    cc++;
                    switch (types[cc - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        // BINARY joins the text types here and is read with getString, unlike the
                        // bulk path, which converts the bytes. DECIMAL is not in this list and
                        // goes to default. Encoded values are appended as encodePassword returns
                        // them; only plain values go through escape.
                        case Types.LONGVARBINARY: {
                            String str = rs.getString(cc);
                            if (str == null) sb.append("<TableColumn>").append("</TableColumn>");
                            else if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(str)).append("</TableColumn>");
                            else sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            break;
                        }
                        // append(date) calls Date.toString, so the plain form is yyyy-mm-dd, the
                        // same text the encoded branch starts from.
                        case Types.DATE: {
                            java.sql.Date date = rs.getDate(cc);
                            if (date == null) sb.append("<TableColumn>").append("</TableColumn>");
                            else if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(date.toString())).append("</TableColumn>");
                            else sb.append("<TableColumn>").append(date).append("</TableColumn>");
                            break;
                        }
                        case Types.TIME: {
                            java.sql.Time time = rs.getTime(cc);
                            if (time == null) sb.append("<TableColumn>").append("</TableColumn>");
                            else if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(time.toString())).append("</TableColumn>");
                            else sb.append("<TableColumn>").append(time).append("</TableColumn>");
                            break;
                        }
                        // Every timestamp here is read with the driver's default calendar; source
                        // types containing LOCAL get no separate handling.
                        case Types.TIMESTAMP: {
                            Timestamp time = rs.getTimestamp(cc);
                            if (time == null) sb.append("<TableColumn>").append("</TableColumn>");
                            else if (configInfo.isEncode()) sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(time.toString())).append("</TableColumn>");
                            else sb.append("<TableColumn>").append(time).append("</TableColumn>");
                            break;
                        }
                        // The test is the reverse of the CLOB case below, but both give the same
                        // split. A source type of exactly BLOB or CLOB is streamed, and other
                        // sources are read with getString.
                        case Types.BLOB: {
                            if ("BLOB".equals(columnInfo.getSourceType())) {//简单处理
                                blob = rs.getBlob(cc);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                    in.close();
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            } else {
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            }
                            break;
                        }
                        case Types.CLOB: {
                            if (!"CLOB".equals(columnInfo.getSourceType())) {//简单处理
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            } else {//对于CLOB类型将数据转成TEXT
                                // The CLOB is read line by line and the lines are joined with
                                // nothing between them. Text a, a line break, then b becomes ab,
                                // because readLine drops \n, \r and \r\n.
                                clob = rs.getClob(cc);
                                if (clob != null) {
                                    rd = clob.getCharacterStream();
                                    BufferedReader br = new BufferedReader(rd);
                                    clobSb.delete(0, clobSb.length());
                                    String str = br.readLine();
                                    while (str != null) {
                                        clobSb.append(str);
                                        str = br.readLine();
                                    }
                                    // Encoded CLOB text is appended as encodePassword returns it;
                                    // plain text goes through escape.
                                    if (configInfo.isEncode()) {
                                        sb.append("<TableColumn>").append(TeavUtilFile.encodePassword(clobSb.toString())).append("</TableColumn>");
                                    } else {
                                        sb.append("<TableColumn>").append(DataObjectManager.escape(clobSb.toString(), false)).append("</TableColumn>");
                                    }
                                    // Closing the BufferedReader also closes the CLOB reader it
                                    // wraps, so rd needs no separate close.
                                    br.close();
                                } else {
                                    sb.append("<TableColumn>").append("</TableColumn>");
                                }
                            }
                            break;
                        }
                        // The interval text is converted first and encoded after, then appended
                        // without escape.
                        case Types.INTERVALDAY: {
                            String str = rs.getString(cc);
                            if (str != null) {
                                str = transform.transformIntervalData(str);
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(str).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                        // In default, an empty string is treated like null and gives an empty
                        // element. DECIMAL and any other code without its own case land here.
                        default: {
                            String str = rs.getString(cc);
                            if (str != null && !"".equals(str)) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                sb.append("<TableColumn>").append(DataObjectManager.escape(str, false)).append("</TableColumn>");
                            } else {
                                sb.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        }
                    }
                }
                cc = 0;
                counts++;
                sb.append("</TableRow>").append("\r");
                pw.print(sb);
                // The total count is updated after every row, so after a failure migStatus holds
                // the rows written so far as the total, while the migrated count is only set after
                // the loop.
                migStatus.setTotalCount(counts);//设置已传输总行数
                if ((counts % batchSize == 0)) {//每达到限制行，通知监控器
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            migStatus.setMigratedCount(counts);//设置已成功传输行
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } finally {
            // endTable runs before pw is closed, so the XML end is written on failure too. Unlike
            // the bulk paths, this finally block does not close the inherited handler.
            super.notifyMonitorFinish(configInfo, migStatus);//通知监控程序结束
            super.endTable(pw);
            try {//释放资源
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (null != in) in.close();
                if (null != pw) pw.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    //公用传输(优点：有LOB)
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus migStatus, Workbook wb) throws SQLException {
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Clob clob = null;
        Reader rd = null;
        Blob blob = null;
        InputStream in = null;
        StringBuffer sb = new StringBuffer();
        List<ColumnInfo> list = tableInfo.getCheckedColumns();
        // Column count, used once to size the type array.
        int size = list.size();
        int cc = 0, counts = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            pstmt = this.sourceConn.prepareStatement(sourceSql);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            int batchSize = 0;
            if (this.configInfo.isSentByRow()) {
                batchSize = configInfo.getMaxRowLimits();//获取每批次传输行
            } else {
                batchSize = MigrationConstants.defaultRowsEachBatch;
            }
            int[] types = new int[size];//存储字段类型
            for (int i = 0; i < types.length; i++) {
                ColumnInfo columnInfo = list.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    types[i] = Types.TIMESTAMP;
                } else if ((columnInfo.getTargetType().indexOf("INTERVAL") != -1) &&
                        (columnInfo.getTargetType().indexOf("DAY") != -1) && columnInfo.getPrecision() > 6) {
                    types[i] = Types.INTERVALDAY;
                } else {
                    types[i] = com.fenvevo.util.Types.getType(list.get(i).getTargetType());
                }
            }
            // The sheet named data must already exist in an HSSF workbook, as in the bulk Excel
            // path.
            HSSFSheet sheet = (HSSFSheet) wb.getSheet("data");
            HSSFRow row = null;
            HSSFCell cell = null;
            while (rs.next()) {
                // With a header row, data row n (counts n-1) goes to sheet row n; without one,
                // data starts at row 0.
                if (topRowAsColumns) {
                    row = sheet.createRow(counts + 1);
                } else {
                    row = sheet.createRow(counts);
                }
                for (ColumnInfo columnInfo : list) {
                    cc++;
                    switch (types[cc - 1]) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        // The value goes to setCellValue without the null check that the other
                        // branches make, and is encoded first when encoding is on. BINARY is read
                        // as a string here too.
                        case Types.LONGVARBINARY: {
                            cell = row.createCell(cc - 1);
                            if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(rs.getString(cc)));
                            else cell.setCellValue(rs.getString(cc));
                            break;
                        }
                        // Here the cell is created before the value is read, and a null date
                        // leaves it empty.
                        case Types.DATE: {
                            cell = row.createCell(cc - 1);
                            java.sql.Date date = rs.getDate(cc);
                            if (date != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(date.toString()));
                                else cell.setCellValue(date.toString());
                            }
                            break;
                        }
                        case Types.TIME: {
                            cell = row.createCell(cc - 1);
                            java.sql.Time time = rs.getTime(cc);
                            if (time != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(time.toString()));
                                else cell.setCellValue(time.toString());
                            }
                            break;
                        }
                        // Timestamps use the driver's default calendar; LOCAL source types get no
                        // separate handling on this path.
                        case Types.TIMESTAMP: {
                            cell = row.createCell(cc - 1);
                            Timestamp time = rs.getTimestamp(cc);
                            if (time != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(time.toString()));
                                else cell.setCellValue(time.toString());
                            }
                            break;
                        }
                        // A source type of exactly BLOB is streamed and decoded with the platform
                        // default charset. Other sources use getString, where an empty string
                        // leaves the cell empty like null.
                        case Types.BLOB: {
                            if ("BLOB".equals(columnInfo.getSourceType())) {//简单处理
                                blob = rs.getBlob(cc);
                                cell = row.createCell(cc - 1);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    cell.setCellValue(str);
                                    in.close();
                                }
                            } else {
                                String str = rs.getString(cc);
                                cell = row.createCell(cc - 1);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    cell.setCellValue(str);
                                }
                            }
                            break;
                        }
                        // A source type of exactly CLOB is streamed; other sources that map to
                        // CLOB are read with getString.
                        case Types.CLOB: {
                            if (!"CLOB".equals(columnInfo.getSourceType())) {//简单处理
                                String str = rs.getString(cc);
                                cell = row.createCell(cc - 1);
                                if (str != null && !"".equals(str)) {
                                    if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                    cell.setCellValue(str);
                                }
                            } else {//对于CLOB类型将数据转成TEXT
                                clob = rs.getClob(cc);
                                cell = row.createCell(cc - 1);
                                if (clob != null) {
                                    rd = clob.getCharacterStream();
                                    BufferedReader br = new BufferedReader(rd);
                                    // The row-level sb is unused on this path, so it serves as the
                                    // CLOB scratch buffer and is cleared before each value. Lines
                                    // are joined without their line breaks.
                                    sb.delete(0, sb.length());
                                    String str = br.readLine();
                                    while (str != null) {
                                        sb.append(str);
                                        str = br.readLine();
                                    }
                                    if (configInfo.isEncode()) {
                                        cell.setCellValue(TeavUtilFile.encodePassword(sb.toString()));
                                    } else {
                                        cell.setCellValue(sb.toString());
                                    }
                                    br.close();
                                }
                            }
                            break;
                        }
                        // The interval is converted before encoding; null leaves the cell empty.
                        case Types.INTERVALDAY: {
                            String str = rs.getString(cc);
                            cell = row.createCell(cc - 1);
                            if (str != null) {
                                if (configInfo.isEncode()) cell.setCellValue(TeavUtilFile.encodePassword(transform.transformIntervalData(str)));
                                else cell.setCellValue(transform.transformIntervalData(str));
                            }
                            break;
                        }
                        // An empty string is treated like null here and leaves the cell empty.
                        default: {
                            String str = rs.getString(cc);
                            cell = row.createCell(cc - 1);
                            if (str != null && !"".equals(str)) {
                                if (configInfo.isEncode()) str = TeavUtilFile.encodePassword(str);
                                cell.setCellValue(str);
                            }
                            break;
                        }
                    }
                }
                // Row end: reset the column index and count the row. counts also gives the next
                // sheet row index.
                cc = 0;
                counts++;
                // The total is updated after every row, so a failure leaves the rows stored so far
                // as the total.
                migStatus.setTotalCount(counts);//设置已传输总行数
                if ((counts % batchSize == 0)) {//每达到限制行，通知监控器
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            migStatus.setMigratedCount(counts);//设置已成功传输行
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } finally {
            super.notifyMonitorFinish(configInfo, migStatus);//通知监控程序结束
            // saveExcelFile runs whatever the outcome and before the result set and statement are
            // closed.
            saveExcelFile(wb, tableInfo);
            try {//释放资源
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (null != in) in.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    //公用传输(优点：有LOB)
    @SuppressWarnings({"unchecked", "resource"})
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus migStatus, BufferedWriter bw) throws SQLException {
        StringBuffer sb = new StringBuffer("");
        String sourceSql = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Clob clob = null;
        Reader rd = null;
        Blob blob = null;
        InputStream in = null;
        // Scratch buffer for one CLOB value, cleared before each use.
        StringBuffer clobSb = new StringBuffer();
        List<ColumnInfo> list = tableInfo.getCheckedColumns();
        int cc = 0, counts = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            pstmt = this.sourceConn.prepareStatement(sourceSql);
            pstmt.setFetchSize(this.fetchSize);
            rs = pstmt.executeQuery();
            int batchSize = 0;
            if (this.configInfo.isSentByRow()) {
                batchSize = configInfo.getMaxRowLimits();//获取每批次传输行
            } else {
                batchSize = MigrationConstants.defaultRowsEachBatch;
            }
            while (rs.next()) {
                sb.delete(0, sb.length());
                for (ColumnInfo columnInfo : list) {
                    cc++;
                    // Recomputed for each column of each row. A TIMESTAMP substring wins, and
                    // everything else, intervals included, is resolved by Types.getType.
                    int type = 0;
                    if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                        type = Types.TIMESTAMP;
                    } else {
                        type = com.fenvevo.util.Types.getType(columnInfo.getTargetType());
                    }
                    switch (type) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT: {
                            String str = rs.getString(cc);
                            // A null becomes an empty string, so the field is still emitted
                            // between the separators.
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str != null ? str : "");
                            break;
                        }
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            String str = rs.getString(cc);
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str != null ? str : "");
                            break;
                        }
                        case Types.DATE: {
                            java.sql.Date date = rs.getDate(cc);
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(date != null ? date.toString() : "");
                            break;
                        }
                        case Types.TIME: {
                            java.sql.Time time = rs.getTime(cc);
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(time != null ? time.toString() : "");
                            break;
                        }
                        case Types.TIMESTAMP: {
                            // Read with the driver's default calendar; LOCAL source types get no
                            // separate handling here.
                            Timestamp time = rs.getTimestamp(cc);
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(time != null ? time.toString() : "");
                            break;
                        }
                        // BINARY and LONGVARBINARY use the driver's string form rather than
                        // convertToOSCARString.
                        case Types.BINARY:
                        case Types.LONGVARBINARY: {
                            String str = rs.getString(cc);
                            sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str != null ? str : "");
                            break;
                        }
                        case Types.BLOB: {
                            // A source type of exactly BLOB is streamed and decoded with the
                            // platform default charset. Other sources use getString, where null
                            // and empty both give an empty field.
                            if ("BLOB".equals(columnInfo.getSourceType())) {//简单处理
                                blob = rs.getBlob(cc);
                                if (blob != null) {
                                    in = blob.getBinaryStream();
                                    byte[] buffer = new byte[(int) blob.length()];
                                    in.readNBytes(buffer, 0, buffer.length);
                                    String str = new String(buffer);
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                                    in.close();
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            } else {
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                                }
                            }
                            break;
                        }
                        case Types.CLOB: {
                            if (!"CLOB".equals(columnInfo.getSourceType())) {//简单处理
                                String str = rs.getString(cc);
                                if (str != null && !"".equals(str)) {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                                }
                            } else {//对于CLOB类型将数据转成TEXT
                                // The CLOB lines are joined without their line breaks, so a
                                // multi-line value fits on one output row.
                                clob = rs.getClob(cc);
                                if (clob != null) {
                                    rd = clob.getCharacterStream();
                                    BufferedReader br = new BufferedReader(rd);
                                    clobSb.delete(0, clobSb.length());
                                    String str = br.readLine();
                                    while (str != null) {
                                        clobSb.append(str);
                                        str = br.readLine();
                                    }
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(clobSb.toString());
                                    br.close();
                                } else {
                                    sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                                }
                            }
                            break;
                        }
                        // An empty string and null both give an empty field here. DECIMAL and any
                        // other code without its own case land here.
                        default: {
                            String str = rs.getString(cc);
                            if (str != null && !"".equals(str)) {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(str);
                            } else {
                                sb.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                            }
                            break;
                        }
                    }
                }
                cc = 0;
                counts++;
                // Adds the closing qualifier, then cuts off the leading qualifier and divOpr as in
                // the bulk text path. With encoding on, the whole line is encoded in one call and
                // rowOpr follows unencoded.
                sb.append(dataTextQualifier);
                if (configInfo.isEncode()) {
                    bw.write(TeavUtilFile.encodePassword(sb.substring(sb.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), sb.length())));
                    bw.write(rowOpr);
                } else {
                    bw.write(sb.substring(sb.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), sb.length()));
                    bw.write(rowOpr);
                }
                // Updated after every row, so a failure leaves the rows written so far as the
                // total while the migrated count stays as it was.
                migStatus.setTotalCount(counts);//设置已传输总行数
                if ((counts % batchSize == 0)) {//每达到限制行，通知监控器
                    super.notifyMonitorUpdate(configInfo, migStatus, counts);
                }
            }
            migStatus.setMigratedCount(counts);//设置已成功传输行
            migStatus.setState(MigrationStatus.SUCCESS);
        } catch (Exception e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        } catch (Error e) {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0) {
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
                migStatus.setState(MigrationStatus.FAILURE);
            }
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);//设置出现错误
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } finally {
            // The monitor is notified first. The closes share one try, bw is closed here like in
            // the bulk text path, and the inherited handler is not closed.
            super.notifyMonitorFinish(configInfo, migStatus);//通知监控程序结束
            try {//释放资源
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (null != in) in.close();
                if (bw != null) bw.close();
            } catch (SQLException e) {
                Handler.handleException(log, e);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }
}
