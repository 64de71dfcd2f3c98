/*
 * Builds the query_path request that lists a server directory. The database name is read from the
 * agent connection's connect parameters each time toXML runs, so an agent connection must be set
 * before the call. When no path is given, a root path is chosen from the agent version the
 * connection reports.
 */
package com.fenvevo.agent.commands.server;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.param.server.QueryServerDirParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QueryServerDirCommand extends AgentCommand {
    private String path;

    public QueryServerDirCommand(String path) {
        this.path = path;
    }

    @Override
    public Document toXML() {
        Document document = DocumentHelper.createDocument();

        //文件路径操作
        String operation = "query_path";
        // Read from the connection rather than stored here, so the request always targets the
        // database of the current connection.
        String dbname = getAgentConnection().getConnectAgentParam().getDbName();


        Element rootEle = document.addElement("root");
        rootEle.addElement("Operation")
                .setText(operation);
        rootEle.addElement("DatabaseName")
                .setText(dbname);

        // A null or empty path takes the root-directory branch below, so a Path element is written
        // in every case.
        if(path!= null && path.length()>0){
            rootEle.addElement("Path")
                    .setText(path);
        }else {
            /**
            根目录操作
                    DatabaseName：数据库名称
                    Path: “/”
             **/
            if("2.0.0".equals(getAgentConnection().getAgentVersion().getVersion())){
                // Only a version string of exactly 2.0.0 gets a forward-slash root. Any other
                // value, such as 2.1.0, falls to the backslash branch.
                rootEle.addElement("Path").setText("/");
            }else {
                rootEle.addElement("Path").setText("\\");
            }
        }

        return document;
    }

    @Override
    public QueryServerDirParam getParam() {
        return null;
    }
}
