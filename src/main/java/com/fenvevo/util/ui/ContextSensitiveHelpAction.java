/*
 * Swing action labelled with the given text, which it also stores; firing it does nothing.
 */
package com.fenvevo.util.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ContextSensitiveHelpAction extends AbstractAction {

	private String helpHtml = "";

	public ContextSensitiveHelpAction(String helpHtml) {
		super(helpHtml);
		this.helpHtml = helpHtml;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
