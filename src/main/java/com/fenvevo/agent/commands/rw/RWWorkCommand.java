/*
 * Contract shared by node work commands: run, error text, title, label.
 */
package com.fenvevo.agent.commands.rw;

import javax.swing.JLabel;

public interface RWWorkCommand {
	
	boolean execute();
	String getErrorInfo();
	String getCommandTitle();
	JLabel getLabel();
	void setLabel(JLabel label);
}
