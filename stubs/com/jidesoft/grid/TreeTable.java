/*
 * Stand-in for JIDE's com.jidesoft.grid.TreeTable (JIDE Grids is commercial and no public registry
 * serves it), written from this project's callers only. A table over a TreeTableModel (directly or
 * through the stand-in sorting/filtering wrappers, which it keeps as they are): the first model
 * column is drawn indented by tree level with an expand/collapse handle (and optional tree
 * lines); a click on the handle, or a double click on a cell that cannot be edited, expands or
 * collapses the row. getRowAt gives the Row at a table row. Rows can be resized by dragging their
 * lower border when row resizing is on.
 */
package com.jidesoft.grid;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Shows the first model column of a tree-ordered model indented by level: prepareRenderer puts the
 * usual renderer component into one shared panel, beside a Handle sized (level + 1) × 16 px that
 * paints dotted tree lines and a plus/minus box. A left press on that box, or a double click on a
 * tree cell that cannot be edited, flips the row's expansion through the TreeTableModel found at
 * the end of the model chain, then reselects the same Row at its new table row. With row resizing
 * on, moving within 2 px of a row's lower border sets the resize cursor. Dragging then sets that
 * row's height, or every row's height, to at least 8 px. editCellAt refuses edits begun on the
 * handle and moves the tree-cell editor past the indent. wrapModel keeps the given model
 * unwrapped.
 */
public class TreeTable extends SortableTable {

    static final int INDENT = 16;

    private boolean rowResizable;
    private boolean variousRowHeights;
    private boolean showTreeLines;
    private final JPanel treeCell = new JPanel(new BorderLayout());
    private final Handle handle = new Handle();
    private int resizingRow = -1;

    public TreeTable(TableModel model) {
        super(model);
        treeCell.add(handle, BorderLayout.WEST);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (resizingRow >= 0) {
                    return;
                }
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (SwingUtilities.isLeftMouseButton(e) && inHandle(row, column, e.getX())) {
                    toggle(row);
                }
            }

            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && isTreeColumn(column)
                        && row >= 0 && !isCellEditable(row, column) && !inHandle(row, column, e.getX())) {
                    toggle(row);
                }
            }

            public void mouseMoved(MouseEvent e) {
                int row = rowResizable ? rowAtPoint(e.getPoint()) : -1;
                if (row >= 0) {
                    Rectangle r = getCellRect(row, 0, true);
                    if (Math.abs(e.getY() - (r.y + r.height)) > 2) {
                        row = -1;
                    }
                }
                if (row != resizingRow) {
                    resizingRow = row;
                    setCursor(row >= 0 ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : null);
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (resizingRow >= 0 && resizingRow < getRowCount()) {
                    int height = Math.max(8, e.getY() - getCellRect(resizingRow, 0, true).y);
                    if (variousRowHeights) {
                        setRowHeight(resizingRow, height);
                    } else {
                        setRowHeight(height);
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (resizingRow >= 0) {
                    resizingRow = -1;
                    setCursor(null);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    @Override
    TableModel wrapModel(TableModel model) {
        return model;
    }

    /** The tree row shown at a table row, or null. */
    public Row getRowAt(int row) {
        return TableModelWrapperUtils.getRowAt(getModel(), row);
    }

    /** Expands every top-level row. */
    public void expandFirstLevel() {
        TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(getModel());
        if (tree == null) {
            return;
        }
        boolean changed = false;
        for (Object child : tree.getRoot().getChildren()) {
            if (child instanceof ExpandableRow && !((ExpandableRow) child).isExpanded()) {
                ((ExpandableRow) child).setExpanded(true);
                changed = true;
            }
        }
        if (changed) {
            tree.fireTableDataChanged();
        }
    }

    public void setRowResizable(boolean rowResizable) {
        this.rowResizable = rowResizable;
    }

    public void setVariousRowHeights(boolean variousRowHeights) {
        this.variousRowHeights = variousRowHeights;
    }

    public void setShowTreeLines(boolean showTreeLines) {
        this.showTreeLines = showTreeLines;
        repaint();
    }

    private boolean isTreeColumn(int column) {
        return column >= 0 && convertColumnIndexToModel(column) == 0;
    }

    private boolean inHandle(int row, int column, int x) {
        if (row < 0 || !isTreeColumn(column)) {
            return false;
        }
        Row r = getRowAt(row);
        if (!(r instanceof ExpandableRow) || !((ExpandableRow) r).hasChildren()) {
            return false;
        }
        int start = getCellRect(row, column, false).x + TreeTableModel.levelOf(r) * INDENT;
        return x >= start && x < start + INDENT;
    }

    private void toggle(int row) {
        Row r = getRowAt(row);
        TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(getModel());
        if (!(r instanceof ExpandableRow) || tree == null) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        tree.setExpanded(r, !((ExpandableRow) r).isExpanded());
        for (int i = 0; i < getRowCount(); i++) {
            if (getRowAt(i) == r) {
                setRowSelectionInterval(i, i);
                break;
            }
        }
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent && inHandle(row, column, ((MouseEvent) e).getX())) {
            return false;
        }
        boolean editing = super.editCellAt(row, column, e);
        Row r = getRowAt(row);
        if (editing && isTreeColumn(column) && r != null && getEditorComponent() != null) {
            int indent = (TreeTableModel.levelOf(r) + 1) * INDENT;
            Rectangle cell = getCellRect(row, column, false);
            getEditorComponent().setBounds(cell.x + indent, cell.y, Math.max(0, cell.width - indent), cell.height);
        }
        return editing;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        Row r = isTreeColumn(column) ? getRowAt(row) : null;
        if (r == null) {
            return c;
        }
        handle.setRow(r);
        handle.setBackground(c.getBackground());
        treeCell.setBackground(c.getBackground());
        if (c instanceof JComponent) {
            treeCell.setToolTipText(((JComponent) c).getToolTipText());
        }
        BorderLayout layout = (BorderLayout) treeCell.getLayout();
        Component old = layout.getLayoutComponent(BorderLayout.CENTER);
        if (old != c) {
            if (old != null) {
                treeCell.remove(old);
            }
            treeCell.add(c, BorderLayout.CENTER);
        }
        return treeCell;
    }

    /** Draws the indentation, tree lines and expand handle of a row. */
    private class Handle extends JComponent {
        private Row row;
        private int level;

        Handle() {
            setOpaque(true);
        }

        void setRow(Row row) {
            this.row = row;
            this.level = TreeTableModel.levelOf(row);
            setPreferredSize(new Dimension((level + 1) * INDENT, 1));
        }

        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            int h = getHeight();
            int mid = h / 2;
            Graphics2D g2 = (Graphics2D) g;
            if (showTreeLines && level > 0) {
                Stroke old = g2.getStroke();
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {1f, 1f}, 0f));
                g.setColor(Color.GRAY);
                Row child = row;
                for (int slot = level - 1; slot >= 0; slot--) {
                    int x = slot * INDENT + INDENT / 2;
                    boolean last = isLast(child);
                    if (slot == level - 1) {
                        g.drawLine(x, 0, x, last ? mid : h);
                        g.drawLine(x, mid, level * INDENT + 3, mid);
                    } else if (!last) {
                        g.drawLine(x, 0, x, h);
                    }
                    child = child.getParent();
                }
                g2.setStroke(old);
            }
            if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren()) {
                int x = level * INDENT + INDENT / 2 - 4;
                int y = mid - 4;
                g.setColor(getBackground());
                g.fillRect(x, y, 8, 8);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, 8, 8);
                g.setColor(Color.BLACK);
                g.drawLine(x + 2, mid, x + 6, mid);
                if (!((ExpandableRow) row).isExpanded()) {
                    g.drawLine(x + 4, y + 2, x + 4, y + 6);
                }
            }
        }

        private boolean isLast(Row r) {
            ExpandableRow parent = r.getParent();
            if (parent == null) {
                return true;
            }
            List<?> siblings = parent.getChildren();
            return siblings.isEmpty() || siblings.get(siblings.size() - 1) == r;
        }
    }
}
