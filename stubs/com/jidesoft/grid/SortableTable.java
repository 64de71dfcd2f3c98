/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTable (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only. A JTable whose model is wrapped
 * in a SortableTableModel (getModel() returns the wrapper); clicking a column header sorts by it,
 * ascending, then descending, then unsorted (with Ctrl held the column is added to the sort).
 * It also applies the CellStyles of StyleModels in its model chain, can render every cell with
 * one default renderer, and with column auto-resize on a double click on a header border fits
 * that column to its content.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortableTable extends JTable {

    private static final String ALIGNMENT_KEY = "SortableTable.alignment";

    private TableCellRenderer defaultCellRenderer;
    private boolean columnAutoResizable;
    private MouseAdapter headerListener;

    public SortableTable() {
        super();
        installHeaderListener(getTableHeader());
    }

    public SortableTable(TableModel model) {
        super(model);
        installHeaderListener(getTableHeader());
    }

    /** The model the table shows for a model set on it. */
    TableModel wrapModel(TableModel model) {
        return model == null || model instanceof SortableTableModel ? model : new SortableTableModel(model);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(wrapModel(model));
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        JTableHeader old = getTableHeader();
        if (old != null && headerListener != null) {
            old.removeMouseListener(headerListener);
        }
        super.setTableHeader(header);
        installHeaderListener(header);
    }

    private void installHeaderListener(JTableHeader header) {
        if (header == null) {
            return;
        }
        if (headerListener == null) {
            headerListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    headerClicked(e);
                }
            };
        }
        header.removeMouseListener(headerListener);
        header.addMouseListener(headerListener);
        HeaderRenderer.install(header);
    }

    private void headerClicked(MouseEvent e) {
        JTableHeader header = getTableHeader();
        if (!SwingUtilities.isLeftMouseButton(e) || header == null) {
            return;
        }
        if (header instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) header).isInFilterButton(e)) {
            return;
        }
        int column = header.columnAtPoint(e.getPoint());
        if (column < 0) {
            return;
        }
        Rectangle r = header.getHeaderRect(column);
        boolean onBorder = e.getX() <= r.x + 3 || e.getX() >= r.x + r.width - 3;
        if (onBorder) {
            if (columnAutoResizable && e.getClickCount() == 2) {
                int target = e.getX() <= r.x + 3 ? column - 1 : column;
                if (target >= 0) {
                    TableUtils.autoResizeColumn(this, target);
                }
            }
            return;
        }
        if (e.getClickCount() != 1) {
            return;
        }
        SortableTableModel model = (SortableTableModel) HeaderRenderer.findModel(this, SortableTableModel.class);
        int modelColumn = convertColumnIndexToModel(column);
        if (model == null || !model.isColumnSortable(modelColumn)) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        int direction = model.getSortDirection(modelColumn);
        if (direction == 0) {
            model.sortColumn(modelColumn, true, e.isControlDown());
        } else if (direction > 0) {
            model.sortColumn(modelColumn, false, e.isControlDown());
        } else {
            model.unsortColumn(modelColumn);
        }
        header.repaint();
    }

    /** Sorts by a model column; with multiple the column is added to the current sort. */
    public void sortColumn(int column, boolean ascending, boolean multiple) {
        SortableTableModel model = (SortableTableModel) HeaderRenderer.findModel(this, SortableTableModel.class);
        if (model != null) {
            model.sortColumn(column, ascending, multiple);
            if (getTableHeader() != null) {
                getTableHeader().repaint();
            }
        }
    }

    public void setColumnResizable(boolean resizable) {
        if (getTableHeader() != null) {
            getTableHeader().setResizingAllowed(resizable);
        }
    }

    public void setColumnAutoResizable(boolean autoResizable) {
        this.columnAutoResizable = autoResizable;
    }

    /** A renderer for every cell whose column has no renderer of its own. */
    public void setDefaultCellRenderer(TableCellRenderer renderer) {
        this.defaultCellRenderer = renderer;
        repaint();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (defaultCellRenderer != null && getColumnModel().getColumn(column).getCellRenderer() == null) {
            return defaultCellRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        applyCellStyles(c, row, column);
        return c;
    }

    /** Applies the styles of the StyleModels in the model chain, inner models first. */
    private void applyCellStyles(Component c, int row, int column) {
        List<StyleModel> models = new ArrayList<StyleModel>();
        List<Integer> rows = new ArrayList<Integer>();
        TableModel m = getModel();
        int r = row;
        while (m != null && r >= 0) {
            if (m instanceof StyleModel) {
                models.add(0, (StyleModel) m);
                rows.add(0, r);
            }
            if (!(m instanceof TableModelWrapper)) {
                break;
            }
            r = ((TableModelWrapper) m).getActualRowAt(r);
            m = ((TableModelWrapper) m).getActualModel();
        }
        if (models.isEmpty()) {
            return;
        }
        if (c instanceof JLabel) {
            Integer original = (Integer) ((JLabel) c).getClientProperty(ALIGNMENT_KEY);
            if (original == null) {
                ((JLabel) c).putClientProperty(ALIGNMENT_KEY, ((JLabel) c).getHorizontalAlignment());
            } else {
                ((JLabel) c).setHorizontalAlignment(original);
            }
        }
        int modelColumn = convertColumnIndexToModel(column);
        boolean selected = isCellSelected(row, column);
        for (int i = 0; i < models.size(); i++) {
            StyleModel sm = models.get(i);
            if (!sm.isCellStyleOn()) {
                continue;
            }
            CellStyle style = sm.getCellStyleAt(rows.get(i), modelColumn);
            if (style == null) {
                continue;
            }
            if (style.getForeground() != null) {
                c.setForeground(style.getForeground());
            }
            if (style.getBackground() != null && !selected) {
                c.setBackground(style.getBackground());
            }
            if (style.getFontStyle() != -1 && c.getFont() != null) {
                c.setFont(c.getFont().deriveFont(style.getFontStyle()));
            }
            if (style.getHorizontalAlignment() != -1 && c instanceof JLabel) {
                ((JLabel) c).setHorizontalAlignment(style.getHorizontalAlignment());
            }
        }
    }
}
