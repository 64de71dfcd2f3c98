/*
 * Builds the XML command for a manual physical backup. toXML writes operation "backup" and the
 * database name. The public static buildDocument then turns a PhysicalBackupParam into protocol
 * elements: mode and base backup, optional credentials and port, group, storage device type and
 * tape server. The backup set path, upper-cased boolean flags and retention count follow. Optional
 * fields are left out when null, empty or -1, while the path, flags and retention are always
 * written.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 手动物理备份命令
 */

public class PhysicalBackupCommand extends AgentCommand {
    /** 手动备份的参数 */
    private PhysicalBackupParam backupParam;

    /**
     * 功能描述： 构造方法
     * <p/>
     * 变量 参数分析：
     *
     * @param param， 手动备份的参数
     */
    public PhysicalBackupCommand(PhysicalBackupParam param) {
        this.backupParam = param;
    }

    /**
     * 方法 返回值和客户端的接口：
     * @return XML格式的命令
     */
    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "backup";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam().getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // The connection is passed along with the param, which must be non-null because
        // buildDocument reads every field from it.
        buildDocument(root, this.getAgentConnection(), this.backupParam);

        return squence;
    }

    /**
     *
     * 功能描述：构建手动备份的共有内容
     *
     * @param root 命令Root元素
     * @param con 代理连接
     * @param para 手动备份参数
     */
    public static void buildDocument(Element root, AgentConnection con,
                                     PhysicalBackupParam para) {
        // 获得手动备份参数
        String description = para.getDescription();
        // All param fields are read up front; later steps only decide which of them become
        // elements.
        BackupGroup group = para.getBackupGroup();
        int mode = para.getBackupMode();
        String path = para.getBackupPath();
        PhysicalBackup basicBackup = para.getBasicBackup();
        boolean compress = para.isCompress();
        boolean manualDelete = para.isManualDelete();
        boolean haBackup = para.isHaBackup();
        String userName = para.getUserName();
        String password = para.getPassword();
        int port = para.getPort();
        String type = para.getType();
        boolean archive = para.isArchive();
        boolean notBackupArchive = para.isNotBackupArchive();
        int retain = para.getRetain();

        root.addElement("BackupDesc").setText(description);
        // 备份方式：全量(10)、增量(11)、差分(12)
        String strMode = "full";
        String baseId = null;
        switch (mode) {
            case PhysicalBackup.MODE_FULL:
                strMode = "full";
                baseId = null;
                break;
            case PhysicalBackup.MODE_DIFF:
                strMode = "diff";
                // A differential backup without a basic backup sends no BaseBackupID element; the
                // incremental case below behaves the same way.
                baseId = (basicBackup != null) ? basicBackup.getId() : null;
                break;
            case PhysicalBackup.MODE_INCR:
                strMode = "incr";
                baseId = (basicBackup != null) ? basicBackup.getId() : null;
                break;
        }

        root.addElement("BackupMode").setText(strMode);
        if (baseId != null) {
            root.addElement("BaseBackupID").setText(baseId);
        }

        // 用户名
        if (userName != null && userName.length() > 0) {
            root.addElement("UserName").setText(userName);
        }

        // 密码
        if (password != null && password.length() > 0) {
            root.addElement("Password").setText(password);
        }
        // 端口号，-1表示未指定
        if (port != -1) {
            root.addElement("Port").setText(port + "");
        }

        // The group is optional and is referenced only by its id.
        if (group != null) {
            root.addElement("BackupGroupID").setText(group.getId());
        }

        // Device type mapping: "disk" gives "oscar", "tape" gives "netbackup", and any other value
        // falls back to "oscar". type must be non-null because equals is called on it.
        String equipType = "oscar";
        if (type.equals("disk")) {
            equipType = "oscar";
        } else if (type.equals("tape")) {
            equipType = "netbackup";
        }

        String equipServer = null;

        if (equipType != null) {
            root.addElement("EquipType").setText(equipType);
        }
        // The tape host is sent as EquipServer whenever it is non-empty, whatever the device type.
        String tapeserver = para.getTapeHost();
        if (tapeserver != null && !tapeserver.equals(""))
            root.addElement("EquipServer").setText(tapeserver);
        if (equipServer != null) {
            root.addElement("EquipServer").setText(equipServer);
        }

        // 备份的路径
        root.addElement("BackupSetPath").setText(path);
        // 是否压缩
        String strCompress = Boolean.toString(compress);
        strCompress = strCompress.toUpperCase();
        root.addElement("Compress").setText(strCompress);
        // 是否手动删除
        String strManualDelete = Boolean.toString(manualDelete);
        strManualDelete = strManualDelete.toUpperCase();
        root.addElement("ManualDelete").setText(strManualDelete);
        // 备份保持天数
        root.addElement("Retain").setText(retain + "");
        // 备份后是否归档日志
        String strBak = Boolean.toString(archive);
        strBak = strBak.toUpperCase();
        root.addElement("AutoArchiveLog").setText(strBak);

        // HaBackup is TRUE when either haBackup or notBackupArchive is set, e.g. haBackup false
        // with notBackupArchive true still sends "TRUE".
        strBak = Boolean.toString(haBackup || notBackupArchive);
        strBak = strBak.toUpperCase();
        root.addElement("HaBackup").setText(strBak);
    }

}
