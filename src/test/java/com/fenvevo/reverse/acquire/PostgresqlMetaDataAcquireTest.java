/*
 * Creates a throwaway PostgreSQL database named with the process id and connects to it as the
 * command-line direct mode does. The test objects are then built over the tool's own connection.
 * Schema shop gets two tables, an index, a view, a sequence and comments, and schema stock gets a
 * table that lost a column. The PostgreSQL metadata reader and the shop schema it reports sit in
 * static fields read by the tests. Those tests check schemas, tablespaces, tables, columns,
 * comments, keys, indexes, checks, views and sequences. Teardown closes the tool's connection and
 * force-drops the database.
 */
package com.fenvevo.reverse.acquire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.command.BaseMigrationCmd;
import com.fenvevo.command.MigrationParameter;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.CommandUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A PostgreSQL source read through the migration tool's own connection code and its PostgreSQL
 * metadata reader, from a small database the test creates.
 */
class PostgresqlMetaDataAcquireTest {

    /**
     * Only lower-case letters, digits and underscores, so the unquoted name in the DDL matches the
     * name the catalog stores.
     */
    private static final String DB = "migmodel_pg_" + ProcessHandle.current().pid();
    /**
     * The admin connection goes to the postgres database, because DB cannot be dropped while
     * connected to it.
     */
    private static final String ADMIN_URL = "jdbc:postgresql://127.0.0.1:5432/postgres";
    private static Connection conn;
    private static PostgresqlMetaDataAcquire acquire;
    private static SchemaInfo shop;

    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection admin = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo");
             Statement st = admin.createStatement()) {
            // Drops any database of the same name left by an earlier run before creating it.
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
        }
        // connected as the command line does for "direct -t postgresql -h ... -p ... -d ... -u user/pwd"
        MigrationParameter parameter = new MigrationParameter();
        parameter.setOperatorType(3);
        parameter.setSrcDbType("postgresql");
        parameter.setSrcHost("127.0.0.1");
        parameter.setSrcPort("5432");
        parameter.setSrcDbName(DB);
        parameter.setSrcDbUserName("fenvevo");
        parameter.setSrcDbPwd("fenvevo");
        BaseMigrationCmd cmd = new BaseMigrationCmd() {
            protected void reverseEngineering(MigrationParameter migPara) {
            }

            protected void convert() {
            }

            protected void migrate() {
            }
        };
        ConnectionInfo info = new CommandUtil().getSrcConnectionInfo(parameter, null, null, cmd);
        conn = ((DefaultMetaDataAcquire) info.getAcquire()).getSourceConn();
        // The objects are built through the tool's own connection, as one multi-statement string
        // that the driver runs in order.
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE SCHEMA shop;"
                    + "CREATE TABLE shop.customer (id serial PRIMARY KEY, name varchar(40) NOT NULL,"
                    + " credit numeric(10,2) CHECK (credit >= 0), note text, CONSTRAINT customer_name UNIQUE (name));"
                    + "CREATE TABLE shop.orders (no bigint, line integer, cust integer,"
                    + " placed timestamp, PRIMARY KEY (no, line),"
                    + " CONSTRAINT orders_fk FOREIGN KEY (cust) REFERENCES shop.customer(id) ON DELETE CASCADE);"
                    + "CREATE INDEX orders_cust ON shop.orders (cust);"
                    + "CREATE VIEW shop.rich AS SELECT id, name FROM shop.customer WHERE credit > 100;"
                    + "CREATE SEQUENCE shop.ticket INCREMENT 5 START 10 CACHE 3;"
                    + "COMMENT ON TABLE shop.customer IS 'who buys';"
                    + "COMMENT ON COLUMN shop.customer.name IS 'full name';"
                    // a table with a column dropped after it was created
                    + "CREATE SCHEMA stock;"
                    + "CREATE TABLE stock.item (code integer, old integer, amount integer);"
                    + "ALTER TABLE stock.item DROP COLUMN old;"
                    + "COMMENT ON COLUMN stock.item.amount IS 'on hand'");
        }
        // The reader comes from the command object, where getSrcConnectionInfo left it.
        acquire = (PostgresqlMetaDataAcquire) cmd.getSrcAcquire();
        // shop is looked up by name because the reader also lists public and stock.
        shop = named(acquire.fetchSchemaInfos(), "shop", SchemaInfo::getName);
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        if (conn != null) {
            conn.close();
        }
        try (Connection admin = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo");
             Statement st = admin.createStatement()) {
            // WITH (FORCE) ends other sessions still on DB so the drop does not fail.
            st.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
        }
    }

    /**
     * An exact, case-sensitive match, as unquoted names are stored in lower case.
     */
    private static <T> T named(List<T> list, String name, Function<T, String> nameOf) {
        for (T item : list) {
            if (name.equals(nameOf.apply(item))) {
                return item;
            }
        }
        throw new AssertionError(name + " not in " + list.size() + " items");
    }

    private static TableInfo table(String name) {
        return named(acquire.fetchTableInfos(shop), name, TableInfo::getSourceName);
    }

    @Test
    void schemasTablespacesAndTables() throws Exception {
        assertNotNull(shop.getOid());
        // public must be listed too; named throws if it is missing.
        named(acquire.fetchSchemaInfos(), "public", SchemaInfo::getName);
        List<TableSpace> spaces = acquire.fetchTableSpace();
        assertNotNull(spaces, "the tablespace query runs on a current server");
        named(spaces, "pg_default", TableSpace::getSourceName);
        // Two tables: the view rich is not counted among them.
        assertEquals(2, acquire.fetchTableInfos(shop).size());
        // a single table named on the command line (table=shop.orders)
        TableInfo one = acquire.fetchTableInfo("shop", "orders");
        assertEquals("orders", one.getSourceName());
        // A table created without a TABLESPACE clause comes back with a null tablespace when
        // fetched by name.
        assertEquals(null, one.getTableSpace());
    }

    @Test
    void columnsWithTypesDefaultsAndComments() {
        TableInfo customer = table("customer");
        List<ColumnInfo> cols = acquire.fetchColumnInfos(customer);
        assertEquals(4, cols.size());
        ColumnInfo id = named(cols, "id", ColumnInfo::getSourceName);
        assertTrue(id.isPrimaryKey());
        assertTrue(id.isAutoIncrement(), "serial draws from a sequence");
        ColumnInfo name = named(cols, "name", ColumnInfo::getSourceName);
        // The type is the full catalog name, not the varchar alias used in the DDL.
        assertEquals("character varying", name.getSourceType());
        assertEquals(40, name.getLength());
        assertFalse(name.isNull());
        ColumnInfo credit = named(cols, "credit", ColumnInfo::getSourceName);
        assertEquals(10, credit.getPrecision());
        // numeric(10,2) gives an int precision of 10 and a string scale of "2".
        assertEquals("2", credit.getScale());

        List<Comment> comments = acquire.fetchComments(customer);
        assertNotNull(comments);
        assertFalse(comments.isEmpty());
    }

    @Test
    void columnCommentsAfterADroppedColumn() {
        SchemaInfo stock = named(acquire.fetchSchemaInfos(), "stock", SchemaInfo::getName);
        TableInfo item = named(acquire.fetchTableInfos(stock), "item", TableInfo::getSourceName);
        // The dropped column old is not returned, so only code and amount remain, yet amount keeps
        // attribute number 3; matching comments by list position would miss it.
        assertEquals(2, acquire.fetchColumnInfos(item).size());
        // Finds the comment by its text and checks which column it is tied to.
        Comment amount = named(acquire.fetchComments(item), "on hand", Comment::getValue);
        assertEquals("amount", amount.getColumn().getSourceName());
    }

    @Test
    void keysIndexesAndChecks() {
        TableInfo orders = table("orders");
        PrimaryKey pk = acquire.fetchPrimaryKey(orders);
        assertEquals(List.of("no", "line"), pk.getColumnName());

        ForeignKey fk = named(acquire.fetchForeignKey(orders), "orders_fk", ForeignKey::getSourceName);
        assertEquals("customer", fk.getRefTableName());
        // The referenced schema is reported alongside the referenced table.
        assertEquals("shop", fk.getRefSchemaName());
        assertEquals(List.of("cust"), fk.getColumnNames());
        assertEquals(List.of("id"), fk.getRefColumnNames());

        List<IndexInfo> indexes = acquire.fetchIndexInfos(orders);
        // Matched by substring so that a prefixed index name still matches.
        IndexInfo index = indexes.stream().filter(i -> i.getSourceName().contains("orders_cust")).findFirst()
                .orElseThrow(() -> new AssertionError("orders_cust not in " + indexes.size() + " indexes"));
        assertEquals(List.of("cust"), index.getColumnNames());

        TableInfo customer = table("customer");
        // customer plus customer_name plus _KEY gives the expected name, the same pattern as on
        // the MySQL reader.
        UniqueInfo unique = named(acquire.fetchUniqueInfo(customer), "customer_customer_name_KEY", UniqueInfo::getSourceName);
        assertEquals("name", unique.getColumnName());

        List<CheckInfo> checks = acquire.fetchCheckInfos(customer);
        // Only the explicit CHECK on credit; the NOT NULL on name is not listed as a check.
        assertEquals(1, checks.size());
        // The check text is matched loosely because the server stores the expression in its own
        // form.
        assertTrue(checks.get(0).getConsrc().contains("credit"), checks.get(0).getConsrc());
    }

    @Test
    void viewsAndSequences() {
        ViewInfo view = named(acquire.fetchViewInfos(shop), "rich", ViewInfo::getSourceName);
        assertTrue(view.getDefinition().toLowerCase().contains("credit"), view.getDefinition());

        Sequence ticket = named(acquire.fetchSequences(shop), "ticket", Sequence::getSourceName);
        // From INCREMENT 5 START 10 CACHE 3, increment and start come back as strings and cache as
        // an int.
        assertEquals("5", ticket.getIncrement());
        assertEquals("10", ticket.getStartValue());
        assertEquals(3, ticket.getCache());
        // is_called stays false until nextval is first used on the sequence.
        assertFalse(ticket.isCalled());
        // serial adds its own sequence next to the one created explicitly
        named(acquire.fetchSequences(shop), "customer_id_seq", Sequence::getSourceName);
    }
}
