package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.util.MigrationConstants;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.util.MigrationConstants.MigrationScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * migrate execute -pro: a project saved the way the wizard saves it (listed in
 * ../ocommon/migration/project.xml, with connection.xml and dbobject.xml in its folder) is run
 * again from the command line, moving its tables and rows into the target; with breakpoint=true a
 * run that failed on a table leaves MigrationState.xml, and the next run resumes from it.
 */
class MigrateExecuteTest {

    @TempDir
    static Path home;

    static String source;
    static String target;

    @BeforeAll
    static void createDatabases() throws Exception {
        source = MigrateRun.unique("MIGE_").toUpperCase();
        target = MigrateRun.unique("mige_dst_");
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + source);
        }
        try (Connection c = MigrateRun.mysql(source)) {
            MigrateRun.execute(c, "CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20))",
                    "INSERT INTO EMP VALUES (1,'Ann'),(2,'Bob')",
                    "CREATE TABLE SKIPPED (ID INT)",
                    "CREATE TABLE LATE (ID INT)", "INSERT INTO LATE VALUES (7)",
                    "CREATE TABLE MEMO (ID INT PRIMARY KEY, PIC BLOB, NOTE VARCHAR(20), DUE DATE)",
                    "INSERT INTO MEMO VALUES (1,X'62',NULL,NULL),(2,NULL,'a<b&c',NULL)",
                    "CREATE TABLE MARK (ID INT PRIMARY KEY, NOTE VARCHAR(20))", "INSERT INTO MARK VALUES (1,'a<b&c')");
        }
        MigrateRun.createPgDatabase(target);
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + source);
        }
        MigrateRun.dropPgDatabase(target);
    }

    @BeforeEach
    void emptyTarget() throws Exception {
        try (Connection c = MigrateRun.pg(target)) {
            MigrateRun.execute(c, "DROP SCHEMA IF EXISTS \"" + source + "\" CASCADE");
        }
    }

    private static ConnectionInfo connection(String type, String driverType, int port, String db) {
        ConnectionInfo c = new ConnectionInfo();
        c.setType(type);
        c.setDriverType(driverType);
        c.setHost("127.0.0.1");
        c.setPort(port);
        c.setServer(db);
        c.setUserName("fenvevo");
        c.setPassword("fenvevo");
        return c;
    }

    private static ConnectionInfo targetDatabase() {
        ConnectionInfo targetInfo = connection(MigrationConstants.SHENTONG_Type, null, 5432, target);
        targetInfo.setCharSet("UTF8");
        return targetInfo;
    }

    /** Saves the project as the wizard does, from the program's bin folder. */
    private static String saveProject(String name, ConnectionInfo targetInfo, String... tables) throws Exception {
        String path = home.resolve("projects").resolve(name).toString();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", MigrateRun.bin(home).toString());
        try {
            // a setting other than the default, which a run of the project must take up
            ProjectConfigInfo settings = new ProjectConfigInfo(new ConfigInfo());
            settings.setThreadCount(3);
            new ProjectManager().createProject(name, path, null, settings);
            DBConnectionManager connections = new DBConnectionManager();
            connections.saveSourceConnettionInfo(path, connection("MySQL", "MySQL8 JDBC Driver", 3306, source));
            connections.saveTargetConnettionInfo(path, targetInfo);
            SchemaInfo schema = new SchemaInfo();
            schema.setName(source);
            List<TableInfo> tableInfos = new ArrayList<TableInfo>();
            for (String table : tables) {
                TableInfo t = new TableInfo();
                t.setSourceName(table);
                t.setTargetName(table);
                t.setSchemaInfo(schema);
                t.setTargetSchema(source);
                tableInfos.add(t);
            }
            schema.setTableInfos(tableInfos);
            ConvertionData data = new ConvertionData();
            data.setSchemaInfos(List.of(schema));
            data.setMigType(MigrationScope.MIG_OBJECT_DATA);
            DataObjectManager.writeXML(path, data);
            DataObjectManager.writeColumnsInfo(path, data.getSchemaInfos());
            DataObjectManager.writeOtherObject(path, data.getSchemaInfos());
        } finally {
            System.setProperty("user.dir", userDir);
        }
        return path;
    }

    @Test
    void savedProjectRunsAgain() throws Exception {
        String path = saveProject("saved", targetDatabase(), "EMP");
        MigrateRun r = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo", "-u1", "fenvevo/fenvevo");
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("1|Ann", "2|Bob"), MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"EMP\" order by 1"));
            assertEquals(List.of("EMP"), MigrateDirectTest.rows(c,
                    "select table_name from information_schema.tables where table_schema = '" + source + "'"));
        }
        // a timed execute task (not from the command line) takes the project's own settings,
        // found by the last part of its path
        MigrationParameter timed = CommandAnalyse.getMigrationParameter(null,
                "execute -pro " + path + " -u fenvevo/fenvevo -u1 fenvevo/fenvevo");
        timed.setCMD(false);
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", MigrateRun.bin(home).toString());
        try {
            assertEquals(3, new ExecuteMigrationCmd(timed).configInfo.getThreadCount());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void savedProjectWithFileTargetWritesTheFiles() throws Exception {
        // the wizard's database to CSV project: its target is a file folder
        FileInfo folder = new FileInfo();
        folder.setType("File");
        folder.setFileType("CSV");
        folder.setFilePath(Files.createDirectories(home.resolve("csv-out")).toString());
        String path = saveProject("tocsv", folder, "EMP");
        MigrateRun r = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo");
        assertEquals(0, r.exitCode, r.output);
        Path csv = Path.of(folder.getFilePath(), source + "_EMP.csv");
        assertTrue(Files.isRegularFile(csv), r.output);
        assertEquals(List.of("ID,NAME", "1,Ann", "2,Bob"), Files.readAllLines(csv));
    }

    @Test
    void savedProjectWithXmlTargetWritesNullsEmpty() throws Exception {
        // a table with a LOB is written row by row; its nulls are empty elements, not the word null
        FileInfo folder = new FileInfo();
        folder.setType("File");
        folder.setFileType("XML");
        folder.setFilePath(Files.createDirectories(home.resolve("xml-out")).toString());
        String path = saveProject("toxml", folder, "MEMO", "MARK");
        MigrateRun r = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo");
        assertEquals(0, r.exitCode, r.output);
        String xml = Files.readString(Path.of(folder.getFilePath(), source + "_MEMO.xml"));
        assertTrue(xml.contains("<TableColumn>1</TableColumn><TableColumn>b</TableColumn><TableColumn></TableColumn>"
                + "<TableColumn></TableColumn>"), xml);
        // a value with markup characters, with and without a LOB beside it, reads back as it was
        for (String table : List.of("MEMO", "MARK")) {
            assertTrue(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Path.of(folder.getFilePath(),
                    source + "_" + table + ".xml").toFile()).getDocumentElement().getTextContent().contains("a<b&c"), table);
        }
    }

    @Test
    void breakpointRunResumesWhereTheLastOneFailed() throws Exception {
        resumesAfterAFailedTable("resume", "LATE", "7");
    }

    @Test
    void breakpointRunResumesATableWithAnAmpersandInItsName() throws Exception {
        try (Connection c = MigrateRun.mysql(source)) {
            MigrateRun.execute(c, "CREATE TABLE `R&D` (ID INT)", "INSERT INTO `R&D` VALUES (8)");
        }
        resumesAfterAFailedTable("resumeamp", "R&D", "8");
    }

    /**
     * Two breakpoint runs of a saved project of EMP and the table: a view of the table's name in the
     * target makes the first fail on it, and the state file names it; the second, without the view,
     * moves only that table and its value.
     */
    private void resumesAfterAFailedTable(String project, String table, String value) throws Exception {
        String path = saveProject(project, targetDatabase(), "EMP", table);
        String s = "\"" + source + "\"";
        String t = s + ".\"" + table + "\"";
        try (Connection c = MigrateRun.pg(target)) {
            // a view of that name in the target: the table can't be made nor loaded there
            MigrateRun.execute(c, "CREATE SCHEMA " + s, "CREATE VIEW " + t + " AS SELECT 1 AS \"ID\"");
        }
        Path state = Path.of(path, "MigrationState.xml");
        MigrateRun r = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo", "-u1", "fenvevo/fenvevo",
                "breakpoint=true");
        assertEquals(0, r.exitCode, r.output);
        assertTrue(Files.readString(state).contains(table.replace("&", "&amp;")), r.output);
        try (Connection c = MigrateRun.pg(target)) {
            assertEquals(List.of("2"), MigrateDirectTest.rows(c, "select count(*) from " + s + ".\"EMP\""));
            MigrateRun.execute(c, "DROP VIEW " + t, "DELETE FROM " + s + ".\"EMP\"");
        }
        r = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo", "-u1", "fenvevo/fenvevo",
                "breakpoint=true");
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.pg(target)) {
            // EMP was done: the second run leaves it as it is
            assertEquals(List.of("0"), MigrateDirectTest.rows(c, "select count(*) from " + s + ".\"EMP\""));
            assertEquals(List.of(value), MigrateDirectTest.rows(c, "select * from " + t));
        }
        assertFalse(Files.exists(state), r.output);
    }
}
