/*
 * Context menu for the schedule plan content pane, with create, delete, properties and refresh
 * items that each call one pane method. initUi adds all four items in order, which gives the menu
 * a default layout. The four-argument show then clears the menu, rebuilds it by whether a row is
 * selected and displays it.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.SchedulePlanContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class SchedulePlanPopupMenu extends OscarPopupMenu {
    private SchedulePlanContentPane planContentPane;

    private OscarMenuItem createItem;

    private OscarMenuItem deleteItem;

    private OscarMenuItem attributeItem;

    private OscarMenuItem refreshItem;

    public SchedulePlanPopupMenu(SchedulePlanContentPane planContentPane) {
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
        // Adding here gives the menu contents even before the four-argument show runs; that show
        // replaces them on every call.
        add(createItem);

        deleteItem = new OscarMenuItem(UniverLanguage.getString("ui.SchedulePlanPopupMenu.deleteItem"), KeyEvent.VK_D);
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // deletePlans is called with no argument, so the pane decides which plans are
                // deleted.
                planContentPane.deletePlans();
            }
        });
        add(deleteItem);

        attributeItem = new OscarMenuItem(UniverLanguage.getString("ui.SchedulePlanPopupMenu.attributeItem"), KeyEvent.VK_A);
        attributeItem.setFont(attributeItem.getFont().deriveFont(Font.BOLD));
        attributeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                planContentPane.showPlanAttribute();
            }
        });
        add(attributeItem);

        refreshItem = new OscarMenuItem(UniverLanguage.getString("ui.SchedulePlanPopupMenu.refreshItem"), KeyEvent.VK_F);
        refreshItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                planContentPane.refreshData();
            }
        });
        add(refreshItem);
    }

    public void show(Component component, int x, int y, boolean enabled) {
        // Clearing first removes both the items added in initUi and those from an earlier show, so
        // nothing is listed twice.
        removeAll();
        // With a selected row the menu reads create, delete, properties, separator, refresh. With
        // no selection it reads create, separator, refresh, so create and refresh are the only
        // items always offered.
        if (enabled) {
            add(createItem);
            add(deleteItem);
            add(attributeItem);
            addSeparator();
            add(refreshItem);
        } else {
            add(createItem);
            addSeparator();
            add(refreshItem);
        }
        super.show(component, x, y);
    }
}
