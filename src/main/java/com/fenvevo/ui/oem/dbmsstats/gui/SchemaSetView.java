/*
 * Form panel that edits a GatherSchemaStatsParam, made of an owner name and an estimate percentage
 * that is either the fixed 100% or a typed value. setData copies a param into the fields. checkout
 * validates them and throws InvalidDataException with a localized message at the first problem.
 * getData builds a new param from the current field text. The two radio buttons share a
 * ButtonGroup, and updateButtonState keeps the percentage field disabled and empty while 100% is
 * chosen.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherSchemaStatsParam;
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

public class SchemaSetView extends JPanel implements OscarView<GatherSchemaStatsParam, GatherSchemaStatsParam> {

	private JLabel ownnameLbl;
	private JTextField ownnameTxt;
	private JLabel estimatePercentLbl;
	private JRadioButton estimatePercentDefaultRad;
	private JRadioButton estimatePercentRad;
	private JTextField estimatePercentTxt;

	public SchemaSetView() {
		super();

		initContentPanel();
	}

	private void initContentPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// 用户名称
		JPanel userPanel = new JPanel();
		userPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// 所属（用户名称）
		ownnameLbl = new JLabel(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.ownname") + "：");
		ownnameTxt = new JTextField(20);
		ownnameTxt.setMaximumSize(ownnameTxt.getPreferredSize());
		userPanel.add(ownnameLbl);
		userPanel.add(ownnameTxt);

		// 估计百分比
		JPanel estimatePanel = new JPanel();
		estimatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		estimatePercentLbl = new JLabel(
				UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.estimatePercent") + "：");
		estimatePercentDefaultRad = new JRadioButton("100%");// 100%
		estimatePercentDefaultRad.setSelected(true);
		estimatePercentDefaultRad.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is handled because switching buttons in the group also fires
				// DESELECTED on the other button, so each switch runs updateButtonState once.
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
				// Consumed KEY_TYPED events are not inserted, so typing is limited to digits and
				// '.'. Repeated dots are still allowed, so text such as 1.2.3 gets in and is
				// rejected later when checkout fails to parse it.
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

		// Runs after both buttons exist and the default is selected, so the percentage field
		// starts out disabled and empty.
		this.updateButtonState();// 更新数据的状态。
		this.add(userPanel);
		this.add(estimatePanel);
		com.fenvevo.ui.oem.OemApplication.setComponentDefaultFontAll(this);
	}

	/**
	 * 更新Button的状态
	 */
	private void updateButtonState() {
		// Choosing 100% also wipes any typed value, so switching back to the typed option starts
		// from an empty field.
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

		// The percentage is only checked when the typed option is chosen. A value outside
		// [0.000001, 100] and unparsable text give the same range message: 50 passes, 0 and 150
		// fail the comparison, and an empty field fails with NumberFormatException.
		if (estimatePercentRad.isSelected()) {
			String estimatePercent = estimatePercentTxt.getText().trim();
			try {
				double percent = Double.parseDouble(estimatePercent);
				if (0.000001 <= percent && 100 >= percent) {
					;
				} else {
					msg = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.percentageRange") // 百分比范围：
							+ "[0.000001,100]";
					throw new InvalidDataException(msg);
				}
			} catch (NumberFormatException e) {
				msg = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.percentageRange") // 百分比范围：
						+ "[0.000001,100]";
				throw new InvalidDataException(msg);
			}
		}

		return true;
	}

	@Override
	public void setData(GatherSchemaStatsParam param) throws OscarException {
		// A null param leaves the fields as they were. Only the exact string 100 selects the 100%
		// option. Any other value, e.g. 50 or 100.0, selects the typed option and puts the text in
		// the field.
		if (null != param) {
			ownnameTxt.setText(param.getOwnname());// 所属
			String estimatePercent = param.getEstimatePercent();// 估计百分比

			if ("100".equals(estimatePercent)) {
				estimatePercentDefaultRad.setSelected(true);
			} else {
				estimatePercentRad.setSelected(true);
				estimatePercentTxt.setText(estimatePercent);
			}
		}
	}

	@Override
	public GatherSchemaStatsParam getData() {
		GatherSchemaStatsParam schemeParam = new GatherSchemaStatsParam();
		schemeParam.setOwnname(ownnameTxt.getText().trim());

		// The 100% choice is stored as the string 100, which is what setData tests for. The typed
		// text is stored trimmed, and getData itself does no range check.
		if (estimatePercentDefaultRad.isSelected()) {
			schemeParam.setEstimatePercent("100");
		} else {
			schemeParam.setEstimatePercent(estimatePercentTxt.getText().trim());
		}
		return schemeParam;
	}

}
