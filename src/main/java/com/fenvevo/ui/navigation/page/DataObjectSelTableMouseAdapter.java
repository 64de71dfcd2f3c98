/*
 * Handles mouse input on a Swing table that lists data objects for migration. A click in the where
 * column opens a dialog for the TableInfo behind the clicked row. A right-button press selects the
 * row under the pointer and sets the shared popup menu manager's isCommon flag, from that row's
 * TableInfo when the type is table selection and to true otherwise. It then shows the manager's
 * menu at the pointer. The constructor binds the manager to this table, page and type before any
 * event arrives.
 */
package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.TableModelWrapperUtils;

import com.jidesoft.grid.SortableTableModel;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.navigation.EditWhereDialog;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.framework.TablePopupMenuMngr;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.util.MigrationConstants;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

class DataObjectSelTableMouseAdapter extends MouseAdapter {

    JTable table;

    /**
     * Last menu shown by this adapter, kept so that an open menu is hidden before the next one is
     * shown.
     */
    JPopupMenu popupMenu;

    /**
     * 主界面.
     */
    MigrationProgressPage mainFrame;

    /**
     * 右键菜单管理者.
     */
    TablePopupMenuMngr popupMenuMngr;

    /**
     * 所属的数据对象选择界面.
     */
    DataObjectSelPage dataObjectSelPage;

    /**
     * 类型.
     */
    int type;

    /**
     * 初始化类.
     * 
     * @param mainFrame 主界面
     * @param dataObjectSelPage 数据对象选择界面
     * @param table 表
     * @param type 类型
     */
    public DataObjectSelTableMouseAdapter(final MigrationProgressPage mainFrame,
            final DataObjectSelPage dataObjectSelPage, final JTable table, final int type) {
        this.mainFrame = mainFrame;
        this.dataObjectSelPage = dataObjectSelPage;
        this.table = table;
        // The manager is taken from mainFrame rather than created here, so the bindings made below
        // go onto mainFrame's manager.
        this.popupMenuMngr = mainFrame.tablePopupMenuMngr;
        this.type = type;

        popupMenuMngr.setTable(table);

        popupMenuMngr.setDataObjectSelPage(dataObjectSelPage);

        // 添加右键菜单监听器
        popupMenuMngr.initActionListeners(type);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        Point p = e.getPoint();
        // Maps the view row through any JIDE wrapper models to the row of the underlying
        // TableSelTableModel, so a sorted view still indexes the right TableInfo. For example, if
        // sorting shows model row 5 first, a click on view row 0 gives 5.
        int row = TableModelWrapperUtils.getActualRowAt(table.getModel(), table.rowAtPoint(p), TableSelTableModel.class);
        int col = table.columnAtPoint(p);
        if (col == MigrationConstants.TableColumnType.where.getId()) {
            List<TableInfo> tableInfos = ((TableSelTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(), TableSelTableModel.class)).getTableInfos();
            new EditWhereDialog(mainFrame, tableInfos.get(row), table, row);
        }
    }

    @Override
    public void mousePressed(final MouseEvent e) {

        //判断按下的是否是鼠标的右键
        if (SwingUtilities.isRightMouseButton(e)) {

            int x = e.getX();//鼠标x坐标
            int y = e.getY();//鼠标y坐标

            // Assumes every row has the same height: with a row height of 20, y = 45 gives row 2.
            int index = y / table.getRowHeight();//鼠标所在表格行索引
            table.setRowSelectionInterval(index, index);

            //关闭已打开的popup menu
            if (popupMenu != null && popupMenu.isVisible()) {
                popupMenu.setVisible(false);
            }

            int selRow = table.getSelectedRow(); // 获取选中行号
            // 表类型的菜单需根据所选表是否为普通表决定
            if (type == MigrationConstants.SELECT_TABLE) {

                // Shows a warning instead of a menu when no row ends up selected.
                if (selRow == -1) { //未选中行
                    DefaultInfoDialog.showWarningDialog(dataObjectSelPage,
                            UniverLanguage.getString("ui.DataObjectSelPage.message.line.invalde"));
                } else {
                    TableModel model = table.getModel();
                    List<TableInfo> tableInfos = null;
                    // Handles either the bare model or a model inside one sorting wrapper. For any
                    // other model tableInfos stays null, and the method returns without showing a
                    // menu.
                    if (model instanceof TableSelTableModel) {
                        tableInfos = ((TableSelTableModel) model).getTableInfos();
                    } else if (model instanceof SortableTableModel) {
                        TableModel actualModel = ((SortableTableModel) table.getModel()).getActualModel();
                        if (actualModel instanceof TableSelTableModel) {
                            tableInfos = ((TableSelTableModel) actualModel).getTableInfos();
                        }
                    }

                    if (tableInfos == null) {
                        return;
                    }
                    // selRow is a view index, so it is mapped to the model row before indexing
                    // tableInfos.
                    TableInfo tableInfo = tableInfos.get(TableModelWrapperUtils.getActualRowAt(model, selRow, TableSelTableModel.class));
                    popupMenuMngr.isCommon = tableInfo.isCommon();
                }
            } else {
                // Types other than table selection always get the common menu.
                popupMenuMngr.isCommon = true;
            }

            // Binds the manager to this table again right before fetching the menu. The menu is
            // fetched only after isCommon is set.
            popupMenuMngr.setTable(table);
            popupMenu = popupMenuMngr.getPopupMenu(type); //得到弹出菜单

            //显示弹出式菜单
            popupMenu.show(table, x, y);    //相对于table显示弹出菜单
        }
    }

}
