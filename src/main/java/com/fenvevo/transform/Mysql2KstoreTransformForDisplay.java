/*
 * Produces a readable CREATE TABLE preview that puts each column on its own line using the row
 * separator. It reads the column's getDefaultValue and isNull rather than the target-side values
 * used by the executed DDL. It applies no type widening, length scaling, auto-increment or
 * tablespace clauses. The type text comes from the inherited getTypeDescription, and the logging
 * clause from getLogging.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.List;

public class Mysql2KstoreTransformForDisplay extends Mysql2KstoreTransform {

    @Override
    public String transformSQLCreateForDisplay(TableInfo tableInfo) {
        StringBuffer stringBuffer = new StringBuffer("CREATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + MigrationConstants.rowSep + "(" + MigrationConstants.rowSep);
        boolean flag = false;
        List<ColumnInfo> arrayList = tableInfo.getColumns();
        for (int i = 0; i < arrayList.size(); i++) {
            ColumnInfo c = arrayList.get(i);
            if(c.isChecked()){
                // This default is written unchanged, with none of the TIMESTAMP or DATE quote
                // handling of transformSQLCreate.
                String defaultValue = c.getDefaultValue();
                if (flag) {
                    stringBuffer.append(",").append(MigrationConstants.rowSep);
                } else {
                    flag = true;
                }
                stringBuffer.append(ConvertUtil.quotationWrapper(c.getTargetName())).append(" ").append(getTypeDescription(c));
                if (defaultValue!= null&&!(defaultValue.equals(""))){
                    stringBuffer.append(" DEFAULT ").append(defaultValue);
                }
                if(!c.isNull()){
                    stringBuffer.append(" NOT NULL ");
                }
            }
        }

        stringBuffer.append(MigrationConstants.rowSep).append(")");

        stringBuffer.append(getLogging(tableInfo));
        return stringBuffer.toString();
    }

}
