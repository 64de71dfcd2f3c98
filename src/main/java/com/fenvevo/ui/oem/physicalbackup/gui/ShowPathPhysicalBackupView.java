/*
 * Shows a server directory tree on the left and, on the right, the backups found in the directory
 * the tree points at, and tracks which one the user selects. Each path change in the tree makes
 * the list model ask the owner dialog's queryPathBackup for that directory. The model then clears
 * the list and the current selection and refills it with labelled items. Selecting a row stores
 * its backup through the selection listener, and double-clicking also confirms through the
 * dialog's okMethod. getData gives the dialog the stored backup, or null when none has been picked
 * since the last refresh.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirTree;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ShowPathPhysicalBackupView extends JPanel implements OscarView<Object, PhysicalBackup>{
    private ShowPathPhysicalBackupDialog ownerDialog;
    //被选中的备份信息
    private PhysicalBackup selectedBackup = null;


    private JPanel northPanel = new JPanel();
    private JLabel label = new JLabel();
    private JPanel centerPanel = new JPanel();
    private JSplitPane splitPane = new JSplitPane();
    private JScrollPane dirTreeScrollPane = new JScrollPane();
    private JScrollPane backupScrollPane = new JScrollPane();
    /**
     * Created in jbInit as an anonymous subclass whose pathChanged drives the list refresh.
     */
    private OscarServerDirTree serverDirTree;
    private BackupListModel backupListModel = new BackupListModel();
    private JList backupList = new JList();

    public ShowPathPhysicalBackupView(ShowPathPhysicalBackupDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
        try {
            // Any failure while building is printed, and the panel stays as far as it got.
            jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public PhysicalBackup getData() {
        return selectedBackup;
    }

    public void setData(Object path) {
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());

        this.add(northPanel, BorderLayout.NORTH);
        FlowLayout northLayout = new FlowLayout();
        northLayout.setVgap(10);
        northLayout.setHgap(20);
        northLayout.setAlignment(FlowLayout.LEFT);
        northPanel.setLayout(northLayout);
        northPanel.add(label);
        label.setText(UniverLanguage.getString("ui.ShowPathPhysicalBackupView.label"));

        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(splitPane);
        splitPane.setBorder(new EmptyBorder(0, 10, 5, 10));
        splitPane.setDividerSize(8);
        splitPane.setMinimumSize(new Dimension(500, 300));
        splitPane.setPreferredSize(new Dimension(500, 300));
        // The left pane starts 260 of the 500 pixels wide, leaving the rest for the backup list.
        splitPane.setDividerLocation(260);

        splitPane.setLeftComponent(dirTreeScrollPane);
        serverDirTree = new OscarServerDirTree(this){
            // Runs a server query on each path change, so every directory reached in the tree is
            // queried once per change.
            public void pathChanged(String path) {
                backupListModel.updateBackupList(path);
            }
        };
        dirTreeScrollPane.setViewportView(serverDirTree);

        splitPane.setRightComponent(backupScrollPane);
        backupList.setModel(backupListModel);
        backupList.addMouseListener(new BackupListMouseListener());
        backupList.addListSelectionListener(new BackupListSelectionListener());
        // Single selection keeps selectedBackup tied to exactly one row.
        backupList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        backupScrollPane.setViewportView(backupList);
    }

    protected void backupList_valueChanged(ListSelectionEvent e) {
        // Ignores events while the selection is still changing, so the backup is read only once
        // the selection settles.
        if (e.getValueIsAdjusting() == false) {
            Object selected = backupList.getSelectedValue();
            // Only ListItem rows carry a backup; any other value leaves the previous choice in
            // place.
            if (selected != null && selected instanceof ListItem) {
                selectedBackup = (PhysicalBackup)((ListItem)selected).getValue();
            }
        }
    }

    protected void backupList_mouseClicked(MouseEvent e) {
        int button = e.getButton();
        int clickCount = e.getClickCount();
        // A double click selects the item and confirms at once, the same as selecting it and
        // pressing OK.
        if (button == MouseEvent.BUTTON1 && clickCount == 2) {//左键,双击
            // The cast relies on every row being a ListItem, which addBackup ensures. A null
            // selection makes the double click do nothing.
            ListItem item = (ListItem)backupList.getSelectedValue();
            if (item != null) {
                selectedBackup = (PhysicalBackup)item.getValue();
                ownerDialog.okMethod();
            }
        }
    }

    private class BackupListModel extends DefaultListModel {
        private void updateBackupList(String path) {
            // Queries before clearing, so the old rows stay visible while the query runs. A null
            // result leaves the list empty.
            List result = ownerDialog.queryPathBackup(path);
            this.removeAllElements();
            selectedBackup = null;
            if (result != null) {
                for (Iterator it = result.iterator(); it.hasNext();) {
                    PhysicalBackup backup = (PhysicalBackup)it.next();
                    // Stamps each backup with the directory it was listed under before it is
                    // shown.
                    backup.setBackupPath(path);
                    addBackup(backup);
                }
            }
        }

        private void addBackup(PhysicalBackup backup) {
            if (backup != null) {
                // The label has the form dbName@date(mode); for example, database "db1" gives
                // "db1@" followed by the formatted date and the mode text in parentheses. The
                // ListItem keeps the backup itself as its value, and null entries are skipped.
                this.addElement(new ListItem(backup.getDbName() + "@" + DateUtil.format(backup.getBackupDate()) +
                                             "(" + backup.getBackupModeText() +
                                             ")", backup));
            }
        }
    }

    /**
     * Forwards clicks to backupList_mouseClicked, where only a left double click acts.
     */
    private class BackupListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            backupList_mouseClicked(e);
        }
    }

    /**
     * Forwards selection events to backupList_valueChanged.
     */
    private class BackupListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            backupList_valueChanged(e);
        }
    }

    public boolean checkout() throws InvalidDataException {
        return false;
    }
}
