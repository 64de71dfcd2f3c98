/*
 * Builds the fixed query_current_time request: a root holding only the Operation element, with no
 * parameters and no state.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CurrentTimeRequest extends AgentPacket implements AgentRequest {
    @Override
    public Document toXML(){
        // A new document is built on each call, so the same instance can produce the request
        // repeatedly.
        Document document = DocumentHelper.createDocument();
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText("query_current_time");
        return document;
    }
}
