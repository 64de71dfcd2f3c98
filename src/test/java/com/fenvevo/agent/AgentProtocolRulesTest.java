/*
 * Runs the console's agent client against small agents scripted on a local ServerSocket. Each test
 * opens the server on a free port and points the agent port property at it. A daemon thread plays
 * the agent side, storing the root element of each frame it receives in seen under a step name,
 * and its first exception in agentFailure. The test thread drives AgentConnection, AgentSocket or
 * CipherDES and checks both what the agent saw and what the console made of the replies.
 */
package com.fenvevo.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvevo.agent.commands.physicalbackup.PhysicalBackupCommand;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.util.common.AgentConfig;
import com.fenvevo.util.common.CipherDES;
import com.fenvevo.util.entity.OscarProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the agent XML protocol as the console speaks them, checked against a scripted agent
 * written from the protocol itself: frames are a 4-byte big-endian length (payload + 4) and UTF-8
 * XML; the authenticate password is md5(md5(md5(pw) + salt) + seed); a request carrying UserName and
 * Password sends the password DES-encrypted (key: the user name's first 8 bytes, zero padded) to new
 * agents, and in clear to old agents, which the console detects by their answer to connect_agent.
 */
class AgentProtocolRulesTest {

    /**
     * Each test opens this server. stop() closes it, which also ends an agent thread still waiting
     * in accept.
     */
    private ServerSocket server;
    /**
     * The agent thread writes this map and the test thread reads it, hence a concurrent map. Its
     * keys are step names such as "connect" or "backup".
     */
    private final Map<String, Element> seen = new ConcurrentHashMap<>();
    /**
     * An exception on the agent thread cannot fail the test by itself, so it is stored here and
     * the tests assert it stays null.
     */
    private final AtomicReference<Throwable> agentFailure = new AtomicReference<>();

    @AfterEach
    void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        // The property is cleared so a later test in the same JVM does not keep connecting to this
        // closed port.
        System.clearProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY);
    }

    static Document read(DataInputStream in) throws Exception {
        // The length counts its own 4 bytes: a frame announced as 104 carries 100 bytes of XML.
        int size = in.readInt();
        byte[] data = new byte[size - 4];
        in.readFully(data);
        return new SAXReader().read(new ByteArrayInputStream(data));
    }

    /**
     * fields alternate element name and text, so an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static void write(DataOutputStream out, String resultType, String... fields) throws IOException {
        Document d = DocumentHelper.createDocument();
        Element root = d.addElement("root");
        root.addElement("ResultType").setText(resultType);
        for (int i = 0; i < fields.length; i += 2) {
            root.addElement(fields[i]).setText(fields[i + 1]);
        }
        // The length is taken from the UTF-8 bytes, not the string, so a two-character Chinese
        // seed counts as 6 bytes.
        byte[] data = d.asXML().getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length + 4);
        out.write(data);
        out.flush();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // Writes two lowercase hex digits per byte, giving 32 characters for the 16-byte
            // digest; this is the form nested into the next md5 round.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String desHex(String text, String key) throws Exception {
        byte[] k = new byte[8];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        // Key bytes beyond the eighth are dropped, and a shorter name leaves zeros: "SYS" becomes
        // S, Y, S and five zero bytes.
        System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
        // PKCS5 padding rounds up to whole 8-byte blocks, so 7 bytes of text give 16 hex
        // characters and 8 bytes give 32.
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
        StringBuilder sb = new StringBuilder();
        for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A scripted agent: one console connection, the handshake, then one backup request. */
    private void startAgent(boolean oldAgent) throws IOException {
        // Port 0 lets the system pick a free port, and the property then makes the console connect
        // to it.
        server = new ServerSocket(0);
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(server.getLocalPort()));
        Thread t = new Thread(() -> {
            // The script reads and writes in lockstep with the console. If the console sends a
            // different number of frames, the script blocks or fails, and the test sees that
            // through seen or agentFailure.
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                seen.put("connect", read(in).getRootElement());
                // An old agent rejects the first connect_agent with ERR_XML_NO_MATCH on UserName,
                // and the console answers by sending connect_agent again with the user name. A new
                // agent accepts instead and then receives the user name in a frame of its own.
                if (oldAgent) {
                    write(out, "error", "Code", "ERR_XML_NO_MATCH", "Info", "XML无匹配数据, //UserName");
                    seen.put("connect2", read(in).getRootElement());
                } else {
                    write(out, "agent_ready");
                    seen.put("username", read(in).getRootElement());
                }
                // Version and seed go out back to back with no request between them, so the
                // console must read both before it authenticates.
                write(out, "version", "MajorVersion", "1", "MinorVersion", "0", "RevisionVersion", "0", "OscarVersion", "2.0.0");
                write(out, "seed", "Seed", "4711");
                seen.put("authenticate", read(in).getRootElement());
                write(out, "agent_ready");
                seen.put("backup", read(in).getRootElement());
                // One progress frame comes before the result, and the first test expects it to
                // show as 49.
                write(out, "process", "Percent", "50", "Info", "copying");
                // The result is built by hand rather than with write(), because it nests List,
                // Object and FileDesc elements.
                Document result = DocumentHelper.createDocument();
                Element o = result.addElement("root");
                o.addElement("ResultType").setText("backup");
                o = o.addElement("List").addElement("Object");
                o.addElement("BackupID").setText("7");
                o.addElement("BackupMode").setText("incr");
                o.addElement("BackupSetPath").setText("/bk/OSRDB_7.bak");
                o.addElement("BackupTime").setText("20240102_030405");
                Element f = o.addElement("FileDesc");
                f.addElement("PathName").setText("/db/system.dbf");
                f.addElement("FileSize").setText("32768");
                f.addElement("FileType").setText("data_file");
                byte[] data = result.asXML().getBytes(StandardCharsets.UTF_8);
                out.writeInt(data.length + 4);
                out.write(data);
                write(out, "agent_ready");
            } catch (Throwable e) {
                agentFailure.compareAndSet(null, e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private List<?> connectAndBackup(OscarProgress progress) throws Exception {
        AgentConnection conn = AgentConnection.getAgentConnection(
                new ConnectAgentParam("127.0.0.1", 2003, "OSRDB", 10, "SYSDBA", "s3cret!"));
        PhysicalBackupParam p = new PhysicalBackupParam("nightly", null, 10, "/bk", null, false, false, "");
        p.setUserName("SYSDBA");
        p.setPassword("s3cret!");
        try {
            // progress may be null, as the old-agent test passes. The connection is closed even
            // when the command throws.
            return (List<?>) conn.executeCommand(new PhysicalBackupCommand(p), progress);
        } finally {
            conn.close();
        }
    }

    @Test
    void newAgentGetsHashedLoginAndDesEncryptedPasswords() throws Exception {
        startAgent(false);
        OscarProgress progress = new OscarProgress();

        List<?> result = connectAndBackup(progress);

        assertNull(agentFailure.get());
        Element connect = seen.get("connect");
        assertEquals("connect_agent", connect.elementText("Operation"));
        assertEquals("oscar", connect.elementText("Auth"));
        assertEquals("OSRDB", connect.elementText("DatabaseName"));
        // A new agent's first connect_agent has no UserName; the name only follows after
        // agent_ready.
        assertNull(connect.element("UserName"));
        assertEquals("SYSDBA", seen.get("username").elementText("UserName"));
        // The expected hash is built from the same three md5 rounds, using the seed 4711 that the
        // script sent.
        assertEquals(md5(md5(md5("s3cret!") + "szoscar55bjsasc") + "4711"), seen.get("authenticate").elementText("Password"));
        Element backup = seen.get("backup");
        assertEquals("full", backup.elementText("BackupMode"));
        // The password in the backup request is compared in lowercase, because desHex writes
        // lowercase hex and only the bytes matter.
        assertEquals(desHex("s3cret!", "SYSDBA"), backup.elementText("Password").toLowerCase());
        // the reply: the progress frame is shown one below its percent, the result is parsed
        assertEquals(49, progress.getPercent());
        PhysicalBackup b = (PhysicalBackup) result.get(0);
        assertEquals("7", b.getId());
        assertEquals(11, b.getBackupMode());
        assertEquals("/bk/OSRDB_7.bak", b.getBackupPath());
        assertEquals(1, b.getBackupFileList().size());
    }

    @Test
    void oldAgentGetsTheUserInConnectAndPasswordsInClear() throws Exception {
        startAgent(true);

        // A null progress checks that the process frame is accepted when nothing tracks it.
        connectAndBackup(null);

        assertNull(agentFailure.get());
        assertEquals("SYSDBA", seen.get("connect2").elementText("UserName"));
        assertEquals(md5(md5(md5("s3cret!") + "szoscar55bjsasc") + "4711"), seen.get("authenticate").elementText("Password"));
        assertEquals("s3cret!", seen.get("backup").elementText("Password"));
    }

    @Test
    void agentErrorFrameBecomesAgentException() throws Exception {
        server = new ServerSocket(0);
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(server.getLocalPort()));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                read(in);
                write(out, "agent_ready");
                read(in);
                write(out, "version", "MajorVersion", "1", "MinorVersion", "0", "RevisionVersion", "0", "OscarVersion", "2.0.0");
                write(out, "seed", "Seed", "1");
                read(in);
                write(out, "error", "Code", "ERR_AUTHENTICATE", "Info", "invalid user name or password");
            } catch (Throwable e) {
                agentFailure.compareAndSet(null, e);
            }
        });
        t.setDaemon(true);
        t.start();

        AgentException e = assertThrows(AgentException.class, () -> AgentConnection.getAgentConnection(
                new ConnectAgentParam("127.0.0.1", 2003, "OSRDB", 10, "SYSDBA", "x")));
        // getAgentConnection may wrap the agent's error, but the innermost cause must still be the
        // AgentException that carries the code the agent sent.
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertEquals("ERR_AUTHENTICATE", ((AgentException) cause).getCode());
    }

    @Test
    void connectAnsweredWithAnErrorFrameReportsThatError() throws Exception {
        server = new ServerSocket(0);
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(server.getLocalPort()));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                read(new DataInputStream(s.getInputStream()));
                write(new DataOutputStream(s.getOutputStream()), "error", "Code", "ERR_DB_NOT_EXIST", "Info", "database NODB does not exist");
            } catch (Throwable e) {
                agentFailure.compareAndSet(null, e);
            }
        });
        t.setDaemon(true);
        t.start();

        AgentException e = assertThrows(AgentException.class, () -> AgentConnection.getAgentConnection(
                new ConnectAgentParam("127.0.0.1", 2003, "NODB", 10, "SYSDBA", "x")));
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertEquals("ERR_DB_NOT_EXIST", ((AgentException) cause).getCode());
    }

    @Test
    void fileLengthArrivingInTwoSegmentsIsReadWhole() throws Exception {
        server = new ServerSocket(0);
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(server.getLocalPort()));
        // connect() succeeds before accept() runs because the listening socket queues the
        // connection, so one thread can hold both ends.
        AgentSocket socket = new AgentSocket("127.0.0.1", 1);
        socket.connect();
        File file = File.createTempFile("received", ".bak");
        try (Socket peer = server.accept()) {
            OutputStream out = peer.getOutputStream();
            // A 32-byte length field holds the ASCII digit 5 followed by zero bytes, and it must
            // be read as a length of 5.
            byte[] length = new byte[32];
            length[0] = '5';
            // Only the first 10 bytes go out now. The other 22 and the payload follow 300 ms
            // later, so a first read will likely see only part of the length field.
            out.write(length, 0, 10);
            out.flush();
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(300);
                    out.write(length, 10, 22);
                    out.write("hello".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Throwable e) {
                    agentFailure.compareAndSet(null, e);
                }
            });
            t.setDaemon(true);
            t.start();
            // receiveFile has to keep reading until all 32 length bytes are in, then copy exactly
            // 5 bytes to the file.
            socket.receiveFile(file.getPath());
            assertEquals("hello", Files.readString(file.toPath()));
        } finally {
            socket.close();
            file.delete();
        }
    }

    @Test
    void framesCarryTheirLengthPlusFourAndRejectShorterLengths() throws Exception {
        server = new ServerSocket(0);
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(server.getLocalPort()));
        AgentSocket socket = new AgentSocket("127.0.0.1", 1);
        socket.connect();
        try (Socket peer = server.accept()) {
            Document doc = DocumentHelper.createDocument();
            doc.addElement("root").addElement("Operation").setText("query_seed");
            socket.sendXML(doc);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            int size = in.readInt();
            byte[] data = new byte[size - 4];
            in.readFully(data);
            assertEquals("query_seed", new SAXReader().read(new ByteArrayInputStream(data)).getRootElement().elementText("Operation"));
            assertTrue(new String(data, StandardCharsets.UTF_8).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
            assertEquals(0, in.available());

            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            // A Chinese seed checks that the console decodes frames as UTF-8 and sizes them in
            // bytes.
            write(out, "seed", "Seed", "种子");
            assertEquals("种子", socket.receiveXML().getRootElement().elementText("Seed"));
            // A length of 3 is below the 4 bytes the header itself takes, so no payload size fits
            // and receiveXML must throw IOException.
            out.writeInt(3);
            out.flush();
            assertThrows(IOException.class, socket::receiveXML);
        } finally {
            socket.close();
        }
    }

    @Test
    void cipherDesMatchesDesWithTheZeroPaddedUserNameAsKey() throws Exception {
        // Checks CipherDES against plain JDK DES, using the same key rule as desHex.
        CipherDES des = new CipherDES();
        des.setKey("SYS");
        // Mixed Chinese and ASCII text checks that the cipher works on UTF-8 bytes. The hex case
        // may differ, so it is compared in lowercase.
        String hex = des.encryptStrToHex("口令pw");
        assertEquals(desHex("口令pw", "SYS"), hex.toLowerCase());
        assertEquals("口令pw", des.decryptHexToStr(hex));
        // An 18-character name keeps only its first 8 bytes, "SYSDBA_L", as the key.
        des.setKey("SYSDBA_LONGER_NAME");
        assertEquals(desHex("pw", "SYSDBA_L"), des.encryptStrToHex("pw").toLowerCase());
    }
}
