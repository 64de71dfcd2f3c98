package agentserver;

import java.io.IOException;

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
}
