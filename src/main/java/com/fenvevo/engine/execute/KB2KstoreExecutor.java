/*
 * Copies table rows and object definitions into a target connection that is cast to
 * BaseConnection. executeDataTransfer picks a path per table: the import handler in
 * bulkTransferOrigin or bulkTransferNoRowCache, batched prepared inserts in commonTransfer, or,
 * for LOB tables, an insert pass in lobBulkTransfer followed by lobUpdateTransfer. The two LOB
 * passes share tableInfo's recordStates list, one entry per source row, and false marks rows whose
 * LOBs still need updating. Each path streams the transform's query, binds values by 1-based
 * column position according to each target type code, and hands row counts and maxRowLimits to
 * sendDataByRow. Transfer failures set SUCCESS_HALF or FAILURE and are rethrown when the error
 * tactic is "stop".
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.monitor.Kb2KstoreMonitor;
import com.fenvevo.sql.Date;
import com.fenvevo.transform.KB2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tools.ant.util.ReaderInputStream;

/**
 * This copies objects and table data into a target reached through BaseConnection. It offers a
 * bulk import handler, a transfer object, and prepared-statement inserts. LOB-heavy tables can be
 * handled with an insert pass followed by an update pass.
 */
public class KB2KstoreExecutor extends BaseExecutorForDestKstore {
    /**
     * Shared by all instances. The catch blocks of the transfer methods hand it to Handler
     * together with the caught exception or error.
     */
    private static Logger logger = Logger.getLogger(KB2KstoreExecutor.class);
    /**
     * bulkTransferOrigin, bulkTransferNoRowCache, importTransfer and commonTransfer read this
     * flag, and while it is false each commits the target connection in its finally block.
     * lobBulkTransfer and lobUpdateTransfer commit without checking it. No code in this class
     * assigns it.
     */
    protected boolean txnAutoCommit = false;

    /**
     * All set-up is left to the base constructor, and any SQLException it raises propagates to the
     * caller.
     */
    public KB2KstoreExecutor(Connection sourceconn, Connection targetconn, ConfigInfo configInfo) throws SQLException {
        super(sourceconn, targetconn, configInfo);
    }

    @Override
    public void executeObjectDefinition(PackageInfo packageInfo) throws SQLException {
        // The package definition text runs as one update statement as it stands, without passing
        // through the transform used for sequences and views.
        executeUpdate(packageInfo.getDefinition());
    }

    @Override
    public void executeDataTransfer(TableInfo tableInfo, MigrationStatus tableStatus, ExecuteUtil executeUtil) throws SQLException {
    	// Stored on the instance because every transfer method reports messages and error flags
    	// through it, so it must be set here before any of them runs.
    	this.executeUtil = executeUtil;
        // The monitor is prepared once per table, before any path opens the source query.
        this.notifyMonitorPrepare(tableInfo, this.configInfo, tableStatus);
        // Type 0 and any unknown value use the bulk import handler, and type 1 uses prepared
        // inserts. Type 2 inserts LOB tables in two passes unless the common protocol is
        // configured. Type 2 tables without LOBs go through bulk transfer.
        switch (getTransferType()) {
        case ConfigInfo.INSERTBULK_MODE:
            bulkTransfer(tableInfo, tableStatus);
            break;
        case ConfigInfo.COMMONBATCH_MODE:
            commonTransfer(tableInfo, tableStatus);
            break;
        case ConfigInfo.IMPORT_MODE:
            // isHasLob decides whether type 2 uses the two-pass LOB scheme or the plain bulk path.
            if (tableInfo.isHasLob()) {
                if (this.configInfo.isUseCommonProtocol()) {
                    commonTransfer(tableInfo, tableStatus);
                } else {
                    // lobBulkTransfer appends to this list, so it starts empty for each table.
                    tableInfo.setRecordStates(new ArrayList<Boolean>());
                    // lobBulkTransfer returns true only when it held back at least one LOB. When
                    // it returns false, the update pass is skipped.
                    if (lobBulkTransfer(tableInfo, tableStatus)) {
                        lobUpdateTransfer(tableInfo, tableStatus);
                    }
                }
            } else {
                bulkTransfer(tableInfo, tableStatus);
            }
            break;
        default:
            bulkTransfer(tableInfo, tableStatus);
        }
    }

    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
		// Both branches read the same query and send rows through an import handler. The row-cache
		// branch builds the handler with createImportHandler and the checked columns. The other
		// builds it on the target connection with a table lock hint, buffer process mode and
		// explicit nulls.
		if (this.configInfo.isUseRowCache()) {
			bulkTransferOrigin(tableInfo, tableStatus);
		} else {
			bulkTransferNoRowCache(tableInfo, tableStatus);
		}
	}

    /**
     * Streams source rows into an import handler built from the table and its checked columns.
     * Nulls are left unset, each row is closed with endRow, and progress is reported when
     * sendDataByRow says a batch went out. Failures are caught inside the loop, so later rows
     * still run unless the tactic is "stop".
     */
    public void bulkTransferOrigin(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        // The select comes from the transform. Its result columns are read by position, so their
        // order must match getCheckedColumns.
        String selectQuery = this.transform.transformSQLQuery(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        int columnIndex = 0;
        int totalRow = 0;

        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Reset before the try so that, when prepare or query fails, the finally block does not
        // close a handler left on the field by an earlier table.
        this.handler = null;
        try {
        stmt = this.sourceConn.prepareStatement(selectQuery);
        // The fetch size asks the driver to stream the source rows in chunks instead of loading
        // the whole table.
        stmt.setFetchSize(this.fetchSize);
        rs = stmt.executeQuery();
        // Created only after the query has run. If preparing or running the query throws, the
        // handler stays null and the finally block skips closing it.
        this.handler = createImportHandler(tableInfo, columnInfos);
        byte[] check = null;
        boolean sendByRow = this.configInfo.isSentByRow();
        // Batches hold the default row count unless sending by row is configured, in which case
        // the configured limit applies.
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (sendByRow) {
            maxRowLimits = this.configInfo.getMaxRowLimits();
        }
        int columnType = 0;

        int columnIndexSize = columnInfos.size();
        // Type codes are resolved once per table, not per row. columnTypes[i] belongs to the
        // (i+1)-th checked column, the same 1-based index used for the result set.
        int[] columnTypes = new int[columnIndexSize];
        for(int i = 0; i < columnTypes.length; i++) {
        	columnTypes[i] = Types.getType(columnInfos.get(i).getTargetType());
        }
        while (rs.next()) {
        	// columnIndex restarts at 0 for each row and is incremented before use, so the first
        	// column is read at index 1.
        	columnIndex = 0;
        	try{
        		for (ColumnInfo colInfo: columnInfos) {
        			columnIndex++;
        			columnType = columnTypes[columnIndex - 1];
        			switch (columnType) {
        			case Types.BIT:
        				// Bit types 1 and 33 pass the bytes to bytesToBit even when null, with the
        				// target length. They differ only in the last flag.
        				check = rs.getBytes(columnIndex);
        				this.handler.setString(columnIndex, ConvertUtil.bytesToBit(check, colInfo.getLengthTarget(), false));
        				continue;
        			// Numeric, time and timestamp values go to the handler as the raw bytes the
        			// source driver returns, with no conversion. A null value leaves the column
        			// unset.
        			case Types.TINYINT:
        			case Types.SMALLINT:
        			case Types.INTEGER:
        			case Types.BIGINT:
        			case Types.FLOAT:
        			case Types.DOUBLE:
        			case Types.NUMERIC:
        			case Types.DECIMAL:
        			case Types.TIME:
        			case Types.TIMESTAMP:
        				check = rs.getBytes(columnIndex);
        				if (check != null) {
        					this.handler.setBytes(columnIndex, check);
        				}
        				continue;
        			// Binary values are turned into text by convertToOSCARString before being
        			// sent.
        			case Types.BINARY:
        			case Types.VARBINARY:
        				check = rs.getBytes(columnIndex);
        				if (check != null) {
        					this.handler.setString(columnIndex, ConvertUtil.convertToOSCARString(check));
        				}
        				continue;
        			// Long binary values keep their raw bytes, unlike BINARY and VARBINARY.
        			case Types.LONGVARBINARY:
        				check = rs.getBytes(columnIndex);
        				if (check != null) {
        					this.handler.setBytes(columnIndex, check);
        				}
        				continue;
        			case Types.BLOB:
        				// BYTEA sources are read as a byte array; other sources mapped to type 21
        				// are read as a Blob.
        				if (colInfo.getSourceType().equalsIgnoreCase("BYTEA")) {
        					check = rs.getBytes(columnIndex);
        					if (check != null) {
        						this.handler.setBytes(columnIndex, check);
        					}
        				} else {
        					Blob blob = rs.getBlob(columnIndex);
        					if (blob != null) {
        						this.handler.setBlob(columnIndex, blob);
        					}
        				}
        				continue;
        			// The whole CLOB is read into one string. A null value leaves the column
        			// unset.
        			case Types.CLOB:
        				String value = rs.getString(columnIndex);
        				if(value != null) {
        					this.handler.setString(columnIndex, value);
        				}
        				continue;
        			case Types.BITVARYING:
        				check = rs.getBytes(columnIndex);
        				this.handler.setString(columnIndex, ConvertUtil.bytesToBit(check, colInfo.getLengthTarget(), true));
        				continue;
        			default:
        				String colValue = rs.getString(columnIndex);
        				// An empty string is treated like null: nothing is sent for the column.
        				if(colValue != null && !"".equals(colValue)) {
        					this.handler.setString(columnIndex, colValue);
        				}
        			}
        		}
        		columnIndex = 0;
        		// totalRow is raised only after every column of the row was bound, so a row that
        		// fails while binding is not counted. A failure in endRow or later comes after the
        		// increment, so that row is counted.
        		totalRow++;
        		this.handler.endRow();
				// The total is stored on every row, so the status reflects rows read even before a
				// batch is sent.
				tableStatus.setTotalCount(totalRow);
        		// The monitor and the progress vector are updated only when sendDataByRow reports
        		// that a batch went out.
        		if(this.sendDataByRow(handler, this.configInfo, tableStatus, totalRow, maxRowLimits)) {
        			this.notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
        			this.executeUtil.updateMigProcessDataVector(tableStatus,tableStatus.getTaskNo());
        		}
        	} catch(Exception e) {
        		// A failing row is logged and marks the table as failed. Unless the error tactic
        		// is "stop", the loop moves on to the next row.
        		Handler.handleException(logger, e);
                // The state depends on what has already reached the target. For example, with 3000
                // rows migrated a failing row gives SUCCESS_HALF, while a failure before anything
                // was migrated, with a count of 0, gives FAILURE.
                if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                	tableStatus.setState(MigrationStatus.FAILURE);
                }
                // Each later failure overwrites the message, so the status keeps the most recent
                // error text.
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	// Only the message is carried into the new SQLException. The exception itself
                	// was passed to Handler above.
                	throw new SQLException(e.getMessage());
                }
        	} catch(Error e) {
        		Handler.handleError(logger, e);
				if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					tableStatus.setState(MigrationStatus.FAILURE);
				}
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	throw e;
                }
        	}
        }
		// 发送剩余数据
		try {
            // Called once after the loop with the final row count and batch limit, so rows not yet
            // sent through sendDataByRow are handed over here. With an empty source table it is
            // still called, with totalRow 0.
            this.sendRemainderData(this.handler, tableStatus, totalRow, maxRowLimits);
            tableStatus.setTotalCount(totalRow);
            // States 1 and 2 mark a table where some row failed: 2 after some rows were migrated,
            // 1 when none were. A successful final flush must not overwrite them with 0.
            if(tableStatus.getstate() != MigrationStatus.FAILURE && 
            		tableStatus.getstate() != MigrationStatus.SUCCESS_HALF) {
				tableStatus.setState(MigrationStatus.SUCCESS);
            }
        } catch(SQLException e) {
            // A failure of the final flush is handled like a row failure. Under "stop", only its
            // message is rethrown in a new SQLException.
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
			if ("stop".equals(this.executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
        } catch(Exception e) {
            // Non-SQL exceptions during the final flush get the same treatment as SQL ones.
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
			if ("stop".equals(this.executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		}
		} finally {
			// This runs on success, on a rethrown failure and after a caught one, so the monitor
			// is notified and the total is saved in each case.
			this.notifyMonitorFinish(this.configInfo, tableStatus);
			tableStatus.setTotalCount(totalRow);
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			// The handler is closed before the commit.
			if (this.handler != null) {
				this.handler.close();
			}
			// When txnAutoCommit is false, the commit runs even after a failure, so rows already
			// sent stay in the target.
			if (!this.txnAutoCommit && this.targetConn != null) {
				this.targetConn.commit();
			}
		}
	}

    /**
     * Does the same work as bulkTransferOrigin with three differences. The handler is created
     * directly on the target connection with a table lock hint, a buffer size and buffer process
     * mode. Each row is opened with beginRow. Null or empty values in most types are sent with
     * setNull instead of being left unset. A sent batch updates the monitor but not the progress
     * data vector.
     */
    public void bulkTransferNoRowCache(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        String selectQuery = this.transform.transformSQLQuery(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        int columnIndex = 0;
        int totalRow = 0;

        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Cleared for the same reason as in bulkTransferOrigin: a failed prepare must not leave
        // the finally block closing another table's handler.
        this.handler = null;
        try {
        stmt = this.sourceConn.prepareStatement(selectQuery);
        stmt.setFetchSize(this.fetchSize);
        rs = stmt.executeQuery();
        this.handler = ((BaseConnection) this.targetConn)
                .createImportHandler(tableInfo.getTargetSchema(), tableInfo.getTargetName());
        // The handler is created directly on the target connection with a table lock hint. It is
        // not created through createImportHandler with the column list.
        this.handler.setHintParam("(TABLOCK)");
        // The buffer size is taken from the configuration as it stands, and no default is applied
        // here.
        this.handler.setBufferSize(this.configInfo.getBufferSize());
        // Buffer process mode is only switched on in this path.
        this.handler.setBufferProcessMode(true);

        byte[] check = null;
        boolean sendByRow = this.configInfo.isSentByRow();
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (sendByRow) {
            maxRowLimits = this.configInfo.getMaxRowLimits();
        }
        int columnType = 0;

        int columnIndexSize = columnInfos.size();
        int[] columnTypes = new int[columnIndexSize];
        for(int i = 0; i < columnTypes.length; i++) {
        	columnTypes[i] = Types.getType(columnInfos.get(i).getTargetType());
        }
        while (rs.next()) {
        	columnIndex = 0;
        	// This path opens each row with beginRow and sends an explicit setNull for null values
        	// in most types. The row-cache path leaves nulls unset and closes rows with endRow.
        	this.handler.beginRow();
        	try{
        		for (ColumnInfo colInfo: columnInfos) {
        			columnIndex++;
        			columnType = columnTypes[columnIndex - 1];
        			switch (columnType) {
        				case Types.BIT:
        					check = rs.getBytes(columnIndex);
        					this.handler.setString(columnIndex, ConvertUtil.bytesToBit(check, colInfo.getLengthTarget(), false));
        					continue;
        				case Types.TINYINT:
        				case Types.SMALLINT:
        				case Types.INTEGER:
        				case Types.BIGINT:
        				case Types.FLOAT:
        				case Types.DOUBLE:
        				case Types.NUMERIC:
        				case Types.DECIMAL:
        				// Unlike the row-cache path, CHAR, VARCHAR and LONGVARCHAR are sent here
        				// as raw bytes rather than through the string default branch.
        				case Types.CHAR:
        				case Types.VARCHAR:
        				case Types.LONGVARCHAR:
        				case Types.TIME:
        				case Types.TIMESTAMP:
        					check = rs.getBytes(columnIndex);
        					if (check != null) {
								this.handler.setBytes(columnIndex, check);
							} else {
								this.handler.setNull(columnIndex);
							}
        					continue;
        				case Types.BINARY:
        				case Types.VARBINARY:
        					check = rs.getBytes(columnIndex);
							if (check != null) {
								this.handler.setString(columnIndex, ConvertUtil.convertToOSCARString(check));
							} else {
								this.handler.setNull(columnIndex);
							}
        					continue;
        				case Types.LONGVARBINARY:
        					check = rs.getBytes(columnIndex);
        					if (check != null) {
								this.handler.setBytes(columnIndex, check);
							} else {
								this.handler.setNull(columnIndex);
							}
        					continue;
        				// Null BLOB and CLOB values are left unset in this path, while the scalar
        				// types above send setNull.
        				case Types.BLOB:
        					if (colInfo.getSourceType().equalsIgnoreCase("BYTEA")) {
								check = rs.getBytes(columnIndex);
								if (check != null) {
									this.handler.setBytes(columnIndex, check);
								}
        					} else {
        						Blob blob = rs.getBlob(columnIndex);
        						if (blob != null) {
        							this.handler.setBlob(columnIndex, blob);
        						}
        					}
        					continue;
        				case Types.CLOB:
        					String value = rs.getString(columnIndex);
        					if(value != null) {
        						this.handler.setString(columnIndex, value);
        					}
        					continue;
        				case Types.BITVARYING:
        					check = rs.getBytes(columnIndex);
        					this.handler.setString(columnIndex, ConvertUtil.bytesToBit(check, colInfo.getLengthTarget(), true));
        					continue;
        				default:
							String colValue = rs.getString(columnIndex);
							// An empty string is sent as null, the same as a real null.
							if(colValue != null && !"".equals(colValue)) {
        						this.handler.setString(columnIndex, colValue);
        					} else {
        						this.handler.setNull(columnIndex);
        					}
        			}
        		}
        		columnIndex = 0;
        		// No endRow call follows the row here. Rows are delimited by the beginRow at the
        		// top of the loop.
        		totalRow++;
				tableStatus.setTotalCount(totalRow);
        		// Unlike bulkTransferOrigin, a sent batch updates only the monitor, and
        		// updateMigProcessDataVector is not called in this path.
        		if(this.sendDataByRow(handler, this.configInfo, tableStatus, totalRow, maxRowLimits)) {
        			this.notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
        		}
        	} catch(Exception e) {
        		Handler.handleException(logger, e);
                if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                	tableStatus.setState(MigrationStatus.FAILURE);
                }
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	throw new SQLException(e.getMessage());
                }
        	} catch(Error e) {
        		Handler.handleError(logger, e);
				if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					tableStatus.setState(MigrationStatus.FAILURE);
				}
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	throw e;
                }
        	}
        }
		// 发送剩余数据
		try {
            // The final flush follows the same rules as in bulkTransferOrigin: SUCCESS is set only
            // when no row left FAILURE or SUCCESS_HALF.
            this.sendRemainderData(this.handler, tableStatus, totalRow, maxRowLimits);
            tableStatus.setTotalCount(totalRow);
            if(tableStatus.getstate() != MigrationStatus.FAILURE && 
            		tableStatus.getstate() != MigrationStatus.SUCCESS_HALF) {
				tableStatus.setState(MigrationStatus.SUCCESS);
            }
        } catch(SQLException e) {
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
			if ("stop".equals(this.executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
        } catch(Exception e) {
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
			if ("stop".equals(this.executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		}
		} finally {
			// Cleanup mirrors bulkTransferOrigin: monitor notice and total count, then the source
			// result set and statement are closed, then the handler, and finally a commit when
			// txnAutoCommit is false.
			this.notifyMonitorFinish(this.configInfo, tableStatus);
			tableStatus.setTotalCount(totalRow);
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (this.handler != null) {
				this.handler.close();
			}
			if (!this.txnAutoCommit && this.targetConn != null) {
				this.targetConn.commit();
			}
		}
	}

	/**
	 * Builds each row as an Object array and passes it to the transfer object taken from the
	 * target connection. Numbers and text stay as strings, date, time, timestamp and XML values
	 * become quoted strings, and binary and LOB values are passed as bytes, Blob or Clob. There is
	 * no per-row catch, so the first failing row ends the table.
	 */
	@Override
	public void importTransfer(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        String selectQuery = this.transform.transformSQLQuery(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        // The target type names go to setColumnType unchanged and in checked-column order,
        // matching the positions in each values array.
        String[] columnTypeNames = new String[columnInfos.size()];
        for (int i = 0; i < columnInfos.size(); i++) {
            columnTypeNames[i] = (columnInfos.get(i)).getTargetType();
        }

        // A single array is filled for every row and passed to addRow.
        Object[] values = new Object[columnInfos.size()];
        int columnIndex = 0;
        int totalRow = 0;
        Object dateValue = null;
        
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        OSCARTransfer transfer = null;
        try {
            stmt = this.sourceConn.prepareStatement(selectQuery);
            stmt.setFetchSize(this.fetchSize);
            rs = stmt.executeQuery();
            transfer = ((BaseConnection) this.targetConn).getTransfer();
            // The target is named schema.table, with each part wrapped by quotationWrapper, and is
            // typed with the names collected above.
            transfer.setColumnType(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()),
                    columnTypeNames);

            boolean sendByRow = this.configInfo.isSentByRow();
            int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
            if (sendByRow) {
                maxRowLimits = this.configInfo.getMaxRowLimits();
            }

            int columnType = 0;
            
            int columnIndexSize = columnInfos.size();
            int[] columnTypes = new int[columnIndexSize];
            for(int i = 0; i < columnTypes.length; i++) {
            	// TIMESTAMP must be tested first. A name such as "TIMESTAMP WITH TIME ZONE" also
            	// contains "TIME ". The trailing space in "TIME " means a bare "TIME" falls
            	// through to Types.getType.
            	if (columnInfos.get(i).getTargetType().indexOf("TIMESTAMP") != -1) {
            		columnTypes[i] = Types.TIMESTAMP;
            	}else if (columnInfos.get(i).getTargetType().indexOf("TIME ") != -1) {
            		columnTypes[i] = Types.TIME;
            	}else {
            		columnTypes[i] = Types.getType(columnInfos.get(i).getTargetType());
            	}
            }            
            Object timeValue = null;
            while (rs.next()) {
                for (ColumnInfo colInfo: columnInfos) {
                    columnIndex++;
                    // columnTypes[columnIndex - 1] pairs each checked column with its 1-based
                    // result position.
                    columnType = columnTypes[columnIndex - 1];
                    switch (columnType) {
                        case Types.BIT:
                        	// bytesToBit receives the bytes even when they are null, as in the
                        	// handler paths.
                        	values[columnIndex - 1] = ConvertUtil.bytesToBit(rs.getBytes(columnIndex), colInfo.getLengthTarget(), false);
                            continue;
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.FLOAT:
                        case Types.REAL:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        	// Numeric values are passed as text. DOUBLE is not listed here, so it
                        	// reaches the default branch, which reads it as text too.
                        	values[columnIndex - 1] = rs.getString(columnIndex);
                            continue;
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                        	values[columnIndex - 1] = rs.getString(columnIndex);
                            continue;
                        case Types.DATE:
                            dateValue = (Date) (Object) rs.getDate(columnIndex);
                            // Dates are sent as quoted text: a date value becomes its string form
                            // wrapped in single quotes. Null stays an unquoted null.
                            values[columnIndex - 1] = (dateValue != null) ? ("'" + dateValue + "'") : null;
                            continue;
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        case Types.XML:
                        	timeValue = rs.getString(columnIndex);
                            // Time and timestamp values are read as strings and quoted the same
                            // way. For example, 12:30:00 is sent as '12:30:00'.
                            values[columnIndex - 1] = (timeValue != null) ? ("'" + timeValue + "'") : null;
                            continue;
                        // BINARY and LONGVARBINARY pass raw bytes. VARBINARY is not listed, so it
                        // falls to the default branch and is read as text.
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            values[columnIndex - 1] = rs.getBytes(columnIndex);
                            continue;
                        // A BYTEA source gives a byte array, and any other source gives the Blob
                        // object itself.
                        case Types.BLOB:
                            if (colInfo.getSourceType().equalsIgnoreCase("BYTEA")) {
                                values[columnIndex - 1] = rs.getBytes(columnIndex);
                                continue;
                            }
                            values[columnIndex - 1] = rs.getBlob(columnIndex);
                            continue;
                        // The Clob object is passed as it comes from the result set.
                        case Types.CLOB:
                            values[columnIndex - 1] = rs.getClob(columnIndex);
                            continue;
                        case Types.BITVARYING:
                        	values[columnIndex - 1] = ConvertUtil.bytesToBit(rs.getBytes(columnIndex), colInfo.getLengthTarget(), true);
                            continue;
                        default:
                            values[columnIndex - 1] = rs.getString(columnIndex);
                    }
                }
                // Reset after each row. Any exception leaves the loop, so a half-filled row never
                // carries its index into another.
                columnIndex = 0;
                totalRow++;
                transfer.addRow(values);
				tableStatus.setTotalCount(totalRow);
                // This overload takes the transfer object, and the monitor is notified only when
                // it returns true.
                if(sendDataByRow(transfer, tableStatus, totalRow, maxRowLimits)) {
                    this.notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
                }
            }
			// Called after the last row with the final count, so rows not yet sent are handed
			// over.
			sendRemainderData(transfer, tableStatus, totalRow, maxRowLimits);

            // SUCCESS is set without checking the current state, because any failure inside the
            // loop has already left through the catch blocks.
            tableStatus.setState(MigrationStatus.SUCCESS);
        } catch (SQLException e) {
            // This catch does not write a message to the status. The Error catch below appends one
            // after the existing text.
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw e;
            }
        } catch (Error e) {
        	Handler.handleError(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				tableStatus.setState(MigrationStatus.FAILURE);
			}
            // The error text is appended after the existing message and a space, so earlier text
            // is kept.
            tableStatus.setMessage(tableStatus.getMessage() + " " + e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw e;
            }
		}finally {
			// The monitor is notified before cleanup, even when a failure is being rethrown.
			this.notifyMonitorFinish(this.configInfo, tableStatus);
			// Closing and committing are guarded by their own catch, so a failure here is only
			// logged and never replaces the exception being thrown.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (transfer != null) {
					transfer.close();
				}
				if (!this.txnAutoCommit && this.targetConn != null) {
					this.targetConn.commit();
				}
			} catch(SQLException e) {
                Handler.handleException(logger, e);
			} catch(Exception e) {
                Handler.handleException(logger, e);
			}
		}
    }

    @Override
    public void executeObjectDefinition(Sequence sd) throws SQLException {
        // This tries to create the sequence first. If that fails and the sequence already exists,
        // it is altered instead. If it does not exist, the original create error is rethrown.
        ResultSet result = null;
        try {
            executeUpdate(this.transform.transformSQLCreate(sd));
        } catch (SQLException e) {
            // The existence query runs only after the create fails. Its result set is closed in
            // finally, whichever branch is taken.
            result = executeQuery(this.transform.transformSQLExist(sd));
            if (result.next()) {
                executeUpdate(this.transform.transformSQLAlter(sd));
            } else {
                // Rethrowing e reports the create error, not the outcome of the existence check.
                throw e;
            }
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    @Override
    public void executeObjectDefinition(ViewInfo vd) throws SQLException {
        // A failed drop is ignored, for example when the view does not exist yet. A failed create
        // still propagates.
        try {
            executeUpdate(this.transform.transformSQLDrop(vd));
        } catch (SQLException e) {
        }
        executeUpdate(this.transform.transformSQLCreate(vd));
    }

    /**
     * 将大字段作为数据一起插入表中 lob字段大小不能超过阈值，否则后面使用更新方式更新数据
     */
    @Override
    protected boolean lobBulkTransfer(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        // Sends every source row through an import handler. BLOB and CLOB values are streamed
        // while the running sum of their lengths in that row stays below bucketSize. A LOB that
        // would reach the bucket is left out, the row's recordStates entry becomes false, and the
        // method returns true so that lobUpdateTransfer fills it in. Prepare and query sit outside
        // any try, so their failures propagate directly.
        String selectQuery = this.transform.transformSQLQuery(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        int columnIndex = 0;
        int totalRow = 0;

        // 用于控制每行LOB字段长度之和不能超过桶大小
        long colTotalLenth = 0L;
        boolean isRowsWrote = true;
        boolean toUpdate = false;

        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement stmt = this.sourceConn.prepareStatement(selectQuery);
        stmt.setFetchSize(this.fetchSize);
        ResultSet rs = stmt.executeQuery();
        this.handler = ((BaseConnection) this.targetConn)
                .createImportHandler(tableInfo.getTargetSchema(), tableInfo.getTargetName());
        // Uses the same table lock hint and buffer size as bulkTransferNoRowCache, but buffer
        // process mode is not switched on here.
        this.handler.setHintParam("(TABLOCK)");
        this.handler.setBufferSize(this.configInfo.getBufferSize());

        byte[] check = null;
        String tmpStr = null;
        boolean sendByRow = this.configInfo.isSentByRow();
        int MB = 1048576;
        // The default bucket is 5 * 1048576 = 5242880 bytes, used when no buffer size is
        // configured.
        int bucketSize = 5 * MB;
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (sendByRow) {
            maxRowLimits = this.configInfo.getMaxRowLimits();
        }
        // Half the configured buffer size, in MB, using integer division. For example, bufferSize
        // 20 gives 10 * 1048576 = 10485760 bytes, and bufferSize 5 gives 2 MB, not 2.5.
        if (this.configInfo.getBufferSize() != 0) {
            bucketSize = this.configInfo.getBufferSize() / 2;
            bucketSize *= MB;
        }

        int columnType = 0;
        while (rs.next()) {
        	columnIndex = 0;
        	// The list size is saved before the row, so the catch blocks can tell whether this
        	// row's entry was already added.
        	int recordStateCount = tableInfo.getRecordStates().size();
        	try{
        		for (ColumnInfo colInfo: columnInfos) {
        			columnIndex++;
					// The type code is looked up for every column of every row here, not cached
					// per table as in the other paths. Only binary, BLOB and CLOB types have their
					// own branches, and BIT, numbers, dates and text all go through getString.
					columnType = Types.getType(colInfo.getTargetType());
					switch (columnType) {
					case Types.BINARY:
						check = rs.getBytes(columnIndex);
						if (check != null) {
							this.handler.setString(columnIndex, ConvertUtil.convertToOSCARString(check));
						}
						continue;
					case Types.VARBINARY:
						check = rs.getBytes(columnIndex);
						if (check != null) {
							this.handler.setString(columnIndex, ConvertUtil.convertToOSCARString(check));
						}
						continue;
					case Types.LONGVARBINARY:
						check = rs.getBytes(columnIndex);
						if (check != null) {
							this.handler.setBytes(columnIndex, check);
						}
						continue;
					case Types.BLOB:
						// BYTEA values are sent as bytes at once and are not added to
						// colTotalLenth, so they cannot cause a deferral.
						if (colInfo.getSourceType().equalsIgnoreCase("BYTEA")) {
							check = rs.getBytes(columnIndex);
							if (check != null) {
								this.handler.setBytes(columnIndex, check);
							}
							continue;
						}
						Blob blob = rs.getBlob(columnIndex);
						if (blob != null) {
							// The sum covers every non-BYTEA BLOB and CLOB in the row and mixes
							// byte and character lengths. With bucketSize 5242880, a 3000000-byte
							// BLOB brings it to 3000000 and is streamed. A following
							// 2500000-character CLOB brings it to 5500000 and is held back, as is
							// any later LOB in that row, because the sum only grows.
							colTotalLenth += blob.length();
							// The comparison is strict, so a LOB that brings the sum exactly to
							// bucketSize is also deferred.
							if (colTotalLenth < bucketSize) {
								this.handler.setBinaryStream(columnIndex, blob.getBinaryStream());
							} else {
								// The row is still inserted, without this LOB. Its false entry in
								// recordStates tells lobUpdateTransfer to fill it in later, and
								// toUpdate makes this method return true.
								isRowsWrote = false;
								toUpdate = true;
							}
						}
						continue;
					case Types.CLOB:
						Clob clob = rs.getClob(columnIndex);
						if (clob != null) {
							colTotalLenth += clob.length();
							if (colTotalLenth < bucketSize) {
								// CLOB characters are turned into bytes in the target connection's
								// encoding before being streamed as ASCII.
								ReaderInputStream readerInputStream = new ReaderInputStream(clob.getCharacterStream(),
										this.handler.getConnection().getEncoding().getEncoding());
								this.handler.setAsciiStream(columnIndex, readerInputStream);
							} else {
								isRowsWrote = false;
								toUpdate = true;
							}
						}
						continue;
					default:
						tmpStr = rs.getString(columnIndex);
						if (tmpStr != null)
							this.handler.setString(columnIndex, tmpStr);
					}
        		}
        		// Exactly one entry is added per completed row, which keeps positions aligned with
        		// the source row order.
        		tableInfo.getRecordStates().add(isRowsWrote);
        		
        		// Reset after the row's entry is recorded, so the next row starts with an empty
        		// sum and a true state.
        		colTotalLenth = 0L;
        		columnIndex = 0;
        		isRowsWrote = true;
        		
                totalRow++;
                this.handler.endRow();
                // The migrated count is read from the handler only every 1000 rows. Values of 0 or
                // less are stored as 0.
                if (totalRow % 1000 == 0) {
                    int completedRows = this.handler.getUpdateCount();
                    if (completedRows > 0) {
                        tableStatus.setMigratedCount(completedRows);
                    } else {
                        tableStatus.setMigratedCount(0L);
                    }
                    tableStatus.setTotalCount(totalRow);
                }
                // After each row the state is raised to SUCCESS, unless an earlier row left it at
                // FAILURE or SUCCESS_HALF.
                if (tableStatus.getstate() != MigrationStatus.FAILURE && tableStatus.getstate() != MigrationStatus.SUCCESS_HALF)
                    tableStatus.setState(MigrationStatus.SUCCESS);
                if (sendDataByRow(this.handler, this.configInfo, tableStatus, totalRow, maxRowLimits)) {
                    notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
                }
        	} catch(Exception e) {
        		Handler.handleException(logger, e);
        		// If the row failed before its entry was added, true is added so the list keeps
        		// one entry per source row. A true entry makes lobUpdateTransfer skip that row.
        		if (tableInfo.getRecordStates().size() == recordStateCount)
        			tableInfo.getRecordStates().add(true);
                if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
                } else {
                	tableStatus.setState(MigrationStatus.FAILURE);
                }
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	// Resources are closed here because the loop has no finally. The handler is
                	// closed too, through the shared field.
                	closeTransferResources(rs, stmt);
                	throw new SQLException(e.getMessage());
                }
        	} catch(Error e) {
        		Handler.handleError(logger, e);
				if(tableStatus.getMigratedCount() > 0) {
                	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					tableStatus.setState(MigrationStatus.FAILURE);
				}
                tableStatus.setMessage(e.getMessage());
                this.executeUtil.setHasError(true);
                this.executeUtil.setBreakPointHasError(true);
                if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                	closeTransferResources(rs, stmt);
                	throw e;
                }
        		// This is reached only when the tactic is not "stop". The row then gets its
        		// placeholder entry, as in the exception case.
        		if (tableInfo.getRecordStates().size() == recordStateCount)
        			tableInfo.getRecordStates().add(true);
        	}
        }
        try {
            try {
                // This flushes whatever the handler still buffers. The finally block records the
                // update count and total even if execute throws.
                this.handler.execute();
            } finally {
                int completedRows = this.handler.getUpdateCount();
                if (completedRows > 0) {
                    tableStatus.setMigratedCount(completedRows);
                } else {
                    tableStatus.setMigratedCount(0L);
                }
                tableStatus.setTotalCount(totalRow);
                // When some LOBs were deferred, the state is left for lobUpdateTransfer to settle.
                if (!toUpdate && tableStatus.getstate() != MigrationStatus.FAILURE && tableStatus.getstate() != MigrationStatus.SUCCESS_HALF)
                    tableStatus.setState(MigrationStatus.SUCCESS);
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                if (this.handler != null) {
                    this.handler.close();
                }
            }
            // This commit does not depend on txnAutoCommit. It is skipped when execute or a close
            // throws, because the throw leaves the try first.
            if (this.targetConn != null) {
                this.targetConn.commit();
            }
		} catch (SQLException e) {
			Handler.handleException(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw new SQLException(e.getMessage());
            }
		} catch (Exception e) {
			Handler.handleException(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(e.getMessage());
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw new SQLException(e.getMessage());
            }
		}
        // The return value tells executeDataTransfer whether a second, update pass is needed.
        return toUpdate;
    }

    /**
     * Copies rows with a prepared insert from the transform, one addBatch per row, and passes the
     * statement to sendDataByRow. Values are bound with the JDBC setter for each type code, and
     * null LOBs are bound as typed nulls. Like importTransfer it has no per-row catch, so the
     * first failing row ends the table.
     */
    @Override
    protected void commonTransfer(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        String selectQuery = this.transform.transformSQLQuery(tableInfo);
        // The insert is built from the same tableInfo and its parameters are filled by position,
        // so they must follow the checked-column order.
        String insertQuery = this.transform.transformSQLInsert(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        int totalRow = 0;

        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement targetStmt = null;
        try {
            stmt = this.sourceConn.prepareStatement(selectQuery);
            stmt.setFetchSize(this.fetchSize);
            rs = stmt.executeQuery();
            // The insert is prepared with prepareCall. The returned CallableStatement is a
            // PreparedStatement and is used only through that interface.
            targetStmt = this.targetConn.prepareCall(insertQuery);
            byte[] check = null;
            String tmpStr = null;
            boolean sendByRow = this.configInfo.isSentByRow();
            int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
            if (sendByRow) {
                maxRowLimits = this.configInfo.getMaxRowLimits();
            }
            int columnType = 0;			
            int columnIndex = 0;			
            
            int columnIndexSize = columnInfos.size();
            int[] columnTypes = new int[columnIndexSize];
            for(int i = 0; i < columnTypes.length; i++) {
            	// Any target type containing "TIMESTAMP" is bound with setTimestamp, whatever
            	// Types.getType would return for it.
            	if (columnInfos.get(i).getTargetType().indexOf("TIMESTAMP") != -1) {
            		columnTypes[i] = Types.TIMESTAMP;
            	}else {
            		columnTypes[i] = Types.getType(columnInfos.get(i).getTargetType());
            	}
            }            
            while (rs.next()) {
                // Here the index runs directly from 1 to the column count, and the ColumnInfo is
                // fetched by index only for BLOB columns.
                for (columnIndex = 1; columnIndex <= columnIndexSize; columnIndex++) {
                    columnType = columnTypes[columnIndex - 1];
                    switch (columnType) {
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR:
                            // Integer and character types are bound as strings. A null read from
                            // the source is passed to setString as null.
                            tmpStr = rs.getString(columnIndex);
                            targetStmt.setString(columnIndex, tmpStr);
                            continue;
                        case Types.DATE:
                            // Date, time and timestamp go through the matching JDBC getter and
                            // setter, so they are not turned into text.
                            targetStmt.setDate(columnIndex, rs.getDate(columnIndex));
                            continue;
                        case Types.TIME:
                            targetStmt.setTime(columnIndex, rs.getTime(columnIndex));
                            continue;
                        case Types.TIMESTAMP:
                            targetStmt.setTimestamp(columnIndex, rs.getTimestamp(columnIndex));
                            continue;
                        case Types.BINARY:
                        case Types.LONGVARBINARY:
                            check = rs.getBytes(columnIndex);
                            targetStmt.setBytes(columnIndex, check);
                            continue;
                        case Types.BLOB:
                            if (columnInfos.get(columnIndex - 1).getSourceType().equalsIgnoreCase("BYTEA")) {
                                check = rs.getBytes(columnIndex);
                                if (check != null) {
                                    // A BYTEA value is wrapped in a ByteArrayInputStream and
                                    // streamed with its byte length.
                                    targetStmt.setBinaryStream(columnIndex, new ByteArrayInputStream(check), check.length);
                                    continue;
                                }
                                // 2004 is java.sql.Types.BLOB. A null BYTEA or BLOB value is bound
                                // as a typed null.
                                targetStmt.setNull(columnIndex, 2004);
                                continue;
                            }
                            Blob blob = rs.getBlob(columnIndex);
                            if (blob != null) {
                                long length = blob.length();
                                // Blob and Clob lengths are passed to the stream setters as int.
                                targetStmt.setBinaryStream(columnIndex, blob.getBinaryStream(), (int)length);
                                continue;
                            }
                            targetStmt.setNull(columnIndex, 2004);
                            continue;
                        case Types.CLOB:
                            Clob clob = rs.getClob(columnIndex);
                            if (clob != null) {
                                long length = clob.length();
                                targetStmt.setCharacterStream(columnIndex, clob.getCharacterStream(), (int) length);
                                continue;
                            }
                            // 2005 is java.sql.Types.CLOB.
                            targetStmt.setNull(columnIndex, 2005);
                            continue;
                        case Types.XML:
                            tmpStr = rs.getString(columnIndex);
                            targetStmt.setString(columnIndex, tmpStr);
                            continue;
                        // Any type without a branch, such as FLOAT, DOUBLE, NUMERIC, DECIMAL or
                        // BIT, is bound as a string.
                        default:
                            tmpStr = rs.getString(columnIndex);
                            targetStmt.setString(columnIndex, tmpStr);
                    }
                }
                totalRow++;
                // addBatch comes after every parameter is set, so a row that fails while binding
                // never reaches the batch.
                targetStmt.addBatch();
                tableStatus.setTotalCount(totalRow);
                // Unlike bulkTransferNoRowCache, a sent batch also updates the progress data
                // vector for the task.
                if(this.sendDataByRow(targetStmt, tableStatus, totalRow, maxRowLimits)) {
                    this.notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
                    this.executeUtil.updateMigProcessDataVector(tableStatus,tableStatus.getTaskNo());
                }
            }
			sendRemainderData(targetStmt, tableStatus, totalRow, maxRowLimits);

            // SUCCESS is set without checking the prior state, because failures in the loop leave
            // through the catch blocks.
            tableStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException e) {
			Handler.handleException(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw e;
            }
		} catch (Error e) {
			Handler.handleError(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
			tableStatus.setMessage(tableStatus.getMessage() + " " + e.getMessage());
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw e;
            }
		} finally {
			this.notifyMonitorFinish(this.configInfo, tableStatus);
            try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (targetStmt != null) {
					targetStmt.close();
					targetStmt = null;
				}
				// With txnAutoCommit false the commit runs even after a caught failure, so batches
				// already executed stay in the target.
				if (!this.txnAutoCommit && this.targetConn != null) {
					this.targetConn.commit();
				}
			} catch (SQLException e) {
				Handler.handleException(logger, e);
			}catch (Exception e) {
				Handler.handleException(logger, e);
			} 
		}
    }

    /**
     * This is the second pass of transfer type 2. It updates LOB values that lobBulkTransfer left
     * out because a row's LOBs reached the bucket size. It only runs when lobBulkTransfer returned
     * true.
     */
    protected void lobUpdateTransfer(TableInfo tableInfo, MigrationStatus tableStatus) throws SQLException {
        // The update pass uses its own select and an update statement from the transform. The
        // select must return rows in the same order as the insert pass, because each row is
        // matched to recordStates by position.
        String selectQuery = this.transform.transformQueryRowNum(tableInfo);
        String updateQuery = this.transform.transformUpdateLob(tableInfo);
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_FETCH));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ColumnInfo> columnInfos = tableInfo.getCheckedColumns();
        // Filled by lobBulkTransfer, where position i belongs to the i-th source row. The select
        // must not return more rows than the list has entries.
        List<Boolean> recordStates = tableInfo.getRecordStates();
        int columnIndex = 0;
        int totalRow = 0;
        int columnType = 0;
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(tableInfo, tableStatus, ExecuteUtil.TABLE_DATA_PREPARE));

        PreparedStatement targetStmt = null;

        boolean sendByRow = this.configInfo.isSentByRow();
        int maxRowLimits = MigrationConstants.defaultRowsEachBatch;
        if (sendByRow) {
            maxRowLimits = this.configInfo.getMaxRowLimits();
        }
        try {
            stmt = this.sourceConn.prepareStatement(selectQuery);
            stmt.setFetchSize(this.fetchSize);
            rs = stmt.executeQuery();
            targetStmt = this.targetConn.prepareCall(updateQuery);
            Clob clob = null;
            Blob blob = null;
            // Set after each addBatch and cleared when sendDataByRow reports a send, so the final
            // check knows whether queued updates remain.
            boolean batchPending = false;
            while (rs.next()) {
                // 已随批量插入写入的行无需更新
                if (recordStates.get(totalRow)) {
                    // Skipped rows still advance totalRow, because it is the index into
                    // recordStates.
                    totalRow++;
                    continue;
                }
                // Only CLOB (22) and BLOB (21) columns are bound, and the select index is the
                // parameter index. The select must therefore return the LOB columns first, in
                // checked-column order, with nothing between them.
                for (ColumnInfo colInfo: columnInfos) {
                    columnType = Types.getType(colInfo.getTargetType());
                    if (columnType == Types.CLOB) {
                        columnIndex++;
                        clob = rs.getClob(columnIndex);
                        if (clob != null) {
                            long length = clob.length();
                            targetStmt.setCharacterStream(columnIndex, clob.getCharacterStream(), (int)length);
                        } else {
                            targetStmt.setNull(columnIndex, 2005);
                        }
                        continue;
                    }
                    if (columnType == Types.BLOB) {                     
                        columnIndex++;
                        blob = rs.getBlob(columnIndex);
                        if (blob != null) {
                            long length = blob.length();
                            targetStmt.setBinaryStream(columnIndex, blob.getBinaryStream(), (int)length);
                        } else {
                            targetStmt.setNull(columnIndex, 2004);
                        }
                    }
                }
                // The column right after the LOB columns binds the last placeholder of the update
                // statement.
                columnIndex++;
                targetStmt.setString(columnIndex, rs.getString(columnIndex));
                columnIndex = 0;
                // totalRow counts every row read, including skipped ones, so batch boundaries and
                // the counts set below include rows that needed no update.
                totalRow++;
                targetStmt.addBatch();
                batchPending = true;
                if(this.sendDataByRow(targetStmt, tableStatus, totalRow, maxRowLimits)) {
                    batchPending = false;
                    this.notifyMonitorUpdate(this.configInfo, tableStatus, totalRow);
                }
            }
            // This sends the last partial batch. For example, with maxRowLimits 1000 and totalRow
            // 2500, the 500 rows still queued go out here. When totalRow is an exact multiple,
            // this still runs if updates were queued after the last send.
            if (totalRow % maxRowLimits != 0 || batchPending) {
                targetStmt.executeBatch();
                // The migrated and total counts both become totalRow, which includes rows skipped
                // because they were already written.
                tableStatus.setMigratedCount(totalRow);
                tableStatus.setTotalCount(totalRow);
            }
        } catch (SQLException e) {
            Handler.handleException(logger, e);
            if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            this.executeUtil.setHasError(true);
            this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw e;
            }
        } catch (Error e) {
			Handler.handleError(logger, e);
			if(tableStatus.getMigratedCount() > 0) {
            	tableStatus.setState(MigrationStatus.SUCCESS_HALF);
            } else {
            	tableStatus.setState(MigrationStatus.FAILURE);
            }
            tableStatus.setMessage(tableStatus.getMessage() + " " + e.getMessage());
			this.executeUtil.setHasError(true);
			this.executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            	throw e;
            }
		}finally {
			// This runs even when a failure is rethrown. It raises the state to SUCCESS unless it
			// already records FAILURE or SUCCESS_HALF, so such a state left by lobBulkTransfer is
			// kept.
			if (tableStatus.getstate() != MigrationStatus.FAILURE &&
                    tableStatus.getstate() != MigrationStatus.SUCCESS_HALF) {
                tableStatus.setState(MigrationStatus.SUCCESS);
            }
            try {
	            if (rs != null) {
	                rs.close();
	                rs = null;
	            }
	            if (stmt != null) {
	                stmt.close();
	                stmt = null;
	            }
	            if (targetStmt != null) {
	                targetStmt.close();
	                targetStmt = null;
	            }
	            // The commit here does not depend on txnAutoCommit, unlike the plain bulk paths.
	            if (this.targetConn != null) {
	                this.targetConn.commit();
	            }
            } catch (SQLException e) {
                Handler.handleException(logger, e);
            } catch (Exception e) {
                Handler.handleException(logger, e);
            } 
        }
    }

    /**
     * Used by lobBulkTransfer before rethrowing under "stop", since that loop has no finally. The
     * three closes share one try, so an exception from an earlier close stops the later ones and
     * is only logged.
     */
    private void closeTransferResources(ResultSet rs, PreparedStatement stmt) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            if (this.handler != null) {
                this.handler.close();
            }
        } catch (Exception e) {
            Handler.handleException(logger, e);
        }
    }

    @Override
    protected Transform createTransform(ConfigInfo configInfo) {
        // Supplies the query, insert, update and definition statements that the methods here build
        // through this.transform.
        return new KB2KstoreTransform(configInfo);
    }

    @Override
    protected Monitor createMonitor(Connection targetConn, ConfigInfo configInfo) {
        // The monitor behind the notifyMonitor calls is built on the target connection.
        return new Kb2KstoreMonitor(targetConn);
    }

    @Override
    protected ITypeHandlerCommon createTypeHandler(Connection targetConn, ConfigInfo configInfo) {
        // No type handler is supplied. Each transfer method converts values itself by target type
        // code.
        return null;
    }
}
