package com.fenvevo.anywhere;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 界面文字与提示信息的统一入口。
 * <p>
 * 所有文字都取自同一个 UTF-8 资源束 com.fenvevo.anywhere.UniverLanguage（getString 与
 * getStringInAnywhere 的 key 都在其中）。资源束只在第一次取文字时加载一次。
 * 找不到的 key 原样返回 key 本身；资源束不存在时同样返回 key，取文字从不抛异常。
 */
public class UniverLanguage {

    /** 资源束的基名 */
    public static final String BUNDLE_NAME = "com.fenvevo.anywhere.UniverLanguage";

    private static ResourceBundle bundle = null;

    private static boolean loaded = false;

    /**
     * 加载资源束。只按 properties 文件查找：本类与资源束同名，若按类查找会取到本类。
     */
    private static synchronized ResourceBundle getBundle() {
        if (!loaded) {
            loaded = true;
            try {
                bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(),
                        UniverLanguage.class.getClassLoader(),
                        ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        return bundle;
    }

    /**
     * 取 key 对应的文字，key 不存在时返回 key 本身。
     */
    public static String getString(String key) {
        if (key == null) {
            return null;
        }
        ResourceBundle rb = getBundle();
        if (rb != null && rb.containsKey(key)) {
            return rb.getString(key);
        }
        return key;
    }

    /**
     * 取公共部分（ANYWHERE_*、DBA_* 等）的文字，与 getString 查同一个资源束。
     */
    public static String getStringInAnywhere(String key) {
        return getString(key);
    }
}
