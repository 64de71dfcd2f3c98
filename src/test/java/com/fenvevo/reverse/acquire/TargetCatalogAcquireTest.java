/*
 * Builds a throwaway database, checks that the metadata readers report its objects back, and drops
 * it. The database holds a lower-case schema and an upper-case quoted one, with tables,
 * constraints, an index, a view, a sequence, comments, triggers and a materialized view. Setup
 * runs once before all tests: it creates the database over a plain PostgreSQL connection, then
 * opens the shared connection through com.fenvevo.Driver and loads the objects. Each test builds
 * its own reader on that connection and only reads. The closing hook closes the connection before
 * the database is dropped.
 */
package com.fenvevo.reverse.acquire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The target database's catalog read back through its metadata readers, from a small database
 * created in the stand-in (PostgreSQL behind the jdbc:oscar:// driver).
 */
class TargetCatalogAcquireTest {

    /**
     * The process id suffix gives each test JVM its own database name, so two runs against the
     * same server do not drop each other's database.
     */
    private static final String DB = "targetdb_catalog_" + ProcessHandle.current().pid();
    /**
     * Shared by all tests: opened in createDatabase and closed in dropDatabase, so no test may
     * close it.
     */
    private static Connection conn;

    @BeforeAll
    static void createDatabase() throws Exception {
        // Creating and dropping go through the postgres maintenance database, because a database
        // cannot be dropped or created from a connection to itself; the DROP first clears a
        // database left by an earlier run that got the same pid.
        try (Connection pg = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
             Statement st = pg.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
        }
        // Loaded before the connection is asked for, so the driver class is initialised when
        // DriverManager looks for a driver that accepts the jdbc:oscar URL.
        Class.forName("com.fenvevo.Driver");
        conn = DriverManager.getConnection("jdbc:oscar://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
        try (Statement st = conn.createStatement()) {
            // Sent as one semicolon-separated string on one statement. Unquoted names such as shop
            // and customer fold to lower case, while the quoted DOCS names keep their case; the
            // tests look them up in exactly that case. O'CLOCK puts a single quote into a table
            // name. The serial column gives PAGE.ID a nextval default. orders_audit is a
            // statement-level trigger in shop that reuses the function from DOCS.
            st.execute("CREATE SCHEMA shop;"
                    + "CREATE TABLE shop.customer (id integer PRIMARY KEY, name varchar(40) NOT NULL UNIQUE,"
                    + " credit numeric(10,2) CHECK (credit >= 0), note text);"
                    + "CREATE TABLE shop.orders (no bigint PRIMARY KEY,"
                    + " cust integer REFERENCES shop.customer(id) ON DELETE CASCADE, placed date DEFAULT current_date);"
                    + "CREATE INDEX orders_cust ON shop.orders (cust);"
                    + "CREATE VIEW shop.rich AS SELECT id, name FROM shop.customer WHERE credit > 100;"
                    + "CREATE SEQUENCE shop.ticket INCREMENT 5 START 10;"
                    + "COMMENT ON TABLE shop.customer IS 'who buys';"
                    + "COMMENT ON COLUMN shop.customer.name IS 'full name';"
                    // the target's names, as the tool writes them
                    + "CREATE SCHEMA \"DOCS\";"
                    + "CREATE TABLE \"DOCS\".\"O'CLOCK\" (\"ID\" integer PRIMARY KEY);"
                    + "CREATE TABLE \"DOCS\".\"PAGE\" (\"ID\" serial PRIMARY KEY, \"PIC\" BLOB, \"BODY\" CLOB, \"FLAG\" TINYINT);"
                    + "CREATE FUNCTION \"DOCS\".\"STAMP\"() RETURNS trigger LANGUAGE plpgsql AS 'BEGIN RETURN NEW; END';"
                    + "CREATE TRIGGER \"PAGE_STAMP\" BEFORE INSERT ON \"DOCS\".\"PAGE\" FOR EACH ROW EXECUTE FUNCTION \"DOCS\".\"STAMP\"();"
                    + "CREATE TRIGGER orders_audit AFTER DELETE ON shop.orders FOR EACH STATEMENT EXECUTE FUNCTION \"DOCS\".\"STAMP\"();"
                    + "CREATE MATERIALIZED VIEW \"DOCS\".\"PAGE_IDS\" AS SELECT \"ID\" FROM \"DOCS\".\"PAGE\"");
        }
    }

    /**
     * The connection is closed first because PostgreSQL refuses to drop a database with open
     * sessions; WITH (FORCE) also ends any other sessions still attached.
     */
    @AfterAll
    static void dropDatabase() throws Exception {
        conn.close();
        try (Connection pg = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
             Statement st = pg.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
        }
    }

    /**
     * Returns the first item whose extracted name equals name exactly and case-sensitively, so
     * "shop" and "SHOP" differ. A miss throws an AssertionError carrying the list size, so the
     * test fails with a message rather than a later null pointer. name.equals is called on the
     * argument, so name must not be null, while nameOf may return null.
     */
    private static <T> T named(List<T> list, String name, java.util.function.Function<T, String> nameOf) {
        for (T item : list) {
            if (name.equals(nameOf.apply(item))) {
                return item;
            }
        }
        throw new AssertionError(name + " not in " + list.size() + " items");
    }

    @Test
    void catalogReadBackThroughTheReader() throws Exception {
        OscarMetaDataAcquire acquire = new OscarMetaDataAcquire(conn, null);
        List<String> schemaNames = new ArrayList<String>();
        for (SchemaInfo s : acquire.fetchSchemaInfos()) {
            schemaNames.add(s.getName());
        }
        // The listing must include the user schema while leaving out the system schemas, checked
        // here by the INFO_SCHEM and pg_catalog entries.
        assertTrue(schemaNames.contains("shop"), schemaNames.toString());
        assertFalse(schemaNames.contains("INFO_SCHEM"), schemaNames.toString());
        assertFalse(schemaNames.contains("pg_catalog"), schemaNames.toString());
        SchemaInfo shop = named(acquire.fetchSchemaInfos(), "shop", SchemaInfo::getName);

        List<TableInfo> tables = acquire.fetchTableInfos(shop);
        // Two tables only: the view rich is not counted among them.
        assertEquals(2, tables.size());
        TableInfo customer = named(tables, "customer", TableInfo::getSourceName);
        TableInfo orders = named(tables, "orders", TableInfo::getSourceName);

        List<ColumnInfo> columns = acquire.fetchColumnInfos(customer);
        assertEquals(4, columns.size());
        ColumnInfo id = named(columns, "id", ColumnInfo::getSourceName);
        // Types come back upper case although the DDL declared them in lower case.
        assertEquals("INTEGER", id.getSourceType());
        assertTrue(id.isPrimaryKey());
        assertFalse(id.isNull());
        ColumnInfo name = named(columns, "name", ColumnInfo::getSourceName);
        assertEquals("VARCHAR", name.getSourceType());
        // varchar(40) gives a length of 40. numeric(10,2) gives precision 10 as an int but scale
        // as the String "2".
        assertEquals(40, name.getLength());
        ColumnInfo credit = named(columns, "credit", ColumnInfo::getSourceName);
        assertEquals("NUMERIC", credit.getSourceType());
        assertEquals(10, credit.getPrecision());
        assertEquals("2", credit.getScale());
        // credit has no NOT NULL and so is nullable, while id is NOT NULL through its primary key.
        assertTrue(credit.isNull());

        PrimaryKey pk = acquire.fetchPrimaryKey(customer);
        // customer_pkey is the name PostgreSQL gives an unnamed primary key, <table>_pkey.
        assertEquals("customer_pkey", pk.getSourceName());
        assertEquals(List.of("id"), pk.getColumnName());

        List<UniqueInfo> uniques = acquire.fetchUniqueInfo(customer);
        assertEquals(1, uniques.size());
        // The unique constraint's column comes back as one String, not a list.
        assertEquals("name", uniques.get(0).getColumnName());

        List<CheckInfo> checks = acquire.fetchCheckInfos(customer);
        assertEquals(1, checks.size());
        // The check's text and its column list are both derived from CHECK (credit >= 0).
        assertTrue(checks.get(0).getConsrc().contains("credit"), checks.get(0).getConsrc());
        assertEquals(List.of("credit"), checks.get(0).getColumns());

        List<ForeignKey> fks = acquire.fetchForeignKey(orders);
        assertEquals(1, fks.size());
        ForeignKey fk = fks.get(0);
        assertEquals("customer", fk.getRefTableName());
        // The referenced table is resolved with its schema, and the definition keeps the delete
        // action.
        assertEquals("shop", fk.getRefSchemaName());
        assertEquals(List.of("cust"), fk.getColumnNames());
        assertEquals(List.of("id"), fk.getRefColumnNames());
        assertTrue(fk.getDefinition().contains("ON DELETE CASCADE"), fk.getDefinition());

        // the key and unique indexes come with their constraints, not as indexes
        List<IndexInfo> indexes = acquire.fetchIndexInfos(orders);
        assertEquals(1, indexes.size());
        assertEquals("orders_cust", indexes.get(0).getSourceName());
        assertEquals(List.of("cust"), indexes.get(0).getColumnNames());
        assertFalse(indexes.get(0).isUnique());
        // btree is the access method CREATE INDEX uses when none is named.
        assertEquals("btree", indexes.get(0).getIndexType());
        // customer has only its key and unique indexes, which the comment above excludes, so
        // nothing is left.
        assertTrue(acquire.fetchIndexInfos(customer).isEmpty());

        List<ViewInfo> views = acquire.fetchViewInfos(shop);
        assertEquals(1, views.size());
        assertEquals("rich", views.get(0).getSourceName());
        // The stored view definition keeps its WHERE clause, which mentions credit.
        assertTrue(views.get(0).getDefinition().contains("credit"), views.get(0).getDefinition());

        List<Sequence> sequences = acquire.fetchSequences(shop);
        assertEquals(1, sequences.size());
        assertEquals("ticket", sequences.get(0).getSourceName());
        // Increment and start value come back as Strings, "5" and "10", from INCREMENT 5 START 10.
        assertEquals("5", sequences.get(0).getIncrement());
        assertEquals("10", sequences.get(0).getStartValue());

        List<String> comments = new ArrayList<String>();
        for (Comment c : acquire.fetchComments(customer)) {
            comments.add(c.getType() + ":" + c.getValue()
                    + (c.getColumn() == null ? "" : ":" + c.getColumn().getSourceName()));
        }
        // Each comment is rendered as type:value, plus :column for column comments; the table
        // comment is expected before the column comment.
        assertEquals(List.of("TABLE:who buys", "COLUMN:full name:name"), comments);

        // The parameter name is used as spelled; against this server the reader returns the String
        // "0".
        assertEquals("0", acquire.getServerParamValue("COMPATABLE_DBMS"));
    }

    /** As the wizard reads a schema of the target for the target (PageController). */
    @Test
    void sequenceDefaultsTypesTriggersAndMaterializedViews() throws Exception {
        OscarMetaDataAcquire acquire = new OscarMetaDataAcquire(conn, null);
        // The destination type is set before any fetch, so the defaults and sequence checked below
        // are read with it in effect.
        acquire.setDestDbType("ShenTong");
        SchemaInfo docs = named(acquire.fetchSchemaInfos(), "DOCS", SchemaInfo::getName);
        TableInfo page = named(acquire.fetchTableInfos(docs), "PAGE", TableInfo::getSourceName);

        List<String> columns = new ArrayList<String>();
        for (ColumnInfo c : acquire.fetchColumnInfos(page)) {
            // String concatenation prints a null default as "null", which is how the three columns
            // without a default appear in the expected list.
            columns.add(c.getSourceName() + " " + c.getSourceType() + " " + c.getDefaultValueTarget());
        }
        // Only ID has a default: the serial's nextval over the schema-qualified, quoted sequence
        // name.
        assertEquals(List.of("ID INTEGER NEXTVAL('\"DOCS\".\"PAGE_ID_SEQ\"'::regclass)", "PIC BLOB null", "BODY CLOB null",
                "FLAG TINYINT null"), columns);
        // the default's sequence goes with the table
        assertEquals("PAGE_ID_SEQ", named(docs.getSequences(), "PAGE_ID_SEQ", Sequence::getSourceName).getTargetName());

        // Triggers are read for PAGE only, so orders_audit in shop is not counted. The procedure
        // name comes back without schema or parentheses.
        List<Trigger> triggers = acquire.fetchTriggersInfo(docs, page);
        assertEquals(1, triggers.size());
        assertEquals("PAGE_STAMP", triggers.get(0).getSourceTriggerName());
        assertEquals("STAMP", triggers.get(0).getProcedureName());

        // Materialized views are read by their own call, separate from fetchViewInfos.
        List<MaterializedViewInfo> mviews = acquire.fetchMaterializedView(docs);
        assertEquals(1, mviews.size());
        assertEquals("PAGE_IDS", mviews.get(0).getSourceName());
    }

    @Test
    void tableNameWithAQuote() throws Exception {
        OscarMetaDataAcquire acquire = new OscarMetaDataAcquire(conn, null);
        SchemaInfo docs = named(acquire.fetchSchemaInfos(), "DOCS", SchemaInfo::getName);
        // The single quote in O'CLOCK must survive into the lookups for columns and keys: one
        // column and a primary key on ID are expected.
        TableInfo clock = named(acquire.fetchTableInfos(docs), "O'CLOCK", TableInfo::getSourceName);
        assertEquals(1, acquire.fetchColumnInfos(clock).size());
        assertEquals("O'CLOCK", clock.getSourceName());
        assertEquals(List.of("ID"), acquire.fetchPrimaryKey(clock).getColumnName());
    }

    @Test
    void triggersKeepTheirLevel() throws Exception {
        OscarMetaDataAcquire acquire = new OscarMetaDataAcquire(conn, null);
        SchemaInfo docs = named(acquire.fetchSchemaInfos(), "DOCS", SchemaInfo::getName);
        TableInfo page = named(acquire.fetchTableInfos(docs), "PAGE", TableInfo::getSourceName);
        String perRow = named(acquire.fetchTriggersInfo(docs, page), "PAGE_STAMP", Trigger::getSourceTriggerName).getDefinition();
        // (?s) lets . match newlines in a multi-line definition, and " +" accepts one or more
        // spaces before ROW or STATEMENT.
        assertTrue(perRow.matches("(?s).* FOR EACH +ROW .*"), perRow);
        SchemaInfo shop = named(acquire.fetchSchemaInfos(), "shop", SchemaInfo::getName);
        TableInfo orders = named(acquire.fetchTableInfos(shop), "orders", TableInfo::getSourceName);
        String perStatement = named(acquire.fetchTriggersInfo(shop, orders), "orders_audit", Trigger::getSourceTriggerName)
                .getDefinition();
        assertTrue(perStatement.matches("(?s).* FOR EACH +STATEMENT .*"), perStatement);
    }

    @Test
    void storeReadersListTablesAndSequences() throws Exception {
        // The schema comes from the first reader and is handed to the other two readers.
        SchemaInfo shop = named(new OscarMetaDataAcquire(conn, null).fetchSchemaInfos(), "shop", SchemaInfo::getName);
        KstoreMetaDataAcquire storeReader = new KstoreMetaDataAcquire(conn, null);
        List<String> names = new ArrayList<String>();
        for (TableInfo t : storeReader.fetchTableInfos(shop)) {
            names.add(t.getSourceName());
            storeReader.fetchPartitionInfo(t);
            // fetchPartitionInfo is called on every table, and for these unpartitioned tables it
            // leaves the partition info null.
            assertEquals(null, t.getPartitionInfo());
        }
        // The store reader's list is compared unsorted, so it must return customer before orders.
        assertEquals(List.of("customer", "orders"), names);
        Sequence seq = named(storeReader.fetchSequences(shop), "ticket", Sequence::getSourceName);
        assertEquals("5", seq.getIncrement());

        KstoreV2MetaDataAcquire v2 = new KstoreV2MetaDataAcquire(conn, null);
        names.clear();
        for (TableInfo t : v2.fetchTableInfos(shop)) {
            names.add(t.getSourceName());
        }
        // The v2 names are sorted in natural order before comparing, so only membership is
        // checked, not the reader's order.
        names.sort(null);
        assertEquals(List.of("customer", "orders"), names);
        assertNotNull(v2.fetchTableSpace());
        assertFalse(v2.fetchTableSpace().isEmpty());
    }
}
