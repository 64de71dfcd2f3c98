/*
 * Builds the job-schedule grouping node under a host, with a static HTML page as its content and
 * two child nodes, one for schedule tasks and one for schedule plans. It also attaches a popup
 * menu built from the parent host node. The host reference is stored before initUI runs because
 * the popup menu is created from it. refreshNode does nothing, and the node is marked
 * non-refreshable.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.HtmlContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.GatherTaskNodePopupMenu;

import java.net.URL;

public class JobScheduleTreeNode extends OemHostTreeNode {
    private static final String TITLE = UniverLanguage.getString("ui.JobScheduleTreeNode.title");//NON-NLS
    private HostTreeNode hostTreeNode;
    private HtmlContentPane contentPane;
    private JobScheduleTreeNodeAction treeNodeAction;
    private ScheduleTaskTreeNode taskTreeNode;
    private SchedulePlanTreeNode planTreeNode;
    private GatherTaskNodePopupMenu popupMenu;

    public JobScheduleTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
        // Runs after the field assignment so that GatherTaskNodePopupMenu receives this host node
        // rather than null.
        initUI();
    }

    @Override
    public HostTreeNode getDbTreeNode() {
        return hostTreeNode;
    }

    @Override
    public void setDbTreeNode(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
    }

    private void initUI() {
        setTitle(TITLE);
        setIcon(OemApplication.loadImage("MAIN_HOST_TREE_JOB_SCHEDULE"));//NON-NLS
        setRefresh(false);

        URL url = OemApplication.loadHtml("OEM_JOB_SCHEDULE");
        contentPane = new HtmlContentPane(url);
        setContentPane(contentPane);

        treeNodeAction = new JobScheduleTreeNodeAction(this);
        setAction(treeNodeAction);

        taskTreeNode = new ScheduleTaskTreeNode();
        add(taskTreeNode);

        planTreeNode = new SchedulePlanTreeNode();
        add(planTreeNode);

        popupMenu = new GatherTaskNodePopupMenu(hostTreeNode);
        setPopupMenu(popupMenu);
    }

    @Override
    public void refreshNode() {

    }

}
