/*
 * Draws a table's header cells as a check box in column 0 and a centered text label in every other
 * column, each styled like the header. The constructor casts the table's model to
 * OtherObjectSelTableModel, so the table must use that model. It also adds a header mouse
 * listener: a click on column 0 flips the box, passes the new state to selectAllOrNull, then
 * repaints the header so the box is redrawn.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.fenvevo.ui.navigation.tableModel.OtherObjectSelTableModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class OtherObjectCheckHeaderCellRender implements TableCellRenderer  {

	OtherObjectSelTableModel tableModel;
	JTableHeader tableHeader;
	/**
	 * One box is reused for every column-0 paint, so its checked state persists between paints.
	 */
	final JCheckBox selectBox;
    
    
	public OtherObjectCheckHeaderCellRender(JTable table) {

		tableModel = (OtherObjectSelTableModel)table.getModel();
		tableHeader = table.getTableHeader();
		
        selectBox = new JCheckBox();
        selectBox.setSelected(false);		
        
		//添加table head的mouse listener
        tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
    	        if (e.getClickCount() > 0) {
    	            int columnIndex = tableHeader.columnAtPoint(e.getPoint());
    	            // 第0列时，实现全选/全不选
    	            if (columnIndex == 0) {
    	               boolean isSel = !selectBox.isSelected();
    	               selectBox.setSelected(isSel);
    	               tableModel.selectAllOrNull(isSel);
    	               tableHeader.repaint();
    	            }	             
    	        }       
			}
		});
	}
	
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		JComponent jc = null;
		// Every header value, column 0's included, is cast to String, so a non-String value
		// throws.
		String val = (String)value;
		JLabel label = new JLabel( val );
		label.setHorizontalAlignment(JLabel.CENTER);

		selectBox.setHorizontalAlignment(SwingConstants.CENTER);
		selectBox.setBorderPainted(true);

		
		if (column == 0) {
			jc = selectBox;			
		} else {
			jc = label;
		}
	
		jc.setForeground(tableHeader.getForeground());
		jc.setBackground(tableHeader.getBackground());
		jc.setFont(tableHeader.getFont());
		jc.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

	
		return jc;

	}
}
