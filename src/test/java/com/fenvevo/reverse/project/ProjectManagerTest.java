package com.fenvevo.reverse.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project list (../ocommon/migration/project.xml, started from the packaged template) with a
 * project created and read back, and its settings taken from the template's defaults.
 */
class ProjectManagerTest {

    private static String userDir;
    @TempDir
    static Path home;

    @BeforeAll
    static void startInTempInstallation() throws Exception {
        userDir = System.getProperty("user.dir");
        Files.createDirectories(home.resolve("bin"));
        // the program runs from its bin folder and keeps its files in ../ocommon/migration
        System.setProperty("user.dir", home.resolve("bin").toString());
    }

    @AfterAll
    static void restore() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void createdProjectIsListedWithTemplateDefaults() throws Exception {
        File saveDir = new File(ProjectManager.getMigPjcSavePath());
        assertEquals(home.resolve("ocommon").resolve("migration").toFile().getCanonicalPath(), saveDir.getCanonicalPath());

        String projectPath = home.resolve("projects").resolve("demo").toString();
        ProjectManager manager = new ProjectManager();
        manager.createProject("demo", projectPath, null, null);

        assertTrue(new File(saveDir, "project.xml").isFile());
        assertTrue(ProjectManager.existProject("demo"));
        List<Project> projects = manager.queryAllProjects();
        assertEquals(1, projects.size());
        assertEquals("demo", projects.get(0).getName());
        assertEquals(projectPath, projects.get(0).getPath());

        // the template's defaults were replaced by the program's own, then copied to the project
        ConfigInfo defaults = new ConfigInfo();
        ConfigInfo saved = manager.getMigCfgInfo(ProjectManager.USER_PROJECT_MIG_CFG, "demo");
        assertEquals(defaults.getThreadCount(), saved.getThreadCount());
        assertEquals(defaults.getFetchSize(), saved.getFetchSize());
        assertEquals(defaults.isUpper(), saved.isUpper());
    }

    @Test
    void projectInAFolderWithAmpersandKeepsPathAndOwnSettings() throws Exception {
        String projectPath = home.resolve("projects").resolve("R&D").toString();
        ConfigInfo settings = new ConfigInfo();
        settings.getFileConfig().setDataColDivOpr(";");
        settings.setQuickMig(false);
        settings.setMigrateOraclePl(true);
        ProjectManager manager = new ProjectManager();
        manager.createProject("rnd", projectPath, null, new ProjectConfigInfo(settings));
        try {
            // the project list still parses and gives the path back as written
            Project rnd = null;
            for (Project p : manager.queryAllProjects()) {
                if ("rnd".equals(p.getName())) {
                    rnd = p;
                }
            }
            assertEquals(projectPath, rnd.getPath());
            ConfigInfo saved = manager.getMigCfgInfo(ProjectManager.USER_PROJECT_MIG_CFG, "rnd");
            assertEquals(";", saved.getFileConfig().getDataDivOpr());
            assertFalse(saved.isQuickMig());
            assertTrue(saved.isMigrateOraclePl());
        } finally {
            // the other case counts the projects in the shared list
            manager.deleteProject("rnd", projectPath);
        }
    }
}
