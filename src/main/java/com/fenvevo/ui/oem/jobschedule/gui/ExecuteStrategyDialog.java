/*
 * Shows a dialog, modal unless told otherwise, that wraps an ExecuteStrategyView and returns the
 * ExecuteStrategy the user confirms. Callers may preload a value with setExecuteStrategy and then
 * call open, which centres the dialog on its owner; when modal, open blocks until okMethod or
 * cancelMethod disposes it. The executeStrategy field is the only result channel: OK stores the
 * view's validated data there, while Cancel and onClosed set it to null.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ExecuteStrategyDialog extends OemDialog {

    private static final String TITLE = UniverLanguage.getString("ui.ExecuteStrategyDialog.title");

    /**
     * Result returned by open; cancel or close clears it, so a preloaded value is lost unless OK
     * succeeds.
     */
    private ExecuteStrategy executeStrategy;
    private ExecuteStrategyView view;

    public ExecuteStrategyDialog(JFrame owner) {
        this(owner, true);
    }

    public ExecuteStrategyDialog(JFrame owner, boolean modal) {
        super(owner);
        initDialog(modal);
    }

    public ExecuteStrategyDialog(OscarDialog parentDialog) {
        this(parentDialog, true);
    }

    public ExecuteStrategyDialog(OscarDialog parentDialog, boolean modal) {
        super(parentDialog);
        initDialog(modal);
    }

    private void initDialog(boolean modal) {
        view = new ExecuteStrategyView(this);
        setModal(modal);
        setTitle(TITLE);
        setResizable(true);
    }

    public boolean hasSeparator() {
        return true;
    }
    
    protected void initButtonActions() {
        addFunctionButton(new ButtonAction("ok") {
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        addFunctionButton(new ButtonAction("cancel") {
            public void actionPerformed(ActionEvent e) {
                cancelMethod();
            }
        });
    }

    /**
     * Centres from the preferred size: an owner of 800x600 at (100,50) and a 400x300 dialog give
     * (300,200). When modal, setVisible returns only after disposal, so the returned field
     * reflects the button pressed.
     */
    public ExecuteStrategy open() {
        Window owner = this.getOwner();
        Dimension dlsize = this.getPreferredSize();
        Dimension spsize = owner.getSize();
        Point spp = owner.getLocation();
        this.setLocation((spsize.width - dlsize.width) / 2 + spp.x, (spsize.height - dlsize.height) / 2 + spp.y);
        this.validate();
        this.pack();
        this.setVisible(true);
        return executeStrategy;
    }

    public boolean canClosed() {
        return true;
    }

    public JComponent createContentPane() {
        return view;
    }

    public void onClosed() {
        cancelMethod();
    }

    /**
     * If checkout returns false, or throws an InvalidDataException whose message is shown, the
     * dialog stays open and the field is untouched. A getData failure is logged and shown, and it
     * also keeps the dialog open.
     */
    private void okMethod() {
        boolean valid = false;
        try {
            valid = view.checkout();
        } catch (InvalidDataException ue) {
            OscarOptionPane.showMessageDialog(this, ue.getMessage());
        }

        if (valid) {
            ExecuteStrategy st = null;
            try {
                st = view.getData();
            } catch (OscarException e) {
                OemApplication.getLog(getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(this, e);
            }

            // Only a non-null result is stored and closes the dialog, so a null from getData keeps
            // the user editing.
            if (st != null) {
                executeStrategy = st;
                this.dispose();
            }
        }
    }

    private void cancelMethod() {
        this.executeStrategy = null;
        this.dispose();
    }

    public ExecuteStrategy getExecuteStrategy() {
        return executeStrategy;
    }

    /**
     * Also pushes the value into the view so the fields start from it; the constructors create the
     * view through initDialog before this can be called.
     */
    public void setExecuteStrategy(ExecuteStrategy executeStrategy) {
        this.executeStrategy = executeStrategy;
        this.view.setData(executeStrategy);
    }
}
