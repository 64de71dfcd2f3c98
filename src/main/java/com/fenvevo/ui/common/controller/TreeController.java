/*
 * Serves the source-database tree. It opens a connection, picks a metadata reader and a display
 * transform for the database type, and turns tree objects into DDL text or query results.
 * createConnection must run first; it fills srcConn, dbType, the inherited srcAcquire, transform,
 * and the typeMapSet that maps source column types. Table methods fetch column metadata through
 * srcAcquire and map types with Xdb2OscarMapUtil before the transform writes the CREATE text.
 * Triggers, synonyms, packages, types and FullIndexInfo objects return their stored definition
 * instead. All DDL getters except getTableDefForDisplay append MigrationConstants.rowSep.
 */
package com.fenvevo.ui.common.controller;

import com.fenvevo.core.Transform;
import com.fenvevo.driver.connection.ConnectionManager;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.reverse.acquire.DB2MetaDataAcquire;
import com.fenvevo.reverse.acquire.KstoreMetaDataAcquire;
import com.fenvevo.reverse.acquire.KstoreV2MetaDataAcquire;
import com.fenvevo.reverse.acquire.MssqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.MysqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.OracleMetaDataAcquire;
import com.fenvevo.reverse.acquire.OscarMetaDataAcquire;
import com.fenvevo.transform.DB22KstoreTransformForDisplay;
import com.fenvevo.transform.Kstore2KstoreTransformForDisplay;
import com.fenvevo.transform.Mssql2KstoreTransformForDisplay;
import com.fenvevo.transform.Mysql2KstoreTransformForDisplay;
import com.fenvevo.transform.Oracle2KstoreTransformForDisplay;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * tree面板的控制层，负载从元数据查询所需要的信息，并做数据转换的工作
 *
 */
public class TreeController extends PageController {


	private Transform transform;
	/**
	 * Maps source type names to SourceTypesInfo and is loaded per dbType. It is null after a
	 * failed load, and the table methods still pass it on to loadTableColumn.
	 */
	private Map<String, SourceTypesInfo> typeMapSet;
	private String dbType;
	private Connection srcConn;
	/**
	 * Logs under PageController's name, not this class.
	 */
	private Logger log = Logger.getLogger(PageController.class);

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public Map<String, SourceTypesInfo> getTypeMapSet() {
		return typeMapSet;
	}

	public void setTypeMapSet(Map<String, SourceTypesInfo> typeMapSet) {
		this.typeMapSet = typeMapSet;
	}

	public Connection getSrcConn() {
		return srcConn;
	}

	public String getDbType() {
		return dbType;
	}

	public void createConnection(ConnectionInfo connInfo) throws Exception {
		srcConn = ConnectionManager.createConnection(connInfo);
		// The KSTORE detail type is read from the live connection before initSrcInfo, which
		// chooses the V2 reader when the detail type equals KSTORE_V2.0.
		if(connInfo.getType().equals("KSTORE")){
			connInfo.setDetailType(ConnectionManager.getKstoreDbType(srcConn));
		}
		initSrcInfo(connInfo, srcConn);

		setCurrentSourceConnInfo(connInfo);

	}

	public void initSrcInfo(ConnectionInfo connInfo, Connection srcConn) {
		dbType = connInfo.getType();
		// Type names are matched exactly and case-sensitively. An unknown name leaves srcAcquire
		// and transform as any earlier call set them.
		if (dbType.equals("ShenTong")) {
			srcAcquire = new OscarMetaDataAcquire(srcConn, null);
			transform = new Kstore2KstoreTransformForDisplay();
		} else if (dbType.equals("KSTORE")) {
			if(connInfo.getDetailType().equals("KSTORE_V2.0"))
				srcAcquire = new KstoreV2MetaDataAcquire(srcConn, null);
			else
				srcAcquire = new KstoreMetaDataAcquire(srcConn, null);
			transform = new Kstore2KstoreTransformForDisplay();
		} else if (dbType.equals("Oracle")) {
			srcAcquire = new OracleMetaDataAcquire(srcConn, null);
			transform = new Oracle2KstoreTransformForDisplay();
		} else if (dbType.equals("MySQL")) {
			srcAcquire = new MysqlMetaDataAcquire(srcConn, null);
			// For MySQL, the global DEST_CHARSET is set from the source charset. LATIN1, in any
			// letter case, becomes windows-1252, the Java name for the code page MySQL uses for
			// latin1.
			MigrationConstants.DEST_CHARSET = srcAcquire.fetchCharset();
			if("LATIN1".equalsIgnoreCase(MigrationConstants.DEST_CHARSET))
				MigrationConstants.DEST_CHARSET="windows-1252";
			transform = new Mysql2KstoreTransformForDisplay();
		} else if (dbType.equals("SQL Server")) {
			srcAcquire = new MssqlMetaDataAcquire(srcConn, null);
			transform = new Mssql2KstoreTransformForDisplay();
		} else if (dbType.equals("IBM DB2")) {
			srcAcquire = new DB2MetaDataAcquire(srcConn, null);
			transform = new DB22KstoreTransformForDisplay();
		}

		// A type-map failure is only logged. typeMapSet is cleared, and the connection is
		// closed and marked not connected.
		connInfo.setAcquire(srcAcquire);
		try {
			typeMapSet = ConvertUtil.convertToTypeMapSet(dbType);
			connInfo.setConnected(true);
		} catch (Exception e) {
			typeMapSet = null;
			connInfo.setConnected(false);
			if (srcAcquire != null) {
				srcAcquire.close();
			}
			Handler.handleException(log, e);
		}
	}

	@Override
	public List<ColumnInfo> fetchColumns(TableInfo tableInfo) {
		// fetchColumnInfos loads columns into tableInfo. loadTableColumn then applies typeMapSet
		// to the same object before its columns are returned.
		srcAcquire.fetchColumnInfos(tableInfo);
		Xdb2OscarMapUtil.loadTableColumn(dbType, tableInfo, typeMapSet);
		return tableInfo.getColumns();
	}

	public String getTableDef(TableInfo tableInfo) {
		srcAcquire.fetchColumnInfos(tableInfo);
		Xdb2OscarMapUtil.loadTableColumn(dbType, tableInfo, typeMapSet);
		return transform.transformSQLCreate(tableInfo) + MigrationConstants.rowSep;
	}
	
	/**
	 * Uses the same loading steps, but calls the display transform and adds no rowSep.
	 */
	public String getTableDefForDisplay(TableInfo tableInfo){
		srcAcquire.fetchColumnInfos(tableInfo);
		Xdb2OscarMapUtil.loadTableColumn(dbType, tableInfo, typeMapSet);
		return transform.transformSQLCreateForDisplay(tableInfo);
	}
	
	/**
	 * Gives the same result as getTableDef.
	 */
	public String getTableNodeDef(TableInfo tableInfo) {
		srcAcquire.fetchColumnInfos(tableInfo);
		Xdb2OscarMapUtil.loadTableColumn(dbType, tableInfo, typeMapSet);
		return transform.transformSQLCreate(tableInfo) + MigrationConstants.rowSep;
	}

	/**
	 * Views, indexes, procedures, sequences and materialized views go through the transform
	 * without loading columns first.
	 */
	public String getViewDef(ViewInfo view) {
		return transform.transformSQLCreate(view) + MigrationConstants.rowSep;
	}

	public String getIndexDef(IndexInfo indexInfo) {
		return transform.transformSQLCreate(indexInfo) + MigrationConstants.rowSep;
	}
	
	public String getProcedureDef(Procedure procedure) {
		return transform.transformSQLCreate(procedure) + MigrationConstants.rowSep;
	}
	
	public String getSequenceDef(Sequence sequence) {
		return transform.transformSQLCreate(sequence) + MigrationConstants.rowSep;
	}

	/**
	 * The stored definition text is returned as is, with only rowSep added.
	 */
	public String getFullIndexDef(FullIndexInfo fullIndexInfo) {
		return fullIndexInfo.getDefinition() + MigrationConstants.rowSep;
	}

	public String getTriggerDef(Trigger trigger) {
		return trigger.getDefinition() + MigrationConstants.rowSep;
	}

	public String getMaterializedViewDef(MaterializedViewInfo materializedViewInfo) {
		return transform.transformSQLCreate(materializedViewInfo) + MigrationConstants.rowSep;
	}
	public String getSynonymDef(SynonymInfo info) {
		return info.getDefinition() + MigrationConstants.rowSep;
	}
	public String getPackageDef(PackageInfo info) {
		return info.getDefinition() + MigrationConstants.rowSep;
	}
	
	public String getTypeDef(TypeInfo info) {
		return info.getDefinition() + MigrationConstants.rowSep;
	}
	public String getPrimaryKeyDef(PrimaryKey primaryKey) {
		// Loads the owning table's columns before the key is rendered, but applies no type
		// mapping.
		srcAcquire.fetchColumnInfos(primaryKey.getTableInfo());
		return transform.transformSQLPrimaryKey(primaryKey) + MigrationConstants.rowSep;
	}

	public ResultSet getQueryRs(TableInfo tableInfo) throws SQLException {
		// Columns are loaded only when missing, so a table whose columns were already fetched is
		// not re-read.
		if (tableInfo.getColumns() == null || tableInfo.getColumns().size() <= 0) {// 防止列为空,
																					// 转换失败
			srcAcquire.fetchColumnInfos(tableInfo);
			Xdb2OscarMapUtil.loadTableColumn(dbType,
					tableInfo, typeMapSet);
		}
		String execdmlSQL = getTransform().transformSQLQuery(tableInfo);
		ResultSet rs = null;
		// On success the statement stays open behind the result set, and the caller must close
		// both, for example through rs.getStatement(). Per JDBC, rs is null if the SQL yields an
		// update count instead of rows.
		Statement st = srcConn.createStatement();
		try {
			// A fetch size of 1000 hints the driver to pull rows in batches of that size rather
			// than all at once.
			st.setFetchSize(1000);
			st.execute(execdmlSQL);
			rs = st.getResultSet();
		} catch (SQLException e) {
			// On failure the statement is closed, any close error is ignored, and the original
			// exception is rethrown.
			try {
				st.close();
			} catch (SQLException ce) {
			}
			throw e;
		}
		return rs;

	}

	public boolean verifyConnectionValid() throws SQLException {
		Statement st = null;
		ResultSet rs = null;
		try {
			// A null or closed connection reports invalid without running any query.
			if (srcConn == null || srcConn.isClosed()) {
				return false;
			}
			// The probe returns true when the query yields a row. A query error reaches the caller
			// as a SQLException, while close errors in the finally block are ignored.
			String sql = "select 1 from dual";
			st = srcConn.createStatement();
			rs = st.executeQuery(sql);
			return rs.next();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
			} catch (SQLException e) {
			}

		}
	}

}
