/*
 * Creates output directories, table data files and a connection-info XML file. Each file-creating
 * method first calls mkDirs on the target directory and then opens the file in overwrite mode,
 * replacing any existing content.
 */
package com.fenvevo.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 迁移用的文件与目录操作。
 */
public class FileUtil {

    /**
     * 建立目录及其所有上级目录；已存在时不做什么。
     *
     * @return 目录已存在或已建立时为 true
     */
    public static boolean mkDirs(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists; false here means the path is a file or creation failed.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 在目录 dir 下建立（覆盖）文本数据文件 schema_table.txt，返回其写出流。
     */
    public static BufferedWriter createWriterForTextFile(String dir, String schema, String table) throws IOException {
        return createWriter(dir, schema, table, ".txt");
    }

    /**
     * 在目录 dir 下建立（覆盖）CSV 数据文件 schema_table.csv，返回其写出流。
     */
    public static BufferedWriter createWriterForCsvFile(String dir, String schema, String table) throws IOException {
        return createWriter(dir, schema, table, ".csv");
    }

    private static BufferedWriter createWriter(String dir, String schema, String table, String suffix)
            throws IOException {
        // The result is ignored, so a failed directory creation surfaces as an IOException from
        // FileWriter.
        mkDirs(dir);
        // Example: dir "/out", schema "HR", table "EMP" and suffix ".txt" give "/out/HR_EMP.txt".
        return new BufferedWriter(new FileWriter(dir + File.separator + schema + "_" + table + suffix, false));
    }

    /**
     * 在目录 path 下建立（覆盖）连接信息文件 fileName：只有空的根元素 connectionInfo 的 UTF-8 XML 文件。
     * 目录不存在时先建立。
     */
    public static void creatfile(String path, String fileName) throws IOException {
        mkDirs(path);
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        sb.append("<connectionInfo>\r\n");
        sb.append("</connectionInfo>");
        FileOutputStream output = new FileOutputStream(new File(path + File.separator + fileName), false);
        try {
            output.write(sb.toString().getBytes("UTF-8"));
        } finally {
            output.close();
        }
    }
}
