/*
 * Stand-in for the HA side of the database host agent (the letter protocol the console's
 * agent/AgentService speaks, one request per connection): a letter, NUL-terminated fields, a
 * reply starting T or F, files as a 32-byte ASCII length and the bytes. It shares the state of
 * StandInAgent (database run states, agent password) and keeps the configuration files in
 * <dataFolder>/ha: <DB>.conf (database), agent.conf, schemes/<name>.conf (HA schemes).
 * Monitoring answers come from this machine (/proc, the JVM's operating-system bean).
 */
package agentserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HaStandIn {
    private final StandInAgent agent;
    private final ServerSocket server;
    private final File haDir;
    private volatile boolean closed;

    HaStandIn(StandInAgent agent, int port) throws IOException {
        this.agent = agent;
        this.haDir = new File(agent.dataFolder, "ha");
        new File(haDir, "schemes").mkdirs();
        // A folder's database OSRDB without a configuration gets the plainest one the HA pages
        // read: a single database, node 1, at this host's address.
        File conf = new File(haDir, "OSRDB.conf");
        if (agent.dbFolder("OSRDB") != null && !conf.exists()) {
            Files.write(conf.toPath(), String.join("\n", "[HA]", "HOTSTANDBY_DATABASE_TYPE = 0", "HA_NODE_ID = 1",
                    "HA_SYNC_NODE_LIST = ''", "HA_ASYNC_NODE_LIST = ''", "HA_LOCAL_NET_DEV_NAME = lo",
                    "HA_SERVER_IP_ADDRESS = 127.0.0.1", "HA_SUB_MASK = 255.0.0.0", "HA_GATEWAY = 127.0.0.1",
                    "ENABLE_HA_SLAVE_SYNC_REDO = TRUE", "HA_HEARTBEAT_PERIOD_MS = 1000", "HA_LOG_SEND_BLOCK_NUM = 16",
                    "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM = 64", "HA_LOG_COMPRESS_MIN_BLOCK_NUM = 8", "")
                    .getBytes(StandardCharsets.UTF_8));
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    void start() {
        Thread t = new Thread(() -> {
            while (!closed) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException e) {
                    if (!closed) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stand-in HA agent");
        t.setDaemon(true);
        t.start();
    }

    void close() throws IOException {
        closed = true;
        server.close();
    }

    private static String field(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) > 0;) {
            b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8.name());
    }

    private static void sendFile(OutputStream out, File f) throws IOException {
        out.write('T');
        out.write(StandInAgent.lengthField(f.length()));
        Files.copy(f.toPath(), out);
    }

    private void serve(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        int letter = in.read();
        switch (letter) {
        case 'S':
        case 'H': {
            String pwMd5 = field(in);
            String db = field(in);
            boolean ok = agent.checkPasswordMd5(pwMd5) && agent.dbFolder(db) != null;
            if (ok) {
                agent.setRunState(agent.dbFolder(db).getName(), letter == 'S' ? "service_running" : "service_stopped");
            }
            out.write(ok ? 'T' : 'F');
            break;
        }
        case 'G':
            // restarting the agent: the stand-in keeps running, nothing is answered
            break;
        case 'Q': {
            File db = agent.dbFolder(field(in));
            if (db == null) {
                out.write('F');
            } else {
                out.write('T');
                out.writeInt("service_running".equals(agent.runState(db.getName())) ? 2 : 4);
            }
            break;
        }
        case 'J': {
            File conf = new File(haDir, field(in).toUpperCase() + ".conf");
            if (conf.isFile()) {
                sendFile(out, conf);
            } else {
                out.write('F');
            }
            break;
        }
        case 'E': {
            File conf = new File(haDir, "agent.conf");
            if (conf.isFile()) {
                sendFile(out, conf);
            } else {
                out.write('F');
            }
            break;
        }
        case 'Y': {
            File conf = new File(haDir, "schemes/" + new File(field(in)).getName() + ".conf");
            if (conf.isFile()) {
                sendFile(out, conf);
            } else {
                out.write('F');
            }
            break;
        }
        case 'W': {
            byte[] len = new byte[32];
            new DataInputStream(in).readFully(len);
            String db = field(in);
            byte[] content = readUntilNul(in);
            Files.write(new File(haDir, db.toUpperCase() + ".conf").toPath(), content);
            out.write('T');
            break;
        }
        case 'F': {
            // Agent or HA scheme configuration: stored as the scheme whose keys it carries, else
            // as the agent configuration.
            byte[] content = readUntilNul(in);
            Files.write(target(content).toPath(), content);
            out.write('T');
            break;
        }
        case 'X': {
            field(in);
            List<String> names = new ArrayList<>();
            File[] schemes = new File(haDir, "schemes").listFiles((d, n) -> n.endsWith(".conf"));
            if (schemes != null) {
                java.util.Arrays.sort(schemes);
                for (File f : schemes) {
                    names.add(f.getName().substring(0, f.getName().length() - 5));
                }
            }
            out.write('T');
            out.write(String.join(",", names).getBytes(StandardCharsets.UTF_8));
            out.write(0);
            break;
        }
        case 'Z':
            field(in);
            out.write(System.getProperty("os.name").getBytes(StandardCharsets.UTF_8));
            out.write(0);
            break;
        case 'K':
            out.write('T');
            out.write(Character.forDigit(Math.min(9, Runtime.getRuntime().availableProcessors()), 10));
            break;
        case 'N':
        case 'I':
        case 'U':
        case 'M':
        case 'V':
        case 'L': {
            String db = field(in);
            field(in);
            field(in);
            field(in);
            String info = monitor(letter, db);
            out.write((info == null ? "F" : "T" + info).getBytes(StandardCharsets.UTF_8));
            break;
        }
        default:
            out.write('F');
        }
        out.flush();
    }

    private static byte[] readUntilNul(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) > 0;) {
            b.write(c);
        }
        return b.toByteArray();
    }

    private File target(byte[] content) throws IOException {
        Properties p = new Properties();
        p.load(new java.io.ByteArrayInputStream(content));
        File[] schemes = new File(haDir, "schemes").listFiles((d, n) -> n.endsWith(".conf"));
        if (schemes != null && !p.isEmpty()) {
            for (File f : schemes) {
                Properties q = new Properties();
                try (InputStream fin = new FileInputStream(f)) {
                    q.load(fin);
                }
                if (q.keySet().equals(p.keySet())) {
                    return f;
                }
            }
        }
        return new File(haDir, "agent.conf");
    }

    /** Sums two columns of /proc/net/dev or /proc/diskstats over all lines. */
    private static long[] procSums(String file, int skip, int colA, int colB, String sep) {
        long a = 0, b = 0;
        try {
            List<String> lines = Files.readAllLines(new File(file).toPath());
            for (String line : lines.subList(Math.min(skip, lines.size()), lines.size())) {
                String[] cols = line.replace(sep, " ").trim().split("\\s+");
                if (cols.length > Math.max(colA, colB)) {
                    a += Long.parseLong(cols[colA]);
                    b += Long.parseLong(cols[colB]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return new long[] {a, b};
    }

    private String monitor(int letter, String db) {
        com.sun.management.OperatingSystemMXBean os =
                (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        File dbDir = agent.dbFolder(db);
        switch (letter) {
        case 'N': {
            long[] net = procSums("/proc/net/dev", 2, 9, 1, ":");
            return net == null ? null : net[0] + "*" + net[1];
        }
        case 'I': {
            long[] io = procSums("/proc/diskstats", 0, 5, 9, ":");
            return io == null ? null : io[0] * 512 + "*" + io[1] * 512;
        }
        case 'U':
            return Integer.toString((int) Math.round(Math.max(0, os.getCpuLoad()) * 100));
        case 'M': {
            long total = os.getTotalMemorySize();
            long free = os.getFreeMemorySize();
            return total + "*" + (total - free) / 1024 + "*" + free;
        }
        case 'V': {
            if (dbDir == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            File[] files = dbDir.listFiles(File::isFile);
            if (files == null || files.length == 0) {
                return null;
            }
            for (File f : files) {
                if (sb.length() > 0) {
                    sb.append('*');
                }
                sb.append(f.getPath()).append('*').append(f.length()).append('*').append(f.length()).append('*')
                        .append(dbDir.getPath()).append('*').append(dbDir.getUsableSpace());
            }
            return sb.toString();
        }
        case 'L':
            return dbDir == null ? null : StandInAgent.OSCAR_VERSION + "*" + System.getProperty("os.name");
        default:
            return null;
        }
    }
}
