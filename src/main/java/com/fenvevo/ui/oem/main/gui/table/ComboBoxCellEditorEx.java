/*
 * Supplies a table cell editor whose drop-down offers a localized master and a slave choice, each
 * an Item holding a boolean. The no-arg constructor uses one combo box that is filled once at
 * class load and shared by every editor built that way.
 */
package com.fenvevo.ui.oem.main.gui.table;

import com.fenvevo.anywhere.UniverLanguage;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboBoxCellEditorEx extends DefaultCellEditor {
	private static JComboBox comboBox = new JComboBox();
	static {
		comboBox.addItem(new Item(true, UniverLanguage.getString("ui.RwNodeTableModel.type.master")));
		comboBox.addItem(new Item(false, UniverLanguage.getString("ui.RwNodeTableModel.type.slave")));
	}
	public ComboBoxCellEditorEx() {
		super(comboBox);

	}

	public ComboBoxCellEditorEx(JComboBox comboBox) {
		super(comboBox);
	}

	private static class Item implements Comparable<Item> {
		private boolean value = false;
		private String label = "";

		public Item(boolean value, String label) {
			this.value = value;
			this.label = label;
		}

		public String toString() {
			return label;
		}

		/**
		 * Yields 0 when both items hold the same boolean and -1 otherwise, in either order.
		 */
		public int compareTo(Item item) {
			if (this.value == item.value) {
				return 0;
			}
			return -1;
		}
	}

}
