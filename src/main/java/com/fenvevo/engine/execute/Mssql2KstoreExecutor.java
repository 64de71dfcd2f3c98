/*
 * Copies table rows from a source connection to a target connection and also recreates views and
 * sequences there. executeDataTransfer stores the shared ExecuteUtil, then picks one of three
 * write paths by transfer type: bulkTransfer feeds the import handler, commonTransfer binds
 * batched insert parameters, and importTransfer passes literal-formatted rows to an OSCARTransfer.
 * Each path runs the transform's select, maps every checked column's target type name to a type
 * code, then reads rows by position and converts each value for its writer. Full batches are
 * flushed through sendDataByRow and leftover rows through sendRemainderData. A failure sets the
 * migration state and is rethrown only under the "stop" tactic, and each finally block closes
 * resources before committing.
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
import com.fenvevo.monitor.Mssql2KstoreMonitor;
import com.fenvevo.transform.Mssql2KstoreTransform;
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
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Mssql2KstoreExecutor extends BaseExecutorForDestKstore {

	private static Logger log = Logger.getLogger(Mssql2KstoreExecutor.class);

	/**
	 * Nothing in this class assigns this field, so every finally block below commits the target
	 * connection after cleanup.
	 */
	private boolean txnAutoCommit = false;

	public Mssql2KstoreExecutor(Connection sourceConnection, Connection targetConnection, ConfigInfo configInfo)
			throws SQLException {
		super(sourceConnection, targetConnection, configInfo);
	}

	@Override
	public void executeDataTransfer(TableInfo tableInfo, MigrationStatus migStatus, ExecuteUtil executeUtil)
			throws SQLException {
		// Must be stored before dispatch, because every transfer path uses it for progress
		// messages, progress updates and error flags.
		this.executeUtil = executeUtil;
		this.notifyMonitorPrepare(tableInfo, configInfo, migStatus);
		// Any transfer type not listed here falls back to the handler-based bulk path.
		switch (getTransferType()) {
			case ConfigInfo.INSERTBULK_MODE:
				this.bulkTransfer(tableInfo, migStatus);
				break;
			case ConfigInfo.COMMONBATCH_MODE:
				this.commonTransfer(tableInfo, migStatus);
				break;
			case ConfigInfo.IMPORT_MODE:
				this.importTransfer(tableInfo, migStatus);
				break;
			default:
				this.bulkTransfer(tableInfo, migStatus);
				break;
		}
	}

	@Override
	protected void bulkTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		// Values are read by position, so the code relies on the select list following
		// checkedColumns order.
		String sqlQuery = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));
		// Source
		Statement sourceQueryStmt = null;
		ResultSet sourceRs = null;
		List checkedColumns = tableInfo.getCheckedColumns();
		int sourceColumnIndex = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
		int insertedRowsCount = 0;
		try {
			sourceQueryStmt = sourceConn.createStatement();
			sourceRs = sourceQueryStmt.executeQuery(sqlQuery);
			int[] columnType = null;
			String sourceString = null;
			Date sourceDate = null;
			Blob sourceBlob = null;
			Timestamp sourceTimestamp = null;
			Time sourceTime = null;
			byte[] sourcebytes = null;
			// Kept in the handler field, so the finally block can close it even when reading fails
			// part-way.
			handler = createImportHandler(tableInfo, checkedColumns);
			int columnSize = checkedColumns.size();
			columnType = new int[columnSize];

			// Rows per flush: the default batch size, or the configured row limit when rows are
			// sent by row count.
			int maxRows = MigrationConstants.defaultRowsEachBatch;
			if (configInfo.isSentByRow()) {
				maxRows = configInfo.getMaxRowLimits();
			}

			int printRowsCount = 0;
			// Any target type name containing TIMESTAMP maps to TIMESTAMP. A name with both
			// INTERVAL and DAY maps to INTERVALDAY only when precision exceeds 6. For example,
			// INTERVAL DAY TO SECOND with precision 9 becomes INTERVALDAY, while with precision 6
			// it goes through Types.getType like all other names.
			for (int i = 0; i < checkedColumns.size(); i++) {
				ColumnInfo columnInfo = (ColumnInfo) checkedColumns.get(i);
				if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
					columnType[i] = Types.TIMESTAMP;
				} else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
						&& columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
					columnType[i] = Types.INTERVALDAY;
				} else {
					columnType[i] = com.fenvevo.util.Types
							.getType(((ColumnInfo) checkedColumns.get(i)).getTargetType());
				}

			}

			while (sourceRs.next()) {
				Iterator itr = checkedColumns.iterator();
				while (itr.hasNext()) {
					ColumnInfo columnInfo = (ColumnInfo) itr.next();
					// This is a 1-based JDBC index, raised before each read and reset to 0 after
					// the row. It selects both the result-set column and the handler column.
					sourceColumnIndex++;
					switch (columnType[sourceColumnIndex - 1]) {
						case Types.DATE:
							sourceDate = sourceRs.getDate(sourceColumnIndex);
							// A null value makes no handler call, so that column gets no setter
							// for the row.
							if (sourceDate != null) {
								handler.setDate(sourceColumnIndex, sourceDate);
							}
							break;
						case Types.TIME:
							sourceTime = sourceRs.getTime(sourceColumnIndex);
							if (sourceTime != null) {
								handler.setTime(sourceColumnIndex, sourceTime);
							}
							break;
						case Types.TIMESTAMP:
							// Source types containing LOCAL are read with a default-zone Calendar.
							// Both branches bind the value with the same setter.
							if (columnInfo.getSourceType().indexOf("LOCAL") != -1) {
								sourceTimestamp = sourceRs.getTimestamp(sourceColumnIndex,
										Calendar.getInstance());
								if (sourceTimestamp != null) {
									handler.setTimestamp(sourceColumnIndex, sourceTimestamp);
								}
							} else {
								sourceTimestamp = sourceRs.getTimestamp(sourceColumnIndex);
								if (sourceTimestamp != null) {
									handler.setTimestamp(sourceColumnIndex, sourceTimestamp);
								}
							}
							break;
						case Types.BINARY:
						case Types.VARBINARY:
							// BINARY and VARBINARY values are sent as text built by
							// convertToOSCARString, while LONGVARBINARY below sends the raw bytes.
							sourcebytes = sourceRs.getBytes(sourceColumnIndex);
							if (sourcebytes != null) {
								handler.setString(sourceColumnIndex, ConvertUtil.convertToOSCARString(sourcebytes));
							}
							break;
						case Types.LONGVARBINARY:
							sourcebytes = sourceRs.getBytes(sourceColumnIndex);
							if (sourcebytes != null) {
								handler.setBytes(sourceColumnIndex, sourcebytes);
							}
							break;
						case Types.BLOB:
							sourceBlob = sourceRs.getBlob(sourceColumnIndex);
							if (sourceBlob != null) {
								handler.setBlob(sourceColumnIndex, sourceBlob);
							}
							break;
						case Types.XML:
							sourceString = sourceRs.getString(sourceColumnIndex);
							// Empty XML text is skipped along with null, so neither reaches the
							// handler.
							if (sourceString != null && !"".equals(sourceString)) {
								handler.setString(sourceColumnIndex, sourceString);
							}
							break;
						case Types.INTERVALDAY:
							sourceString = sourceRs.getString(sourceColumnIndex);
							if (sourceString != null) {
								// Interval text is rewritten by the transform before it is written
								// to the target.
								handler.setString(sourceColumnIndex, transform.transformIntervalData(sourceString));
							}
							break;
						default:
							sourceString = sourceRs.getString(sourceColumnIndex);
							if (sourceString != null) {
								handler.setString(sourceColumnIndex, sourceString);
							}
					}
				}

				// Per-row holders are cleared so no value is carried over to the next row.
				sourceString = null;
				sourceDate = null;
				sourceBlob = null;
				sourceTimestamp = null;
				sourceTime = null;
				sourcebytes = null;

				sourceColumnIndex = 0;

				// The row count is raised before endRow, so sendDataByRow sees the count including
				// this row.
				insertedRowsCount++;
				handler.endRow();

				// 分批次执行并更新迁移日志
				if (sendDataByRow(handler, configInfo, migStatus, insertedRowsCount, maxRows)) {
					notifyMonitorUpdate(configInfo, migStatus, insertedRowsCount);
					executeUtil.updateMigProcessDataVector(migStatus, migStatus.getTaskNo());
				}
			}

			// Flushes the rows left after the last full batch.
			sendRemainderData(handler, migStatus, insertedRowsCount, maxRows);

			// This path records the total only after all rows are read; commonTransfer updates it
			// on every row.
			migStatus.setTotalCount(insertedRowsCount);
			migStatus.setState(MigrationStatus.SUCCESS);

		} catch (SQLException e) {
			// Becomes SUCCESS_HALF if any rows were already migrated, otherwise FAILURE. The
			// message is replaced by the exception text, and the exception propagates only when
			// the error tactic is "stop".
			e.printStackTrace();
			Handler.handleException(log, e);
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			migStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}

		} catch (Error e) {
			// For an Error, the text is appended to the existing status message instead of
			// replacing it.
			Handler.handleError(log, e);
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Handler.handleException(log, e);
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				// Non-SQL exceptions are rethrown as SQLException carrying only their message.
				// Under other tactics the status message is left as it was.
				throw new SQLException(e.getMessage());
			}
		} finally {
			// Order: monitor finish, result set, statement, handler, then commit. Because it sits
			// in finally, the commit runs on the failure paths too. A cleanup failure marks the
			// status failed but is not rethrown.
			notifyMonitorFinish(configInfo, migStatus);
			try {
				if (sourceRs != null) {
					sourceRs.close();
				}
				if (sourceQueryStmt != null) {
					sourceQueryStmt.close();
				}
				if (handler != null) {
					handler.close();
				}
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
			} catch (SQLException ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			}
		}
	}

	@Override
	public void commonTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		String sqlQuery = transform.transformSQLQuery(tableInfo);
		// The insert SQL's parameter order must match checkedColumns, since parameter i is bound
		// from source column i.
		String sqlInsert = transform.transformSQLInsert(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));

		// Source
		Statement sourceQueryStmt = null;
		ResultSet sourceRs = null;
		List checkedColumns = tableInfo.getCheckedColumns();
		int sourceColumnIndex = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));

		// Insert
		PreparedStatement targetInsertStmt = null;
		String sourceString = null;
		Date sourceDate = null;
		Time sourceTime = null;
		Timestamp sourceTimestamp = null;
		int insertedRowsCount = 0;

		try {
			sourceQueryStmt = sourceConn.createStatement();
			sourceRs = sourceQueryStmt.executeQuery(sqlQuery);
			// prepareCall returns a CallableStatement, which is used here only through the
			// PreparedStatement batch API.
			targetInsertStmt = targetConn.prepareCall(sqlInsert);
			boolean batch = configInfo.isSentByRow();
			int maxRows = MigrationConstants.defaultRowsEachBatch;
			if (batch) {
				maxRows = configInfo.getMaxRowLimits();
			}
			int printRowsCount = 0;
			int[] sourceTableColumnsType;
			int columnSize = checkedColumns.size();
			sourceTableColumnsType = new int[columnSize];
			// Source type names are kept alongside the codes because the BLOB case below branches
			// on them.
			String[] sourceTypes = new String[columnSize];
			InputStream input = null;
			for (int i = 0; i < columnSize; i++) {
				ColumnInfo column = (ColumnInfo) checkedColumns.get(i);
				sourceTypes[i] = column.getSourceType();
				if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
					sourceTableColumnsType[i] = Types.TIMESTAMP;
				} else if (column.getTargetType().indexOf("INTERVAL") != -1
						&& column.getTargetType().indexOf("DAY") != -1 && column.getPrecision() > 6) {
					sourceTableColumnsType[i] = Types.INTERVALDAY;
				} else {
					sourceTableColumnsType[i] = com.fenvevo.util.Types.getType(((ColumnInfo) checkedColumns.get(i)).getTargetType());
				}
			}
			while (sourceRs.next()) {
				for (int i = 1; i <= columnSize; i++) {
					switch (sourceTableColumnsType[i - 1]) {
						case Types.DATE:
							targetInsertStmt.setDate(i, sourceRs.getDate(i));
							break;
						case Types.TIME:
							targetInsertStmt.setTime(i, sourceRs.getTime(i));
							break;
						case Types.TIMESTAMP:
							targetInsertStmt.setTimestamp(i, sourceRs.getTimestamp(i));
							break;
						case Types.LONGVARBINARY:
						case Types.BINARY:
							targetInsertStmt.setBytes(i, sourceRs.getBytes(i));
							break;
						case Types.BLOB:
							// The check on the source type ignores case. For example, a source
							// type "image" is streamed, or bound as SQL NULL when the stream is
							// null, while "varbinary(max)" is bound as a byte array.
							if (!sourceTypes[i - 1].toUpperCase().contains("VARBINARY")) {
								// non-VARBINARY source types are streamed
								input = sourceRs.getBinaryStream(i);
								if (input != null) {
									targetInsertStmt.setBinaryStream(i, input);
								} else {
									targetInsertStmt.setNull(i, java.sql.Types.BLOB);
								}
							} else { //varbinary
								targetInsertStmt.setBytes(i, sourceRs.getBytes(i));
							}
							break;
						case Types.CLOB:
							Clob clob = sourceRs.getClob(i);
							if (clob != null) {
								// The CLOB length is narrowed to int for the character-stream
								// binding.
								targetInsertStmt.setCharacterStream(i, clob.getCharacterStream(), (int) clob.length());
							} else {
								targetInsertStmt.setNull(i, java.sql.Types.CLOB);
							}
							break;
						case Types.XML:
							sourceString = sourceRs.getString(i);
							// Null and empty strings are bound as null for code 28.
							if (sourceString != null && !"".equals(sourceString)) {
								targetInsertStmt.setString(i, sourceString);
							} else {
								targetInsertStmt.setNull(i, java.sql.Types.VARCHAR);
							}
							break;
						case Types.INTERVALDAY:
							// The transform receives the raw interval text, including null, and
							// its result is bound as a string.
							String s = sourceRs.getString(i);
							targetInsertStmt.setString(i, transform.transformIntervalData(s));
							break;
						default:
							targetInsertStmt.setString(i, sourceRs.getString(i));
					}
				}
				insertedRowsCount++;
				// Values are bound for every column before addBatch, so each batch entry is a
				// complete row.
				targetInsertStmt.addBatch();

				// The total is refreshed on every row so progress reflects rows read even if a
				// later batch fails.
				migStatus.setTotalCount(insertedRowsCount);
				// 分批次执行并更新迁移日志
				if (sendDataByRow(targetInsertStmt, migStatus, insertedRowsCount, maxRows)) {
					notifyMonitorUpdate(configInfo, migStatus, insertedRowsCount);
					executeUtil.updateMigProcessDataVector(migStatus, migStatus.getTaskNo());
				}
			}
			// Sends the final partial batch left after the loop.
			sendRemainderData(targetInsertStmt, migStatus, insertedRowsCount, maxRows);
			migStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			// Unlike bulkTransfer, the status message is not changed for SQL and other exceptions.
			// Only the Error branch appends text.
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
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
			executeUtil.setBreakPointHasError(true);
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
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// Same cleanup order as bulkTransfer: monitor, result set, statement, insert
			// statement, then commit, with cleanup errors recorded through markFailed.
			notifyMonitorFinish(configInfo, migStatus);
			try {
				if (sourceRs != null) {
					sourceRs.close();
				}
				if (sourceQueryStmt != null) {
					sourceQueryStmt.close();
				}
				if (targetInsertStmt != null) {
					targetInsertStmt.close();
				}
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
			} catch (SQLException ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			}
		}
	}

	@Override
	protected boolean lobBulkTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		// Reports false without doing any work.
		return false;
	}

	@Override
	protected void lobInsertTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {

	}

	@Override
	public void importTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		String sqlQuery = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));

		// Source
		Statement sourceQueryStmt = null;
		ResultSet sourceRs = null;
		List checkedColumns = tableInfo.getCheckedColumns();

		// Target type names, in checkedColumns order, are handed to the transfer so it can
		// interpret each row array.
		String[] columnType = new String[checkedColumns.size()];
		for (int i = 0; i < checkedColumns.size(); i++) {
			columnType[i] = ((ColumnInfo) checkedColumns.get(i)).getTargetType();
		}
		// One array is reused for all rows. Every case in the switch below assigns its slot, so no
		// value from a previous row remains when addRow is called.
		Object[] destMsg = new Object[checkedColumns.size()];

		int sourceColumnIndex = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));

		// Insert
		Date sourceDate = null;
		Time sourceTime = null;
		Timestamp sourceTimestamp = null;
		int insertedRowsCount = 0;
		OSCARTransfer transfer = null;

		try {
			sourceQueryStmt = sourceConn.createStatement();
			sourceRs = sourceQueryStmt.executeQuery(sqlQuery);
			// The target connection must be a BaseConnection, since the cast supplies the transfer
			// object.
			transfer = ((BaseConnection) targetConn).getTransfer();
			// The table key is the quoted schema and quoted name joined by a dot. For example,
			// schema s and name t give quotationWrapper(s) + "." + quotationWrapper(t).
			transfer.setColumnType(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
					+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()), columnType);
			targetConn.createStatement().close();
			boolean isSentByRow = configInfo.isSentByRow();
			int maxRows = MigrationConstants.defaultRowsEachBatch;
			if (isSentByRow) {
				maxRows = configInfo.getMaxRowLimits();
			}
			int printRowsCount = 0;
			int[] sourceTableColumnsType;
			int columnSize = checkedColumns.size();
			sourceTableColumnsType = new int[columnSize];

			for (int i = 0; i < columnSize; i++) {
				ColumnInfo columnInfo = (ColumnInfo) checkedColumns.get(i);
				if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1) {
					sourceTableColumnsType[i] = Types.TIMESTAMP;
				} else if (columnInfo.getTargetType().indexOf("INTERVAL") != -1
						&& columnInfo.getTargetType().indexOf("DAY") != -1 && columnInfo.getPrecision() > 6) {
					sourceTableColumnsType[i] = Types.INTERVALDAY;
				} else {
					sourceTableColumnsType[i] = com.fenvevo.util.Types
							.getType(((ColumnInfo) checkedColumns.get(i)).getTargetType());
				}
			}
			while (sourceRs.next()) {
				for (int i = 1; i <= columnSize; i++) {
					switch (sourceTableColumnsType[i - 1]) {
						case Types.TINYINT:
						case Types.SMALLINT:
						case Types.INTEGER:
						case Types.BIGINT:
						case Types.FLOAT:
						case Types.REAL:
						case Types.NUMERIC:
						case Types.DECIMAL:
							// Numeric values are passed as unquoted text, and null stays null.
							destMsg[i - 1] = sourceRs.getString(i);
							break;
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							String text = sourceRs.getString(i);
							// Character data is wrapped in single quotes. For example, abc becomes
							// 'abc'.
							destMsg[i - 1] = text != null ? "'" + text + "'" : null;
							break;
						case Types.DATE:
							sourceDate = sourceRs.getDate(i);
							if (sourceDate != null) {
								// Date.toString yields yyyy-mm-dd, Time hh:mm:ss and Timestamp
								// yyyy-mm-dd hh:mm:ss.fffffffff, each wrapped in single quotes.
								destMsg[i - 1] = "'" + sourceDate.toString() + "'";
							} else {
								destMsg[i - 1] = null;
							}
							break;
						case Types.TIME:
							sourceTime = sourceRs.getTime(i);
							if (sourceTime != null) {
								destMsg[i - 1] = "'" + sourceTime.toString() + "'";
							} else {
								destMsg[i - 1] = null;
							}
							break;
						case Types.TIMESTAMP:
							sourceTimestamp = sourceRs.getTimestamp(i);
							if (sourceTimestamp != null) {
								destMsg[i - 1] = "'" + sourceTimestamp.toString() + "'";
							} else {
								destMsg[i - 1] = null;
							}
							break;
						case Types.BINARY:
						case Types.LONGVARBINARY:
							// Binary values go through convertToOSCARString, which also receives
							// the null array when the source value is null.
							destMsg[i - 1] = ConvertUtil.convertToOSCARString(sourceRs.getBytes(i));
							break;
						case Types.BLOB:
							// LOB values are passed as JDBC objects, a Blob here and a Reader for
							// CLOB, not as literal text.
							destMsg[i - 1] = sourceRs.getBlob(i);
							break;
						case Types.CLOB:
							destMsg[i - 1] = sourceRs.getCharacterStream(i);
							break;
						case Types.INTERVALDAY:
							String s = sourceRs.getString(i);
							destMsg[i - 1] = transform.transformIntervalData(s);
							break;
						default:
							String value = sourceRs.getString(i);
							if (value != null) {
								destMsg[i - 1] = "'" + value + "'";
							} else {
								destMsg[i - 1] = null;
							}
					}
				}
				insertedRowsCount++;
				// Unlike the other paths, a sent batch here updates only the monitor, not the
				// progress data vector.
				transfer.addRow(destMsg);

				if (sendDataByRow(transfer, migStatus, insertedRowsCount, maxRows)) {
					notifyMonitorUpdate(configInfo, migStatus, insertedRowsCount);
				}
			}
			sendRemainderData(transfer, migStatus, insertedRowsCount, maxRows);
			migStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			// Only SQLException and Error are caught here. Other exceptions propagate to the
			// caller after the finally block runs.
			Handler.handleException(log, e);
			e.printStackTrace();
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}

		} catch (Error e) {
			Handler.handleError(log, e);
			e.printStackTrace();
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			migStatus.setMessage(migStatus.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// Same cleanup order as the other paths, ending with the transfer close and then the
			// commit.
			notifyMonitorFinish(configInfo, migStatus);
			try {
				if (sourceRs != null) {
					sourceRs.close();
				}
				if (sourceQueryStmt != null) {
					sourceQueryStmt.close();
				}
				if (transfer != null) {
					transfer.close();
				}
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
			} catch (SQLException ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
				markFailed(migStatus, ex);
			}
		}
	}

	@Override
	public void executeObjectDefinition(ViewInfo view) throws SQLException {
		// Any SQLException from the drop is ignored, so creation goes ahead even when no view
		// existed. A failure of the create itself propagates.
		try {
			executeUpdate(transform.transformSQLDrop(view));
		} catch (SQLException e) {
		}
		executeUpdate(transform.transformSQLCreate(view));
	}

	@Override
	public void executeObjectDefinition(Sequence sequence) throws SQLException {

		ResultSet rs = null;
		try {
			// If creation fails and the existence query returns a row, the sequence is altered
			// instead. Otherwise the original creation error is rethrown.
			executeUpdate(transform.transformSQLCreate(sequence));
		} catch (SQLException e) {
			rs = executeQuery(transform.transformSQLExist(sequence));
			if (rs.next()) {
				executeUpdate(transform.transformSQLAlter(sequence));
			} else {
				throw e;
			}
		} finally {
			// The result set exists only when creation failed, so it is closed only in that case.
			if (rs != null) {
				rs.close();
			}
		}

	}

	@Override
	protected Transform createTransform(ConfigInfo configInfo) {
		// Supplies the transform whose queries, insert statements and interval conversion the
		// transfer paths rely on.
		return new Mssql2KstoreTransform(configInfo);
	}

	@Override
	protected Monitor createMonitor(Connection conn, ConfigInfo configInfo) {
		// The monitor is built from the connection alone; configInfo is not passed to it.
		return new Mssql2KstoreMonitor(conn);
	}

	@Override
	protected ITypeHandlerCommon createTypeHandler(Connection conn, ConfigInfo configInfo) {

		return null;
	}

}
