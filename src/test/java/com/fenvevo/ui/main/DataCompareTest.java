/*
 * Drives the data compare window opened from the main toolbar. compareAndExport fills the connect
 * page's fields by reflection, moves on to the result page, ticks one schema and runs the compare.
 * It then saves the export through the file chooser and reads the .xls back with Apache POI as one
 * '|'-joined line per row. The two GUI tests first build their databases over JDBC on the local
 * PostgreSQL and MySQL servers, then check the sheet's header against
 * MergeTreeTableModel.columnNames and its table rows. The last test drives
 * Excel2003ExportFileWriter directly with 5000 rows.
 */
package com.fenvevo.ui.main;

import static com.fenvevo.ui.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.merge.MergeDataInfo;
import com.fenvevo.merge.common.Excel2003ExportFileWriter;
import com.fenvevo.merge.model.MergeTreeTableModel;
import com.fenvevo.ui.navigation.page.MergeDataDisplayPage;
import com.fenvevo.ui.navigation.page.MergeDatePage;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data compare from the toolbar: a source (a target database, the stand-in over PostgreSQL, or
 * MariaDB) and a target database connected, the source's tables listed in the tree table,
 * compared by row count and the result exported to an .xls file with the tree table's columns.
 */
class DataCompareTest {

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the named
     * field must be declared in the page class itself.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Source fields take no prefix and a lower-case first letter, while target fields take the
     * prefix and keep the capital. With "" HostText becomes hostText, and with "dest" it becomes
     * destHostText. The type box is databaseTyBox or destDatabaseTyBox.
     */
    private static void fill(MergeDatePage page, String prefix, String type, String port, String db) throws Exception {
        ((JComboBox<?>) field(page, prefix + (prefix.isEmpty() ? "databaseTyBox" : "DatabaseTyBox"))).setSelectedItem(type);
        String[][] values = {{"HostText", "127.0.0.1"}, {"PortText", port}, {"DatabaseNameText", db},
                {"UserNameText", "fenvevo"}, {"PasswordText", "fenvevo"}};
        for (String[] v : values) {
            String name = prefix.isEmpty() ? Character.toLowerCase(v[0].charAt(0)) + v[0].substring(1) : prefix + v[0];
            type((JTextField) field(page, name), v[1]);
        }
    }

    /**
     * Drops and recreates the database so each run starts from the given row count; this is done
     * from the postgres database, since PostgreSQL refuses to drop the database a session is
     * connected to.
     */
    private static void createPg(String db, String schema, int rows) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + db);
            s.execute("CREATE DATABASE " + db);
        }
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // upper-case names, as the compare maps a source name to the target's upper-case one
            s.execute("CREATE SCHEMA \"" + schema + "\"");
            // Quoted, so PostgreSQL keeps the upper case; unquoted names would be folded to lower
            // case.
            s.execute("CREATE TABLE \"" + schema + "\".\"ITEM\" (id INT PRIMARY KEY)");
            // generate_series(1, rows) inserts ids from 1 up to rows, for instance 1, 2, 3 for
            // three rows.
            s.execute("INSERT INTO \"" + schema + "\".\"ITEM\" SELECT generate_series(1, " + rows + ")");
        }
    }

    /**
     * Compares the source's schema with the target database and returns the exported sheet, one
     * line per row, its cells joined by '|'.
     */
    private static List<String> compareAndExport(String type, String port, String db, String schema, String target)
            throws Exception {
        // The main window's toolbar holds the compare button, found by its localized tooltip.
        MigMainFrame frame = window();
        AbstractButton compare = first(frame.getContentPane(), AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.merge").equals(b.getToolTipText()));
        onEdt(() -> compare.doClick());
        MergeDateFrame merge = waitWindow(MergeDateFrame.class, w -> true);
        MergeDatePage connect = merge.getMergeConnPage();
        // Both sides are filled on the event thread; the block ends with return null, the
        // value-returning form used here wherever a block calls fill or field, which throw
        // Exception.
        onEdt(() -> {
            fill(connect, "", type, port, db);
            // The target is always the "ShenTong" type on port 5432, where createPg made the
            // target database.
            fill(connect, "dest", "ShenTong", "5432", target);
            return null;
        });
        // Through later; the next line polls until the frame shows a display page.
        later(() -> button(connect, UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton")).doClick());
        waitFor(() -> !find(merge.getContentPanel(), MergeDataDisplayPage.class, p -> p.isShowing()).isEmpty());
        MergeDataDisplayPage display = first(merge.getContentPanel(), MergeDataDisplayPage.class, p -> p.isShowing());

        onEdt(() -> {
            // a click on the schema's box ticks it and its tables
            List<MergeDataInfo> schemas = display.treeTableModel.getRows();
            for (int i = 0; i < schemas.size(); i++) {
                // Only the row whose source name equals the schema is ticked; for a MySQL source
                // that name is the database name.
                if (schema.equals(schemas.get(i).getSourceName())) {
                    display.treeTableModel.setValueAt(Boolean.TRUE, i, 0);
                }
            }
            ((AbstractButton) field(display, "executeButton")).doClick();
            return null;
        });
        AbstractButton export = (AbstractButton) field(display, "exportButton");
        // The test takes the export button's enabling as the end of the compare.
        waitFor(() -> export.isEnabled());

        // The chooser gets the bare type name, for example MySQL, while the test waits for
        // MySQL.xls, so the export must add the extension.
        File xls = new File(install().toFile(), type + ".xls");
        later(() -> export.doClick());
        JDialog save = waitWindow(JDialog.class, d -> !find(d, JFileChooser.class, f -> true).isEmpty());
        onEdt(() -> {
            JFileChooser chooser = first(save, JFileChooser.class, f -> true);
            chooser.setSelectedFile(new File(xls.getParentFile(), type));
            chooser.approveSelection();
        });
        // A file with bytes may still be being written, hence the extra half second before POI
        // opens it.
        waitFor(() -> xls.isFile() && xls.length() > 0);
        Thread.sleep(500);
        List<String> lines = new ArrayList<String>();
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            for (Row r : book.getSheetAt(0)) {
                StringBuilder line = new StringBuilder();
                // getLastCellNum is one past the last cell index, so i covers each cell; cells are
                // joined by their toString, with '|' before all but the first.
                for (int i = 0; i < r.getLastCellNum(); i++) {
                    line.append(i > 0 ? "|" : "").append(r.getCell(i));
                }
                lines.add(line.toString());
            }
        }
        // closed as its cancel button closes it, so the next compare opens a new window on the connect page
        onEdt(() -> merge.exit());
        return lines;
    }

    @Test
    void compareTwoDatabasesAndExportXls() throws Exception {
        // Three rows in the source and two in the target give the unequal status with the counts 3
        // and 2 on the ITEM row.
        createPg("mig_gui_cmp_a", "SHOP", 3);
        createPg("mig_gui_cmp_b", "SHOP", 2);
        List<String> sheet = compareAndExport("ShenTong", "5432", "mig_gui_cmp_a", "SHOP", "mig_gui_cmp_b");
        // The first sheet row is the header, one cell per tree table column.
        assertEquals(String.join("|", MergeTreeTableModel.columnNames), sheet.get(0));
        assertTrue(sheet.contains("ITEM|ITEM|行数不相等|3|2"), sheet.toString());
    }

    @Test
    void compareMySqlSourceWithItsTablesOnTheTarget() throws Exception {
        // The MySQL source is one database holding an item table of two rows.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS mig_gui_cmp_my");
            s.execute("CREATE DATABASE mig_gui_cmp_my");
            s.execute("CREATE TABLE mig_gui_cmp_my.item (id INT PRIMARY KEY)");
            s.execute("INSERT INTO mig_gui_cmp_my.item VALUES (1), (2)");
        }
        // the target holds the source's schema and table under their upper-case names
        createPg("mig_gui_cmp_t", "MIG_GUI_CMP_MY", 2);
        // The source schema is the MySQL database name; two target rows against two source rows
        // give the equal status.
        List<String> sheet = compareAndExport("MySQL", "3306", "mig_gui_cmp_my", "mig_gui_cmp_my", "mig_gui_cmp_t");
        // the schema row, then its table, each in the tree table's columns
        assertEquals(List.of(String.join("|", MergeTreeTableModel.columnNames),
                "mig_gui_cmp_my|MIG_GUI_CMP_MY|源端目的端都存在||",
                "item|ITEM|行数相等|2|2"), sheet);
    }

    @Test
    void exportOfThousandsOfUnequalTablesIsWritten(@TempDir Path dir) throws Exception {
        File xls = dir.resolve("many.xls").toFile();
        // The writer is driven without the GUI: file created, header, 5000 rows, then closed.
        Excel2003ExportFileWriter write = new Excel2003ExportFileWriter(xls.getAbsolutePath());
        write.createFile();
        write.writeRow(MergeTreeTableModel.columnNames);
        for (int i = 0; i < 5000; i++) {
            write.writeRow(new String[] {"T" + i, "T" + i, "行数不相等", "2", "1"});
        }
        write.closeFile();
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            // 5000 rows plus the header make 5001, within the 65536-row limit of one .xls sheet.
            assertEquals(5001, book.getSheetAt(0).getPhysicalNumberOfRows());
        }
    }
}
