/*
 * Edits a cell as text and turns the text into the column's class by calling that class's String
 * constructor, so the table receives a typed value. getTableCellEditorComponent looks up the
 * constructor for each edit and must run before stopCellEditing.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.fenvevo.anywhere.UniverOptionPane;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class GenericEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;
	Class[] argTypes = new Class[]{String.class};
	private Constructor constructor;
	Object value;

	public GenericEditor(){
		super(new JTextField());
	}
	
	public boolean stopCellEditing() {
		String s = (String)super.getCellEditorValue();
		// Empty text yields "" for String columns and null for all others.
		if("".equals(s)){
			if(constructor.getDeclaringClass() == String.class){
				value=s;
			}
			return super.stopCellEditing();
		}
		try {
			  // For an Integer column, "42" becomes Integer 42. Text such as "abc" makes the
			  // constructor throw, so the field turns red and editing stays open.
			  value = constructor.newInstance(new Object[]{s});
			}
			catch (Exception e) {
				UniverOptionPane.printDebugMessage(e);
				((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
			  return false;
			}
			return super.stopCellEditing();
		}

		public Object getCellEditorValue() {
			return value;
		}

		public Component getTableCellEditorComponent(JTable table,
													 Object value,
													 boolean isSelected,
													 int row,
													 int column) {
		this.value = null;
		((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
		try {
		  Class type = table.getColumnClass(column);
		  // Columns typed Object are edited as strings. A class without a String constructor makes
		  // this method return null.
		  if (type == Object.class) {
			type = String.class;
		  }
		  constructor = type.getConstructor(argTypes);
		} catch (Exception e) {
			UniverOptionPane.printDebugMessage(e);
			return null;
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
