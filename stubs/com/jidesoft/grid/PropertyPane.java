/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyPane (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: a PropertyTable in a scroll pane,
 * with an area below it that shows the description of the selected property (or the name of the
 * selected category) while description showing is on.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PropertyPane extends JPanel {

    private final PropertyTable table;
    private final JTextArea description = new JTextArea(3, 20);
    private final JScrollPane descriptionPane = new JScrollPane(description);

    public PropertyPane(PropertyTable table) {
        super(new BorderLayout());
        this.table = table;
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setOpaque(false);
        descriptionPane.setBorder(BorderFactory.createEtchedBorder());
        descriptionPane.setVisible(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(descriptionPane, BorderLayout.SOUTH);
        table.getSelectionModel().addListSelectionListener(e -> updateDescription());
        table.getModel().addTableModelListener(e -> updateDescription());
    }

    public void setShowDescription(boolean show) {
        descriptionPane.setVisible(show);
        revalidate();
    }

    private void updateDescription() {
        Row row = table.getRowAt(table.getSelectedRow());
        String text = "";
        if (row instanceof Property) {
            Property p = (Property) row;
            text = p.getDescription() == null ? p.getName() : p.getDescription();
        } else if (row != null) {
            text = String.valueOf(row.getValueAt(0));
        }
        description.setText(text);
    }
}
