/*
 * Builds the file_trans request with TransType send, putting the server backup path in a Path
 * element. The client-side path is kept only for callers through getClientBackupPath and never
 * enters the document. Both paths are fixed at construction.
 */
package com.fenvevo.agent.commands.trans;

import com.fenvevo.agent.AgentCommand;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SendFileCommand extends AgentCommand {
    /**
     * These fields have no default value, unlike those of the receive command. The no-argument
     * constructor leaves both null, and toXML then passes null to setText for Path.
     */
    private String clientBackupPath;
    private String serverBackupPath;

    public SendFileCommand() {

    }

    /**
     * 上传
     * @param clientBackupPath
     * @param serverBackupPath
     */
    public SendFileCommand(String clientBackupPath, String serverBackupPath) {
        this.clientBackupPath = clientBackupPath;
        this.serverBackupPath = serverBackupPath;
    }

    /**
     * operation：file_trans
     * param:
     *     TransType:send
     *     Path:/app/osdb
     * @return Document
     */
    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "file_trans";
        String transType = "send";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
               .setText(operation);
        rootEle.addElement("TransType")
               .setText(transType);

        Element fileEle = rootEle.addElement("Path");
        // Only the server path goes into the request; the client path stays out of it.
        fileEle.setText(serverBackupPath);

        return document;
    }

    /**
     * Returned as given to the constructor, or null after the no-argument constructor.
     */
    public String getClientBackupPath() {
        return clientBackupPath;
    }

    public String getServerBackupPath() {
        return serverBackupPath;
    }
}
