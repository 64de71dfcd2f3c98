/*
 * Builds an in-memory project before each test and writes it to a fresh temp folder as three
 * files, then reads the files back two ways. The project holds one HR schema with two tables, a
 * query table, a view, a sequence, constraints, an index and a tablespace mapping. One test
 * reopens it through readXML, getColumnsMap and getOtherObjects against a connected schema object.
 * The other walks the same files with VTDNav and path expressions, as the command line does.
 * Values with quotes, ampersands, angle brackets and a newline check that text survives the XML
 * round trip.
 */
package com.fenvevo.reverse.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.MigrationConstants.MigrationScope;
import com.ximpleware.VTDNav;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project's object files (dbobject.xml, column.xml, otherdbobject.xml) written the way the
 * wizard saves them and read back the way the wizard pages and the command line read them.
 */
class DataObjectManagerTest {

    /**
     * JUnit supplies a new empty folder per test, and writeProject refills it, so the tests never
     * see each other's files.
     */
    @TempDir
    Path dir;

    private String path;

    /**
     * Holds an ampersand, double quotes, a quoted literal, a newline and a less-than sign, which
     * XML must escape and restore exactly; the reopen test compares it character for character.
     */
    private static final String VIEW_SQL = "SELECT e.id, 'a&b' AS \"x\"\nFROM HR.EMP e WHERE e.id < 10";

    @BeforeEach
    void writeProject() throws Exception {
        path = dir.toString();
        SchemaInfo hr = new SchemaInfo();
        hr.setName("HR");

        TableInfo dept = table(hr, "DEPT");
        dept.setColumns(List.of(column(dept, "ID", "NUMBER", 10)));
        TableInfo emp = table(hr, "EMP");
        // The where clause carries <> and single quotes, and mode 2 is read back unchanged.
        emp.setWhereStr("ID > 5 AND NAME <> 'x'");
        emp.setMode(2);
        emp.setColumns(List.of(column(emp, "ID", "NUMBER", 10), column(emp, "NAME", "VARCHAR2", 40)));

        ForeignKey fk = new ForeignKey();
        fk.setSourceName("EMP_FK");
        fk.setTargetName("EMP_FK");
        fk.setTableInfo(emp);
        fk.setColumnNames(List.of("DEPT_ID"));
        fk.setRefSchemaName("HR");
        fk.setRefTableName("DEPT");
        fk.setRefColumnNames(List.of("ID"));
        ForeignKeyRule rule = new ForeignKeyRule();
        rule.setRelDeleteRule("CASCADE");
        fk.setForeignKeyRule(rule);
        emp.setForeignKeys(List.of(fk));

        IndexInfo index = new IndexInfo();
        index.setSourceName("EMP_NAME_IX");
        index.setTargetName("EMP_NAME_IX");
        index.setTableInfo(emp);
        // Index columns NAME then ID, with directions ASC then DESC; the reopen test checks that
        // both orders are kept.
        index.setColumnNames(List.of("NAME", "ID"));
        index.setAscOrDesc(new ArrayList<>(List.of("ASC", "DESC")));
        index.setHasDescColumn(true);
        emp.setIndexInfos(List.of(index));

        UniqueInfo unique = new UniqueInfo();
        unique.setSourceName("EMP_UK");
        unique.setTargetName("EMP_UK");
        unique.setTableInfo(emp);
        // Unique columns are stored as one comma-separated String, unlike the lists of the index
        // and the foreign key.
        unique.setColumnName("NAME,ID");
        emp.setUniqueInfos(List.of(unique));

        CheckInfo check = new CheckInfo();
        check.setSourceName("EMP_CK");
        check.setTargetName("EMP_CK");
        check.setTableInfo(emp);
        check.setConsrc("ID > 0");
        emp.setCheckInfos(List.of(check));

        TableInfo query = table(hr, "Q1");
        // Marked as not common and given a SQL definition, Q1 is stored through setSqlTableInfos.
        query.setCommon(false);
        query.setDefinition("select * from HR.EMP where ID < 3");

        ViewInfo view = new ViewInfo();
        view.setSourceName("V_EMP");
        view.setTargetName("V_EMP");
        view.setSchemaInfo(hr);
        view.setTargetSchema("HR");
        view.setDefinition(VIEW_SQL);

        Sequence seq = new Sequence();
        seq.setSourceName("EMP_SEQ");
        seq.setTargetName("EMP_SEQ");
        seq.setSchemaInfo(hr);
        seq.setIncrement("5");
        seq.setStartValue("100");
        seq.setCache(20);
        seq.setCycle(true);

        hr.setTableInfos(new ArrayList<>(List.of(dept, emp)));
        hr.setSqlTableInfos(new ArrayList<>(List.of(query)));
        hr.setViewInfos(List.of(view));
        hr.setSequences(List.of(seq));

        TableSpace ts = new TableSpace();
        ts.setSourceName("USERS");
        // The target name differs from the source, so reading back USERS2 shows that the target
        // side was saved.
        ts.setTargetName("USERS2");

        ConvertionData data = new ConvertionData();
        data.setSchemaInfos(List.of(hr));
        data.setMigType(MigrationScope.MIG_TABLE_DDL);
        data.setTargetSchema("TGT");
        data.setTableSpaces(List.of(ts));

        // Only writeXML takes the whole ConvertionData; the column and other-object writers take
        // just the schemas, writing column.xml and otherdbobject.xml beside dbobject.xml.
        DataObjectManager.writeXML(path, data);
        DataObjectManager.writeColumnsInfo(path, data.getSchemaInfos());
        DataObjectManager.writeOtherObject(path, data.getSchemaInfos());
    }

    private static TableInfo table(SchemaInfo schema, String name) {
        TableInfo t = new TableInfo();
        t.setSourceName(name);
        t.setTargetName(name);
        t.setSchemaInfo(schema);
        t.setTargetSchema(schema.getName());
        return t;
    }

    private static ColumnInfo column(TableInfo t, String name, String type, int length) {
        ColumnInfo c = new ColumnInfo();
        c.setTableInfo(t);
        c.setSourceName(name);
        c.setTargetName(name);
        c.setSourceType(type);
        c.setTargetType(type);
        c.setLength(length);
        c.setLengthTarget(length);
        c.setScale("0");
        // The default holds angle brackets and quotes, read back unchanged from column.xml.
        c.setDefaultValue("'<none>'");
        return c;
    }

    @Test
    void wizardReopensTheSavedProject() throws Exception {
        SchemaInfo live = new SchemaInfo();
        live.setName("HR");
        // The schema passed in stands for the connected one; the read tables are attached to it,
        // as the assertSame below checks.
        ConvertionData read = DataObjectManager.readXML(List.of(live), path);

        assertEquals(MigrationScope.MIG_TABLE_DDL, read.getMigType());
        assertEquals("TGT", read.getTargetSchema());
        assertEquals("USERS2", read.getTableSpaces().get(0).getTargetName());

        SchemaInfo hr = read.getSchemaInfos().get(0);
        assertEquals("HR", hr.getName());
        // Three tables, DEPT, EMP and Q1, although Q1 was saved among the SQL tables; EMP at index
        // 1 shows that the saved order is kept.
        assertEquals(3, hr.getTableInfos().size());
        TableInfo emp = hr.getTableInfos().get(1);
        assertEquals("EMP", emp.getSourceName());
        assertEquals("ID > 5 AND NAME <> 'x'", emp.getWhereStr());
        assertEquals(2, emp.getMode());
        assertSame(live, emp.getSchemaInfo(), "saved tables hang on the connected schema");
        assertEquals(1, hr.getSqlTableInfos().size());
        assertFalse(hr.getSqlTableInfos().get(0).isCommon());
        assertEquals("select * from HR.EMP where ID < 3", hr.getSqlTableInfos().get(0).getDefinition());

        assertEquals(VIEW_SQL, hr.getViewInfos().get(0).getDefinition());
        Sequence seq = hr.getSequences().get(0);
        assertEquals("5", seq.getIncrement());
        assertEquals(20, seq.getCache());
        assertTrue(seq.isCycle());

        Map<String, TableInfo> cols = DataObjectManager.getColumnsMap(path);
        // The column map is keyed by schema and table joined with a dot, as in "HR.EMP".
        List<ColumnInfo> empCols = cols.get("HR.EMP").getColumns();
        assertEquals(2, empCols.size());
        assertEquals("VARCHAR2", empCols.get(1).getSourceType());
        assertEquals(40, empCols.get(1).getLength());
        assertEquals("'<none>'", empCols.get(1).getDefaultValue());

        // The connected schema list is passed again, so these tables are also found by source
        // name.
        List<TableInfo> others = DataObjectManager.getOtherObjects(path, List.of(live));
        TableInfo otherEmp = others.stream().filter(t -> t.getSourceName().equals("EMP")).findFirst().get();
        assertEquals(List.of("DEPT_ID"), otherEmp.getForeignKeys().get(0).getColumnNames());
        assertEquals("CASCADE", otherEmp.getForeignKeys().get(0).getForeignKeyRule().getRelDeleteRule());
        assertEquals(List.of("NAME", "ID"), otherEmp.getIndexInfos().get(0).getColumnNames());
        assertEquals(List.of("ASC", "DESC"), otherEmp.getIndexInfos().get(0).getAscOrDesc());
        assertEquals("NAME,ID", otherEmp.getUniqueInfos().get(0).getColumnName());
        assertEquals("ID > 0", otherEmp.getCheckInfos().get(0).getConsrc());
    }

    @Test
    void commandLineReadsTheSameFilesByPath() throws Exception {
        // Each query is given its own cloneNav, so the cursor moves of one call do not shift the
        // starting point of the next.
        VTDNav dbObj = DataObjectManager.getVN(path + File.separator + "dbobject.xml");
        assertEquals("MIG_TABLE_DDL", DataObjectManager.getMigTypeOrSchema(dbObj.cloneNav(), "migType"));
        List<SchemaInfo> schemas = DataObjectManager.getSchemaInfoHasTable(dbObj.cloneNav());
        assertEquals(1, schemas.size());
        SchemaInfo hr = schemas.get(0);
        List<TableInfo> tables = DataObjectManager.getTableInfo(dbObj.cloneNav(), hr);
        assertEquals(3, tables.size());

        // the column path CommandUtil.getSchemaAllInfo builds
        VTDNav fields = DataObjectManager.getVN(path + File.separator + "column.xml");
        // In column.xml the table's sourceName attribute is schema-qualified ("HR.EMP"), whereas
        // the partition path below uses the bare "EMP".
        List<ColumnInfo> cols = DataObjectManager.getColumnInfo(fields,
                "/component/schema[@sourceSchema='HR']/table[@sourceName='HR.EMP']/column");
        assertEquals(2, cols.size());

        VTDNav other = DataObjectManager.getVN(path + File.separator + "otherdbobject.xml");
        TableInfo emp = tables.get(1);
        // EMP has one index and one foreign key, and DEPT has no index.
        assertEquals(1, DataObjectManager.getIndexBySchNameAndTabName(other.cloneNav(), "HR", emp).size());
        assertEquals(1, DataObjectManager.getForeignKeyBySchNameAndTabName(other.cloneNav(), "HR", emp).size());
        assertEquals(0, DataObjectManager.getIndexBySchNameAndTabName(other.cloneNav(), "HR", tables.get(0)).size());
        // the partition path the pages pass ends with a slash; no partitions were saved
        assertTrue(DataObjectManager.getPartitionInfo(other.cloneNav(), emp,
                "/component/schema[@sourceSchema='HR']/table[@sourceName='EMP']/partitionInfo/").isNull());
    }
}
