/*
 * Stand-in for the agent that runs on a database host and that the console (part 001) drives.
 * The real agent cannot be had; this small server speaks the console's two protocols on this
 * machine so the console and its command line (oemcmd) can run against it:
 *  - the XML frame protocol (4-byte big-endian length + 4, then UTF-8 XML) on the port named by
 *    the console's setting (com.fenvevo.util.common.AgentConfig): handshake, username/seed/
 *    authenticate, DES password fields, process/error/agent_ready frames, file transfer both
 *    ways, cancel from a second connection, and every operation the console sends;
 *  - the HA letter protocol (see HaStandIn) on a second port.
 * Its state (password, SMTP settings, backup groups, backups, schedule tasks and plans, logical
 * backups, database run states) lives in <dataFolder>/state.xml; each database is a folder
 * <dataFolder>/databases/<NAME>; physical backups are real zip files holding copies of the files
 * of that folder.
 *
 * Start: java -cp <classes>:<dom4j.jar> agentserver.StandInAgent <port> <dataFolder> [haPort
 * [keyFile certFile caFile]]; with the three PEM files (PKCS#8 key, certificate, trusted client
 * CAs) an "ssl" login switches to TLS (setTls).
 *
 * A logical backup (pg_dump's SQL script), a sql_script or data_rebuild task works on the database
 * stand-in: PostgreSQL on this machine at the request's or task's port, the database named as the
 * agent's, logged in as its user.
 */
package agentserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class StandInAgent {
    /** Protocol version this agent reports; the console requires an exact match. */
    static final int MAJOR = 1, MINOR = 0, REVISION = 0;
    /** Version text reported as OscarVersion ("2.0.0" makes the console browse from "/"). */
    static final String OSCAR_VERSION = "2.0.0";
    /** Salt of the authenticate hash: md5(md5(md5(pw) + SALT) + seed). */
    static final String SALT = "szoscar55bjsasc";
    static final String DEFAULT_PASSWORD = "szoscar55";

    final File dataFolder;
    final File databases;
    final File stateFile;
    Document state;
    private final ServerSocket server;
    private HaStandIn ha;
    private volatile boolean closed;
    private final Set<Socket> clients = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Databases whose running backup or restore was cancelled (brcancel). */
    final Set<String> cancelledDbs = ConcurrentHashMap.newKeySet();
    /** Paths whose running transfer was cancelled (cancel_trans). */
    final Set<String> cancelledPaths = ConcurrentHashMap.newKeySet();
    /** Bytes per second a backup or restore copies data at; 0, the default: as fast as the disk. */
    private volatile long backupRate;
    /** Seed handed out by the last query_seed, checked by change_password. */
    private volatile String lastSeed;

    /** Makes backups and restores copy data at most at the given rate (0: unlimited), as on a busy disk. */
    public void setBackupRate(long bytesPerSecond) {
        backupRate = bytesPerSecond;
    }

    public StandInAgent(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder.getAbsoluteFile();
        this.databases = new File(this.dataFolder, "databases");
        this.stateFile = new File(this.dataFolder, "state.xml");
        loadState();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandInAgent <port> <dataFolder> [haPort [keyFile certFile caFile]]");
            System.exit(2);
        }
        File folder = new File(args[1]);
        StandInAgent agent = new StandInAgent(Integer.parseInt(args[0]), folder);
        if (!agent.databases.exists()) {
            // A fresh folder gets one database with a control, a data and a log file.
            File db = new File(agent.databases, "OSRDB");
            db.mkdirs();
            Files.write(new File(db, "control.ctl").toPath(), "control file\n".getBytes());
            Files.write(new File(db, "system.dbf").toPath(), new byte[64 * 1024]);
            Files.write(new File(db, "redo01.log").toPath(), "redo log\n".getBytes());
        }
        if (args.length > 5) {
            agent.setTls(tls(args[3], args[4], args[5]));
        }
        agent.start();
        agent.startHa(args.length > 2 ? Integer.parseInt(args[2]) : 5555);
        System.out.println("stand-in agent on port " + agent.getPort() + ", HA port " + agent.ha.getPort()
                + ", data folder " + agent.dataFolder);
        // the server threads are daemons: keep running until the process is stopped
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(() -> {
            while (!closed) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread h = new Thread(() -> new Connection(s).run(), "stand-in agent connection");
                    h.setDaemon(true);
                    h.start();
                } catch (IOException e) {
                    if (!closed) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stand-in agent");
        t.setDaemon(true);
        t.start();
    }

    /** Server side of Auth "ssl" logins (key, certificate, trusted client CAs); null: no TLS. */
    private volatile javax.net.ssl.SSLContext tls;

    /** Sets the TLS context a connection with Auth "ssl" switches to after connect_agent. */
    public void setTls(javax.net.ssl.SSLContext tls) {
        this.tls = tls;
    }

    /** A server TLS context from PEM files: the PKCS#8 key, its certificate, the CAs trusted for client certificates. */
    static javax.net.ssl.SSLContext tls(String keyFile, String certFile, String caFile) throws Exception {
        java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
        java.security.cert.Certificate[] chain;
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream cert = new FileInputStream(certFile); InputStream cas = new FileInputStream(caFile)) {
            chain = cf.generateCertificates(cert).toArray(new java.security.cert.Certificate[0]);
            for (java.security.cert.Certificate ca : cf.generateCertificates(cas)) {
                trust.setCertificateEntry("ca" + trust.size(), ca);
            }
        }
        String pem = new String(Files.readAllBytes(new File(keyFile).toPath()), StandardCharsets.US_ASCII);
        byte[] der = java.util.Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("agent", KeyFactory.getInstance(chain[0].getPublicKey().getAlgorithm())
                .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der)), new char[0], chain);
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, new char[0]);
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    public HaStandIn startHa(int haPort) throws IOException {
        ha = new HaStandIn(this, haPort);
        ha.start();
        return ha;
    }

    public void close() throws IOException {
        closed = true;
        server.close();
        for (Socket s : clients) {
            s.close();
        }
        if (ha != null) {
            ha.close();
        }
    }

    // ------------------------------------------------------------------ state

    private void loadState() throws IOException {
        dataFolder.mkdirs();
        if (stateFile.exists()) {
            try {
                state = new SAXReader().read(stateFile);
            } catch (Exception e) {
                throw new IOException("unreadable " + stateFile, e);
            }
        } else {
            state = DocumentHelper.createDocument();
            Element root = state.addElement("state");
            String pw = System.getProperty("standin.password", DEFAULT_PASSWORD);
            root.addElement("PasswordMD5").setText(md5(pw));
            root.addElement("PasswordHash").setText(md5(md5(pw) + SALT));
            root.addElement("Seq").setText("0");
            for (String s : new String[] {"Smtp", "Groups", "Backups", "Tasks", "Schedules", "Logical", "DbStates"}) {
                root.addElement(s);
            }
            saveState();
        }
    }

    synchronized void saveState() throws IOException {
        File tmp = new File(stateFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            XMLWriter w = new XMLWriter(out, OutputFormat.createPrettyPrint());
            w.write(state);
            w.flush();
        }
        Files.move(tmp.toPath(), stateFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    Element section(String name) {
        return state.getRootElement().element(name);
    }

    synchronized String nextId() {
        Element seq = state.getRootElement().element("Seq");
        int n = Integer.parseInt(seq.getTextTrim()) + 1;
        seq.setText(Integer.toString(n));
        return Integer.toString(n);
    }

    /** The database folder whose name matches (ignoring case), or null. */
    File dbFolder(String name) {
        File[] dirs = databases.listFiles(File::isDirectory);
        if (name == null || dirs == null) {
            return null;
        }
        for (File d : dirs) {
            if (d.getName().equalsIgnoreCase(name)) {
                return d;
            }
        }
        return null;
    }

    /** Run state of a database: service_running unless stopped through the HA protocol. */
    synchronized String runState(String db) {
        Element e = findBy(section("DbStates"), "DatabaseName", db.toUpperCase());
        return e == null ? "service_running" : e.elementText("RunState");
    }

    synchronized void setRunState(String db, String runState) throws IOException {
        Element e = findBy(section("DbStates"), "DatabaseName", db.toUpperCase());
        if (e == null) {
            e = section("DbStates").addElement("Object");
            e.addElement("DatabaseName").setText(db.toUpperCase());
            e.addElement("RunState");
        }
        e.element("RunState").setText(runState);
        saveState();
    }

    boolean checkPasswordMd5(String md5) {
        return md5 != null && md5.equalsIgnoreCase(state.getRootElement().elementText("PasswordMD5"));
    }

    private boolean checkPlainPassword(String pw) {
        return pw != null && md5(md5(pw) + SALT).equals(state.getRootElement().elementText("PasswordHash"));
    }

    static Element findBy(Element section, String field, String value) {
        for (Element o : section.elements("Object")) {
            if (value != null && value.equals(o.elementTextTrim(field))) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the key text, zero padded; hex text. */
    static String des(String text, String key, boolean encrypt) {
        if (text == null || key == null) {
            return text;
        }
        try {
            byte[] k = new byte[8];
            byte[] kb = key.getBytes();
            System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
            if (encrypt) {
                StringBuilder sb = new StringBuilder();
                for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
            byte[] in = new byte[text.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(c.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AgentError("ERR_PASSWORD_DECRYPT", "password field cannot be decrypted");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    static Date parseTime(String s) {
        try {
            return s == null || s.isEmpty() ? null : new SimpleDateFormat("yyyyMMdd_HHmmss").parse(s);
        } catch (ParseException e) {
            throw new AgentError("ERR_TIME_FORMAT", "bad time " + s);
        }
    }

    static void set(Element parent, String name, String text) {
        Element e = parent.element(name);
        if (e == null) {
            e = parent.addElement(name);
        }
        e.setText(text == null ? "" : text);
    }

    /** An error the console gets as an error frame (Code, Info). */
    static class AgentError extends RuntimeException {
        final String code;

        AgentError(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    static Document frame(String resultType) {
        Document d = DocumentHelper.createDocument();
        d.addElement("root").addElement("ResultType").setText(resultType);
        return d;
    }

    // ------------------------------------------------------------------ one console connection

    class Connection {
        final Socket socket;
        InputStream in;
        OutputStream out;
        String db;
        String user;
        String auth = "oscar";
        String seed;
        boolean authed;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                in = new BufferedInputStream(socket.getInputStream());
                out = new BufferedOutputStream(socket.getOutputStream());
                while (true) {
                    Document req = readFrame();
                    if (req == null) {
                        break;
                    }
                    Element r = req.getRootElement();
                    String op = r.elementTextTrim("Operation");
                    try {
                        if (!handle(op, r)) {
                            break;
                        }
                    } catch (AgentError e) {
                        Document err = frame("error");
                        err.getRootElement().addElement("Code").setText(e.code);
                        err.getRootElement().addElement("Info").setText(e.getMessage());
                        send(err);
                        if (!authed) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // the console closed the connection
            } finally {
                clients.remove(socket);
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        /**
         * Auth "ssl": the rest of the connection runs over TLS layered on this socket, this side
         * the server, the console's certificate required.
         */
        void startTls() throws IOException {
            if (tls == null) {
                throw new IOException("Auth ssl without a TLS context");
            }
            javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) tls.getSocketFactory()
                    .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
            s.setUseClientMode(false);
            s.setNeedClientAuth(true);
            s.startHandshake();
            in = new BufferedInputStream(s.getInputStream());
            out = new BufferedOutputStream(s.getOutputStream());
        }

        Document readFrame() throws IOException {
            DataInputStream din = new DataInputStream(in);
            int size;
            try {
                size = din.readInt();
            } catch (EOFException e) {
                return null;
            }
            if (size < 4) {
                throw new IOException("bad frame length " + size);
            }
            byte[] data = new byte[size - 4];
            din.readFully(data);
            try {
                SAXReader reader = new SAXReader();
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                return reader.read(new ByteArrayInputStream(data));
            } catch (Exception e) {
                throw new IOException("unreadable frame", e);
            }
        }

        synchronized void send(Document doc) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            OutputFormat f = OutputFormat.createPrettyPrint();
            f.setEncoding("UTF-8");
            XMLWriter w = new XMLWriter(buf, f);
            w.write(doc);
            w.flush();
            byte[] data = buf.toByteArray();
            int n = data.length + 4;
            out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
            out.write(data);
            out.flush();
        }

        void ready() throws IOException {
            send(frame("agent_ready"));
        }

        void progress(int percent, String info) throws IOException {
            Document p = frame("process");
            p.getRootElement().addElement("Percent").setText(Integer.toString(percent));
            p.getRootElement().addElement("Info").setText(info);
            send(p);
        }

        /** Sends a result frame and the closing agent_ready. */
        void reply(Document result) throws IOException {
            send(result);
            ready();
        }

        String dbOf(Element r) {
            String name = r.elementTextTrim("DatabaseName");
            return name == null || name.isEmpty() ? db : name;
        }

        File requireDb(String name) {
            File f = dbFolder(name);
            if (f == null) {
                throw new AgentError("ERR_DB_NOT_EXIST", "database " + name + " does not exist");
            }
            return f;
        }

        /** Handles one request; false closes the connection. */
        boolean handle(String op, Element r) throws IOException {
            if (op == null) {
                throw new AgentError("ERR_XML_NO_MATCH", "no Operation");
            }
            switch (op) {
            case "connect_agent":
                db = r.elementTextTrim("DatabaseName");
                auth = r.elementTextTrim("Auth");
                requireDb(db);
                ready();
                if ("ssl".equals(auth)) {
                    startTls();
                }
                return true;
            case "username":
                user = r.elementTextTrim("UserName");
                Document v = frame("version");
                v.getRootElement().addElement("MajorVersion").setText(Integer.toString(MAJOR));
                v.getRootElement().addElement("MinorVersion").setText(Integer.toString(MINOR));
                v.getRootElement().addElement("RevisionVersion").setText(Integer.toString(REVISION));
                v.getRootElement().addElement("OscarVersion").setText(OSCAR_VERSION);
                send(v);
                seed = newSeed();
                send(seedFrame(seed));
                // Operating-system authentication trusts the user the console runs as.
                authed = "os".equals(auth);
                return true;
            case "authenticate":
                if (seed == null || !md5(state.getRootElement().elementText("PasswordHash") + seed)
                        .equals(r.elementTextTrim("Password"))) {
                    throw new AgentError("ERR_AUTHENTICATE", "invalid user name or password");
                }
                authed = true;
                ready();
                return true;
            default:
            }
            if (!authed) {
                throw new AgentError("ERR_NOT_AUTHENTICATED", "not authenticated");
            }
            switch (op) {
            case "query_current_time": {
                Document d = frame("query_current_time");
                d.getRootElement().addElement("CurrentTime").setText(now());
                reply(d);
                break;
            }
            case "query_seed":
                // The seed frame ends this exchange; no agent_ready follows it.
                lastSeed = newSeed();
                send(seedFrame(lastSeed));
                break;
            case "change_password":
                changePassword(r);
                ready();
                break;
            case "query_database":
                reply(queryDatabases(null, "query_database"));
                break;
            case "query_database_info":
                reply(queryDatabases(dbOf(r), "query_database_info"));
                break;
            case "query_path":
                reply(queryPath(r.elementText("Path")));
                break;
            case "query_smtp":
                reply(smtpFrame());
                break;
            case "update_smtp":
                updateSmtp(r);
                reply(smtpFrame());
                break;
            case "backup":
                reply(list("backup", Collections.singletonList(backup(r, dbOf(r)))));
                break;
            case "query_backup":
                reply(list("query_backup", queryBackups(r, dbOf(r))));
                break;
            case "query_path_backup":
                reply(list("query_path_backup", queryPathBackups(r.elementText("Path"), dbOf(r))));
                break;
            case "delete_backup":
                deleteBackup(r.elementTextTrim("BackupID"));
                ready();
                break;
            case "restore":
                restore(r, dbOf(r));
                ready();
                break;
            case "create_backup_group":
            case "update_backup_group":
                reply(list("query_backup_group", Collections.singletonList(saveGroup(r, dbOf(r)))));
                break;
            case "delete_backup_group":
                deleteGroup(r.elementTextTrim("BackupGroupID"), "TRUE".equalsIgnoreCase(r.elementTextTrim("DeleteBackup")));
                ready();
                break;
            case "query_backup_group":
                reply(list("query_backup_group", queryGroups(r, dbOf(r))));
                break;
            case "query_logical_backup":
                reply(list("query_logical_backup", queryLogical(r, dbOf(r))));
                break;
            case "delete_logical_backup":
                deleteLogical(r.elementText("DumpFilePath"), r.elementText("DumpLogPath"));
                ready();
                break;
            case "logical_backup":
                checkDbUser(r);
                // pg_dump takes the password in clear; it arrives DES-encrypted under UserName
                set(r, "Password", des(r.elementText("Password"), r.elementText("UserName"), false));
                logicalBackup(r, dbOf(r));
                ready();
                break;
            case "create_task":
            case "update_task":
                reply(list("query_task", Collections.singletonList(taskOut(saveTask(r, dbOf(r))))));
                break;
            case "query_task":
                reply(list("query_task", queryTasks(r, dbOf(r))));
                break;
            case "delete_task":
                deleteTask(r.elementTextTrim("TaskID"), "TRUE".equalsIgnoreCase(r.elementTextTrim("RemoveFromSche")));
                ready();
                break;
            case "execute_task":
                executeTask(r.elementTextTrim("TaskID"));
                break;
            case "create_schedule":
            case "update_schedule":
                reply(list("query_schedule", Collections.singletonList(saveSchedule(r, dbOf(r)))));
                break;
            case "delete_schedule":
                synchronized (StandInAgent.this) {
                    Element s = findBy(section("Schedules"), "ScheduleID", r.elementTextTrim("ScheduleID"));
                    if (s == null) {
                        throw new AgentError("ERR_SCHEDULE_NOT_EXIST", "no such schedule");
                    }
                    section("Schedules").remove(s);
                    saveState();
                }
                ready();
                break;
            case "query_schedule":
                reply(list("query_schedule", querySchedules(r, dbOf(r))));
                break;
            case "file_trans":
                if ("receive".equals(r.elementTextTrim("TransType"))) {
                    return sendFileToConsole(r.elementText("Path"));
                }
                return receiveFileFromConsole(r.elementText("Path"));
            case "cancel_trans":
                cancelledPaths.add(r.elementText("Path"));
                ready();
                break;
            case "brcancel":
                cancelledDbs.add(dbOf(r).toUpperCase());
                ready();
                break;
            default:
                throw new AgentError("ERR_XML_NO_MATCH", "unknown operation " + op);
            }
            return true;
        }

        String newSeed() {
            return Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
        }

        Document seedFrame(String s) {
            Document d = frame("seed");
            d.getRootElement().addElement("Seed").setText(s);
            return d;
        }

        Document list(String type, List<Element> objects) {
            Document d = frame(type);
            Element l = d.getRootElement().addElement("List");
            for (Element o : objects) {
                Element c = o.createCopy();
                for (Element hidden : new ArrayList<>(c.elements("FileState"))) {
                    c.remove(hidden);
                }
                l.add(c);
            }
            return d;
        }

        // ---------------------------------------------------------- server

        void changePassword(Element r) throws IOException {
            synchronized (StandInAgent.this) {
                Element root = state.getRootElement();
                if (lastSeed == null || !md5(root.elementText("PasswordHash") + lastSeed).equals(r.elementTextTrim("OldPassword"))) {
                    throw new AgentError("ERR_OLD_PASSWORD", "old password is wrong");
                }
                root.element("PasswordHash").setText(r.elementTextTrim("NewPassword"));
                lastSeed = null;
                saveState();
            }
        }

        Document queryDatabases(String only, String type) {
            Document d = frame(type);
            File[] dirs = databases.listFiles(File::isDirectory);
            if (only != null) {
                File f = dbFolder(only);
                Element o = d.getRootElement().addElement("Object");
                o.addElement("IsExist").setText(f == null ? "false" : "true");
                if (f != null) {
                    dbObject(o, f);
                }
                return d;
            }
            Element l = d.getRootElement().addElement("List");
            if (dirs != null) {
                java.util.Arrays.sort(dirs);
                for (File f : dirs) {
                    dbObject(l.addElement("Object"), f);
                }
            }
            return d;
        }

        void dbObject(Element o, File f) {
            o.addElement("DatabaseName").setText(f.getName());
            o.addElement("IsDefaultDB").setText(Boolean.toString(f.getName().equalsIgnoreCase(db)));
            o.addElement("ArchiveLog").setText(Boolean.toString(new File(f, "arch").isDirectory()));
            o.addElement("RunState").setText(runState(f.getName()));
        }

        Document queryPath(String path) {
            // The console asks for the top level with "/" (or "\\" or nothing) and names those
            // entries by their full path ending in a separator ("/tmp/"), which it builds on.
            boolean top = path == null || path.trim().isEmpty() || path.trim().equals("\\") || path.trim().equals("/");
            if (top) {
                path = "/";
            }
            File dir = new File(path);
            if (!dir.isDirectory()) {
                throw new AgentError("ERR_PATH_NOT_EXIST", "no such directory " + path);
            }
            Document d = frame("query_path");
            Element l = d.getRootElement().addElement("List");
            File[] files = dir.listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (File f : files) {
                    Element p = l.addElement("Object").addElement("PathName");
                    p.setText(top ? f.getPath() + "/" : f.getName());
                    p.addAttribute("isfile", Boolean.toString(f.isFile()));
                    p.addAttribute("freespace", Long.toString(f.getUsableSpace()));
                }
            }
            return d;
        }

        Document smtpFrame() {
            Document d = frame("query_smtp");
            Element s = section("Smtp").element("Object");
            if (s != null) {
                d.getRootElement().add(s.createCopy());
            }
            return d;
        }

        void updateSmtp(Element r) throws IOException {
            synchronized (StandInAgent.this) {
                Element s = section("Smtp").element("Object");
                if (s == null) {
                    s = section("Smtp").addElement("Object");
                    s.addElement("SmtpID").setText(nextId());
                }
                for (String f : new String[] {"SmtpName", "SmtpDesc", "SmtpServer", "SmtpPort", "SmtpLogin", "SmtpFromMail", "SmtpEnabled"}) {
                    if (r.element(f) != null) {
                        set(s, f, r.elementText(f));
                    }
                }
                // The console sends SmtpPassword DES-encrypted under SmtpLogin; it is kept in clear.
                set(s, "SmtpPassword", des(r.elementText("SmtpPassword"), r.elementText("SmtpLogin"), false));
                set(s, "ModifyTime", now());
                saveState();
            }
        }

        // ---------------------------------------------------------- physical backups

        /** The database user and password a backup or task carries; the password comes DES-encrypted. */
        void checkDbUser(Element r) {
            String name = r.elementText("UserName");
            if (name != null && r.element("Password") != null) {
                if (!checkPlainPassword(des(r.elementText("Password"), name, false))) {
                    throw new AgentError("ERR_USER_PASSWORD", "invalid database user name or password");
                }
            }
        }

        Element backup(Element r, String dbName) throws IOException {
            File dbDir = requireDb(dbName);
            checkDbUser(r);
            return doBackup(this, dbDir, r.elementTextTrim("BackupMode"), r.elementTextTrim("BaseBackupID"),
                    r.elementText("BackupSetPath"), r.elementText("BackupDesc"), r);
        }

        List<Element> queryBackups(Element r, String dbName) {
            List<Element> result = new ArrayList<>();
            Date start = parseTime(r.elementTextTrim("StartTime"));
            Date finish = parseTime(r.elementTextTrim("FinishTime"));
            synchronized (StandInAgent.this) {
                for (Element b : section("Backups").elements("Object")) {
                    Date t = parseTime(b.elementTextTrim("BackupTime"));
                    if (!b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName)
                            || !matches(b, r, "BackupID") || !matches(b, r, "BackupGroupID")
                            || !matches(b, r, "BackupSetPath") || !matches(b, r, "BackupMode")
                            || (start != null && t.before(start)) || (finish != null && t.after(finish))) {
                        continue;
                    }
                    // newest first: the console takes the first backup listed as the latest
                    result.add(0, b);
                }
            }
            return result;
        }

        boolean matches(Element stored, Element filter, String field) {
            String want = filter.elementTextTrim(field);
            return want == null || want.isEmpty() || want.equals(stored.elementTextTrim(field));
        }

        List<Element> queryPathBackups(String path, String dbName) {
            List<Element> result = new ArrayList<>();
            synchronized (StandInAgent.this) {
                for (Element b : section("Backups").elements("Object")) {
                    File set = new File(b.elementText("BackupSetPath"));
                    if (b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName) && set.exists()
                            && (path == null || new File(path).getAbsoluteFile().equals(set.getParentFile().getAbsoluteFile())
                                || new File(path).getAbsoluteFile().equals(set.getAbsoluteFile()))) {
                        result.add(b);
                    }
                }
            }
            // backup sets in the folder that this agent did not make, e.g. uploaded ones
            File[] inFolder = path == null ? null : new File(path).listFiles();
            for (File f : inFolder == null ? new File[0] : inFolder) {
                Element b = setInfo(f);
                if (b != null && b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName)
                        && result.stream().noneMatch(k -> new File(k.elementText("BackupSetPath")).getAbsoluteFile().equals(f.getAbsoluteFile()))) {
                    result.add(b);
                }
            }
            return result;
        }

        /** The description a backup set file carries, with its present path; null for other files. */
        Element setInfo(File f) {
            if (!f.isFile()) {
                return null;
            }
            try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(f)) {
                String info = z.getComment();
                if (info == null || !info.startsWith("<Object")) {
                    return null;
                }
                Element b = DocumentHelper.parseText(info).getRootElement();
                b.element("BackupSetPath").setText(f.getPath());
                return b;
            } catch (IOException | org.dom4j.DocumentException e) {
                return null;
            }
        }

        void restore(Element r, String dbName) throws IOException {
            File dbDir = requireDb(dbName);
            if ("service_running".equals(runState(dbDir.getName()))) {
                throw new AgentError("ERR_DB_RUNNING", "database " + dbDir.getName() + " is running");
            }
            String mode = r.elementTextTrim("RestoreMode");
            Element target;
            synchronized (StandInAgent.this) {
                target = findBy(section("Backups"), "BackupID", r.elementTextTrim("BackupID"));
                if (target == null && r.elementText("BackupSetPath") != null) {
                    target = findBy(section("Backups"), "BackupSetPath", r.elementText("BackupSetPath"));
                }
                // a set outside this agent's list (remote): the file named, or the one in the folder named
                File named = r.elementText("BackupSetPath") == null ? null : new File(r.elementText("BackupSetPath"));
                File[] sets = target != null || named == null ? new File[0] : named.isDirectory() ? named.listFiles() : new File[] {named};
                for (File f : sets == null ? new File[0] : sets) {
                    Element b = setInfo(f);
                    if (b != null && b.elementTextTrim("BackupID").equals(r.elementTextTrim("BackupID"))) {
                        target = b;
                    }
                }
                // a full restore takes the newest backup of the list, unless given a set from outside it
                if (("full_last".equals(mode) && !"remote".equals(r.elementTextTrim("BackupType"))) || "time_point_last".equals(mode)) {
                    Date limit = "time_point_last".equals(mode) ? parseTime(r.elementTextTrim("TimePoint")) : null;
                    Element last = null;
                    for (Element b : section("Backups").elements("Object")) {
                        if (b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbDir.getName())
                                && (limit == null || !parseTime(b.elementTextTrim("BackupTime")).after(limit))) {
                            last = b;
                        }
                    }
                    target = last;
                }
            }
            if (target == null) {
                throw new AgentError("ERR_BACKUP_NOT_EXIST", "no backup to restore from");
            }
            // The chain from the full backup up to the target, applied oldest first.
            List<Element> chain = new ArrayList<>();
            for (Element b = target; b != null; b = findBy(section("Backups"), "BackupID", b.elementTextTrim("BaseBackupID"))) {
                chain.add(0, b);
                if ("full".equals(b.elementTextTrim("BackupMode"))) {
                    break;
                }
            }
            Map<String, String> moved = new TreeMap<>();
            Element fileList = r.element("FileList");
            if (fileList != null) {
                for (Element fp : fileList.elements("FilePath")) {
                    moved.put(fp.attributeValue("oldpath"), fp.attributeValue("newpath"));
                }
            }
            String key = dbDir.getName().toUpperCase();
            cancelledDbs.remove(key);
            int step = 0;
            for (Element b : chain) {
                if (cancelledDbs.remove(key)) {
                    throw new AgentError("ERR_CANCELED", "restore cancelled");
                }
                progress(100 * step++ / chain.size(), "restore " + b.elementTextTrim("BackupID"));
                try (ZipInputStream zin = new ZipInputStream(new FileInputStream(b.elementText("BackupSetPath")))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
                        File original = new File(dbDir, e.getName());
                        String to = moved.get(original.getPath());
                        File dest = to == null || to.isEmpty() ? original : to.endsWith("/") || new File(to).isDirectory() ? new File(to, original.getName()) : new File(to);
                        dest.getParentFile().mkdirs();
                        try (OutputStream fout = new FileOutputStream(dest)) {
                            copyData(zin, fout, key);
                        }
                    }
                }
            }
            progress(100, "restore finished");
        }

        // ---------------------------------------------------------- backup groups

        Element saveGroup(Element r, String dbName) throws IOException {
            synchronized (StandInAgent.this) {
                Element g;
                if (r.element("BackupGroupID") != null) {
                    g = findBy(section("Groups"), "BackupGroupID", r.elementTextTrim("BackupGroupID"));
                    if (g == null) {
                        throw new AgentError("ERR_GROUP_NOT_EXIST", "no such backup group");
                    }
                } else {
                    g = section("Groups").addElement("Object");
                    g.addElement("DatabaseName").setText(dbName);
                    g.addElement("BackupGroupID").setText(nextId());
                }
                set(g, "BackupGroupName", r.elementText("BackupGroupName"));
                set(g, "BackupGroupDesc", r.elementText("BackupGroupDesc"));
                set(g, "ModifyTime", now());
                saveState();
                return g;
            }
        }

        void deleteGroup(String id, boolean withBackups) throws IOException {
            synchronized (StandInAgent.this) {
                Element g = findBy(section("Groups"), "BackupGroupID", id);
                if (g == null) {
                    throw new AgentError("ERR_GROUP_NOT_EXIST", "no such backup group");
                }
                section("Groups").remove(g);
                for (Element b : new ArrayList<>(section("Backups").elements("Object"))) {
                    if (id.equals(b.elementTextTrim("BackupGroupID"))) {
                        if (withBackups) {
                            new File(b.elementText("BackupSetPath")).delete();
                            section("Backups").remove(b);
                        } else {
                            b.remove(b.element("BackupGroupID"));
                        }
                    }
                }
                saveState();
            }
        }

        List<Element> queryGroups(Element r, String dbName) {
            List<Element> result = new ArrayList<>();
            synchronized (StandInAgent.this) {
                for (Element g : section("Groups").elements("Object")) {
                    if (g.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName) && matches(g, r, "BackupGroupID")
                            && matches(g, r, "BackupGroupName")) {
                        result.add(g);
                    }
                }
            }
            return result;
        }

        // ---------------------------------------------------------- logical backups

        List<Element> queryLogical(Element r, String dbName) {
            List<Element> result = new ArrayList<>();
            Date start = parseTime(r.elementTextTrim("StartTime"));
            Date finish = parseTime(r.elementTextTrim("FinishTime"));
            synchronized (StandInAgent.this) {
                for (Element l : section("Logical").elements("Object")) {
                    Date t = parseTime(l.elementTextTrim("BackupTime"));
                    if (l.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName) && matches(l, r, "DumpFilePath")
                            && matches(l, r, "Level") && (start == null || !t.before(start)) && (finish == null || !t.after(finish))) {
                        result.add(l);
                    }
                }
            }
            return result;
        }

        void deleteLogical(String dump, String log) throws IOException {
            synchronized (StandInAgent.this) {
                Element l = findBy(section("Logical"), "DumpFilePath", dump);
                if (l == null) {
                    throw new AgentError("ERR_BACKUP_NOT_EXIST", "no such logical backup");
                }
                new File(dump).delete();
                if (log != null && !log.isEmpty()) {
                    new File(log).delete();
                }
                section("Logical").remove(l);
                saveState();
            }
        }

        /**
         * A logical backup is PostgreSQL's export of the objects BackupParam names (level=full, schema
         * with excludetable, or table): pg_dump's plain SQL script of the database stand-in at the
         * request's port, logged in as its user, with pg_dump's messages in the log file. At table
         * level a query=(...) keeps the matching rows: the definitions from pg_dump, the rows from
         * COPY (SELECT ...), so the script still loads with psql -f. The other keys are left aside.
         */
        void logicalBackup(Element r, String dbName) throws IOException {
            File dbDir = requireDb(dbName);
            String dump = r.elementText("DumpFilePath");
            String log = r.elementText("DumpLogPath");
            String level = r.elementTextTrim("Level") == null ? "" : r.elementTextTrim("Level");
            String param = r.elementText("BackupParam") == null ? "" : r.elementText("BackupParam");
            String query = "table".equals(level) ? bracketed(param, "query") : null;
            List<String> login = List.of("-h", InetAddress.getLoopbackAddress().getHostAddress(), "-p", r.elementTextTrim("Port"),
                    "-U", r.elementText("UserName"), "-d", dbDir.getName());
            List<String> cmd = new ArrayList<>(List.of("pg_dump", "-f", dump));
            cmd.addAll(login);
            if ("schema".equals(level)) {
                for (String schema : names(param, "schema")) {
                    cmd.addAll(List.of("-n", schema));
                }
                for (String table : names(param, "excludetable")) {
                    cmd.addAll(List.of("-T", table));
                }
            }
            for (String table : "table".equals(level) ? names(param, "table") : List.<String>of()) {
                cmd.addAll(List.of("-t", table));
            }
            if (query != null) {
                cmd.add("--schema-only");
            }
            if (log != null && !log.isEmpty()) {
                Files.write(new File(log).toPath(), new byte[0]);
            }
            postgres(cmd, r.elementText("Password"), null, log);
            for (String table : query != null ? names(param, "table") : List.<String>of()) {
                Files.write(new File(dump).toPath(), ("\nCOPY " + table + " FROM stdin;\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
                cmd = new ArrayList<>(List.of("psql", "-X", "-q", "-c", "COPY (SELECT * FROM " + table + " WHERE " + query + ") TO STDOUT"));
                cmd.addAll(login);
                postgres(cmd, r.elementText("Password"), new File(dump), log);
                Files.write(new File(dump).toPath(), "\\.\n".getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
            }
            synchronized (StandInAgent.this) {
                Element l = section("Logical").addElement("Object");
                l.addElement("BackupID").setText(nextId());
                l.addElement("DatabaseName").setText(dbDir.getName());
                l.addElement("Level").setText(level);
                l.addElement("DumpFilePath").setText(dump);
                l.addElement("DumpLogPath").setText(log == null ? "" : log);
                l.addElement("BackupTime").setText(now());
                saveState();
            }
        }

        /** Runs a PostgreSQL client (its output appended to out); its messages go to the log, and a failure ends in them. */
        void postgres(List<String> cmd, String password, File out, String log) throws IOException {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.environment().put("PGPASSWORD", password == null ? "" : password);
            if (out != null) {
                pb.redirectOutput(ProcessBuilder.Redirect.appendTo(out));
            }
            Process p = pb.start();
            byte[] messages = p.getErrorStream().readAllBytes();
            if (log != null && !log.isEmpty()) {
                Files.write(new File(log).toPath(), messages, java.nio.file.StandardOpenOption.APPEND);
            }
            try {
                if (p.waitFor() != 0) {
                    throw new AgentError("ERR_LOGICAL_BACKUP", new String(messages).trim());
                }
            } catch (InterruptedException e) {
                throw new AgentError("ERR_LOGICAL_BACKUP", "interrupted");
            }
        }

        /** What a BackupParam key holds in brackets, key=\(...\) on Linux, key=(...) on Windows; null without the key. */
        String bracketed(String param, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|\\s)" + key + "=(\\\\?)\\((.*?)\\1\\)(?=\\s|$)", java.util.regex.Pattern.DOTALL).matcher(param);
            return m.find() ? m.group(2).trim() : null;
        }

        /**
         * The names a BackupParam key lists (A,"b".T, quotes escaped on Linux), each part double-quoted
         * for PostgreSQL: a part the console leaves unquoted is a target's upper-case name.
         */
        List<String> names(String param, String key) {
            List<String> list = new ArrayList<>();
            String value = bracketed(param, key);
            for (String name : value == null || value.isEmpty() ? new String[0] : value.replace("\\\"", "\"").split(",")) {
                StringBuilder sb = new StringBuilder();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"[^\"]*\"|[^.]+").matcher(name.trim());
                while (m.find()) {
                    sb.append(sb.length() == 0 ? "" : ".").append(m.group().startsWith("\"") ? m.group() : "\"" + m.group() + "\"");
                }
                list.add(sb.toString());
            }
            return list;
        }

        // ---------------------------------------------------------- tasks and plans

        Element saveTask(Element r, String dbName) throws IOException {
            synchronized (StandInAgent.this) {
                Element t;
                if (r.element("TaskID") != null) {
                    t = findBy(section("Tasks"), "TaskID", r.elementTextTrim("TaskID"));
                    if (t == null) {
                        throw new AgentError("ERR_TASK_NOT_EXIST", "no such task");
                    }
                    t.clearContent();
                    t.addElement("DatabaseName").setText(dbName);
                    t.addElement("TaskID").setText(r.elementTextTrim("TaskID"));
                } else {
                    t = section("Tasks").addElement("Object");
                    t.addElement("DatabaseName").setText(dbName);
                    t.addElement("TaskID").setText(nextId());
                }
                for (Element f : r.elements()) {
                    String n = f.getName();
                    if (!n.equals("Operation") && !n.equals("DatabaseName") && !n.equals("TaskID")) {
                        t.add(f.createCopy());
                    }
                }
                // Passwords arrive DES-encrypted under UserName and are kept in clear.
                if (t.element("Password") != null && t.element("UserName") != null) {
                    set(t, "Password", des(t.elementText("Password"), t.elementText("UserName"), false));
                }
                set(t, "ModifyTime", now());
                saveState();
                return t;
            }
        }

        /** A stored task as the console reads it: the password encrypted again under UserName. */
        Element taskOut(Element t) {
            Element c = t.createCopy();
            if (c.elementTextTrim("TaskType").endsWith("backup") && c.element("Port") == null) {
                // a backup task sent without a port (-1) is read back with -1
                c.addElement("Port").setText("-1");
            }
            if (c.element("Password") != null && c.element("UserName") != null) {
                set(c, "Password", des(c.elementText("Password"), c.elementText("UserName"), true));
            }
            return c;
        }

        List<Element> queryTasks(Element r, String dbName) {
            List<Element> result = new ArrayList<>();
            synchronized (StandInAgent.this) {
                for (Element t : section("Tasks").elements("Object")) {
                    if (t.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName) && matches(t, r, "TaskID")
                            && matches(t, r, "TaskName") && matches(t, r, "TaskType")) {
                        result.add(taskOut(t));
                    }
                }
            }
            return result;
        }

        void deleteTask(String id, boolean removeFromSchedules) throws IOException {
            synchronized (StandInAgent.this) {
                Element t = findBy(section("Tasks"), "TaskID", id);
                if (t == null) {
                    throw new AgentError("ERR_TASK_NOT_EXIST", "no such task");
                }
                for (Element s : section("Schedules").elements("Object")) {
                    for (Element ref : new ArrayList<>(s.elements("TaskID"))) {
                        if (id.equals(ref.getTextTrim())) {
                            if (!removeFromSchedules) {
                                throw new AgentError("ERR_TASK_IN_SCHEDULE", "task is used by schedule " + s.elementText("ScheduleName"));
                            }
                            s.remove(ref);
                        }
                    }
                    List<Element> refs = s.elements("TaskID");
                    for (int i = 0; i < refs.size(); i++) {
                        refs.get(i).addAttribute("order", Integer.toString(i));
                    }
                    set(s, "TaskCount", Integer.toString(refs.size()));
                }
                section("Tasks").remove(t);
                saveState();
            }
        }

        void executeTask(String id) throws IOException {
            Element t;
            synchronized (StandInAgent.this) {
                t = findBy(section("Tasks"), "TaskID", id);
                t = t == null ? null : t.createCopy();
            }
            if (t == null) {
                throw new AgentError("ERR_TASK_NOT_EXIST", "no such task");
            }
            String dbName = t.elementTextTrim("DatabaseName");
            String type = t.elementTextTrim("TaskType");
            switch (type) {
            case "backup":
            case "remote_backup":
                doBackup(this, requireDb(dbName), t.elementTextTrim("BackupMode"), t.elementTextTrim("BaseBackupID"),
                        t.elementText("BackupSetPath"), t.elementText("TaskName"), t);
                break;
            case "delete_backup":
                deleteOldBackups(dbName, Integer.parseInt(t.elementTextTrim("Retain")),
                        t.element("RetainedNum") == null ? 0 : Integer.parseInt(t.elementTextTrim("RetainedNum")), t.elementTextTrim("BackupGroupID"));
                break;
            case "os_script": {
                ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", t.elementText("OSScript"));
                pb.directory(requireDb(dbName));
                pb.redirectErrorStream(true);
                Process p = pb.start();
                String output = new String(p.getInputStream().readAllBytes());
                try {
                    if (p.waitFor() != 0) {
                        throw new AgentError("ERR_SCRIPT", output.trim());
                    }
                } catch (InterruptedException e) {
                    throw new AgentError("ERR_SCRIPT", "interrupted");
                }
                progress(100, output.trim());
                break;
            }
            case "logical_backup":
                // a stored task keeps its password in clear
                if (!checkPlainPassword(t.elementText("Password"))) {
                    throw new AgentError("ERR_USER_PASSWORD", "invalid database user name or password");
                }
                logicalBackup(t, dbName);
                break;
            case "data_check": {
                // Checks that every file of the database folder can be read through.
                boolean ok = true;
                for (File f : dataFiles(requireDb(dbName))) {
                    try (InputStream fin = new FileInputStream(f)) {
                        fin.transferTo(OutputStream.nullOutputStream());
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                Document d = frame("data_check");
                for (String c : new String[] {"PhysicalCheck", "LogicCheck", "DataCheck"}) {
                    d.getRootElement().addElement(c).setText("TRUE".equalsIgnoreCase(t.elementTextTrim(c)) ? (ok ? "success" : "failure") : "");
                }
                send(d);
                break;
            }
            case "sql_script": {
                List<String> statements = statements(t.elementText("SQLScript"));
                try (java.sql.Connection c = database(t, dbName); java.sql.Statement st = c.createStatement()) {
                    for (int i = 0; i < statements.size(); i++) {
                        progress(100 * i / statements.size(), statements.get(i));
                        st.execute(statements.get(i));
                    }
                } catch (java.sql.SQLException e) {
                    throw new AgentError("ERR_SQL", e.getMessage());
                }
                progress(100, statements.size() + " statements executed");
                break;
            }
            case "data_rebuild":
                // logical: the database's indexes rebuilt; physical: each file of the database folder rewritten
                if ("TRUE".equalsIgnoreCase(t.elementTextTrim("LogicRebuild"))) {
                    try (java.sql.Connection c = database(t, dbName); java.sql.Statement st = c.createStatement()) {
                        st.execute("REINDEX DATABASE \"" + c.getCatalog().replace("\"", "\"\"") + "\"");
                    } catch (java.sql.SQLException e) {
                        throw new AgentError("ERR_SQL", e.getMessage());
                    }
                }
                if ("TRUE".equalsIgnoreCase(t.elementTextTrim("PhysicalRebuild"))) {
                    try {
                        for (File f : dataFiles(requireDb(dbName))) {
                            File copy = new File(f.getPath() + ".rebuild");
                            Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                            Files.move(copy.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (IOException e) {
                        throw new AgentError("ERR_REBUILD", e.toString());
                    }
                }
                progress(100, "rebuild finished");
                break;
            default:
                throw new AgentError("ERR_TASK_TYPE", "unknown task type " + type);
            }
            ready();
        }

        /** The task's database on the database stand-in: PostgreSQL on this machine at the task's port. */
        java.sql.Connection database(Element t, String dbName) throws java.sql.SQLException {
            return java.sql.DriverManager.getConnection("jdbc:postgresql://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + t.elementTextTrim("Port") + "/" + requireDb(dbName).getName(), t.elementText("UserName"), t.elementText("Password"));
        }

        /** The statements of a script: split at semicolons outside quoted text, blank ones left out. */
        List<String> statements(String script) {
            List<String> list = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            char quote = 0;
            for (char ch : (script + ";").toCharArray()) {
                if (quote == 0 && ch == ';') {
                    if (!sb.toString().isBlank()) {
                        list.add(sb.toString().trim());
                    }
                    sb.setLength(0);
                    continue;
                }
                quote = quote == 0 && (ch == '\'' || ch == '"') ? ch : ch == quote ? 0 : quote;
                sb.append(ch);
            }
            return list;
        }

        Element saveSchedule(Element r, String dbName) throws IOException {
            synchronized (StandInAgent.this) {
                Element s;
                if (r.element("ScheduleID") != null) {
                    s = findBy(section("Schedules"), "ScheduleID", r.elementTextTrim("ScheduleID"));
                    if (s == null) {
                        throw new AgentError("ERR_SCHEDULE_NOT_EXIST", "no such schedule");
                    }
                    s.clearContent();
                    s.addElement("DatabaseName").setText(dbName);
                    s.addElement("ScheduleID").setText(r.elementTextTrim("ScheduleID"));
                } else {
                    s = section("Schedules").addElement("Object");
                    s.addElement("DatabaseName").setText(dbName);
                    s.addElement("ScheduleID").setText(nextId());
                }
                for (Element f : r.elements()) {
                    String n = f.getName();
                    if (n.equals("TaskID") && findBy(section("Tasks"), "TaskID", f.getTextTrim()) == null) {
                        throw new AgentError("ERR_TASK_NOT_EXIST", "no task " + f.getTextTrim());
                    }
                    if (!n.equals("Operation") && !n.equals("DatabaseName") && !n.equals("ScheduleID")) {
                        s.add(f.createCopy());
                    }
                }
                set(s, "ModifyTime", now());
                saveState();
                return s;
            }
        }

        List<Element> querySchedules(Element r, String dbName) {
            List<Element> result = new ArrayList<>();
            synchronized (StandInAgent.this) {
                for (Element s : section("Schedules").elements("Object")) {
                    boolean hasTask = r.element("TaskID") == null;
                    for (Element ref : s.elements("TaskID")) {
                        hasTask |= ref.getTextTrim().equals(r.elementTextTrim("TaskID"));
                    }
                    if (s.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName) && matches(s, r, "ScheduleID")
                            && matches(s, r, "ScheduleName") && hasTask
                            && (r.element("Enabled") == null || r.elementTextTrim("Enabled").equalsIgnoreCase(s.elementTextTrim("Enabled")))) {
                        result.add(s);
                    }
                }
            }
            return result;
        }

        // ---------------------------------------------------------- file transfer

        boolean sendFileToConsole(String path) throws IOException {
            File f = new File(path);
            if (!f.isFile()) {
                throw new AgentError("ERR_FILE_NOT_EXIST", "no such file " + path);
            }
            Document d = frame("file_trans");
            d.getRootElement().addElement("TransType").setText("receive");
            send(d);
            cancelledPaths.remove(path);
            out.write(lengthField(f.length()));
            try (InputStream fin = new FileInputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = fin.read(buf)) > 0;) {
                    if (cancelledPaths.remove(path)) {
                        // The console dropped this transfer; the connection cannot be resumed.
                        out.flush();
                        return false;
                    }
                    out.write(buf, 0, n);
                }
            }
            out.flush();
            ready();
            return true;
        }

        boolean receiveFileFromConsole(String path) throws IOException {
            File f = new File(path);
            if (f.isDirectory()) {
                f = new File(f, "upload_" + now() + ".bak");
            }
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Document d = frame("file_trans");
            d.getRootElement().addElement("TransType").setText("send");
            send(d);
            byte[] len = new byte[32];
            new DataInputStream(in).readFully(len);
            long remaining = Long.parseLong(new String(len, StandardCharsets.US_ASCII).trim());
            try (OutputStream fout = new FileOutputStream(f)) {
                byte[] buf = new byte[8192];
                while (remaining > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
                    if (n < 0) {
                        throw new EOFException();
                    }
                    fout.write(buf, 0, n);
                    remaining -= n;
                }
            }
            ready();
            return true;
        }
    }

    static byte[] lengthField(long length) {
        byte[] field = new byte[32];
        byte[] digits = Long.toString(length).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(digits, 0, field, 0, digits.length);
        return field;
    }

    // ------------------------------------------------------------------ backups

    static List<File> dataFiles(File dbDir) throws IOException {
        List<File> files = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(dbDir.toPath())) {
            s.filter(Files::isRegularFile).sorted().forEach(p -> files.add(p.toFile()));
        }
        return files;
    }

    static String fileType(String name) {
        if (name.endsWith(".ctl")) {
            return "ctrl_file";
        } else if (name.endsWith(".log")) {
            return "log_file";
        }
        return "data_file";
    }

    /**
     * Copies the database folder into a zip backup set. A full backup takes every file; an incr
     * backup the files new or changed since the last backup, a diff backup those since the last
     * full backup. The record lists the files copied (FileDesc) and keeps the state of every file
     * of the folder (FileState) for the next incremental backup.
     */
    Element doBackup(Connection c, File dbDir, String mode, String baseId, String setPath, String desc, Element r)
            throws IOException {
        String dbName = dbDir.getName();
        mode = mode == null ? "full" : mode;
        Element base = null;
        synchronized (this) {
            if (baseId != null && !baseId.isEmpty()) {
                base = findBy(section("Backups"), "BackupID", baseId);
            } else if (!"full".equals(mode)) {
                for (Element b : section("Backups").elements("Object")) {
                    if (b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName)
                            && ("incr".equals(mode) || "full".equals(b.elementTextTrim("BackupMode")))) {
                        base = b;
                    }
                }
            }
        }
        if (!"full".equals(mode) && base == null) {
            throw new AgentError("ERR_NO_BASE_BACKUP", "a " + mode + " backup needs a base backup; make a full backup first");
        }
        Map<String, String> known = new TreeMap<>();
        if (base != null) {
            for (Element fs : base.elements("FileState")) {
                known.put(fs.attributeValue("path"), fs.attributeValue("stamp"));
            }
        }
        File dir = setPath == null || setPath.trim().isEmpty() ? new File(dataFolder, "backup") : new File(setPath.trim());
        dir.mkdirs();
        String id = nextId();
        String time = now();
        File set = new File(dir, dbName + "_" + id + "_" + mode + "_" + time + ".bak");
        boolean compress = r != null && "TRUE".equalsIgnoreCase(r.elementTextTrim("Compress"));

        Element b = DocumentHelper.createElement("Object");
        b.addElement("DatabaseName").setText(dbName);
        b.addElement("BackupID").setText(id);
        b.addElement("BackupDesc").setText(desc == null ? "" : desc);
        b.addElement("BackupMode").setText(mode);
        if (base != null) {
            b.addElement("BaseBackupID").setText(base.elementTextTrim("BackupID"));
        }
        b.addElement("BackupSetPath").setText(set.getPath());
        b.addElement("Compress").setText(compress ? "TRUE" : "FALSE");
        b.addElement("BackupTime").setText(time);
        b.addElement("OscarVersion").setText(OSCAR_VERSION);
        String[] copied = {"ManualDelete", "EquipType", "EquipServer", "BackupGroupID"};
        for (String f : copied) {
            if (r != null && r.element(f) != null) {
                b.addElement(f).setText(r.elementText(f));
            }
        }
        b.addElement("ArchiveLog").setText(r != null && "TRUE".equalsIgnoreCase(r.elementTextTrim("AutoArchiveLog")) ? "TRUE" : "FALSE");
        String retain = r == null ? null : r.elementTextTrim("Retain");
        b.addElement("Retain").setText(retain == null || retain.isEmpty() ? "0" : retain);

        List<File> files = dataFiles(dbDir);
        String key = dbName.toUpperCase();
        cancelledDbs.remove(key);
        int count = 0;
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(set))) {
            zout.setLevel(compress ? 9 : 0);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (cancelledDbs.remove(key)) {
                    throw new AgentError("ERR_CANCELED", "backup cancelled");
                }
                String rel = dbDir.toPath().relativize(f.toPath()).toString();
                String stamp = f.length() + "@" + f.lastModified();
                Element fs = b.addElement("FileState");
                fs.addAttribute("path", rel);
                fs.addAttribute("stamp", stamp);
                if (stamp.equals(known.get(rel))) {
                    continue;
                }
                c.progress(100 * i / files.size(), "backup " + rel);
                zout.putNextEntry(new ZipEntry(rel));
                copyData(f, zout, key);
                zout.closeEntry();
                count++;
                Element fd = b.addElement("FileDesc");
                fd.addElement("FileObjId").setText(Integer.toString(count));
                fd.addElement("IndexObjId").setText(Integer.toString(count));
                fd.addElement("PathName").setText(f.getPath());
                fd.addElement("FileSize").setText(Long.toString(f.length()));
                fd.addElement("FileType").setText(fileType(f.getName()));
            }
            if (count == 0) {
                // an empty zip cannot be written
                zout.putNextEntry(new ZipEntry(".nochange"));
                zout.closeEntry();
            }
            // the set describes itself, so an agent given only the file (an upload) can list it
            zout.setComment(b.asXML());
        } catch (RuntimeException e) {
            set.delete();
            throw e;
        }
        b.addElement("FileCount").setText(Integer.toString(count));
        c.progress(100, "backup finished");
        synchronized (this) {
            section("Backups").add(b);
            saveState();
        }
        return b;
    }

    /** Copies a data file into a backup set at backupRate, stopping when the backup is cancelled. */
    void copyData(File f, OutputStream out, String key) throws IOException {
        try (InputStream fin = new FileInputStream(f)) {
            copyData(fin, out, key);
        }
    }

    /** Copies data of a backup or restore at backupRate, stopping when it is cancelled. */
    void copyData(InputStream fin, OutputStream out, String key) throws IOException {
        long start = System.nanoTime();
        long done = 0;
        byte[] buf = new byte[8192];
        for (int n; (n = fin.read(buf)) > 0;) {
            if (cancelledDbs.remove(key)) {
                throw new AgentError("ERR_CANCELED", "cancelled");
            }
            out.write(buf, 0, n);
            done += n;
            long rate = backupRate;
            long ahead = rate <= 0 ? 0 : done * 1000 / rate - (System.nanoTime() - start) / 1000000;
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new AgentError("ERR_CANCELED", "interrupted");
                }
            }
        }
    }

    /** Drops a database's backups older than retain days (0: none), keeping at least keep of them. */
    void deleteOldBackups(String dbName, int retainDays, int keep, String groupId) throws IOException {
        synchronized (this) {
            List<Element> mine = new ArrayList<>();
            for (Element b : section("Backups").elements("Object")) {
                if (b.elementTextTrim("DatabaseName").equalsIgnoreCase(dbName)
                        && (groupId == null || groupId.isEmpty() || groupId.equals(b.elementTextTrim("BackupGroupID")))) {
                    mine.add(b);
                }
            }
            long limit = System.currentTimeMillis() - retainDays * 86400000L;
            for (int i = 0; i < mine.size() - keep; i++) {
                Element b = mine.get(i);
                if (retainDays > 0 && parseTime(b.elementTextTrim("BackupTime")).getTime() < limit) {
                    new File(b.elementText("BackupSetPath")).delete();
                    section("Backups").remove(b);
                }
            }
            saveState();
        }
    }

    void deleteBackup(String id) throws IOException {
        synchronized (this) {
            Element b = findBy(section("Backups"), "BackupID", id);
            if (b == null) {
                throw new AgentError("ERR_BACKUP_NOT_EXIST", "no backup " + id);
            }
            new File(b.elementText("BackupSetPath")).delete();
            section("Backups").remove(b);
            saveState();
        }
    }
}
