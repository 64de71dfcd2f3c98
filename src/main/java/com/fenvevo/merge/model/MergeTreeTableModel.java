/*
 * Tree table of MergeDataInfo rows with five fixed, String-typed columns, where column 0 holds
 * each row's tristate check state. Editing column 0 cascades through the tree: a schema row pushes
 * its value to all its tables, and a table row recomputes its parent's state from its siblings.
 * getSelectedRows then turns the checked schemas and tables into a queue of ComparedAdapter work
 * items. Top-level rows and rows with children are drawn bold.
 */
package com.fenvevo.merge.model;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.PercentConverter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.TristateCheckBox;
import com.fenvevo.merge.MergeDataInfo;
import com.fenvevo.merge.common.CompareWorkable;
import com.fenvevo.merge.common.ComparedAdapter;

import java.awt.Font;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MergeTreeTableModel extends TreeTableModel implements StyleModel{
	private static final long serialVersionUID = 3589523753024111735L;
	public static final String[] columnNames = { "源名", "目的名", "对比结果", "源表数据行数", "目的表数据行数"};
	/**
	 * Built once in the static block and shared by every bold cell.
	 */
	static CellStyle BOLD = new CellStyle();
	static {
        BOLD.setFontStyle(Font.BOLD);
    }
	public MergeTreeTableModel(){
	}
	public MergeTreeTableModel(List<MergeDataInfo> rowList) {
		super(rowList);
	}
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	@Override
	public ConverterContext getConverterContextAt(int row, int column) {
        if (column == 1) {
            return PercentConverter.CONTEXT;
        }
        return super.getConverterContextAt(row, column);
    }
	@Override
	public Class<?> getCellClassAt(int row, int col) {
		return (Class<?>) getColumnClass(col);
	}
	
	/**
	 * Both branches return String, so every cell, including the two row-count columns, is typed as
	 * String.
	 */
	@Override
	public Class<?> getColumnClass(int col) {
		if(col==1)
			return String.class;
		else return String.class;
	}
	/**
	 * Only columns 0 and 1 accept edits; the result and the two count columns are read-only.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex!=2&&columnIndex!=3&&columnIndex!=4){
			return true;
			}
		else return false;
	}
	@Override
	public String getColumnName(int column) {
		return columnNames[column] ;
	}
	@Override
    public void setValueAt(Object value, int row, int column) {
        Object row1 = this.getRowAt(row);
        MergeDataInfo rowr=(MergeDataInfo)row1;
        if (row1 instanceof Row || row1 == null) {
        	if(row1==null)
        		return;
        	rowr.setValueAt(value, column);
        	if(column==0){
        		// Checking or unchecking a schema row writes the same value into column 0 of each
        		// of its child tables.
        		if(rowr.isSchema()){
        			List<MergeDataInfo> children=(List<MergeDataInfo>)rowr.getChildren();
        			if(children!=null&&children.size()>0){
        				for(int i=0;i<children.size();i++)
        					children.get(i).setValueAt(value, 0);
        			}	
        		}else{
        			// For a table row, the first sibling's state is compared with every other
        			// sibling's. Example: all three tables SELECTED makes the parent SELECTED (for
        			// a value whose text is "true"), while two SELECTED and one NOT_SELECTED make
        			// it DONT_CARE.
        			MergeDataInfo parent=(MergeDataInfo)rowr.getParent();
        			List<MergeDataInfo> children=(List<MergeDataInfo>)parent.getChildren();
        			TristateCheckBox.State state=null;
        			if(children!=null&&children.size()>0){
        				state=children.get(0).getState();
        			}
        			boolean isSame=true;
        			for(int i=1;i<children.size();i++)
        				if(children.get(i).getState()!=state)
        					isSame=false;
        			if(isSame)
        			parent.setValueAt(Boolean.valueOf(value.toString())==true?TristateCheckBox.SELECTED:TristateCheckBox.NOT_SELECTED, 0);
        			else parent.setValueAt(TristateCheckBox.DONT_CARE, 0);
        		}
        		// Fired only for column 0 edits, so the parent and sibling rows that changed
        		// indirectly are redrawn too.
        		fireTableDataChanged();

        	}
        }
	}
	@Override
    public CellStyle getCellStyleAt(int row, int column) {
        // Returns null, meaning no extra style, for leaf rows below the top level.
        return getRowAt(row).getParent() == getRoot() || (getRowAt(row) instanceof ExpandableRow && (((ExpandableRow) getRowAt(row)).hasChildren())) ? BOLD : null;
    }
	@Override
	public boolean isCellStyleOn() {
		return true;
	}
	/**
	 * Returns null when the model has no rows. For each schema row that has tables, the schema is
	 * offered first if SELECTED or DONT_CARE, then each SELECTED table. Example: a partly checked
	 * schema with table A checked and B unchecked yields the schema, then A.
	 */
	public Queue<CompareWorkable> getSelectedRows() {
		CompareWorkable result=null;
		Queue<CompareWorkable> r=null;
		if(getRowCount()>0)
			r=new ConcurrentLinkedQueue<CompareWorkable>();
		List<MergeDataInfo> rows = (List<MergeDataInfo>) this.getRows();
		for(int i=0;i<rows.size();i++){
			if(rows.get(i).isSchema()){
				List<MergeDataInfo> dataInfoList = (List<MergeDataInfo>) rows.get(i).getChildren();
				if(dataInfoList!=null&&dataInfoList.size()>0){
					if(rows.get(i).getState()==TristateCheckBox.SELECTED||rows.get(i).getState()==TristateCheckBox.DONT_CARE){
						result=new ComparedAdapter(rows.get(i));
						r.offer(result);
					}
					for (MergeDataInfo row:dataInfoList) {
						if (row.getState() == TristateCheckBox.SELECTED) {
							result=new ComparedAdapter(row);
							r.offer(result);
								}
					}
				}
			}
		}
		return r;
	}
}
