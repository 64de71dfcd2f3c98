/*
 * Describes a materialized view log: the owning schema, the name of the table it logs, and a
 * master object id stored as a string. The two-argument constructor sets the schema and table
 * name, while the OID is filled only through its setter.
 */
package com.fenvevo.entity;

/**
 * 物化视图日志
 * 
 */
public class MViewLogInfo extends DataObject {

    // 所属用户
    private SchemaInfo schemaInfo;
    // 所属表
    private String tablename;

    // 主表OID
    private String masrterOid;

    public MViewLogInfo() {
        super();
    }

    public MViewLogInfo(SchemaInfo schemaInfo, String tablename) {
        super();
        this.schemaInfo = schemaInfo;
        this.tablename = tablename;
    }

    public String getMasrterOid() {
        return masrterOid;
    }

    public void setMasrterOid(String masrterOid) {
        this.masrterOid = masrterOid;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(SchemaInfo schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

}
