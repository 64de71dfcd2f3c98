/*
 * File chooser filter that keeps a lower-cased list of extensions; accept matches a file's last
 * extension against the list, and getDescription appends the list to the description.
 */
package com.fenvevo.anywhere;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * 按扩展名过滤的文件选择器过滤器，目录总是显示。
 */
public class UniverFileFilter extends FileFilter {

    private final List<String> extensions = new ArrayList<String>();

    private String description = null;

    public UniverFileFilter() {
    }

    /**
     * 加一个扩展名（不带点，不分大小写）；同一扩展名只记一次。
     */
    public void addExtension(String extension) {
        // Lower-casing here and in accept makes matching case-insensitive; a leading dot is
        // dropped, so ".XLS" and "xls" are the same entry.
        String ext = extension.toLowerCase();
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        if (!extensions.contains(ext)) {
            extensions.add(ext);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        // With no extensions added, every file is accepted.
        if (f.isDirectory() || extensions.isEmpty()) {
            return true;
        }
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // i > 0 rejects names with no dot and names like ".xls" whose only dot comes first.
        return i > 0 && extensions.contains(name.substring(i + 1).toLowerCase());
    }

    /**
     * 描述后附扩展名列表，如 "Excel Files (*.xls)"。
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (String ext : extensions) {
            sb.append(sb.length() == 0 ? "" : ", ").append("*.").append(ext);
        }
        if (description == null) {
            return sb.toString();
        }
        // Example: the description Excel Files with xls and xlsx gives "Excel Files (*.xls,
        // *.xlsx)".
        return sb.length() == 0 ? description : description + " (" + sb + ")";
    }
}
