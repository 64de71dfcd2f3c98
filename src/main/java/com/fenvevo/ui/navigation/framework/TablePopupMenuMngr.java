/*
 * Builds and hands out the right-click menu for a page's table, reusing one fixed set of menu
 * items for every page kind. The constructor creates the items with localized text. The owner then
 * passes in the table and page through the setters and calls initActionListeners with a kind. That
 * attaches a TablePopMenuActionListener, carrying an action name, the page and the table, to each
 * item that kind uses. Each later getPopupMenu call with the same kind clears the shared
 * JPopupMenu and re-enables and re-adds those items in order; for table selection it may also
 * append a tablespace item built from the selected row.
 */
package com.fenvevo.ui.navigation.framework;

import com.jidesoft.grid.SortableTableModel;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.TablePopMenuActionListener;
import com.fenvevo.ui.navigation.page.CreateProjectPage;
import com.fenvevo.ui.navigation.page.DataObjectSelPage;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.util.MigrationConstants;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * 控制表格右键菜单
 *
 */
public class TablePopupMenuMngr {
	/**
	 * Only the page that matches the kind is used: createProjectPage for DELETE_PROJECT, and
	 * dataObjectSelPage for SELECT_TABLE and SELECT_OTHERS.
	 */
	private DataObjectSelPage dataObjectSelPage;
	private CreateProjectPage createProjectPage;
	/**
	 * Must be set before initActionListeners, because each listener receives the table value at
	 * that moment, and before getPopupMenu for SELECT_TABLE, which reads its selection.
	 */
	private JTable table;// 控制弹出菜单的表格
	public JPopupMenu popupMenu;// 菜单
	public JMenuItem delProjectPopupItem;// 删除项目/模型
	public JMenuItem showDataPopupItem;// 显示预览数据
	public JMenuItem selSingleRowPopupItem;// 选择选中行
	public JMenuItem cancelSelSingleRowPopupItem;// 取消选中行
	public JMenuItem selAllRowPopupItem;// 选择所有记录
	public JMenuItem cancelSelAllRowPopupItem;// 取消所有选中记录
	public JMenuItem setAllRowCreatePopupItem;// 设置所有选中项建表
	public JMenuItem setAllRowOverPopupItem;// 设置所有选中项覆盖插入
	public JMenuItem setAllRowAppendPopupItem;// 设置所有选中项追加插入
	public JMenuItem sqlSelMigPopupItem;// 直接迁移
	public JMenuItem fastSelObjPopupItem;// 快速迁移
	public JMenuItem setAllTableSpaceItem;// 目标表空间

	/**
	 * When false, the SELECT_TABLE menu starts with the preview-data item and a separator; when
	 * true, that item is left out.
	 */
	public boolean isCommon = true;

	/**
	 * 构造函数
	 */
	public TablePopupMenuMngr(){
		initPopupMenuItem();
	}

	/**
	 * Creates the items but attaches no listeners and adds none of them to the menu; getPopupMenu
	 * decides which ones appear.
	 */
	private void initPopupMenuItem() {
		popupMenu = new JPopupMenu();
		delProjectPopupItem = new JMenuItem(UniverLanguage.getString("ui.CreateProjectPage.PopupMenu.delproject"));
		showDataPopupItem = new JMenuItem(UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.showData"));
		selSingleRowPopupItem = new JMenuItem(UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.selSingleRow"));
		cancelSelSingleRowPopupItem = new JMenuItem(
				UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.cancelSelSingleRow"));
		selAllRowPopupItem = new JMenuItem(UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.selAllRow"));
		cancelSelAllRowPopupItem = new JMenuItem(UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.cancelSelAllRow"));
		setAllRowCreatePopupItem = new JMenuItem(
				UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.setAllRowCreate"));
		setAllRowOverPopupItem = new JMenuItem(UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.setAllRowOver"));
		setAllRowAppendPopupItem = new JMenuItem(
				UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.setAllRowAppend"));
		setAllTableSpaceItem = new JMenuItem(
				UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.setAllTableSpaceItem"));
	}

	/**
	 * 绑定监听事件
	 */
	public void initActionListeners(int kind) {
		// A kind other than these three binds nothing. Listeners are built with the page and table
		// fields as they are now, so later setter calls do not reach items that are already bound.
		if (kind == MigrationConstants.DELETE_PROJECT) {
			delProjectPopupItem.addActionListener(new TablePopMenuActionListener("delProject", createProjectPage, table));
		} else if (kind == MigrationConstants.SELECT_TABLE) {
			showDataPopupItem.addActionListener(new TablePopMenuActionListener("showData", dataObjectSelPage, table));
			selSingleRowPopupItem
					.addActionListener(new TablePopMenuActionListener("selSingleRow", dataObjectSelPage, table));
			cancelSelSingleRowPopupItem.addActionListener(
					new TablePopMenuActionListener("cancelSelSingleRow", dataObjectSelPage, table));
			selAllRowPopupItem.addActionListener(new TablePopMenuActionListener("selAllRow", dataObjectSelPage, table));
			cancelSelAllRowPopupItem
					.addActionListener(new TablePopMenuActionListener("cancelSelAllRow", dataObjectSelPage, table));
			setAllRowCreatePopupItem
					.addActionListener(new TablePopMenuActionListener("setAllRowCreate", dataObjectSelPage, table));
			setAllRowOverPopupItem
					.addActionListener(new TablePopMenuActionListener("setAllRowOver", dataObjectSelPage, table));
			setAllRowAppendPopupItem
					.addActionListener(new TablePopMenuActionListener("setAllRowAppend", dataObjectSelPage, table));
			setAllTableSpaceItem
					.addActionListener(new TablePopMenuActionListener("setAllTableSpace", dataObjectSelPage, table));
		} else if (kind == MigrationConstants.SELECT_OTHERS) {
			selSingleRowPopupItem
					.addActionListener(new TablePopMenuActionListener("selSingleRow", dataObjectSelPage, table));
			cancelSelSingleRowPopupItem.addActionListener(
					new TablePopMenuActionListener("cancelSelSingleRow", dataObjectSelPage, table));
			selAllRowPopupItem.addActionListener(new TablePopMenuActionListener("selAllRow", dataObjectSelPage, table));
			cancelSelAllRowPopupItem
					.addActionListener(new TablePopMenuActionListener("cancelSelAllRow", dataObjectSelPage, table));
		}
	}

	private void removeActionListeners(JMenuItem menuItem) {
		ActionListener[] actions = menuItem.getActionListeners();
		if (actions != null) {
			for (ActionListener action : actions) {
				menuItem.removeActionListener(action);
			}
		}
	}

	/**
	 * Returns the same JPopupMenu instance every time, refilled for the given kind; a kind outside
	 * the three known ones yields an empty menu.
	 */
	public JPopupMenu getPopupMenu(int kind) {
		// Clearing first stops items from a previous kind or call from piling up, since the same
		// item objects are added again below.
		popupMenu.removeAll();
		if (kind == MigrationConstants.DELETE_PROJECT) {
			delProjectPopupItem.setEnabled(true);
			popupMenu.add(delProjectPopupItem);
		} else if (kind == MigrationConstants.SELECT_TABLE) {
			//分析对象选择页面
			showDataPopupItem.setEnabled(true);
			selSingleRowPopupItem.setEnabled(true);
			cancelSelSingleRowPopupItem.setEnabled(true);
			selAllRowPopupItem.setEnabled(true);
			cancelSelAllRowPopupItem.setEnabled(true);
			setAllRowCreatePopupItem.setEnabled(true);
			setAllRowOverPopupItem.setEnabled(true);
			setAllRowAppendPopupItem.setEnabled(true);
			setAllTableSpaceItem.setEnabled(true);
			if (isCommon == false) {
				popupMenu.add(showDataPopupItem);
				popupMenu.addSeparator();
			}

			popupMenu.add(selSingleRowPopupItem);
			popupMenu.add(cancelSelSingleRowPopupItem);
			popupMenu.addSeparator();
			popupMenu.add(selAllRowPopupItem);
			popupMenu.add(cancelSelAllRowPopupItem);
			popupMenu.addSeparator();
			popupMenu.add(setAllRowCreatePopupItem);
			popupMenu.add(setAllRowOverPopupItem);
			popupMenu.add(setAllRowAppendPopupItem);
			// The tablespace item is offered only when a row is selected, the underlying model is
			// a TableSelTableModel and that row's tablespace cell is not null; otherwise the menu
			// ends after the append item.
			int selRow = table.getSelectedRow();
			if (selRow >= 0) {
				// When a row is selected, the table model must be a SortableTableModel, or this
				// cast fails.
				SortableTableModel sortableModel = (SortableTableModel) table.getModel();
				TableModel realTableModel = sortableModel.getActualModel();
				if (realTableModel instanceof TableSelTableModel) {
					// 得到表空间
					int actualRow = sortableModel.getActualRowAt(table.convertRowIndexToModel(selRow));
					Object obj = ((TableSelTableModel) realTableModel).getValueAt(actualRow,
							MigrationConstants.TableColumnType.tablespace.getId());
					if (obj != null) {
						// For a tablespace value USERS, the text becomes the tablespace column
						// label, then 'USERS' in single quotes, then the item's base caption.
						String tableSpaceStr = UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.tbspace")
								+ "'" + obj + "'"
								+ UniverLanguage.getString("ui.DataObjectSelPage.PopupMenu.setAllTableSpaceItem");
						// The item text is replaced on every call that reaches here, so it matches
						// the row that was selected when the menu was last built with a tablespace
						// item.
						setAllTableSpaceItem.setText(tableSpaceStr);
						popupMenu.addSeparator();
						popupMenu.add(setAllTableSpaceItem);
					}
				}
			}

		} else if (kind == MigrationConstants.SELECT_OTHERS) {
			selSingleRowPopupItem.setEnabled(true);
			cancelSelSingleRowPopupItem.setEnabled(true);
			selAllRowPopupItem.setEnabled(true);
			cancelSelAllRowPopupItem.setEnabled(true);
			popupMenu.add(selSingleRowPopupItem);
			popupMenu.add(cancelSelSingleRowPopupItem);
			popupMenu.addSeparator();
			popupMenu.add(selAllRowPopupItem);
			popupMenu.add(cancelSelAllRowPopupItem);
		}
		return popupMenu;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public JTable getTable() {
		return table;
	}

	public void setDataObjectSelPage(DataObjectSelPage pg) {
		this.dataObjectSelPage = pg;
	}

	public void setCreateProjectPage(CreateProjectPage createProjectPage) {
		this.createProjectPage = createProjectPage;
	}

}
