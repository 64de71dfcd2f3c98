/*
 * Shows the nodes of a read/write metadata object as a four-column Swing table of role, host,
 * database name and state, with localized headers. Each call reads rwMetaData's node list afresh,
 * so the row count follows that list. Only the role column is editable. Choosing master there
 * makes the edited row the single master and demotes every other row. Each node hears its new role
 * through notifyWatchers before listeners are told that all data changed.
 */
package com.fenvevo.ui.oem.main.gui.table;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.util.common.OscarConstants;

import javax.swing.table.AbstractTableModel;

public class RwNodeTableModel extends AbstractTableModel {
	private RwMetaData rwMetaData;
	private String column1 = UniverLanguage.getString("ui.RwNodeTableModel.columnName.masterSlave");
	private String column2 = UniverLanguage.getString("ui.RwNodeTableModel.columnName.host");
	private String column3 = UniverLanguage.getString("ui.RwNodeTableModel.columnName.databaseName");
	private String column4 = UniverLanguage.getString("ui.RwNodeTableModel.columnName.state");
	private String master = UniverLanguage.getString("ui.RwNodeTableModel.type.master");
	private String salve = UniverLanguage.getString("ui.RwNodeTableModel.type.slave");
	private String[] columnName = new String[] {
			column1,
			column2,
			column3,
			column4};

	public RwNodeTableModel(RwMetaData rwMetaData) {
		this.rwMetaData = rwMetaData;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares aValue's text with the localized master label, so the editor must hand back an
	 * object whose toString is that label. Any other text demotes only rowIndex and leaves the
	 * other rows as they were. A null aValue in column 0 throws NullPointerException.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			if (master.equals(aValue.toString())) {
				for (int i = 0; i < (rwMetaData.getNodes().size()); i++) {
					if (i == rowIndex) {
						rwMetaData.getNodes().get(i).setMaster(true);
						rwMetaData.getNodes().get(i).notifyWatchers(master);
					} else {
						rwMetaData.getNodes().get(i).setMaster(false);
						rwMetaData.getNodes().get(i).notifyWatchers(salve);
					}
				}
			} else {
				rwMetaData.getNodes().get(rowIndex).setMaster(false);
				rwMetaData.getNodes().get(rowIndex).notifyWatchers(salve);
			}
		}
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rwMetaData.getNodes().size();
	}

	public int getColumnCount() {
		return columnName.length;
	}

	public String getColumnName(int column) {
		return columnName[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Node node = rwMetaData.getNodes().get(rowIndex);
		Object value = null;
		switch (columnIndex) {
			case 0:
				// Column 0 yields a Boolean rather than a label, so a renderer such as
				// TableCellRenderEx has to turn it into text.
				value = Boolean.valueOf(node.isMaster());
				break;
			case 1:
				value = node.getHost();
				break;
			case 2:
				value = node.getDbName();
				break;
			case 3:
				value = OscarConstants.getDBStatusName(node.getDbState());
				break;
			default:
		}
		return value;
	}
}
