/*
 * Copies table data and object definitions from a source connection into a SQL Server target, with
 * BaseExecutor supplying the connections, transform, executeUtil and batching helpers. For a
 * table, bulkTransfer turns IDENTITY_INSERT on around commonTransfer when a checked column targets
 * "INT IDENTITY", then turns it off. commonTransfer reads rows with the transform's SELECT, maps
 * each column to a type code once, and binds values into the transform's INSERT. It runs each row
 * at once when the table has LOBs and batches rows otherwise, committing in its finally block
 * while auto-commit is off. The executeObjectDefinition overloads drop and recreate target
 * objects, and the factory methods choose the transform and monitor.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.monitor.Kstore2KstoreMonitor;
import com.fenvevo.transform.Kstore2MssqlTransform;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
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

/**
 * Executor that migrates data from Kstore to SQL Server.
 */
public class Kstore2MssqlExecutor extends BaseExecutor {

	private static Logger log = Logger.getLogger(Kstore2MssqlExecutor.class);

	/**
	 * Passed to setAutoCommit at the start of commonTransfer and tested in its finally block;
	 * while false, target work is committed once there, including statements already run before a
	 * caught error.
	 */
	private boolean txnAutoCommit = false;

	public Kstore2MssqlExecutor(Connection sConn, Connection tConn, ConfigInfo configInfo) throws SQLException {
		super(sConn, tConn, configInfo);
	}

	protected void bulkTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		// 设置当前目标表的数据库标识符
		setIdentityONOrOFF(tableInfo, 0);

		// 调用Executor的公共迁移方法 进行数据迁移
		commonTransfer(tableInfo, migStatus);

		// 设置当前目标表的数据库标识符
		setIdentityONOrOFF(tableInfo, 1);
	}

	/**
	 * Streams rows from the source query into the target insert, binding each column by a type
	 * code chosen before the loop. Progress goes into migStatus, and a caught error sets FAILURE
	 * or SUCCESS_HALF depending on whether any rows were already counted as migrated.
	 */
	@Override
	protected void commonTransfer(TableInfo tableInfo,
			MigrationStatus migStatus) throws SQLException {			
		// Auto-commit is switched off so that the commit in the finally block covers every insert
		// of this table.
		setAutoCommit(txnAutoCommit);

		String selectSql = transform.transformSQLQuery(tableInfo);
		
		String insertSql = transform.transformSQLInsert(tableInfo);
		
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, migStatus, ExecuteUtil.TABLE_DATA_FETCH));

		PreparedStatement sStmt = null;
		ResultSet sRs = null;
		
		//获取当前表的所有列（已勾选）
		List allColumn = tableInfo.getCheckedColumns();		
		int count =0;

		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, migStatus, ExecuteUtil.TABLE_DATA_PREPARE));
		
		PreparedStatement tStmt =null;
		
		int colNum = allColumn.size();
		
		Blob valueBlob = null;
		List batchInputStream = new ArrayList();
		
		Clob valueClob = null;
		List batchReader = new ArrayList();
		
		try {			
			sStmt = sourceConn.prepareStatement(selectSql);
			sStmt.setFetchSize(fetchSize);
			//对查询出来的数据集合做循环插入到目标表
			sRs = sStmt.executeQuery();	
						
			Timestamp fileTs = null;
		 
			// Parameter indexes 1..colNum follow the order of getCheckedColumns, so
			// transformSQLInsert must emit its placeholders in that same column order.
			tStmt = targetConn.prepareCall(insertSql);

			InputStream is = null;
			Reader reader = null;
			String value = null;
			
			// The batch size starts at the default and is replaced by the configured row limit
			// when sending by row. Tables with more than 32 columns always get 500, e.g. 40
			// columns with a limit of 2000 still batch 500 rows.
			boolean rowlimit = configInfo.isSentByRow();
			int range = MigrationConstants.defaultRowsEachBatch;
			if (rowlimit) {
				range = configInfo.getMaxRowLimits();
			}
			if (colNum > 32) {
				range = 500;
			}
			
			// column type codes as used by com.fenvevo.util.Types
			int[] colTypes = new int[colNum];
			String[] colSources=new String[colNum];
			// The source-type checks run in order, so a type such as "TIMESTAMP WITH TIME ZONE"
			// becomes DATETIME and never reaches the "TIME WITH" test. The TIMESTAMP test is
			// case-sensitive while the others ignore case. Types matching none of the tests fall
			// back to the code for the column's target type.
			for(int i = 0;i<colTypes.length;i++) {
				ColumnInfo columnInfo =  (ColumnInfo)allColumn.get(i);
				colSources[i]=columnInfo.getSourceType();
				if(columnInfo.getSourceType().indexOf("TIMESTAMP") != -1){
					colTypes[i]=Types.DATETIME;
					
				}else if(columnInfo.getSourceType().equalsIgnoreCase("INT8")){
						colTypes[i]=Types.BIGINT;
						
				}else if(columnInfo.getSourceType().equalsIgnoreCase("SERIAL") || columnInfo.getSourceType().equalsIgnoreCase("BIGSERIAL")){
					colTypes[i]=Types.INTEGER;
					
				}else if(columnInfo.getSourceType().equalsIgnoreCase("INT4")){
					colTypes[i]=Types.INTEGER;

				}else if(columnInfo.getSourceType().equalsIgnoreCase("DATE")){
					colTypes[i]=Types.DATE;

				}else if(columnInfo.getSourceType().equalsIgnoreCase("TIME")|| columnInfo.getSourceType().indexOf("TIME WITH")!=-1){
					colTypes[i]=Types.TIME;

				}else{
					String vType = columnInfo.getTargetType();
					colTypes[i]= Types.getType(vType);
				}
			}
		    
			// JDBC indexes start at 1 for both the result set and the insert, while colTypes and
			// colSources start at 0, hence i-1.
			while (sRs.next()) {
				
				for (int i = 1; i <= colNum; i++) {
					switch(colTypes[i-1]) {
						case Types.TINYINT:
						case Types.SMALLINT:
						case Types.INTEGER:
						case Types.BIGINT:
							value = sRs.getString(i);
							if (value != null) {
								tStmt.setString(i, value);
							} else {
								tStmt.setNull(i, java.sql.Types.INTEGER);
							}
							// falls through to the numeric handling
						case Types.FLOAT:
						case Types.DOUBLE:
						case Types.DECIMAL:
							value = sRs.getString(i);
							if (value != null) {
								tStmt.setString(i, value);
							} else {
								tStmt.setNull(i, java.sql.Types.DECIMAL);
							}
							break;	
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							value = sRs.getString(i);
							if (value != null) {
								tStmt.setString(i, value);
							} else {
								tStmt.setNull(i, java.sql.Types.VARCHAR);
							}
							break;	
						case Types.DATE:
							// A DATE code can also come from the target-type fallback; a source
							// type containing TIMESTAMP in any case keeps its time part through
							// setTimestamp, and every other source is bound as a java.sql.Date.
							if(colSources[i-1].toUpperCase().indexOf("TIMESTAMP")!=-1){
								tStmt.setTimestamp(i, sRs.getTimestamp(i));
							}else{
								tStmt.setDate(i, sRs.getDate(i));
							}
							break;	
						case Types.TIME:
							tStmt.setTime(i, sRs.getTime(i));
								break;	
						case Types.TIMESTAMP:
							fileTs = sRs.getTimestamp(i);
							if (fileTs != null) {
								tStmt.setTimestamp(i, fileTs);
							} else {
								tStmt.setNull(i, java.sql.Types.TIMESTAMP);
							}
								break;	
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
							if (sRs.getBytes(i) != null) {
								tStmt.setBytes(i, sRs.getBytes(i));
							} else {
								tStmt.setNull(i, java.sql.Types.BINARY);
							}
							break;
						// Each stream must stay open until the insert has read it, so streams are
						// collected in batchInputStream and closed only in the finally block.
						case Types.BLOB:
							valueBlob = sRs.getBlob(i);
							if (valueBlob != null) {
								long len = valueBlob.length();
								is = valueBlob.getBinaryStream();								
								tStmt.setBinaryStream(i, is, (int) len);								
								batchInputStream.add(is);
							} else {
								tStmt.setNull(i, java.sql.Types.BLOB);
							}
							break;	
						case Types.CLOB:
							// Only source types containing "CLOB" are streamed through a Reader,
							// which is kept in batchReader for closing later; other sources that
							// map to the CLOB code are bound as plain strings.
							if(colSources[i-1].toUpperCase().contains("CLOB")){
								valueClob = sRs.getClob(i);
								if (valueClob != null) {
									long len = valueClob.length();
									reader = valueClob.getCharacterStream();
									if(reader != null){
										batchReader.add(reader);
										tStmt.setCharacterStream(i, reader, (int)len);
									}else{
										tStmt.setNull(i, java.sql.Types.CLOB);
									}
								} else {
									tStmt.setNull(i, java.sql.Types.CLOB);
								}
							}else{
								tStmt.setString(i, sRs.getString(i));
							}
						
							break;	
						case Types.BFILE:
							byte[] bin23 = sRs.getBytes(i);
							if(bin23 != null){
								tStmt.setBytes(i, bin23);
							} else {
								tStmt.setNull(i, java.sql.Types.BINARY);
							}
								break;
						case Types.RAW:
							value = sRs.getString(i);
							// An empty string is treated like null here and is bound as a BINARY
							// null.
							if (value != null  && !"".equals(value)) {
								tStmt.setString(i, value);
							} else {
								tStmt.setNull(i, java.sql.Types.BINARY);
							}
							break;	
						
						case Types.XML:
							tStmt.setString(i, sRs.getString(i));
							break;
						case Types.LONGRAW:
							byte[] bin30 = sRs.getBytes(i);
							if (bin30 != null) {
								tStmt.setBytes(i, bin30);
							} else {
								tStmt.setNull(i, java.sql.Types.BINARY);
							}	
							break;
						case Types.DATETIME:
							// The value is passed in the source's own text form and left to the
							// target to convert; a null value becomes a TIMESTAMP null.
							value = sRs.getString(i);
							if (value != null) {
								tStmt.setString(i, value);
							} else {
								tStmt.setNull(i, java.sql.Types.TIMESTAMP);
							}
							break;
						default:
							// Unlisted codes are bound as strings, and a null value is passed
							// straight to setString.
							tStmt.setString(i, sRs.getString(i));
					}
				}
				
				count++;
				
				// Tables with LOBs run executeUpdate for each row, so total and migrated counts
				// move together. Other rows are added to the batch, and the monitor and progress
				// vector are refreshed only when sendDataByRow returns true for the current count
				// and range.
				if(tableInfo.isHasLob())
				{
					tStmt.executeUpdate();
					migStatus.setTotalCount(count);
					migStatus.setMigratedCount(count);					
				} else{
					tStmt.addBatch();
					migStatus.setTotalCount(count);
					
					if(sendDataByRow(tStmt, migStatus, count, range))
					{
						notifyMonitorUpdate(configInfo, migStatus, count);
						executeUtil.updateMigProcessDataVector(migStatus, migStatus
								.getTaskNo());
					}
				}
								
			} // end while
			
			// Batched rows not yet sent are handed to sendRemainderData. LOB tables have no
			// pending batch because every row has already been executed.
			if(!tableInfo.isHasLob())
			{
				sendRemainderData(tStmt, migStatus, count, range);
			}
			migStatus.setState(MigrationStatus.SUCCESS);
		} catch (SQLException se) {
			Handler.handleException(log, se);
			migStatus.setMessage(migStatus.getMessage() + se.getMessage());

			// A partial load is reported as SUCCESS_HALF whenever at least one row has already
			// been counted as migrated.
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			// Only the "stop" error tactic rethrows. Any other value leaves the error recorded in
			// migStatus and executeUtil and returns normally.
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw se;
			}
		} catch (Exception e) {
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
				// Non-SQL exceptions are rethrown as an SQLException that carries only the
				// original message.
				throw new SQLException(e.getMessage());
			}
		} catch (Error r) {
			Handler.handleError(log, r);
			if (migStatus.getMigratedCount() > 0) {
				migStatus.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				migStatus.setState(MigrationStatus.FAILURE);
			}
			migStatus.setMessage(migStatus.getMessage() +" "+ r.getMessage());

			executeUtil.setHasError(true);
			executeUtil.setBreakPointHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw r;
			}
		} finally {
			// The finally block notifies the monitor, closes the result set and statements, and
			// commits even after a caught error. The LOB streams and readers are closed last, each
			// group in its own try so that one failure does not stop the others.
			notifyMonitorFinish(configInfo, migStatus);
			try {
				if (sRs != null) sRs.close();
				if (sStmt != null) sStmt.close();
				if (tStmt != null) tStmt.close();
				if(!txnAutoCommit)
				{
					if (targetConn != null) targetConn.commit();
				}
				
			} catch (SQLException exp) {
				Handler.handleException(log, exp);
				markFailed(migStatus, exp);
			} catch (Exception e) {
				Handler.handleException(log, e);
				markFailed(migStatus, e);
			}
			
			//关闭InputStream
			try {
				InputStream input = null;
				for(int i = 0; i < batchInputStream.size(); ++ i){
					input = (InputStream) batchInputStream.get(i);
					if(input != null){
						input.close();
					}
				}
			} catch (Exception e2) {
				Handler.handleException(log, e2);
			}			
			//关闭Reader
			try {
				Reader rd = null;
				for(int i = 0; i < batchReader.size(); ++ i){
					rd = (Reader) batchReader.get(i);
					if(rd != null){
						rd.close();
					}
				}		
			} catch (Exception e3) {
				Handler.handleException(log, e3);
			}
			
		}
	}

	/**
	 * Unlike bulkTransfer, this path does not toggle IDENTITY_INSERT around the copy.
	 */
	@Override
	protected void importTransfer(TableInfo tableInfo, MigrationStatus migStatus) throws SQLException {
		commonTransfer(tableInfo, migStatus);
	}

	@Override
	public void executeObjectDefinition(UniqueInfo uniqueInfo)
			throws SQLException {
		// Unique constraints are produced by transformSQLCheck, the same call the foreign-key
		// overload uses.
		String sql = transform.transformSQLCheck(uniqueInfo);
		executeUpdate(sql);
	}
	
	@Override
	public void executeObjectDefinition(ForeignKey foreignKey)
			throws SQLException {
		String sql = transform.transformSQLCheck(foreignKey);
		executeUpdate(sql);
	}
	
	@Override
	public void executeObjectDefinition(ViewInfo viewInfo) throws SQLException {
		// A failed drop is ignored so that the create still runs, but errors from the create
		// propagate to the caller.
		try {
			executeUpdate(transform.transformSQLDrop(viewInfo));
		} catch (SQLException ex) {
			// 忽略是否能够删除 未删成功
		}
		executeUpdate(transform.transformSQLCreate(viewInfo));
	}

	@Override
	public void executeObjectDefinition(Sequence sequence) throws SQLException {
		try {
			executeUpdate(transform.transformSQLDrop(sequence));
		} catch (SQLException ex) {
			// 忽略是否能够删除 未删成功
		}
		executeUpdate(transform.transformSQLCreate(sequence));
	}
	
	@Override
	public void executePrimaryKey(PrimaryKey primaryKey) throws SQLException {
		String sql = null;
		// A null primary key does nothing. Drop failures are swallowed, and any null SQL from the
		// transform is skipped.
		if (primaryKey != null) {
			try {
				sql = transform.transformSQLDrop(primaryKey);
				log.debug(sql);
				if (sql != null)
					executeUpdate(sql);
			} catch (SQLException ex) {
			}

			sql = transform.transformSQLPrimaryKey(primaryKey);
			log.debug(sql);
			if (sql != null)
				executeUpdate(sql);
		}
	}
	@Override
	public void executeObjectDefinition(TableInfo tableInfo) throws SQLException {
		
		// CREATE and mode 8 both drop the table through drop_cascade and then create it; the only
		// difference is that mode 8 logs drop errors through Handler. OVERLOAD truncates the
		// table, and any other mode does nothing.
		switch (tableInfo.getMode()) {
		    case MigrationConstants.CREATE:
		    	try {	
		    		// The procedure receives the name as "schema.table"; a null result skips the
		    		// drop, but the create still runs.
		    		String deleteTableStr = getDeleteTableString(targetConn, tableInfo.getTargetSchema()+"."+tableInfo.getTargetName());
		    		if(deleteTableStr != null){
		    			executeUpdate(deleteTableStr);
		    		}
		    	} catch (SQLException ex) {
	    			ex.printStackTrace();
	    		}
				executeUpdate(transform.transformSQLCreate(tableInfo));
				break; // 删除已创建表，并创建同名表

			case MigrationConstants.OVERLOAD:
				// The truncate runs with auto-commit on so it takes effect at once, and
				// auto-commit is turned off again for the data load that follows.
				setAutoCommit(true);			
				executeUpdate(transform.transformSQLTrunCate(tableInfo));
				setAutoCommit(false);
				break; // 清空已有数据

			case 8:
				try {	
		    		String deleteTableStr = getDeleteTableString(targetConn, tableInfo.getTargetSchema()+"."+tableInfo.getTargetName());
		    		if(deleteTableStr != null){
		    			executeUpdate(deleteTableStr);
		    		}
	    		} catch (SQLException ex) {
	    			Handler.handleException(log, ex);
	    		}
				executeUpdate(transform.transformSQLCreate(tableInfo));				
				break; // 删除已创建表，并创建同名表		
		}
	}

	
	/**
	 * Calls the stored procedure dbo.drop_cascade with the table name as input 1 and a VARCHAR
	 * output 2, then returns that output, which the caller runs as SQL. It returns null on any
	 * SQLException, and then the caller skips the drop.
	 */
	private String getDeleteTableString(Connection tConn, String tableName){
		CallableStatement call = null;
		try {
			call = tConn.prepareCall("{call dbo.drop_cascade(?,?)}");
			call.registerOutParameter(2, java.sql.Types.VARCHAR);
			call.setString(1, tableName);
			call.execute();
			return call.getString(2);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (call != null) call.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	// setValue 0 switches IDENTITY_INSERT on, 1 switches it off
	private void setIdentityONOrOFF(TableInfo tableInfo, int setValue) throws SQLException {
		// An identity column is found only by an exact, case-sensitive target type of "INT
		// IDENTITY", so a column typed "BIGINT IDENTITY" leaves isId false and sends no statement.
		boolean isId = false;
		List allColumn = tableInfo.getCheckedColumns();

		//找到要迁移数据的表是否有自动标示列
		for (Iterator iterator1 = allColumn.iterator(); iterator1
				.hasNext();) {
			ColumnInfo column = (ColumnInfo) iterator1.next();

			if (column.getTargetType().equals(
					"INT IDENTITY")) {
				isId = true;
				break;
			}
		}
		//如果有的话设置当前迁移表的自动标示列
		if (isId) {
			
			// Builds for example "SET IDENTITY_INSERT dbo.orders ON" for setValue 0. Errors from
			// running it are logged and not thrown.
			final StringBuffer sb = new StringBuffer();			
			sb.append("SET IDENTITY_INSERT ");
			sb.append(tableInfo.getTargetSchema()).append(".");
			sb.append(tableInfo.getTargetName());
			
			if (setValue == 0){
				sb.append(" ON");
			}else if (setValue == 1){
				sb.append(" OFF");
			}
			Statement stmt = null;
			try{
				stmt = targetConn.createStatement();
				stmt.executeUpdate(sb.toString());
			}catch(SQLException se){
				Handler.handleException(log, se);
			}finally{
				try {
					if (stmt != null) stmt.close();
				} catch (SQLException sqe) {
					Handler.handleException(log, sqe);
				}
			}
		}
	}


	/**
	 * Supplies the transform whose SQL texts all the methods above run.
	 */
	@Override
	protected Transform createTransform(ConfigInfo configInfo) {
		return new Kstore2MssqlTransform(configInfo);
	}
	
	@Override
	protected Monitor createMonitor(Connection tgtConn, ConfigInfo configInfo) {
		return new Kstore2KstoreMonitor(tgtConn);
	}

	@Override
	protected ITypeHandlerCommon createTypeHandler(Connection tConn,
			ConfigInfo configInfo) {
		return null;
	}
	
}
