/*
 * Builds the XML command that deletes one manual physical backup. toXML writes operation
 * "delete_backup" and the database name. It then adds the backup's equipment type and its id, both
 * taken from the held PhysicalBackup.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 删除手动物理备份命令
 */

public class DeletePhysicalBackupCommand extends AgentCommand {

    /** 要删除的手动备份的对象 */
    private PhysicalBackup backup;

    // --------------------------------------------------------------------------
    // 构造方法
    // --------------------------------------------------------------------------
    /**
     * 变量 参数分析：
     * @param backup， 备份对象
     */
    public DeletePhysicalBackupCommand(PhysicalBackup backup) {
        this.backup = backup;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {

        // 命令行
        Document squence = DocumentHelper.createDocument();

        // 操作名
        String operation = "delete_backup";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam().getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // A null type is sent as an empty EquipType element, so the element is always present.
        String equipType = backup.getType();
        equipType = (equipType == null) ? "" : equipType;
        root.addElement("EquipType").setText(equipType);

        // Unlike the type, the id is passed through unchanged, and the backup must be non-null for
        // both reads.
        String backupId = backup.getId();
        root.addElement("BackupID").setText(backupId);

        return squence;
    }

    /**
     * @return 备份对象
     */
    public PhysicalBackup getBackup() {
        return backup;
    }

    /**
     *
     * @param backup， 手动备份对象
     */
    public void setBackup(PhysicalBackup backup) {
        this.backup = backup;
    }

}
