package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.ui.oem.main.gui.OemHostTree;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.PhysicalBackupTreeNode;
import com.fenvevo.ui.oem.uitl.gui.LoginSSLDialog;
import com.fenvevo.util.common.AgentConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Certificate (SSL) login to the stand-in agent through Connect, the SSL box and LoginSSLDialog:
 * a CA, the agent's certificate (CN = its address, OU = the database) and the user's are made
 * with keytool at run time; the agent is started from its command line with its files, and a
 * backup is made over the TLS connection.
 */
class SslLoginTest {

    private static final String PW = "changeit";

    @TempDir
    File dir;

    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
        System.clearProperty("LoginConnection.SECURE_SERVER");
    }

    private void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-storepass", PW, "-storetype", "PKCS12"));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), String.join(" ", cmd) + "\n" + out);
    }

    /** A key pair in name.p12 with a certificate signed by the CA in name.pem. */
    private void signed(String name, String dname) throws Exception {
        keytool("-genkeypair", "-keystore", name + ".p12", "-alias", name, "-keyalg", "RSA", "-keysize", "2048",
                "-dname", dname, "-validity", "2");
        keytool("-certreq", "-keystore", name + ".p12", "-alias", name, "-file", name + ".csr");
        keytool("-gencert", "-keystore", "ca.p12", "-alias", "ca", "-infile", name + ".csr", "-outfile", name + ".pem",
                "-rfc", "-validity", "2");
    }

    private KeyStore load(String file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, file))) {
            ks.load(in, PW.toCharArray());
        }
        return ks;
    }

    /** The key of name.p12 as a PEM file (PKCS#8), as the SSL dialog and the agent read it. */
    private File pemKey(String name) throws Exception {
        PrivateKey key = (PrivateKey) load(name + ".p12").getKey(name, PW.toCharArray());
        File keyFile = new File(dir, name + ".key");
        Files.write(keyFile.toPath(), ("-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(key.getEncoded())
                + "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
        return keyFile;
    }

    @Test
    void connectWithCertificatesOverTls() throws Exception {
        keytool("-genkeypair", "-keystore", "ca.p12", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Stand-in CA", "-ext", "bc:c", "-validity", "2");
        keytool("-exportcert", "-keystore", "ca.p12", "-alias", "ca", "-rfc", "-file", "ca.pem");
        signed("server", "CN=" + Console.HOST + ", OU=" + Console.DB);
        signed("user", "CN=console, OU=" + Console.DB);
        File keyFile = pemKey("user");

        // the agent as the README starts it, with its key, certificate and the CA of its users;
        // a new data folder holds database OSRDB
        File log = new File(dir, "agent.log");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "agentserver.StandInAgent", "0", new File(dir, "agent").getPath(), "0",
                pemKey("server").getPath(), new File(dir, "server.pem").getPath(), new File(dir, "ca.pem").getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        OemHostTree tree = Console.tree();
        // the randomness file the login reads from the working folder, made when missing
        File random = new File("random.pem");
        boolean hadRandom = random.exists();
        try {
            Gui.waitUntil("the agent to start", () -> log.length() > 0);
            java.util.regex.Matcher port = java.util.regex.Pattern.compile("on port (\\d+)").matcher(Files.readString(log.toPath()));
            assertTrue(port.find(), Files.readString(log.toPath()));
            Gui.edt(agent::disConnectHost);
            Console.select(agent.getTreePath());
            // from here on the console connects to the TLS agent
            System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, port.group(1));
            // certificate login is offered by a secure server only
            System.setProperty("LoginConnection.SECURE_SERVER", "true");
            Gui.popup(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.connectItem"));
            AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
            Object view = d.createContentPane();
            Gui.setText(view, "passwordTextField", Console.PASSWORD);
            JCheckBox ssl = (JCheckBox) Gui.get(view, "sslCheck");
            assertTrue(Gui.onEdt(ssl::isEnabled));
            Gui.click(ssl);
            LoginSSLDialog s = Gui.waitFor(LoginSSLDialog.class);
            Gui.setText(s, "jtfUserCert", new File(dir, "user.pem").getPath());
            Gui.setText(s, "jtfUserKey", keyFile.getPath());
            Gui.setText(s, "jpfUserKeyPwd", PW);
            Gui.setText(s, "jtfCACert", new File(dir, "ca.pem").getPath());
            Gui.click((JButton) Gui.get(s, "jbOK"));
            Gui.waitClosed(s);
            assertTrue(Gui.onEdt(ssl::isSelected));
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            Gui.waitClosed(d);
            Gui.waitUntil("the agent to connect over TLS", agent::isConnected);
            assertEquals(12, agent.getHost().getConnectParam().getAuth());

            // a backup over TLS, made by the TLS agent
            PhysicalBackupTreeNode backups = null;
            for (int i = 0; i < host.getChildCount(); i++) {
                if (host.getChildAt(i) instanceof PhysicalBackupTreeNode) {
                    backups = (PhysicalBackupTreeNode) host.getChildAt(i);
                }
            }
            PhysicalBackupTreeNode node = backups;
            Gui.edt(() -> tree.setSelectionPath(node.getTreePath()));
            File folder = new File(dir, "backups");
            folder.mkdirs();
            PhysicalBackupJobsTest.backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                    "over tls", folder.getPath(), null);
            assertEquals(1, folder.list().length);
            assertTrue(Files.readString(new File(dir, "agent/state.xml").toPath()).contains("over tls"));
        } finally {
            process.destroy();
            System.clearProperty("LoginConnection.SECURE_SERVER");
            Gui.edt(agent::disConnectHost);
            Console.agentNode();
            if (!hadRandom) {
                random.delete();
            }
        }
        assertNotEquals(12, agent.getHost().getConnectParam().getAuth());
    }
}
