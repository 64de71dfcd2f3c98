/*
 * Copies table rows from a PostgreSQL source connection into a Kstore target connection, and runs
 * column, view and sequence DDL on the target. executeDataTransfer stores the ExecuteUtil and then
 * calls bulkTransfer or commonTransfer; importTransfer is a third path through OSCARTransfer. Each
 * path streams the source query with fetchSize and maps every checked column to a type code. It
 * hands the values to a writer (the import handler, a batched PreparedStatement or the
 * OSCARTransfer) and flushes through sendDataByRow and sendRemainderData, updating migStatus along
 * the way. Errors mark the status SUCCESS_HALF or FAILURE and are rethrown only under the "stop"
 * error tactic; finally always notifies the monitor, closes resources and commits when auto-commit
 * is off.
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
import com.fenvevo.monitor.Postgresql2KstoreMonitor;
import com.fenvevo.transform.Postgresql2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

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

public class Postgresql2KstoreExecutor extends BaseExecutorForDestKstore
{
    /**
     * Passed to Handler.handleException and Handler.handleError, so every error caught in this
     * class is logged under this class's name.
     */
    private static Logger log = Logger.getLogger(Postgresql2KstoreExecutor.class);

    /**
     * Builds the column change statement with transform.transformSQLAlert and runs it on the
     * target; any SQLException goes straight to the caller.
     */
    @Override
    public void executeObjectDefinition(ColumnInfo column) throws SQLException {
        String sql = transform.transformSQLAlert(column);
        executeUpdate(sql);
    }

    /**
     * This subclass declares no instance fields, so all connection, config, transform and handler
     * state comes from the base class.
     */
    public Postgresql2KstoreExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo) throws SQLException
    {
        super(sourceConn, targetConn, configInfo);
    }

    /**
     * 数据传送：按传输类型选择批量传送或Batch插入方式，其他类型按批量传送处理。
     */
    @Override
    public void executeDataTransfer(TableInfo table, MigrationStatus migStatus, ExecuteUtil executeUtil) throws SQLException
    {
    	// Stored first because bulkTransfer and commonTransfer call executeUtil for messages,
    	// error flags and the "stop" tactic; calling them before it is set would dereference
    	// whatever the field held before.
    	this.executeUtil = executeUtil;
    	notifyMonitorPrepare(table, configInfo, migStatus);
        // Any transfer type other than COMMONBATCH_MODE takes the bulk path, so importTransfer is
        // never chosen from this switch.
        switch (getTransferType())
        {
            case ConfigInfo.INSERTBULK_MODE:
                bulkTransfer(table, migStatus);
                break;
            case ConfigInfo.COMMONBATCH_MODE:
                commonTransfer(table, migStatus);
                break;
            default:
                bulkTransfer(table, migStatus);
        }
    }

    /**
     * 通过导入处理器批量传送的传输方式，在目标库以分批方式进行插入
     * @param table
     * @param migStatus
     * @throws SQLException
     */
    @Override
    protected void bulkTransfer(TableInfo table, MigrationStatus migStatus) throws SQLException
    {
        // The loop below reads result column n for the n-th checked column, so the generated query
        // has to list the checked columns in the same order as getCheckedColumns.
        String selectSql = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> cols = table.getCheckedColumns();
        // One-based JDBC column and parameter position. It is incremented before each column is
        // read and reset to 0 after each row, so the first column of every row is position 1.
        int paramIndex = 0;
        int migRows = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
		try
		{
            pstmt = sourceConn.prepareStatement(selectSql);
            pstmt.setFetchSize(fetchSize);
            rs = pstmt.executeQuery();
            handler = createImportHandler(table, cols);
            // The hint text is handed to the import handler unchanged.
            handler.setHintParam("(TABLOCK,KEEPIDENTITY)");
            boolean isSentByRow = configInfo.isSentByRow();
            // 行提交 sentByRow --rows,每多少行提交一次;
            int rowsEachBatch = MigrationConstants.defaultRowsEachBatch;
            if (isSentByRow){
            	// With row-based sending on and a row limit of 500, for example, 500 rather than
            	// the default batch size is passed to sendDataByRow and sendRemainderData.
            	rowsEachBatch = configInfo.getMaxRowLimits();
            }
            // Type codes are worked out once per table, so the row loop only indexes an array
            // instead of matching type strings for every value.
            int[] cols_type = new int[cols.size()];
            String[] source_type = new String[cols.size()];
            for (int i = 0; i < cols.size(); i++)
            {
                ColumnInfo col = cols.get(i);
                source_type[i] = col.getSourceType();
                // The checks run in order and the first match wins. A target type "TIMESTAMP(6)"
                // becomes TIMESTAMP even when the source type is DATE, so the TIME2VARCHAE rule
                // below only sees targets that do not contain TIMESTAMP.
                if (col.getTargetType().indexOf("TIMESTAMP") != -1)
                {
                	cols_type[i] = Types.TIMESTAMP;
                }
                else if (col.getTargetType().indexOf("INTERVAL") != -1 && col.getTargetType().indexOf("DAY") != -1 && col.getPrecision() > 6 )
                {
                    cols_type[i] = Types.INTERVALDAY;
                }
                else if((col.getSourceType().equalsIgnoreCase("TIME") || col.getSourceType().equalsIgnoreCase("DATE") || col.getSourceType().equalsIgnoreCase("DATETIME")|| col.getSourceType().equalsIgnoreCase("TIMESTAMP") )
                		&& col.getTargetType().equalsIgnoreCase("VARCHAR")){
                	cols_type[i] = Types.TIME2VARCHAE;
                }
                else if (col.getTargetType().indexOf("VARBINARY(150000)") != -1)
                {
                    cols_type[i] = Types.VARBINARY150K;
                }
                else
                {
                    // Every other column is classified by its full target type string alone.
                    cols_type[i] = Types.getType(cols.get(i).getTargetType());
                }

            }
			/** loop data **/
			while (rs.next())
			{
				for (ColumnInfo col : cols)
				{
					paramIndex++;
                    // paramIndex minus one turns the one-based position back into an index into
                    // cols_type.
                    switch (cols_type[paramIndex - 1]) {
                        case Types.BIT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.DATE:
                        case Types.BITVARYING:
                        {
                            // Small integer, bit and date codes go to the handler as text, and SQL
                            // NULL is sent as an explicit null.
                            String str = rs.getString(paramIndex);
                            if (str != null) handler.setString(paramIndex, str);
                            else handler.setNull(paramIndex);
                            break;
                        }

                        case Types.TINYINT:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.REAL:
                        case Types.DOUBLE:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.NUMBER:
                        {
                            // Numeric codes pass the driver's raw bytes for the value, so no Java
                            // number is parsed here.
                            byte[] byteArr = rs.getBytes(paramIndex);
                            if (byteArr != null) handler.setBytes(paramIndex, byteArr);
                            else handler.setNull(paramIndex);
                            break;
                        }

                        case Types.CHAR:
                        case Types.VARCHAR:
                        {
                            String str = rs.getString(paramIndex);
                            if (str != null) handler.setString(paramIndex, str);
                            break;
                        }
                        case Types.TIMESTAMP: {
                            // A source type containing LOCAL is read with a Calendar in the JVM
                            // default time zone.
                            if (col.getSourceType().indexOf("LOCAL") != -1){
                                Timestamp ts = rs.getTimestamp(paramIndex, Calendar.getInstance());
                                if (ts != null) handler.setTimestamp(paramIndex, ts);
                            }else{
                                // Any other timestamp is read as raw bytes and reshaped by
                                // ConvertUtil.convertDateType before it goes to the handler.
                                byte[] byteArr = rs.getBytes(paramIndex);
                                if (byteArr != null) handler.setBytes(paramIndex, ConvertUtil.convertDateType(byteArr));
                            }
                            break;
                        }
                        case Types.TIME: {
                            Time time = rs.getTime(paramIndex);
                            if (time != null) handler.setTime(paramIndex, time);
                            break;
                        }
                        case Types.INTERVALDAY: {
                            // Interval text is rewritten by transform.transformIntervalData before
                            // it is written.
                            String intervalVal = rs.getString(paramIndex);
                            if (intervalVal != null) handler.setString(paramIndex, transform.transformIntervalData(intervalVal));
                            break;
                        }

                        default:
                        {
                            // Every code not listed above is sent as the driver's string form of
                            // the value.
                            String str = rs.getString(paramIndex);
                            if (str != null) handler.setString(paramIndex, str);
                            break;
                        }

                    }
                }

				// Reset so the next row starts again at column 1.
				paramIndex = 0;
				migRows++;
				// Closes the current row in the handler before the row count is used to decide on
				// a flush.
				this.handler.endRow();
				migStatus.setTotalCount(migRows);
				// A true result means a batch was sent, and only then are the monitor and the
				// process data vector refreshed, not on every row.
				if (sendDataByRow(this.handler, configInfo, migStatus, migRows, rowsEachBatch))
                {
					notifyMonitorUpdate(configInfo, migStatus, migRows);
                    executeUtil.updateMigProcessDataVector(migStatus, migStatus.getTaskNo());
				}
			}
			// Sends the rows added after the last flush. It runs after the loop, so it is reached
			// even when the table is empty (migRows 0).
			sendRemainderData(this.handler, migStatus, migRows, rowsEachBatch);
			migStatus.setTotalCount(migRows);
			migStatus.setState(MigrationStatus.SUCCESS);
		}
		catch (SQLException e)
        {
            // SUCCESS_HALF means some rows were already counted as migrated before the failure,
            // and FAILURE means none were.
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);

            migStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            // With any tactic other than "stop" the error is recorded and swallowed, so the caller
            // goes on to its next step.
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
        }
        catch (Error e)
		{
			// Errors are caught as well, so a JVM error raised while copying one table is recorded
			// in the status the same way as an SQL failure.
			Handler.handleError(log, e);
			if (migStatus.getMigratedCount() > 0)
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			else
				migStatus.setState(MigrationStatus.FAILURE);
			migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
		}
		catch (Exception e)
		{
			Handler.handleException(log, e);
			// The new message is appended after the existing one with a space, so earlier text in
			// the status is kept.
			migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
			if (migStatus.getMigratedCount() > 0)
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			else
				migStatus.setState(MigrationStatus.FAILURE);
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                // Wrapped in SQLException, carrying only the message, to fit the method's throws
                // clause.
                throw new SQLException(e.getMessage());
            }
		}
		finally
		{
			// Runs before any closing, so the monitor hears of the end even when an exception is
			// being rethrown.
			notifyMonitorFinish(configInfo, migStatus);
			try
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (handler != null) handler.close();
				// With auto-commit off, the commit runs on success and on failure, so rows already
				// written stay committed.
				if (!txnAutoCommit)
                {
                    if (targetConn != null) targetConn.commit();
                }
			}
			catch (SQLException e)
			{
				// Failures while closing or committing are only logged, so they never replace an
				// exception already thrown from the try block.
				Handler.handleException(log, e);
			}
			catch (Exception e)
			{
				Handler.handleException(log, e);
			}
		}
	}

    /**
     * 通过调用实时抽取传输的方式，在目标库以Batch方式进行插入
     * @param table
     * @param migStatus
     * @throws SQLException
     */
    @Override
    public void commonTransfer(TableInfo table, MigrationStatus migStatus) throws SQLException
    {
        // The insert statement comes from the same transform as the select, so its parameter
        // positions must follow the same checked-column order.
        String selectSql = transform.transformSQLQuery(table);
        String insertSql = transform.transformSQLInsert(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> cols = table.getCheckedColumns();
        int paramIndex = 0;
        int migRows = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement ps = null;
        int index = 0;
        try
        {
            pstmt = sourceConn.prepareStatement(selectSql);
            pstmt.setFetchSize(fetchSize);
            rs = pstmt.executeQuery();
            // Opened with prepareCall, and used below only as a PreparedStatement that collects
            // rows with addBatch.
            ps = targetConn.prepareCall(insertSql);
            String colValue = null;
            long len = -1;
            Clob clob = null;
            boolean isSentByRow = configInfo.isSentByRow();
            // 行提交 sentByRow --rows,每多少行提交一次;
            int rowsEachBatch = MigrationConstants.defaultRowsEachBatch;
            if (isSentByRow){
                rowsEachBatch = configInfo.getMaxRowLimits();
            }
            int paramIndexTmp = 0;

            /** loop data **/
            while (rs.next())
            {
                for (ColumnInfo col : cols)
                {
                    paramIndex++;

                    // Unlike bulkTransfer, the code is worked out again for every column of every
                    // row, and only target types containing TIMESTAMP are special-cased.
                    int colType;
                    if (col.getTargetType().indexOf("TIMESTAMP") != -1)
                    {
                        colType = Types.TIMESTAMP;
                    }
                    else{
                        colType = Types.getType(col.getTargetType());
                    }

                    switch (colType)
                    {
                        case Types.TINYINT:
                        case Types.BIGINT: {
                            // TINYINT and BIGINT values travel as strings, which keeps large
                            // values exact without choosing a Java numeric type.
                            ps.setString(paramIndex, rs.getString(paramIndex));
                            break;
                        }
                        case Types.SMALLINT:
                        case Types.INTEGER: {
                            // getInt returns 0 for SQL NULL, so wasNull decides whether a typed
                            // NULL is bound instead.
                            int intVal = rs.getInt(paramIndex);
                            if (rs.wasNull()) ps.setNull(paramIndex, java.sql.Types.INTEGER);
                            else ps.setInt(paramIndex, intVal);
                            break;
                        }
                        case Types.CHAR:
                        case Types.VARCHAR: {
                            ps.setString(paramIndex, rs.getString(paramIndex));
                            break;
                        }
                        case Types.DATE: {
                            // A null date for a column that does not accept null in the target is
                            // replaced by its default value converted by
                            // ConvertUtil.convertDefaultVal; otherwise a typed DATE null is bound.
                            if (rs.getDate(paramIndex) != null) {
                                ps.setDate(paramIndex, rs.getDate(paramIndex));
                            } else if (!col.isNullTarget()) {
                                ps.setString(paramIndex, ConvertUtil.convertDefaultVal(col.getDefaultValue()));
                            } else {
                                ps.setNull(paramIndex, java.sql.Types.DATE);
                            }
                            break;
                        }
                        case Types.TIME: {
                            // The value from getTime is bound as is.
                            ps.setTime(paramIndex, rs.getTime(paramIndex));
                            break;
                        }
                        case Types.CLOB: {
                            clob = rs.getClob(paramIndex);
                            // A null CLOB is bound as a typed CLOB null.
                            if (clob != null) {
                                // The CLOB length is passed as the stream length, so the driver
                                // reads exactly that many characters.
                                len = clob.length();
                                ps.setCharacterStream(paramIndex, clob.getCharacterStream(), (int)len);
                            } else {
                                ps.setNull(paramIndex, java.sql.Types.CLOB);
                            }
                            break;
                        }
                        // A LOCAL source type is read with the default-zone Calendar. Otherwise
                        // the driver's default conversion is used. A null is bound as a typed
                        // TIMESTAMP null.
                        case Types.TIMESTAMP: {
                            if (col.getSourceType().indexOf("LOCAL") != -1){
                                Timestamp ts = rs.getTimestamp(paramIndex, Calendar.getInstance());
                                if (ts != null) ps.setTimestamp(paramIndex, ts);
                                else ps.setNull(paramIndex, java.sql.Types.TIMESTAMP);
                            }else{
                                Timestamp ts = rs.getTimestamp(paramIndex);
                                if (ts != null) ps.setTimestamp(paramIndex,ts);
                                else ps.setNull(paramIndex, java.sql.Types.TIMESTAMP);
                            }
                            break;
                        }
                        default: {
                            colValue = rs.getString(paramIndex);
                            // A null source value is sent as NULL, an empty one as an empty string.
                            if (colValue != null) {
                                ps.setString(paramIndex, colValue);
                            } else {
                                ps.setNull(paramIndex, java.sql.Types.VARCHAR);
                            }
                            break;
                        }
                    }
                }

                // Reset so the next row starts again at parameter 1.
                paramIndex = 0;
                migRows++;
                // Each finished row is queued into the batch; sendDataByRow decides when the
                // queued batch is sent.
                ps.addBatch();
                migStatus.setTotalCount(migRows);
                // A true result means a batch was sent, and the monitor and the process data
                // vector are refreshed only then.
                if (sendDataByRow(ps, migStatus, migRows, rowsEachBatch))
                {
                    notifyMonitorUpdate(configInfo, migStatus, migRows);
                    executeUtil.updateMigProcessDataVector(migStatus, migStatus.getTaskNo());
                }
            }
            // Sends whatever is still queued after the last row.
            sendRemainderData(ps, migStatus, migRows, rowsEachBatch);
            // Unlike bulkTransfer, the total count is not set again here; it was already set for
            // the last row inside the loop.
            migStatus.setState(MigrationStatus.SUCCESS);
        }
        catch (SQLException e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            //如果是遇错停止模式，那么抛出异常
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                // Wrapped in SQLException, with only the message, to match the throws clause when
                // the tactic is "stop".
                throw new SQLException(e.getMessage());
            }
        }
        catch (Error e)
        {
            Handler.handleError(log, e);
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
        }
        finally
        {
            notifyMonitorFinish(configInfo, migStatus);
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (ps != null) ps.close();
                // With auto-commit off the target is committed even after a failure, so rows
                // already sent are kept.
                if (!txnAutoCommit)
                {
                    if (targetConn != null) targetConn.commit();
                }
            }
            catch (SQLException e)
            {
                Handler.handleException(log, e);
            }
            catch (Exception e)
            {
                Handler.handleException(log, e);
            }
        }
    }

    /**
     * 通过OSCARTransfer传输的方式，在目标库以分批方式进行插入
     * @param table
     * @param migStatus
     * @throws SQLException
     */
    @Override
    public void importTransfer(TableInfo table, MigrationStatus migStatus) throws SQLException
    {
        String selectSql = transform.transformSQLQuery(table);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ColumnInfo> cols = table.getCheckedColumns();
        // Target type names in checked-column order, given to the transfer so it knows each
        // column's type.
        String[] columnInfo = new String[cols.size()];
        for(int i =0; i< cols.size(); i++)
        {
            columnInfo[i] = cols.get(i).getTargetType();
        }
        // One array is refilled for every row. Every case in the switch writes its own slot, so no
        // value from an earlier row is left behind.
        Object[] row = new Object[cols.size()];
        int paramIndex = 0;
        int migRows = 0;
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        OSCARTransfer transfers  = null;
        try
        {
            // preparing the SELECT sql statement
            pstmt = sourceConn.prepareStatement(selectSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.setFetchSize(fetchSize);
            rs = pstmt.executeQuery();
            // Needs the target connection to be a BaseConnection; any other connection class fails
            // here with a ClassCastException before any row is read.
            transfers  =((BaseConnection)targetConn).getTransfer();
            // The target schema and table name are each passed through quotationWrapper and joined
            // with a dot.
            String tableName =  ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." +ConvertUtil.quotationWrapper( table.getTargetName());
            transfers.setColumnType(tableName, columnInfo);

            boolean isSentByRow = configInfo.isSentByRow();
            // 行提交 sentByRow --rows,每多少行提交一次;
            int rowsEachBatch = MigrationConstants.defaultRowsEachBatch;
            if (isSentByRow) {
                rowsEachBatch = configInfo.getMaxRowLimits();
            }
            int paramIndexTmp = 0;
            // 预先计算每列的处理类型
            int[] cols_type = new int[cols.size()];
            for (int i = 0; i < cols.size(); i++) {
                ColumnInfo col = cols.get(i);
                if (col.getTargetType().indexOf("TIMESTAMP") != -1) {
                    cols_type[i] = Types.TIMESTAMP;
                } else if((col.getSourceType().equalsIgnoreCase("TIME") || col.getSourceType().equalsIgnoreCase("DATE") ||col.getSourceType().equalsIgnoreCase("DATETIME")|| col.getSourceType().equalsIgnoreCase("TIMESTAMP"))) {
                    cols_type[i] = Types.TIME2VARCHAE;
                } else {
                    cols_type[i] = Types.getType(cols.get(i).getTargetType());
                }
            }

            /** loop data **/
            while (rs.next()) {
                for (ColumnInfo col : cols) {
                    paramIndex++;
                    // paramIndex minus one is both the cols_type index and the row slot for the
                    // current column.
                    switch (cols_type[paramIndex-1]) {

                        case Types.BIT:
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BITVARYING:
                        {
                            // Numeric codes go in as boxed numbers. getInt and getLong give 0 for
                            // SQL NULL, so wasNull puts null back in the slot.
                            row[paramIndex-1] = rs.getInt(paramIndex);
                            if (rs.wasNull()) row[paramIndex-1] = null;
                            break;
                        }

                        case Types.BIGINT: {
                            row[paramIndex-1] = rs.getLong(paramIndex);
                            if (rs.wasNull()) row[paramIndex-1] = null;
                            break;
                        }

                        case Types.FLOAT:
                        case Types.DOUBLE:
                        {
                            // FLOAT and DOUBLE are both read with getFloat, so the slot holds a
                            // boxed Float.
                            row[paramIndex-1] = rs.getFloat(paramIndex);
                            if (rs.wasNull()) row[paramIndex-1] = null;
                            break;
                        }

                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        {
                            // Infinite doubles are swapped for the MigrationConstants infinity
                            // values, and finite values are stored as a boxed Double.
                            double d = rs.getDouble(paramIndex);
                            if (d == Double.NEGATIVE_INFINITY) {
                                row[paramIndex-1] = MigrationConstants.NEGATIVE_INFINITY;
                            } else if (d == Double.POSITIVE_INFINITY) {
                                row[paramIndex-1] = MigrationConstants.POSITIVE_INFINITY;
                            } else {
                                row[paramIndex-1] = d;
                            }
                            // wasNull still refers to the getDouble call above, so a SQL NULL,
                            // read as 0.0, is turned back into null after the assignment.
                            if (rs.wasNull()) row[paramIndex-1] = null;
                            break;
                        }

                        case Types.CHAR:
                        case Types.VARCHAR:
                        {
                            String str = rs.getString(paramIndex);
                            if (str != null) {
                                // Text values are stored already quoted: abc becomes 'abc'.
                                row[paramIndex-1] = "'"+str+"'";
                            }else{
                                row[paramIndex-1] = null;
                            }
                            break;
                        }

                        case Types.CLOB: {
                            // The CLOB is passed on as the driver's character stream, which is
                            // read later when the row is transferred.
                            row[paramIndex-1] = rs.getCharacterStream(paramIndex);
                            break;
                        }
                        case Types.DATE: {
                            Date date = rs.getDate(paramIndex);
                            if (date != null) {
                                // java.sql.Date prints as yyyy-mm-dd, so the slot holds that text
                                // inside single quotes.
                                row[paramIndex-1] = "'" + date + "'";
                            }
                             else if (!col.isNullTarget()) {
                                // A null date for a column that does not accept null in the target
                                // gets the converted default value, stored without added quotes.
                                row[paramIndex-1] = ConvertUtil.convertDefaultVal(col.getDefaultValue());
                            } else {
                                row[paramIndex-1] = null;
                            }
                            break;
                        }

                        case Types.TIME: {
                            Time time = rs.getTime(paramIndex);
                            if (time!= null) {
                                // java.sql.Time prints as hh:mm:ss, so the slot holds that text
                                // inside single quotes.
                                row[paramIndex-1] =  "'" + time + "'";
                            } else {
                                row[paramIndex-1] = null;
                            }
                            break;
                        }

                        case Types.TIMESTAMP: {
                            // A LOCAL source type is read with the default-zone Calendar and the
                            // Timestamp text is quoted.
                            if (col.getSourceType().indexOf("LOCAL") != -1) {
                                java.sql.Timestamp ts = rs.getTimestamp(paramIndex, Calendar.getInstance());
                                if (ts != null){
                                    row[paramIndex-1] = "'" + ts + "'";
                                }else{
                                    row[paramIndex-1] = null;
                                }
                            } else {
                                byte[] str = rs.getBytes(paramIndex);
                                if (str != null) {
                                    // Any other timestamp's raw bytes are decoded with the
                                    // platform charset, passed through convertDefaultVal and then
                                    // quoted.
                                    row[paramIndex-1] = "'" + ConvertUtil.convertDefaultVal((new String(str))) + "'";
                                } else {
                                    row[paramIndex-1] = null;
                                }
                            }
                            break;
                        }

                        default:{
                            String str = rs.getString(paramIndex);
                            if (str != null) {
                                row[paramIndex-1] = "'"+str+"'";
                            } else {
                                row[paramIndex-1] = null;
                            }
                            break;
                        }
                    }
                }

                paramIndex = 0;
                migRows++;
                // Hands the filled row to the transfer; the loop then overwrites the same array
                // for the next row.
                transfers.addRow(row);
                migStatus.setTotalCount(migRows);
                // Only the monitor is refreshed after a flush here; the process data vector is not
                // updated on this path.
                if (sendDataByRow(transfers, migStatus, migRows, rowsEachBatch)) {
                    notifyMonitorUpdate(configInfo, migStatus, migRows);
                }
            }
            // Sends the rows added since the last flush, including when the table produced no
            // rows.
            sendRemainderData(transfers, migStatus, migRows, rowsEachBatch);
            migStatus.setState(MigrationStatus.SUCCESS);
        }
        catch (SQLException e) {
            Handler.handleException(log, e);
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            //如果是遇错停止模式，那么抛出异常
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
        }
        catch (Error e)
        {
            Handler.handleError(log, e);
            // The Error is logged by Handler and also printed to standard error.
            e.printStackTrace();
            if (migStatus.getMigratedCount() > 0)
                migStatus.setState(MigrationStatus.SUCCESS_HALF);
            else
                migStatus.setState(MigrationStatus.FAILURE);
            migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
            executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            {
                throw e;
            }
        }
        finally
        {
            // The monitor is notified first; the transfer is closed after the result set and
            // statement, then the target is committed if auto-commit is off.
            notifyMonitorFinish(configInfo, migStatus);
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (transfers != null) transfers.close();
                if (!txnAutoCommit)
                {
                    if (targetConn != null) targetConn.commit();
                }
            }
            catch (SQLException e)
            {
                Handler.handleException(log, e);
            }
            catch (Exception e)
            {
                Handler.handleException(log, e);
            }
        }
    }

    @Override
    public void executeObjectDefinition(ViewInfo view) throws SQLException
    {
        // step1. drop view first
        try
        {
            // Any SQLException from the drop, such as the view not existing yet, is ignored. The
            // create that follows always runs, and its failure goes to the caller.
            executeUpdate(transform.transformSQLDrop(view));
        }
        catch (SQLException e)
        {
        }
        // step2. create view object
        executeUpdate(transform.transformSQLCreate(view));
    }

    @Override
    public void executeObjectDefinition(Sequence sequence) throws SQLException
    {
        /**
         * originate sequence create or altered to new sequence
         */
        ResultSet rs = null;
        try
        {
            // Returns at once on a successful create; the finally block still runs, with rs null.
            executeUpdate(transform.transformSQLCreate(sequence));
            return;
        }
        catch (SQLException e)
        {
            // Only reached when the create failed; the existence query decides whether the
            // sequence is altered instead.
            rs = executeQuery(transform.transformSQLExist(sequence));
            // result set existed and altered
            if (rs.next())
            {
                // An existing sequence is brought in line with the source definition by an alter
                // statement.
                executeUpdate(transform.transformSQLAlter(sequence));
            }
            else
            {
                // When the sequence does not exist, the original create error is rethrown, not a
                // new one.
                throw e;
            }
        }
        finally
        {
            // Closes the existence result set on every path; it stays null when the create
            // succeeded.
            if (rs != null) rs.close();
        }
    }

    /**
     * Re-encodes only when the source charset is known and is not a GB charset. For example,
     * "GB18030" lowercases to "gb18030", which contains "gb", so that value is returned unchanged.
     */
    protected String getEncodingStr(String colValue, String charset)
    {
        // 如果是GB系列字符集则直接写入目的端，不进行编码转换
        if (charset != null && !charset.toLowerCase().contains("gb") && colValue != null && MigrationConstants.DEST_CHARSET == "windows-1252")
        {
            try
            {
                // The value's bytes in DEST_CHARSET are decoded again as GBK.
                colValue = new String(colValue.getBytes(MigrationConstants.DEST_CHARSET), "GBK");
            }
            catch (Exception e)
            {
                // On a failure the original value is returned unchanged after logging.
                Handler.handleException(log, e);
            }
        }

        return colValue;
    }

    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        // Returns a new Postgresql2KstoreTransform built from the same ConfigInfo.
        return new Postgresql2KstoreTransform(configInfo);
    }

    @Override
    protected Monitor createMonitor(Connection conn, ConfigInfo configInfo) {
        // Only the connection reaches the monitor; the ConfigInfo argument is not used.
        return new Postgresql2KstoreMonitor(conn);
    }

    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection conn, ConfigInfo configInfo) {
        // No ITypeHandlerCommon is supplied for this source and target pair.
        return null;
    }

    public void closeConnection() throws SQLException {
        // Delegates to the base class close.
        super.close();
    }
}
