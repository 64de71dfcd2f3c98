/*
 * Builds the change_password request from an UpdatePasswordParam. It writes the user name only
 * when present and always writes the old and new passwords, in that order.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.UpdatePasswordParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UpdatePasswordCommand extends AgentCommand<UpdatePasswordParam> {

    /**
     * Must be non-null by the time toXML runs, because its three getters are called without a
     * check.
     */
    private UpdatePasswordParam param;

    public UpdatePasswordCommand(UpdatePasswordParam param) {
        this.param = param;
    }

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        String operation = "change_password";


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);

        String userName = param.getUserName();
        String newPsw = param.getNewPsw();
        String oldPsw = param.getOldPsw();

        // A null user name omits UserName, but an empty string still produces an empty element.
        if(userName != null){
            rootEle.addElement("UserName")
                    .setText(userName);
        }
        // Neither password is checked for null; both elements are added whatever the getters
        // return.
        rootEle.addElement("OldPassword")
                .setText(oldPsw);
        rootEle.addElement("NewPassword")
                .setText(newPsw);

        return document;
    }
}
