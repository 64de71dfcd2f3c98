/*
 * Reads table, partition and sequence metadata from the source database's INFO_SCHEM catalog views
 * and turns it into TableInfo, PartitionInfo, Partition, Sequence and Trigger objects for a
 * migration. Every query runs on the sourceConn inherited from OscarMetaDataAcquire. Schema and
 * table names are bound as parameters, except where a sequence relation has to be named in the SQL
 * text. fetchPartitionInfo needs a TableInfo whose SchemaInfo is already set, as fetchTableInfos
 * produces. The schema-wide fetchSequences returns a fresh list. The column-level fetchSequences
 * edits the list held by the SchemaInfo, creating it if absent, and may add a trigger to the
 * table's trigger list.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.util.ConvertUtil;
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
 * Reads table, partition and sequence metadata from the INFO_SCHEM catalog views, covering KSTORE
 * tables as well as ordinary ones. Every SQLException is passed to Handler.handleException, so
 * callers get whatever was collected before the failure rather than an exception.
 */
public class KstoreMetaDataAcquire extends OscarMetaDataAcquire {

    /**
     * One logger shared by every method. It is also the logger handed to Handler.handleException,
     * so failures appear under this class's name.
     */
    private static Logger log = Logger.getLogger(KstoreMetaDataAcquire.class);

    /**
     * Both connections go to the superclass. In this class only sourceConn is read, so the target
     * connection is just passed on.
     */
    public KstoreMetaDataAcquire(Connection srcConn, Connection targetConn) {
        super(srcConn, targetConn);
    }

    /**
     * Builds one TableInfo per row of a single joined query, filtered by the schema's name and
     * returned in table-name order. For example, a row with LOGGINGMODE "0" and RELKIND 'r'
     * becomes a NOLOG table flagged as normal. Its source name, target name and target schema all
     * equal what the catalog holds. Storage values are kept as strings exactly as the driver
     * returns them.
     */
    @Override
    public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
        log.debug("fetch tableinfos start");
        List<TableInfo> tableInfos = new ArrayList<TableInfo>();
        PreparedStatement ps = null;
        ResultSet rset = null;
        // The schema name is used twice: as the bind value for n.NSPNAME and as the target schema
        // of every table, so tables keep their schema name.
        String schemaName = schemaInfo.getName();
        String tableName = null;
        try {
            StringBuffer sb = new StringBuffer();
            // The sizes are divided by 1024 in SQL, so an INITSIZE of 65536 arrives as 64.
            // DISTINCT collapses duplicate rows the four-way join may produce.
            sb.append("SELECT DISTINCT t.TABLE_NAME, INFO_SCHEM.sys_get_tablespace_name(v.RELID), v.INITSIZE/1024, v.NEXT/1024, v.MAXSIZE/1024, ")
                    .append("v.PCTFREE, v.PCTUSED, v.LOGGINGMODE,s.RELKIND FROM INFO_SCHEM.v_sys_tables t, INFO_SCHEM.v_sys_class s, INFO_SCHEM.V_SEGMENT_INFO v, INFO_SCHEM.V_SYS_NAMESPACE n ")
                    .append("WHERE s.RELNAME = t.TABLE_NAME and (t.table_type='KSTORE' or t.table_type = 'TABLE') AND v.RELID = s.oid AND s.RELNAMESPACE = n.OID ");
            // Only relkinds 'k', 'K' and 'r' are listed. Ordering by name gives a stable table
            // order.
            sb.append("AND (s.RELKIND = 'k' or s.RELKIND = 'K' or s.RELKIND ='r') and n.NSPNAME = ?").append(" order by t.TABLE_NAME");
            // The statement has one placeholder, the namespace name. Table types and relkinds are
            // literals in the SQL text.
            ps = this.sourceConn.prepareStatement(sb.toString());
            ps.setString(1, schemaName);
            rset = ps.executeQuery();
            while (rset.next()) {
                tableName = rset.getString(1);
                // Rows with a null or empty name are skipped rather than producing a nameless
                // table.
                if (tableName == null || "".equals(tableName)) continue;
                TableInfo tableInfo = new TableInfo();
                // Source and target names are set to the same string, so no renaming happens at
                // this stage.
                tableInfo.setSourceName(tableName);
                tableInfo.setTargetName(tableName);
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(schemaName);
                // The tablespace name is resolved inside the query by the catalog function, so no
                // extra lookup is needed per table.
                tableInfo.setTableSpace(rset.getString(2));
                tableInfo.setTableSegmentInit(rset.getString(3));
                tableInfo.setTableSegmentNext(rset.getString(4));
                tableInfo.setTableSegmentMax(rset.getString(5));
                tableInfo.setTablePctFree(rset.getString(6));
                tableInfo.setTablePctUsed(rset.getString(7));
                // Only "0" maps to NOLOG. Any other logging mode value is treated as logged.
                if(rset.getString(8).equals("0")){
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
                }else{
                    tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
                }
                // Only relkind 'r' marks the table as normal. For 'k' and 'K' the flag is left as
                // TableInfo initialises it.
                if("r".equals(rset.getString(9))){
                    tableInfo.setNormal(true);
                }
                // Tables are added in the query's TABLE_NAME order, and the returned list keeps
                // that order.
                tableInfos.add(tableInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            // The result set is closed before its statement. Each close has its own try, so a
            // failure on the first one does not prevent closing the second.
            if (rset != null) {
                try {
                    rset.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        // The list may be empty, for example when the schema has no matching tables or the query
        // itself fails.
        return tableInfos;
    }

    /**
     * Fills the table's PartitionInfo through a chain of queries. The table-level row comes first
     * and gives the types, counts and level. If the table is partitioned, the main partitions and
     * key columns follow. At level 4, subpartitions and their key columns are read as well. The
     * PartitionInfo is attached only at the end, after every query has succeeded, so any exception
     * on the way leaves the TableInfo without partition data.
     */
    @Override
    public void fetchPartitionInfo(TableInfo tableInfo) {
        log.debug("fetchPartitionInfo start");
        // A single buffer holds each SQL text in turn. It must be emptied before every new query,
        // or the next statement would be appended to the previous one.
        StringBuffer sb = new StringBuffer();
        // Six statement and result-set pairs are declared before the try block, so the finally
        // block can close whichever of them were actually opened.
        PreparedStatement psPartitionInfo = null;
        ResultSet rsPartitionInfo = null;
        PreparedStatement psPartition = null;
        ResultSet rsPartition = null;
        PreparedStatement psKeys = null;
        ResultSet rsKeys = null;
        PreparedStatement psSubpartitionDef = null;
        ResultSet rsSubpartitionDef = null;
        PreparedStatement psSubpartition = null;
        ResultSet rsSubpartition = null;
        PreparedStatement psSubkeys = null;
        ResultSet rsSubkeys = null;

        // Stays null when v_sys_part_tables has no row for this table and schema. In that case the
        // rest of the method is skipped and the table is treated as unpartitioned.
        PartitionInfo partitionInfo = null;
        String tableName = tableInfo.getSourceName();
        String schemaName = tableInfo.getSchemaInfo().getName();
        try {
            // Selects the type codes, partition count, key counts and interval text for one
            // relation name within one schema. Only the first returned row is read.
            sb.append("select a.PARTTYPE1 partitioning_type, a.PARTTYPE2 subpartitioning_type, a.PARTCNT partition_count,")
                    .append("a.PARTKEYCOLS1 partitioning_key_count, a.PARTKEYCOLS2 subpartitioning_key_count, a.INTERVAL_STR interval ")
                    .append("from INFO_SCHEM.v_sys_part_tables a,INFO_SCHEM.v_sys_tables b where b.table_name=a.relname and a.relname=? and b.table_schem = ?");
            psPartitionInfo = this.sourceConn.prepareStatement(sb.toString());
            psPartitionInfo.setString(1, tableName);
            psPartitionInfo.setString(2, schemaName);
            rsPartitionInfo = psPartitionInfo.executeQuery();
            if (rsPartitionInfo.next()) {
                partitionInfo = new PartitionInfo();
                // Type codes become names through getPartitionType. For example, PARTTYPE1 "1"
                // with PARTTYPE2 "3" gives RANGE and HASH and so level 4, while "2" with a null
                // subtype gives LIST and "" and so level 2.
                partitionInfo.setMainPartitionType(this.getPartitionType(rsPartitionInfo.getString("partitioning_type")));
                partitionInfo.setSubPartitionType(this.getPartitionType(rsPartitionInfo.getString("subpartitioning_type")));
                // Level 4 when a subpartition type is recognised, 2 when only a main type is, 1
                // otherwise. getPartitionType returns "" for unknown codes, so both "" and "NONE"
                // count as absent.
                if (!"".equals(partitionInfo.getSubPartitionType()) && !"NONE".equals(partitionInfo.getSubPartitionType())) {
                    partitionInfo.setPartitionLevel(4);
                } else {
                    if (!"".equals(partitionInfo.getMainPartitionType()) && !"NONE".equals(partitionInfo.getMainPartitionType()))
                        partitionInfo.setPartitionLevel(2);
                    else {
                        partitionInfo.setPartitionLevel(1);
                    }
                }
                // Each count is parsed only when the text is present. A null or empty value leaves
                // the PartitionInfo default. Text that is not an integer throws
                // NumberFormatException, which the general Exception catch handles.
                String tempStr = rsPartitionInfo.getString("partition_count");
                if (tempStr != null && !"".equals(tempStr)) {
                    partitionInfo.setPartitionCount(Integer.valueOf(tempStr));
                }
                tempStr = rsPartitionInfo.getString("partitioning_key_count");
                if (tempStr != null && !"".equals(tempStr)) {
                    partitionInfo.setPartitionKeyCount(Integer.valueOf(tempStr));
                }
                tempStr = rsPartitionInfo.getString("subpartitioning_key_count");
                if (tempStr != null && !"".equals(tempStr)) {
                    partitionInfo.setSubPartitionKeyCount(Integer.valueOf(tempStr));
                }
                // The interval text is stored exactly as read, including null.
                partitionInfo.setPartitionInterval(rsPartitionInfo.getString("interval"));
            }
            // Level 1 means the table is not partitioned. Partitions, keys and subpartitions are
            // all skipped, and no PartitionInfo is attached to the table.
            if (partitionInfo != null && partitionInfo.getPartitionLevel() != 1) {
                // The same buffer is cleared and reused for every statement in this method.
                sb.delete(0, sb.length());
                // Reads every partition of the table with its bound values, tablespace, storage
                // sizes, logging mode and the part column. The table is matched by relation name
                // and namespace, not through v_sys_tables.
                sb.append("select p.PARTNAME partition_name, p.PART_KEY_VALUES high_value, p.TSNAME tablespace_name, p.INITSIZE initial_extent, ");
                sb.append("p.NEXTSIZE next_extent, p.MAXSIZE max_extent, p.PCTFREE pct_free, p.PCTUSED pct_used, p.LOGGINGMODE logging , p.part ");
                sb.append("from INFO_SCHEM.v_sys_class c, INFO_SCHEM.V_SYS_NAMESPACE n, INFO_SCHEM.V_SYS_TAB_PARTITIONS p where c.relnamespace=n.oid and p.bo=c.oid and c.relname=? ");
                // Ordering by oid keeps partitions in catalog creation order, which is the order
                // they are listed in the target definition.
                sb.append("and n.nspname=? order by p.oid");
                psPartition = this.sourceConn.prepareStatement(sb.toString());
                psPartition.setString(1, tableName);
                psPartition.setString(2, schemaName);
                rsPartition = psPartition.executeQuery();
                // The list is created only when the catalog reported a positive partition count.
                // Otherwise it stays null, and null is what setMainPartitions receives.
                List<Partition> partitionList = null;
                Partition partition = null;
                if (partitionInfo != null && partitionInfo.getPartitionCount() > 0) {
                    partitionList = new ArrayList<Partition>();
                }
                while (rsPartition.next()) {
                    partition = new Partition();
                    partition.setPartitionName(rsPartition.getString("partition_name"));
                    partition.setPartitionKeyValue(rsPartition.getString("high_value"));
                    partition.setTableSpace(rsPartition.getString("tablespace_name"));
                    partition.setSegmentInit(rsPartition.getString("initial_extent"));
                    partition.setSegmentNext(rsPartition.getString("next_extent"));
                    partition.setSegmentMax(rsPartition.getString("max_extent"));
                    partition.setPctFree(rsPartition.getString("pct_free"));
                    partition.setPctUsed(rsPartition.getString("pct_used"));
                    // Logging text is normalised by getLoggValue. For example, "Y" becomes
                    // LOGGING, and null or "N" becomes NOLOGGING.
                    partition.setLogging(this.getLoggValue(rsPartition.getString("logging")));
                    partition.setPartValue(rsPartition.getString("part"));
                    // Each partition read from the catalog is marked as checked when it is
                    // created.
                    partition.setChecked(true);
                    partitionList.add(partition);
                }
                sb.delete(0, sb.length());
                // Main partition key columns, limited to rows whose object_type is 'KSTORE' and
                // matched to this table's schema through v_sys_tables.
                sb.append("select a.column_name from  INFO_SCHEM.V_SYS_PART_KEY_COLUMNS a,INFO_SCHEM.v_sys_tables b where a.object_type = 'KSTORE' ");
                // Key columns are ordered by column_position, so the list matches the declared
                // partition key order.
                sb.append("and a.name = ? and b.table_name=a.name and b.table_schem = ? order by a.column_position");
                psKeys = this.sourceConn.prepareStatement(sb.toString());
                psKeys.setString(1, tableName);
                psKeys.setString(2, schemaName);
                rsKeys = psKeys.executeQuery();
                List<String> keyList = new ArrayList<String>();
                while (rsKeys.next()) {
                    keyList.add(rsKeys.getString(1));
                }
                // Keys are only set when some were found, leaving any earlier value in place for
                // an empty result.
                if (keyList.size() != 0) {
                    // partitionInfo is known to be non-null inside this branch, so the key list is
                    // set directly.
                    partitionInfo.setMainPartitionKeys(keyList);
                }
                if (partitionInfo != null) {
                    partitionInfo.setMainPartitions(partitionList);
                }
                // Level 4 means a subpartition type was recognised. Subpartitions come from the
                // SYS_DEFSUBPART template first. Per-partition rows are read only when no template
                // rows exist, so a table has either a template list or a map keyed by partition
                // name, never both from one call.
                if (partitionInfo.getPartitionLevel() == 4) {
                    sb.delete(0, sb.length());
                    // Reads the subpartition template rows for the table. The relkind filter
                    // matches only 'K' and 'k' relations in the given namespace.
                    sb.append("SELECT NS.NSPNAME, C.RELNAME, ST.SPART_NAME subpartition_name, ST.SPART_POSITION subpartition_position, ST.HIBOUNDVAL high_bound ");
                    sb.append("FROM INFO_SCHEM.V_SYS_CLASS C, INFO_SCHEM.SYS_DEFSUBPART ST, INFO_SCHEM.V_SYS_NAMESPACE  NS ");
                    sb.append("WHERE C.RELNAMESPACE = NS.OID AND ((ST.OID = C.OID) AND ((C.RELKIND = 'K' ::\"CHAR\") OR (C.RELKIND = 'k' ::\"CHAR\") )) AND C.RELNAME = ? AND NS.NSPNAME = ?");
                    psSubpartitionDef = this.sourceConn.prepareStatement(sb.toString());
                    psSubpartitionDef.setString(1, tableName);
                    psSubpartitionDef.setString(2, schemaName);
                    rsSubpartitionDef = psSubpartitionDef.executeQuery();
                    List<Partition> subPartitionList = new ArrayList<Partition>();
                    Partition subPartition = null;
                    while (rsSubpartitionDef.next()) {
                        subPartition = new Partition();
                        subPartition.setPartitionName(rsSubpartitionDef.getString("subpartition_name"));
                        // Template subpartitions carry only a name and a high bound. No
                        // tablespace, size or logging values are set on them, unlike the
                        // per-partition rows.
                        subPartition.setPartitionKeyValue(rsSubpartitionDef.getString("high_bound"));
                        subPartitionList.add(subPartition);
                    }
                    if (subPartitionList.size() > 0) {
                        partitionInfo.setSubPartitions(subPartitionList);
                    } else {
                        sb.delete(0, sb.length());
                        // Reads the actual subpartitions, each with its parent partition name,
                        // ordered by oid. This query runs only when the template query returned
                        // nothing.
                        sb.append("select p.PARTNAME partition_name, p.SUBPARTNAME subpartition_name, p.PART_KEY_VALUES high_value, p.TSNAME tablespace_name, p.INITSIZE initial_extent, ");
                        sb.append("p.NEXTSIZE next_extent, p.MAXSIZE max_extent, p.PCTFREE pct_free, p.PCTUSED pct_used, p.LOGGINGMODE logging ");
                        sb.append("FROM INFO_SCHEM.V_SYS_TAB_SUBPARTITIONS p, INFO_SCHEM.v_sys_tables t WHERE t.table_name=p.relname ");
                        sb.append("and t.table_name = ? and t.table_schem = ? order by p.oid");
                        psSubpartition = this.sourceConn.prepareStatement(sb.toString());
                        psSubpartition.setString(1, tableName);
                        psSubpartition.setString(2, schemaName);
                        rsSubpartition = psSubpartition.executeQuery();
                        List<Partition> subpartitionList = null;
                        // Groups subpartitions under their parent partition's name, in the oid
                        // order of the query. Hashtable rejects null keys, so the empty-name guard
                        // below is needed before get/put.
                        Hashtable<String, List<Partition>> subpartitionHt = new Hashtable<String, List<Partition>>();
                        String partitionName = null;
                        while (rsSubpartition.next()) {
                            subPartition = new Partition();
                            partitionName = rsSubpartition.getString("partition_name");
                            // Rows without a parent partition name are dropped, as the map could
                            // not hold them.
                            if (partitionName == null || "".equals(partitionName)) continue;
                            // Fetches or creates the list for the parent partition. Rows (P1,S1),
                            // (P1,S2), (P2,S3) give {P1:[S1,S2], P2:[S3]}, with each list in oid
                            // order. Hashtable does not keep the order of its keys.
                            subpartitionList = subpartitionHt.get(partitionName);
                            if (subpartitionList == null) {
                                subpartitionList = new ArrayList<Partition>();
                                subpartitionHt.put(partitionName, subpartitionList);
                            }
                            subPartition.setPartitionName(rsSubpartition.getString("subpartition_name"));
                            subPartition.setPartitionKeyValue(rsSubpartition.getString("high_value"));
                            subPartition.setTableSpace(rsSubpartition.getString("tablespace_name"));
                            subPartition.setSegmentInit(rsSubpartition.getString("initial_extent"));
                            subPartition.setSegmentNext(rsSubpartition.getString("next_extent"));
                            subPartition.setSegmentMax(rsSubpartition.getString("max_extent"));
                            subPartition.setPctFree(rsSubpartition.getString("pct_free"));
                            subPartition.setPctUsed(rsSubpartition.getString("pct_used"));
                            subPartition.setLogging(this.getLoggValue(rsSubpartition.getString("logging")));
                            subpartitionList.add(subPartition);
                        }
                        // The map is only set when at least one subpartition was grouped. An empty
                        // result leaves the PartitionInfo's earlier value untouched.
                        if (subpartitionHt.size() > 0) {
                            partitionInfo.setSubPartitionHt(subpartitionHt);
                        }
                    }
                    // Subpartition keys are read whether the subpartitions came from the template
                    // or from the per-partition rows.
                    sb.delete(0, sb.length());
                    // Subpartition key columns, again limited to 'KSTORE' objects and ordered by
                    // column_position, so the order matches the declared key.
                    sb.append("select a.column_name from  INFO_SCHEM.V_SYS_SUBPART_KEY_COLUMNS a,INFO_SCHEM.v_sys_tables b where a.object_type = 'KSTORE' ");
                    sb.append("and a.name = ? and b.table_name=a.name and b.table_schem = ? order by a.column_position");
                    psSubkeys = this.sourceConn.prepareStatement(sb.toString());
                    psSubkeys.setString(1, tableName);
                    psSubkeys.setString(2, schemaName);
                    rsSubkeys = psSubkeys.executeQuery();
                    List<String> subKeyList = new ArrayList<String>();
                    while (rsSubkeys.next()) {
                        subKeyList.add(rsSubkeys.getString(1));
                    }
                    if (subKeyList.size() != 0) {
                        partitionInfo.setSubPartitionKeys(subKeyList);
                    }
                }
                // This is the only place the result reaches the TableInfo. It is skipped for level
                // 1 and whenever an exception occurs earlier.
                if (partitionInfo != null) {
                    tableInfo.setPartitionInfo(partitionInfo);
                }
            }
        } catch (SQLException e) {
            // SQL failures are passed to the shared handler, and the TableInfo keeps whatever
            // partition data it already had.
            Handler.handleException(log, e);
        } catch (Exception e) {
            // Catches non-SQL failures as well, such as NumberFormatException from parsing the
            // counts, so the method never throws them to its caller.
            Handler.handleException(log, e);
        } finally {
            // Each result set is closed before its statement, in the order the queries ran. All
            // closes share one try, and any SQLException from them goes to the handler.
            try {
                if (rsPartitionInfo != null) {
                    rsPartitionInfo.close();
                }
                if (psPartitionInfo != null) {
                    psPartitionInfo.close();
                }
                if (rsPartition != null) {
                    rsPartition.close();
                }
                if (psPartition != null) {
                    psPartition.close();
                }
                if (rsKeys != null) {
                    rsKeys.close();
                }
                if (psKeys != null) {
                    psKeys.close();
                }
                if (rsSubpartitionDef != null) {
                    rsSubpartitionDef.close();
                }
                if (psSubpartitionDef != null) {
                    psSubpartitionDef.close();
                }
                if (rsSubpartition != null) {
                    rsSubpartition.close();
                }
                if (psSubpartition != null) {
                    psSubpartition.close();
                }
                if (rsSubkeys != null) {
                    rsSubkeys.close();
                }
                if (psSubkeys != null) {
                    psSubkeys.close();
                }
            } catch (SQLException e) {
                Handler.handleException(log, e);
            }
        }
    }

    /**
     * Only "yes" or "y", in any case, gives LOGGING. Null, empty and every other value give
     * NOLOGGING.
     */
    private String getLoggValue(String value) {
        // Starts at NOLOGGING, so only the two accepted spellings change the result. For example,
        // "Yes" gives LOGGING, and "1" or "true" give NOLOGGING.
        String retVal = "NOLOGGING";
        if (value != null && !"".equals(value)) {
            if (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y")) {
                retVal = "LOGGING";
            }
        }
        return retVal;
    }

    /**
     * Maps catalog codes 1 to 4 to RANGE, LIST, HASH and INTERVAL. Null, blank and any other code
     * give "". The match is not trimmed, so " 1" also gives "".
     */
    private String getPartitionType(String value) {
        String retVal = "";
        // The trim is used only for the blank test, so "   " returns "" before reaching the code
        // comparisons.
        if (value != null && !"".equals(value.trim())) {
            if (value.equals("1")) {
                retVal = "RANGE";
            } else if (value.equals("2")) {
                retVal = "LIST";
            } else if (value.equals("3")) {
                retVal = "HASH";
            } else if (value.equals("4")) {
                retVal = "INTERVAL";
            }
        }
        return retVal;
    }

    /**
     * Lists every relkind 'S' relation in the schema in name order, then selects each one's own
     * row to read its parameters. For example, lastvalue 120 with iscalled "1" gives start value
     * "120", last value "120" and called true. Each Sequence keeps its source name as its target
     * name and its schema name as its target schema. It then passes through
     * ConvertUtil.setSrcSequenceDefinition before being added.
     */
    @Override
    public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
        log.debug("fetch sequences start");
        List<Sequence> sequences = new ArrayList<Sequence>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Statement seqStat = null;
        ResultSet seqRset = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select n.nspname, o.relname from INFO_SCHEM.v_sys_namespace n, INFO_SCHEM.v_sys_class o where ")
                    .append(" o.relnamespace = n.oid and o.relkind ='S' and n.nspname = ?")
                    .append(" order by n.nspname, o.relname");
            // The schema name is bound. Sequence names found by this query are later placed in SQL
            // text, because identifiers cannot be bind parameters.
            ps = this.sourceConn.prepareStatement(sb.toString());
            // A fetch size of 0 leaves the number of rows per round trip to the driver.
            ps.setFetchSize(0);
            ps.setString(1, schemaInfo.getName());
            rs = ps.executeQuery();
            String sequenceName = "";
            // The buffer is reused for the per-sequence SELECT and is emptied at the start of each
            // iteration.
            sb = new StringBuffer("");
            while (rs.next()) {
                // The Sequence is created before the name check, so a skipped row just discards
                // it.
                Sequence sequence = new Sequence();
                sequenceName = rs.getString(2);
                if (sequenceName == null || "".equals(sequenceName)) {
                    continue;
                }
                sequence.setSourceName(sequenceName);
                sequence.setTargetName(sequenceName);
                sequence.setSchemaInfo(schemaInfo);
                sequence.setTargetSchema(schemaInfo.getName());
                sb.delete(0, sb.length());
                sb.append("select lastvalue, increment, minvalue, maxvalue, cache, cycle, iscalled from ");
                // Names are quoted so that mixed-case or reserved names are referenced exactly as
                // stored.
                sb.append(ConvertUtil.quotationWrapper(schemaInfo.getName())).append(".").append(ConvertUtil.quotationWrapper(sequenceName));
                // Created lazily, but because it is closed and nulled at the end of every
                // iteration, in practice each sequence gets its own Statement.
                if (seqStat == null) {
                    seqStat = this.sourceConn.createStatement();
                    seqStat.setFetchSize(0);
                }
                seqRset = seqStat.executeQuery(sb.toString());
                // If the sequence returns no row, it is still added below with only its names and
                // schema set.
                if (seqRset.next()) {
                    sequence.setIncrement(seqRset.getString("increment"));
                    sequence.setMinValue(seqRset.getString("minvalue"));
                    // The label "maxValue" still finds the maxvalue column, because JDBC column
                    // label lookup ignores case.
                    sequence.setMaxValue(seqRset.getString("maxValue"));
                    // Cache is parsed from its text form with Long.valueOf, unlike the other
                    // parameters, which stay strings.
                    sequence.setCache(Long.valueOf(seqRset.getString("cache")));
                    boolean cycle = false;
                    // Cycle and iscalled are true only when the column reads exactly "1".
                    if ("1".equals(seqRset.getString("cycle"))) {
                        cycle = true;
                    }
                    sequence.setCycle(cycle);
                    // The start value is taken from lastvalue, so the target sequence continues
                    // from the source's current position rather than its original start.
                    Long startVal = seqRset.getLong("lastvalue");
                    sequence.setLastValue(Long.valueOf(seqRset.getLong("lastvalue")).toString());
                    boolean called = false;
                    if ("1".equals(seqRset.getString("iscalled"))) {
                        called = true;
                    }
                    sequence.setCalled(called);
                    sequence.setStartValue(startVal.toString());
                }
                // Called for every added sequence, including one whose parameter query returned no
                // row and so has only names and schema set.
                ConvertUtil.setSrcSequenceDefinition(sequence);
                sequences.add(sequence);
                // The per-sequence statement and result set are closed and nulled each iteration,
                // so the next sequence creates a fresh Statement.
                if (seqRset != null) {
                    seqRset.close();
                    seqRset = null;
                }
                if (seqStat != null) {
                    seqStat.close();
                    seqStat = null;
                }
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            // seqRset and seqStat are still open here only if an exception interrupted an
            // iteration. On the normal path the loop has already closed and nulled them.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (seqRset != null) {
                try {
                    seqRset.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (seqStat != null) {
                try {
                    seqStat.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        log.debug("fetch sequences end");
        // Returned in the order of the listing query, by schema name and then sequence name.
        // Failures leave a partial list.
        return sequences;
    }

    /**
     * Refreshes a single sequence in the schema's shared list, for a table column whose values
     * come from that sequence. Any old entry with the same name is removed first, and any fetched
     * sequence is then added. When isCopyAutoIncrement is false, a trigger that fills the column
     * from the sequence is also added to the table. Both lists are changed in place on the
     * SchemaInfo and TableInfo.
     */
    @Override
    public void fetchSequences(TableInfo tableInfo, ColumnInfo columnInfo, String sourceCycleName, boolean isCopyAutoIncrement) {
        log.debug("fetch sequences start");
        SchemaInfo schemaInfo = tableInfo.getSchemaInfo();
        // This is the SchemaInfo's own list, so the removal below and the later add change what
        // every holder of that SchemaInfo sees.
        List<Sequence> sequences = schemaInfo.getSequences();
        if (sequences != null) {
            Sequence sequence = null;
            for (int i = 0; i < sequences.size(); i++) {
                sequence = sequences.get(i);
                // Matching is by schema name and a case-insensitive sequence name. Only the first
                // match is removed; the break also avoids the index shift remove would cause.
                if (sequence.getSchemaInfo().getName().equals(tableInfo.getSchemaInfo().getName())) {
                    if (sequence.getSourceName().equalsIgnoreCase(sourceCycleName)) {
                        sequences.remove(i);
                        break;
                    }
                }
            }
        } else {
            // A missing list is created and stored so the sequence can be added to it later.
            sequences = new ArrayList<Sequence>();
            schemaInfo.setSequences(sequences);
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        Statement seqStat = null;
        ResultSet seqRset = null;

        // The table's own trigger list. Like the sequence list, it is changed in place and created
        // and stored when absent.
        List<Trigger> triggers = tableInfo.getTriggers();
        if (triggers != null) {
            Trigger trigger = null;
            for (int i = 0; i < triggers.size(); i++) {
                trigger = triggers.get(i);
                if (trigger.getSchemaInfo().getName().equals(tableInfo.getSchemaInfo().getName())) {
                    // The trigger is recognised by the "TRI_" prefix plus the sequence name, the
                    // same name given to the trigger created below.
                    if (trigger.getSourceTriggerName().equalsIgnoreCase("TRI_" + sourceCycleName)) {
                        triggers.remove(i);
                        break;
                    }
                }
            }
        } else {
            triggers = new ArrayList<Trigger>();
            tableInfo.setTriggers(triggers);
        }
        try {
            StringBuffer sb = new StringBuffer();
            // Here the name is bound and compared by the database exactly as given, while the
            // removals above ignored case.
            sb.append("select n.nspname, o.relname from INFO_SCHEM.v_sys_namespace n, INFO_SCHEM.v_sys_class o where ")
                    .append(" o.relnamespace = n.oid and o.relkind ='S' and n.nspname = ? and o.relname =? ")
                    .append(" order by n.nspname, o.relname");
            ps = this.sourceConn.prepareStatement(sb.toString());
            ps.setFetchSize(0);
            ps.setString(1, schemaInfo.getName());
            // If this finds no sequence, the entries removed above stay removed and nothing
            // replaces them.
            ps.setString(2, sourceCycleName);
            rs = ps.executeQuery();
            sb = new StringBuffer("");
            while (rs.next()) {
                Sequence sequence = new Sequence();
                // Names come from the sourceCycleName argument rather than from the row, so the
                // added entry uses the caller's spelling.
                sequence.setSourceName(sourceCycleName);
                sequence.setTargetName(sourceCycleName);
                sequence.setSchemaInfo(schemaInfo);
                // Unlike the schema-wide fetch, the target schema follows the table's target
                // schema.
                sequence.setTargetSchema(tableInfo.getTargetSchema());
                sb.delete(0, sb.length());
                sb.append("select lastvalue, increment, minvalue, maxvalue, cache, cycle, iscalled from ");
                // Schema and sequence names are quoted in the same way as in the schema-wide
                // fetch.
                sb.append(ConvertUtil.quotationWrapper(schemaInfo.getName())).append(".").append(ConvertUtil.quotationWrapper(sourceCycleName));
                if (seqStat == null) {
                    seqStat = this.sourceConn.createStatement();
                    seqStat.setFetchSize(0);
                }
                seqRset = seqStat.executeQuery(sb.toString());
                if (seqRset.next()) {
                    sequence.setIncrement(seqRset.getString("increment"));
                    sequence.setMinValue(seqRset.getString("minvalue"));
                    sequence.setMaxValue(seqRset.getString("maxValue"));
                    sequence.setCache(Long.valueOf(seqRset.getString("cache")));
                    boolean cycle = false;
                    if ("1".equals(seqRset.getString("cycle"))) {
                        cycle = true;
                    }
                    sequence.setCycle(cycle);
                    Long startVal = seqRset.getLong("lastvalue");
                    sequence.setLastValue(Long.valueOf(seqRset.getLong("lastvalue")).toString());
                    boolean called = false;
                    if ("1".equals(seqRset.getString("iscalled"))) {
                        called = true;
                    }
                    sequence.setCalled(called);
                    sequence.setStartValue(startVal.toString());
                }
                ConvertUtil.setSrcSequenceDefinition(sequence);
                // Adds to the list found or created at the start, which is the one stored on the
                // SchemaInfo.
                schemaInfo.getSequences().add(sequence);

                //创建trigger
                if (!isCopyAutoIncrement) {
                    Trigger trigger = new Trigger();
                    trigger.setSchemaInfo(schemaInfo);
                    trigger.setTableInfo(tableInfo);
                    trigger.setSourceTriggerName("TRI_" + sourceCycleName);
                    trigger.setTargetName("TRI_" + sourceCycleName);
                    // The trigger type is stored as the fixed string shown, exactly as given.
                    trigger.setTriggerType("-32761");
                    trigger.setAnonymousTriggerDef("BEGIN SELECT " + sourceCycleName + ".nextval" + " INTO :new." + columnInfo.getTargetName() + " FROM dual; END; ");
                    trigger.setTableName(tableInfo.getSourceName());
                    trigger.setChecked(true);
                    // Flagged as both checked and an auto-increment trigger, and attached to the
                    // table by its source name.
                    trigger.setAutoIncrementTrigger(true);
                    triggers.add(trigger);
                }
                // Closed and nulled each pass, so the finally block only sees them after an
                // exception inside the loop.
                if (seqRset != null) {
                    seqRset.close();
                    seqRset = null;
                }
                if (seqStat != null) {
                    seqStat.close();
                    seqStat = null;
                }
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (seqRset != null) {
                try {
                    seqRset.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (seqStat != null) {
                try {
                    seqStat.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
        log.debug("fetch sequences end");
    }

    /**
     * Overridden with an empty body, so calling it on this class has no effect.
     */
    @Override
    public void disableNormalLogging() {

    }
}
