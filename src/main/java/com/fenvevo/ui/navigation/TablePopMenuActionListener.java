/*
 * Runs the actions of a table's right-click menu, choosing one by the item name given at
 * construction. One constructor stores a CreateProjectPage, which only delProject uses. The other
 * stores a DataObjectSelPage, which selAllRow, cancelSelAllRow and showData use. The page field
 * the chosen constructor leaves unset stays null, so an item that reads a page needs the
 * constructor that sets that page. The row actions write through the table's model into the check,
 * operation-type or tablespace column, and most of them do nothing when no row is selected.
 */
package com.fenvevo.ui.navigation;

import com.jidesoft.grid.SortableTableModel;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.CreateProjectPage;
import com.fenvevo.ui.navigation.page.DataObjectSelPage;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.util.MigrationConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * 为表格右键菜单项添加事件
 * 
 */
public class TablePopMenuActionListener implements ActionListener {
	private CreateProjectPage createProjectPage;
	private DataObjectSelPage dataObjectSelPage;
	private JTable table;
	private String itemName;
	private Logger log = Logger.getLogger("TablePopMenuActionListener");

	public TablePopMenuActionListener(String itemName, CreateProjectPage createProjectPage, JTable table) {
		this.itemName = itemName;
		this.createProjectPage = createProjectPage;
		this.table = table;
	}
	/**
	 * 构造
	 * 
	 * @param itemName
	 * @param dataObjectSelPage
	 * @param table
	 */
	public TablePopMenuActionListener(String itemName, DataObjectSelPage dataObjectSelPage, JTable table) {
		this.itemName = itemName;
		this.dataObjectSelPage = dataObjectSelPage;
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		// Deleting needs a selected row and a confirmation; NO or a closed dialog stops here, and
		// any other answer goes ahead.
		if (itemName.equals("delProject")) {// 创建工程时，删除工程
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			int resultOption = DefaultInfoDialog.showOptionDialog(createProjectPage, UniverLanguage.getString("ui.CreateProjectPage.PopupMenu.delProject.message"));
			if (resultOption == JOptionPane.NO_OPTION||resultOption==JOptionPane.CLOSED_OPTION) {
				return;
			}
			// Model column 0 holds the project name and column 1 holds the owner, which together
			// identify the project to delete.
			String prjName = table.getModel().getValueAt(row, 0).toString();
			String owner = table.getModel().getValueAt(row, 1).toString();
			try {
				// The row is removed only after deleteProject returns, so after a failure the row
				// stays and the error is shown and logged. The cast requires a DefaultTableModel.
				createProjectPage.getMainFrame().getPageController().getProjectManager().deleteProject(prjName, owner);
				((DefaultTableModel) table.getModel()).removeRow(row);
			} catch (Exception e1) {
				DefaultInfoDialog.showErrorDialog(null, e1.getMessage());
				log.error(e1.getMessage());
			}
		} else if (itemName.equals("selSingleRow")) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			// Ticks the check column of the selected row only; cancelSelSingleRow below is the
			// same with false.
			table.getModel().setValueAt(true, row, MigrationConstants.ColumnType.check.getId());
		} else if (itemName.equals("cancelSelSingleRow")) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			table.getModel().setValueAt(false, row, MigrationConstants.ColumnType.check.getId());
		} else if (itemName.equals("selAllRow")) {
			// Acts only when this table's name matches the page's current table item name, so a
			// menu attached to another table does nothing.
			if (dataObjectSelPage.getTableItemName().equals(table.getName())) {
				for (int i = 0; i < table.getRowCount(); i++) {
					table.getModel().setValueAt(true, i, MigrationConstants.ColumnType.check.getId());
				}
			}
		} else if (itemName.equals("cancelSelAllRow")) {
			if (dataObjectSelPage.getTableItemName().equals(table.getName())) {
				for (int i = 0; i < table.getRowCount(); i++) {
					table.getModel().setValueAt(false, i, MigrationConstants.ColumnType.check.getId());
				}
			}
		} else if (itemName.equals("setAllRowCreate")) {
			// The stored value is the localized display text of the option, so readers of this
			// column compare against that text; the two cases below write the truncate and append
			// texts the same way.
			for (int i = 0; i < table.getRowCount(); i++) {
				table.getModel().setValueAt(
						UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.create"), i,
						MigrationConstants.TableColumnType.optType.getId());
			}
		} else if (itemName.equals("setAllRowOver")) {
			for (int i = 0; i < table.getRowCount(); i++) {
				table.getModel().setValueAt(
						UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.truncate"), i,
						MigrationConstants.TableColumnType.optType.getId());
			}
		} else if (itemName.equals("setAllRowAppend")) {
			for (int i = 0; i < table.getRowCount(); i++) {
				table.getModel().setValueAt(
						UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.append"), i,
						MigrationConstants.TableColumnType.optType.getId());
			}
		} else if (itemName.equals("showData")) { // 查看表中数据
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			// The table's model is a SortableTableModel over a TableSelTableModel. getActualRowAt
			// turns the view row into an index into tableInfos, so if sorting shows underlying row
			// 5 first, selecting view row 0 opens tableInfos.get(5).
			List<TableInfo> tableInfos = ((TableSelTableModel) ((SortableTableModel) table.getModel())
					.getActualModel()).getTableInfos();
			TableInfo tableInfo = tableInfos.get(((SortableTableModel) table.getModel()).getActualRowAt(row));
			new EditSelectDialog(dataObjectSelPage, 4, tableInfo);
		}  else if( itemName.equals("setAllTableSpace")){
			int rowIndex = table.getSelectedRow();
			if (rowIndex == -1) {
				return;
			}
			TableSelTableModel model = ((TableSelTableModel) ((SortableTableModel) table.getModel()).getActualModel());
			// The tablespace is read from the underlying row that backs the selected view row. A
			// null value leaves every row unchanged, and any other value is copied to all rows.
			Object obj = model.getValueAt(((SortableTableModel) table.getModel()).getActualRowAt(rowIndex),
					MigrationConstants.TableColumnType.tablespace.getId());
			if(obj != null){
				for( int i = 0 ; i<table.getRowCount() ; i++){
					table.getModel().setValueAt(obj, i, MigrationConstants.TableColumnType.tablespace.getId());
				}
			}
		}
	}
}
