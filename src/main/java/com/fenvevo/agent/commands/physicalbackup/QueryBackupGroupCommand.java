/*
 * Builds the XML query that lists the backup groups of the connected database, optionally narrowed
 * by group id and name. toXML writes operation "query_backup_group" and the database name. It then
 * adds each filter that QueryBackupGroupParam holds.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 查询备份组命令
 */

public class QueryBackupGroupCommand extends AgentCommand {

    /** 查询备份组参数 */
    private QueryBackupGroupParam queryParam;

    /**
     * 功能描述： 构造方法
     * <p/>
     * 变量 参数分析：
     * @param param， 查询备份组参数
     */
    public QueryBackupGroupCommand(QueryBackupGroupParam param) {
        this.queryParam = param;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {

        // 命令行
        Document squence = DocumentHelper.createDocument();
        // 操作名
        String operation = "query_backup_group";
        // 数据库名称
        String dbName = getAgentConnection().getConnectAgentParam()
                .getDbName();

        // 创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // A null param is accepted and yields a query with no group filter.
        if (queryParam != null) {
            String groupId = queryParam.getBackupGroupId();
            String groupName = queryParam.getBackupGroupName();

            // Only null drops a filter; empty strings are sent as given, and id and name can be
            // combined.
            if (groupId != null) {
                root.addElement("BackupGroupID").setText(groupId);
            }

            if (groupName != null) {
                root.addElement("BackupGroupName").setText(groupName);
            }
        }

        return squence;
    }

    /**
     * @return 查询参数对象
     */
    public QueryBackupGroupParam getParam() {
        // Returns the param given to the constructor, which may be null.
        return queryParam;
    }
}
