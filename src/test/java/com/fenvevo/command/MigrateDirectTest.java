/*
 * Shares one home folder and three databases across its tests: an upper-case MySQL source, a
 * PostgreSQL source with a quoted upper-case schema, and the target. All three are made once
 * before the tests and dropped after them. Each test runs migrate direct in a child process
 * through MigrateRun and requires exit status 0. It then reads the moved objects back from the
 * target through rows, which turns each result row into its column values joined by bars. Names
 * arrive in the target upper-cased, so the queries quote them in that form.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.util.MigrationConstants;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * migrate direct: a MySQL (MariaDB) and a PostgreSQL database moved into the target database,
 * tables with their rows, primary keys (an AUTO_INCREMENT one too), indexes and views (and from
 * PostgreSQL foreign keys and sequences), read back from the target.
 */
class MigrateDirectTest {

    /**
     * Static, so one folder serves the whole class instead of a new one per test.
     */
    @TempDir
    static Path home;

    /**
     * Set once in createDatabases and read by every test and by dropDatabases.
     */
    static String mysqlDb;
    static String pgSource;
    static String target;

    @BeforeAll
    static void createDatabases() throws Exception {
        // the command line names schemas in upper case
        mysqlDb = MigrateRun.unique("MIGD_").toUpperCase();
        pgSource = MigrateRun.unique("migd_src_");
        target = MigrateRun.unique("migd_dst_");
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + mysqlDb);
        }
        try (Connection c = MigrateRun.mysql(mysqlDb)) {
            // The data covers three rows, one with a null salary and date, a named secondary key,
            // and a view that drops rows with a null salary, so only ids 1 and 3 appear in it
            // later.
            MigrateRun.execute(c,
                    "CREATE TABLE emp (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20), salary DECIMAL(10,2), hired DATE, KEY emp_name(name))",
                    "INSERT INTO emp VALUES (1,'Ann',100.50,'2020-01-02'),(2,'Bob',NULL,NULL),(3,'Cid',3.00,'2021-05-06')",
                    "CREATE VIEW v_emp AS SELECT id, name FROM emp WHERE salary IS NOT NULL");
        }
        MigrateRun.createPgDatabase(pgSource);
        try (Connection c = MigrateRun.pg(pgSource)) {
            // The quoted schema stays upper-case PGS to match schema=(PGS) on the command line.
            // The tables add a plain and a CASCADE foreign key, a secondary index, text with
            // embedded double quotes, a row of nulls, and a sequence that starts at 5 and steps by
            // 2.
            MigrateRun.execute(c, "CREATE SCHEMA \"PGS\"",
                    "CREATE TABLE \"PGS\".dept (id int PRIMARY KEY, dname varchar(30) NOT NULL)",
                    "CREATE TABLE \"PGS\".item (id int PRIMARY KEY, title text, price numeric(8,2), made timestamp,"
                            + " dept int REFERENCES \"PGS\".dept (id), owner int REFERENCES \"PGS\".dept (id) ON DELETE CASCADE)",
                    "CREATE INDEX item_title ON \"PGS\".item(title)",
                    "INSERT INTO \"PGS\".dept VALUES (1,'R&D'),(2,'Ops')",
                    "INSERT INTO \"PGS\".item VALUES (1,'a \"q\"',1.25,'2020-01-02 03:04:05',1,2),(2,NULL,NULL,NULL,NULL,NULL)",
                    "CREATE VIEW \"PGS\".v_dept AS SELECT id, dname FROM \"PGS\".dept",
                    "CREATE SEQUENCE \"PGS\".seq_a START 5 INCREMENT 2");
        }
        // The target starts empty; each test's schema is added to it.
        MigrateRun.createPgDatabase(target);
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + mysqlDb);
        }
        MigrateRun.dropPgDatabase(pgSource);
        MigrateRun.dropPgDatabase(target);
    }

    /**
     * Each row becomes its columns' getString values joined by "|"; a null column shows as the
     * word null, because StringBuilder.append of a null String appends that text.
     */
    static List<String> rows(Connection c, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The column count is read once from the metadata, since every row of the result has
            // the same columns.
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) {
                    // The bar goes before every column but the first, so id 2, Bob and two nulls
                    // give "2|Bob|null|null".
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    void mysqlDatabaseMovesToTarget() throws Exception {
        // -u and -u1 each give the user and password as a single value joined by a slash.
        MigrateRun r = MigrateRun.migrate(home, "direct", "-n", "my", "-pro", home.resolve("projects/my").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", mysqlDb, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + mysqlDb + ")", "index=true", "view=true");
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.target(target)) {
            // MySQL's lower-case emp must arrive as EMP, with upper-case column names, so the
            // quoted name uses that form.
            String t = "\"" + mysqlDb + "\".\"EMP\"";
            // DECIMAL(10,2) keeps its scale, so 3.00 must read back as "3.00" and not "3".
            assertEquals(List.of("1|Ann|100.50|2020-01-02", "2|Bob|null|null", "3|Cid|3.00|2021-05-06"),
                    rows(c, "select * from " + t + " order by 1"));
            // The view is rebuilt with its filter, so Bob, whose salary is null, is left out.
            assertEquals(List.of("1|Ann", "3|Cid"), rows(c, "select * from \"" + mysqlDb + "\".\"V_EMP\" order by 1"));
            // The secondary key becomes EMP_EMP_NAME, the table name, an underscore and the key
            // name, and the primary key becomes the unique index EMP_PK; ordering by name puts
            // EMP_EMP_NAME first.
            assertEquals(List.of("EMP_EMP_NAME|CREATE INDEX \"EMP_EMP_NAME\" ON \"" + mysqlDb + "\".\"EMP\" USING btree (\"NAME\")",
                    "EMP_PK|CREATE UNIQUE INDEX \"EMP_PK\" ON \"" + mysqlDb + "\".\"EMP\" USING btree (\"ID\")"),
                    rows(c, "select indexname, indexdef from pg_indexes where schemaname = '" + mysqlDb + "' order by 1"));
        }
    }

    @Test
    void mysqlNullYearStaysNull() throws Exception {
        // The test uses its own source database and schema, so its extra table stays out of the
        // shared one.
        String db = MigrateRun.unique("MIGY_").toUpperCase();
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + db);
        }
        try {
            try (Connection c = MigrateRun.mysql(db)) {
                MigrateRun.execute(c, "CREATE TABLE made (id INT, yr YEAR)", "INSERT INTO made VALUES (1,2020),(2,NULL)");
            }
            MigrateRun r = MigrateRun.migrate(home, "direct", "-n", "year", "-pro", home.resolve("projects/year").toString(),
                    "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", db, "-u", "fenvevo/fenvevo",
                    "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                    "schema=(" + db + ")");
            assertEquals(0, r.exitCode, r.output);
            try (Connection c = MigrateRun.target(target)) {
                // A YEAR of 2020 must read back as "2020", and a null YEAR must stay null in the
                // target.
                assertEquals(List.of("1|2020", "2|null"), rows(c, "select * from \"" + db + "\".\"MADE\" order by 1"));
            }
        } finally {
            // Runs even when the migration fails; the target schema stays until the class drops
            // the whole target.
            try (Connection c = MigrateRun.mysql(null)) {
                MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + db);
            }
        }
    }

    @Test
    void postgresqlDatabaseMovesToTarget() throws Exception {
        // the target's names are upper case, as are the view's and keys' unquoted names there
        MigrateRun r = MigrateRun.migrate(home, "direct", "-n", "pg", "-pro", home.resolve("projects/pg").toString(),
                "-t", "postgresql", "-h", "127.0.0.1", "-p", "5432", "-d", pgSource, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(PGS)", "index=true", "view=true", "sequence=true", "check=true");
        assertEquals(0, r.exitCode, r.output);
        try (Connection c = MigrateRun.target(target)) {
            // The ampersand in R&D must survive the copy unchanged.
            assertEquals(List.of("1|R&D", "2|Ops"), rows(c, "select * from \"PGS\".\"DEPT\" order by 1"));
            // Row 1 checks embedded double quotes, the two-place scale of numeric(8,2) and a
            // timestamp to the second; row 2 checks that every nullable column stays null.
            assertEquals(List.of("1|a \"q\"|1.25|2020-01-02 03:04:05|1|2", "2|null|null|null|null|null"),
                    rows(c, "select * from \"PGS\".\"ITEM\" order by 1"));
            assertEquals(List.of("1|R&D", "2|Ops"), rows(c, "select * from \"PGS\".\"V_DEPT\" order by 1"));
            // Only the column lists are checked, not the index names: one index is the explicit
            // one on TITLE and one comes from the primary key on ID.
            List<String> indexes = rows(c, "select indexdef from pg_indexes where schemaname = 'PGS' and tablename = 'ITEM'");
            assertTrue(indexes.toString().contains("(\"TITLE\")"), indexes.toString());
            assertTrue(indexes.toString().contains("(\"ID\")"), indexes.toString());
            // NO ACTION stays the default rule, CASCADE is kept
            assertEquals(List.of("FOREIGN KEY (\"DEPT\") REFERENCES \"PGS\".\"DEPT\"(\"ID\")",
                    "FOREIGN KEY (\"OWNER\") REFERENCES \"PGS\".\"DEPT\"(\"ID\") ON DELETE CASCADE"),
                    rows(c, "select pg_get_constraintdef(oid) from pg_constraint where contype = 'f'"
                            + " and conrelid = '\"PGS\".\"ITEM\"'::regclass order by 1"));
            // The sequence keeps its start of 5 and step of 2, so the first nextval gives 5 and
            // the next gives 7.
            assertEquals(List.of("5"), rows(c, "select nextval('\"PGS\".\"SEQ_A\"')"));
            assertEquals(List.of("7"), rows(c, "select nextval('\"PGS\".\"SEQ_A\"')"));
        }
    }
}
