package com.fenvevo.engine.execute.typehandler;

import com.fenvevo.entity.ColumnInfo;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * 处理执行时的类型处理器。
 */
public interface ITypeHandlerCommon
{
    /**
     * 最大记录行所含最大大对象支持。
     */
    public static final long maxLobSize = 4294800000L;

    /**
     * 当前字段集设置类型。
     * @param tableColumns 字段信息集
     * @param targetColumnTypes 数据类型数组
     */
    public void preDealTypesOnCommon(List<ColumnInfo> tableColumns, int[] targetColumnTypes);

    /**
     * 当前行记录设置数据值。
     * @param targetColumnTypes 数据类型数组
     * @param sqlResult 读取的ResultSet
     * @param prep 带参数占位符的SQL语句
     * @return Set
     * @throws SQLException SQL异常
     * @throws IOException IO异常
     */
    public Set<String> dealRowOnCommon(int[] targetColumnTypes, ResultSet sqlResult, PreparedStatement prep) throws SQLException,
            IOException;

}
