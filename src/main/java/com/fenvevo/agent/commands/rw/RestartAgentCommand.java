package com.fenvevo.agent.commands.rw;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.server.OscarConnection;

/**
 * Agent重启
 * <p>
 * 
 */
public class RestartAgentCommand extends AbstractRWCommand implements RWWorkCommand {

	OscarConnection connection;

	public RestartAgentCommand(Node n) {
		super(n);
	}

	/**
	 * Restarts the agent, waits 3 seconds, then retries reconnecting every 3 seconds until one attempt succeeds,
	 * at most 100 times (about the 5 minute agent socket timeout). errorInfo keeps the last reconnect message.
	 * Returns false when the restart call throws, the wait is interrupted or the last attempt fails.
	 */
	public boolean execute() {
		
		try {
			agentService.restartAgent(node);
			//等待服务启动
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//等待服务启动完成，仍能连接
			int attempts = 0;
			while(true){
				try {
					node.getSessionFactory().reconnect();
					break;
				} catch (SessionException e) {
					errorInfo = e.getMessage();
					e.printStackTrace();
				}
				//约5分钟（与Agent连接的超时相同）仍连不上则报告失败
				if(++attempts >= 100){
					return false;
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return false;
				}
			}
		} catch (OscarException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
			return false;
		}
		return true;
		
	}

	
	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.restartAgent")+"【"+this.node+"】";
	}
}
