/*
 * Copies rows between two Kstore databases in two forms: a LOB path that feeds each value of a
 * result row into an ImportHandler, and a common path that binds each value onto a
 * PreparedStatement. Each path first maps the table's target type names to type codes in the
 * caller's array. The per-row methods then read the result set by 1-based position, so the query's
 * columns must follow the order of the column list. The LOB path also keeps source type names to
 * decide how CLOB columns are read, and uses the inherited size preview to reject rows whose LOBs
 * are too large.
 */
package com.fenvevo.engine.execute.typehandler;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Types;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Kstore到Kstore的类型处理器。
 */
public class Kstore2KstoreTypeHandlerLob extends AbstractTypeHandlerLob
{

    /**
     * Filled only by preDealTypesOnLob and read by the CLOB branch, so that method must run before
     * any row goes through dealRowOnLobReal.
     */
    private String[] sourceTypes;

    /**
     * 构造函数。
     * @param targetConn 目标数据库连接对象
     */
    public Kstore2KstoreTypeHandlerLob(BaseConnection targetConn, ConfigInfo configInfo)
    {
        super(targetConn, configInfo);
    }

    /**
     * 当前字段集设置类型。
     * @param tableColumns 字段信息集
     * @param targetColumnTypes 数据类型数组
     */
    public void preDealTypesOnLob(List<ColumnInfo> tableColumns, int[] targetColumnTypes)
    {
        // targetColumnTypes is filled in place and must be at least as long as the column list;
        // index i here becomes JDBC column i + 1 later.
        int size = tableColumns.size();
    	sourceTypes = new String[size];
        for (int i = 0; i < size; i++)
        {
        	sourceTypes[i] = tableColumns.get(i).getSourceType();
            targetColumnTypes[i] = Types.getType(tableColumns.get(i).getTargetType());
        }
    }

    /**
     * 当前行记录设置数据值。
     * @param handler 代理对象
     * @param targetColumnTypes 数据类型数组
     * @param sqlResult 读取的ResultSet
     * @return 大对象预检通过返回true，否则返回false
     * @throws SQLException SQL异常
     * @throws IOException IO异常
     */
    @Override
	public boolean dealRowOnLobReal(ImportHandler handler, int[] targetColumnTypes, ResultSet sqlResult) throws SQLException, IOException
    {
        // The length of the type array decides how many columns are read, so it must match the
        // number of selected columns.
        int columnCount = targetColumnTypes.length;
        //起始序号
        int startCount = 1;
        //字段类型
        int columnType;
        Blob b = null;
        Clob c = null;
        byte[] bs = null;
        String s = null;
        //循环处理字段
        while (startCount <= columnCount)
        {

            columnType = targetColumnTypes[startCount - 1];
            switch (columnType)
            {
            	case Types.TINYINT:
            	case Types.SMALLINT:
            	case Types.INTEGER:
            	case Types.BIGINT:
            	case Types.FLOAT:
            	case Types.DOUBLE:
            	case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.TIME:
                case Types.TIMESTAMP:
                	// Numeric and time values are passed as raw bytes from getBytes. A SQL null is
                	// skipped, so nothing is set on the handler for that column.
                	bs = sqlResult.getBytes(startCount);
                    if (null != bs)
                    {
                        handler.setBytes(startCount, bs);
                    }
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                	bs = sqlResult.getBytes(startCount);
                    if (null != bs)
                    {
                        // Short binary values go to the handler as text made by ConvertUtil, while
                        // LONGVARBINARY below keeps the raw bytes.
                        handler.setString(startCount, ConvertUtil.convertToOSCARString(bs));
                    }
                    break;
                case Types.LONGVARBINARY:
                	bs = sqlResult.getBytes(startCount);
                    if (null != bs)
                    {
                    	handler.setBytes(startCount, bs);
                    }
                    break;
                case Types.CLOB:
                	// Only a source column that is itself CLOB or NCLOB, in any letter case, is
                	// read as a Clob and size-checked. A CLOB target fed from another source type
                	// is read and sent as a plain string.
                	if (sourceTypes[startCount-1].toUpperCase().equals("CLOB") || sourceTypes[startCount-1].toUpperCase().equals("NCLOB"))
                	{
                        c = sqlResult.getClob(startCount);
                        if (null != c)
                        {
                        	if (previewPass(c))
                        	{
                        		handler.setClob(startCount, c);
                        	}
                        	else
                        	{
                        		// Returning false stops the row at this column. Columns before it
                        		// may already have been set on the handler, and the caller
                        		// receives false to act on.
                        		return false;
                        	}
                        }
                	}
                	else
                	{
	                	s = sqlResult.getString(startCount);
	                    if (null != s)
	                    {
	                        handler.setString(startCount, s);
	                    }
                	}
                    break;
                case Types.BLOB:
                	// Every non-null Blob counts toward the row's preview total before it is
                	// written.
                	b = sqlResult.getBlob(startCount);
                    if (null != b)
                    {
                    	if (previewPass(b))
                    	{
                    		handler.setBlob(startCount, b);
                    	}
                    	else
                    	{
                    		return false;
                    	}
                    }
                    break;
                default:
                	s = sqlResult.getString(startCount);
                    if (null != s)
                    {
                        handler.setString(startCount, s);
                    }
                    break;
            }
            
            startCount++;
        }
		return true;

    }

    /**
     * 当前字段集设置类型。
     * @param tableColumns 字段信息集
     * @param targetColumnTypes 数据类型数组
     */
    public void preDealTypesOnCommon(List<ColumnInfo> tableColumns, int[] targetColumnTypes)
    {
        int size = tableColumns.size();
        for (int i = 0; i < size; i++)
        {
            // Any target type name containing TIMESTAMP, such as TIMESTAMP(6), is forced to the
            // TIMESTAMP code, and other names go through Types.getType. Unlike the LOB variant,
            // this method does not fill sourceTypes.
            if (tableColumns.get(i).getTargetType().indexOf("TIMESTAMP")!=-1){
                targetColumnTypes[i] = Types.TIMESTAMP;
            }
            else{
                targetColumnTypes[i] = Types.getType(tableColumns.get(i).getTargetType());
            }
        }
    }

    /**
     * 当前行记录设置数据值。
     * @param targetColumnTypes 数据类型数组
     * @param sqlResult 读取的ResultSet
     * @param prep 带参数占位符的SQL语句
     * @return Set
     * @throws SQLException SQL异常
     * @throws IOException IO异常
     */
    public Set<String> dealRowOnCommon(int[] targetColumnTypes, ResultSet sqlResult, PreparedStatement prep)
            throws SQLException, IOException
    {
        // The returned set is never assigned, so callers always get null.
        Set<String> set = null;
        
        Blob b = null;
        Clob c = null;
        long len = 0;
        
        int sqlCount = targetColumnTypes.length;
        for (int i = 1; i <= sqlCount; i++)
        {

            int columnType = targetColumnTypes[i - 1];
            switch (columnType)
            {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                	// Integer and character types are bound as strings, with the value from
                	// getString passed through as is.
                	prep.setString(i, sqlResult.getString(i));
                    break;
                case Types.DATE:
                    prep.setDate(i, sqlResult.getDate(i));
                    break;
                case Types.TIME:
                    prep.setTime(i, sqlResult.getTime(i));
                    break;
                case Types.TIMESTAMP:
                    prep.setTimestamp(i, sqlResult.getTimestamp(i));
                    break;
                case Types.BLOB:
                	b = sqlResult.getBlob(i);
	                if (null != b)
	                {
	                    len = b.length();
                        // LOBs are streamed with their length cast to int, which is exact only for
                        // lengths up to Integer.MAX_VALUE. A null LOB is bound with setNull and
                        // the matching java.sql type.
                        prep.setBinaryStream(i, b.getBinaryStream(),(int)len);
	                }
	                else
	                {
	                    prep.setNull(i, java.sql.Types.BLOB);
	                }
                    break;
                case Types.CLOB:
                    c = sqlResult.getClob(i);
	                if (null != c)
	                {
	                    len = c.length();
                        prep.setCharacterStream(i, c.getCharacterStream(), (int)len);
	                }
	                else
	                {
	                    prep.setNull(i, java.sql.Types.CLOB);
	                }
                    break;
                case Types.BINARY:
                case Types.LONGVARBINARY:
                    // VARBINARY is not listed, so it falls to the default branch and is bound as a
                    // string, while BINARY and LONGVARBINARY are bound as bytes.
                    prep.setBytes(i, sqlResult.getBytes( i));
                    break;
                case Types.XML:
                	prep.setString(i, sqlResult.getString(i));
                    break;
                default:
                	prep.setString(i, sqlResult.getString(i));
                    break;
            }
        }
        return set;

    }
}
