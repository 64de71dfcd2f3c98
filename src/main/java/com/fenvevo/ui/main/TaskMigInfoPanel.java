/*
 * Shows one text area inside a scroll pane; getInfoTxt exposes it so a timing task's progress can
 * be appended.
 */
package com.fenvevo.ui.main;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TaskMigInfoPanel extends JPanel {

	private static final long serialVersionUID = 2542979640328966558L;
	private JTextArea infoTxt;

	public TaskMigInfoPanel() {
		this.initUI();
	}

	private void initUI() {
		this.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, BorderLayout.CENTER);

		infoTxt = new JTextArea();
		scrollPane.setViewportView(infoTxt);
	}

	/**
	 * @return the infoTxt
	 */
	public JTextArea getInfoTxt() {
		return infoTxt;
	}

	/**
	 * @param infoTxt
	 *            the infoTxt to set
	 */
	public void setInfoTxt(JTextArea infoTxt) {
		// Only swaps the field; the scroll pane keeps showing the area created in initUI.
		this.infoTxt = infoTxt;
	}

}
