/*
 * Builds the XML query for manual physical backups. toXML writes operation "query_backup", the
 * database name and an EquipType derived from the opType given at construction. It then adds one
 * filter element for each field of QueryPhysicalBackupParam that is set. A null param yields a
 * query with only the device type.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.param.operator.physicalbackup.QueryPhysicalBackupParam;

import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 查询手动物理备份命令
 */

public class QueryPhysicalBackupCommand extends AgentCommand {
    /** 查询物理备份参数 */
    private QueryPhysicalBackupParam queryParam;
    /** 查询的备份设备类型，tape/netbackup 表示磁带设备 */
    private String opType;

    /**
     * 功能描述： 构造方法
     *
     * @param param， 查询备份参数
     * @param opType， 备份设备类型
     */
    public QueryPhysicalBackupCommand(QueryPhysicalBackupParam param, String opType) {
        this.queryParam = param;
        this.opType = opType;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "query_backup";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam()
                .getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // "tape" and "netbackup" both map to netbackup; null or any other value, such as "disk",
        // maps to oscar, the same two names PhysicalBackupCommand sends.
        if (opType != null
                && (opType.equals("tape") || opType.equals("netbackup"))) {
            root.addElement("EquipType").setText("netbackup");
        } else
            root.addElement("EquipType").setText("oscar");

        // A null param is accepted; the device type above is written either way.
        if (queryParam != null) {
            String backupId = queryParam.getPhysicalBackupId();
            BackupGroup backupGroup = queryParam.getBackupGroup();
            Date startTime = queryParam.getStartDate();
            Date endTime = queryParam.getEndDate();
            String backupSetPath = queryParam.getBackupPath();
            int mode = queryParam.getBackupMode();

            if (backupId != null) {
                root.addElement("BackupID").setText(backupId);
            }

            // The group is sent only by its id.
            if (backupGroup != null) {
                String groupId = backupGroup.getId();
                root.addElement("BackupGroupID").setText(groupId);
            }

            // Start and end dates become agent time text through dateToServer; the end date goes
            // into the FinishTime element.
            if (startTime != null) {
                String time = AgentProtocolParser.dateToServer(startTime);
                root.addElement("StartTime").setText(time);
            }

            if (endTime != null) {
                String time = AgentProtocolParser.dateToServer(endTime);
                root.addElement("FinishTime").setText(time);
            }

            // Only null drops the path filter; an empty path is still sent.
            if (backupSetPath != null) {
                root.addElement("BackupSetPath").setText(backupSetPath);
            }

            // A negative mode such as -1 means no mode filter; 0 and above are translated through
            // the physical backup mode table of systemToServer.
            if (mode > -1) {
                String strMode = AgentProtocolParser.systemToServer(
                        AgentProtocolParser.MODEL_PHYSICAL_BACKUP_MODE, mode);
                root.addElement("BackupMode").setText(strMode);
            }
        }

        return squence;
    }

    /**
     *
     * @return 查询参数对象
     */
    public QueryPhysicalBackupParam getParam() {
        // Returns the param given to the constructor, which may be null.
        return queryParam;
    }

}
