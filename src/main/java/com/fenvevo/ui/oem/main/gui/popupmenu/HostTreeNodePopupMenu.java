/*
 * Right-click menu for a host node in the tree, holding a single item that removes a host. The
 * item's listener forwards to a private handler, which asks the application's main frame to remove
 * its current host.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * HostTreeNode节点的右键菜单
 *
 * @see com.fenvevo.ui.oem.main.gui.tree.HostTreeNode
 */
public class HostTreeNodePopupMenu extends OscarPopupMenu {

    private HostTreeNode hostTreeNode;
    private OscarMenuItem delHostItem;

    /**
     * 构造函数
     *
     * @param hostTreeNode
     *            所属的主机节点
     */
    public HostTreeNodePopupMenu(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
        initUI();
    }
    /**
     * 初始化菜单
     */
    private void initUI() {
        delHostItem = new OscarMenuItem( UniverLanguage.getString( "ui.OemMainFrameMenuBar.delHostItem" )
                , KeyEvent.VK_R );
        delHostItem.addActionListener( new DelHostItemActionHandler() );

        add( delHostItem , true);
    }

    /**
     * 删除主机菜单项
     *
     * @param e
     *            事件
     */
    private void delHostItemActionPerformed( ActionEvent e ) {
        // The call takes no argument, so the host removed is whichever one the main frame treats
        // as current, which need not be the node stored in this menu.
        OemApplication.getApplication().getMainFrame().removeCurrentHost();
    }
    /**
     * Forwards the menu event to the private handler above.
     */
    private class DelHostItemActionHandler implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            delHostItemActionPerformed( e );
        }
    }
}
