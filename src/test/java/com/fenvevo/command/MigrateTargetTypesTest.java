/*
 * Builds a MySQL database whose media table holds BLOB, LONGBLOB, BINARY, VARBINARY, TINYINT and
 * LONGTEXT columns, and a PostgreSQL database whose photo table holds a bytea column. Each test
 * runs the direct migration from one of them into the same fresh target database, then reads the
 * target's column catalog and the stored bytes back through its driver. createDatabases fills the
 * shared byte arrays before inserting them. The two tests write to different schemas of the target
 * (the upper-cased MySQL name and PGT), so they do not overwrite each other. dropDatabases removes
 * all three databases after the class.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvevo.util.MigrationConstants;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * migrate direct into the target database of columns whose target types PostgreSQL has no name
 * for (BLOB, CLOB, BINARY, VARBINARY, TINYINT), from MySQL (MariaDB) and from PostgreSQL; the rows
 * and the bytes are read back from the target through its driver.
 */
class MigrateTargetTypesTest {

    /**
     * Static and shared by both tests; each migration gets its own project folder under it through
     * -pro (projects/my, projects/pg).
     */
    @TempDir
    static Path home;

    /**
     * Set in createDatabases; upper-cased there so the same string names the migrated schema on
     * the target, where it is queried quoted and upper case.
     */
    static String mysqlDb;
    static String pgSource;
    static String target;
    /**
     * Holds each byte value from 0 to 255 once (filled at setup), so any byte altered or dropped
     * on the way fails the array comparison.
     */
    static final byte[] ALL_BYTES = new byte[256];
    /**
     * 300 * 1024 = 307200 bytes, more than the 65,535 a MySQL BLOB holds, which is why the column
     * receiving it is LONGBLOB.
     */
    static final byte[] LARGE = new byte[300 * 1024];

    @BeforeAll
    static void createDatabases() throws Exception {
        for (int i = 0; i < ALL_BYTES.length; i++) {
            ALL_BYTES[i] = (byte) i;
        }
        // A fixed seed gives the same content on every run, so a failing comparison repeats.
        new Random(14).nextBytes(LARGE);
        mysqlDb = MigrateRun.unique("MTT_").toUpperCase();
        pgSource = MigrateRun.unique("mtt_src_");
        target = MigrateRun.unique("mtt_dst_");
        try (Connection c = MigrateRun.mysql(null)) {
            // Connects without a database (null) in order to create one; utf8mb4 lets the Chinese
            // text in note be stored unchanged.
            MigrateRun.execute(c, "CREATE DATABASE " + mysqlDb + " CHARACTER SET utf8mb4");
        }
        try (Connection c = MigrateRun.mysql(mysqlDb)) {
            MigrateRun.execute(c, "CREATE TABLE media (id INT AUTO_INCREMENT PRIMARY KEY, pic BLOB, big LONGBLOB,"
                    + " code BINARY(4), tag VARBINARY(10), flag TINYINT, note LONGTEXT)");
            // pic and big are bound as byte arrays, code and tag are given as hex literals, and
            // flag is negative to check that TINYINT keeps its sign.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO media (pic, big, code, tag, flag, note)"
                    + " VALUES (?, ?, x'00ff0a0d', x'27225c', -5, '中文 text')")) {
                ps.setBytes(1, ALL_BYTES);
                ps.setBytes(2, LARGE);
                ps.executeUpdate();
            }
            // A row with only id 5 leaves every other column NULL; the test expects
            // "5|null|null|null|null" for it on the target.
            MigrateRun.execute(c, "INSERT INTO media (id) VALUES (5)");
        }
        MigrateRun.createPgDatabase(pgSource);
        try (Connection c = MigrateRun.pg(pgSource)) {
            // The quoted "PGT" keeps the schema name upper case; row 2 has a NULL pic, and row 1
            // gets ALL_BYTES below.
            MigrateRun.execute(c, "CREATE SCHEMA \"PGT\"", "CREATE TABLE \"PGT\".photo (id int PRIMARY KEY, pic bytea)",
                    "INSERT INTO \"PGT\".photo VALUES (2, NULL)");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO \"PGT\".photo VALUES (1, ?)")) {
                ps.setBytes(1, ALL_BYTES);
                ps.executeUpdate();
            }
        }
        // Created empty; the migrations create the schemas and tables in it.
        MigrateRun.createPgDatabase(target);
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        // IF EXISTS lets the drop run even when the database was never created.
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + mysqlDb);
        }
        MigrateRun.dropPgDatabase(pgSource);
        MigrateRun.dropPgDatabase(target);
    }

    /**
     * Reads each column's name and type name from the target's info_schem.v_sys_columns view in
     * column order, keeping positions above zero; rows come back as "NAME|TYPE", e.g. "PIC|BLOB".
     */
    private static List<String> types(Connection c, String schema, String table) throws Exception {
        return MigrateDirectTest.rows(c, "select column_name, type_name from info_schem.v_sys_columns where table_schem = '"
                + schema + "' and table_name = '" + table + "' and ordinal_position > 0 order by ordinal_position");
    }

    /**
     * The typemapping argument sends TINYINT to TINYINT and LONGTEXT to CLOB, while BLOB and
     * LONGBLOB are both expected to land as BLOB without any mapping.
     */
    @Test
    void mysqlBinaryAndLargeObjectColumns() throws Exception {
        // TINYINT and LONGTEXT mapped by the user to the target's TINYINT and CLOB
        MigrateRun r = MigrateRun.migrate(home, "direct", "-n", "my", "-pro", home.resolve("projects/my").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", mysqlDb, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + mysqlDb + ")", "typemapping=(TINYINT:TINYINT,LONGTEXT:CLOB)");
        // The process output is the failure message, so a non-zero exit shows what the tool
        // printed.
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("ID|INTEGER", "PIC|BLOB", "BIG|BLOB", "CODE|BINARY", "TAG|VARBINARY", "FLAG|TINYINT", "NOTE|CLOB"),
                    types(c, mysqlDb, "MEDIA"));
            // encode(..., 'hex') turns the BINARY and VARBINARY bytes into text, so they can be
            // compared exactly as strings; order by 1 puts row 1 before row 5.
            assertEquals(List.of("1|00ff0a0d|27225c|-5|中文 text", "5|null|null|null|null"), MigrateDirectTest.rows(c,
                    "select \"ID\", encode(\"CODE\", 'hex'), encode(\"TAG\", 'hex'), \"FLAG\", \"NOTE\" from \"" + mysqlDb
                            + "\".\"MEDIA\" order by 1"));
            // pic and big are fetched as whole byte arrays and compared in full, the 256-byte one
            // and the 307200-byte one.
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("select \"PIC\", \"BIG\" from \"" + mysqlDb + "\".\"MEDIA\" where \"ID\" = 1")) {
                rs.next();
                assertArrayEquals(ALL_BYTES, rs.getBytes(1));
                assertArrayEquals(LARGE, rs.getBytes(2));
            }
        }
    }

    /**
     * No typemapping is given here, so bytea becoming BLOB is the tool's default mapping for a
     * PostgreSQL source.
     */
    @Test
    void postgresqlByteaBecomesBlob() throws Exception {
        MigrateRun r = MigrateRun.migrate(home, "direct", "-n", "pg", "-pro", home.resolve("projects/pg").toString(),
                "-t", "postgresql", "-h", "127.0.0.1", "-p", "5432", "-d", pgSource, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(PGT)");
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.target(target)) {
            assertEquals(List.of("ID|INTEGER", "PIC|BLOB"), types(c, "PGT", "PHOTO"));
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("select \"ID\", \"PIC\" from \"PGT\".\"PHOTO\" order by 1")) {
                // Ordered by ID, so the first row is id 1 with ALL_BYTES and the second is id 2,
                // whose NULL must come back as null and not as an empty array.
                rs.next();
                assertArrayEquals(ALL_BYTES, rs.getBytes(2));
                rs.next();
                assertEquals(null, rs.getBytes(2));
            }
        }
    }
}
