package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Reads Oracle metadata from the ALL_* dictionary views through sourceConn. Each method passes any
 * SQLException to Handler and returns whatever it collected before the failure.
 */
public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {

    private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);

	/**
	 * 获取表空间信息－表建立在哪个表空间上，以及有关该表空间的信息－其中包括如下信息
	 * tablespacename,initial,next,最大空间,PCTFREE,PCTUSED,LOGGING
	 */
	@Override
	public TableInfo fetchTableSpace(TableInfo tableInfo) {
		log.debug("fetch tablespace");
		StringBuffer sql = new StringBuffer();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// sql语句创建
			sql.delete(0, sql.length());
			// Objects created on the same date as SYS's ALL_TABLES are excluded. Extent sizes are
			// divided by 1024 to give KB.
			sql.append(
					"select distinct o.owner,o.object_name ,t.TABLESPACE_NAME,t.INITIAL_EXTENT/1024,t.NEXT_EXTENT/1024,round(t.MAX_EXTENTS/1024,0),t.PCT_FREE,t.PCT_USED,t.LOGGING ")
					.append("  from all_objects o ,all_tables t where to_date(o.created) not in ( select ").append(
							"to_date(o1.created) from all_objects o1 where o1.object_name='ALL_TABLES' and o1.owner='SYS') and ")
					.append("  t.owner = o.owner and t.table_name = o.object_name and ").append(
							"o.object_name= ? ")
					.append(" order by o.owner,o.object_name");
			if (ps == null) {
				ps = sourceConn.prepareStatement(sql.toString());
			}
			ps.setString(1, tableInfo.getSourceName());
			log.debug("tablespace: "+sql.toString());
			rs = ps.executeQuery();
			// Only the first row is used. The owner is not bound, so if the name exists in several
			// schemas the row of the first owner in sort order wins. With no row, tableInfo is
			// returned unchanged.
			if (rs.next()) {
				tableInfo.setTableSpace(rs.getString(3));
				tableInfo.setTableSegmentInit(rs.getString(4));
				tableInfo.setTableSegmentNext(rs.getString(5));
				tableInfo.setTableSegmentMax(rs.getString(6));
				tableInfo.setTablePctFree(rs.getString(7));
				tableInfo.setTablePctUsed(rs.getString(8));
				tableInfo.setTableLoging(rs.getString(9));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return tableInfo;
	}

	/**
	 * Maps "schema.view" to the list of "owner.view" names it depends on, counting only
	 * view-on-view dependencies. For example, view A in S using views B and C gives "S.A" ->
	 * ["S.B", "S.C"].
	 */
	@Override
	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, List<String>> viewDepend = new HashMap<String, List<String>>();
		String viewName = null;
		String depRefName = null;
		String refedSchemaName = null;

		String schemaName = schemaInfo.getName();// 源库名字

		try {
			String sql = "select * from all_dependencies where owner = ? and TYPE = 'VIEW' AND REFERENCED_TYPE = 'VIEW'";
			ps = sourceConn.prepareStatement(sql);
			ps.setString(1, schemaName);
			rs = ps.executeQuery();
			while (rs.next()) {
				viewName = rs.getString("NAME");
				depRefName = rs.getString("REFERENCED_NAME");
				refedSchemaName = rs.getString("REFERENCED_OWNER");
				List<String> viewDependTmp = viewDepend.get(schemaName + "." + viewName);
				if (viewDependTmp != null) {
					viewDependTmp.add(refedSchemaName + "." + depRefName);
				} else {
					List<String> listTmp = new ArrayList<String>();
					listTmp.add(refedSchemaName + "." + depRefName);
					viewDepend.put(schemaName + "." + viewName, listTmp);
				}
			}
			// This is reached only if the query succeeds; when no rows come back the map is set
			// empty.
			schemaInfo.setViewDepend(viewDepend);

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return schemaInfo;
	}
	
	/**
     * 获得指定模式下的全部视图的定义
     */
    public List<ViewInfo> fetchViewInfos(SchemaInfo schema) {
    	log.debug("fetch viewinfos start");
    	List<ViewInfo> viewInfoList = new ArrayList<ViewInfo>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String viewName = null;// 视图名
        String viewDefination = null;// 视图定义
 
        String schemaName = schema.getName();// 源库名字
        try {
            StringBuffer buff = new StringBuffer();
            buff.append("select v.view_name, v.text from all_views v , all_objects o where ");
            // Views created on the same date as ALL_VIEWS are left out.
            buff.append(" to_date(o.created) NOT IN (select to_date(o.created) from all_objects o where o.object_name ='ALL_VIEWS')");
            buff.append(" and o.owner = v.owner and o.object_name = v.view_name and o.object_type ='VIEW' and v.owner = ? ");
            buff.append(" order by v.view_name,o.object_id");
            ps = sourceConn.prepareStatement(buff.toString());
            ps.setString(1, schemaName);
            rs = ps.executeQuery();
            PreparedStatement cps = null;
            ResultSet crs = null;
            ArrayList<String> colss = null;
            String colSQL = "select COLUMN_NAME from all_tab_columns where table_name=? and owner=? order by COLUMN_ID";
            while (rs.next()) {
                viewName = rs.getString(1);
                // Rows with a null or empty view name are skipped.
                if (viewName != null && !"".equals(viewName)) {
                    viewDefination = rs.getString(2);
                    colss = new ArrayList<String>();
                    // 取视图的列
                    cps = sourceConn.prepareStatement(colSQL);
                    cps.setString(1, viewName);
                    cps.setString(2, schemaName);
                    crs = cps.executeQuery();
                    while (crs.next()) {
                        colss.add(crs.getString(1));
                    }
                    crs.close();
                    cps.close();
                    ViewInfo viewInfo = new ViewInfo();
                    viewInfo.setSourceName(viewName);
                    // The target keeps the source name and schema.
                    viewInfo.setTargetName(viewName);
                    viewInfo.setSchemaInfo(schema);
                    viewInfo.setDefinition(viewDefination);
                    viewInfo.setTargetSchema(schemaName);
                    viewInfo.setCols(colss);
 
                    viewInfoList.add(viewInfo);
                }
 
            }
 
            // Definitions are converted only after every view has been collected.
            for (int i = 0; i < viewInfoList.size(); i++) {
                ConvertUtil.setSrcViewDefinition(viewInfoList.get(i));
            }
 
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                   Handler.handleException(log, e);
                } finally {
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                            Handler.handleException(log, e);
                        }
                    }
                }
            }
        }
        return viewInfoList;
    }
    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
    	return null;
    }

    
	/**
	 * 获取表的外键 如果表存在外键，则提出，存放到外键对象中。
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		log.debug("fetch foreignkey start");
		List<ForeignKey> foreignKeyList = new ArrayList<ForeignKey>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String schemaName = tableInfo.getSchemaInfo().getName();
		// 表名
		String sourceName = tableInfo.getSourceName();
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("select b.owner as ref_schema_name, b.table_name as ref_table_name, b.column_name as ref_column_name, NULL, c.owner, c.table_name, ");
			// The delete rule maps CASCADE to 0, SET NULL to 2 and NO ACTION to 3; deferrable maps
			// to 7 or 8 and deferred to 6 or 5. Any other value decodes to NULL.
			buff.append(" d.column_name as column_name, d.position, NULL, c.status, c.validated, decode(c.delete_rule, 'CASCADE', 0, 'SET NULL', 2,'NO ACTION', 3) as cascade, ");
			buff.append(" c.constraint_name as constraint_name, c.r_constraint_name, DECODE( c.DEFERRABLE, 'NOT DEFERABLE' , 7, ");
			buff.append(" 'DEFERRABLE', 8) as deferrable, DECODE(c.DEFERRED, 'IMMEDIATE', 6, 'DEFERRED', 5) as deferred FROM all_cons_columns b, ");
			buff.append(" all_constraints c, all_cons_columns d where  ");
			buff.append(" d.constraint_name = c.constraint_name and b.constraint_name = c.r_constraint_name");
			// Matching on position pairs each local column with the referenced column in the same
			// slot, so both column lists stay aligned.
			buff.append(" and b.position = d.position and b.owner = c.r_owner");
			buff.append(" and d.owner = c.owner and c.constraint_type ='R' and c.table_name = ?  and c.owner = ? ");
			log.debug(buff.toString());
			ps = sourceConn.prepareStatement(buff.toString());
			ps.setString(1, sourceName);
			ps.setString(2, schemaName);
			rs = ps.executeQuery();

			String constraintname = null;
			String reftablename = null;
			String col_name = null;
			String ref_colname = null;
			String relationdeleterule = null;
			String status = null;
			String validated = null;
			String DEFERRABLE = null;
			String DEFERRED = null;
			// 以constraintname为key,以该外键的列名（可能有多个）为value
			Hashtable<String, List<String>> constraintname_colname = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> refconstraintname_refcolname = new Hashtable<String, List<String>>();
			List<String> col_names = null;
			while (rs.next()) {
				constraintname = rs.getString("constraint_name");
				reftablename = rs.getString("ref_table_name");
				ref_colname = rs.getString("ref_column_name");
				String refschema = rs.getString("ref_schema_name");
				col_name = rs.getString("column_name");
				relationdeleterule = rs.getString("cascade");
				status = rs.getString("status");
				DEFERRABLE = rs.getString("deferrable");
				DEFERRED = rs.getString("deferred");
				// 当constraintname已经存在的时候，将列名放到同一个外键中
				col_names = constraintname_colname.get(constraintname);
				List<String> refcol_names = refconstraintname_refcolname.get(constraintname);
				// Both tables are always filled together under the same constraint name, so
				// refcol_names is non-null whenever col_names is.
				if (col_names != null) {
					col_names.add(col_name);
					refcol_names.add(ref_colname);
				} else {
					List<String> colsTmp = new ArrayList<String>();
					List<String> refColsTmp = new ArrayList<String>();
					constraintname_colname.put(constraintname, colsTmp);
					refconstraintname_refcolname.put(constraintname, refColsTmp);
					colsTmp.add(col_name);
					refColsTmp.add(ref_colname);
					ForeignKey foreignKey = new ForeignKey();
					ForeignKeyRule foreignRule = new ForeignKeyRule();
					// The key is listed before it is filled. Its column lists are the same objects
					// held in the hashtables, so columns appended from later rows of this
					// constraint still reach it.
					foreignKeyList.add(foreignKey);
					foreignKey.setColumnNames(colsTmp);// 设置列名
					foreignKey.setTableInfo(tableInfo);
					foreignKey.setSourceName(constraintname);
					foreignKey.setTargetName(constraintname);
					foreignKey.setRefSchemaName(refschema);
					foreignKey.setRefTableName(reftablename);
					foreignKey.setRefColumnNames(refColsTmp);
					// The rule values come from the first row of each constraint only. Later rows
					// add nothing but columns.
					foreignRule.setRelDeleteRule(relationdeleterule);
					foreignRule.setStatus(status);
					foreignRule.setDeferrAble(DEFERRABLE);
					foreignRule.setDeferred(DEFERRED);
					foreignRule.setValidate(validated);
					foreignKey.setForeignKeyRule(foreignRule);
				}
			}// end of while

			// Definitions are built only after all rows are read, so keys with several columns are
			// complete.
			for (ForeignKey foreignKey : foreignKeyList) {
				ConvertUtil.setSrcForeignKeyDefinition(foreignKey);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		log.debug("fetch foreignkey end");
		return foreignKeyList;
	}

	/**
	 * 获取表的唯一约束
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
		log.debug("fetch uniqueinfo start");
		List<UniqueInfo> uniqueInfoList = new ArrayList<UniqueInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String schemaName = tableInfo.getSchemaInfo().getName();// 源库名字
		String sourceName = tableInfo.getSourceName();// 表名
		StringBuffer colsName = new StringBuffer();
		UniqueInfo uniqueInfo = null;
		// 已出现过的唯一约束名
		Set<String> cnames = new HashSet<String>();
		try {
			StringBuffer buff = new StringBuffer(
					" select cons.constraint_name, cols.column_name from SYS.ALL_CONSTRAINTS cons, SYS.ALL_CONS_COLUMNS cols where ");
			buff.append(
					" cons.constraint_name = cols.constraint_name and cons.owner = cols.owner and cons.table_name = cols.table_name ");
			buff.append(" and cons.constraint_type ='U' and cons.owner = ? ");
			buff.append(" and cons.table_name = ? ");
			// The loop relies on this ordering: rows of one constraint must arrive together and in
			// column position order, because a name already in cnames is appended to the current
			// uniqueInfo. For example, rows (UK1,A), (UK1,B), (UK2,C) give "A,B" and "C".
			buff.append(" order by cons.constraint_name,cols.POSITION");
			ps = sourceConn.prepareStatement(buff.toString());
			ps.setString(1, schemaName);
			ps.setString(2, sourceName);
			rs = ps.executeQuery();
			String uniqueName = null;
			String colName = null;
			while (rs.next()) {
				uniqueName = rs.getString(1);
				// Rows with a null or empty constraint name are skipped.
				if (uniqueName != null && !"".equals(uniqueName)) {
					colName = rs.getString(2);
					if (cnames.add(uniqueName)) { // 新唯一约束
						// The buffer is reused for each constraint. setColumnName receives a
						// String copy, so clearing it here leaves the earlier constraints' column
						// lists unchanged.
						colsName.delete(0, colsName.length());
						uniqueInfo = new UniqueInfo();
						uniqueInfo.setSourceName(uniqueName);
						uniqueInfo.setTargetName(uniqueName);
						colsName.append(colName);
						uniqueInfo.setColumnName(colsName.toString());
						uniqueInfo.setTableInfo(tableInfo);
						uniqueInfoList.add(uniqueInfo);
					} else { // 现有的唯一约束
						colsName.append("," + colName);
						uniqueInfo.setColumnName(colsName.toString());
					}
				}
			}

			for (int i = 0; i < uniqueInfoList.size(); i++) {
				ConvertUtil.setSrcUniqueDefinition(uniqueInfoList.get(i));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return uniqueInfoList;
	}
}
