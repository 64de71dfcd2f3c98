/*
 * Builds the physical-backup node under a host, whose content is a PhysicalBackupContentPane with
 * a PhysicalBackupNodePopupMenu attached. refreshNode reloads the pane's data. The constructor
 * stores the host and sets the title and the refresh flag. initNode then creates the pane, the
 * menu and the action handler and registers them on the node.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.PhysicalBackupContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.PhysicalBackupNodePopupMenu;

public class PhysicalBackupTreeNode extends OemHostTreeNode {
    private static final String TITLE = UniverLanguage.getString("ui.PhysicalBackupTreeNode.title");//NON-NLS
    private HostTreeNode hostTreeNode;
    private PhysicalBackupContentPane contentPane;
    private PhysicalBackupTreeNodeAction action;
    private PhysicalBackupNodePopupMenu popupMenu;
    public PhysicalBackupTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
        setTitle(TITLE);
        setRefresh(true);
        initNode();
    }

    @Override
    public HostTreeNode getDbTreeNode() {
        return hostTreeNode;
    }

    @Override
    public void setDbTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
    }

    private void initNode() {
        contentPane = new PhysicalBackupContentPane();
        // The menu is built with no arguments, unlike the schedule menus, which receive their
        // content pane.
        popupMenu=new PhysicalBackupNodePopupMenu();
        action = new PhysicalBackupTreeNodeAction(this);
        setContentPane(contentPane);
        setPopupMenu(popupMenu);
        setAction(action);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_PHYSICAL_BACKUP"));
    }

    @Override
    public void refreshNode() {
        contentPane.refreshData();
    }

}
