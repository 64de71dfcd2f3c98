/*
 * Describes one database function for migration: the source schema that owns it, the target schema
 * name, its return type and parameter list kept as raw strings, and a pipelined flag. The fields
 * are independent, and nothing here derives one from another or validates the text.
 */
package com.fenvevo.entity;

public class FunctionInfo extends DataObject {

    // 所属库
    private SchemaInfo schemaInfo;
    // 目标库文件名
    private String targetSchema;
    // 返回值类型
    private String returnValue;
    // 参数列表
    private String parameter;
    // 是否为管道函数
    private boolean isPipelined = false;

    public FunctionInfo() {

    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(SchemaInfo schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    public String getTargetSchema() {
        return targetSchema;
    }

    public void setTargetSchema(String targetSchema) {
        this.targetSchema = targetSchema;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * False unless setPipelined(true) was called.
     */
    public boolean isPipelined() {
        return isPipelined;
    }

    public void setPipelined(boolean isPipelined) {
        this.isPipelined = isPipelined;
    }

}
