/*
 * Builds the SQL text for moving tables and other database objects into a target database: CREATE
 * TABLE statements with column types, defaults, nullability, tablespace, logging and one- or
 * two-level partition clauses, plus SELECT, INSERT, TRUNCATE, DROP and LOB-update statements. Most
 * builders walk the table's column list and use only the checked columns. The CREATE, INSERT,
 * TRUNCATE and DROP statements address the target schema and name through
 * ConvertUtil.quotationWrapper. The SELECT and LOB statements use the source schema and name
 * without it. Views, procedures, functions, materialized views and tablespaces are returned as
 * their stored definition text.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.Hashtable;
import java.util.List;

/**
 * Inherits configInfo from BaseTransform, and getLogging reads it. A null config is handled there
 * by falling back to each table's own logging flag.
 */
public class File2KstoreTransform extends BaseTransform {

    public File2KstoreTransform(ConfigInfo configInfo) {
        super(configInfo);
    }

    /**
     * 完成创建表的SQL
     */
    public String transformSQLCreate(TableInfo tableInfo) {
    	// Returns the stored DDL unchanged only when it is non-empty and the target name matches
    	// the source name ignoring case. A renamed table always gets rebuilt DDL, so the new name
    	// is used.
    	if(tableInfo.getDefinition()!=null&&!"".equals(tableInfo.getDefinition())
    			&&tableInfo.getSourceName().equalsIgnoreCase(tableInfo.getTargetName())){
    		return tableInfo.getDefinition();
    	}
    	
    	 
        // When the partition info is null, no PARTITION clause is added and the statement ends
        // after the logging keyword.
        PartitionInfo pinfo=tableInfo.getPartitionInfo();
        StringBuffer sbCreateSQL = new StringBuffer("CREATE TABLE " + 
                ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");
        // Goes true after the first checked column, so each later column is preceded by a comma
        // and the list has no leading comma.
        boolean sign = false;
        List<ColumnInfo> list = tableInfo.getColumns();
        for (ColumnInfo column : list) {
            if (column.isChecked()) {
            	String columnDefault=column.getDefaultValue();
            	
                if (sign) {
                    sbCreateSQL.append(",");
                } else {
                    sign = true;
                }
                sbCreateSQL.append(ConvertUtil.quotationWrapper(column.getTargetName()))
                        .append(" ").append(getTypeDescription(column));
                // A null or empty default adds no DEFAULT clause. Any other value is appended as
                // given, with no quoting. For example, a default of 0 on an INTEGER column gives
                // "... INTEGER DEFAULT 0".
                if (columnDefault != null && !columnDefault.equals("")) {
                	 sbCreateSQL.append(" DEFAULT ").append(columnDefault);

                }
               
                //判断是否为空
                if (!column.isNullTarget()) {
                	sbCreateSQL.append(" NOT NULL ");
                }
            }
        }
        sbCreateSQL.append(")");
        
        // The TABLESPACE clause is written only for common tables that have a non-empty tablespace
        // name.
        if(tableInfo.isCommon()) {
            if (!(tableInfo.getTableSpace()==null ||"".equals(tableInfo.getTableSpace())) ) {
                sbCreateSQL.append(" TABLESPACE "+tableInfo.getTableSpace());
            }
        }
        sbCreateSQL.append(getLogging(tableInfo));
        if(pinfo!=null) {
	        List<String> mainKeys = null,subKeys = null;
	        int partitionType = 0;
	        String type1=null;
	        String type2 = null;
	        boolean isFirst = true;
	        mainKeys = pinfo.getMainPartitionKeys();
	        subKeys = pinfo.getSubPartitionKeys();
	        type1 = pinfo.getMainPartitionType();
	        type2 = pinfo.getSubPartitionType();
	        partitionType = pinfo.getPartitionLevel();
	        // A partition level other than the two handled cases falls through the switch and adds
	        // nothing.
	        switch(partitionType) {
	        	case PartitionInfo.First_Level_Partition:
	        		List<Partition> partitions = pinfo.getMainPartitions(); // 主分区
	        		// With type1 RANGE, keys [c1, c2] and partitions p1 and p2, this produces "
	        		// PARTITION BY RANGE(c1, c2) ( <p1>, <p2>) ", where each <p> is the text from
	        		// getPartitionSql.
	        		sbCreateSQL.append(" PARTITION BY ").
	    				append(type1);
	    			for(String s:mainKeys) {
	    				if(isFirst) {
	    					sbCreateSQL.append("(").append(s);
	    					isFirst = false;
	    				}else {
	    					sbCreateSQL.append(", ").append(s);
	    				}
	    			}
	    			sbCreateSQL.append(") ");
	    			boolean isFirstPartition = true;
	    			for(Partition p:partitions) {
	    				if(isFirstPartition) {
	    					sbCreateSQL.append("( ").
	    						append(getPartitionSql(type1,p));
	    					isFirstPartition = false;
	    				}else {
	    					sbCreateSQL.append(", ").
	    						append(getPartitionSql(type1,p));
	    				}
	    			}
	    			sbCreateSQL.append(") ");
	        		break;
	        	case PartitionInfo.Second_Level_Partition:
	        		List<Partition> mainPartitions = pinfo.getMainPartitions(); // 主分区
	        		List<Partition> templatePartitions = pinfo.getSubPartitions(); // 模版子分区
	        		Hashtable<String, List<Partition>> ht = pinfo.getSubPartitionHt();
	        		sbCreateSQL.append(" PARTITION BY ").
	    				append(type1);
	    			for(String s:mainKeys) {
	    				if(isFirst) {
	    					sbCreateSQL.append("(").append(s);
	    					isFirst = false;
	    				}else {
	    					sbCreateSQL.append(", ").append(s);
	    				}
	    			}
	    			sbCreateSQL.append(") ");
	    			// Resets the first-key flag so the subpartition key list gets its own opening
	    			// parenthesis.
	    			isFirst = true;
	    			sbCreateSQL.append(" SUBPARTITION BY ").
	    				append(type2);
	    			for(String s:subKeys) {
	    				if(isFirst) {
	    					sbCreateSQL.append("(").append(s);
	    					isFirst = false;
	    				}else {
	    					sbCreateSQL.append(", ").append(s);
	    				}
	    			}
	    			sbCreateSQL.append(") ");
	    			boolean isFirstSub = true;
	    			// When a subpartition template exists, every main partition shares it, and the
	    			// template is written before the main partition list.
	    			if(templatePartitions!=null) {
	    				sbCreateSQL.append("SUBPARTITION TEMPLATE");
		    			for(Partition p:templatePartitions) {
		    				if(isFirstSub) {
		    					sbCreateSQL.append("( ").
		    						append(getSubPartitionSql(type2,p));
		    					isFirstSub = false;
		    				}else {
		    					sbCreateSQL.append(", ").
		    						append(getSubPartitionSql(type2,p));
		    				}
		    			}
		    			sbCreateSQL.append(") ");
	    				boolean isFirstMain = true;
		    			for(Partition p:mainPartitions) {
		    				if(isFirstMain) {
		    					sbCreateSQL.append("( ").
		    						append(getPartitionSql(type1,p));
		    					isFirstMain = false;
		    				}else {
		    					sbCreateSQL.append(", ").
		    						append(getPartitionSql(type1,p));
		    				}
		    			}
		    			sbCreateSQL.append(") ");
	    				// This break leaves the whole switch, so the per-partition subpartition
	    				// table below is used only when no template is present.
	    				break;
	    			}
	    			// Without a template, each main partition's own subpartitions are found by
	    			// partition name and written in parentheses right after that partition. For
	    			// example: "( <p1>( <s1>, <s2>) , <p2>( <s3>) ) ".
	    			if(ht!=null) {
	    				isFirst = true;
	    				for(Partition p:mainPartitions) {
	    					// Reset for each main partition, so every nested subpartition list
	    					// opens with its own "( ".
	    					int firstSubState = 1;
	        				List<Partition> subList = ht.get(p.getPartitionName());
	        				if(isFirst) {
	        					sbCreateSQL.append("( ").
	        					append(getPartitionSql(type1,p));
	        					isFirst = false;
	        				}else {
	        					sbCreateSQL.append(", ").
	        						append(getPartitionSql(type1,p));
	        				}
	        				for(Partition sub:subList) {
	        					if(firstSubState==1) {
		        					sbCreateSQL.append("( ").append(getSubPartitionSql(type2,sub));
		        					firstSubState = 2;
		        				}else {
		        					sbCreateSQL.append(", ").append(getSubPartitionSql(type2,sub));
		        				}
		        			}
	        				sbCreateSQL.append(") ");
	        			}
	        			sbCreateSQL.append(") ");
	    			}
	        		break;
	        }
        }
        
        return sbCreateSQL.toString();
    }

    /**
     * 获取查询语句。
     */
    public String transformSQLQuery(TableInfo tableInfo) {
       
        // For tables that are not common, the stored definition is returned as the query.
        if (!tableInfo.isCommon()) {
            return tableInfo.getDefinition();
        }
        StringBuffer sbSourceQuerySQL = new StringBuffer("SELECT ");
        boolean sign = false;
        List<ColumnInfo> list = tableInfo.getColumns();
        for (ColumnInfo column : list) {
            if (column.isChecked()) {
                if (sign) {
                    sbSourceQuerySQL.append(",");
                } else {
                    sign = true;
                }
                // Source column names are appended as they are, and the FROM clause uses the
                // source schema name, because this query runs against the source.
                sbSourceQuerySQL.append(column.getSourceName());
            }
        }
        sbSourceQuerySQL.append(" FROM  "
                + tableInfo.getSchemaInfo().getName() + "."
                + tableInfo.getSourceName());
        return sbSourceQuerySQL.toString();
    }

    /**
     * 获取单行插入SQL
     */
    public String transformSQLInsert(TableInfo tableInfo) {
        // Writes one "?" placeholder per checked column in list order, with no column list.
        // Callers must bind values in that same order. For example, three checked columns give
        // "VALUES(?,?,?)".
        StringBuffer sbInsertSQL = new StringBuffer("INSERT INTO "
                + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"." + ConvertUtil.quotationWrapper(tableInfo.getTargetName())
                + " VALUES(");
        boolean isInsertSQL = false;
        List<ColumnInfo> list = tableInfo.getColumns();
        for (ColumnInfo column : list) {
            if (column.isChecked()) {
                if (isInsertSQL) {
                    sbInsertSQL.append(",");
                } else {
                    isInsertSQL = true;
                }
                sbInsertSQL.append("?");
            }
        }
        sbInsertSQL.append(")");
        return sbInsertSQL.toString();
    } 
    
    /**
     * A single "*" entry falls back to the positional form above. Any other array names the target
     * columns explicitly, in array order.
     */
    public String transformSQLInsert(TableInfo tableInfo,String[] ss) {
    	if(ss.length==1&&ss[0].equals("*")) {
    		return transformSQLInsert(tableInfo);
    	}else {
    		StringBuffer sbInsertSQL = new StringBuffer("INSERT INTO "
	                + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"." + ConvertUtil.quotationWrapper(tableInfo.getTargetName())
	                + " (");
	    	StringBuffer part = new StringBuffer(" VALUES (");
	    	boolean isInsertSQL = false;
	    	// The column list and the placeholder list grow in step, so they always hold the same
	    	// count. For example, {"a","b"} gives "INSERT INTO <schema>.<table> (a,b)  VALUES
	    	// (?,?) ".
	    	for(String s:ss) {
	    		if (isInsertSQL) {
                    sbInsertSQL.append(",");
                    part.append(",");
                } else {
                    isInsertSQL = true;
                }
                sbInsertSQL.append(s);
                part.append("?");
	    	}
	    	sbInsertSQL.append(") ");
	    	part.append(") ");
	    	sbInsertSQL.append(part.toString());
	    	
	    	return sbInsertSQL.toString();
    	}
    }

    /**
     * 清空表中所有数据语句
     */
    public String transformSQLTrunCate(TableInfo tableInfo) {
    	return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"." + ConvertUtil.quotationWrapper(tableInfo.getTargetName());
    }

    /**
     * 删除表。
     */
    public String transformSQLDrop(TableInfo tableInfo) {
    	// CASCADE is part of the DROP, so objects that depend on the table are dropped along with
    	// it.
    	return "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE";
    }

   

    /**
     * 获取目标类型的描述。
     * @param column 列
     * @return 类型描述。
     */
    public static String getTypeDescription(ColumnInfo column) {
        // Both variables start as the target type name, so any case that does not reassign
        // valueString returns the bare name.
        String valueString = column.getTargetType(), type = column.getTargetType();

        // Types.getType maps the type-name string to one of the Types constants used in the cases
        // below.
        switch (com.fenvevo.util.Types.getType(type)) {

        case Types.BIT:
        case Types.CHAR:
        	// BIT and CHAR take the target length. For example, CHAR with length 10 gives
        	// "CHAR(10)".
        	valueString = type+"("+column.getLengthTarget()+")";
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:     	
            valueString = type;
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            // NUMERIC and DECIMAL take precision and scale from the target column. For example,
            // precision 10 and places 2 give "NUMERIC(10, 2)".
            valueString = type+"("+column.getPrecisionTarget()+", "+column.getPlacesTarget()+")";
            break;
        case Types.VARCHAR:
        	valueString = type+"("+column.getLengthTarget()+")";
            break;
        // VARCHAR2 keeps the bare type name.
        case Types.VARCHAR2:
            break;
        case Types.LONGVARCHAR:
        case Types.BINARY:
        case Types.VARBINARY:
            valueString = type+"("+column.getLengthTarget()+")";
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            valueString = type;
            break;
        case Types.BLOB:
        case Types.CLOB:	
            valueString = type;
            break;
        // Unrecognized types keep the name exactly as given, with no size.
        default:      	
            break;
        }
        return valueString;
    }
    
    /**
     * 获取存储过程创建语句
     */
    public String transformSQLCreate(Procedure prc) {
        return  prc.getDefinition();
    }

	@Override
	public String transformQueryRowNum(TableInfo tableInfo) {
        // The statement is read against the source schema and table, with unquoted source column
        // names.
        StringBuffer sbSourceQuerySQL = new StringBuffer("SELECT ");
        List<ColumnInfo> list = tableInfo.getColumns();
        for (ColumnInfo column : list) {
            if (column.isChecked()) {
                // Only checked BLOB or CLOB columns are selected, each followed by a
                // comma. ROWNUM is therefore always the last column, and it is the only column
                // when none match.
                if ((Types.getType(column.getTargetType()) == Types.CLOB || Types.getType(column.getTargetType()) == Types.BLOB)) {

                    sbSourceQuerySQL.append(column.getSourceName()).append(",");

                }
            }
        }
        // For a single checked CLOB column c, this gives "SELECT c, ROWNUM FROM
        // <schema>.<table>".
        sbSourceQuerySQL.append(" ROWNUM FROM  "
                + tableInfo.getSchemaInfo().getName() + "."
                + tableInfo.getSourceName());
        return sbSourceQuerySQL.toString();
	}

	@Override
	public String transformUpdateLob(TableInfo tableInfo) {
		   // Builds an UPDATE that writes the LOB columns of one row, found by its row number,
		   // after the row itself has been inserted.
		   StringBuffer updateLobSql = new StringBuffer(" UPDATE ");
	        updateLobSql.append(tableInfo.getSchemaInfo().getName()).append(".").append(tableInfo.getSourceName());
	        List<ColumnInfo> columns = tableInfo.getColumns();
	        boolean isFirst = true;
	        for (ColumnInfo columnInfo : columns) {
	            if (columnInfo.isChecked()) {
	                // Only checked columns whose target type is CLOB or BLOB get a "= ?"
	                // assignment. "SET" is placed before the first one, and " , " goes before each
	                // later one.
	                if ((Types.getType(columnInfo.getTargetType()) == Types.CLOB || Types.getType(columnInfo.getTargetType()) == Types.BLOB)) {
	                    if (isFirst) {
	                        isFirst = false;
	                        updateLobSql.append(" SET ");
	                    } else {
	                        updateLobSql.append(" , ");
	                    }
	                    updateLobSql.append(columnInfo.getSourceName()).append(" = ? ");
	                }
	            }
	        }
	        // The row number is the last bind parameter, after one parameter for each LOB column.
	        // The inner query pairs each rownum with its rowid, so rn = ? selects the row at that
	        // position in the source table's scan order.
	        updateLobSql.append(" WHERE rowid in (SELECT rowid FROM (SELECT rownum rn,rowid FROM ").append(tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName()).append(" ) WHERE rn =? )");
	        return updateLobSql.toString();
	}

	@Override
	public String transformSQLCreate(ViewInfo view) {
		return view.getDefinition();
	}
	
	public String transformSQLCreate(TableSpace tablespace) {
		return tablespace.getDefinition();
	}

	@Override
	public String transformSQLCreate(MaterializedViewInfo mview) {
		return mview.getDefinition();
	}

	@Override
	public String transformSQLCreate(FunctionInfo func) {
		return func.getDefinition();
	}

	@Override
	public boolean supportRowidOfSource() {
		return false;
	}

	@Override
	public String getLogging(TableInfo tableInfo) {
		// Without a config, the table's own flag decides. Quick migration always forces NOLOGGING.
		// Global YESLOG forces LOGGING. USERDEFINEDLOG defers to the table flag, and a table without
		// one (a file without a .def) gets NOLOGGING. Any other setting gives NOLOGGING. The result
		// is padded with spaces so it can be appended directly.
		String logStr="";
		// tableInfo.getTableLoging() holds the flag as a string, so the YESLOG constant is turned
		// into a string before comparing.
		if(configInfo==null){
			if(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()).equals(tableInfo.getTableLoging()))
				logStr=" LOGGING ";
			else
				logStr=" NOLOGGING ";
		}else{
			if(configInfo.isQuickMig()){
				logStr=" NOLOGGING ";
			}else{
				// USERDEFINEDLOG gives LOGGING only when the table's flag equals YESLOG. For
				// example, a table flag that is null gives NOLOGGING.
				if(configInfo.getLog()==MigrationConstants.TableLogType.YESLOG.value()||(configInfo.getLog()==MigrationConstants.TableLogType.USERDEFINEDLOG.value()&&String.valueOf(MigrationConstants.TableLogType.YESLOG.value()).equals(tableInfo.getTableLoging())))
					logStr=" LOGGING ";
				else 
					logStr=" NOLOGGING ";
			}
		}
		
		return logStr;
	}

}
