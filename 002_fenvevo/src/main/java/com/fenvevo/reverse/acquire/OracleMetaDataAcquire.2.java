package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {

	private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);
	
	private byte[] lockObj = new byte[0];
	
	/**
 	 * 获取指定表的检查约束信息
     * @param tableInfo -表信息(包括所属schema)
     * @return 检查约束列表
     */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		log.debug("fetch checkinfos start");
	    List<CheckInfo> resultList = new ArrayList<CheckInfo>();
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    String schemaName = tableInfo.getSchemaInfo().getName();
	    String tableName = tableInfo.getSourceName();
	    try {        
	    	StringBuffer sqlBuffer = new StringBuffer("select c.constraint_name,cc.column_name,c.search_condition ");
	    	sqlBuffer.append("from sys.all_constraints c,all_cons_columns cc ");
	    	sqlBuffer.append("where c.owner = ? and c.table_name = ? and c.constraint_type = 'C'");
	    	sqlBuffer.append("and c.owner = cc.owner and c.constraint_name = cc.constraint_name order by cc.position");
	    	String sql = sqlBuffer.toString();
	    	ps = sourceConn.prepareStatement(sql);
	    	ps.setString(1, schemaName);
	    	ps.setString(2, tableName);
	    	rs = ps.executeQuery();
	    	CheckInfo checkInfo = null;
	    	while (rs.next()) {
	    		String constraintName = rs.getString(1);
	    		if (constraintName == null) {
	    			continue;
	    		}
	            CheckInfo constraint = findOne(resultList, constraintName);
	    		if (constraint == null) {
	                checkInfo = new CheckInfo();
	                checkInfo.setSourceName(constraintName);
	                checkInfo.setTargetName(constraintName);
	                checkInfo.setConsrc(rs.getString(3));
	                checkInfo.setTableInfo(tableInfo);
	                List<String> list = new ArrayList<String>();
	                list.add(rs.getString(2));
	                checkInfo.setColumns(list);
	                resultList.add(checkInfo);
	    		} else {
	    			constraint.getColumns().add(rs.getString(2));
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
	        if (ps != null)
	          try {
	        	  ps.close();
	          } catch (SQLException e) {
  				  Handler.handleException(log, e);
	          }
	    }
	    return resultList;
    }
	
	/**
     * 获取指定表的字段(包含主键)
     * @param tableinfo
     * @return 字段列表
     */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableinfo) {
		List<ColumnInfo> resultList;
       synchronized (lockObj) {
        	log.debug("fetch columninfos start");
	        resultList = new ArrayList<ColumnInfo>();
	        List<String> primaryColumns = new ArrayList<String>();
	        ColumnInfo columninfo = null;
	        
	        ResultSet rs = null;
	        PreparedStatement ps = null;
	        ResultSet defaultRs = null;
	        PreparedStatement defaultPs = null;

	        ResultSet rsSrc = null;
	        PreparedStatement psSrc = null;
	        
	        PrimaryKey primary = null;
	        try {
	        	StringBuffer sb = new StringBuffer();
	        	if(MigrationConstants.ISDBA){
		            sb.append("select b.constraint_name, b.column_name, b.position")
		              .append(" from dba_constraints a, dba_cons_columns b")
		              .append(" where a.owner = b.owner")
		              .append(" and a.table_name = b.table_name")
		              .append(" and a.constraint_name = b.constraint_name")
		              .append(" and a.owner = ?")
		              .append(" and a.table_name = ?")
		              .append(" and a.constraint_type = 'P'");;
	        	}else{
		            sb.append("select b.constraint_name, b.column_name, b.position")
		              .append(" from all_constraints a, all_cons_columns b")
		              .append(" where a.owner = b.owner")
		              .append(" and a.table_name = b.table_name")
		              .append(" and a.constraint_name = b.constraint_name")
		              .append(" and a.owner = ?")
		              .append(" and a.table_name = ?")
		              .append(" and a.constraint_type = 'P'");                	 
	        	}
	            String sql = sb.toString();
	            ps = sourceConn.prepareStatement(sql);
	            ps.setString(1, tableinfo.getSchemaInfo().getName());
	            ps.setString(2, tableinfo.getSourceName());
	            rs = ps.executeQuery();
	            String defaultValue = null;
	            String constraintname = null;
	            if(rs != null){
	            	while (rs.next()) {
	                    if (primary == null) {
	                        primary = new PrimaryKey();
	                        constraintname = rs.getString("CONSTRAINT_NAME");
	                    }                                
	                    primaryColumns.add(rs.getString("COLUMN_NAME"));
	                }
	            	if(primary != null){
	                    primary.setColumnName(primaryColumns);
	                    primary.setSourceName(constraintname);
	                    primary.setTargetName(constraintname);
	                    tableinfo.setPrimarykey(primary);
	            	}
	            }
                sb.delete(0, sb.length());
	            sb.append("select a.DATA_LENGTH, a.DATA_PRECISION, a.DATA_SCALE, a.NULLABLE,")
	              .append("a.COLUMN_NAME, a.DATA_TYPE, a.DATA_DEFAULT ,a.CHAR_LENGTH")
	              .append(" from all_tab_columns a ")
	              .append(" where a.TABLE_NAME=? and a.OWNER=?")
	              .append(" order by a.COLUMN_ID");
	            String squery = sb.toString();
	            psSrc = sourceConn.prepareStatement(squery);
	            psSrc.setString(1, tableinfo.getSourceName());
	            psSrc.setString(2, tableinfo.getSchemaInfo().getName());
	            rsSrc = psSrc.executeQuery();
	            
	            if(rsSrc != null){
	                while (rsSrc.next()) {
	                	columninfo = new ColumnInfo();
	                    String columnSourceName = rsSrc.getString("COLUMN_NAME");
	                    columninfo.setLength(rsSrc.getInt("DATA_LENGTH"));
	                    String dataPre = rsSrc.getString("DATA_PRECISION");
	                    String dataSc = rsSrc.getString("DATA_SCALE");
	                    columninfo.setSourceType(rsSrc.getString("DATA_TYPE"));
	                    if(dataPre == null && dataSc == null){
	                    	dataPre = "0";
	                    	dataSc = "0";
	                    }else if(dataPre == null && dataSc.equals("0")){
	                    	if("NUMBER".equalsIgnoreCase(columninfo.getSourceType())){
	                    		dataPre = "126";
	                    		dataSc = "0";
	                    	}else{
	                    		dataPre = "0";
	                    	}
	                    }else if(dataPre == null && dataSc != null && !dataSc.equals("0")){
	                    	if("NUMBER".equalsIgnoreCase(columninfo.getSourceType())){
	                    		dataPre = "126";
	                    	}else{
	                    		dataPre = "0";
	                    	}                    	
	                    }else if(dataPre == null || dataSc == null){
	                    	if(dataPre == null){
	                    		dataPre = "0";
	                    	}
	                    	if(dataSc == null){
	                    		dataSc = "0";
	                    	}
	                    }
	                    columninfo.setPrecision(Integer.valueOf(dataPre));
	                    columninfo.setScale(dataSc);
	                    boolean nullable = "Y".equals(rsSrc.getString("NULLABLE"));
	                    columninfo.setSourceName(columnSourceName);
	                    columninfo.setTargetName(columnSourceName);
	                    columninfo.setSourceType(rsSrc.getString("DATA_TYPE"));
	                    columninfo.setNull(nullable);
	                    columninfo.setNullTarget(nullable);
	                    defaultValue = rsSrc.getString("DATA_DEFAULT");
	                    if(!"".equals(defaultValue) && null != defaultValue 
	                    		&& defaultValue.lastIndexOf("--") != -1){
	                    	defaultValue = defaultValue.substring(0, defaultValue.lastIndexOf("--"));
	                    }
	                    if(defaultValue != null && !"".equals(defaultValue)) {
	                    	if("NULL".equalsIgnoreCase(defaultValue.trim()) || !defaultValue.startsWith("N") ){
	                    		columninfo.setDefaultValue(defaultValue);
	                    	} else {
	                    		defaultValue= defaultValue.substring(1,defaultValue.length());
	                    		columninfo.setDefaultValue(defaultValue);
	                    	}
	                    }
	                    if (primaryColumns.contains(columnSourceName)) {
	                    	columninfo.setPrimaryKey(true);
	                    	columninfo.setPrimaryKeyTarget(true);
	                    }
	                    columninfo.setCharLength(rsSrc.getInt("CHAR_LENGTH"));
	                    resultList.add(columninfo);
	                }
	            }
	            for(int i = 0; i < resultList.size(); i++){
					ColumnInfo column = (ColumnInfo)resultList.get(i);        	
		            String columnDefaultValue = column.getDefaultValue();
		            if(columnDefaultValue != null && !"".equals(columnDefaultValue)) {
		            	columnDefaultValue = columnDefaultValue.trim();
		            	String col_type = column.getSourceType();
                        if (defaultRs != null) {
                        	defaultRs.close();
                        }
                        if (defaultPs != null) {
                        	defaultPs.close();
                        }
                        String proPre = ""; 
		            	Pattern p = Pattern.compile("to_\\S*[(]",Pattern.CASE_INSENSITIVE);
			            Matcher matcher = p.matcher(columnDefaultValue);
			            // 默认值中调用了目标库不支持的 to_ 函数时跳过该列
			            if(matcher.find()){      	    	
			            	proPre = matcher.group(); 
			            	proPre=proPre.substring(0, proPre.length()-1);
			            	if(MigrationConstants.OscarTo_ProNames!=null&&!MigrationConstants.OscarTo_ProNames.contains(proPre.toUpperCase())){
			            		continue;
			            	}
			            }
			            if(columnDefaultValue.equalsIgnoreCase("SYSDATE")) {
                			columnDefaultValue = "SYSDATE()";
                			column.setDefaultValue(columnDefaultValue);
                			column.setDefaultValueTarget(columnDefaultValue);
                		} else if(columnDefaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")||"systimestamp".equalsIgnoreCase(columnDefaultValue)) {
                			columnDefaultValue = "CURTIMESTAMP()";
                			column.setDefaultValue(columnDefaultValue);
                			column.setDefaultValueTarget(columnDefaultValue);
                		} else if (col_type.equalsIgnoreCase("DATE")) {
                			if (columnDefaultValue != null && !columnDefaultValue.equalsIgnoreCase("null") && !columnDefaultValue.equals("''")) {
                				sb.delete(0, sb.length());
		                		sb.append("select to_date(").append(columnDefaultValue).append(", 'yyyy-mm-dd hh24:mi:ss') from dual");
		                		defaultPs = sourceConn.prepareStatement(sb.toString());
		                		defaultRs = defaultPs.executeQuery();
		                		if(defaultRs.next()) {
		                			columnDefaultValue = "'" + defaultRs.getString(1) + "'";
		                		}
                			}
                		} else if(col_type.indexOf("TIMESTAMP") != -1){
                            if (!columnDefaultValue.equals("CURRENT_TIMESTAMP")&&!"systimestamp".equalsIgnoreCase(columnDefaultValue)){
                                if(columnDefaultValue != null && !columnDefaultValue.equalsIgnoreCase("null")) {
                                    sb.delete(0, sb.length());
                                    sb.append("select to_char(").append(columnDefaultValue).append(") from dual");
                                    defaultPs = sourceConn.prepareStatement(sb.toString());
                                    defaultRs = defaultPs.executeQuery();
                                    try{
                                        if(defaultRs.next()) {
                                            columnDefaultValue = "'" + defaultRs.getTimestamp(1) + "'";
                                        }
                                    }catch (Exception e) {
                                        Date curDate=GregorianCalendar.getInstance().getTime();
                                        DateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        columnDefaultValue="'"+simpleDateFormat.format(curDate)+"'";
                                    }
                                }
                            }
                        }
		                column.setDefaultValue(columnDefaultValue);
		                column.setDefaultValueTarget(columnDefaultValue);
		            }
	            }
	        } catch (SQLException e) {
	            Handler.handleException(log, e);
	        } finally {
	            try {
			    	if( rs != null){
			    		rs.close();
			    	}
			    	if(ps != null){
	                     ps.close();            		
			    	}
			    	if(rsSrc != null){
			    		rsSrc.close();
			    	}
			    	if(psSrc != null){
			    		psSrc.close();
			    	}
			    	if(defaultRs != null) {
			    		defaultRs.close();
			    	}
			    	if(defaultPs != null) {
			    		defaultPs.close();
			    	}
	            } catch (Exception e1) {
	            	DefaultInfoDialog.showErrorDialog(null, e1.getMessage());
	                Handler.handleException(log, e1);
	            }
	        }
	        tableinfo.setColumns(resultList);
        }
        return resultList;
    }

	@Override
    public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
		log.debug("fetch PrimaryKey start");
		
		PrimaryKey primaryKey = null;
		StringBuffer sb = new StringBuffer();
		if (MigrationConstants.ISDBA) {
			sb.append("select b.constraint_name, b.column_name, b.position")
			  .append("  from dba_constraints a, dba_cons_columns b")
			  .append(" where a.owner = b.owner")
			  .append("   and a.table_name = b.table_name")
			  .append("   and a.constraint_name = b.constraint_name")
			  .append("   and a.owner = ?")
			  .append("   and a.table_name = ?")
			  .append("   and a.constraint_type = 'P'");
		} else {
			sb.append("select b.constraint_name, b.column_name, b.position")
			  .append("  from all_constraints a, all_cons_columns b")
			  .append(" where a.owner = b.owner")
			  .append("   and a.table_name = b.table_name")
			  .append("   and a.constraint_name = b.constraint_name")
			  .append("   and a.owner = ?")
			  .append("   and a.table_name = ?")
			  .append("   and a.constraint_type = 'P'");
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = sourceConn.prepareStatement(sb.toString());
			ps.setString(1, tableInfo.getSchemaInfo().getName());
			ps.setString(2, tableInfo.getSourceName());
			rs = ps.executeQuery();
			String constraintname = null;
			List<Short> keySeq = new ArrayList<Short>();
			List<String> columnname = new ArrayList<String>();
			if (rs != null) {
				while (rs.next()) {
					if (primaryKey == null) {
						primaryKey = new PrimaryKey();
						constraintname = rs.getString("CONSTRAINT_NAME");
					}
					columnname.add(rs.getString("COLUMN_NAME"));
					keySeq.add(rs.getShort("POSITION"));
				}
			}
			if (primaryKey != null) {
				primaryKey.setTableInfo(tableInfo);
				primaryKey.setSourceName(constraintname);
				primaryKey.setTargetName(constraintname);
				primaryKey.setKey_SEQ(keySeq);
				primaryKey.setColumnName(columnname);
				tableInfo.setPrimarykey(primaryKey);
			}
		} catch (SQLException e) {
            Handler.handleException(log, e);
		} finally {
	    	if (ps != null) {
	    	  try {
	    		  ps.close();
	    	  } catch (SQLException e) {
				Handler.handleException(log, e);
	    	  } finally {
	    		  try {
	    			  if (rs != null) {
	    				  rs.close();
	    			  }
	    		  } catch (SQLException e) {
	    			  Handler.handleException(log, e);
	    		  }
	    	  }
	    	}
		}
		return primaryKey;
	}

    /**
     * 查找指定模式下的存储过程
     * @param schemaInfo
     * @return 存储过程列表
     */
	@Override
    public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
    	log.debug("fetch procedure start");
        List<Procedure> procedures = new ArrayList<Procedure>();
        ResultSet rs = null;
        PreparedStatement ps=null;
        Procedure procedure = null;
        StringBuffer sb = null;
        try {
        	sb=new StringBuffer();
        	sb.append("select s.name, s.line, s.text ")
        	  .append("from all_source s,all_objects o ")
        	  .append(" where to_date(o.created) NOT IN ")
        	  .append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
        	  .append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
        	  .append(" and o.object_type ='PROCEDURE'  order by s.name,o.object_id,s.line");
        	String sql = sb.toString();
        	ps = sourceConn.prepareStatement(sql);
            String fullSchemaName = schemaInfo.getName();
            ps.setString(1, fullSchemaName);
            rs = ps.executeQuery();
            StringBuffer procedureDef = new StringBuffer();
            while (rs.next()) {
                // 每个过程或方法的第一行.
                if ("1".equals(rs.getString("LINE"))) {
                    procedure = new Procedure();
                    procedures.add(procedure);
                    procedureDef.delete(0, procedureDef.length());
                    procedure.setSchemaInfo(schemaInfo);
                    procedure.setTargetSchema(fullSchemaName);
                    procedure.setTargetName(rs.getString("NAME"));
                    procedure.setSourceName(rs.getString("NAME"));
                }
                // 记录存储过程或方法的所有信息
                String text = rs.getString("TEXT");
                procedureDef.append(text);
                procedure.setDefinition(procedureDef.toString());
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
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
        }
        return procedures;
    }

}
