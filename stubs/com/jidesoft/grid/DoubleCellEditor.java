/*
 * Stand-in for JIDE's com.jidesoft.grid.DoubleCellEditor (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: a text cell editor for Double
 * values, shown and read back through a jide-oss ObjectConverter (by default a DoubleConverter);
 * text that does not read as a number keeps the editor open and marks it red.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.DoubleConverter;
import com.jidesoft.converter.ObjectConverter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DoubleCellEditor extends DefaultCellEditor {

    private ObjectConverter converter = new DoubleConverter();
    private final JTextField field;

    public DoubleCellEditor() {
        super(new JTextField());
        field = (JTextField) getComponent();
        field.setHorizontalAlignment(SwingConstants.TRAILING);
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        field.setText(value == null ? "" : converter.toString(value, null));
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        String text = field.getText().trim();
        if (text.length() == 0) {
            return null;
        }
        Object value = converter.fromString(text, null);
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value;
    }

    @Override
    public boolean stopCellEditing() {
        String text = field.getText().trim();
        if (text.length() > 0 && !(converter.fromString(text, null) instanceof Number)) {
            field.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        return super.stopCellEditing();
    }
}
