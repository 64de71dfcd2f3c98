/*
 * The tests load type-mapping templates and project mapping files through Xdb2OscarMapUtil. They
 * build columns with source type, length, precision and scale, and attach them to a table in
 * schema "S". loadTableColumn then fills each column's target type, length, precision and places
 * from a type set made by ConvertUtil. Key building is also checked on its own, against the ids of
 * the template rows. DEST_CHARSET is static and some derived lengths depend on it, so it is set
 * inside the tests that need it and cleared after each test.
 */
package com.fenvevo.util.typeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The packaged type-mapping template (systypes.xml) against the rules that key columns into it
 * and derive the target type, length, precision and scale.
 */
class TypeMappingTemplateTest {

    private static final String TARGET = MigrationConstants.SHENTONG_Type;

    /**
     * Each entry is source then target, in the order passed to getMapTypeRoot. The last two
     * entries map into Oracle and into SQL Server instead of into TARGET.
     */
    private static final String[][] PAIRS = {
            {"Oracle", TARGET}, {"Oracle8i", TARGET}, {"SQL Server", TARGET}, {"IBM DB2", TARGET},
            {"MySQL", TARGET}, {"DM V7", TARGET}, {"Kingbase", TARGET}, {"PostgreSQL", TARGET},
            {TARGET, TARGET}, {MigrationConstants.KSTORE_Type, "Oracle"}, {TARGET, "SQL Server"}};

    @AfterEach
    void resetCharset() {
        // Without this reset, the gbk or utf8 value from one test would carry into the next,
        // including into tests that never set it.
        MigrationConstants.DEST_CHARSET = null;
    }

    /**
     * Scale is passed as a String, unlike length and precision, and may be null, as in the
     * Oracle-target columns.
     */
    private static ColumnInfo column(String name, String type, int length, int precision, String scale) {
        ColumnInfo c = new ColumnInfo();
        c.setSourceName(name);
        c.setSourceType(type);
        c.setLength(length);
        c.setPrecision(precision);
        c.setScale(scale);
        return c;
    }

    private static TableInfo table(ColumnInfo... cols) {
        SchemaInfo s = new SchemaInfo();
        s.setName("S");
        TableInfo t = new TableInfo();
        t.setSchemaInfo(s);
        t.setSourceName("T");
        t.setTargetSchema("S");
        t.setTargetName("T");
        List<ColumnInfo> list = new ArrayList<>();
        for (ColumnInfo c : cols) {
            // Each column gets a back reference to the table, and the table to schema "S", so code
            // given only a column can reach both.
            c.setTableInfo(t);
            list.add(c);
        }
        t.setColumns(list);
        return t;
    }

    @Test
    void everyPairTheCodeNamesHasMappingsWithASelectedTarget() throws Exception {
        MigrationConstants.DEST_CHARSET = "utf8";
        for (String[] pair : PAIRS) {
            String root = Xdb2OscarMapUtil.getMapTypeRoot(pair[0], pair[1]);
            // row[8] is the SourceTypesInfo the row was built from (the last test casts it), and
            // row[4] is the selected target type. More than 10 rows guards against a nearly empty
            // template.
            Object[][] rows = Xdb2OscarMapUtil.loadSystemMappingTemplate(root, true, null);
            assertTrue(rows.length > 10, root);
            for (Object[] row : rows) {
                assertNotNull(row[8], root + ": a row was not built");
                assertNotNull(row[4], root + "/" + row[0] + ": no selected target type");
            }
            assertNotNull(Xdb2OscarMapUtil.loadTempXmlNewVersion(root), root + " has a typeVersion");
        }
    }

    @Test
    void projectMappingFileHasTheTemplatesVersion(@TempDir Path dir) throws Exception {
        // An empty column list still writes the project mapping file. versionCom then compares its
        // version with the template found for the same MySQL pair.
        Xdb2OscarMapUtil.writeProTypeMapXml(new ArrayList<>(), dir.toString(), "MySQL", TARGET);
        assertTrue(Xdb2OscarMapUtil.versionCom(Xdb2OscarMapUtil.getMapTypeRoot("MySQL", TARGET), false, dir.toString()));
    }

    @Test
    void mysqlColumnsMapThroughTheProgramsTypeSet() throws Exception {
        MigrationConstants.DEST_CHARSET = "gbk";
        Map<String, SourceTypesInfo> types = ConvertUtil.convertToTypeMapSet("MySQL");
        // Precision decides the target here: decimal(3,0) becomes SMALLINT, while decimal(12,2)
        // stays NUMERIC and keeps 12 and "2".
        ColumnInfo small = column("a", "decimal", 0, 3, "0");
        ColumnInfo money = column("b", "decimal", 0, 12, "2");
        ColumnInfo name = column("c", "varchar", 255, 0, "0");
        // A varchar of 20000 becomes CLOB, which also marks the table as having a LOB.
        ColumnInfo longName = column("d", "varchar", 20000, 0, "0");
        ColumnInfo note = column("e", "tinytext", 255, 0, "0");
        ColumnInfo id = column("f", "int", 0, 10, "0");
        TableInfo t = table(small, money, name, longName, note, id);

        Xdb2OscarMapUtil.loadTableColumn("MySQL", TARGET, t, types);

        assertEquals("SMALLINT", small.getTargetType());
        assertEquals("NUMERIC", money.getTargetType());
        assertEquals(12, money.getPrecisionTarget());
        assertEquals("2", money.getPlacesTarget());
        assertEquals("VARCHAR", name.getTargetType());
        assertEquals(255, name.getLengthTarget());
        assertEquals("CLOB", longName.getTargetType());
        assertTrue(t.isHasLob());
        // a gbk target doubles tinytext's length when it becomes a varchar
        assertEquals("VARCHAR", note.getTargetType());
        // 255 doubled under gbk gives 510.
        assertEquals(510, note.getLengthTarget());
        assertEquals("INTEGER", id.getTargetType());
    }

    @Test
    void postgresqlKeysFindTheirRangeEntries() throws Exception {
        Map<String, SourceTypesInfo> types = ConvertUtil.convertToTypeMapSet("PostgreSQL");
        ColumnInfo price = column("price", "numeric", 0, 10, "2");
        ColumnInfo any = column("amount", "numeric", 0, 0, "0");
        ColumnInfo code = column("code", "character varying", 20, 0, "0");
        ColumnInfo free = column("free", "character varying", 0, 0, "0");
        ColumnInfo body = column("body", "text", 0, 0, "0");
        ColumnInfo n = column("n", "integer", 0, 32, "0");
        TableInfo t = table(price, any, code, free, body, n);

        // The key joins S, the upper-cased type name and a range part: precision 10 falls in
        // 0<P<=38.
        assertEquals("SNUMERIC0<P<=38SL", Xdb2OscarMapUtil.getMapKeyFromColumn("PostgreSQL", TARGET, price));
        // A varying character column with no length gets the PSL=0 key, and it maps to TEXT below.
        assertEquals("SCHARACTER VARYINGPSL=0", Xdb2OscarMapUtil.getMapKeyFromPSLPostgreSQL(free));

        Xdb2OscarMapUtil.loadTableColumn("PostgreSQL", TARGET, t, types);

        assertEquals("NUMERIC", price.getTargetType());
        assertEquals(10, price.getPrecisionTarget());
        assertEquals("2", price.getPlacesTarget());
        // Precision 0 still finds a NUMERIC entry.
        assertEquals("NUMERIC", any.getTargetType());
        assertEquals("VARCHAR", code.getTargetType());
        assertEquals(20, code.getLengthTarget());
        assertEquals("TEXT", free.getTargetType());
        assertEquals("TEXT", body.getTargetType());
        assertEquals("INTEGER", n.getTargetType());
    }

    @Test
    void timestampRenamesStayOnTheirColumn() throws Exception {
        // the source tree's overload, with the connection's type set
        Map<String, SourceTypesInfo> oracle = ConvertUtil.convertToTypeMapSet("Oracle");
        ColumnInfo fine = column("a", "TIMESTAMP(9)", 0, 0, "0");
        ColumnInfo local = column("b", "TIMESTAMP(3) WITH LOCAL TIME ZONE", 0, 0, "0");
        Xdb2OscarMapUtil.loadTableColumn("Oracle", table(fine, local), oracle);
        // Precision 9 is capped at TIMESTAMP(6), while the local time zone form keeps its 3 and
        // becomes WITH TIME ZONE.
        assertEquals("TIMESTAMP(6)", fine.getTargetType());
        assertEquals("TIMESTAMP(3) WITH TIME ZONE", local.getTargetType());
        // The rename is recorded on the column's own type entry. The shared set's TIMESTAMP entry
        // still names TIMESTAMP, so another column using that set is not affected.
        assertEquals("TIMESTAMP(6)", fine.getStype().getAccTypes().get(0).getTtypeName());
        assertEquals("TIMESTAMP", oracle.get("TIMESTAMP").getAccTypes().get(0).getTtypeName());

        // the wizard: columns loaded with the project's mapping, then the column page
        Project project = new Project();
        project.setStypes(ConvertUtil.convertToTypeMapSet("PostgreSQL"));
        TableInfo t = table(column("at", "timestamp without time zone", 0, 0, "0"));
        Xdb2OscarMapUtil.loadTableColumn("PostgreSQL", TARGET, t, project.getStypes());
        // [0][4] is the selected target type of the first, and only, column row the column page
        // builds.
        assertEquals("TIMESTAMP", Xdb2OscarMapUtil.getTypeMapFromTableInfo("PostgreSQL", TARGET, t, project)[0][4]);
    }

    @Test
    void autoIncrementColumnWithoutATypeIsReportedNotGivenThePreviousOne() throws Exception {
        MigrationConstants.DEST_CHARSET = "utf8";
        Map<String, SourceTypesInfo> mysql = ConvertUtil.convertToTypeMapSet("MySQL");
        ColumnInfo id = column("id", "smallint", 0, 5, "0");
        id.setAutoIncrement(true);
        // The name column comes first, so the id column follows one that did map. The failure must
        // be thrown rather than the id column taking the previous column's type.
        TableInfo t = table(column("name", "varchar", 20, 0, "0"), id);
        // no serial among smallint's targets: nothing stays selected
        assertThrows(ColumnTransformException.class, () -> Xdb2OscarMapUtil.loadTableColumn("MySQL", TARGET, t, mysql));

        Project project = new Project();
        project.setStypes(ConvertUtil.convertToTypeMapSet("PostgreSQL"));
        // The PostgreSQL smallint maps to SMALLINT in the load. The column page then narrows an
        // auto-increment column to serial forms, and its message ends with name(type), here
        // "id(smallint)".
        ColumnInfo small = column("id", "smallint", 0, 16, "0");
        small.setAutoIncrement(true);
        TableInfo pg = table(column("name", "character varying", 20, 0, "0"), small);
        Xdb2OscarMapUtil.loadTableColumn("PostgreSQL", TARGET, pg, project.getStypes());
        assertEquals("SMALLINT", small.getTargetType());
        // the column page keeps only the serial forms for it: none is left
        ColumnTransformException e = assertThrows(ColumnTransformException.class,
                () -> Xdb2OscarMapUtil.getTypeMapFromTableInfo("PostgreSQL", TARGET, pg, project));
        assertTrue(e.getMessage().endsWith("id(smallint)"), e.getMessage());
    }

    @Test
    void targetToOracleKeysAreInTheTemplate() throws Exception {
        Object[][] rows = Xdb2OscarMapUtil.loadSystemMappingTemplate("Oscar2Oracle", true, null);
        // Collects the id of every template row; each column's key below must be one of these ids.
        Set<String> ids = new java.util.HashSet<>();
        for (Object[] row : rows) {
            ids.add(((SourceTypesInfo) row[8]).getId());
        }
        ColumnInfo[] cols = {column("a", "NUMERIC", 0, 10, "2"), column("b", "NUMERIC", 0, 100, "0"),
                column("c", "BPCHAR", 10, 0, "0"), column("d", "VARCHAR", 5000, 0, "0"),
                column("e", "TIMESTAMP", 0, 0, "3"), column("f", "TIMESTAMP WITH TIME ZONE", 0, 0, null),
                column("g", "BOOLEAN", 0, 0, null), column("h", "INTEGER", 0, 0, null)};
        for (ColumnInfo c : cols) {
            String key = Xdb2OscarMapUtil.getMapKeyFromColumn(TARGET, "Oracle", c);
            assertTrue(ids.contains(key), key);
        }
    }
}
