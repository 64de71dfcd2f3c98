/*
 * Part of the stand-ins for JIDE Grids (commercial, served by no public registry): decorates a
 * table header's renderer with the sort direction of the column (an arrow icon) and, under an
 * AutoFilterTableHeader with filtering on, the filter button at the right of the cell.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class HeaderRenderer implements TableCellRenderer {

    static final int FILTER_BUTTON_WIDTH = 14;

    private final TableCellRenderer renderer;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel filterButton = new JLabel();

    HeaderRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
        filterButton.setPreferredSize(new java.awt.Dimension(FILTER_BUTTON_WIDTH, 10));
    }

    /** Puts the decorator on the header's default renderer, once. */
    static void install(JTableHeader header) {
        if (header != null && !(header.getDefaultRenderer() instanceof HeaderRenderer)) {
            header.setDefaultRenderer(new HeaderRenderer(header.getDefaultRenderer()));
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table == null) {
            return c;
        }
        int modelColumn = table.convertColumnIndexToModel(column);
        if (c instanceof JLabel) {
            SortableTableModel sortable = (SortableTableModel) findModel(table, SortableTableModel.class);
            int direction = sortable == null ? 0 : sortable.getSortDirection(modelColumn);
            ((JLabel) c).setIcon(direction == 0 ? null : new Arrow(direction > 0, Color.GRAY));
            ((JLabel) c).setHorizontalTextPosition(SwingConstants.LEADING);
        }
        JTableHeader header = table.getTableHeader();
        if (header instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) header).showsFilterButtons()) {
            FilterableTreeTableModel filter = (FilterableTreeTableModel) findModel(table, FilterableTreeTableModel.class);
            boolean active = filter != null && filter.getColumnFilter(modelColumn) != null;
            filterButton.setIcon(new Arrow(false, active ? Color.BLUE : Color.DARK_GRAY));
            panel.removeAll();
            panel.add(c, BorderLayout.CENTER);
            panel.add(filterButton, BorderLayout.EAST);
            panel.setBackground(c.getBackground());
            return panel;
        }
        return c;
    }

    /** The outermost model of this class in the table's chain of wrapper models, or null. */
    static Object findModel(JTable table, Class<?> modelClass) {
        Object m = TableModelWrapperUtils.getActualTableModel(table.getModel(), modelClass);
        return modelClass.isInstance(m) ? m : null;
    }

    /** A small triangle, pointing up for ascending and down otherwise. */
    static class Arrow implements Icon {
        private final boolean up;
        private final Color color;

        Arrow(boolean up, Color color) {
            this.up = up;
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            Polygon p = new Polygon();
            if (up) {
                p.addPoint(x, y + 6);
                p.addPoint(x + 8, y + 6);
                p.addPoint(x + 4, y + 1);
            } else {
                p.addPoint(x, y + 2);
                p.addPoint(x + 8, y + 2);
                p.addPoint(x + 4, y + 7);
            }
            g.fillPolygon(p);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 8;
        }
    }
}
