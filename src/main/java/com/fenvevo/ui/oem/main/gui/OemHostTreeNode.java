package com.fenvevo.ui.oem.main.gui;

import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarPopupMenu;
import com.fenvevo.util.gui.framework.tree.OscarModuleTreeNode;

import javax.swing.Icon;

/**
 * Tree node that passes its arguments to OscarModuleTreeNode. Each constructor matches one of
 * the parent's, from a title alone up to title, icon, content pane, popup menu and an extra
 * object. The database-node link and refresh do nothing here; the host tree nodes override them.
 */
public class OemHostTreeNode extends OscarModuleTreeNode
{
    public OemHostTreeNode()
    {
        super();
    }

    public OemHostTreeNode(String title)
    {
        super(title);
    }

    public OemHostTreeNode(String title, Icon icon)
    {
        super(title, icon);
    }

    public OemHostTreeNode(
        String title,
        Icon icon,
        OscarModuleContentPane oscarModuleContentPane)
    {
        super(title, icon, oscarModuleContentPane);
    }

    public OemHostTreeNode(
        String title,
        Icon icon,
        OscarModuleContentPane oscarModuleContentPane,
        OscarPopupMenu oscarPopupMenu)
    {
        super(title, icon, oscarModuleContentPane, oscarPopupMenu);
    }

    public OemHostTreeNode(
        String title,
        Icon icon,
        OscarModuleContentPane oscarModuleContentPane,
        OscarPopupMenu oscarPopupMenu,
        Object object)
    {
        super(title, icon, oscarModuleContentPane, oscarPopupMenu, object);
    }

    /**
     * The database node this node belongs to; nodes below a database node override this.
     */
    public HostTreeNode getDbTreeNode()
    {
        return null;
    }

    public void setDbTreeNode(HostTreeNode hostTreeNode)
    {
    }

    /**
     * Reloads what the node shows; nodes with data to reload override this.
     */
    public void refreshNode()
    {
    }
}
