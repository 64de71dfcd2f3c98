/*
 * Builds a minimal DM-to-ShenTong object-DDL project with no server connection. It then checks
 * that the engine's task listing registers one tablespace task for the single tablespace given.
 * The project, preview and execute helpers are wired by hand, so showMigrationTasks can run on its
 * own.
 */
package com.fenvevo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.PreviewUtil;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tasks the engine for a DM V7 source registers, without a server: the tablespace step goes
 * by the type of the target.
 */
class Dm2KstoreMigrationEngineTest {

    @TempDir
    Path home;

    @Test
    void objectDdlToShenTongRegistersTheTablespaces() {
        ConnectionInfo source = new ConnectionInfo();
        source.setType(MigrationConstants.DM_Type);
        ConnectionInfo target = new ConnectionInfo();
        target.setType(MigrationConstants.SHENTONG_Type);
        ConvertionData data = new ConvertionData();
        data.setSourceConnInfo(source);
        data.setTargetConnInfo(target);
        data.setMigType(MigrationConstants.MigrationScope.MIG_OBJECT_DDL);
        Project project = new Project();
        project.setConvertionData(data);
        project.setLogFilePath(home.resolve("mig.log").toString());
        // The execute helper is built with a null first argument and marked for command-line use
        // before the engine receives it.
        ExecuteUtil executeUtil = new ExecuteUtil(null, new PreviewUtil(project, source.getType(), null), project);
        executeUtil.setUsedByCmd(true);
        // An empty schema list leaves the tablespaces as the only objects to register.
        data.setSchemaInfos(List.of());
        data.setTableSpaces(List.of(new TableSpace()));

        Dm2KstoreMigrationEngine engine = new Dm2KstoreMigrationEngine(null, null, new ConfigInfo());
        engine.setExecuteUtil(executeUtil);
        engine.showMigrationTasks(data);
        // One TableSpace in, one task out, looked up in the engine's task map by object type.
        assertEquals(1, engine.MigTaskMap.get(MigrationConstants.MigObjType.TableSpace).size());
    }
}
