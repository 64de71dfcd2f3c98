/*
 * Runs a saved project's migration for operator type 2 when the project's source is not a file
 * folder. initConfigInfo loads the project's saved migration settings and lays the command
 * parameters over them. convert fetches all columns. migrate builds the engine, sets the state and
 * log file paths, sorts views, migrates comments and saves column info, then starts a MigRunnable
 * on a background thread kept in migThread.
 */
package com.fenvevo.command;

import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.EngineFactory;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.reverse.project.ProjectManager;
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
 * 执行 db migration生效操作
 */
public class ExecuteMigrationCmd extends BaseMigrationCmd {
    private static Logger log = Logger.getLogger(ExecuteMigrationCmd.class);
    private DefaultMigrationEngine engine;

    public ExecuteMigrationCmd(MigrationParameter parameter)
            throws XPathParseException, XPathEvalException, NavException,
            EOFException, ParseException, IOException, SQLException,
            ModifyException {
        super(parameter);
    }

    @Override
    protected void convert() {
        pageController.fetchAllColumns();
    }

    @Override
    protected void migrate() {
        // Any exception in these steps is only reported, so the later steps are skipped but the
        // background thread below is still started. If the engine was never built, MigRunnable
        // just marks the run finished.
        try {
            pageController.setSelIndexes(pageController.getSelIndexInfos());
            engine = EngineFactory.getEngineInstance(getCurrentSourceConnInfo(), getCurrentTargetConnInfo(),
                    pageController.getProjectConfigInfo());
            pageController.getProject()
                    .setMigrationStateFilePath(pageController.getProject().getPath() + File.separator + MigrationConstants.migrationStateFileName);

            pageController.getProject()
                    .setLogFilePath(LogReportUtil.getLogFilePath(pageController.getProject().getPath()));
            super.sortView();
            //迁移表、字段注释
            super.migComment();

            //保存字段信息
            super.saveColumenInfo();
        } catch (SQLException e) {
            Handler.handleException(log, e);
        } catch (Exception e) {
            Handler.handleException(log, e);
        }

        //在后台开一个线程进行迁移调用
        MigRunnable runnable = new MigRunnable(engine, pageController);
        migThread = new Thread(runnable);
        migThread.start();
    }

    @Override
    protected void reverseEngineering(MigrationParameter parameter) {
    }

    /**
     * 根据项目配置和命令参数初始化迁移配置
     *
     * @param parameter
     */
    @Override
    protected void initConfigInfo(MigrationParameter parameter) {
        // The project name is the text after the last separator, e.g. "C:\work\demo" or
        // "/work/demo" gives "demo"; with no separator the whole path is kept.
        String projectName = parameter.getProjectPath().substring(Math.max(
                parameter.getProjectPath().lastIndexOf("\\"), parameter.getProjectPath().lastIndexOf("/")) + 1);
        //从配置文件中读取迁移配置，失败时使用默认传输类型
        try {
            // Settings are read with the same first argument 2 that the factory uses when it loads
            // a saved file source. The check flag comes from the command line only when this read
            // succeeds.
            configInfo = new ProjectConfigInfo(new ProjectManager()
                    .getMigCfgInfo(2, projectName));
            configInfo.setCheck(parameter.isCheck());
        } catch (Exception e) {
            // On any failure the settings fall back to transfer type 0 with checking off. The
            // assignments below apply in both cases.
            configInfo.setTransferType(0);
            configInfo.setCheck(false);
        }
        configInfo.setBreakpoint(parameter.isBreakPoint());
        configInfo.setSequence(parameter.isSequence());
        configInfo.setAutoAssignPartitionName(parameter
                .isAutoAssignPartitionName());

        configInfo.setSortView(parameter.getSortView());
        // A null character set leaves whatever the saved settings hold.
        if (parameter.getCharSet() != null)
            configInfo.setCharSet(parameter.getCharSet());
        configInfo.setUseCommonProtocol(parameter.isCommon());
        // This is a static flag, not part of this config, so it holds for every later reader in
        // the process.
        MigrationConstants.UpperControl = parameter.isUpper();
        configInfo.setFetchSize(parameter.getFetchSize());
        configInfo.setMigErrorTactics(parameter.getMigerror());

        configInfo.setTransaction(parameter.getTransaction());
        configInfo.setAnalyze(parameter.isAnalyze());
        configInfo.setMigComment(parameter.isMigComment());
        configInfo.setColMultFactor(parameter.getColmultfactor());
    }
}
