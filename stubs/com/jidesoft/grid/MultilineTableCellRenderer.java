/*
 * Stand-in for JIDE's com.jidesoft.grid.MultilineTableCellRenderer (JIDE Grids is commercial and
 * no public registry serves it), written from this project's callers only: renders a cell's text
 * over several wrapped lines.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {

    public MultilineTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setText(value == null ? "" : value.toString());
        return this;
    }
}
