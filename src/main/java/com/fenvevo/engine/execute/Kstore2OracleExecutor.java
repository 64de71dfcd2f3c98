/*
 * Migrates schemas, constraints, views, sequences and table rows into an Oracle target. SQL text
 * comes from a Kstore2OracleTransform and runs through the base class's executeUpdate and
 * executeBatch. Row copying goes through commonTransfer, which bulkTransfer and importTransfer
 * both call. It moves CLOB target columns to the end, gives each column a type code, reads the
 * source with a prepared query and binds every value into a batched insert on the target
 * connection. Batches are flushed by sendDataByRow and sendRemainderData, and the target is
 * committed in the finally block unless txnAutoCommit is set.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.monitor.Kstore2KstoreMonitor;
import com.fenvevo.transform.Kstore2OracleTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Kstore2OracleExecutor extends BaseExecutor {
	private static Logger log = Logger.getLogger(Kstore2OracleExecutor.class);
	/**
	 * Nothing in this class changes this flag, so commonTransfer turns auto-commit off on the
	 * target and commits once in its finally block.
	 */
	private boolean txnAutoCommit = false;

	public Kstore2OracleExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo) throws SQLException {
		super(sourceConn, targetConn, configInfo);
	}

	@Override
	public void executeObjectDefinition(SchemaInfo schemaInfo) throws SQLException {
		String sql = transform.transformSchemaCreate(schemaInfo);
		executeUpdate(sql);
		
		// The grants must follow the create step, since they name the user the transform has just
		// created.
		sql = "grant unlimited tablespace to " + ConvertUtil.quotationWrapper(schemaInfo.getName4Mig());
		executeUpdate(sql);
		
		// 授予用户查询所有表的权限。
		sql = "grant select any table to " + ConvertUtil.quotationWrapper(schemaInfo.getName4Mig());
		executeUpdate(sql);
		
	}

	@Override
	protected ITypeHandlerCommon createTypeHandler(Connection conn, ConfigInfo configInfo) {
		return null;
	}

	@Override
	protected Transform createTransform(ConfigInfo configInfo) {
		return new Kstore2OracleTransform(configInfo);
	}

	@Override
	protected Monitor createMonitor(Connection conn, ConfigInfo configInfo) {
		return new Kstore2KstoreMonitor(conn);
	}

	protected void bulkTransfer(TableInfo table, MigrationStatus status) throws SQLException {
		// 使用普通的迁移。
		commonTransfer(table, status);
	}

	@Override
	protected void commonTransfer(TableInfo table, MigrationStatus status) throws SQLException {
		// 目标库事务是否自动提交由txnAutoCommit决定。
		this.setAutoCommit(txnAutoCommit);
		// Both SQL texts are built before the try block, so a failure here skips the status
		// handling and the finally block below.
		String sourceSQL = transform.transformSQLQuery(table);
		String targetSQL = transform.transformSQLInsert(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));

		PreparedStatement psSource = null;
		ResultSet rsSource = null;
		int columnTypes[];
		String columnSourceTypes[];
		List columnInfos = table.getCheckedColumns();
		// clob列放到最后。
		List clobList = new ArrayList();
		List noClobList = new ArrayList();
		// Columns are split by target type, compared case-insensitively; e.g. target types
		// [NUMBER, CLOB, VARCHAR2] end up ordered [NUMBER, VARCHAR2, CLOB].
		for (Iterator keepItems = columnInfos.iterator(); keepItems.hasNext();) {
			ColumnInfo CIKeep = (ColumnInfo) keepItems.next();
			if (CIKeep.getTargetType().equalsIgnoreCase("clob"))
				clobList.add(CIKeep);
			else
				noClobList.add(CIKeep);
		}

		// After this loop noClobList holds every checked column, with the non-CLOB columns first,
		// and its size is the column count used for binding.
		for (ColumnInfo ciClob : (List<ColumnInfo>) clobList)
			noClobList.add(ciClob);

		int rows = 0;
		int columns;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));
		PreparedStatement psTarget = null;
		columns = noClobList.size();
		InputStream is = null;
		Reader rd = null;

		Statement stmt = null;
		ResultSet rsSourceEmp = null;
		Blob emptyBlob = null;

		try {
			// An empty BLOB locator is fetched from the target once per table, so zero-length
			// source BLOBs can be bound without a stream; if the query returns no row, emptyBlob
			// stays null.
			stmt = targetConn.createStatement();
			rsSourceEmp = stmt.executeQuery("select EMPTY_BLOB() from dual");
			if (rsSourceEmp.next()) {
				emptyBlob = rsSourceEmp.getBlob(1);
			}

			psSource = sourceConn.prepareStatement(sourceSQL);
			// The fetch size sets how many source rows the driver pulls per round trip.
			psSource.setFetchSize(fetchSize);
			rsSource = psSource.executeQuery();
			// Parameter positions 1..columns follow the order of noClobList.
			psTarget = targetConn.prepareCall(targetSQL);
			boolean sentByRow = configInfo.isSentByRow();
			// Example: a 40-column table with sentByRow on and a row limit of 2000 still gets
			// block_rows 500, because the column check runs last.
			int block_rows = MigrationConstants.defaultRowsEachBatch;
			if (sentByRow)
				block_rows = configInfo.getMaxRowLimits();
			if (columns > 32)
				block_rows = 500; // 列多时每批500行。

			columnTypes = new int[columns];
			columnSourceTypes = new String[columns];
			// 按目标类型和源类型确定每列的内部类型编码。
			for (int i = 0; i < columns; i++) {
				ColumnInfo columnInfo = (ColumnInfo) noClobList.get(i);
				columnSourceTypes[i] = columnInfo.getSourceType();
				// The checks run in order and the first match wins. A target type containing
				// TIMESTAMP, matched case-sensitively, comes before the source checks, and a
				// VARBINARY source with a BLOB target is bound as bytes through LONGRAW.
				if (columnInfo.getTargetType().indexOf("TIMESTAMP") != -1)
					columnTypes[i] = Types.TIMESTAMP;
				else if (columnInfo.getSourceType().equalsIgnoreCase("BFILE"))
					columnTypes[i] = Types.BFILE;
				else if (columnInfo.getSourceType().equalsIgnoreCase("INT8"))
					columnTypes[i] = java.sql.Types.SMALLINT;
				else if (columnInfo.getSourceType().equalsIgnoreCase("VARBINARY")
						&& columnInfo.getTargetType().equalsIgnoreCase("BLOB"))
					columnTypes[i] = Types.LONGRAW;
				else {
					columnTypes[i] = Types.getType(columnInfo.getTargetType());
				}

			}
			while (rsSource.next()) {
				int j;
				// Parameters are 1-based while columnTypes and columnSourceTypes are 0-based,
				// hence j - 1; the source result set is read at the same position j.
				for (j = 1; j <= columns; j++) {
					int type = columnTypes[j - 1];
					switch (type) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
						// Integer values are passed as strings, so no Java numeric type limits
						// them; a null source value is bound as an INTEGER-typed null.
						String text = rsSource.getString(j);
						if (text != null)
							psTarget.setString(j, text);
						else
							psTarget.setNull(j, java.sql.Types.INTEGER);
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
						// Decimal and floating values also travel as strings, so the source digits
						// are handed to the target without passing through a double.
						String numVal = rsSource.getString(j);
						if (numVal != null)
							psTarget.setString(j, numVal);
						else
							psTarget.setNull(j, java.sql.Types.DECIMAL);
						break;
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						if (rsSource.getString(j) != null)
							psTarget.setString(j, rsSource.getString(j));
						else
							psTarget.setNull(j, java.sql.Types.VARCHAR);
						break;
					case Types.DATE:
						// A DATE target fed by a TIMESTAMP source keeps the time part through
						// setTimestamp; otherwise the value is read and bound as java.sql.Date.
						if (columnSourceTypes[j - 1].toUpperCase().indexOf("TIMESTAMP") != -1)
							psTarget.setTimestamp(j, rsSource.getTimestamp(j));
						else
							psTarget.setDate(j, rsSource.getDate(j));
						break;
					
					case Types.TIME:
						psTarget.setTime(j, rsSource.getTime(j));
						break;
		
					case Types.TIMESTAMP:
						Timestamp ts = rsSource.getTimestamp(j);
						if (ts != null) {
							psTarget.setTimestamp(j, ts);
						} else {
							psTarget.setNull(j, java.sql.Types.TIMESTAMP);
						}
						break;
					case Types.BINARY:
					case Types.LONGVARBINARY:
						if (rsSource.getBytes(j) != null)
							psTarget.setBytes(j, rsSource.getBytes(j));
						else
							psTarget.setNull(j, java.sql.Types.BINARY);
						break;
					
					case Types.BLOB: 
					
						// Only source types containing BLOB are read as Blob objects. Other
						// sources are streamed directly to their end.
						if (columnSourceTypes[j - 1].toUpperCase().contains("BLOB")) {
							Blob blob = rsSource.getBlob(j);
							if (blob != null) {
								long length = blob.length();
								// A zero-length source BLOB is bound to the empty locator fetched
								// earlier; longer ones are streamed with their length passed as an
								// int.
								if (length == 0) {
									psTarget.setBlob(j, emptyBlob);
								} else {
									is = blob.getBinaryStream();
									psTarget.setBinaryStream(j, is, (int) length);
								}
							} else {
								psTarget.setNull(j, java.sql.Types.BLOB);
							}
						} else {
							is = rsSource.getBinaryStream(j);
							if (is != null)
								psTarget.setBinaryStream(j, is);
							else
								psTarget.setNull(j, java.sql.Types.BLOB);
						}
						break;
					case Types.BFILE:
						byte[] bfileBytes = rsSource.getBytes(j);
						if (bfileBytes != null) {
							psTarget.setBytes(j, bfileBytes);
						} else
							psTarget.setNull(j, java.sql.Types.BINARY);
						break;

					case Types.CLOB:
						// Only true CLOB sources are read as Clob and streamed with their
						// character length; any other source mapped to a CLOB target is copied as
						// a plain string, null included.
						if (columnSourceTypes[j - 1].toUpperCase().contains("CLOB")) {
							Clob clob = rsSource.getClob(j);
							if (clob != null) {
								long length = clob.length();
								rd = clob.getCharacterStream();
								if (rd != null)
									psTarget.setCharacterStream(j, rd, (int) length);
								else
									psTarget.setNull(j, java.sql.Types.CLOB);
							} else
							 psTarget.setNull(j, java.sql.Types.CLOB);
						} else {
							psTarget.setString(j, rsSource.getString(j));
						}
						
						break;
					case Types.RAW:
						String strVal = rsSource.getString(j);
						// For RAW an empty string counts as null, so "" is bound as a BINARY null.
						if (strVal != null && !"".equals(strVal)) {
							psTarget.setString(j, strVal);
						} else {
							psTarget.setNull(j, java.sql.Types.BINARY);
						}
						break;	
					case Types.XML:
						psTarget.setString(j, rsSource.getString(j));
						break;
					case Types.LONGRAW:
						byte[] varBinary = rsSource.getBytes(j);
						if (varBinary != null) {
							psTarget.setBytes(j, varBinary);
						} else
							psTarget.setNull(j, java.sql.Types.BLOB);
						break;
					default:
						// Any other type code falls back to copying the value as a string.
						psTarget.setString(j, rsSource.getString(j));
					}
				}

				// rows counts rows added to the batch, not rows written; when sendDataByRow
				// returns true, the monitor and the progress vector are refreshed.
				rows++;
				psTarget.addBatch();
				status.setTotalCount(rows);
				if (sendDataByRow(psTarget, status, rows, block_rows)) {
					notifyMonitorUpdate(configInfo, status, rows);
					executeUtil.updateMigProcessDataVector(status, status.getTaskNo());
				}
			}
			// Flushes whatever remains after the last full block, then marks success; a failure in
			// this flush lands in the catch blocks below.
			sendRemainderData(psTarget, status, rows, block_rows);
			status.setState(MigrationStatus.SUCCESS);
		}catch (SQLException sqle) {
			Handler.handleException(Kstore2OracleExecutor.log, sqle);
			status.setMessage((new StringBuilder(String.valueOf(status.getMessage()))).append(sqle.getMessage())
					.toString());
			// The outcome depends on getMigratedCount: if any row was migrated the state is
			// SUCCESS_HALF, otherwise FAILURE. Only the "stop" error tactic rethrows; otherwise
			// the method returns normally.
			if (status.getMigratedCount() > 0L)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
            	throw sqle;
		} catch (Exception ex) {
			// Other exceptions follow the same rules but replace the message instead of appending
			// to it, and are rethrown as an SQLException carrying only that message.
			Handler.handleException(Kstore2OracleExecutor.log, ex);
			if (status.getMigratedCount() > 0L)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage(ex.getMessage());
			executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
				throw new SQLException(ex.getMessage());
		} catch (Error err) {
			// Errors are handled the same way, with their message appended after a space.
			Handler.handleError(Kstore2OracleExecutor.log, err);
			if (status.getMigratedCount() > 0L)
				status.setState(MigrationStatus.SUCCESS_HALF);
			else
				status.setState(MigrationStatus.FAILURE);
			status.setMessage((new StringBuilder(String.valueOf(status.getMessage()))).append(" ")
					.append(err.getMessage()).toString());
			executeUtil.setHasError(true);
            executeUtil.setBreakPointHasError(true);
            if("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics()))
				throw err;
		} finally {
			// Runs on every exit, including a rethrow, so the monitor is told the table has
			// finished and the target is committed even after a failure.
			notifyMonitorFinish(configInfo, status);
			try {
				if(rsSourceEmp !=null) {
					rsSourceEmp.close();
				}
				if(stmt !=null) {
					stmt.close();
				}
				
				
				if(rsSource!=null)
					rsSource.close();
				if(psSource!=null)
					psSource.close();
				if(psTarget!=null)
					psTarget.close();
				// 自动提交时不用执行
				if (!txnAutoCommit && targetConn != null) {
					targetConn.commit();
				}
			} catch (SQLException exc) {
				Handler.handleException(Kstore2OracleExecutor.log, exc);
			} catch (Exception e) {
				Handler.handleException(Kstore2OracleExecutor.log, e);
			}
			// The streams are closed in their own try block, so a failed statement close cannot
			// skip them.
			try {
				if (is != null)
					is.close();
				if (rd != null)
					rd.close();
			} catch (Exception e) {
				Handler.handleException(Kstore2OracleExecutor.log, e);
			}
		}
	}

	@Override
	protected void importTransfer(TableInfo table, MigrationStatus status) throws SQLException {
		commonTransfer(table, status);
	}

	@Override
	public void executeObjectDefinition(UniqueInfo unique) throws SQLException {
		// Unique and foreign keys both go through transformSQLCheck and, unlike views, sequences
		// and primary keys, are not dropped first.
		String sql = transform.transformSQLCheck(unique);
		executeUpdate(sql);
	}

	@Override
	public void executeObjectDefinition(ForeignKey fk) throws SQLException {
		String sql = transform.transformSQLCheck(fk);
		executeUpdate(sql);
	}

	@Override
	public void executeObjectDefinition(ViewInfo view) throws SQLException {
	    // A failed drop is ignored, e.g. when the view does not exist yet, so the create still
	    // runs.
	    try {
		    String sqlDrop = transform.transformSQLDrop(view);
            executeUpdate(sqlDrop);
        } catch(SQLException e) {}
		
        String sqlCreate = transform.transformSQLCreate(view);
		executeUpdate(sqlCreate);
	}

	@Override
	public void executeObjectDefinition(Sequence seq) throws SQLException {
		// Same drop-then-create pattern as for views, with drop failures ignored.
		try {
		    String sqlDrop = transform.transformSQLDrop(seq);
		    executeUpdate(sqlDrop);
        } catch(SQLException e) {}
		
        String sqlCreate = transform.transformSQLCreate(seq);
		executeUpdate(sqlCreate);
	}

	@Override
	public void executePrimaryKey(PrimaryKey pk) throws SQLException {
		// A null key is skipped. The transform may return null for the drop or create text, and
		// null text is not executed; both statements are logged at debug level.
		if(pk!=null) {
			// 先删除已有主键，失败时忽略。
			try {
				String dropPk =  transform.transformSQLDrop(pk);
				log.debug(dropPk);
				if(dropPk!=null)
					executeUpdate(dropPk);
			}catch (SQLException e) {}
			
			String sql = transform.transformSQLPrimaryKey(pk);
			log.debug(sql);
			if(sql!=null)
				executeUpdate(sql);
		}
	}

	@Override
	public void exeuteViewComment(ViewInfo view) throws SQLException {
		List comments = view.getComments();
		// Each comment becomes its Oracle comment statement, and all of them are sent in one
		// executeBatch call; a null or empty list sends nothing.
		if (comments != null && comments.size() > 0) {
			List commentSQLs = new ArrayList(comments.size());
			for (Comment comment : (List<Comment>) comments)
				commentSQLs.add(comment.getOracleCommentSQL());
			executeBatch(commentSQLs);
		}
	}

}
