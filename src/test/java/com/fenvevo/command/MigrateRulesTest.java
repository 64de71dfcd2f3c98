/*
 * Checks the rules a direct MySQL-to-target run applies: the where filter and type mapping,
 * overload mode, and migerror on failing views and failing table data. Two tests call the view
 * transforms in-process instead. One source and one target database are made per class;
 * emptyTarget drops the source-named schema on the target before each test. direct supplies the
 * shared connection options, appends the test's own, and requires exit code 0 even under
 * migerror=stop.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.transform.Kstore2MssqlTransform;
import com.fenvevo.transform.Kstore2OracleTransform;
import com.fenvevo.util.MigrationConstants;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules a direct run applies: the where clause and type mapping of the command, and the error
 * policy migerror (stop ends the run at the first failed object, neglect goes on).
 */
class MigrateRulesTest {

    /**
     * One static temp home; each direct call keeps its project under projects/<name>.
     */
    @TempDir
    static Path home;

    static String source;
    static String target;

    @BeforeAll
    static void createDatabases() throws Exception {
        // Upper case because tests query the quoted target schema by this exact name.
        source = MigrateRun.unique("MIGR_").toUpperCase();
        target = MigrateRun.unique("migr_dst_");
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + source);
        }
        try (Connection c = MigrateRun.mysql(source)) {
            // the command line names tables in upper case
            MigrateRun.execute(c, "CREATE TABLE ITEM (ID INT PRIMARY KEY, TITLE VARCHAR(20))",
                    "INSERT INTO ITEM VALUES (1,'a'),(2,'b'),(3,'c')",
                    // the target has no IFNULL: this view fails there
                    "CREATE VIEW V_A AS SELECT IFNULL(TITLE,'-') AS T FROM ITEM",
                    "CREATE VIEW V_B AS SELECT ID FROM ITEM",
                    "CREATE VIEW V_C AS SELECT TITLE FROM ITEM",
                    "CREATE TABLE NOTE (ID INT PRIMARY KEY)", "INSERT INTO NOTE VALUES (1)");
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

    /**
     * Also called midway through errorPolicyStopEndsAtFirstFailure, so the second run starts from
     * an empty schema.
     */
    @BeforeEach
    void emptyTarget() throws Exception {
        try (Connection c = MigrateRun.pg(target)) {
            MigrateRun.execute(c, "DROP SCHEMA IF EXISTS \"" + source + "\" CASCADE");
        }
    }

    private MigrateRun direct(String project, String... options) throws Exception {
        String[] base = {"direct", "-n", project, "-pro", home.resolve("projects/" + project).toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", source, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo", "-tc", "1"};
        // base first, then the test's options, so each test only adds filters, policies and modes.
        String[] all = new String[base.length + options.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(options, 0, all, base.length, options.length);
        MigrateRun r = MigrateRun.migrate(home, all);
        // Every run must exit 0, including those whose objects fail under migerror.
        assertEquals(0, r.exitCode, r.output);
        return r;
    }

    @Test
    void whereClauseAndTypeMappingApply() throws Exception {
        // ID > 1 leaves rows 2 and 3, and TITLE <> 'c' drops 3, so only 2|b arrives.
        direct("where", "table=(" + source + ".ITEM)", "where=ID > 1 AND TITLE <> 'c'", "typemapping=(int:bigint)");
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("2|b"), MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"ITEM\""));
            // INT maps to INTEGER unless the command maps it
            assertEquals(List.of("ID|bigint", "TITLE|character varying"), MigrateDirectTest.rows(c,
                    "select column_name, data_type from information_schema.columns where table_schema = '"
                            + source + "' and table_name = 'ITEM' order by ordinal_position"));
        }
    }

    @Test
    void whereClauseKeepsTheCaseOfItsLiterals() throws Exception {
        // BINARY compares by case: 'B' is not the row 'b'
        direct("wherecase", "table=(" + source + ".ITEM)", "where=ID < 3 AND BINARY TITLE <> 'B'");
        try (Connection c = MigrateRun.target(target)) {
            // With BINARY, 'B' excludes no row, so rows 1 and 2 both arrive; the literal must
            // reach MySQL in its own case.
            assertEquals(List.of("1|a", "2|b"), MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"ITEM\" order by 1"));
        }
    }

    @Test
    void viewDefinitionMovesToTargetSchemaOnce() {
        // the target schema BA ends with the source schema A; the transform reads the definition twice.
        // The alias DATA ends with A too, and stays
        SchemaInfo schema = new SchemaInfo();
        schema.setName("A");
        ViewInfo view = new ViewInfo();
        view.setSchemaInfo(schema);
        view.setTargetSchema("BA");
        view.setTargetName("V");
        view.setDefinition("CREATE VIEW A.V AS SELECT DATA.ID FROM A.ITEM DATA");
        // A.V becomes "BA"."V", and A.ITEM becomes BA.ITEM exactly once, not BBA.ITEM; the alias
        // DATA keeps its trailing A.
        assertEquals("create view \"BA\".\"V\" as SELECT DATA.ID FROM BA.ITEM DATA", new Kstore2OracleTransform().transformSQLCreate(view));
        // The transform also rewrites the view's stored definition to the target schema.
        assertEquals("CREATE VIEW BA.V AS SELECT DATA.ID FROM BA.ITEM DATA", view.getDefinition());
    }

    @Test
    void viewOfSchemaWithDollarToSqlServerKeepsItsCasts() {
        // both schema names hold a $; the AS of the cast stays, the one of the table alias goes
        SchemaInfo schema = new SchemaInfo();
        schema.setName("A$");
        ViewInfo view = new ViewInfo();
        view.setSchemaInfo(schema);
        view.setTargetSchema("B$");
        view.setTargetName("V");
        view.setDefinition("CREATE VIEW A$.V AS SELECT CAST(I.ID AS VARCHAR(9)) C FROM A$.ITEM AS I");
        assertEquals("create view \"B$\".\"V\" as SELECT CAST(I.ID AS VARCHAR(9)) C FROM B$.ITEM I",
                new Kstore2MssqlTransform().transformSQLCreate(view));
    }

    @Test
    void overloadModeKeepsTheRowsItLoads() throws Exception {
        // A plain run loads the three rows first, so the overload run has rows to truncate.
        direct("create", "table=(" + source + ".ITEM)");
        // overload truncates the table, then loads it again in auto-commit (transaction=0)
        direct("overload", "table=(" + source + ".ITEM)", "-m", "overload", "transaction=0");
        try (Connection c = MigrateRun.target(target)) {
            // All three rows once each: none doubled, none lost.
            assertEquals(List.of("1|a", "2|b", "3|c"), MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"ITEM\" order by 1"));
        }
    }

    @Test
    void errorPolicyStopEndsAtFirstFailure() throws Exception {
        String views = "select table_name from information_schema.views where table_schema = '" + source + "' order by 1";
        // V_A fails on the target; under stop the table rows still arrive, but no view is created.
        direct("stop", "schema=(" + source + ")", "view=true", "migerror=stop");
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("1|a", "2|b", "3|c"), MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"ITEM\" order by 1"));
            assertEquals(List.of(), MigrateDirectTest.rows(c, views));
        }
        emptyTarget();
        // Under neglect the failure of V_A is passed over, so V_B and V_C are created.
        direct("neglect", "schema=(" + source + ")", "view=true", "migerror=neglect");
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("V_B", "V_C"), MigrateDirectTest.rows(c, views));
        }
    }

    @Test
    void errorPolicyStopEndsAtFirstFailedTableData() throws Exception {
        try (Connection c = MigrateRun.pg(target)) {
            // the target's ITEM takes no positive ID: its rows fail there
            MigrateRun.execute(c, "CREATE SCHEMA \"" + source + "\"",
                    "CREATE TABLE \"" + source + "\".\"ITEM\" (\"ID\" integer CHECK (\"ID\" < 0), \"TITLE\" varchar(20))",
                    "CREATE TABLE \"" + source + "\".\"NOTE\" (\"ID\" integer)");
        }
        // ITEM's rows all fail the CHECK; NOTE comes after it in the table list.
        direct("stopdata", "table=(" + source + ".ITEM," + source + ".NOTE)", "-mt", "5", "migerror=stop");
        try (Connection c = MigrateRun.target(target)) {
            // NOTE's table exists but holds no row: stop ended the run before its data loaded.
            assertEquals(List.of("0"), MigrateDirectTest.rows(c, "select count(*) from \"" + source + "\".\"NOTE\""));
        }
    }
}
