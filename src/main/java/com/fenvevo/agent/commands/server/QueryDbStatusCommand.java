/*
 * Builds the query_database_info request for one database. The name passed to the constructor is
 * added as a DatabaseName element only when it is non-empty.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.QueryServerDirParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * operation：query_database_info
 * params:
 *      DatabaseName:act_name
 *
 */

public class QueryDbStatusCommand extends AgentCommand{

    /**
     * Can be null or empty; toXML checks it before use.
     */
    private String dbName;

    public QueryDbStatusCommand(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();
        String operation = "query_database_info";
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);

        // A null or empty name leaves DatabaseName out. For example, "" yields a root holding only
        // the Operation element with text query_database_info.
        if (dbName != null && dbName.length() > 0) {
            rootEle.addElement("DatabaseName")
                    .setText(dbName);
        }

        return document;
    }

    @Override
    public QueryServerDirParam getParam() {
        return null;
    }
}
