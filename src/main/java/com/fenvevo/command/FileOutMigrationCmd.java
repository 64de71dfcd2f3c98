/*
 * Exports a database to files, chosen by the factory for operator type 3 with in/out parameter 2
 * when the login permits export. Its convert hook is empty, so columns are not fetched. migrate
 * only builds the engine and sets the state and log file paths before it starts a MigRunnable on a
 * new thread.
 */
package com.fenvevo.command;

import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.EngineFactory;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.ui.LogReportUtil;
import com.ximpleware.EOFException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 数据库迁**移**到格式文件
 */
public class FileOutMigrationCmd extends FileMigrationCmd {
    private static Logger log = Logger.getLogger(FileOutMigrationCmd.class);

    private DefaultMigrationEngine engine;

    public FileOutMigrationCmd(MigrationParameter parameter)
            throws XPathParseException, XPathEvalException, NavException,
            EOFException, ParseException, IOException, SQLException,
            ModifyException {
        super(parameter);
    }

    @Override
    protected void convert() {
    }

    @Override
    protected void migrate() {
        // Unlike the direct and execute commands, this one does no index selection, view sorting,
        // comment migration or column saving.
        try {
            engine = EngineFactory.getEngineInstance(getCurrentSourceConnInfo(), getCurrentTargetConnInfo(),
                    pageController.getProjectConfigInfo());
            pageController.getProject()
                    .setMigrationStateFilePath(pageController.getProject().getPath() + File.separator + MigrationConstants.migrationStateFileName);
            pageController.getProject()
                    .setLogFilePath(LogReportUtil.getLogFilePath(pageController.getProject().getPath()));
        } catch (SQLException e) {
            Handler.handleException(log, e);
        }
        // The thread is started even when the engine factory threw. MigRunnable then only marks
        // the run finished.
        MigRunnable runnable = new MigRunnable(engine, pageController);
        migThread = new Thread(runnable);
        migThread.start();
    }

    @Override
    protected void reverseEngineering(MigrationParameter parameter) {
    }

}
