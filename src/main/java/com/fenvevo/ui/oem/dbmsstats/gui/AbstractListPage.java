/*
 * Builds a wizard page with a single-selection table beside five buttons that add, edit, remove
 * and reorder the entries of a shared list. Every button is routed through actionPerformed by its
 * action command. Each branch changes only list, and the table is refreshed afterwards, so changes
 * show only through a model from getTableModel that reads that list. Subclasses supply the model,
 * the add/edit dialog and the parameter check. createContentPanel must run before any action or
 * selection event, because it creates table and the buttons that setButtonState reads.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherStatsParamBase;
import com.fenvevo.exception.OscarException;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * 抽象表格页面，实现表格控制，加减按钮
 */
public abstract class AbstractListPage<T> extends GatherPage implements ActionListener {
    /**
     * 添加按钮
     */
    protected JButton addBtn = null;
    /**
     * 编辑按钮
     */
    protected JButton editBtn = null;
    /**
     * 删除按钮
     */
    protected JButton removeBtn = null;
    /**
     * 上移按钮
     */
    protected JButton upBtn = null;
    /**
     * 下移按钮
     */
    protected JButton downBtn = null;

    /**
     * Created in createFilesArea; its selected row index is used directly as an index into list,
     * so row order must match list order.
     */
    private JTable table;

    /**
     * 数据列表
     */
    protected List<T> list = new LinkedList<T>();

    /**
     * Taken once from getTableModel when the table is built; the table reads it, while the buttons
     * edit list.
     */
    private TableModel tableModel;

    /**
     * Set only by the add branch; the edit branch uses its own local dialog.
     */
    private OscarDialog<T> dialog;

    /**
     * @param title       标题
     * @param description 描述文本
     */
    public AbstractListPage(String title, String description) {
        super(title, description);
    }

    /**
     * Lays out a two-column grid, with the table in column 0 and the buttons in rows 0 to 4 of
     * column 1. The buttons are created before createFilesArea because its setButtonState call
     * uses them.
     */
    @Override
    public JPanel createContentPanel() {
        // 按钮
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        addBtn = createButton(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.AbstractListPage.addBtn"), "add");
        editBtn = createButton(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.AbstractListPage.editBtn"), "edit");
        removeBtn = createButton(UniverLanguage.getString("ui.SchedulePlanView.deleteButton"), "remove");
        upBtn = createButton(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.AbstractListPage.upBtn"), "up");
        downBtn = createButton(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.AbstractListPage.downBtn"), "down");

        // 参数列表
        JScrollPane filesArea = createFilesArea();

        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;

        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        // A grid height of 6 lets the table run beside all five button rows.
        cons.gridheight = 6;
        cons.insets = new Insets(5, 10, 5, 5);
        contentPanel.add(filesArea, cons);

        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.insets = new Insets(10, 5, 0, 10);
        contentPanel.add(addBtn, cons);


        cons.gridx = 1;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.insets = new Insets(10, 5, 0, 10);
        contentPanel.add(editBtn, cons);

        cons.gridx = 1;
        cons.gridy = 2;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.insets = new Insets(10, 5, 0, 10);
        contentPanel.add(removeBtn, cons);

        cons.gridx = 1;
        cons.gridy = 3;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.insets = new Insets(10, 5, 0, 10);
        contentPanel.add(upBtn, cons);

        cons.gridx = 1;
        cons.gridy = 4;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.insets = new Insets(10, 5, 0, 10);
        contentPanel.add(downBtn, cons);

        // The left-aligned FlowLayout wrapper keeps the grid at its preferred size instead of
        // stretching it to the page.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(contentPanel);
        return panel;
    }

    /**
     * 添加/编辑对话框界面
     *
     * @return {@link OscarDialog}
     */
    protected abstract OscarDialog<T> getOscarDialog();

    /**
     * 表格数据
     *
     * @return {@link TableModel}
     */
    abstract protected TableModel getTableModel();

    /**
     * 校验参数
     *
     * @return
     */
    @Override
    abstract public boolean checkParameter();


    /**
     * Each branch changes list, then the shared tail repaints the table and recomputes button
     * states. Add appends the dialog result unless hasDuplicatedElements finds a match, in which
     * case a message is shown; a null result from start leaves the list unchanged.
     */
    @Override
    public void actionPerformed(ActionEvent ac) {
        String actionCommand = ac.getActionCommand();
        if (actionCommand.equals("add")) {
            dialog = getOscarDialog();
            T t = dialog.start();
            if (t != null) {
                if (hasDuplicatedElements(list, t)) { // 检查列表中是否有与新数据重复的元素
                    OscarOptionPane.showMessageDialog(AbstractListPage.this,
                            UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.AbstractListPage.message1"));
                } else {
                    list.add(t);
                }
            }
        } else if (actionCommand.equals("edit")) {
            // Edit relies on a selected row; setButtonState disables this button when there is
            // none.
            int selected = table.getSelectedRow();
            T entity = list.get(selected);
            OscarDialog dialog = getOscarDialog();
            // The entity is loaded into the dialog's content pane before start so the dialog opens
            // filled in; if loading fails, the trace is printed and the dialog still opens.
            OscarView editView = (OscarView) dialog.createContentPane();
            try {
                editView.setData(entity);
            } catch (OscarException e) {
                e.printStackTrace();
            }
            T t = (T) dialog.start();
            if (t != null) {
                // The other rows are scanned, and a matching result drops the edit without a
                // message, unlike add.
                List<T> others = new LinkedList<T>(list);
                // Dropping the edited row by index keeps the entry from matching itself; otherwise
                // editing row 2 without changing its compared fields would always count as a
                // duplicate.
                others.remove(selected);
                if (!hasDuplicatedElements(others, t)) { // 检查列表中是否有与新数据重复的元素
                    list.set(selected, t);
                }
            }
        } else if (actionCommand.equals("remove")) {
            int selected = table.getSelectedRow();
            // -1 means no row is selected, so nothing is removed.
            if (selected != -1) {
                // 删除选中的对象
                list.remove(selected);
                // When the last row was removed, the new last row is selected.
                if (selected == list.size() && selected > 0) {
                    table.setRowSelectionInterval(selected - 1, selected - 1);
                }
            }
        } else if (actionCommand.equals("up")) {
            int selected = table.getSelectedRow();
            // 选中的不是第一个
            if (selected > 0) {
                // 得到选中的对象
                T t = list.remove(selected);
                // Removing, then inserting at selected minus one swaps the row with the one above;
                // for example, row 3 moves to index 2 and the selection follows it.
                list.add(selected - 1, t);
                table.setRowSelectionInterval(selected - 1, selected - 1);
            }
        } else if (actionCommand.equals("down")) {
            int selected = table.getSelectedRow();
            // 有选中行,且不是最后一个
            if (selected != -1 && selected < list.size() - 1) {
                // 得到选中的对象
                T t = list.remove(selected);
                // With 4 rows the guard allows rows 0 to 2; row 2 moves to index 3 and stays
                // selected.
                list.add(selected + 1, t);
                table.setRowSelectionInterval(selected + 1, selected + 1);
            }
        }
        // The table is refreshed here because the branches above change list directly.
        table.updateUI();
        // List size or selection may have changed without a selection event, for example after an
        // add, so the buttons are recomputed here.
        setButtonState();
    }

    /**
     * 设置增删改按钮是否可用
     */
    private void setButtonState() {
        // Starts with all four enabled and then disables them. All four are disabled when the list
        // is empty or nothing is selected, up on the first row, and down on the last. With a
        // single row selected, both up and down end up disabled. Add is never touched.
        editBtn.setEnabled(true);
        removeBtn.setEnabled(true);
        upBtn.setEnabled(true);
        downBtn.setEnabled(true);
        if (list.size() == 0) {  // 没有数据,不能删改
            editBtn.setEnabled(false);
            removeBtn.setEnabled(false);
            upBtn.setEnabled(false);
            downBtn.setEnabled(false);
        } else {
            int i = table.getSelectedRow();
            if (i == 0) {
                upBtn.setEnabled(false);
            }
            if (i == list.size() - 1) {
                downBtn.setEnabled(false);
            }
            if (i == -1) {
                editBtn.setEnabled(false);
                downBtn.setEnabled(false);
                removeBtn.setEnabled(false);
                upBtn.setEnabled(false);
            }
        }
    }

    /**
     * Builds the table on the subclass model with single selection, so getSelectedRow names the
     * only selected row, and refreshes the buttons on every selection change.
     */
    private JScrollPane createFilesArea() {
        tableModel = getTableModel();

        table = new JTable(tableModel);
        //只能单选
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSelectionModel = table.getSelectionModel();
        rowSelectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ex) {
                setButtonState();
            }
        });
        // No row is selected yet, so this call leaves edit, remove, up and down disabled from the
        // start.
        setButtonState();

        JScrollPane scrollPane = new JScrollPane(table);
        // Giving the same minimum and preferred size holds the table area at 360 by 400 in the
        // grid.
        scrollPane.setMinimumSize(new Dimension(360, 400));
        scrollPane.setPreferredSize(new Dimension(360, 400));
        return scrollPane;
    }

    /**
     * 校验元素是否已经存在
     *
     * @param list 数据
     * @param t    对象
     * @return 是否存在
     */
    private boolean hasDuplicatedElements(List<T> list, T t) {
        // Only elements that are GatherStatsParamBase are compared, through compareTo against t;
        // elements of any other type never count as duplicates, and an empty list gives false.
        boolean hasE = false;
        ListIterator<T> listIter = list.listIterator();
        while (listIter.hasNext()) {

            T next = listIter.next();
            if (next instanceof GatherStatsParamBase && ((GatherStatsParamBase) next).compareTo(t) == 0) {
                hasE = true;
                break;
            }
        }
        return hasE;
    }

    /**
     * 创建按钮
     *
     * @param label        按钮名
     * @param actionCmd    操作命令
     * @return
     */
    private JButton createButton(String label, String actionCmd) {
        // Every button shares this page as its listener, so actionPerformed tells them apart by
        // actionCmd, which must match one of its branches.
        JButton btn = new JButton(label);
        // A fixed 60 by 20 preferred size keeps the five buttons the same size in the grid.
        btn.setPreferredSize(new Dimension(60, 20));
        btn.setActionCommand(actionCmd);
        btn.addActionListener(this);
        return btn;
    }
}
