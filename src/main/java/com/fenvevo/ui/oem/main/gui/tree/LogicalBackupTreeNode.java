/*
 * Builds the logical-backup node under a host, which displays a LogicalBackupContentPane. The
 * constructor sets the title and the refresh flag, then initNode creates the pane and an action
 * handler. That handler calls back into refreshNode, which reloads the pane's data.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.LogicalBackupContentPane;

public class LogicalBackupTreeNode extends OemHostTreeNode {
    private static final String TITLE = UniverLanguage.getString("ui.LogicalBackupTreeNode.title");// NON-NLS
    private HostTreeNode hostTreeNode;
    private LogicalBackupContentPane contentPane;
    private LogicalBackupTreeNodeAction action;

    public LogicalBackupTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
        setTitle(TITLE);
        setRefresh(true);
        // initNode must run before any refresh, because refreshNode dereferences contentPane,
        // which stays null until then.
        initNode();
    }

    private void initNode() {
        contentPane = new LogicalBackupContentPane();
        action = new LogicalBackupTreeNodeAction(this);
        setContentPane(contentPane);
        setAction(action);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_LOGICAL_BACKUP"));
    }

    @Override
    public HostTreeNode getDbTreeNode() {
        return hostTreeNode;
    }

    @Override
    public void setDbTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
    }

    @Override
    public void refreshNode() {
        contentPane.refreshData();
    }

}
