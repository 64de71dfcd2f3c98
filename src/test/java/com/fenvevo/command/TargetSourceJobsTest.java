/*
 * Uses the target database type as the migration source: createSource builds schema SHOP (tables
 * with keys, a check, an index, a view and a sequence) and schema LIB (the target's own type
 * names, a serial key and an unlogged table). Most tests run a job from it, either into another
 * fresh database or into CSV, Excel, definition or SQL script files, and read the result back. One
 * test instead drives the package and type steps of two script engines in-process, with no
 * database. Every database created is recorded in created and dropped after all tests. source
 * supplies the shared source arguments, concat puts the command and job name in front of them, and
 * runExport loads a written SQL script into a new database.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.engine.DefaultDestFileMigrationEngine;
import com.fenvevo.engine.Kstore2KstoreScriptMigrationEngine;
import com.fenvevo.engine.Oracle2KstoreScriptMigrationEngine;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants.MigrationScope;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The target database as a source, run as a user runs the migration tool: the target database is
 * the stand-in (PostgreSQL behind the jdbc:oscar:// driver, type SHENTONG_Type), each job in its own
 * JVM from a bin directory. The rows are read back from the other database or from the files.
 */
public class TargetSourceJobsTest {

    /**
     * Static, so every test reads the same source database, made once in createSource.
     */
    private static final String SRC = MigrateRun.unique("targetdb_src_");
    private static final List<String> created = new ArrayList<String>();

    /**
     * Not static, so each test gets a fresh home for its job's bin and project folders.
     */
    @TempDir
    Path home;

    /**
     * Adds the name to created right after creating it, so teardown drops it even if the test then
     * fails.
     */
    private static String createDatabase(String prefix) throws Exception {
        String db = MigrateRun.unique(prefix);
        MigrateRun.createPgDatabase(db);
        created.add(db);
        return db;
    }

    @BeforeAll
    static void createSource() throws Exception {
        MigrateRun.createPgDatabase(SRC);
        created.add(SRC);
        // the target stores unquoted names in upper case
        try (Connection c = MigrateRun.target(SRC)) {
            // In the Java strings, '\\x0aff' is the SQL hex-format bytea literal \x0aff, and '\\x'
            // is a zero-byte value. That gives LIB.DOCS three rows: one with every column filled,
            // one all NULL, and one whose PIC is empty but not NULL; the tests below expect
            // exactly these forms back.
            MigrateRun.execute(c, "CREATE SCHEMA \"SHOP\"",
                    "CREATE TABLE \"SHOP\".\"CUSTOMER\" (\"ID\" integer PRIMARY KEY, \"NAME\" varchar(40) NOT NULL UNIQUE,"
                    + " \"CREDIT\" numeric(10,2) CHECK (\"CREDIT\" >= 0), \"BORN\" date)",
                    "CREATE TABLE \"SHOP\".\"ORDERS\" (\"NO\" bigint PRIMARY KEY,"
                    + " \"CUST\" integer REFERENCES \"SHOP\".\"CUSTOMER\"(\"ID\"), \"DATA\" bytea)",
                    "CREATE INDEX \"ORDERS_CUST\" ON \"SHOP\".\"ORDERS\" (\"CUST\")",
                    "CREATE VIEW \"SHOP\".\"RICH\" AS SELECT \"ID\", \"NAME\" FROM \"SHOP\".\"CUSTOMER\" WHERE \"CREDIT\" > 100",
                    "CREATE SEQUENCE \"SHOP\".\"TICKET\" INCREMENT 5 START 10",
                    "INSERT INTO \"SHOP\".\"CUSTOMER\" VALUES (1, 'Ann', 150.5, '1990-02-03'), (2, 'O''Neil', 0, NULL)",
                    "INSERT INTO \"SHOP\".\"ORDERS\" VALUES (7, 1, '\\x0aff'), (8, 2, NULL)",
                    // the target's own type names, a key from a sequence, a table without logging
                    "CREATE SCHEMA \"LIB\"",
                    "CREATE TABLE \"LIB\".\"DOCS\" (\"ID\" serial PRIMARY KEY, \"BODY\" CLOB, \"PIC\" BLOB, \"FLAG\" TINYINT,"
                    + " \"CODE\" BINARY(2))",
                    "INSERT INTO \"LIB\".\"DOCS\" (\"BODY\", \"PIC\", \"FLAG\", \"CODE\") VALUES ('长文本', '\\x00ff80', 7, '\\x0102'),"
                    + " (NULL, NULL, NULL, NULL), (NULL, '\\x', NULL, NULL)",
                    "CREATE UNLOGGED TABLE \"LIB\".\"SCRATCH\" (\"K\" integer)");
        }
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        // Drops each database created, whichever test made it.
        for (String db : created) {
            MigrateRun.dropPgDatabase(db);
        }
    }

    /**
     * Source type, host, port, database and user in the form the command line takes; the extra
     * arguments come after them, e.g. the -t1 target group or -f and -ft.
     */
    private static String[] source(String... more) {
        List<String> args = new ArrayList<String>(List.of("-t", MigrationConstants.SHENTONG_Type, "-h", "127.0.0.1", "-p", "5432", "-d", SRC,
                "-u", "fenvevo/fenvevo"));
        args.addAll(List.of(more));
        return args.toArray(new String[0]);
    }

    /**
     * Returns a new array holding a's elements followed by b's; used to put the command, -A and -n
     * before the source arguments.
     */
    private static String[] concat(String[] a, String... b) {
        List<String> all = new ArrayList<String>(List.of(a));
        all.addAll(List.of(b));
        return all.toArray(new String[0]);
    }

    private static List<String> rows(Connection c, String sql) throws Exception {
        return MigrateDirectTest.rows(c, sql);
    }

    @Test
    void directToTheTargetUnderAnotherName() throws Exception {
        String dst = createDatabase("targetdb_dst_");
        // index, check, view and sequence set to true ask for those objects as well as the tables
        // and rows.
        MigrateRun run = MigrateRun.migrate(home, concat(new String[] {"direct", "-n", "direct1"}, source("-t1", MigrationConstants.SHENTONG_Type,
                "-h1", "127.0.0.1", "-p1", "5432", "-d1", dst, "-u1", "fenvevo/fenvevo", "schema=(SHOP,LIB)", "index=true", "check=true",
                "view=true", "sequence=true")));
        assertEquals(0, run.exitCode, run.output);
        try (Connection c = MigrateRun.target(dst)) {
            // numeric(10,2) prints two decimals (150.50, 0.00), and O'Neil's NULL date prints as
            // null.
            assertEquals(List.of("1|Ann|150.50|1990-02-03", "2|O'Neil|0.00|null"),
                    rows(c, "select * from \"SHOP\".\"CUSTOMER\" order by 1"));
            assertEquals(List.of("7|1|0aff", "8|2|null"),
                    rows(c, "select \"NO\", \"CUST\", encode(\"DATA\", 'hex') from \"SHOP\".\"ORDERS\" order by 1"));
            // RICH keeps customers with CREDIT above 100, so only Ann's row is expected.
            assertEquals(List.of("1|Ann"), rows(c, "select * from \"SHOP\".\"RICH\""));
            // keys, checks, the index and the sequence came along
            assertEquals(List.of("CUSTOMER|c", "CUSTOMER|p", "CUSTOMER|u", "ORDERS|f", "ORDERS|p"),
                    rows(c, "select c.relname, k.contype from pg_constraint k join pg_class c on c.oid = k.conrelid"
                            + " join pg_namespace n on n.oid = c.relnamespace where n.nspname = 'SHOP' order by 1, 2"));
            // The index is found by its quoted name in the SHOP schema.
            assertEquals(List.of("1"), rows(c, "select count(*) from pg_indexes where schemaname = 'SHOP'"
                    + " and indexname = 'ORDERS_CUST'"));
            // The first nextval returns the START value 10, which the sequence only gives if it
            // came across with its definition.
            assertEquals(List.of("10"), rows(c, "select nextval('\"SHOP\".\"TICKET\"')"));

            // an empty BLOB stays zero bytes, not null
            assertEquals(List.of("1|长文本|00ff80|7|0102", "2|null|null|null|null", "3|null||null|null"),
                    rows(c, "select \"ID\", \"BODY\", encode(\"PIC\", 'hex'), \"FLAG\", encode(\"CODE\", 'hex') from \"LIB\".\"DOCS\" order by 1"));
            // Type names are read from the target's catalog: the serial key shows as INTEGER and
            // the other four keep their own names. The insert after this expects ID 4 because rows
            // 1 to 3 were copied and the sequence carries on after them, and relpersistence p and
            // u mark a permanent and an unlogged table.
            assertEquals(List.of("ID|INTEGER", "BODY|CLOB", "PIC|BLOB", "FLAG|TINYINT", "CODE|BINARY"), rows(c, "select column_name,"
                    + " type_name from info_schem.v_sys_columns where table_schem = 'LIB' and table_name = 'DOCS'"
                    + " and ordinal_position > 0 order by ordinal_position"));
            // the key's default takes the sequence that came along
            assertEquals(List.of("4"), rows(c, "insert into \"LIB\".\"DOCS\" (\"FLAG\") values (9) returning \"ID\""));
            // a logged table stays logged
            assertEquals(List.of("DOCS|p", "SCRATCH|u"), rows(c, "select relname, relpersistence from pg_class"
                    + " where relnamespace = '\"LIB\"'::regnamespace and relkind = 'r' order by 1"));
        }
    }

    /**
     * The table list names SHOP.GONE, which the source lacks; the job must still exit 0 and copy
     * SHOP.CUSTOMER into schema MOVED.
     */
    @Test
    void listedTableMissingFromSourceIsSkipped() throws Exception {
        String dst = createDatabase("targetdb_dst_");
        // the source has no SHOP.GONE; forceschema in its parenthesized form
        MigrateRun run = MigrateRun.migrate(home, concat(new String[] {"direct", "-n", "missing"}, source("-t1",
                MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", dst, "-u1", "fenvevo/fenvevo",
                "table=(SHOP.GONE,SHOP.CUSTOMER)", "forceschema=(MOVED)")));
        assertEquals(0, run.exitCode, run.output);
        try (Connection c = MigrateRun.target(dst)) {
            assertEquals(List.of("1|Ann", "2|O'Neil"), rows(c, "select \"ID\", \"NAME\" from \"MOVED\".\"CUSTOMER\" order by 1"));
        }
    }

    @Test
    void exportToCsvAndExcelFiles() throws Exception {
        Path csvDir = home.resolve("csv");
        Path xlsDir = home.resolve("xls");
        Files.createDirectories(csvDir);
        Files.createDirectories(xlsDir);
        // Files are named schema_table, e.g. SHOP_CUSTOMER.csv. The check below replaces \r\n with
        // \n so either line end passes, and O'Neil's NULL date leaves an empty last field.
        MigrateRun csv = MigrateRun.migrate(home, concat(new String[] {"direct", "-A", "out", "-n", "outcsv"},
                source("-f", csvDir.toString(), "-ft", "CSV", "schema=(SHOP)")));
        assertEquals(0, csv.exitCode, csv.output);
        // the last record has no line end
        assertEquals("ID,NAME,CREDIT,BORN\n1,Ann,150.50,1990-02-03\n2,O'Neil,0.00,",
                Files.readString(csvDir.resolve("SHOP_CUSTOMER.csv"), Charset.defaultCharset()).replace("\r\n", "\n"));

        // The same export with EXCEL writes .xls files, read back with POI's HSSFWorkbook.
        MigrateRun xls = MigrateRun.migrate(home, concat(new String[] {"direct", "-A", "out", "-n", "outxls"},
                source("-f", xlsDir.toString(), "-ft", "EXCEL", "schema=(SHOP)")));
        assertEquals(0, xls.exitCode, xls.output);
        try (InputStream in = new FileInputStream(xlsDir.resolve("SHOP_ORDERS.xls").toFile());
             HSSFWorkbook book = new HSSFWorkbook(in)) {
            // DataFormatter renders each cell as it displays, so numbers compare as "7" and not
            // "7.0"; only columns 0 and 1 are read, leaving out the bytea DATA column.
            Sheet sheet = book.getSheetAt(0);
            DataFormatter f = new DataFormatter();
            List<String> cells = new ArrayList<String>();
            // getLastRowNum is the index of the last row, not a count, hence <=; the header row
            // comes first.
            for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                cells.add(f.formatCellValue(sheet.getRow(r).getCell(0)) + "|" + f.formatCellValue(sheet.getRow(r).getCell(1)));
            }
            assertEquals(List.of("NO|CUST", "7|1", "8|2"), cells);
        }
    }

    @Test
    void objectDefinitionsToFilesWithoutFileType() throws Exception {
        Path dir = home.resolve("ddl");
        Files.createDirectories(dir);
        // With no -ft the job writes object definitions, one file per schema named SHOP.def, which
        // has to contain "table=".
        MigrateRun run = MigrateRun.migrate(home, concat(new String[] {"direct", "-A", "out", "-n", "outddl", "-mt", "1"},
                source("-f", dir.toString(), "schema=(SHOP)")));
        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.readString(dir.resolve("SHOP.def"), Charset.defaultCharset()).contains("table="), run.output);
    }

    /** The script engine (target file type SQL), started as the wizard's file target starts it. */
    public static class ScriptExport {
        public static void main(String[] args) throws Exception {
            MigrationParameter p = CommandAnalyse.getMigrationParameter(null, String.join(" ", args));
            p.setFileType("SQL");
            MigrationCmdFactory.startCommand(p);
        }
    }

    @Test
    void sqlScriptLoadsIntoTheTargetUnderAnotherName() throws Exception {
        Path sqlDir = home.resolve("sql");
        Files.createDirectories(sqlDir);
        // MigrateRun.run starts ScriptExport's main in its own JVM; the -ft CSV given here is
        // replaced by SQL inside main.
        MigrateRun sql = MigrateRun.run(home, ScriptExport.class.getName(), concat(new String[] {"direct", "-A", "out",
                "-n", "outsql"}, source("-f", sqlDir.toString(), "-ft", "CSV", "schema=(SHOP)", "check=true", "view=true")));
        assertEquals(0, sql.exitCode, sql.output);
        // The database is created only after the export, and the script written into sqlDir is
        // what builds its schema, tables, view and rows.
        String dst = createDatabase("targetdb_sql_");
        try (Connection c = MigrateRun.target(dst); Statement st = c.createStatement()) {
            runExport(st, sqlDir);
            assertEquals(List.of("1|Ann|150.50|1990-02-03", "2|O'Neil|0.00|null"),
                    rows(c, "select * from \"SHOP\".\"CUSTOMER\" order by 1"));
            assertEquals(List.of("7|0aff", "8|null"),
                    rows(c, "select \"NO\", encode(\"DATA\", 'hex') from \"SHOP\".\"ORDERS\" order by 1"));
            assertEquals(List.of("1|Ann"), rows(c, "select * from \"SHOP\".\"RICH\""));
        }
    }

    @Test
    void scriptsEndPackageAndTypeSpecAndBodyWithSlashLines() throws Exception {
        // the package and type steps of both script engines alone: a package with a body and one
        // without, a type with a body
        StringBuffer script = new StringBuffer();
        // Two packages named PAY: the first has a body, the second has an empty body, so only its
        // specification is expected in the script.
        List<MigTask> packages = new ArrayList<MigTask>();
        for (String body : new String[] {"PROCEDURE P IS BEGIN NULL; END;\nEND PAY;", ""}) {
            PackageInfo pack = new PackageInfo();
            pack.setTargetSchema("SHOP");
            pack.setSourceName("PAY");
            pack.setHeadDefinition("PROCEDURE P;\nEND PAY;");
            pack.setBodyDefinition(body);
            // Fills in the package's source definition from its head and body before the engines
            // use it; the type gets the same call below.
            ConvertUtil.setSrcPackageDefinition(pack);
            packages.add(new MigTask(pack, new MigrationStatus()));
        }
        TypeInfo type = new TypeInfo();
        type.setTargetSchema("SHOP");
        type.setSourceName("PT");
        type.setHeadDefinition("OBJECT (A INT, MEMBER FUNCTION F RETURN INT)");
        type.setBodyDefinition("MEMBER FUNCTION F RETURN INT IS BEGIN RETURN A; END;\nEND;");
        ConvertUtil.setSrcTypeDefinition(type);
        // Both engines are subclassed: writeToSqlFile appends each chunk plus "|" to script so
        // chunk boundaries show, and the status updates do nothing, so no status store is needed;
        // connections are null and ConfigInfo is new.
        for (DefaultDestFileMigrationEngine engine : List.of(new Kstore2KstoreScriptMigrationEngine(null, null, new ConfigInfo()) {
            @Override
            public void writeToSqlFile(SchemaInfo schemaInfo, StringBuffer data) {
                script.append(data).append("|");
            }
            @Override
            public void updateStatusToExec(MigTask migTask) {
            }
            @Override
            public void updateStatusToFinish(MigTask migTask) {
            }
        }, new Oracle2KstoreScriptMigrationEngine(null, null, new ConfigInfo()) {
            @Override
            public void writeToSqlFile(SchemaInfo schemaInfo, StringBuffer data) {
                script.append(data).append("|");
            }
            @Override
            public void updateStatusToExec(MigTask migTask) {
            }
            @Override
            public void updateStatusToFinish(MigTask migTask) {
            }
        })) {
            // Each engine writes the packages and then the type, in the same order, so the
            // expected text below is one engine's output repeated twice.
            engine.migrationPackage(null, packages);
            engine.migrationType(null, List.of(new MigTask(type, new MigrationStatus())));
        }
        String spec = "CREATE OR REPLACE PACKAGE \"SHOP\".\"PAY\" AS PROCEDURE P;\nEND PAY;\n/";
        // One engine's expected chunks: the package with a body as its specification and body in
        // one chunk, each ending in a "/" line; the bodiless package as its specification alone;
        // and the type, whose head gets a ";" before its "/" line, followed by its body.
        String all = spec + "\nCREATE OR REPLACE PACKAGE BODY \"SHOP\".\"PAY\" AS PROCEDURE P IS BEGIN NULL; END;\nEND PAY;\n/|"
                + spec + "|CREATE OR REPLACE TYPE \"SHOP\".\"PT\" AS OBJECT (A INT, MEMBER FUNCTION F RETURN INT);\n/\n"
                + "CREATE OR REPLACE TYPE BODY \"SHOP\".\"PT\" AS MEMBER FUNCTION F RETURN INT IS BEGIN RETURN A; END;\nEND;\n/|";
        // Platform line separators are turned into \n so the comparison passes on every system.
        assertEquals(all + all, script.toString().replace(System.lineSeparator(), "\n"));
    }

    /** The folder's EXPORT.sql, run statement by statement. */
    private static void runExport(Statement st, Path sqlDir) throws Exception {
        // Splits on a ";" at the end of a line, which removes that semicolon; e.g. "A;\nB;\n"
        // gives A and B, and blank pieces are skipped.
        String script = Files.readString(sqlDir.resolve("EXPORT.sql"), Charset.defaultCharset());
        for (String statement : script.split(";\\r?\\n")) {
            if (!statement.isBlank()) {
                st.execute(statement);
            }
        }
    }

    /**
     * Builds a nullable column whose source and target type and length are the same; only the
     * target name can differ, e.g. NAME becoming FULL_NAME.
     */
    private static ColumnInfo column(TableInfo table, String name, String targetName, String type, int length) {
        ColumnInfo c = new ColumnInfo();
        c.setTableInfo(table);
        c.setSourceName(name);
        c.setTargetName(targetName);
        c.setSourceType(type);
        c.setTargetType(type);
        c.setLength(length);
        c.setLengthTarget(length);
        c.setNullTarget(true);
        return c;
    }

    @Test
    void sqlScriptOfASavedProjectWritesTheRenamedColumns() throws Exception {
        // the wizard's project from the target database to an SQL script, a column renamed on the column page
        Path sqlDir = Files.createDirectories(home.resolve("sql-renamed"));
        String path = home.resolve("projects").resolve("renamed").toString();
        String userDir = System.getProperty("user.dir");
        // The project and connection managers run with user.dir set to MigrateRun.bin(home); the
        // finally block puts the old value back so later tests do not see the change.
        System.setProperty("user.dir", MigrateRun.bin(home).toString());
        try {
            new ProjectManager().createProject("renamed", path, null, new ProjectConfigInfo(new ConfigInfo()));
            ConnectionInfo src = new ConnectionInfo();
            src.setType(MigrationConstants.SHENTONG_Type);
            src.setHost("127.0.0.1");
            src.setPort(5432);
            src.setServer(SRC);
            src.setUserName("fenvevo");
            src.setPassword("fenvevo");
            DBConnectionManager connections = new DBConnectionManager();
            connections.saveSourceConnettionInfo(path, src);
            FileInfo folder = new FileInfo();
            // The target is a folder of SQL files, not a database connection.
            folder.setType("File");
            folder.setFileType("SQL");
            folder.setFilePath(sqlDir.toString());
            connections.saveTargetConnettionInfo(path, folder);
            SchemaInfo shop = new SchemaInfo();
            shop.setName("SHOP");
            TableInfo customer = new TableInfo();
            customer.setSourceName("CUSTOMER");
            customer.setTargetName("CUSTOMER");
            customer.setSchemaInfo(shop);
            customer.setTargetSchema("SHOP");
            // The table is marked as edited, so the column list set below is the one saved for it.
            customer.setEdit(true);
            ColumnInfo id = column(customer, "ID", "ID", "INTEGER", -1);
            id.setPrimaryKey(true);
            id.setPrimaryKeyTarget(true);
            // NAME is renamed to FULL_NAME on the target side, and the expected script has to
            // create and fill FULL_NAME.
            customer.setColumns(new ArrayList<ColumnInfo>(List.of(id, column(customer, "NAME", "FULL_NAME", "VARCHAR", 40))));
            shop.setTableInfos(new ArrayList<TableInfo>(List.of(customer)));
            ConvertionData data = new ConvertionData();
            data.setSchemaInfos(List.of(shop));
            data.setMigType(MigrationScope.MIG_OBJECT_DATA);
            // The project's XML, column info and other-object files are written before execute
            // reads the project.
            DataObjectManager.writeXML(path, data);
            DataObjectManager.writeColumnsInfo(path, data.getSchemaInfos());
            DataObjectManager.writeOtherObject(path, data.getSchemaInfos());
        } finally {
            System.setProperty("user.dir", userDir);
        }
        // execute runs the saved project with only its path and the user, so the folder, schema
        // and column rename all come from the files written above.
        MigrateRun run = MigrateRun.migrate(home, "execute", "-pro", path, "-u", "fenvevo/fenvevo");
        assertEquals(0, run.exitCode, run.output);
        String dst = createDatabase("targetdb_sqlr_");
        try (Connection c = MigrateRun.target(dst); Statement st = c.createStatement()) {
            runExport(st, sqlDir);
            // ID 1 and 2 must come back under the new column name FULL_NAME after the script is
            // loaded.
            assertEquals(List.of("1|Ann", "2|O'Neil"), rows(c, "select \"ID\", \"FULL_NAME\" from \"SHOP\".\"CUSTOMER\" order by 1"));
        }
    }
}
