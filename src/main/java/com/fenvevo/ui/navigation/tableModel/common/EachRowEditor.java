/*
 * Forwards every cell-editor call to one current editor, picked per row from the registered
 * editors, with a shared text-field editor as the fallback. Only getTableCellEditorComponent and
 * isCellEditable pick the editor; value, stop, cancel, select and listener calls go to whichever
 * editor was picked last. Those calls therefore act on the row that was last opened or tested.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * 按行设置编辑器的单元格编辑器：某行设置了编辑器时用该行的编辑器，否则用缺省的文本编辑器。
 */
public class EachRowEditor implements TableCellEditor {

	/**
	 * Keyed by row index; setting a row again replaces its editor.
	 */
	private final Hashtable<Integer, TableCellEditor> editors = new Hashtable<Integer, TableCellEditor>();

	private final TableCellEditor defaultEditor;

	/**
	 * Starts as the default editor, so calls made before any row is picked reach the text-field
	 * editor.
	 */
	private TableCellEditor editor;

	private final JTable table;

	public EachRowEditor(JTable table) {
		this.table = table;
		defaultEditor = new DefaultCellEditor(new JTextField());
		editor = defaultEditor;
	}

	/**
	 * 设置某行的编辑器。
	 */
	public void setEditorAt(int row, TableCellEditor editor) {
		editors.put(Integer.valueOf(row), editor);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		selectEditor(row);
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			// rowAtPoint gives -1 when the pointer is below the last row, and -1 falls back to the
			// default editor unless an editor was set for it.
			selectEditor(table.rowAtPoint(((MouseEvent) anEvent).getPoint()));
		} else {
			// Key and other events use the selected row, which is -1 when nothing is selected.
			selectEditor(table.getSelectedRow());
		}
		return editor.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return editor.shouldSelectCell(anEvent);
	}

	public void addCellEditorListener(CellEditorListener l) {
		// The listener joins only the editor current at this moment.
		editor.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		editor.removeCellEditorListener(l);
	}

	private void selectEditor(int row) {
		TableCellEditor rowEditor = editors.get(Integer.valueOf(row));
		// Example: with an editor set for row 3, row 3 gets that editor and row 5 gets the
		// default.
		editor = rowEditor == null ? defaultEditor : rowEditor;
	}
}
