/*
 * Selection grid for foreign keys that keeps a list of ForeignKey objects in step with edits made
 * in the table. The event row indexes foreignKeys, so row i must match element i of the list given
 * to setForeignKeys. When the target name is edited, the key definition is rebuilt through
 * ConvertUtil and written into the definition column. That write raises a second event, which this
 * listener also handles.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.ForeignKey;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ForeignKeySelTableModel extends OtherObjectSelTableModel implements TableModelListener {

    List<ForeignKey> foreignKeys;

    public ForeignKeySelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }

    public ForeignKeySelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
        // Only this constructor registers the listener. Without it, edits never reach foreignKeys.
        this.addTableModelListener(this);
    }

    public void setForeignKeys(List<ForeignKey> foreignKeys) {
        this.foreignKeys = foreignKeys;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    /**
     * Selection comes from each ForeignKey's checked flag, which tableChanged copies from the
     * check cells. Returns null for an empty table, otherwise a new list that may be empty.
     */
    public List<ForeignKey> getSelectedForeignKeys() {
        List<ForeignKey> selectedForeignKeys = null;
        if (this.getRowCount() <= 0) {
            return null;
        }
        selectedForeignKeys = new ArrayList<ForeignKey>();
        for (int i = 0; i < foreignKeys.size(); i++) {
            if (foreignKeys.get(i).isChecked()) {
                selectedForeignKeys.add(foreignKeys.get(i));
            }
        }
        return selectedForeignKeys;
    }

    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();

        // Table-wide and header events carry -1 and are ignored.
        if (row == -1 || column == -1) {
            return;
        }

        switch (MigrationConstants.ColumnType.getColumnTypeByID(column)) {
        case check:
            foreignKeys.get(row).setChecked((Boolean) getValueAt(row, column));
            break;
        // A non-empty name is stored, the definition is rebuilt, and the result is written into
        // the definition column. That write comes back through the definition case and stores the
        // same text.
        case targetName:
            if (!((String) getValueAt(row, column)).equals("")) {
                foreignKeys.get(row).setTargetName((String) getValueAt(row, column));
                ConvertUtil.setDestForeignKeyDefinition(foreignKeys.get(row));
                this.setValueAt(foreignKeys.get(row).getDefinition(), row,
                        MigrationConstants.ColumnType.definition.getId());
            }
            break;
        // Empty text keeps the previous definition.
        case definition:
            if (!((String) getValueAt(row, column)).equals("")) {
                foreignKeys.get(row).setDefinition((String) getValueAt(row, column));
            }
            break;
        default:
            break;
        }
    }
}
