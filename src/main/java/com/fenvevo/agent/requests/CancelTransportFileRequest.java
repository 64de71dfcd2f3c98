/*
 * Builds the cancel_trans request, which names in a Path element the backup path of the transfer
 * to stop.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Implements AgentRequest directly without extending AgentPacket, unlike the other request classes
 * here.
 */
public class CancelTransportFileRequest implements AgentRequest {

    private String backupPath;

    public CancelTransportFileRequest(String backupPath) {
        this.backupPath = backupPath;
    }

    @Override
    public Document toXML(){
        Document document = DocumentHelper.createDocument();
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
               .setText("cancel_trans");
        rootEle.addElement("Path")
               .setText(backupPath);
        return document;
    }
}
