/*
 * Renders table cells as plain text on alternating row colours.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BaseTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
private JTable table;

  public BaseTableCellRenderer(JTable table)
  {
    this.table = table;
  }
 
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		// Even rows get white and odd rows light blue. Setting the background before the super
		// call makes it the unselected colour, so selected rows still show the table's selection
		// colour.
		if(row%2 == 0){
			this.setBackground(Color.white);
		}else if(row%2 == 1){
			this.setBackground(new Color(206,231,255));
		}
		
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
