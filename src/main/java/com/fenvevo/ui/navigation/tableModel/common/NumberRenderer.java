/*
 * Right-aligns cell text while keeping BaseTableCellRenderer's alternating row colours, for
 * numeric columns.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class NumberRenderer extends BaseTableCellRenderer {

	private static final long serialVersionUID = 1L;

  	public NumberRenderer(JTable table){
		super(table);
		
		this.setHorizontalAlignment(SwingConstants.RIGHT);

	}
  
   
}
