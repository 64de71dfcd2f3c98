/*
 * Runs a database-to-database migration, which the factory picks for operator type 3 when the
 * in/out parameter is neither 1 nor 2. convert fetches all columns and, for ShenTong or KStore
 * targets, rebuilds every index definition. migrate builds the engine, sets the project's state
 * and log file paths, sorts views, migrates comments and saves column info. It then hands the
 * engine and page controller to a MigRunnable on a new thread, kept in the inherited migThread.
 */
package com.fenvevo.command;

import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.EngineFactory;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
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
 * 包含迁移和数据的迁**移**操作
 */
public class DirectMigrationCmd extends BaseMigrationCmd {
    private static Logger log = Logger.getLogger(DirectMigrationCmd.class);

    /**
     * Set in migrate. It stays null if the engine factory throws before assigning it, and
     * MigRunnable then only marks the run finished.
     */
    private DefaultMigrationEngine engine;

    public DirectMigrationCmd(MigrationParameter parameter)
            throws XPathParseException, XPathEvalException, NavException,
            EOFException, ParseException, IOException, SQLException,
            ModifyException {
        super(parameter);
    }

    @Override
    protected void convert() {
        // Columns are fetched first so the index rebuild below sees their final names. The type
        // check ignores case, and other target types keep their index definitions unchanged.
        pageController.fetchAllColumns();
        // The index definitions were made before the columns had their target names; make them again.
        if (MigrationConstants.SHENTONG_Type.equalsIgnoreCase(migPara.getDestDbType())
                || MigrationConstants.KSTORE_Type.equalsIgnoreCase(migPara.getDestDbType()))
            for (SchemaInfo schemaInfo : schemaInfos)
                for (TableInfo tableInfo : schemaInfo.getTableInfos())
                    if (tableInfo.getIndexInfos() != null)
                        for (IndexInfo index : tableInfo.getIndexInfos())
                            ConvertUtil.setShenTongIndexDefinition(index);
    }

    @Override
    protected void migrate() {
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
        }
        // This runs even after an SQLException, because the catch only reports it. The thread is
        // started and migrate returns without waiting for it.
        MigRunnable runnable = new MigRunnable(engine, pageController);
        migThread = new Thread(runnable);
        migThread.start();
    }

    @Override
    protected void reverseEngineering(MigrationParameter parameter) {
    }


}
