/*
 * Wraps a table model as a sortable tree table and styles every cell. Columns 3 and 4 are
 * right-aligned. Column 2 text turns red unless it equals one of the two listed status texts.
 * Backgrounds alternate between white on even rows and light blue on odd rows.
 */
package com.fenvevo.merge.model;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

public class MergeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel{
	private static final long serialVersionUID = 1L;
    protected final Color BACKGROUND1 = Color.white;
	protected final Color BACKGROUND2 = new Color(206, 231, 255);
	/**
	 * One CellStyle is shared by all cells, and each getCellStyleAt call overwrites its fields. A
	 * caller must use the returned style before asking for another cell.
	 */
	CellStyle cellStyle = new CellStyle();
	
	public MergeSortableTreeTableModel(TableModel model) {
		super(model);
	}

	public CellStyle getCellStyleAt(int row, int column) {
		if(column==3||column==4)
			cellStyle.setHorizontalAlignment(SwingConstants.RIGHT);
		else
			cellStyle.setHorizontalAlignment(-1);
		if(column==2){
		if((!getValueAt(row, column).toString().equals("行数相等"))&&(!getValueAt(row, column).toString().equals("源端目的端都存在")))
		cellStyle.setForeground(Color.red);
		else cellStyle.setForeground(Color.BLACK);}
		else cellStyle.setForeground(Color.BLACK);
		if (row % 2 == 0) {
			cellStyle.setBackground(BACKGROUND1);
		} else{
			cellStyle.setBackground(BACKGROUND2);
		}
		return cellStyle;
	}

	public boolean isCellStyleOn() {
		return true;
	}

}
