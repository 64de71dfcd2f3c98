/*
 * Wraps a schema name as a tree node's user object, and toString returns the name so JTree shows
 * it unchanged.
 */
package com.fenvevo.bkrs.data;

/**
 * 对象树上的模式节点。
 */
public class SchemaData {

    private String schemaName;

    public SchemaData(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    /** 树上显示模式名 */
    public String toString() {
        return schemaName;
    }
}
