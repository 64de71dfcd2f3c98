/*
 * Creates a throwaway MariaDB database named with the process id, then connects to it the way the
 * command-line direct mode does. That connection goes through CommandUtil and an anonymous
 * BaseMigrationCmd whose steps do nothing. The MySQL metadata reader, its JDBC connection and the
 * first schema it reports are kept in static fields that the tests read. The tests check tables,
 * columns, keys, indexes, unique constraints, views and auto-increment values, and make two checks
 * through the general JDBC reader on a separate connection. Teardown closes the tool's connection
 * and drops the database.
 */
package com.fenvevo.reverse.acquire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.command.BaseMigrationCmd;
import com.fenvevo.command.MigrationParameter;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.CommandUtil;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MySQL source read through the migration tool's own connection code (driver found on the
 * class path) and its MySQL metadata reader, from a small MariaDB database the test creates.
 */
class MysqlMetaDataAcquireTest {

    /**
     * The process id keeps concurrent runs on one server apart; setup still drops any leftover
     * database of that name first.
     */
    private static final String DB = "migmodel_my_" + ProcessHandle.current().pid();
    /**
     * No database in the URL, so this admin connection can create and drop DB.
     */
    private static final String ADMIN_URL = "jdbc:mysql://127.0.0.1:3306/?serverTimezone=UTC";
    private static Connection conn;
    private static MysqlMetaDataAcquire acquire;
    private static SchemaInfo schema;

    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection admin = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo");
             Statement st = admin.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
            // customer supplies the values the column and key tests expect: an auto-increment id,
            // a not-null varchar(40), a decimal(10,2) and the unique key customer_name.
            st.execute("CREATE TABLE " + DB + ".customer (id int NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                    + " name varchar(40) NOT NULL, credit decimal(10,2) DEFAULT 0, note text,"
                    + " UNIQUE KEY customer_name (name)) COMMENT 'who buys'");
            // orders has a two-column primary key in the order no, line, a plain index on cust and
            // a cascading foreign key to customer.
            st.execute("CREATE TABLE " + DB + ".orders (no bigint NOT NULL, line int NOT NULL, cust int,"
                    + " placed datetime, PRIMARY KEY (no, line), KEY orders_cust (cust),"
                    + " CONSTRAINT orders_fk FOREIGN KEY (cust) REFERENCES " + DB + ".customer (id) ON DELETE CASCADE)");
            st.execute("CREATE VIEW " + DB + ".rich AS SELECT id, name FROM " + DB + ".customer WHERE credit > 100");
        }

        // connected as the command line does for "direct -t mysql -h ... -p ... -d ... -u user/pwd"
        MigrationParameter parameter = new MigrationParameter();
        parameter.setOperatorType(3);
        parameter.setSrcDbType("mysql");
        parameter.setSrcHost("127.0.0.1");
        parameter.setSrcPort("3306");
        parameter.setSrcDbName(DB);
        parameter.setSrcDbUserName("fenvevo");
        parameter.setSrcDbPwd("fenvevo");
        // The three steps are left empty; the command object only has to hold the source reader
        // that getSrcConnectionInfo sets and getSrcAcquire returns.
        BaseMigrationCmd cmd = new BaseMigrationCmd() {
            protected void reverseEngineering(MigrationParameter migPara) {
            }

            protected void convert() {
            }

            protected void migrate() {
            }
        };
        ConnectionInfo info = new CommandUtil().getSrcConnectionInfo(parameter, null, null, cmd);
        // The raw connection is taken from the reader so the tests can run DDL on it and teardown
        // can close it.
        conn = ((DefaultMetaDataAcquire) info.getAcquire()).getSourceConn();
        acquire = (MysqlMetaDataAcquire) cmd.getSrcAcquire();
        // As the program does once the source is connected: the source charset drives the
        // decoding of column defaults.
        MigrationConstants.DEST_CHARSET = acquire.fetchCharset();
        // get(0) assumes the connected database is the schema reported first; the first test
        // checks its name is DB.
        schema = acquire.fetchSchemaInfos().get(0);
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        // conn stays null if setup failed before connecting; the database is still dropped below.
        if (conn != null) {
            conn.close();
        }
        try (Connection admin = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo");
             Statement st = admin.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
    }

    /**
     * Matches names case-insensitively and fails with the list size instead of returning null.
     */
    private static <T> T named(List<T> list, String name, Function<T, String> nameOf) {
        for (T item : list) {
            if (name.equalsIgnoreCase(nameOf.apply(item))) {
                return item;
            }
        }
        throw new AssertionError(name + " not in " + list.size() + " items");
    }

    private static TableInfo table(String name) {
        // The tables are fetched again on each call, so tables created inside a test are found.
        return named(acquire.fetchTableInfos(schema), name, TableInfo::getSourceName);
    }

    @Test
    void schemaAndTablesOfTheConnectedDatabase() {
        assertEquals(DB, schema.getName());
        List<TableInfo> tables = acquire.fetchTableInfos(schema);
        assertEquals(2, tables.size());
        // The target schema kept for the original is the source database name.
        assertEquals(DB, named(tables, "orders", TableInfo::getSourceName).getTargetSchemaForOriginal());
        // a single table named on the command line (table=db.orders)
        TableInfo one = acquire.fetchTableInfo(DB, "orders");
        assertEquals("orders", one.getSourceName());
        // A table fetched by name comes back with a null tablespace.
        assertEquals(null, one.getTableSpace());
    }

    @Test
    void columnsCarryTypeLengthNullAndAutoIncrement() {
        TableInfo customer = table("customer");
        List<ColumnInfo> cols = acquire.fetchColumnInfos(customer);
        assertEquals(4, cols.size());
        ColumnInfo id = named(cols, "id", ColumnInfo::getSourceName);
        assertTrue(id.isPrimaryKey());
        assertTrue(id.isAutoIncrement());
        ColumnInfo name = named(cols, "name", ColumnInfo::getSourceName);
        // Upper-casing lets the reader report the type in either case.
        assertEquals("VARCHAR", name.getSourceType().toUpperCase());
        assertEquals(40, name.getLength());
        assertFalse(name.isNull());
        ColumnInfo credit = named(cols, "credit", ColumnInfo::getSourceName);
        assertEquals(10, credit.getPrecision());
        // Precision comes back as an int and scale as a string: decimal(10,2) gives 10 and "2".
        assertEquals("2", credit.getScale());
        assertFalse(acquire.fetchComments(customer).isEmpty(), "the table comment is read");
    }

    @Test
    void keysAndIndexes() {
        TableInfo orders = table("orders");
        PrimaryKey pk = acquire.fetchPrimaryKey(orders);
        assertNotNull(pk);
        assertEquals(List.of("no", "line"), pk.getColumnName());

        List<ForeignKey> fks = acquire.fetchForeignKey(orders);
        assertEquals(1, fks.size());
        ForeignKey fk = fks.get(0);
        assertEquals("orders_fk", fk.getSourceName());
        assertEquals("customer", fk.getRefTableName());
        assertEquals(List.of("cust"), fk.getColumnNames());
        assertEquals(List.of("id"), fk.getRefColumnNames());
        assertEquals("0", fk.getForeignKeyRule().getRelDeleteRule(), "CASCADE is code 0");

        // Index and unique names get the table name as prefix, and the unique key also gets _KEY:
        // orders plus orders_cust gives orders_orders_cust, and customer plus customer_name gives
        // customer_customer_name_KEY.
        IndexInfo index = named(acquire.fetchIndexInfos(orders), "orders_orders_cust", IndexInfo::getSourceName);
        assertEquals(List.of("cust"), index.getColumnNames());

        UniqueInfo unique = named(acquire.fetchUniqueInfo(table("customer")), "customer_customer_name_KEY", UniqueInfo::getSourceName);
        assertEquals("name", unique.getColumnName());
    }

    /** The database read as a General JDBC source, whose URL makes the databases schemas. */
    private static Connection generalJdbc() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?serverTimezone=UTC&databaseTerm=SCHEMA",
                "fenvevo", "fenvevo");
    }

    @Test
    void anUnderscoreInATableNameIsNoWildcard() throws Exception {
        // t0a matches the pattern t_a and comes before it
        try (Statement st = conn.createStatement()) {
            // Two columns and a start of 7 for t0a against one column and 500 for t_a, so reading
            // t0a by mistake shows up in both checks below.
            st.execute("CREATE TABLE " + DB + ".t0a (id int NOT NULL AUTO_INCREMENT PRIMARY KEY, qty int) AUTO_INCREMENT=7");
            st.execute("CREATE TABLE " + DB + ".t_a (id int NOT NULL AUTO_INCREMENT PRIMARY KEY) AUTO_INCREMENT=500");
        }
        try (Connection jdbc = generalJdbc()) {
            TableInfo ta = table("t_a");
            ColumnInfo id = named(acquire.fetchColumnInfos(ta), "id", ColumnInfo::getSourceName);
            assertEquals(500, id.getCurrentIncrementValues());
            // The general reader on the schema-mode connection must also return only t_a's one
            // column.
            assertEquals(1, new JDBCMetaDataAcquire(jdbc, null).fetchColumnInfos(ta).size());
        } finally {
            try (Statement st = conn.createStatement()) {
                // Dropped in finally so a failed check leaves no extra tables behind to change the
                // table count of the first test.
                st.execute("DROP TABLE " + DB + ".t0a, " + DB + ".t_a");
            }
        }
    }

    @Test
    void generalJdbcReaderKeepsTheKeyOrder() throws Exception {
        try (Connection jdbc = generalJdbc()) {
            // The table comes from the MySQL reader and the key from the general reader; key order
            // must give no, line, whereas name order would give line, no.
            PrimaryKey pk = new JDBCMetaDataAcquire(jdbc, null).fetchPrimaryKey(table("orders"));
            assertEquals(List.of("no", "line"), pk.getColumnName());
        }
    }

    @Test
    void viewsWithTheirDefinition() {
        ViewInfo view = named(acquire.fetchViewInfos(schema), "rich", ViewInfo::getSourceName);
        // Only the column in the WHERE clause is checked, as the stored view text may be rewritten
        // by the server.
        assertTrue(view.getDefinition().toLowerCase().contains("credit"), view.getDefinition());
    }
}
