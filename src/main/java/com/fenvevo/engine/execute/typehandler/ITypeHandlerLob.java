/*
 * Extends the common row-binding contract with LOB-aware handling. Column types are prepared once
 * for a table, then each row is pushed into an ImportHandler, and the boolean result lets an
 * implementation refuse a row.
 */
package com.fenvevo.engine.execute.typehandler;

import com.fenvevo.core.ImportHandler;
import com.fenvevo.entity.ColumnInfo;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 处理执行时的类型处理器。
 */
public interface ITypeHandlerLob extends ITypeHandlerCommon
{
    /**
     * 当前字段集设置类型。
     * @param tableColumns 字段信息集
     * @param targetColumnTypes 数据类型数组
     */
    public void preDealTypesOnLob(List<ColumnInfo> tableColumns, int[] targetColumnTypes);

    /**
     * 当前行记录设置数据值。
     * @param handler 代理对象
     * @param targetColumnTypes 数据类型数组
     * @param sqlResult 读取的ResultSet
     */
    public boolean dealRowOnLob(ImportHandler handler, int[] targetColumnTypes, ResultSet sqlResult) throws SQLException, IOException;
    
    /**
     * Size-checks one LOB value against the handler's per-row limit; true means it may be written.
     */
    public boolean previewPass(Blob data) throws SQLException;
    
    public boolean previewPass(Clob data) throws SQLException;
    
    public void setLobPreview(boolean preview);
}
