/*
 * Builds the XML query for the physical backups under a path. toXML writes operation
 * "query_path_backup", the database name and, when a path was given, a Path element.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 按路径查询物理备份的命令
 */

public class QueryPathPhysicalBackupCommand extends AgentCommand {

    private String path = null;

    /**
     * Leaves path null, so the query carries no Path element.
     */
    public QueryPathPhysicalBackupCommand(){

    }

    public QueryPathPhysicalBackupCommand(String path){
        this.path = path;
    }
    @Override
    public Document toXML() {
        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "query_path_backup";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam()
                .getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);
        // Only null drops the element; an empty path is still sent.
        if(path!=null){
            root.addElement("Path").setText(this.path);
        }
        return squence;
    }
}
