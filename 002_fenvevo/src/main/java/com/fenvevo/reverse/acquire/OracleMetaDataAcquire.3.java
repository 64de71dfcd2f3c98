package com.fenvevo.reverse.acquire;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {

	private static Logger log = Logger
			.getLogger(OracleMetaDataAcquire.class);

	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo){
		log.debug("fetch packages start");
		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("select s.name, s.line, s.text, s.type ");
			sb.append(" from all_source s,all_objects o  ");
			// Drops packages whose creation date matches that of SYS.ALL_PROCEDURES, so objects
			// created together with the dictionary are left out.
			sb.append("where to_date(o.created) NOT IN (select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ");
			sb.append(" and o.owner = s.owner and o.object_name = s.name and s.owner=?");
			// The loop depends on this order: each package's rows come together, PACKAGE sorts
			// before PACKAGE BODY, and LINE rises from 1, so a LINE of 1 marks the start of a new
			// head or body.
			sb.append(" and o.object_type ='PACKAGE'  order by s.name,o.object_id,s.type,s.line");

			stmt = sourceConn.prepareStatement(sb.toString());
			String schemaName = schemaInfo.getName();
			stmt.setString(1, schemaName);
			resultSet = stmt.executeQuery();
			//頭
			StringBuffer headStringBuffer = new StringBuffer();
			//體
			StringBuffer bodyStringBuffer = new StringBuffer();
			PackageInfo packageInfo = null;
			while(resultSet.next()){
				String type = resultSet.getString("TYPE");
				if(type.equals("PACKAGE")){
					String line = resultSet.getString("LINE");
					// Line 1 starts a new PackageInfo and empties the head buffer. Only the lines
					// after it are appended.
					if(line.equals("1")){
						packageInfo = new PackageInfo();
						packageInfo.setTargetSchema(schemaName);
						packageInfo.setSchemaInfo(schemaInfo);
						headStringBuffer.delete(0,headStringBuffer.length());
						packageInfo.setSourceName(resultSet.getString("NAME"));
						packageInfo.setTargetName(resultSet.getString("NAME"));
						packageInfos.add(packageInfo);
					}else{
						headStringBuffer.append(resultSet.getString("TEXT"));
					}
					// This is reset after every row, so it always holds the head lines read so
					// far.
					packageInfo.setHeadDefinition(headStringBuffer.toString());
				}else if(type.equals("PACKAGE BODY")){
					packageInfo.setDefinition(headStringBuffer.toString());
					String line = resultSet.getString("LINE");
					// Line 1 of a body empties the body buffer, so the previous package's body
					// text is not carried over.
					if(line.equals("1")){
						bodyStringBuffer.delete(0,bodyStringBuffer.length());
					}else{
						bodyStringBuffer.append(resultSet.getString("TEXT"));
					}
					packageInfo.setBodyDefinition(bodyStringBuffer.toString());
				}
			}
			//拼接定义
			for(PackageInfo pack : packageInfos){
				ConvertUtil.setSrcPackageDefinition(pack);
			}
		}catch (SQLException e){
			// On a query error the method returns the packages collected so far, not an exception.
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return packageInfos;
	}
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {
		log.debug("fetch schemas start");
		List<SchemaInfo> schemaInfos = new ArrayList<SchemaInfo>();
		Statement stmt = null;
		ResultSet resultSet = null;
		try {
			String sql = "select username from all_users where user_id != 2147483638 order by username ASC";

			stmt = sourceConn.createStatement();
			resultSet = stmt.executeQuery(sql);
			while(resultSet.next()){
				String schemaName = resultSet.getString(1);
				// Rows with a null or empty user name are skipped.
				if(schemaName == null || "".equals(schemaName)){
					continue;
				}
				SchemaInfo info = new SchemaInfo();
				info.setName(schemaName);
				schemaInfos.add(info);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return schemaInfos;
	}

	@Override
	public List<Sequence> fetchSequences(SchemaInfo si) {
		log.debug("fetch sequences start");
		List<Sequence> seqList = new ArrayList<Sequence>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			StringBuffer sql = new StringBuffer();
			// The DBA branch reads sys.seq$ and renames each column to its ALL_SEQUENCES name, so
			// the same column labels read below work for both queries.
			if (MigrationConstants.ISDBA) {
				sql.append("select o.name sequence_name, s.minvalue min_value, ");
				sql.append("s.maxvalue max_value, s.increment$ increment_by, decode(s.cycle#, 0, 'N', 1, 'Y') cycle_flag, ");
				sql.append("decode(s.order$, 0, 'N', 1, 'Y') order_flag, s.cache cache_size, s.highwater last_number ");
				sql.append("from sys.seq$ s, sys.obj$ o, dba_users u where u.user_id = o.owner# and o.obj# = s.obj# ");
				sql.append("and to_date(o.ctime) not in (select to_date(o1.created) from all_objects o1 where ");
				sql.append("o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and u.username=?");
			} else {
				sql.append(
						"select SEQUENCE_OWNER, SEQUENCE_NAME, MIN_VALUE, MAX_VALUE,INCREMENT_BY, ");
				sql.append(
						" CYCLE_FLAG, CACHE_SIZE, LAST_NUMBER from all_sequences left join all_objects o on SEQUENCE_OWNER=o.owner ");
				sql.append("and SEQUENCE_NAME=object_name  where SEQUENCE_OWNER = ? and object_type='SEQUENCE' and to_date(o.created) ");
				sql.append(
						"not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') ");
				sql.append("order by SEQUENCE_OWNER, SEQUENCE_NAME");
			}
			stmt = sourceConn.prepareStatement(sql.toString());

			stmt.setString(1, si.getName());

			resultSet = stmt.executeQuery();

			while(resultSet.next()){
				Sequence sequence = new Sequence();
				String sequenceName = resultSet.getString("SEQUENCE_NAME");
				if (sequenceName == null || "".equals(sequenceName)) {
					continue;
				}
				String increment = resultSet.getString("INCREMENT_BY");
				String lastIndex = resultSet.getString("LAST_NUMBER");
				String minValue = resultSet.getString("MIN_VALUE");
				String maxValue = resultSet.getString("MAX_VALUE");
				// 超出long範圍的最大值取Long.MAX_VALUE
				if (Double.valueOf(maxValue) > 9223372036854775807D) {
					maxValue = String.valueOf(Long.MAX_VALUE);
				}
				// Read as an int and widened to long.
				long cache = resultSet.getInt("CACHE_SIZE");
				String cycle = resultSet.getString("CYCLE_FLAG");
				// Any flag other than N, in any case, counts as cycling.
				cycle = cycle.equalsIgnoreCase("N") ? "false" : "true";
				sequence.setSourceName(sequenceName);
				sequence.setTargetName(sequenceName);
				sequence.setCache(cache);
				// The target sequence starts at LAST_NUMBER rather than at the original start
				// value.
				sequence.setStartValue(lastIndex);
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				sequence.setCycle(Boolean.valueOf(cycle));
				sequence.setIncrement(increment);
				sequence.setSchemaInfo(si);
				sequence.setTargetSchema(si.getName());
				ConvertUtil.setSrcSequenceDefinition(sequence);
				seqList.add(sequence);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if(stmt != null){
					stmt.close();
				}
			}catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		return seqList;
	}

	/**
	 * The name is upper-cased first, so "sys" also matches.
	 */
	private boolean isSystemSchema(String schema) {
		schema = schema.toUpperCase();
		return "SYS".equals(schema) || "SYSTEM".equals(schema) || "WMSYS".equals(schema)
				|| "APPQOSSYS".equals(schema) || "OUTN".equals(schema) || "DBSNMP".equals(schema);
	}
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
		log.debug("fetch tableinfos start");
		List<TableInfo> tabInfos = new ArrayList<TableInfo>();
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		String schemaName = schemaInfo.getName();
		try {
			StringBuffer sql = new StringBuffer();
			// Only system schemas get the creation-date filter against SYS.ALL_TABLES. User
			// schemas keep all their tables.
			if(isSystemSchema(schemaName)){
				// Extent sizes are converted from bytes to KB. For example, an INITIAL_EXTENT of
				// 65536 is stored as 64.
				sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING, DURATION, o.temporary  from ");
				sql.append(
						" all_objects o ,all_tables t where t.NESTED='NO' and to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
				sql.append(" and  t.owner = o.owner and t.owner = ? and t.secondary='N'");
				// ALL_OBJECTS is joined on owner and name only, so one table can match several
				// object rows. DISTINCT collapses the identical rows, and the NOT EXISTS leaves
				// out tables that back materialized views.
				sql.append(
						" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order by o.owner,o.object_name ");
			} else {
				sql.append("select distinct o.owner, o.object_name, t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING, DURATION, o.temporary  from ");
				sql.append(
						" all_objects o ,all_tables t where t.NESTED='NO' and t.owner = o.owner and t.owner = ? and t.secondary='N' ");
				sql.append(
						" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order by o.owner,o.object_name ");
			}

			stmt = sourceConn.prepareStatement(sql.toString());
			stmt.setString(1,schemaName);
			resultSet = stmt.executeQuery();
			TableInfo tabInfo = null;

			while(resultSet.next()){
				String tableName = resultSet.getString(2);
				if (tableName == null || "".equals(tableName)) {
					continue;
				}
				tabInfo = new TableInfo();
				tabInfo.setSourceName(tableName);
				tabInfo.setTargetName(tableName);
				tabInfo.setSchemaInfo(schemaInfo);
				tabInfo.setTargetSchema(schemaName);
				String tableSpace = resultSet.getString(3);
				tabInfo.setTableSpace(tableSpace);
				tabInfo.setTableSegmentInit(resultSet.getString(4));
				tabInfo.setTableSegmentNext(resultSet.getString(5));
				tabInfo.setTableSegmentMax(resultSet.getString(6));
				tabInfo.setTablePctFree(resultSet.getString(7));
				tabInfo.setTablePctUsed(resultSet.getString(8));
				//是否開啟日誌記錄
				tabInfo.setTableLoging(resultSet.getString(9));
				// Only temporary tables get a type: "T" for SYS$SESSION duration, "t" for
				// SYS$TRANSACTION. The case of the letter is what tells them apart.
				String temporary = resultSet.getString("TEMPORARY");
				if("Y".equals(temporary)){
					String duration = resultSet.getString("DURATION");
					if(duration != null){
						if(duration.contains("SYS$SESSION")){
							tabInfo.setType("T");
						}else if(duration.contains("SYS$TRANSACTION")){
							tabInfo.setType("t");
						}
					}
				}
				tabInfos.add(tabInfo);
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return tabInfos;
	}
	@Override
	public List<TableSpace> fetchTableSpace(){
		log.debug("fetch tablespace start");
		List<TableSpace> tableSpaces = new ArrayList<TableSpace>();
		Statement stmt = null;
		ResultSet resultSet = null;
		try {
			// The query returns one row per data file, with tablespace columns repeated on each
			// row. It needs access to the DBA_ and V$ views. LOGNEWSIZE is in KB; for example, 128
			// blocks times a block size of 8192 gives 1024.
			String logSql = "select vtbs.NAME TSNAME, "
					+ "tbs.INITIAL_EXTENT/1024 TSINITSIZE, "
					+ " tbs.NEXT_EXTENT/1024 TSNEXTSIZE, "
					+ " round(tbs.MAX_EXTENTS/1024, 0) TSMAXSIZE, "
					+ " 0 TSPCTFREE, 0 TSPCTUSED, "
					+ " 0 TSFILL, "
					+ " 0 TSSPLIT, "
					+ " decode(tbs.LOGGING, 'LOGGING', 'true', 'false') TSLOGGING, "
					+ " vdf.NAME PATH, "
					+ " vdf.BYTES/1024 LOGSIZE, "
					+ "ddf.increment_by * vdf.BLOCK_SIZE/1024 LOGNEWSIZE, "
					+ " ddf.maxbytes/1024 LOGMAXSIZE,"
					+ " decode(ddf.autoextensible,'YES','true', 'false') autoExtensible, "
					+ "decode(ddf.maxblocks , 4194302,'true','false') isUnlimited,"
					+ "vdf.enabled " //文件狀態
					+ "from dba_tablespaces tbs, "
					+ " v$tablespace vtbs, "
					+ " v$datafile vdf, dba_data_files ddf "
					+ "where  tbs.TABLESPACE_NAME = vtbs.NAME "
					+ " and "
					+ " vtbs.ts# = vdf.TS# "
					+ " and "
					+ " vdf.rfile# = ddf.file_id order by vtbs.TS#";
			stmt = sourceConn.createStatement();
			resultSet = stmt.executeQuery(logSql);

			TableSpace space = null;
			TsDataFile file = null;

			while(resultSet.next()){
				String tsName = resultSet.getString(1);
				String tsInitSize = resultSet.getString(2);
				String tsNextSize = resultSet.getString(3);
				String tsMaxSize = resultSet.getString(4);
				String tsPctFree = resultSet.getString(5);
				String tsPctUsed = resultSet.getString(6);
				String tsFill = resultSet.getString(7);
				String tsSplit = resultSet.getString(8);
				String tsLogging = resultSet.getString(9);
				String dataFilePath = resultSet.getString(10);
				String logInitSize = resultSet.getString(11);
				String logNextSize = resultSet.getString(12);
				String logMaxSize = resultSet.getString(13);
				boolean autoExtensibleRs = Boolean.valueOf(resultSet.getString(14));
				boolean isUnlimitedRs = Boolean.valueOf(resultSet.getString(15));
				String fileStatus = resultSet.getString(16);

				// For an unlimited file the maximum size is stored as 0, not the byte count.
				if(isUnlimitedRs){
					// 當為無限制(unlimited)時，將文件允許最大文件尺寸置為0
					logMaxSize = "0";
				}

				file = new TsDataFile();
				// Data files are grouped only with the tablespace just before them, so this relies
				// on the ORDER BY TS# keeping each tablespace's files together. The enabled status
				// is taken from the first file only.
				if (space != null && space.getSourceName().equals(tsName)) {
					file.setAutoExtensible(autoExtensibleRs);
					file.setDataFile(getFileNameFromPath(dataFilePath));
					file.setInitSize(logInitSize);
					file.setNextSize(logNextSize);
					file.setMaxSize(logMaxSize);
					space.getTsDataFiles().add(file);

				} else {
					space = new TableSpace();
					space.setSourceName(tsName);
					space.setTargetName(tsName);
					space.setTsInitSize(tsInitSize);
					space.setTsNextSize(tsNextSize);
					space.setTsMaxSize(tsMaxSize);
					space.setTsPctFree(tsPctFree);
					space.setTsPctUsed(tsPctUsed);
					space.setTsFill(tsFill);
					space.setTsSplit(tsSplit);
					space.setTsLogging(tsLogging);
					space.setEnabled(fileStatus);

					file.setAutoExtensible(autoExtensibleRs);
					file.setDataFile(getFileNameFromPath(dataFilePath));
					file.setInitSize(logInitSize);
					file.setNextSize(logNextSize);
					file.setMaxSize(logMaxSize);
					space.getTsDataFiles().add(file);
					tableSpaces.add(space);
				}
			}
		}catch (SQLException e){
			Handler.handleException(log, e);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(stmt != null) {
				try {
					stmt.close();
				}catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return tableSpaces;
	}

}
