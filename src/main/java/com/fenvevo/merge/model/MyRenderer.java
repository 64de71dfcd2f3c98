/*
 * Draws an Integer cell as an opaque white label whose text turns red when the value is above
 * zero.
 */
package com.fenvevo.merge.model;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MyRenderer implements TableCellRenderer {
	// 设置列内容的颜色
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A new label is made per call, so no color carries over between cells.
		JLabel lab = new JLabel();
		int keyValue = (Integer) value;

		if (keyValue > 0) {// 给数量大于0的单元格设前景色 为红色
			lab.setForeground(Color.RED);
		}
		lab.setBackground(Color.WHITE);
		lab.setOpaque(true);
		lab.setText(value.toString());
		return lab;
	}
}
