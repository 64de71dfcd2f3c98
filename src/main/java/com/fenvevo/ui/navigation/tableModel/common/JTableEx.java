/*
 * Extends a JIDE SortableTable with resizable columns, a click handler that switches to cell
 * selection and takes focus, and an optional row header beside the rows. The row header is created
 * in the constructor but appears only once setRowHeaderVisible(true) runs while the table is
 * already the view of a JScrollPane's viewport.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.borland.dbswing.TableRowHeader;
import com.jidesoft.grid.SortableTable;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class JTableEx extends SortableTable {

	private static final long serialVersionUID = 11111L;
	private boolean rowHeaderVisible;

    /**
     * Forwards with the third argument fixed to true. The three-argument form passes all values
     * through unchanged.
     */
    public void sortColumn(int column, boolean accending) {
    	   super.sortColumn(column, accending, true);
    }
    
    public void sortColumn(int column, boolean accending, boolean multiple) {
 	   super.sortColumn(column, accending, multiple);
}
    
    public JTableEx() {
	super();

        this.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent me)
            {
                // A single left click allows row and column selection together, which enables cell
                // selection. Every press requests focus.
                if (me.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(me))
                {
                    setRowSelectionAllowed(true);
                    setColumnSelectionAllowed(true);
                }
                requestFocus();
            }
        });

	setColumnResizable(true);
	setColumnAutoResizable(true);
	rowHeader = new OscarRowHeader(this);

    }


	private TableRowHeader rowHeader;
    /**
     * Handles row header clicks. A plain click selects only the clicked row, Ctrl adds it to the
     * selection, Shift extends from the last clicked row, and Ctrl with Shift clears first and
     * then selects that range.
     */
    protected class RowHeaderMouseListener extends MouseAdapter
    {
        private int lastClickedIndex = -1;
        private int currentClickedIndex;

        public void mouseClicked(MouseEvent event)
        {
            if (!event.isControlDown() && !event.isShiftDown())
            {
                clearSelection();
            }
            else if (event.isControlDown() && event.isShiftDown())
            {
                clearSelection();
            }
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);
            currentClickedIndex = rowAtPoint(event.getPoint());
            if (event.isShiftDown())
            {
                // With no earlier click, a Shift click selects just this row. After clicking row
                // 2, a Shift click on row 5 adds rows 2 to 5.
                if (lastClickedIndex == -1)
                {
                    lastClickedIndex = currentClickedIndex;
                }
                if (lastClickedIndex > currentClickedIndex)
                {
                    addRowSelectionInterval(currentClickedIndex, lastClickedIndex);
                }
                else
                {
                    addRowSelectionInterval(lastClickedIndex, currentClickedIndex);
                }
            }
            else
            {
                addRowSelectionInterval(currentClickedIndex, currentClickedIndex);
            }
            lastClickedIndex = currentClickedIndex;
            requestFocus();
        }
    }
    
    public TransferHandler getTransferHandler() {
	return super.getTransferHandler();
	}

	public boolean isEditing() {
		return super.isEditing();
		}
	
	
	
	public int getEditingRow() {
		return super.getEditingRow();
		}

	
	public int getEditingColumn() {
		return super.getEditingColumn();
		}
    
	public boolean isRowHeaderVisible() {
		return rowHeaderVisible;
	    }


	public void setRowHeaderVisible(boolean rowHeaderVisible) {
	    this.rowHeaderVisible = rowHeaderVisible;
	    Container p = getParent();

	    // If the table is not inside a scroll pane, or is not the viewport's main view, only the
	    // flag is stored and the property event fired.
	    if (p instanceof JViewport)
	    {
	      Container gp = p.getParent();
	      if (gp instanceof JScrollPane)
	      {
	        JScrollPane scrollPane = (JScrollPane)gp;
	        // Make certain we are the viewPort's view and not, for
	        // example, the rowHeaderView of the scrollPane -
	        // an implementor of fixed columns might do this
	        JViewport viewport = (JViewport)p;
	        if (viewport != null && viewport.getView() == this)
	        {
	          if (rowHeaderVisible)
	          {
	            scrollPane.setRowHeaderView(rowHeader);
	            // Registers the header on the current model so it repaints on row changes. Hiding
	            // the header removes the view but not this listener.
	            getModel().addTableModelListener(rowHeader);
	          } else
	          {
	            scrollPane.setRowHeaderView(null);
	          }
	        }
	      }
	    }
	    // The old value is given as the opposite of the new one, so listeners are notified on
	    // every call.
	    firePropertyChange("rowHeaderVisible", !rowHeaderVisible, rowHeaderVisible);
	  }

}
