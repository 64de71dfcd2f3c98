/*
 * Collects the current password, a new password and a repeat of the new one. checkout rejects
 * blank fields in top-to-bottom order and then requires the new and repeated values to match.
 * getData copies only the old and new values into an UpdatePasswordParam. setData fills the form
 * from one, putting the new password into both the new and repeat fields, so a loaded form passes
 * the match check.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.param.server.UpdatePasswordParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * OEM用户密码修改视图
 * 
 * @see UpdatePasswordDialog OEM用户密码修改对话框
 */
public class UpdatePasswordView extends JPanel implements OscarView<UpdatePasswordParam, UpdatePasswordParam> {
    private UpdatePasswordDialog ownerDialog;
    private JLabel oldPswLabel;
    private JLabel newPswdLabel;
    private JLabel againPswLabel;
    private JPasswordField oldPswField;
    private JPasswordField newPswdField;
    private JPasswordField againPswField;

    /**
     * 构造方法
     * 
     * @param aOwner OwnerDialog
     */
    public UpdatePasswordView(UpdatePasswordDialog aOwner) {
        super();
        this.ownerDialog = aOwner;
        // Any Throwable from building the form or setting fonts is printed and swallowed, so
        // construction never fails.
        try {
        	this.initGUI();
            // Runs after initGUI, so all six components already exist when the fonts are set.
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initGUI() {
        GridBagLayout thisLayout = new GridBagLayout();
        // Labels go in column 0 and password fields in column 1, which is the column with weight
        // 1.0. The components occupy rows 5 to 7, one row per password.
        thisLayout.columnWidths = new int[] { 0, 0, 0 };
        thisLayout.rowHeights = new int[] { 0, 0, 0, 0};
        thisLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        setLayout(thisLayout);
        {
            oldPswLabel = new JLabel(UniverLanguage
                    .getString("ui.updatepsw.dialog.oldpsw"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 5;
            add(oldPswLabel, gridbagConstraint);
        }
        {
        	// The old and new fields declare a width of 0 and fill column 1 horizontally, so their
        	// width comes from the column.
        	oldPswField = new JPasswordField();
            oldPswField.setMinimumSize(new Dimension(0, 25));
            oldPswField.setPreferredSize(new Dimension(0, 25));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 5, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 5;
            add(oldPswField, gridbagConstraint);
        }
        {
            newPswdLabel = new JLabel(UniverLanguage
                    .getString("ui.updatepsw.dialog.newpsw"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 5, 5);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 6;
            add(newPswdLabel, gridbagConstraint);
        }
        {
        	newPswdField = new JPasswordField();
        	newPswdField.setMinimumSize(new Dimension(0, 25));
            newPswdField.setPreferredSize(new Dimension(0, 25));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 5, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 6;
            add(newPswdField, gridbagConstraint);
        }
        {
            againPswLabel = new JLabel(UniverLanguage
                    .getString("ui.updatepsw.dialog.againpsw"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 5, 15);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 7;
            add(againPswLabel, gridbagConstraint);
        }
        {
        	// The repeat field declares a 140 px minimum and preferred width, which sets the
        	// minimum width of column 1 for all three fields. It has no weightx of its own but
        	// still fills the column horizontally.
        	againPswField = new JPasswordField();
        	againPswField.setMinimumSize(new Dimension(140, 25));
            againPswField.setPreferredSize(new Dimension(140, 25));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.insets = new Insets(5, 10, 5, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 7;
            add(againPswField, gridbagConstraint);
        }
    }

    /**
     * 检查输入数据的合法性
     * 
     * @return 合法性检查通过则返回true, 否则抛出异常
     * @throws InvalidDataException 数据检查错误
     */
    public boolean checkout() throws InvalidDataException {
        // Blank checks trim the text, so a value of only spaces such as "   " is rejected. The
        // first blank field, checked in order old, new, repeat, gets focus and its message is
        // thrown.
        String oldPsw = new String(oldPswField.getPassword());
        if (oldPsw == null || oldPsw.trim().length() <= 0) {
        	oldPswField.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.updatepsw.dialog.input.oldpsw"));
        }
        String newPsw = new String(newPswdField.getPassword());
        if (newPsw == null || newPsw.trim().length() <= 0) {
        	newPswdField.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.updatepsw.dialog.input.newpsw"));
        }
        String againPsw = new String(againPswField.getPassword());
        if (againPsw == null || againPsw.trim().length() <= 0) {
        	againPswField.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.updatepsw.dialog.input.againpsw"));
        }
        // The match test compares the untrimmed values, so "abc " and "abc" differ. On a mismatch,
        // no field receives focus.
        if (!newPsw.equals(againPsw)) {
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.updatepsw.dialog.psw.error"));
        }
        return true;
    }

    /**
     * 从控件获取数据
     * 
     * @return 从控件获取的数据
     * @throws OscarException 数据组装失败
     */
    public UpdatePasswordParam getData() throws OscarException {
    	UpdatePasswordParam data = new UpdatePasswordParam();
        // String.valueOf on the char array gives the exact typed text with no trimming. The repeat
        // field is not copied; checkout compares it with the new one.
        data.setOldPsw(String.valueOf(oldPswField.getPassword()));
        data.setNewPsw(String.valueOf(newPswdField.getPassword()));
        return data;
    }

    /**
     * 向控件填充数据
     * 
     * @param value 需要填充的数据
     * @throws OscarException 填充数据到控件失败
     */
    public void setData(UpdatePasswordParam value) throws OscarException {
    	// The new password is written into both the new and repeat fields, so checkout's match
    	// test passes for values loaded here.
    	oldPswField.setText(value.getOldPsw());
    	newPswdField.setText(value.getNewPsw());
    	againPswField.setText(value.getNewPsw());
    }
}
