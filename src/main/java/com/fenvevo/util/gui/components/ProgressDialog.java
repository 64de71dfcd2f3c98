/*
 * Shows a dialog, modal unless a constructor is given false, that polls an OscarProgress for a
 * percentage, fills a 0–100 bar and counts elapsed seconds. It lets the user cancel the running
 * job, or close the dialog once the job finishes. Every constructor ends in initDialog, which
 * builds the layout, registers the dialog as its own window listener and creates two Swing timers.
 * start() then centres the dialog, packs it, starts the timers and shows it, and the fast timer
 * ends monitoring when the percent reaches 100. The button and the window close box share one
 * handler. Depending on owner type, task type and title, it sends a transport-cancel or halt
 * request through the agent protocol and records the outcome in the tfcancel and brcancel flags.
 */
package com.fenvevo.util.gui.components;

import com.fenvevo.agent.requests.CancelTransportFileRequest;
import com.fenvevo.agent.requests.PhysicalBackupHaltRequest;
import com.fenvevo.anywhere.UniverFileManager;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalBackupDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalRestoreDialog;
import com.fenvevo.util.common.OscarUtil;
import com.fenvevo.util.entity.OscarProgress;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.Timer;

/**
 * 显示进度的对话框。
 */

public class ProgressDialog
    extends JDialog implements WindowListener {
    /**
     * 对话框标题。
     */
    private final static String TITLE =
            UniverLanguage.getString("util.gui.ProgressDialog.title");

    /**
     * 更新间隔时间,单位：毫秒。
     */
    private final static int UPDATE_TIME = 10;

    /**
     * 进度的最小值。
     */
    private final static int PROGRESS_MIN = 0;

    /**
     * 进度的最大值。
     */
    private final static int PROGRESS_MAX = 100;

    /**
     * 用时时间单位。
     */
    private final static String TIME_UNIT =
            UniverLanguage.getString("util.gui.ProgressDialog.timeUnit");

    /**
     * 关联的进度信息。
     */
    private OscarProgress progress;

    /**
     * 对话框的状态。
     */
    private boolean completed = false;

    /**
     * 如果为<code>true</code>则在完成时对话框自动关闭。
     */
    private boolean autoClose = false;

    /**
     * 是否取消了备份操作
     */
    private boolean brcancel = false;
    /**
     * 进度描述文本标签。
     */
    private JLabel progressLabel = new JLabel();

    /**
     * 进度条。
     */
    private JProgressBar progressBar = new JProgressBar(PROGRESS_MIN, PROGRESS_MAX);

    /**
     * 显示耗时标题的标签。
     */
    private JLabel consumeTitleLabel = new JLabel();

    /**
     * 显示耗时的标签。
     */
    private JLabel consumeLabel = new JLabel();

    /**
     * 功能按钮。
     */
    private JButton functionButton = new JButton();

    /** 更新进度条的定时器。*/
    private Timer progressTimer;

    /** 统计时间的定时器。*/
    private Timer timeTimer;

    /** 显示已用耗时。*/
    private int currentTime = 0;

    /** 显示用时时间单位的标签 */
    private JLabel timeUnitLabel = new JLabel();

    /** 分隔 进度显示和按钮 */
    private JSeparator separator = new JSeparator();

    /** 支持客户端 取消传输 时，需要知道客户端备份文件的路径 */
    private String clientBackupPath = "";

    /** 是否取消了传输文件操作 */
    private boolean tfcancel = false;

    /**支持客户端 取消传输 时 从sessionfactory获取连接*/
    private SessionFactory sessionFactory = null;

    /** 任务类型，支持客户端传输，取消传输时和服务器端取消时使用*/
    private int scheduleTaskType = 10;

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Frame
     */
    public ProgressDialog(Frame owner) throws
        HeadlessException {
        // Delegates with the default title, modal true, no progress (so the bar starts
        // indeterminate) and autoClose off; the other short constructors fill their gaps from the
        // same defaults.
        this(owner, TITLE, true, null, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     */
    public ProgressDialog(Dialog owner) throws HeadlessException {
        this(owner, TITLE, true, null, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Frame
     * @param progress OscarProgress
     */
    public ProgressDialog(Frame owner, OscarProgress progress) throws
        HeadlessException {
        this(owner, TITLE, true, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     * @param progress OscarProgress
     */
    public ProgressDialog(Dialog owner, OscarProgress progress) throws
        HeadlessException {
        this(owner, TITLE, true, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     **/

    public ProgressDialog(Frame owner, boolean modal,
                          OscarProgress progress) throws HeadlessException {
        this(owner, TITLE, modal, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Frame
     * @param title String
     * @param progress OscarProgress
     */
    public ProgressDialog(Frame owner, String title, OscarProgress progress) throws
        HeadlessException {
        this(owner, title, true, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     * @param modal boolean
     * @param progress OscarProgress
     */
    public ProgressDialog(Dialog owner, boolean modal, OscarProgress progress) throws
        HeadlessException {
        this(owner, TITLE, modal, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     * @param title String
     * @param progress  OscarProgress
     */
    public ProgressDialog(Dialog owner, String title, OscarProgress progress) throws
        HeadlessException {
        this(owner, title, true, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Frame
     * @param title String
     * @param modal boolean
     * @param progress OscarProgress
     */
    public ProgressDialog(Frame owner, String title, boolean modal,
                          OscarProgress progress) throws HeadlessException {
        // Unlike the other Frame constructors this one calls initDialog itself instead of
        // chaining, with autoClose fixed to false.
        super(owner, title, modal);
        initDialog(progress, false);

    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     * @param title String
     * @param modal boolean
     * @param progress OscarProgress
     */
    public ProgressDialog(Dialog owner, String title, boolean modal,
                          OscarProgress progress) throws HeadlessException {
        this(owner, title, modal, progress, false);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Frame
     * @param title String
     * @param modal boolean
     * @param progress OscarProgress
     * @param autoClose boolean
     */
    public ProgressDialog(Frame owner, String title, boolean modal,
                          OscarProgress progress, boolean autoClose) throws HeadlessException {
        // JDialog receives owner, title and modality first; field initialisers then create the
        // components, so initDialog finds every label, bar and button already built.
        super(owner, title, modal);
        initDialog(progress, autoClose);
    }

    /**
     * 构造函数, 必须在Swing线程中调用此函数。
     *
     * @param owner Dialog
     * @param title String
     * @param modal boolean
     * @param progress OscarProgress
     * @param autoClose boolean
     */
    public ProgressDialog(Dialog owner, String title, boolean modal,
                          OscarProgress progress, boolean autoClose) throws HeadlessException {
        super(owner, title, modal);
        initDialog(progress, autoClose);

    }

    /**
     * 初始化对话框。
     *
     * @param progress OscarProgress
     * @param autoClose boolean
     */
    private void initDialog(OscarProgress progress, boolean autoClose) {

        // Stored first because the timer actions built later in initProgress read progress and
        // autoClose on every tick.
        this.progress = progress;
        this.autoClose = autoClose;

        // 进度为null,进度条显示不确定进度
        if (this.progress == null) {
            // A null progress is replaced by a fresh OscarProgress so the polling timer always has
            // an object to read, while the bar runs in indeterminate mode until a real progress is
            // set or monitoring ends.
            this.progress = new OscarProgress();
            setIndeterminate(true);
        } else {
            setIndeterminate(false);
        }

        // Any Throwable from building the UI or the timers is printed and swallowed, so the
        // constructor does not fail; steps that ran before the error stay in effect and later ones
        // are skipped.
        try {
            jbInit();
            setResizable(false);
            // The close box does nothing by itself; windowClosing, registered on the next line,
            // sends it through the same cancel logic as the button.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener(this);
            OemApplication.setComponentDefaultFontAll(this);
            // Must follow jbInit, because the timer actions write to the labels and button that
            // jbInit places and captions.
            initProgress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 组件初始化。
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        // Three columns with minimum widths 0, 7 and 7. Rows: description label in row 0, bar in
        // row 1, elapsed-time title, count and unit across row 2, separator in row 3, button in
        // row 4; row 4 lies beyond the four listed heights, which GridBagLayout accepts.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] {0, 7, 7};
        gridBagLayout.rowHeights = new int[] {0, 7, 7, 7};
        getContentPane().setLayout(gridBagLayout);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 20, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        getContentPane().add(progressLabel, gridBagConstraints);
        progressLabel.setText(
                UniverLanguage.getString("util.gui.ProgressDialog.progressLabel"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 20, 0, 20);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        getContentPane().add(progressBar, gridBagConstraints);
        // A fixed 300x20 minimum and preferred size sets the dialog's width, since pack sizes the
        // window from preferred sizes.
        progressBar.setMinimumSize(new Dimension(300, 20));
        progressBar.setPreferredSize(new Dimension(300, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 0);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        getContentPane().add(consumeTitleLabel, gridBagConstraints);
        consumeTitleLabel.setText(
                UniverLanguage.getString("util.gui.ProgressDialog.consumeTitleLabel"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 1;
        getContentPane().add(consumeLabel, gridBagConstraints);
        // Starts from currentTime, which is 0 here; timeAction rewrites it every second.
        consumeLabel.setText(String.valueOf(currentTime));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 2;
        getContentPane().add(timeUnitLabel, gridBagConstraints);
        timeUnitLabel.setText(TIME_UNIT);

        // 分隔符号
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1d;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridx = 0;
        getContentPane().add(separator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridx = 0;
        getContentPane().add(functionButton, gridBagConstraints);
        // The listener only forwards to functionButton_actionPerformed, so changing the caption to
        // the completed text keeps the same handler; the handler branches on the completed flag.
        functionButton.addActionListener(new FunctionButtonActionListener());
        functionButton.setText(
                UniverLanguage.getString("util.gui.ProgressDialog.functionButton"));
        if(getScheduleTaskType() == 17)
        {
            functionButton.setEnabled(false);
        }
    }

    /**
    * 初始化进度监视器。
    */
    private void initProgress() {
        // Runs on the Swing event thread every UPDATE_TIME ms. It copies the percent to the bar
        // and switches the dialog to its completed state only when the percent equals exactly
        // PROGRESS_MAX; a value above 100 is not treated as completion.
        AbstractAction progressAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                int value = progress.getPercent();
                progressBar.setValue(value);
                if (value == PROGRESS_MAX) {
                    // With completed set, the next button press or close-box click disposes the
                    // dialog instead of asking to cancel.
                    completed = true;
                    consumeTitleLabel.setText(UniverLanguage.getString("util.gui.ProgressDialog.consumeTitleLabel.sum"));
                    functionButton.setText(
                        UniverLanguage.getString(
                            "util.gui.ProgressDialog.functionButton.complete"));
                    functionButton.updateUI();
                    // endProgress stops both timers, so this block runs at most once per start.
                    // With autoClose, end() then disposes the dialog and calls endProgress a
                    // second time, which the isRunning checks allow.
                    endProgress();
                    if (autoClose) {
                        end();
                    }
                }
            }
        };

        AbstractAction timeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // Counts whole seconds: after three ticks of the 1000 ms timer the label reads 3,
                // followed by the unit label.
                currentTime++;
                consumeLabel.setText(String.valueOf(currentTime));
                getContentPane().invalidate();
                consumeLabel.updateUI();
            }
        };

        // Both timers are only created here; startProgress starts them and endProgress stops them.
        progressTimer = new Timer(UPDATE_TIME, progressAction);
        timeTimer = new Timer(1000, timeAction);
    }

    /**
     * 开始对进度监视器。
     */
    public void startProgress() {
        // Starts both timers. Calling it again after endProgress resumes counting from the current
        // currentTime, because the count is never reset.
        progressTimer.start();
        timeTimer.start();
    }

    /**
     * 结束对进度监视器。
     */
    public void endProgress() {
        // The isRunning guards let this run a second time without effect on the timers, as happens
        // when the completion tick calls endProgress and then end().
        if (progressTimer.isRunning()) {
            progressTimer.stop();
        }

        if (timeTimer.isRunning()) {
            timeTimer.stop();
        }

        // Leaves indeterminate mode so the bar shows its last value; the two debug lines log the
        // bar value and the progress percent side by side.
        progressBar.setIndeterminate(false);
        OscarUtil.getLog(getClass()).debug("progressBar: " + progressBar.getValue());
        OscarUtil.getLog(getClass()).debug("progress: " + progress.getPercent());
    }

    /**
     * 调用此函数开始显示对话框。
     */
    public void start() {
        // Centres on the owner using the preferred size before pack. For an 800x600 owner at
        // (100,50) and a 340x150 dialog, the location is ((800-340)/2+100, (600-150)/2+50) =
        // (330,275).
        Window parent = this.getOwner();
        Dimension size = this.getPreferredSize();
        Dimension parentSize = parent.getSize();
        Point parentLocation = parent.getLocation();
        this.setLocation( (parentSize.width - size.width) / 2 + parentLocation.x,
                         (parentSize.height - size.height) / 2 + parentLocation.y);
        this.validate();
        this.pack();
        // Timers start before setVisible because, for a modal dialog, setVisible(true) blocks the
        // caller until the dialog is disposed; the modal loop keeps dispatching the timer events.
        startProgress();
        this.setVisible(true);
    }

    /**
     * 调用此函数关闭对话框。
     */
    public void end() {
        // Stops the timers before disposing. dispose fires windowClosed, not windowClosing, so
        // this does not re-enter the cancel handler.
        endProgress();
        this.dispose();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Because the default close operation is DO_NOTHING_ON_CLOSE, the close box acts only through
     * this call, with the same confirm-and-cancel flow as the button.
     */
    public void windowClosing(WindowEvent e) {
        functionButton_actionPerformed();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * 当按下功能按钮时的响应函数。
     */
    protected void functionButton_actionPerformed() {
        // 操作完成之前
        if (!completed) {
            // Stays NO_OPTION unless one of the two confirm dialogs returns YES. The task-type 17
            // message and an owner matching no branch both leave the dialog open with nothing
            // sent. With the default task type 10 the first test holds for any owner, including a
            // PhysicalRestoreDialog, so the restore branches are reached only after
            // setScheduleTaskType sets another value.
            int opt = JOptionPane.NO_OPTION;
            // 判断是否是物理备份/恢复 进度条的取消
            if (getOwner() instanceof PhysicalBackupDialog ||
                getScheduleTaskType() == 10) {
                // 询问是否取消备份
                opt = OscarOptionPane.showConfirmDialog(this,
                    UniverLanguage.getString(
                    "util.gui.ProgressDialog.confirm.cancel.content"),
                    UniverLanguage.getString(
                    "util.gui.ProgressDialog.confirm.cancel.title"),
                    JOptionPane.YES_NO_OPTION);

            } else if (getOwner() instanceof PhysicalRestoreDialog) {
                // 询问是否取消恢复
                opt = OscarOptionPane.showConfirmDialog(this,
                    UniverLanguage.getString(
                    "util.gui.ProgressDialog.confirm.restorecancel.content"),
                    UniverLanguage.getString(
                    "util.gui.ProgressDialog.confirm.cancel.title"),
                    JOptionPane.YES_NO_OPTION);
            }
            else if(getScheduleTaskType() == 17)
            {
                // Only informs the user; opt stays unchanged, so no cancel request follows.
                OscarOptionPane.showMessageDialog(this, UniverLanguage
                                                  .getString(
                        "util.gui.ProgressDialog.cancel.logicbackup.fail"));
            }
            // 确定取消操作
            if (opt == JOptionPane.YES_OPTION) {
                if (getOwner() instanceof PhysicalBackupDialog ||
                    getScheduleTaskType() == 10) {
                    // Read once for both the transport test and the halt test; 100 means the job
                    // already finished, and cancelling is refused with a message.
                    int percent = progress.getPercent();
                    //传输
                    if(getTitle().startsWith(UniverLanguage.getString("ui.PhysicalBackupDao.transport")))
                    {
                        // A transfer is recognised only by the dialog title starting with the
                        // localized transport text, so a transfer is cancelled here only if the
                        // caller gave the dialog that title.
                        if (percent == PROGRESS_MAX) {
                            OscarOptionPane.showMessageDialog(this, UniverLanguage
                                    .getString(
                                    "util.gui.ProgressDialog.confirm.transport.fail"));
                        }
                        else {
                            // Without a session factory no request is sent, yet the transfer is
                            // still marked cancelled and the local file at clientBackupPath is
                            // deleted.
                            String backupPath = getClientBackupPath();
                            CancelTransportFileRequest request = new CancelTransportFileRequest(backupPath);
                            try {
                                if(getSessionFactory() != null){
                                    List list = (List) getSessionFactory().getSession().getOscarConnection().getAgentConnection().getProtocol().sendRequest(request, progress);
                                }

                                // Reached only if sending did not throw. On a connection, agent or
                                // session error the flag stays false and the file is kept.
                                setTfcancel(true);
                                UniverFileManager.delFile(backupPath, false, "");
                            } catch (ConnectionException ex) {
                                ex.printStackTrace();
                            } catch (AgentException ex) {
                                ex.printStackTrace();
                            } catch(SessionException ex){
                                ex.printStackTrace();
                            }finally {
                                // The dialog closes whatever the outcome of this branch.
                                end();
                            }
                        }
                    }
                    // 如果备份完成,不允许点击此按钮，说明已经完成
                    else if (percent == PROGRESS_MAX) {
                        OscarOptionPane.showMessageDialog(this, UniverLanguage
                                .getString(
                                "util.gui.ProgressDialog.confirm.cancel.fail"));
                    } else {
                        // The halt targets the database of the application's current host and goes
                        // through the application-wide session factory, not the one set on this
                        // dialog.
                        String dbname = OemApplication.getApplication().
                                getCurrentHost().getDbName();

                        PhysicalBackupHaltRequest request = new
                                PhysicalBackupHaltRequest(dbname);
                        try {
                            List result = (List) OemApplication.getApplication().
                                          getSessionFactory().getSession().
                                          getOscarConnection().
                                          getAgentConnection().getProtocol().
                                          sendRequest(request, progress);
                            // Set only after sendRequest returns. The dialog stays open and
                            // monitoring continues, so it closes on completion with autoClose, or
                            // when the button is pressed after completion.
                            this.brcancel=true;
                        } catch (ConnectionException ex) {
                            // Each failure leaves brcancel false and shows the error to the user.
                            showHaltFailure(ex);
                        } catch (AgentException ex) {
                            showHaltFailure(ex);
                        } catch (SessionException ex) {
                            showHaltFailure(ex);
                        }

                    }

                } else if (getOwner() instanceof PhysicalRestoreDialog) {
                    // 如果恢复完成,不允许点击此按钮，说明已经完成
                    int percent = progress.getPercent();
                    // Restore reuses the same PhysicalBackupHaltRequest; a finished restore is
                    // reported instead of halted.
                    if (percent == PROGRESS_MAX) {
                        OscarOptionPane.showMessageDialog(this, UniverLanguage
                                .getString(
                                "util.gui.ProgressDialog.confirm.recovery.fail"));
                    } else {
                        String dbname = OemApplication.getApplication().
                                        getCurrentHost().getDbName();

                        PhysicalBackupHaltRequest request = new
                                PhysicalBackupHaltRequest(dbname);
                        try {
                            List result = (List) OemApplication.getApplication().
                                          getSessionFactory().getSession().
                                          getOscarConnection().
                                          getAgentConnection().getProtocol().
                                          sendRequest(request, progress);
                            this.brcancel=true;
                        } catch (ConnectionException ex) {
                            showHaltFailure(ex);
                        } catch (AgentException ex) {
                            showHaltFailure(ex);
                        } catch (SessionException ex) {
                            showHaltFailure(ex);
                        }
                    }
                } else {
                    end();
                }
            }
        } else {
            // After completion the button, now captioned as complete, just closes the dialog.
            end();
        }
    }

    /**
     * Prints the error and shows it to the user when a halt request could not be sent.
     */
    private void showHaltFailure(Exception ex) {
        // Falls back to toString when the exception has no message, so a message-less exception
        // still shows its class name.
        ex.printStackTrace();
        String msg = ex.getMessage();
        OscarOptionPane.showMessageDialog(this, msg != null ? msg : ex.toString());
    }

    /**
     * 响应功能按钮事件
     */
    private class FunctionButtonActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Swing calls this on the event thread, which the timers also use, so the handler and
            // the tick actions do not run at the same time.
            functionButton_actionPerformed();
        }
    }

    /**
     * 如果为<code>true</code>则在完成时对话框自动关闭。
     *
     * @return boolean
     */
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * 设置自动关闭属性。
     *
     * @param autoClose boolean
     */
    public void setAutoClose(boolean autoClose) {
        // Read on each completion tick, so changing it while the dialog runs takes effect when the
        // progress reaches 100.
        this.autoClose = autoClose;
    }

    /**
     * 返回此对话框关联的操作进度信息。
     *
     * @return OscarProgress
     */
    public OscarProgress getProgress() {
        // Returns the placeholder OscarProgress created by initDialog when none was given.
        return progress;
    }

    /**
     * 设置进度
     *
     * @param progress OscarProgress
     */
    public void setProgress(OscarProgress progress) {
        // The timer action reads this field on each tick, so a new progress is picked up within
        // UPDATE_TIME ms; the bar mode follows whether it is null.
        this.progress = progress;
        if (this.progress != null) {
            setIndeterminate(false);
        }else{
            setIndeterminate(true);
        }
    }

    /**
     * 设置进度条显示方式是否采用不确定模式
     *
     * @param indeterminate boolean
     */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public String getClientBackupPath() {
        return clientBackupPath;
    }

    /**
     * Used both as the path in the transport-cancel request and as the local file deleted
     * afterwards.
     */
    public void setClientBackupPath(String clientBackupPath) {
        this.clientBackupPath = clientBackupPath;
    }

    /**
     * True after a transport cancel whose request did not throw, or one made while no session
     * factory was set.
     */
    public boolean isTfcancel() {
        return tfcancel;
    }

    public void setTfcancel(boolean tfcancel) {
        this.tfcancel = tfcancel;
    }

	/**
	 * True once a halt request for a backup or restore was sent without error.
	 */
	public boolean isBrcancel() {
		return brcancel;
	}

	public void setBrcancel(boolean brcancel) {
		this.brcancel = brcancel;
	}

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Only the transport cancel uses this factory, and when it is null the cancel request is
     * skipped.
     */
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public int getScheduleTaskType() {
        return scheduleTaskType;
    }

    /**
     * 10, the default, selects the backup cancel path and 17 turns cancelling into an
     * informational message; the handler reads the value when it runs.
     */
    public void setScheduleTaskType(int scheduleTaskType) {
        this.scheduleTaskType = scheduleTaskType;
    }
}
