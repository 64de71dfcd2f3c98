/*
 * Gives a host's gather-task tree node a one-item menu. Choosing "create" builds a new gather task
 * content pane owned by the main frame, hands it that host's connection parameters and starts it,
 * so each click opens a fresh pane.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.dbmsstats.gui.GatherTaskContentPane;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class GatherTaskNodePopupMenu extends OscarPopupMenu {
    private OscarMenuItem         createItem;
    private HostTreeNode hostTreeNode = null;
    public GatherTaskNodePopupMenu(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
        initUi();
    }

    private void initUi() {
        createItem = new OscarMenuItem(UniverLanguage.getString(
                "ui.JobScheduleTreeNode.GatherTaskPopupMenu.createItem")+"(N)", KeyEvent.VK_N);
        createItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GatherTaskContentPane contentPane = new GatherTaskContentPane(OemApplication.getApplication().getMainFrame(), false);
                // The parameters are set before start() so the pane already has this host's
                // connection details when it starts. The host is read from the node at click time,
                // not when the menu is built.
                contentPane.setConnectOscarParam(hostTreeNode.getHost().getConnectParam());
                contentPane.start();
            }
        });
        add(createItem);
    }
}
