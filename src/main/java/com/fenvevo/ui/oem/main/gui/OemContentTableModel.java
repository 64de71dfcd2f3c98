/*
 * A DefaultTableModel whose cells can never be edited, built either empty or from a data array
 * with column names.
 */
package com.fenvevo.ui.oem.main.gui;

import javax.swing.table.DefaultTableModel;

public class OemContentTableModel extends DefaultTableModel
{
    public OemContentTableModel()
    {
        super();
    }

    public OemContentTableModel(Object[][] data, String[] columnNames)
    {
        super(data, columnNames);
    }

    /*
     * Cells are read-only.
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
