package com.fenvevo.entity.server;

import com.fenvevo.agent.AgentServerVersion;
import com.fenvevo.util.VersionConfig;

/**
 * Define the version information.
 * <p>
 * DB version: deriving from VersionConfig.<br>
 * AgentServer version: deriving from AgentServerVersion.
 * </p>
 * 
 */
public class OscarVersion
{
    /**
     * The OscarDB version config.
     */
    private VersionConfig dbVersion;

    /**
     * The AGENT server version.
     */
    private AgentServerVersion agentServerVersion;

    /**
     * <p>
     * Default constructor.
     * </p>
     */
    public OscarVersion()
    {

    }

    /**
     * <p>
     * Specify the given paramters.
     * </p>
     * 
     * @param dbVersion
     *            The db version.
     * @param agentServerVersion
     *            The agent server version.
     */
    public OscarVersion(VersionConfig dbVersion, AgentServerVersion agentServerVersion)
    {
        this.dbVersion = dbVersion;
        this.agentServerVersion = agentServerVersion;
    }

    /**
     * <p>
     * Return the db version config.
     * </p>
     * 
     * @return Returns the dbVersion.
     */
    public VersionConfig getDbVersion()
    {
        return dbVersion;
    }

    /**
     * <p>
     * Set the db version config.
     * </p>
     * 
     * @param dbVersion
     *            The dbVersion to set.
     */
    public void setDbVersion(VersionConfig dbVersion)
    {
        this.dbVersion = dbVersion;
    }

    /**
     * <p>
     * Return the Agent server version.
     * </p>
     * 
     * @return Returns the Agent server version.
     */
    public AgentServerVersion getAgentVersion()
    {
        return agentServerVersion;
    }

    /**
     * <p>
     * Set the Agent server version.
     * </p>
     * 
     * @param agentServerVersion
     *            The Agent server version.
     */
    public void setAgentVersion(AgentServerVersion agentServerVersion)
    {
        this.agentServerVersion = agentServerVersion;
    }

    /**
     * <p>
     * Return the DB primary version.
     * </p>
     * 
     * @return int The db primary version.
     */

    public int getDbPrimaryVersion()
    {
        // Throws NullPointerException while dbVersion is unset, as after the default constructor.
        return dbVersion.getMainVersion();
    }

    /**
     * <p>
     * Return the DB beta version.
     * </p>
     * 
     * @return int The DB beta version.
     */
    public int getDbBetaVersion()
    {
        return dbVersion.getMainVersion();

    }

    /**
     * <p>
     * Return the agent server primary version: main version.
     * </p>
     * 
     * @return int The agent server primary version.
     */
    public int getAgentPrimaryVersion()
    {
        // The agent getters throw NullPointerException while agentServerVersion is unset, as after
        // the default constructor.
        return agentServerVersion.getMajorVersion();
    }

    /**
     * <p>
     * Return the agent server secondary version: sub version.
     * </p>
     * 
     * @return int The agent server secondary version.
     */
    public int getAgentSecondaryVersion()
    {
        return agentServerVersion.getMinorVersion();
    }

    /**
     * <p>
     * Return the agent server revised version: release version.
     * </p>
     * 
     * @return int The agent server revised version.
     */
    public int getAgentRevisedVersion()
    {
        return agentServerVersion.getRevisionVersion();
    }

    /**
     * <p>
     * Return the agent server version string.
     * </p>
     * 
     * @return String The agent server version string.
     */
    public String getAgentVersionString()
    {
        // Returns the version text as given by AgentServerVersion, not built from the three
        // numbers above.
        return agentServerVersion.getVersion();
    }

    /**
     * return false.
     * 
     * @return The server security.
     */
    public boolean isSecurity()
    {
        // Always false; no field of this class is consulted.
        return false;
    }

}
