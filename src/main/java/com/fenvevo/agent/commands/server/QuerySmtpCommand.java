/*
 * Builds the query_smtp request, a root element holding only the Operation element, typed with
 * SmtpPropertiesParam as its parameter.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.SmtpPropertiesParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * toXML reads no parameter object, so the request content never varies.
 */
public class QuerySmtpCommand extends AgentCommand<SmtpPropertiesParam> {

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "query_smtp";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);

        return document;
    }
}
