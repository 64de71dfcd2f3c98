/*
 * Base for node work commands: it holds the target node, a per-command agent service, the last
 * error text and a UI label, and it publishes log text to observers.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.agent.AgentService;
import com.fenvevo.agent.IAgentService;
import com.fenvevo.entity.rw.Node;

import java.util.Observable;

import javax.swing.JLabel;

public class AbstractRWCommand extends Observable{

	protected Node node;
	protected IAgentService agentService = new AgentService();
	protected String errorInfo;
	protected JLabel label;

	public AbstractRWCommand(Node n) {
		this.node = n;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
	
	/**
	 * setChanged must come before notifyObservers, or Observable sends nothing; each message gets
	 * the platform line separator appended.
	 */
	public void writeLog(String message){
		this.setChanged();
		this.notifyObservers(message+System.getProperty("line.separator"));
	}
	
	public void writeLog(Exception e){
		this.setChanged();
		this.notifyObservers("ERROR :"+e.getMessage()+System.getProperty("line.separator"));
	}
	
	public JLabel getLabel() {
		return label;
	}
	public void setLabel(JLabel label) {
		this.label = label;
	}
	
}
