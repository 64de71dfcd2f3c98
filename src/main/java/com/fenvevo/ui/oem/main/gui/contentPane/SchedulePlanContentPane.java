/*
 * Shows the schedule plans loaded through SchedulePlanDao in a read-only table and lets the user
 * create, edit and delete them. Each row keeps the SchedulePlan object itself in a zero-width
 * first column, and the selection methods read plans back from that cell rather than from the
 * visible text. Mouse listeners on the table and its scroll pane send left double-clicks to the
 * attribute dialog and right-clicks to the popup menu. Create, edit and delete all finish by
 * calling refreshData, which reloads the DAO and rebuilds every row. The DAO is a shared
 * singleton, and the task pane also refreshes it after deleting tasks.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.DeleteSchedulePlanParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.dao.SchedulePlanDao;
import com.fenvevo.ui.oem.jobschedule.gui.SchedulePlanDialog;
import com.fenvevo.ui.oem.main.gui.popupmenu.SchedulePlanPopupMenu;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * 计划配置面板。
 * </p>
 */
public class SchedulePlanContentPane extends OscarModuleContentPane {

    /**
     * The popup menu for right-clicks over the table or the empty scroll-pane area; it receives
     * this pane when it is built.
     */
    private SchedulePlanPopupMenu popupMenu = new SchedulePlanPopupMenu(this);

    /**
     * The shared DAO instance; refreshData reloads plans through it.
     */
    private SchedulePlanDao planDao = SchedulePlanDao.getInstance();

    private JScrollPane planScrollPane = new JScrollPane();

    private PlanTableModel planTableModel = new PlanTableModel();

    /**
     * Built from the model field above: field initializers run in declaration order, so the model
     * already exists when the table is created.
     */
    private JTable planTable = new JTable(planTableModel);

    /**
     * Construct the pane
     */
    public SchedulePlanContentPane() {

        // Initialization errors are only printed, so the pane is still created, possibly without
        // its table in place.
        try {
            jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void end() {

    }

    public void start() {

    }

    /**
     * Component initialization
     * 
     * @exception Exception
     */
    private void jbInit()
            throws Exception {

        this.setLayout(new BorderLayout());
        this.add(planScrollPane);

        // Clicks that land on the scroll pane outside the table rows arrive through this listener,
        // so a right-click there still opens the popup menu.
        planScrollPane.addMouseListener(new PlanScrollPaneMouseListener());

        // Column 0 holds the SchedulePlan object. Setting its minimum, maximum, preferred and
        // current width to zero hides it, while the object stays in the model for getSelectedPlan
        // and getSelectedPlans.
        planTable.getColumnModel().getColumn(0).setMinWidth(0);
        planTable.addMouseListener(new PlanTableMouseListener());

        planTable.getColumnModel().getColumn(0).setMaxWidth(0);
        planTable.getColumnModel().getColumn(0).setPreferredWidth(0);
        planTable.getColumnModel().getColumn(0).setWidth(0);

        planScrollPane.setViewportView(planTable);

    }

    /**
     * 刷新面板
     */
    public void refreshData() {

        // Delegates to the model, which reloads the plans from the DAO and rebuilds all rows.
        this.planTableModel.refreshData();
    }

    /**
     * Returns the plans from the DAO's findAll, or null after an OemException, which is logged and
     * shown in an error dialog.
     */
    private List<SchedulePlan> queryPlan() {

        List<SchedulePlan> list = null;
        try {
            list = planDao.findAll(OemApplication.getApplication()
                .getMainFrame());
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }

        return list;

    }

    /**
     * Returns the plan stored in hidden column 0 of the first selected row. It returns null when
     * nothing is selected or when that cell holds no SchedulePlan.
     */
    public SchedulePlan getSelectedPlan() {

        SchedulePlan plan = null;
        Object cellValue = null;
        int row = planTable.getSelectedRow();
        if (row >= 0) {
            cellValue = this.planTableModel.getValueAt(row, 0);
            if (cellValue != null && cellValue instanceof SchedulePlan) {
                plan = (SchedulePlan) cellValue;
            }
        }
        return plan;
    }

    /**
     * Collects the plan objects from column 0 of every selected row, in row order. The result is
     * an empty vector, not null, when nothing is selected.
     */
    @SuppressWarnings("unchecked")
    public Vector<SchedulePlan> getSelectedPlans() {

        Vector<SchedulePlan> plans = new Vector<SchedulePlan>();
        SchedulePlan selectedPlan;
        Object planObj = null;
        int[] rows = planTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            if (row >= 0) {
                planObj = this.planTableModel.getValueAt(row, 0);
                if (planObj != null && planObj instanceof SchedulePlan) {
                    selectedPlan = (SchedulePlan) planObj;
                    plans.add(selectedPlan);
                }
            }
        }
        return plans;
    }

    /**
     * Opens the plan dialog for a new plan. The table is refreshed only when start returns a plan;
     * a null result leaves it as it is.
     */
    public void createPlan() {

        SchedulePlanDialog dialog = new SchedulePlanDialog(OemApplication
            .getApplication().getMainFrame());

        SchedulePlan plan = (SchedulePlan) dialog.start();

        if (plan != null) {
            refreshData();
        }
    }

    /**
     * Deletes the first selected plan after a yes/no confirmation. Any answer other than
     * YES_OPTION aborts without a change.
     */
    public void deletePlan() {

        SchedulePlan selectedPlan = getSelectedPlan();
        if (selectedPlan == null) {
            return;
        }
        int result = OscarOptionPane.showConfirmDialog(OemApplication
            .getApplication().getMainFrame(), UniverLanguage
            .getString("ui.SchedulePlanContentPane.confirm.deletePlan.content"),
            UniverLanguage
                .getString("ui.SchedulePlanContentPane.confirm.deletePlan.title"),
            JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        DeleteSchedulePlanParam deleteSchedulePlanParam = new DeleteSchedulePlanParam(
            selectedPlan);

        try {
            // Runs the named deleteSchedulePlan operation with the localized progress text. The
            // table is refreshed only when the operation returns without an OemException.
            OemApplication.executeOperation("deleteSchedulePlan",
                deleteSchedulePlanParam,
                "splash", OemApplication
                    .getApplication().getMainFrame(),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.progress.deletePlan"),
                null);
            this.refreshData();

        } catch (OemException ex) {
            OemApplication.getLog(getClass()).error(ex.getMessage(), ex);
            OscarOptionPane.showErrorDialog(this, ex);
        }
    }

    /**
     * Deletes every selected plan after a single confirmation. Its text is the first message, then
     * the count, then the second message, so three selected plans put 3 between the two localized
     * strings.
     */
    public void deletePlans() {

        Vector<SchedulePlan> selectedPlans = getSelectedPlans();
        if (selectedPlans == null || selectedPlans.size() <= 0) {
            return;
        }
        int result = OscarOptionPane
            .showConfirmDialog(
                OemApplication.getApplication().getMainFrame(),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.confirm.deletePlans.content")
                    + selectedPlans.size()
                    + UniverLanguage
                        .getString("ui.SchedulePlanContentPane.confirm.deletePlans.content2"),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.confirm.deletePlan.title"),
                JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        // The selection was copied into selectedPlans before the loop, so refreshing the table
        // after each deletion does not change which plans are deleted. A failure on one plan is
        // reported, and the loop goes on with the next.
        for (int i = 0; i < selectedPlans.size(); i++) {
            SchedulePlan plan = selectedPlans.get(i);
            DeleteSchedulePlanParam deleteSchedulePlanParam = new DeleteSchedulePlanParam(
                plan);

            try {
                OemApplication.executeOperation("deleteSchedulePlan",
                    deleteSchedulePlanParam,
                    "splash", OemApplication
                        .getApplication().getMainFrame(),
                    UniverLanguage
                        .getString("ui.SchedulePlanContentPane.progress.deletePlan"),
                    null);
                this.refreshData();

            } catch (OemException ex) {
                OemApplication.getLog(getClass()).error(ex.getMessage(), ex);
                OscarOptionPane.showErrorDialog(this, ex);
            }
        }

    }

    /**
     * Opens the plan dialog filled with the selected plan. It does nothing without a selection and
     * refreshes only when the dialog returns a plan.
     */
    public void showPlanAttribute() {

        SchedulePlan plan = getSelectedPlan();
        if (plan == null) {
            return;
        }

        SchedulePlanDialog dialog = new SchedulePlanDialog(OemApplication
            .getApplication().getMainFrame());

        dialog.setSchedulePlan(plan);

        plan = (SchedulePlan) dialog.start();

        if (plan != null) {
            refreshData();
        }
    }

    /**
     * 在计划表格中点击鼠标
     * 
     * @param e
     */
    protected void planTable_mouseClicked(MouseEvent e) {

        // A left double-click opens the attribute dialog for the selected row. A right-click opens
        // the popup menu, passing true when a row lies under the pointer and false over empty
        // table area.
        int index = e.getButton();
        switch (index) {
        case MouseEvent.BUTTON1: {
            if (e.getClickCount() == 2) {
                showPlanAttribute();

            }
        }
            break;
        case MouseEvent.BUTTON3: {
            Point point = e.getPoint();
            int row = planTable.rowAtPoint(point);
            if (row >= 0) {
                popupMenu.show(planTable, point.x, point.y, true);
                OemApplication
                    .getLog(getClass()).debug("SelectedRow"
                        + planTable.getSelectedRow());
            } else {
                popupMenu.show(planTable, point.x, point.y, false);
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * 在计划面板中点击鼠标
     * 
     * @param e
     */
    protected void planScrollPane_mouseClicked(MouseEvent e) {

        // Only the right button is handled here, and the popup always gets false, as for a click
        // outside any row.
        int index = e.getButton();
        switch (index) {
        case MouseEvent.BUTTON3: {
            int x = e.getX();
            int y = e.getY();
            popupMenu.show(planScrollPane, x, y, false);
        }
            break;
        default:
            break;
        }
    }

    /**
     * A read-only model whose rows hold the plan object followed by its name, description,
     * strategy description and enable flag.
     */
    private class PlanTableModel extends DefaultTableModel {

        private Object[][] nullData = new Object[][] {};

        /**
         * The first header is a fixed internal label for the hidden object column; the other
         * headers are localized.
         */
        private String[] columnNames = new String[] {
                "obj",
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.planTable.column.name"),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.planTable.column.desc"),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.planTable.column.strategy"),
                UniverLanguage
                    .getString("ui.SchedulePlanContentPane.planTable.column.enable") };

        public PlanTableModel() {
            setDataVector(nullData, columnNames);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.DefaultTableModel#isCellEditable(int,
         * int)
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        @SuppressWarnings("unchecked")
        public Class getColumnClass(int columnIndex) {
            // Takes each column's class from the value in row 0, so the Boolean enable column gets
            // JTable's Boolean renderer. With no rows, or with a null cell in row 0, it falls back
            // to Object.
            if (this.getRowCount() > 0 && this.getValueAt(0, columnIndex) != null) {
                return this.getValueAt(0, columnIndex).getClass();
            } else {
                return Object.class;
            }
        }

        public void removeAll() {
            // setDataVector replaces the columns, and JTable then rebuilds its column model from
            // the model. The zero widths that hide column 0 must therefore be set again after
            // every reset.
            this.setDataVector(nullData, columnNames);
            planTable.getColumnModel().getColumn(0).setMinWidth(0);

            planTable.getColumnModel().getColumn(0).setMaxWidth(0);
            planTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            planTable.getColumnModel().getColumn(0).setWidth(0);
        }

        public void refreshData() {

            // On an OemException the error is shown and list stays null, so updataData leaves the
            // table empty.
            List<SchedulePlan> list = null;
            try {
                list = planDao.refresh(OemApplication.getApplication()
                    .getMainFrame());
            } catch (OemException e) {
                OemApplication.getLog(getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(SchedulePlanContentPane.this, e);
            }
            updataData(list);

        }

        /**
         * Clears the table, then appends one row per converted plan; a null or empty list leaves
         * zero rows.
         */
        public void updataData(List<SchedulePlan> list) {
            Object[][] data = listToArray(list);
            this.removeAll();

            if (data != null && data.length > 0) {
                for (int i = 0; i < data.length; i++) {
                    this.addRow(data[i]);
                }

            }
        }

        /**
         * Returns null for a null or empty list. Otherwise it builds one five-cell row per plan,
         * in list order, with the enable flag boxed as a Boolean for getColumnClass.
         */
        private Object[][] listToArray(List<SchedulePlan> list) {
            Object[][] objects = null;
            if (list != null && list.size() > 0) {
                objects = new Object[list.size()][4];
                for (int i = 0; i < list.size(); i++) {
                    SchedulePlan plan = list.get(i);
                    objects[i] = new Object[5];
                    objects[i][0] = plan;
                    objects[i][1] = plan.getName();
                    objects[i][2] = plan.getDescription();
                    objects[i][3] = plan.getExecuteStrategy().getDescrption();
                    objects[i][4] = Boolean.valueOf(plan.isEnable());
                }
            }
            return objects;
        }

    }

    /**
     * Forwards every table click to planTable_mouseClicked.
     */
    private class PlanTableMouseListener extends java.awt.event.MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            planTable_mouseClicked(e);
        }
    }

    private class PlanScrollPaneMouseListener extends
        java.awt.event.MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            planScrollPane_mouseClicked(e);
        }
    }
}
