package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.ui.oem.uitl.gui.LoginSSLDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Certificate (SSL) login to the stand-in agent through Connect, the SSL box and LoginSSLDialog:
 * a CA, the agent's certificate (CN = its address, OU = the database) and the user's are made
 * with keytool at run time.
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

    /** The agent's TLS side: its key with the signed chain, trusting client certificates of the CA. */
    private SSLContext agentTls() throws Exception {
        KeyStore keys = load("server.p12");
        PrivateKey key = (PrivateKey) keys.getKey("server", PW.toCharArray());
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        java.security.cert.Certificate ca;
        java.security.cert.Certificate server;
        try (InputStream in = new FileInputStream(new File(dir, "ca.pem"))) {
            ca = cf.generateCertificate(in);
        }
        try (InputStream in = new FileInputStream(new File(dir, "server.pem"))) {
            server = cf.generateCertificate(in);
        }
        keys.setKeyEntry("server", key, PW.toCharArray(), new java.security.cert.Certificate[] {server, ca});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PW.toCharArray());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    @Test
    void connectWithCertificatesOverTls() throws Exception {
        keytool("-genkeypair", "-keystore", "ca.p12", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Stand-in CA", "-ext", "bc:c", "-validity", "2");
        keytool("-exportcert", "-keystore", "ca.p12", "-alias", "ca", "-rfc", "-file", "ca.pem");
        signed("server", "CN=" + Console.HOST + ", OU=" + Console.DB);
        signed("user", "CN=console, OU=" + Console.DB);
        // the user's key as a PEM file (PKCS#8), as the SSL dialog asks for it
        PrivateKey userKey = (PrivateKey) load("user.p12").getKey("user", PW.toCharArray());
        File keyFile = new File(dir, "user.key");
        Files.write(keyFile.toPath(), ("-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(userKey.getEncoded())
                + "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));

        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        Console.agent.setTls(agentTls());
        // the randomness file the login reads from the working folder, made when missing
        File random = new File("random.pem");
        boolean hadRandom = random.exists();
        try {
            Gui.edt(agent::disConnectHost);
            // certificate login is offered by a secure server only
            System.setProperty("LoginConnection.SECURE_SERVER", "true");
            Console.select(agent.getTreePath());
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
            // the session works over the TLS connection: the database list comes back
            assertTrue(host.getChildCount() >= 1);
        } finally {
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
