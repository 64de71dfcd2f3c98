/*
 * Performs one migration run on a background thread and reports its end through
 * MigrationExecPage's shared elapsed-time and finished values. run wraps the page controller's
 * breakpoint, preview and info text helpers in an ExecuteUtil, hands it to the engine and migrates
 * the project. On a run with no errors it marks the project Finished. Errors are written to the
 * info text and logged, and both connections are closed afterwards.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.page.MigrationExecPage;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MigRunnable implements Runnable {
    PageController pageController;

    DefaultMigrationEngine engine;
    /**
     * Created anew on every run. Its error flag decides whether the project is marked Finished.
     */
    ExecuteUtil executeUtil;

    Logger log = Logger.getLogger(MigRunnable.class);

    public MigRunnable(DefaultMigrationEngine engine,
                       PageController pageController) {
        this.engine = engine;
        this.pageController = pageController;
    }

    public void run() {
        // Without an engine or project nothing runs, but finished is still set, so both branches
        // mark the run finished.
        if (engine != null && pageController.getProject() != null) {
            long startTime = System.currentTimeMillis();
            try {
                executeUtil = new ExecuteUtil(pageController
                        .getBreakPointTransUtil(), pageController
                        .getPreviewUtil(), pageController.getProject(),
                        pageController.getInfoTxt());
                executeUtil.setUsedByCmd(true);
                engine.setExecuteUtil(executeUtil);
                engine.migration(pageController.getProject());
                if (!executeUtil.isHasError()) {
                    pageController
                            .modifiedPrjState(MigrationConstants.MigrationState.Finished.toString());
                    // The breakpoint state file is deleted only after an error-free run with
                    // breakpoints in use, so a run that reported errors keeps it.
                    if (pageController.getProjectConfigInfo().useBreakpoint())
                        executeUtil.getBreakPointTransUtil()
                                .deleteBreakPointInfoFile(
                                        pageController.getProject()
                                                .getMigrationStateFilePath());
                }
            } catch (MException e) {
                writeInfoTxt(e.getMessage());
                Handler.handleException(log, e);
            } catch (SQLException e) {
                writeInfoTxt(e.getMessage());
                Handler.handleException(log, e);
            } catch (Exception e) {
                writeInfoTxt(e.getMessage());
                Handler.handleException(log, e);
            } finally {
                long stopTime = System.currentTimeMillis();
                // These are set in finally, so the elapsed time and finished flag are recorded
                // even when the migration throws.
                MigrationExecPage.migElapsedTime.getAndSet(stopTime - startTime);
                MigrationExecPage.finished.getAndSet(true);
                System.out.println(UniverLanguage.getString("util.PreviewUtil.MigEnd") + ": " + MigrationExecPage.migElapsedTime + "ms");
                writeInfoTxt(UniverLanguage.getString("util.PreviewUtil.MigEnd") + ": " + MigrationExecPage.migElapsedTime + "ms");
                // A close failure is only logged. If closing the source throws, the target close
                // is skipped.
                try {
                    engine.closeSourceConnection();
                    engine.closeTargetConnection();
                } catch (Exception e) {
                    Handler.handleException(log, e);
                }
            }
        } else {
            MigrationExecPage.finished.getAndSet(true);
        }
    }


    /**
     * Appends the message and a CRLF to the info text, and does nothing when there is no info
     * text.
     */
    private void writeInfoTxt(String message) {
        if (pageController.getInfoTxt() != null) {
            pageController.getInfoTxt().append(message);
            pageController.getInfoTxt().append("\r\n");
        }
    }
}
