/*
 * Second page of the logical backup wizard. It collects the dump file path, the dump log path and
 * an optional filter query. Each browse button opens a server-directory dialog, created on first
 * use, and writes the chosen path into its text field. validateApplicationLevel enables the query
 * editor only for the "table" level; it runs when the content is built and can be called again
 * with a new level. After validateParameters passes, the wizard reads getFilePathParam,
 * getLogPathParam and getParameters.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FilePage extends ParamBasePage implements ActionListener{

    /**
     * 备份文件存放路径标签
     */
    private JLabel fileLbl;
    /**
     * 备份文件日志存放路径标签
     */
    private JLabel logLbl;
    /**
     * 备份过滤条件标签
     */
    private JLabel queryLbl;
    /**
     * 备份文件存放路径输入框
     */
    private JTextField fileTxt;
    /**
     * 备份文件日志存放路径
     */
    private JTextField logTxt;
    /**
     * 备份文件存放路径选择按钮
     */
    private JButton selectFileBtn;
    /**
     * 备份文件日志路径选择按钮
     */
    private JButton selectLogBtn;
    /**
     * 备份文件过滤条件输入框
     */
    private JTextArea queryTextArea;
    
    /**
     * 备份文件存放路径server dir选择框
     */
    private OscarDialog filePathDialog = null;
    /**
     * 备份日志文件存放路径server dir选择框
     */
    private OscarDialog logPathDialog = null;
    
    /**
     * 备份级别（库或表）
     */
    private String level = "";
    
    public FilePage(String title, String description) {
        super(title, description);
    }

    @Override
    public void setupWizardButtons() {
        fireButtonEvent(3301, "BACK");
        fireButtonEvent(3301, "NEXT");
        fireButtonEvent(3300, "FINISH");
    }

    @Override
    public JPanel createContentPanel() {
        // Every row panel sits in a left-aligned FlowLayout, so the three rows line up side by
        // side and wrap only when the page is too narrow to hold them.
        JPanel pnlContent = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel pnlFile = new JPanel();
        pnlFile.setLayout(new FlowLayout(FlowLayout.LEFT));
        fileLbl = new JLabel(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.dumpfilepath")+"：");
        fileTxt = new JTextField(30);
        selectFileBtn = new JButton(UniverLanguage.getStringInAnywhere("DBA_ACCESSRULEDIALOGADD_1")+"...");
        // Setting minimum, preferred and maximum size together keeps each browse button at 80 by
        // 20 pixels.
        selectFileBtn.setMaximumSize(new Dimension(80, 20));
        selectFileBtn.setMinimumSize(new Dimension(80, 20));
        selectFileBtn.setPreferredSize(new Dimension(80, 20));
        selectFileBtn.addActionListener(this);
        pnlFile.add(fileLbl);
        pnlFile.add(fileTxt);
        pnlFile.add(selectFileBtn);
        

        JPanel pnlLog = new JPanel();
        pnlLog.setLayout(new FlowLayout(FlowLayout.LEFT));
        logLbl = new JLabel(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.dumplogpath")+"："); 
        logTxt = new JTextField(30);
        selectLogBtn = new JButton(UniverLanguage.getStringInAnywhere("DBA_ACCESSRULEDIALOGADD_1")+"...");
        selectLogBtn.setMaximumSize(new Dimension(80, 20));
        selectLogBtn.setMinimumSize(new Dimension(80, 20));
        selectLogBtn.setPreferredSize(new Dimension(80, 20));
        selectLogBtn.addActionListener(this);
        pnlLog.add(logLbl);
        pnlLog.add(logTxt);
        pnlLog.add(selectLogBtn);
        
        JPanel pnlQuery = new JPanel();
        pnlQuery.setLayout(new FlowLayout(FlowLayout.LEFT));
        queryLbl = new JLabel();
        queryLbl.setText(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_40")+"：");
        queryTextArea = new JTextArea();
        queryTextArea.setColumns(30);
        queryTextArea.setRows(8);
        JScrollPane queryScrollPane = new JScrollPane(queryTextArea);
        queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        pnlQuery.add(queryLbl);
        pnlQuery.add(queryScrollPane);
        
        pnlContent.add(pnlFile);
        pnlContent.add(pnlLog);
        pnlContent.add(pnlQuery);
        
        // Must run after queryLbl and queryTextArea exist, because it passes them to
        // setComponentEnable. With the initial level "" the filter starts out disabled.
        validateApplicationLevel(level);
      
        
        return pnlContent;
    }
    
    /**
     * 根据备份级别设置相关控件是否可用
     * 若备份级别为表，则备份过滤条件可以填写
     * 若备份级别为库，则备份过滤条件不可填写
     */
    public void validateApplicationLevel(String target){
        level = target;
        // The match is exact and case-sensitive. Any other value, including null, disables the
        // label and the query area.
        if("table".equals(target)){
            setComponentEnable(new Component[]{queryLbl,queryTextArea},true);
        }else{
            setComponentEnable(new Component[]{queryLbl,queryTextArea},false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == selectFileBtn) {
            // Each button owns its own dialog, created on the first click and reused on later
            // clicks.
            if(filePathDialog==null){
                filePathDialog = new OscarServerDirDialog(OemApplication.getApplication().getMainFrame());
            }
            // Whatever start returns is cast to String and replaces the field's previous text.
            String treePath=(String)filePathDialog.start();
            fileTxt.setText(treePath);
        } else if (e.getSource() == selectLogBtn) {
            if(logPathDialog==null){
                logPathDialog = new OscarServerDirDialog(OemApplication.getApplication().getMainFrame()); 
            }
            String treePath=(String)logPathDialog.start();
            logTxt.setText(treePath);
        }
        
    }

    /* (non-Javadoc)
     * @see com.fenvevo.ui.oem.logicalbackup.gui.ILogicalBackupPage#validateParameters()
     */
    @Override
    public boolean validateParameters() {
        // The paths are trimmed, so a path of only spaces counts as missing. The file path is
        // checked before the log path, and only the first problem is reported.
        if("".equals(getFile())){
            JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.warning.dumpfilepath"), UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if("".equals(getLog())){
            JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.warning.dumplogpath"), UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
 
    public String getFilePathParam(){
        return getFile();
    }
    
    public String getLogPathParam(){
        return getLog();
    }
    
    /**
     * Returns "" when there is no query. Otherwise, with L and R as the bracket strings for the
     * current OS, the query id>10 becomes "query=L id>10R ". The trailing space lets the wizard
     * append the next option directly.
     */
    public String getParameters() {
        String cmdParam = "";
        String query = getQuery();
            if(!"".equals(query)){
                String osName = LogicalBackupUtil.getOsName();
                cmdParam = cmdParam + "query="
                                    + LogicalBackupUtil.getLeftBracket(osName) 
                                    + " "
                                    + query 
                                    + ""
                                    + LogicalBackupUtil.getRightBracket(osName)
                                    + " ";
            }
            return cmdParam;
        
    }
    
    /**
     * Both branches yield the trimmed text, which is "" for a blank area.
     */
    private String getQuery() {
        
        if (!"".equals(queryTextArea.getText().trim())) {
            return queryTextArea.getText().trim();
        } 
        
        return "";
    }
    
    private String getFile(){
        return fileTxt.getText().trim();
    }
    
    private String getLog(){
        return logTxt.getText().trim();
    }




}
