/*
 * Row header that repaints the row numbers touched by each table model change.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.borland.dbswing.TableRowHeader;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class OscarRowHeader extends TableRowHeader {

	private static final long serialVersionUID = -2234037636608419050L;

	public OscarRowHeader( JTable table ){
		super( table );
	}
	
    public void tableChanged(TableModelEvent e) {	
	    int maxValue = getModel().getRowCount( ) -1;
	    if (maxValue < 0)	maxValue = 0;
	
	    if (e.getType() == TableModelEvent.INSERT) {
	      // Inserts repaint from the first new row to the end, since every later row number
	      // shifts.
	      repaintRows(e.getFirstRow(), getModel().getRowCount());
	    } else if (e.getType() != TableModelEvent.DELETE) {
	      repaintRows(e.getFirstRow(), e.getLastRow());
	      updateUI();
	    } else {
	      // After a delete the old tail is repainted. Deleting rows 3 to 5 from 10 rows leaves
	      // maxValue 6, so rows 6 to 9 are repainted.
	      repaintRows(maxValue, maxValue + e.getLastRow() - e.getFirstRow() + 1);
	    }
	
    }
}
