/*
 * Shows saved agents and their databases as a tree and tracks which agent and database the user
 * has selected. initTree loads the saved host list once, creating one agent node per host and one
 * database child per entry with a database name, and registers the selection listener last.
 * agentTreeNodeMap, keyed by host IP, is the registry that addAgent, removeAgent, hasAgent and
 * saveAgent share with the main frame. The selection handler keeps the current agent and database
 * fields and the menu and toolbar enable state in step with the selected node, and saveAgent
 * writes the registry back as the saved host list.
 */
package com.fenvevo.ui.oem.main.gui;

import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.contentPane.HtmlContentPane;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HADRTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.OscarModuleTree;

import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class OemHostTree extends OscarModuleTree
{
    /**
     * Database node of the current selection: the selected database node or one found on the
     * selected path, otherwise null. The main frame reads it to decide what removeCurrentHost
     * removes.
     */
    private HostTreeNode currentDbTreeNode = null;

    /**
     * Registry of agent nodes keyed by host IP. Its entries, not the tree children, are what
     * saveAgent persists and what the main frame counts to decide whether any agent exists.
     */
    private Map<String, AgentTreeNode> agentTreeNodeMap = new HashMap<String, AgentTreeNode>();

    /**
     * Agent of the current selection. It is cleared only when the root is selected. It is left
     * unchanged when the selected node is neither root nor agent and has no database node on its
     * path, so it can still refer to an earlier selection.
     */
    private AgentTreeNode currentAgentTreeNode = null;

    /**
     * The tree is filled from the saved hosts as soon as it is constructed.
     */
    public OemHostTree(JPanel panel)
    {
        super(panel);
        initTree();
    }

    public String getRootTitle()
    {
        return OemApplication.getApplicationName();
    }

    public void initTree()
    {
        getRoot().setIcon(OemApplication.loadImage("MAIN_HOST_TREE_ROOT"));
        
        URL url = OemApplication.loadHtml("OEM_OEM");
        HtmlContentPane htmlPane = new HtmlContentPane(url);
        getRoot().setContentPane(htmlPane);
        
        List hostlist = OemApplication.getSavedHost();        
        OscarHost scdb;
        // A null or empty saved list leaves only the root.
        if ((hostlist != null) && (hostlist.size() > 0))
        {
            Iterator it = hostlist.iterator();
            while (it.hasNext())
            {
                AgentTreeNode agentNode = null;
                scdb = (OscarHost) it.next();
                String host = scdb.getHostIp();
                // A host written as "localhost", in any case, is looked up as 127.0.0.1.
                if(host.equalsIgnoreCase("localhost")){
                	host = "127.0.0.1";
                }
                // Several entries for one host share a single agent node: the first entry creates
                // and registers it, and later entries reuse it from the map.
                if (agentTreeNodeMap.get(host) == null)
                {
                    agentNode = new AgentTreeNode(this, scdb);
                    addAgent(agentNode);
                }
                agentNode = agentTreeNodeMap.get(host);
                
                // An entry with an empty database name, as saveAgent writes for an agent with no
                // databases, adds only the agent node. Any other entry adds a database child and
                // also records it in the agent's host tree node list.
                if(!"".equals(scdb.getDbName())){
                	HostTreeNode dbNode = new HostTreeNode(agentNode, scdb);
                	dbNode.updateNode();
                	agentNode.add(dbNode);                
                	agentNode.getHostTreeNodeList().add(dbNode);
                }
                // The agent is refreshed after every entry, including one that only created it.
                agentNode.updateNode();
            }
        }
        this.updateUI();
        // The root is selected before the listener is registered. So neither this selection nor
        // the ones addAgent makes while loading reach the handler, and menu state is first set by
        // a later selection change.
        this.setSelectionPath(this.getRoot().getTreePath());
        HostTreeSelectionListener listener = new HostTreeSelectionListener();
        this.addTreeSelectionListener(listener);

    }

    public void updateHostTree()
    {

    }

    /**
     * Registers the node under its host IP, appends it to the tree and selects it. Once the
     * listener exists, that selection updates the menu state for the new agent.
     */
    public void addAgent(AgentTreeNode agentNode)
    {
        agentTreeNodeMap.put(agentNode.getHost().getHostIp(), agentNode);
        this.addTreeNode(agentNode);
        this.setSelectionPath(agentNode.getTreePath());
        this.invalidate();
        this.updateUI();
    }

    /**
     * Builds the saved host list from the registry. An agent with children contributes the hosts
     * from its getHostList. An agent without children contributes one entry made from its registry
     * key, its port and an empty database name. The order follows HashMap iteration, not the tree.
     */
    public void saveAgent()
    {
        List hostlist = new ArrayList();
        OscarHost scdb = null;

        Iterator it = agentTreeNodeMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            AgentTreeNode agentNode = (AgentTreeNode) entry.getValue();
            if (agentNode.getChildCount() > 0)
            {
                Iterator iter = agentNode.getHostList().iterator();
                while (iter.hasNext())
                {
                    OscarHost host = (OscarHost) iter.next();
                    hostlist.add(host);
                }
            }
            else
            {
                // an agent without databases is stored with an empty database name
                String hostName = (String) entry.getKey();
                int hostPort =agentNode.getHost().getPort();
                try
                {
                    scdb = new OscarHost(hostName, hostPort, "");
                }
                catch (UnknownHostException e)
                {
                    e.printStackTrace();
                }
                hostlist.add(scdb);
            }
        }
        // With no agents the list is empty and nothing is written, so the previous saved list
        // stays; exit deletes it in that case.
        if(hostlist.size() > 0){
            OemApplication.setSavedHost(hostlist);        
        }       
    }

    /**
     * Removes the node from the tree and then from the registry before recomputing agent menu
     * state. The map removal must come first because changeAgentMenuButtonState reads the map
     * size. Selecting the root afterwards lets the selection handler set root menu state.
     */
    public void removeAgent(AgentTreeNode agentNode)
    {
        this.getRoot().remove(agentNode);
        agentTreeNodeMap.remove(agentNode.getHost().getHostIp());
        OemApplication.getApplication().getMainFrame().changeAgentMenuButtonState();
        this.validate();
        this.updateUI();
        this.setSelectionPath(this.getRoot().getTreePath());
    }

    public void setCurrentAgentTreeNode(AgentTreeNode agentTreeNode)
    {
        this.currentAgentTreeNode = agentTreeNode;
    }

    public AgentTreeNode getCurrentAgentTreeNode()
    {
        return currentAgentTreeNode;
    }

    public boolean hasAgent(String host)
    {
        boolean isHas = false;
        Iterator it = agentTreeNodeMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            String hostName = (String) entry.getKey();
            if (hostName.equals(host.trim()))
            {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * Returns the registry itself, so callers that iterate it see later additions and removals.
     */
    public Map<String, AgentTreeNode> getAgentTreeNodeMap()
    {
        return agentTreeNodeMap;
    }

    public HostTreeNode getCurrentDbTreeNode()
    {
        return currentDbTreeNode;
    }

    public void setCurrentDbTreeNode(HostTreeNode currentDbTreeNode)
    {
        this.currentDbTreeNode = currentDbTreeNode;
    }

    /**
     * Runs on each change of the lead selection. It first clears the current database node and
     * disables the agent, host, connect and password items and buttons. It then re-enables only
     * what fits the selected node: delete host for a database node, add agent for the root, and
     * remove agent for an agent node. A null path, as when the selection is cleared, changes
     * nothing.
     */
    private void hostTreeSelectionValueChanged(TreeSelectionEvent e)
    {
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null)
        {
            Object[] pathObject = path.getPath();
            OemApplication app = OemApplication.getApplication();
            this.setCurrentDbTreeNode(null);
            OemMainFrame mainFrame = app.getMainFrame();
            if (pathObject.length > 0)
            {
                Object object = path.getLastPathComponent();

                // Only an HADR node turns off the application's default session; selecting any
                // other node turns it back on.
                if (object instanceof HADRTreeNode)
                {
                    app.setUseDefaultSession(false);
                }
                else
                {
                    app.setUseDefaultSession(true);
                }
                mainFrame.getFrameMenuBar().setMenuEnable("addAgent", false); //$NON-NLS-1$
                mainFrame.getFrameMenuBar().setMenuEnable("removeAgent", false); //$NON-NLS-1$
                mainFrame.getFrameMenuBar().setMenuEnable("addHost", false); //$NON-NLS-1$
                mainFrame.getFrameMenuBar().setMenuEnable("delHost", false); //$NON-NLS-1$
                mainFrame.getFrameMenuBar().setMenuEnable("connect", false); //$NON-NLS-1$
                // The disconnect menu item copies the toolbar button's current state instead of
                // being disabled.
                mainFrame.getFrameMenuBar().setMenuEnable("disconnect", //$NON-NLS-1$
                    mainFrame.getToolBar().getButtonEnabled("disconnect")); //$NON-NLS-1$
                mainFrame.getFrameMenuBar().setMenuEnable("password", false); //$NON-NLS-1$

                mainFrame.getToolBar().setButtonEnabled("addAgent", false); //$NON-NLS-1$
                mainFrame.getToolBar().setButtonEnabled("removeAgent", false); //$NON-NLS-1$
                mainFrame.getToolBar().setButtonEnabled("addHost", false); //$NON-NLS-1$
                mainFrame.getToolBar().setButtonEnabled("connect", false); //$NON-NLS-1$
                if (object instanceof HostTreeNode)
                {
                    HostTreeNode dbTreeNode = ((HostTreeNode) object);
                    this.setCurrentDbTreeNode(dbTreeNode);
                    mainFrame.getFrameMenuBar().setMenuEnable("delHost", true); //$NON-NLS-1$
                    // Selecting a database also makes its owning agent current, so addHost and
                    // removeAgentNode act on that agent.
                    this.setCurrentAgentTreeNode(dbTreeNode.getAgentTreeNode());
                }
                else if (object == this.getRoot())
                {
                    if (mainFrame != null)
                    {
                        mainFrame.getFrameMenuBar().setMenuEnable("addAgent", true); //$NON-NLS-1$
                        mainFrame.getToolBar().setButtonEnabled("addAgent", true); //$NON-NLS-1$
                        this.setCurrentAgentTreeNode(null);
                        this.setCurrentDbTreeNode(null);
                    }
                }
                else if (object instanceof AgentTreeNode)
                {
                    AgentTreeNode agentNode = (AgentTreeNode) object;
                    this.setCurrentAgentTreeNode(agentNode);
                    // The agent node sets its own connect controls after the generic disabling
                    // above.
                    agentNode.updateConnectComponentEnable();
                    mainFrame.getFrameMenuBar().setMenuEnable(
                        "removeAgent", //$NON-NLS-1$
                        true);
                    mainFrame.getToolBar().setButtonEnabled("removeAgent", //$NON-NLS-1$
                        true);
                }
                else
                {
                    // a node below a database: use the nearest database node on the path
                    for (int i = 0; i < pathObject.length; i++)
                    {
                        if (pathObject[i] instanceof HostTreeNode)
                        {
                            HostTreeNode dbTreeNode = (HostTreeNode) pathObject[i];
                            this.setCurrentDbTreeNode(dbTreeNode);
                            this.setCurrentAgentTreeNode(dbTreeNode.getAgentTreeNode());
                            break;
                        }
                    }
                }
            }
        }
        OemApplication.getLog(getClass()).debug(
            "CurrentDbTreeNode: " + OemApplication.getApplication().getCurrentDbTreeNode()); //$NON-NLS-1$
    }

    private class HostTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            hostTreeSelectionValueChanged(e);
        }
    }

}
