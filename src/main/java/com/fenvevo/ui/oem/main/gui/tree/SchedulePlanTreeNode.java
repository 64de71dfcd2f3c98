/*
 * Builds the schedule-plan child of the job-schedule node. It holds no host reference and shows a
 * SchedulePlanContentPane. Its popup menu is constructed with that same pane instance, and
 * refreshNode reloads the pane's data.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.SchedulePlanContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.SchedulePlanNodePopupMenu;

public class SchedulePlanTreeNode extends OemHostTreeNode {

    private static final String TITLE = UniverLanguage.getString("ui.SchedulePlanTreeNode.title");//NON-NLS
    private SchedulePlanTreeNodeAction action;
    private SchedulePlanContentPane contentPane;
    private SchedulePlanNodePopupMenu popupMenu;

    public SchedulePlanTreeNode() {
        initUI();
    }

    private void initUI() {
        setTitle(TITLE);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_SCHEDULE_PLAN"));//NON-NLS
        // Marked both refreshable and repeatedly refreshable, whereas the backup nodes set only
        // the first flag.
        setRefresh(true);
        setRepeatedRefresh(true);

        action = new SchedulePlanTreeNodeAction(this);
        setAction(action);

        contentPane = new SchedulePlanContentPane();
        setContentPane(contentPane);

        // The pane must exist before this line, because the menu takes it as its argument.
        popupMenu = new SchedulePlanNodePopupMenu(contentPane);
        setPopupMenu(popupMenu);
    }

    @Override
    public void refreshNode() {
        this.contentPane.refreshData();
    }
}
