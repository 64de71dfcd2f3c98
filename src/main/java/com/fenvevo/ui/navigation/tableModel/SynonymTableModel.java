/*
 * Keeps a synonym selection table in step with a parallel list of SynonymInfo objects, where row i
 * of the table describes element i of the list. tableChanged copies edits to the check,
 * target-name and definition columns onto the matching object. A new target name also regenerates
 * the definition through ConvertUtil and writes it back into the definition cell.
 * getSelectedSynonyms later gathers the checked rows' objects with their target name and schema
 * applied.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class SynonymTableModel extends DataObjectSelTableModel {

	private static final long serialVersionUID = -1360741742640513348L;
	
	// 表中显示的同义词
	List<SynonymInfo> synonyms;
	JTable table;

	public SynonymTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	public SynonymTableModel(MigrationProgressPage progressPage, Object[][] data, Object[] columnNames) {
		super(progressPage, data, columnNames);
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public List<SynonymInfo> getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(List<SynonymInfo> synonyms) {
		this.synonyms = synonyms;
	}

	/**
	 * Returns null rather than an empty list when the table has no rows; otherwise returns the
	 * checked rows' objects from synonyms, updated in place.
	 */
	public List<SynonymInfo> getSelectedSynonyms(String destUserName) {
		List<SynonymInfo> synonymInfos = null;
		if (this.getRowCount() > 0){
			synonymInfos = new ArrayList<SynonymInfo>();
		}
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((Boolean)this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				if (this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()) != null) {
					synonyms.get(i).setTargetName((String) this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				}
				synonymInfos.add(synonyms.get(i));
				// A null or empty destUserName leaves each object's existing target schema as it
				// was.
				if(destUserName != null && !("".equals(destUserName))) {
					synonyms.get(i).setTargetSchema(destUserName);
				}
			}
		}
		return synonymInfos;
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		// -1 is TableModelEvent's value for a header-row or all-columns event, which names no
		// single cell to copy.
		if ((row == -1) || (column == -1)) {
			return;
		}
		MigrationConstants.ColumnType columnType = MigrationConstants.ColumnType.getColumnTypeByID(column);

		switch (columnType) {
		case check:
			synonyms.get(row).setChecked((Boolean) getValueAt(row, column));
			break;
		case targetName:
			// An emptied name cell is ignored, so the object keeps its last non-empty target name;
			// the cast requires the cell to hold a String.
			if (!((String) getValueAt(row, column)).equals("")) {
				synonyms.get(row).setTargetName((String) getValueAt(row, column));
				// The definition is rebuilt from the new target name, then put into the definition
				// cell so the table shows the regenerated text.
				ConvertUtil.setDestSynonymDefinition(synonyms.get(row));
				setValueAt(synonyms.get(row).getDefinition(), row, MigrationConstants.ColumnType.definition.getId());
			}
			break;
		case definition:
			if (!((String) getValueAt(row, column)).equals("")) {
				synonyms.get(row).setDefinition((String) getValueAt(row, column));
			}
			break;
		default:
			break;
		}
	}
}
