/*
 * Exercises the command's file mode end to end: MySQL databases made once per class are written to
 * files with -A out, those schemas are dropped from the PostgreSQL-reached target, and the files
 * are loaded back with -A in. The target's rows are then compared as pipe-joined strings. Other
 * tests write input files by hand (no header, a blank workbook row, a .def whose key omits the
 * schema), or call the SQL driver, the file engine and the def reader in-process. All tests share
 * the static temp home and the names set in createDatabases, so each uses its own subfolder and
 * project name.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.driver.SqlDriver;
import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.engine.Kstore2FileMigrationEngine;
import com.fenvevo.engine.execute.Kstore2KstoreScriptExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * migrate direct -A out writes a database's tables to files (table definitions in
 * &lt;schema&gt;.def, rows in &lt;schema&gt;_&lt;table&gt; files of the chosen type); -A in loads those
 * files into the target database, with their rows as they were (nulls, quoted fields, empty
 * tables, BLOBs), also into a table the target already holds with a sequence default; a file
 * without a header row is read whole, as columns COL0…COLn.
 */
class MigrateFileTest {

    /**
     * Static, so one directory serves the whole class; exported files, projects and the bin folder
     * each child JVM starts in all live under it.
     */
    @TempDir
    static Path home;

    /**
     * The three MySQL names are upper-cased because the assertions look for files and quoted
     * target schemas under exactly these names; the target database name stays lower case.
     */
    static String source;
    static String blobs;
    static String serial;
    static String target;

    @BeforeAll
    static void createDatabases() throws Exception {
        // unique appends eight hex characters of a random UUID, e.g. MIGF_ plus 1a2b3c4d gives
        // MIGF_1A2B3C4D, so concurrent or repeated runs on one server don't collide.
        source = MigrateRun.unique("MIGF_").toUpperCase();
        blobs = MigrateRun.unique("MIGFB_").toUpperCase();
        serial = MigrateRun.unique("MIGFS_").toUpperCase();
        target = MigrateRun.unique("migf_dst_");
        // No database in the URL, so CREATE DATABASE can run; serial's AUTO_INCREMENT gives ids 1
        // and 2, and 'b,c' must be quoted in CSV to stay one field.
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + source, "CREATE DATABASE " + blobs, "CREATE DATABASE " + serial,
                    "CREATE TABLE " + serial + ".item (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20))",
                    "INSERT INTO " + serial + ".item (name) VALUES ('a'),('b,c')");
        }
        // Row 1 of emp packs a comma and double quotes into one field; row 2 holds nulls in the
        // decimal, date and datetime columns.
        try (Connection c = MigrateRun.mysql(source)) {
            MigrateRun.execute(c, "CREATE TABLE emp (id INT PRIMARY KEY, name VARCHAR(20), salary DECIMAL(10,2), hired DATE, upd DATETIME)",
                    "INSERT INTO emp VALUES (1,'Ann, \"the\" first',100.50,'2020-01-02','2020-01-02 03:04:05'),(2,'Bob',NULL,NULL,NULL)",
                    // a quoted first field, an empty string beside a null, and a table with no rows
                    "CREATE TABLE note (k VARCHAR(20) PRIMARY KEY, v VARCHAR(20))", "INSERT INTO note VALUES ('a,b',''),('c',NULL)",
                    "CREATE TABLE none (id INT PRIMARY KEY, n VARCHAR(5) NOT NULL)");
        }
        // blobs holds only LOB tables; doc, with non-ASCII text beside TEXT and a BLOB, is read
        // back by lobTableWithTextToWorkbook.
        try (Connection c = MigrateRun.mysql(blobs)) {
            // a null BLOB beside an empty one, and one of the most bytes a file takes (4000)
            MigrateRun.execute(c, "CREATE TABLE pic (id INT PRIMARY KEY, b BLOB)",
                    "INSERT INTO pic VALUES (1,X'00FF10'),(2,NULL),(3,''),(4,UNHEX(REPEAT('0123456789ABCDEF',500)))",
                    "CREATE TABLE doc (id INT PRIMARY KEY, name VARCHAR(20), body TEXT, pic BLOB)",
                    "INSERT INTO doc VALUES (1,'中文','长文本',X'414243')");
        }
        // createPgDatabase drops a leftover database of that name before creating it.
        MigrateRun.createPgDatabase(target);
    }

    /**
     * IF EXISTS lets cleanup run even when setup stopped partway; dropPgDatabase adds WITH (FORCE)
     * so open sessions don't block the drop.
     */
    @AfterAll
    static void dropDatabases() throws Exception {
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + source, "DROP DATABASE IF EXISTS " + blobs, "DROP DATABASE IF EXISTS " + serial);
        }
        MigrateRun.dropPgDatabase(target);
    }

    /**
     * Each row gives the -ft value, the extension expected on data files, and whether an empty
     * string survives the round trip (a workbook gives it back as null).
     */
    @ParameterizedTest
    @CsvSource({"TEXT,txt,true", "CSV,csv,true", "EXCEL,xls,false"})
    void databaseToFilesAndBack(String fileType, String suffix, boolean keepsEmptyString) throws Exception {
        // Separate folders and project names per file type keep the three parameter runs from
        // reading each other's files or logs.
        String dir = home.resolve("files-" + fileType).toString();
        // BLOBs go through the delimited files (a workbook of a table with LOBs holds its numbers as decimals)
        String schemas = "EXCEL".equals(fileType) ? source : source + "," + blobs;
        new File(dir).mkdirs();
        // Export: the source connection comes from -t/-h/-p/-d/-u; schema= lists the databases
        // written, each as one .def plus one data file per table.
        MigrateRun out = MigrateRun.migrate(home, "direct", "-n", "out" + fileType, "-pro", home.resolve("projects/out" + fileType).toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", source, "-u", "fenvevo/fenvevo",
                "-A", "out", "-f", dir, "-ft", fileType, "schema=(" + schemas + ")");
        // The console output is the failure message, so a failed run shows why.
        assertEquals(0, out.exitCode, out.output);
        assertTrue(new File(dir, source + ".def").isFile(), out.output);
        // Data files are named schema, underscore, upper-case table, suffix, e.g.
        // MIGF_1A2B3C4D_EMP.csv.
        assertTrue(new File(dir, source + "_EMP." + suffix).isFile(), out.output);

        // CASCADE drops tables from an earlier parameter run, so the import must create them from
        // the .def rather than reuse them.
        try (Connection c = MigrateRun.pg(target)) {
            MigrateRun.execute(c, "DROP SCHEMA IF EXISTS \"" + source + "\" CASCADE", "DROP SCHEMA IF EXISTS \"" + blobs + "\" CASCADE");
        }
        // Import: -r true takes the first row as column names, -E sets the separator and -c the
        // quote character; the target comes from the -t1 to -u1 options, and no source connection
        // is given.
        MigrateRun in = MigrateRun.migrate(home, "direct", "-n", "in" + fileType, "-pro", home.resolve("projects/in" + fileType).toString(),
                "-A", "in", "-f", dir, "-ft", fileType, "-r", "true", "-E", ",", "-c", "\"",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + schemas + ")");
        assertEquals(0, in.exitCode, in.output);
        try (Connection c = MigrateRun.target(target)) {
            // rows joins columns with | and prints SQL NULL as null; 100.50 keeps its scale and
            // the quoted field returns unchanged.
            assertEquals(List.of("1|Ann, \"the\" first|100.50|2020-01-02|2020-01-02 03:04:05", "2|Bob|null|null|null"),
                    MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"EMP\" order by 1"));
            // Only the empty string differs by type: CSV and TXT keep it as '', the workbook turns
            // it into null.
            assertEquals(List.of("a,b|" + (keepsEmptyString ? "" : "null"), "c|null"),
                    MigrateDirectTest.rows(c, "select * from \"" + source + "\".\"NOTE\" order by 1"));
            if (!"EXCEL".equals(fileType)) {
                // encode(..., 'hex') compares bytes as text: the three bytes come back as 00ff10,
                // the empty BLOB as an empty string (not null), and the 4000-byte value as 8000
                // hex characters.
                assertEquals(List.of("1|00ff10", "2|null", "3|", "4|" + "0123456789abcdef".repeat(500)),
                        MigrateDirectTest.rows(c, "select \"ID\", encode(\"B\", 'hex') from \"" + blobs + "\".\"PIC\" order by 1"));
            }
        }
        // no table failed (the empty one neither)
        for (File log : home.resolve("projects/in" + fileType + "/log").toFile().listFiles()) {
            // Every log file of the import project is scanned for the marker the tool writes
            // beside a failed object.
            String text = Files.readString(log.toPath());
            assertFalse(text.contains("-->失败"), text);
        }
    }

    @Test
    void filesIntoAnExistingTableWithASequenceDefault() throws Exception {
        String dir = home.resolve("files-serial").toString();
        new File(dir).mkdirs();
        // Exported first, while the source still holds both rows.
        assertEquals(0, MigrateRun.migrate(home, "direct", "-n", "sOut", "-pro", home.resolve("projects/sOut").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", serial, "-u", "fenvevo/fenvevo",
                "-A", "out", "-f", dir, "-ft", "CSV", "schema=(" + serial + ")").exitCode);
        // the table stands on the target with a sequence default (emptied: the rows must come from the files)
        assertEquals(0, MigrateRun.migrate(home, "direct", "-n", "sDb", "-pro", home.resolve("projects/sDb").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", serial, "-u", "fenvevo/fenvevo",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + serial + ")").exitCode);
        // The direct run created the table with its sequence default and loaded rows; deleting
        // them leaves the files as the only source of the rows checked below.
        try (Connection c = MigrateRun.target(target)) {
            MigrateRun.execute(c, "delete from \"" + serial + "\".\"ITEM\"");
        }
        // Same import options as the round trip, but into a table that already exists.
        MigrateRun in = MigrateRun.migrate(home, "direct", "-n", "sIn", "-pro", home.resolve("projects/sIn").toString(),
                "-A", "in", "-f", dir, "-ft", "CSV", "-r", "true", "-E", ",", "-c", "\"",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + serial + ")");
        assertEquals(0, in.exitCode, in.output);
        try (Connection c = MigrateRun.target(target)) {
            // Ids 1 and 2 come from the file, not the sequence, and 'b,c' is unquoted again.
            assertEquals(List.of("1|a", "2|b,c"), MigrateDirectTest.rows(c, "select * from \"" + serial + "\".\"ITEM\" order by 1"));
        }
    }

    @Test
    void fileWithoutHeaderRow() throws Exception {
        // written by hand: no header row (so no -r true) and no .def; the file name up to its first _ is the schema
        String schema = MigrateRun.unique("MIGFN").toUpperCase();
        Path dir = Files.createDirectories(home.resolve("files-nohead"));
        // Two CRLF-ended rows; the second ends with an empty field, and without -r true the first
        // line is data, not a header.
        Files.writeString(dir.resolve(schema + "_T.csv"), "1,\"a,b\"\r\n2,\r\n");
        MigrateRun in = MigrateRun.migrate(home, "direct", "-n", "nohead", "-pro", home.resolve("projects/nohead").toString(),
                "-A", "in", "-f", dir.toString(), "-ft", "CSV", "-E", ",", "-c", "\"",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + schema + ")");
        assertEquals(0, in.exitCode, in.output);
        try (Connection c = MigrateRun.target(target)) {
            // Columns are named COL0 and COL1 by position; the empty trailing field loads as an
            // empty string, not null.
            assertEquals(List.of("1|a,b", "2|"),
                    MigrateDirectTest.rows(c, "select \"COL0\", \"COL1\" from \"" + schema + "\".\"T\" order by 1"));
        }
    }

    @Test
    void sqlFileRowsSplitAtAPipeWithoutQualifier() throws Exception {
        // No process here: the SQL driver reads the folder directly.
        Path dir = Files.createDirectories(home.resolve("files-sql"));
        Files.writeString(dir.resolve("S_T.sql"), "1|a\r\n");
        FileConfigInfo cfg = new FileConfigInfo();
        cfg.setDataColDivOpr("|");
        cfg.setTopRowAsColNames(false);
        SqlDriver driver = new SqlDriver(dir.toString(), false, cfg);
        // Two columns, counted from the single record.
        assertEquals(2, driver.getColumnLength("S_T"));
        assertTrue(driver.hasNextRecord("S_T"));
        assertArrayEquals(new String[] {"1", "a"}, driver.fetchNextRecord("S_T"));
    }

    @Test
    void workbookWithABlankRowGivenFileBeforeMode() throws Exception {
        // written by hand: a header row, then a row left blank between two filled rows
        String schema = MigrateRun.unique("MIGFX").toUpperCase();
        Path dir = Files.createDirectories(home.resolve("files-blankrow"));
        try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(dir.resolve(schema + "_T.xls"))) {
            Sheet sheet = book.createSheet("data");
            // The null entry leaves sheet row 2 never created, a gap between two filled rows.
            String[][] rows = {{"ID", "NAME"}, {"1", "a"}, null, {"2", "b"}};
            for (int i = 0; i < rows.length; i++) {
                // The rows[i] != null guard skips the gap; cell 0 creates the row and later cells
                // fetch it with getRow.
                for (int j = 0; rows[i] != null && j < rows[i].length; j++) {
                    (j == 0 ? sheet.createRow(i) : sheet.getRow(i)).createCell(j).setCellValue(rows[i][j]);
                }
            }
            // Written inside the try so the stream is still open; the workbook and stream close
            // afterwards.
            book.write(out);
        }
        // -f before -A, and a project name that begins as a keyword does
        MigrateRun in = MigrateRun.migrate(home, "direct", "-n", "viewXls", "-pro", home.resolve("projects/viewXls").toString(),
                "-f", dir.toString(), "-A", "in", "-ft", "EXCEL", "-r", "true",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "schema=(" + schema + ")");
        assertEquals(0, in.exitCode, in.output);
        try (Connection c = MigrateRun.target(target)) {
            // The blank row adds no record: only the two filled rows arrive.
            assertEquals(List.of("1|a", "2|b"),
                    MigrateDirectTest.rows(c, "select \"ID\", \"NAME\" from \"" + schema + "\".\"T\" order by 1"));
        }
    }

    @Test
    void primaryKeyNamingItsTableWithoutSchema() throws Exception {
        // written by hand: the .def's primary key names its table without the schema
        String schema = MigrateRun.unique("MIGFP").toUpperCase();
        Path dir = Files.createDirectories(home.resolve("files-pk"));
        // Lines are key=statement pairs: the table is created schema-qualified, while the primary
        // key's ALTER names only "T".
        Files.writeString(dir.resolve(schema + ".def"), "table=CREATE TABLE \"" + schema + "\".\"T\" (\"ID\" INTEGER NOT NULL ,\"NAME\" VARCHAR(20))\n"
                + "primarykey=ALTER TABLE \"T\"  add constraint \"T_PK\" primary key(\"ID\")\n");
        Files.writeString(dir.resolve(schema + "_T.csv"), "ID,NAME\r\n1,a\r\n");
        // -tc 1 as in MigrateRulesTest's direct runs.
        MigrateRun in = MigrateRun.migrate(home, "direct", "-n", "pk", "-pro", home.resolve("projects/pk").toString(),
                "-A", "in", "-f", dir.toString(), "-ft", "CSV", "-r", "true", "-E", ",", "-c", "\"",
                "-t1", MigrationConstants.SHENTONG_Type, "-h1", "127.0.0.1", "-p1", "5432", "-d1", target, "-u1", "fenvevo/fenvevo",
                "-tc", "1", "schema=(" + schema + ")");
        assertEquals(0, in.exitCode, in.output);
        try (Connection c = MigrateRun.target(target)) {
            // one table, loaded once
            assertEquals(List.of("1|a"), MigrateDirectTest.rows(c, "select * from \"" + schema + "\".\"T\""));
            // The key, named T_PK, lands on the schema-qualified table, so the unqualified name
            // was resolved to it.
            assertEquals(List.of("T_PK"), MigrateDirectTest.rows(c, "select conname from pg_constraint where contype = 'p'"
                    + " and conrelid = '\"" + schema + "\".\"T\"'::regclass"));
        }
    }

    @Test
    void definitionsWrittenToADefFileAreReadBackWhole() throws Exception {
        // the file engine writes a package without a body, then a function with a "--" comment and
        // a literal with two spaces; the reader gets both back as they were
        Path dir = Files.createDirectories(home.resolve("files-def"));
        // An empty data file for table T of schema S, beside the S.def the engine writes.
        Files.writeString(dir.resolve("S_T.csv"), "");
        PackageInfo pack = new PackageInfo();
        pack.setTargetSchema("S");
        pack.setSourceName("P");
        pack.setHeadDefinition("PROCEDURE X;\nEND P;");
        pack.setBodyDefinition("");
        ConvertUtil.setSrcPackageDefinition(pack);
        FunctionInfo function = new FunctionInfo();
        function.setTargetSchema("S");
        function.setTargetName("F");
        function.setParameter("()");
        function.setReturnValue(" RETURN VARCHAR");
        function.setDefinition("\n-- greets the user\nBEGIN\n  RETURN 'a  b';\nEND;");
        // The override appends each content block plus a newline to <schema>.def in dir, and the
        // status updates do nothing, so the engine runs with null connections and no task store.
        Kstore2FileMigrationEngine engine = new Kstore2FileMigrationEngine(null, null, new ConfigInfo()) {
            @Override
            public void writeToDefFile(boolean item, String schema, BufferedWriter endWriter, StringBuffer content) throws IOException {
                Files.writeString(dir.resolve(schema + ".def"), content + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            @Override
            public void updateStatusToExec(MigTask migTask) {
            }
            @Override
            public void updateStatusToFinish(MigTask migTask) {
            }
        };
        // The package goes in first, then the function, both appended to S.def in that order.
        engine.migrationPackage(null, List.of(new MigTask(pack, new MigrationStatus())));
        engine.migrationFunction(new Kstore2KstoreScriptExecutor(null, null, new ConfigInfo()), List.of(new MigTask(function, new MigrationStatus())));
        // The reader scans dir with suffix .csv and parses S.def; the empty body must stay empty
        // and the function text, with its -- line and doubled space, must match exactly.
        SchemaInfo read = DefFileManager.getInstance(dir.toString(), ".csv", new FileConfigInfo()).getSchemas().get("S");
        assertEquals("", read.getPackages().get(0).getBodyDefinition());
        assertEquals(function.getDefinition(), read.getFunctionInfos().get(0).getDefinition());
    }

    @Test
    void lobTableWithTextToWorkbook() throws Exception {
        Path dir = Files.createDirectories(home.resolve("files-lob"));
        MigrateRun out = MigrateRun.migrate(home, "direct", "-n", "outlob", "-pro", home.resolve("projects/outlob").toString(),
                "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", blobs, "-u", "fenvevo/fenvevo",
                "-A", "out", "-f", dir.toString(), "-ft", "EXCEL", "schema=(" + blobs + ")");
        assertEquals(0, out.exitCode, out.output);
        // Row 0 holds the header, so row 1 is the first data row.
        try (InputStream in = Files.newInputStream(dir.resolve(blobs + "_DOC.xls")); HSSFWorkbook book = new HSSFWorkbook(in)) {
            Row row = book.getSheetAt(0).getRow(1);
            DataFormatter f = new DataFormatter();
            // The BLOB bytes 0x41 0x42 0x43 appear as the text ABC, and the non-ASCII values come
            // back unchanged.
            assertEquals("1|中文|长文本|ABC", f.formatCellValue(row.getCell(0)) + "|" + f.formatCellValue(row.getCell(1))
                    + "|" + f.formatCellValue(row.getCell(2)) + "|" + f.formatCellValue(row.getCell(3)));
        }
    }

    @Test
    void lobTableWithNullsToWorkbook() throws Exception {
        // a table with a LOB is written row by row; its null BLOB and null date leave blank cells
        String db = MigrateRun.unique("MIGFL_").toUpperCase();
        Path dir = Files.createDirectories(home.resolve("files-lobnull"));
        try (Connection c = MigrateRun.mysql(null)) {
            MigrateRun.execute(c, "CREATE DATABASE " + db, "CREATE TABLE " + db + ".memo (id INT PRIMARY KEY, pic BLOB, due DATE)",
                    "INSERT INTO " + db + ".memo VALUES (1,NULL,NULL),(2,X'62','2020-01-02')");
        }
        // The finally block drops the database even when an assertion fails.
        try {
            MigrateRun out = MigrateRun.migrate(home, "direct", "-n", "outlobnull", "-pro", home.resolve("projects/outlobnull").toString(),
                    "-t", "mysql", "-h", "127.0.0.1", "-p", "3306", "-d", db, "-u", "fenvevo/fenvevo",
                    "-A", "out", "-f", dir.toString(), "-ft", "EXCEL", "schema=(" + db + ")");
            assertEquals(0, out.exitCode, out.output);
            try (InputStream in = Files.newInputStream(dir.resolve(db + "_MEMO.xls")); HSSFWorkbook book = new HSSFWorkbook(in)) {
                Sheet sheet = book.getSheetAt(0);
                DataFormatter f = new DataFormatter();
                // getLastRowNum is zero-based: header plus two data rows gives 2.
                assertEquals(2, sheet.getLastRowNum());
                // The null BLOB and null date both format as empty cells, giving 1||.
                assertEquals("1||", f.formatCellValue(sheet.getRow(1).getCell(0)) + "|" + f.formatCellValue(sheet.getRow(1).getCell(1))
                        + "|" + f.formatCellValue(sheet.getRow(1).getCell(2)));
                // X'62' is written as the text b.
                assertEquals("2|b", f.formatCellValue(sheet.getRow(2).getCell(0)) + "|" + f.formatCellValue(sheet.getRow(2).getCell(1)));
            }
        } finally {
            try (Connection c = MigrateRun.mysql(null)) {
                MigrateRun.execute(c, "DROP DATABASE IF EXISTS " + db);
            }
        }
    }
}
