/*
 * Renders a cell as a new centred label showing String.valueOf of the value, with a light grey
 * line on its left edge; a null value reads "null".
 */
package com.fenvevo.ui.navigation.tableModel.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class LNumberCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	// 设置渲染时边框
	private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	public LNumberCellRenderer() {
		super();
		setOpaque(true);
		setBorder(noFocusBorder);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		setFont(table.getFont());

		setBorder((hasFocus) ? UIManager
				.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

		// A fresh label is built on each call, so painting one cell never alters another.
		JLabel status = new JLabel(String.valueOf( value ));
		status.setHorizontalAlignment(SwingConstants.CENTER); 
		status.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
		return status;
	}

	
}
