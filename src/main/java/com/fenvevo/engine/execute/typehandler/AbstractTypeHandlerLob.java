/*
 * Base class for LOB type handlers that can limit how much LOB data one row may carry. When
 * preview is turned on, it keeps a per-row running total of Blob and Clob lengths. dealRowOnLob
 * resets that total and then calls the subclass's dealRowOnLobReal, whose previewPass calls add
 * each LOB and report whether the row is still under the buffer threshold.
 */
package com.fenvevo.engine.execute.typehandler;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.entity.ConfigInfo;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理执行时的类型处理器。
 */
public abstract class AbstractTypeHandlerLob implements ITypeHandlerLob
{
    /**
     * 最大大对象支持。
     */
    public static final long MAXLOBSIZE = 4294800000L;

    /**
     * 最大缓存内存大小。
     */
    protected int thresholdBigObjectSize;

    /**
     * 目标数据库连接对象。
     */
    protected BaseConnection targetConn;

    /**
     * 配置信息对象。
     */
    protected ConfigInfo configInfo;

    
    static class PreCheckObject
    {
    	long totalLength = 0;
    	boolean preCheck;
    }
    
    private PreCheckObject preCheck;

    /**
     * 构造函数。
     * @param targetConn 目标数据库连接对象
     * @param configInfo 配置信息对象
     */
    public AbstractTypeHandlerLob(BaseConnection targetConn, ConfigInfo configInfo)
    {
        this.targetConn = targetConn;
        this.configInfo = configInfo;

        // The buffer size is given in megabytes and converted to bytes, so 16 gives 16777216. The
        // product is computed as an int, so it holds only for sizes below 2048.
        this.thresholdBigObjectSize = configInfo.getBufferSize() * 1024 * 1024;
    }

    public boolean previewPass(Blob data) throws SQLException
    {
    	// Without setLobPreview(true) there is no check object and every LOB passes. The test is
    	// >=, so against a 16 MB threshold a 10 MB Blob passes and a following 7 MB Clob fails.
    	if (preCheck != null)
    	{
        	preCheck.totalLength += data.length();
        	if (preCheck.totalLength >= thresholdBigObjectSize)
        		return false;
    	}
    	
    	return true;
    	
    }
    
    public boolean previewPass(Clob data) throws SQLException
    {
    	if (preCheck != null)
    	{
        	preCheck.totalLength += data.length();
        	if (preCheck.totalLength >= thresholdBigObjectSize)
        		return false;
    	}
    	
    	return true;
    }
    
    public void setLobPreview(boolean preview)
    {
    	// Passing false leaves any existing check object in place.
    	if (preview)
    	{
    		this.preCheck = new PreCheckObject();
    	}
    }
    
    public void initPreCheckObject()
    {
    	if (preCheck != null)
    	{
    		preCheck.totalLength = 0;
    	}
    }
    
    public boolean dealRowOnLob(ImportHandler handler, int[] typeMapping, ResultSet sqlResult) throws SQLException, IOException
    {
    	// Resetting first makes the limit apply to each row separately rather than to the whole
    	// table.
    	initPreCheckObject();
    	return dealRowOnLobReal(handler, typeMapping, sqlResult);
    }
    
    abstract boolean dealRowOnLobReal(ImportHandler handler, int[] typeMapping, ResultSet sqlResult) throws SQLException, IOException;

}
