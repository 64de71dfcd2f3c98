/*
 * Builds the XML command that deletes a backup group by its id, optionally removing the group's
 * backup files too. toXML writes operation "delete_backup_group", the database name, the group id
 * and the DeleteBackup flag. The group and the flag can both be replaced through setters before
 * serialization.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.physicalbackup.BackupGroup;

import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 删除备份组命令
 */

public class DeleteBackupGroupCommand extends AgentCommand {

    /**
     * 备份组对象
     */
    private BackupGroup backupGroup;

    /**
     * 是否删除备份文件
     */
    private boolean deleteBackup;

    /**
     * 方法描述： 构造方法
     * <p/>
     * 变量 参数分析：
     *
     * @param backupGroup，  备份组对象
     * @param deleteBackup， 是否要删除备份文件
     */
    public DeleteBackupGroupCommand(BackupGroup backupGroup,
                                    boolean deleteBackup) {
        this.backupGroup = backupGroup;
        this.deleteBackup = deleteBackup;
    }

    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "delete_backup_group";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam()
                .getDbName();
        // Only the id of the group is read, so the group must be non-null and carry the id the
        // agent knows; its name and description are not sent.
        String backupGroupId = this.backupGroup.getId();
        // Boolean.toString gives "true" or "false", which is upper-cased next, so the agent
        // receives "TRUE" or "FALSE", the same form PhysicalBackupCommand uses for its flags.
        String backup = Boolean.toString(deleteBackup);

        backup = backup.toUpperCase(Locale.getDefault());

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);
        root.addElement("BackupGroupID").setText(backupGroupId);
        // The flag element is always written, so false is sent explicitly as "FALSE" rather than
        // omitted.
        root.addElement("DeleteBackup").setText(backup);
        return squence;
    }

    /**
     * @return 获取删除组时是否同时要删除备份文件
     */
    public boolean isDeleteBackup() {
        return deleteBackup;
    }

    /**
     * @return 获取备份组对象
     */
    public BackupGroup getBackupGroup() {
        return backupGroup;
    }

    /**
     *
     * @param backupGroup， 备份组对象
     */
    public void setBackupGroup(BackupGroup backupGroup) {
        this.backupGroup = backupGroup;
    }

    /**
     * @param deleteBackup， 是否要删除备份文件
     */
    public void setDeleteBackup(boolean deleteBackup) {
        this.deleteBackup = deleteBackup;
    }

}
