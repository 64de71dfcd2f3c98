/*
 * Renders a Boolean cell as the localized master label when true and the slave label when false.
 * Null throws NullPointerException, and a non-Boolean value throws ClassCastException.
 */
package com.fenvevo.ui.oem.main.gui.table;

import com.fenvevo.anywhere.UniverLanguage;

import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRenderEx extends DefaultTableCellRenderer {

	protected void setValue(Object value) {
		if (((Boolean) value).booleanValue()) {
			setText(UniverLanguage.getString("ui.RwNodeTableModel.type.master"));
		} else {
			setText(UniverLanguage.getString("ui.RwNodeTableModel.type.slave"));
		}
	}
}
