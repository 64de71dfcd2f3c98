/*
 * Shows the stored timed tasks in a single-selection table and hands the task list to the parent
 * panel for scheduling. The constructor first runs initUI, which reads the tasks, drops one-time
 * tasks whose time has passed from both the list and storage, and builds the model and the table.
 * It then runs initTask, which passes the filtered list to TimingMigSetPanel.initTask. Selecting a
 * row enables the parent's stop button, and double-clicking a row opens a TimerDialog.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.TimingProject;
import com.fenvevo.ui.main.dialog.TimerDialog;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.ProjectTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.TimingProjectInfoUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * 选择执行定时任务的父面板（扫描表）
 */
public class TimingTopPanel extends JPanel {

    private static final long serialVersionUID = -1539753400943391969L;
    // 获取数据
    private List<TimingProject> projects;
    // table的model
    private ProjectTableModel projectTableModel;
    // table的表头信息
    public static final String[] columnNames = {UniverLanguage.getString("com.main.dialog.TimerDialog.taskname"),
            UniverLanguage.getString("com.main.TimingMigSetPanel.table.time"),
            UniverLanguage.getString("com.main.TimingMigSetPanel.table.type")};
    // 用于显示定时项目信息
    protected JTable projectTable;
    // 父面板
    private TimingMigSetPanel mainPanel;
    // 页面父窗口
    private JFrame main;

    /**
     * Order matters: initUI must run before initTask, because the list passed to the parent is
     * filled in by initTableModel during initUI. mainPanel must be non-null, since initTask and
     * the selection listener call it directly.
     */
    public TimingTopPanel(JFrame main, TimingMigSetPanel mainPanel) {
        this.mainPanel = mainPanel;
        this.main = main;
        initUI();
        initTask();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        setLayout(new BorderLayout(0, 0));

        JPanel contentPane = new JPanel();
        add(contentPane, BorderLayout.CENTER);
        contentPane.setLayout(new GridLayout(1, 2, 0, 0));

        JPanel projectPanel = new JPanel();
        projectPanel.setBorder(new TitledBorder(null,
                UniverLanguage.getString("com.main.dialog.TimerDialog.taskinfo"),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPane.add(projectPanel);

        projectPanel.setLayout(new BorderLayout(0, 0));
        // 表格模型初始化
        initTableModel();
        // 表格初始化
        createProjectTable();
        projectPanel.add(new JScrollPane(projectTable), BorderLayout.CENTER);
    }

    /**
     * 表格数据初始化
     */
    private void initTableModel() {
        try {
            // 获取定时任务
            projects = TimingProjectInfoUtil.read();
            // 判断时间是不是过期
            int i = 0;
            // The index advances only when the current task is kept, because remove(i) slides the
            // next task into position i. Example: for [A expired, B future], A is removed at i=0
            // and B moves to index 0. B is checked on the next pass, i becomes 1 and the loop
            // ends.
            while (i < projects.size()) {
                TimingProject project = projects.get(i);
                // 判断是不是周期执行
                if (!project.isCycle()) {
                    // Only text that this pattern can parse counts as a one-time date; anything
                    // else throws ParseException and the task is kept.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = formatter.parse(project.getTime());
                    } catch (ParseException e) {
                        // 此异常表示实现的为每周或每月实行
                        i++;
                        continue;
                    }
                    // The parsed date has minute precision while now has milliseconds, so a task
                    // set for 10:30 counts as past at 10:30:01 and is removed.
                    Date now = new Date();
                    // 判断时间是否已过
                    if (now.after(date)) {
                        // 从list中删除
                        projects.remove(i);
                        // 从文件中删除
                        TimingProjectInfoUtil.remove(project.getName());
                        continue;
                    }
                }
                i++;
            }
            // 转化为表格需要的数据
            projectTableModel = new ProjectTableModel(null, ConvertUtil.convertToProject4Timer(projects),
                    columnNames);
        } catch (Exception ex) {
            // Any exception from reading, removing or converting lands here. The model is then
            // rebuilt from whatever projects holds, which may be only partly filtered if the
            // failure came midway through the loop.
            DefaultInfoDialog.showDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
            // projects is still null when read threw or returned null, since size() then fails.
            // Replacing it with an empty list gives the table and initTask a usable list.
            if (projects == null) {
                projects = new ArrayList<TimingProject>();
            }
            projectTableModel = new ProjectTableModel(null, ConvertUtil.convertToProject4Timer(projects),
                    columnNames);
        }
    }

    /**
     * 表格初始化
     */
    private void createProjectTable() {
        // A repeat call only swaps in the current model and returns, keeping the columns, renderer
        // and listeners added on the first call.
        if (projectTable != null) {
            projectTable.setModel(projectTableModel);
            return;
        }
        projectTable = new JTable();
        // With automatic column creation off, the columns come only from the loop below. Each
        // column is bound to model index i, is 80 pixels wide and shares one renderer.
        projectTable.setAutoCreateColumnsFromModel(false);
        projectTable.getTableHeader().setReorderingAllowed(false);
        projectTable.setModel(projectTableModel);

        // 自定义单元格渲染器
        BaseTableCellRenderer cellRender = new BaseTableCellRenderer(projectTable);
        TableColumn column = null;

        // 为每列设置宽度和单元格渲染器
        for (int i = 0; i < projectTableModel.getColumnCount(); i++) {
            column = new TableColumn(i, 80, cellRender, null);
            if (column != null) {
                projectTable.addColumn(column);
            }
        }

        // 设置显示区域大小
        this.projectTable.setPreferredScrollableViewportSize(new Dimension(200, 150));
        ListSelectionModel rowsm = this.projectTable.getSelectionModel();
        // 表格选择确定位置
        rowsm.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // This listener only enables the stop button; clearing the selection does not
                // disable it.
                if ((projectTable.getSelectedRow() != -1)) {// 点击中
                    mainPanel.stopBtn.setEnabled(true);
                }
            }
        });

        projectTable.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The dialog receives the frame and the parent panel, not the clicked row.
                    new TimerDialog(main, mainPanel, true);
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        // 设置表格 单选状态
        projectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * 初始化定时任务
     */
    private void initTask() {
        mainPanel.initTask(projects);
    }

    /**
     * @return the projectTable
     */
    public JTable getProjectTable() {
        return projectTable;
    }

    /**
     * @param projectTable
     *            the projectTable to set
     */
    public void setProjectTable(JTable projectTable) {
        // Replaces only the field; the table already placed in the scroll pane by initUI stays
        // displayed with its listeners.
        this.projectTable = projectTable;
    }

    /**
     * @return the projects
     */
    public List<TimingProject> getProjects() {
        return projects;
    }

    /**
     * @param projects
     *            the projects to set
     */
    public void setProjects(List<TimingProject> projects) {
        // Replaces only the field; the table model built from the earlier list is not rebuilt, so
        // the table keeps showing the old rows.
        this.projects = projects;
    }
}
