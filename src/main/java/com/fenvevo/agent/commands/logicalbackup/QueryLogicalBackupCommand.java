/*
 * Builds the XML query that asks the agent to list the logical backup files of the connected
 * database. toXML always writes the operation "query_logical_backup" and the database name. It
 * then adds a filter element only for each field of QueryLogicalBackupParam that is set.
 */
package com.fenvevo.agent.commands.logicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.param.operator.logicalbackup.QueryLogicalBackupParam;

import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能描述： 查询逻辑备份文件命令
 */

public class QueryLogicalBackupCommand extends AgentCommand {
    private QueryLogicalBackupParam queryParam;

    /**
     * @param param，查询逻辑备份文件参数
     */
    public QueryLogicalBackupCommand(QueryLogicalBackupParam param) {
        this.queryParam = param;
    }

    /**
     * @return XML格式的命令
     */
    public Document toXML() {
        //命令行
        Document squence = DocumentHelper.createDocument();
        //操作名
        String operation = "query_logical_backup";
        //数据库名称
        String dbName = getAgentConnection().getConnectAgentParam().getDbName();

        //创建节点
        Element root = squence.addElement("root");
        root.addElement("Operation").setText(operation);
        root.addElement("DatabaseName").setText(dbName);

        // A null param is accepted and yields a query with no filter elements.
        if (queryParam != null) {
            Date startTime = queryParam.getStartDate();
            Date finishTime = queryParam.getEndDate();
            String dumpFilePath = queryParam.getDumpFilePath();
            String level = queryParam.getBackupLevel();

            // Dates are turned into the agent's time text by AgentProtocolParser.dateToServer; a
            // missing start or end date leaves that bound out of the query.
            if (startTime != null) {
                String time = AgentProtocolParser.dateToServer(startTime);
                root.addElement("StartTime").setText(time);
            }
            if (finishTime != null) {
                String time = AgentProtocolParser.dateToServer(finishTime);
                root.addElement("FinishTime").setText(time);
            }

            // Only null drops the path filter; an empty string is still sent.
            if (dumpFilePath != null) {
                root.addElement("DumpFilePath").setText(dumpFilePath);
            }

            // Unlike the path, an empty level counts as unset and no Level element is added.
            if (level != null && !"".equals(level)) {
                root.addElement("Level").setText(level);
            }

        }

        return squence;
    }


    /**
     * @return 查询逻辑备份文件参数
     */
    public QueryLogicalBackupParam getParam() {
        // Returns the param given to the constructor, which may be null.
        return queryParam;
    }
}
