/*
 * Context menu for the schedule task content pane, with create, delete, execute, properties and
 * refresh items that each call one method on that pane. initUi only creates and wires the items.
 * The four-argument show clears the menu, rebuilds it by whether a row is selected and then
 * displays it. Execute appears only in the row-selected layout.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.ScheduleTaskContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ScheduleTaskPopupMenu extends OscarPopupMenu {
    private ScheduleTaskContentPane taskContentPane;
    private OscarMenuItem createItem;
    private OscarMenuItem deleteItem;
    private OscarMenuItem attributeItem;
    private OscarMenuItem executeItem;
    private OscarMenuItem refreshItem;
    
    public ScheduleTaskPopupMenu(ScheduleTaskContentPane taskContentPane) {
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
        deleteItem=new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.deleteItem"),KeyEvent.VK_D);
        deleteItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // deleteTasks is called with no argument, so the pane decides which tasks are
                // removed.
                taskContentPane.deleteTasks();
            }
        });
        
        attributeItem = new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.attributeItem"),KeyEvent.VK_A);
        // 将对象的字体加粗
        attributeItem.setFont(attributeItem.getFont().deriveFont(Font.BOLD));
        attributeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                taskContentPane.taskAttribute();
            }
        });
        
        executeItem = new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.executeItem"),KeyEvent.VK_E);
        executeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                taskContentPane.executeTask();
            }
        });
        
        refreshItem = new OscarMenuItem(UniverLanguage.getString("ui.ScheduleTaskPopupMenu.refreshItem"), KeyEvent.VK_F);
        refreshItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                taskContentPane.refreshData();
            }
        });       
        
    }
    public void show(Component aComponent, int x, int y, boolean enabled){
        // The same item objects are re-added on each call, so clearing first keeps earlier
        // showings from leaving duplicates.
        removeAll();
        // With a selected row the menu reads create, delete, execute, properties, separator,
        // refresh. With no selection it reads create, separator, refresh. The order here, not the
        // order of creation in initUi, sets the order on screen.
        if (enabled) {
            add(createItem);
            add(deleteItem);            
            add(executeItem);
            add(attributeItem);
            addSeparator();
            add(refreshItem);
        } else {
            add(createItem);
            addSeparator();
            add(refreshItem);
        }
        // The inherited show displays the rebuilt menu at x, y relative to aComponent.
        super.show(aComponent, x, y);
    }
}
