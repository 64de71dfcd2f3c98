/*
 * Selection grid for indexes that keeps a list of IndexInfo objects in step with edits made in the
 * table. The event row indexes indexInfos, so row i must match element i of the list given to
 * setIndexInfos. When the target name is edited, the definition is rebuilt through ConvertUtil, by
 * one method for plain indexes and another for indexes with partition info. The result is written
 * into the definition column, which raises another event that this listener handles.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.IndexInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class IndexSelTableModel extends OtherObjectSelTableModel implements TableModelListener {

    List<IndexInfo> indexInfos;

    public IndexSelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }

    public IndexSelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
        // Only this constructor registers the listener. A model built without data never copies
        // edits into indexInfos.
        this.addTableModelListener(this);
    }

    public void setIndexInfos(List<IndexInfo> indexInfos) {
        this.indexInfos = indexInfos;
    }

    public List<IndexInfo> getIndexInfos() {
        return indexInfos;
    }

    /**
     * Selection comes from each IndexInfo's checked flag, which tableChanged copies from the check
     * cells. Returns null when there are no rows, otherwise a new list.
     */
    public List<IndexInfo> getSelectedIndexes() {
        List<IndexInfo> selectedIndexes = null;
        if (this.getRowCount() <= 0) {
            return null;
        }
        selectedIndexes = new ArrayList<IndexInfo>();
        for (int i = 0; i < indexInfos.size(); i++) {
            if (indexInfos.get(i).isChecked()) {
                selectedIndexes.add(indexInfos.get(i));
            }
        }
        return selectedIndexes;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();

        // Table-wide and header events carry -1 and are skipped.
        if (row == -1 || column == -1) {
            return;
        }

        switch (MigrationConstants.ColumnType.getColumnTypeByID(column)) {
        case check:
            indexInfos.get(row).setChecked((Boolean) getValueAt(row, column));
            break;
        case targetName:
            if (!((String) getValueAt(row, column)).equals("")) {
                indexInfos.get(row).setTargetName((String) getValueAt(row, column));
                // An index with partition info gets the partitioned form of the definition, and
                // one without gets the plain form. Either way, the text written back comes from
                // getDefinition.
                if (null == indexInfos.get(row).getPartitionInfo()) {
                    ConvertUtil.setDestIndexDefinition(indexInfos.get(row));
                } else {
                    ConvertUtil.setDestPartitionedIndexDefinition(indexInfos.get(row));
                }
                setValueAt(indexInfos.get(row).getDefinition(), row,
                        MigrationConstants.ColumnType.definition.getId());
            }
            break;
        case definition:
            // Empty text keeps the IndexInfo's previous definition.
            if (!getValueAt(row, column).equals("")) {
                indexInfos.get(row).setDefinition((String) getValueAt(row, column));
            }
            break;
        default:
            break;
        }
    }

}
