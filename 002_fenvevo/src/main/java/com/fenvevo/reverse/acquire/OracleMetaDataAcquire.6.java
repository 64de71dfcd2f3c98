package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {
    private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);



    @Override
    public List<IndexInfo> fetchPartitionIndexInfo(TableInfo table) {
        //获得该表上的所有分区索引信息
        StringBuffer allPartSql = new StringBuffer();
        StringBuffer pkSql = new StringBuffer();
        Set<String> hasAddIndexSet = new HashSet<String>();
        // ISDBA switches between the DBA_ and ALL_ dictionary views. The index column query always
        // uses the ALL_ views.
        if (MigrationConstants.ISDBA) {
            pkSql.append("select column_name from DBA_PART_KEY_COLUMNS ");
            pkSql.append("where object_type = 'INDEX' and name =? and owner = ?");
            pkSql.append(" order by column_position");
        } else {
            pkSql.append("select column_name from ALL_PART_KEY_COLUMNS ");
            pkSql.append("where object_type = 'INDEX' and name =? and owner = ?");
            pkSql.append(" order by column_position");
        }
        // 查询索引列信息
        StringBuffer colSql = new StringBuffer();
        colSql.append("select c.COLUMN_NAME,decode(i.uniqueness, 'UNIQUE', 0, 1) as NONUNIQUE from all_ind_columns c, all_indexes i ");
        colSql.append("where i.PARTITIONED = 'YES' and i.INDEX_NAME=? and i.index_name = c.index_name ");
        colSql.append("and c.table_name = ? and i.owner = c.index_owner and c.table_owner = ? order by c.COLUMN_POSITION");
        PreparedStatement colPs = null;
        ResultSet colRs = null;
        PreparedStatement psAllPart = null;
        ResultSet rsAllPart = null;
        List<IndexInfo> list = new ArrayList<IndexInfo>();
        IndexInfo index = null;
        PartitionInfo partitioninfo = null;
        PreparedStatement psexpr = null;
        ResultSet rsexpr = null;
        String treeNode;
        String indexName;
        try {
            if (MigrationConstants.ISDBA) {
                allPartSql.append("select p.index_name,p.partitioning_type,p.subpartitioning_type,p.partition_count,");
                allPartSql.append("p.def_subpartition_count,p.partitioning_key_count,p.subpartitioning_key_count, p.locality,");
                allPartSql.append("t.partition_name,t.high_value,t.tablespace_name,t.initial_extent,t.next_extent,");
                allPartSql.append("t.max_extent,t.pct_free,t.logging from dba_part_indexes p,dba_ind_partitions t ");
                allPartSql.append("where p.index_name = t.index_name and p.table_name = ? and p.owner = ?  and  t.logging <> 'NONE'");
                // This ordering is what keeps one index's partitions contiguous and in position
                // order, which the grouping below depends on.
                allPartSql.append("order by p.index_name,t.partition_position");

            } else {
                allPartSql.append("select p.index_name,p.partitioning_type,p.subpartitioning_type,p.partition_count,");
                allPartSql.append("p.def_subpartition_count,p.partitioning_key_count,p.subpartitioning_key_count, p.locality,");
                allPartSql.append("t.partition_name,t.high_value,t.tablespace_name,t.initial_extent,t.next_extent,");
                allPartSql.append("t.max_extent,t.pct_free,t.logging from all_part_indexes p,all_ind_partitions t ");
                allPartSql.append("where p.index_name = t.index_name and p.table_name = ? and p.owner = ?  and  t.logging <> 'NONE'");
                allPartSql.append("order by p.index_name,t.partition_position");
            }
            psAllPart = sourceConn.prepareStatement(allPartSql.toString());
            psAllPart.setString(1, table.getSourceName());
            psAllPart.setString(2, table.getSchemaInfo().getName());
            rsAllPart = psAllPart.executeQuery();

            while (rsAllPart.next()) {
                indexName = rsAllPart.getString("index_name");
                // Rows arrive sorted by index name, so the first row of an index builds the
                // IndexInfo and returns true here. Later rows of the same index fall to the else
                // branch, which appends to the last entry in the list.
                if (hasAddIndexSet.add(indexName)) {
                    List<String> columnList = null;
                    index = new IndexInfo();
                    partitioninfo = new PartitionInfo();
                    index.setSourceName(indexName);
                    index.setTargetName(index.getSourceName());
                    partitioninfo.setMainPartitionType(rsAllPart.getString("partitioning_type"));
                    partitioninfo.setSubPartitionType(rsAllPart.getString("subpartitioning_type"));
                    if (!partitioninfo.getSubPartitionType().equals("") && !"NONE".equals(partitioninfo.getSubPartitionType())) {
                        // Level 4 means a composite (sub-partitioned) index, 2 means single-level,
                        // and 1 means neither type is set.
                        partitioninfo.setPartitionLevel(4);//组合分区，无关紧要，目前仅对主分区进行操作
                    } else if (!partitioninfo.getMainPartitionType().equals("") && !"NONE".equals(partitioninfo.getMainPartitionType())){
                        partitioninfo.setPartitionLevel(2);
                    } else {
                        partitioninfo.setPartitionLevel(1);
                    }
                    partitioninfo.setPartitionCount(rsAllPart.getInt("partition_count"));
                    partitioninfo.setSubPartitionCount(rsAllPart.getInt("def_subpartition_count"));
                    partitioninfo.setPartitionKeyCount(rsAllPart.getInt("partitioning_key_count"));
                    partitioninfo.setSubPartitionKeyCount(rsAllPart.getInt("subpartitioning_key_count"));
                    // The locality column is compared case-insensitively; any value other than
                    // LOCAL marks the index as global.
                    index.setLocalPartitionIndex("local".equalsIgnoreCase(rsAllPart.getString("locality")));
                    index.setPartitionInfo(partitioninfo);
                    index.setTableInfo(table);
                    loadPartitionInfo(rsAllPart, pkSql, index, table);
                    // 索引列
                    colPs = sourceConn.prepareStatement(colSql.toString());
                    colPs.setString(1, index.getSourceName());
                    colPs.setString(2, table.getSourceName());
                    colPs.setString(3, table.getSchemaInfo().getName());
                    colRs = colPs.executeQuery();
                    List<String> binary_list=new ArrayList<String>();
                    while (colRs.next()) {
                        treeNode = colRs.getString(1);
                        // Columns of function-based indexes are given system-generated SYS_NC
                        // names, so the name is replaced by the indexed expression.
                        if (treeNode.startsWith("SYS_NC")) {
                            psexpr = sourceConn.prepareStatement("select column_expression from all_ind_expressions where index_name=? and table_name = ? and table_owner = ?");
                            psexpr.setString(1, indexName);
                            psexpr.setString(2, table.getSourceName());
                            psexpr.setString(3, table.getSchemaInfo().getName());
                            rsexpr = psexpr.executeQuery();
                            // Only the last expression row is kept. When it has two or more
                            // characters, its first and last characters are stripped: a
                            // 6-character value keeps characters 1 to 4.
                            while (rsexpr.next()) {
                                treeNode = rsexpr.getString(1);
                                if (treeNode != null && treeNode.length() > 1) {
                                    treeNode = treeNode.substring(1, treeNode.length() - 1);
                                }
                            }
                        }
                        // Uniqueness is read from the first column row only. The query's decode
                        // yields 0 for UNIQUE and 1 otherwise.
                        if (null == columnList) {
                            columnList = new ArrayList<String>();
                            columnList.add(treeNode);
                            index.setUnique(Boolean.valueOf(colRs.getString(2).equals("0") ? "true" : "false"));
                        } else {
                            columnList.add(treeNode);
                        }
                        // One "true" is added for each index column whose matching table column
                        // has a target type starting with BINARY.
                        for (ColumnInfo column : table.getColumns()) {
                            if (column.getSourceName().equalsIgnoreCase(treeNode) && column.getTargetType().startsWith("BINARY")) {
                                binary_list.add("true");
                            }
                        }

                    }
                    // hasBinary is only set when at least one binary column matched, so otherwise
                    // it keeps its default.
                    if(binary_list.size()!=0){
                        partitioninfo.setHasBinary(binary_list);
                    }
                    // An index whose column query returns no rows is not added to the result.
                    if (columnList != null) {
                        index.setColumnNames(columnList);
                        list.add(index);
                    }
                } else {
                    //已加入的索引的其他分区
                    loadPartitionInfo(rsAllPart, pkSql, (IndexInfo) list.get(list.size() - 1), table);
                }
            }

            // 生成分区索引的DDL信息
            for (IndexInfo tmpIndex : list) {
                ConvertUtil.setSrcPartitionedIndexDefinition(tmpIndex);
            }
        } catch (SQLException e) {
            // On an SQL error the indexes collected so far are still returned.
            Handler.handleException(log, e);
        } finally {
            if (null != rsAllPart) {
                try {
                    rsAllPart.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psAllPart) {
                        try {
                            psAllPart.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
            if (null != colRs) {
                try {
                    colRs.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != colPs) {
                        try {
                            colPs.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
            if (null != rsexpr) {
                try {
                    rsexpr.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psexpr) {
                        try {
                            psexpr.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * 方法或功能描述：加载分区索引信息
     */
    private void loadPartitionInfo(ResultSet rsAllPart, StringBuffer pkSql, IndexInfo index, TableInfo table) {
        PreparedStatement psPk = null;
        ResultSet rsPk = null;
        List<Partition> partitions = index.getPartitionInfo().getMainPartitions();
        Partition partition = new Partition();
        ArrayList<String> partitionKeys = new ArrayList<String>();
        // The partition list is created on first use and stored on the PartitionInfo, so later
        // calls append to the same list.
        if (null == partitions) {
            partitions = new ArrayList<Partition>();
            index.getPartitionInfo().setMainPartitions(partitions);
        }
        try {
            partition.setPartitionName(rsAllPart.getString("partition_name"));
            partition.setPartitionKeyValue(getPartitionValue(rsAllPart.getString("high_value")));
            partition.setTableSpace(rsAllPart.getString("tablespace_name"));
            partition.setSegmentInit(rsAllPart.getString("initial_extent"));
            partition.setSegmentNext(rsAllPart.getString("next_extent"));
            partition.setSegmentMax(rsAllPart.getString("max_extent"));
            partition.setPctFree(rsAllPart.getString("pct_free"));
            partition.setLogging(getLoggValue(rsAllPart.getString("logging")));
            // The partition is added before the key query runs, so it is kept even if that query
            // fails.
            partitions.add(partition);

            // The key query runs again for every partition row. Each non-empty result replaces the
            // stored keys with a new list.
            psPk = sourceConn.prepareStatement(pkSql.toString());
            psPk.setString(1, index.getSourceName());
            psPk.setString(2, table.getSchemaInfo().getName());
            rsPk = psPk.executeQuery();
            while (rsPk.next()) {
                partitionKeys.add(rsPk.getString(1));
            }
            // 分区键
            if (partitionKeys.size() != 0) {
                index.getPartitionInfo().setMainPartitionKeys(partitionKeys);
            }
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (null != rsPk) {
                try {
                    rsPk.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != psPk) {
                        try {
                            psPk.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
    }



    @Override
    public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schema) {
        log.debug("fetch synonym start");
        List<SynonymInfo> result = new ArrayList<SynonymInfo>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            if (MigrationConstants.ISDBA) {
                sql.append("select s.OWNER OWNER, s.name TABLE_NAME ,o.OBJECT_NAME SYNONYM_NAME ");
                // The DBA branch reads sys.syn$ directly, joining on object id. The other branch
                // joins all_synonyms by synonym name and owner.
                sql.append("from all_objects o, sys.syn$ s where o.OBJECT_ID = s.obj# and ");
                // Synonyms whose creation date equals that of SYS.ALL_TABLES are excluded, which
                // leaves out synonyms created together with that dictionary view.
                sql.append("object_type = 'SYNONYM' and to_date(created) not in ");
                sql.append("(select to_date(o1.created) from all_objects o1 ");
                sql.append("where o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and o.owner=?");

            } else {
                sql.append("select s.TABLE_OWNER, s.TABLE_NAME, o.OBJECT_NAME SYNONYM_NAME ");
                sql.append("from all_objects o, all_synonyms s where o.OBJECT_NAME = s.SYNONYM_NAME and ");
                sql.append("object_type = 'SYNONYM' and to_date(created) not in ");
                sql.append("(select to_date(o1.created) from all_objects o1 ");
                sql.append("where o1.object_name = 'ALL_TABLES' and o1.owner = 'SYS') and o.owner=? and o.owner=s.owner");
            }
            ps = sourceConn.prepareStatement(sql.toString());
            ps.setString(1, schema.getName());
            rs = ps.executeQuery();
            while (rs.next()) {
                SynonymInfo synonymInfo = new SynonymInfo();
                // Column 1 is the referenced object's owner, column 2 its name, and column 3 the
                // synonym name.
                synonymInfo.setSynonymObjectSchema(rs.getString(1));
                synonymInfo.setSourceName(rs.getString(3));
                // Source and target names are both the synonym name.
                synonymInfo.setTargetName(rs.getString(3));
                synonymInfo.setSynonymObject(rs.getString(2));
                synonymInfo.setSchemaInfo(schema);
                // The target schema is the source schema's name.
                synonymInfo.setTargetSchema(schema.getName());
                ConvertUtil.setSrcSynonymDefinition(synonymInfo);
                result.add(synonymInfo);
            }
        } catch (SQLException e) {
            // On an SQL error the synonyms collected so far are still returned.
            Handler.handleException(log, e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                } finally {
                    if (null != ps) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return result;
    }

}
