/*
 * Keeps a trigger selection table and a parallel Trigger list in step, where row i is trigger i.
 * The three-argument constructor registers the model as its own listener. Each check, target-name
 * or definition edit then goes through tableChanged onto the matching trigger. getSelectedTriggers
 * reads only those stored checked flags, not the table cells.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.Trigger;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TriggerSelTableModel extends OtherObjectSelTableModel implements
		TableModelListener {

	/**
	 * Must hold one Trigger per row, in row order, because tableChanged indexes it by the event's
	 * row.
	 */
	List<Trigger> triggers;
	JTable table;

	public TriggerSelTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	public TriggerSelTableModel(MigrationProgressPage progressPage, Object[][] data,
			Object[] columnNames) {
		super(progressPage, data, columnNames);
		// Registering itself makes tableChanged run for the change events this model reports.
		addTableModelListener(this);
	}

	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	public List<Trigger> getTriggers() {
		return this.triggers;
	}

	/**
	 * Returns null for an empty table. Otherwise it walks the trigger list, so the result depends
	 * on flags already set by tableChanged rather than on the current cells.
	 */
	public List<Trigger> getSelectedTriggers() {
		List<Trigger> selectedTriggers = null;
		if (this.getRowCount() <= 0) {
			return null;
		}

		selectedTriggers = new ArrayList<Trigger>();

		for (int i = 0; i < triggers.size(); i++) {
			if (triggers.get(i).isChecked()) {
				selectedTriggers.add(triggers.get(i));
			}
		}
		return selectedTriggers;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		// -1 is TableModelEvent's marker for a header-row or all-columns event, which names no
		// single cell.
		if ((row == -1) || (column == -1)) {
			return;
		}

		MigrationConstants.ColumnType campo = MigrationConstants.ColumnType.getColumnTypeByID(column);
		switch (campo) {
		case check:
			triggers.get(row).setChecked((Boolean) getValueAt(row, column));
			break;
		case targetName:
			// An empty name is ignored; after a non-empty rename, the trigger's stored definition
			// is written back into the definition cell.
			if (!((String) getValueAt(row, column)).equals("")) {
				triggers.get(row).setTargetName(
						(String) getValueAt(row, column));
				setValueAt(triggers.get(row).getDefinition(), row,
						MigrationConstants.ColumnType.definition.getId());
			}
			break;
		case definition:
			if (!((String) getValueAt(row, column)).equals("")) {
				triggers.get(row).setDefinition(
						(String) getValueAt(row, column));
			}
			break;
		default:
			break;
		}
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

}
