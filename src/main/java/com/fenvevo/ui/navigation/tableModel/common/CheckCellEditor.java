/*
 * Provides a check box cell editor whose box is centred in the cell, matching the centred
 * CheckCellRenderer.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class CheckCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	public CheckCellEditor() {
		super(new JCheckBox());
		JCheckBox ck = (JCheckBox)getComponent();
		ck.setHorizontalAlignment(SwingConstants.CENTER);
	}
}
