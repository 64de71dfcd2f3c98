/*
 * Reads catalog metadata from the source database's INFO_SCHEM views and turns the rows into
 * entity objects: tablespaces with their data files, the tables of a schema or one named table,
 * and one table's partition layout. Each fetch method prepares its own statement, walks the result
 * set, and closes its resources in a finally block. Every SQLException goes to
 * Handler.handleException, after which the method returns what it had built. fetchPartitionInfo
 * needs a TableInfo whose source name and schema name are already set, as fetchTableInfos and
 * fetchTableInfo produce. It runs its queries in sequence, each keyed by the table OID that its
 * first query returns.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads tablespace, table and partition metadata from the source connection's INFO_SCHEM views;
 * every query here runs on sourceConn only.
 */
public class KstoreV2MetaDataAcquire extends KstoreMetaDataAcquire {

    private static Logger log = Logger.getLogger(KstoreV2MetaDataAcquire.class);

    /**
     * Both connections are handed to the superclass; the methods in this class read the inherited
     * sourceConn.
     */
    public KstoreV2MetaDataAcquire(Connection sourceConn, Connection targetConn)
    {
        super(sourceConn, targetConn);
    }

    /**
     * The join yields one row per data file, and consecutive rows are folded into TableSpace
     * objects. For example, rows (TS1,f1), (TS1,f2), (TS2,f3) give two entries: TS1 with files f1
     * and f2, and TS2 with f3.
     */
    @Override
    public List<TableSpace> fetchTableSpace()
    {
        log.debug("fetch tablespace start");
        Statement stmt = null;
        ResultSet rs = null;
        // ts holds the tablespace built for the previous row; it is the only state used to decide
        // whether a row starts a new group.
        TableSpace ts = null;
        TsDataFile dataFile = null;
        // Result list; it stays empty when the join returns no rows.
        List<TableSpace> tsList = new ArrayList<TableSpace>();
        try
        {

            // Sizes are divided by 1024 in SQL, so a stored 1048576 comes back as 1024.
            String sql =
                    "select TSNAME, TSINITSIZE/1024 TSINITSIZE, TSNEXTSIZE/1024 TSNEXTSIZE, TSMAXSIZE/1024 TSMAXSIZE, TSPCTFREE, TSPCTUSED, TSFILL, " +
                    "TSSPLIT, TSLOGGING, PATH, SIZE/1024 LOGSIZE, NEXTSISE/1024 LOGNEWSIZE, MAXSIZE/1024 LOGMAXSIZE from INFO_SCHEM.sys_tablespace, " +
                    "INFO_SCHEM.v_sys_datafile_info where TABLESPACEID = TSID";
            stmt = sourceConn.createStatement();
            // A fetch size of 0 leaves the row batch size to the driver.
            stmt.setFetchSize(0);
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                // Columns are read by position in the order of the select list, all as strings, so
                // the divided sizes arrive as the driver's text form of the result.
                String sourceName = rs.getString(1);
                String tsInitSize = rs.getString(2);
                String tsNextSize = rs.getString(3);
                String tsMaxSize = rs.getString(4);
                String tsPctFree = rs.getString(5);
                String tsPctUsed = rs.getString(6);
                String tsFill = rs.getString(7);
                String tsSplit = rs.getString(8);
                String tsLogging = rs.getString(9);
                String dataFileName = rs.getString(10);
                String dbSize = rs.getString(11);
                String newDbSize = rs.getString(12);
                String maxdbSize = rs.getString(13);

                // Every row yields exactly one TsDataFile, whichever branch below handles it.
                dataFile = new TsDataFile();

                // Only the previous row's tablespace is compared, so a new TableSpace starts
                // whenever TSNAME differs from the row just before it. Tablespace-level columns
                // are taken from the first row of each run; later rows add only their data file.
                if (ts != null && ts.getSourceName().equals(sourceName))
                {
                    // Only the exact string "0" marks a file as not auto-extensible; null or "0.0"
                    // count as extensible.
                    if ("0".equals(newDbSize))
                    {
                        dataFile.setAutoExtensible(false);
                    }
                    else
                    {
                        dataFile.setAutoExtensible(true);
                    }
                    // The stored file name is whatever the inherited getFileNameFromPath returns
                    // for the PATH column.
                    dataFile.setDataFile(this.getFileNameFromPath(dataFileName));
                    dataFile.setInitSize(dbSize);
                    dataFile.setNextSize(newDbSize);
                    dataFile.setMaxSize(maxdbSize);

                    // ts is the same object already placed in tsList, so adding the file here
                    // updates the listed entry.
                    ts.getTsDataFiles().add(dataFile);
                }
                else
                {
                    // The target name starts out equal to the source name; nothing in this method
                    // renames it.
                    ts = new TableSpace();
                    ts.setSourceName(sourceName);
                    ts.setTargetName(sourceName);
                    ts.setTsInitSize(tsInitSize);
                    ts.setTsNextSize(tsNextSize);
                    ts.setTsMaxSize(tsMaxSize);
                    ts.setTsPctFree(tsPctFree);
                    ts.setTsPctUsed(tsPctUsed);
                    ts.setTsFill(tsFill);
                    ts.setTsSplit(tsSplit);
                    ts.setTsLogging(tsLogging);
                    // Same auto-extend rule as the other branch, applied to the first file of the
                    // new tablespace.
                    if ("0".equals(newDbSize))
                    {
                        dataFile.setAutoExtensible(false);
                    }
                    else
                    {
                        dataFile.setAutoExtensible(true);
                    }
                    dataFile.setDataFile(this.getFileNameFromPath(dataFileName));
                    dataFile.setInitSize(dbSize);
                    dataFile.setNextSize(newDbSize);
                    dataFile.setMaxSize(maxdbSize);

                    ts.getTsDataFiles().add(dataFile);
                    // Each TableSpace is added to the list once, at creation; files from later
                    // rows reach it through the ts reference.
                    tsList.add(ts);
                }
            }

        }
        catch (SQLException e)
        {
            // If Handler.handleException returns, the tablespaces gathered before the failure are
            // still returned.
            Handler.handleException(log, e);
        }
        finally
        {
            // The result set is closed before its statement. Each close has its own try, so a
            // failure on one still lets the other run.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    Handler.handleException(log, e);
                }
            }
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    Handler.handleException(log, e);
                }
            }
        }

        return tsList;
    }

    /**
     * Materialized views are not read. An empty list comes back for any argument, and schemaInfo
     * is never touched.
     */
    @Override
    public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schemaInfo){
        return new ArrayList<MaterializedViewInfo>();
    }
	
	/**
	 * Synonyms are likewise not read; a new empty list is returned each call.
	 */
	@Override
	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schemaInfo) {
		return new ArrayList<SynonymInfo>();
	};

    /**
     * One query joins class, segment and namespace views, keeps relations of kind r, v or k in the
     * named schema, and drops any relation whose name is listed as a partition name. As a result,
     * partitions do not appear as separate tables.
     */
    @Override
    public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo)
    {

        log.debug("fetch tableinfos start");

        TableInfo tableInfo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<TableInfo> tbList = new ArrayList<TableInfo>();

        // This call sits before the try, so schemaInfo must be non-null; a NullPointerException
        // here would propagate to the caller.
        String schema = schemaInfo.getName();

        try
        {
            StringBuffer sb = new StringBuffer();
            // The tablespace name comes from the catalog function sys_get_tablespace_name. The
            // three segment sizes are divided by 1024, so an INITSIZE of 65536 is returned as 64.
            sb.append("SELECT C.RELNAME, INFO_SCHEM.sys_get_tablespace_name(v.RELID), v.INITSIZE/1024, v.NEXT/1024, v.MAXSIZE/1024, ")
                    .append("v.PCTFREE, v.PCTUSED, v.LOGGINGMODE FROM INFO_SCHEM.v_sys_class c, INFO_SCHEM.V_SEGMENT_INFO v, INFO_SCHEM.V_SYS_NAMESPACE n ")
                    .append("WHERE (c.RELNAMESPACE = n.OID) and v.RELID = c.oid and (c.RELKIND = 'r' or c.RELKIND = 'v' or c.RELKIND = 'k') ")
                    .append("AND C.RELNAME not in (select PARTITION_NAME FROM INFO_SCHEM.V_SYS_TAB_PARTITIONS) AND n.NSPNAME = ?");

            pstmt = sourceConn.prepareStatement(sb.toString());
            pstmt.setFetchSize(0);
            // The schema name is bound as a parameter and not concatenated into the SQL text.
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();
            while (rs.next())
            {
                String tabName = rs.getString(1);
                // Rows with a null or empty name are skipped and produce no TableInfo.
                if (tabName == null || "".equals(tabName))
                {
                    continue;
                }

                tableInfo = new TableInfo();
                tableInfo.setSourceName(tabName);
                tableInfo.setTargetName(tabName);
                // Every TableInfo in the list shares the caller's SchemaInfo object, and the
                // target schema is set to the same name.
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(schema);
                tableInfo.setTableSpace(rs.getString(2));
                tableInfo.setTableSegmentInit(rs.getString(3));
                tableInfo.setTableSegmentNext(rs.getString(4));
                tableInfo.setTableSegmentMax(rs.getString(5));
                tableInfo.setTablePctFree(rs.getString(6));
                tableInfo.setTablePctUsed(rs.getString(7));
                // A LOGGINGMODE of "0" maps to NOLOG; any other value maps to YESLOG.
                if (rs.getString(8).equals("0"))
                {
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
                }
                else
                {
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
                }

                tbList.add(tableInfo);
            }
        }

        catch (SQLException e)
        {
            Handler.handleException(log, e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    Handler.handleException(log, e);
                }
            }
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException e)
                {
                    Handler.handleException(log, e);
                }
            }
        }

        // Holds the tables read before any handled failure, in the order the driver returned them.
        return tbList;
    }


    /**
     * Uses the same query as fetchTableInfos plus a relname filter. Only the first row is used.
     * The result is null when no relation matches, or when an SQLException occurs before the
     * object is created.
     */
    @Override
    public TableInfo fetchTableInfo(String schema, String tabName){
        TableInfo tableInfo = null;
    	   	
    	log.debug("fetch TableInfo start");
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        try 
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT C.RELNAME, INFO_SCHEM.sys_get_tablespace_name(v.RELID), v.INITSIZE/1024, v.NEXT/1024, v.MAXSIZE/1024, ")
                    .append("v.PCTFREE, v.PCTUSED, v.LOGGINGMODE FROM INFO_SCHEM.v_sys_class c, INFO_SCHEM.V_SEGMENT_INFO v, INFO_SCHEM.V_SYS_NAMESPACE n ")
                    .append("WHERE (c.RELNAMESPACE = n.OID) and v.RELID = c.oid and (c.RELKIND = 'r' or c.RELKIND = 'v' or c.RELKIND = 'k') ")
                    .append("AND C.RELNAME not in (select PARTITION_NAME FROM INFO_SCHEM.V_SYS_TAB_PARTITIONS) AND n.NSPNAME = ? and c.relname = ?");
			pstmt = sourceConn.prepareStatement(sb.toString());
			pstmt.setFetchSize(0);
			pstmt.setString(1, schema);
			// Both names are bound as exact values, so the match depends on the case in which the
			// catalog stores them.
			pstmt.setString(2, tabName);
			rs = pstmt.executeQuery();
			// Any further matching rows are ignored.
			if(rs.next()){
				tableInfo = new TableInfo();
                // The SchemaInfo is new and holds only the name, not the caller's schema object.
                SchemaInfo sceInfo = new SchemaInfo();
				sceInfo.setName(schema);
                tableInfo.setSchemaInfo(sceInfo);
                tableInfo.setSourceName(tabName);
                tableInfo.setTargetName(tabName);
    			tableInfo.setSchemaInfo(sceInfo);
    			tableInfo.setTargetSchema(schema);

                tableInfo.setTableSpace(rs.getString(2));
                tableInfo.setTableSegmentInit(rs.getString(3));
                tableInfo.setTableSegmentNext(rs.getString(4));
                tableInfo.setTableSegmentMax(rs.getString(5));
                tableInfo.setTablePctFree(rs.getString(6));
                tableInfo.setTablePctUsed(rs.getString(7));
                if (rs.getString(8).equals("0"))
                {
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
                }
                else
                {
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
                }
			}
		}
		catch(SQLException e){
			Handler.handleException(log, e);
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(pstmt != null){
				try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// Null signals "not found" to callers. A TableInfo returned here carries its own
		// SchemaInfo instance.
		return tableInfo;
	}

	/**
	 * Builds a PartitionInfo from up to seven queries. The main partitioning query comes first,
	 * then the subpartition type, the partition detail rows and the partition keys. For level 4
	 * only, the child tables with their subpartition rows and the subpartition keys follow. The
	 * result is attached to tableInfo only at the end, and only when the table is partitioned.
	 */
	@Override
	public void fetchPartitionInfo(TableInfo tableInfo) {
		log.debug("fetchPartitionInfo start");
		
		StringBuffer mainPsql = new StringBuffer();
		StringBuffer subPsql = new StringBuffer();
		PreparedStatement subPtstmt = null;
		ResultSet subPRs = null;
		PreparedStatement mainPtstmt = null;
		ResultSet mainPRs = null;
		PreparedStatement detailPtstmt = null;
		ResultSet detailPRs = null;
		PreparedStatement mainPKs = null;
		ResultSet mainPKRs = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PreparedStatement subDetailPtstmt = null;
		ResultSet subDetailPRs = null;
		PreparedStatement subPKs = null;
		ResultSet subPKRs = null;
		String tabName = null;
		// partitionId holds the table OID from the first query; every later query binds it as its
		// parameter.
		String partitionId = null;
		try {
			tabName = tableInfo.getSourceName();
			// tableInfo.getSchemaInfo() must be non-null. Unlike in fetchTableInfos, a
			// NullPointerException here is raised inside the try, but it is still not caught
			// because it is not an SQLException.
			String schema = tableInfo.getSchemaInfo().getName();
			
			PartitionInfo mainPartInfo = null;
			
			// Tables that appear as PMCHDOID in SYS_PARTITION_MAPPING are children of another
			// table and are excluded, so only a top-level partitioned table can match. Only the
			// first row is read.
			mainPsql.append("select a.TABLE_ID OID, a.PARTITION_TYPE partitioning_type, a.PARTITION_COUNT partition_count, c.PTINTV PARTITION_interval ")
					.append(" from INFO_SCHEM.v_sys_part_tables a,INFO_SCHEM.v_sys_class b,INFO_SCHEM.sys_partition c,INFO_SCHEM.V_SYS_NAMESPACE n ")
					.append(" where a.TABLE_ID=c.PTPAROID and b.OID=a.TABLE_ID and n.OID=b.RELNAMESPACE and b.RELNAME=? and N.NSPNAME = ?")
					.append(" and a.TABLE_ID not in(select PMCHDOID from INFO_SCHEM.SYS_PARTITION_MAPPING)");
			mainPtstmt = sourceConn.prepareStatement(mainPsql.toString());
			mainPtstmt.setString(1, tabName);
			mainPtstmt.setString(2, schema);
			mainPRs = mainPtstmt.executeQuery();
			
			subPsql.append("select c.PARTITION_TYPE subpartitioning_type, c.PARTITION_COUNT subpartitioning_key_count ")
					.append(" from INFO_SCHEM.v_sys_part_tables c where c.TABLE_ID in(select PMCHDOID from INFO_SCHEM.sys_partition_mapping where PMPAROID =? )");
			// Prepared before the match is known; it is executed only when the main query returns
			// a row.
			subPtstmt = sourceConn.prepareStatement(subPsql.toString());
			
			// Only the first matching row is read. When there is none, mainPartInfo stays null and
			// the method returns below.
			if(mainPRs.next()){
				mainPartInfo = new PartitionInfo();
				// The OID is read as a string and bound with setString in every later query.
				partitionId = mainPRs.getString("OID");
				subPtstmt.setString(1, partitionId);
				subPRs = subPtstmt.executeQuery();
				// Only the first child row is read. The subpartition type is the PARTITION_TYPE of
				// a child table of this parent.
				if(subPRs.next()){
					mainPartInfo.setSubPartitionType(subPRs.getString("subpartitioning_type"));
					String subKeyCount = subPRs.getString("subpartitioning_key_count");
					// A null or empty count leaves the subpartition key count unset.
					if(subKeyCount != null && !"".equals(subKeyCount)) {
						mainPartInfo.setSubPartitionKeyCount(Integer.valueOf(subKeyCount));
					}
				}
				
				mainPartInfo.setMainPartitionType(mainPRs.getString("partitioning_type"));
				
				// partition level: 4 = with subpartitions, 2 = single level, 1 = not partitioned
				if(mainPartInfo.getSubPartitionType()!= null && !mainPartInfo.getSubPartitionType().equals("") && !"NONE".equals(mainPartInfo.getSubPartitionType())){
					mainPartInfo.setPartitionLevel(4);
				}
				else if(!mainPartInfo.getMainPartitionType().equals("") && !"NONE".equals(mainPartInfo.getMainPartitionType())){
					mainPartInfo.setPartitionLevel(2);
				}
				else{
					mainPartInfo.setPartitionLevel(1);
				}
				
				// A null or empty count leaves the partition count unset; the same guard applies
				// to the key count below.
				String partitionCount = mainPRs.getString("partition_count");
				if(partitionCount != null && !"".equals(partitionCount)) {
					mainPartInfo.setPartitionCount(Integer.valueOf(partitionCount));
				}
				
				// The key count is read from the same partition_count column, so both fields
				// receive the same number.
				String partitionKeyCount = mainPRs.getString("partition_count");
				if(partitionKeyCount != null && !"".equals(partitionKeyCount)) {
					mainPartInfo.setPartitionKeyCount(Integer.valueOf(partitionKeyCount));
				}
				
				// The interval is stored as the raw PTINTV text from sys_partition, which may be
				// null.
				mainPartInfo.setPartitionInterval(mainPRs.getString("PARTITION_interval"));
			}
			
			// With no match or level 1, tableInfo is left without PartitionInfo and no further
			// queries run.
			if(mainPartInfo == null || mainPartInfo.getPartitionLevel() == 1){
				return;
			}
			
			// mainPsql is reused as a scratch buffer and is cleared before each new statement is
			// built in it.
			mainPsql.delete(0, mainPsql.length());
			mainPsql.append("select p.PARTITION_NAME partition_name, p. PARTITION_KEYVAL high_value, p.INITSIZE initial_extent, ");
			mainPsql.append("p.NEXT next_extent, p.MAXSIZE max_extent, p.PCTFREE pct_free, p.PCTUSED pct_used, p.LOGGINGMODE logging ");
			mainPsql.append("from INFO_SCHEM.V_SYS_TAB_PARTITIONS p where p.table_id=?");
		
			detailPtstmt = sourceConn.prepareStatement(mainPsql.toString());
			
			detailPtstmt.setString(1, partitionId);
			detailPRs = detailPtstmt.executeQuery();
			
			List<Partition> pdList = null;
			String highValue = null;
			
			// pdList is created only for a positive partition count; otherwise it stays null.
			if(mainPartInfo != null && mainPartInfo.getPartitionCount()> 0) {
				pdList = new ArrayList<Partition>();
			}
			
			String tmp = null;
			
			while(detailPRs.next()){
				Partition partition = new Partition();
				// One Partition per detail row of this table, in the order the driver returns
				// them.
				partition.setPartitionName(detailPRs.getString("partition_name"));

				highValue = detailPRs.getString("high_value");
				// Text from the first "::" onward is dropped, so "'A'::text" is stored as "'A'". A
				// value starting with "::" has index 0 and is kept whole.
				if(highValue != null && highValue.indexOf("::") > 0){
					highValue = highValue.substring(0, highValue.indexOf("::"));
				}
				partition.setPartitionKeyValue(highValue);

				// Partitions take the table's tablespace rather than one read per partition.
				partition.setTableSpace(tableInfo.getTableSpace());
				partition.setSegmentInit(detailPRs.getString("initial_extent"));
				partition.setSegmentNext(detailPRs.getString("next_extent"));
				partition.setSegmentMax(detailPRs.getString("max_extent"));
				partition.setPctFree(detailPRs.getString("pct_free"));
				partition.setPctUsed(detailPRs.getString("pct_used"));
				tmp = detailPRs.getString("logging");
				// getLoggValue turns "yes" or "y" into LOGGING and anything else into NOLOGGING.
				tmp = this.getLoggValue(tmp);

				partition.setLogging(tmp);
				// Main partitions are marked as checked; the subpartitions built below never have
				// this flag set.
				partition.setChecked(true);

				pdList.add(partition);
			}
			
			mainPsql.delete(0, mainPsql.length());
			mainPsql.append("select a.PARTITION_KEY ")
					 .append("from INFO_SCHEM.v_sys_part_tables a where a.TABLE_ID=?");
			// The table's partition keys are read from v_sys_part_tables, one entry per row.
			mainPKs = sourceConn.prepareStatement(mainPsql.toString());
			mainPKs.setString(1, partitionId);
			mainPKRs = mainPKs.executeQuery();
			// One entry per PARTITION_KEY row, in the order the rows arrive.
			List<String> partKeyList = new ArrayList<String>();
			while(mainPKRs.next()) {
				partKeyList.add(mainPKRs.getString(1));
			}
			// With no key rows, setMainPartitionKeys is not called, so the keys remain as
			// PartitionInfo initialised them.
			if(partKeyList.size() != 0) {
				mainPartInfo.setMainPartitionKeys(partKeyList);
			}
			
			// mainPartInfo is always non-null at this point because of the early return above.
			if(mainPartInfo != null) {
				mainPartInfo.setMainPartitions(pdList);
			}
			
			// Level 4 means a subpartition type was found; only then are the child tables and
			// their subpartitions read.
			if(mainPartInfo.getPartitionLevel() == 4){
				mainPsql.delete(0, mainPsql.length());
				mainPsql.delete(0, mainPsql.length());
				// Each child table of the parent becomes one subpartition group, keyed by the
				// child's relname.
				mainPsql.append("select s.relname partition_name, p.PMCHDOID PMCHDOID");
				mainPsql.append(" from INFO_SCHEM.v_sys_class s, INFO_SCHEM.sys_partition_mapping p where s.oid = P.PMCHDOID and P.PMPAROID =? ");
				pstmt = sourceConn.prepareStatement(mainPsql.toString());
				pstmt.setString(1, partitionId);
				rs = pstmt.executeQuery();

				String partName = null;
				String subPartId = null;
				List<Partition> subPList = null;
				// Maps each child relname to its subpartitions. Hashtable rejects null keys, and
				// the null or empty check below keeps such names out.
				Hashtable<String, List<Partition>> partHt = new Hashtable<String, List<Partition>>();
				
				String logging = null;
				
				subPsql.delete(0, subPsql.length());
				subPsql.append("select p.PARTITION_NAME partition_name, p. PARTITION_KEYVAL high_value, p.INITSIZE initial_extent, ");
				subPsql.append("p.NEXT next_extent, p.MAXSIZE max_extent, p.PCTFREE pct_free, p.PCTUSED pct_used, p.LOGGINGMODE logging ");
				subPsql.append("from INFO_SCHEM.V_SYS_TAB_PARTITIONS p where p.table_id=? ");
				// Prepared once outside the loop and executed again for each child with a new OID
				// bound.
				subDetailPtstmt = sourceConn.prepareStatement(subPsql.toString());
				
				while (rs.next()) {
					partName = rs.getString("partition_name");
					// subPartId is the child table's OID; it selects that child's rows in
					// V_SYS_TAB_PARTITIONS.
					subPartId = rs.getString("PMCHDOID");

					// A child with no name is skipped entirely, so no subpartition query runs for
					// it.
					if (partName == null || "".equals(partName)){
						continue;
					}
					// Rows that share a child name append to the same list rather than replacing
					// it.
					subPList = partHt.get(partName);
					if(subPList == null) {
						subPList = new ArrayList<Partition>();
						partHt.put(partName, subPList);
					}
					// Re-executing the same statement implicitly closes the previous subDetailPRs
					// under JDBC rules, so only the last one is left for the finally block to
					// close.
					subDetailPtstmt.setString(1, subPartId);
					subDetailPRs = subDetailPtstmt.executeQuery();
					while(subDetailPRs.next()) {
						Partition subPart = new Partition();

						subPart.setPartitionName(subDetailPRs.getString("partition_name"));
						// Unlike main partitions, subpartition high values keep any "::" suffix.
						subPart.setPartitionKeyValue(subDetailPRs.getString("high_value"));
						subPart.setTableSpace(tableInfo.getTableSpace());
						subPart.setSegmentInit(subDetailPRs.getString("initial_extent"));
						subPart.setSegmentNext(subDetailPRs.getString("next_extent"));
						subPart.setSegmentMax(subDetailPRs.getString("max_extent"));
						subPart.setPctFree(subDetailPRs.getString("pct_free"));
						subPart.setPctUsed(subDetailPRs.getString("pct_used"));
						logging = subDetailPRs.getString("logging");
						logging = this.getLoggValue(logging);

						subPart.setLogging(logging);
						subPList.add(subPart);
					}
				}
				// An empty map is not stored, and the subpartition table is left as PartitionInfo
				// initialised it.
				if(partHt.size() > 0) {
					mainPartInfo.setSubPartitionHt(partHt);
				}
				
				mainPsql.delete(0, mainPsql.length());
				// DISTINCT merges the keys of all children into one list, so each key appears once
				// even when many children share it.
				mainPsql.append("select distinct a.PARTITION_KEY ")
						 .append("from INFO_SCHEM.v_sys_part_tables a where a.TABLE_ID in(select PMCHDOID from INFO_SCHEM.sys_partition_mapping where PMPAROID =?)");
				subPKs = sourceConn.prepareStatement(mainPsql.toString());
				subPKs.setString(1, partitionId);
				// The keys are read from every child table of this parent, not from the parent
				// itself.
				subPKRs = subPKs.executeQuery();
				List<String> subPartKeyList = new ArrayList<String>();
				while(subPKRs.next()) {
					subPartKeyList.add(subPKRs.getString(1));
				}
				// As with the main keys, the subpartition keys are set only when at least one row
				// came back.
				if(subPartKeyList.size() != 0) {
					mainPartInfo.setSubPartitionKeys(subPartKeyList);
				}
			}
			// Attached only after every query succeeded; an SQLException earlier skips this, so
			// tableInfo never holds a half-built PartitionInfo.
			if(mainPartInfo != null) {
				tableInfo.setPartitionInfo(mainPartInfo);
			}

		}
		catch(SQLException e){
			Handler.handleException(log, e);
		}
		finally{

			// Resources are closed in a fixed order, each result set before its statement. One try
			// covers all of the closes, so an SQLException from any close skips the closes after
			// it.
			try {
				if(mainPRs != null){
					mainPRs.close();
				}
				if(mainPtstmt != null){
						mainPtstmt.close();
				}
				if(detailPRs != null){
					detailPRs.close();
				}
				if(detailPtstmt != null){
					detailPtstmt.close();
				}

				if(mainPKRs != null){
					mainPKRs.close();
				}
				if(mainPKs != null){
					mainPKs.close();
				}

				if(subPRs != null){
					subPRs.close();
				}
				if(subPtstmt != null){
					subPtstmt.close();
				}
				if(rs != null){
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(subDetailPRs != null){
					subDetailPRs.close();
				}
				if(subDetailPtstmt != null){
					subDetailPtstmt.close();
				}
				if(subPKRs != null){
					subPKRs.close();
				}
				if(subPKs != null){
					subPKs.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}
    
    /**
     * Maps a raw logging value to LOGGING or NOLOGGING for partitions and subpartitions. For
     * example, "y" gives LOGGING, while "1" or "no" give NOLOGGING.
     */
    private String getLoggValue(String logging){
    	// Null and empty both map to NOLOGGING. The comparison ignores case, so "YES" and "Y" map
    	// to LOGGING too.
    	if(logging != null && !"".equals(logging)){
    		if(logging.equalsIgnoreCase("yes")
    				|| logging.equalsIgnoreCase("y")){
    			logging = "LOGGING";
    		}else {
    			logging = "NOLOGGING";
    		}
    	}else{
    		logging = "NOLOGGING";
    	}
    	
    	// The parameter variable is reused to hold the mapped keyword, so the raw value is not
    	// returned.
    	return logging;
    }
}
