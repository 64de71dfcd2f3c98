/*
 * Copies table rows from an Oracle source connection into the target database and creates
 * sequences there, using one of several transfer paths. Each path runs the query built by
 * transform and reads the result set with the configured fetch size. It then maps each checked
 * column to a Types code and writes the value into a target-side sink: the import handler held in
 * the inherited handler field for the three bulk methods, an OSCARTransfer for importTransfer, or
 * a batched insert statement for commonTransfer. Row counts and the outcome go into the shared
 * MigrationStatus. A failure marks it SUCCESS_HALF when some rows were already migrated, or
 * FAILURE otherwise, and it is rethrown only under the "stop" error tactic.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Overrides the parent executor's transfer paths and sequence definition. It relies on inherited
 * state: transform, executeUtil, configInfo, fetchSize, txnAutoCommit, both connections and the
 * handler field.
 */
public class Oracle8i2KstoreExecutor extends Oracle2KstoreExecutor {
	private static Logger log = Logger.getLogger(Oracle8i2KstoreExecutor.class);

	public Oracle8i2KstoreExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo) throws SQLException {
		super(sourceConn, targetConn, configInfo);
	}

	/**
	 * Streams rows into the target import handler, passing most values as strings. Column types
	 * are worked out once before the row loop. Each row is closed with endRow, and sendDataByRow
	 * decides when a batch goes out. Rows left after the loop are flushed by sendRemainderData. A
	 * null source value gets no set call at all, so that column is left unset for the row.
	 */
	@Override
	public void bulkTransferOrigin(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
		String query = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));
		Object rs = null;
		Object ps = null;
		// Column i of this list is read from result-set column i+1, so the query must select the
		// checked columns in this same order.
		List columnList_ = tableInfo.getCheckedColumns();
		int columnPosition = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));

		// The fetch size limits how many source rows the driver pulls per round trip, so a large
		// table is not loaded into memory at once.
		ps = this.sourceConn.prepareStatement(query, 1003, 1007);
		((PreparedStatement) ps).setFetchSize(this.fetchSize);
		rs = ((PreparedStatement) ps).executeQuery();
		// The handler is kept in the field rather than a local so closeTransferResources can close
		// it on the early-exit path.
		this.handler = ((BaseConnection) targetConn).createImportHandler(tableInfo.getTargetSchema(),
				tableInfo.getTargetName());
		// The table-lock hint and buffer size must be set before any row is written to the
		// handler.
		handler.setHintParam("(TABLOCK)");
		handler.setBufferSize(configInfo.getBufferSize());
		Object columnString = null;
		Object byteArray = null;

		int columnLen = columnList_.size();
		int[] positionColumnType = new int[columnLen];
		// limitCommit is the batch size handed to sendDataByRow. For example, with sentByRow on
		// and a max row limit of 500, batches go out every 500 rows; with sentByRow off, the
		// default batch size is used.
		boolean sentByRow = configInfo.isSentByRow();
		int limitCommit = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			limitCommit = configInfo.getMaxRowLimits();
		}

		// 17: timestamp, 29: day interval with precision above 6, 23: BFILE, 30: LONG RAW
		for (int columnIndex = 0; columnIndex < columnLen; columnIndex++) {
			ColumnInfo columnInfo = (ColumnInfo) columnList_.get(columnIndex);
			// The order of these checks decides the code. A target type containing TIMESTAMP wins
			// first, whatever the source type. An INTERVAL ... DAY target needs precision above 6:
			// precision 9 gives INTERVALDAY, while precision 6 falls through to the source-type
			// checks and then to Types.getType.
			if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("TIMESTAMP") != -1) {
				positionColumnType[columnIndex] = Types.TIMESTAMP;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("INTERVAL") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("DAY") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getPrecision() > 6) {
				positionColumnType[columnIndex] = Types.INTERVALDAY;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("BFILE")) {
				positionColumnType[columnIndex] = Types.BFILE;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("LONG RAW")) {
				positionColumnType[columnIndex] = Types.LONGRAW;
			} else {
				positionColumnType[columnIndex] = Types
						.getType(((ColumnInfo) columnList_.get(columnIndex)).getTargetType());
			}
		}

		// The try sits inside the loop, so a failing row is logged and skipped, and the next row
		// is processed unless the tactic is "stop".
		while (((ResultSet) rs).next()) {
			columnPosition = 0;
			try {
				for (ColumnInfo columnInfo : (List<ColumnInfo>) columnList_) {
					columnPosition++;
					// Positions are 1-based to match JDBC column indexes, so the type array is
					// read at position - 1.
					switch (positionColumnType[columnPosition - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.DOUBLE:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						// Numbers, text and temporal values all travel as their driver string
						// form, so the handler does any parsing on the target side.
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							handler.setString(columnPosition, (String) columnString);
						}
						break;
					case Types.BINARY:
						// BINARY values are turned into a string by ConvertUtil, while
						// LONGVARBINARY values below are passed as raw bytes.
						byteArray = ((ResultSet) rs).getBytes(columnPosition);
						if (byteArray != null) {
							handler.setString(columnPosition,
									ConvertUtil.convertToOSCARString((byte[]) byteArray));
						}
						break;
					case Types.LONGVARBINARY:
						byteArray = ((ResultSet) rs).getBytes(columnPosition);
						if (byteArray != null) {
							handler.setBytes(columnPosition, (byte[]) byteArray);
						}
						break;
					case Types.BLOB:
					case Types.CLOB:
					case Types.XML:
						break;
					case Types.INTERVALDAY:
						// Day intervals with high precision are reformatted by transform before
						// they are handed to the handler as text.
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							handler.setString(columnPosition, transform.transformIntervalData((String) columnString));
						}
						break;
					default:
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							handler.setString(columnPosition, (String) columnString);
						}
						break;
					}
				}
				// The position is reset before and after each row; endRow closes the row once
				// every column has been offered, and totalCount is raised first so the batch check
				// counts this row.
				columnPosition = 0;
				totalCount++;
				handler.endRow();
				migrationStatus.setTotalCount(totalCount);
				// sendDataByRow returns true when it sent a batch; only then is the monitor told
				// the new count.
				if (sendDataByRow(handler, configInfo, migrationStatus, totalCount, limitCommit)) {
					notifyMonitorUpdate(configInfo, migrationStatus, totalCount);
				}
			} catch (Exception e) {
				// The outcome depends on progress: if any rows were already migrated, the state
				// becomes SUCCESS_HALF; otherwise it becomes FAILURE. The error flags on
				// executeUtil are set in both cases.
				Handler.handleException(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				// This throw happens before the final try block, so that block's finally never
				// runs. Resources are therefore closed here, and only the message of the original
				// exception is carried into the new SQLException.
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				// Errors are handled like exceptions, but under "stop" the original Error object
				// is rethrown unchanged.
				Handler.handleError(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw e;
				}
			}
		}
		// Flushes whatever rows are still buffered after the last batch sent inside the loop.
		try {
			sendRemainderData(handler, migrationStatus, totalCount, limitCommit);
			// SUCCESS is set only if no earlier row failure already marked the state, so a skipped
			// row keeps the run at SUCCESS_HALF or FAILURE.
			if ((migrationStatus.getstate() != MigrationStatus.FAILURE) && (migrationStatus.getstate() != MigrationStatus.SUCCESS_HALF))
				migrationStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// This finally runs even when a catch above rethrows. The monitor is told the run
			// finished and the final count is recorded before resources are closed.
			notifyMonitorFinish(configInfo, migrationStatus);
			migrationStatus.setTotalCount(totalCount);
			if (rs != null) {
				((ResultSet) rs).close();
			}

			if (ps != null) {
				((PreparedStatement) ps).close();
			}
			if (handler != null) {
				handler.close();
			}
			// JDBC does not allow commit on an auto-commit connection, so the commit is made only
			// when auto-commit is off.
			if (!this.txnAutoCommit) {
				if (this.targetConn != null) {
					this.targetConn.commit();
				}
			}
		}
	}

	/**
	 * Like bulkTransferOrigin, but most values are passed as driver bytes in buffer-process mode,
	 * and BLOBs are handed over as Blob objects. Batching through sendDataByRow happens only when
	 * sentByRow is set; otherwise sending is left to sendRemainderData after the loop. Each row
	 * opens with beginRow, and there is no per-batch monitor update here.
	 */
	@Override
	public void bulkTransferByUTF8(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
		String query = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));

		Object rs = null;
		Object ps = null;
		List columnList_ = tableInfo.getCheckedColumns();

		int columnPosition = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));

		ps = this.sourceConn.prepareStatement(query, 1003, 1007);
		((PreparedStatement) ps).setFetchSize(this.fetchSize);
		rs = ((PreparedStatement) ps).executeQuery();
		this.handler = ((BaseConnection) targetConn).createImportHandler(tableInfo.getTargetSchema(),
				tableInfo.getTargetName());
		handler.setHintParam("(TABLOCK)");
		handler.setBufferSize(configInfo.getBufferSize());

		int columnLen = columnList_.size();

		int[] positionColumnType = new int[columnLen];

		boolean sentByRow = configInfo.isSentByRow();
		int limitCommit = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			limitCommit = configInfo.getMaxRowLimits();
		}

		for (int columnIndex = 0; columnIndex < columnLen; columnIndex++) {
			ColumnInfo columnInfo = (ColumnInfo) columnList_.get(columnIndex);
			if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("TIMESTAMP") != -1) {
				positionColumnType[columnIndex] = Types.TIMESTAMP;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("INTERVAL") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("DAY") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getPrecision() > 6) {
				positionColumnType[columnIndex] = Types.INTERVALDAY;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("BFILE")) {
				positionColumnType[columnIndex] = Types.BFILE;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("LONG RAW")) {
				positionColumnType[columnIndex] = Types.LONGRAW;
			} else {
				positionColumnType[columnIndex] = Types
						.getType(((ColumnInfo) columnList_.get(columnIndex)).getTargetType());
			}
		}

		// Buffer-process mode is switched on once, before the first beginRow call.
		handler.setBufferProcessMode(true);
		while (((ResultSet) rs).next()) {
			columnPosition = 0;
			handler.beginRow();
			try {
				for (ColumnInfo columnInfo : (List<ColumnInfo>) columnList_) {
					columnPosition++;
					switch (positionColumnType[columnPosition - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
						// getBytes returns null for SQL NULL, so a null reaches setBytes as is
						// instead of leaving the column unset.
						handler.setBytes(columnPosition, ((ResultSet) rs).getBytes(columnPosition));
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						handler.setBytes(columnPosition, ((ResultSet) rs).getBytes(columnPosition));
						break;
					case Types.BLOB:
						if (columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
							break;
						}

						// A null Blob leaves the column unset for this row.
						Blob blob = ((ResultSet) rs).getBlob(columnPosition);
						if (blob != null) {
							handler.setBlob(columnPosition, blob);
						}
						break;
					case Types.CLOB:
						break;
					case Types.BFILE:
					case Types.BOOLEAN:
					case Types.OTHER:
					case Types.ARRAY:
					case Types.RAW:
					case Types.XML:
					default:
						if (((ResultSet) rs).getString(columnPosition) != null) {
							handler.setString(columnPosition, ((ResultSet) rs).getString(columnPosition));
						}
						break;
					// Case labels are matched by value, so INTERVALDAY reaches this branch even
					// though default is written above it.
					case Types.INTERVALDAY:
						String interval = ((ResultSet) rs).getString(columnPosition);
						handler.setString(columnPosition, transform.transformIntervalData(interval));
					}
				}

				columnPosition = 0;
				totalCount++;
				migrationStatus.setTotalCount(totalCount);
				// With sentByRow off, sendDataByRow is never called, so the monitor is not updated
				// during the loop.
				if (sentByRow) {
					sendDataByRow(handler, configInfo, migrationStatus, totalCount, limitCommit);
				}
			} catch (Exception e) {
				Handler.handleException(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw e;
				}
			}
		}

		try {
			sendRemainderData(handler, migrationStatus, totalCount, limitCommit);
			// The count is recorded again after the remainder flush so the status matches the rows
			// read.
			migrationStatus.setTotalCount(totalCount);
			if ((migrationStatus.getstate() != MigrationStatus.FAILURE) && (migrationStatus.getstate() != MigrationStatus.SUCCESS_HALF)) {
				migrationStatus.setState(MigrationStatus.SUCCESS);
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// The count is set before notifyMonitorFinish here, so the final notification sees the
			// full total.
			migrationStatus.setTotalCount(totalCount);
			notifyMonitorFinish(configInfo, migrationStatus);
			if (rs != null) {
				((ResultSet) rs).close();
			}

			if (ps != null) {
				((PreparedStatement) ps).close();
			}
			if (handler != null) {
				handler.close();
			}
			if (!this.txnAutoCommit) {
				if (this.targetConn != null) {
					this.targetConn.commit();
				}
			}
		}
	}

	/**
	 * Like the other bulk paths, but text, numbers, temporal values and the default case are
	 * encoded as GBK bytes. SQL NULL is written explicitly with setNull. LONGVARBINARY columns are
	 * read through getString and GBK-encoded, and BINARY goes through ConvertUtil. The monitor is
	 * updated whenever sendDataByRow reports a sent batch.
	 */
	@Override
	public void bulkTransferByGBK(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
		String query = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));

		Object rs = null;
		Object ps = null;

		List columnList_ = tableInfo.getCheckedColumns();
		int columnPosition = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));

		ps = this.sourceConn.prepareStatement(query, 1003, 1007);
		((PreparedStatement) ps).setFetchSize(this.fetchSize);
		rs = ((PreparedStatement) ps).executeQuery();
		this.handler = ((BaseConnection) targetConn).createImportHandler(tableInfo.getTargetSchema(),
				tableInfo.getTargetName());
		handler.setHintParam("(TABLOCK)");
		handler.setBufferSize(configInfo.getBufferSize());

		Object byteArray = null;
		Object columnString = null;

		int columnLen = columnList_.size();

		int[] positionColumnType = new int[columnLen];

		boolean sentByRow = configInfo.isSentByRow();
		int limitCommit = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			limitCommit = configInfo.getMaxRowLimits();
		}

		for (int columnIndex = 0; columnIndex < columnLen; columnIndex++) {
			ColumnInfo columnInfo = (ColumnInfo) columnList_.get(columnIndex);
			if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("TIMESTAMP") != -1) {
				positionColumnType[columnIndex] = Types.TIMESTAMP;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("INTERVAL") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("DAY") != -1
					&& ((ColumnInfo) columnList_.get(columnIndex)).getPrecision() > 6) {
				positionColumnType[columnIndex] = Types.INTERVALDAY;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("BFILE")) {
				positionColumnType[columnIndex] = Types.BFILE;
			} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("LONG RAW")) {
				positionColumnType[columnIndex] = Types.LONGRAW;
			} else {
				positionColumnType[columnIndex] = Types
						.getType(((ColumnInfo) columnList_.get(columnIndex)).getTargetType());
			}
		}

		handler.setBufferProcessMode(true);
		while (((ResultSet) rs).next()) {
			columnPosition = 0;
			handler.beginRow();
			try {
				for (ColumnInfo columnInfo : (List<ColumnInfo>) columnList_) {
					columnPosition++;
					switch (positionColumnType[columnPosition - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						// Numbers, dates and timestamps also take this path, so they reach the
						// handler as GBK bytes of their driver string form.
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							((String) columnString).toCharArray();
							// Text is encoded as GBK, independent of the JVM default charset.
							byteArray = ((String) columnString).getBytes("GBK");
							handler.setBytes(columnPosition, (byte[]) byteArray);
						} else {
							// Unlike bulkTransferOrigin, a null here is sent explicitly rather
							// than left unset.
							handler.setNull(columnPosition);
						}
						break;
					case Types.BINARY:
						byteArray = ((ResultSet) rs).getBytes(columnPosition);
						handler.setString(columnPosition, ConvertUtil.convertToOSCARString((byte[]) byteArray));
						break;
					case Types.LONGVARBINARY:
						// LONGVARBINARY is read as a string and GBK-encoded, not read with
						// getBytes.
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							((String) columnString).toCharArray();
							byteArray = ((String) columnString).getBytes("GBK");
							handler.setBytes(columnPosition, (byte[]) byteArray);
						} else {
							handler.setNull(columnPosition);
						}
						break;
					case Types.BLOB:
						if (columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
							break;
						}

						break;
					case Types.CLOB:
						break;
					case Types.BFILE:
					case Types.BOOLEAN:
					case Types.OTHER:
					case Types.ARRAY:
					case Types.RAW:
					case Types.XML:
					default:
						columnString = ((ResultSet) rs).getString(columnPosition);
						if (columnString != null) {
							((String) columnString).toCharArray();
							byteArray = ((String) columnString).getBytes("GBK");
							handler.setBytes(columnPosition, (byte[]) byteArray);
						} else {
							handler.setNull(columnPosition);
						}
						break;
					case Types.INTERVALDAY:
						String interval = ((ResultSet) rs).getString(columnPosition);
						// A null interval leaves the column unset, whereas other nulls in this
						// method get setNull.
						if (interval != null) {
							handler.setString(columnPosition, transform.transformIntervalData(interval));
						}
					}
				}

				columnPosition = 0;
				totalCount++;
				migrationStatus.setTotalCount(totalCount);
				// The monitor is updated only when a batch was actually sent.
				if (sendDataByRow(handler, configInfo, migrationStatus, totalCount, limitCommit)) {
					notifyMonitorUpdate(configInfo, migrationStatus, totalCount);
				}
			} catch (Exception e) {
				Handler.handleException(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (migrationStatus.getMigratedCount() > 0L) {
					migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					migrationStatus.setState(MigrationStatus.FAILURE);
				}
				migrationStatus.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					closeTransferResources(rs, ps);
					throw e;
				}
			}
		}

		try {
			sendRemainderData(handler, migrationStatus, totalCount, limitCommit);
			if ((migrationStatus.getstate() != MigrationStatus.FAILURE) && (migrationStatus.getstate() != MigrationStatus.SUCCESS_HALF))
				migrationStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			migrationStatus.setTotalCount(totalCount);
			notifyMonitorFinish(configInfo, migrationStatus);
			if (rs != null) {
				((ResultSet) rs).close();
			}

			if (ps != null) {
				((PreparedStatement) ps).close();
			}
			if (handler != null) {
				handler.close();
			}
			if (!this.txnAutoCommit) {
				if (this.targetConn != null) {
					this.targetConn.commit();
				}
			}
		}
	}

	/**
	 * Sends rows through the connection's OSCARTransfer, with each value prepared as SQL literal
	 * text. Column types are passed once through setColumnType under the key schema.name. Every
	 * 1000 rows are flushed with executeTransfer, and the migrated count is updated at each flush.
	 * Types are classified per row here, and only TIMESTAMP gets special treatment before
	 * Types.getType.
	 */
	@Override
	public void importTransfer(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
		String query = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));

		PreparedStatement ps = null;
		ResultSet rs = null;
		List columnList_ = tableInfo.getCheckedColumns();
		// fields holds the target type names in checked-column order, which is the layout the
		// transfer is told to expect.
		String[] fields = new String[columnList_.size()];
		for (int i = 0; i < columnList_.size(); i++) {
			fields[i] = ((ColumnInfo) columnList_.get(i)).getTargetType();
		}

		// One array is filled for every row. Each switch branch assigns its slot, so no value from
		// the previous row is left in a slot.
		Object[] object = new Object[columnList_.size()];

		int columnIndex = 0;
		int totalCount = 0;

		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));
		OSCARTransfer transfer = null;
		try {
			ps = this.sourceConn.prepareStatement(query, 1003, 1007);
			ps.setFetchSize(this.fetchSize);
			rs = ps.executeQuery();
			transfer = ((BaseConnection) targetConn).getTransfer();
			// The column types must be registered before the first addRow.
			transfer.setColumnType(tableInfo.getTargetSchema() + "." + tableInfo.getTargetName(), fields);
			Object columnString = null;
			while (rs.next()) {
				for (ColumnInfo columnInfo : (List<ColumnInfo>) columnList_) {
					columnIndex++;

					int columnType;
					if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1)
						columnType = Types.TIMESTAMP;
					else {
						columnType = Types.getType(columnInfo.getTargetType());
					}
					switch (columnType) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// Integers and binary columns are passed as bare driver strings without
						// quotes.
						object[(columnIndex - 1)] = rs.getString(columnIndex);
						break;
					case Types.BLOB:
						Blob blob = rs.getBlob(columnIndex);
						object[(columnIndex - 1)] = blob;
						break;
					case Types.CHAR:
					case Types.VARCHAR:
						// quoteValue keeps null as null, so a null column stays null rather than
						// becoming the quoted text of null.
						object[(columnIndex - 1)] = quoteValue(rs.getString(columnIndex));
						break;
					case Types.LONGVARCHAR:
						object[(columnIndex - 1)] = quoteValue(rs.getString(columnIndex));
						break;
					case Types.CLOB:
						object[(columnIndex - 1)] = quoteValue(rs.getString(columnIndex));
						break;
					case Types.DATE:
						// Dates, times and timestamps are quoted in their Java toString form.
						object[(columnIndex - 1)] = quoteValue(rs.getDate(columnIndex));
						break;
					case Types.TIME:
						object[(columnIndex - 1)] = quoteValue(rs.getTime(columnIndex));
						break;
					case Types.TIMESTAMP:
						object[(columnIndex - 1)] = quoteValue(rs.getTimestamp(columnIndex));
						break;
					default:
						columnString = rs.getString(columnIndex);
						// Null and empty strings both become an empty string. Any other value is
						// quoted, so abc becomes 'abc'.
						if ((columnString == null) || ("".equals(columnString)))
							object[(columnIndex - 1)] = "";
						else {
							object[(columnIndex - 1)] = ("'" + (String) columnString + "'");
						}
					}
				}

				columnIndex = 0;
				totalCount++;

				// addRow is called once per row, after all slots are filled.
				transfer.addRow(object);
				// Example: with 2500 rows, flushes happen at 1000 and 2000, the remaining 500 are
				// flushed after the loop, and the migrated count ends at 2500.
				if (totalCount % 1000 == 0) {
					transfer.executeTransfer();
					migrationStatus.setMigratedCount(totalCount);
				}
			}
			// When the total is an exact multiple of 1000, such as 2000, the last in-loop flush
			// already sent everything and no extra flush is made.
			if (totalCount % 1000 != 0) {
				transfer.executeTransfer();
			}
			migrationStatus.setMigratedCount(totalCount);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
				throw e;
		} catch (Error e) {
			Handler.handleError(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			// The Error message is appended to any message already on the status instead of
			// replacing it.
			migrationStatus.setMessage(migrationStatus.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// The commit here does not check txnAutoCommit. Any exception from closing or
			// committing is logged and not thrown, so it cannot replace an exception already on
			// its way out.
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
				if (this.targetConn != null)
					this.targetConn.commit();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * Copies rows with a batched insert statement built from transformSQLInsert. Each value is
	 * bound with a setter chosen by the column's type. All catches are outside the row loop, so
	 * one failing row ends the whole transfer rather than being skipped. Batches are sent when
	 * sendDataByRow decides, and the rest are sent by sendRemainderData.
	 */
	@Override
	public void commonTransfer(TableInfo tableInfo, MigrationStatus migrationStatus) throws SQLException {
		String query = transform.transformSQLQuery(tableInfo);
		// The insert's parameter positions must match the checked-column order, because position n
		// is bound from source column n.
		String insert = transform.transformSQLInsert(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_FETCH));

		PreparedStatement ps = null;
		ResultSet rs = null;
		List columnList_ = tableInfo.getCheckedColumns();
		int columnPosition = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, migrationStatus, ExecuteUtil.TABLE_DATA_PREPARE));
		PreparedStatement statement = null;

		int columnLen = columnList_.size();

		// BLOB streams bound to the statement are collected here so they can be closed after the
		// statement has executed and been closed.
		List inputStreams = new ArrayList();
		try {
			ps = this.sourceConn.prepareStatement(query);
			ps.setFetchSize(this.fetchSize);
			rs = ps.executeQuery();
			// prepareCall returns a CallableStatement, which is a PreparedStatement, so the batch
			// calls below work on it.
			statement = this.targetConn.prepareCall(insert);

			// limitCommit is the default batch size unless sentByRow picks the configured row
			// limit.
			boolean sentByRow = configInfo.isSentByRow();
			int limitCommit = MigrationConstants.defaultRowsEachBatch;
			if (sentByRow) {
				limitCommit = configInfo.getMaxRowLimits();
			}

			int[] positionColumnType = new int[columnLen];
			String[] positionColumnTypeName = new String[columnLen];

			Blob blob = null;
			Clob clob = null;

			// Source type names are kept alongside the codes because the CLOB branch chooses its
			// handling from the source type, not the target type.
			for (int columnIndex = 0; columnIndex < columnLen; columnIndex++) {
				ColumnInfo columnInfo = (ColumnInfo) columnList_.get(columnIndex);
				positionColumnTypeName[columnIndex] = columnInfo.getSourceType();

				if (((ColumnInfo) columnList_.get(columnIndex)).getTargetType().indexOf("TIMESTAMP") != -1) {
					positionColumnType[columnIndex] = Types.TIMESTAMP;
				} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("BFILE")) {
					positionColumnType[columnIndex] = Types.BFILE;
				} else if (((ColumnInfo) columnList_.get(columnIndex)).getSourceType().equalsIgnoreCase("LONG RAW")) {
					positionColumnType[columnIndex] = Types.LONGRAW;
				} else {
					positionColumnType[columnIndex] = Types
							.getType(((ColumnInfo) columnList_.get(columnIndex)).getTargetType());
				}
			}
			while (rs.next()) {
				for (int position = 1; position <= columnLen; position++) {
					switch (positionColumnType[(position - 1)]) {
					case Types.CLOB:
						// The checks run in order CLOB, then VARCHAR, then LONG, so a source name
						// containing CLOB is streamed even if it also contains LONG.
						if (positionColumnTypeName[(position - 1)].toUpperCase().contains("CLOB")) {
							clob = rs.getClob(position);
							if (clob != null) {
								long clobLength = clob.length();
								statement.setCharacterStream(position, clob.getCharacterStream(), (int) clobLength);
							} else {
								statement.setNull(position, 2005);
							}
						} else if (positionColumnTypeName[(position - 1)].toUpperCase().contains("VARCHAR")) {
							statement.setString(position, rs.getString(position));
						} else if (positionColumnTypeName[(position - 1)].toUpperCase().contains("LONG")) {
							// LONG data is copied into a temporary clob of the target connection
							clob = ((BaseConnection) this.targetConn).createTempClob(true, 0);
							// The writer is opened at position 1 before the source reader is read,
							// so it exists, and is closed, even when the source value is null.
							Writer dataWriter = clob.setCharacterStream(1L);
							Reader sourceReader = null;
							try {
								sourceReader = rs.getCharacterStream(position);
								if (sourceReader == null)
									statement.setNull(position, 2005);
								else {
									// Characters are copied in chunks of up to 1000 until read
									// returns -1. Each write covers only the chars actually read.
									char[] readerBuffer = new char[1000];
									int scale = 0;
									while ((scale = sourceReader.read(readerBuffer)) >= 0) {
										dataWriter.write(readerBuffer, 0, scale);
									}
									// The writer is flushed before the clob is bound, so the
									// buffered characters are written into the temporary clob
									// first.
									dataWriter.flush();
									statement.setClob(position, clob);
								}
							} finally {
								if (dataWriter != null) {
									dataWriter.close();
								}
								if (sourceReader != null)
									sourceReader.close();
							}
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						statement.setString(position, rs.getString(position));
						break;
					// BLOB content is streamed, and the stream stays open until finally, because
					// the statement reads it only when the batch executes.
					case Types.BLOB:
						blob = rs.getBlob(position);
						if (blob != null) {
							long dataStream = blob.length();
							InputStream file = blob.getBinaryStream();
							statement.setBinaryStream(position, file, (int) dataStream);
							inputStreams.add(file);
						} else {
							statement.setNull(position, 2004);
						}
						break;
					case Types.BINARY:
					case Types.LONGVARBINARY:
						statement.setBytes(position, rs.getBytes(position));
						break;
					case Types.BFILE:
						// BFILE content is read fully into memory and closed at once. It is then
						// rebound from a byte array, so no source stream stays open.
						InputStream dataStream = rs.getBinaryStream(position);
						if (dataStream != null) {
							// The whole value is held in memory, so very large files raise memory
							// use by their full size.
							byte[] fileBytes = dataStream.readAllBytes();
							dataStream.close();
							statement.setBinaryStream(position, new ByteArrayInputStream(fileBytes), fileBytes.length);
						} else {
							statement.setNull(position, 2004);
						}

						break;
					// LONG RAW follows the same read-all-then-rebind pattern as BFILE.
					case Types.LONGRAW:
						dataStream = rs.getBinaryStream(position);
						if (dataStream != null) {
							byte[] rawBytes = dataStream.readAllBytes();
							dataStream.close();
							statement.setBinaryStream(position, new ByteArrayInputStream(rawBytes), rawBytes.length);
						} else {
							statement.setNull(position, 2004);
						}
						break;
					case Types.DATE:
						statement.setDate(position, rs.getDate(position));
						break;
					case Types.TIME:
						statement.setTime(position, rs.getTime(position));
						break;
					case Types.TIMESTAMP:
						statement.setTimestamp(position, rs.getTimestamp(position));
						break;
					default:
						statement.setString(position, rs.getString(position));
						break;
					}
				}

				columnPosition = 0;
				totalCount++;

				// The row is added to the batch before sendDataByRow, so a sent batch includes
				// this row.
				statement.addBatch();
				migrationStatus.setTotalCount(totalCount);
				// The statement overload of sendDataByRow is used here; the monitor is updated
				// only when it reports a sent batch.
				if (sendDataByRow(statement, migrationStatus, totalCount, limitCommit)) {
					notifyMonitorUpdate(configInfo, migrationStatus, totalCount);
				}
			}

			sendRemainderData(statement, migrationStatus, totalCount, limitCommit);
			// This is reached only when no exception occurred, so SUCCESS is set without checking
			// the earlier state.
			migrationStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			// A SQLException is rethrown unchanged under "stop" and leaves the status message as
			// it was.
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
				throw e;
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Error e) {
			Handler.handleError(log, e);
			if (migrationStatus.getMigratedCount() > 0L) {
				migrationStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migrationStatus.setState(MigrationStatus.FAILURE);
			}
			migrationStatus.setMessage(migrationStatus.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// The monitor is notified before cleanup, so a cleanup failure cannot prevent the
			// finish notification.
			notifyMonitorFinish(configInfo, migrationStatus);
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (statement != null) {
					statement.close();
				}
				// The commit comes after the statement is closed, and only when auto-commit is
				// off.
				if (!this.txnAutoCommit) {
					if (this.targetConn != null) {
						this.targetConn.commit();
					}
				}

				// Input streams are closed last, after the statement that read them has executed
				// and been closed.
				for (int i = 0; i < inputStreams.size(); i++) {
					InputStream is = (InputStream) inputStreams.get(i);
					if (is != null)
						is.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * Closes the result set, statement and handler field on the bulk paths' early-exit route. The
	 * parameters are typed Object to match how those methods hold them. Closing stops at the first
	 * close that throws.
	 */
	private void closeTransferResources(Object rs, Object ps) throws SQLException {
		if (rs != null) {
			((ResultSet) rs).close();
		}
		if (ps != null) {
			((PreparedStatement) ps).close();
		}
		if (handler != null) {
			handler.close();
		}
	}

	/**
	 * Wraps the value's toString in single quotes, so abc becomes 'abc'. Null returns null.
	 */
	private static String quoteValue(Object value) {
		if (value == null) {
			return null;
		}
		return "'" + value + "'";
	}

	/**
	 * Creates the sequence. If the create fails, the existence query decides what happens next: if
	 * it returns a row, the sequence is altered instead; if not, the original create error is
	 * rethrown. A failure of the existence query or the alter propagates in place of the create
	 * error. The result set is closed in finally.
	 */
	@Override
	public void executeObjectDefinition(Sequence sequence) throws SQLException {
		ResultSet rs = null;
		try {
			executeUpdate(transform.transformSQLCreate(sequence));
		} catch (SQLException e) {
			// The existence check runs only after a failed create, so a successful create costs a
			// single statement.
			rs = executeQuery(transform.transformSQLExist(sequence));

			if (rs.next()) {
				executeUpdate(transform.transformSQLAlter(sequence));
			} else
				throw e;
		} finally {
			if (rs != null)
				rs.close();
		}
	}
}
