/*
 * Builds the file_trans request with TransType receive, putting the server-side path in a Path
 * element. The local save path is held only so callers can read it through getSavePath. It is
 * never written into the document.
 */
package com.fenvevo.agent.commands.trans;

import com.fenvevo.agent.AgentCommand;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ReceiveFileCommand extends AgentCommand {
    /**
     * Both paths default to empty strings, so the no-argument constructor yields a request whose
     * Path element has empty text.
     */
    private String savePath = "";
    private String serverPath = "";


    public ReceiveFileCommand() {
    }


    /**
     * 下载
     * @param savePath
     * @param serverPath
     */
    public ReceiveFileCommand(String savePath, String serverPath) {
        this.savePath = savePath;
        this.serverPath = serverPath;
    }

    /**
     * operation：file_trans
     * params:
     *     TransType:receive
     *     Path:/app/osdb
     *
     * @return Document
     */
    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "file_trans";
        String transType = "receive";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);
        rootEle.addElement("TransType")
                .setText(transType);

        Element fileEle = rootEle.addElement("Path");

        // Uses only the server path; the save path stays out of the request.
        fileEle.setText(serverPath);

        return document;
    }

    /**
     * Exposes the local destination given at construction, or "" when the no-argument constructor
     * was used.
     */
    public String getSavePath() {
        return savePath;
    }
}
