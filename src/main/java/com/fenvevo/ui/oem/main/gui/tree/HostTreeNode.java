/*
 * Represents one database host under an agent node, titled dbName@address:port, where host.isIp()
 * chooses between the IP and the host name. It starts with only a placeholder child. When
 * updateNode finds the agent connected, the node is rebuilt with logical backup, physical backup
 * and job schedule children. An HA node is added too when the CAN_VIEW_OEM_HADR config flag reads
 * true. Database login is separate: connect records the result in dbConnected and loginRegister.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.LoginDialog;
import com.fenvevo.anywhere.LoginRegister;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.HtmlContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.HostTreeNodePopupMenu;

import java.net.URL;
import java.util.Properties;

/**
 * Host Node
 *
 */

public class HostTreeNode extends OemHostTreeNode {
    private AgentTreeNode agentTreeNode;
    private OscarHost host;
    private String nodeTitle = "";
    private HostTreeNodeAction action;
    private HostTreeNodePopupMenu popupMenu;
    private HtmlContentPane contentPane;
    private OemHostTreeNode nullTreeNode = new OemHostTreeNode();
    private PhysicalBackupTreeNode physicalBackupNode;
    private JobScheduleTreeNode jobSheduleNode;
    private HADRTreeNode hadrTreeNode;
    private LogicalBackupTreeNode logicalBackupNode;
    private boolean dbConnected = false;
    private LoginRegister loginRegister = null;

    public HostTreeNode(AgentTreeNode agentTreeNode, OscarHost host) {
        this.agentTreeNode = agentTreeNode;
        this.host = host;
        if (host.isIp()) {
            nodeTitle = host.getDbName() + "@" + host.getHostIp() + ":" + host.getPort();
        } else {
            nodeTitle = host.getDbName() + "@" + host.getHostName() + ":" + host.getPort();
        }
        setUserObject(host);
        initUi();
    }

    private void initUi() {
        setTitle(nodeTitle);
        action = new HostTreeNodeAction(this);
        popupMenu = new HostTreeNodePopupMenu(this);
        URL url = OemApplication.loadHtml("OEM_HOST");
        contentPane = new HtmlContentPane(url);
        setAction(action);
        setPopupMenu(popupMenu);
        setContentPane(contentPane);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_HOST"));
        add(nullTreeNode);
    }

    /**
     * AgentTreeNode calls this after connecting and after addHost, and each call discards every
     * child and builds new ones. The user name match is case-sensitive, so sysdba and os get a
     * label and any other name gives nodeTitle followed by empty parentheses. When the agent is
     * disconnected, all children are removed, the placeholder included.
     */
    public void updateNode() {
        if (agentTreeNode.isConnected()) {
            String userName = host.getConnectParam().getUserName();
            String userFlag = "";
            if ("sysdba".equals(userName)) {
                userFlag = UniverLanguage.getString("ui.HostTreeNode.dbManager");
            } else if ("os".equals(userName)) {
                userFlag = UniverLanguage.getString("ui.HostTreeNode.osUser");
            }
            setTitle(nodeTitle + "(" + userFlag + ")");
            removeAllChildren();
            physicalBackupNode = new PhysicalBackupTreeNode(this);
            jobSheduleNode = new JobScheduleTreeNode(this);
            // 逻辑备份节点
            logicalBackupNode = new LogicalBackupTreeNode(this);
            add(logicalBackupNode);
            add(physicalBackupNode);
            add(jobSheduleNode);
            // The config text goes through Boolean.valueOf, so only true, in any letter case, adds
            // the node. Null or any other text leaves it out.
            if (Boolean.valueOf((LoginConnection.getConfigInfo("CAN_VIEW_OEM_HADR"))).booleanValue()) {
                hadrTreeNode = new HADRTreeNode(this);
                add(hadrTreeNode);
            }

        } else {
            setTitle(nodeTitle);
            removeAllChildren();
        }
    }

    public void refreshNode() {

    }

    public OscarHost getHost() {
        return host;
    }

    public void setHost(OscarHost host) {
        this.host = host;
    }

    public AgentTreeNode getAgentTreeNode() {
        return agentTreeNode;
    }

    public boolean isDbConnected() {
        return dbConnected;
    }

    public void setDbConnected(boolean dbConnected) {
        this.dbConnected = dbConnected;
    }

    /**
     * Installs a new empty Properties through the static LoginDialog.setP, then opens the dialog
     * with the host's address, port, database and upper-cased user name. A null user name throws
     * here. dbConnected is overwritten on every call, so a failed login marks the node as not
     * connected. loginRegister keeps the value from the last success.
     */
    public void connect() {
        boolean dbStatus = false;
        LoginDialog ld = new LoginDialog(OemApplication.getApplication().getMainFrame());
        LoginDialog.setP(new Properties());
        ld.display(new LoginRegister(host.getHostIp(), String.valueOf(host.getPort()), host.getDbName(),
                host.getConnectParam().getUserName().toUpperCase()));
        if (ld.isSuccess()) {
            loginRegister = ld.getLc().getLr();
            dbStatus = true;
        }
        setDbConnected(dbStatus);
    }

    public LoginRegister getLoginRegister() {
        return loginRegister;
    }
}
