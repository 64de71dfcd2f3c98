/*
 * Reads and writes a tab-separated UTF-8 connection history through one shared instance that holds
 * no state. getConnectionRegister turns each usable line into a LoginRegister with an empty
 * password. saveConnectionRegister writes the four fields back, one line per entry, in the form
 * the reader expects.
 */
package com.fenvevo.anywhere;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * 连接历史（主机文件）的读写。文件为 UTF-8 文本，每行一条登录信息：
 * 服务器、端口、数据库、用户名，以制表符分隔；不保存口令。
 * <p>
 * 迁移工具的连接历史另由 com.fenvevo.config.UniverFileProcess 从 dbtree.xml 读取。
 */
public class UniverFileProcess {

    private static UniverFileProcess ufp = null;

    private UniverFileProcess() {
    }

    public static synchronized UniverFileProcess getInstance() {
        if (ufp == null) {
            ufp = new UniverFileProcess();
        }
        return ufp;
    }

    /**
     * 读出文件中的全部 LoginRegister。文件不存在时为空集合，读取出错时为 null。
     */
    public Vector getConnectionRegister(String fileName) {
        Vector<LoginRegister> v = new Vector<LoginRegister>();
        File file = new File(fileName);
        if (!file.exists()) {
            return v;
        }
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so "h\t2003\t\t" still gives four
                // fields, with an empty database and user. Lines with fewer than four fields are
                // skipped, and fields after the fourth are ignored.
                String[] f = line.split("\t", -1);
                if (f.length < 4) {
                    continue;
                }
                v.addElement(new LoginRegister(f[0], f[1], f[2], f[3]));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Entries already read are dropped on an I/O error, so callers must handle null as
            // well as an empty Vector.
            return null;
        }
        return v;
    }

    /**
     * 以给定的 LoginRegister 覆盖写文件，必要时建立上级目录。
     */
    public void saveConnectionRegister(String fileName, Vector registers) {
        File file = new File(fileName);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            for (Object o : registers) {
                // Every element must be a LoginRegister; any other type throws ClassCastException.
                LoginRegister lr = (LoginRegister) o;
                bw.write(field(lr.getServer()) + "\t" + field(lr.getPort()) + "\t"
                        + field(lr.getDatabase()) + "\t" + field(lr.getUsername()));
                bw.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String field(String s) {
        // Turning tab, CR and LF into spaces keeps each value inside its own field and line, so
        // the reader gets exactly four fields back; null is written as empty.
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }
}
