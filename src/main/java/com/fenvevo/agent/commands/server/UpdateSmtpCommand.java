/*
 * Builds the update_smtp request by copying each field of an SmtpPropertiesParam into a Smtp*
 * element under root, in a fixed order. Only the id and the description are optional. Every other
 * element is written whatever its value, so the param must be non-null when toXML runs.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.SmtpPropertiesParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UpdateSmtpCommand extends AgentCommand<SmtpPropertiesParam> {

    private SmtpPropertiesParam param;

    public UpdateSmtpCommand(SmtpPropertiesParam param) {
        this.param = param;
    }

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "update_smtp";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);

        // All fields are read up front; toXML only reads the param and never changes it.
        String id = param.getId();
        String name = param.getName();
        String description = param.getDescription();
        String host = param.getHost();
        int port = param.getPort();
        String userName = param.getUserName();
        String psw = param.getPassword();
        String sender = param.getSender();
        boolean enabled = param.isEnabled();

        // A null id leaves out SmtpID. Any other value is sent, including an empty string.
        if(id != null){
            rootEle.addElement("SmtpID")
                    .setText(id);
        }

        rootEle.addElement("SmtpName")
                .setText(name);

        // Only a null description omits SmtpDesc. An empty one is still written.
        if(description != null){
            rootEle.addElement("SmtpDesc")
                    .setText(description);
        }

        rootEle.addElement("SmtpServer")
                .setText(host);
        // The int port becomes text by string concatenation, so 25 is sent as "25"; a 0 port is
        // sent as "0".
        rootEle.addElement("SmtpPort")
                .setText(port+"");
        rootEle.addElement("SmtpLogin")
                .setText(userName);
        rootEle.addElement("SmtpPassword")
                .setText(psw);

        rootEle.addElement("SmtpFromMail")
                .setText(sender);

        // The primitive flag is written as "true" or "false", so SmtpEnabled is present in every
        // request.
        rootEle.addElement("SmtpEnabled")
                .setText(Boolean.toString(enabled));

        return document;
    }
}
