/*
 * Copies the checked columns of one source table from a JDBC query into a file format. The targets
 * are qualifier-delimited text on a BufferedWriter, cells on the data sheet of an HSSF workbook,
 * or <TableRow>/<TableColumn> text on a PrintWriter, and each target has a bulkTransfer and a
 * commonTransfer. Every transfer gets its SELECT from transform.transformSQLQuery, walks the
 * result set once, and maps each column through an int kind derived from its source and target
 * types. notifyMonitorUpdate fires every maxIndex rows. In finally, notifyMonitorFinish runs, the
 * workbook goes to saveExcelFile or the writer is closed, and the MigrationStatus carries state
 * and counts back.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.Mysql2KstoreMonitor;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.transform.Mysql2KstoreTransform;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.sql.Blob;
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
 * Exports the checked columns of one source table, row by row, to delimited text, to the data
 * sheet of an HSSF workbook, or to <TableRow>/<TableColumn> text. The SELECT comes from
 * transform.transformSQLQuery. Every method records the outcome on the MigrationStatus it is given
 * and closes the output it is handed.
 */
public class Mysql2FileExecutor extends FileExecutor {
    /**
     * Shared by every instance. It is only handed to Handler.handleException and
     * Handler.handleError, so failures caught anywhere in this class are logged under this class's
     * name.
     */
    private static Logger log = Logger.getLogger(Mysql2FileExecutor.class);

    /**
     * The base constructor runs first and stores the connections and config. Only then are monitor
     * and transform set, so every transfer method sees a Mysql2KstoreMonitor over the source
     * connection and a Mysql2KstoreTransform built from the same ConfigInfo. Both are built before
     * any transfer method can run.
     */
    public Mysql2FileExecutor(Connection sourceConn,
                              Connection destConn, ConfigInfo configInfo)
            throws SQLException {
        super(sourceConn, destConn, configInfo);
        // The monitor is built over sourceConn, the same connection the transfer queries read
        // from, not destConn.
        this.monitor = new Mysql2KstoreMonitor(sourceConn);
        this.transform = new Mysql2KstoreTransform(configInfo);
    }

    /**
     * Delimited text export. Each row's fields are gathered in buf as qualifier, divider,
     * qualifier, value. The leading qualifier and divider are cut off, the closing qualifier is
     * added, and the line is written with rowOpr after it, encoded as a whole when encoding is on.
     * Progress goes to the monitor every maxIndex rows, and the outcome is stored on status. The
     * writer is closed before returning, whether the export succeeded or not.
     */
    @Override
    protected void bulkTransfer(TableInfo table,
                                MigrationStatus status,
                                BufferedWriter bufWriter)
            throws SQLException {

        // Declared outside the try so the finally block can reach the last blob stream opened by
        // the row loop.
        InputStream input = null;
        // One buffer for the whole table. It is emptied at the start of each row instead of being
        // reallocated, so its capacity grows to the longest row seen.
        StringBuffer buf = new StringBuffer("");
        // Built before the try, so anything thrown by transformSQLQuery or the two exportMessage
        // calls leaves this method before any status handling, notifyMonitorFinish or closing
        // takes place.
        String query = transform.transformSQLQuery(table);
        // Two progress messages, fetch and then prepare, are exported before the statement is
        // prepared. Both are built from the same table and status.
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        // start querying mysql;

        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        // The order of this list fixes the JDBC column positions used below, the slots in sqlType,
        // and the order of fields in each output line.
        List<ColumnInfo> columns = table.getCheckedColumns();
        // data_index walks the columns of the current row and is reset after it. recCount counts
        // rows that have been fully built, and it ends up as both the total and the migrated
        // count.
        int data_index = 0, recCount = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // The rows are walked once, in order, and never updated, so forward-only and read-only
            // is all the result set has to support.
            stmt = sourceConn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            // fetchSize comes from the base class and is only a hint to the driver about how many
            // rows to pull per round trip. It does not limit how many rows the loop reads.
            stmt.setFetchSize(fetchSize);
            resultSet = stmt.executeQuery();

            // Only decides which progress interval is used below. It does not change what is
            // written.
            boolean isSentByRow = configInfo.isSentByRow();
            // The value holders below are declared once and overwritten by whichever switch case
            // handles the current column, so none of them keeps a meaning across columns.
            String sValue = null;
            byte[] byteValue = null;
            String strValue = null;
            Date dateValue = null;
            Time timeValue = null;
            Timestamp timestampValue = null;
            Blob blobValue = null;

            String dataValue = null;

            // Holds the kind of the column being read, copied from sqlType for each column of each
            // row.
            int coulumnType = 0;
            int checkedColumnsNum = columns.size();
            // Parallel to columns: slot i holds the kind for the column at list index i and JDBC
            // position i+1.
            int[] sqlType = new int[checkedColumnsNum];

            // The default progress interval, used unless rows are sent by row.
            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                // With sent-by-row on, the configured row limit replaces the default interval. A
                // limit of 500 makes the monitor hear about rows 500, 1000, 1500 and so on.
                maxIndex = configInfo.getMaxRowLimits();
            }
            // Column kinds are resolved once per table, so the row loop only switches on ints. The
            // checks run in order. Any target type containing TIMESTAMP (case-sensitive substring)
            // becomes 17 before the later tests are reached. An INTERVAL target containing DAY
            // with precision over 6 becomes 29. A TIME, DATE, DATETIME or TIMESTAMP source with a
            // VARCHAR target becomes 31. Everything else takes Types.getType of the target type.
            for (int i = 0; i < checkedColumnsNum; i++) {
                ColumnInfo columnInfo = columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    sqlType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {

                    // The precision tested here is getPrecision, while the bit padding below uses
                    // getPrecisionTarget. An INTERVAL DAY target with precision 6 or less does not
                    // take this branch and falls through to the later tests.
                    sqlType[i] = Types.INTERVALDAY;
                } else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase(
                        "DATETIME") || columnInfo.getSourceType()
                        .equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase(
                        "VARCHAR")) {
                    // date/time values going to VARCHAR are read as raw bytes
                    sqlType[i] = Types.TIME2VARCHAE;
                } else {
                    // Whatever Types.getType returns for a name that none of the switch cases
                    // below match is handled by the default branch, which reads the value with
                    // getString.
                    sqlType[i] = Types
                            .getType(columns.get(i).getTargetType());
                }
            }
            // A row is built completely in buf before anything is written, so a failure while
            // reading a column writes no partial line for that row.
            while (resultSet.next()) {
                // Empties the previous row's text so each line starts from nothing.
                buf.delete(0, buf.length());

                for (ColumnInfo columnInfo : columns) {

                    // data_index is the 1-based JDBC column and, minus one, the slot in sqlType.
                    // So the query must select the checked columns in list order, column i at
                    // position i+1. It is reset to 0 after every row.
                    data_index++;

                    // The kind was fixed per table before the loop, so a row costs one array
                    // lookup per column instead of string tests on the column types.
                    coulumnType = sqlType[data_index - 1];
                    switch (coulumnType) {
                        case Types.BIT:
                            // written as a zero-padded binary string
                            strValue = resultSet.getString(data_index);
                            if (strValue != null) {
                                // BigInteger accepts a decimal string of any size, but longValue
                                // keeps only its low 64 bits, and toBinaryString prints negatives
                                // as 64-bit two's complement. A non-numeric string throws
                                // NumberFormatException, which the Exception catch below handles.
                                String binaryString = Long.toBinaryString(new BigInteger(strValue).longValue());
                                StringBuffer binaryBuffer = new StringBuffer(binaryString);
                                // Left-pads with zeros to the target precision: value 5 with
                                // precision 8 gives 101, then 00000101. A precision at or below
                                // the binary length adds nothing, and nothing is ever cut off.
                                int idx = columnInfo.getPrecisionTarget() - binaryString.length();
                                for (int k = 0; k < idx; k++) {
                                    binaryBuffer.insert(0, "0");
                                }

                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(
                                        binaryBuffer.toString());

                            } else {
                                // A null still writes the separator and qualifiers, so later
                                // columns keep their positions. The field is empty.
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);

                            }
                            break;

                        // These kinds are all read with getString, so numbers, decimals and binary
                        // values are written in whatever text form the driver gives, with no
                        // reformatting here.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            sValue = resultSet.getString(data_index);
                            if (sValue != null)
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(sValue);
                            else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            break;
                        case Types.TIME2VARCHAE:
                            // getBytes returns the column's raw bytes from the driver rather than
                            // a parsed date or time. The text written is whatever the server sent
                            // for that value.
                            byteValue = resultSet.getBytes(data_index);
                            if (byteValue != null) {
                                // Decoded with the platform default charset.
                                String s = new String(byteValue);
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(s);
                            } else {
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;
                        case Types.DATE:
                            // java.sql.Date.toString prints yyyy-mm-dd, so any time-of-day part
                            // the driver may carry is not written.
                            dateValue = resultSet.getDate(data_index);
                            if (dateValue != null)
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(dateValue.toString());
                            else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            break;

                        case Types.TIME:
                            // java.sql.Time.toString prints hh:mm:ss, so any fractional seconds
                            // are not written.
                            timeValue = resultSet.getTime(data_index);
                            if (timeValue != null)
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(timeValue.toString());
                            else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            break;

                        case Types.TIMESTAMP: {

                            // Source types containing LOCAL are read through a Calendar in the JVM
                            // default time zone. All others use the driver's default. Both print
                            // with Timestamp.toString.
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                // Calendar.getInstance gives a calendar in the JVM's default time
                                // zone and locale. getTimestamp uses it to build the value when
                                // the database value itself carries no zone.
                                Calendar calendar = Calendar.getInstance();
                                timestampValue = resultSet.getTimestamp(data_index, calendar);
                                if (timestampValue != null)
                                    buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(timestampValue.toString());
                                else
                                    buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            } else {
                                // Timestamp.toString prints yyyy-mm-dd hh:mm:ss followed by
                                // fractional seconds with at least one digit, so a whole-second
                                // value ends in .0.
                                timestampValue = resultSet.getTimestamp(data_index);
                                if (timestampValue != null)
                                    buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(timestampValue.toString());
                                else
                                    buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }

                            break;
                        }
                        case Types.INTERVALDAY:

                            // The driver's text for the interval goes through
                            // transform.transformIntervalData, and its result is appended as it
                            // is, with no further qualifier handling.
                            strValue = resultSet.getString(data_index);
                            if (strValue != null)
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(transform.transformIntervalData(strValue));
                            else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);

                            break;

                        case Types.BLOB:
                            // Only this case and the others that read a BLOB open a stream. Every
                            // other kind reads a plain value from the result set.
                            blobValue = resultSet.getBlob(data_index);

                            if (blobValue != null) {
                                // input keeps the latest blob stream so finally can close it if
                                // reading fails before the close below.
                                input = blobValue.getBinaryStream();

                                // The whole blob goes into one array sized by its length. It is
                                // then decoded with the platform default charset.
                                byte[] bytes = new byte[(int) blobValue.length()];

                                // readNBytes blocks until the requested count is read or the
                                // stream ends, and returns how many bytes it read. The array was
                                // sized from blobValue.length, so a full read fills it.
                                input.readNBytes(bytes, 0, bytes.length);

                                String text = new String(bytes);

                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(text);

                                // Closed right after the read so each blob's stream is released
                                // before the next column. If the read throws, this line is
                                // skipped, and the stream stays in input for finally.
                                input.close();
                            } else {
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;

                        default:
                            // Any kind not listed above, including ones Types.getType returns for
                            // unlisted names, is written as getString text. A null still keeps the
                            // field slot.
                            sValue = resultSet.getString(data_index);
                            if (sValue != null)
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(sValue);
                            else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);

                    }
                }
                // data_index must go back to 0 here. Otherwise the next row would keep counting
                // from the previous row's last column and index past the end of sqlType.
                dataValue = null;
                data_index = 0;
                // Incremented before the row is written, so when a write throws, recCount already
                // includes the row that failed. That count is never stored on status, though,
                // because the counts are only set after the loop.
                recCount++;
                // Closes the last field. Each field's leading qualifier closes the field before
                // it, so only the final one needs this.
                buf.append(dataTextQualifier);
                if (configInfo.isEncode()) {

                    // With encoding on, the whole row text goes through encodePassword as one
                    // string, qualifiers and dividers included. The workbook and tagged paths
                    // encode each value on its own instead. rowOpr is written after it, unencoded.
                    String pwd = TeavUtilFile.encodePassword(buf.substring(buf.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), buf.length()));
                    // The encoded text replaces the row outright. The qualifiers and dividers
                    // inside it are encoded along with the values, so a reader must decode the
                    // line before splitting it.
                    bufWriter.write(pwd);
                    bufWriter.write(rowOpr);
                } else {
                    // Each field was opened with qualifier, divider, qualifier, so the row begins
                    // with one spare qualifier and divider, and cutting up to the first
                    // qualifier+divider drops them. With qualifier " and divider , the fields a
                    // and b build ","a","b and the closing " from above. The substring from index
                    // 2 is then "a","b".
                    bufWriter.write(buf.substring(buf.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), buf.length()));
                    bufWriter.write(rowOpr);
                }
                // Reports progress every maxIndex rows, so maxIndex must be positive, since zero
                // makes the modulo throw ArithmeticException. With maxIndex 1000, a 2500-row table
                // reports at 1000 and 2000. The remainder is covered by notifyMonitorFinish in
                // finally.
                if (recCount % maxIndex == 0) {
                    // The cumulative count is passed, not the rows since the last call. With
                    // maxIndex 1000 the calls carry 1000, 2000 and so on.
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }
            // Total and migrated counts are stored only after the last row. Before that, progress
            // reaches the monitor only through notifyMonitorUpdate.
            status.setTotalCount(recCount);
            status
                    .setMigratedCount(recCount);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            // State 0 is set only after every row was written. On failure the state is 2 when
            // status already holds a migrated count and 1 otherwise. This method stores the count
            // only after the loop, so any earlier count was set elsewhere.
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            status.setMessage(ex.getMessage());
            // The error flag is set on the shared executeUtil, which reaches beyond this table's
            // status. Each of the three catch blocks sets it.
            executeUtil.setHasError(true);
            // Only the stop tactic rethrows. Otherwise the failure is recorded and the caller
            // carries on with whatever was already written.
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            // Errors get the same state handling, but their message is appended to the existing
            // one instead of replacing it.
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            // Any other exception is logged and marked but never rethrown, whatever the tactic.
            // Examples are NumberFormatException from a bit value and IOException from the writer
            // or a blob read. The status message is left unchanged.
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
        } finally {
            // Runs on success and failure alike, and before anything is closed.
            notifyMonitorFinish(configInfo, status);
            // All closes share one try. The first close that throws skips the ones after it, and
            // its exception is only logged.
            try {
                if (resultSet != null) {
                    // Closing the result set before the statement keeps JDBC's usual order.
                    // Closing the statement alone would also close its result set.
                    resultSet.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                // handler is not opened in this method. It comes from the base class and is closed
                // here whenever it is set, so a transfer leaves it closed.
                if (handler != null) {
                    handler.close();
                }
                if (null != input) {
                    // input holds the last blob stream opened, even one that was already closed
                    // after a complete read. It is closed again here only because it is non-null.
                    input.close();
                }
                // The writer is closed here, so the caller cannot write to it after this method
                // returns.
                if (null != bufWriter) {
                    bufWriter.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Puts each row into the workbook's data sheet, one cell per checked column at the column's
     * list index. A null value leaves a created but empty cell. With encoding on, every value is
     * encoded on its own.
     */
    @Override
    protected void bulkTransfer(TableInfo table,
                                MigrationStatus status,
                                Workbook workbook)
            throws SQLException {

        // Same role as in the delimited path: it keeps the last blob stream for finally.
        InputStream input = null;
        // As in the delimited path, the query and both messages come before the try, so failures
        // there skip the status handling and saveExcelFile.
        String query = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status,
                ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        int data_index = 0, recCount = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
        // The holders are declared before the try here. As in the delimited path, each one only
        // carries the current column's value.
        String strValue = null;
        byte[] byteValue = null;
        Date dateValue = null;
        Time timeValue = null;
        Timestamp timestampValue = null;
        Blob blobValue = null;

        try {
            // Forward-only and read-only, matching the single in-order pass that fills the sheet.
            stmt = sourceConn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);
            resultSet = stmt.executeQuery();

            boolean isSentByRow = configInfo.isSentByRow();
            // Each result row gets a new sheet row. A createRow with an index that already exists
            // replaces that row in the sheet.
            HSSFRow row = null;

            // Same interval rule as the delimited path: the default unless sent-by-row supplies
            // the configured limit.
            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                maxIndex = configInfo.getMaxRowLimits();
            }

            int coulumnType = 0;
            int checkedColumnsNum = columns.size();
            // Built with the same branch order as the delimited method, so a column gets the same
            // kind in both outputs.
            int[] sqlType = new int[checkedColumnsNum];

            // Same mapping as in the delimited bulkTransfer. The four copies in this class have to
            // change together.
            for (int i = 0; i < checkedColumnsNum; i++) {
                ColumnInfo columnInfo = columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    sqlType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {

                    sqlType[i] = Types.INTERVALDAY;
                }
                else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase(
                        "DATETIME") || columnInfo.getSourceType()
                        .equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase(
                        "VARCHAR")) {
                    sqlType[i] = Types.TIME2VARCHAE;
                } else {
                    sqlType[i] = Types.getType(columns.get(i).getTargetType());
                }
            }
            // The workbook must already hold a sheet named data. Without one, getSheet returns
            // null and the first createRow fails.
            HSSFSheet sheet = (HSSFSheet) workbook.getSheet("data");
            // cell always points at the cell just created for the current column, and every switch
            // case assigns it before use.
            HSSFCell cell = null;
            cell = null;
            while (resultSet.next()) {

                // With topRowAsColumns, row 0 is left for the column headings and data starts at
                // row 1. An HSSF sheet holds at most 65,536 rows, indices 0 to 65535. A createRow
                // past that throws IllegalArgumentException, which the Exception catch handles.
                if (topRowAsColumns)
                    row = sheet.createRow(recCount + 1);
                else
                    row = sheet.createRow(recCount);

                for (ColumnInfo columnInfo : columns) {

                    // Serves both as the 1-based JDBC column and, minus one, as the cell index.
                    // Cell n-1 therefore always holds checked column n, with no gaps.
                    data_index++;

                    coulumnType = sqlType[data_index - 1];
                    switch (coulumnType) {
                        case Types.BIT:
                            strValue = resultSet.getString(data_index);
                            // The cell is created before the null check, so every column of a row
                            // gets a cell even when the value is null.
                            cell = row.createCell(data_index - 1);
                            if (strValue != null) {
                                String binaryString = Long.toBinaryString(new BigInteger(strValue).longValue());
                                StringBuffer binaryBuffer = new StringBuffer(binaryString);
                                int idx = columnInfo.getPrecisionTarget() - binaryString.length();
                                for (int k = 0; k < idx; k++) {
                                    binaryBuffer.insert(0, "0");
                                }
                                // With encoding on, only the padded bit string is encoded. The
                                // cell holds the encoded text, so an encoded sheet has no plain
                                // values.
                                if (configInfo.isEncode())
                                    cell.setCellValue(TeavUtilFile.encodePassword(binaryBuffer.toString()));
                                else
                                    cell.setCellValue(binaryBuffer.toString());
                            }
                            break;
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            // Numeric kinds are read as strings too, so every cell this method
                            // writes is a text cell, never a number.
                            strValue = resultSet.getString(data_index);
                            cell = row.createCell(data_index - 1);
                            if (strValue != null) {
                                if (configInfo.isEncode()) {
                                    strValue = TeavUtilFile.encodePassword(strValue);
                                    cell.setCellValue(strValue);
                                } else {
                                    cell.setCellValue(strValue);
                                }
                            }
                            break;
                        case Types.TIME2VARCHAE:
                            // The raw bytes are decoded with the platform default charset on both
                            // branches. Only the encoded branch passes the text through
                            // encodePassword.
                            byteValue = resultSet.getBytes(data_index);
                            cell = row.createCell(data_index - 1);
                            if (byteValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = new String(byteValue);
                                    s = TeavUtilFile.encodePassword(s);
                                    cell.setCellValue(s);
                                } else
                                    cell.setCellValue(new String(byteValue));
                            }
                            break;
                        case Types.DATE:
                            dateValue = resultSet.getDate(data_index);
                            cell = row.createCell(data_index - 1);
                            // The cell holds the Date.toString text, not a date value, so
                            // spreadsheet date formatting does not apply to it.
                            if (dateValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = dateValue.toString();
                                    s = TeavUtilFile.encodePassword(s);
                                    cell.setCellValue(s);
                                } else
                                    cell.setCellValue(dateValue.toString());
                            }
                            break;

                        case Types.TIME:
                            timeValue = resultSet.getTime(data_index);
                            cell = row.createCell(data_index - 1);
                            if (timeValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = timeValue.toString();
                                    s = TeavUtilFile.encodePassword(s);
                                    cell.setCellValue(s);
                                } else
                                    cell.setCellValue(timeValue.toString());
                            }
                            break;

                        case Types.TIMESTAMP: {

                            // Same LOCAL rule as the delimited path. The cell is always created,
                            // and a null timestamp leaves it empty.
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                Calendar calendar = Calendar.getInstance();
                                // The calendar only affects how the driver builds the Timestamp.
                                // The cell still receives the toString text.
                                timestampValue = resultSet.getTimestamp(data_index, calendar);
                                cell = row.createCell(data_index - 1);
                                if (timestampValue != null) {
                                    if (configInfo.isEncode()) {
                                        String s = timestampValue.toString();
                                        s = TeavUtilFile.encodePassword(s);
                                        cell.setCellValue(s);
                                    } else
                                        cell.setCellValue(timestampValue.toString());
                                }
                            } else {
                                timestampValue = resultSet.getTimestamp(data_index);
                                cell = row.createCell(data_index - 1);
                                if (timestampValue != null) {
                                    if (configInfo.isEncode()) {
                                        String s = timestampValue.toString();
                                        s = TeavUtilFile.encodePassword(s);
                                        cell.setCellValue(s);
                                    } else
                                        cell.setCellValue(timestampValue.toString());
                                }
                            }
                            break;
                        }

                        case Types.BLOB:
                            blobValue = resultSet.getBlob(data_index);
                            cell = row.createCell(data_index - 1);
                            if (blobValue != null) {
                                // Kept in input so finally can close it if the read below fails.
                                input = blobValue.getBinaryStream();

                                // The whole blob is read into memory as one array before it
                                // reaches the cell.
                                byte[] bytes = new byte[(int) blobValue.length()];

                                input.readNBytes(bytes, 0, bytes.length);

                                String text = new String(bytes);

                                // Encoding runs on the decoded text, so the cell never holds the
                                // raw bytes.
                                if (configInfo.isEncode()) {
                                    text = TeavUtilFile.encodePassword(text);
                                }
                                cell.setCellValue(text);
                                input.close();
                            }
                            break;
                        case Types.INTERVALDAY:
                            // sValue is declared inside the switch block, so it is also in scope
                            // for the default case below, which assigns it before use.
                            String sValue = resultSet.getString(data_index);
                            cell = row.createCell(data_index - 1);
                            if (sValue != null) {
                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(transform.transformIntervalData(sValue));
                                    cell.setCellValue(sValue);
                                } else
                                    cell.setCellValue(transform.transformIntervalData(sValue));
                            }
                            break;

                        default:
                            // Any kind without a case above is stored as getString text. A null
                            // leaves the created cell empty.
                            sValue = resultSet.getString(data_index);
                            cell = row.createCell(data_index - 1);
                            if (sValue != null) {

                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(sValue);
                                    cell.setCellValue(sValue);
                                } else
                                    cell.setCellValue(sValue);
                            }
                    }
                }

                // Reset so the next row starts again at JDBC column 1 and cell 0.
                data_index = 0;

                // Counted only after every column of the row has a cell. The next createRow index
                // follows from it.
                recCount++;
                // maxIndex must be positive here too, or the modulo throws ArithmeticException.
                if (recCount % maxIndex == 0) {
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }
            // Total and migrated counts are stored only after the last row, as in the delimited
            // path.
            status.setTotalCount(recCount);
            status
                    .setMigratedCount(recCount);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            status.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
        } finally {
            notifyMonitorFinish(configInfo, status);
            // saveExcelFile also runs after a failure, with whatever rows were added before it.
            saveExcelFile(workbook, table);
            // Nothing in this block closes or writes the workbook itself. saveExcelFile above
            // receives it, and the statement and result set are released afterwards.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (handler != null) {
                    handler.close();
                }
                if (null != input) {
                    input.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Writes each row as a <TableRow> block of <TableColumn> elements. A null value gives an empty
     * element. With encoding on, each value is encoded separately, never the tags.
     */
    @Override
    protected void bulkTransfer(TableInfo table,
                                MigrationStatus status,
                                PrintWriter printWriter)
            throws SQLException {
        // Holds one complete <TableRow> block at a time, so nothing of a row reaches printWriter
        // until all its columns are read.
        StringBuffer buf = new StringBuffer("");
        InputStream input = null;
        // As in the other methods, the query and both messages come before the try, so a failure
        // there skips endTable and the closes.
        String query = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        // start querying mysql;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        int data_index = 0, recCount = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // Forward-only and read-only, as in the other bulk methods.
            stmt = sourceConn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);
            resultSet = stmt.executeQuery();
            String value = null;
            boolean isSentByRow = configInfo.isSentByRow();
            String strValue = null;
            byte[] byteValue = null;
            Date dateValue = null;
            Time timeValue = null;
            Timestamp timestampValue = null;
            Blob blobValue = null;
            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                maxIndex = configInfo.getMaxRowLimits();
            }
            int coulumnType = 0;
            int checkedColumnsNum = columns.size();
            // Filled by the same ordered checks as the other methods, so a column gets the same
            // kind in all three outputs.
            int[] sqlType = new int[checkedColumnsNum];

            for (int i = 0; i < checkedColumnsNum; i++) {
                ColumnInfo columnInfo = columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    sqlType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {

                    sqlType[i] = Types.INTERVALDAY;
                }
                else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase(
                        "DATETIME") || columnInfo.getSourceType()
                        .equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase(
                        "VARCHAR")) {
                    sqlType[i] = Types.TIME2VARCHAE;
                } else {
                    sqlType[i] = Types.getType(columns.get(i).getTargetType());
                }
            }
            while (resultSet.next()) {
                buf.delete(0, buf.length());
                // Row tags are followed by a carriage return only, not CR LF.
                buf.append("<TableRow>").append("\r");

                for (ColumnInfo columnInfo : columns) {

                    // The 1-based JDBC position of the current column. The query has to select the
                    // checked columns in list order.
                    data_index++;

                    coulumnType = sqlType[data_index - 1];
                    switch (coulumnType) {
                        case Types.BIT:

                            strValue = resultSet.getString(data_index);
                            if (strValue != null) {
                                String binaryString = Long.toBinaryString(new BigInteger(strValue).longValue());
                                StringBuffer binaryBuffer = new StringBuffer(binaryString);
                                int idx = columnInfo.getPrecisionTarget() - binaryString.length();
                                for (int k = 0; k < idx; k++) {
                                    binaryBuffer.insert(0, "0");
                                }
                                if (configInfo.isEncode()) {

                                    // Encoded values are appended without
                                    // DataObjectManager.escape, while the plain branch below
                                    // escapes them. What reaches the file depends on what
                                    // encodePassword produces.
                                    buf.append("<TableColumn>")
                                            .append(TeavUtilFile.encodePassword(binaryBuffer.toString()))
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(binaryBuffer.toString())
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;

                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            String sValue = resultSet.getString(data_index);
                            if (sValue != null) {
                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(sValue);
                                    buf.append("<TableColumn>")
                                            .append(sValue)
                                            .append("</TableColumn>");
                                } else {
                                    // Plain text values go through DataObjectManager.escape with
                                    // false, so the value's text is placed between the tags only
                                    // after escaping.
                                    buf.append("<TableColumn>").append(DataObjectManager.escape(sValue, false))
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        case Types.DATE:
                            // Dates are written as Date.toString text with no escape call. That
                            // text holds only digits and dashes.
                            dateValue = resultSet.getDate(data_index);
                            if (dateValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = dateValue.toString();
                                    s = TeavUtilFile.encodePassword(s);
                                    buf.append("<TableColumn>")
                                            .append(s)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(dateValue.toString())
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        case Types.TIME:
                            timeValue = resultSet.getTime(data_index);
                            if (timeValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = timeValue.toString();
                                    s = TeavUtilFile.encodePassword(s);
                                    buf.append("<TableColumn>")
                                            .append(s)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(timeValue.toString())
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        case Types.TIMESTAMP: {

                            // The LOCAL rule matches the other bulk methods: source types
                            // containing LOCAL are read through a default-zone Calendar, and all
                            // others through the driver's default.
                            if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
                                Calendar calendar = Calendar.getInstance();
                                timestampValue = resultSet.getTimestamp(data_index, calendar);
                                if (timestampValue != null) {
                                    if (configInfo.isEncode()) {
                                        String s = timestampValue.toString();
                                        s = TeavUtilFile.encodePassword(s);
                                        buf.append("<TableColumn>")
                                                .append(s)
                                                .append("</TableColumn>");
                                    } else {
                                        buf.append("<TableColumn>")
                                                .append(timestampValue.toString())
                                                .append("</TableColumn>");
                                    }
                                } else {
                                    buf.append("<TableColumn>").append("</TableColumn>");
                                }
                            } else {
                                timestampValue = resultSet.getTimestamp(data_index);
                                if (timestampValue != null) {
                                    if (configInfo.isEncode()) {
                                        String s = timestampValue.toString();
                                        s = TeavUtilFile.encodePassword(s);
                                        buf.append("<TableColumn>")
                                                .append(s)
                                                .append("</TableColumn>");
                                    } else {
                                        buf.append("<TableColumn>")
                                                .append(timestampValue.toString())
                                                .append("</TableColumn>");
                                    }
                                } else {
                                    buf.append("<TableColumn>").append("</TableColumn>");
                                }
                            }
                            break;
                        }
                        case Types.INTERVALDAY:
                            // The interval text from transformIntervalData is placed between the
                            // tags without an escape call, whether or not it is encoded.
                            strValue = resultSet.getString(data_index);
                            if (strValue != null) {
                                if (configInfo.isEncode()) {
                                    buf.append("<TableColumn>")
                                            .append(TeavUtilFile.encodePassword(transform.transformIntervalData(strValue)))
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(transform.transformIntervalData(strValue))
                                            .append("</TableColumn>");
                                }

                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;

                        case Types.BLOB:
                            blobValue = resultSet.getBlob(data_index);

                            if (blobValue != null) {
                                input = blobValue.getBinaryStream();

                                byte[] bytes = new byte[(int) blobValue.length()];

                                input.readNBytes(bytes, 0, bytes.length);

                                // The blob bytes are decoded with the platform default charset
                                // before any encoding.
                                String text = new String(bytes);
                                // The order is encode first, then escape, for blobs on both
                                // branches, so encoded blob text is escaped while encoded values
                                // of other kinds are not.
                                if (configInfo.isEncode()) {
                                    text = TeavUtilFile.encodePassword(text);
                                }

                                buf.append("<TableColumn>")
                                        .append(DataObjectManager.escape(text, false))
                                        .append("</TableColumn>");

                                input.close();
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        case Types.TIME2VARCHAE:
                            // The raw date or time bytes are decoded with the platform default
                            // charset and written without an escape call.
                            byteValue = resultSet.getBytes(data_index);
                            if (byteValue != null) {
                                if (configInfo.isEncode()) {
                                    String s = new String(byteValue);
                                    s = TeavUtilFile.encodePassword(s);
                                    buf.append("<TableColumn>")
                                            .append(s)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(new String(byteValue))
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        default:
                            // Kinds with no case above are read as text, and plain values are
                            // escaped as in the character case.
                            sValue = resultSet.getString(data_index);
                            if (sValue != null) {
                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(sValue);
                                    buf.append("<TableColumn>")
                                            .append(sValue)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>").append(DataObjectManager.escape(sValue, false))
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                    }
                }
                // data_index is reset so the next row again starts at JDBC column 1.
                value = null;
                data_index = 0;
                recCount++;
                // The closing tag ends with the same lone carriage return as the opening one.
                buf.append("</TableRow>").append("\r");

                // Printed only once every column of the row has been read, so a failure mid-row
                // prints nothing for that row.
                printWriter.print(buf);
                // Progress is reported with the cumulative count after the row is printed.
                // maxIndex must be positive.
                if (recCount % maxIndex == 0) {
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }
            // Counts are stored only after the last row. A failure leaves them as they were before
            // this call.
            status.setTotalCount(recCount);
            status
                    .setMigratedCount(recCount);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            status.setMessage(ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
        } finally {
            notifyMonitorFinish(configInfo, status);
            // endTable writes to printWriter, so it has to come before the close below. It also
            // runs after a failure.
            endTable(printWriter);

            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (handler != null) {
                    handler.close();
                }
                if (null != input) {
                    input.close();
                }
                // PrintWriter does not throw IOException. Write errors show only through
                // checkError.
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Workbook export that differs from the workbook bulkTransfer in two ways. Types 2 to 5
     * without encoding are stored as numbers read with getInt. Types 15, 16 and 17 become
     * date-valued cells instead of text. Types 11, 12, 14, 20 and 22 are read as strings. Types 1,
     * 10 and 18 fall to the default and are written as text.
     */
    @Override
    public void commonTransfer(TableInfo table,
                               MigrationStatus status,
                               Workbook wb) throws SQLException {

        // Step 1: sql query from mysql;
        String query = transform.transformSQLQuery(table);
        // s and b are declared once for the whole table and reused by several cases as scratch
        // holders for the current value.
        String s = null;
        byte[] b = null;
        InputStream input = null;

        // The messages and the query come before the try, so anything they throw skips the status
        // handling and saveExcelFile.
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        int data_index = 0, recCount = 0;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));

        try {
            // The default result set type and concurrency are already forward-only and read-only.
            pstmt = sourceConn.prepareStatement(query);
            pstmt.setFetchSize(fetchSize);
            rs = pstmt.executeQuery();

            boolean isSentByRow = configInfo.isSentByRow();
            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                maxIndex = configInfo.getMaxRowLimits();
            }
            // A new sheet row is created for each result row, at an index derived from recCount.
            HSSFRow row = null;

            // 判断列类型
            int coulumnType = 0;
            int checkedColumnsNum = columns.size();
            // Filled by the same ordered checks as the bulk methods. The difference lies in how
            // the switch below treats each kind.
            int[] sqlType = new int[checkedColumnsNum];
            for (int i = 0; i < checkedColumnsNum; i++) {
                ColumnInfo columnInfo = columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    sqlType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {

                    sqlType[i] = Types.INTERVALDAY;
                }
                else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase(
                        "DATETIME") || columnInfo.getSourceType()
                        .equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase(
                        "VARCHAR")) {
                    sqlType[i] = Types.TIME2VARCHAE;
                } else {
                    sqlType[i] = Types.getType(columns.get(i).getTargetType());
                }
            }
            // As in the workbook bulkTransfer, a sheet named data must already exist, or the first
            // createRow fails.
            HSSFSheet sheet = (HSSFSheet) wb.getSheet("data");
            HSSFCell cell = null;
            cell = null;

            while (rs.next()) {

                if (topRowAsColumns)
                    row = sheet.createRow(recCount + 1);
                else
                    row = sheet.createRow(recCount);

                // The column position here is the loop counter i: 1-based for JDBC, i-1 for
                // sqlType and the cell index.
                for (int i = 1; i <= checkedColumnsNum; i++) {
                    coulumnType = sqlType[i - 1];
                    switch (coulumnType) {
                        // Integer kinds get a numeric cell when encoding is off. DECIMAL has no
                        // case here, so it falls to the default and is stored as text.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                            cell = row.createCell(i - 1);

                            if (configInfo.isEncode()) {
                                // Under encoding a null stays null, and setCellValue with a null
                                // String leaves the cell blank, so null values never reach
                                // encodePassword.
                                s = rs.getString(i);
                                if (s != null) s = TeavUtilFile.encodePassword(s);
                                cell.setCellValue(s);
                            } else {
                                s = rs.getString(i);
                                // A null string leaves the cell blank. Any other value is read
                                // again with getInt and stored as a number, so "42" becomes the
                                // numeric cell 42.
                                if (s == null) cell.setCellValue(s);
                                else
                                    cell.setCellValue(rs.getInt(i));
                            }
                            break;
                        case Types.DATE:
                            cell = row.createCell(i - 1);
                            // With encoding off, a null date leaves the created cell empty. With
                            // encoding on, the cell gets the encoded yyyy-mm-dd text instead of a
                            // date value.
                            Date dateVal = rs.getDate(i);
                            if (configInfo.isEncode()) {
                                if (dateVal != null)
                                    cell.setCellValue(TeavUtilFile.encodePassword(dateVal.toString()));
                            } else if (dateVal != null) {
                                // java.sql Date, Time and Timestamp all extend java.util.Date. So
                                // these three cases store date-valued numeric cells through
                                // setCellValue(Date).
                                cell.setCellValue(dateVal);
                            }
                            break;
                        case Types.TIME:
                            cell = row.createCell(i - 1);
                            Time timeVal = rs.getTime(i);
                            if (configInfo.isEncode()) {
                                if (timeVal != null)
                                    cell.setCellValue(TeavUtilFile.encodePassword(timeVal.toString()));
                            } else if (timeVal != null) {
                                cell.setCellValue(timeVal);
                            }
                            break;
                        case Types.TIMESTAMP: {
                            cell = row.createCell(i - 1);
                            // No LOCAL calendar is used here. Every timestamp is read through the
                            // driver's default, whatever the source type.
                            Timestamp tsVal = rs.getTimestamp(i);
                            if (configInfo.isEncode()) {
                                if (tsVal != null)
                                    cell.setCellValue(TeavUtilFile.encodePassword(tsVal.toString()));
                            } else if (tsVal != null) {
                                cell.setCellValue(tsVal);
                            }
                            break;
                        }
                        case Types.BLOB:
                            // The blob is decoded with the platform default charset, optionally
                            // encoded, and stored as a text cell.
                            Blob blobValue = rs.getBlob(i);
                            cell = row.createCell(i - 1);
                            if (blobValue != null) {
                                input = blobValue.getBinaryStream();

                                byte[] bytes = new byte[(int) blobValue.length()];

                                input.readNBytes(bytes, 0, bytes.length);

                                String text = new String(bytes);

                                if (configInfo.isEncode()) {
                                    text = TeavUtilFile.encodePassword(text);
                                }
                                cell.setCellValue(text);

                                input.close();
                            }
                            break;

                        // Character and CLOB kinds are read as strings. With encoding off, the
                        // string goes straight to setCellValue, where a null gives a blank cell.
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.LONGVARBINARY:
                        case Types.CLOB:
                            cell = row.createCell(i - 1);
                            if (configInfo.isEncode()) {
                                s = rs.getString(i);
                                if (s != null) s = TeavUtilFile.encodePassword(s);
                                cell.setCellValue(s);
                            } else {
                                cell.setCellValue(rs.getString(i));
                            }
                            break;
                        case Types.INTERVALDAY:
                            // Interval text is converted by transformIntervalData before any
                            // encoding. A null leaves the cell empty.
                            String sValue = rs.getString(i);
                            cell = row.createCell(i - 1);
                            if (sValue != null) {
                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(transform.transformIntervalData(sValue));
                                    cell.setCellValue(sValue);
                                } else
                                    cell.setCellValue(transform.transformIntervalData(sValue));
                            }
                            break;
                        case Types.TIME2VARCHAE:
                            // The raw bytes are decoded with the platform default charset, so the
                            // cell keeps the server's text form of the date or time.
                            b = rs.getBytes(i);
                            cell = row.createCell(i - 1);
                            if (b != null) {
                                if (configInfo.isEncode()) {
                                    s = new String(b);
                                    s = TeavUtilFile.encodePassword(s);
                                    cell.setCellValue(s);
                                } else
                                    cell.setCellValue(new String(b));
                            }
                            break;

                        default:
                            // BIT, BINARY, DECIMAL and any unlisted kind land here and are stored
                            // as text.
                            String value = rs.getString(i);
                            cell = row.createCell(i - 1);
                            // Empty strings are treated like null and leave the cell blank.
                            if (value != null && !"".equals(value)) {
                                if (configInfo.isEncode()) {
                                    value = TeavUtilFile.encodePassword(value);
                                    cell.setCellValue(value);
                                } else
                                    cell.setCellValue(value);
                            }
                            break;
                    }
                }

                data_index = 0;

                // Counted after the row's cells are all set. The next row index comes from this
                // count.
                recCount++;
                if (recCount % maxIndex == 0) {
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }
            // Only the migrated count is stored; the total count on status is not touched.
            status.setMigratedCount(recCount);
            // Reached only when the loop ends normally. The status message is not touched on
            // success.
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            // An SQLException is logged here, but the status message is not set, unlike in the
            // bulk methods.
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            // Errors still reach the monitor and saveExcelFile through finally before any rethrow.
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            // Error messages are appended to the existing message.
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
        } finally {
            // Runs before saveExcelFile, so the monitor learns the final state before the file is
            // written.
            notifyMonitorFinish(configInfo, status);
            // The workbook is handed to saveExcelFile after a failure too.
            saveExcelFile(wb, table);
            // This method opens no handler, and unlike the bulk workbook method it does not close
            // one.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Delimited-text export that resolves each column's kind per row from the target type alone.
     * Only the TIMESTAMP override applies, so date/time columns going to VARCHAR and interval
     * columns take Types.getType like any other. There is no 29 or 31 handling here.
     */
    @Override
    public void commonTransfer(TableInfo table,
                               MigrationStatus status,
                               BufferedWriter bufWriter) throws SQLException {
        // Cleared at the start of each row. Each line is built here before anything is written.
        StringBuffer buf = new StringBuffer("");

        String query = transform.transformSQLQuery(table);
        String s = null;
        byte[] b = null;
        InputStream input = null;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        int data_index = 0, recCount = 0;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));

        // Declared outside the try because this method recomputes it for every column of every row
        // instead of keeping an array.
        int coulumnType = 0;
        try {
            // The default result set type is used, which is forward-only and read-only, enough for
            // the single pass below.
            pstmt = sourceConn.prepareStatement(query);
            pstmt.setFetchSize(fetchSize);

            rs = pstmt.executeQuery();

            boolean isSentByRow = configInfo.isSentByRow();

            // Same interval rule as the other methods: the default unless sent-by-row supplies the
            // configured limit.
            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                maxIndex = configInfo.getMaxRowLimits();
            }

            while (rs.next()) {

                buf.delete(0, buf.length());

                for (ColumnInfo columnInfo : columns) {

                    // The 1-based JDBC column. The query must select the checked columns in list
                    // order.
                    data_index++;

                    // Recomputed for every column of every row, since this method keeps no
                    // precomputed table.
                    if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                        coulumnType = Types.TIMESTAMP;
                    } else {
                        // Target types without TIMESTAMP go straight to Types.getType. An INTERVAL
                        // DAY target, for example, ends up in whichever case getType's result
                        // matches, or in the default.
                        coulumnType = Types.getType(columnInfo.getTargetType());
                    }
                    switch (coulumnType) {
                        // DECIMAL is not listed here, so it reaches the default, where an empty
                        // string and a null both give an empty field.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            s = rs.getString(data_index);
                            // The ternary turns a null into an empty value, so the qualifiers and
                            // divider are written and later columns keep their positions.
                            buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(s == null ? "" : s);
                            break;
                        case Types.DATE:
                            Date dateVal = rs.getDate(data_index);
                            buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(dateVal == null ? "" : dateVal.toString());
                            break;
                        case Types.TIME:
                            Time timeVal = rs.getTime(data_index);
                            buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(timeVal == null ? "" : timeVal.toString());
                            break;
                        case Types.TIMESTAMP: {
                            // No LOCAL calendar here. All timestamps use the driver's default
                            // conversion.
                            Timestamp tsVal = rs.getTimestamp(data_index);
                            buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(tsVal == null ? "" : tsVal.toString());
                            break;
                        }
                        case Types.BLOB:
                            // The blob is read whole and decoded with the platform default charset
                            // before being appended.
                            Blob blobValue = rs.getBlob(data_index);

                            if (blobValue != null) {
                                input = blobValue.getBinaryStream();

                                byte[] bytes = new byte[(int) blobValue.length()];

                                input.readNBytes(bytes, 0, bytes.length);

                                String text = new String(bytes);

                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(text);

                                input.close();
                            } else {
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier);
                            }
                            break;

                        case Types.CLOB:
                            // CLOB values are read as strings, and a null gives an empty field.
                            s = rs.getString(data_index);
                            buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(s == null ? "" : s);
                            break;
                        default:
                            // A non-empty value is read a second time with getString, and that
                            // second result is what gets appended.
                            String value = rs.getString(data_index);
                            // Null and empty strings both give an empty field.
                            if (value == null || "".equals(value)) {
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append("");
                            } else
                                buf.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(rs.getString(data_index));
                            break;
                    }
                }
                data_index = 0;
                // Counted before the write, as in the delimited bulkTransfer.
                recCount++;
                // Same closing qualifier, leading-divider trim and whole-row encoding as in the
                // delimited bulkTransfer.
                buf.append(dataTextQualifier);
                if (configInfo.isEncode()) {


                    String pwd = TeavUtilFile.encodePassword(buf.substring(buf.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), buf.length()));

                    bufWriter.write(pwd);
                    bufWriter.write(rowOpr);
                } else {
                    bufWriter.write(buf.substring(buf.indexOf(dataTextQualifier + divOpr) + (dataTextQualifier + divOpr).length(), buf.length()));
                    bufWriter.write(rowOpr);
                }

                // maxIndex must be positive here as well.
                if (recCount % maxIndex == 0) {
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }

            // Only the migrated count is set here. The total count on status is left as it was.
            status
                    .setMigratedCount(recCount);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            // An SQLException is logged, but the status message is not replaced, unlike in the
            // bulk methods.
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
        } finally {
            // Runs before the closes, so the monitor is told the outcome while the statement and
            // writer are still open.
            notifyMonitorFinish(configInfo, status);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (input != null) {
                    input.close();
                }
                // Closed here, so the caller's writer is finished after this call.
                if (bufWriter != null) {
                    bufWriter.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Tagged-text export using the same precomputed mapping as the tagged bulkTransfer. Types 1,
     * 10 and 18 fall to the default case, where null and empty strings give an empty element.
     */
    @Override
    public void commonTransfer(TableInfo table,
                               MigrationStatus status,
                               PrintWriter printWriter) throws SQLException {
        // Holds one <TableRow> block at a time, so a row is printed whole or not at all.
        StringBuffer buf = new StringBuffer("");
        String query = transform.transformSQLQuery(table);
        String s = null;
        byte[] b = null;
        InputStream input = null;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columns = table.getCheckedColumns();
        int data_index = 0, recCount = 0;

        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
        try {
            // The default, forward-only, read-only result set is used, as in the other
            // commonTransfer methods.
            pstmt = sourceConn.prepareStatement(query);
            pstmt.setFetchSize(fetchSize);

            rs = pstmt.executeQuery();

            boolean isSentByRow = configInfo.isSentByRow();

            int maxIndex = MigrationConstants.defaultRowsEachBatch;

            if (isSentByRow) {
                maxIndex = configInfo.getMaxRowLimits();
            }

            int coulumnType = 0;
            int checkedColumnsNum = columns.size();
            int[] sqlType = new int[checkedColumnsNum];
            // Same ordered checks as the tagged bulkTransfer, so a column gets the same kind in
            // both tagged outputs.
            for (int i = 0; i < checkedColumnsNum; i++) {
                ColumnInfo columnInfo = columns.get(i);
                if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
                    sqlType[i] = Types.TIMESTAMP;
                } else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
                        && columnInfo.getTargetType().indexOf("DAY") != -1
                        && columnInfo.getPrecision() > 6) {

                    sqlType[i] = Types.INTERVALDAY;
                }
                else if ((columnInfo.getSourceType().equalsIgnoreCase("TIME")
                        || columnInfo.getSourceType().equalsIgnoreCase("DATE")
                        || columnInfo.getSourceType().equalsIgnoreCase(
                        "DATETIME") || columnInfo.getSourceType()
                        .equalsIgnoreCase("TIMESTAMP"))
                        && columnInfo.getTargetType().equalsIgnoreCase(
                        "VARCHAR")) {
                    sqlType[i] = Types.TIME2VARCHAE;
                } else {
                    sqlType[i] = Types.getType(columns.get(i).getTargetType());
                }
            }

            while (rs.next()) {

                buf.delete(0, buf.length());

                // Row tags end with a lone carriage return here as well.
                buf.append("<TableRow>").append("\r");

                // i is the 1-based JDBC column and i-1 the slot in sqlType. The query must select
                // the checked columns in list order.
                for (int i = 1; i <= checkedColumnsNum; i++) {
                    coulumnType = sqlType[i - 1];
                    switch (coulumnType) {
                        // BINARY and DECIMAL have no case here, so they reach the default, which
                        // gives an empty element for an empty string as well as for null.
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.LONGVARBINARY:
                            if (configInfo.isEncode()) {
                                s = rs.getString(i);
                                // Under encoding a null becomes an empty element, and only
                                // non-null text is encoded. Encoded text is appended without an
                                // escape call.
                                s = s == null ? "" : TeavUtilFile.encodePassword(s);
                                buf.append("<TableColumn>")
                                        .append(s)
                                        .append("</TableColumn>");
                            } else {
                                s = rs.getString(i);
                                // Plain text is escaped with DataObjectManager.escape. A null
                                // gives an empty element instead.
                                buf.append("<TableColumn>").append(s == null ? "" : DataObjectManager.escape(s, false))
                                        .append("</TableColumn>");
                            }
                            break;
                        case Types.DATE:
                            Date dateVal = rs.getDate(i);
                            if (dateVal == null) {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                s = dateVal.toString();
                                s = TeavUtilFile.encodePassword(s);
                                buf.append("<TableColumn>")
                                        .append(s)
                                        .append("</TableColumn>");
                            } else {
                                // StringBuffer.append(Object) goes through String.valueOf, so the
                                // unencoded path writes Date.toString text in yyyy-mm-dd form.
                                buf.append("<TableColumn>").append(dateVal)
                                        .append("</TableColumn>");
                            }
                            break;
                        case Types.TIME:
                            Time timeVal = rs.getTime(i);
                            if (timeVal == null) {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                s = timeVal.toString();
                                s = TeavUtilFile.encodePassword(s);
                                buf.append("<TableColumn>")
                                        .append(s)
                                        .append("</TableColumn>");
                            } else {
                                buf.append("<TableColumn>").append(timeVal)
                                        .append("</TableColumn>");
                            }
                            break;
                        case Types.TIMESTAMP: {
                            // No LOCAL calendar here. Every timestamp goes through the driver's
                            // default conversion.
                            Timestamp tsVal = rs.getTimestamp(i);
                            if (tsVal == null) {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            } else if (configInfo.isEncode()) {
                                s = tsVal.toString();
                                s = TeavUtilFile.encodePassword(s);
                                buf.append("<TableColumn>")
                                        .append(s)
                                        .append("</TableColumn>");
                            } else {
                                buf.append("<TableColumn>").append(tsVal)
                                        .append("</TableColumn>");
                            }
                            break;
                        }
                        case Types.BLOB:
                            // As in the tagged bulkTransfer, blob text is decoded, optionally
                            // encoded, then escaped.
                            Blob blobValue = rs.getBlob(i);

                            if (blobValue != null) {
                                input = blobValue.getBinaryStream();

                                byte[] bytes = new byte[(int) blobValue.length()];
                                input.readNBytes(bytes, 0, bytes.length);
                                String text = new String(bytes);
                                if (configInfo.isEncode()) {
                                    text = TeavUtilFile.encodePassword(text);
                                }

                                buf.append("<TableColumn>")
                                        .append(DataObjectManager.escape(text, false))
                                        .append("</TableColumn>");
                                input.close();
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;

                        case Types.CLOB:

                            // CLOB follows the same null, encode and escape rules as the character
                            // kinds above.
                            if (configInfo.isEncode()) {
                                s = rs.getString(i);
                                s = s == null ? "" : TeavUtilFile.encodePassword(s);
                                buf.append("<TableColumn>")
                                        .append(s)
                                        .append("</TableColumn>");
                            } else {
                                s = rs.getString(i);
                                buf.append("<TableColumn>").append(s == null ? "" : DataObjectManager.escape(s, false))
                                        .append("</TableColumn>");
                            }
                            break;
                        case Types.TIME2VARCHAE:
                            // The raw bytes are decoded with the platform default charset and
                            // written without an escape call on both branches.
                            b = rs.getBytes(i);
                            if (b != null) {
                                if (configInfo.isEncode()) {
                                    s = new String(b);
                                    s = TeavUtilFile.encodePassword(s);
                                    buf.append("<TableColumn>")
                                            .append(s)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>")
                                            .append(new String(b))
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        case Types.INTERVALDAY:
                            // The interval text is converted before encoding and appended without
                            // an escape call.
                            String sValue = rs.getString(i);
                            if (sValue != null) {
                                if (configInfo.isEncode()) {
                                    sValue = TeavUtilFile.encodePassword(transform.transformIntervalData(sValue));
                                    buf.append("<TableColumn>")
                                            .append(sValue)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>").append(transform.transformIntervalData(sValue))
                                            .append("</TableColumn>");
                                }
                            } else {
                                buf.append("<TableColumn>").append("</TableColumn>");
                            }
                            break;
                        default:
                            String value = rs.getString(i);
                            // Null and empty strings give an empty element. Other values are
                            // encoded or escaped as in the character case.
                            if (value == null || "".equals(value))
                                buf.append("<TableColumn>").append("</TableColumn>");
                            else {
                                if (configInfo.isEncode()) {
                                    value = TeavUtilFile.encodePassword(value);
                                    buf.append("<TableColumn>")
                                            .append(value)
                                            .append("</TableColumn>");
                                } else {
                                    buf.append("<TableColumn>").append(DataObjectManager.escape(value, false))
                                            .append("</TableColumn>");
                                }
                            }
                            break;

                    }
                }

                data_index = 0;

                // Counted before the row is printed, after all its columns have been read.
                recCount++;

                buf.append("</TableRow>").append("\r");

                // Printed only after the whole row is built.
                printWriter.print(buf);

                if (recCount % maxIndex == 0) {
                    notifyMonitorUpdate(configInfo, status, recCount);
                }
            }

            // Only the migrated count is stored. The total count on status is left unchanged.
            status
                    .setMigratedCount(recCount);
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);

            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (java.lang.Error ex) {
            Handler.handleError(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            status.setMessage(status.getMessage() + " " + ex.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject()
                    .getConfigInfo().getMigErrorTactics()))
                throw ex;
        } catch (Exception ex) {
            Handler.handleException(log, ex);
            if (status.getMigratedCount() > 0)
                status.setState(MigrationStatus.SUCCESS_HALF);
            else
                status.setState(MigrationStatus.FAILURE);
            executeUtil.setHasError(true);
        } finally {
            notifyMonitorFinish(configInfo, status);
            // endTable writes to printWriter, so it must stay ahead of the close below. It also
            // runs after a failure.
            endTable(printWriter);
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (input != null) {
                    input.close();
                }
                // The caller's PrintWriter is closed here, after endTable has written to it.
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (SQLException ex) {
                Handler.handleException(log, ex);
            } catch (Exception ex) {
                Handler.handleException(log, ex);
            }
        }
    }

    /**
     * Delegates to the base class close. Nothing in this class releases the connections or the
     * monitor on its own.
     */
    public void closeConnection() throws SQLException {
        super.close();
    }
}
