/*
 * Wizard page with two exclusive choices, STATE or CLEAN, turned into one
 * DBMS_UTILITY.ANALYZE_INDEX statement for the gathered script.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.jidesoft.swing.JideSwingUtilities;
import com.fenvevo.anywhere.UniverLanguage;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IndexPage extends GatherPage {

	private JRadioButton stateRad;
	private JRadioButton cleanRad;

	public IndexPage(String titleA, String descriptionA) {
		super(titleA, descriptionA);
	}

	public JPanel createContentPanel() {

		JPanel indexContentPanelTemp = new JPanel(new BorderLayout(1, 1));

		indexContentPanelTemp.add(createRadioButtons(),
				BorderLayout.PAGE_START);

		return indexContentPanelTemp;
	}

	public JPanel createRadioButtons() {

		JPanel panelTemp = new JPanel(new GridLayout(2, 1));

		stateRad = new JRadioButton(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.indexPage.stateRadioButton"));
		cleanRad = new JRadioButton(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.indexPage.cleanRadioButton"));
		// CLEAN is preselected, so one button is always on and getSqlScript always writes an
		// argument.
		cleanRad.setSelected(true);

		ButtonGroup group = new ButtonGroup();
		group.add(stateRad);
		group.add(cleanRad);

		panelTemp.add(stateRad);
		panelTemp.add(cleanRad);

		JideSwingUtilities.setOpaqueRecursively(panelTemp, false);
		return panelTemp;
	}

	/**
	 * Nothing to validate, because the radio group always has a choice.
	 */
	public boolean checkParameter() {
		return true;
	}

	/**
	 * With the default choice this returns "EXEC DBMS_UTILITY.ANALYZE_INDEX('CLEAN');" followed by
	 * a newline, which keeps it apart from fragments joined after it.
	 */
	public String getSqlScript() {

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("EXEC DBMS_UTILITY.ANALYZE_INDEX(");
		if (stateRad.isSelected())
			strBuf.append("'STATE'");
		else if (cleanRad.isSelected())
			strBuf.append("'CLEAN'");
		strBuf.append(");");
		strBuf.append("\n");

		return strBuf.toString();
	}
}
