/*
 * Menu for the schedule task tree node, tied to the schedule task content pane. Two items are
 * built, create and refresh, each forwarding to a pane method. Only the create item is placed in
 * the menu, once, when the menu is constructed.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.ScheduleTaskContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ScheduleTaskNodePopupMenu extends OscarPopupMenu {
    /**
     * The listeners read this field when they are clicked, not when the menu is constructed.
     */
    private ScheduleTaskContentPane taskContentPane;
    private OscarMenuItem createItem;

    private OscarMenuItem refreshItem;

    public ScheduleTaskNodePopupMenu(ScheduleTaskContentPane taskContentPane) {
        this.taskContentPane = taskContentPane;
        initUi();
    }

    private void initUi() {
        createItem = new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.createItem"), KeyEvent.VK_N);
        createItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                taskContentPane.createTask();
            }
        });
        refreshItem = new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.refreshItem"), KeyEvent.VK_F);
        refreshItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                taskContentPane.refreshData();
            }
        });
        // So the node's menu offers a single entry, the create action.
        add(createItem);
    }
}
