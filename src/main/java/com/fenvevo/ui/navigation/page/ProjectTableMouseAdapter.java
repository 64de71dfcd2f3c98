/*
 * Right-click handler for the project table: it selects the row under the pointer and shows the
 * frame's delete-project popup menu there. The constructor points the frame's shared
 * TablePopupMenuMngr at this page and table, so the manager serves whichever adapter was
 * constructed last.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.TablePopupMenuMngr;
import com.fenvevo.util.MigrationConstants;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * 创建项目步骤2，表格的右键鼠标监听类
 */
class ProjectTableMouseAdapter extends MouseAdapter {
	JTable table;
	JPopupMenu popupMenu;
	MigrationProgressPage mainFrame;
	TablePopupMenuMngr popupMenuMngr;
	CreateProjectPage createProjectPage;

	public ProjectTableMouseAdapter(MigrationProgressPage mainFrame,
			CreateProjectPage createProjectPage, JTable table) {
		this.mainFrame = mainFrame;
		this.createProjectPage = createProjectPage;
		this.table = table;
		this.popupMenuMngr = mainFrame.tablePopupMenuMngr;
		this.popupMenuMngr.setCreateProjectPage(createProjectPage);
		this.popupMenuMngr.setTable(table);
		this.popupMenuMngr.initActionListeners(MigrationConstants.DELETE_PROJECT);
	}

	/**
	 * 鼠标事件触发
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			int x = e.getX();
			int y = e.getY();

			// The row is found by dividing the click height by the row height, which assumes equal
			// row heights. Example: rows 20 pixels high and a click at y=45 give row 2.
			final int row = y / this.table.getRowHeight();
			this.table.setRowSelectionInterval(row, row);

			// Any popup still open from an earlier click is hidden before the menu is fetched and
			// shown again.
			if (this.popupMenu != null && this.popupMenu.isVisible())
				this.popupMenu.setVisible(false);

			this.popupMenu = this.popupMenuMngr
					.getPopupMenu(MigrationConstants.DELETE_PROJECT);
			// The menu opens at the click position, using the table's coordinates.
			this.popupMenu.show(table, x, y);
		}
	}
}
