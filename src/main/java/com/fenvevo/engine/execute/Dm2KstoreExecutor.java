/*
 * Copies one table's rows from a source JDBC connection to a target connection, and also creates
 * views and sequences on the target. executeDataTransfer picks the copy path from the configured
 * transfer type: a bulk import handler, a batched prepared insert, or, in import mode for tables
 * with LOB columns, a bulk pass followed by an update pass. The bulk LOB pass adds one flag per
 * row to the table's record-state list. The update pass then reads those flags by row position and
 * rewrites the LOB columns only of rows whose flag is false. Each path reads the source
 * forward-only in fetchSize chunks, sends rows in batches, and keeps the shared MigrationStatus
 * counts and state current. Failures mark the status as partial or failed and are rethrown only
 * when the error tactic is "stop".
 */
package com.fenvevo.engine.execute;

import com.fenvevo.anywhere.UniverLanguage;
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
import com.fenvevo.jdbc.OscarImportHandler;
import com.fenvevo.monitor.Dm2KstoreMonitor;
import com.fenvevo.transform.Dm2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tools.ant.util.ReaderInputStream;

/**
 * executeUtil, handler, transform, configInfo, sourceConn, targetConn, fetchSize and maxLobSize
 * are not declared here and come from the base class. Every transfer method reports through
 * executeUtil, so executeDataTransfer must have stored it first.
 */
public class Dm2KstoreExecutor extends BaseExecutorForDestKstore {

	private static Logger log = Logger.getLogger(Dm2KstoreExecutor.class);

	/**
	 * When false, bulkTransferOrigin, commonTransfer and importTransfer commit the target
	 * connection in their cleanup. This class never sets it to true, and the two LOB passes commit
	 * regardless of it.
	 */
	protected boolean txnAutoCommit = false;
	
	/**
	 * An inner, non-static helper, so it can use the outer instance's executeUtil and sourceConn
	 * when it writes query text and failed row ids.
	 */
	private InnerLogger logger = new InnerLogger();

	public Dm2KstoreExecutor(Connection sourceConn, Connection targetConn,
			ConfigInfo configInfo) throws SQLException {
		super(sourceConn, targetConn, configInfo);
	}

	/**
	 * COMMONBATCH_MODE goes to commonTransfer. IMPORT_MODE takes the two-pass LOB route when the
	 * table has LOB columns and bulkTransfer otherwise. Any other mode falls back to bulkTransfer.
	 * importTransfer is not reached from here.
	 */
	@Override
	public void executeDataTransfer(TableInfo tableInfo, MigrationStatus status,
			ExecuteUtil eu) throws SQLException {
		// Must happen before any path runs, because each of them exports progress and error
		// messages through this field.
		this.executeUtil = eu;
		notifyMonitorPrepare(tableInfo, configInfo, status);
		switch (getTransferType()) {
		case ConfigInfo.COMMONBATCH_MODE:
			commonTransfer(tableInfo, status);
			break;
		case ConfigInfo.IMPORT_MODE:
			if (tableInfo.isHasLob()) {
				// A fresh list per run keeps flag positions equal to source row positions.
				// lobBulkTransfer appends exactly one entry per row, and lobInsertTransfer looks
				// rows up by that index.
				tableInfo.setRecordStates(new ArrayList<Boolean>());
				// rows whose LOBs did not fit the bulk buffer are filled in afterwards
				if (lobBulkTransfer(tableInfo, status)) {
					this.lobInsertTransfer(tableInfo, status);
				}
			} else
				bulkTransfer(tableInfo, status);
			break;
		default:
			bulkTransfer(tableInfo, status);
		}
	}

	/**
	 * Delegates unchanged, so subclasses can override bulkTransfer and still reach the plain bulk
	 * path.
	 */
	@Override
	public void bulkTransfer(TableInfo tableInfo, MigrationStatus status)
			throws SQLException {
		bulkTransferOrigin(tableInfo, status);
	}

	/**
	 * Streams every source row into the import handler and sets each column by its 1-based index.
	 * endRow closes the row, and sendDataByRow decides when a batch is sent. An error in one row
	 * is recorded, and the loop moves on unless the tactic is "stop". The finally block always
	 * reports the finish, stores the final count, closes the resources and commits.
	 */
	public void bulkTransferOrigin(TableInfo tableInfo, MigrationStatus status)
			throws SQLException {
		String sourceSelectSql = transform.transformSQLQuery(tableInfo);
		// Two progress messages, fetch and then prepare, go out before the query runs. The other
		// paths repeat the same pair.
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
		logger.logQuerySql(sourceSelectSql);
		PreparedStatement pstmtSource = null;
		ResultSet rs = null;
		List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
		int columnIndex = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
		// Clearing the shared field first means that if the query fails before a new handler
		// exists, the finally block will not close a handler left over from an earlier table.
		this.handler = null;
		try {
		// Forward-only, read-only and a fixed fetch size let rows stream from the source without
		// loading the whole table.
		pstmtSource = sourceConn.prepareStatement(sourceSelectSql,
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		pstmtSource.setFetchSize(fetchSize);
		rs = pstmtSource.executeQuery();

		// The handler is created only after the query succeeds. If creation throws, the finally
		// block still closes the result set and statement.
		this.handler = this.createImportHandler(tableInfo, checkedColumns);

		InputStream rawIn = null;

		int wrapperType = -1;
		int columnCount = checkedColumns.size();
		int type[] = new int[columnCount];
		boolean sentByRow = configInfo.isSentByRow();
		// The batch size is the library default unless rows are sent by row count. In that case
		// the configured row limit replaces it, for example 500 rows per send.
		int defaultRowsEachBatch = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			defaultRowsEachBatch = configInfo.getMaxRowLimits();
		}

		boolean batchSuccess = true;
		// resolve the handler type code of each column
		for (int i = 0; i < columnCount; i++) {
			ColumnInfo ci = checkedColumns.get(i);
			// The TIMESTAMP test runs first, so a target type such as "TIMESTAMP WITH TIME ZONE"
			// is treated as TIMESTAMP. DAY and YEAR intervals with precision above 6 both take the
			// INTERVALDAY path, while intervals with precision 6 or less fall through to
			// Types.getType.
			if (ci.getTargetType().indexOf("TIMESTAMP") != -1) {
				type[i] = Types.TIMESTAMP;

			} else if ((ci.getTargetType().indexOf("INTERVAL") != -1)
					&& (ci.getTargetType().indexOf("DAY") != -1)
					&& (ci.getPrecision() > 6)) {
				type[i] = Types.INTERVALDAY;
			} else if ((ci.getTargetType().indexOf("INTERVAL") != -1)
					&& (ci.getTargetType().indexOf("YEAR") != -1)
					&& (ci.getPrecision() > 6)) {
				type[i] = Types.INTERVALDAY;
			} else if (ci.getSourceType().equalsIgnoreCase("BFILE")) {
				type[i] = Types.BFILE;
			} else if (ci.getSourceType().equalsIgnoreCase("LONG RAW")) {
				type[i] = Types.LONGRAW;
			}

			else {
				type[i] = Types.getType(checkedColumns.get(i).getTargetType());
			}
		}
		// The try sits inside the loop, so one bad row does not end the table. The catch blocks
		// record the failure and the next row follows unless the tactic is "stop".
		while (rs.next()) {
			try {
				for (int j = 1; j <= columnCount; j++) {
					wrapperType = type[j - 1];
					switch (wrapperType) {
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
						
						// Numbers, text, dates and times all travel as strings. A SQL NULL from
						// the source means no setter is called for that column in this row.
						String doubleStr = rs.getString(j);
						if (doubleStr != null) {
							handler.setString(j, doubleStr);
						}
						break;
					// Short binary values are converted to a string form by ConvertUtil, while
					// LONGVARBINARY keeps its raw bytes.
					case Types.BINARY:
					case Types.VARBINARY:
						byte[] barray = rs.getBytes(j);
						if (barray != null) {
							handler.setString(j,
									ConvertUtil.convertToOSCARString(barray));
						}
						break;
					case Types.LONGVARBINARY:
						barray = rs.getBytes(j);
						if (barray != null) {
							handler.setBytes(j, barray);
						}
						break;
						
					// The Blob object is handed over whole. A CLOB, by contrast, is read fully
					// into a String.
					case Types.BLOB:
						Blob b = rs.getBlob(j);
						if (b != null) {
							handler.setBlob(j, b);
						}
						break;
					case Types.CLOB:
						doubleStr = rs.getString(j);
						if (doubleStr != null) {
							handler.setString(j, doubleStr);
						}
						break;						
						
					case Types.INTERVALDAY:
						String duration = rs.getString(j);
						if (duration != null) {
							// Interval text is rewritten by the transform before it is sent, so
							// the target gets its own interval syntax.
							handler.setString(j, transform.transformIntervalData(duration));
						}
						break;
					case Types.LONGRAW:
						rawIn = rs.getBinaryStream(j);
						if (rawIn != null) {
							handler.setBinaryStream(j, rawIn);
							rawIn.close(); 
						}
						break;

					default:
						doubleStr = rs.getString(j);
						if (doubleStr != null) 
							handler.setString(j, doubleStr);
						break;
					}
				}

				// The count is raised before endRow, so a failure inside endRow or the send leaves
				// the count including that row. sendDataByRow gets the running count and batch
				// size, and its result gates the monitor and progress updates.
				totalCount += 1;
				handler.endRow();
				status.setTotalCount(totalCount);
				batchSuccess = sendDataByRow(handler, configInfo, status,
						totalCount, defaultRowsEachBatch);
				if (batchSuccess) {
					notifyMonitorUpdate(configInfo, status, totalCount);
					executeUtil.updateMigProcessDataVector(status,
							status.getTaskNo());
				}
			} catch (Exception e) {
				// The failing batch's range comes from the handler's offsets, which requires the
				// handler to be an OscarImportHandler. The range is then resolved to source row
				// ids through InnerLogger.
				logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(),
						((OscarImportHandler) handler).getBatchRowsEnd());
				Handler.handleException(log, e);
				// A table with some rows already migrated counts as partly successful, and one
				// with none as failed. Here the message replaces any earlier one instead of being
				// appended.
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				// Only the "stop" tactic ends the table. The exception is rewrapped as an
				// SQLException that keeps only its message, and the outer finally still cleans up.
				if ("stop".equals(executeUtil.getProject()
						.getConfigInfo().getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} catch (Error err) {
				logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(),
						((OscarImportHandler) handler).getBatchRowsEnd());
				Handler.handleError(log, err);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(err.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject()
						.getConfigInfo().getMigErrorTactics())) {
					throw err;
				}
			}
		}
		try {
			// Sends whatever rows did not fill a whole batch. The table is marked SUCCESS only if
			// no row failed earlier, since a FAILURE or SUCCESS_HALF state must not be
			// overwritten.
			sendRemainderData(handler, status, totalCount, defaultRowsEachBatch);
			if (status.getstate() != MigrationStatus.FAILURE
					&& status.getstate() != MigrationStatus.SUCCESS_HALF) {
				status.setState(MigrationStatus.SUCCESS);
			}
		} catch (SQLException e) {
			logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(),
					((OscarImportHandler) handler).getBatchRowsEnd());
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Exception e) {
			logger.logRowids(tableInfo, ((OscarImportHandler) handler).getBatchRowsOffset(),
					((OscarImportHandler) handler).getBatchRowsEnd());
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		}
		} finally {
			// Runs on success and on a rethrown failure alike. The total is stored again here
			// because a failure may have skipped the per-row update.
			notifyMonitorFinish(configInfo, status);
			status.setTotalCount(totalCount);
			if (rs != null) {
				rs.close();
			}
			if (pstmtSource != null) {
				pstmtSource.close();
			}
			if (handler != null) {
				handler.close();
			}
			if (!txnAutoCommit && targetConn != null) {
				targetConn.commit();
			}
		}
	}

	/**
	 * Binds each source row to a prepared insert and adds it to a JDBC batch. There is no per-row
	 * catch, so the first exception ends the whole table. LOBs larger than maxLobSize are inserted
	 * as NULL and leave the table at SUCCESS_HALF.
	 */
	@Override
	public void commonTransfer(TableInfo tableInfo, MigrationStatus status)
			throws SQLException {
		String sourceSelectSql = transform.transformSQLQuery(tableInfo);
		String oscarInsertSql = transform.transformSQLInsert(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
		PreparedStatement pstmtSource = null;
		ResultSet rs = null;
		List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
		int columnIndex = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
		PreparedStatement pstmtTarget = null;
		Clob c = null;

		int columnCount = checkedColumns.size();
		Blob b = null;
		List<InputStream> streamList = new ArrayList<InputStream>();
		InputStream in = null;
		String errInfo = null;

		try {
			pstmtSource = sourceConn.prepareStatement(sourceSelectSql);
			pstmtSource.setFetchSize(fetchSize);
			rs = pstmtSource.executeQuery();
			// prepareCall returns a CallableStatement, which is also a PreparedStatement, so the
			// ordinary setters and batching apply to the insert text.
			pstmtTarget = targetConn.prepareCall(oscarInsertSql);

			boolean sentByRow = configInfo.isSentByRow();
			int defaultRowsEachBatch = MigrationConstants.defaultRowsEachBatch;
			if (sentByRow) {
				defaultRowsEachBatch = configInfo.getMaxRowLimits();
			}

			boolean batchSuccess = true;
			int wrapperType = -1;

			int type[] = new int[columnCount];
			String sourceType[] = new String[columnCount];
			ColumnInfo ci = null;
			for (int i = 0; i < columnCount; i++) {
				ci = checkedColumns.get(i);
				sourceType[i] = ci.getSourceType();
				// Only TIMESTAMP is overridden here. BFILE, LONG RAW and interval targets use
				// whatever Types.getType returns, and source types are kept for the CLOB branch.
				if (ci.getTargetType().indexOf("TIMESTAMP") != -1) {
					type[i] = Types.TIMESTAMP;

				} else
					type[i] = Types.getType(ci.getTargetType());
			}
			while (rs.next()) {
				for (int j = 1; j <= columnCount; j++) {
					wrapperType = type[j - 1];
					switch (wrapperType) {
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
						// Unlike the bulk path, a source NULL reaches the setter, so the parameter
						// is always bound for the batch.
						pstmtTarget.setString(j, rs.getString(j));
						break;
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
						pstmtTarget.setBytes(j, rs.getBytes(j));
						break;
					case Types.DATE:
						pstmtTarget.setDate(j, rs.getDate(j));
						break;
					case Types.TIMESTAMP:
						pstmtTarget.setTimestamp(j, rs.getTimestamp(j));
						break;
					case Types.TIME:
						pstmtTarget.setTime(j, rs.getTime(j));
						break;
					case Types.BLOB:
						// A BLOB longer than maxLobSize becomes NULL and sets errInfo. With a
						// limit of 1000 and a BLOB of 1500 bytes, the row is still inserted with
						// NULL there. The break leaves only the switch, not the row.
						b = rs.getBlob(j);

						if (b != null) {
							long lobLength = b.length();
							if (lobLength > maxLobSize) {
								pstmtTarget.setNull(j, java.sql.Types.BLOB);
								errInfo = "the lob size exceeds the max lob size";
								break;
							}
							in = b.getBinaryStream();
							// The length is narrowed to int for the setter. The stream stays open
							// in streamList until cleanup because the batch reads it only when it
							// is executed.
							pstmtTarget
									.setBinaryStream(j, in, (int) lobLength);
							streamList.add(in);
						} else {

							pstmtTarget.setNull(j, java.sql.Types.BLOB);
						}
						break;
					case Types.CLOB:
						// A source type containing CLOB is streamed as a Clob with the same size
						// limit. VARCHAR or LONG sources stored in a CLOB target are read as plain
						// strings.
						if (sourceType[j - 1].toUpperCase()
								.contains("CLOB")) {
							c = rs.getClob(j);
							if (c != null) {
								long len = c.length();
								if (len > maxLobSize) {
									pstmtTarget.setNull(j, java.sql.Types.CLOB);
									errInfo = "the lob size exceeds the max lob size";
									break;
								}
								pstmtTarget.setCharacterStream(j,
										c.getCharacterStream(), (int) len);
							} else {

								pstmtTarget.setNull(j, java.sql.Types.CLOB);
							}
						} else if (sourceType[j - 1].toUpperCase().contains(
								"VARCHAR")
								|| sourceType[j - 1].toUpperCase().contains(
										"LONG")) { 
							pstmtTarget.setString(j, rs.getString(j));
						}

						break;
					case Types.LONGRAW:
						// LONG RAW is bound as bytes, and a missing value is bound as a BINARY
						// NULL.
						byte[] raw = rs.getBytes(j);
						if (raw != null) {
							pstmtTarget.setBytes(j, raw);
						} else {
							pstmtTarget.setNull(j, java.sql.Types.BINARY);
						}
						break;
					default:
						pstmtTarget.setString(j, rs.getString(j));
						break;

					}

				}
				columnIndex = 0;
				totalCount++;

				// The row joins the batch before sendDataByRow, which can then execute it together
				// with the earlier rows.
				pstmtTarget.addBatch();
				status.setTotalCount(totalCount);
				batchSuccess = sendDataByRow(pstmtTarget, status, totalCount,
						defaultRowsEachBatch);
				if (batchSuccess) {
					notifyMonitorUpdate(configInfo, status, totalCount);
					executeUtil.updateMigProcessDataVector(status,
							status.getTaskNo());
				}
			}
			sendRemainderData(pstmtTarget, status, totalCount,
					defaultRowsEachBatch);
			// Set without checking the previous state because any failure would already have
			// jumped to a catch block.
			status.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			// The new text is appended to the existing message, which keeps messages from earlier
			// steps for the same table.
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Error err) {
			Handler.handleError(log, err);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + err.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw err;
			}
		} finally {
			// errInfo forces SUCCESS_HALF even after a SUCCESS, and its text is appended with no
			// separating space. Streams are closed only after the commit, once the batch no longer
			// needs them.
			notifyMonitorFinish(configInfo, status);
			if (errInfo != null) {
				status.setState(MigrationStatus.SUCCESS_HALF);
				status.setMessage(status.getMessage() + errInfo);
			}
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmtSource != null) {
					pstmtSource.close();
				}
				if (pstmtTarget != null) {
					pstmtTarget.close();
				}
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
				for (int i = 0; i < streamList.size(); i++) {
					in = streamList.get(i);
					if (in != null)
						in.close();
				}
			} catch (SQLException e) {
				// A cleanup SQLException, for example a failed commit, lowers the table's state
				// through markTransferError. Other cleanup exceptions are only logged.
				Handler.handleException(log, e);
				markTransferError(status, e);
			}

			catch (Exception e) {
				Handler.handleException(log, e);
			}
			pstmtSource = null;
			pstmtTarget = null;
			in = null;
			b = null;
			c = null;
		}
	}

	/**
	 * Sends rows through the target connection's transfer object instead of a statement, so
	 * targetConn must be a BaseConnection. Values go in as one Object array per row, mostly as
	 * quoted text literals, after the table's column types have been declared once.
	 */
	@Override
	public void importTransfer(TableInfo tableInfo, MigrationStatus status)
			throws SQLException {
		String sourceSelectSql = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
		PreparedStatement pstmtSource = null;
		ResultSet rs = null;
		List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
		// The target type names, in checked-column order, are given to the transfer object so it
		// knows how to read each slot of the value array.
		String targetType[] = new String[checkedColumns.size()];

		for (int i = 0; i < checkedColumns.size(); i++) {
			targetType[i] = checkedColumns.get(i).getTargetType();
		}
		// The same array is refilled for every row. Every switch branch assigns its slot, so no
		// value from the previous row is left behind.
		Object values[] = new Object[checkedColumns.size()];

		int columnIndex = 0;
		int totalCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
		OSCARTransfer trans = null;

		try {
			pstmtSource = sourceConn.prepareStatement(sourceSelectSql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmtSource.setFetchSize(fetchSize);
			rs = pstmtSource.executeQuery();
			Object o = null;

			trans = ((BaseConnection) targetConn).getTransfer();
			// The table is named as quoted schema and quoted table joined by a dot, in the form
			// quotationWrapper produces.
			trans.setColumnType(ConvertUtil.quotationWrapper(tableInfo
					.getTargetSchema())
					+ "."
					+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()),
					targetType);

			boolean batchSuccess = true;
			boolean sentByRow = configInfo.isSentByRow();
			int defaultRowsEachBatch = MigrationConstants.defaultRowsEachBatch;
			if (sentByRow) {
				defaultRowsEachBatch = configInfo.getMaxRowLimits();
			}
			while (rs.next()) {
				for (ColumnInfo col : checkedColumns) {
					// Incremented before use, so it is the 1-based result-set column and, minus
					// one, the array slot. It is reset to 0 after each row.
					columnIndex++;
					int wrapperType;

					if (col.getTargetType().indexOf("TIMESTAMP") != -1) {
						wrapperType = Types.TIMESTAMP;

					} else

						wrapperType = Types.getType(col.getTargetType());
					switch (wrapperType) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.NUMERIC:
					case Types.DECIMAL:
						// Numeric values go in unquoted, as the source's string form.
						values[columnIndex - 1] = rs.getString(columnIndex);
						break;
					case Types.BLOB:
						values[columnIndex - 1] = rs.getBlob(columnIndex);
						break;
					case Types.CLOB:
						values[columnIndex - 1] = rs
								.getCharacterStream(columnIndex);
						break;
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
						byte[] bytes = rs.getBytes(columnIndex);
						values[columnIndex - 1] = ConvertUtil
								.convertToOSCARString(bytes);
						break;
					case Types.XML:
						o = rs.getString(columnIndex);
						// Text, dates and XML are wrapped in single quotes, so abc becomes 'abc'.
						// A missing value stays null.
						if (o != null)
							values[columnIndex - 1] = ("'" + o + "'");
						else
							values[columnIndex - 1] = null;
						break;
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						o = rs.getString(columnIndex);
						if (o != null)
							values[columnIndex - 1] = ("'" + o + "'");
						else
							values[columnIndex - 1] = null;
						break;
					default:
						o = rs.getString(columnIndex);
						if (o != null)
							values[columnIndex - 1] = ("'" + o + "'");
						else
							values[columnIndex - 1] = "";
						break;
					}

				}
				columnIndex = 0;
				totalCount++;

				trans.addRow(values);
				status.setTotalCount(totalCount);
				// The send result only gates the monitor here. This path does not update the
				// progress-data vector.
				batchSuccess = sendDataByRow(trans, status, totalCount,
						defaultRowsEachBatch);
				if (batchSuccess)
					notifyMonitorUpdate(configInfo, status, totalCount);
			}
			sendRemainderData(trans, status, totalCount, defaultRowsEachBatch);
			status.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics()))
				throw e;
		} catch (Error err) {
			Handler.handleError(log, err);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + err.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw err;
			}
		} finally {
			notifyMonitorFinish(configInfo, status);
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmtSource != null) {
					pstmtSource.close();
				}
				if (trans != null) {
					trans.close();
				}
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
				// Cleanup failures of either kind lower the table's state. The message records
				// them without rethrowing.
				markTransferError(status, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
				markTransferError(status, e);
			}
			pstmtSource = null;
			trans = null;
			rs = null;
			values = null;
		}
	}

	/**
	 * The second LOB pass. It re-reads the source through transformQueryRowNum and updates the LOB
	 * columns of each row whose bulk flag is false, finding the row by its row id. Its correctness
	 * depends on the source returning rows in the same order as the bulk pass, so flag i describes
	 * row i. A source row beyond the flag list makes recordStates.get throw.
	 */
	@Override
	protected void lobInsertTransfer(TableInfo tableInfo,
			MigrationStatus status) throws SQLException {
		String sourceSelectSql = transform.transformQueryRowNum(tableInfo);
		String updateLobSql = transform.transformUpdateLob(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
		PreparedStatement pstmtSource = null;
		ResultSet rs = null;
		List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
		List<Boolean> recordStates = tableInfo.getRecordStates();
		int totalCount = 0;
		int batchCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
		PreparedStatement pstmtTarget = null;
		Clob c = null;

		// Counts the LOB columns bound so far in the current row. It serves as both the source
		// column and the parameter index, so the query must list the LOB columns in checked-column
		// order.
		int targetColumnCount = 0;
		Blob b = null;

		List<InputStream> streamList = new ArrayList<InputStream>();
		InputStream in = null;
		String errInfo = null;

		try {
			pstmtSource = sourceConn.prepareStatement(sourceSelectSql);
			pstmtSource.setFetchSize(fetchSize);
			rs = pstmtSource.executeQuery();
			pstmtTarget = targetConn.prepareCall(updateLobSql);

			boolean batchSuccess = true;
			boolean sentByRow = configInfo.isSentByRow();
			int defaultRowsEachBatch = MigrationConstants.defaultRowsEachBatch;
			if (sentByRow) {
				defaultRowsEachBatch = configInfo.getMaxRowLimits();
			}
			while (rs.next()) {
				// rows already loaded completely by the bulk pass are skipped
				if (recordStates.get(totalCount)) {
					totalCount++;
					continue;
				}
				for (ColumnInfo col : checkedColumns) {
					// Only CLOB and BLOB targets are bound. Every other checked column is skipped
					// without advancing the index.
					int wrapperType = Types.getType(col.getTargetType());
					if (wrapperType == Types.CLOB) {
						targetColumnCount++;
						c = rs.getClob(targetColumnCount);

						if (c != null) {
							long len = c.length();
							// An oversized CLOB is set to NULL and the continue moves to the next
							// column. With two CLOBs where the first is too large, parameter 1 is
							// NULL, parameter 2 is bound and the row id is parameter 3.
							if (len > maxLobSize) {
								pstmtTarget.setNull(targetColumnCount, java.sql.Types.CLOB);
								errInfo = "the lob size exceeds the max lob size";
								continue;
							}
							pstmtTarget.setCharacterStream(targetColumnCount,
									c.getCharacterStream(), (int) len);
						} else {
							pstmtTarget.setNull(targetColumnCount, java.sql.Types.CLOB);
						}
					} else if (wrapperType == Types.BLOB) {
						targetColumnCount++;
						b = rs.getBlob(targetColumnCount);
						if (b != null) {
							long lobLength = b.length();
							if (lobLength > maxLobSize) {
								errInfo = "the lob size exceeds the max lob size";
								pstmtTarget.setNull(targetColumnCount,
										java.sql.Types.BLOB);
								continue;
							}
							in = b.getBinaryStream();
							pstmtTarget.setBinaryStream(targetColumnCount, in,
									(int) lobLength);
							streamList.add(in);
						} else {
							pstmtTarget.setNull(targetColumnCount, java.sql.Types.BLOB);
						}
					}
				}

				// the row id follows the LOB columns in both statements
				int rowidColumn = targetColumnCount + 1;

				// With two LOB columns rowidColumn is 3, so the third source column is read and
				// bound as the third parameter.
				pstmtTarget.setString(rowidColumn, rs.getString(rowidColumn));
				targetColumnCount = 0;

				// totalCount counts every source row, including skipped ones, to keep flag
				// positions aligned. batchCount counts only rows added to the batch, and batches
				// are sized by it.
				totalCount++;
				batchCount++;
				pstmtTarget.addBatch();

				batchSuccess = sendDataByRow(pstmtTarget, status, batchCount,
						defaultRowsEachBatch);
				if (batchSuccess)
					notifyMonitorUpdate(configInfo, status, totalCount);
			}
			// With a batch size of 1000 and 2500 updated rows, 2500 % 1000 = 500, so the remaining
			// rows run here. With 0 or exactly 2000 rows this step is skipped. The migrated count
			// becomes the number of source rows read.
			if (batchCount % defaultRowsEachBatch != 0) {
				pstmtTarget.executeBatch();
				status.setMigratedCount(totalCount);
				status.setTotalCount(totalCount);
			}
			// status is the object the bulk pass already updated, so a failure recorded there
			// survives this pass.
			if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF)
				status.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Error err) {
			Handler.handleError(log, err);
			if (status.getMigratedCount() > 0)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + err.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw err;
			}
		} finally {
			// Unlike the other paths, this one commits whatever txnAutoCommit says. Cleanup
			// failures are only logged and never change the state.
			notifyMonitorFinish(configInfo, status);
			if (errInfo != null) {
				status.setState(MigrationStatus.SUCCESS_HALF);
				status.setMessage(status.getMessage() + " " + errInfo);
			}
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmtSource != null) {
					pstmtSource.close();
				}
				if (pstmtTarget != null) {
					pstmtTarget.close();
				}
				if (targetConn != null) {
					targetConn.commit();
				}
				for (int i = 0; i < streamList.size(); i++) {
					in = streamList.get(i);
					if (in != null)
						in.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
			pstmtSource = null;
			pstmtTarget = null;
			in = null;
			b = null;
			c = null;
		}
	}

	/**
	 * The bulk pass for LOB tables. Each row's LOBs share one size budget. Once a row's running
	 * LOB total reaches the budget, that row's remaining LOBs are not sent and its flag is false.
	 * Every row adds one flag, and the method returns true if any row went over, which tells the
	 * caller to run lobInsertTransfer. Opening the query and handler happens outside any try, so a
	 * failure there propagates before the status or monitor is touched.
	 */
	@Override
	protected boolean lobBulkTransfer(TableInfo tableInfo,
			MigrationStatus status) throws SQLException {
		String sourceSelectSql = transform.transformSQLQuery(tableInfo);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
		PreparedStatement pstmtSource = null;
		ResultSet rs = null;
		List<ColumnInfo> checkedColumns = tableInfo.getCheckedColumns();
		int columnIndex = 0;
		int totalCount = 0;
		long lobSizeCount = 0;
		boolean recordState = true;
		boolean batchSuccess = true;
		boolean lobState = false;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
		pstmtSource = sourceConn.prepareStatement(sourceSelectSql);
		pstmtSource.setFetchSize(fetchSize);
		rs = pstmtSource.executeQuery();
		handler = ((BaseConnection) targetConn).createImportHandler(
				tableInfo.getTargetSchema(), tableInfo.getTargetName());
		// The table-lock hint and the configured buffer size apply to every row this handler
		// sends.
		handler.setHintParam("(TABLOCK)");
		handler.setBufferSize(configInfo.getBufferSize());
		Clob c = null;

		int columnCount = checkedColumns.size();
		Blob b = null;

		InputStream in = null;
		InputStream rawIn = null;

		// The default budget is 5 * 1024 * 1024 = 5,242,880. A configured buffer of 16 gives 16 /
		// 2 = 8, then 8,388,608. Integer division turns 3 into 1 MiB, while 1 gives 0, which
		// defers every non-null LOB. Values of 4096 or more overflow int to a negative budget.
		int lobSize = 5 * 1024 * 1024;
		boolean sentByRow = configInfo.isSentByRow();
		int defaultRowsEachBatch = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			defaultRowsEachBatch = configInfo.getMaxRowLimits();
		}
		// LOB data per row may use half of the configured buffer
		if (configInfo.getBufferSize() != 0) {
			lobSize = configInfo.getBufferSize() / 2 * 1024 * 1024;
		}
		int wrapperType = -1;

		int type[] = new int[columnCount];
		String sourceType[] = new String[columnCount];
		ColumnInfo ci = null;
		// Only BFILE and LONG RAW are overridden by source type here. There are no TIMESTAMP or
		// interval overrides on this path.
		for (int i = 0; i < columnCount; i++) {
			ci = checkedColumns.get(i);
			sourceType[i] = ci.getSourceType();
			if (ci.getSourceType().equalsIgnoreCase("BFILE")) {
				type[i] = Types.BFILE;
			} else if (ci.getSourceType().equalsIgnoreCase("LONG RAW")) {
				type[i] = Types.LONGRAW;
			} else {

				type[i] = Types.getType(checkedColumns.get(i).getTargetType());
			}
		}
		int flagCount = 0;
		while (rs.next()) {
			try {
				// Remembers the list size before this row, so the catch block can tell whether
				// this row's flag was already added.
				flagCount = tableInfo.getRecordStates().size();

				for (int j = 1; j <= columnCount; j++) {
					wrapperType = type[j - 1];
					switch (wrapperType) {
					case Types.BINARY:
					case Types.VARBINARY:
						byte[] barray = rs.getBytes(j);
						if (barray != null) {
							handler.setString(j,
									ConvertUtil.convertToOSCARString(barray));
						}
						break;
					case Types.LONGVARBINARY:
						barray = rs.getBytes(j);
						if (barray != null) {
							handler.setBytes(j, barray);
						}
						break;
					case Types.BLOB:
						b = rs.getBlob(j);

						if (b != null) {
							// CLOB lengths in characters and BLOB lengths in bytes add into the
							// same total. With an 8 MiB budget, a 5 MiB BLOB is sent (5 < 8), and
							// a following 4 MiB CLOB brings the total to 9, so it is withheld and
							// the row is flagged false.
							lobSizeCount += b.length();
							if (lobSizeCount < lobSize) {
								in = b.getBinaryStream();
								handler.setBinaryStream(j, in);
							} else {
								recordState = false;
								lobState = true;
							}
						}
						break;
					case Types.CLOB:
						// Only sources typed exactly CLOB or NCLOB are streamed. The reader is
						// turned into bytes in the target connection's encoding and passed as an
						// ASCII stream.
						if ((sourceType[j - 1].toUpperCase().equals("CLOB"))
								|| (sourceType[j - 1].toUpperCase()
										.equals("NCLOB"))) {
							c = rs.getClob(j);
							if (c != null) {
								lobSizeCount += c.length();
								if (lobSizeCount < lobSize) {
									ReaderInputStream stream = new ReaderInputStream(
											c.getCharacterStream(), handler
													.getConnection()
													.getEncoding().getEncoding());
									handler.setAsciiStream(j, stream);
								} else {
									recordState = false;
									lobState = true;
								}
							}
						} else if (sourceType[j - 1].toUpperCase().contains(
								"VARCHAR")
								|| sourceType[j - 1].toUpperCase().contains(
										"LONG")) { 
							String doubleStr = rs.getString(j);
							if (doubleStr != null) {
								handler.setString(j, doubleStr);
							}
						}
						break;
					case Types.LONGRAW:
						rawIn = rs.getBinaryStream(j);
						if (rawIn != null) {
							handler.setBinaryStream(j, rawIn);
							rawIn.close();
						}
						break;
					default:
						String doubleStr = rs.getString(j);
						if (doubleStr != null) {
							handler.setString(j, doubleStr);
						}
						break;
					}
				}
				// The flag and the per-row accumulators are declared outside the loop, so they
				// must be reset here or one row's LOB total would count against the next.
				tableInfo.getRecordStates().add(recordState);
				c = null;
				b = null;
				lobSizeCount = 0;
				recordState = true;
				totalCount += 1;
				handler.endRow();

				// Every 1000 rows, a fixed step unrelated to the batch size, the migrated count is
				// refreshed from the handler's own update count. A non-positive count is stored as
				// 0.
				if (totalCount % 1000 == 0) {
					int updateCount = handler.getUpdateCount();
					if (updateCount > 0)
						status.setMigratedCount(updateCount);
					else {
						status.setMigratedCount(0);
					}
					status.setTotalCount(totalCount);
				}
				// Set after every row that got this far unless an earlier row failed; a later
				// failing row overwrites it.
				if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
					status.setState(MigrationStatus.SUCCESS);
				}
				batchSuccess = sendDataByRow(handler, configInfo, status,
						totalCount, defaultRowsEachBatch);
				if (batchSuccess) {
					notifyMonitorUpdate(configInfo, status, totalCount);
				}
			} catch (Exception e) {
				Handler.handleException(log, e);
				// A failed row still gets a flag, true as it has nothing to update, so the list stays
				// aligned with the rows.
				if (tableInfo.getRecordStates().size() == flagCount) {
					tableInfo.getRecordStates().add(true);
				}
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				// Under "stop" the resources are closed here because the cleanup after the loop
				// will not run once this throw leaves the method.
				if ("stop".equals(executeUtil.getProject()
						.getConfigInfo().getMigErrorTactics())) {
					rs.close();
					pstmtSource.close();
					handler.close();
					throw new SQLException(e.getMessage());
				}
			} catch (Error err) {
				Handler.handleError(log, err);
				if (tableInfo.getRecordStates().size() == flagCount) {
					tableInfo.getRecordStates().add(true);
				}
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(err.getMessage());
				executeUtil.setHasError(true);
				executeUtil.setBreakPointHasError(true);
				if ("stop".equals(executeUtil.getProject()
						.getConfigInfo().getMigErrorTactics())) {
					rs.close();
					pstmtSource.close();
					handler.close();
					throw err;
				}
			}
		}
		try {
			// execute sends the rows still buffered. The inner finally records the counts and
			// closes everything even if that send throws, and the commit is reached only when
			// nothing threw.
			try {
				handler.execute();
			} finally {
				int updateCount = handler.getUpdateCount();
				if (updateCount > 0) {
					status.setMigratedCount(updateCount);
				} else {
					status.setMigratedCount(0);
				}
				status.setTotalCount(totalCount);
				// While some row still waits for its LOBs, or an earlier row failed, the state is
				// left as it is.
				if (!lobState && status.getstate() != MigrationStatus.FAILURE
						&& status.getstate() != MigrationStatus.SUCCESS_HALF) {
					status.setState(MigrationStatus.SUCCESS);
				}
				if (rs != null) {
					rs.close();
				}
				if (pstmtSource != null) {
					pstmtSource.close();
				}
				if (handler != null) {
					handler.close();
				}
			}
			if (targetConn != null) {
				targetConn.commit();
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject()
					.getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			notifyMonitorFinish(configInfo, status);
		}
		// Returned even when errors were recorded under a non-stop tactic, so deferred rows still
		// get their update pass.
		return lobState;
	}

	/**
	 * The drop runs first and any SQLException from it, such as a view that does not exist yet, is
	 * discarded. A failing create propagates.
	 */
	@Override
	public void executeObjectDefinition(ViewInfo viewInfo) throws SQLException {
		try {
			executeUpdate(transform.transformSQLDrop(viewInfo));

		} catch (SQLException e) {
		}
		executeUpdate(transform.transformSQLCreate(viewInfo));
	}

	/**
	 * If the create fails, an existence query decides the next step. An existing sequence is
	 * altered instead, and otherwise the original create error is rethrown.
	 */
	@Override
	public void executeObjectDefinition(Sequence seqInfo) throws SQLException {
		ResultSet rs = null;
		try {
			executeUpdate(transform.transformSQLCreate(seqInfo));
		} catch (SQLException e) {
			rs = executeQuery(transform.transformSQLExist(seqInfo));
			if (rs.next()) {
				executeUpdate(transform.transformSQLAlter(seqInfo));
			} else {
				throw e;
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	@Override
	protected Transform createTransform(ConfigInfo configInfo) {
		return new Dm2KstoreTransform(configInfo);
	}

	@Override
	protected Monitor createMonitor(Connection targetConn,
			ConfigInfo configInfo) {
		return new Dm2KstoreMonitor(targetConn, configInfo);

	}

	@Override
	protected ITypeHandlerCommon createTypeHandler(Connection conn,
			ConfigInfo configInfo) {
		return null;
	}

	/**
	 * Applies the same partial-or-failed rule as the catch blocks and appends the message with a
	 * space, but never rethrows. It is used for failures during cleanup.
	 */
	private void markTransferError(MigrationStatus status, Exception e) {
		if (status.getMigratedCount() > 0)
			status.setState(MigrationStatus.SUCCESS_HALF);
		else
			status.setState(MigrationStatus.FAILURE);
		status.setMessage(status.getMessage() + " " + e.getMessage());
		executeUtil.setHasError(true);
		executeUtil.setBreakPointHasError(true);
	}
	
	public class InnerLogger {
		
		/**
		 * The localized label is prefixed to the SQL text so the exported message shows which
		 * query is running.
		 */
		private void logQuerySql(String sourceSql){
			StringBuffer query = new StringBuffer(
					UniverLanguage.getString("engine.execute.querysql"))
							.append(sourceSql);
			executeUtil.exportMessage(query);
		}
		
		/**
		 * Numbers the source table's rows with rownum and selects the rowid of each row whose
		 * number lies in the inclusive range. A start of 1001 and an end of 2000 give "t.rnum
		 * >=1001 and t.rnum <=2000". Both the range and the found ids are exported.
		 */
		private void logRowids(TableInfo tbi, int start, int end) {
			StringBuffer errMsg = new StringBuffer(
					UniverLanguage.getString("engine.execute.failrownums"));
			errMsg.append("start: ").append(start).append(", end: ").append(end);
			StringBuffer sb = new StringBuffer(" select t.rid from (select rownum rnum, rowid rid from ");
			sb.append(tbi.getSchemaInfo().getName()).append(".").append(tbi.getSourceName());
			sb.append(") t where t.rnum >=").append(start).append(" and t.rnum <=").append(end);
			StringBuffer bf = new StringBuffer(
					UniverLanguage.getString("engine.execute.failrowid"));
			// Remembers the label's length so the trailing ", " is trimmed only when at least one
			// id was appended. Ids A and B give "label A, B, ", which becomes "label A, B".
			int labelLength = bf.length();
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = sourceConn.createStatement();
				rs = stmt.executeQuery(sb.toString());
				while (rs.next()) {
					bf.append(rs.getString(1)).append(", ");
				}
				if (bf.length() > labelLength) {
					bf = bf.delete(bf.length() - 2, bf.length());
				}
				executeUtil.exportMessage(errMsg);
				executeUtil.exportMessage(bf);
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
	}
}
