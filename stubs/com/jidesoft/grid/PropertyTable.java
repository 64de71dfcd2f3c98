/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTable (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only. A TreeTable over a
 * PropertyTableModel: category rows expand and collapse, and each property's value is shown
 * through jide-oss ObjectConverterManager (booleans as check boxes) and edited with the editor
 * CellEditorManager gives for the property's type and editor context.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends TreeTable {

    private final ValueRenderer valueRenderer = new ValueRenderer();
    private final BooleanRenderer booleanRenderer = new BooleanRenderer();

    public PropertyTable(PropertyTableModel<?> model) {
        super(model);
    }

    private Property propertyAt(int row, int column) {
        if (convertColumnIndexToModel(column) != 1) {
            return null;
        }
        Row r = getRowAt(row);
        return r instanceof Property && !(r instanceof PropertyTableModel.CategoryRow) ? (Property) r : null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Property p = propertyAt(row, column);
        if (p != null && getColumnModel().getColumn(column).getCellRenderer() == null) {
            return Boolean.class.equals(p.getType()) ? booleanRenderer : valueRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property p = propertyAt(row, column);
        if (p != null && getColumnModel().getColumn(column).getCellEditor() == null) {
            CellEditor editor = CellEditorManager.getEditor(p.getType(), p.getEditorContext());
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public String getToolTipText(java.awt.event.MouseEvent e) {
        Row r = getRowAt(rowAtPoint(e.getPoint()));
        return r instanceof Property ? ((Property) r).getDescription() : super.getToolTipText(e);
    }

    /** Shows a property value as text through its converter. */
    private class ValueRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Property p = propertyAt(row, column);
            String text = null;
            if (p != null && value != null) {
                try {
                    text = ObjectConverterManager.toString(value, p.getType() == null ? value.getClass() : p.getType(),
                            p.getConverterContext());
                } catch (RuntimeException e) {
                    text = null;
                }
            }
            return super.getTableCellRendererComponent(table, text != null ? text : value, isSelected, hasFocus, row, column);
        }
    }

    /** Shows a Boolean property as a check box. */
    private static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
        BooleanRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
            return this;
        }
    }
}
