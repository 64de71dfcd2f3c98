/*
 * Runs the data comparer end to end against local MariaDB and PostgreSQL servers. Before the test,
 * a fresh pair of databases with a random suffix is created, and both are dropped after it. The
 * source has tables same, differ and only_src with 2, 3 and 1 rows, and the target schema s has
 * same and differ with 2 and 1 rows. The test connects both sides through the page controller and
 * queues one schema row and three table rows. It runs the comparer, then checks each row's result
 * text, its two counts and the observer notifications.
 */
package com.fenvevo.merge.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.merge.MergeDataInfo;
import com.fenvevo.merge.common.ComparedAdapter;
import com.fenvevo.merge.common.CompareWorkable;
import com.fenvevo.merge.common.MergeConst;
import com.fenvevo.ui.common.controller.PageController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Data compare between two databases, as the compare window runs it: schema and table existence
 * on both sides and the row counts of tables present on both. The source is a MariaDB database
 * (a catalog, not a schema, to the driver), the target a PostgreSQL schema.
 */
class ComparerTest {

    /**
     * Generated names shared by setup, teardown and the test.
     */
    static String source;
    static String target;

    static void sql(String db, String... sqls) throws Exception {
        // Opens a new connection to the named PostgreSQL database for each call and runs the
        // statements in order under JDBC's default auto-commit, which CREATE DATABASE needs.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "fenvevo", "fenvevo");
             Statement st = c.createStatement()) {
            for (String s : sqls) {
                st.execute(s);
            }
        }
    }

    static void mysql(String... sqls) throws Exception {
        // The URL names no database, so every table in the statements must be qualified with the
        // database name.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "fenvevo", "fenvevo");
             Statement st = c.createStatement()) {
            for (String s : sqls) {
                st.execute(s);
            }
        }
    }

    @BeforeAll
    static void createDatabases() throws Exception {
        // Eight hex characters of a random UUID keep runs apart, giving names such as
        // cmp_src_1a2b3c4d.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        source = "cmp_src_" + id;
        target = "cmp_dst_" + id;
        sql("postgres", "CREATE DATABASE " + target);
        mysql("CREATE DATABASE " + source, "CREATE TABLE " + source + ".same (id int)", "INSERT INTO " + source + ".same VALUES (1),(2)",
                "CREATE TABLE " + source + ".differ (id int)", "INSERT INTO " + source + ".differ VALUES (1),(2),(3)",
                "CREATE TABLE " + source + ".only_src (id int)", "INSERT INTO " + source + ".only_src VALUES (1)");
        // Target same holds 2 rows with other values than the source, differ holds 1 against the
        // source's 3, and only_src is absent.
        sql(target, "CREATE SCHEMA s", "CREATE TABLE s.same (id int)", "INSERT INTO s.same VALUES (7),(8)",
                "CREATE TABLE s.differ (id int)", "INSERT INTO s.differ VALUES (1)");
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        // WITH (FORCE) ends sessions still connected to the database so the drop does not fail.
        sql("postgres", "DROP DATABASE IF EXISTS " + target + " WITH (FORCE)");
        mysql("DROP DATABASE IF EXISTS " + source);
    }

    @Test
    void comparesExistenceAndRowCounts() throws Exception {
        PageController pc = new PageController();
        Project project = new Project();
        project.setConvertionData(new ConvertionData());
        pc.setProject(project);
        // The source database goes in as the database name; on the target side the database is
        // named here and the schema s in the compare rows.
        pc.createSourceConnection("MySQL", "MySQL8 JDBC Driver", "127.0.0.1", "3306", source, "fenvevo",
                "fenvevo", null, false, new SslInfo(), "");
        pc.createDestConnection("PostgreSQL", "PostgreSQL JDBC Driver", "127.0.0.1", "5432", target, "fenvevo",
                "fenvevo", null, false, new SslInfo(), "");

        MergeDataInfo schema = new MergeDataInfo();
        schema.setSourceName(source);
        schema.setTargetName("s");
        schema.setSchema(true);
        schema.setLineNum(0);
        List<MergeDataInfo> rows = new ArrayList<MergeDataInfo>();
        rows.add(schema);
        int line = 1;
        for (String t : new String[] {"same", "differ", "only_src"}) {
            MergeDataInfo row = new MergeDataInfo();
            row.setSourceName(t);
            row.setTargetName(t);
            // Links each table row to the schema row that names both sides' containers.
            row.setSchemaInfo(schema);
            row.setSchema(false);
            row.setLineNum(line++);
            rows.add(row);
        }
        // A thread-safe queue holds one adapter per row for the comparer to take work from.
        Queue<CompareWorkable> work = new ConcurrentLinkedQueue<CompareWorkable>();
        for (MergeDataInfo row : rows) {
            work.add(new ComparedAdapter(row));
        }
        List<Object> notified = new ArrayList<Object>();
        Comparer comparer = new Comparer(work, pc, 2);
        comparer.addObserver((o, arg) -> {
            // The list is guarded because notifications may arrive on more than one thread.
            synchronized (notified) {
                notified.add(arg);
            }
        });
        // Results are read right after this call, so compare must return only once all four rows
        // are done.
        comparer.compare();

        // a schema on both sides, a table on the source side only
        assertEquals(MergeConst.existToResult(true, true), rows.get(0).getComparisonResult());
        assertEquals(MergeConst.existToResult(true, false), rows.get(3).getComparisonResult());
        // Row 1 has equal counts (2 and 2) and row 2 unequal counts (3 and 1); the expected texts
        // differ accordingly.
        assertEquals("\u884c\u6570\u76f8\u7b49", rows.get(1).getComparisonResult());
        assertEquals("2", rows.get(1).getSourceLine());
        assertEquals("2", rows.get(1).getTargetLine());
        assertEquals("\u884c\u6570\u4e0d\u76f8\u7b49", rows.get(2).getComparisonResult());
        assertEquals("3", rows.get(2).getSourceLine());
        assertEquals("1", rows.get(2).getTargetLine());
        assertEquals("1", rows.get(3).getSourceLine());
        // A table missing on the target has an empty target count, not 0.
        assertEquals("", rows.get(3).getTargetLine());
        assertEquals(5, notified.size());
        // Five notifications in all for four rows, the last being -1.
        assertEquals(-1, notified.get(4));
    }
}
