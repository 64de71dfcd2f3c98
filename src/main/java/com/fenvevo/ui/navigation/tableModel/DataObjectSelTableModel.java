/*
 * Selection grid for data objects keyed by source name and laid out by ColumnType; the line number
 * and source name are read-only. Helpers tick rows by exact source name or by regular expression,
 * and write a target name and definition into the given rows. getSelectedRows, updateDestName and
 * updateDestNameAndDefine act on the TableModel argument rather than on this model, so the caller
 * chooses which model changes.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

public class DataObjectSelTableModel extends BaseTableModel {

    /* serialVersionUID */
    private static final long serialVersionUID = 1L;
    
    public DataObjectSelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }
    
    public DataObjectSelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == MigrationConstants.ColumnType.linenumber.getId()
                || column == MigrationConstants.ColumnType.srcName.getId()) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Ticks each row whose source name equals tableName, ignoring case, and skips rows with a null
     * name. Rows that don't match keep their check value. The indexes are gathered in an array
     * sized to the row count and then trimmed. For example, matches at rows 2 and 5 out of 8 give
     * {2, 5}.
     */
    public int[] getSelectedRows(String tableName, TableModel model) {
        int[] rowSelected = null;
        int[] onePart = new int[model.getRowCount()];
        int count = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            String tname = (String) model.getValueAt(i, MigrationConstants.ColumnType.srcName.getId());
            if (tname == null) {
                continue;
            } else if (tableName.equalsIgnoreCase(tname)) {
                model.setValueAt(true, i, MigrationConstants.ColumnType.check.getId());
                onePart[count++] = i;
            }
        }
        rowSelected = new int[count];
        System.arraycopy(onePart, 0, rowSelected, 0, count);
        return rowSelected;
    }
    
    /**
     * A null or empty index array changes nothing.
     */
    public void updateDestName(int[] indexs, String destName, TableModel model) {
        if (indexs != null && indexs.length > 0) {
            for (int i = 0; i < indexs.length; i++) {
                model.setValueAt(destName, indexs[i], MigrationConstants.ColumnType.targetName.getId());
            }
        }
    }

    /**
     * Only an empty define leaves the definition cells alone. A null define is written as null,
     * because "".equals(null) is false.
     */
    public void updateDestNameAndDefine(int[] indexs, String destName, String define, TableModel model) {
        if (indexs != null && indexs.length > 0) {
            for (int i = 0; i < indexs.length; i++) {
                model.setValueAt(destName, indexs[i], MigrationConstants.ColumnType.targetName.getId());
                if (!"".equals(define)) {
                    model.setValueAt(define, indexs[i], MigrationConstants.ColumnType.definition.getId());
                }
            }
        }
    }

    /**
     * Every row is rewritten. A row is ticked when the pattern is found anywhere in its source
     * name (find, not matches), and every other row is unticked, including rows with a null name.
     * For example, "^T_" ticks T_ORDER but not ORDER_T. An invalid regex throws
     * PatternSyntaxException before any row changes.
     */
    public void setSelectedRowsByRegex(final String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = null;
        String srcName = null;

        for (int i = 0; i < getRowCount(); i++) {
            srcName = (String) getValueAt(i, MigrationConstants.ColumnType.srcName.getId());
            if (srcName != null) {
                matcher = pattern.matcher(srcName);
            }
            if (srcName != null && matcher.find()) {
                this.setValueAt(true, i, MigrationConstants.ColumnType.check.getId());
            } else {
                this.setValueAt(false, i, MigrationConstants.ColumnType.check.getId());
            }
        }
    }
}
