/*
 * Builds the XML command that restores the database from a physical backup. toXML reads the
 * PhysicalRestoreParam once and writes the elements in order. These are the operation "restore"
 * and the database name, then the backup location type and the chosen backup's equipment type,
 * tape server, id and set path. The restore mode, its mode-specific extras and a FileList of file
 * remappings follow. The param, its physical backup and its file list must all be non-null, since
 * each is dereferenced.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.param.operator.physicalbackup.RestoreFile;

import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 恢复命令
 */

public class PhysicalRestoreCommand extends AgentCommand {
    /** 恢复参数 */
    private PhysicalRestoreParam restoreParam;

    /**
     * @param param， 恢复参数
     */
    public PhysicalRestoreCommand(PhysicalRestoreParam param) {
        this.restoreParam = param;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "restore";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam().getDbName();

        // These four values are read before any element is built; the date and flag are used only
        // for the matching restore modes further down.
        int restoreType = restoreParam.getBackupType();
        int mode = restoreParam.getRestoreMode(); // 恢复模式
        Date timePoint = restoreParam.getTimePoint(); // 时间点
        boolean ignoreError = restoreParam.isIgnoreError(); // 忽略归档错误

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);
        // 备份类型：10 本地，11 远程
        switch (restoreType) {
            case PhysicalRestoreParam.BACKUP_TYPE_INNER:
                root.addElement("BackupType").setText("local");
                break;
            case PhysicalRestoreParam.BACKUP_TYPE_OUTER:
                root.addElement("BackupType").setText("remote");
                break;
        }

        PhysicalBackup backup = restoreParam.getPhysicalBackup();
        String backupId = backup.getId();
        String backupSetPath = backup.getBackupPath();
        String primEquipType = backup.getType();
        String equipType = "";

        String tapeServer = backup.getTapeHost();

        // Missing fields of the backup become empty strings, so EquipType, EquipServer, BackupID
        // and BackupSetPath are always present.
        backupId = (backupId == null) ? "" : backupId;
        backupSetPath = (backupSetPath == null) ? "" : backupSetPath;
        primEquipType = (primEquipType == null) ? "" : primEquipType;
        tapeServer = (tapeServer == null) ? "" : tapeServer;
        root.addElement("EquipType").setText(primEquipType);
        if (tapeServer != null)
            root.addElement("EquipServer").setText(tapeServer);
        root.addElement("BackupID").setText(backupId);
        root.addElement("BackupSetPath").setText(backupSetPath);

        // The numeric mode is turned into the agent's text by AgentProtocolParser.systemToServer,
        // using the physical restore mode table.
        String strMode = AgentProtocolParser.systemToServer(AgentProtocolParser.MODEL_PHYSICAL_RESTORE_MODE, mode);

        root.addElement("RestoreMode").setText(strMode);
        // 恢复模式 20：需要传忽略错误标志
        if (PhysicalRestoreParam.MODE_FULL == mode) {
            String strIgnoreError = Boolean.toString(ignoreError);
            root.addElement("IgnoreError").setText(strIgnoreError);
        }
        // 恢复模式 22：恢复到时间点
        if (PhysicalRestoreParam.MODE_TIME_POINT == mode) {
            String strTimePoint = AgentProtocolParser.dateToServer(timePoint);
            root.addElement("TimePoint").setText(strTimePoint);
        }

        // The raw List is cast to RestoreFile one element at a time, and the count attribute
        // carries the size of the whole list.
        List fileList = restoreParam.getFileList();
        Element flist = root.addElement("FileList").addAttribute("count",
                "" + fileList.size());
        for (int i = 0; i < fileList.size(); i++) {
            RestoreFile oneFile = (RestoreFile) fileList.get(i);
            String type = oneFile.getDataType();
            String oldName = oneFile.getOldFileName();
            String newName = oneFile.getNewFileName();
            // Entries whose data type is null or empty are left out; each kept entry becomes one
            // FilePath with its type, old path and new path as attributes.
            if (type != null && !type.equals("")) {
                flist.addElement("FilePath").addAttribute("type", type)
                        .addAttribute("oldpath", oldName)
                        .addAttribute("newpath", newName);
            }
        }

        return squence;
    }

    /**
     * Returns the param given to the constructor.
     */
    public PhysicalRestoreParam getParam() {
        return restoreParam;
    }
}
