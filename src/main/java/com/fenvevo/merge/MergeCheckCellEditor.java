/*
 * Table cell editor that shows a TristateCheckBoxEx, loads the row's MergeDataInfo check state
 * into it, and ends editing as soon as the box changes. getTableCellEditorComponent must run
 * before getCellEditorValue, because it is what sets the checkBox field.
 */
package com.fenvevo.merge;

import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public class MergeCheckCellEditor extends DefaultCellEditor implements
		ItemListener
{

	private static final long serialVersionUID = 1L;
	TristateCheckBoxEx checkBox;

	public MergeCheckCellEditor()
	{
		super(new TristateCheckBoxEx());
	}
	
	@Override
	public Object getCellEditorValue()
	{
		// Detaching the listener here keeps later changes to the reused box from firing another
		// stop.
		checkBox.removeItemListener(this);
		return checkBox.isSelected();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
	
		// The cast needs a JIDE TreeTable whose rows are MergeDataInfo objects; any other table or
		// row type throws ClassCastException.
		TreeTable ct = (TreeTable) table; 
		MergeDataInfo node = (MergeDataInfo) ct.getRowAt(row);

		checkBox = (TristateCheckBoxEx) editorComponent;

		checkBox.setOpaque(false);
		String str = value.toString();
		checkBox.setText(str);
		Icon icon = new ImageIcon(ClassLoader.getSystemResource("images/press.png"));
		checkBox.setPressedIcon(icon);
		// The listener is removed before setState so that loading the stored state does not
		// trigger itemStateChanged and stop the edit at once. It is added back afterwards.
		checkBox.removeItemListener(this);
		checkBox.setState(node.getState());
		checkBox.requestFocusInWindow();
		checkBox.addItemListener(this);
		
		return checkBox;
	}

	/**
	 * Any item change, such as a click toggling the box, commits the edit immediately.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		super.fireEditingStopped();
	}


}
