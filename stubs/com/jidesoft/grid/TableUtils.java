/*
 * Stand-in for JIDE's com.jidesoft.grid.TableUtils (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: sizes table columns to fit their
 * header and cell contents.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtils {

    /** Rows measured per column; longer tables are sized from their first rows. */
    private static final int MAX_ROWS = 1000;

    public static void autoResizeAllColumns(JTable table) {
        for (int column = 0; column < table.getColumnCount(); column++) {
            autoResizeColumn(table, column);
        }
    }

    /** Sets a view column's preferred width to its widest header or cell content. */
    static void autoResizeColumn(JTable table, int column) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = 0;
        if (table.getTableHeader() != null) {
            TableCellRenderer r = tableColumn.getHeaderRenderer();
            if (r == null) {
                r = table.getTableHeader().getDefaultRenderer();
            }
            Component c = r.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
            width = c.getPreferredSize().width;
        }
        int rows = Math.min(table.getRowCount(), MAX_ROWS);
        for (int row = 0; row < rows; row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            width = Math.max(width, c.getPreferredSize().width);
        }
        width += table.getIntercellSpacing().width + 4;
        tableColumn.setPreferredWidth(Math.max(width, tableColumn.getMinWidth()));
        if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            tableColumn.setWidth(tableColumn.getPreferredWidth());
        }
    }
}
