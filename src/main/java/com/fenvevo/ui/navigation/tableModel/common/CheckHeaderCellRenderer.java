/*
 * Serves as both the header renderer and a header mouse listener, drawing a shared check box over
 * the check column and plain centred labels over the others. Pressing the check column header
 * flips that box, asks the underlying BaseTableModel to select or clear every row, and then
 * repaints the header.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
import com.fenvevo.util.MigrationConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class CheckHeaderCellRenderer extends MouseAdapter implements TableCellRenderer{
	private static final long serialVersionUID = 1L;

	BaseTableModel tableModel;
	JTableHeader tableHeader ;
	final JCheckBox selectBox;

	public CheckHeaderCellRenderer(JTable jtable) {
		
		// JIDE wrapper models, such as sorting layers, are peeled off so the select-all call
		// reaches the BaseTableModel itself.
		this.tableModel = (BaseTableModel) TableModelWrapperUtils.getActualTableModel(jtable.getModel(),BaseTableModel.class);
		tableHeader =jtable.getTableHeader();
		selectBox = new JCheckBox();
		
		selectBox.setEnabled(true);
		selectBox.setSelected(false);
		
		tableHeader.removeMouseListener( this );
		tableHeader.addMouseListener(this);

	}
	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A new label is built on each paint. The check column instead reuses selectBox, so its
		// ticked state persists between paints.
		String columnName = (String)value;
		JLabel label = new JLabel(columnName);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		label.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
		
		selectBox.setHorizontalAlignment(SwingConstants.CENTER);
	

		if(column == MigrationConstants.ColumnType.check.getId()){
			return selectBox;
		}else{
			return label;
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		int col = tableHeader.columnAtPoint(e.getPoint());
		// Clicks on other columns, or clicks made while the model's isSelected returns false,
		// leave the box and the rows unchanged.
		if(col != MigrationConstants.ColumnType.check.getId() || !tableModel.isSelected()){
			return;
		}
		boolean isSelected = !selectBox.isSelected();
		selectBox.setSelected(isSelected);
		tableModel.selectAllOrNull(isSelected);
		tableHeader.repaint( );
	}


	public BaseTableModel getTableModel() {
		return tableModel;
	}


	public void setTableModel(BaseTableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	/**
	 * Clears only the header box. The rows keep their state, and the header shows the change on
	 * its next repaint.
	 */
	public void cancelSelected(){
		selectBox.setSelected( false );
	}
}
