/*
 * Wraps a table name together with its schema as a tree node's user object. The schema is kept
 * beside the name because toString shows only the table name.
 */
package com.fenvevo.bkrs.data;

/**
 * 对象树上的表节点。
 */
public class TableData {

    private String schemaName;

    private String tableName;

    public TableData(String schemaName, String tableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    /** 树上显示表名 */
    public String toString() {
        return tableName;
    }
}
