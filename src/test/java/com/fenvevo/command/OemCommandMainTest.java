/*
 * Runs the oemcmd command line in a child JVM against a StandInAgent that serves a database folder
 * from a temporary directory, then checks exit codes, printed output and the zip backup sets
 * written to disk. startAgent lays down a folder of three files and starts a new agent before each
 * test; stopAgent closes it afterwards. oemcmd hands the agent's port to the child through a
 * system property and captures stdout and stderr together. sets and entries read the resulting
 * backup files back in sorted order, so assertions do not depend on directory or zip ordering.
 */
package com.fenvevo.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agentserver.StandInAgent;

import com.fenvevo.util.common.AgentConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The oemcmd command line (OemCommandMain) against the stand-in agent. OemCmdFactory ends the
 * process with System.exit on errors, so each run is a child JVM on this test's class path.
 */
class OemCommandMainTest {

    /**
     * Per-test folder holding the agent's databases, the server-side sets folders and the client
     * folder.
     */
    @TempDir
    Path tmp;

    private StandInAgent agent;
    /**
     * The database folder; a full backup is expected to contain exactly its three files.
     */
    private File db;

    @BeforeEach
    void startAgent() throws IOException {
        db = tmp.resolve("agent/databases/OSRDB").toFile();
        db.mkdirs();
        Files.write(new File(db, "control.ctl").toPath(), "control file\n".getBytes());
        // 32 * 1024 = 32768 zero bytes as a data file, larger than the two text files.
        Files.write(new File(db, "system.dbf").toPath(), new byte[32 * 1024]);
        Files.write(new File(db, "redo01.log").toPath(), "redo log\n".getBytes());
        // Port 0 is passed here; oemcmd reads the port actually in use back through getPort.
        agent = new StandInAgent(0, tmp.resolve("agent").toFile());
        agent.start();
    }

    @AfterEach
    void stopAgent() throws IOException {
        // Closing after each test gives the next test a new agent over its own temp folder.
        agent.close();
    }

    /** Exit code and output of one oemcmd run. */
    private static final class Run {
        int exit;
        String out;
    }

    /**
     * The child uses the java binary from this JVM's java.home and this JVM's class path; the
     * --add-opens and --add-exports flags open those JDK packages to unnamed-module code, and the
     * -D flag points it at the agent's port.
     */
    private Run oemcmd(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED",
                "-D" + AgentConfig.AG_LISTEN_PORT_PROPERTY + "=" + agent.getPort(),
                "-cp", System.getProperty("java.class.path"),
                OemCommandMain.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // redirectErrorStream merges stderr into stdout so one stream holds all output; reading it
        // to the end before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        // Bounded at 60 seconds so a hung child fails the test instead of stalling it.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "oemcmd did not end");
        Run r = new Run();
        r.exit = p.exitValue();
        r.out = new String(out, StandardCharsets.UTF_8);
        return r;
    }

    /**
     * Common connection, operation, mode, sets folder and description arguments; extra arguments
     * are appended after them in the order given.
     */
    private String[] backupArgs(String operate, String mode, String... more) {
        List<String> a = new ArrayList<>(Arrays.asList("-usysdba/szoscar55@osrdb", "-h127.0.0.1", "-p2003",
                "operate=" + operate, "mode=" + mode, "spath=" + tmp.resolve("sets"), "desc=nightly"));
        a.addAll(Arrays.asList(more));
        return a.toArray(new String[0]);
    }

    /**
     * Lists the entry names of one backup zip, sorted so the comparison ignores the order they
     * were written in.
     */
    private static List<String> entries(File set) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(set)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                names.add(e.getName());
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    /**
     * Lists the files of a sets folder sorted by path, so the index of each set is the same from
     * run to run.
     */
    private static File[] sets(Path dir) {
        File[] f = dir.toFile().listFiles();
        Arrays.sort(f);
        return f;
    }

    @Test
    void fullBackupToServerCopiesTheDatabaseFolder() throws Exception {
        Run r = oemcmd(backupArgs("bkts", "full"));

        assertEquals(0, r.exit, r.out);
        File[] sets = sets(tmp.resolve("sets"));
        assertEquals(1, sets.length);
        // The printed output has to name the path of the set that was written.
        assertTrue(r.out.contains(sets[0].getPath()), r.out);
        assertEquals(Arrays.asList("control.ctl", "redo01.log", "system.dbf"), entries(sets[0]));
    }

    @Test
    void lastArgumentEndingInACommaIsTaken() throws Exception {
        // The last argument ends in a comma; the run must still succeed and write one set.
        Run r = oemcmd("-usysdba/szoscar55@osrdb", "-h127.0.0.1", "-p2003", "operate=bkts", "mode=full",
                "spath=" + tmp.resolve("sets"), "desc=nightly,");

        assertEquals(0, r.exit, r.out);
        assertEquals(1, sets(tmp.resolve("sets")).length);
    }

    @Test
    void userIdAndBareUserFormsCarryTheDatabaseName() throws Exception {
        // The same user given with the userid= prefix and bare, without -u; each still has to
        // reach the database folder.
        String[] users = { "userid=sysdba/szoscar55@osrdb", "sysdba/szoscar55@osrdb" };
        for (int i = 0; i < users.length; i++) {
            // A separate sets folder per form, so index 0 is the set of that run alone.
            Path sets = tmp.resolve("sets" + i);
            Run r = oemcmd(users[i], "-h127.0.0.1", "-p2003", "operate=bkts", "mode=full", "spath=" + sets);

            assertEquals(0, r.exit, r.out);
            assertEquals(Arrays.asList("control.ctl", "redo01.log", "system.dbf"), entries(sets(sets)[0]));
        }
    }

    @Test
    void incrementalBackupNeedsABaseBackupAndTakesOnlyChangedFiles() throws Exception {
        // An incremental backup with no full backup before it must exit with 1; the check that
        // follows accepts either no sets folder or an empty one.
        Run refused = oemcmd(backupArgs("bkts", "incr"));
        assertEquals(1, refused.exit, refused.out);
        assertFalse(tmp.resolve("sets").toFile().exists() && sets(tmp.resolve("sets")).length > 0);

        assertEquals(0, oemcmd(backupArgs("bkts", "full")).exit);
        // Rewriting redo01.log changes its content and size while the other two files stay as they
        // were.
        Files.write(new File(db, "redo01.log").toPath(), "redo log\nmore\n".getBytes());
        Run incr = oemcmd(backupArgs("bkts", "incr"));

        assertEquals(0, incr.exit, incr.out);
        File[] sets = sets(tmp.resolve("sets"));
        assertEquals(2, sets.length);
        // Sorting by name does not fix which set comes first, so the incremental one is picked by
        // "_incr_" in its file name.
        File incrSet = sets[0].getName().contains("_incr_") ? sets[0] : sets[1];
        assertEquals(Arrays.asList("redo01.log"), entries(incrSet));
    }

    @Test
    void backupToClientReceivesTheBackupSet() throws Exception {
        // The folder that receives the set; cpath is given with a trailing separator.
        File client = tmp.resolve("client").toFile();
        client.mkdirs();

        // bktc with compress=true writes the set on the server side and sends it to cpath under
        // the same file name.
        Run r = oemcmd(backupArgs("bktc", "full", "compress=true", "cpath=" + client.getPath() + File.separator));

        assertEquals(0, r.exit, r.out);
        File server = sets(tmp.resolve("sets"))[0];
        File received = new File(client, server.getName());
        assertTrue(received.isFile(), r.out);
        // The received copy must be byte for byte the same as the server's.
        assertArrayEquals(Files.readAllBytes(server.toPath()), Files.readAllBytes(received.toPath()));
    }

    @Test
    void wrongPasswordEndsWithAnError() throws Exception {
        // A wrong password must give a non-zero exit, and the sets folder must never be created.
        Run r = oemcmd("-usysdba/wrong@osrdb", "-h127.0.0.1", "-p2003", "operate=bkts", "mode=full",
                "spath=" + tmp.resolve("sets"));

        assertNotEquals(0, r.exit, r.out);
        assertFalse(tmp.resolve("sets").toFile().exists());
    }

    @Test
    void helpPrintsTheOptions() throws Exception {
        Run r = oemcmd("-help");

        // Printing help ends with exit code 1, not 0.
        assertEquals(1, r.exit);
        // In multiline mode ^ matches at each line start, so this counts lines that begin with
        // whitespace and then one of the four option names; four such lines are expected.
        Matcher m = Pattern.compile("(?m)^\\s+(operate|mode|spath|cpath)\\b").matcher(r.out);
        int found = 0;
        while (m.find()) {
            found++;
        }
        assertEquals(4, found, r.out);
        assertTrue(r.out.contains("oemcmd -usysdba/szoscar55"), r.out);
    }
}
