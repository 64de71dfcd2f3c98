package com.fenvevo.reverse.acquire;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {
	private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);

	@Override
	public void fetchPartitionInfo(TableInfo tableInfo) {// 获取分区信息以及分区下的分区段信息
		log.debug("fetchPartitionInfo start");
		// This buffer is cleared and reused for each query below.
		StringBuffer sbSql = new StringBuffer();
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		PreparedStatement ps3 = null;
		PreparedStatement ps4 = null;
		PreparedStatement ps6 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		ResultSet rs4 = null;
		ResultSet rs6 = null;
		try {
			String tableName = tableInfo.getSourceName();
			String owner = tableInfo.getSchemaInfo().getName();
			PartitionInfo partitionInfo = null;
			int oracleVer = this.sourceConn.getMetaData().getDatabaseMajorVersion();
			String intervalSQL = "";
			// The interval column is selected only from major version 11 on. The read at line 106
			// checks the same condition, so both must change together.
			if (oracleVer >= 11) {
				intervalSQL = ", interval";
			}

			// ISDBA picks the DBA_ dictionary views instead of the ALL_ ones. Both branches select
			// the same columns, so the row reading below is shared.
			if (MigrationConstants.ISDBA) { // 获取分区信息
				sbSql.append(
						" select partitioning_type, subpartitioning_type, partition_count, def_subpartition_count, partitioning_key_count, ");
				sbSql.append("subpartitioning_key_count" + intervalSQL
						+ " from DBA_PART_TABLES where table_name= ? ");
				sbSql.append("and owner = ? ");
			} else {
				sbSql.append(
						" select partitioning_type, subpartitioning_type, partition_count, def_subpartition_count, partitioning_key_count, ");
				sbSql.append("subpartitioning_key_count" + intervalSQL
						+ " from ALL_PART_TABLES where table_name= ? ");
				sbSql.append("and owner = ? ");
			}
			ps = this.sourceConn.prepareStatement(sbSql.toString());
			ps.setString(1, tableName);
			ps.setString(2, owner);
			rs = ps.executeQuery();
			if (rs.next()) {
				partitionInfo = new PartitionInfo();
				partitionInfo.setMainPartitionType(rs
						.getString("partitioning_type"));
				partitionInfo.setSubPartitionType(rs
						.getString("subpartitioning_type"));
				// Level encoding is 1 when neither type is set (empty or NONE), 2 for single-level
				// partitioning and 4 when a subpartition type is present. Partitions and keys
				// below are read only for levels other than 1.
				if ((partitionInfo.getSubPartitionType().equals(""))
						|| ("NONE".equals(partitionInfo.getSubPartitionType()))) { // 判断分区级别
					if ((partitionInfo.getMainPartitionType().equals(""))
							|| ("NONE".equals(partitionInfo
									.getMainPartitionType()))) {
						partitionInfo
								.setPartitionLevel(1);
					} else {
						partitionInfo
								.setPartitionLevel(2);
					}
				} else {
					partitionInfo
							.setPartitionLevel(4);
				}
				// Counts of 0 are not passed on, which leaves the PartitionInfo defaults in place.
				int maxPartition = rs.getInt("partition_count");
				if (maxPartition != 0) {
					partitionInfo.setPartitionCount(maxPartition); // 设置分区的分区数量
				}
				int defSubpartitionCount = rs
						.getInt("def_subpartition_count");
				if (defSubpartitionCount != 0) {
					partitionInfo
							.setSubPartitionCount(defSubpartitionCount);
				}
				int partitionKeyCount = rs.getInt("partitioning_key_count");
				if (partitionKeyCount != 0) {
					partitionInfo.setPartitionKeyCount(partitionKeyCount);
				}
				int subparCount = rs.getInt("subpartitioning_key_count");
				if (subparCount != 0) {
					partitionInfo.setSubPartitionKeyCount(subparCount);
				}
				if (oracleVer >= 11) {
					String interval = rs.getString("interval");
					if (interval != null) {
						interval = interval.trim();
					}
					partitionInfo.setPartitionInterval(interval);
				}
			}
			// 分区信息获取结束
			if ((partitionInfo != null) && (partitionInfo.getPartitionLevel() != 1)) {
				// 获取分区名以及分区
				sbSql.delete(0, sbSql.length());
				if (MigrationConstants.ISDBA) {
					sbSql.append("select p.partition_name, p.high_value, p.tablespace_name, p.initial_extent, p.next_extent, p.max_extent, p.pct_free, ");
					sbSql.append("p.pct_used, p.logging FROM DBA_TAB_PARTITIONS p, DBA_PART_TABLES t WHERE t.owner = p.table_owner and ");
					// Ordered by partition_position so the list keeps the source partition order.
					sbSql.append("t.table_name = p.table_name and t.table_name = ? and t.owner = ? order by p.partition_position");
				} else {
					sbSql.append("select p.partition_name, p.high_value, p.tablespace_name, p.initial_extent, p.next_extent, p.max_extent, p.pct_free, ");
					sbSql.append("p.pct_used, p.logging FROM ALL_TAB_PARTITIONS p, ALL_PART_TABLES t WHERE t.owner = p.table_owner and ");
					sbSql.append("t.table_name = p.table_name and t.table_name = ? and t.owner = ? order by p.partition_position");
				}

				ps1 = this.sourceConn.prepareStatement(sbSql.toString());
				ps1.setString(1, tableName);
				ps1.setString(2, owner);
				rs1 = ps1.executeQuery();
				List partitionList = null;
				List partKeyValueList = null;
				if ((partitionInfo != null) && (partitionInfo.getPartitionCount() > 0)) {
					partitionList = new ArrayList();
				}
				while (rs1.next()) {
					Partition p = new Partition();
					p.setPartitionName(rs1.getString("partition_name"));
					p.setPartitionKeyValue(getPartitionValue(rs1
							.getString("high_value")));
					p.setTableSpace(rs1.getString("tablespace_name"));
					p.setSegmentInit(rs1.getString("initial_extent"));
					p.setSegmentNext(rs1.getString("next_extent"));
					p.setSegmentMax(rs1.getString("max_extent"));
					p.setPctFree(rs1.getString("pct_free"));
					p.setPctUsed(rs1.getString("pct_used"));
					p.setLogging(getLoggValue(rs1.getString("logging")));
					p.setChecked(true);
					partitionList.add(p);
				}

				// 获取分区键

				sbSql.delete(0, sbSql.length());
				if (MigrationConstants.ISDBA) {
					sbSql.append("select column_name from DBA_PART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
				} else {
					sbSql.append("select column_name from ALL_PART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
				}
				ps2 = this.sourceConn.prepareStatement(sbSql.toString());
				ps2.setString(1, tableName);
				ps2.setString(2, owner);
				rs2 = ps2.executeQuery();
				List partitionKeyList = new ArrayList();
				List para2List = new ArrayList();
				while (rs2.next()) {
					partitionKeyList.add(rs2.getString(1));
					// One "true"/"false" entry is added for each target column whose name matches
					// the key column ignoring case, "true" when its target type starts with
					// BINARY. A key with no matching column adds nothing, so this list can be
					// shorter than partitionKeyList.
					Iterator itColumn = tableInfo.getColumns().iterator();
					while (itColumn.hasNext()) {
						ColumnInfo column = (ColumnInfo) itColumn.next();
						if (column.getTargetName().equalsIgnoreCase(
								rs2.getString(1))) {
							if (column.getTargetType().startsWith("BINARY")) {
								para2List.add("true");
							}else {
								para2List.add("false");
							}
						}
					}
				}

				if (partitionKeyList.size() != 0) {
					partitionInfo.setMainPartitionKeys(partitionKeyList);
				}
				if (para2List.size() != 0) {
					partitionInfo.setHasBinary(para2List);
				}
				if (partitionInfo != null) {
					partitionInfo.setMainPartitions(partitionList);
				}
				// For composite tables, a subpartition template, if present, is stored as one list
				// shared by all partitions and the per-partition subpartitions are not read.
				// Otherwise the subpartitions are read and grouped by parent partition.
				if (partitionInfo.getPartitionLevel() == 4) {
					sbSql.delete(0, sbSql.length());
					if (MigrationConstants.ISDBA) {
						sbSql.append("select subpartition_name, high_bound from dba_subpartition_templates ");
						sbSql.append("where table_name=? and user_name=? ");
					} else {
						sbSql.append("select subpartition_name, high_bound from all_subpartition_templates ");
						sbSql.append("where table_name=? and user_name=? ");
					}
					ps3 = this.sourceConn.prepareStatement(sbSql.toString());
					ps3.setString(1, tableName);
					ps3.setString(2, owner);
					rs3 = ps3.executeQuery();
					List stpList = new ArrayList();
					List spKeyValue = null;

					while (rs3.next()) {
						Partition p = new Partition();
						p.setPartitionName(rs3.getString("subpartition_name"));
						p.setPartitionKeyValue(getPartitionValue(rs3
								.getString("high_bound")));
						stpList.add(p);
					}

					if (stpList.size() > 0) {
						partitionInfo.setSubPartitions(stpList);
					} else {
						sbSql.delete(0, sbSql.length());
						if (MigrationConstants.ISDBA) {
							sbSql.append("select d.partition_name , d.subpartition_name , d.high_value,d.tablespace_name , d.SUBPARTITION_POSITION  , d.initial_extent , d.next_extent , ");
							sbSql.append(" d. max_extent  , d.pct_free , d. pct_used  ,d.logging  , a.PARTITION_POSITION from Dba_Tab_Subpartitions d, ALL_TAB_PARTITIONS a ");
							sbSql.append(" where d.table_name = ? and d.table_owner = ? and d.table_name = a.table_name and d.table_owner = a.table_owner ");
							sbSql.append(" and d.partition_name = a.partition_name order by a.partition_position,d.SUBPARTITION_POSITION");
						} else {
							sbSql.append("select d.partition_name , d.subpartition_name , d.high_value,d.tablespace_name , d.SUBPARTITION_POSITION  , d.initial_extent , d.next_extent , ");
							sbSql.append(" d. max_extent  , d.pct_free , d. pct_used  ,d.logging  , a.PARTITION_POSITION from Dba_Tab_Subpartitions d, ALL_TAB_PARTITIONS a ");
							sbSql.append(" where d.table_name = ? and d.table_owner = ? and d.table_name = a.table_name and d.table_owner = a.table_owner ");
							sbSql.append(" and d.partition_name = a.partition_name order by a.partition_position,d.SUBPARTITION_POSITION");
						}

						ps4 = this.sourceConn
								.prepareStatement(sbSql.toString());
						ps4.setString(1, tableName);
						ps4.setString(2, owner);
						rs4 = ps4.executeQuery();
						// Maps each partition name to its subpartitions. Rows without a partition
						// name are skipped, since Hashtable takes no null key. Each list keeps
						// subpartition_position order, but the table keeps no order between
						// partitions.
						Hashtable ht = new Hashtable();
						List subPartList = null;
						Partition p = null;
						while (rs4.next()) {
							p = new Partition();
							String parName = rs4.getString("partition_name");
							if ((parName != null) && (!"".equals(parName))) {
								if (( subPartList = (List) ht
										.get(parName)) == null) {
									subPartList = new ArrayList();
									ht.put(parName, subPartList);
								}
								p.setPartitionName(rs4.getString("subpartition_name"));
								p.setPartitionKeyValue(getPartitionValue(rs4
										.getString("high_value")));
								p.setTableSpace(rs4.getString("tablespace_name"));
								p.setSegmentInit(rs4.getString("initial_extent"));
								p.setSegmentNext(rs4.getString("next_extent"));
								p.setSegmentMax(rs4.getString("max_extent"));
								p.setPctFree(rs4.getString("pct_free"));
								p.setPctUsed(rs4.getString("pct_used"));
								p.setLogging(getLoggValue(rs4.getString("logging")));
								subPartList.add(p);
							}
						}
						if (ht.size() > 0) {
							partitionInfo.setSubPartitionHt(ht);
						}

					}

					// Subpartition key columns are read whether or not a template was found.
					sbSql.delete(0, sbSql.length());
					if (MigrationConstants.ISDBA) {
						sbSql.append("select column_name from DBA_SUBPART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
					} else {
						sbSql.append("select column_name from ALL_SUBPART_KEY_COLUMNS where name = ? and owner = ? and object_type = 'TABLE' order by column_position");
					}
					ps6 = this.sourceConn.prepareStatement(sbSql.toString());
					ps6.setString(1, tableName);
					ps6.setString(2, owner);
					rs6 = ps6.executeQuery();

					List spPartitionKeyList = new ArrayList();
					List spPara2List = new ArrayList();
					while (rs6.next()) {
						spPartitionKeyList.add(rs6.getString(1));
						Iterator itColumn = tableInfo.getColumns().iterator();
						while (itColumn.hasNext()) {
							ColumnInfo column = (ColumnInfo) itColumn.next();
							if (column.getTargetName().equalsIgnoreCase(rs6.getString(1))) {
								if (column.getTargetType().startsWith("BINARY")) {
									spPara2List.add("true");
								} else {
									spPara2List.add("false");
								}
							}
						}
					}

					if (spPartitionKeyList.size() != 0) {
						partitionInfo.setSubPartitionKeys(spPartitionKeyList);
					}
					if (spPara2List.size() != 0) {
						partitionInfo.setSubHasBinary(spPara2List);
					}
				}
				// Partition info is attached only after every query has succeeded. An SQLException
				// leaves tableInfo without it, and non-partitioned tables never get one.
				if (partitionInfo != null) {
					tableInfo.setPartitionInfo(partitionInfo);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (rs1 != null) {
					rs1.close();
				}
				if (ps1 != null) {
					ps1.close();
				}
				if (rs2 != null) {
					rs2.close();
				}
				if (ps2 != null) {
					ps2.close();
				}
				if (rs3 != null) {
					rs3.close();
				}
				if (ps3 != null) {
					ps3.close();
				}
				if (rs4 != null) {
					rs4.close();
				}
				if (ps4 != null) {
					ps4.close();
				}
				if (rs6 != null) {
					rs6.close();
				}
				if (ps6 != null) {
					ps6.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * YES or Y in any case maps to LOGGING. Anything else, including null and empty, maps to
	 * NOLOGGING.
	 */
	private String getLoggValue(String loggStr) {
		if ((loggStr == null) || ("".equals(loggStr))) {
			return "NOLOGGING";
		}else if ((loggStr.equalsIgnoreCase("yes")) || (loggStr.equalsIgnoreCase("y"))) {
			return "LOGGING";
		} else {
			return "NOLOGGING";
		}
	}

	/**
	 * Rebuilds Oracle's high_value text as a plain comma list of bound values, and null in gives
	 * null out. A piece starting with TO_DATE keeps only its text from the first quote on, and the
	 * next two pieces are skipped, because a TO_DATE bound itself splits into three comma pieces
	 * (literal, format mask, NLS setting). Other pieces are kept untrimmed, e.g. "10, 20" stays
	 * "10, 20".
	 */
	private String getPartitionValue(String partitionVal) {
		if (partitionVal == null) {
			return null;
		}
		String[] partitionKeyVals = partitionVal.split(",");
		StringBuffer tempPartitionVals = new StringBuffer();
		for (int i = 0; i < partitionKeyVals.length; i++) {
			if (partitionKeyVals[i].trim().toUpperCase().startsWith("TO_DATE")) {
				int pos = partitionKeyVals[i].indexOf('\'');
				tempPartitionVals.append(partitionKeyVals[i].substring(pos, partitionKeyVals[i].length()));
				// The separator check below uses the advanced index, so no comma follows a TO_DATE
				// bound that ends the list.
				i += 2;
			} else {
				tempPartitionVals.append(partitionKeyVals[i]);
			}
			if (i != (partitionKeyVals.length - 1)) {
				tempPartitionVals.append(",");
			}
		}
		return tempPartitionVals.toString();
	}

	/**
	 * Returns null when no row matches. Owner and name come from the arguments, and the target
	 * names equal the source names.
	 */
	public TableInfo fetchTableInfo(String ownerName, String tableName) {
		log.debug("fetch TableInfo start");
		TableInfo table = null;
		PreparedStatement preSta = null;
		ResultSet result = null;
		try {
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("select distinct o.owner, o.object_name, ");
			// Extent sizes are divided by 1024, e.g. an INITIAL_EXTENT of 65536 becomes 64, and
			// MAX_EXTENTS is also divided by 1024 and rounded to a whole number. The columns are
			// read by position 3 to 9 below, so the select order must stay.
			sbSql.append("t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING  from ");
			// Drops objects whose created value, passed through to_date, matches that of SYS's
			// ALL_TABLES view. The NOT EXISTS drops materialized views, whose container tables
			// also appear in all_tables.
			sbSql.append(" all_objects o ,all_tables t where to_date(o.created) not in ( select to_date(o1.created) from all_objects o1 where O1.object_name = 'ALL_TABLES' and o1.owner = 'SYS')");
			sbSql.append(" and  t.owner = o.owner and t.owner = ?  and o.object_name = ?");
			sbSql.append(" and t.table_name = o.object_name and NOT EXISTS (SELECT 1 from ALL_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME) order  by o.owner,o.object_name ");
			preSta = this.sourceConn.prepareStatement(sbSql.toString());
			preSta.setString(1, ownerName);
			preSta.setString(2, tableName);
			log.debug("table: " + sbSql.toString());

			result = preSta.executeQuery();

			// If several rows come back, the last one wins.
			while (result.next()) {// 获取表信息
				table = new TableInfo();
				SchemaInfo schema = new SchemaInfo();
				schema.setName(ownerName);
				table.setSchemaInfo(schema);
				table.setSourceName(tableName);
				table.setTargetName(tableName);
				table.setTargetSchema(ownerName);
				table.setTableSpace(result.getString(3));
				table.setTableSegmentInit(result.getString(4));
				table.setTableSegmentNext(result.getString(5));
				table.setTableSegmentMax(result.getString(6));
				table.setTablePctFree(result.getString(7));
				table.setTablePctUsed(result.getString(8));
				table.setTableLoging(result.getString(9));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} finally {
				if (preSta != null)
					try {
						preSta.close();
					} catch (SQLException e1) {
						Handler.handleException(log, e1);
					}
			}
		}
		return table;
	}

}
