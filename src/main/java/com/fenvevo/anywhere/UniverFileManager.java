/*
 * Deletes a path through a recursive helper. Success is judged afterwards by whether the path
 * still exists, because the helper ignores the results of File.delete.
 */
package com.fenvevo.anywhere;

import java.io.File;

/**
 * 文件删除。
 */
public class UniverFileManager {

    /**
     * 删除文件或目录。
     *
     * @param path      文件或目录的路径
     * @param recursive 为目录时是否连同其中的内容一起删除；为 false 时只删空目录
     * @param extension 只删除这一扩展名的文件（不带点），空串或 null 表示不限
     * @return path 已不存在时为 true
     */
    public static boolean delFile(String path, boolean recursive, String extension) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        delete(file, recursive, extension);
        return !file.exists();
    }

    private static void delete(File file, boolean recursive, String extension) {
        // Without recursive, a non-empty directory stays, and delFile then returns false.
        if (file.isDirectory()) {
            if (recursive) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // The extension filter applies only to files; a directory that still holds
                        // unmatched files cannot be deleted and remains.
                        delete(child, true, extension);
                    }
                }
            }
            file.delete();
        } else if (extension == null || extension.length() == 0
                || file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
            file.delete();
        }
    }
}
