/*
 * Editable grid for one table's columns, laid out by ColPageColumnType. The colObject cell of each
 * row holds that row's ColumnInfo next to its editable target attributes. Editing the ispk cell
 * makes sure the TableInfo set through setTableinfo has a PrimaryKey; setTableinfo must therefore
 * be called before such an edit. setColEdit later copies every row's cells back into its
 * ColumnInfo and replaces the column list of the TableInfo it is given.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ColumnConvertTableModle extends BaseTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;
    private TableInfo tableinfo;

    public ColumnConvertTableModle(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }

    public ColumnConvertTableModle(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
        // Only this constructor registers the listener, so primary keys are created on ispk edits
        // only in models built with data.
        this.addTableModelListener(this);
    }

    public TableInfo getTableinfo() {
        return tableinfo;
    }

    public void setTableinfo(TableInfo tableinfo) {
        this.tableinfo = tableinfo;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Line number, source name, precision and scale are read-only. Every other column can be
        // edited.
        if (column == MigrationConstants.ColPageColumnType.linenumber.getId()
                || column == MigrationConstants.ColPageColumnType.srcname.getId()
                || column == MigrationConstants.ColPageColumnType.precision.getId()
                || column == MigrationConstants.ColPageColumnType.scale.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();

        // Table-wide and header events carry -1 and are skipped.
        if (row == -1 || column == -1) {
            return;
        }

        switch (MigrationConstants.ColPageColumnType.getColumnTypeByID(column)) {
        // Any edit of the ispk cell, whether to yes or no, creates a key only when the table has
        // none yet. Its source and target names are both the table's target name plus "_pk"; for
        // example, ORDERS gives ORDERS_pk. Which columns belong to the key is recorded later by
        // setColEdit.
        case ispk:
            if (null == tableinfo.getPrimarykey()) {
                PrimaryKey pk = new PrimaryKey();
                String pkName = tableinfo.getTargetName() + "_pk";
                pk.setSourceName(pkName);
                pk.setTargetName(pkName);
                tableinfo.setPrimarykey(pk);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 作用： 编辑完成之后将整个表格的数据保存到表信息对象(tableinfo)中
     */
    public void setColEdit(TableInfo tableinfo) {

        // The ColumnInfo objects from the colObject cells are updated in place and gathered in row
        // order into a new list.
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo column = null;
        // The ispk and isnull cells are compared with this localized "yes" text. Any other value,
        // including null, counts as no.
        String checkYesOrNo = UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.yes");
        for (int i = 0; i < getRowCount(); i++) {
            column = (ColumnInfo) getValueAt(i, MigrationConstants.ColPageColumnType.colObject.getId());
            column.setChecked((Boolean) getValueAt(i, MigrationConstants.ColPageColumnType.check.getId()));
            column.setTargetName((String) getValueAt(i, MigrationConstants.ColPageColumnType.targetname.getId()));
            column.setTargetType((String) getValueAt(i, MigrationConstants.ColPageColumnType.dataType.getId()));
            // A null, empty or non-numeric length leaves the previous target length. Otherwise the
            // text is parsed as an int; for example, "20" gives 20.
            if (null != getValueAt(i, MigrationConstants.ColPageColumnType.length.getId())
                    && !"".equals(getValueAt(i, MigrationConstants.ColPageColumnType.length.getId()).toString())) {
                try {
                    column.setLengthTarget(Integer.valueOf((String) getValueAt(i,
                            MigrationConstants.ColPageColumnType.length.getId())));
                } catch (NumberFormatException ex) {
                    // keep the previous target length
                }
            }

            // A null or empty precision keeps the previous value. Other text goes straight to
            // Integer.valueOf, which throws NumberFormatException if the text is not an int.
            if (null != getValueAt(i, MigrationConstants.ColPageColumnType.precision.getId())
                    && !"".equals((String) getValueAt(i, MigrationConstants.ColPageColumnType.precision.getId()))) {
                column.setPrecisionTarget(Integer.valueOf((String) getValueAt(i,
                        MigrationConstants.ColPageColumnType.precision.getId())));
            }

            // Scale is stored as the cell's text as it stands, null included.
            column.setScaleTarget((String) getValueAt(i, MigrationConstants.ColPageColumnType.scale.getId()));
            if (checkYesOrNo.equals((String) getValueAt(i, MigrationConstants.ColPageColumnType.ispk.getId()))) {
                column.setPrimaryKeyTarget(true);
            } else {
                column.setPrimaryKeyTarget(false);
            }
            if (checkYesOrNo.equals((String) getValueAt(i, MigrationConstants.ColPageColumnType.isnull.getId()))) {
                column.setNullTarget(true);
            } else {
                column.setNullTarget(false);
            }
            column.setDefaultValueTarget((String) getValueAt(i,
                    MigrationConstants.ColPageColumnType.defaultvalue.getId()));
            columns.add(column);
        }
        // The parameter shadows the field, so the columns and the edit flag go to the TableInfo
        // passed in.
        tableinfo.setColumns(columns);
        tableinfo.setEdit(true);
    }
}
