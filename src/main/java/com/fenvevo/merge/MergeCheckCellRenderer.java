/*
 * Renders a cell as a transparent TristateCheckBoxEx that shows the cell value as text and the
 * row's MergeDataInfo state, matching the editor's look. One instance serves every cell, so each
 * call resets the font, text, icon and state.
 */
package com.fenvevo.merge;

import com.jidesoft.grid.TreeTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MergeCheckCellRenderer extends TristateCheckBoxEx implements TableCellRenderer
{


	private static final long serialVersionUID = 1L;

	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setOpaque(false);
		setFont(table.getFont());

		TreeTable ct = (TreeTable) table; 
		MergeDataInfo node = (MergeDataInfo) ct.getRowAt(row);

		String str = value.toString();
		setText(str);
		Icon icon = new ImageIcon(ClassLoader.getSystemResource("images/press.png"));
		setPressedIcon(icon);
		setState(node.getState());
		return this;
	}

}
