/*
 * Builds a panel with a titled separator above three rows, for data, log and archive paths, each
 * with a checkbox, a read-only text field and a "..." browse button. Each row keeps an original
 * path and a current path. A package setter stores a non-empty path as both, shows it and enables
 * the row's checkbox, because every checkbox and browse button starts disabled. Ticking a checkbox
 * enables its browse button, and the shared server directory dialog can then replace the current
 * path. Unticking drops it back to the original. Callers read the current paths through the three
 * getters.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 恢复物理备份配置视图类
 * 
 */
@SuppressWarnings("serial")
public class PhysicalRestoreConfigView extends JPanel implements OscarView{
    
    /**
     * Paths last given to a setter, one per row. They stay empty until a setter gets a non-empty
     * path, and unticking a row's checkbox copies the value back into the current path, so this is
     * the value each row falls back to.
     */
    private String dataFileOriginalPath = "";
    private String logFileOriginalPath = "";
    private String archFileOriginalPath = "";
    
    /**
     * The current paths that the getters return. They start empty and change through a setter or a
     * non-null browse result. Unticking a checkbox resets them to the original path.
     */
    private String dataFilePath = "";
    private String logFilePath = "";
    private String archFilePath = "";
    
    /**
     * Created on the first browse click from any row and kept, so all three browse buttons share
     * one server directory dialog.
     */
    private OscarDialog serverDirDialog = null;
    /**
     * Kept only to be the owner of the server directory dialog when it is first created.
     */
    private PhysicalRestoreConfigDialog ownerDialog = null;
    private JComponent dbFilePathSeperator;
    private JPanel panel;
    private JTextField dataFilePathTf;
    private JButton dataFilePathBrowseBtn;
    private JCheckBox logFilePathCb;
    private JTextField logFilePathTf;
    private JButton logFilePathBrowseBtn;
    private JCheckBox archFilePathCb;
    private JTextField archFilePathTf;
    private JButton archFilePathBrowseBtn;
    private JCheckBox dataFilePathCb;

    /**
     * 恢复物理备份配置视图类的方法
     * 
     * @param ownerDialog 恢复物理备份配置视图类的主窗口
     */
    public PhysicalRestoreConfigView(
            final PhysicalRestoreConfigDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
        // initGUI creates every component that the setters and handlers write to, so it runs
        // first; until it returns those fields are null.
        initGUI();
        OemApplication.setComponentDefaultFontAll(this);
    }

    /**
     * 初始化界面
     */
    private void initGUI() {
        this.setMinimumSize(new Dimension(500, 140));
        this.setPreferredSize(new Dimension(500, 140));
        // Outer grid with one column taking all spare width: row 0 holds the separator and row 1
        // holds the path panel, which gets all spare height (row weight 1.0). The trailing
        // Double.MIN_VALUE entries have no component.
        GridBagLayout gridBagLayout_1 = new GridBagLayout();
        gridBagLayout_1.columnWidths = new int[] {0, 0};
        gridBagLayout_1.rowHeights = new int[] {0, 0, 0};
        gridBagLayout_1.columnWeights = new double[] {1.0, Double.MIN_VALUE};
        gridBagLayout_1.rowWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
        this.setLayout(gridBagLayout_1);
        
        dbFilePathSeperator = DefaultComponentFactory.getInstance()
                .createSeparator(UniverLanguage.getString(
                        "ui.PhysicalRestoreConfigView.dbFilePathSeperator.text")); 
        GridBagConstraints gbc_dbFilePathSeperator = new GridBagConstraints();
        gbc_dbFilePathSeperator.weightx = 1.0;
        gbc_dbFilePathSeperator.insets = new Insets(10, 10, 5, 10);
        gbc_dbFilePathSeperator.fill = GridBagConstraints.HORIZONTAL;
        gbc_dbFilePathSeperator.gridx = 0;
        gbc_dbFilePathSeperator.gridy = 0;
        this.add(dbFilePathSeperator, gbc_dbFilePathSeperator);
        
        panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 1;
        this.add(panel, gbc_panel);
        // Inner grid of three columns (checkbox, text field, browse button) by three rows (data,
        // log, archive). Only the text field column stretches, with weight 1.0, so the fields
        // absorb any extra width.
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] {0, 0, 0, 0};
        gbl_panel.rowHeights = new int[] {0, 0, 0, 0};
        gbl_panel.columnWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
        panel.setLayout(gbl_panel);
        
        dataFilePathCb = new JCheckBox(UniverLanguage.getString(
                "ui.PhysicalRestoreConfigView.dataFilePathCb.text")); 
        // Stays disabled until setDataFilePath receives a non-empty path, so the row cannot be
        // ticked before there is an original path to fall back to.
        dataFilePathCb.setEnabled(false);
        // Fires on both tick and untick; the handler reads isSelected() rather than the event to
        // choose its branch.
        dataFilePathCb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                doDataFilePathCbItemStateChanged(e);
            }
        });
        GridBagConstraints gbc_dataFilePathCb = new GridBagConstraints();
        gbc_dataFilePathCb.anchor = GridBagConstraints.WEST;
        gbc_dataFilePathCb.insets = new Insets(5, 20, 0, 0);
        gbc_dataFilePathCb.gridx = 0;
        gbc_dataFilePathCb.gridy = 0;
        panel.add(dataFilePathCb, gbc_dataFilePathCb);
        
        dataFilePathTf = new JTextField();
        // Not editable, so the text changes only through the setter, a browse result or a checkbox
        // toggle. Each of those sets it to the same value as dataFilePath, which keeps the field
        // and the getter in step.
        dataFilePathTf.setEditable(false);
        GridBagConstraints gbc_dataFilePathTf = new GridBagConstraints();
        gbc_dataFilePathTf.anchor = GridBagConstraints.WEST;
        gbc_dataFilePathTf.weightx = 1.0;
        gbc_dataFilePathTf.insets = new Insets(5, 10, 0, 0);
        gbc_dataFilePathTf.fill = GridBagConstraints.HORIZONTAL;
        gbc_dataFilePathTf.gridx = 1;
        gbc_dataFilePathTf.gridy = 0;
        panel.add(dataFilePathTf, gbc_dataFilePathTf);
        dataFilePathTf.setColumns(10);
        
        dataFilePathBrowseBtn = new JButton("..."); 
        dataFilePathBrowseBtn.setToolTipText(UniverLanguage.getString(
                "ui.PhysicalRestoreConfigView.browseBtn.tooltip")); 
        dataFilePathBrowseBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doDataFilePathBrowseBtnActionPerformed(e);
            }
        });
        // Enabled only while the row's checkbox is ticked, by the checkbox handler.
        dataFilePathBrowseBtn.setEnabled(false);
        // This button sets a minimum size while the log and archive buttons set a maximum size;
        // all three prefer 30 by 25 pixels.
        dataFilePathBrowseBtn.setMinimumSize(new Dimension(30, 25));
        dataFilePathBrowseBtn.setPreferredSize(new Dimension(30, 25));
        GridBagConstraints gbc_dataFilePathBrowseBtn = new GridBagConstraints();
        gbc_dataFilePathBrowseBtn.anchor = GridBagConstraints.WEST;
        gbc_dataFilePathBrowseBtn.insets = new Insets(5, 10, 5, 15);
        gbc_dataFilePathBrowseBtn.gridx = 2;
        gbc_dataFilePathBrowseBtn.gridy = 0;
        panel.add(dataFilePathBrowseBtn, gbc_dataFilePathBrowseBtn);
        
        logFilePathCb = new JCheckBox(UniverLanguage.getString(
                "ui.PhysicalRestoreConfigView.logFilePathCb.text")); 
        // As with the data row, only setLogFilePath enables this checkbox.
        logFilePathCb.setEnabled(false);
        logFilePathCb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                doLogFilePathCbItemStateChanged(e);
            }
        });
        GridBagConstraints gbc_logFilePathCb = new GridBagConstraints();
        gbc_logFilePathCb.anchor = GridBagConstraints.WEST;
        gbc_logFilePathCb.insets = new Insets(5, 20, 0, 0);
        gbc_logFilePathCb.gridx = 0;
        gbc_logFilePathCb.gridy = 1;
        panel.add(logFilePathCb, gbc_logFilePathCb);
        
        logFilePathTf = new JTextField();
        // Read-only for the same reason as the data field: only code paths that also set
        // logFilePath change its text.
        logFilePathTf.setEditable(false);
        GridBagConstraints gbc_logFilePathTf = new GridBagConstraints();
        gbc_logFilePathTf.weightx = 1.0;
        gbc_logFilePathTf.anchor = GridBagConstraints.WEST;
        gbc_logFilePathTf.insets = new Insets(5, 10, 0, 0);
        gbc_logFilePathTf.fill = GridBagConstraints.HORIZONTAL;
        gbc_logFilePathTf.gridx = 1;
        gbc_logFilePathTf.gridy = 1;
        panel.add(logFilePathTf, gbc_logFilePathTf);
        logFilePathTf.setColumns(10);
        
        logFilePathBrowseBtn = new JButton("..."); 
        logFilePathBrowseBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doLogFilePathBrowseBtnActionPerformed(e);
            }
        });
        logFilePathBrowseBtn.setEnabled(false);
        logFilePathBrowseBtn.setMaximumSize(new Dimension(30, 25));
        logFilePathBrowseBtn.setPreferredSize(new Dimension(30, 25));
        GridBagConstraints gbc_logFilePathBrowseBtn = new GridBagConstraints();
        gbc_logFilePathBrowseBtn.anchor = GridBagConstraints.WEST;
        gbc_logFilePathBrowseBtn.insets = new Insets(5, 10, 0, 15);
        gbc_logFilePathBrowseBtn.gridx = 2;
        gbc_logFilePathBrowseBtn.gridy = 1;
        panel.add(logFilePathBrowseBtn, gbc_logFilePathBrowseBtn);
        
        archFilePathCb = new JCheckBox(UniverLanguage.getString(
                "ui.PhysicalRestoreConfigView.archFilePathCb.text")); 
        // Only setArchFilePath enables this checkbox.
        archFilePathCb.setEnabled(false);
        archFilePathCb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                doArchFilePathCbItemStateChanged(e);
            }
        });
        GridBagConstraints gbc_archFilePathCb = new GridBagConstraints();
        gbc_archFilePathCb.anchor = GridBagConstraints.WEST;
        gbc_archFilePathCb.insets = new Insets(5, 20, 0, 0);
        gbc_archFilePathCb.gridx = 0;
        gbc_archFilePathCb.gridy = 2;
        panel.add(archFilePathCb, gbc_archFilePathCb);
        
        archFilePathTf = new JTextField();
        // Read-only, and always shows the same value as archFilePath.
        archFilePathTf.setEditable(false);
        GridBagConstraints gbc_archFilePathTf = new GridBagConstraints();
        gbc_archFilePathTf.weightx = 1.0;
        gbc_archFilePathTf.anchor = GridBagConstraints.WEST;
        gbc_archFilePathTf.insets = new Insets(5, 10, 0, 0);
        gbc_archFilePathTf.fill = GridBagConstraints.HORIZONTAL;
        gbc_archFilePathTf.gridx = 1;
        gbc_archFilePathTf.gridy = 2;
        panel.add(archFilePathTf, gbc_archFilePathTf);
        archFilePathTf.setColumns(10);
        
        archFilePathBrowseBtn = new JButton("..."); 
        archFilePathBrowseBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doArchFilePathBrowseBtnActionPerformed(e);
            }
        });
        archFilePathBrowseBtn.setEnabled(false);
        archFilePathBrowseBtn.setMaximumSize(new Dimension(30, 25));
        archFilePathBrowseBtn.setPreferredSize(new Dimension(30, 25));
        GridBagConstraints gbc_archFilePathBrowseBtn = new GridBagConstraints();
        gbc_archFilePathBrowseBtn.anchor = GridBagConstraints.WEST;
        gbc_archFilePathBrowseBtn.insets = new Insets(5, 10, 0, 15);
        gbc_archFilePathBrowseBtn.gridx = 2;
        gbc_archFilePathBrowseBtn.gridy = 2;
        panel.add(archFilePathBrowseBtn, gbc_archFilePathBrowseBtn);
    }

    /**
     * 获取并检查视图组件数据的方法
     * 
     * @throws InvalidDataException 如果无效的数据异常
     */
    public boolean checkout() throws InvalidDataException {
        return false;
    }

    /**
     * 获取视图组件数据对象的方法
     * 
     * @return Object 对象
     */
    public Object getData() {
        return null;
    }

    /**
     * 设置视图组件数据对象的方法
     * 
     * @param data 对象供配置视图类的类型
     */
    public void setData(Object data) {
        
    }
    
    /**
     * 获取DATA文件路径的方法
     * 
     * @return String 数据文件路径的字符串
     */
    public String getDataFilePath() {
        // Returns the current data path, which is empty before any setter call. For example,
        // setDataFilePath("/a"), then a tick and a browse to "/b", makes this return "/b".
        // Unticking the checkbox then makes it return "/a" again.
        return dataFilePath;
    }
    
    /**
     * 获取LOG文件路径的方法
     * 
     * @return String LOG文件路径字符串
     */
    public String getLogFilePath() {
        // Same rule as getDataFilePath, for the log row: empty before setLogFilePath, otherwise
        // the browsed path or, after an untick, the original.
        return logFilePath;
    }
    
    /**
     * 获取ARCH文件路径的方法
     * 
     * @return String 档案文件路径的字符串
     */
    public String getArchFilePath() {
        // Same rule as getDataFilePath, for the archive row.
        return archFilePath;
    }
    
    /**
     * 设置数据文件路径的方法
     * 
     * @param path 文件路径的字符串
     */
    protected void setDataFilePath(String path) {
        // Null or empty input is ignored and leaves the row as it was. Any other path replaces
        // both the original and the current path, so it also overwrites a path browsed earlier.
        if(path == null || path.length() <= 0) return;
        dataFileOriginalPath = path;
        dataFilePath = path;
        dataFilePathTf.setText(dataFilePath);
        // Enabling the checkbox does not tick it, so the browse button stays disabled until the
        // user ticks the row.
        dataFilePathCb.setEnabled(true);
    }
    
    /**
     * 设置日志文件路径的方法
     * 
     * @param path 路径字符串文件
     */
    protected void setLogFilePath(String path) {
        // Same rule as setDataFilePath: null or empty is ignored, and anything else becomes both
        // the original and the current log path.
        if(path == null || path.length() <= 0) return;
        logFileOriginalPath = path;
        logFilePath = path;
        logFilePathTf.setText(logFilePath);
        logFilePathCb.setEnabled(true);
    }
    
    /**
     * 设置归档文件路径的方法
     * 
     * @param path 归档文件路径的字符串
     */
    protected void setArchFilePath(String path) {
        // Same rule as setDataFilePath, for the archive row.
        if(path == null || path.length() <= 0) return;
        archFileOriginalPath = path;
        archFilePath = path;
        archFilePathTf.setText(archFilePath);
        archFilePathCb.setEnabled(true);
    }
    
    /**
     * 执行数据文件配置更改时的方法
     * 
     * @param e 项目事件中触发事件
     * @see ItemEvent
     */
    protected void doDataFilePathCbItemStateChanged(ItemEvent e) {
        // Ticking shows the current path, which may be a browsed one. Unticking resets dataFilePath
        // to the original path and shows it, so a browsed path is dropped.
        if(dataFilePathCb.isSelected()) {
            dataFilePathBrowseBtn.setEnabled(true);
            dataFilePathTf.setText(dataFilePath);
        } else {
            dataFilePathBrowseBtn.setEnabled(false);
            // The current path is reset as well as the shown text, so getDataFilePath stops
            // returning a browsed path once the row is unticked.
            dataFilePath = dataFileOriginalPath;
            dataFilePathTf.setText(dataFileOriginalPath);
        }
    }
    
    /**
     * 当配置日志文件路径改变时执行方法
     * 
     * @param e 项目事件中触发事件
     * @see ItemEvent
     */
    protected void doLogFilePathCbItemStateChanged(ItemEvent e) {
        // Same toggle as the data row. Unticking resets logFilePath to the original path.
        if(logFilePathCb.isSelected()) {
            logFilePathBrowseBtn.setEnabled(true);
            logFilePathTf.setText(logFilePath);
        } else {
            logFilePathBrowseBtn.setEnabled(false);
            logFilePath = logFileOriginalPath;
            logFilePathTf.setText(logFileOriginalPath);
        }
    }
    
    /**
     * 当配置档案路径更改时执行的方法
     * 
     * @param e 项目事件中触发事件
     * @see ItemEvent
     */
    protected void doArchFilePathCbItemStateChanged(ItemEvent e) {
        // Same toggle as the data row. Unticking resets archFilePath to the original path.
        if(archFilePathCb.isSelected()) {
            archFilePathBrowseBtn.setEnabled(true);
            archFilePathTf.setText(archFilePath);
        } else {
            archFilePathBrowseBtn.setEnabled(false);
            archFilePath = archFileOriginalPath;
            archFilePathTf.setText(archFileOriginalPath);
        }
    }
    
    /**
     * 当数据文件浏览按钮单击时执行方法
     * 
     * @param e 动作事件中启动事件
     * @see ActionEvent
     */
    protected void doDataFilePathBrowseBtnActionPerformed(ActionEvent e) {
        // Created lazily on the first browse click from any row; later clicks on any of the three
        // buttons reuse this instance.
        if(serverDirDialog == null) {
            serverDirDialog = new OscarServerDirDialog(ownerDialog);
        }
        // A null result leaves dataFilePath and the field unchanged. Any other string becomes the
        // current path, but not the original, so an untick still undoes it.
        String path = (String) serverDirDialog.start();
        if(path != null) {
           dataFilePath = path;
           dataFilePathTf.setText(dataFilePath); 
        }
    }
    
    /**
     * 当日志文件浏览按钮单击时执行方法
     * 
     * @param e 动作事件中启动事件
     * @see ActionEvent
     */
    protected void doLogFilePathBrowseBtnActionPerformed(ActionEvent e) {
        if(serverDirDialog == null) {
            serverDirDialog = new OscarServerDirDialog(ownerDialog);
        }
        // Same flow as the data row: only a non-null result replaces logFilePath.
        String path = (String) serverDirDialog.start();
        if(path != null) {
           logFilePath = path;
           logFilePathTf.setText(logFilePath); 
        }
    }

    /**
     * 当档案文件浏览按钮单击时执行的方法
     * 
     * @param e 动作事件中启动事件
     * @see ActionEvent
     */
    protected void doArchFilePathBrowseBtnActionPerformed(ActionEvent e) {
        if(serverDirDialog == null) {
            serverDirDialog = new OscarServerDirDialog(ownerDialog);
        }
        // Same flow as the data row: only a non-null result replaces archFilePath, and the
        // original archive path is kept.
        String path = (String) serverDirDialog.start();
        if(path != null) {
           archFilePath = path;
           archFilePathTf.setText(archFilePath); 
        }
    }
}
