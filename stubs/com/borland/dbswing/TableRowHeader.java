/*
 * Stand-in for Borland dbSwing's com.borland.dbswing.TableRowHeader (part of JBuilder, served by no
 * public registry), written from this project's callers only: a one-column table, meant as a
 * scroll pane's row header view, that shows the row numbers (from 1) of another table with that
 * table's row heights. It listens to table model events (tableChanged) so that the numbers follow
 * rows being inserted or deleted; repaintRows repaints a range of its rows.
 */
package com.borland.dbswing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRowHeader extends JTable {

    private final JTable table;

    public TableRowHeader(JTable table) {
        this.table = table;
        setModel(new AbstractTableModel() {
            public int getRowCount() {
                return TableRowHeader.this.table.getRowCount();
            }

            public int getColumnCount() {
                return 1;
            }

            public Object getValueAt(int row, int column) {
                return String.valueOf(row + 1);
            }
        });
        setFocusable(false);
        setRowSelectionAllowed(false);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setRowHeight(table.getRowHeight());
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(t, value, false, false, row, column);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setBackground(UIManager.getColor("TableHeader.background"));
                label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return label;
            }
        };
        getColumnModel().getColumn(0).setCellRenderer(renderer);
        table.addPropertyChangeListener("rowHeight", e -> setRowHeight(this.table.getRowHeight()));
        updateWidth();
    }

    /** The main table's row heights, so the numbers line up with its rows. */
    @Override
    public int getRowHeight(int row) {
        return table == null || row >= table.getRowCount() ? super.getRowHeight(row) : table.getRowHeight(row);
    }

    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        if (table == null || row < 0 || row >= table.getRowCount()) {
            return super.getCellRect(row, column, includeSpacing);
        }
        Rectangle r = table.getCellRect(row, 0, true);
        return new Rectangle(0, r.y, getColumnModel().getTotalColumnWidth(), r.height);
    }

    @Override
    public int rowAtPoint(java.awt.Point point) {
        return table == null ? super.rowAtPoint(point) : table.rowAtPoint(new java.awt.Point(0, point.y));
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(getPreferredSize().width, super.getPreferredScrollableViewportSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        int height = table == null ? super.getPreferredSize().height : table.getPreferredSize().height;
        return new Dimension(getColumnModel().getTotalColumnWidth(), height);
    }

    /** Widens the column for the number of digits of the last row number. */
    private void updateWidth() {
        int digits = String.valueOf(Math.max(table.getRowCount(), 1)).length();
        int width = getFontMetrics(getFont()).charWidth('0') * Math.max(digits, 2) + 16;
        if (getColumnModel().getColumnCount() > 0 && getColumnModel().getColumn(0).getPreferredWidth() != width) {
            getColumnModel().getColumn(0).setPreferredWidth(width);
            getColumnModel().getColumn(0).setWidth(width);
        }
    }

    /** Repaints the rows from first to last (inclusive, clamped to the rows there are). */
    public void repaintRows(int first, int last) {
        updateWidth();
        revalidate();
        int count = table.getRowCount();
        if (count == 0) {
            repaint();
            return;
        }
        int from = Math.max(0, Math.min(first, count - 1));
        int to = Math.max(from, Math.min(last, count - 1));
        Rectangle a = getCellRect(from, 0, true);
        Rectangle b = getCellRect(to, 0, true);
        repaint(a.union(b));
    }
}
