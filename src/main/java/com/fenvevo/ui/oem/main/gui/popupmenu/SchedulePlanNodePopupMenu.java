/*
 * Menu for the schedule plan tree node, wired to the schedule plan content pane. It builds a
 * create item and a refresh item, each forwarding to a pane method. Only the create item is put
 * into the menu, once, in the constructor.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.SchedulePlanContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class SchedulePlanNodePopupMenu extends OscarPopupMenu {
    /**
     * This pane receives the actions. The listeners read this field when clicked, so it must be
     * non-null by then.
     */
    private SchedulePlanContentPane planContentPane;

    private OscarMenuItem createItem;

    private OscarMenuItem refreshItem;

    public SchedulePlanNodePopupMenu(SchedulePlanContentPane planContentPane) {
        this.planContentPane = planContentPane;
        initUi();
    }

    private void initUi() {
        createItem = new OscarMenuItem(UniverLanguage.getString("ui.SchedulePlanPopupMenu.createItem"), KeyEvent.VK_N);
        createItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                planContentPane.createPlan();
            }
        });
        refreshItem = new OscarMenuItem(UniverLanguage.getString("ui.SchedulePlanPopupMenu.refreshItem"), KeyEvent.VK_F);
        refreshItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                planContentPane.refreshData();
            }
        });
        // Only createItem is added, so right-clicking the node offers just the create action.
        add(createItem);
    }
}
