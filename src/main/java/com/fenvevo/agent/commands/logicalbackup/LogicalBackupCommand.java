/*
 * Builds the XML command for a manual logical backup. toXML creates the root with operation
 * "logical_backup" and hands it to the static buildDocument, which copies the fields of the
 * LogicalBackupParam into child elements. Those fields are credentials, host, port, dump and log
 * paths, level and extra backup options. Unlike the delete and query commands, no DatabaseName
 * element is written.
 */
package com.fenvevo.agent.commands.logicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 手动逻辑备份命令
 */

public class LogicalBackupCommand extends AgentCommand {
    private LogicalBackupParam backupParam;

    /**
     * 变量 参数分析：
     * @param param， 手动备份的参数
     */
    public LogicalBackupCommand(LogicalBackupParam param) {
        this.backupParam = param;
    }

    /**
     * 变量 参数分析：无
     * 方法 返回值和客户端的接口：
     * @return XML格式的命令
     */
    public Document toXML() {
        //命令行
        Document squence = DocumentHelper.createDocument();
        //操作名
        String operation = "logical_backup";

        //创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);


        //构建逻辑备份的共有的内容
        buildDocument(root,backupParam);

        return squence;
    }

    /**
     * Public and static so another command can append the same eight fields under its own root;
     * every field is written in a fixed order, with no field skipped.
     */
    public static void buildDocument(Element root, LogicalBackupParam para) {

        String userName = para.getUserName();
        String password = para.getPassword();
        int port = para.getPort();
        String host = para.getHost();
        String dumpFilePath = para.getDumpFilePath();
        String dumpLogPath = para.getDumpLogPath();
        String level = para.getLevel();
        String backupParam = para.getBackupParam();


        root.addElement("UserName").setText(userName);
        root.addElement("Password").setText(password);
        // The int port becomes decimal text, e.g. 5432 gives "5432".
        root.addElement("Port").setText(port+"");
        root.addElement("Host").setText(host);
        root.addElement("DumpFilePath").setText(dumpFilePath);
        root.addElement("DumpLogPath").setText(dumpLogPath);
        root.addElement("Level").setText(level);
        root.addElement("BackupParam").setText(backupParam);
    }
}
