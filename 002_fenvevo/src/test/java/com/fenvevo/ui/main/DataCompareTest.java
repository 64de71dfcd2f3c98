package com.fenvevo.ui.main;

import static com.fenvevo.ui.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.page.MergeDataDisplayPage;
import com.fenvevo.ui.navigation.page.MergeDatePage;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/**
 * Data compare from the toolbar: two target databases (the stand-in over PostgreSQL) connected,
 * their tables listed in the tree table, compared by row count and the result exported to an .xls
 * file.
 */
class DataCompareTest {

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void fill(MergeDatePage page, String prefix, String db) throws Exception {
        ((JComboBox<?>) field(page, prefix + (prefix.isEmpty() ? "databaseTyBox" : "DatabaseTyBox"))).setSelectedItem("ShenTong");
        String[][] values = {{"HostText", "127.0.0.1"}, {"PortText", "5432"}, {"DatabaseNameText", db},
                {"UserNameText", "fenvevo"}, {"PasswordText", "fenvevo"}};
        for (String[] v : values) {
            String name = prefix.isEmpty() ? Character.toLowerCase(v[0].charAt(0)) + v[0].substring(1) : prefix + v[0];
            type((JTextField) field(page, name), v[1]);
        }
    }

    @Test
    void compareTwoDatabasesAndExportXls() throws Exception {
        MigMainFrame frame = window();
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            for (String db : new String[] {"mig_gui_cmp_a", "mig_gui_cmp_b"}) {
                s.execute("DROP DATABASE IF EXISTS " + db);
                s.execute("CREATE DATABASE " + db);
            }
        }
        int rows = 3;
        for (String db : new String[] {"mig_gui_cmp_a", "mig_gui_cmp_b"}) {
            try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "fenvevo", "fenvevo");
                    Statement s = c.createStatement()) {
                // upper-case names, as the compare maps a source name to the target's upper-case one
                s.execute("CREATE SCHEMA \"SHOP\"");
                s.execute("CREATE TABLE \"SHOP\".\"ITEM\" (id INT PRIMARY KEY)");
                s.execute("INSERT INTO \"SHOP\".\"ITEM\" SELECT generate_series(1, " + rows + ")");
            }
            rows = 2;
        }
        AbstractButton compare = first(frame.getContentPane(), AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.merge").equals(b.getToolTipText()));
        onEdt(() -> compare.doClick());
        MergeDateFrame merge = waitWindow(MergeDateFrame.class, w -> true);
        MergeDatePage connect = merge.getMergeConnPage();
        onEdt(() -> {
            fill(connect, "", "mig_gui_cmp_a");
            fill(connect, "dest", "mig_gui_cmp_b");
            return null;
        });
        later(() -> button(connect, UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton")).doClick());
        waitFor(() -> !find(merge.getContentPanel(), MergeDataDisplayPage.class, p -> p.isShowing()).isEmpty());
        MergeDataDisplayPage display = first(merge.getContentPanel(), MergeDataDisplayPage.class, p -> p.isShowing());

        onEdt(() -> {
            ((AbstractButton) field(display, "isSelectAll")).doClick();
            ((AbstractButton) field(display, "executeButton")).doClick();
            return null;
        });
        AbstractButton export = (AbstractButton) field(display, "exportButton");
        waitFor(() -> export.isEnabled());

        File xls = new File(install().toFile(), "compare.xls");
        later(() -> export.doClick());
        JDialog save = waitWindow(JDialog.class, d -> !find(d, JFileChooser.class, f -> true).isEmpty());
        onEdt(() -> {
            JFileChooser chooser = first(save, JFileChooser.class, f -> true);
            chooser.setSelectedFile(new File(xls.getParentFile(), "compare"));
            chooser.approveSelection();
        });
        waitFor(() -> xls.isFile() && xls.length() > 0);
        Thread.sleep(500);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = book.getSheetAt(0);
            Row item = null;
            for (Row r : sheet) {
                if (r.getCell(1) != null && "ITEM".equals(r.getCell(1).getStringCellValue())) {
                    item = r;
                }
            }
            assertNotNull(item, "no row for table item");
            StringBuilder all = new StringBuilder();
            for (Row r : sheet) {
                for (int i = 0; i < r.getLastCellNum(); i++) {
                    all.append(r.getCell(i)).append('|');
                }
                all.append('\n');
            }
            assertEquals("3", item.getCell(5).getStringCellValue(), all.toString());
            assertEquals("2", item.getCell(6).getStringCellValue());
        }
        onEdt(() -> merge.dispose());
    }
}
