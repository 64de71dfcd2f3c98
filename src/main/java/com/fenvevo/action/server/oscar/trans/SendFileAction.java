/*
 * Uploads backup data from a client path to a server path: execute builds a SendFileCommand and
 * runs it, together with the progress object, on the agent connection of the inherited oscarConn.
 * The connection's return value is discarded, and agent failures are rethrown as ActionException.
 */
package com.fenvevo.action.server.oscar.trans;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.trans.SendFileCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 发送文件到oscar server return null
 * 通过Agent连接执行文件发送命令
 */
public class SendFileAction extends OscarAction {

    private String clientBackupPath; // 客户端备份数据的路径

    private String serverBackupPath; // 服务器端存放备份数据的路径

    private OscarProgress progress; // 进度

    public SendFileAction(String clientBackupPath, String serverBackupPath, OscarProgress progress) {
        this.clientBackupPath = clientBackupPath;
        this.serverBackupPath = serverBackupPath;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException {
        AgentConnection agentConnection = oscarConn.getAgentConnection();
        SendFileCommand command = new SendFileCommand(clientBackupPath, serverBackupPath);
        try {
            agentConnection.executeCommand(command, progress);
        } catch (AgentException e) {
            // This uses the same error code as the receive action, so only the localized message
            // key tells a send failure from a receive failure.
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.session.transport.send"), e);
        }
        // Success is signalled only by returning without an exception; the value is always null.
        return null;
    }

}
