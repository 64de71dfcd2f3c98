/*
 * Starts an in-process agent over a temp folder that holds one database directory, points
 * AgentConfig's listen-port property at it, and opens sessions with a right and a wrong password.
 * The property is set before any factory is built and cleared after all tests, once the agent is
 * closed.
 */
package com.fenvevo.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import agentserver.StandInAgent;

import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.util.common.AgentConfig;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connecting a session to the stand-in agent: the handshake with username, seed and the
 * authenticate hash decides whether the console gets in.
 */
class SessionFactoryTest {

    @TempDir
    static Path tmp;

    private static StandInAgent agent;

    @BeforeAll
    static void startAgent() throws Exception {
        // The databases/OSRDB folder gives the agent its one database, the one getDatabases
        // reports.
        new File(tmp.toFile(), "databases/OSRDB").mkdirs();
        // Built with port 0; the port actually used is read back through getPort.
        agent = new StandInAgent(0, tmp.toFile());
        agent.start();
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(agent.getPort()));
    }

    @AfterAll
    static void stopAgent() throws Exception {
        agent.close();
        System.clearProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY);
    }

    private static ConnectOscarParam param(String password) throws Exception {
        return new ConnectOscarParam("127.0.0.1", 2003, "OSRDB", null, 10, "SYSDBA", password, null, null);
    }

    @Test
    void rightPasswordConnectsAndQueriesTheAgent() throws Exception {
        SessionFactory factory = new SessionFactory(param("szoscar55"));
        try {
            OscarSession session = factory.getSession();
            assertNotNull(session.getServerVersion().getAgentVersion());
            List<OscarDatabase> dbs = session.getDatabases();
            assertEquals(1, dbs.size());
            assertEquals("OSRDB", dbs.get(0).getName());
        } finally {
            // The factory is closed even when an assertion fails.
            factory.close();
        }
    }

    @Test
    void wrongPasswordIsRefused() {
        // The constructor itself throws, so no factory exists to close.
        assertThrows(SessionException.class, () -> new SessionFactory(param("szoscar56")));
    }
}
