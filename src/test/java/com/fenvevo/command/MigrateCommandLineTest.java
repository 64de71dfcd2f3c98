/*
 * Runs the migration command line as separate processes through MigrateRun and checks their exit
 * status and output. Help, version, an unknown option and a login failure must all end with status
 * 1, and the boot class must reach the same command class by name. The scheduling test creates a
 * MySQL source and a PostgreSQL target and starts a direct migration that fires every minute. It
 * polls the target until both rows arrive, then always kills the process and drops both databases.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.util.MigrationConstants;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line itself: help, version, an unknown option and a failure (shown with its cause)
 * end the program with status 1;
 * MigrationBoot boots the command class by name; a -cycle* run is scheduled through Quartz and
 * moves the data when it fires.
 */
class MigrateCommandLineTest {

    /**
     * As an instance field, the folder is fresh for each test method, so the projects and logs of
     * one test never reach another.
     */
    @TempDir
    Path home;

    @Test
    void helpVersionAndUnknownOptionEndWithStatusOne() throws Exception {
        MigrateRun help = MigrateRun.migrate(home, "--help");
        // The program's output is the failure message, so a failed check shows what was printed.
        assertEquals(1, help.exitCode, help.output);
        assertTrue(help.output.contains("Usage: migrate execute|direct"), help.output);

        MigrateRun version = MigrateRun.migrate(home, "--version");
        assertEquals(1, version.exitCode, version.output);
        assertTrue(version.output.contains("Migrate Version: \"1.0\""), version.output);

        MigrateRun unknown = MigrateRun.migrate(home, "direct", "-zz", "x");
        assertEquals(1, unknown.exitCode, unknown.output);
        assertTrue(unknown.output.contains("Unknown option"), unknown.output);

        // a failure shows its cause, not only the usage text
        MigrateRun wrongPassword = MigrateRun.migrate(home, "direct", "-n", "pw", "-pro", home.resolve("projects/pw").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", "mysql", "-u", "fenvevo/wrong",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", "postgres", "-u1", "fenvevo/fenvevo",
                "schema=(MYSQL)");
        // The -u value carries a wrong MySQL password; status 1 alone would also match the usage
        // cases, so the server's access-denied text must appear in the output as well.
        assertEquals(1, wrongPassword.exitCode, wrongPassword.output);
        assertTrue(wrongPassword.output.contains("Access denied for user 'fenvevo'"), wrongPassword.output);
    }

    @Test
    void bootLoadsTheCommandClassByName() throws Exception {
        // The version text shows that the class named as the first argument ran with the argument
        // that follows it.
        MigrateRun boot = MigrateRun.run(home, "com.fenvevo.command.MigrationBoot", "com.fenvevo.command.Migrate", "--version");
        assertTrue(boot.output.contains("Migrate Version: \"1.0\""), boot.output);
        assertEquals(1, boot.exitCode, boot.output);
    }

    @Test
    void cycleRunFiresThroughTheScheduler() throws Exception {
        // Upper case, since schemas on the command line are given in that case and table= names
        // this one.
        String source = MigrateRun.unique("MIGS_").toUpperCase();
        String target = MigrateRun.unique("migs_dst_");
        // A null database connects to the server with no database chosen, because the source does
        // not exist yet.
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + source);
        }
        MigrateRun.createPgDatabase(target);
        // p stays null until start succeeds, so the finally block only kills a process that was
        // started.
        Process p = null;
        try {
            try (Connection c = MigrateRun.mysql(source)) {
                MigrateRun.execute(c, "CREATE TABLE T1 (ID INT PRIMARY KEY)", "INSERT INTO T1 VALUES (1),(2)");
            }
            // every minute (all five fields, as the README shows): the first run starts at the
            // next full minute, and the program stays to run again
            p = MigrateRun.command(home, "com.fenvevo.command.Migrate", "direct", "-n", "timed",
                    "-pro", home.resolve("projects/timed").toString(),
                    "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", source, "-u", "fenvevo/fenvevo",
                    "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                    "table=(" + source + ".T1)", "-cyclemin", "all", "-cyclehour", "all", "-cycledate", "all",
                    "-cyclemonth", "all", "-cycleweek", "?").redirectOutput(home.resolve("timed.log").toFile()).start();
            // The first firing can be up to 60 seconds away at the next full minute; 100 seconds
            // leaves time for the copy itself.
            long end = System.currentTimeMillis() + 100_000;
            int rows = -1;
            // The loop also stops once the process has died; rows then stays short of 2, and the
            // assertion fails with the log.
            while (rows != 2 && System.currentTimeMillis() < end && p.isAlive()) {
                Thread.sleep(2000);
                // The schema is looked up first, because counting a table that does not exist yet
                // raises an error; until it exists rows stays -1.
                rows = count(target, "select count(*) from information_schema.tables where table_schema = '" + source + "'") > 0
                        ? count(target, "select count(*) from \"" + source + "\".\"T1\"") : -1;
            }
            assertEquals(2, rows, java.nio.file.Files.readString(home.resolve("timed.log")));
            // A process that had ended would fail here, so the check shows that the run was
            // scheduled and not a single pass.
            assertTrue(p.isAlive(), java.nio.file.Files.readString(home.resolve("timed.log")));
        } finally {
            if (p != null) {
                // waitFor makes sure the killed process has ended before its source database is
                // dropped below.
                p.destroyForcibly().waitFor();
            }
            try (Connection c = MigrateRun.mysql(null)) {
                MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + source);
            }
            MigrateRun.dropPgDatabase(target);
        }
    }

    private static int count(String db, String sql) throws Exception {
        // Returns the first column of the first row, so the query must return at least one row, as
        // count(*) always does.
        try (Connection c = MigrateRun.pg(db); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
