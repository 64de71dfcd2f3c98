/*
 * Carries one fullindex object for migration: the table it belongs to, the target schema name it
 * will be written to, and a checked flag that starts false.
 */
package com.fenvevo.entity;

public class FullIndexInfo extends DataObject {

    // 所属表
    private TableInfo TableInfo;
    // 目标库文件名
    private String targetSchema;
    // Checked
    private boolean isChecked = false;

    public FullIndexInfo() {

    }

    public TableInfo getTableInfo() {
        return TableInfo;
    }

    public void setTableInfo(TableInfo TableInfo) {
        this.TableInfo = TableInfo;
    }

    public String getTargetSchema() {
        return targetSchema;
    }

    public void setTargetSchema(String targetSchema) {
        this.targetSchema = targetSchema;
    }

    /**
     * Reports the selection flag, which stays false until setChecked(true) is called.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
