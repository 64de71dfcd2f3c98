/*
 * Builds the username request, which carries one user name in a UserName element.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ConnectUserRequest extends AgentPacket implements AgentRequest {
    //用户名
    private String userName;

    public ConnectUserRequest(String userName) {
        this.userName = userName;
    }

    @Override
    public Document toXML(){
        Document document = DocumentHelper.createDocument();
        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
               .setText("username");
        // A null name becomes an empty string and is stored back into the field. UserName is
        // therefore always present, and it is empty when no name was given.
        if(userName==null || userName.length() <=0){
            userName ="";
        }
        rootEle.addElement("UserName")
               .setText(userName);
        return document;
    }
}
