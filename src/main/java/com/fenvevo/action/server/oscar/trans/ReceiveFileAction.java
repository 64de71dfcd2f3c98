/*
 * Downloads a file from the server to a local path: execute builds a ReceiveFileCommand from the
 * stored save path and server path and runs it on the agent connection of the inherited oscarConn.
 * The caller's progress object goes along with the command, the connection's return value is
 * passed back, and agent failures surface as ActionException.
 */
package com.fenvevo.action.server.oscar.trans;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.trans.ReceiveFileCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 从oscar Server接收文件操作,通过Agent连接执行文件接收命令
 */
public class ReceiveFileAction extends OscarAction {
    private String savePath; // 保存路径

    private String serverPath; // 下载文件的服务器端路径

    private OscarProgress progress; // 进度

    public ReceiveFileAction(String savePath, String serverPath, OscarProgress progress) {
        this.savePath = savePath;
        this.serverPath = serverPath;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException {
        AgentConnection agentConnection = oscarConn.getAgentConnection();
        ReceiveFileCommand command = new ReceiveFileCommand(savePath, serverPath);
        Object result = null;
        try {
            result = agentConnection.executeCommand(command, progress);
        } catch (AgentException e) {
            // The AgentException stays attached as the cause, with a fixed error code and a
            // localized receive message, so callers only handle ActionException.
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.session.transport.receive"), e);
        }
        return result;
    }

}
