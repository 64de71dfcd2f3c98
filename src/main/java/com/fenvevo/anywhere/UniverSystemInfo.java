/*
 * Keeps one UniverSystemInfo per name in a static map, creating it on first request; the name is
 * only a lookup key, and nothing is read from it.
 */
package com.fenvevo.anywhere;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面的系统信息：缺省字体、缺省 SQL 文件扩展名、文字资源。
 * 每个配置文件名对应一个实例；无参的 getInstance 取缺省实例。
 */
public class UniverSystemInfo {

    /**
     * The empty-string key used by the no-argument getInstance.
     */
    private static final String DEFAULT_NAME = "";

    private static final Map<String, UniverSystemInfo> instances = new HashMap<String, UniverSystemInfo>();

    private Font font = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Each instance holds its own UniverLanguage object, although that class's methods are static.
     */
    private UniverLanguage ul = new UniverLanguage();

    private UniverSystemInfo() {
    }

    public static UniverSystemInfo getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * Synchronized so that concurrent first calls for the same name still share one instance.
     */
    public static synchronized UniverSystemInfo getInstance(String fileName) {
        UniverSystemInfo info = instances.get(fileName);
        if (info == null) {
            info = new UniverSystemInfo();
            instances.put(fileName, info);
        }
        return info;
    }

    /** 界面缺省字体 */
    public Font getFont() {
        return font;
    }

    /** 文字资源 */
    public UniverLanguage getUL() {
        return ul;
    }

    /** 缺省 SQL 文件扩展名（不带点） */
    public String getDefSqlExt() {
        return "sql";
    }
}
