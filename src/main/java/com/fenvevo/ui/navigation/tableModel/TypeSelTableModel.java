/*
 * Mirrors a type selection table onto a parallel TypeInfo list, where row i matches element i. The
 * three-argument constructor registers the model as its own listener. tableChanged then copies
 * check, target-name and definition edits onto the matching TypeInfo. getSelectedTypes gathers the
 * TypeInfo objects whose checked flag is set.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.TypeInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TypeSelTableModel extends DataObjectSelTableModel implements
		TableModelListener {

	JTable table;
	/**
	 * Must hold one TypeInfo per row, in row order, because tableChanged indexes it by row.
	 */
	List<TypeInfo> typeInfos;

	public TypeSelTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	public TypeSelTableModel(MigrationProgressPage progressPage, Object[][] data,
			Object[] columnNames) {
		super(progressPage, data, columnNames);
		addTableModelListener(this);
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public List<TypeInfo> getTypeInfos() {
		return typeInfos;
	}

	public void setTypeInfos(List<TypeInfo> typeInfos) {
		this.typeInfos = typeInfos;
	}

	public List<TypeInfo> getSelectedTypes() {
		List<TypeInfo> selectedTypeInfos = null;
		// Emptiness is judged from the data vector rather than getRowCount; an empty table gives
		// null, not an empty list.
		if (this.getDataVector().size() <= 0) {
			return null;
		}

		selectedTypeInfos = new ArrayList<TypeInfo>();
		// Walks the list, not the rows, so the result reflects the flags already stored on each
		// TypeInfo.
		for (int i = 0; i < typeInfos.size(); i++) {
			if (typeInfos.get(i).isChecked()) {
				selectedTypeInfos.add(typeInfos.get(i));
			}
		}
		return selectedTypeInfos;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		// -1 marks a header-row or all-columns event, which names no single cell to copy.
		if ((row == -1) || (column == -1)) {
			return;
		}

		MigrationConstants.ColumnType campo = MigrationConstants.ColumnType
				.getColumnTypeByID(column);
		switch (campo) {
		case check:
			typeInfos.get(row).setChecked((Boolean) getValueAt(row, column));
			break;
		case targetName:
			// An empty edit is ignored and the previous value kept; unlike the synonym and trigger
			// models, a new target name leaves the definition cell unchanged.
			if (!((String) getValueAt(row, column)).equals("")) {
				typeInfos.get(row).setTargetName(
						(String) getValueAt(row, column));
			}
			break;
		case definition:
			if (!((String) getValueAt(row, column)).equals("")) {
				typeInfos.get(row).setDefinition(
						(String) getValueAt(row, column));
			}
			break;
		default:
			break;
		}

	}

}
