/*
 * Shows a cell's value as the selected item of a combo box styled by SynonymComboBoxUI. The editor
 * contract is answered with fixed results: editing is reported as not allowed, stopping returns
 * false, the value is null and listeners are not kept.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.fenvevo.ui.navigation.SynonymComboBoxUI;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class ComboBoxCellEditor extends JComboBox implements TableCellEditor{
	
	private static final long serialVersionUID = 1L;

	public ComboBoxCellEditor(String[] items)            
    {
        super(items);
        setRequestFocusEnabled(false);
    }
 
	
	@Override
	public void addCellEditorListener(CellEditorListener cellEditorListener) {
		
	}

	@Override
	public void cancelCellEditing() {
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
	
		setSelectedItem(value); 
		return this;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		return false;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		
		return false;
	}

	@Override
	public boolean stopCellEditing() {
			return false;
	}
	   /**
	    * Swing calls updateUI on look-and-feel changes. The same SynonymComboBoxUI instance is
	    * installed as both the UI and the item renderer.
	    */
	   public void updateUI()            
	    {
	        SynonymComboBoxUI ui = new SynonymComboBoxUI(); 
	        setUI(ui);
	        setRenderer(ui);
	    }
}
