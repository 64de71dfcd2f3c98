/*
 * Models one agent as a tree node that owns the database host nodes beneath it and shares its
 * session with them. connectAgent runs a dialog, adopts the returned host, and copies its user
 * name and session factory onto every child before refreshing each child. disConnectHost closes
 * and clears the factory. The node counts as connected exactly when the host's session factory is
 * non-null. updateNode and updateConnectComponentEnable show that state in the title, the node's
 * expansion, the popup menu and the main frame's connect and disconnect controls.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTree;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.contentPane.HtmlContentPane;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentView;
import com.fenvevo.ui.oem.main.gui.dialog.AddHostDialog;
import com.fenvevo.ui.oem.main.gui.popupmenu.AgentTreeNodePopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent Node
 *
 */

public class AgentTreeNode extends OemHostTreeNode {
    private OemHostTree tree;
    private OscarHost host;
    private AgentTreeNodeAction action;
    private AgentTreeNodePopupMenu popupMenu;
    private HtmlContentPane contentPane;
    /**
     * Holds the HostTreeNode children added through addHost, in order, and removeHost keeps it in
     * step with the tree. Children added any other way are not seen by hasHost, getHostList or
     * connectAgent.
     */
    private List<HostTreeNode> hostTreeNodeList = new ArrayList<HostTreeNode>();

    public AgentTreeNode(OemHostTree tree, OscarHost host) {
        this.tree = tree;
        this.host = host;
        initUi();
    }

    private void initUi() {
        action = new AgentTreeNodeAction(this);
        popupMenu = new AgentTreeNodePopupMenu(this);
        contentPane = new HtmlContentPane(OemApplication.loadHtml("OEM_HOST"));
        setAction(action);
        setPopupMenu(popupMenu);
        setContentPane(contentPane);
        setIcon(OemApplication.loadImage("MAIN_ADD_AGENT"));
    }

    /**
     * Seeds the dialog with the current IP. dlg.start() must return a Boolean, and true means
     * dlg.getHost() replaces this.host. updateNode runs in both cases, so a cancelled dialog still
     * refreshes the title and expansion.
     */
    public void connectAgent() {
        AddAgentDialog dlg = new AddAgentDialog(OemApplication.getApplication().getMainFrame(), true);
        ((AddAgentView) dlg.createContentPane()).setData(host.getHostIp());
        if (((Boolean) dlg.start()).booleanValue()) {
            host = dlg.getHost();
            OemApplication.getApplication().getMainFrame().getHostTree().setCurrentAgentTreeNode(this);
            for (HostTreeNode node : hostTreeNodeList) {
                // Each child takes the agent's user name before its factory is replaced, and
                // HostTreeNode.updateNode labels the child by that name.
                node.getHost().getConnectParam().setUserName(host.getConnectParam().getUserName());
                // This is one shared factory instance and it keeps the agent's parameters, which
                // setSessionFactory copies into the child: the child then gets its own back.
                SessionFactory factory = host.getSessionFactory();
                ConnectOscarParam param = node.getHost().getConnectParam();
                node.getHost().setSessionFactory(factory);
                node.getHost().setConnectParam(param);
                node.updateNode();
            }
            updateConnectComponentEnable();
        }
        updateNode();
    }

    /**
     * Does nothing when no factory is set. If close fails, the OemException is thrown before the
     * factory is cleared, so the node stays connected and the UI is not updated.
     */
    public void disConnectHost() throws OemException {
        SessionFactory factory = host.getSessionFactory();
        if (factory != null) {
            try {
                factory.close();
            } catch (SessionException ex) {
                throw new OemException(UniverLanguage.getString("ui.HostTreeNode.exception.disconnect"));
            }
            host.setSessionFactory(null);
            updateNode();
            updateConnectComponentEnable();
        }
    }

    /**
     * Expands the node when connected so the children show, and collapses it otherwise. popupMenu
     * is set by initUi, so this is callable on any constructed node.
     */
    public void updateNode() {
        if (isConnected()) {
            setTitle("Agent" + UniverLanguage.getString("ui.AgentTreeNode.agent.connected") + "@" + host.getHostIp());
            tree.expandPath(getTreePath());
        } else {
            setTitle("Agent" + UniverLanguage.getString("ui.AgentTreeNode.agent.disconnect") + "@" + host.getHostIp());
            tree.collapsePath(getTreePath());
        }
        popupMenu.updateView();
    }

    public OscarHost getHost() {
        return host;
    }

    public boolean isConnected() {
        boolean returnValue = false;
        if (this.host.getSessionFactory() != null) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Enables the connect controls only while disconnected and the disconnect controls only while
     * connected. It is skipped when getMainFrame returns null.
     */
    public void updateConnectComponentEnable() {
        OemMainFrame frame = OemApplication.getApplication().getMainFrame();
        if (frame != null) {
            boolean con = isConnected();
            frame.setConnectComponentEnabled(!con);
            frame.setDisconnectComponentEnabled(con);
        }
    }

    /**
     * A null from the dialog means nothing is added. Otherwise the new host gets the agent's user
     * name and session factory. Its connect parameters are captured before setSessionFactory and
     * restored after it. The host then becomes a child whose updateNode builds its subtree if the
     * agent is connected.
     */
    public void addHost() {
        AddHostDialog dlg = new AddHostDialog(OemApplication.getApplication().getMainFrame());
        dlg.setHostAddress(this.host.getHostIp());
        OscarHost newHost = (OscarHost) dlg.start();
        if (newHost != null) {
            newHost.getConnectParam().setUserName(this.host.getConnectParam().getUserName());
            SessionFactory factory = this.host.getSessionFactory();
            ConnectOscarParam param = newHost.getConnectParam();
            newHost.setSessionFactory(factory);
            newHost.setConnectParam(param);

            HostTreeNode node = new HostTreeNode(this, newHost);
            node.updateNode();
            hostTreeNodeList.add(node);
            add(node);
            updateNode();
            tree.updateUI();
        }
    }


    /**
     * Removes e from both the tree and the list, then selects this agent so the selection does not
     * stay on the removed node.
     */
    public void removeHost(HostTreeNode e) {
        remove(e);
        hostTreeNodeList.remove(e);
        updateNode();
        tree.setSelectionPath(getTreePath());
        tree.updateUI();
    }

    public boolean hasHost(OscarHost host) {
        boolean hasHost = false;
        for (HostTreeNode node : hostTreeNodeList) {
            if (node.getHost().equals(host)) {
                hasHost = true;
                break;
            }
        }
        return hasHost;
    }

    /**
     * Returns the field itself, so changes made by callers bypass addHost and removeHost.
     */
    public List<HostTreeNode> getHostTreeNodeList() {
        return hostTreeNodeList;
    }

    public List<OscarHost> getHostList() {
        List<OscarHost> hostList = new ArrayList<OscarHost>();
        if ((hostTreeNodeList != null) && (hostTreeNodeList.size() > 0)) {
            for (HostTreeNode node : hostTreeNodeList) {
                hostList.add(node.getHost());
            }
        }
        return hostList;
    }


}
