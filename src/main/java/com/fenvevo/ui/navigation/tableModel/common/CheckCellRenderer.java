/*
 * Draws a boolean cell as a centred check box, reusing this one component for every cell it
 * paints.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class CheckCellRenderer extends JCheckBox implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	
	protected Border m_noFocusBorder = new EmptyBorder(1, 2, 1, 2);

	public CheckCellRenderer() {
		super();
		setOpaque(true);
		setBorder(m_noFocusBorder);
		setHorizontalAlignment(SwingConstants.CENTER);

	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Selection colours are used only when the row is selected and the cell lacks focus. A
		// focused cell keeps the table's normal colours and shows the focus border instead.
		setBackground((isSelected && !hasFocus) ? table
				.getSelectionBackground() : table.getBackground());
		setForeground((isSelected && !hasFocus) ? table
				.getSelectionForeground() : table.getForeground());

		setFont(table.getFont());
		setBorder((hasFocus) ? UIManager
				.getBorder("Table.focusCellHighlightBorder") : m_noFocusBorder);
				
		
		// The value's text is parsed, so Boolean true or the string "TRUE" in any case ticks the
		// box, while null or any other text leaves it clear.
		setSelected((value != null && Boolean.valueOf(value.toString())));
		return this;
	}

	
}
