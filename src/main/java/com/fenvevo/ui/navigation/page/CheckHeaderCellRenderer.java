package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
import com.fenvevo.util.MigrationConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table header with a check box in the check column and centered, left-bordered labels
 * elsewhere. As a mouse listener on that header, it also turns a press on the check column into a
 * select-all or clear-all on the table's BaseTableModel.
 */
class CheckHeaderCellRenderer extends MouseAdapter implements TableCellRenderer
{
	BaseTableModel tableModel;
	JTableHeader tableHeader;
	final JCheckBox selectBox;

	public CheckHeaderCellRenderer( JTable t )
	{
		// Unwraps any model wrappers to reach the BaseTableModel; the cast requires one to be
		// present.
		tableModel = (BaseTableModel) TableModelWrapperUtils.getActualTableModel( t.getModel(), BaseTableModel.class );
		tableHeader = t.getTableHeader();
		selectBox = new JCheckBox();
		selectBox.setEnabled( true );
		selectBox.setSelected( false );
		// Removing first keeps this same instance from being registered on the header twice.
		tableHeader.removeMouseListener( this );
		tableHeader.addMouseListener( this );
	}

	@Override
	public Component getTableCellRendererComponent( JTable t, Object val, boolean arg2, boolean arg3, int row, int column )
	{
		// Header values must be Strings. One check box is shared by every render, while a new
		// label is made for each cell.
		String value = (String) val;
		final JLabel label = new JLabel( value );
		label.setHorizontalAlignment( JLabel.CENTER );
		label.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 0, Color.LIGHT_GRAY ) );
		selectBox.setHorizontalAlignment( JLabel.CENTER );
		return (column == MigrationConstants.ColPageColumnType.check.getId()) ? selectBox : label;
	}

	@Override
	public void mousePressed( MouseEvent Event )
	{
		int col = tableHeader.columnAtPoint( Event.getPoint() );
		if ( col == MigrationConstants.ColPageColumnType.check.getId() )
		{
			boolean state = !selectBox.isSelected();
			selectBox.setSelected( state );
			tableModel.selectAllOrNull( state );
			tableHeader.repaint();
		}
	}

	/**
	 * Unchecks the header box without changing the model or repainting the header.
	 */
	public void cancelSelected()
	{
		selectBox.setSelected( false );
	}
}
