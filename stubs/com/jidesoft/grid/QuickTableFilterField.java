/*
 * Stand-in for JIDE's com.jidesoft.grid.QuickTableFilterField (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only. A text field over a table
 * model: getDisplayTableModel() shows only the rows with a cell containing the typed text (case
 * ignored; tree rows keep their matching ancestors and descendants). Cell values are read as text
 * through jide-oss ObjectConverterManager when that is enabled. Once a TreeTable is set, typing
 * expands the rows holding matches.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JPanel {

    private final JTextField field = new JTextField(20);
    private final QuickFilterModel displayModel;
    private boolean objectConverterManagerEnabled;
    private JTable table;

    public QuickTableFilterField(TableModel tableModel) {
        super(new BorderLayout());
        displayModel = new QuickFilterModel(tableModel);
        add(field, BorderLayout.CENTER);
        setPreferredSize(new Dimension(250, field.getPreferredSize().height));
        // Filtering reruns at once on every edit of the text, with no wait. JIDE's own field can
        // instead hold the search back until a searching delay has passed.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
    }

    public TableModel getDisplayTableModel() {
        return displayModel;
    }

    public void setObjectConverterManagerEnabled(boolean enabled) {
        this.objectConverterManagerEnabled = enabled;
        displayModel.refresh();
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    private void applyFilter() {
        String text = field.getText().trim().toLowerCase(Locale.ROOT);
        displayModel.text = text;
        TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(displayModel.getActualModel());
        if (table instanceof TreeTable && tree != null && text.length() > 0) {
            Map<Row, Boolean> memo = new IdentityHashMap<Row, Boolean>();
            for (Row row : tree.getAllRows()) {
                if (row instanceof ExpandableRow && !((ExpandableRow) row).isExpanded()
                        && displayModel.descendantMatches(row, memo)) {
                    ((ExpandableRow) row).setExpanded(true);
                }
            }
            tree.fireTableDataChanged();
        }
        displayModel.refresh();
    }

    /** The filtered view of the field's table model. */
    class QuickFilterModel extends FilterModel {
        String text = "";

        QuickFilterModel(TableModel model) {
            super(model);
        }

        boolean isFiltering() {
            return text.length() > 0;
        }

        boolean matchesIndex(int actualRow) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (contains(model.getValueAt(actualRow, c), model.getColumnClass(c), null)) {
                    return true;
                }
            }
            return false;
        }

        boolean matchesRow(Row row, int actualRow) {
            TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(model);
            int treeRow = tree == null ? -1 : tree.getRowIndex(row);
            for (int c = 0; c < model.getColumnCount(); c++) {
                Class<?> type = treeRow >= 0 ? tree.getCellClassAt(treeRow, c) : model.getColumnClass(c);
                ConverterContext context = treeRow >= 0 ? tree.getConverterContextAt(treeRow, c) : null;
                if (contains(row.getValueAt(c), type, context)) {
                    return true;
                }
            }
            return false;
        }

        private boolean contains(Object value, Class<?> type, ConverterContext context) {
            if (value == null) {
                return false;
            }
            String s = null;
            if (objectConverterManagerEnabled) {
                try {
                    s = ObjectConverterManager.toString(value, type == null ? value.getClass() : type, context);
                } catch (RuntimeException e) {
                    s = null;
                }
            }
            if (s == null) {
                s = value.toString();
            }
            // This is a plain substring test with case ignored, so '*' and '?' match only
            // themselves here. JIDE's own field can read them as wildcards.
            return s.toLowerCase(Locale.ROOT).contains(text);
        }
    }
}
