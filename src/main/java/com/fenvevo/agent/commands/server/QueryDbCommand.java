/*
 * Builds the request document for the query_database operation: a root element holding only an
 * Operation element, with no parameters.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.QueryServerDirParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QueryDbCommand extends AgentCommand {

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "query_database";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);

        return document;
    }

    @Override
    public QueryServerDirParam getParam() {
        // Returns no parameter object, since this request takes no input.
        return null;
    }
}
