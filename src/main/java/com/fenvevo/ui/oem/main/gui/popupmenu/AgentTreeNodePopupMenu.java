/*
 * Builds the right-click menu for one agent node of the host tree, with items to add a host,
 * remove the agent, connect and disconnect. The items are created and wired once in the
 * constructor, and each one goes through a small private listener class to a private handler
 * method. updateView reads the node's connection state and switches items on or off, so it should
 * run before the menu is shown. Add host, connect and disconnect act on the stored node, while
 * remove agent is passed to the application's main frame.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

/**
 * AgentTreeNode节点的右键菜单
 *
 * @see com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode
 */
public class AgentTreeNodePopupMenu extends OscarPopupMenu {
    /**
     * Every handler except remove agent acts on this node. It is set once in the constructor, so
     * each menu instance serves a single node.
     */
    private AgentTreeNode agentTreeNode;
    private OscarMenuItem connectItem;
    private OscarMenuItem disconnectItem;
    private OscarMenuItem addHostItem;
    private OscarMenuItem removeAgentItem;

    public AgentTreeNodePopupMenu(AgentTreeNode agentTreeNode) {
        this.agentTreeNode = agentTreeNode;
        initUI();
    }

    /**
     * 初始化菜单
     */
    private void initUI() {
        addHostItem = new OscarMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.addHostItem"), KeyEvent.VK_A);
        addHostItem.addActionListener(new AddHostItemActionHandler());

        // Unlike the other labels, this one has its mnemonic letter appended as "(M)" after the
        // localized text.
        removeAgentItem = new OscarMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.removeAgentItem") + "(M)", KeyEvent.VK_M);
        removeAgentItem.addActionListener(new RemoveAgentItemActionHandler());

        connectItem = new OscarMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.connectItem"), KeyEvent.VK_C);
        connectItem.addActionListener(new ConnectionItemActionHandler());

        disconnectItem = new OscarMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.disconnectItem"), KeyEvent.VK_D);
        disconnectItem.addActionListener(new DisconnectItemActionHandler());

        add(addHostItem, true);
        add(removeAgentItem);
        // The separator splits node management (add host, remove agent) from the connection items
        // below it.
        addSeparator();
        add(connectItem);
        add(disconnectItem);
    }

    
    /**
     * 根据所选择的AgentTreeNode的属性修改菜单项的可选性
     */
    public void updateView() {
        // When connected, add host, remove agent and disconnect are on and connect is off. When
        // not connected, only remove agent and connect are on. Remove agent is enabled in both
        // states, and add host needs a live connection.
        if (agentTreeNode.isConnected()) {
            addHostItem.setEnabled(true);
            removeAgentItem.setEnabled(true);
            connectItem.setEnabled(false);
            disconnectItem.setEnabled(true);
        } else {
            addHostItem.setEnabled(false);
            removeAgentItem.setEnabled(true);
            connectItem.setEnabled(true);
            disconnectItem.setEnabled(false);
        }
    }

    /**
     * 添加主机菜单项
     *
     * @param e  事件
     */
    private void addHostItemActionPerformed(ActionEvent e) {
        agentTreeNode.addHost();
    }

    /**
     * 删除代理菜单项
     *
     * @param e  事件
     */
    private void removeAgentItemActionPerformed(ActionEvent e) {
    	// removeAgentNode is called with no argument, so the main frame decides which agent is
    	// removed, not this menu's node field.
    	OemApplication.getApplication().getMainFrame().removeAgentNode();
    }

    /**
     * 连接代理菜单项
     *
     * @param e  事件
     */
    private void connectItemActionPerformed(ActionEvent e) {
    	agentTreeNode.connectAgent();
    	// The host tree is redrawn after connecting so that the node's display reflects its new
    	// state; redrawing first would repaint the old state.
    	OemApplication.getApplication().getMainFrame().getHostTree().updateUI();
    }

    /**
     * 断开代理菜单项
     *
     * @param e  事件
     */
    private void disconnectItemActionPerformed(ActionEvent e) {
        int result = OscarOptionPane.showConfirmDialog(this
                , UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.content")
                , UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title")
                , JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes disconnects; No or closing the dialog leaves the connection as it
        // is.
        if (result == JOptionPane.YES_OPTION) {
            try {
                agentTreeNode.disConnectHost();
            } catch (OemException e1) {
                // A failed disconnect is printed to standard error and reported to the user. The
                // menu is not updated here.
                e1.printStackTrace();
                JOptionPane.showMessageDialog(this, e1.getMessage()
                        , UniverLanguage.getString("ui.OemMainFrame.confirm.disconnect.title")
                        , JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Each of these four listener classes only forwards the event to the matching private handler
     * method.
     */
    private class AddHostItemActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            addHostItemActionPerformed(e);
        }
    }

    private class RemoveAgentItemActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            removeAgentItemActionPerformed(e);
        }
    }

    private class ConnectionItemActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            connectItemActionPerformed(e);
        }
    }

    private class DisconnectItemActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            disconnectItemActionPerformed(e);
        }
    }
}
