/*
 * Stand-in for JIDE's com.jidesoft.grid.Property (JIDE Grids is commercial and no public registry
 * serves it), written from this project's callers only. One named, typed value shown as a row of
 * a PropertyTable: column 0 is the name, column 1 the value (the only editable cell); the
 * description is shown by PropertyPane, the category groups rows, and the converter and editor
 * contexts pick how the value is shown and edited. Subclasses store the value.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public abstract class Property extends DefaultExpandableRow {

    private final String name;
    private final String description;
    private final Class<?> type;
    private final String category;
    private final ConverterContext converterContext;
    private EditorContext editorContext;

    public Property(String name) {
        this(name, null);
    }

    public Property(String name, String description) {
        this(name, description, String.class);
    }

    public Property(String name, String description, Class<?> type) {
        this(name, description, type, null);
    }

    public Property(String name, String description, Class<?> type, String category) {
        this(name, description, type, category, null);
    }

    public Property(String name, String description, Class<?> type, String category, ConverterContext converterContext) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
        this.converterContext = converterContext;
    }

    public abstract void setValue(Object value);

    public abstract Object getValue();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public Object getValueAt(int columnIndex) {
        return columnIndex == 0 ? name : columnIndex == 1 ? getValue() : null;
    }

    public void setValueAt(Object value, int columnIndex) {
        if (columnIndex == 1) {
            setValue(value);
        }
    }

    public boolean isCellEditable(int columnIndex) {
        return columnIndex == 1;
    }
}
