/*
 * Runs one migration on a background thread and then reports the outcome on the Swing page. The
 * worker checks that an engine and a project exist, hands a new ExecuteUtil to the engine and runs
 * the migration. It marks the project Finished when no error was recorded, and deletes the
 * breakpoint file when breakpoints are enabled and none failed. Whatever happens, the finally
 * block queues a UI update showing plan, success and failure counts, records the elapsed time and
 * finished flag on the page, and closes both engine connections.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**新线程，用于执行迁移工作*/
class MigRunnable implements Runnable {
    Logger log = Logger.getLogger(MigRunnable.class);
    // 迁移引擎
    DefaultMigrationEngine engine;
    // 程序执行的过度类
    ExecuteUtil executeUtil;
    /**
     * The page is shared with the UI side: this runnable writes its migStartTime, migElapsedTime
     * and finished fields.
     */
    MigrationExecPage migrationExecPage;
    PageController pageController;

    public MigRunnable(MigrationExecPage migrationExecPage, DefaultMigrationEngine engine, PageController pageController) {
        this.migrationExecPage = migrationExecPage;
        this.engine = engine;
        this.pageController = pageController;
    }

    public void run() {
        //如果导航页面未触发执行，则不继续往下执行
        if (engine == null || pageController.getProject() == null) {
            // Setting finished even when nothing runs lets code watching the flag stop waiting;
            // start and elapsed times are left untouched in this case.
            migrationExecPage.finished.getAndSet(true);
            return;
        }
        migrationExecPage.migStartTime = System.currentTimeMillis();
        try {
            executeUtil = new ExecuteUtil(migrationExecPage,pageController.getBreakPointTransUtil(), pageController.getPreviewUtil(), pageController.getProject());
            // Tells ExecuteUtil it is not being driven from the command line.
            executeUtil.setUsedByCmd(false);
            //设置执行过度类
            engine.setExecuteUtil(executeUtil);
            //开始执行迁移
            engine.migration(pageController.getProject());
            //设置项目状态
            if (!executeUtil.isHasError()) {
                // The project state moves to Finished only when ExecuteUtil reports no error;
                // otherwise the state is left as it was.
                pageController.modifiedPrjState(MigrationConstants.MigrationState.Finished.toString());
            }
            //如果断点时没有错误，则清理断点文件/目录
            if (!executeUtil.isBreakPointHasError() && pageController.getProjectConfigInfo().useBreakpoint()) {
                // Breakpoint info is deleted only when breakpoints are enabled and the breakpoint
                // step recorded no error.
                executeUtil.getBreakPointTransUtil().deleteBreakPointInfoFile(pageController.getProject().getMigrationStateFilePath());
            }
        } catch (MException ete) {
            Handler.handleException(log, ete);
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } catch (Exception e) {
            Handler.handleException(log, e);
        } finally {
            // Swing components must be changed on the event dispatch thread, so the layout change
            // is queued with invokeLater instead of being done on this worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The button panel is removed here and re-added inside the new south panel,
                    // because a Swing component can have only one parent.
                    migrationExecPage.getContentPanel().remove(migrationExecPage.getButtonPanel());
                    //完成迁移后，在控制台底部计算控制饿摘要情况
                    JPanel finishedPanel = new JPanel(new BorderLayout());
                    finishedPanel.add(migrationExecPage.getButtonPanel(), BorderLayout.WEST);
                    JLabel finishLabel = new JLabel();
                    finishLabel.setText(UniverLanguage.getString("util.PreviewUtil.plan") + ":" + executeUtil.getSummaryReport().getObjectPlanCount() + ",  "
                                      + UniverLanguage.getString("ui.MigrationExecPage.label.sucess") + ":" + executeUtil.getSummaryReport().getObjectSuccessCount() + ",  "
                                      + UniverLanguage.getString("ui.MigrationExecPage.label.failure") + ": " + executeUtil.getSummaryReport().getObjectFailCount());
                    finishedPanel.add(finishLabel, BorderLayout.EAST);
                    //设置页面显示的内容
                    migrationExecPage.getContentPanel().add(finishedPanel, BorderLayout.SOUTH);
                    // revalidate lays the panel out again after the remove and add, and repaint
                    // redraws it.
                    migrationExecPage.getContentPanel().revalidate();
                    migrationExecPage.getContentPanel().repaint();
                }
            });
            //计算统计时间，并且完成的标志
            long elapsedTime = System.currentTimeMillis();
            // Elapsed time is the end time minus migStartTime. For example, a start at 1000 ms and
            // an end at 4500 ms stores 3500.
            migrationExecPage.migElapsedTime.getAndSet(elapsedTime -migrationExecPage.migStartTime);
            migrationExecPage.finished.getAndSet(true);
            try {
                // 关闭引擎中的所有数据库连接
                engine.closeSourceConnection();
                engine.closeTargetConnection();
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }
}
