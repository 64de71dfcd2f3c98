/*
 * A JTable subclass that adds nothing to JTable's default constructor.
 */
package com.fenvevo.ui.oem.main.gui;

import javax.swing.JTable;

public class OemContentTable extends JTable
{
    public OemContentTable()
    {
        super();
    }
}
