/*
 * Builds the XML command that creates a backup group on the agent. toXML writes operation
 * "create_backup_group" and the database name. It then calls the package-private static
 * buildDocument to add the group's name and description from the held BackupGroup. The group is
 * fixed by the constructor or setBackupGroup and is read only at serialization time.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.entity.physicalbackup.BackupGroup;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 创建备份组命令
 */

public class CreateBackupGroupCommand extends AgentCommand {
    /**
     * 备份组对象
     */
    private BackupGroup backupGroup;

    /**
     * @param backupGroup， 备份组对象
     */
    public CreateBackupGroupCommand(BackupGroup backupGroup) {
        this.backupGroup = backupGroup;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "create_backup_group";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam()
                .getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // The group must be non-null here, because buildDocument reads its name and description.
        buildDocument(root, this.getAgentConnection(), this.backupGroup);

        return squence;
    }

    /**
     * 向命令中写入备份组的名称和描述
     *
     * @param root 命令Root元素
     * @param connection 代理连接
     * @param backupGroup 备份组对象
     */
    static void buildDocument(Element root, AgentConnection connection,
                              BackupGroup backupGroup) {

        // Name and description are copied as given, with no trimming or default.
        String name = backupGroup.getName();
        String description = backupGroup.getDescription();

        root.addElement("BackupGroupName").setText(name);
        root.addElement("BackupGroupDesc").setText(description);
    }

    /**
     * @return 得到备份组对象
     */
    public BackupGroup getBackupGroup() {
        return backupGroup;
    }

    /**
     * @param backupGroup，备份组对象
     */
    public void setBackupGroup(BackupGroup backupGroup) {
        this.backupGroup = backupGroup;
    }

}
