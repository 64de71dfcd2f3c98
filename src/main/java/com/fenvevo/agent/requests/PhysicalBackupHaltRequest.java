/*
 * Builds the brcancel request, which names in a DatabaseName element the database whose physical
 * backup is to be halted.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class PhysicalBackupHaltRequest extends AgentPacket implements AgentRequest {
    private String databaseName;

    public PhysicalBackupHaltRequest(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation").setText("brcancel");
        // The name is written without a check, so a null or empty name still adds the element.
        rootEle.addElement("DatabaseName").setText(databaseName);
        return document;
    }
}
