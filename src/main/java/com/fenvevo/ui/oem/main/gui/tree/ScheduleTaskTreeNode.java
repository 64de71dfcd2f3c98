/*
 * Builds the schedule-task child of the job-schedule node, which holds no host reference. It shows
 * a ScheduleTaskContentPane, attaches a popup menu constructed with that same pane, and reloads
 * the pane's data on refreshNode.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.ScheduleTaskContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.ScheduleTaskNodePopupMenu;

public class ScheduleTaskTreeNode extends OemHostTreeNode {

    private static final String TITLE = UniverLanguage.getString("ui.ScheduleTaskTreeNode.title");//NON-NLS
    private ScheduleTaskTreeNodeAction action;
    private ScheduleTaskContentPane contentPane;
    private ScheduleTaskNodePopupMenu popupMenu;

    public ScheduleTaskTreeNode() {
        initUI();
    }

    private void initUI() {
        setTitle(TITLE);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_SCHEDULE_TASK"));//NON-NLS
        setRefresh(true);
        // Refreshable and repeatedly refreshable, like the sibling plan node; the parent
        // job-schedule node sets refresh to false.
        setRepeatedRefresh(true);

        action = new ScheduleTaskTreeNodeAction(this);
        setAction(action);

        contentPane = new ScheduleTaskContentPane();
        setContentPane(contentPane);

        // Must follow the pane's creation, since the menu receives contentPane and would otherwise
        // get null.
        popupMenu = new ScheduleTaskNodePopupMenu(contentPane);
        setPopupMenu(popupMenu);
    }

    @Override
    public void refreshNode() {
        this.contentPane.refreshData();
    }

}
