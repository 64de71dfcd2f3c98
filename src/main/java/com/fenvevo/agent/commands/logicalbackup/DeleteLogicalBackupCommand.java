/*
 * Builds the XML command that asks the agent to delete one logical backup. toXML writes a root
 * element with the fixed operation "delete_logical_backup" and the database name from the agent
 * connection. It then adds the dump file path and dump log path of the held backup. The backup
 * comes from the constructor or setBackup and is read only when toXML runs, so calling setBackup
 * first changes which files the next document names.
 */
package com.fenvevo.agent.commands.logicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.logicalbackup.LogicalBackup;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 删除手动逻辑备份命令
 */

public class DeleteLogicalBackupCommand extends AgentCommand {


        /**
         * 逻辑备份文件类
         */
        private LogicalBackup backup;

        //--------------------------------------------------------------------------
        // 构造方法
        //--------------------------------------------------------------------------
        /**
         * <p/>
         * 方法描述： 构造方法
         *
         * @param backup 要删除的逻辑备份
         */
        public DeleteLogicalBackupCommand(LogicalBackup backup) {
        // toXML reads both paths from this field, so the command needs a non-null backup before it
        // is serialized.
        this.backup = backup;
    }

        /**
         * 方法描述： 获取命令
         * <p/>
         * 方法 返回值和客户端的接口： XML格式的命令
         */
        public Document toXML() {

            //命令行
            Document squence = DocumentHelper.createDocument();

            //操作名
            String operation = "delete_logical_backup";
            //数据库名称
            String dbName = getAgentConnection().getConnectAgentParam().getDbName();

            //创建节点
            Element root = squence.addElement("root");
            root.addElement("Operation").setText(operation);
            root.addElement("DatabaseName").setText(dbName);
            // The backup itself is identified to the agent only by its two paths; no id is sent.
            String dumpFilePath = this.backup.getDumpFilePath();
            root.addElement("DumpFilePath").setText(dumpFilePath);
            String dumpLogPath = this.backup.getDumpLogPath();
            root.addElement("DumpLogPath").setText(dumpLogPath);

            return squence;
        }

        public LogicalBackup getBackup() {
            return backup;
        }

        public void setBackup(LogicalBackup backup) {
            this.backup = backup;
        }
}
