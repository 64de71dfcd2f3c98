/*
 * Builds and shows a three-page JIDE wizard that defines a logical backup task: object page, file
 * page and backup-parameter page. A custom Next action validates the current page and copies its
 * values into fields before moving on. Finish merges those values with connection data from
 * loginRegister into a LogicalBackupParam and hands a LogicalBackupTask to the task view.
 * setLoginRegister must be called before start, because start passes loginRegister to ObjectPage
 * and Finish reads it. The exit flag decides whether closing the wizard ends the JVM or only
 * disposes the dialog.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.fenvevo.anywhere.LoginRegister;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.LogicalBackupTask;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.task.LogicalBackupTaskView;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

public class LogicalBackupTaskContentPane extends OscarModuleContentPane {

    private JFrame owner;

    /**
     * When true, closing or cancelling the wizard calls System.exit(0) instead of disposing the
     * dialog.
     */
    private boolean exit;

    private PageList pageList;

    private WizardDialog wizard;

    // 备份对象页面
    private AbstractWizardPage objectPage;

    // 备份文件页面
    private ParamBasePage filePage;

    // 备份参数页面 
    private ParamBasePage backupParamPage;

    /**
     * Receives the result only if it is a LogicalBackupTaskView; with any other view, Finish does
     * nothing.
     */
    private OscarView taskView;
    
    /** 备份过滤选项 **/
    private String levelParams = "";
    
    /** 备份文件路径 **/
    private String filePathParams = "";
    
    /** 备份日志文件路径 **/
    private String logPathParams = "";
    
    /** 备份过滤条件 **/
    private String queryParams = "";
    
    /**
     * Level string from ObjectPage.getLevel, captured on Next and passed to
     * LogicalBackupParam.setLevel on Finish.
     */
    private String level = "";
    
    /** 其他的备份选项 **/
    private String backupParams = "";
    /**
     * 保存系统登录注册信息
     */
    private LoginRegister loginRegister = null;

    /**
     * Only stores its arguments; the wizard is built in start.
     */
    public LogicalBackupTaskContentPane(JFrame owner, OscarView taskView, boolean exit) {
        this.owner = owner;
        this.taskView = taskView;
        this.exit = exit;
    }

    @Override
    public void end() {
    };

    @Override
    public void start() {
        // The pages are created fresh on each start, so loginRegister must already be set at this
        // point.
        objectPage = new ObjectPage(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.objectpage.title"), "", loginRegister);
        filePage = new FilePage(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.filepage.title"), "");
        backupParamPage = new BackupParamPage(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.backupparampage.title"),"");
        ((ObjectPage) objectPage).addWatcher(filePage);
        ((ObjectPage) objectPage).addWatcher(backupParamPage);
        WizardStyle.setStyle(2);
        wizard = new WizardDialog(owner,UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.wizarddialog.title"));
        wizard.setDefaultCloseOperation(WizardDialog.DISPOSE_ON_CLOSE);
        
        ImageIcon icon = OemApplication.loadImage("MAIN_TASK_CONTENT_LEFT_PIC");
        wizard.setDefaultGraphic(icon.getImage());

        // 增加窗体关闭事件
        wizard.addWindowListener(new WindowAdapter() {
            // With exit set, closing the window ends the whole application, not just the dialog.
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                if (exit) {
                    System.exit(0);
                } else {
                    wizard.dispose();
                }
            }

        });

        // The order of the append calls defines the page order the wizard steps through.
        pageList = new PageList();
        pageList.append(objectPage);
        pageList.append(filePage);
        pageList.append(backupParamPage);
        wizard.setPageList(pageList);
        
        // On ObjectPage or FilePage, values are copied into fields and the page is left only when
        // validation passes; on failure the wizard stays put. On any other page Next does nothing.
        // Finish therefore uses the values each page held at its last successful Next.
        wizard.setNextAction(new AbstractAction("Next") {
            public void actionPerformed(ActionEvent e) {
                AbstractDialogPage page = wizard.getCurrentPage();
                if (page instanceof ObjectPage) {
                    ObjectPage objectPage = (ObjectPage) page;
                    if (objectPage.validateParameters()) {
                        levelParams = objectPage.getParameters();
                        level = objectPage.getLevel();
                        wizard.setCurrentPage("");
                    } 
                } else if(page instanceof FilePage){
                    FilePage filePage = (FilePage)page;
                    if(filePage.validateParameters()){
                        filePathParams = filePage.getFilePathParam();
                        logPathParams = filePage.getLogPathParam();
                        queryParams = filePage.getParameters();
                        wizard.setCurrentPage("");
                    }
                }
            }
        });
        
        
        wizard.setFinishAction(new AbstractAction("Finish") {
            public void actionPerformed(ActionEvent e) {
                AbstractDialogPage page = wizard.getCurrentPage();
                // Finish acts only on BackupParamPage with a LogicalBackupTaskView; in every other
                // case the dialog stays open.
                if (page instanceof BackupParamPage && taskView instanceof LogicalBackupTaskView) {
                    BackupParamPage paramPage = (BackupParamPage) page;
                    LogicalBackupTaskView taskPage = (LogicalBackupTaskView) taskView;
                    if (paramPage.validateParameters()) {
                        backupParams = paramPage.getParameters();
                        //组装逻辑备份参数值
                        LogicalBackupParam logicalBackupParam = new LogicalBackupParam(); 
                        logicalBackupParam.setDbName(loginRegister.getDatabase());
                        logicalBackupParam.setUserName(loginRegister.getUsername());
                        logicalBackupParam.setPassword(loginRegister.getPassword());
                        logicalBackupParam.setHost(loginRegister.getServer());
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // port. The exception leaves this action, so setData and dispose do not
                        // run.
                        logicalBackupParam.setPort(Integer.parseInt(loginRegister.getPort()));
                        
                        logicalBackupParam.setDumpFilePath(filePathParams);
                        logicalBackupParam.setDumpLogPath(logPathParams);
                        logicalBackupParam.setLevel(level);
                        // The object page's options come first, then the file page's filter,
                        // followed by the remaining backup options.
                        logicalBackupParam.setBackupParam(levelParams+queryParams+backupParams);
                        LogicalBackupTask logicalTask = new LogicalBackupTask();
                        logicalTask.setLogicalBackupParam(logicalBackupParam);
                        // The task view is filled before the dialog is disposed. The dialog closes
                        // only on this successful path.
                        taskPage.setData(logicalTask);
                        wizard.dispose();
                    } 
                }
            }
        });
        wizard.setCancelAction(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                // Closes only when closeCurrentPage, called with the CANCEL button, returns true.
                // Otherwise the wizard stays open on its current page.
                if (wizard.closeCurrentPage(wizard.getButtonPanel().getButtonByName("CANCEL"))) {
                    if (exit) {
                        System.exit(0);
                    } else {
                        wizard.dispose();
                    }
                }
            }
        });
        wizard.pack();
        
        setButtons();
        
        wizard.setResizable(true);
        // The fixed 800 by 750 size replaces the size computed by pack.
        wizard.setSize(800, 750);
        JideSwingUtilities.globalCenterWindow(wizard);
        wizard.setVisible(true);

    }
    
    /**
     * Looks up the BACK, NEXT, FINISH and CANCEL buttons by name and gives each a localized label.
     */
    private void setButtons() {
        JButton back = (JButton) wizard.getButtonPanel().getButtonByName("BACK");
        back.setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.backButton"));
        JButton next = (JButton) wizard.getButtonPanel().getButtonByName("NEXT");
        next.setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.nextButton"));
        JButton finish = (JButton) wizard.getButtonPanel().getButtonByName("FINISH");
        finish.setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.finishButton"));
        JButton cancel = (JButton) wizard.getButtonPanel().getButtonByName("CANCEL");
        cancel.setText(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.wizardDialog.cancelButton"));       
    }
    
    /**
     * Must be called before start; both the ObjectPage and the Finish action read this value.
     */
    public void setLoginRegister(LoginRegister loginRegister) {
        this.loginRegister = loginRegister;
    }
}
