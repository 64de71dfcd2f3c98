/*
 * Shows the rows of the table picked in the navigation tree in a window that loads them in
 * batches. The constructor checks the connection first. Then init builds the buttons and calls
 * initTable, which reads the batch size from the project config, opens the query result set and
 * wraps it in a QueryResultTableModel. The "more" and "all" buttons hand loading to a new thread
 * through moreData and showHandler. These fetch rows into the model and post table and label
 * refreshes back to the event thread.
 */
package com.fenvevo.ui.main.contentPane;

import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.navigation.tableModel.QueryResultTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.JTableEx;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 查询表数据弹出窗口
 *
 */
public class QueryDataFrame extends JFrame implements ActionListener {

    private static final long serialVersionUID = 11111111L;

    private DefaultMutableTreeNode currentNode;

    private MigMainFrame mainFrame;

    JButton moreButton;

    JButton allButton;

    JButton closeButton;

    /**
     * Query result set handed to the table model; this class closes it itself only when initTable
     * fails.
     */
    ResultSet rs;

    TableScrollPane dataPane;

    JPanel buttomPanel;

    JPanel contentPanel;

    QueryResultTableModel tableModel;

    JTableEx jtable;

    JLabel countLabel;

    /**
     * Rows per batch, parsed from the project config; also the step the "more" button loads per
     * click.
     */
    int fetchCount;

    ProjectConfigInfo cfg;

    public QueryDataFrame(MigMainFrame mainFrame, DefaultMutableTreeNode currentNode) throws Exception {
        this.mainFrame = mainFrame;
        this.currentNode = currentNode;
//        显示查询结果前进行连接校验, 连接无效则不显示窗口
        if (!UIDataUtils.checkValid(mainFrame.getTreeController(), mainFrame)) return;
        // Reached only when the connection check passed; otherwise the constructor returns with no
        // fields built and the frame never shown, so dispose then sees a null table model.
        init();
        setSize(new Dimension(800, 550));
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.query.table.data"));
        setIconImage(new ImageIcon(ClassLoader.getSystemResource("images/tabledata.gif")).getImage());
        setVisible(true);
    }

    private void init() throws Exception {
        dataPane = new TableScrollPane();
        buttomPanel = new JPanel();

        // JButton
        moreButton = new JButton(UniverLanguage.getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.MoreResult"));
        moreButton.addActionListener(this);
        allButton = new JButton(UniverLanguage.getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.AllResult"));
        allButton.addActionListener(this);
        closeButton = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.close"));
        closeButton.addActionListener(this);

        initTable();

        countLabel = new JLabel();
        // Shows the model's row count right after it was built; showHandler rewrites the same text
        // after each batch.
        countLabel.setText("  "
                + UniverLanguage.getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.Display")
                + tableModel.getRowCount()
                + UniverLanguage.getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.FetchCount"));

        JPanel lefPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lefPanel.add(countLabel);

        JPanel rightPanel = new JPanel();
        FlowLayout layout = new FlowLayout();
        rightPanel.setLayout(layout);
        layout.setVgap(10);
        layout.setHgap(10);
        // 水平右对齐
        layout.setAlignment(FlowLayout.RIGHT);
        rightPanel.add(moreButton, null);
        rightPanel.add(allButton, null);
        rightPanel.add(closeButton, null);

        buttomPanel.setBorder(BorderFactory.createEtchedBorder());
        buttomPanel.setLayout(new BorderLayout());
        buttomPanel.add(countLabel, BorderLayout.LINE_START);
        buttomPanel.add(rightPanel, BorderLayout.LINE_END);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(dataPane, BorderLayout.CENTER);
        this.getContentPane().add(buttomPanel, BorderLayout.SOUTH);
    }

    private void initTable() throws Exception {
        try {
            cfg = new ProjectConfigInfo((new ProjectManager()).getMigCfgInfo(1, null));
            // Integer.valueOf throws if the configured fetch count is not a number, which lands in
            // the catch below like any other setup failure.
            fetchCount = Integer.valueOf(cfg.getFetchCount());
            TableInfo currentTableInfo = (TableInfo) currentNode.getUserObject();
            rs = mainFrame.getTreeController().getQueryRs(currentTableInfo);
            // Create the table model and the table
            tableModel = new QueryResultTableModel(rs, fetchCount);
            jtable = new JTableEx();
            BaseTableCellRenderer tableRenderer = new BaseTableCellRenderer(jtable);
            jtable.setDefaultCellRenderer(tableRenderer);
            // 自由组合列宽，保证所有列可见
            jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jtable.setModel(tableModel);
            // 调整到最佳列宽
            TableUtils.autoResizeAllColumns(jtable);
            // 允许选择多个区间的行
            jtable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // 自由组合列宽，保证所有列可见
            jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            dataPane.setViewportView(jtable);
            jtable.setRowHeaderVisible(true);
        } catch (Exception e) {
            // Closes the result set opened by getQueryRs before rethrowing, since no model or
            // dispose call will take care of it once construction has failed.
            if (rs != null) rs.close();
            throw e;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Loading runs on a new thread so the event thread keeps painting; both load buttons are
        // disabled first so a second click cannot start a parallel fetch on the same result set.
        if (event.getSource() == moreButton) {
            jtable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jtable.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            changeStatus(false);
            Runnable moreData = new Runnable() {
                @Override
                public void run() {
                    final Boolean added = moreData(fetchCount);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // added is false when no rows were left and null when loading failed,
                            // so in both cases the buttons stay disabled; only a pass that ran a
                            // batch re-enables them.
                            if (Boolean.TRUE.equals(added)) {
                                changeStatus(true);
                            }
                            jtable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            jtable.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
            };
            new Thread(moreData).start();
        } else if (event.getSource() == allButton) {
            jtable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jtable.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            changeStatus(false);
            Runnable moreData = new Runnable() {
                @Override
                public void run() {
                    // Asks for every remaining row; the buttons are not re-enabled afterwards, so
                    // the window stays in its fully loaded state.
                    moreData(-1);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            jtable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            jtable.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
            };
            new Thread(moreData).start();
        } else if (event.getSource() == closeButton) {
            this.dispose();
        }
    }

    /**
     * Closing the window, by the close button or by the title bar, releases the result set and its
     * statement. Once every row was loaded, the model has released them already.
     */
    @Override
    public void dispose() {
        if (tableModel != null && tableModel.isCanFetchMore()) {
            tableModel.releaseResultSet();
        }
        super.dispose();
    }

    private void changeStatus(boolean enable) {
        allButton.setEnabled(enable);
        moreButton.setEnabled(enable);
    }

    private Boolean moreData(int showCount) {
        try {

            int fetchCount = this.fetchCount;
            // 如果传入条数为负数, 以此表示增加所有数据
            long displayCount = showCount < 0 ? Long.MAX_VALUE : showCount;
            // The batch never exceeds the rows asked for, e.g. a batch of 100 with showCount 30
            // fetches 30; for showCount -1 displayCount is Long.MAX_VALUE and the batch stays as
            // configured.
            if (fetchCount > displayCount) {
                fetchCount = Long.valueOf(displayCount).intValue();
            }
            return showHandler(displayCount, fetchCount);

        } catch (Exception sqlEx) {
            // Errors are printed and shown in a dialog, and null is returned so the caller leaves
            // the buttons disabled.
            sqlEx.printStackTrace();
            JOptionPane.showMessageDialog(this, sqlEx.getMessage(),
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }

    private Boolean showHandler(long displayCount, int fetchCount) throws SQLException, IOException {
//        是否真正增加了数据
        boolean isUpdate = false;
        // 分批循环加载数据(当型)
        while (tableModel.isCanFetchMore() && displayCount > 0) {
            // Each pass fetches one batch and subtracts it from the remaining count; with batch
            // 100 and displayCount 100 the first pass leaves 0, shrinks the batch to 0 and ends
            // the loop. The loop also ends as soon as the model reports nothing more to fetch.
            tableModel.fetchMore(fetchCount);
            displayCount -= fetchCount;

            if (fetchCount > displayCount) {
                fetchCount = Long.valueOf(displayCount).intValue();
            }
            // Refreshes are posted to the event thread once per batch because this loop runs on a
            // worker thread; the label reads the row count when the task runs, so it may already
            // include later batches.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    jtable.updateUI();
                    dataPane.getRowHeader().updateUI();
                    countLabel
                            .setText("  " + UniverLanguage.getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.Display")
                                    + tableModel.getRowCount() + UniverLanguage
                                    .getString("com.fenvevo.ui.main.contentPane.QueryDataFrame.FetchCount"));
                    countLabel.repaint();
                }
            });
            // Set after any batch has run, even one that turned out to add no rows.
            isUpdate = true;
        }
        return isUpdate;
    }

}
