/*
 * Gives a JDBC-based implementation of Acquire that holds a source and a target Connection and
 * answers most metadata requests with null or no action. Its one working query, fetchColumnInfos
 * with an SQL pattern, runs the wrapped SQL on the source connection and turns the result set's
 * metadata into ColumnInfo objects. Each name, type, precision and nullability is copied to both
 * the source and the target side. close releases both connections and clears the fields, and
 * getFileNameFromPath strips directories from a path.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.core.Acquire;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class DefaultMetaDataAcquire implements Acquire {

	/**
	 * Used by fetchColumnInfos and must be set through setSourceConn before that call; close
	 * closes it and sets it back to null.
	 */
	protected java.sql.Connection sourceConn;
	/**
	 * Not queried here; only close uses it.
	 */
	protected java.sql.Connection targetConn;

	protected String sourceDbType;
	protected String destDbType;
	
	public void setSourceDbType(String sourceDbType) {
		this.sourceDbType = sourceDbType;
	}
	
	public void setDestDbType(String destDbType) {
		this.destDbType = destDbType;
	}
	
	
	
	/**
	 * 从指定的表里把约束信息模型取到
	 * 
	 * @param tableInfo
	 * @return List<CheckInfo>对象
	 */
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		return null;
	}

	/**
	 * 从指定的表里把字段模型信息取到
	 * 
	 * @param tableInfo
	 * @return List<ColumnInfo>对象
	 */
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {
		return null;
	}

	/**
	 * 从输入条件的模式下把表主键约束信息模型取到
	 * 
	 * @param tableInfo
	 *            数据表
	 * @return 表主键约束信息模型
	 */
	public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
		return null;
	}

	/**
	 * 从指定的模式下把所有过程信息模型取到
	 * 
	 * @param schemaInfo
	 * @return List<Procedure> 对象
	 */
	public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
		return null;
	}

	/**
	 * 从其指定的模式下把所有序列信息模型取到
	 * 
	 * @param schemaInfo
	 * @return List<Sequence>对象
	 */
	public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
		return null;
	}

	/**
	 * 从指定的模式下把所有表信息模型取到
	 * 
	 * @param schemaInfo
	 * @return List<TableInfo>对象
	 */
	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
		return null;
	}

	/**
	 * 获取源库连接
	 * 
	 * @return 源库连接
	 */
	public java.sql.Connection getSourceConn() {
		return sourceConn;
	}

	/**
	 * 设置源库连接
	 * 
	 * @param sourceConn
	 *            源库连接
	 */
	public void setSourceConn(java.sql.Connection sourceConn) {
		this.sourceConn = sourceConn;
	}

	/**
	 * 获取目标库连接
	 * 
	 * @return 目标库连接
	 */
	public java.sql.Connection getTargetConn() {
		return targetConn;
	}

	/**
	 * 设置目标库连接
	 * 
	 * @param targetConn
	 *            目标库连接
	 */
	public void setTargetConn(java.sql.Connection targetConn) {
		this.targetConn = targetConn;
	}

	public List<TableSpace> fetchTableSpace() throws SQLException {
		return null;
	}

	public void fetchPartitionInfo(TableInfo tableInfo) {

	}

	public List<SchemaInfo> fetchSchemaInfos() {
		return null;
	}

	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {
		return null;
	}

	/**
	 * 关闭当前实例中的数据库连接
	 * 
	 * @see com.fenvevo.core.Acquire#close()
	 */
	public void close() {
		// Each connection is closed in its own try, so a failure on the source still lets the
		// target be closed. A field is set to null only after its close succeeds, and repeat calls
		// skip fields that are already null.
		try {
			if (this.sourceConn != null) {
				this.sourceConn.close();
				this.sourceConn = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (this.targetConn != null) {
				this.targetConn.close();
				this.targetConn = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回路径中最后一个分隔符之后的文件名
	 */
	protected String getFileNameFromPath(String fileName) {
		// Scans from the end for the last backslash or slash and keeps what follows:
		// C:\dir/data.csv gives data.csv. A name with no separator is returned whole, and a path
		// ending in a separator gives an empty string.
		if (fileName == null) {
			return null;
		}
		int start = 0;
		int len = fileName.length();
		char ch;
		for (int i = len - 1; i >= 0; i--) {
			ch = fileName.charAt(i);
			if (ch == '\\' || ch == '/') {
				start = i + 1;
				break;
			}
		}
		return fileName.substring(start);
	}

	public List<PackageInfo> fetchPackageInfos() {
		return null;
	}

	public List<PackageInfo> fetchPackageInfos(SchemaInfo model) {
		return null;
	}

	public List<IndexInfo> fetchPartitionIndexInfo(TableInfo tableInfo) {
		return null;
	}

	public List<IndexInfo> fetchPartitionedIndexInfo(TableInfo tableInfo) {
		return null;
	}

	public List<Trigger> fetchTriggersInfo(SchemaInfo model, TableInfo tableInfo) {
		return null;
	}

	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo model) {
		return null;
	}

	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo model) {
		return null;
	}

	public TableInfo fetchTableSpace(TableInfo model) {
		return null;
	}

	/**
	 * @param model
	 * @see com.fenvevo.core.Acquire#fetchIndexInfos(com.fenvevo.entity.
	 *      SchemaInfo)
	 * @return
	 */
	public Hashtable<String, List<IndexInfo>> fetchIndexInfos(SchemaInfo model) {
		return null;
	}

	public List<SchemaInfo> fetchSchemaInfos(ConnectionInfo connectionInfo) {
		// Ignores connectionInfo and delegates to fetchSchemaInfos(), which here returns null
		// unless a subclass overrides it.
		return fetchSchemaInfos();
	}

	/**
	 * 执行查询，根据结果集元数据生成字段信息
	 * 
	 * @param sqlPattern
	 * @param tableInfo
	 * @see com.fenvevo.core.Acquire#fetchColumnInfos(java.lang.String,
	 *      com.fenvevo.entity.TableInfo)
	 * @return
	 * @throws SQLException
	 */
	public List<ColumnInfo> fetchColumnInfos(String sqlPattern,
			TableInfo tableInfo) throws SQLException {
		List<ColumnInfo> columList = null;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = sourceConn.createStatement();
			// The pattern passes through ConvertUtil.wrapSQL before execution; only the result
			// set's metadata is read, never its rows.
			rs = stmt.executeQuery(ConvertUtil.wrapSQL(sqlPattern));
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int columnCount = rsMetaData.getColumnCount();
			columList = new ArrayList<ColumnInfo>();
			ColumnInfo column = null;

			// JDBC metadata columns are 1-based, so i runs from 1 to columnCount inclusive; a
			// query yielding no columns gives an empty list, not null.
			for (int i = 1; i <= columnCount; i++) {
				column = new ColumnInfo();
				column.setTableInfo(tableInfo);
				String columnName = rsMetaData.getColumnLabel(i);
				String columnType = rsMetaData.getColumnTypeName(i);

				// Only columnNullable counts, so columnNullableUnknown (2) is treated as NOT NULL.
				boolean isNullable = (rsMetaData.isNullable(i) == ResultSetMetaData.columnNullable ? true
						: false);
				// The driver's precision serves as both length and precision, e.g. a VARCHAR(50)
				// column reports 50 for both; scale is stored as its decimal string, so 2 becomes
				// "2".
				int precision = rsMetaData.getPrecision(i);
				int scale = rsMetaData.getScale(i);

				column.setLength(precision);

				column.setSourceName(columnName);
				// Target name and type start as copies of the source values, so no type mapping
				// happens here.
				column.setTargetName(columnName);

				column.setSourceType(columnType);
				column.setTargetType(columnType);

				column.setPrecision(precision);
				column.setScale(String.valueOf(scale));

				column.setNull(isNullable);
				column.setNullTarget(isNullable);
				columList.add(column);
			}
			return columList;
		} finally {
			// The result set is closed first, and an error on that close is swallowed. The
			// statement is closed in an inner finally so it runs either way, but an SQLException
			// from stmt.close reaches the caller and replaces any exception already in flight.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}
	}

	/**
	 * @param tableInfo
	 * @return
	 * @see com.fenvevo.core.Acquire#fetchComments(com.fenvevo.entity.TableInfo)
	 */
	public List<Comment> fetchComments(TableInfo tableInfo) {
		return null;
	}

	public boolean fetchDBAAuthority() {
		// Always reports the authority as granted.
		return true;
	}

	/**
	 * Desc：取字符集，暂且返回null
	 * 
	 * @return
	 */
	public String fetchCharset() {
		return null;
	}

	public List<Comment> fetchComments(ViewInfo viewInfo) {
		return null;
	}

	public List<TypeInfo> fetchTypeInfos(SchemaInfo schemaInfo) {
		return null;
	}

	@Override
	public void disableNormalLogging() {
		
	}
}
