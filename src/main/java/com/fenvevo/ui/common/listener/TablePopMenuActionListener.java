/*
 * Handles the actions of table popup menu items, choosing what to do from the item name fixed at
 * construction. One branch deletes the selected project after confirmation and removes its row.
 * Others tick or untick the check column 0 for the selected row or for every row, write one
 * localized operation type into column 3 of each row, or open a data preview for the selected
 * table. The delete branch uses the page passed to the CreateProjectPage constructor and the
 * preview branch the one passed to the DataObjectSelPage constructor; the page not passed stays
 * null.
 */
package com.fenvevo.ui.common.listener;

import com.jidesoft.grid.TableModelWrapperUtils;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.EditSelectDialog;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.CreateProjectPage;
import com.fenvevo.ui.navigation.page.DataObjectSelPage;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class TablePopMenuActionListener implements ActionListener {
	
	private CreateProjectPage createProjectPage;
	
	private DataObjectSelPage dataObjectSelPage;
	
	private JTable table;
	
	/**
	 * Menu item key compared in actionPerformed; a key that matches no branch makes the action do
	 * nothing.
	 */
	private String itemName;
	
	private Logger log = Logger.getLogger("TablePopMenuActionListener");
	
	public TablePopMenuActionListener(String itemName,
			CreateProjectPage createProjectPage, JTable table) {
		this.itemName = itemName;
		this.createProjectPage = createProjectPage;
		this.table = table;
	}
	
	public TablePopMenuActionListener(String itemName,
			DataObjectSelPage dataObjectSelPage, JTable table) {
		this.itemName = itemName;
		this.dataObjectSelPage = dataObjectSelPage;
		this.table = table;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The branches are separate ifs, but itemName never changes after construction and the
		// keys differ, so at most one branch runs per instance.
		if (itemName.equals("delProject")){
			int selIndex = table.getSelectedRow();
			if(selIndex == -1){
				return;
			}else{
				int choice = 
					DefaultInfoDialog.showOptionDialog(
							createProjectPage, 
							UniverLanguage.getString(
									"ui.CreateProjectPage.PopupMenu.delProject.message"));
				// Declining or closing the dialog cancels the delete; any other answer goes on to
				// delete.
				if(choice == JOptionPane.NO_OPTION || choice == JOptionPane.CLOSED_OPTION) {
					return;
				}
			}
			
			// Column 0 holds the project name and column 1 the source database type, the two
			// values deleteProject receives.
			String projectName = table.getModel().getValueAt(selIndex, 0).toString();
			String sourDBType = table.getModel().getValueAt(selIndex, 1).toString();
			
			try {
				// The project is deleted before its row is removed, so if deletion throws, the row
				// stays and the error is shown and logged instead.
				createProjectPage.getMainFrame().getPageController().getProjectManager()
					.deleteProject(projectName,sourDBType);
				((DefaultTableModel)table.getModel()).removeRow(selIndex);
				// Selection moves up one row: deleting row 3 selects row 2, while deleting row 0
				// sets no new selection.
				if(selIndex > 0)
					table.setRowSelectionInterval(selIndex - 1,selIndex - 1);
				table.updateUI();
				createProjectPage.updateUI();
			} catch (Exception e) {
				DefaultInfoDialog.showErrorDialog(null,e.getMessage());
				log.error(e.getMessage());
			} 
		}
		
		if(itemName.equals("selSingleRow")){
			// With no selected row the action returns without changing anything.
			int selectedRow = table.getSelectedRow();
			if(selectedRow == -1){
				return;
			}
			table.getModel().setValueAt(true, selectedRow, 0);
		}
		if(itemName.equals("cancelSelSingleRow")){
			int selectedRow = table.getSelectedRow();
			if(selectedRow == -1){
				return;
			}
			table.getModel().setValueAt(false, selectedRow, 0);
		}
		if(itemName.equals("selAllRow")){
			// Ticks each row in turn; an empty table is left unchanged.
			for(int i = 0 ; i < table.getRowCount() ; i ++){
				table.getModel().setValueAt(true, i, 0);
			}
		}
		if(itemName.equals("cancelSelAllRow")){
			for(int i = 0 ; i < table.getRowCount() ; i ++){
				table.getModel().setValueAt(false, i, 0);
			}
		}
		
		if(itemName.equals("setAllRowCreate")){
			for(int i = 0 ; i < table.getRowCount() ; i ++){
				// Each row gets the same localized create label in column 3; the next two branches
				// do the same with the truncate and append labels.
				table.getModel().setValueAt(
						UniverLanguage.getString(
								"ui.DataObjectSelTableModel.table.column.opttype.create")
								, i, 3);
			}
		}
		if(itemName.equals("setAllRowOver")){
			for(int i = 0 ; i < table.getRowCount() ; i ++){
				table.getModel().setValueAt(
						UniverLanguage.getString(
								"ui.DataObjectSelTableModel.table.column.opttype.truncate")
						, i, 3);
			}
		}
		if(itemName.equals("setAllRowAppend")){
			for(int i = 0 ; i < table.getRowCount() ; i ++){
				table.getModel().setValueAt(
						UniverLanguage.getString(
								"ui.DataObjectSelTableModel.table.column.opttype.append")
						, i, 3);
			}
		}
		if (itemName.equals("showData")) {
			int selectedRow = table.getSelectedRow();
			if(selectedRow == -1){
				return;
			}
			// The table's model may be a wrapper, so the underlying TableSelTableModel is
			// unwrapped to reach its table info list.
			TableSelTableModel model = (TableSelTableModel)TableModelWrapperUtils.getActualTableModel(table.getModel(), TableSelTableModel.class);
			// The selected view row is mapped to the actual model row before indexing the table info list.
			int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), table.convertRowIndexToModel(selectedRow), TableSelTableModel.class);
			// -1 means the row has no counterpart in the actual model, so no preview is opened.
			if(actualRow == -1){
				return;
			}
			TableInfo tableInfo = model.getTableInfos().get(actualRow);
			// 4: 数据预览模式
			new EditSelectDialog(dataObjectSelPage, 4,
					tableInfo);
		}
	}
}
