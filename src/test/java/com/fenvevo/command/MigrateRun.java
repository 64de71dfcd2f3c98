package com.fenvevo.command;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Runs the migration tool's command line in its own JVM, as a user starts it from the bin folder
 * of an installation (the program keeps its files in ../ocommon/migration), and makes the
 * databases the runs move data between.
 */
public final class MigrateRun {

    static final String USER = "fenvevo";
    static final String PASSWORD = "fenvevo";

    public final int exitCode;
    public final String output;

    private MigrateRun(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    static Path bin(Path home) throws IOException {
        return Files.createDirectories(home.resolve("bin"));
    }

    static ProcessBuilder command(Path home, String mainClass, String... args) throws IOException {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED",
                "-cp", cp, mainClass));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).directory(bin(home).toFile()).redirectErrorStream(true);
    }

    /** Runs to the end (at most three minutes) and keeps the exit code and the output. */
    static MigrateRun run(Path home, String mainClass, String... args) throws Exception {
        Process p = command(home, mainClass, args).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("command did not end: " + new String(out, StandardCharsets.UTF_8));
        }
        return new MigrateRun(p.exitValue(), new String(out, StandardCharsets.UTF_8));
    }

    public static MigrateRun migrate(Path home, String... args) throws Exception {
        return run(home, "com.fenvevo.command.Migrate", args);
    }

    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /** A fresh PostgreSQL database: the target (through jdbc:oscar) or a PostgreSQL source. */
    static void createPgDatabase(String db) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", USER, PASSWORD);
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + db);
            st.execute("CREATE DATABASE " + db);
        }
    }

    static void dropPgDatabase(String db) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", USER, PASSWORD);
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
        }
    }

    static Connection pg(String db) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, USER, PASSWORD);
    }

    /** The target database, through its own driver as the programs reach it. */
    static Connection target(String db) throws Exception {
        Class.forName("com.fenvevo.Driver");
        return DriverManager.getConnection("jdbc:oscar://127.0.0.1:5432/" + db, USER, PASSWORD);
    }

    static Connection mysql(String db) throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + (db == null ? "" : db), USER, PASSWORD);
    }

    static void execute(Connection c, String... sqls) throws SQLException {
        try (Statement st = c.createStatement()) {
            for (String sql : sqls) {
                st.execute(sql);
            }
        }
    }
}
