/*
 * Opens a JDBC connection from a LoginRegister and exposes product switches and tags read from a
 * classpath properties file. The constructor fills in a missing user or password from the
 * LoginRegister, loads the driver class and connects, and the object keeps that connection for its
 * whole life. On the static side, one shared Properties is loaded lazily on the first lookup.
 * Every switch and tag getter goes through getConfigInfo, where a system property overrides the
 * file. The HTML and image lookups only build classpath resource paths from a key.
 */
package com.fenvevo.anywhere;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * 数据库登录连接，以及随程序发布的产品开关和标记。
 * <p>
 * 开关与标记读自类路径上的设置文件 com/fenvevo/anywhere/LoginConnection.properties；
 * 同名的系统属性（-DLoginConnection.key=value）优先于文件中的值。
 * HTML 页面按 key 取自 com/fenvevo/anywhere/html/&lt;key&gt;.html，图片取自
 * com/fenvevo/anywhere/images/&lt;key&gt;.png。
 */
public class LoginConnection {

    /** 设置文件在类路径上的位置 */
    public static final String SETTINGS_FILE = "com/fenvevo/anywhere/LoginConnection.properties";

    /** HTML 页面所在目录 */
    public static final String HTML_PATH = "com/fenvevo/anywhere/html/";

    /** 图片所在目录 */
    public static final String IMAGE_PATH = "com/fenvevo/anywhere/images/";

    /** 目标数据库的 JDBC 驱动 */
    public static final String DRIVER = "com.fenvevo.Driver";

    /**
     * Loaded once by getSettings and shared by all static getters; it stays null until the first
     * lookup.
     */
    private static Properties settings = null;

    private LoginRegister lr;

    private Connection connection;

    /**
     * 以登录信息和连接属性打开到数据库的 JDBC 连接。属性中的 user/password 缺省取自登录信息。
     */
    public LoginConnection(LoginRegister lr, Properties p) throws SQLException {
        this.lr = lr;
        // Copies the caller's properties so that filling in user and password below never changes
        // the object passed in; values already present in p win over the LoginRegister.
        Properties prop = new Properties();
        if (p != null) {
            prop.putAll(p);
        }
        if (prop.getProperty("user") == null) {
            prop.setProperty("user", lr.getUsername());
        }
        if (prop.getProperty("password") == null) {
            prop.setProperty("password", lr.getPassword());
        }
        try {
            // Loading the driver class lets DriverManager find it; a missing class is rethrown as
            // SQLException, so callers handle only one exception type.
            Class.forName(DRIVER);
        } catch (ClassNotFoundException e) {
            throw new SQLException(e.getMessage(), e);
        }
        String url = "jdbc:oscar://" + lr.getServer() + ":" + lr.getPort() + "/" + lr.getDatabase();
        this.connection = DriverManager.getConnection(url, prop);
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * 连接已打开且未关闭时为 true。
     */
    public boolean isConnected() {
        // An exception from isClosed is reported as not connected rather than thrown.
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public LoginRegister getLr() {
        return lr;
    }

    /**
     * 读取设置文件（只读一次）。
     */
    private static synchronized Properties getSettings() {
        // The result is cached even when the file is missing or failed to load, so the file is
        // never read again and later lookups see only system properties.
        if (settings == null) {
            Properties p = new Properties();
            InputStream in = LoginConnection.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
            if (in != null) {
                try {
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            settings = p;
        }
        return settings;
    }

    /**
     * 取一项设置，没有时返回 null。
     */
    public static String getConfigInfo(String key) {
        // The system property named LoginConnection plus the key wins; for example,
        // -DLoginConnection.MIGRATE_TIMER=true overrides MIGRATE_TIMER in the file.
        return System.getProperty("LoginConnection." + key, getSettings().getProperty(key));
    }

    private static boolean getBoolean(String key) {
        // Boolean.valueOf is true only for "true" in any letter case; a missing key or any other
        // text gives false.
        return Boolean.valueOf(getConfigInfo(key)).booleanValue();
    }

    /** 是否安全版服务器 */
    public static boolean isSecureServer() {
        return getBoolean("SECURE_SERVER");
    }

    /** 是否显示加密存储功能 */
    public static boolean isShowEncryptedStorage() {
        return getBoolean("SHOW_ENCRYPTED_STORAGE");
    }

    /** 是否专用版（显示备份、恢复按钮） */
    public static boolean isMilitaryUse() {
        return getBoolean("MILITARY_USE");
    }

    /** 是否允许导入到目标库 */
    public static boolean isMigrateImport() {
        return getBoolean("MIGRATE_IMPORT");
    }

    /** 是否允许从目标库导出 */
    public static boolean isMigrateExport() {
        return getBoolean("MIGRATE_EXPORT");
    }

    /** 是否允许定时迁移 */
    public static boolean isMigrateTimer() {
        return getBoolean("MIGRATE_TIMER");
    }

    /** 是否可选择字符集 */
    public static boolean canChooseCharset() {
        return getBoolean("CAN_CHOOSE_CHARSET");
    }

    /** 是否兼容旧版存储过程 */
    public static boolean isOldProcedureCompatible() {
        return getBoolean("OLD_PROCEDURE_COMPATIBLE");
    }

    /** 服务器主版本号，设置缺失或不是数字时为 0 */
    public static int getServerMajorVersion() {
        try {
            // When the key is absent, trim is called on null; that exception, like a
            // NumberFormatException, falls into the catch below.
            return Integer.parseInt(getConfigInfo("SERVER_MAJOR_VERSION").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String versionTag() {
        return getConfigInfo("VERSION_TAG");
    }

    public static String buildTag() {
        return getConfigInfo("BUILD_TAG");
    }

    public static String yearTag() {
        return getConfigInfo("YEAR_TAG");
    }

    /**
     * 安装目录。设置 INSTALL_HOME 为空时取工作目录的上一级（程序在安装目录的 bin 下运行）。
     */
    public static String getInstallHomePath() {
        String home = getConfigInfo("INSTALL_HOME");
        if (home == null || home.trim().length() == 0) {
            // Example: a working directory of /opt/app/bin gives /opt/app; a directory with no
            // parent falls back to the working directory itself.
            File parent = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();
            home = parent != null ? parent.getPath() : System.getProperty("user.dir");
        }
        return home;
    }

    /**
     * 按 key 取 HTML 页面的 URL，页面不存在时为 null。
     */
    public static URL getHtmlUrl(String key) {
        return LoginConnection.class.getClassLoader().getResource(HTML_PATH + key + ".html");
    }

    /**
     * 按 key 取图片，图片不存在时为 null。
     */
    public static ImageIcon getImage(String key) {
        URL url = LoginConnection.class.getClassLoader().getResource(IMAGE_PATH + key + ".png");
        return url == null ? null : new ImageIcon(url);
    }
}
