/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTableModel (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only. A two-column tree table model
 * (name, value) over a list of Properties: properties with a category are grouped under one
 * expandable category row (itself a Property without value) per category, in the order the categories first appear; getProperty finds a
 * property by name.
 */
package com.jidesoft.grid;

import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyTableModel<T extends Property> extends TreeTableModel<Row> implements StyleModel {

    private static final String[] COLUMNS = {"Name", "Value"};
    private static final CellStyle CATEGORY_STYLE = new CellStyle();
    static {
        CATEGORY_STYLE.setFontStyle(Font.BOLD);
    }

    private List<T> properties = new ArrayList<T>();

    public PropertyTableModel() {
    }

    public void setOriginalProperties(List<T> properties) {
        this.properties = properties == null ? new ArrayList<T>() : properties;
        List<Row> top = new ArrayList<Row>();
        Map<String, CategoryRow> categories = new LinkedHashMap<String, CategoryRow>();
        for (T p : this.properties) {
            if (p.getCategory() == null) {
                top.add(p);
            } else {
                CategoryRow c = categories.get(p.getCategory());
                if (c == null) {
                    c = new CategoryRow(p.getCategory());
                    categories.put(p.getCategory(), c);
                    top.add(c);
                }
                c.addChild(p);
            }
        }
        setOriginalRows(top);
    }

    public List<T> getOriginalProperties() {
        return properties;
    }

    /** The property with this name, or null. */
    public T getProperty(String name) {
        for (T p : properties) {
            if (p.getName() != null && p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        return getRowAt(rowIndex) instanceof CategoryRow ? CATEGORY_STYLE : null;
    }

    public boolean isCellStyleOn() {
        return true;
    }

    /**
     * The row grouping the properties of one category: a Property itself (every row of a property
     * table is one, as its callers cast them), named after the category, with no type and no value.
     */
    static class CategoryRow extends Property {

        CategoryRow(String name) {
            super(name, null, null);
        }

        public void setValue(Object value) {
        }

        public Object getValue() {
            return null;
        }

        public void setValueAt(Object value, int columnIndex) {
        }

        public boolean isCellEditable(int columnIndex) {
            return false;
        }
    }
}
