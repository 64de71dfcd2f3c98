package com.fenvevo.agent.commands.rw;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.server.OscarConnection;

/**
 * 启动共享磁盘服务
 * <p>
 * 
 */
public class StartHaCommand extends AbstractRWCommand implements RWWorkCommand{

	OscarConnection connection;

	public StartHaCommand(Node n) {
		super(n);
	}

	/**
	 * Same sequence as RestartAgentCommand: restart the agent, wait 3 seconds, retry reconnecting
	 * every 3 seconds until it succeeds, at most 100 times (about the 5 minute agent socket timeout).
	 * Returns false when the restart call throws, the wait is interrupted or the agent is still
	 * unreachable after the last attempt; errorInfo then keeps the last reconnect message.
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
	
	/**
	 * The title is fixed text, not looked up through UniverLanguage like the other steps.
	 */
	public String getCommandTitle() {
		return "Agent启动共享磁盘服务【"+this.node+"】";
	}
}
