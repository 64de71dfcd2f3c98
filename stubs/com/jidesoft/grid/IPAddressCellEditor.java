/*
 * Stand-in for JIDE's com.jidesoft.grid.IPAddressCellEditor (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only: a text cell editor that
 * only accepts an empty value or an IP address (IPv4 dotted quad, or IPv6), registered in
 * CellEditorManager for String values under CONTEXT. Other text keeps the editor open and marks
 * it red.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class IPAddressCellEditor extends DefaultCellEditor {

    public static final EditorContext CONTEXT = new EditorContext("IPAddress");

    private static final Pattern IPV4 = Pattern
            .compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]+");

    private final JTextField field;

    public IPAddressCellEditor() {
        super(new JTextField());
        field = (JTextField) getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        return c;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getText().trim();
    }

    @Override
    public boolean stopCellEditing() {
        String text = field.getText().trim();
        if (text.length() > 0 && !isAddress(text)) {
            field.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        return super.stopCellEditing();
    }

    private static boolean isAddress(String text) {
        if (IPV4.matcher(text).matches()) {
            return true;
        }
        if (text.indexOf(':') < 0 || !IPV6.matcher(text).matches()) {
            return false;
        }
        try {
            // A literal with ':' is parsed without a name lookup.
            return java.net.InetAddress.getByName(text) instanceof java.net.Inet6Address;
        } catch (java.net.UnknownHostException e) {
            return false;
        }
    }
}
