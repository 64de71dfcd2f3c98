/*
 * Form panel that edits a GatherTableStatsParam for one table, made of an owner, a table name and
 * an estimate percentage that is either the fixed 100% or a typed value. setData loads a param
 * into the fields. checkout validates the owner, then the table, then the percentage, and throws
 * InvalidDataException with a localized message at the first failure. getData builds a new param
 * from the field text. The two percentage radio buttons share a ButtonGroup, and updateButtonState
 * ties the text field's enabled state to the chosen button.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherTableStatsParam;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TableSetView extends JPanel implements OscarView<GatherTableStatsParam, GatherTableStatsParam> {

	private JLabel ownnameLbl;

	private JTextField ownnameTxt;// 所属文本框

	private JLabel tabnameLbl;

	private JTextField tabnameTxt;

	private JLabel estimatePercentLbl;

	private JRadioButton estimatePercentDefaultRad;

	private JRadioButton estimatePercentRad;

	private JTextField estimatePercentTxt;

	public TableSetView() {
		super();

		initContentPanel();
	}

	private void initContentPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel userPanel = new JPanel();
		userPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// 所属
		ownnameLbl = new JLabel(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.ownname") + "：");
		ownnameTxt = new JTextField(20); // Owner名
		ownnameTxt.setMaximumSize(ownnameTxt.getPreferredSize());
		userPanel.add(ownnameLbl);
		userPanel.add(ownnameTxt);

		JPanel tabPanel = new JPanel();
		tabPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tabnameLbl = new JLabel(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.tabname") // 表名:
				+ "：");
		tabnameTxt = new JTextField(20);
		tabnameTxt.setMaximumSize(tabnameTxt.getPreferredSize());
		tabPanel.add(tabnameLbl);
		tabPanel.add(tabnameTxt);

		JPanel estimatePanel = new JPanel();
		estimatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		estimatePercentLbl = new JLabel(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.estimatePercent") + "：");
		estimatePercentDefaultRad = new JRadioButton("100%");
		estimatePercentDefaultRad.setSelected(true);
		estimatePercentDefaultRad.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Reacting only to SELECTED avoids a second call from the DESELECTED event that
				// the group fires on the other button.
				if (ItemEvent.SELECTED == e.getStateChange()) {
					updateButtonState();
				}
			}
		});
		estimatePercentRad = new JRadioButton(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.percent"));
		estimatePercentRad.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.SELECTED == e.getStateChange()) {
					updateButtonState();
				}
			}
		});
		ButtonGroup bg = new ButtonGroup();
		bg.add(estimatePercentDefaultRad);
		bg.add(estimatePercentRad);

		estimatePercentTxt = new JTextField(10);
		estimatePercentTxt.setMaximumSize(estimatePercentTxt.getPreferredSize());
		estimatePercentTxt.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				// 只允许输入数字和小数点
				char keyChar = e.getKeyChar();
				// Consuming the event stops the character from being inserted, so typing is
				// limited to digits and '.'. Pasted text does not pass through this listener, and
				// repeated dots are allowed, so checkout still parses the value.
				if (keyChar < '0' || keyChar > '9') {
					if (keyChar != '.') {
						e.consume();
						return;
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		estimatePanel.add(estimatePercentLbl);
		estimatePanel.add(estimatePercentDefaultRad);
		estimatePanel.add(estimatePercentRad);
		estimatePanel.add(estimatePercentTxt);

		// Placed after the buttons are built, so the percentage field starts disabled and empty.
		this.updateButtonState();
		this.add(userPanel);
		this.add(tabPanel);
		this.add(estimatePanel);
		com.fenvevo.ui.oem.OemApplication.setComponentDefaultFontAll(this);
	}

	/**
	 * 更新Button的状态
	 */
	private void updateButtonState() {
		// Switching to 100% clears the typed value. If neither button is selected, the field is
		// left as it is.
		if (estimatePercentDefaultRad.isSelected()) {
			estimatePercentTxt.setEnabled(false);
			estimatePercentTxt.setText("");
		} else {
			if (estimatePercentRad.isSelected()) {
				estimatePercentTxt.setEnabled(true);
			}
		}
	}

	@Override
	public boolean checkout() throws InvalidDataException {

		String msg = "";

		if ("".equals(ownnameTxt.getText().trim())) {
			msg = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.schemaNameEmpty");// 用户名不能为空
			throw new InvalidDataException(msg);
		}

		// Checked after the owner, so when both names are empty only the owner message is shown.
		if ("".equals(tabnameTxt.getText().trim())) {
			msg = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.tablePage.tableNameEmpty");// 表名不能为空
			throw new InvalidDataException(msg);
		}

		if (estimatePercentRad.isSelected()) {
			// The text is not trimmed here, but Double.parseDouble ignores leading and trailing
			// whitespace, so " 50 " passes. The accepted range is [0.000001, 100]: 0.5 passes, 0
			// and 101 fail the comparison, and empty text or 1.2.3 throws NumberFormatException.
			// Both routes give the same range message.
			String estimatePercent = estimatePercentTxt.getText();
			try {
				double percent = Double.parseDouble(estimatePercent);
				if (0.000001 <= percent && 100 >= percent) {
					;
				} else {
					msg = "" + UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.percentageRange") // 百分比范围：
							+ "[0.000001,100]";
					throw new InvalidDataException(msg);
				}
			} catch (NumberFormatException e) {
				msg = "" + UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.percentageRange") // 百分比范围：
						+ "[0.000001,100]";
				throw new InvalidDataException(msg);
			}
		}

		return true;
	}

	@Override
	public void setData(GatherTableStatsParam param) throws OscarException {
		if (null != param) {
			ownnameTxt.setText(param.getOwnname());// 所属
			tabnameTxt.setText(param.getTabname());// 表名
			String estimatePercent = param.getEstimatePercent();// 估计百分比

			// Only the exact string 100 maps back to the 100% option, matching getData. Any other
			// value, including 100.0, selects the typed option and fills the field.
			if ("100".equals(estimatePercent)) {
				estimatePercentDefaultRad.setSelected(true);
			} else {
				estimatePercentRad.setSelected(true);
				estimatePercentTxt.setText(estimatePercent);
			}
		}
	}

	@Override
	public GatherTableStatsParam getData() {
		GatherTableStatsParam param = new GatherTableStatsParam();
		param.setOwnname(ownnameTxt.getText().trim());
		param.setTabname(tabnameTxt.getText().trim());

		// Stored as the string 100 so that setData recognizes it. The typed value is stored
		// trimmed, and only checkout range-checks it.
		if (estimatePercentDefaultRad.isSelected()) {
			param.setEstimatePercent("100");// 100%
		} else {
			param.setEstimatePercent(estimatePercentTxt.getText().trim());
		}

		return param;
	}
}
