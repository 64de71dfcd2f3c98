package agentserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.dom4j.Element;

/**
 * Lets the console tests put the stand-in agent's database in the state a job needs, as an
 * administrator on the database host would (e.g. stop the database before a restore).
 */
public final class AgentState {

    private AgentState() {
    }

    public static void setRunState(StandInAgent agent, String db, String runState) throws IOException {
        agent.setRunState(db, runState);
    }

    /** Records a logical backup (its dump and log files written) made at the given time. */
    public static void addLogicalBackup(StandInAgent agent, String db, File dump, File log, String backupTime)
            throws IOException {
        Files.write(dump.toPath(), "dump".getBytes());
        Files.write(log.toPath(), "log".getBytes());
        synchronized (agent) {
            Element l = agent.section("Logical").addElement("Object");
            l.addElement("BackupID").setText(agent.nextId());
            l.addElement("DatabaseName").setText(db);
            l.addElement("Level").setText("database");
            l.addElement("DumpFilePath").setText(dump.getPath());
            l.addElement("DumpLogPath").setText(log.getPath());
            l.addElement("BackupTime").setText(backupTime);
            agent.saveState();
        }
    }
}
