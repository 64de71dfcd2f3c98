/*
 * Main application window. It lays out the menu bar, the toolbar, a split pane holding the host
 * tree and a status pane. It turns menu and toolbar commands into operations on the host tree's
 * current agent and database nodes, asking for confirmation before removing or disconnecting. The
 * constructor only stores the application, so init must run before the other methods, because the
 * bars, the split pane and the help setup are created there. Closing the window and pressing
 * Escape both end in exit, which saves the agent list and stops the JVM.
 */
package com.fenvevo.ui.oem.main.gui;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.help.ContextHelp;
import com.fenvevo.help.OscarContextSetting;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.dialog.SmtpPropertiesDialog;
import com.fenvevo.ui.oem.main.gui.dialog.UpdatePasswordDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class OemMainFrame extends JFrame implements WindowListener
{

    private static final long serialVersionUID = -8132151806350660608L;

    private OemApplication app;

    /**
     * Help broker taken from OscarContextSetting; init registers the OEM help set on it and exit
     * closes it.
     */
    private ContextHelp oscarHelpBroker = OscarContextSetting.getOscarContextHelp();

    private OemMainFrameMenuBar menuBar;

    private OemMainFrameToolBar toolBar;

    private OemMainFrameSplitPane splitPane;

    private OemMainFrameStatusPane statusPane;

    public OemMainFrame(OemApplication app)
    {
        this.app = app;
    }

    public void init()
    {
        // Help is set up before the bars are built. The help key is bound on the root pane under
        // the same OEM id that showHelpWindow opens.
        oscarHelpBroker.initAppHelp("../doc/Help/index.html", "OEM"); //$NON-NLS-1$ //$NON-NLS-2$
        oscarHelpBroker.enableHelpKey(this.getRootPane(), "OEM"); //$NON-NLS-1$

        menuBar = new OemMainFrameMenuBar(this);
        toolBar = new OemMainFrameToolBar(this);
        // The split pane owns the host tree, so getHostTree and everything built on it works only
        // after this line.
        splitPane = new OemMainFrameSplitPane();
        statusPane = new OemMainFrameStatusPane();

        getContentPane().setLayout(new BorderLayout());

        this.setPreferredSize(new Dimension(800, 600));
        this.setSize(new Dimension(800, 600));
        // The close button does nothing by itself. windowClosing, registered below, routes closing
        // through exit so the agents are saved first.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setTitle(OemApplication.getApplicationName());
        this.setIconImage(OemApplication.loadImage("MAIN_OEM").getImage()); //$NON-NLS-1$
        this.addWindowListener(this);
        // Escape also exits; it is bound through the root pane, so it works whichever component in
        // the window has focus.
        addGlobalAction("esc", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                exit();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

        this.setJMenuBar(menuBar);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(statusPane, BorderLayout.SOUTH);
    }

    /**
     * Null unless a database node, or a node below one, is selected in the host tree.
     */
    public HostTreeNode getCurrentDbTreeNode()
    {
        return getHostTree().getCurrentDbTreeNode();
    }

    public OemMainFrameToolBar getToolBar()
    {
        return toolBar;
    }

    public OemHostTree getHostTree()
    {
        return splitPane.getHostTree();
    }

    /**
     * Saves the agents first. Because saveAgent writes nothing for an empty list, the saved hosts
     * are deleted explicitly when no agent remains; otherwise the old list would be loaded again.
     * Help is closed before the JVM exits with status 0.
     */
    public void exit()
    {
        getHostTree().saveAgent();
        if(getHostTree().getAgentTreeNodeMap().size() == 0){
            OemApplication.delSavedHost();
        }        
        oscarHelpBroker.closeAppHelp();
        System.exit(0);
    }

    public void updatePassword()
    {
        new UpdatePasswordDialog(this).start();
    }

    /**
     * Acts on the tree's current agent node, which is set by selecting an agent or database node
     * and cleared by selecting the root.
     */
    void addHost()
    {
        (getHostTree().getCurrentAgentTreeNode()).addHost();
    }

    /**
     * Does nothing unless a database node is current. After a Yes, the owning agent node removes
     * the database node.
     */
    public void removeCurrentHost()
    {
        HostTreeNode dbTreeNode = this.getCurrentDbTreeNode();
        if (dbTreeNode != null)
        {
            int result = OscarOptionPane.showConfirmDialog(
                this,
                UniverLanguage.getString("ui.OemMainFrameMenuBar.removeHostItem"), //$NON-NLS-1$
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {
                AgentTreeNode node = dbTreeNode.getAgentTreeNode();
                node.removeHost(dbTreeNode);
            }
        }
    }

    /**
     * When only the root is selected, every registered agent is disconnected. Otherwise each agent
     * node on the selected path is disconnected, which for a database node is its owning agent.
     * Each agent's failure is logged and shown in an error dialog, and the loop goes on with the
     * next agent.
     */
    public void disconnectCurrentHost()
    {
        TreePath treePath = getHostTree().getSelectionPath();
        Object[] pathObjects = treePath.getPath();
        if (pathObjects.length == 1 && pathObjects[0] == getHostTree().getRoot())
        {
            int result = OscarOptionPane.showConfirmDialog(
                this,
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.allagent"), //$NON-NLS-1$
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {
                Iterator it = getHostTree().getAgentTreeNodeMap().entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry entry = (Map.Entry) it.next();
                    AgentTreeNode agent = (AgentTreeNode) entry.getValue();
                    try {
                        agent.disConnectHost();                        
                    } catch (OemException e) {
                        OemApplication.getLog(getClass()).error(e.getMessage(), e);
                        OscarOptionPane.showErrorDialog(this, e);
                    }
                }
                // After all agents are disconnected, the connect item and button are disabled as
                // well.
                menuBar.setMenuEnable("connect", false);
                toolBar.setButtonEnabled("connect", false); 
                getHostTree().updateUI();
            }
        }
        else
        {
            int result = OscarOptionPane.showConfirmDialog(
                this,
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.content"), //$NON-NLS-1$
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {                
                for (int i = 0; i < pathObjects.length; i++)
                {                    
                    if (pathObjects[i] instanceof AgentTreeNode){
                        AgentTreeNode agent = (AgentTreeNode) pathObjects[i]; 
                        try {
                            agent.disConnectHost();                            
                        } catch (OemException e) {
                            OemApplication.getLog(getClass()).error(e.getMessage(), e);
                            OscarOptionPane.showErrorDialog(this, e);
                        }
                    }
                }
                getHostTree().updateUI();
            }
        }
    }

    /**
     * dialog.start returns a Boolean. When it is true, the tree adds an agent node for the
     * dialog's host, which also selects it, and the node is updated once it is in the tree. The
     * tree is redrawn and the remove-agent state recomputed whether or not the dialog was
     * confirmed.
     */
    public void addAgentNode()
    {
        AddAgentDialog dialog = new AddAgentDialog(
            OemApplication.getApplication().getMainFrame(),
            true);
        if (((Boolean) dialog.start()).booleanValue())
        {
            AgentTreeNode agentNode = new AgentTreeNode(this.getHostTree(), dialog.getHost());
            this.getHostTree().addAgent(agentNode);
            agentNode.updateNode();
        }
        this.getHostTree().updateUI();
        changeAgentMenuButtonState();        
    }

    /**
     * Disconnects the current agent before removing it; a failed disconnect is printed and the
     * removal still goes ahead. Nothing happens without a current agent or without a Yes.
     */
    public void removeAgentNode()
    {
        AgentTreeNode currentAgent = this.getHostTree().getCurrentAgentTreeNode();
        if (currentAgent != null)
        {
            int result = OscarOptionPane.showConfirmDialog(
                this,
                UniverLanguage.getString("ui.OemMainFrameMenuBar.removeAgentItem"), //$NON-NLS-1$
                UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {
                try
                {
                    currentAgent.disConnectHost();
                }
                catch (OemException e)
                {
                    e.printStackTrace();
                }
                this.getHostTree().removeAgent(currentAgent);
            }
        }
    }
    
    /**
     * With at least one agent, only removeAgent is enabled and the other items keep their state.
     * With none, removeAgent, addHost, connect and disconnect are disabled in both the menu and
     * the toolbar.
     */
    public void changeAgentMenuButtonState(){
        if(this.getHostTree().getAgentTreeNodeMap() != null 
                && this.getHostTree().getAgentTreeNodeMap().size() > 0){
            menuBar.setMenuEnable("removeAgent", true);
            toolBar.setButtonEnabled("removeAgent", true);
        }else{
            menuBar.setMenuEnable("removeAgent", false);
            menuBar.setMenuEnable("addHost", false); //$NON-NLS-1$
            menuBar.setMenuEnable("connect", false); //$NON-NLS-1$
            menuBar.setMenuEnable("disconnect", false); //$NON-NLS-1$
            toolBar.setButtonEnabled("removeAgent", false);
            toolBar.setButtonEnabled("addHost", false); //$NON-NLS-1$
            toolBar.setButtonEnabled("connect", false); //$NON-NLS-1$
            toolBar.setButtonEnabled("disconnect", false); //$NON-NLS-1$
        }
        
    }
    

    public OemMainFrameMenuBar getFrameMenuBar()
    {
        return menuBar;
    }

    void showHelpWindow()
    {
        oscarHelpBroker.showID("OEM"); //$NON-NLS-1$
    }

    /**
     * The title is the version tag followed by the application name; the build and year tags are
     * passed separately.
     */
    void showAboutDialog()
    {
        OscarContextSetting.getAboutDialog(
            this,
            OemApplication.loadImage("MAIN_OEM"), //$NON-NLS-1$
            LoginConnection.versionTag() + " " + OemApplication.getApplicationName(), //$NON-NLS-1$
            LoginConnection.buildTag(),
            LoginConnection.yearTag()).setVisible(true);
    }

    void showSmtpProperties()
    {
        SmtpPropertiesDialog smtpDialog = new SmtpPropertiesDialog(this);
        smtpDialog.start();
    }

    /**
     * The connect menu item and button always share one state.
     */
    public void setConnectComponentEnabled(boolean connect)
    {        
        this.menuBar.setMenuEnable("connect", connect);
        this.toolBar.setButtonEnabled("connect", connect);
    }

    /**
     * One flag drives disconnect, SMTP, password and add host in the menu, and disconnect and add
     * host on the toolbar, so all of these turn on and off together.
     */
    public void setDisconnectComponentEnabled(boolean disconnect)
    {
       
        menuBar.setMenuEnable("disconnect", disconnect);
        menuBar.setMenuEnable("smtp", disconnect);
        menuBar.setMenuEnable("password", disconnect);
        menuBar.setMenuEnable("addHost", disconnect);
        toolBar.setButtonEnabled("disconnect", disconnect);
        toolBar.setButtonEnabled("addHost", disconnect);
    }

    /**
     * Binds an action to a key stroke for the whole window.
     */
    public void addGlobalAction(String name, Action action, KeyStroke keyStroke)
    {
        // The name links the action map to the input map, so removeGlobalAction must be given the
        // same name and key stroke.
        this.getRootPane().getActionMap().put(name, action);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, name);
    }

    public void removeGlobalAction(String name, KeyStroke keyStroke)
    {
        this.getRootPane().getActionMap().remove(name);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
    }

    public void windowActivated(WindowEvent arg0)
    {
        
    }
    
    public void windowClosed(WindowEvent arg0)
    {
        
    }
    
    /**
     * The only window event handled. With DO_NOTHING_ON_CLOSE set in init, this is what closes the
     * application.
     */
    public void windowClosing(WindowEvent arg0)
    {
        exit();
    }
    
    public void windowDeactivated(WindowEvent arg0)
    {
        
    }
    
    public void windowDeiconified(WindowEvent arg0)
    {
        
    }
    
    public void windowIconified(WindowEvent arg0)
    {
        
    }
    
    public void windowOpened(WindowEvent arg0)
    {
        
    }
    
}
