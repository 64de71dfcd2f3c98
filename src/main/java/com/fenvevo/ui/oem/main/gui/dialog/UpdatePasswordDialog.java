/*
 * Lets the user change the password: it shows an UpdatePasswordView as its content and wires OK
 * and Cancel buttons. OK validates the view, reads the old and new passwords, asks the server dao
 * for a seed, sends the update and closes after a success message. Validation failures and server
 * errors are shown in message boxes and leave the dialog open. Cancel and the window-close path
 * both just dispose it.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.param.server.UpdatePasswordParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * 修改oem密码对话框
 */
public class UpdatePasswordDialog extends OemDialog {
    /**
     * Built during field initialization, before the constructor body runs; the view's constructor
     * stores this reference and builds its own components.
     */
    private UpdatePasswordView view = new UpdatePasswordView(this);
    private OscarServerDao serverDao = OemDaoManager
            .getDao(OscarServerDao.class);
    private String seed = null;

    /**
     * 构造方法
     * 
     * @param frame
     */
    public UpdatePasswordDialog(JFrame frame) {
        // The one-argument form opens the dialog as modal.
        this(frame, true);
    }

    /**
     * 构造方法
     * 
     * @param frame
     * @param model
     */
    public UpdatePasswordDialog(JFrame frame, boolean model) {
        super(frame);
        this.setModal(model);
        this.setTitle(UniverLanguage
                .getString("ui.updatepsw.dialog.title"));
    }

    /**
     * 初始化按钮事件
     */
    @Override
    protected void initButtonActions() {
        this.addFunctionButton(new ButtonAction("ok") {
            @Override
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        this.addFunctionButton(new ButtonAction("cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelMethod();
            }
        });
    }

    /**
     * 确认按钮事件
     */
    public void okMethod() {
        try {
            // checkout either returns true or throws, so reaching getData means all three fields
            // are non-blank and the new passwords match.
            if (view.checkout()) {
                UpdatePasswordParam param = view.getData();
                // A seed is fetched fresh for every attempt and set on the param just before the
                // update call.
                param.setSeed(serverDao.querySeed(this));
                serverDao.updatePassword(this, param);
                OscarOptionPane.showMessageDialog(this, UniverLanguage
                        .getString("ui.updatepsw.succeed"));
                this.dispose();
            }
        } catch (InvalidDataException e) {
            OscarOptionPane.showMessageDialog(this, e.getMessage());
        } catch (OscarException e) {
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }
    }

    /**
     * 取消按钮事件
     */
    public void cancelMethod() {
        this.dispose();
    }

    /**
     * 判断弹出的对话框是否可以关闭 该方法不能抛出异常
     * 
     * @return 能够关闭返回true，否则返回false
     */
    @Override
    public boolean canClosed() {
        return true;
    }

    /**
     * 弹出对话框时要求子类创建内容面板
     * 
     * @return 内容面板
     */
    @Override
    public JComponent createContentPane() {
        return this.view;
    }

    /**
     * 是否包含分隔符
     * 
     * @return 如果包含分隔符返回true，否则false
     */
    @Override
    public boolean hasSeparator() {
        return true;
    }

    /**
     * 处理关闭对话框事件
     */
    @Override
    public void onClosed() {
        this.cancelMethod();
    }

    /**
     * 弹出对话框
     * <dl>
     * <dt>必须重写的方法，其实现和具体类型有关</dt>
     * <dd>Swing Dialog： super.setVisible(true)；</dd>
     * <dd>SWT Dialog：open（）；</dd>
     * </dl>
     * 
     * @return 未使用
     */
    @Override
    public Boolean open() {
        // Centers the dialog on its owner, so an owner window is required. For example, an owner
        // at (100, 50) sized 800x600 with a 300x200 preferred dialog gives (250 + 100, 200 + 50) =
        // (350, 250).
        Window parent = this.getOwner();
        Dimension size = this.getPreferredSize();
        Dimension dim = parent.getSize();
        Point point = parent.getLocation();
        this.setLocation((dim.width - size.width) / 2 + point.x,
                (dim.height - size.height) / 2 + point.y);
        this.validate();
        this.pack();
        // For a modal dialog this call blocks until the dialog is closed; the method then returns
        // true whatever the outcome.
        this.setVisible(true);
        return true;
    }
}
