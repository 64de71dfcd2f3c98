/*
 * Ties a secondary checkbox to a primary one through an action listener.
 */
package com.fenvevo.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PreferencesUIUtil {

	/**
	 * 点击主复选框时联动次复选框：次复选框取消勾选，且仅在主复选框未选中时可用。
	 * 
	 * @param priBox
	 * @param secBox
	 */
	public static void addActionListener(final JCheckBox priBox,
			final JCheckBox secBox) {

		priBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				toggleCheckbox(priBox, secBox);
			}
		});

	}

	/**
	 * Also callable directly to set the initial state; every call clears secBox, even when it
	 * becomes enabled again.
	 */
	public static void toggleCheckbox(JCheckBox priBox, JCheckBox secBox) {
		secBox.setSelected(false);
		secBox.setEnabled(!priBox.isSelected());
	}

}
