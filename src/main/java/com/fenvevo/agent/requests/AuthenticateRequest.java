/*
 * Builds the authenticate request, which carries the password given at construction in a Password
 * element after the Operation element.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AuthenticateRequest extends AgentPacket implements AgentRequest {

    /**
     * Written into the document as given, with no null or empty check.
     */
    private String password;

    public AuthenticateRequest(String password) {
        this.password = password;
    }

    @Override
    public Document toXML(){
        Document document = DocumentHelper.createDocument();
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
               .setText("authenticate");
        rootEle.addElement("Password")
               .setText(password);
        return document;
    }
}
